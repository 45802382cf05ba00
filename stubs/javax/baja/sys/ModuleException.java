// Stand-in for the host framework's javax.baja.sys.ModuleException: a module that cannot be found.
package javax.baja.sys;

public class ModuleException extends BajaRuntimeException
{
  public ModuleException(String msg) { super(msg); }
  public ModuleException(String msg, Throwable cause) { super(msg, cause); }
}
