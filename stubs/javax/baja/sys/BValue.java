// Stand-in for the host framework's javax.baja.sys.BValue: an object that can be a slot's value.
package javax.baja.sys;

public abstract class BValue extends BObject
{
  public BValue newCopy() { return newCopy(false); }
  /**
   * Returns this same object for every value, complex ones included; the host framework returns
   * this only for simples and gives a complex value a new copy.
   */
  public BValue newCopy(boolean exact) { return this; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BValue.class);
}
