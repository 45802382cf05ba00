package javax.baja.bql;

import javax.baja.collection.BICollection;
import javax.baja.collection.BITable;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  A collection which provides named relations.
 *
 */
public interface BIRelational
  extends BICollection
{   
  /**
   * Return a rowset associated with this result by its name.
   */
  public BITable getRelation(String relation);
//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BIRelational.class);
}
