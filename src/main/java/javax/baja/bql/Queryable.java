package javax.baja.bql;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.BObject;

/**
 * The Queryable interface is implemented by objects which can
 * answer a BQL query themselves.
 *
 */
public interface Queryable 
{

   /**
    * Query using a provided BQL query and return the result.
    */
  public BObject bqlQuery(OrdTarget context, BqlQuery query);

}
