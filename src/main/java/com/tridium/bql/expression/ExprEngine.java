package com.tridium.bql.expression;

import com.tridium.bql.BBqlInterval;
import com.tridium.bql.BDateTimeSource;
import com.tridium.bql.DateTimeSource;
import com.tridium.bql.FunctionUtil;
import com.tridium.bql.compiler.Constants;
import com.tridium.bql.compiler.ExprParser;
import com.tridium.bql.compiler.ExprUtil;

import java.lang.reflect.Method;
import java.util.HashMap;

import javax.baja.naming.UnresolvedException;
import javax.baja.query.BExpression;
import javax.baja.query.BNull;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BFieldExpression;
import javax.baja.query.expression.BListExpression;
import javax.baja.query.expression.BSimpleExpression;
import javax.baja.query.expression.BUnaryExpression;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BInterface;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.util.BAbsTimeRange;
import javax.baja.util.BTypeSpec;

/**
 * Evaluates BExpression trees to produce runtime results.
 */
public class ExprEngine
    implements Constants {

  private final DateTimeSource dts;
  private final HashMap patterns;
  private final HashMap scalars;
  private final HashMap constants;
  private final MorphUtil morpher;

  private BObject target;
  private Context cx;

  /**
   * Evaluate the expression using the specified BObject as context.
   */
  public static BObject instantEval(BExpression expr, BObject ctx, Context cx) {
    // A throwaway engine is built for each call, so no pattern, function or constant cache
    // survives between calls.
    return new ExprEngine(null).evaluate(expr, ctx, cx);
  }

  public BObject evaluate(BExpression expr, BObject ctx, Context cx) {
    // The target and context are instance state, so one engine must not evaluate two expressions
    // concurrently.
    this.target = ctx;
    this.cx = cx;
    return eval(expr);
  }

  protected BObject eval(BExpression expr) {

    BObject ret;

    // A cached value is returned for a constant subexpression, so it is not re-evaluated against
    // later targets. A null cached result is stored but not recognised by this check.
    if (constants.get(expr) != null) {
      return (BObject)constants.get(expr);
    } else if (expr instanceof BFieldExpression) {
      ret = field((BFieldExpression)expr);
    } else if (expr instanceof BBinaryExpression) {

      BBinaryExpression binex = (BBinaryExpression)expr;
      int id = ExprUtil.getOpId(expr);

      switch (id) {
        case ADD:
          ret = add(binex);
          break;
        case SUBTRACT:
          ret = subtract(binex);
          break;
        case MULTIPLY:
          ret = multiply(binex);
          break;
        case DIVIDE:
          ret = divide(binex);
          break;
        case MOD:
          ret = modulo(binex);
          break;
        case EQUAL:
          ret = eq(binex);
          break;
        case NOT_EQUAL:
          ret = ne(binex);
          break;
        case GREATER:
        case GREATER_OR_EQUAL:
        case LESS:
        case LESS_OR_EQUAL:
          ret = comparison(binex, id);
          break;

        case LIKE:
          ret = like(binex);
          break;
        case AND:
          ret = and(binex);
          break;
        case OR:
          ret = or(binex);
          break;
        case IN:
          ret = in(binex);
          break;
        default:
          throw new IllegalStateException("Op id: " + id);
      }

      // Only subtrees the parser marks constant are cached. Results that depend on the target must
      // never be stored here, because they would leak into later evaluations.
      if (ExprUtil.isConstant(expr)) {
        constants.put(expr, ret);
      }

    } else if (expr instanceof BUnaryExpression) {

      BUnaryExpression unex = (BUnaryExpression)expr;
      BObject first = eval(unex.operand());
      int id = ExprUtil.getOpId(expr);

      switch (id) {
        // logical not
        case NOT:
          // Logical NOT of a non-boolean yields null rather than an error.
          ret = (first instanceof BBoolean ? ((BBoolean)first).not() : BNull.NULL);
          break;
        // unary plus
        case ADD:
          ret = (first instanceof BNumber ? first : BNull.NULL);
          break;
        // unary minus
        case SUBTRACT:
          if (!(first instanceof BNumber)) {
            ret = BNull.NULL;
          } else {
            BNumber num = (BNumber)first;
            if (num instanceof BDouble) {
              ret = BDouble.make(-num.getDouble());
            } else if (num instanceof BFloat) {
              ret = BFloat.make(-num.getFloat());
            } else if (num instanceof BLong) {
              ret = BLong.make(-num.getLong());
            } else if (num instanceof BInteger) {
              ret = BInteger.make(-num.getInt());
            } else {
              // Only the four number kinds handled above are negatable; any other BNumber subclass
              // is treated as an internal error.
              throw new IllegalStateException(num.toString());
            }
          }
          break;
        default:
          throw new IllegalStateException("Op id: " + id);
      }

      if (ExprUtil.isConstant(expr)) {
        constants.put(expr, ret);
      }

    } else if (expr instanceof BSimpleExpression) {
      ret = ((BSimpleExpression)expr).getSimpleValue();
    } else if (expr instanceof BBqlFunction) {
      BBqlFunction fun = (BBqlFunction)expr;
      // Aggregate functions evaluate themselves against the whole target. Scalar functions go
      // through reflective dispatch.
      ret = fun.isScalar() ? scalar((BScalarFunction)fun)
                : ((BAggregateFunction)fun).evaluate(target, cx);
    } else {
      throw new IllegalStateException(expr.getType().toString());
    }

    return ret;
  }

  protected BObject field(BFieldExpression expr) {
    BObject ret;
    BPath p = null;
    if (expr instanceof BPath) {
      p = (BPath)expr;
    } else {
      p = new BPath(expr.getField());
    }
    ret = p.evaluate(target, cx);
    // A path that resolves to nothing becomes null, so callers can always call isNull().
    return (ret == null ? BNull.NULL : ret);
  }

  protected BObject and(BBinaryExpression be) {
    BObject ret;
    BObject left = eval(be.lhs());

    if (!(left instanceof BBoolean)) {
      return BNull.NULL;
    }

    boolean b = ((BBoolean)left).getBoolean();

    // Short-circuit: the right side is evaluated only when left is true. A non-boolean left yields
    // null even if the right side would be false.
    if (!b) {
      ret = BBoolean.FALSE;
    } else {
      BObject right = eval(be.rhs());
      ret = (right instanceof BBoolean ? right : BNull.NULL);
    }
    return ret;
  }

  protected BObject or(BBinaryExpression be) {
    BObject ret;
    BObject left = eval(be.lhs());

    if (!(left instanceof BBoolean)) {
      return BNull.NULL;
    }

    boolean b = ((BBoolean)left).getBoolean();

    // Short-circuit: the right side is evaluated only when left is false.
    if (b) {
      ret = BBoolean.TRUE;
    } else {
      BObject right = eval(be.rhs());
      ret = (right instanceof BBoolean ? right : BNull.NULL);
    }
    return ret;
  }

  protected BObject eq(BBinaryExpression bex) {
    BObject left = eval(bex.lhs());
    BObject right = eval(bex.rhs());
    return eq(left, right);
  }

  /**
   * Work to perform the equality operation.
   */
  protected BBoolean eq(BObject left, BObject right) {
    try {
      MorphUtil.MorphedTuple res = morpher.morph(left, right);
      left = res.lhs;
      right = res.rhs;
      // A null left equals only another null, and a null right never equals a non-null left.
      if (left.isNull()) {
        return BBoolean.make(right.isNull());
      }
      if (right.isNull()) {
        return BBoolean.FALSE;
      }

      if (bothComparable(left, right)) {
        return BBoolean.make((doCompare(left, right) == 0));
      } else if (left instanceof BTypeSpec && right instanceof BTypeSpec) {
        BTypeSpec ltype = (BTypeSpec)left;
        BTypeSpec rtype = (BTypeSpec)right;
        // Type specs compare by type compatibility, so a subtype equals its supertype in this
        // direction only.
        return BBoolean.make(ltype.getResolvedType().is(rtype.getResolvedType()));
      }
    } catch (ClassCastException cce) {
      // drop thru;
    }

    return BBoolean.make(left.equals(right));
  }

  protected BObject ne(BBinaryExpression bex) {
    // This relies on eq(BObject, BObject) always returning a BBoolean, so ne is never null.
    return ((BBoolean)eq(bex)).not();
  }

  protected BObject comparison(BBinaryExpression bex, int id) {

    BObject b;
    BObject left = eval(bex.lhs());
    BObject right = eval(bex.rhs());

    MorphUtil.MorphedTuple res = morpher.morph(left, right);
    left = res.lhs;
    right = res.rhs;

    if (bothComparable(left, right)) {
      try {
        switch (id) {
          case LESS:
            b = BBoolean.make(doCompare(left, right) < 0);
            break;
          case GREATER:
            b = BBoolean.make(doCompare(left, right) > 0);
            break;
          case LESS_OR_EQUAL:
            b = BBoolean.make(doCompare(left, right) <= 0);
            break;
          case GREATER_OR_EQUAL:
            b = BBoolean.make(doCompare(left, right) >= 0);
            break;
          default:
            throw new IllegalArgumentException("Invalid comparison operator id: " + id);
        }
      } catch (ClassCastException cce) {
        b = BNull.NULL;
      }
    } else {
      b = BNull.NULL;
    }

    return b;
  }

  protected BObject like(BBinaryExpression bex) {
    Pattern pattern = null;
    BObject left = eval(bex.lhs());
    // The pattern must evaluate to a BString; anything else throws ClassCastException.
    BString right = (BString)eval(bex.rhs());

    String pat = right.getString();

    // A non-string left side is matched through its toString form.
    String s = left instanceof BString ? ((BString)left).getString() : left.toString();

    // check cache, or make new pattern if necessary
    pattern = (Pattern)patterns.get(pat);
    // Compiled patterns are cached by their text for the life of the engine.
    if (pattern == null) {
      pattern = new Pattern(pat);
      patterns.put(pat, pattern);
    }

    BBoolean b = pattern.isMatch(s) ? BBoolean.TRUE : BBoolean.FALSE;

    return b;
  }

  protected BObject in(BBinaryExpression bex) {
    BObject ret;
    BObject left = eval(bex.lhs());
    // A null left side gives null, not false, even against a list containing null.
    if (left.isNull()) {
      ret = BNull.NULL;
    } else if (bex.rhs() instanceof BListExpression) {
      BListExpression list = (BListExpression)bex.rhs();
      BExpression[] children = list.getExpressions();
      boolean b = false;
      for (int i = 0; i < children.length; i++) {
        BObject right = eval(children[i]);
        // List membership uses the same morphing equality as the = operator. For example, an
        // integer 1 matches the string "1".
        if (eq(left, right).getBoolean()) {
          b = true;
          break;
        }
      }
      ret = (b ? BBoolean.TRUE : BBoolean.FALSE);
    }
    // rhs is a scalar function that must yield a time range
    else if (bex.rhs() instanceof BScalarFunction) {
      // With a time-range function on the right, only absolute times can be tested for inclusion.
      if (!(left instanceof BAbsTime)) {
        return BNull.NULL;
      }
      BObject o = eval((BScalarFunction)bex.rhs());
      if (!(o instanceof BAbsTimeRange)) {
        return BNull.NULL;
      }
      ret = BBoolean.make(((BAbsTimeRange)o).includes((BAbsTime)left));
    } else {
      ret = BNull.NULL;
    }

    return ret;
  }

  /**
   * If LHS and RHS are both BNumbers, promote as BInteger to BLong to BFloat
   * to BDouble, and perform the addition. Else if one side is a BAbsTime and
   * the other a BRelTime or BBqlInterval, add them together. Else if either
   * side is a BString, concatenate.
   */
  protected BObject add(BBinaryExpression bex) {
    BObject ret;
    BObject left = eval(bex.lhs());
    BObject right = eval(bex.rhs());

    if (left instanceof BNumber && right instanceof BNumber) {
      BNumber n1 = (BNumber)left;
      BNumber n2 = (BNumber)right;
      // The wider operand sets the result type. For example, int 2 + float 1.5 yields float 3.5,
      // and int 2 + long 3 yields long 5.
      if (n1 instanceof BDouble || n2 instanceof BDouble) {
        ret = BDouble.make(n1.getDouble() + n2.getDouble());
      } else if (n1 instanceof BFloat || n2 instanceof BFloat) {
        ret = BFloat.make(n1.getFloat() + n2.getFloat());
      } else if (n1 instanceof BLong || n2 instanceof BLong) {
        ret = BLong.make(n1.getLong() + n2.getLong());
      } else {
        ret = BInteger.make(n1.getInt() + n2.getInt());
      }
    }
    // lhs is a time
    else if (left instanceof BAbsTime && canAddToAbsTime(right)) {
      ret = addTime((BAbsTime)left, right);
    } else if (left instanceof BString) {
      ret = BString.make(left.toString().concat(right.toString()));
    }
    // rhs is a time
    else if (right instanceof BAbsTime && canAddToAbsTime(left)) {
      ret = addTime((BAbsTime)right, left);
    } else if (right instanceof BString) {
      ret = BString.make(left.toString().concat(right.toString()));
    } else {
      ret = BNull.NULL;
    }

    return ret;
  }

  /**
   * Work to perform add in the case where one side of the expression is an
   * BAbsTime, the other is a BRelTime or a BBqlInterval. The BAbsTime becomes
   * the target, and val is the other operand.
   */
  protected BObject addTime(BAbsTime target, BObject val) {
    BObject result;
    if (val instanceof BRelTime) {
      result = target.add((BRelTime)val);
    } else if (val instanceof BBqlInterval) {
      result = ((BBqlInterval)val).addTo(target);
    } else {
      result = BNull.NULL;
    }
    return result;
  }

  /**
   * Convenience method to check if the BObject can be added to a BAbsTime.
   */
  protected boolean canAddToAbsTime(BObject val) {
    boolean retVal = false;
    if (val instanceof BRelTime || val instanceof BBqlInterval) {
      retVal = true;
    }
    return retVal;
  }

  /**
   * If LHS and RHS are both BNumbers, promote as BInteger to BLong to BFloat
   * to BDouble, and perform the subtraction. Else if LHS is a BAbsTime,
   * subtract the RHS from it.
   */
  protected BObject subtract(BBinaryExpression bex) {
    BObject ret;
    BObject left = eval(bex.lhs());
    BObject right = eval(bex.rhs());

    if (left instanceof BNumber && right instanceof BNumber) {
      BNumber n1 = (BNumber)left;
      BNumber n2 = (BNumber)right;
      if (n1 instanceof BDouble || n2 instanceof BDouble) {
        ret = BDouble.make(n1.getDouble() - n2.getDouble());
      } else if (n1 instanceof BFloat || n2 instanceof BFloat) {
        ret = BFloat.make(n1.getFloat() - n2.getFloat());
      } else if (n1 instanceof BLong || n2 instanceof BLong) {
        ret = BLong.make(n1.getLong() - n2.getLong());
      } else {
        ret = BInteger.make(n1.getInt() - n2.getInt());
      }
    }
    // lhs is a time
    else if (left instanceof BAbsTime) {
      // Any right side that is not a relative time or interval yields null through subtractTime.
      ret = subtractTime((BAbsTime)left, right);
    } else {
      ret = BNull.NULL;
    }

    return ret;
  }

  /**
   * Work to perform subtract in the case where the LHS of the expression is a
   * BAbsTime, the other is a BRelTime or a BBqlInterval. The BAbsTime becomes
   * the target, and val is the RHS.
   */
  protected BObject subtractTime(BAbsTime target, BObject val) {
    if (val instanceof BRelTime) {
      return target.subtract((BRelTime)val);
    }
    // Time Interval
    else if (val instanceof BBqlInterval) {
      return ((BBqlInterval)val).subtractFrom(target);
    } else {
      return BNull.NULL;
    }
  }

  /**
   * If LHS and RHS are both BNumbers, promote as BInteger to BLong to BFloat
   * to BDouble, and perform the multiplication. Else return null.
   */
  protected BObject multiply(BBinaryExpression bex) {
    BObject ret;
    BObject left = eval(bex.lhs());
    BObject right = eval(bex.rhs());

    if (left instanceof BNumber && right instanceof BNumber) {
      BNumber n1 = (BNumber)left;
      BNumber n2 = (BNumber)right;
      if (n1 instanceof BDouble || n2 instanceof BDouble) {
        ret = BDouble.make(n1.getDouble() * n2.getDouble());
      } else if (n1 instanceof BFloat || n2 instanceof BFloat) {
        ret = BFloat.make(n1.getFloat() * n2.getFloat());
      } else if (n1 instanceof BLong || n2 instanceof BLong) {
        ret = BLong.make(n1.getLong() * n2.getLong());
      } else {
        ret = BInteger.make(n1.getInt() * n2.getInt());
      }
    } else {
      ret = BNull.NULL;
    }

    return ret;
  }

  /**
   * If LHS and RHS are both BNumbers, promote as BInteger to BLong to BFloat
   * to BDouble, and perform the division. Returns null on integer division
   * by zero or non-numeric operands.
   */
  protected BObject divide(BBinaryExpression bex) {
    BObject ret;
    BObject left = eval(bex.lhs());
    BObject right = eval(bex.rhs());

    if (left instanceof BNumber && right instanceof BNumber) {
      BNumber n1 = (BNumber)left;
      BNumber n2 = (BNumber)right;
      try {
        if (n1 instanceof BDouble || n2 instanceof BDouble) {
          ret = BDouble.make(n1.getDouble() / n2.getDouble());
        } else if (n1 instanceof BFloat || n2 instanceof BFloat) {
          ret = BFloat.make(n1.getFloat() / n2.getFloat());
        } else if (n1 instanceof BLong || n2 instanceof BLong) {
          ret = BLong.make(n1.getLong() / n2.getLong());
        } else {
          // Integer or long division by zero throws ArithmeticException and becomes null. Float
          // and double division yields infinity or NaN instead.
          ret = BInteger.make(n1.getInt() / n2.getInt());
        }
      } catch (ArithmeticException ae) {
        // Divide by 0
        ret = BNull.NULL;
      }
    } else {
      ret = BNull.NULL;
    }

    return ret;
  }

  /**
   * If LHS and RHS are both BNumbers, promote as BInteger to BLong to BFloat
   * to BDouble, and perform the modulo. Returns null on integer division
   * by zero or non-numeric operands.
   */
  protected BObject modulo(BBinaryExpression bex) {
    BObject ret;
    BObject left = eval(bex.lhs());
    BObject right = eval(bex.rhs());

    if (left instanceof BNumber && right instanceof BNumber) {
      BNumber n1 = (BNumber)left;
      BNumber n2 = (BNumber)right;
      try {
        if (n1 instanceof BDouble || n2 instanceof BDouble) {
          ret = BDouble.make(n1.getDouble() % n2.getDouble());
        } else if (n1 instanceof BFloat || n2 instanceof BFloat) {
          ret = BFloat.make(n1.getFloat() % n2.getFloat());
        } else if (n1 instanceof BLong || n2 instanceof BLong) {
          ret = BLong.make(n1.getLong() % n2.getLong());
        } else {
          ret = BInteger.make(n1.getInt() % n2.getInt());
        }
      } catch (ArithmeticException ae) {
        // Divide by 0
        ret = BNull.NULL;
      }
    } else {
      ret = BNull.NULL;
    }

    return ret;
  }

  /**
   * Evaluates BScalarFunctions. Evaluates the parameters, resolves (and
   * caches) the matching static method and invokes it. Functions of the time
   * lib receive the current time as first argument, others the target.
   */
  protected BObject scalar(BScalarFunction fun) {
    Method m = null;
    BExpression[] parms = fun.getParameters();
    BObject[] args = null;
    // Slot 0 is reserved for the implicit first argument, so a function with 2 parameters is
    // invoked with 3 arguments.
    args = new BObject[parms.length + 1];
    // Time-lib functions get the current time from the date-time source in place of the target.
    if (ExprParser.TIME_LIB.equals(fun.getLib())) {
      args[0] = dts.currentAbsTime();
    } else {
      args[0] = target;
    }

    for (int i = 0; i < parms.length; i++) {
      args[i + 1] = eval(parms[i]);
      // Any null argument short-circuits the call to null, so scalar functions never receive a
      // null parameter.
      if (args[i + 1].isNull()) {
        return BNull.NULL;
      }
    }

    // Resolution is keyed by the function node alone, so the first argument classes seen fix the
    // method for later calls. If resolveFunction throws, nothing is cached and the lookup is
    // retried on the next evaluation.
    synchronized (this) {
      m = (Method)scalars.get(fun);
      if (m == null) {
        m = resolveFunction(fun, args);
        scalars.put(fun, m);
      }
    }

    if (m == null) {
      return BNull.NULL;
    }
    try {
      return (BObject)m.invoke(null, args);
    } catch (Exception e) {
      e.printStackTrace();
      return BNull.NULL;
    }
  }

  private final boolean bothComparable(BObject left, BObject right) {
    return (left instanceof Comparable && right instanceof Comparable);
  }

  private final int doCompare(BObject left, BObject right) throws ClassCastException {
    Comparable lhs = (Comparable)left;
    Comparable rhs = (Comparable)right;

    // Operands of unrelated classes reach the ClassCastException below. eq() answers that with
    // plain equals() and comparison() with null.
    if (left.getClass() == right.getClass()) {
      return lhs.compareTo(rhs);
    } else if (left.getClass().isInstance(right)) {
      return lhs.compareTo(rhs);
    } else if (right.getClass().isInstance(left)) {
      // reverse the result -- rhs.compareTo(lhs)=result, invert result to
      // "adjust" for comparing to lhs
      return -(rhs.compareTo(lhs));
    }

    throw new ClassCastException(left.getType() + " not comparable to " + right.getType());
  }

  private final Method resolveFunction(BBqlFunction fun, BObject[] args) {
    Method m = null;
    Class[] paramTypes = new Class[args.length];

    for (int i = 0; i < args.length; i++) {
      paramTypes[i] = args[i].getClass();
    }

    try {
      m = FunctionUtil.getFunction(fun.getLib().getResolvedType().getTypeClass(),
                                       fun.getFunctionName(), paramTypes, true);
    } catch (Exception e) {
      // we're gonna catch and throw something cleaner below
    }

    if (m == null) {
      throw new UnresolvedException(
          "Function not found with matching parameters: "
     + BBqlFunction.toFunctionDebug(fun.getFunctionName(), paramTypes));
    }

    Class retClass = m.getReturnType();

    Class returnType = BObject.class;

    // A static method typed to return a BInterface is accepted as well as one returning a BObject
    // subtype. Any other return type is rejected.
    if (!returnType.isAssignableFrom(retClass)) {
      returnType = BInterface.class;
      if (!returnType.isAssignableFrom(retClass)) {
        throw new UnresolvedException("Return type must be a BObject.  "
            + "Return type for " + fun.getFunctionName() + " is "
            + m.getReturnType().getName());
      }
    }

    try {
      // The function's return type is read from the static TYPE field of the method's declared
      // return class. A return class without that field ends in UnresolvedException.
      fun.setReturnType(BTypeSpec.make((Type)m.getReturnType().getField("TYPE").get(null)));
    } catch (Exception e) {
      e.printStackTrace();
      throw new UnresolvedException("Could not set return type for the function: " + fun.getFunctionName());
    }

    return m;
  }

  public ExprEngine(DateTimeSource dts) {
    
    this.dts = ((dts == null) ? new BDateTimeSource() : dts);
    
    this.patterns = new HashMap();
    this.scalars = new HashMap();
    this.constants = new HashMap();
    
    this.morpher = new MorphUtil();
  }

  /**
   * Simple utility to make two operands comparable, converting strings and
   * promoting numbers where possible.
   */
  public static final class MorphUtil {
    /**
     * Build two objects from an original pair. This method is not actually
     * <em>morphing</em> anything, but simply creating a (possibly) new pair
     * that can be compared <i>(can be morphed)</i>.
     */
    public final MorphedTuple morph(BObject lhs, BObject rhs) {
      // Same-class operands pass unchanged. Mixed numbers are widened, and strings are converted
      // toward the other side's type.
      if (lhs.getClass() == rhs.getClass()) {
        return new MorphedTuple(lhs, rhs);
      } else if (isNumber(lhs) && isNumber(rhs)) {
        return morphNumbers((BNumber)lhs, (BNumber)rhs);
      } else if (isMorphable(rhs)) {
        if (isNumber(rhs) && isString(lhs)) {
          // A number compared with a string is turned into a string, so 5 and "5" compare as text.
          return new MorphedTuple(lhs, BString.make(rhs.toString()));
        } else if (isString(rhs)) {
          return new MorphedTuple(lhs, morphAs((BString)rhs, lhs));
        }
        return new MorphedTuple(lhs, rhs);
      } else if (isMorphable(lhs)) {
        if (isString(lhs)) {
          return new MorphedTuple(morphAs((BString)lhs, rhs), rhs);
        }
      }
      return new MorphedTuple(lhs, rhs);
    }

    /**
     * Replaces string with appropriate simple if possible.
     */
    private final BObject morphAs(BString str, BObject to) {
      if (!to.isSimple()) {
        return str; // cannot convert
      }
      String text = str.toString();
      // Boolean text is matched without regard to case. Unrecognised text stays a string, so it
      // will not compare as equal.
      if (to.getType().is(BBoolean.TYPE)) {
        if (text.equalsIgnoreCase("true")) {
          return BBoolean.TRUE;
        } else if (text.equalsIgnoreCase("false")) {
          return BBoolean.FALSE;
        }
        return str;
      }
      try {
        // If the string cannot be decoded as the other operand's simple type, the original string
        // is kept.
        return to.asSimple().decodeFromString(text);
      } catch (Exception e) {
        return str;
      }
    }
    
    /**
     * Promote numbers as necessary to perform comparisons. This method is
     * used when the objects passed to <code>morph</code> are both
     * numbers of different classes. For example, comparing an
     * <code>BInteger</code> and a <code>BFloat</code>.
     */
    private final MorphedTuple morphNumbers(BNumber one, BNumber two) {
      if ((one instanceof BDouble) || (two instanceof BDouble)) {
        return new MorphedTuple(BDouble.make(one.getDouble()), BDouble.make(two.getDouble()));
      } else if ((one instanceof BFloat) || (two instanceof BFloat)) {
        return new MorphedTuple(BFloat.make(one.getFloat()), BFloat.make(two.getFloat()));
      } else if ((one instanceof BLong) || (two instanceof BLong)) {
        return new MorphedTuple(BLong.make(one.getLong()), BLong.make(two.getLong()));
      }
      // Reached only when neither operand is a double, float or long, so both are read as ints.
      return new MorphedTuple(BInteger.make(one.getInt()), BInteger.make(two.getInt()));
    }
    
    /**
     * Does the object support morphing.
     */
    public final boolean isMorphable(BObject target) {
      return (isString(target) || isNumber(target));
    }
    
    /**
     * Convenience method to check the type of the object.
     */
    private final boolean isNumber(BObject target) {
      return (target instanceof BNumber);
    }
    
    /**
     * Convenience method to check the type of the object.
     */
    private final boolean isString(BObject target) {
      return (target instanceof BString);
    }
    
    /**
     * Pair of operands produced by morphing.
     */
    public final static class MorphedTuple {
      public BObject lhs;
      public BObject rhs;
      
      public MorphedTuple(BObject lhs, BObject rhs) {
        this.lhs = lhs;
        this.rhs = rhs;
      }
    }
  }
}
