/*
 * Checks that BBqlInterval.make parses interval text and that addTo and subtractFrom move UTC
 * times. Months and years are applied on the calendar, carrying into and out of the year. Days,
 * weeks, hours and milliseconds cross month, year and leap-day ends.
 */
package com.tridium.bql;

import static javax.baja.sys.BMonth.*;
import static org.junit.Assert.*;

import java.util.TimeZone;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import org.junit.Test;

public class BBqlIntervalTest
{
  private static BAbsTime t(int y, BMonth m, int d, int h)
  {
    // Building every time in UTC keeps the hours free of daylight-saving shifts, so each expected
    // value can be written directly.
    return BAbsTime.make(y, m, d, h, 0, 0, 0, TimeZone.getTimeZone("UTC"));
  }

  private static BAbsTime add(String interval, BAbsTime a) { return BBqlInterval.make(interval).addTo(a); }
  private static BAbsTime sub(String interval, BAbsTime a) { return BBqlInterval.make(interval).subtractFrom(a); }

  @Test public void monthsCarryIntoTheYear()
  {
    assertEquals(t(2027, january, 15, 10), add("1month", t(2026, december, 15, 10)));
    // November 2026 plus 14 months is January 2028: twelve months make a year and two more carry
    // past December.
    assertEquals(t(2028, january, 15, 10), add("14months", t(2026, november, 15, 10)));
    assertEquals(t(2025, december, 15, 10), sub("1month", t(2026, january, 15, 10)));
    assertEquals(t(2024, december, 15, 10), sub("14months", t(2026, february, 15, 10)));
    assertEquals(t(2025, february, 15, 10), sub("1year", t(2026, february, 15, 10)));
    // the day of month is kept; past the target month's end it rolls into the next month
    assertEquals(t(2026, march, 3, 10), add("1month", t(2026, january, 31, 10)));
  }

  @Test public void daysAndWeeksCrossMonthAndYearEnds()
  {
    assertEquals(t(2027, january, 2, 10), add("2days", t(2026, december, 31, 10)));
    assertEquals(t(2026, december, 31, 10), sub("1day", t(2027, january, 1, 10)));
    // 2024 is a leap year, so seven days from February 25 pass February 29 and land on March 3.
    assertEquals(t(2024, march, 3, 10), add("1week", t(2024, february, 25, 10)));
    assertEquals(t(2024, december, 1, 10), sub("400days", t(2026, january, 5, 10)));
    // February 27 22:00 plus one day is February 28 22:00, and three more hours pass the end of
    // the 28-day February to reach March 1 01:00.
    assertEquals(t(2026, march, 1, 1), add("1day, 3hours", t(2026, february, 27, 22)));
    assertEquals(t(2026, december, 31, 23), sub("1hour", t(2027, january, 1, 0)));
    assertEquals(500, add("500ms", t(2026, march, 1, 10)).getMillisecond());
  }
}
