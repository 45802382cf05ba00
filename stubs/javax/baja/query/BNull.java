// Stand-in for the host framework's javax.baja.query.BNull: the null value of query expressions.
package javax.baja.query;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNull
  extends BSimple
{
  public static final BNull NULL = new BNull();
  public static final BNull DEFAULT = NULL;

  private BNull() {}

  public boolean isNull() { return true; }
  public String encodeToString() { return "null"; }
  public BObject decodeFromString(String s) throws java.io.IOException
  {
    if (!s.equals("null")) throw new java.io.IOException("not null: " + s);
    return NULL;
  }
  public String toString(Context cx) { return "null"; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNull.class);
}
