/*
 * Reports, at a query position, that a simple type is required, naming the offending type by its
 * type spec.
 */
package com.tridium.bql.compiler;

import javax.baja.sys.Type;

public class SimpleTypeRequiredException extends RuntimeCompilerException
{
  public SimpleTypeRequiredException(int pos, Type t)
  {
    super(pos, "simpleTypeRequired", t.getTypeSpec().toString());
  }
}
