// Stand-in for the host framework's javax.baja.sys.BEnum: a value with an ordinal and a tag from its range.
package javax.baja.sys;

public abstract class BEnum extends BSimple
{
  public abstract int getOrdinal();
  public abstract String getTag();
  public abstract BEnumRange getRange();
  public String getDisplayTag(Context cx) { return getTag(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnum.class);
}
