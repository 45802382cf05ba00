/*
 * Represents one lexical token: its type code, its position in the query text, its lexeme and, for
 * operator and boolean tokens, the operator code or value. The parsers use index as the error
 * position when they throw.
 */
package com.tridium.bql.compiler;

public class Token
  implements Constants
{
  public static Token identifier(int index, String lex)
  {
    return new Token(ID, index, lex);
  }

  public static Token operator(int opType, int index, String lex)
  {
    Token t = new Token(OPERATOR, index, lex);
    t.opType = opType;
    return t;
  }

  public static Token number(int index, String lex)
  {
    return new Token(NUMBER, index, lex);
  }

  public static Token bool(int index, String lex, boolean val)
  {
    Token t = new Token(BOOLEAN, index, lex);
    t.booleanValue = val;
    return t;
  }

  Token(int type, int index, String lex)
  {
    this.type = type;
    this.index = index;
    this.lex = lex;
    // isWord is true for an empty lexeme or one that starts with a letter, and false when lex is
    // null.
    if (lex != null)
      isWord = lex.length() == 0 || Character.isLetter(lex.charAt(0));
    else
      isWord = false;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer(32);
    buf.append(Constants.TOKEN_STRINGS[type]);
    // The lexeme is shown when present; otherwise booleans show their value and operators their
    // operator name.
    if (lex != null)
      buf.append(": \'").append(lex).append('\'');
    else if (type == BOOLEAN)
      buf.append(": '").append(booleanValue).append('\'');
    else if (type == OPERATOR)
      buf.append(": '").append(Constants.OPTYPE_STRINGS[opType]).append('\'');
    return buf.toString();
  }

  /**
   * Returns the lexeme, otherwise the operator name, otherwise the token type name.
   */
  public String toDisplay()
  {
    if (lex != null)
      return lex;
    if (type == OPERATOR)
      return Constants.OPTYPE_STRINGS[opType];
    return Constants.TOKEN_STRINGS[type];
  }

  public final int type;
  public final int index;
  public String lex;                // default to null
  /**
   * opType and booleanValue are set by operator() and bool(); the constructor leaves them at 0 and
   * false.
   */
  public int opType;
  public boolean booleanValue;
  public final boolean isWord;
}
