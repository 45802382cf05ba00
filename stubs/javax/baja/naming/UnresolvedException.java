// Stand-in for the host framework's javax.baja.naming.UnresolvedException: an ord or path that names nothing.
package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

public class UnresolvedException
  extends BajaRuntimeException
{
  public UnresolvedException(String msg, Throwable cause) { super(msg, cause); }
  public UnresolvedException(String msg) { super(msg); }
  public UnresolvedException() { super((String)null); }
}
