/*
 * Parses a BQL SELECT statement from a token stream into a BSelect, one clause at a time in a
 * fixed order: TOP, ALL or DISTINCT, the column list, FROM with DEPTH and STOP, WHERE, HAVING and
 * ORDER BY. The clause methods share the current token and the query being built, and optional
 * clauses are skipped when their keyword is absent. Expressions are handed to an ExprParser that
 * reads the same tokenizer. The isAll flag, set when a star column is selected, restricts the
 * later clauses.
 */
package com.tridium.bql.compiler;

import com.tridium.bql.BBqlExtent;
import com.tridium.bql.BSelect;
import com.tridium.bql.BTop;
import com.tridium.bql.expression.BPath;

import javax.baja.query.BExpression;
import javax.baja.query.BOrderByColumn;
import javax.baja.query.BOrdering;
import javax.baja.query.BProjection;
import javax.baja.query.BProjectionColumn;
import javax.baja.query.util.Columns;
import javax.baja.util.Lexicon;

public class SelectParser
  implements Constants
{
  /**
   * A fresh parser is built for each statement, so no state carries over between calls.
   */
  public static BSelect parse(BqlTokenizer tok)
  {
    SelectParser parser = new SelectParser(tok);
    return parser.parse();
  }

  public BSelect parse()
  {
    // current is null until this first read, so the clause methods can only run after it.
    next();
    match(SELECT);
    // quantifier() must run before projection(), because it creates the projection that
    // projection() adds columns to.
    top();
    quantifier();
    projection();
    extent();
    predicate();
    having();
    ordering();
    // The token that ended the statement, such as EOF or RPAREN, is pushed back so whoever reads
    // the tokenizer next sees it.
    tokens.push(current);
    return query;
  }

  protected void top()
  {
    // TOP is optional; without it no limit is set on the query.
    if (current.type != TOP) return;
    match(TOP);
    // The count after TOP must be a NUMBER token and is parsed as a long.
    query.top(new BTop(Long.parseLong(match(NUMBER).lex)));
  }

  protected void quantifier()
  {
    // Without ALL or DISTINCT the projection is plain, as with ALL.
    switch(current.type)
    {
      case ALL:
        projection = Columns.projection();
        match(ALL);
        break;

      case DISTINCT:
        projection = Columns.distinctProjection();
        match(DISTINCT);
        break;

      default:
        projection = Columns.projection();
        break;
    }
  }

  protected void projection()
  {
    switch(current.type)
    {
      case OPERATOR:
        // An operator token only means "select all" when its opType is MULTIPLY. Any other operator
        // falls out of the switch and is parsed as a column.
        if (current.opType != MULTIPLY) break;
      // A DOT token also selects all columns; both forms consume the token and set isAll, which
      // having() and ordering() check later.
      case DOT:
        next();
        isAll = true;
        projection.add(Columns.make(new BPath("*")));
        break;
    }

    {
      // Parse the projection list up to the token that ends it; any column after "*" is too many.
      boolean first = true;
      while(current.type != FROM &&
            current.type != WHERE &&
            current.type != DEPTH &&
            current.type != STOP &&
            current.type != HAVING &&
            current.type != ORDER &&
            current.type != RPAREN &&
            current.type != EOF)
      {
        if (isAll)
          throw new RuntimeCompilerException(current.index, lexText("projection.tooManyColumns"));

        // Columns after the first must be preceded by a comma; a missing comma throws from
        // match().
        if (!first)
          match(COMMA);

        first = false;
        // The column's first token is pushed back because expression() reads from the tokenizer,
        // not from current.
        tokens.push(current);
        // An optional AS alias, which must be a STRING token, is attached to the column; without
        // AS the alias is null.
        projection.add(Columns.make(expression()).as(as()));
      }
    }

    // If DISTINCT is used, must have one or more columns explicitly selected.
    int projSize = projection.getProjectionColumns().length;
    // For example, "select distinct * ..." and "select distinct from ..." both throw here.
    if (projection.isDistinct() && (projSize == 0 || isAll))
      throw new RuntimeCompilerException(current.index, lexText("projection.distinct.noColumns"));

    // With no columns, as in "select from x", no projection is set on the query.
    if (projSize != 0)
      query.select(projection);
  }

  protected String as()
  {
    if (current.type == AS)
    {
      match(AS);
      return match(STRING).lex;
    }
    else
      return null;
  }

  protected void extent()
  {
    // Depth defaults to Integer.MAX_VALUE and stop to false when those keywords are absent.
    StringBuffer extentName = new StringBuffer();
    boolean depthSet = false;
    int depth = Integer.MAX_VALUE;
    boolean stop = false;

    if (current.type == FROM)
    {
      match(FROM);
      boolean done = false;

      // Collect the extent text, whitespace included, up to the next clause.
      tokens.setShowWhite(true);
      while (!done)
      {
        switch(current.type)
        {
          case EOF:
          case RPAREN:
          case WHERE:
          case DEPTH:
          case STOP:
          case ORDER:
          case HAVING:
            done = true;
            break;

          default:
            // Each token's lexeme, whitespace included, is appended as it is read, so the name
            // keeps its inner spacing and is trimmed only at the ends.
            extentName.append(current.lex);
            next();
            break;
        }
      }
      // Whitespace tokens are hidden again for the rest of the statement.
      tokens.setShowWhite(false);

      // A WHITESPACE token left after the extent text is skipped.
      if (current.type == WHITESPACE)
        next();
    }

    // Check for 'depth' or 'stop'
    for (boolean eod = false; !eod; )
    {
      // DEPTH and STOP may come in either order, each at most once; a second one throws a
      // duplicate error. The extent is set on the query even when FROM is absent.
      switch(current.type)
      {
        case DEPTH:
          if (depthSet)
            throw new RuntimeCompilerException(current.index, lexText("duplicate.depth"));
          depthSet = true;
          depth = depth();
          break;

        case STOP:
          if (stop)
            throw new RuntimeCompilerException(current.index, lexText("duplicate.stop"));
          match(STOP);
          stop = true;
          break;

        default:
          eod = true;
      }
    }

    // Add extent and depth.
    query.from(new BBqlExtent(extentName.toString().trim(), depth, stop));
  }

  /**
   * Reads "depth = n". An operator with opType MULTIPLY in place of the number leaves the depth at
   * Integer.MAX_VALUE.
   */
  protected int depth()
  {
    match(DEPTH);
    int depth = Integer.MAX_VALUE;
    // A non-operator after DEPTH throws from match(), and any operator other than '=' throws
    // UnexpectedSymbolException naming it.
    Token nxt = match(OPERATOR);
    if (nxt.opType != EQUAL)
      throw new UnexpectedSymbolException(nxt.index, "=", OPTYPE_STRINGS[nxt.opType]);

    // "depth = 3" gives 3; anything that is neither '*' nor a number throws from match().
    if (current.type == OPERATOR && current.opType == MULTIPLY)
      next();
    else
      depth = Integer.parseInt(match(NUMBER).lex);

    return depth;
  }

  protected void predicate()
  {
    // The position is taken before the expression is parsed, so errors point at the WHERE keyword.
    int pos = current.index;

    if (current.type == WHERE)
    {
      // WHERE is already consumed as current, so the expression parser starts at the token after
      // it.
      BExpression expr = expression();
      // The predicate must be boolean and contain no aggregates; aggregate conditions go in
      // HAVING.
      if (!ExprUtil.isBoolean(expr))
        throw new RuntimeCompilerException(pos, lexText("qualifier.required.boolean"), "<predicate>");
      if (ExprUtil.isAggregateExpr(expr))
        throw new RuntimeCompilerException(pos, lexText("predicate.noAggregates"), "<predicate>");
      query.where(expr);
    }
  }

  protected void having()
  {
    if (current.type != HAVING) return;
    int pos = current.index;
    // HAVING is already consumed as current, so the expression starts at the token after it.
    BExpression expr = expression();

    // HAVING must be a boolean expression that uses an aggregate, and it is rejected when the
    // projection is a star.
    if (!ExprUtil.isBoolean(expr))
      throw new RuntimeCompilerException(pos, lexText("having.required.boolean"), "<having>");
    if (!ExprUtil.isAggregateExpr(expr))
      throw new RuntimeCompilerException(pos, lexText("having.required.aggrExpr"), "<having>");
    if (isAll)
      throw new RuntimeCompilerException(pos, lexText("having.noStar"), "<having>");

    query.having(expr);
  }

  protected void ordering()
  {
    if (current.type != ORDER) return;
    match(ORDER);
    match(BY);
    BOrdering ordering = new BOrdering();
    // Without a projection there are no columns, so any column number or alias in ORDER BY fails
    // to resolve.
    BProjectionColumn[] pcols = query.hasProjection() ?
      query.getProjection().getProjectionColumns() :
      new BProjectionColumn[0];

    boolean first = true;
    do
    {
      BOrderByColumn col = null;
      if (!first) match(COMMA);
      first = false;
      // columnn number
      if (current.type == NUMBER)
      {
        int colNum = Integer.parseInt(match(NUMBER).lex);
        // Column numbers are 1-based. With 3 columns, 3 is accepted and 0 and 4 are rejected.
        if (pcols.length <= 0 || colNum < 1 || colNum > pcols.length)
          throw new RuntimeCompilerException(current.index, lexText("orderby.unresolved.columnNum"), Integer.toString(colNum));
        col = Columns.orderBy(colNum);
      }
      // alias
      else
        if (current.type == STRING)
        {
          // The alias resolves to the 1-based position of the first column that carries it; if the
          // second column has that alias, it becomes column 2.
          String alias = match(STRING).lex;
          for (int i = 0; i < pcols.length && col == null; i++)
            if (pcols[i].hasAlias() && pcols[i].getAlias().equals(alias))
              col = Columns.orderBy(i+1);
          if (col == null)
            throw new RuntimeCompilerException(current.index, lexText("orderby.unresolved.alias"), alias);
        }
        // expression
        else
        {
          // Any other token starts an expression, which is pushed back for the expression parser;
          // an aggregate expression is rejected with a star projection.
          tokens.push(current);
          BExpression expr = expression();
          if (ExprUtil.isAggregateExpr(expr) && isAll)
            throw new RuntimeCompilerException(current.index, lexText("orderby.noAggrWithStar"), "<order by>");
          col = Columns.orderBy(expr);
        }

      // asc desc
      switch(current.type)
      {
        // Ordering is ascending unless DESC follows; ASC is accepted and changes nothing.
        case DESC:
          match(DESC);
          col.desc();
          break;

        case ASC:
          match(ASC);
          break;
      }
      // Entries repeat until EOF or RPAREN, so ORDER BY must end the statement; any other token
      // after an entry fails match(COMMA).
      ordering.add(col);
    } while(current.type != EOF && current.type != RPAREN);

    query.orderBy(ordering);
  }

////////////////////////////////////////////////////////////////
// Helpers
////////////////////////////////////////////////////////////////

  private final BExpression expression()
  {
    // One ExprParser is created on first use and reused for every later expression.
    if (exprParser == null)
      exprParser = new ExprParser();
    BExpression e = exprParser.parse(tokens);
    // After the expression, the token that follows it is loaded into current.
    next();
    return e;
  }

  private final void next()
  {
    current = tokens.next();
  }

  /**
   * Returns the consumed token so callers can read its lexeme; a wrong type throws
   * UnexpectedTokenTypeException at the token's index.
   */
  private final Token match(int type)
  {
    Token tok = current;
    if (current.type != type)
      throw new UnexpectedTokenTypeException(current.index, type, current.type);
    next();
    return tok;
  }

  private final void init()
  {
    isAll = false;
  }

  /**
   * Takes the tokenizer without reading from it; current stays null until parse() runs.
   */
  public SelectParser(BqlTokenizer tokens)
  {
    init();
    this.tokens = tokens;
    query = new BSelect();
    projection = null;
    isAll = false;
  }

////////////////////////////////////////////////////////////////
// Localization
////////////////////////////////////////////////////////////////

  private final String lexText(String key) { return lex.get(key, key); }

  private ExprParser exprParser;
  private BqlTokenizer tokens;
  private Token current;
  private BSelect query;
  /**
   * True once a star column is selected; projection(), having() and ordering() reject the
   * constructs that cannot be used with it.
   */
  private boolean isAll;
  /**
   * Created by quantifier() and filled by projection().
   */
  private BProjection projection;
  /**
   * Messages come from the "bql" lexicon, and lexText() passes the key as its own default.
   */
  private static Lexicon lex = Lexicon.make("bql");
}
