// Stand-in for the host framework's javax.baja.query.BProjection: the selected columns of a query, optionally distinct.
package javax.baja.query;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BProjection
  extends BQueryNode
{
  public static final Property distinct = newProperty(0, false, null);

  public BProjection() {}
  public BProjection(boolean isDistinct) { setBoolean(distinct, isDistinct, null); }

  public boolean isDistinct() { return getBoolean(distinct); }

  public BProjection add(BProjectionColumn column)
  {
    add(null, column.getParent() == null ? column : column.newCopy(true));
    return this;
  }

  public BProjectionColumn[] getProjectionColumns()
  {
    return (BProjectionColumn[])getChildren(BProjectionColumn.class);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProjection.class);
}
