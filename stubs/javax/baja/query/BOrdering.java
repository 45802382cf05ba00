// Stand-in for the host framework's javax.baja.query.BOrdering: the order by clause, a list of sort keys.
package javax.baja.query;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOrdering
  extends BQueryNode
{
  public BOrdering add(BOrderByColumn column)
  {
    add(null, column.getParent() == null ? column : column.newCopy(true));
    return this;
  }

  public BOrderByColumn[] getOrderByColumns()
  {
    return (BOrderByColumn[])getChildren(BOrderByColumn.class);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdering.class);
}
