// Stand-in for the host framework's javax.baja.query.BQueryNode: the base of every node of a query object tree.
package javax.baja.query;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BQueryNode
  extends BComponent
{
  /** The expression itself when it has no parent yet, else a copy, so one node never sits in two trees. */
  protected static BExpression unparented(BExpression e)
  {
    return e == null || e.getParent() == null ? e : e.newExprCopy();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BQueryNode.class);
}
