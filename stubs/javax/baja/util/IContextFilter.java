// Stand-in for the host framework's javax.baja.util.IContextFilter: a filter that may use the context it runs in.
package javax.baja.util;

import javax.baja.sys.Context;

public interface IContextFilter
  extends IFilter
{
  boolean accept(Object obj, Context cx);
}
