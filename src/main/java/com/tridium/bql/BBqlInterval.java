/*
 * Parses a BQL interval string into per-unit counts, then adds it to or subtracts it from absolute
 * times, compares intervals and serializes them as their text. The private constructor stores the
 * format and calls parse, which reads number-unit pairs or, when the first number is followed by a
 * colon, hands off to parseAbsoluteInterval for the h:m[:s[.ms]] form. Each unit goes through a
 * setter that stores its count and sets a bit in the fields mask. addTo and subtractFrom read that
 * mask to pick millisecond or calendar arithmetic; compareTo uses a cached approximate millisecond
 * total. CharBuf is the parsing cursor.
 */
package com.tridium.bql;

import com.tridium.bql.compiler.RuntimeCompilerException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIComparable;
import javax.baja.sys.BMonth;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBqlInterval represents a relative time interval in BQL.  In BQL
 * you can express intervals as "1hour, 30min", "2days", as well
 * as absolute time ranges as "2:20" which represents the relative
 * interval between midnight and 2:20am.
 *
 * Examples of valid BQL interval formats:
 *   1year, 0month, 3week, 4days, 6hours, 2min, 2s, 7ms, 5:15, 2:20
 */
public final class BBqlInterval
  extends BSimple
  implements BIComparable
{

////////////////////////////////////////////////////////////////
// Construct
////////////////////////////////////////////////////////////////

/**
 * Construct BQl interval by format.
 *
 * @throws RuntimeCompilerException if format is invalid
 */
public static final BBqlInterval make(String format)
{
  // Parsing happens in the constructor, so a bad format fails here rather than at first use;
  // decodeFromString turns that failure into an IOException.
  return new BBqlInterval(format);
}

////////////////////////////////////////////////////////////////
// Operations
////////////////////////////////////////////////////////////////

/**
 * Add a interval to an absolute time.
 */
public final BAbsTime addTo(BAbsTime a)
{
  // only sub-day fields: plain millisecond math
  if (useMilliMath())
    return a.add(getRelTime());

  // calendar fields require date math
  int year  = a.getYear();
  // Calendar path: years and months are applied to the year and month numbers, then the date is
  // rebuilt with the original day and time of day, before weeks, days and sub-day units are added
  // in that order.
  BMonth month = a.getMonth();
  int day   = a.getDay();

  if ((fields & YEARS) != 0)
    year += years;

  // month.next() wraps December to January, carrying into the next year.
  if ((fields & MONTHS) != 0)
    for(int i=0; i<months; ++i)
    {
      // The year is bumped before stepping off December, so starting in November with months=2
      // goes to December, then bumps the year and lands on January.
      if (month == BMonth.december) ++year;
      month = month.next();
    }

  // Rebuild only when a year or month count was declared; otherwise the original instant goes on
  // unchanged to the day and time steps.
  if ((fields & (YEARS|MONTHS)) != 0)
    a = BAbsTime.make(year, month, day, a.getHour(), a.getMinute(), a.getSecond(), a.getMillisecond(), a.getTimeZone());

  // Weeks become days (3 weeks = 21 days) so both go through the day-of-year arithmetic in
  // addDays.
  if ((fields & WEEKS) != 0)
    a = addDays(a, weeks*7);

  if ((fields & DAYS) != 0)
    a = addDays(a, days);

  // Hours, minutes, seconds and milliseconds come last as an exact millisecond add via getRelTime.
  if ((fields & (MILLIS|SECONDS|MINUTES|HOURS)) != 0)
    a = a.add(getRelTime());

  return a;
}

/**
 * Adds whole days by moving the day-of-year forward and rolling into following years, checking
 * each year's own length so leap years count; day 360 of a 365-day year plus 10 gives 370, which
 * becomes day 5 of the next year. Time of day and time zone are carried over.
 */
public static final BAbsTime addDays(BAbsTime a, int days)
{
  int year = a.getYear();
  int day  = a.getDayOfYear();
  int daysInYear = BAbsTime.getDaysInYear(year);

  day += days;
  while(day > daysInYear)
  {
    day -= daysInYear;
    ++year;
    daysInYear = BAbsTime.getDaysInYear(year);
  }
  return BAbsTime.makeDayOfYear(year, day,
    a.getHour(), a.getMinute(), a.getSecond(), a.getMillisecond(),
    a.getTimeZone());
}

/**
 * Subtract a interval from an absolute time.
 */
public final BAbsTime subtractFrom(BAbsTime a)
{
  // only sub-day fields: plain millisecond math
  if (useMilliMath())
    return a.subtract(getRelTime());

  // calendar fields require date math
  int year  = a.getYear();
  // Same order as addTo with each step reversed: years, months, rebuild, weeks, days, then the
  // sub-day millisecond subtract.
  BMonth month = a.getMonth();
  int day   = a.getDay();

  // Mirrors addTo; month.previous() wraps January to December, carrying into the previous year.
  if ((fields & YEARS) != 0)
    year -= years;

  if ((fields & MONTHS) != 0)
    for(int i=0; i<months; ++i)
    {
      // The year is decremented before stepping off January, so starting in February with months=2
      // goes to January, then drops the year and lands on December.
      if (month == BMonth.january) --year;
      month = month.previous();
    }

  if ((fields & (YEARS|MONTHS)) != 0)
    a = BAbsTime.make(year, month, day, a.getHour(), a.getMinute(), a.getSecond(), a.getMillisecond(), a.getTimeZone());

  if ((fields & WEEKS) != 0)
    a = subtractDays(a, weeks*7);

  if ((fields & DAYS) != 0)
    a = subtractDays(a, days);

  if ((fields & (MILLIS|SECONDS|MINUTES|HOURS)) != 0)
    a = a.subtract(getRelTime());

  return a;
}

/**
 * Moves the day-of-year back and borrows whole years while it falls below 1, using the previous
 * year's length; day 3 minus 10 gives -7, and in a 365-day previous year that becomes day 358.
 */
public static final BAbsTime subtractDays(BAbsTime a, int days)
{
  int year = a.getYear();
  int day  = a.getDayOfYear();
  int daysInYear = BAbsTime.getDaysInYear(year);

  day -= days;
  while(day < 1)
  {
    --year;
    daysInYear = BAbsTime.getDaysInYear(year);
    day += daysInYear;
  }
  return BAbsTime.makeDayOfYear(year, day,
    a.getHour(), a.getMinute(), a.getSecond(), a.getMillisecond(),
    a.getTimeZone());
}

/**
 * If we only have sub-day fields we can do
 * straight BAbsTime math.
 */
private final boolean useMilliMath()
{
  // True when no day, week, month or year count was declared; those units need calendar stepping,
  // while the rest are fixed millisecond lengths.
  return (fields & (DAYS|WEEKS|MONTHS|YEARS)) == 0;
}

/**
 * Sums only the sub-day units into a BRelTime, e.g. "1hour, 30min" gives 3600000 + 1800000 =
 * 5400000 ms; the result is cached and the sub-day setters clear the cache.
 */
private final BRelTime getRelTime()
{
  if (milliCache != null) return milliCache;
  long millis = 0;
  if ((fields & MILLIS)   != 0) millis  = ms;
  if ((fields & SECONDS)  != 0) millis += seconds*1000L;
  if ((fields & MINUTES)  != 0) millis += minutes*60000L;
  if ((fields & HOURS)    != 0) millis += hours*3600000L;
  return milliCache = BRelTime.make(millis);
}

/**
 * Approximate total used for ordering: a week is 7 days, a month is taken as 30 days (2592000000
 * ms) and a year as 365 days (31536000000 ms). The value -1 set by initFields marks it as not yet
 * computed.
 */
private final long getAllMillis()
{
  if (allMilliCache == -1)
  {
    allMilliCache = 0;
    if ((fields & MILLIS)   != 0) allMilliCache  = ms;
    if ((fields & SECONDS)  != 0) allMilliCache += seconds*1000L;
    if ((fields & MINUTES)  != 0) allMilliCache += minutes*60000L;
    if ((fields & HOURS)    != 0) allMilliCache += hours*3600000L;
    if ((fields & DAYS)     != 0) allMilliCache += days*86400000L;
    if ((fields & WEEKS)    != 0) allMilliCache += weeks*604800000L;
    if ((fields & MONTHS)   != 0) allMilliCache += months*2592000000L;
    if ((fields & YEARS)    != 0) allMilliCache += years*31536000000L;
  }
  return allMilliCache;
}

////////////////////////////////////////////////////////////////
// Comparable
////////////////////////////////////////////////////////////////

public final int compareTo(Object obj)
{
  // Ordering follows the approximate totals, so "1month" (30 days) sorts below "31days", and
  // "1hour" compares equal to "60min" even though equals treats them as different because their
  // field masks differ.
  BBqlInterval x = (BBqlInterval)obj;
  long a = getAllMillis();
  long b = x.getAllMillis();
  if (a < b) return -1;
  if (a == b) return 0;
  return +1;
}

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

/**
 * Decode the format from binary.
 */
public final BObject decode(DataInput in)
  throws IOException
{
  // Binary and string forms both carry just the format text; reading it back reparses it.
  return decodeFromString(in.readUTF());
}

/**
 * Encode the format to binary.
 */
public final void encode(DataOutput out)
  throws IOException
{
  out.writeUTF(format);
}

/**
 * Encode as the format.
 */
public final String encodeToString()
  throws IOException
{
  return format;
}

/**
 * Decode from string.
 */
public final BObject decodeFromString(String str)
  throws IOException
{
  try
  {
    return make(str);
  }
  catch(Exception e)
  {
    // Any parse failure, whether RuntimeCompilerException or NumberFormatException, is reported as
    // an IOException naming the text.
    throw new IOException("Invalid BqlInterval: " + str);
  }
}

/**
 * Hash standard on BObject.
 */
public final int hashCode()
{
  final int prime = 31;
  int result = super.hashCode();
  result = prime * result + days;
  result = prime * result + fields;
  result = prime * result + hours;
  result = prime * result + minutes;
  result = prime * result + months;
  result = prime * result + (int) (ms ^ (ms >>> 32));
  result = prime * result + seconds;
  result = prime * result + weeks;
  result = prime * result + years;
  return result;
}

/**
 * Equality is by type and values.
 */
public final boolean equals(Object obj)
{
  // Equality compares the parsed counts and the fields mask but not the format text, so "2days"
  // and "2day" are equal while "1hour" and "60min" are not.
  if (this == obj)
    return true;

  if (obj == null)
    return false;

  if (getClass() != obj.getClass())
    return false;

  final BBqlInterval other = (BBqlInterval) obj;

  if (days != other.days)
    return false;

  if (fields != other.fields)
    return false;

  if (hours != other.hours)
    return false;

  if (minutes != other.minutes)
    return false;

  if (months != other.months)
    return false;

  if (ms != other.ms)
    return false;

  if (seconds != other.seconds)
    return false;

  if (weeks != other.weeks)
    return false;

  if (years != other.years)
    return false;

  return true;
}

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

public final BBqlInterval setMillis(long ms)       { this.ms = ms; milliCache = null; fields |= MILLIS; return this; }
/**
 * Sub-day setters also clear milliCache so getRelTime recomputes; each setter ORs its bit into
 * fields and returns this, and a repeated unit such as "1hour 2hour" overwrites the earlier count.
 */
public final BBqlInterval setSeconds(int seconds)  { this.seconds = seconds; milliCache = null; fields |= SECONDS; return this; }
public final BBqlInterval setMinutes(int minutes)  { this.minutes = minutes; milliCache = null; fields |= MINUTES; return this; }
public final BBqlInterval setHours(int hours)      { this.hours = hours; milliCache = null; fields |= HOURS; return this; }
/**
 * Calendar-unit setters leave milliCache alone since getRelTime ignores these units.
 */
public final BBqlInterval setDays(int days)        { this.days = days; fields |= DAYS; return this; }
public final BBqlInterval setWeeks(int weeks)      { this.weeks = weeks; fields |= WEEKS; return this; }
public final BBqlInterval setMonths(int months)    { this.months = months; fields |= MONTHS; return this; }
public final BBqlInterval setYears(int years)      { this.years = years; fields |= YEARS; return this; }

/**
 * Parse the string format normalizing it into the
 * component fields.
 *
 * @throws RuntimeCompilerException if format is invalid
 */
private final void parse()
{
  // Unit words end at a comma or a space.
  final char[] AnyDelim = { ',', ' ' };

  CharBuf buf = new CharBuf(format.toCharArray(), 0, format.length());
  // An empty format fails here with invalid.format.interval.
  buf.checkNotDone("invalid.format.interval");

  // pass counts the pairs read; only the first number may start the colon form, so "2:20" is
  // absolute but "1hour 2:20" is not.
  int pass = 0;
  while(!buf.done())
  {
    // read interval number
    int n = buf.readNumber();

    // check for absolute delimiter
    if (pass == 0)
    {
      // A number at the very end with no unit, e.g. "5", fails here.
      buf.checkNotDone("invalid.format.interval");

      // check for absolute interval
      if (buf.buf[buf.index] == ':')
      {
        // "2:20" reads 2, sees the colon, skips it and continues as hours 2, minutes 20; parse
        // returns without running the unit loop.
        buf.advance();
        parseAbsoluteInterval(n, buf);
        return;
      }
    }

    // skip any whitespaces
    buf.skip(' ');
    // After skipping spaces a unit must follow, so "5 " fails.
    buf.checkNotDone("invalid.format.interval");

    // read the unit
    String unit = buf.readString(AnyDelim);

    // fill in interval field
    switch(unit.charAt(0))
    {
      // Order matters: "m" alone and anything starting with "min" mean minutes, so a single "m" is
      // never months or milliseconds; "month" must match exactly after readString drops a plural
      // s, and "ms" or "milli..." mean milliseconds.
      case 'm':
        if (unit.startsWith("min") ||  unit.length() == 1) { setMinutes(n); break; }
        if (unit.equals("month")) { setMonths(n); break; }
        if (unit.equals("ms") || unit.startsWith("milli")) { setMillis(n); break; }
        throw new RuntimeCompilerException(0, "invalid.unit", unit);

      // For the other units the single letter or the singular word is accepted, e.g. "6hours"
      // reads as "hour" and "2s" stays "s"; "secs" and "seconds" match by the "sec" prefix.
      case 's':
        if (unit.startsWith("sec") || unit.length() == 1) { setSeconds(n); break; }
        throw new RuntimeCompilerException(0, "invalid.unit", unit);

      case 'h':
        if (unit.equals("hour") || unit.length() == 1) { setHours(n); break; }
        throw new RuntimeCompilerException(0, "invalid.unit", unit);

      case 'd':
        if (unit.equals("day") || unit.length() == 1) { setDays(n); break; }
        throw new RuntimeCompilerException(0, "invalid.unit", unit);

      case 'w':
        if (unit.equals("week") || unit.length() == 1) { setWeeks(n); break; }
        throw new RuntimeCompilerException(0, "invalid.unit", unit);

      case 'y':
        if (unit.equals("year") || unit.length() == 1) { setYears(n); break; }
        throw new RuntimeCompilerException(0, "invalid.unit", unit);

      default:
        throw new RuntimeCompilerException(0, "invalid.unit", unit);
    }

    // Skips any run of commas and spaces, so "1hour, 30min" and "1hour 30min" parse the same.
    buf.skip(AnyDelim);
    ++pass;
  }
}

/**
 * Reads h:m with optional :s and optional .ms; "1:02:03.4" gives hours 1, minutes 2, seconds 3 and
 * 4 milliseconds, since the digits after the dot are read as a whole number, not a fraction. Any
 * text left after the last part is rejected.
 */
private final void parseAbsoluteInterval(int hours, CharBuf buf)
{
  setHours(hours);

  int minutes = buf.readNumber();
  setMinutes(minutes);
  // A format that stops after minutes, such as "5:15", is complete.
  if (buf.done()) return;

  buf.checkCurrent(':', "invalid.format.interval");
  buf.advance();

  int seconds = buf.readNumber();
  setSeconds(seconds);
  if (buf.done()) return;

  buf.checkCurrent('.', "invalid.format.interval");
  buf.advance();

  int millis = buf.readNumber();
  setMillis(millis);
  if (buf.done()) return;

  throw new RuntimeCompilerException(0, "invalid.format.interval", buf.toString());
}

////////////////////////////////////////////////////////////////
// CharBuf
////////////////////////////////////////////////////////////////

private static class CharBuf
{
  /**
   * Cursor over the char range from offset to end with index as the current position; the check
   * methods throw RuntimeCompilerException carrying the reason key and the whole text.
   */
  public CharBuf(char[] b, int off, int len)  { buf = b; offset = off; this.len = len; end = off + len; index = off; }
  public final boolean done()                 { return index == end; }
  public final void advance()                 { if (index != end) ++index; }
  public final void skip(char a)              { while(index != end && buf[index] == a) ++index; }
  public final void skip(char[] v)            { while(index != end && in(buf[index], v)) ++index; }
  public final void checkDone(String r)       { if (index != end) throw new RuntimeCompilerException(0, r, toString()); }
  public final void checkNotDone(String r)    { if (index == end) throw new RuntimeCompilerException(0, r, toString()); }
  public final void checkCurrent(char c, String r) { if (index == end || buf[index] != c) throw new RuntimeCompilerException(0, r, toString()); }
  /**
   * Requires a digit at the current position; the end gives the format error too. Digits are read
   * greedily into an int with no overflow check.
   */
  public final int readNumber()               { checkNotDone("invalid.format.interval"); int s=index; if (!Character.isDigit(buf[index])) { System.out.println("not digit: '" + buf[index] + "'"); throw new RuntimeCompilerException(0, "invalid.format.interval", new String(buf, offset, len));} while ((index < end) && Character.isDigit(buf[index])) ++index; return stringToInt(buf, s, index - s); }

  /**
   * Reads up to the next delimiter and drops one trailing 's' to fold plurals: "days" becomes
   * "day", but a lone "s" and "ms" are kept so they still mean seconds and milliseconds.
   */
  public final String readString(char[] vs)
  {
    int s = index;
    while(index < end && !in(buf[index], vs))
      ++index;
    int e = index;

    // drop a trailing plural 's', but keep a lone "s" unit and "ms"
    if (buf[e-1] == 's' && e-1 != s && !(e-2 == s && buf[s] == 'm')) --e;
    return new String(buf, s, e-s);
  }

  public final String toString()
  {
    return new String(buf, offset, len);
  }

  private final boolean in(char c, char[] rs)
  {
    for(int i=0; i<rs.length; ++i)
      if (rs[i] == c) return true;
    return false;
  }

  /**
   * Builds the value from the last digit backwards with a growing multiplier, so "305" is 5 + 0*10
   * + 3*100; an empty range or a non-digit throws NumberFormatException.
   */
  private final int stringToInt(char[] chars, int start, int len)
  {
    int n = 0;
    int mult = 1;
    if (len == 0) throw new NumberFormatException(new String(chars, start, len));
    for(int i=start+len-1; i>=start; --i)
    {
      if (chars[i] < '0' || chars[i] > '9') throw new NumberFormatException(new String(chars, start, len));
      n += (chars[i] - '0') * mult;
      mult *= 10;
    }
    return n;
  }

  public char[] buf;
  public int offset;
  public int len;
  public int end;
  public int index;
}

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

public final Type getType() { return TYPE; }

/**
 * Zero milliseconds with only the MILLIS bit set, so it takes the millisecond path and leaves any
 * time it is applied to unchanged.
 */
public static final BBqlInterval DEFAULT = make("0ms");

public static final Type TYPE = Sys.loadType(BBqlInterval.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
 
  private static final int MILLIS   = 0x01;
  /**
   * One bit per unit; fields records which units the format named, so a unit given as zero, e.g.
   * "0month", still selects calendar arithmetic.
   */
  private static final int SECONDS  = 0x02;
  private static final int MINUTES  = 0x04;
  private static final int HOURS    = 0x08;
  private static final int DAYS     = 0x10;
  private static final int WEEKS    = 0x20;
  private static final int MONTHS   = 0x40;
  private static final int YEARS    = 0x80;
  private String  format;
  private int     fields;     // bit mask of interval fields declared
  private long    ms;         // milliseconds
  private int     seconds;    // seconds
  private int     minutes;    // minutes
  private int     hours;      // hours
  private int     days;       // days
  private int     weeks;      // weeks
  private int     months;     // months
  private int     years;      // years
  /**
   * allMilliCache holds the getAllMillis total, -1 until first computed; milliCache holds the
   * getRelTime result, null until computed.
   */
  private long    allMilliCache;
  private BRelTime milliCache;

  private final void initFields() { fields = 0; allMilliCache = -1; }

  /**
   * initFields runs before parse so the setters OR into a clear mask and the total cache starts
   * unset.
   */
  private BBqlInterval(String format)
  {
    initFields();
    this.format = format;
    parse();
  }
}
