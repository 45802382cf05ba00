/*
 * Reports a malformed numeric literal, keeping the literal as the first argument.
 */
package com.tridium.bql.compiler;

public class InvalidNumberException extends RuntimeCompilerException
{

  public String getLiteral() { return getArgs()[0]; }

  public InvalidNumberException(int column, String literal)
  {
    super(column, "invalid.format.number", literal);
  }
}
