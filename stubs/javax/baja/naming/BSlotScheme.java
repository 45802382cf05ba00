// Stand-in for the host framework's javax.baja.naming.BSlotScheme: "slot:/a/b" walks slot names from a space's root or a base object.
package javax.baja.naming;

import javax.baja.space.BComponentSpace;
import javax.baja.space.BSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSlotScheme
  extends BOrdScheme
{
  public static final BSlotScheme INSTANCE = new BSlotScheme();

  private BSlotScheme() { super("slot"); }

  public OrdQuery parse(String body) { return new SlotPath("slot", body.trim()); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    SlotPath path = query instanceof SlotPath ? (SlotPath)query : new SlotPath("slot", query.getBody());
    BObject obj = start(base == null ? null : base.get(), path.isAbsolute());
    String[] names = path.getNames();
    for (int i = 0; i < names.length; ++i)
    {
      if (!(obj instanceof BComplex)) throw new UnresolvedException(query.toString());
      BComplex c = (BComplex)obj;
      obj = names[i].equals("..") ? c.getParent() : c.get(SlotPath.unescape(names[i]));
      if (obj == null) throw new UnresolvedException(query.toString());
    }
    return new OrdTarget(base, obj);
  }

  /** Where the walk starts: a space's root, or the base itself (its root for an absolute path). */
  private static BObject start(BObject base, boolean absolute)
  {
    if (base == null || base instanceof BLocalHost) base = BLocalHost.INSTANCE.getDefaultSpace();
    if (base instanceof com.tridium.fox.sys.BFoxSession) base = ((com.tridium.fox.sys.BFoxSession)base).getProxySpace();
    if (base instanceof BSpace) return rootOf((BSpace)base);
    if (!(base instanceof BComplex)) throw new InvalidOrdBaseException("" + base);
    if (!absolute) return base;
    if (base instanceof BComponent && ((BComponent)base).getSpace() != null)
      return rootOf(((BComponent)base).getSpace());
    BComplex c = (BComplex)base;
    while (c.getParent() != null) c = c.getParent();
    return c;
  }

  static BComponent rootOf(BSpace space)
  {
    if (!(space instanceof BComponentSpace)) throw new InvalidOrdBaseException("" + space);
    return ((BComponentSpace)space).getRootComponent();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSlotScheme.class);
}
