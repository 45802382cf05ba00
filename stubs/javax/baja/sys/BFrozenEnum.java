// Stand-in for the host framework's javax.baja.sys.BFrozenEnum: an enum whose values are the public static
// instances of its class, tagged by their field names.
package javax.baja.sys;

public abstract class BFrozenEnum extends BEnum
{
  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public int getOrdinal() { return ordinal; }
  public String getTag() { return getRange().getTag(ordinal); }
  public BEnumRange getRange() { return BEnumRange.frozen(getClass()); }
  public String encodeToString() { return getTag(); }
  public BObject decodeFromString(String s) { return getRange().get(s); }

  /** The value after this one, wrapping to the first. */
  public BFrozenEnum next() { int[] o = getRange().getOrdinals(); return (BFrozenEnum)getRange().get((ordinal + 1) % o.length); }

  /** The value before this one, wrapping to the last. */
  public BFrozenEnum previous() { int[] o = getRange().getOrdinals(); return (BFrozenEnum)getRange().get((ordinal + o.length - 1) % o.length); }

  public boolean equals(Object o) { return this == o; }
  public int hashCode() { return ordinal; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFrozenEnum.class);

  private final int ordinal;
}
