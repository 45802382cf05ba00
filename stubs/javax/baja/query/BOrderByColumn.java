// Stand-in for the host framework's javax.baja.query.BOrderByColumn: one sort key of an ordering, ascending or descending.
package javax.baja.query;

import javax.baja.query.expression.BSimpleExpression;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOrderByColumn
  extends BQueryNode
{
  public static final Property columnExpression = newProperty(0, new BSimpleExpression(BNull.NULL), null);
  public static final Property ascending = newProperty(0, true, null);

  public BOrderByColumn() {}
  public BOrderByColumn(BExpression expr) { set(columnExpression, unparented(expr)); }

  public BExpression getColumnExpression() { return (BExpression)get(columnExpression); }

  public boolean isAscending() { return getBoolean(ascending); }
  public BOrderByColumn desc() { setBoolean(ascending, false, null); return this; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrderByColumn.class);
}
