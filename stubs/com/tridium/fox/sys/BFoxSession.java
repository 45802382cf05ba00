// Stand-in for the host framework's com.tridium.fox.sys.BFoxSession: a session to a far host over a fox connection; with no network, the far side is a component space of this process.
package com.tridium.fox.sys;

import com.tridium.fox.sys.data.BDataChannel;

import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Opening the session loads the far space's tree into a proxy space (not started) whose session is this one and whose
 * ords start with the session's ord, so slot paths after "fox:" reach proxies; ords sent over the data channel resolve
 * in the far space itself.
 */
public class BFoxSession
  extends BObject
  implements BISession
{
  public BFoxSession(BOrd ord, BComponentSpace far)
  {
    this.ord = ord;
    this.connection = new FoxConnection(new BDataChannel(far));
    BComponent root = (BComponent)far.getRootComponent().newCopy(true);
    this.proxy = new BComponentSpace(far.getSpaceName(), root)
    {
      public BISession getSession() { return BFoxSession.this; }
      public BOrd getAbsoluteOrd() { return BFoxSession.this.ord; }
    };
  }

  public FoxConnection getConnection() { return connection; }

  /** The space of proxies that slot paths after the session resolve in. */
  public BComponentSpace getProxySpace() { return proxy; }

  public String toString() { return ord.toString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxSession.class);

  private final BOrd ord;
  private final FoxConnection connection;
  private final BComponentSpace proxy;
}
