// Stand-in for the host framework's javax.baja.sys.TypeException: a type that cannot be found or made.
package javax.baja.sys;

public class TypeException extends BajaRuntimeException
{
  public TypeException(String msg) { super(msg); }
  public TypeException(String msg, Throwable cause) { super(msg, cause); }
}
