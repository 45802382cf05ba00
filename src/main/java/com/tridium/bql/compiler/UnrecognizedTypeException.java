/*
 * Reports an unrecognized type name at a query position.
 */
package com.tridium.bql.compiler;

public class UnrecognizedTypeException extends RuntimeCompilerException
{
  public UnrecognizedTypeException(int pos, String type)
  {
    super(pos, "unrecogized.type", type);
  }
}
