// Stand-in for the host framework's javax.baja.query.expression.BBinaryExpression: an operator with a left and a
// right operand; the operator is its query text ("+", "=", "and", "like", "in", ...).
package javax.baja.query.expression;

import javax.baja.query.BExpression;
import javax.baja.query.BNull;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBinaryExpression
  extends BExpression
{
  public static final Property lhs = newProperty(0, new BSimpleExpression(BNull.NULL), null);
  public static final Property op = newProperty(0, "", null);
  public static final Property rhs = newProperty(0, new BSimpleExpression(BNull.NULL), null);

  public BBinaryExpression() {}

  public BBinaryExpression(BExpression left, String operator, BExpression right)
  {
    set(lhs, unparented(left));
    setString(op, operator, null);
    set(rhs, unparented(right));
  }

  public BExpression lhs() { return (BExpression)get(lhs); }
  public String op() { return getString(op); }
  public BExpression rhs() { return (BExpression)get(rhs); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBinaryExpression.class);
}
