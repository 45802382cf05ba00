// Stand-in for the host framework's javax.baja.sys.BSingleton: an object of which there is one instance.
package javax.baja.sys;

public abstract class BSingleton extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSingleton.class);
}
