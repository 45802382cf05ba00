// Stand-in for the host framework's javax.baja.naming.InvalidOrdBaseException: a scheme given a base it cannot work from.
package javax.baja.naming;

public class InvalidOrdBaseException
  extends UnresolvedException
{
  public InvalidOrdBaseException(String msg) { super(msg); }
  public InvalidOrdBaseException() { super(); }
}
