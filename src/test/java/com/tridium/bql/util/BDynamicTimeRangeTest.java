/*
 * Checks BDynamicTimeRange: the start and end that each named period gives for a fixed current
 * time in UTC, and the round trip of ranges through ord parameters. Expected times are listed as
 * start and end pairs in the same order as TYPES.
 */
package com.tridium.bql.util;

import static org.junit.Assert.*;

import java.util.TimeZone;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;

import org.junit.Test;

public class BDynamicTimeRangeTest
{
  /**
   * This order must match the start/end pairs in the expected arrays.
   */
  static final String[] TYPES = { "today", "last24Hours", "yesterday", "weekToDate", "lastWeek", "last7Days",
    "monthToDate", "lastMonth", "yearToDate", "lastYear" };

  /**
   * With the current time at 10:00 on a Wednesday, the values show that weeks begin on Sunday,
   * to-date ranges and last24Hours end at now, last7Days is the seven whole days ending yesterday,
   * and closed periods end one millisecond before midnight.
   */
  @Test public void eachRangeRelativeToNow()
  {
    // Wednesday 13 March 2024
    assertRanges(at(2024, BMonth.march, 13, 10), new String[] {
      "03-13T00:00:00.000", "03-13T23:59:59.999", "03-12T10:00:00.000", "03-13T10:00:00.000",
      "03-12T00:00:00.000", "03-12T23:59:59.999", "03-10T00:00:00.000", "03-13T10:00:00.000",
      "03-03T00:00:00.000", "03-09T23:59:59.999", "03-06T00:00:00.000", "03-12T23:59:59.999",
      "03-01T00:00:00.000", "03-13T10:00:00.000", "02-01T00:00:00.000", "02-29T23:59:59.999",
      "01-01T00:00:00.000", "03-13T10:00:00.000", "2023-01-01T00:00:00.000", "2023-12-31T23:59:59.999" }, "2024-");
  }

  /**
   * When now is the first day of a year, yesterday, lastWeek, lastMonth and lastYear fall wholly
   * in the previous year, and monthToDate and yearToDate both start at midnight of today.
   */
  @Test public void rangesAcrossMonthAndYearEnd()
  {
    // Wednesday 1 January 2025
    assertRanges(at(2025, BMonth.january, 1, 8), new String[] {
      "2025-01-01T00:00:00.000", "2025-01-01T23:59:59.999", "2024-12-31T08:00:00.000", "2025-01-01T08:00:00.000",
      "2024-12-31T00:00:00.000", "2024-12-31T23:59:59.999", "2024-12-29T00:00:00.000", "2025-01-01T08:00:00.000",
      "2024-12-22T00:00:00.000", "2024-12-28T23:59:59.999", "2024-12-25T00:00:00.000", "2024-12-31T23:59:59.999",
      "2025-01-01T00:00:00.000", "2025-01-01T08:00:00.000", "2024-12-01T00:00:00.000", "2024-12-31T23:59:59.999",
      "2025-01-01T00:00:00.000", "2025-01-01T08:00:00.000", "2024-01-01T00:00:00.000", "2024-12-31T23:59:59.999" }, "");
  }

  @Test public void periodTextAndOrdParamsRoundTrip()
  {
    // Lookup ignores case and returns the shared LAST_WEEK instance.
    assertSame(BDynamicTimeRange.LAST_WEEK, BDynamicTimeRange.make("LastWeek"));
    for (int i = 0; i < TYPES.length; ++i)
    {
      BDynamicTimeRange r = BDynamicTimeRange.make(TYPES[i]);
      assertEquals("period=" + TYPES[i], r.toOrdParams());
      // Each named range parses back from its params to the same instance.
      assertSame(r, BDynamicTimeRange.fromOrdParams(r.toOrdParams()));
    }
    BAbsTime a = at(2024, BMonth.march, 13, 10), b = at(2025, BMonth.january, 1, 8);
    BDynamicTimeRange[] fixed = { BDynamicTimeRange.make(a, b), BDynamicTimeRange.make(BAbsTime.NULL, b), BDynamicTimeRange.DEFAULT };
    for (int i = 0; i < fixed.length; ++i) assertEquals(fixed[i], BDynamicTimeRange.fromOrdParams(fixed[i].toOrdParams()));
    // A NULL start is left out of the params; only the end is written.
    assertEquals("period=timeRange;end=2025-01-01T08:00:00.000Z", fixed[1].toOrdParams());
    // An unknown name, reversed bounds, and the timeRange type without times each throw
    // IllegalArgumentException.
    assertFails(() -> BDynamicTimeRange.make("fortnight"));
    assertFails(() -> BDynamicTimeRange.make(b, a));
    assertFails(() -> BDynamicTimeRange.make(BDynamicTimeRangeType.timeRange));
  }

  private static void assertRanges(BAbsTime now, String[] want, String prefix)
  {
    for (int i = 0; i < TYPES.length; ++i)
    {
      BDynamicTimeRange r = BDynamicTimeRange.make(BDynamicTimeRangeType.make(TYPES[i]));
      String s = want[2 * i], e = want[2 * i + 1];
      // Values up to 20 characters long carry no year and get the prefix; a 23-character value
      // such as "2023-01-01T00:00:00.000" already has one.
      assertEquals(TYPES[i], (s.length() > 20 ? "" : prefix) + s + "Z", r.getStartTime(now).encodeToString());
      assertEquals(TYPES[i], (e.length() > 20 ? "" : prefix) + e + "Z", r.getEndTime(now).encodeToString());
    }
  }

  /**
   * Times are built in UTC, so their encoded form ends in Z.
   */
  private static BAbsTime at(int y, BMonth m, int d, int h) { return BAbsTime.make(y, m, d, h, 0, 0, 0, TimeZone.getTimeZone("UTC")); }

  private static void assertFails(Runnable r)
  {
    // fail() throws AssertionError, not IllegalArgumentException, so a call that does not throw
    // still fails the test.
    try { r.run(); fail(); } catch (IllegalArgumentException expected) {}
  }
}
