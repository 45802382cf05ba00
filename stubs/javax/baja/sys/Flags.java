// Stand-in for the host framework's javax.baja.sys.Flags: the bits of a slot's flags.
package javax.baja.sys;

public final class Flags
{
  public static final int ASYNC = 0x10;
  public static final int EXECUTE_ON_CHANGE = 0x200;

  public static boolean isExecuteOnChange(BComplex c, Slot s) { return (c.getFlags(s) & EXECUTE_ON_CHANGE) != 0; }
}
