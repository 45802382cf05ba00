// Stand-in for the host framework's space scheme: "space:name" is the space of that name mounted on the local host.
package javax.baja.naming;

import javax.baja.space.BSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSpaceScheme
  extends BOrdScheme
{
  public static final BSpaceScheme INSTANCE = new BSpaceScheme();

  private BSpaceScheme() { super("space"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    BObject host = base == null ? null : base.get();
    if (host != null && !(host instanceof BLocalHost)) throw new InvalidOrdBaseException("" + host);
    BSpace space = BLocalHost.INSTANCE.getSpace(SlotPath.unescape(query.getBody().trim()));
    if (space == null) throw new UnresolvedException(query.toString());
    return new OrdTarget(base, space);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpaceScheme.class);
}
