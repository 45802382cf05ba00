// Stand-in for the host framework's javax.baja.sys.BDynamicEnum: an ordinal with the range that tags it.
package javax.baja.sys;

public final class BDynamicEnum extends BEnum
{
  public static BDynamicEnum make(int ordinal, BEnumRange range) { return new BDynamicEnum(ordinal, range); }

  private BDynamicEnum(int ordinal, BEnumRange range)
  {
    this.ordinal = ordinal;
    this.range = range == null ? BEnumRange.DEFAULT : range;
  }

  public int getOrdinal() { return ordinal; }
  public String getTag() { return range.getTag(ordinal); }
  public BEnumRange getRange() { return range; }

  /** ordinal@range */
  public String encodeToString() { return ordinal + "@" + range.encodeToString(); }

  public BObject decodeFromString(String s)
  {
    int at = s.indexOf('@');
    if (at < 0) return make(Integer.parseInt(s), null);
    return make(Integer.parseInt(s.substring(0, at)), (BEnumRange)BEnumRange.DEFAULT.decodeFromString(s.substring(at + 1)));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicEnum.class);
  public static final BDynamicEnum DEFAULT = new BDynamicEnum(0, null);

  private final int ordinal;
  private final BEnumRange range;
}
