// Stand-in for the host framework's javax.baja.query.expression.BFieldExpression: a reference to a field of the
// object the expression is evaluated on, by its dotted path.
package javax.baja.query.expression;

import javax.baja.query.BExpression;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BFieldExpression
  extends BExpression
{
  /** The dotted field path, e.g. "out.value". */
  public abstract String getField();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFieldExpression.class);
}
