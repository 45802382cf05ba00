package com.tridium.bql;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BTime;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BAbsTimeRange;

/**
 * Holds the time functions a query can call; each one takes the query's reference time as its
 * single argument and casts it to BAbsTime, so any other argument type fails with a
 * ClassCastException.
 */
public class BBqlTime extends BObject {

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBqlTime.class);
  
////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

    // Standard SQL special time functions
  
  /**
   * @return the current time.
   */
  public static BTime current_time(BObject referenceTime) 
  {
    return currenttime(referenceTime);
  }
  
  /**
   * @return the current time.
   */
  public static BTime currenttime(BObject referenceTime)
  {
    // Only the time-of-day part of the reference time is kept, so current_time and currenttime
    // drop the date.
    return BTime.make((BAbsTime)referenceTime);
  }

  /**
   * @return the current absolute time.
   */
  public static BAbsTime now(BObject referenceTime)
  {
    return (BAbsTime) referenceTime;
  }

  /**
   * @return the current date.
   */
  public static BAbsTime current_date(BObject referenceTime)
  {
    return currentdate(referenceTime);
  }

  /**
   * @return the current date.
   */
  public static BAbsTime currentdate(BObject referenceTime)
  {
    BAbsTime now = (BAbsTime) referenceTime;   
    return BAbsTime.make(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0, 0, now.getTimeZone());
  }

  /**
   * @return the current date and time.
   */
  public static BAbsTime currenttimestamp(BObject referenceTime)
  {
    return now(referenceTime);
  }

  /**
   * @return the current date and time.
   */
  public static BAbsTime current_timestamp(BObject referenceTime)
  {
    return currenttimestamp(referenceTime);
  }

    // Not standard SQL special time functions

  /**
   * @return the start of day.
   */
  public static BAbsTime startofday(BObject referenceTime)
  {
    BAbsTime t = (BAbsTime)referenceTime;
    return BAbsTime.make(t.getYear(), t.getMonth(), t.getDay(), 0,  0, 0, 0, t.getTimeZone());
  }
  
  /**
   * @return the end of day
   */
  public static BAbsTime endofday(BObject referenceTime)
  {
    BAbsTime t = (BAbsTime)referenceTime;
    // The end of a day is the last millisecond, 23:59:59.999, so ranges built from it include
    // every instant of that day.
    return BAbsTime.make(t.getYear(), t.getMonth(), t.getDay(), 23,  59, 59, 999, t.getTimeZone());
  }
  
  /**
   * @return the start of the current week (Sunday).
   */
  public static BAbsTime startofweek(BObject referenceTime)
  {
    BAbsTime today = (BAbsTime)referenceTime;
    while (today.getWeekday() != BWeekday.sunday) today = today.prevDay();
    // The loop walks back at most six days, so on a Sunday the week starts on that same day.
    return BAbsTime.make(today.getYear(), today.getMonth(), today.getDay(), 0, 0, 0, 0, today.getTimeZone());
  }
  
  /**
   * @return the end of the current week (Saturday).
   */
  public static BAbsTime endofweek(BObject referenceTime)
  {
    BAbsTime today = (BAbsTime)referenceTime;
    while (today.getWeekday() != BWeekday.saturday)  today = today.nextDay();
    // The loop walks forward at most six days, so on a Saturday the week ends on that same day.
    return BAbsTime.make(today.getYear(), today.getMonth(), today.getDay(), 23,  59, 59, 999, today.getTimeZone());
  } 
  
  /**
   * @return the start of the current month.
   */
  public static BAbsTime startofmonth(BObject referenceTime)
  {
    BAbsTime today = (BAbsTime)referenceTime;
    return BAbsTime.make(today.getYear(), today.getMonth(), 1, 0, 0, 0, 0, today.getTimeZone());
  }
  
  /**
   * @return the end of the current month.
   */
  public static BAbsTime endofmonth(BObject referenceTime)
  {
    BAbsTime today = (BAbsTime)referenceTime;
    int year = today.getYear();
    BMonth month = today.getMonth();
    // The day count depends on the year, so February gives 28 or 29.
    int dayn = BAbsTime.getDaysInMonth(year, month);
    return BAbsTime.make(year, month, dayn, 23,  59, 59, 999, today.getTimeZone());
  }
  
  /**
   * @return the start of the current year.
   */
  public static BAbsTime startofyear(BObject referenceTime)
  {
    BAbsTime today = (BAbsTime)referenceTime;
    return BAbsTime.make(today.getYear(), BMonth.january, 1, 0, 0, 0, 0, today.getTimeZone());
  }
  
  /**
   * @return the end of the current year.
   */
  public static BAbsTime endofyear(BObject referenceTime)
  {
    BAbsTime today = (BAbsTime)referenceTime;
    // December always has 31 days, so a fixed day number is enough here.
    return BAbsTime.make(today.getYear(), BMonth.december, 31, 23,  59, 59, 999, today.getTimeZone());
  } 


  /**
   * @return the weekday of the current time.
   */
  public static BWeekday weekday(BObject referenceTime)
  {
    BAbsTime today = (BAbsTime)referenceTime;
    return today.getWeekday();
  } 
 
  /**
   * @return the month of the current time.
   */
  public static BMonth month(BObject referenceTime)
  {
    BAbsTime today = (BAbsTime)referenceTime;
    return today.getMonth();
  }
    

  /**
   * @return today's time range.
   */
  public static BAbsTimeRange today(BObject referenceTime)
  {    
    BAbsTime today = (BAbsTime)referenceTime;
    BAbsTime start = BAbsTime.make(today.getYear(), today.getMonth(), today.getDay(), 0, 0, 0, 0, today.getTimeZone());
    BAbsTime end = BAbsTime.make(today.getYear(), today.getMonth(), today.getDay(), 23, 59, 59, 999, today.getTimeZone());

    return new BAbsTimeRange(start, end);
  }

  /**
   * @return time range of the last 24 hours (rolling).
   */
  public static BAbsTimeRange last24hours(BObject referenceTime)
  {    
    BAbsTime today = (BAbsTime)referenceTime;
    // This is a rolling window ending at the reference time, for example 10:30 yesterday to 10:30
    // today, and not a calendar day.
    BAbsTime start = today.subtract(BRelTime.DAY);

    return new BAbsTimeRange(start, today);
  }

  /**
   * @return yesterday's time range.
   */
  public static BAbsTimeRange yesterday(BObject referenceTime)
  {    
    BAbsTime today = (BAbsTime)referenceTime;
    BAbsTime yesterday = today.prevDay();
    BAbsTime start = BAbsTime.make(yesterday.getYear(), yesterday.getMonth(), yesterday.getDay(), 0, 0, 0, 0, yesterday.getTimeZone());
    BAbsTime end = BAbsTime.make(yesterday.getYear(), yesterday.getMonth(), yesterday.getDay(), 23, 59, 59, 999, yesterday.getTimeZone());

    return new BAbsTimeRange(start, end);
  }    
 
  /**
   * @return time range of the week to date.
   */
  public static BAbsTimeRange weektodate(BObject referenceTime)
  {
    BAbsTime today = (BAbsTime)referenceTime;
    
      // get last sunday
    BAbsTime sunday = today;
    while (sunday.getWeekday() != BWeekday.sunday) sunday = sunday.prevDay();
    
    // The start is midnight of the most recent Sunday, which is today when the reference time
    // falls on a Sunday.
    BAbsTime start = BAbsTime.make(sunday, BTime.MIDNIGHT);
    return new BAbsTimeRange(start, today);
  }
  

  /**
   * @return last Sunday->Saturday time period.
   */
  public static BAbsTimeRange lastweek(BObject referenceTime)
  {   
    BAbsTime today = (BAbsTime)referenceTime;
    
      // get last sunday
    BAbsTime sunday = today;
    while (sunday.getWeekday() != BWeekday.sunday) sunday = sunday.prevDay();
    
      // get previous saturday
    BAbsTime saturday = sunday.prevDay();
    // The day before the most recent Sunday is always a Saturday, so this ends the previous full
    // week even when today is a Sunday.
    BAbsTime end = BAbsTime.make(saturday.getYear(), saturday.getMonth(), saturday.getDay(), 23, 59, 59, 999, saturday.getTimeZone());

      // get previous sunday
    sunday = saturday;
    while (sunday.getWeekday() != BWeekday.sunday) sunday = sunday.prevDay();    
    // Walking back from that Saturday always gives the Sunday six days earlier.
    BAbsTime start = BAbsTime.make(sunday.getYear(), sunday.getMonth(), sunday.getDay(), 0, 0, 0, 0, sunday.getTimeZone());
    
    return new BAbsTimeRange(start, end);
  }
  

  /**
   * @return last 7 days.
   */
  public static BAbsTimeRange last7days(BObject referenceTime)
  {
    BAbsTime today = (BAbsTime)referenceTime;
    
      // get yesterday
    BAbsTime yesterday = today.prevDay();
    // Today is excluded; the range covers the seven full days before it.
    BAbsTime end = BAbsTime.make(yesterday.getYear(), yesterday.getMonth(), yesterday.getDay(), 23, 59, 59, 999, yesterday.getTimeZone());

      // get day 7
    for (int i = 0; i < 6; ++i) yesterday = yesterday.prevDay();
    
    // The end day plus six earlier days makes seven days in all, for example the 3rd to the 9th
    // when today is the 10th.
    BAbsTime start = BAbsTime.make(yesterday.getYear(), yesterday.getMonth(), yesterday.getDay(), 0, 0, 0, 0, yesterday.getTimeZone());
    return new BAbsTimeRange(start, end);
  }
  
 
  /**
   * @return start and end of last month time range
   */
  public static BAbsTimeRange lastmonth(BObject referenceTime)
  {     
    BAbsTime today = (BAbsTime)referenceTime;
    
      // get last month
    int year = today.getYear();    
    BMonth month = today.getMonth();
    if (month != BMonth.january)
    {
      month = month.previous();
    }  
    else 
    {
      // January rolls back to December of the previous year.
      month = BMonth.december;
      --year;
    }
    
      // get last day of last month
    int dayn = BAbsTime.getDaysInMonth(year, month);
    
    BAbsTime start = BAbsTime.make(year, month, 1, 0, 0, 0, 0, today.getTimeZone());
    BAbsTime end = BAbsTime.make(year, month, dayn, 23,  59, 59, 999, today.getTimeZone());    
    return new BAbsTimeRange(start, end);
  }

 
  /**
   * @return last year time range.
   */
  public static BAbsTimeRange lastyear(BObject referenceTime)
  {      
    BAbsTime today = (BAbsTime)referenceTime;
    
    int year = today.getYear() - 1;
    
    BAbsTime start = BAbsTime.make(year, BMonth.january, 1, 0, 0, 0, 0, today.getTimeZone());  
    BAbsTime end = BAbsTime.make(year, BMonth.december, 31, 23,  59, 59, 999, today.getTimeZone());
    
    return new BAbsTimeRange(start, end);
  }
  

  /**
   * @return month to date range.
   */
  public static BAbsTimeRange monthtodate(final BObject referenceTime)
  {
    BAbsTime today = (BAbsTime)referenceTime;
    BAbsTime start = BAbsTime.make(today.getYear(), today.getMonth(), 1, 0, 0, 0, 0, today.getTimeZone());
    // The range ends at the reference instant itself, not at the end of the day.
    return new BAbsTimeRange(start, today);
  }

 
  /**
   * @return year to date range.
   */
  public static BAbsTimeRange yeartodate(BObject referenceTime)
  {    
    BAbsTime today = (BAbsTime)referenceTime;
    BAbsTime start = BAbsTime.make(today.getYear(), BMonth.january, 1, 0, 0, 0, 0, today.getTimeZone());
    return new BAbsTimeRange(start, today);
  }
  
}
