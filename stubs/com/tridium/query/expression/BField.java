// Stand-in for the host framework's com.tridium.query.expression.BField: a field expression holding its dotted path
// in the fieldPath property.
package com.tridium.query.expression;

import javax.baja.query.expression.BFieldExpression;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BField
  extends BFieldExpression
{
  public static final Property fieldPath = newProperty(0, "", null);

  public BField() {}
  public BField(String path) { setField(path); }
  public BField(String[] fields) { setField(String.join(".", fields)); }

  public String getField() { return getString(fieldPath); }
  public void setField(String path) { setString(fieldPath, path, null); }

  /** The names of the dotted path, e.g. {"out", "value"} for "out.value". */
  public String[] getParts() { return getField().split("\\."); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BField.class);
}
