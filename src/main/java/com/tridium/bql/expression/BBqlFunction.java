package com.tridium.bql.expression;

import com.tridium.bql.FunctionUtil;

import javax.baja.query.expression.BFunctionExpression;
import javax.baja.query.expression.BListExpression;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BBqlFunction is a function call in a BQL expression: a
 * function of a library type (BBqlLibrary, BBqlTime or any
 * type named in the query) applied to argument expressions.
 * A name the library declares as a Type[] field of aggregators
 * is an aggregate function, any other name is a scalar function
 * resolved to a static method of the library.
 */
public abstract class BBqlFunction
  extends BFunctionExpression
{
////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  /**
   * Make the call of function name of library lib on the given
   * arguments: a BAggregateFunction when the library declares the
   * name as aggregators, otherwise a BScalarFunction.
   */
  public static BBqlFunction make(BTypeSpec lib, String name, BListExpression params)
  {
    // The subclass depends on whether lib resolves now; an unresolvable library gives a scalar
    // function.
    if (isAggregate(lib, name))
      return new BAggregateFunction(lib, name, params);
    return new BScalarFunction(lib, name, params);
  }

  /**
   * A library that cannot be resolved now is taken as scalar; the
   * lookup of its method then fails when the function is evaluated.
   */
  private static boolean isAggregate(BTypeSpec lib, String name)
  {
    try
    {
      // Any exception here, not only an unresolvable type, makes the function scalar.
      return FunctionUtil.getAggregateDef(lib.getResolvedType().getTypeClass(), name) != null;
    }
    catch (Exception e)
    {
      return false;
    }
  }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BBqlFunction() {}

  public BBqlFunction(BTypeSpec lib, String name, BListExpression params)
  {
    // Name and arguments go to the base expression, while lib is held in a property slot.
    super(name, params);
    setLib(lib);
  }

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /** The library type declaring the function. */
  public static final Property lib = newProperty(0, BTypeSpec.DEFAULT, null);

  /** The return type, known once the function has been resolved. */
  public static final Property returnType = newProperty(0, BTypeSpec.DEFAULT, null);

  public BTypeSpec getLib() { return (BTypeSpec)get(lib); }
  public void setLib(BTypeSpec v) { set(lib, v); }

  /**
   * Until resolution sets it, this returns BTypeSpec.DEFAULT.
   */
  public BTypeSpec getReturnType() { return (BTypeSpec)get(returnType); }
  public void setReturnType(BTypeSpec v) { set(returnType, v); }

////////////////////////////////////////////////////////////////
// Function
////////////////////////////////////////////////////////////////

  /** True for a function evaluated once per row, false for an aggregate. */
  public abstract boolean isScalar();

  /**
   * Text of a call for error messages, e.g. "substr(BString, BLong)".
   */
  public static String toFunctionDebug(String name, Class[] paramTypes)
  {
    // A null entry prints as null, e.g. "f(BString, null)"; no types give "f()".
    StringBuffer s = new StringBuffer(name).append('(');
    for (int i = 0; i < paramTypes.length; ++i)
    {
      if (i > 0) s.append(", ");
      s.append(paramTypes[i] == null ? "null" : paramTypes[i].getSimpleName());
    }
    return s.append(')').toString();
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBqlFunction.class);
}
