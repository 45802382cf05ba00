// Stand-in for the host framework's javax.baja.query.BExtent: the from clause of a query, a list of extent names.
package javax.baja.query;

import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BExtent
  extends BQueryNode
{
  public BExtent() {}

  public BExtent(String[] names)
  {
    for (int i = 0; i < names.length; ++i) add(null, BString.make(names[i]));
  }

  /** The extent names; none means the query runs over its base. */
  public String[] list()
  {
    Object[] names = getChildren(BString.class);
    String[] list = new String[names.length];
    for (int i = 0; i < names.length; ++i) list[i] = ((BString)names[i]).getString();
    return list;
  }

  public boolean isBaseExtent() { return list().length == 0; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExtent.class);
}
