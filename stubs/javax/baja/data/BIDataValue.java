// Stand-in for the host framework's javax.baja.data.BIDataValue: a simple value that may be kept as a facet or data item.
package javax.baja.data;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIDataValue
  extends BInterface
{
  Type TYPE = Sys.loadType(BIDataValue.class);
}
