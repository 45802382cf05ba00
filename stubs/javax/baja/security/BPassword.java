// Stand-in for the host framework's javax.baja.security.BPassword: a secret value that path walks must not look into.
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPassword
  extends BSimple
{
  public static final BPassword DEFAULT = new BPassword("");

  public static BPassword make(String value) { return value.length() == 0 ? DEFAULT : new BPassword(value); }

  private BPassword(String value) { this.value = value; }


  public String encodeToString() { return value; }
  public BObject decodeFromString(String s) { return make(s); }

  /** The value is never shown. */
  public String toString() { return "********"; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPassword.class);

  private final String value;
}
