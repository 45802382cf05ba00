/*
 * Reports an unrecognized class name at a query position.
 */
package com.tridium.bql.compiler;

public class UnrecognizedClassException extends RuntimeCompilerException
{
  public UnrecognizedClassException(int pos, String className)
  {
    super(pos, "unrecogized.class", className);
  }
}
