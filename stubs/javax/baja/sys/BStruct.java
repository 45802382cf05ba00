// Stand-in for the host framework's javax.baja.sys.BStruct: a complex with frozen slots only.
package javax.baja.sys;

public abstract class BStruct extends BComplex
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStruct.class);
}
