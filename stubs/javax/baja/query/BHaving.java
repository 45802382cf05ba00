// Stand-in for the host framework's javax.baja.query.BHaving: the having clause of a query.
package javax.baja.query;

import javax.baja.query.expression.BSimpleExpression;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHaving
  extends BQueryNode
{
  public static final Property havingExpr = newProperty(0, new BSimpleExpression(BNull.NULL), null);

  public BHaving() {}
  public BHaving(BExpression expr) { set(havingExpr, unparented(expr)); }

  public BExpression getHavingExpr() { return (BExpression)get(havingExpr); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHaving.class);
}
