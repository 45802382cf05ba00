// Stand-in for the host framework's javax.baja.naming.BHandleScheme: "h:handle" finds a component by its handle in a space.
package javax.baja.naming;

import javax.baja.space.BComponentSpace;
import javax.baja.space.BSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHandleScheme
  extends BOrdScheme
{
  public static final BHandleScheme INSTANCE = new BHandleScheme();

  private BHandleScheme() { super("h"); }

  /** A handle names a component of the whole space, so a slot or handle query right before it is dropped. */
  public OrdQuery parse(String body)
  {
    return new BasicQuery("h", body.trim())
    {
      public void normalize(OrdQueryList list, int pos)
      {
        if (pos > 0 && (list.get(pos - 1) instanceof SlotPath || "h".equals(list.get(pos - 1).getScheme())))
          list.remove(pos - 1);
      }
    };
  }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    BObject b = base == null ? null : base.get();
    BSpace space = null;
    if (b == null || b instanceof BLocalHost) space = BLocalHost.INSTANCE.getDefaultSpace();
    else if (b instanceof BSpace) space = (BSpace)b;
    else if (b instanceof BComponent) space = ((BComponent)b).getSpace();
    if (!(space instanceof BComponentSpace)) throw new InvalidOrdBaseException("" + b);
    BComponent c = ((BComponentSpace)space).findByHandle(query.getBody().trim());
    if (c == null) throw new UnresolvedException(query.toString());
    return new OrdTarget(base, c);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHandleScheme.class);
}
