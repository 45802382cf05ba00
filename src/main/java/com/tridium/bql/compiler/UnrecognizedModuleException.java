/*
 * Reports an unrecognized module name at a query position.
 */
package com.tridium.bql.compiler;

public class UnrecognizedModuleException extends RuntimeCompilerException
{
  public UnrecognizedModuleException(int pos, String module)
  {
    super(pos, "unrecogized.module", module);
  }
}
