// Stand-in for the host framework's javax.baja.status.BStatusNumeric: a numeric value with its status.
package javax.baja.status;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusNumeric extends BStruct implements BIStatus
{
  public static final Property value = newProperty(0, 0.0, null);
  public static final Property status = newProperty(0, BStatus.ok, null);

  public BStatusNumeric() {}
  public BStatusNumeric(double v) { setValue(v); }
  public BStatusNumeric(double v, BStatus s) { setValue(v); setStatus(s); }

  public double getValue() { return getDouble(value); }
  public double getNumeric() { return getValue(); }
  public void setValue(double v) { setDouble(value, v, null); }
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus s) { set(status, s, null); }

  public String toString() { return getValue() + (getStatus().isOk() ? "" : " {" + getStatus() + "}"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusNumeric.class);
}
