/*
 * Holds the row limit used by a select's TOP clause as a long property on a query node. BSelect
 * keeps at most one as a child.
 */
package com.tridium.bql;

import javax.baja.query.BQueryNode;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTop limits the result of a top query operator.
 *
 */
public class BTop 
  extends BQueryNode
{
////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////  

  public BTop() { }
  
  public BTop(long limit)
  {
    // Only this constructor checks the sign. For example, BTop(-1) throws, while BTop() leaves the
    // limit at its default of 0.
    if (limit < 0) throw new IllegalArgumentException("limit is less than zero: " + limit);
      
    setLimit(limit);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTop.class);

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////  

  public long getLimit()               { return getLong(limit); }
  public void setLimit(long v)         { setLong(limit, v, null); }
  
  /**
   * Flags 0, default 0L, no facets.
   */
  static public final Property limit = newProperty(0, 0L, null);     
}
