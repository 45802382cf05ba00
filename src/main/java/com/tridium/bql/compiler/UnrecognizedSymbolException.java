/*
 * Reports an unrecognized symbol, which getSymbol() returns from the first message argument.
 */
package com.tridium.bql.compiler;

public class UnrecognizedSymbolException extends RuntimeCompilerException
{
  public UnrecognizedSymbolException(int pos, String sym)
  {
    super(pos, "unrecognized", sym);
  }

  public String getSymbol() { return getArgs()[0]; }
}
