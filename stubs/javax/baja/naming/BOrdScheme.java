// Stand-in for the host framework's javax.baja.naming.BOrdScheme: parses and resolves the queries of one ord scheme.
package javax.baja.naming;

import javax.baja.registry.Registry;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BOrdScheme
  extends BObject
{
  protected BOrdScheme(String id)
  {
    this.id = id;
  }

  /** The scheme's name, as written before the colon. */

  /** Parse a body of this scheme; by default the body is kept as it is. */
  public OrdQuery parse(String body)
  {
    return new BasicQuery(id, body);
  }

  /** Resolve query against the base target (null when the query starts the ord). */
  public abstract OrdTarget resolve(OrdTarget base, OrdQuery query);

  /** The scheme registered under id: the host's own or one a module declares. */
  public static BOrdScheme lookup(String id)
  {
    BOrdScheme s = Registry.INSTANCE.getOrdScheme(id);
    if (s == null) throw new SyntaxException("Unknown ord scheme: " + id);
    return s;
  }

  public String toString() { return id + ":"; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdScheme.class);

  private final String id;
}
