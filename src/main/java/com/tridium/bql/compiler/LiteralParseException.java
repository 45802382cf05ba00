/*
 * Reports a literal that could not be parsed as the named type, keeping the type spec and literal
 * as arguments.
 */
package com.tridium.bql.compiler;

public class LiteralParseException extends RuntimeCompilerException
{

  public String getTypeSpec() { return getArgs()[0]; }

  public String getLiteral() { return getArgs()[1]; }

  public LiteralParseException(int column, String typeSpec, String literal)
  {
    super(column, "literal.parseError", typeSpec, literal);
  }
}
