// Stand-in for the host framework's javax.baja.query.BQuery: a query object with projection, extent, predicate,
// having and ordering clauses, each held as a child slot when present.
package javax.baja.query;

import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BQuery
  extends BQueryNode
{
  public BQuery select(BProjection p) { put("projection", p); return this; }
  public BQuery from(BExtent e) { put("extent", e); return this; }
  public BQuery where(BPredicate p) { put("predicate", p); return this; }
  public BQuery where(BExpression e) { return where(new BPredicate(e)); }
  public BQuery having(BHaving h) { put("having", h); return this; }
  public BQuery having(BExpression e) { return having(new BHaving(e)); }
  public BQuery orderBy(BOrdering o) { put("ordering", o); return this; }

  public boolean hasProjection() { return get("projection") != null; }
  public boolean hasExtent() { return get("extent") != null; }
  public boolean hasPredicate() { return get("predicate") != null; }
  public boolean hasHaving() { return get("having") != null; }
  public boolean hasOrdering() { return get("ordering") != null; }

  public BProjection getProjection() { return (BProjection)get("projection"); }
  public BExtent getExtent() { return (BExtent)get("extent"); }
  public BPredicate getPredicate() { return (BPredicate)get("predicate"); }
  public BHaving getHaving() { return (BHaving)get("having"); }
  public BOrdering getOrdering() { return (BOrdering)get("ordering"); }

  /** Removes every clause. */
  public BQuery reset()
  {
    String[] names = { "projection", "extent", "predicate", "having", "ordering" };
    for (int i = 0; i < names.length; ++i) put(names[i], null);
    return this;
  }

  private void put(String name, BValue v)
  {
    if (getProperty(name) != null) remove(name);
    if (v != null) add(name, v);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BQuery.class);
}
