// Stand-in for the host framework's javax.baja.query.util.Exprs: factory of expression nodes.
package javax.baja.query.util;

import javax.baja.query.BExpression;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BSimpleExpression;
import javax.baja.query.expression.BUnaryExpression;
import javax.baja.sys.BSimple;

public final class Exprs
{
  public static BBinaryExpression binary(BExpression lhs, String op, BExpression rhs)
  {
    return new BBinaryExpression(lhs, op, rhs);
  }

  public static BUnaryExpression unary(String op, BExpression operand)
  {
    return new BUnaryExpression(op, operand);
  }

  public static BSimpleExpression simple(BSimple value)
  {
    return new BSimpleExpression(value);
  }

  private Exprs() {}
}
