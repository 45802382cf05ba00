// Stand-in for the host framework's javax.baja.sys.BComplex: a value made of named property and action slots.
package javax.baja.sys;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public abstract class BComplex extends BValue
{
////////////////////////////////////////////////////////////////
// Frozen slots
////////////////////////////////////////////////////////////////

  protected static Property newProperty(int flags, BValue def, BFacets facets)
  {
    return new Property(null, def, flags, facets, caller());
  }
  protected static Property newProperty(int flags, boolean def, BFacets facets) { return new Property(null, BBoolean.make(def), flags, facets, caller()); }
  protected static Property newProperty(int flags, int def, BFacets facets) { return new Property(null, BInteger.make(def), flags, facets, caller()); }
  protected static Property newProperty(int flags, long def, BFacets facets) { return new Property(null, BLong.make(def), flags, facets, caller()); }
  protected static Property newProperty(int flags, float def, BFacets facets) { return new Property(null, BFloat.make(def), flags, facets, caller()); }
  protected static Property newProperty(int flags, double def, BFacets facets) { return new Property(null, BDouble.make(def), flags, facets, caller()); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return new Property(null, BString.make(def), flags, facets, caller()); }

  protected static Action newAction(int flags, BValue parameterDefault)
  {
    return new Action(flags, parameterDefault, caller());
  }

  private static Class caller()
  {
    return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
      .walk(s -> s.map(StackWalker.StackFrame::getDeclaringClass).filter(c -> c != BComplex.class).findFirst().get());
  }

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

  static final class Entry
  {
    Entry(Slot slot, BValue value)
    {
      this.slot = slot;
      this.value = value;
      this.flags = slot.getDefaultFlags();
      this.facets = slot.getFacets();
    }
    Slot slot;
    BValue value;
    int flags;
    BFacets facets;
  }

  final synchronized LinkedHashMap slotMap()
  {
    if (slots == null)
    {
      slots = new LinkedHashMap();
      Slot[] frozen = getType().getSlots();
      for (int i = 0; i < frozen.length; ++i)
      {
        Slot s = frozen[i];
        BValue v = null;
        if (s.isProperty())
        {
          v = s.asProperty().getDefaultValue().newCopy(true);
          adopt(v, s.getName(), s.asProperty());
        }
        slots.put(s.getName(), new Entry(s, v));
      }
    }
    return slots;
  }

  final Entry entry(Slot s)
  {
    Entry e = (Entry)slotMap().get(s.getName());
    if (e == null || (s.isFrozen() && e.slot != s)) throw new NoSuchSlotException(getType() + "." + s.getName());
    return e;
  }

  final void adopt(BValue v, String name, Property p)
  {
    if (v instanceof BComplex)
    {
      BComplex c = (BComplex)v;
      c.parent = this;
      c.propertyInParent = p;
    }
  }

  public Slot getSlot(String name)
  {
    Entry e = (Entry)slotMap().get(name);
    return e == null ? null : e.slot;
  }

  public Property getProperty(String name)
  {
    Slot s = getSlot(name);
    return s != null && s.isProperty() ? (Property)s : null;
  }

  public Property[] getPropertiesArray()
  {
    ArrayList list = new ArrayList();
    for (Iterator it = slotMap().values().iterator(); it.hasNext();)
    {
      Slot s = ((Entry)it.next()).slot;
      if (s.isProperty()) list.add(s);
    }
    return (Property[])list.toArray(new Property[list.size()]);
  }

  /** A cursor over the property slots, frozen then dynamic, as they are now. */
  public SlotCursor getProperties() { return new SlotCursor(this, getPropertiesArray()); }

  /** Builds the slot table (frozen slots with their defaults) if it is not built yet. */
  public void loadSlots() { slotMap(); }

  public int getFlags(Slot slot) { return entry(slot).flags; }
  public BFacets getSlotFacets(Slot slot) { return entry(slot).facets; }
  public String getDisplayName(Slot slot, Context cx) { return slot.getDefaultDisplayName(cx); }

////////////////////////////////////////////////////////////////
// Values
////////////////////////////////////////////////////////////////

  public BValue get(Property p) { return entry(p).value; }

  public BValue get(String name)
  {
    Property p = getProperty(name);
    return p == null ? null : get(p);
  }

  public void set(Property p, BValue v) { set(p, v, null); }

  public void set(String name, BValue v)
  {
    Property p = getProperty(name);
    if (p == null) throw new NoSuchSlotException(getType() + "." + name);
    set(p, v, null);
  }

  public void set(Property p, BValue v, Context cx)
  {
    Entry e = entry(p);
    if (v instanceof BComplex && ((BComplex)v).parent != null && e.value != v)
      throw new IllegalStateException("already parented: " + ((BComplex)v).getName());
    e.value = v;
    adopt(v, p.getName(), (Property)e.slot);
    changed((Property)e.slot, cx);
    if (this instanceof BComponent) ((BComponent)this).fire(2, e.slot, cx);
  }

  /** Called after a property changes; subclasses extend it. */
  public void changed(Property p, Context cx) {}

  public String getString(Property p) { return ((BString)get(p)).getString(); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }
  public int getInt(Property p) { return ((BNumber)get(p)).getInt(); }
  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public long getLong(Property p) { return ((BNumber)get(p)).getLong(); }
  public void setLong(Property p, long v, Context cx) { set(p, BLong.make(v), cx); }
  public float getFloat(Property p) { return ((BNumber)get(p)).getFloat(); }
  public void setFloat(Property p, float v, Context cx) { set(p, BFloat.make(v), cx); }
  public double getDouble(Property p) { return ((BNumber)get(p)).getDouble(); }
  public void setDouble(Property p, double v, Context cx) { set(p, BDouble.make(v), cx); }
  public boolean getBoolean(Property p) { return ((BBoolean)get(p)).getBoolean(); }
  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }

  /**
   * Runs the action's do&lt;Name&gt; method, with the argument when the action takes one. An ASYNC action of a
   * running component runs apart from its caller in the host: the caller goes on, a failure is only logged.
   */
  public BValue invoke(Action a, BValue arg, Context cx)
  {
    String n = a.getName();
    String m = "do" + Character.toUpperCase(n.charAt(0)) + n.substring(1);
    Method[] methods = getClass().getMethods();
    try
    {
      for (int i = 0; i < methods.length; ++i)
      {
        if (!methods[i].getName().equals(m)) continue;
        Class[] ps = methods[i].getParameterTypes();
        Object[] args = new Object[ps.length];
        for (int j = 0; j < ps.length; ++j) args[j] = Context.class.isAssignableFrom(ps[j]) ? cx : arg;
        return (BValue)methods[i].invoke(this, args);
      }
    }
    catch (java.lang.reflect.InvocationTargetException e)
    {
      Throwable t = e.getTargetException();
      // In this stub an ASYNC action still runs on the caller's thread, and invoke returns only
      // after it ends; it differs from a plain action only in that a failure is printed and null
      // returned instead of thrown.
      if ((getFlags(a) & Flags.ASYNC) != 0 && this instanceof BComponent && ((BComponent)this).isRunning())
      {
        System.err.println("[sys] action " + a.getName() + " failed: " + t);
        return null;
      }
      throw t instanceof RuntimeException ? (RuntimeException)t : new BajaRuntimeException(t.toString());
    }
    catch (IllegalAccessException e)
    {
      throw new BajaRuntimeException(e.toString());
    }
    throw new NoSuchSlotException(getType() + "." + m);
  }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public BComplex getParent() { return parent; }
  public Property getPropertyInParent() { return propertyInParent; }
  public String getName() { return propertyInParent == null ? null : propertyInParent.getName(); }
  public String toString(Context cx) { return getName() != null ? getName() : getType().toString(); }
  /** The name as the parent shows it; null without a parent. */
  public String getDisplayName(Context cx) { return parent == null ? null : parent.getDisplayName(propertyInParent, cx); }

  public BComponent getParentComponent()
  {
    for (BComplex p = parent; p != null; p = p.parent)
      if (p instanceof BComponent) return (BComponent)p;
    return null;
  }

  /** The property values that are instances of the class, as an array of that class. */
  public Object[] getChildren(Class cls)
  {
    ArrayList list = new ArrayList();
    Property[] props = getPropertiesArray();
    for (int i = 0; i < props.length; ++i)
    {
      BValue v = get(props[i]);
      if (cls.isInstance(v)) list.add(v);
    }
    return list.toArray((Object[])java.lang.reflect.Array.newInstance(cls, list.size()));
  }

  /** Same type, and equivalent values in the same properties. */
  public boolean equivalent(Object o)
  {
    if (o == this) return true;
    if (!(o instanceof BComplex) || ((BComplex)o).getType() != getType()) return false;
    BComplex c = (BComplex)o;
    Property[] a = getPropertiesArray();
    Property[] b = c.getPropertiesArray();
    if (a.length != b.length) return false;
    for (int i = 0; i < a.length; ++i)
    {
      if (!a[i].getName().equals(b[i].getName())) return false;
      BValue x = get(a[i]), y = c.get(b[i]);
      if (x == null ? y != null : !x.equivalent(y)) return false;
    }
    return true;
  }

  /** A copy of this complex and its property values, not parented. */
  public BValue newCopy(boolean exact)
  {
    BComplex copy = (BComplex)getType().getInstance();
    for (Iterator it = slotMap().values().iterator(); it.hasNext();)
    {
      Entry e = (Entry)it.next();
      if (!e.slot.isProperty()) continue;
      BValue v = e.value == null ? null : e.value.newCopy(exact);
      if (e.slot.isFrozen())
      {
        Entry ce = copy.entry(e.slot);
        ce.value = v;
        ce.flags = e.flags;
        ce.facets = e.facets;
        copy.adopt(v, e.slot.getName(), (Property)e.slot);
        copy.changed((Property)e.slot, null);
      }
      else if (copy instanceof BComponent)
        ((BComponent)copy).add(e.slot.getName(), v, e.flags, e.facets, null);
    }
    return copy;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComplex.class);

  LinkedHashMap slots;
  BComplex parent;
  Property propertyInParent;
}
