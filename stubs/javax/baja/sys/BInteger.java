// Stand-in for the host framework's javax.baja.sys.BInteger: a int value.
package javax.baja.sys;

public final class BInteger extends BNumber
{
  public static BInteger make(int v) { return v == 0 ? DEFAULT : new BInteger(v); }

  private BInteger(int v) { this.v = v; }

  public int getInt() { return (int)v; }
  public long getLong() { return v; }
  public double getDouble() { return v; }
  public String encodeToString() { return Integer.toString(v); }
  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim())); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInteger.class);
  public static final BInteger DEFAULT = new BInteger(0);

  private final int v;
}
