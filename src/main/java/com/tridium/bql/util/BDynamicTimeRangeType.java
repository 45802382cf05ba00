/*
 * Defines a frozen enumeration of eleven relative time-range choices, from TIME_RANGE at ordinal 0
 * through LAST_YEAR at ordinal 10, each held as one shared static instance. The private
 * constructor means the static fields are the only instances. The two make methods find those
 * instances through the enum range reached via timeRange, by ordinal or by tag. DEFAULT picks
 * today rather than the ordinal-0 entry.
 */
package com.tridium.bql.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDynamicTimeRangeType enum.
 *
 */
public final class BDynamicTimeRangeType
    extends BFrozenEnum
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
  
  public static final int TIME_RANGE = 0; 
  public static final int TODAY = 1; 
  public static final int LAST_24HOURS = 2; 
  public static final int YESTERDAY = 3; 
  public static final int WEEK_TO_DATE = 4; 
  public static final int LAST_WEEK = 5; 
  public static final int LAST_7DAYS = 6; 
  public static final int MONTH_TO_DATE = 7; 
  public static final int LAST_MONTH = 8; 
  public static final int YEAR_TO_DATE = 9; 
  public static final int LAST_YEAR = 10; 
  
  /**
   * Each instance passes its own ordinal constant to the constructor, so timeRange has ordinal 0
   * and lastYear has ordinal 10. Adding a value needs both a new int constant and a new instance.
   */
  public static final BDynamicTimeRangeType timeRange = new BDynamicTimeRangeType(TIME_RANGE);
  public static final BDynamicTimeRangeType today = new BDynamicTimeRangeType(TODAY);
  public static final BDynamicTimeRangeType last24Hours = new BDynamicTimeRangeType(LAST_24HOURS);
  public static final BDynamicTimeRangeType yesterday = new BDynamicTimeRangeType(YESTERDAY);
  public static final BDynamicTimeRangeType weekToDate = new BDynamicTimeRangeType(WEEK_TO_DATE);
  public static final BDynamicTimeRangeType lastWeek = new BDynamicTimeRangeType(LAST_WEEK);
  public static final BDynamicTimeRangeType last7Days = new BDynamicTimeRangeType(LAST_7DAYS);
  public static final BDynamicTimeRangeType monthToDate = new BDynamicTimeRangeType(MONTH_TO_DATE);
  public static final BDynamicTimeRangeType lastMonth = new BDynamicTimeRangeType(LAST_MONTH);
  public static final BDynamicTimeRangeType yearToDate = new BDynamicTimeRangeType(YEAR_TO_DATE);
  public static final BDynamicTimeRangeType lastYear = new BDynamicTimeRangeType(LAST_YEAR);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Static Methods
////////////////////////////////////////////////////////////////

  /**
   * Factory method with ordinal key.
   */
  public static final BDynamicTimeRangeType make(int ordinal)
  {
    // Any instance's range would give the same lookup; timeRange is simply the first one. For
    // example, make(3) returns the entry whose ordinal is YESTERDAY.
    return (BDynamicTimeRangeType)timeRange.getRange().get(ordinal, false);
  }

  /**
   * Factory method with string key.
   */
  public static final BDynamicTimeRangeType make(String key)
  {
    // The key is the enum tag as registered in the range, not the Java constant name.
    return (BDynamicTimeRangeType)timeRange.getRange().get(key);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public final Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDynamicTimeRangeType.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  private BDynamicTimeRangeType(int ordinal) {
    super(ordinal);
  }

  /**
   * Java runs static initializers in text order, so today is already built when DEFAULT is
   * assigned here.
   */
  public static final BDynamicTimeRangeType DEFAULT = today;

}
