// Stand-in for the host framework's javax.baja.sys.BComponent: a complex in a component tree, with dynamic slots,
// a handle, and a running state inside its space.
package javax.baja.sys;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.space.BComponentSpace;
import javax.baja.space.BISpaceNode;
import javax.baja.space.BSpace;

public class BComponent extends BComplex implements BISpaceNode, javax.baja.nav.BINavNode, javax.baja.security.BIProtected
{
////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue value) { return add(name, value, 0, null, null); }
  public Property add(String name, BValue value, int flags) { return add(name, value, flags, null, null); }

  public Property add(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    if (name == null)
      for (int i = 1; name == null || getSlot(name) != null; ++i) name = "value" + i;
    if (getSlot(name) != null) throw new IllegalArgumentException("duplicate slot: " + name);
    Property p = new Property(name, value, flags, facets, null);
    slotMap().put(name, new Entry(p, value));
    adopt(value, name, p);
    if (value instanceof BComponent && space != null) ((BComponent)value).mount(space);
    fire(3, p, cx);
    return p;
  }

  public void remove(String name) { remove(getProperty(name)); }

  /** Removes the dynamic property holding the value. */
  public void remove(BValue value)
  {
    Property[] props = getPropertiesArray();
    for (int i = 0; i < props.length; ++i)
      if (get(props[i]) == value) { remove(props[i]); return; }
    throw new NoSuchSlotException(String.valueOf(value));
  }

  public void remove(Property p)
  {
    if (p == null || p.isFrozen()) throw new NoSuchSlotException(String.valueOf(p));
    Entry e = entry(p);
    if (e.value instanceof BComponent) ((BComponent)e.value).unmount();
    if (e.value instanceof BComplex) ((BComplex)e.value).parent = null;
    slotMap().remove(p.getName());
    fire(4, p, null);
  }

  public void rename(Property p, String newName)
  {
    if (p.isFrozen() || getSlot(newName) != null) throw new IllegalArgumentException(newName);
    String old = p.getName();
    java.util.LinkedHashMap copy = new java.util.LinkedHashMap();
    for (java.util.Iterator it = slotMap().entrySet().iterator(); it.hasNext();)
    {
      java.util.Map.Entry me = (java.util.Map.Entry)it.next();
      copy.put(me.getKey().equals(old) ? newName : me.getKey(), me.getValue());
    }
    p.name = newName;
    slots = copy;
    fire(5, p, old);
  }

////////////////////////////////////////////////////////////////
// Framework callbacks
////////////////////////////////////////////////////////////////

  /**
   * Framework callback: 2 changed, 3 added, 4 removed, 5 renamed, 11 started, 12 stopped.
   */
  public Object fw(int id, Object a, Object b, Object c, Object d) { return null; }

  /**
   * In this stub only a subclass override of fw sees these events, because the stub's fw does
   * nothing. The framework's fw turns them into calls such as started() and stopped().
   */
  final void fire(int id, Object a, Object b)
  {
    if (running) fw(id, a, b, null, null);
  }


////////////////////////////////////////////////////////////////
// Space
////////////////////////////////////////////////////////////////

  public BSpace getSpace() { return space; }
  public boolean isRunning() { return running; }
  public String getHandle() { return handle; }
  public BOrd getHandleOrd() { return handle == null ? null : BOrd.make("h:" + handle); }

  /** The path of slot names from the space's root, as slot:/a/b. */
  public SlotPath getSlotPath()
  {
    if (space == null) return null;
    StringBuffer sb = new StringBuffer();
    for (BComplex c = this; c.parent != null; c = c.parent) sb.insert(0, "/" + SlotPath.escape(c.getName()));
    return new SlotPath(sb.length() == 0 ? "/" : sb.toString());
  }

  public BOrd getSlotPathOrd() { return space == null ? null : BOrd.make(getSlotPath().toString()); }
  public BOrd getNavOrd() { return space == null ? null : BOrd.make(space.getAbsoluteOrd(), getSlotPathOrd()); }
  public BOrd getAbsoluteOrd() { return getNavOrd(); }
  public BOrd getOrdInSpace() { return getSlotPathOrd(); }
  public BOrd getOrdInSession() { return space == null ? null : getNavOrd().relativizeToSession(); }
  /** The stand-in's host queries (local:, fox:) name sessions too, so the ord in the host is the one in the session. */
  public BOrd getOrdInHost() { return getOrdInSession(); }
  /** The local host is its own session; a fox proxy's session stands for its far host. */
  public BObject getHost() { return space == null ? null : (BObject)space.getSession(); }
  public javax.baja.nav.BINavNode getNavParent() { return getParentComponent(); }
  public String toPathString() { return space == null ? null : getSlotPath().getBody(); }

  /** Called by the space: joins it, and so do child components. */
  public void mount(BComponentSpace s)
  {
    space = s;
    handle = s.register(this);
    Property[] props = getPropertiesArray();
    for (int i = 0; i < props.length; ++i)
      if (get(props[i]) instanceof BComponent) ((BComponent)get(props[i])).mount(s);
    if (s.isRunning()) start();
  }

  void unmount()
  {
    Property[] props = getPropertiesArray();
    for (int i = 0; i < props.length; ++i)
      if (get(props[i]) instanceof BComponent) ((BComponent)get(props[i])).unmount();
    stop();
    if (space != null) space.unregister(this);
    space = null;
    handle = null;
  }

  /** Starts this component and then its children. */
  public void start()
  {
    if (running) return;
    running = true;
    fw(11, null, null, null, null);
    Property[] props = getPropertiesArray();
    for (int i = 0; i < props.length; ++i)
      if (get(props[i]) instanceof BComponent) ((BComponent)get(props[i])).start();
  }

  /** Stops the children and then this component. */
  public void stop()
  {
    if (!running) return;
    Property[] props = getPropertiesArray();
    for (int i = 0; i < props.length; ++i)
      if (get(props[i]) instanceof BComponent) ((BComponent)get(props[i])).stop();
    fw(12, null, null, null, null);
    running = false;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponent.class);

  private BComponentSpace space;
  private String handle;
  private boolean running;
}
