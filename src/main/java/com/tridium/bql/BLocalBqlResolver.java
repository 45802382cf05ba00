/*
 * Resolves a BQL query in the local process by handing it straight to the query's own resolve
 * method with the base target. The session argument is not used. One shared instance is exposed
 * through INSTANCE, and the private constructor prevents any other from being created.
 */
package com.tridium.bql;

import javax.baja.bql.BqlQuery;
import javax.baja.naming.BISession;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLocalBqlResolver
  extends BSingleton
  implements BIBqlResolver
{
////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////


  private BLocalBqlResolver ()
  {
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalBqlResolver.class);

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BLocalBqlResolver INSTANCE = new BLocalBqlResolver ();

////////////////////////////////////////////////////////////////
// Methods.
////////////////////////////////////////////////////////////////

  public final OrdTarget resolve(BISession session, OrdTarget base, BqlQuery query)
  {
    // The result and any failure come entirely from BqlQuery.resolve.
    return query.resolve(base);
  }
}
