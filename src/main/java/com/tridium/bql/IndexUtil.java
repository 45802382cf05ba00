/*
 * Collects the distinct string forms of every path in an expression tree, recursing through binary
 * and unary nodes; other node kinds add nothing.
 */
package com.tridium.bql;

import com.tridium.bql.expression.BPath;

import java.util.HashSet;
import java.util.Set;

import javax.baja.query.BExpression;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BUnaryExpression;

public class IndexUtil
{
  public IndexUtil()
  {
    initIndexes();
  }
  
  public String[] indexes(BExpression expr)
  {
    // The set is cleared first so one instance can be reused across calls.
    indexes.clear();
    index(expr);
    return (String[])indexes.toArray(new String[indexes.size()]);
  }
  
  protected void index(BExpression expr)
  {
    if (expr instanceof BPath) indexes.add(expr.toString());
    else if (expr instanceof BBinaryExpression) {
      BBinaryExpression e = (BBinaryExpression)expr;
      index(e.lhs());
      index(e.rhs());
    }
    else if (expr instanceof BUnaryExpression) {
      index(((BUnaryExpression)expr).operand());
    }
  }
  
  private final void initIndexes()
  {
    indexes = new HashSet();
  }
  
  protected Set indexes;

}
