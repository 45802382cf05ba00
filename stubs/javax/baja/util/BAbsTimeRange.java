// Stand-in for the host framework's javax.baja.util.BAbsTimeRange: a span of time from a start to an end, both included.
package javax.baja.util;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAbsTimeRange
  extends BStruct
{
  public static final Property startTime = newProperty(0, BAbsTime.DEFAULT, null);
  public static final Property endTime = newProperty(0, BAbsTime.DEFAULT, null);

  public BAbsTimeRange() {}

  public BAbsTimeRange(BAbsTime start, BAbsTime end)
  {
    set(startTime, start);
    set(endTime, end);
  }

  public BAbsTime getStartTime() { return (BAbsTime)get(startTime); }
  public BAbsTime getEndTime() { return (BAbsTime)get(endTime); }

  /** True if t is not before the start and not after the end. */
  public boolean includes(BAbsTime t)
  {
    return t.getMillis() >= getStartTime().getMillis() && t.getMillis() <= getEndTime().getMillis();
  }

  public String toString() { return getStartTime() + " - " + getEndTime(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsTimeRange.class);
}
