/*
 * Computes the mean of numbers fed in one at a time, keeping a running sum and count that commit
 * divides. Status values count only when their status is valid.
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
 * Avg is an aggregator that calculates the average or mean value.
 * Values with an invalid status are ignored.
 *
 */
public final class BAvg extends BObject implements BIAggregator
{
///////////////////////////////////////////////////////////////
// Aggregator
//////////////////////////////////////////////////////////////////
  public final void aggregate(BNumber v)
  {
    // Plain numbers carry no status, so every one is counted.
    count++;
    sum += v.getDouble();
  }

  public final void aggregate(BStatusNumeric s)
  {
    BStatus status = s.getStatus();
    // An invalid value touches neither sum nor count, so it does not pull the mean toward zero.
    if (status.isValid())
    {
      count++;
      sum += s.getValue();
    }
  }

  public final BDouble commit()
  {
    // With nothing counted, NaN is returned instead of dividing by zero; values 2, 4 and an
    // invalid 9 give 6/2 = 3.
    if (count == 0)
      return BDouble.NaN;
    return BDouble.make(sum/count);
  }

//////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////

  private double sum   = 0;
  private long count = 0;

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAvg.class);

}
