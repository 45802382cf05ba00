// Stand-in for the host framework's javax.baja.sys.Clock: the time, and actions run later on a timer.
package javax.baja.sys;

import java.util.Timer;
import java.util.TimerTask;

public final class Clock
{
  public static long millis() { return System.currentTimeMillis(); }

  /** Invokes the action on the component once, after the delay. */
  public static Ticket schedule(final BComponent c, BRelTime delay, final Action action, final BValue arg)
  {
    final Ticket t = new Ticket();
    t.task = new TimerTask()
    {
      public void run()
      {
        t.expired = true;
        c.invoke(action, arg, null);
      }
    };
    timer.schedule(t.task, delay.getMillis());
    return t;
  }

  public static class Ticket
  {
    public boolean isExpired() { return expired; }
    public void cancel()
    {
      if (task != null) task.cancel();
      expired = true;
    }

    volatile boolean expired;
    TimerTask task;
  }

  public static final Ticket expiredTicket = new Ticket();
  static { expiredTicket.expired = true; }

  private static final Timer timer = new Timer("Clock", true);
}
