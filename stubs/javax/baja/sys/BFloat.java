// Stand-in for the host framework's javax.baja.sys.BFloat: a float value; NaN and infinities encode as nan, +inf, -inf.
package javax.baja.sys;

public final class BFloat extends BNumber
{
  public static BFloat make(float v) { return new BFloat(v); }

  private BFloat(float v) { this.v = v; }

  public double getDouble() { return v; }
  public float getFloat() { return (float)v; }
  public boolean isNaN() { return Float.isNaN(v); }

  public String encodeToString()
  {
    if (Float.isNaN(v)) return "nan";
    if (v == Float.POSITIVE_INFINITY) return "+inf";
    if (v == Float.NEGATIVE_INFINITY) return "-inf";
    return Float.toString(v);
  }

  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (s.equals("nan")) return make(Float.NaN);
    if (s.equals("+inf")) return make(Float.POSITIVE_INFINITY);
    if (s.equals("-inf")) return make(Float.NEGATIVE_INFINITY);
    return make(Float.parseFloat(s));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFloat.class);
  public static final BFloat DEFAULT = new BFloat(0);
  public static final BFloat NaN = new BFloat(Float.NaN);

  private final float v;
}
