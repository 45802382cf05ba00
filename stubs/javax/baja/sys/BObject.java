// Stand-in for the host framework's javax.baja.sys.BObject: the root of the host's type system.
package javax.baja.sys;

public abstract class BObject
{
  public Type getType() { return TYPE; }

  public boolean isSimple() { return this instanceof BSimple; }
  public BSimple asSimple() { return (BSimple)this; }
  public BValue asValue() { return (BValue)this; }
  public boolean isComplex() { return this instanceof BComplex; }
  public BComplex asComplex() { return (BComplex)this; }
  public boolean isComponent() { return this instanceof BComponent; }

  public boolean isNull() { return false; }
  public BIcon getIcon() { return null; }
  public String getTypeDisplayName(Context cx) { return javax.baja.nre.util.TextUtil.toFriendly(getType().getTypeName()); }
  public String toString() { return toString(null); }
  public String toString(Context cx) { return getType().toString(); }
  public boolean equivalent(Object o) { return equals(o); }

  public static final Type TYPE = Sys.loadType(BObject.class);
}
