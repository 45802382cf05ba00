/*
 * Contract for a refreshable source of the current date, instant and time of day.
 */
package com.tridium.bql;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BTime;

public interface DateTimeSource
{ 
  public void updateTime();
  
  public BAbsTime currentDate();
  
  public BAbsTime currentAbsTime();
  
  public BTime currentTime();
}
