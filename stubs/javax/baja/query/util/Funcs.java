// Stand-in for the host framework's javax.baja.query.util.Funcs: factory of standard function calls.
package javax.baja.query.util;

import javax.baja.query.BExpression;
import javax.baja.query.expression.BFunctionExpression;
import javax.baja.query.expression.BListExpression;

public final class Funcs
{
  /** The lower-cased text of the argument. */
  public static BExpression lower(BExpression e)
  {
    return new BFunctionExpression("lower", new BListExpression(new BExpression[] { e }));
  }

  private Funcs() {}
}
