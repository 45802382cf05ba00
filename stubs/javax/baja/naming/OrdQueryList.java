// Stand-in for the host framework's javax.baja.naming.OrdQueryList: the queries of an ord while it is normalized.
package javax.baja.naming;

import java.util.ArrayList;

public class OrdQueryList
{
  public OrdQueryList(OrdQuery[] queries)
  {
    for (int i = 0; i < queries.length; ++i) list.add(queries[i]);
  }

  public int size() { return list.size(); }
  public OrdQuery get(int i) { return (OrdQuery)list.get(i); }
  public void set(int i, OrdQuery q) { list.set(i, q); }
  public void add(OrdQuery q) { list.add(q); }
  public void add(int i, OrdQuery q) { list.add(i, q); }
  public void remove(int i) { list.remove(i); }

  /** Remove the queries in [from, to). */
  public void removeRange(int from, int to)
  {
    for (int i = to - 1; i >= from; --i) list.remove(i);
  }

  public OrdQuery[] toArray() { return (OrdQuery[])list.toArray(new OrdQuery[list.size()]); }

  private final ArrayList list = new ArrayList();
}
