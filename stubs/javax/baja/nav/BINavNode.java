// Stand-in for the host framework's javax.baja.nav.BINavNode: an object with a place in the navigation tree.
package javax.baja.nav;

import javax.baja.naming.BOrd;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BINavNode
  extends BInterface
{
  /** The absolute ord that navigates to this node. */
  BOrd getNavOrd();

  Type TYPE = Sys.loadType(BINavNode.class);
}
