// Stand-in for the host framework's javax.baja.sys.BBoolean: true or false.
package javax.baja.sys;

public final class BBoolean extends BSimple implements BIComparable
{
  public static BBoolean make(boolean b) { return b ? TRUE : FALSE; }

  private BBoolean(boolean b) { this.b = b; }

  public boolean getBoolean() { return b; }
  public BBoolean not() { return make(!b); }
  public int compareTo(Object o) { return Boolean.compare(b, ((BBoolean)o).b); }
  /**
   * This stub ignores cx and always gives "true" or "false", while the host framework's BBoolean
   * can take its display text from the true and false text facets in the context.
   */
  public String getDisplayTag(Context cx) { return encodeToString(); }
  public String encodeToString() { return b ? "true" : "false"; }

  public BObject decodeFromString(String s)
  {
    if (s.equals("true")) return TRUE;
    if (s.equals("false")) return FALSE;
    throw new IllegalArgumentException("not a boolean: " + s);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoolean.class);
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;

  private final boolean b;
}
