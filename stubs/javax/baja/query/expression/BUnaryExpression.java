// Stand-in for the host framework's javax.baja.query.expression.BUnaryExpression: an operator ("-", "+", "not")
// applied to one operand.
package javax.baja.query.expression;

import javax.baja.query.BExpression;
import javax.baja.query.BNull;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUnaryExpression
  extends BExpression
{
  public static final Property op = newProperty(0, "", null);
  public static final Property operand = newProperty(0, new BSimpleExpression(BNull.NULL), null);

  public BUnaryExpression() {}

  public BUnaryExpression(String operator, BExpression arg)
  {
    setString(op, operator, null);
    set(operand, unparented(arg));
  }

  public String op() { return getString(op); }
  public BExpression operand() { return (BExpression)get(operand); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUnaryExpression.class);
}
