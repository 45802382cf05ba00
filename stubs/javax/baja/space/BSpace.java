// Stand-in for the host framework's javax.baja.space.BSpace: a named space of objects, mounted on a host and reached by ords.
package javax.baja.space;

import javax.baja.naming.BISession;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A space lives in this VM, so its session is the local host. Mounted on the local host
 * (BLocalHost.INSTANCE.mount(space)) it is found again by its absolute ord "local:|space:name".
 */
public abstract class BSpace
  extends BObject
{
  protected BSpace(String spaceName)
  {
    this.spaceName = spaceName;
  }

  protected BSpace() { this("space"); }

  public String getSpaceName() { return spaceName; }

  /** The session through which this space is reached. */
  public BISession getSession() { return BLocalHost.INSTANCE; }

  /** The ord that resolves to this space from anywhere in this VM. */
  public BOrd getAbsoluteOrd()
  {
    return BOrd.make("local:|space:" + SlotPath.escape(spaceName));
  }

  public String toString() { return getAbsoluteOrd().toString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpace.class);

  private final String spaceName;
}
