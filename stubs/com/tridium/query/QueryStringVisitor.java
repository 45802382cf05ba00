// Stand-in for the host framework's com.tridium.query.QueryStringVisitor: walks a query object tree and writes it as
// query text (SELECT ... FROM ... WHERE ... HAVING ... ORDER BY ...); subclasses override single node kinds.
package com.tridium.query;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.baja.query.BExpression;
import javax.baja.query.BExtent;
import javax.baja.query.BHaving;
import javax.baja.query.BOrderByColumn;
import javax.baja.query.BOrdering;
import javax.baja.query.BPredicate;
import javax.baja.query.BProjection;
import javax.baja.query.BProjectionColumn;
import javax.baja.query.BQuery;
import javax.baja.query.QueryRuntimeException;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BFieldExpression;
import javax.baja.query.expression.BFunctionExpression;
import javax.baja.query.expression.BListExpression;
import javax.baja.query.expression.BSimpleExpression;
import javax.baja.query.expression.BUnaryExpression;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;

public class QueryStringVisitor
{
////////////////////////////////////////////////////////////////
// Clauses
////////////////////////////////////////////////////////////////

  public void visit(BQuery query)
  {
    queryText.append("SELECT ");
    if (query.hasProjection()) visit(query.getProjection());
    if (query.hasExtent()) visit(query.getExtent());
    if (query.hasPredicate()) { queryText.append("WHERE "); visit(query.getPredicate()); queryText.append(' '); }
    if (query.hasHaving()) { queryText.append("HAVING "); visit(query.getHaving()); queryText.append(' '); }
    if (query.hasOrdering()) { queryText.append("ORDER BY "); visit(query.getOrdering()); queryText.append(' '); }
  }

  /** The columns joined by commas, with a trailing space. */
  public void visit(BProjection projection)
  {
    BProjectionColumn[] cols = projection.getProjectionColumns();
    if (cols.length == 0) return;
    if (projection.isDistinct()) queryText.append("DISTINCT ");
    for (int i = 0; i < cols.length; ++i)
    {
      if (i > 0) queryText.append(", ");
      visit(cols[i]);
    }
    queryText.append(' ');
  }

  public void visit(BProjectionColumn column)
  {
    visit(column.getColumnExpression());
    if (column.hasAlias()) queryText.append(" AS '").append(column.getAlias()).append('\'');
  }

  public void visit(BExtent extent)
  {
    String[] names = extent.list();
    if (names.length == 0) return;
    queryText.append("FROM ");
    for (int i = 0; i < names.length; ++i)
    {
      if (i > 0) queryText.append(", ");
      queryText.append(names[i]);
    }
    queryText.append(' ');
  }

  public void visit(BPredicate predicate) { visit(predicate.getPredicateExpr()); }

  public void visit(BHaving having) { visit(having.getHavingExpr()); }

  public void visit(BOrdering ordering)
  {
    BOrderByColumn[] cols = ordering.getOrderByColumns();
    for (int i = 0; i < cols.length; ++i)
    {
      if (i > 0) queryText.append(", ");
      visit(cols[i]);
    }
  }

  public void visit(BOrderByColumn column)
  {
    visit(column.getColumnExpression());
    if (!column.isAscending()) queryText.append(" DESC");
  }

////////////////////////////////////////////////////////////////
// Expressions
////////////////////////////////////////////////////////////////

  /** Dispatches on the kind of expression node. */
  public void visit(BExpression e)
  {
    if (e instanceof BBinaryExpression) visit((BBinaryExpression)e);
    else if (e instanceof BUnaryExpression) visit((BUnaryExpression)e);
    else if (e instanceof BSimpleExpression) visit((BSimpleExpression)e);
    else if (e instanceof BFunctionExpression) visit((BFunctionExpression)e);
    else if (e instanceof BFieldExpression) visit((BFieldExpression)e);
    else if (e instanceof BListExpression) visit((BListExpression)e);
    else throw new IllegalArgumentException("Cannot write expression " + e.getType());
  }

  /**
   * Operands are put in parentheses where the operator precedence would otherwise regroup them; operators of equal
   * precedence group to the left.
   */
  public void visit(BBinaryExpression e)
  {
    int p = precedence(e);
    operand(e.lhs(), precedence(e.lhs()) < p);
    queryText.append(' ').append(e.op()).append(' ');
    operand(e.rhs(), precedence(e.rhs()) <= p);
  }

  /** Only a plain term (literal, field, call, list) follows a unary operator without parentheses. */
  public void visit(BUnaryExpression e)
  {
    String op = e.op();
    queryText.append(op);
    if (Character.isLetter(op.charAt(op.length() - 1))) queryText.append(' ');
    operand(e.operand(), precedence(e.operand()) < TERM);
  }

  public void visit(BSimpleExpression e)
  {
    BSimple v = e.getSimpleValue();
    if (v instanceof BString) queryText.append('\'').append(v.toString()).append('\'');
    else queryText.append(v.toString());
  }

  /** A field is words (letters, digits, _ $ : -) joined by dots, or "*"; text that does not parse as one fails the query. */
  public void visit(BFieldExpression e)
  {
    String[] parts = e.getField().split("\\.", -1);
    for (int i = 0; i < parts.length; ++i)
    {
      if (!parts[i].matches("\\*|[\\w$:-]+"))
        throw new QueryRuntimeException("Invalid field: '" + e.getField() + "'");
      if (i > 0) queryText.append('.');
      queryText.append(identifier(parts[i]));
    }
  }

  public void visit(BFunctionExpression e)
  {
    queryText.append(identifier(e.getFunctionName())).append('(');
    if (e.isDistinct()) queryText.append("DISTINCT ");
    BExpression[] args = e.getParameters();
    for (int i = 0; i < args.length; ++i)
    {
      if (i > 0) queryText.append(", ");
      visit(args[i]);
    }
    queryText.append(')');
  }

  public void visit(BListExpression e)
  {
    queryText.append('[');
    BExpression[] items = e.getExpressions();
    for (int i = 0; i < items.length; ++i)
    {
      if (i > 0) queryText.append(", ");
      visit(items[i]);
    }
    queryText.append(']');
  }

////////////////////////////////////////////////////////////////
// Text
////////////////////////////////////////////////////////////////

  /**
   * The text written since the last call, without its trailing space; the visitor then starts a new text. Calling it
   * again before anything more is written gives the same text.
   */
  public String getQueryString()
  {
    if (queryText.length() > 0)
    {
      last = queryText.toString().trim();
      queryText.setLength(0);
    }
    return last;
  }

  private void operand(BExpression e, boolean parens)
  {
    if (parens) queryText.append('(');
    visit(e);
    if (parens) queryText.append(')');
  }

  /** Binding strength: or, and, comparisons, + -, * / %, unary, then plain terms. */
  private static int precedence(BExpression e)
  {
    if (e instanceof BUnaryExpression) return 6;
    if (!(e instanceof BBinaryExpression)) return TERM;
    String op = ((BBinaryExpression)e).op().toLowerCase();
    if (op.equals("or")) return 1;
    if (op.equals("and")) return 2;
    if (op.equals("+") || op.equals("-")) return 4;
    if (op.equals("*") || op.equals("/") || op.equals("%")) return 5;
    return 3;
  }

  /** A name that is a reserved word of the language is written as a quoted identifier. */
  private static String identifier(String name)
  {
    return RESERVED.contains(name.toLowerCase()) ? '"' + name + '"' : name;
  }

  private static final int TERM = 7;
  private static final Set RESERVED = new HashSet(Arrays.asList(new String[] {
    "select", "from", "where", "having", "order", "by", "asc", "desc", "as", "distinct", "all", "top", "depth",
    "stop", "and", "or", "not", "in", "like", "null", "true", "false", "current_date", "current_time",
    "current_timestamp", "currentdate", "currenttime", "currenttimestamp" }));

  /** The text being written; subclasses append to it directly. */
  protected StringBuffer queryText = new StringBuffer();
  private String last = "";
}
