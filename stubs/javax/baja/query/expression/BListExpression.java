// Stand-in for the host framework's javax.baja.query.expression.BListExpression: an ordered list of expressions.
package javax.baja.query.expression;

import javax.baja.query.BExpression;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BListExpression
  extends BExpression
{
  public BListExpression() {}

  public BListExpression(BExpression[] elements)
  {
    for (int i = 0; i < elements.length; ++i) add(elements[i]);
  }

  public BListExpression add(BExpression e)
  {
    add(null, unparented(e));
    return this;
  }

  public BExpression[] getExpressions()
  {
    return (BExpression[])getChildren(BExpression.class);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BListExpression.class);
}
