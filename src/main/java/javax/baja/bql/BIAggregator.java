package javax.baja.bql;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  Marker interface for aggregators.
 */
public interface BIAggregator
  extends BInterface
{       

//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BIAggregator.class);
}
