// Stand-in for the host framework's javax.baja.naming.BLocalScheme: "local:" resolves to the local host, whatever the base.
package javax.baja.naming;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLocalScheme
  extends BOrdScheme
{
  public static final BLocalScheme INSTANCE = new BLocalScheme();

  private BLocalScheme() { super("local"); }

  public OrdQuery parse(String body)
  {
    return new BasicQuery("local", body)
    {
      public boolean isHost() { return true; }
      public boolean isSession() { return true; }
    };
  }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    return new OrdTarget(base, BLocalHost.INSTANCE);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalScheme.class);
}
