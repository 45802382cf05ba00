// Stand-in for the host framework's javax.baja.collection.BIList: a collection with indexed rows.
package javax.baja.collection;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIList
  extends BICollection
{
  int size();

  BObject get(int index);

  BObject[] list();

  /** Fill temp if it is large enough, else a new array of its component type. */
  BObject[] list(BObject[] temp);

  Type TYPE = Sys.loadType(BIList.class);
}
