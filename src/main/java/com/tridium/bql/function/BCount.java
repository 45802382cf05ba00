/*
 * Counts the non-null objects passed to aggregate and reports the total as an integer on commit.
 */
package com.tridium.bql.function;

import javax.baja.bql.BIAggregator;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Count is an aggregator that counts the non-null values.
 *
 */
public final class BCount extends BObject implements BIAggregator
{
////////////////////////////////////////////////////////////////
// Aggregator
////////////////////////////////////////////////////////////////
  public final void aggregate(BObject v)
  {
    // Nulls are skipped, so three calls with one null give 2.
    if (v != null)
      count++;
  }

  public final BInteger commit()
  {
    // Nothing resets the count, so a later commit includes everything aggregated before it.
    return BInteger.make(count);
  }

//////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////

  public int count = 0;

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCount.class);
}
