// Stand-in for the host framework's javax.baja.space.BComponentSpace: a tree of components under one root, with
// handles, that starts and stops as a whole.
package javax.baja.space;

import java.util.HashMap;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BComponentSpace extends BSpace
{
  public BComponentSpace(String name, BComponent root)
  {
    super(name);
    this.root = root;
    root.mount(this);
  }

  public BComponent getRootComponent() { return root; }
  public boolean isRunning() { return running; }

  /** The component with the handle, or null. */
  public synchronized BComponent findByHandle(String handle) { return (BComponent)handles.get(handle); }

  public void start()
  {
    running = true;
    root.start();
  }

  public void stop()
  {
    root.stop();
    running = false;
  }

  /** Gives a component joining the space its handle. */
  public synchronized String register(BComponent c)
  {
    String h = Integer.toHexString(++lastHandle);
    handles.put(h, c);
    return h;
  }

  public synchronized void unregister(BComponent c) { handles.remove(c.getHandle()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentSpace.class);

  private final BComponent root;
  private final HashMap handles = new HashMap();
  private int lastHandle;
  private volatile boolean running;
}
