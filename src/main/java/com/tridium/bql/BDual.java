/*
 * Declares a component type, registered with the type system, that adds no slots or behavior of
 * its own.
 */
package com.tridium.bql;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDual
  extends BComponent   
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDual.class);
}
