// Stand-in for the host framework's javax.baja.sys.BAbsTime: an instant with its time zone, read through calendar
// fields; encoded as ISO 8601 with the zone's offset (yyyy-MM-ddTHH:mm:ss.SSS+hh:mm).
package javax.baja.sys;

import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

public final class BAbsTime extends BSimple implements BIComparable
{
  public static BAbsTime now() { return make(Clock.millis()); }
  public static BAbsTime make() { return now(); }
  public static BAbsTime make(String s) throws java.io.IOException { return (BAbsTime)DEFAULT.decodeFromString(s); }
  public static BAbsTime make(long millis) { return make(millis, TimeZone.getDefault()); }
  public static BAbsTime make(long millis, TimeZone zone) { return new BAbsTime(millis, zone); }

  public static BAbsTime make(int year, BMonth month, int day) { return make(year, month, day, 0, 0, 0, 0); }

  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int ms)
  {
    return make(year, month, day, hour, min, sec, ms, TimeZone.getDefault());
  }

  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int ms, TimeZone zone)
  {
    // A day past the month's end rolls into the next month.
    LocalDate d = LocalDate.of(year, month.getOrdinal() + 1, 1).plusDays(day - 1);
    ZonedDateTime z = ZonedDateTime.of(d, java.time.LocalTime.of(hour, min, sec, ms * 1000000), zone.toZoneId());
    return new BAbsTime(z.toInstant().toEpochMilli(), zone);
  }

  /** The date of d at the time of day t, in d's zone. */
  public static BAbsTime make(BAbsTime d, BTime t)
  {
    return make(d.getYear(), d.getMonth(), d.getDay(), t.getHour(), t.getMinute(), t.getSecond(), t.getMillisecond(), d.zone);
  }

  /** dayOfYear counts from 1. */
  public static BAbsTime makeDayOfYear(int year, int dayOfYear, int hour, int min, int sec, int ms, TimeZone zone)
  {
    LocalDate d = LocalDate.ofYearDay(year, dayOfYear);
    return make(year, BMonth.make(d.getMonthValue() - 1), d.getDayOfMonth(), hour, min, sec, ms, zone);
  }

  public static int getDaysInMonth(int year, BMonth month) { return LocalDate.of(year, month.getOrdinal() + 1, 1).lengthOfMonth(); }
  public static int getDaysInYear(int year) { return LocalDate.of(year, 1, 1).lengthOfYear(); }

  private BAbsTime(long millis, TimeZone zone)
  {
    this.millis = millis;
    this.zone = zone;
  }

  private ZonedDateTime z() { return Instant.ofEpochMilli(millis).atZone(zone.toZoneId()); }

  public long getMillis() { return millis; }
  public TimeZone getTimeZone() { return zone; }
  public int getYear() { return z().getYear(); }
  public BMonth getMonth() { return BMonth.make(z().getMonthValue() - 1); }
  public int getDay() { return z().getDayOfMonth(); }
  public int getHour() { return z().getHour(); }
  public int getMinute() { return z().getMinute(); }
  public int getSecond() { return z().getSecond(); }
  public int getMillisecond() { return (int)Math.floorMod(millis, 1000L); }
  public BWeekday getWeekday() { return BWeekday.make(z().getDayOfWeek().getValue() % 7); }
  /** Counts from 1. */
  public int getDayOfYear() { return z().getDayOfYear(); }
  public boolean isNull() { return this == NULL; }

  public BAbsTime add(BRelTime r) { return make(millis + r.getMillis(), zone); }
  public BAbsTime subtract(BRelTime r) { return make(millis - r.getMillis(), zone); }
  public BAbsTime nextDay() { return shiftDays(1); }
  public BAbsTime prevDay() { return shiftDays(-1); }
  public BAbsTime prevMonth() { return new BAbsTime(z().minusMonths(1).toInstant().toEpochMilli(), zone); }

  private BAbsTime shiftDays(int n) { return new BAbsTime(z().plusDays(n).toInstant().toEpochMilli(), zone); }

  public boolean isBefore(BAbsTime t) { return millis < t.millis; }
  public boolean isAfter(BAbsTime t) { return millis > t.millis; }
  public int compareTo(Object o) { return Long.compare(millis, ((BAbsTime)o).millis); }
  public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime)o).millis == millis && (o == NULL) == (this == NULL); }
  public int hashCode() { return Long.hashCode(millis); }

  public String encodeToString()
  {
    if (this == NULL) return "null";
    return z().toOffsetDateTime().format(FORMAT);
  }

  public BObject decodeFromString(String s) throws java.io.IOException
  {
    s = s.trim();
    if (s.equals("null")) return NULL;
    try
    {
      OffsetDateTime o = OffsetDateTime.parse(s);
      return make(o.toInstant().toEpochMilli(), TimeZone.getTimeZone(o.getOffset()));
    }
    catch (java.time.format.DateTimeParseException e)
    {
      throw new java.io.IOException("invalid abstime: " + s);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsTime.class);
  public static final BAbsTime NULL = new BAbsTime(0, TimeZone.getTimeZone("UTC"));
  /** The null time: callers use it for an open end of a range. */
  public static final BAbsTime DEFAULT = NULL;

  private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
  private final long millis;
  private final TimeZone zone;
}
