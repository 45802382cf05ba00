// Stand-in for the host framework's javax.baja.collection.TableCursor: a cursor over table rows with values by column.
package javax.baja.collection;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;

public interface TableCursor
  extends Cursor
{
  BITable getTable();

  BObject get(Column col);
  String getString(Column col);
  double getDouble(Column col);
  float getFloat(Column col);
  int getInt(Column col);
  long getLong(Column col);
  boolean getBoolean(Column col);
  int getFlags(Column col);
  BFacets getFacets(Column col);
}
