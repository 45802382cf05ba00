// Stand-in for the host framework's javax.baja.query.BExpression: a node of an expression tree.
package javax.baja.query;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BExpression
  extends BQueryNode
{
  /** A deep copy of this expression, its child expressions and its dynamic slots. */
  public BExpression newExprCopy()
  {
    return (BExpression)newCopy(true);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExpression.class);
}
