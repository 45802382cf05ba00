// Stand-in for the host framework's javax.baja.naming.OrdTarget: one step of an ord's resolution, chained to its base.
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.user.BUser;

/**
 * The object an ord (or a part of it) resolved to. A target is also the Context of the resolution:
 * the user, language and facets of the context the ord was resolved with.
 */
public class OrdTarget
  implements Context
{
  /** The target a scheme makes from its base target and the object it resolved to. */
  public OrdTarget(OrdTarget base, BObject object)
  {
    this.base = base;
    this.object = object;
    this.context = base == null ? null : base.context;
  }

  /** The first target of a resolution: the base object (may be null) and the caller's context. */
  public static OrdTarget makeRoot(BObject object, Context cx)
  {
    OrdTarget t = new OrdTarget(null, object);
    t.context = cx;
    return t;
  }

  public OrdTarget getBaseOrdTarget() { return base; }

  public BObject get() { return object; }


  /** The ord resolved to reach this target, or that of the nearest base target that knows it. */
  public BOrd getOrd()
  {
    for (OrdTarget t = this; t != null; t = t.base)
      if (t.ord != null) return t.ord;
    return BOrd.NULL;
  }

  void setOrd(BOrd ord) { this.ord = ord; }

  public String toString() { return "OrdTarget[" + getOrd() + " -> " + object + "]"; }

//////////////////////////////////////////////////////////////////////////
// Context
//////////////////////////////////////////////////////////////////////////

  public BUser getUser() { return context == null ? null : context.getUser(); }
  public String getLanguage() { return context == null ? null : context.getLanguage(); }
  public BFacets getFacets() { return context == null ? BFacets.NULL : context.getFacets(); }
  public BObject getFacet(String name) { return context == null ? null : context.getFacet(name); }

  private final OrdTarget base;
  private final BObject object;
  private Context context;
  private BOrd ord;
}
