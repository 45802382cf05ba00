// Stand-in for the host framework's javax.baja.log.Log: a named log with a severity level, written to stderr.
package javax.baja.log;

import java.util.HashMap;

public class Log
{
  public static final int TRACE = 0;
  public static final int MESSAGE = 1;
  public static final int WARNING = 2;
  public static final int ERROR = 3;
  public static final int NONE = 4;

  /** The log of that name; the level comes from the system property "log.<name>" (trace, message, ...). */
  public static synchronized Log getLog(String name)
  {
    Log log = (Log)logs.get(name);
    if (log == null) logs.put(name, log = new Log(name));
    return log;
  }

  private Log(String name)
  {
    this.name = name;
    String s = System.getProperty("log." + name, "message");
    String[] names = { "trace", "message", "warning", "error", "none" };
    for (int i = 0; i < names.length; ++i) if (names[i].equalsIgnoreCase(s)) level = i;
  }

  public boolean isTraceOn() { return level <= TRACE; }

  public void trace(String msg) { log(TRACE, msg); }

  private void log(int severity, String msg)
  {
    if (severity >= level) System.err.println("[" + name + "] " + msg);
  }

  private static final HashMap logs = new HashMap();
  private final String name;
  private int level = MESSAGE;
}
