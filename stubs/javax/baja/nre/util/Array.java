// Stand-in for the host framework's javax.baja.nre.util.Array: a growable array of one component type.
package javax.baja.nre.util;

import java.util.ArrayList;

public class Array
{
  public Array(Object[] items)
  {
    for (int i = 0; i < items.length; ++i) list.add(items[i]);
  }

  public boolean contains(Object o) { return list.contains(o); }

  private final ArrayList list = new ArrayList();
}
