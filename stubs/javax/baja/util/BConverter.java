// Stand-in for the host framework's javax.baja.util.BConverter: an adapter that turns a value of one type into another.
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BConverter
  extends BObject
{
  /** The value from, converted to the type of to (to is an instance of the target type). */
  public abstract BObject convert(BObject from, BObject to);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConverter.class);
}
