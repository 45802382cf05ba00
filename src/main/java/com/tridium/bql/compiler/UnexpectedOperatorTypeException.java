/*
 * Signals that an operator of one type appeared where another was expected. The message names both
 * operators, and the getters return the raw type codes.
 */
package com.tridium.bql.compiler;

public class UnexpectedOperatorTypeException extends RuntimeCompilerException
{
  public UnexpectedOperatorTypeException(int pos, int exp, int act)
  {
    super(pos, "unexpected.operator", Constants.OPTYPE_STRINGS[exp], Constants.OPTYPE_STRINGS[act]);
    this.expected = exp;
    this.actual = act;
  }

  public int getExpectedType() { return expected; }
  public int getActualType() { return actual; }

  private int expected, actual;
}
