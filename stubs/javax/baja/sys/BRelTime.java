// Stand-in for the host framework's javax.baja.sys.BRelTime: a duration in milliseconds.
package javax.baja.sys;

public final class BRelTime extends BSimple implements BIComparable
{
  public static BRelTime make(long millis) { return millis == 0 ? DEFAULT : new BRelTime(millis); }

  private BRelTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }
  public int compareTo(Object o) { return Long.compare(millis, ((BRelTime)o).millis); }
  public String encodeToString() { return Long.toString(millis); }
  public BObject decodeFromString(String s) { return make(Long.parseLong(s.trim())); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelTime.class);
  public static final BRelTime DEFAULT = new BRelTime(0);
  public static final BRelTime DAY = new BRelTime(86400000L);

  private final long millis;
}
