/*
 * Classifies parsed expressions by stamping each with a bit set of kind flags (boolean,
 * comparable, constant, aggregate) and an operator index, stored as properties on the expression
 * itself. tag() computes the flags when a node is built, and isBoolean, isComparable, isConstant
 * and isAggregateExpr read them back. A parent's flags depend on its children's flags, so children
 * must be tagged first. getOpId reads or fills in the operator index, and toExprStr renders an
 * expression back to query text.
 */
package com.tridium.bql.compiler;

import com.tridium.bql.expression.BAggregateFunction;
import com.tridium.bql.expression.BBqlFunction;
import com.tridium.bql.expression.BPath;
import com.tridium.bql.query.BqlVisitor;

import javax.baja.query.BExpression;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BFieldExpression;
import javax.baja.query.expression.BSimpleExpression;
import javax.baja.query.expression.BUnaryExpression;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Property;

public abstract class ExprUtil implements Constants
{
  /**
   * Renders the expression back to query text by walking it with a BqlVisitor.
   */
  public static String toExprStr(BExpression expr)
  {
    BqlVisitor visitor = new BqlVisitor();
    visitor.visit(expr);
    return visitor.getQueryString();
  }

  public static boolean isUnary(BExpression e) { return e instanceof BUnaryExpression; }
  public static boolean isBinary(BExpression e) { return e instanceof BBinaryExpression; }
  public static boolean isSimple(BExpression e) { return e instanceof BSimpleExpression; }
  public static boolean isAggregateFunction(BExpression e) { return e instanceof BAggregateFunction; }
  public static boolean isField(BExpression e) { return e instanceof BFieldExpression; }

  /**
   * Example: the string literal 'x' gets CONST, BOOL and COMP, that is 0x07; a binary node is
   * constant only if both children are, and aggregate if either is.
   */
  public static BExpression tag(BExpression e)
  {
    int f = 0;
    int opId = -1;

    // Paths and function calls get both the boolean and the comparable flag, so they pass both
    // kinds of operand check.
    if(e instanceof BPath || e instanceof BBqlFunction)
    {
      f |= BOOL_EXPR | COMP_EXPR;
      if(e instanceof BAggregateFunction)
        f |= AGG_EXPR;
    }
    else if(isSimple(e))
    {
      BSimple s = ((BSimpleExpression)e).getSimpleValue();
      f |= CONST_EXPR;
      if(s instanceof BString)
        f |= BOOL_EXPR | COMP_EXPR;
      else if(s instanceof BNumber)
        f |= COMP_EXPR;
      else if(s instanceof BBoolean)
        f |= BOOL_EXPR;
      else
      {
        // Other simple values are comparable if they implement Comparable, and boolean if their
        // type is BBoolean's type.
        if(s instanceof Comparable) 
          f |= COMP_EXPR;
        if(s.getType() == BBoolean.DEFAULT.getType())
          f |= BOOL_EXPR;
      }
    }
    else if(isBinary(e))
    {
      BBinaryExpression b = (BBinaryExpression)e;
      String op = b.op();
      if(isConstant(b.lhs()) && isConstant(b.rhs()))
        f |= CONST_EXPR;
      if(isAggregateExpr(b.lhs()) || isAggregateExpr(b.rhs()))
        f |= AGG_EXPR;
      // The operator text decides the result kind; an operator in neither set leaves the node with
      // neither flag and no stored opId.
      if(boolOps.contains(op))
      {
        f |= BOOL_EXPR;
        opId = toOpId(op);
      }
      else if(numericOps.contains(op))
      {
        f |= COMP_EXPR;
        opId = toOpId(op);
      }
    }
    else if(isUnary(e))
    {
      BUnaryExpression u = (BUnaryExpression)e;
      String op = u.op();
      if(isConstant(u.operand()))
        f |= CONST_EXPR;
      if(isAggregateExpr(u.operand()))
        f |= AGG_EXPR;
      if(boolOps.contains(op))
      {
        f |= BOOL_EXPR;
        opId = toOpId(op);
      }
      else if(numericOps.contains(op))
      {
        f |= COMP_EXPR;
        opId = toOpId(op);
      }
    }

    // Flags are stored as an integer property; an expression never passed here has no such
    // property, so every is-test returns false for it.
    e.add(EXPR_FLAGS, BInteger.make(f));
    if(opId!=-1)
      e.add(OP_ID, BInteger.make(opId));

    return e;
  }

  public static final boolean isBoolean(BExpression e)
  {
    Property p = e.getProperty(EXPR_FLAGS);
    return p != null && (e.getInt(p) & BOOL_EXPR) != 0;
  }

  public static final boolean isComparable(BExpression e)
  {
    Property p = e.getProperty(EXPR_FLAGS);
    return p != null && (e.getInt(p) & COMP_EXPR) != 0;
  }

  public static final boolean isConstant(BExpression e)
  {
    Property p = e.getProperty(EXPR_FLAGS);
    return p != null && (e.getInt(p) & CONST_EXPR) != 0;
  }

  public static final boolean isAggregateExpr(BExpression e)
  {
    Property p = e.getProperty(EXPR_FLAGS);
    return p != null && (e.getInt(p) & AGG_EXPR) != 0;
  }

  /**
   * Returns the stored operator index, computing and storing it first if absent; nodes other than
   * unary and binary ones get -1.
   */
  public static final int getOpId(BExpression e)
  {
    Property p = e.getProperty(OP_ID);
    if(p == null)
    {
      int opId = -1;
      if(e instanceof BUnaryExpression)
        opId = toOpId(((BUnaryExpression)e).op());
      else if(e instanceof BBinaryExpression)
        opId = toOpId(((BBinaryExpression)e).op());
      if(e.get(OP_ID)!=null)
        e.set(OP_ID, BInteger.make(opId));
      else
        e.add(OP_ID, BInteger.make(opId));
      p = e.getProperty(OP_ID);
    }
    return e.getInt(p);
  }

  /**
   * Position of op in OPTYPE_STRINGS, compared case-insensitively, or -1 if it is not listed.
   */
  private static final int toOpId(String op)
  {
    for(int i=0; i<OPTYPE_STRINGS.length; i++)
    {
      if(OPTYPE_STRINGS[i].equalsIgnoreCase(op))
        return i;
    }
    
    return -1;
  }

/**
 * Single-bit flags, combined with OR in tag() and tested with AND by the is-methods.
 */
private static final int BOOL_EXPR  = 0x01;
private static final int COMP_EXPR  = 0x02;
private static final int CONST_EXPR = 0x04;
private static final int AGG_EXPR = 0x08;
private static final String EXPR_FLAGS = "exprFlags";
private static final String OP_ID = "opId";
}
