// Stand-in for the host framework's javax.baja.query.BPredicate: the where clause of a query.
package javax.baja.query;

import javax.baja.query.expression.BSimpleExpression;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPredicate
  extends BQueryNode
{
  public static final Property predicateExpr = newProperty(0, new BSimpleExpression(BNull.NULL), null);

  public BPredicate() {}
  public BPredicate(BExpression expr) { if (expr != null) set(predicateExpr, unparented(expr)); }

  public BExpression getPredicateExpr() { return (BExpression)get(predicateExpr); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPredicate.class);
}
