// Stand-in for the host framework's javax.baja.naming.BISession: a connection to a host that ords resolve through.
package javax.baja.naming;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BISession
  extends BInterface
{
  Type TYPE = Sys.loadType(BISession.class);
}
