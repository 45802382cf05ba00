// Stand-in for the host framework's javax.baja.naming.BOrd: a scheme:body|scheme:body chain resolved through its schemes.
package javax.baja.naming;

import java.util.ArrayList;

import javax.baja.space.BISpaceNode;
import javax.baja.space.BSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrd
  extends BSimple
{
  public static final BOrd NULL = new BOrd("null");
  public static final BOrd DEFAULT = NULL;

  /** An ord from its text; null, "" and "null" give NULL. */
  public static BOrd make(String s)
  {
    if (s == null) return NULL;
    s = s.trim();
    if (s.length() == 0 || s.equals("null")) return NULL;
    return new BOrd(s);
  }

  /** The child ord appended to the base ord. */
  public static BOrd make(BOrd base, BOrd child)
  {
    if (base == null || base.isNull()) return child == null ? NULL : child;
    if (child == null || child.isNull()) return base;
    return new BOrd(base.s + "|" + child.s);
  }

  public static BOrd make(BOrd base, String child) { return make(base, make(child)); }

  /** From the query's scheme and body: a query's toString may be display text. */
  public static BOrd make(BOrd base, OrdQuery child) { return make(base, make(child.getScheme() + ":" + child.getBody())); }

  public static BOrd make(OrdQuery[] queries)
  {
    BOrd ord = NULL;
    for (int i = 0; i < queries.length; ++i) ord = make(ord, queries[i]);
    return ord;
  }

  private BOrd(String s) { this.s = s; }

  public boolean isNull() { return this == NULL || s.equals("null"); }

//////////////////////////////////////////////////////////////////////////
// Parsing
//////////////////////////////////////////////////////////////////////////

  /** The queries of this ord, each parsed by its scheme. */
  public OrdQuery[] parse()
  {
    if (isNull()) return new OrdQuery[0];
    String[] parts = split(s);
    OrdQuery[] q = new OrdQuery[parts.length];
    for (int i = 0; i < parts.length; ++i)
    {
      String p = parts[i].trim();
      int colon = p.indexOf(':');
      if (colon <= 0) throw new SyntaxException("Missing scheme in ord: " + p);
      String id = p.substring(0, colon).trim();
      for (int j = 0; j < id.length(); ++j)
        if (!Character.isLetterOrDigit(id.charAt(j)) && id.charAt(j) != '_')
          throw new SyntaxException("Invalid scheme in ord: " + p);
      q[i] = BOrdScheme.lookup(id).parse(p.substring(colon + 1));
    }
    return q;
  }

  /** Split at each '|' that is not inside a quoted string. */
  private static String[] split(String s)
  {
    ArrayList list = new ArrayList();
    char quote = 0;
    int start = 0;
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      if (quote != 0) { if (c == quote) quote = 0; }
      else if (c == '\'' || c == '"') quote = c;
      else if (c == '|') { list.add(s.substring(start, i)); start = i + 1; }
    }
    list.add(s.substring(start));
    return (String[])list.toArray(new String[list.size()]);
  }

  /** A host query drops the queries before it; then each query may merge with its neighbours. */
  public BOrd normalize()
  {
    OrdQueryList list = new OrdQueryList(parse());
    for (int i = list.size() - 1; i > 0; --i)
      if (list.get(i).isHost()) { list.removeRange(0, i); break; }
    // each query may merge with or drop a neighbour; repeat until nothing changes
    for (boolean changed = true; changed; )
    {
      changed = false;
      for (int i = 0; i < list.size() && !changed; ++i)
      {
        int size = list.size();
        list.get(i).normalize(list, i);
        changed = list.size() != size;
      }
    }
    return make(list.toArray());
  }

  /** The part of this ord after its last session query. */
  public BOrd relativizeToSession()
  {
    OrdQuery[] q = parse();
    int last = -1;
    for (int i = 0; i < q.length; ++i) if (q[i].isSession()) last = i;
    if (last < 0) return this;
    OrdQuery[] rest = new OrdQuery[q.length - last - 1];
    System.arraycopy(q, last + 1, rest, 0, rest.length);
    return make(rest);
  }

//////////////////////////////////////////////////////////////////////////
// Resolution
//////////////////////////////////////////////////////////////////////////

  public OrdTarget resolve() { return resolve(null, null); }

  public OrdTarget resolve(BObject base) { return resolve(base, null); }

  /** Resolve each query in turn through its scheme, starting from base (may be null). */
  public OrdTarget resolve(BObject base, Context cx)
  {
    OrdQuery[] q = parse();
    if (q.length == 0) throw new UnresolvedException("null ord");
    OrdTarget t = OrdTarget.makeRoot(base, cx);
    BOrd sofar = NULL;
    for (int i = 0; i < q.length; ++i)
    {
      t = BOrdScheme.lookup(q[i].getScheme()).resolve(t, q[i]);
      if (t == null) throw new UnresolvedException(this.s);
      sofar = make(sofar, q[i]);
      t.setOrd(sofar);
    }
    return t;
  }

  public BObject get() { return resolve().get(); }

  public BObject get(BObject base) { return resolve(base).get(); }

  public BObject get(BObject base, Context cx) { return resolve(base, cx).get(); }

  /** The session obj is, or the session of the space it lives in; null if none. */
  public static BISession toSession(BObject obj)
  {
    if (obj instanceof BISession) return (BISession)obj;
    BSpace space = null;
    if (obj instanceof BSpace) space = (BSpace)obj;
    else if (obj instanceof BISpaceNode) space = ((BISpaceNode)obj).getSpace();
    return space == null ? null : space.getSession();
  }

//////////////////////////////////////////////////////////////////////////
// BSimple
//////////////////////////////////////////////////////////////////////////

  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString() { return s; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrd.class);

  private final String s;
}
