/*
 * Models a BQL select as a query component that owns a clock snapshot and an expression engine
 * bound to it. make copies each clause present on another query into a new select and turns a
 * foreign extent into a BBqlExtent. The optional TOP limit is kept as a single BTop child, which
 * top replaces and reset removes. The DateTimeSource methods forward to the private
 * BDateTimeSource, so the engine and callers see the same current time until updateTime refreshes
 * it. hasAggregates scans the projection, having and ordering for aggregate use.
 */
package com.tridium.bql;

import com.tridium.bql.compiler.ExprUtil;
import com.tridium.bql.expression.ExprEngine;

import javax.baja.nre.util.TextUtil;
import javax.baja.query.BExtent;
import javax.baja.query.BOrderByColumn;
import javax.baja.query.BOrdering;
import javax.baja.query.BProjection;
import javax.baja.query.BProjectionColumn;
import javax.baja.query.BQuery;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSelect the main query object.
 *
 */
public class BSelect 
  extends BQuery 
  implements DateTimeSource
{   
////////////////////////////////////////////////////////////////
// Factory Methods
////////////////////////////////////////////////////////////////
  
  public static BSelect make(BQuery query)
  {
    BSelect s = new BSelect();
  
    // Projection and ordering are deep copied, so the new select does not share those children
    // with the source. The predicate, by contrast, is passed on without a copy here.
    if (query.hasProjection()) s.select((BProjection)query.getProjection().newCopy(true));
    if (query.hasExtent()) 
    {
      // a BBqlExtent is copied as is, any other extent is
      // rebuilt as a BBqlExtent from its comma joined list
      if (query.getExtent() instanceof BBqlExtent)
      {
        s.from((BExtent)query.getExtent().newCopy(true));
      }
      else
      {
        s.from(new BBqlExtent(TextUtil.join(query.getExtent().list(), ',')));
      }
    }
    if (query.hasPredicate()) s.where(query.getPredicate());
    if (query.hasHaving()) s.having(query.getHaving().getHavingExpr().newExprCopy());
    if (query.hasOrdering()) s.orderBy((BOrdering)query.getOrdering().newCopy(true));
    
    return s;
  } 
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSelect.class);
  
////////////////////////////////////////////////////////////////
// Query Overrides
////////////////////////////////////////////////////////////////  
  
  /**
   * Clear out the query.
   */
  public BQuery reset()
  {
    // we expect only 1 top
    if (getTop() != null) remove(getTop()); 
    
    return super.reset();
  }

////////////////////////////////////////////////////////////////
// Top
//////////////////////////////////////////////////////////////// 

  public BSelect top(long limit) { return top(new BTop(limit)); }

  public BSelect top(BTop top)
  {
    if (getTop() != null) remove(getTop());
    // Removing any existing child first keeps at most one BTop, which getTop relies on because it
    // reads only the first child of that type.
    add(null, top);
    return this;
  }

  public BTop getTop() 
  {    
    Object[] children = getChildren(BTop.class);
    // Null means no limit was set; the child is found by type, not by slot name.
    return children.length == 0 ? null : (BTop)children[0];
  }
  
////////////////////////////////////////////////////////////////
// BSelect
//////////////////////////////////////////////////////////////// 

  public ExprEngine getExprEngine() { return engine; }
  
  private ExprEngine engine;
  /**
   * Shared with the engine; it is created once per select and never replaced.
   */
  private BDateTimeSource dts;

////////////////////////////////////////////////////////////////
// DateTimeSource
//////////////////////////////////////////////////////////////// 

  public BAbsTime currentAbsTime() { return dts.currentAbsTime(); }
    
  public BAbsTime currentDate() { return dts.currentDate(); }
    
  public BTime currentTime() { return dts.currentTime(); }
    
  public void updateTime() { dts.updateTime(); }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BSelect()
  {
    this.dts = new BDateTimeSource();
    // The engine gets the same BDateTimeSource, so time values it evaluates follow updateTime
    // calls on this select.
    this.engine = new ExprEngine(dts);
  }
  
////////////////////////////////////////////////////////////////
// Query Utilities
////////////////////////////////////////////////////////////////  

  public final boolean hasAggregates()
  {
    // search projection
    if (hasProjection())
    {
      BProjectionColumn[] columns = getProjection().getProjectionColumns();
      for (int i = 0; i < columns.length; ++i)
        if (ExprUtil.isAggregateExpr(columns[i].getColumnExpression()))
          return true;
    }
    
    // search having
    if (hasHaving())
    {
      // Any having clause counts as aggregate use, without its expression being inspected.
      return true;
    }
    
    // search order by
    if (hasOrdering()) 
    {
      // search orderBy
      BOrderByColumn[] columns = getOrdering().getOrderByColumns();
      for (int i = 0; i < columns.length; ++i)
      {
        if (ExprUtil.isAggregateExpr(columns[i].getColumnExpression())) 
          return true;
      }
    }    
       
    // Also the result for a query that has no projection, having or ordering at all.
    return false;
  }
}
