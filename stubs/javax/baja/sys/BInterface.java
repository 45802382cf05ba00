// Stand-in for the host framework's javax.baja.sys.BInterface: the root of the host's interface types.
package javax.baja.sys;

public interface BInterface
{
  Type getType();

  Type TYPE = Sys.loadType(BInterface.class);
}
