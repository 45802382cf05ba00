/*
 * Runs a parsed select query against a base target and can solve its predicate into ranges of an
 * index property. resolve builds the result in a fixed order: it gets the extent, then filters by
 * the predicate, aggregates, removes duplicates, orders, applies the top limit and projects. Each
 * stage wraps the collection from the stage before it. The base target is stored in cx and passed
 * as the context to the later stages, and toProjection reads it too. BooleanFilter evaluates the
 * predicate once per object. The constructor regenerates the query text from the BSelect with a
 * visitor.
 */
package com.tridium.bql;

import com.tridium.bql.collection.BAggregateTable;
import com.tridium.bql.collection.BDistinctTable;
import com.tridium.bql.collection.BTopTable;
import com.tridium.bql.expression.BPath;
import com.tridium.bql.expression.ExprEngine;
import com.tridium.bql.projection.AllProjection;
import com.tridium.bql.projection.SomeProjection;
import com.tridium.bql.query.BqlVisitor;

import javax.baja.bql.BqlQuery;
import javax.baja.bql.Queryable;
import javax.baja.collection.BICollection;
import javax.baja.naming.InvalidOrdBaseException;
import javax.baja.naming.InvalidRootSchemeException;
import javax.baja.naming.OrdTarget;
import javax.baja.query.BExpression;
import javax.baja.query.BProjectionColumn;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.util.IContextFilter;

/**
  * SelectQuery is the implementation of the BqlQuery class for
  * select queries.
  */
public class SelectQuery extends BqlQuery
{
  ////////////////////////////////////////////////////////////////
  // Range evaluation
  ////////////////////////////////////////////////////////////////

  /**
    * Evaluate this query's predicate against the index property.
    */
  public RangeSet getRange(String index, Type prototype, boolean equalityOnly)
  {
    // With no predicate every value of the index qualifies. Otherwise RangeUtil solves the
    // predicate for the named property, and it falls back to Range.ALL when the predicate cannot
    // bound it.
    return query.hasPredicate() ?
        new RangeUtil(query.getPredicate().getPredicateExpr(), query.getExprEngine(), index, prototype).solveRange(equalityOnly) :
        Range.ALL;
  }


  ////////////////////////////////////////////////////////////////
  // Accessors
  ////////////////////////////////////////////////////////////////

  public BSelect getSelect()
  {
    return query;
  }



  ////////////////////////////////////////////////////////////////
  // Predicates
  ////////////////////////////////////////////////////////////////

  public boolean hasPredicate()
  {
    return query.hasPredicate();
  }



  ////////////////////////////////////////////////////////////////
  // Evaluation
  ////////////////////////////////////////////////////////////////

  /**
    * Execute this query, returning the results.
    *
    * @param  base  the target against which to query.
    * @return  an OrdTarget for the collection represented by the query.
    */
  public OrdTarget resolve(OrdTarget base)
  {
    boolean aggregating = false;
    // The base target doubles as the context for the stages below and for toProjection, so it must
    // be set before any of them run.
    cx = base;

    query.updateTime();

    BICollection result = null;

    if (query.hasExtent() && !query.getExtent().isBaseExtent())
    {
      result = ((BBqlExtent)query.getExtent()).getExtent(base, this);
    }
    else
    {
      result = getExtentFromBase(base);
    }
    // resolvedOrd wraps the unfiltered extent and becomes the parent of the target that is
    // returned.
    OrdTarget resolvedOrd = new OrdTarget(base, (BObject)result);

    if (query.hasPredicate())
    {
      // Filtering happens before aggregation, so aggregates only see objects that satisfy the
      // predicate.
      result = result.filter(new BooleanFilter(query));
    }

    if (query.hasAggregates())
    {
      result = new BAggregateTable(result, query, cx);
      aggregating = true;
    }

    // When an aggregate table was built, the distinct step is skipped, so a distinct flag has no
    // effect on an aggregating query.
    if (query.hasProjection() && query.getProjection().isDistinct() && !aggregating)
    {
      result = new BDistinctTable(result.toTable(), query, cx);
    }

    if (query.hasOrdering())
    {
      result = new Ordering(query).order(result, cx);
    }

    // The top limit comes after ordering, so a limit of 5 keeps the first five rows in sorted
    // order.
    if (query.getTop() != null)
    {
      result = new BTopTable(result.toTable(), query.getTop().getLimit());
    }

    if (query.hasProjection())
    {
      // Projection runs last, so its columns are only evaluated on rows that survived every
      // earlier stage.
      result = toProjection(result);
    }

    return new OrdTarget(resolvedOrd, (BObject)result);
  }

  // Helper method for getting the extent from the base target.
  protected BICollection getExtentFromBase(OrdTarget base)
  {
    if (base == null)
    {
      throw new InvalidRootSchemeException("bql");
    }

    BObject baseObj = base.get();

    // Queryable is checked first, so a Queryable base that is also a BComplex answers the query
    // itself.
    if (baseObj instanceof Queryable)
    {
      return (BICollection)((Queryable) baseObj).bqlQuery(base, this);
    }

    if (baseObj instanceof BComplex)
    {
      // Any other complex base falls back to the query's own extent, which must be a BBqlExtent.
      return ((BBqlExtent)query.getExtent()).getExtent(base, this);
    }
    else if (baseObj instanceof BICollection)
    {
      return (BICollection) baseObj;
    }
    else
    {
      // A base that is neither queryable, complex nor a collection cannot be queried.
      throw new InvalidOrdBaseException();
    }
  }

  protected BICollection toProjection(BICollection coll)
  {
    if (isSelectStar())
    {
      return new AllProjection().getTable(coll, cx);
    }
    
    BProjectionColumn[] columns = query.getProjection().getProjectionColumns();
    return new SomeProjection(columns, query.getExprEngine()).getTable(coll, cx);
  }


  protected boolean isSelectStar()
  {
    if (!query.hasProjection())
    {
      return false;  
    }
    BProjectionColumn[] columns = query.getProjection().getProjectionColumns();
    boolean isSelectStar = false;
    
    // Only a lone "*" column counts as select star. A query like "select *, x" has two columns and
    // goes through SomeProjection.
    if (columns.length == 1)
    {
      if (columns[0].getColumnExpression() instanceof BPath)
      {
        if (((BPath)columns[0].getColumnExpression()).getField().equals("*"))
        {
          isSelectStar = true;
        }
      }
    }
    return isSelectStar;  
  }
  

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private BSelect query;
  private Context cx;


  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public SelectQuery(BSelect q)
  {
    super();

    query = q;
    BqlVisitor visitor = new BqlVisitor();
    visitor.visit(query);

    // The body is the visitor's rendering of the BSelect, not the text the query was parsed from.
    setBody(visitor.getQueryString());
  }


  ////////////////////////////////////////////////////////////////
  // Callback class
  ////////////////////////////////////////////////////////////////

  private static class BooleanFilter
    implements IContextFilter
  {
    public boolean accept(Object obj, Context cx)
    {
      boolean ret = false;

      BObject result = engine.evaluate(boolExpr, (BObject)obj, cx);
      // The result is compared by identity with BBoolean.TRUE, so FALSE, null or any non-boolean
      // result rejects the object.
      if (result == BBoolean.TRUE)
      {
        ret = true;
      }

      return ret;
    }

    public boolean accept(Object obj)
    {
      // Without a context, the predicate is evaluated with a null context.
      return accept(obj, null);
    }

    private ExprEngine engine;
    private BExpression boolExpr;


    ////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////

    public BooleanFilter(BSelect query)
    {
      // Requires a predicate, since it reads the predicate expression directly; resolve only
      // builds the filter when hasPredicate is true.
      this(query.getPredicate().getPredicateExpr(), query.getExprEngine());
    }

    public BooleanFilter(BExpression exp, ExprEngine exprEngine)
    {
      boolExpr = exp;
      engine = exprEngine;
    }
  }

}
