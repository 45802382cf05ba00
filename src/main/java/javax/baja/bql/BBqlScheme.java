/*
 * Turns BQL query text into a BqlQuery and resolves it against a base target. Resolving first
 * walks the base target chain to find a session. It then picks a resolver registered as an agent
 * on that session's type, or a local resolver if none is registered. Finally it hands the query to
 * that resolver, or returns the resolver itself when the unescaped body is empty.
 */
package javax.baja.bql;

import com.tridium.bql.BIBqlResolver;
import com.tridium.bql.BLocalBqlResolver;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.InvalidOrdBaseException;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BBqlScheme is an implementation of OrdScheme which
 *  handles the BQL query syntax.
 *
 */
public class BBqlScheme
  extends BOrdScheme
{        
  public OrdQuery parse(String s)
  {       
    try
    {        
      return BqlQuery.make(s);      
    }
    catch(RuntimeException e)
    {
      // Any runtime failure while building the query is reported as a syntax error that carries
      // the original text.
      throw new SyntaxException(s, e);
    }    
  }      

  public OrdTarget resolve(OrdTarget base, OrdQuery q)
  {
    BISession s = toSession(base);
    BIBqlResolver r = getResolver(s);
    if (r == null) throw new InvalidOrdBaseException(""+base.get());
    
    BqlQuery query = (BqlQuery)q;
    String body = query.getUnescaped();
    // An empty body, such as plain "bql:", resolves to the resolver object itself instead of a
    // query result.
    if (body == null || body.length() == 0)
      return new OrdTarget(base, (BObject)r);
    else
      return r.resolve(s, base, query);
  }    

  /** Resolve base to an ISession or throw an exception. */  
  private final BISession toSession(OrdTarget base)
  {       
    if (base == null) throw new InvalidOrdBaseException("null");
    
    // search for session 
    BISession s = null;
    // Tries the base first, then each of its base targets in turn, and stops at the first one that
    // converts to a session.
    for(OrdTarget t = base; t != null; t = t.getBaseOrdTarget())
    {            
      s = BOrd.toSession(t.get());
      if (s != null) break;
    }
    if (s != null) return s;
    
    // we can't resolve to a session
    throw new InvalidOrdBaseException(""+base.get());
  }        

  private final BIBqlResolver getResolver(BISession s)
  {
    TypeInfo t = s.getType().getTypeInfo();
    Registry r = Sys.getRegistry();
    AgentList x = r.getAgents(t);
    x = x.filter(AgentFilter.is(BIBqlResolver.TYPE));
    // With no matching agent registered, queries run through the local resolver; otherwise the
    // registry's default agent is used.
    if (x.size() == 0) return BLocalBqlResolver.INSTANCE;
    else return (BIBqlResolver)x.getDefault().getInstance(); 
  }                    

//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////

  public static final BBqlScheme INSTANCE = new BBqlScheme(); 

  public Type getType() { return TYPE; }  
  public static final Type TYPE = Sys.loadType(BBqlScheme.class);  
  
//////////////////////////////////////////////////////////////////////////
// Private
//////////////////////////////////////////////////////////////////////////

  private BBqlScheme() { super("bql"); }  
}
