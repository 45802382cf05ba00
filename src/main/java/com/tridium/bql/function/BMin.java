/*
 * Tracks the smallest number seen as a BDouble that starts as the NaN constant, which marks that
 * nothing has been taken yet. Commit returns that value, so NaN means no value was taken.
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
 * Min is an aggregator that finds the minimum value.
 *
 */
public final class BMin extends BObject implements BIAggregator
{

//////////////////////////////////////////////////////////////////
// Aggregator
//////////////////////////////////////////////////////////////////
  public final void aggregate(BNumber v)
  {
    BDouble d = BDouble.make(v.getDouble());
    // The first value replaces the NaN marker; after that, a value wins only if it is strictly
    // smaller, so 5, 2, 8 leaves 2.
    if (min == BDouble.NaN || min.compareTo(d) > 0) min = d;
  }

  public final void aggregate(BStatusNumeric s)
  {
    BStatus status = s.getStatus();
    // Values with an invalid status are skipped and leave the minimum unchanged.
    if (status.isValid())
    {
      BDouble d = BDouble.make(s.getNumeric());
      if (min == BDouble.NaN || min.compareTo(d) > 0)
        min = d;
    }
  }

  public final BDouble commit()
  {
    // Reading does not reset the minimum, so later aggregate calls keep narrowing the same result.
    return min;
  }


//////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////

  private BDouble min = BDouble.NaN;

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMin.class);
}
