// Stand-in for the host framework's javax.baja.sys.BString: a text value.
package javax.baja.sys;

public final class BString extends BSimple implements BIComparable
{
  public static BString make(String s) { return s.length() == 0 ? DEFAULT : new BString(s); }

  private BString(String s) { this.s = s; }

  public String getString() { return s; }
  public int compareTo(Object o) { return s.compareTo(((BString)o).s); }
  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BString.class);
  public static final BString DEFAULT = new BString("");

  private final String s;
}
