/*
 * Signals that a token of one type appeared where another was expected; SelectParser's match()
 * throws it. The message names both token types, and the getters return the codes.
 */
package com.tridium.bql.compiler;

public class UnexpectedTokenTypeException extends RuntimeCompilerException
{
  public UnexpectedTokenTypeException(int pos, int exp, int act)
  {
    super(pos, "unexpectedToken", Constants.TOKEN_STRINGS[exp], Constants.TOKEN_STRINGS[act]);
    this.expected = exp;
    this.actual = act;
  }

  public int getExpectedType() { return expected; }
  public int getActualType() { return actual; }

  private int expected, actual;
}
