package javax.baja.bql;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** 
 * A BIBqlFilter can be used to filter the results of 
 * a query.
 *
 */
public interface BIBqlFilter 
  extends BInterface, BIAgent
{     

  /** 
   * Initialize the filter with its host instance.
   */
  public void init(BObject host);    
  
  /** 
   * Return the filter predicate.
   */
  public String getPredicate(String fixup);    
  
  /** 
   * Return if this object passes the filter.  
   */
  public boolean accept(BObject obj);

//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BIBqlFilter.class);
}
