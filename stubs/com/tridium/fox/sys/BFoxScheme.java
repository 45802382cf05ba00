// Stand-in for the host framework's com.tridium.fox.sys.BFoxScheme, its fox ord scheme: "fox:" opens a fox session to the first space mounted on this process's host, "fox:name" to the space of that name.
package com.tridium.fox.sys;

import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.BasicQuery;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.space.BComponentSpace;
import javax.baja.space.BSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxScheme
  extends BOrdScheme
{
  public static final BFoxScheme INSTANCE = new BFoxScheme();

  private BFoxScheme() { super("fox"); }

  /** Names the session: what comes before it is dropped by normalize and relativizeToSession. */
  public OrdQuery parse(String body)
  {
    return new BasicQuery("fox", body.trim())
    {
      public boolean isHost() { return true; }
      public boolean isSession() { return true; }
    };
  }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    String name = query.getBody();
    BSpace far = name.length() == 0 ? BLocalHost.INSTANCE.getDefaultSpace() : BLocalHost.INSTANCE.getSpace(SlotPath.unescape(name));
    if (!(far instanceof BComponentSpace)) throw new UnresolvedException(query.toString());
    return new OrdTarget(base, new BFoxSession(BOrd.make(query.toString()), (BComponentSpace)far));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxScheme.class);
}
