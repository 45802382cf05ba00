// Stand-in for the host framework's javax.baja.sys.Property: a slot holding a value.
package javax.baja.sys;

public final class Property extends Slot
{
  Property(String name, BValue def, int flags, BFacets facets, Class declaring)
  {
    super(name, flags, facets, declaring);
    this.def = def;
  }

  public BValue getDefaultValue() { return def; }
  public Type getType() { return def.getType(); }
  public boolean isProperty() { return true; }

  /** How the value is stored: 1 boolean, 2 int, 3 long, 4 float, 5 double, 6 string, 0 any other object. */
  public int getTypeAccess()
  {
    Class c = def.getClass();
    if (c == BBoolean.class) return 1;
    if (c == BInteger.class) return 2;
    if (c == BLong.class) return 3;
    if (c == BFloat.class) return 4;
    if (c == BDouble.class) return 5;
    if (c == BString.class) return 6;
    return 0;
  }

  private final BValue def;
}
