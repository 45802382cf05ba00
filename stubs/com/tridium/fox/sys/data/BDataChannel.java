// Stand-in for the host framework's com.tridium.fox.sys.data.BDataChannel: the fox channel that resolves ords on the far side of a session (here a component space of this process).
package com.tridium.fox.sys.data;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDataChannel
  extends BObject
{
  public BDataChannel(BComponentSpace far) { this.far = far; }

  /** What the ord, relative to the session, resolves to on the far side. */
  public BObject resolve(BOrd ord) { return ord.get(far); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataChannel.class);

  private final BComponentSpace far;
}
