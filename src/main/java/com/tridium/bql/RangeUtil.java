package com.tridium.bql;

import com.tridium.bql.compiler.Constants;
import com.tridium.bql.compiler.ExprUtil;
import com.tridium.bql.expression.BPath;
import com.tridium.bql.expression.ExprEngine;

import javax.baja.bql.BqlQuery;
import javax.baja.query.BExpression;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BUnaryExpression;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Type;
import javax.baja.util.BAbsTimeRange;
import javax.baja.util.BTypeSpec;

/**
 * RangeUtil solves the ranges of an index property from a query predicate.
 */
public class RangeUtil implements Constants
{
////////////////////////////////////////////////////////////////
// solveRange
////////////////////////////////////////////////////////////////

  public RangeSet solveRange(boolean equalityOnly)
  {
    // Any CannotIndex or CannotSolve escaping the solve falls back to Range.ALL, so the index is
    // not used to narrow the scan.
    try
    {
      this.equalityOnly = equalityOnly;
      RangeSet rs = solve(expr);
      rs.sort();

      return rs;
    }
    catch(CannotIndex ci)
    {
      return Range.ALL;
    }
    catch(CannotSolve cs)
    {
      return Range.ALL;
    }
  }


////////////////////////////////////////////////////////////////
// solve
////////////////////////////////////////////////////////////////

  protected RangeSet solve(BExpression expr)
  {
    int opId = ExprUtil.getOpId(expr);

    switch(opId)
    {
       // comparison operators
       case EQUAL:
       case NOT_EQUAL:
       case GREATER:
       case GREATER_OR_EQUAL:
       case LESS:
       case LESS_OR_EQUAL:
         return comparison((BBinaryExpression)expr, opId);

      case LIKE:
        throw new CannotIndex("like expressions cannot be indexed", expr);

      case NOT:
        return solveNot((BUnaryExpression)expr);

      case AND:
        return solveAnd((BBinaryExpression)expr);

      case OR:
        return solveOr((BBinaryExpression)expr);

      case IN:
        return containment((BBinaryExpression)expr);

      default:
        throw new CannotSolve("opId: " + opId);
    }
  }

////////////////////////////////////////////////////////////////
// comparison
////////////////////////////////////////////////////////////////

  protected RangeSet comparison(BBinaryExpression expr, int opId)
  {
    BExpression rhs = null;

    if (isProperty(expr.lhs()))
    {
      rhs = expr.rhs();
    }
    else if (isProperty(expr.rhs()))
    {
      rhs = expr.lhs();
      // The property sits on the right, so the operator is mirrored to keep the property on the
      // left, for example "5 < x" becomes "x > 5".
      opId = reverseOperator(opId);
    }
    else
    {
      // comparison on properties other than index
      throw new CannotIndex("comparison not on index", expr);
    }

    // if equality has been violated
    if (equalityOnly)
    {
      // An odd notDepth means the comparison is under a negation, where only != still amounts to
      // equality once the not is applied.
      if ((notDepth % 2) == 0)
      {
        // non-negated and not '==' means equality is violated
        if (opId != EQUAL)
        {
          throw new CannotSolve("equality violated");
        }
      }
      else
      {
        // negated and not '!=' means equality is violated
        if (opId != NOT_EQUAL)
        {
          throw new CannotSolve("equality violated");
        }
      }
    }

    // Ordering comparisons need a Comparable index type; == and != are allowed for any type.
    if (!Comparable.class.isAssignableFrom(prototype.getTypeClass()) && !(opId == EQUAL || opId == NOT_EQUAL))
    {
      throw new IllegalArgumentException("Range evaluation can only be performed on Comparable objects");
    }
    BSimple comparand = eval(rhs);
    if (opId == EQUAL)
    {
      return new Range(comparand);
    }
    else if (opId == NOT_EQUAL)
    {
      return new Range(comparand).not();
    }
    else if (opId == GREATER_OR_EQUAL || opId == GREATER)
    {
      // GREATER_OR_EQUAL and GREATER give a lower bound, inclusive and exclusive; LESS_OR_EQUAL and
      // LESS below give an upper bound the same way.
      boolean incl = opId == GREATER_OR_EQUAL;
      return new Range(comparand, incl, null, false);
    }
    else if (opId == LESS_OR_EQUAL || opId == LESS)
    {
      boolean incl = opId == LESS_OR_EQUAL;
      return new Range(null, false, comparand, incl);
    }
    else
    {
      throw new IllegalArgumentException("Cannot create range from operator id: " + opId);
    }
  }

  /**
   * An AND side that cannot be indexed is dropped, which only widens the range, because the other
   * side alone bounds the result. Under an odd number of nots the AND is complemented into an OR,
   * where a side that cannot be indexed could match anything, so nothing may be dropped there.
   */
  protected RangeSet solveAnd(BBinaryExpression expr)
  {
    RangeSet r1 = null;
    RangeSet r2 = null;

    try
    {
      r1 = solve(expr.lhs());
    }
    catch(CannotIndex e) {}

    try
    {
      r2 = solve(expr.rhs());
    }
    catch(CannotIndex e) {}

    // When neither side can be indexed, or one cannot under a negation, the whole AND is unindexable.
    if ((r1 == null && r2 == null) || ((notDepth % 2) != 0 && (r1 == null || r2 == null)))
    {
      throw new CannotIndex("<not index> AND <not index>", expr);
    }
    else if (r1 == null)
    {
      return r2;
    }
    else if (r2 == null)
    {
      return r1;
    }
    else
    {
      return RangeSetImpl.crossProduct(r1, r2);
    }
  }

  /**
   * Both sides of an OR must be solvable; any CannotIndex from either side propagates, because a
   * side that cannot be indexed could match anything.
   */
  protected RangeSet solveOr(BBinaryExpression expr)
  {
    RangeSet r1 = solve(expr.lhs());
    RangeSet r2 = solve(expr.rhs());

    RangeSetImpl in = new RangeSetImpl(r1, r2);
    return in.union();
  }

  protected RangeSet solveNot(BUnaryExpression expr)
  {
    RangeSet rs = null;
    // notDepth is raised for the duration of the operand so that comparisons inside can check
    // equality against the negation; finally restores it even on failure.
    notDepth++;
    try
    {
      // A bare path under not is accepted only when it is the index property itself; other
      // operands are solved normally.
      if (!(expr.operand() instanceof BPath) || isProperty((BPath)expr.operand()))
      {
        rs = solve(expr.operand());
        rs = rs.not();
        // The union merges the ranges produced by the complement back into sorted, non-overlapping
        // form where possible.
        rs = rs.union();
      }
      else
      {
        throw new CannotIndex("unary on non-indexed property");
      }
    }
    catch(CannotIndex ex)
    {
      throw ex;
    }
    finally
    {
      notDepth--;
    }

    return rs;
  }

  protected RangeSet containment(BBinaryExpression expr)
  {
    if (!isProperty(expr.lhs()))
    {
      throw new CannotIndex("", expr);
    }

    try
    {
      // check against BAbsTime
      if (prototype.equals(BAbsTime.TYPE))
      {
        if (equalityOnly)
        {
          throw new CannotSolve("equality only with BAbsTimeRange");
        }

        BObject obj = engine.evaluate(expr.rhs(), null, null);
        if (obj instanceof BAbsTimeRange)
        {
          BAbsTimeRange range = (BAbsTimeRange)obj;
          return new Range(range.getStartTime(), true, range.getEndTime(), true);
        }
      }
    }
    catch(Exception e) {}

    throw new CannotIndex("", expr);
  }


////////////////////////////////////////////////////////////////
// util
////////////////////////////////////////////////////////////////

  protected BSimple eval(BExpression expr)
  {
    try
    {
      BObject obj = engine.evaluate(expr, null, null);
      // A value of another type is morphed to the prototype type; if it still is not that type,
      // the comparison cannot use the index.
      if (obj.getType().is(prototype))
      {
        return obj.asSimple();
      }
      else
      {
        // A number literal (a long or a double) goes by its text, so an int or float index takes it.
        BObject morphed = morpher.morph(prototype.getInstance(), obj instanceof BNumber ? BString.make(obj.toString()) : obj).rhs;
        if (morphed.getType().is(prototype))
        {
          return morphed.asSimple();
        }

        throw new CannotIndex("evaluated to non-prototype '" + morphed.getTypeDisplayName(null) + '\'');
      }
    }
    catch(CannotIndex ci)
    {
      throw ci;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw new CannotIndex("failed to evaluate", expr);
    }
  }

  protected boolean isProperty(BExpression expr)
  {
    // Only a path whose name equals the index name counts as the indexed property.
    if (expr instanceof BPath && ((BPath)expr).getPath().getName().equals(index))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  protected int reverseOperator(int opId)
  {
    switch(opId)
    {
      // Equality and inequality are symmetric and need no change; each ordering operator maps to
      // its mirror.
      case EQUAL:
      case NOT_EQUAL:
        break;

      case GREATER:
        opId = LESS;
        break;

      case GREATER_OR_EQUAL:
        opId = LESS_OR_EQUAL;
        break;

      case LESS:
        opId = GREATER;
        break;

      case LESS_OR_EQUAL:
        opId = GREATER_OR_EQUAL;
        break;

      default:
        throw new IllegalStateException();
    }
    return opId;
  }


////////////////////////////////////////////////////////////////
// test
////////////////////////////////////////////////////////////////

  public static void main(String[] args)
  {
    BTypeSpec tSpec = BTypeSpec.make(args[0]);
    Type t = tSpec.getResolvedType();

    boolean equalityOnly = Boolean.valueOf(args[1]).booleanValue();

    String q = args[2];
    // Arguments are the type spec of the index prototype, the equality-only flag, and the where
    // clause; the index property is named x.
    SelectQuery query = (SelectQuery)BqlQuery.make("select * where " + q);
    RangeSet range = query.getRange("x", t, equalityOnly);
    System.out.println("Prototype: " + t);
    System.out.println("Query: " + query);
    System.out.println("Range: " + range);
  }


////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private BExpression expr;
  private ExprEngine engine;
  private ExprEngine.MorphUtil morpher;
  private String index;
  private Type prototype;
  private boolean equalityOnly;
  /**
   * Counts the nots enclosing the expression currently being solved; it is zero outside solveNot.
   */
  private int notDepth;//counts nested nots

////////////////////////////////////////////////////////////////
// CannotIndex
////////////////////////////////////////////////////////////////

  /**
    * CannotIndex is used to indicate query cannot
    * be indexed.
    */
  private class CannotIndex extends RuntimeException
  {
    public CannotIndex(String message)
    {
      super(message);
    }

    public CannotIndex(String message, BExpression expr)
    {
      this(message + ": " + ExprUtil.toExprStr(expr));
    }
  }

  private class CannotSolve extends RuntimeException
  {
    public CannotSolve(String message)
    {
      super(message);
    }
  }

  private final void initFields() {
    equalityOnly = false;
    notDepth = 0;
  }

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
    * Construct and initialize a RangeUtil object
    *
    * @param predicate query predicate
    * @param engine engine used to evaluate
    * @param index the name of the property to range on
    * @param prototype the prototype of the index property
    */
  public RangeUtil(BExpression predicate, ExprEngine engine, String index, Type prototype)
  {
    initFields();
    this.expr = predicate;
    this.engine = engine;
    this.morpher = new ExprEngine.MorphUtil();
    this.index = index;
    this.prototype = prototype;
  }

}
