/*
 * Parses date, time and timestamp literals into BAbsTime and BTime values. Each public parser
 * fills a DateTimeFields holder through char-array scanners, which return the index where they
 * stopped. The String entry points then require that index to be the end of the text, so any
 * trailing characters throw. Fields are split with advance() and converted by stringToInt(), which
 * throws NumberFormatException on empty or non-digit text. Format and range failures throw
 * RuntimeCompilerException with a message key and the input.
 */
package com.tridium.bql.compiler;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.BTime;

public class TimeUtil
{
  public static BAbsTime parseDate(String date)
  {
    DateTimeFields d = new DateTimeFields();
    if (parseDate(date.toCharArray(), 0, d) != date.length())
      throw new RuntimeCompilerException(0, "invalid.format.date", date);
    // Only a date is accepted, and every time field is zero.
    return BAbsTime.make(d.year, BMonth.make(d.month), d.day,
                         0, 0, 0, 0);
  }

  public static BAbsTime parseTimestamp(String time)
  {
    char[] data = time.toCharArray();
    int length = time.length();
    DateTimeFields d = new DateTimeFields();
    int offset = parseDate(data, 0, d);
    // The date must be followed by one space and then a time that runs to the end of the text.
    if (offset == length || data[offset] != ' ')
      throw new RuntimeCompilerException(0, "invalid.format.timestamp", time);
    if (parseTime(data, offset + 1, d) != time.length())
      throw new RuntimeCompilerException(0, "invalid.format.timestamp", time);
    return BAbsTime.make(d.year, BMonth.make(d.month), d.day,
                         d.hour, d.minute, d.second, d.milli);
  }

  /**
   * Reads three fields separated by any DATE_DELIM character and returns the index after the last
   * one, where the caller checks what remains.
   */
  public static int parseDate(char[] data, int offset, DateTimeFields d)
  {
    int month = 0;
    int start = offset, end = offset;
    int length = data.length;

    // YYYY/MM/DD
    end = advance(data, start, DATE_DELIM);
    int n1 = stringToInt(data, start, end - start);
    // A field that ends at the end of the text leaves no room for the next field, so the date is
    // rejected.
    if (end == length) {
      throw new RuntimeCompilerException(0, "invalid.format.date", new String(data));
    } else {
      start = ++end;
    }
    // The month may be a number starting at 1 or a three-letter name; both are stored 0-based, so
    // 3 and "mar" both give 2.
    end = advance(data, start, DATE_DELIM);

    // is month numeric or string?
    if (Character.isDigit(data[start]))
      month = stringToInt(data, start, end - start) - 1;
    else
      month = stringToMonth(data, start, end - start);
    if (end == length) {
      throw new RuntimeCompilerException(0, "invalid.format.date", new String(data));
    } else {
      start = ++end;
    }
    end = advance(data, start, DATE_DELIM);
    int n2 = stringToInt(data, start, end - start);

    // guess which is the year
    if (n1 > 1000) {
      d.year = n1;
      d.month = month;
      d.day = n2;
    } else if (n2 > 1000) {
      d.year = n2;
      d.month = month;
      d.day = n1;
    } else {
      throw new RuntimeCompilerException(0, "required.fourDigitYear", new String(data));
    }

    return end;
  }

  public static BTime parseTime(String date)
  {
    DateTimeFields d = new DateTimeFields();
    if (parseTime(date.toCharArray(), 0, d) != date.length())
      throw new RuntimeCompilerException(0, "invalid.format.time", date);
    return BTime.make(d.hour, d.minute, d.second, d.milli);
  }

  private static final int parseTime(char[] data, int offset, DateTimeFields d)
  {
    // For example, "7:05" gives hour 7 and minute 5, with seconds and milliseconds left at zero.
    int hour = 0, minute = 0, second = 0, milli = 0;
    int start = offset, end = offset;
    int length = data.length;

    // hour
    end = advance(data, start, ':');
    hour = stringToInt(data, start, end - start);
    // Without a ':' after the hour this throws the format error.
    if (end == length || data[end++] != ':') {
      throw new RuntimeCompilerException(0, "invalid.format.time", new String(data));
    }

    // minute
    start = end;
    // The minute ends at ':' or a space, so seconds are optional.
    end = advance(data, start, AFTER_MINUTE);
    minute = stringToInt(data, start, end - start);

    // second
    if (end != length && data[end] == ':')
    {
      start = ++end;
      end = advance(data, start, AFTER_SECOND);
      second = stringToInt(data, start, end - start);
      //milli
      if (end != length && data[end] == '.')
      {
        start = ++end;
        // The fraction runs to a space or the end of the text; ".1234" yields 1234, which the
        // range check below rejects.
        end = advance(data, start, ' ');
        // The fraction is scaled to three digits, so ".5" gives 500 ms.
        milli = stringToInt(data, start, end - start);
        for (int i = end - start; i < 3; i++) milli *= 10;
      }
    }
    // Fields hold only digits, so only upper bounds need checking; "24:00" is rejected.
    if (hour <= 23 && minute <= 59 && second <= 59 && milli <= 999) {
      d.hour = hour;
      d.minute = minute;
      d.second = second;
      d.milli = milli;
    } else {
      throw new RuntimeCompilerException(0, "invalid.format.time", new String(data));
    }
    // end may sit on a trailing space, which parseTime(String) and parseTimestamp() then reject.
    return end;
  }

////////////////////////////////////////////////////////////////
// Utility
////////////////////////////////////////////////////////////////

  private static final boolean in(char c, char[] set)
  {
    for (int i = 0; i < set.length; i++)
      if (set[i] == c)
        return true;
    return false;
  }

  /**
   * Returns the index of the first character from delim at or after offset, or data.length when
   * there is none.
   */
  private static final int advance(char[] data, int offset, char[] delim)
  {
    int index = offset, length = data.length;
    int dlength = delim.length;
    while(index != length)
    {
      for (int i = 0; i < dlength; i++)
        if (data[index] == delim[i])
          return index;
      index++;
    }
    return index;
  }

  /**
   * Single-delimiter form of advance(), with the same end-of-array result.
   */
  private static final int advance(char[] data, int offset, char delim)
  {
    int index = offset, length = data.length;
    while(index != length)
    {
      if (data[index] == delim)
        return index;
      index++;
    }
    return index;
  }

  /**
   * Builds the value from the last digit backwards, multiplying the place value by ten at each
   * step; "042" gives 2 + 40 + 0 = 42.
   */
  private static final int stringToInt(char[] data, int offset, int len)
  {
    if (len == 0)
      throw new NumberFormatException(new String(data, offset, len));
    int offEnd = offset + len;
    int scale = 1;
    int value = 0;
    for (int i = offEnd - 1; i >= offset; i--)
    {
      if (data[i] < '0' || data[i] > '9')
        throw new NumberFormatException(new String(data, offset, len));
      value += (data[i] - '0') * scale;
      scale *= 10;
    }
    return value;
  }

  /**
   * Matches a three-letter month name in any case and returns its 0-based number; anything else,
   * including a full name, gives -1.
   */
  private static final int stringToMonth(char[] data, int offset, int len)
  {
    String tmp = new String(data, offset, len).toLowerCase();
    switch(tmp.charAt(0))
    {
      case 'a':
        if (tmp.equals("apr"))
          return 3;
        else if (tmp.equals("aug"))
          return 7;
        break;

      case 'd':
        if (tmp.equals("dec"))
          return 11;
        break;

      case 'f':
        if (tmp.equals("feb"))
          return 1;
        break;

      case 'j':
        if (tmp.equals("jan"))
          return 0;
        else if (tmp.equals("jun"))
          return 5;
        else if (tmp.equals("jul"))
          return 6;
        break;

      case 'm':
        if (tmp.equals("mar"))
          return 2;
        else if (tmp.equals("may"))
          return 4;
        break;

      case 'n':
        if (tmp.equals("nov"))
          return 10;
        break;

      case 'o':
        if (tmp.equals("oct"))
          return 9;
        break;

      case 's':
        if (tmp.equals("sep"))
          return 8;
        break;
    }
    return -1;
  }

////////////////////////////////////////////////////////////////
// Date fields
////////////////////////////////////////////////////////////////

  private static class DateTimeFields
  {
    private final void clear()
    {
      year =month =day =0;
      hour =minute =second =milli =0;
    }

    /**
     * Month is stored 0-based, and every field starts at zero, so a time without seconds keeps 0
     * seconds.
     */
    public int year, month, day;
    public int hour, minute, second, milli;

    private DateTimeFields()
    {
      clear();
    }
  }

////////////////////////////////////////////////////////////////
// Buffer
////////////////////////////////////////////////////////////////

  private static class CharBuf
  {
    public final boolean done()
    {
      return index == end;
    }

    public final void advance()
    {
      if (index != end)
        index++;
    }

    /**
     * Moves past a run of the given characters, stopping at end.
     */
    public final void skip(char c)
    {
      while(index != end && buf[index] == c)
        index++;
    }

    public final void skip(char[] c)
    {
      while(index != end && in(buf[index], c))
        index++;
    }

    /**
     * These checks throw with msg as the message key and the whole slice as its argument.
     */
    public final void checkDone(String msg)
    {
      if (index != end)
        throw new RuntimeCompilerException(0, msg, toString());
    }

    public final void checkNotDone(String msg)
    {
      if (index == end)
        throw new RuntimeCompilerException(0, msg, toString());
    }

    public final void checkCurrent(char c, String msg)
    {
      if (index == end || buf[index] != c)
        throw new RuntimeCompilerException(0, msg, toString());
    }

    /**
     * Requires a digit at the cursor, then consumes the whole run of digits.
     */
    public final int readNumber()
    {
      // read digits off buffer
      final int start = index;
      if (!Character.isDigit(buf[start]))
      {
        System.out.println("not digit: '" + buf[start] + "'");
        throw new RuntimeCompilerException(0, "invalid.format.interval",
          new String(buf, offset, len));
      }
      while(index < end && Character.isDigit(buf[index]))
        index++;
      return stringToInt(buf, start, index - start);
    }

    public final String readString(char[] termChars)
    {
      // read up to a terminating char
      final int start = index;
      while(index < end && !in(buf[index], termChars))
        index++;

      // leave off a trailing 's'
      int stringEnd = index;
      int endMinusOne = stringEnd-1;
      // A lone "s" is kept, so "hours" gives "hour" while "s" stays "s".
      if (buf[endMinusOne] == 's' && endMinusOne != start)
        stringEnd--;

      // return the string
      return new String(buf, start, stringEnd - start);
    }

    public final String toString()
    {
      return new String(buf, offset, len);
    }

    /**
     * Wraps buf from o to o+l; end is exclusive, index starts at offset, and every read and skip
     * stops at end.
     */
    public CharBuf(char[] b, int o, int l)
    {
      buf = b;
      offset = o;
      len = l;
      end = offset + len;
      index = offset;
    }

    public char[] buf;
    public int offset, len, end, index;
  }

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  private static final char[] DATE_DELIM   = {'-',' ', '/','\\'};
  /**
   * A minute ends at ':' before seconds or at a space; a second ends at a space or at '.' before
   * the fraction.
   */
  private static final char[] AFTER_MINUTE = {':',' '};
  private static final char[] AFTER_SECOND = {' ','.'};
}
