// Stand-in for the host framework's javax.baja.nre.util.SortUtil: sorting of parallel arrays and a general compare.
package javax.baja.nre.util;

import java.util.Arrays;
import java.util.Comparator;

public class SortUtil
{
  /** Sort keys by the comparator (stable), moving values with them; keys and values may be the same array. */
  public static void sort(Object[] keys, Object[] values, Comparator c)
  {
    Integer[] order = new Integer[keys.length];
    for (int i = 0; i < order.length; ++i) order[i] = Integer.valueOf(i);
    final Object[] k = (Object[])keys.clone();
    Arrays.sort(order, (a, b) -> c.compare(k[a.intValue()], k[b.intValue()]));
    Object[] v = (Object[])values.clone();
    for (int i = 0; i < order.length; ++i)
    {
      keys[i] = k[order[i].intValue()];
      values[i] = v[order[i].intValue()];
    }
  }

  /** Nulls first, then the natural order of comparable values, else the order of their text. */
  public static int compare(Object a, Object b)
  {
    if (a == b) return 0;
    if (a == null) return -1;
    if (b == null) return 1;
    try
    {
      if (a instanceof Comparable) return ((Comparable)a).compareTo(b);
      if (a instanceof javax.baja.sys.BIComparable) return ((javax.baja.sys.BIComparable)a).compareTo(b);
    }
    catch (ClassCastException e)
    {
      // values of different kinds: compare their text
    }
    return a.toString().compareTo(b.toString());
  }
}
