// Stand-in for the host framework's javax.baja.query.BProjectionColumn: one selected expression, with an optional alias.
package javax.baja.query;

import javax.baja.query.expression.BSimpleExpression;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BProjectionColumn
  extends BQueryNode
{
  public static final Property columnExpression = newProperty(0, new BSimpleExpression(BNull.NULL), null);
  public static final Property alias = newProperty(0, "", null);

  public BProjectionColumn() {}
  public BProjectionColumn(BExpression expr) { set(columnExpression, unparented(expr)); }

  public BExpression getColumnExpression() { return (BExpression)get(columnExpression); }

  /** Names the column; null or "" leaves it without an alias. */
  public BProjectionColumn as(String name)
  {
    setString(alias, name == null ? "" : name, null);
    return this;
  }

  public boolean hasAlias() { return getAlias().length() > 0; }
  public String getAlias() { return getString(alias); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProjectionColumn.class);
}
