package com.tridium.bql.filter;

import com.tridium.bql.util.BDynamicTimeRange;
import com.tridium.bql.util.BDynamicTimeRangeType;

import javax.baja.bql.BIBqlFilter;
import javax.baja.bql.BqlQuery;
import javax.baja.query.BExpression;
import javax.baja.query.BIQueryFilter;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BAbsTimeFilter class is used to support filtering on a 
 * BAbsTime value using the appropriate toBqlLiteral representation.
 *
 */
public class BAbsTimeFilter extends BRangeFilter implements BIBqlFilter, BIQueryFilter
{
  /**
   * Min time to use for filter predicate.
   */
  /*+ [BEGIN BAJA_PROPERTIES(com.tridium.bql.filter.BAbsTimeFilter)] +*/
  public static final Property startTime = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getStartTime() { return (BAbsTime) get(startTime); }
  public void setStartTime(BAbsTime v) { set(startTime, v, null); }
  /*+ [END BAJA_PROPERTIES] +*/


  /**
   * Max time to use for filter predicate.
   */
  /*+ [BEGIN BAJA_PROPERTIES(com.tridium.bql.filter.BAbsTimeFilter)] +*/
  public static final Property endTime = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getEndTime() { return (BAbsTime) get(endTime); }
  public void setEndTime(BAbsTime v) { set(endTime, v, null); }
  /*+ [END BAJA_PROPERTIES] +*/

  /**
   * Optionally specify a BDynamicTimeRange range type to use instead of
   * specifying min/max values explicitly.
   */
  /*+ [BEGIN BAJA_PROPERTIES(com.tridium.bql.filter.BAbsTimeFilter)] +*/
  public static final Property timeRangeType = newProperty(0, BDynamicTimeRangeType.timeRange, null);
  public BDynamicTimeRangeType getTimeRangeType() { return (BDynamicTimeRangeType) get(timeRangeType); }
  public void setTimeRangeType(BDynamicTimeRangeType v) { set(timeRangeType, v, null); }
  /*+ [END BAJA_PROPERTIES] +*/

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////  

  /*+ [BEGIN BAJA_TYPE(com.tridium.bql.filter.BAbsTimeFilter)] +*/
  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BAbsTimeFilter.class);
  /*+ [END BAJA_TYPE] +*/

  
  /**
   * Override to set the start and end times from the selected time range type.
   */
  @Override
  public void init(BObject parent)
  {
    BDynamicTimeRangeType drt = getTimeRangeType();
    // For a dynamic range type both bounds are recomputed from the current time on every call and
    // both are enabled, overwriting any stored times.
    if (drt != BDynamicTimeRangeType.timeRange)
    {
      BAbsTime now = BAbsTime.now();
      BDynamicTimeRange dtr = BDynamicTimeRange.make(drt);
      setStartTime(dtr.getStartTime(now));
      setEndTime(dtr.getEndTime(now));
      setMaxEnabled(true);
      setMinEnabled(true);
    }
  }
  
  /**
   * Apply a BDynamicTimeRange to this filter.
   * 
   * @param dRange the range to apply.
   */
  public void initFromDynamicTimeRange(BDynamicTimeRange dRange)
  {
    setTimeRangeType(dRange.getRangeType());
    if (getTimeRangeType() == BDynamicTimeRangeType.timeRange)
    {
      // BAbsTime.NULL on a fixed range means that side is open, so its bound is disabled.
      if (dRange.getFixedStartTime().equals(BAbsTime.NULL))
      {
        setStartTime(BAbsTime.make());
        setMinEnabled(false);
      }
      else
      {
        setStartTime(dRange.getFixedStartTime());
        setMinEnabled(true);
      }
      
      if (dRange.getFixedEndTime().equals(BAbsTime.NULL))
      {
        setEndTime(BAbsTime.make());
        setMaxEnabled(false);
      }
      else
      {
        setEndTime(dRange.getFixedEndTime());
        setMaxEnabled(true);
      }
    }
    else
    {
      init(null);
    }
  }
  
  /**
   * Get an equivalent BDynamicTimeRange for this filter.
   * 
   * @return a BDynamicTimeRange that represents this filter.
   */
  public BDynamicTimeRange getDynamicTimeRange()
  {
    // Refreshes the bounds first so a dynamic type reflects the current time.
    init(null);
    if (getTimeRangeType() == BDynamicTimeRangeType.timeRange)
    {
      if (getMinEnabled() && getMaxEnabled())
      {
        return BDynamicTimeRange.make(getStartTime(), getEndTime());
      }
      else if (getMinEnabled())
      {
        // A one-sided range uses BAbsTime.DEFAULT for the open end.
        return BDynamicTimeRange.make(getStartTime(), BAbsTime.DEFAULT);
      }
      else if (getMaxEnabled())
      {
        return BDynamicTimeRange.make(BAbsTime.DEFAULT, getEndTime());
      }
      else return BDynamicTimeRange.DEFAULT;
    }
    else
    {
      return BDynamicTimeRange.make(getTimeRangeType());
    }
  }
  
  /**
   * Build a BQL predicate on the given column, or null if no bound is enabled.
   */
  public String getPredicate(final String colName)
  {
    BAbsTime st = getStartTime();
    BAbsTime et = getEndTime();
    // A bound counts only when it is enabled and not null; with neither there is no predicate.
    if (getMinEnabled() && !st.isNull() || getMaxEnabled() && !et.isNull())
    {
      final StringBuffer sb = new StringBuffer(64);
      if (getMinEnabled() && !st.isNull())
      {
        final String btString = BqlQuery.toBqlLiteral(st);
        // Both bounds are inclusive, e.g. "ts >= a and ts <= b".
        sb.append(colName).append(" >= ").append(btString);
      }
      if (getMaxEnabled() && !et.isNull())
      {
        if (sb.length() != 0)
          sb.append(" and ");
        final String btString = BqlQuery.toBqlLiteral(et);
        sb.append(colName).append(" <= ").append(btString);
      }
      return sb.toString();
    }
    else return null;
  }

  /**
   * Build a query expression on the given expression, or null if no bound is enabled.
   */
  public BExpression getExpression(final BExpression e)
  {
    BAbsTime st = getStartTime();
    BAbsTime et = getEndTime();
    if (getMinEnabled() && !st.isNull() || getMaxEnabled() && !et.isNull())
    {
      if (getMinEnabled() && !st.isNull() && (!getMaxEnabled() || et.isNull()))
      {
        return Predicates.ge(e, st);
      }
      else if (getMaxEnabled() && !et.isNull() && (!getMinEnabled() || st.isNull()))
      {
        return Predicates.le(e, et);
      }
      else
      {
        // The second side gets its own copy of e so the two predicates do not share one expression
        // node.
        return Predicates.and( Predicates.ge(e, st), 
                               Predicates.le((BExpression)e.newCopy(), et));
      }
    }
    else return null;
  }

  /**
   * Accept only objects within the range of startTime-endTime.
   */
  @Override
  public boolean accept(BObject bo)
  {
    // The object must be a BAbsTime, or the cast fails.
    BAbsTime absTime = (BAbsTime)bo;
    
    BAbsTime start = getStartTime();
    BAbsTime end = getEndTime();
    // Unlike the predicate builders, null bounds are not skipped here; an enabled bound is
    // compared as is.
    if (getMinEnabled() && absTime.isBefore(start)) return false;
    if (getMaxEnabled() && absTime.isAfter(end)) return false;
    
    return true;
  }
}
