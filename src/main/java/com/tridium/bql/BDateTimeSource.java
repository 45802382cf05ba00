/*
 * Takes one snapshot of the system clock and serves it through the DateTimeSource accessors, so
 * every read between refreshes sees the same instant. The constructor takes the first snapshot,
 * and updateTime replaces all three fields together. No other code shown here changes them.
 */
package com.tridium.bql;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDateTimeSource 
  extends BObject 
  implements DateTimeSource
{
////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BDateTimeSource()
  {
    // Taking the snapshot here means the accessors have values before any caller asks for a
    // refresh.
    updateTime();
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDateTimeSource.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  public void updateTime()
  {
    currentAbsTime = BAbsTime.make();
    // Midnight of the snapshot's calendar day, built from the year, month and day of
    // currentAbsTime so it always matches the instant taken just above.
    currentDate = BAbsTime.make(currentAbsTime.getYear(), 
                                currentAbsTime.getMonth(), 
                                currentAbsTime.getDay(), 0, 0, 0, 0);
    // Time of day of that same instant, so currentTime and currentAbsTime agree.
    currentTime = BTime.make(currentAbsTime);
  }

////////////////////////////////////////////////////////////////
// DateTimeSource
////////////////////////////////////////////////////////////////

  public BAbsTime currentDate() { return currentDate; }
  
  public BAbsTime currentAbsTime() { return currentAbsTime; }
  
  public BTime currentTime() { return currentTime; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////    
  
  private BAbsTime currentDate;
  private BAbsTime currentAbsTime;
  private BTime currentTime;  
}
