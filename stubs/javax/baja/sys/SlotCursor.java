// Stand-in for the host framework's javax.baja.sys.SlotCursor: walks the property slots of a complex in slot order.
package javax.baja.sys;

public class SlotCursor
  implements Cursor
{
  SlotCursor(BComplex owner, Property[] props)
  {
    this.owner = owner;
    this.props = props;
  }

  public Context getContext() { return null; }

  public boolean next() { return ++index < props.length; }

  /** Moves to the next property whose value is an instance of cls. */
  public boolean next(Class cls)
  {
    while (next())
      if (cls.isInstance(get())) return true;
    return false;
  }

  public boolean nextComponent() { return next(BComponent.class); }

  public Property property()
  {
    if (index < 0 || index >= props.length) throw new IllegalStateException("cursor not on a slot");
    return props[index];
  }

  public Slot slot() { return property(); }

  public BObject get() { return owner.get(property()); }

  private final BComplex owner;
  private final Property[] props;
  private int index = -1;
}
