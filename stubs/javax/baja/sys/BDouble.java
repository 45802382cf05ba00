// Stand-in for the host framework's javax.baja.sys.BDouble: a double value; NaN and infinities encode as nan, +inf, -inf.
package javax.baja.sys;

public final class BDouble extends BNumber
{
  public static BDouble make(double v) { return new BDouble(v); }

  private BDouble(double v) { this.v = v; }

  public double getDouble() { return v; }
  public float getFloat() { return (float)v; }
  public boolean isNaN() { return Double.isNaN(v); }

  public String encodeToString()
  {
    if (Double.isNaN(v)) return "nan";
    if (v == Double.POSITIVE_INFINITY) return "+inf";
    if (v == Double.NEGATIVE_INFINITY) return "-inf";
    return Double.toString(v);
  }

  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (s.equals("nan")) return make(Double.NaN);
    if (s.equals("+inf")) return make(Double.POSITIVE_INFINITY);
    if (s.equals("-inf")) return make(Double.NEGATIVE_INFINITY);
    return make(Double.parseDouble(s));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDouble.class);
  public static final BDouble DEFAULT = new BDouble(0);
  public static final BDouble NaN = new BDouble(Double.NaN);

  private final double v;
}
