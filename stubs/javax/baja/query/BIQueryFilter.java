// Stand-in for the host framework's javax.baja.query.BIQueryFilter: a filter that states itself as a query predicate.
package javax.baja.query;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIQueryFilter
  extends BInterface
{
  /** The predicate this filter puts on the given column expression, or null when it puts none. */
  BExpression getExpression(BExpression expr);

  Type TYPE = Sys.loadType(BIQueryFilter.class);
}
