// Stand-in for the host framework's javax.baja.naming.BLocalHost: the host of this VM, root of local ords and their session.
package javax.baja.naming;

import java.util.ArrayList;

import javax.baja.space.BSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * "local:" resolves here. The spaces mounted on the local host are found by "space:name"; slot and
 * handle queries made directly against the host go to the first mounted space.
 */
public final class BLocalHost
  extends BObject
  implements BISession
{
  public static final BLocalHost INSTANCE = new BLocalHost();

  private BLocalHost() {}

  public synchronized void mount(BSpace space)
  {
    if (getSpace(space.getSpaceName()) != null) throw new IllegalStateException("Space already mounted: " + space.getSpaceName());
    spaces.add(space);
  }

  public synchronized void unmount(BSpace space) { spaces.remove(space); }

  public synchronized BSpace getSpace(String name)
  {
    for (int i = 0; i < spaces.size(); ++i)
      if (((BSpace)spaces.get(i)).getSpaceName().equals(name)) return (BSpace)spaces.get(i);
    return null;
  }


  /** The first mounted space, or null. */
  public synchronized BSpace getDefaultSpace() { return spaces.isEmpty() ? null : (BSpace)spaces.get(0); }

  public String toString() { return "local:"; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalHost.class);

  private final ArrayList spaces = new ArrayList();
}
