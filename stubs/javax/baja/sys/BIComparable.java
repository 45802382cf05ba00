// Stand-in for the host framework's javax.baja.sys.BIComparable: a value with an order.
package javax.baja.sys;

public interface BIComparable extends BInterface, Comparable
{
  int compareTo(Object o);

  Type TYPE = Sys.loadType(BIComparable.class);
}
