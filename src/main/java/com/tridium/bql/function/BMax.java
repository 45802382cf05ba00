/*
 * Tracks the largest number seen as a BDouble that starts as the NaN constant, which marks that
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
 * BMax is an aggregator that finds the maximum value.
 *
 */
public final class BMax extends BObject implements BIAggregator
{

//////////////////////////////////////////////////////////////////
// Aggregator
//////////////////////////////////////////////////////////////////
  public final void aggregate(BNumber v)
  {
    BDouble d = BDouble.make(v.getDouble());
    // The first value replaces the NaN marker; after that, a value wins only if it is strictly
    // greater, so 3, 7, 5 leaves 7.
    if (max == BDouble.NaN || max.compareTo(d) < 0)
      max = d;
  }

  public final void aggregate(BStatusNumeric s)
  {
    BStatus status = s.getStatus();
    // Values with an invalid status are skipped and leave the maximum unchanged.
    if (status.isValid())
    {
      BDouble d = BDouble.make(s.getNumeric());
      if (max == BDouble.NaN || max.compareTo(d) < 0)
        max = d;
    }
  }

  public final BDouble commit()
  {
    // Reading does not reset the maximum, so later aggregate calls keep extending the same result.
    return max;
  }

//////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////

  private BDouble max = BDouble.NaN;

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMax.class);

}
