// Stand-in for the host framework's javax.baja.sys.BBitString: a set of named bits.
package javax.baja.sys;

public abstract class BBitString extends BSimple
{
  public abstract boolean getBit(int ordinal);
  public abstract boolean getBit(String tag);
  public abstract int[] getOrdinals();
  public abstract boolean isOrdinal(int ordinal);
  public abstract String getTag(int ordinal);
  public abstract String getDisplayTag(int ordinal, Context cx);
  public abstract BBitString getInstance(int[] setOrdinals);
  public abstract boolean isTag(String tag);
  public abstract int tagToOrdinal(String tag);
  public abstract boolean isEmpty();
  public abstract String getEmptyTag();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBitString.class);
}
