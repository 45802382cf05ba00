/*
 * Reports an operand that lacks the comparable flag numeric operators need.
 */
package com.tridium.bql.compiler;

public class NumericRequiredException extends RuntimeCompilerException
{
  public NumericRequiredException(int column)
  {
    super(column, "required.numeric");
  }
}
