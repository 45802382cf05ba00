/*
 * A component type with four static properties: a number out, a flag enabled, a text units and a
 * status. The three-argument constructor sets out, enabled and units, leaving status at its ok
 * default.
 */
package example;

import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The example host's point (baja:Point): a component with frozen numeric, boolean, string and
 * status properties.
 */
public class BPoint extends BComponent
{
  public static final Property out = newProperty(0, 0.0, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property units = newProperty(0, "", null);
  public static final Property status = newProperty(0, BStatus.ok, null);

  public BPoint() {}

  public BPoint(double v, boolean e, String u)
  {
    setDouble(out, v, null);
    setBoolean(enabled, e, null);
    setString(units, u, null);
  }

  public Type getType() { return TYPE; }
  /**
   * Sys.loadType registers this class as a type, and getType reports that type.
   */
  public static final Type TYPE = Sys.loadType(BPoint.class);
}
