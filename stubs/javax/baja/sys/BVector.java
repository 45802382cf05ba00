// Stand-in for the host framework's javax.baja.sys.BVector: a struct holding a list of values.
package javax.baja.sys;

public class BVector extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVector.class);
}
