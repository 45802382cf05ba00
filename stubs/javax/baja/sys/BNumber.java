// Stand-in for the host framework's javax.baja.sys.BNumber: a numeric simple.
package javax.baja.sys;

public abstract class BNumber extends BSimple implements BIComparable
{
  public abstract double getDouble();
  public int getInt() { return (int)getDouble(); }
  public long getLong() { return (long)getDouble(); }
  public float getFloat() { return (float)getDouble(); }
  public int compareTo(Object o) { return Double.compare(getDouble(), ((BNumber)o).getDouble()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumber.class);
}
