// Stand-in for the host framework's javax.baja.naming.InvalidRootSchemeException: a scheme that cannot start an ord.
package javax.baja.naming;

public class InvalidRootSchemeException
  extends UnresolvedException
{
  public InvalidRootSchemeException(String scheme) { super("Scheme cannot start an ord: " + scheme); }
}
