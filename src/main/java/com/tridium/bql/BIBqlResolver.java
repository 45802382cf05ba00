/*
 * Defines the contract for resolving a BQL query into a result target relative to a base target
 * within a session. It extends the agent interface, and the TYPE constant registers it as an
 * interface type so implementations can be handled through it.
 */
package com.tridium.bql;

import javax.baja.agent.BIAgent;
import javax.baja.bql.BqlQuery;
import javax.baja.naming.BISession;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIBqlResolver 
  extends BInterface, BIAgent
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  static public final Type TYPE = Sys.loadType(BIBqlResolver.class);

////////////////////////////////////////////////////////////////
// Methods.
////////////////////////////////////////////////////////////////
     
  /**
   * Resolve the query against the given target.
   */
  public OrdTarget resolve(BISession session, OrdTarget base, BqlQuery query);
}
