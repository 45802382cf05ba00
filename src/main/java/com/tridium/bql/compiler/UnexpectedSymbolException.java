/*
 * Signals an unexpected symbol; the getters read the expected and actual text back from the
 * message arguments.
 */
package com.tridium.bql.compiler;

public class UnexpectedSymbolException extends RuntimeCompilerException
{
  public UnexpectedSymbolException(int pos, String exp, String act)
  {
    super(pos, "unexpectedSymbol", exp, act);
  }

  public String getExpected() { return getArgs()[0]; }
  public String getActual() { return getArgs()[1]; }
}
