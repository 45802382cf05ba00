// Stand-in for the host framework's javax.baja.nre.util.Array: a growable array of one component type.
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.Collections;

public class Array
{
  /** An array holding the items, of their array's component type. */
  public Array(Object[] items)
  {
    this(items.getClass().getComponentType());
    for (int i = 0; i < items.length; ++i) list.add(items[i]);
  }

  /** An empty array of the component type. */
  public Array(Class componentType)
  {
    this.componentType = componentType;
  }

  public int size() { return list.size(); }
  public boolean isEmpty() { return list.isEmpty(); }
  public Object get(int index) { return list.get(index); }

  public Array add(Object o)
  {
    if (o != null && !componentType.isInstance(o)) throw new ArrayStoreException(o.getClass().getName());
    list.add(o);
    return this;
  }

  public boolean contains(Object o) { return list.contains(o); }

  /** Remove the first item equal to o. */
  public boolean remove(Object o) { return list.remove(o); }

  /** The last item. */
  public Object peek() { return list.get(list.size() - 1); }

  /** Remove and return the last item. */
  public Object pop() { return list.remove(list.size() - 1); }

  /** Sort the items in their natural (Comparable) order; returns this. */
  public Array sort()
  {
    Collections.sort(list);
    return this;
  }

  /** The items in a new java array of the component type, exactly as long as this. */
  public Object trim()
  {
    Object[] a = (Object[])java.lang.reflect.Array.newInstance(componentType, list.size());
    return list.toArray(a);
  }

  public String toString() { return list.toString(); }

  private final Class componentType;
  private final ArrayList list = new ArrayList();
}
