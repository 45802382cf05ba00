// Stand-in for the host framework's javax.baja.collection.BICollection: objects walked by a cursor, filtered, flattened.
package javax.baja.collection;

import javax.baja.sys.BInterface;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFilter;

public interface BICollection
  extends BInterface
{
  /** A new cursor over the objects. */
  Cursor cursor();

  /** The objects as a read only list. */
  BIList toList();

  /** The objects as a read only table. */
  BITable toTable();

  /** The objects the filter accepts. */
  BICollection filter(IFilter filter);

  Type TYPE = Sys.loadType(BICollection.class);
}
