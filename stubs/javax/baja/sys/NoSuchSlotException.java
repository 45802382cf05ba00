// Stand-in for the host framework's javax.baja.sys.NoSuchSlotException: a slot that a complex does not have.
package javax.baja.sys;

public class NoSuchSlotException extends BajaRuntimeException
{
  public NoSuchSlotException(String msg) { super(msg); }
  public NoSuchSlotException(String msg, Throwable cause) { super(msg, cause); }
}
