// Stand-in for the host framework's javax.baja.security.BIProtected: an object whose access a user's permissions govern.
package javax.baja.security;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIProtected
  extends BInterface
{
  Type TYPE = Sys.loadType(BIProtected.class);
}
