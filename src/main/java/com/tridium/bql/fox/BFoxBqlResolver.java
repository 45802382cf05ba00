/*
 * Resolves a BQL query over a fox session. It first rebuilds the ord relative to the session. Then
 * it looks for a remote queryable object along the chain of base targets, and if none is found it
 * sends the ord over the session's data channel. Each returned target is chained to the caller's
 * target.
 */
package com.tridium.bql.fox;

import com.tridium.bql.BIBqlResolver;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.data.BDataChannel;

import javax.baja.bql.BqlQuery;
import javax.baja.bql.RemoteQueryable;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nav.BINavNode;
import javax.baja.space.BISpaceNode;
import javax.baja.space.BSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.BSingleton;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFoxBqlResolver resolves a BQL query over a fox session.
 *
 */
public class BFoxBqlResolver extends BSingleton implements BIBqlResolver
{
  public OrdTarget resolve(BISession session, OrdTarget target, BqlQuery query)
  {
    // The cast assumes a fox session; any other session type throws ClassCastException.
    BFoxSession fs = (BFoxSession)session;
    BObject targetObj = target.get();
    BOrd ord = target.getOrd().relativizeToSession();

    // For a nav node, the query is appended to the node's nav ord, so the ord sent names the node
    // directly rather than the path that reached it.
    if (targetObj instanceof BINavNode)
      ord = BOrd.make(((BINavNode)targetObj).getNavOrd(), query).normalize().relativizeToSession();

    // walk up the base targets to the first remote queryable (if any)
    OrdTarget base = target;
    BObject baseObj = targetObj;
    // The walk stops at the session object itself or when no base target remains; the first remote
    // queryable found answers the query with the ord built above.
    while (base != null && (baseObj != session) )
    {
      if (baseObj instanceof RemoteQueryable)
        return new OrdTarget(target, ((RemoteQueryable)baseObj).bqlQuery(ord));

      // A space node hands the query to its owning space, but only when that space can run remote
      // queries.
      if (baseObj instanceof BISpaceNode)
      {
        BSpace space = ((BISpaceNode)baseObj).getSpace();
        if (space != null && space instanceof RemoteQueryable)
          return new OrdTarget(target, ((RemoteQueryable)space).bqlQuery(ord));
      }
      base = base.getBaseOrdTarget();
      if (base != null)
        baseObj = base.get();
    }

    // otherwise, we resolve via the session's data channel
    BDataChannel ch = (BDataChannel)fs.getConnection().getChannels().get("data");
    // Runtime exceptions pass through unchanged and checked ones are wrapped, so the method needs
    // no throws clause.
    try
    {
      return new OrdTarget(target, ch.resolve(ord));
    }
    catch(RuntimeException e) { throw e; }
    catch(Exception e) { throw new BajaRuntimeException(e); }
  }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BFoxBqlResolver() {}

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxBqlResolver.class);
    
//////////////////////////////////////////////////////////////////
// Singleton
//////////////////////////////////////////////////////////////////

  public static final BFoxBqlResolver INSTANCE = new BFoxBqlResolver();
}
