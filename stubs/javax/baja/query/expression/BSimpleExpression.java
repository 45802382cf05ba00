// Stand-in for the host framework's javax.baja.query.expression.BSimpleExpression: a literal value in an expression.
package javax.baja.query.expression;

import javax.baja.query.BExpression;
import javax.baja.query.BNull;
import javax.baja.sys.BSimple;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSimpleExpression
  extends BExpression
{
  public static final Property simpleValue = newProperty(0, BNull.NULL, null);

  public BSimpleExpression() {}
  public BSimpleExpression(BSimple value) { set(simpleValue, value); }

  public BSimple getSimpleValue() { return (BSimple)get(simpleValue); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSimpleExpression.class);
}
