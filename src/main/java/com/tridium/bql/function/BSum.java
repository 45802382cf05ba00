/*
 * Adds numbers into a running double and returns it wrapped on commit. Status values count only
 * when valid, and with no input commit gives 0.
 */
package com.tridium.bql.function;

import javax.baja.bql.BIAggregator;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BDouble;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Sum is an aggregator that sums up values. Values with an
 * invalid status are ignored.
 *
 */
public final class BSum extends BObject implements BIAggregator
{

///////////////////////////////////////////////////////////////
// Aggregator
//////////////////////////////////////////////////////////////////
  public final void aggregate(BNumber v)
  {
    // Plain numbers have no status and are always added.
    sum += v.getDouble();
  }

  public final void aggregate(BStatusNumeric s)
  {
    BStatus status = s.getStatus();
    // Invalid statuses are dropped, so 1.5, an invalid 10 and 2 sum to 3.5.
    if (status.isValid())
      sum += s.getNumeric();
  }

  public final BDouble commit()
  {
    // The sum starts at 0, so an empty aggregation reports 0 rather than NaN as BAvg does.
    return BDouble.make(sum);
  }

//////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////

  double sum = 0;

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSum.class);

}
