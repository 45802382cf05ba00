// Stand-in for the host framework's javax.baja.query.expression.BFunctionExpression: a named function applied to a
// list of argument expressions, optionally over distinct values only.
package javax.baja.query.expression;

import javax.baja.query.BExpression;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFunctionExpression
  extends BExpression
{
  public static final Property functionName = newProperty(0, "", null);
  public static final Property arguments = newProperty(0, new BListExpression(), null);
  public static final Property distinct = newProperty(0, false, null);

  public BFunctionExpression() {}

  public BFunctionExpression(String name, BListExpression args)
  {
    setString(functionName, name, null);
    if (args != null) set(arguments, unparented(args));
  }

  public String getFunctionName() { return getString(functionName); }
  public BListExpression getArguments() { return (BListExpression)get(arguments); }
  public BExpression[] getParameters() { return getArguments().getExpressions(); }

  public boolean isDistinct() { return getBoolean(distinct); }
  public void setDistinct(boolean v) { setBoolean(distinct, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFunctionExpression.class);
}
