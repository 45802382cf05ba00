// Stand-in for the host framework's javax.baja.naming.SyntaxException: ord or query text that cannot be parsed.
package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

public class SyntaxException
  extends BajaRuntimeException
{
  public SyntaxException(String msg, Throwable cause) { super(msg, cause); }
  public SyntaxException(String msg) { super(msg); }
}
