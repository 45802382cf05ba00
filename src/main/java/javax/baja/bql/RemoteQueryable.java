package javax.baja.bql;

import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;

/**
 * Implemented by remote objects which can be queried
 * with an ord.
 *
 */
public interface RemoteQueryable
{
  /**
   * Query an object through a remote component.
   */
  public BObject bqlQuery(BOrd ord);

}
