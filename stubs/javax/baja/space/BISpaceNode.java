// Stand-in for the host framework's javax.baja.space.BISpaceNode: an object that lives in a space.
package javax.baja.space;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BISpaceNode
  extends BInterface
{
  /** The space this node is in, or null if it is in none. */
  BSpace getSpace();

  Type TYPE = Sys.loadType(BISpaceNode.class);
}
