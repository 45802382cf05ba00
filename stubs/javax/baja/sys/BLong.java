// Stand-in for the host framework's javax.baja.sys.BLong: a long value.
package javax.baja.sys;

public final class BLong extends BNumber
{
  public static BLong make(long v) { return v == 0 ? DEFAULT : new BLong(v); }

  private BLong(long v) { this.v = v; }

  public int getInt() { return (int)v; }
  public long getLong() { return v; }
  public double getDouble() { return v; }
  public String encodeToString() { return Long.toString(v); }
  public BObject decodeFromString(String s) { return make(Long.parseLong(s.trim())); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLong.class);
  public static final BLong DEFAULT = new BLong(0);

  private final long v;
}
