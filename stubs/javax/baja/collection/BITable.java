// Stand-in for the host framework's javax.baja.collection.BITable: a list whose rows have values by column.
package javax.baja.collection;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BITable
  extends BIList
{
  ColumnList getColumns();

  BObject get(int row, Column col);
  String getString(int row, Column col);
  double getDouble(int row, Column col);
  float getFloat(int row, Column col);
  int getInt(int row, Column col);
  long getLong(int row, Column col);
  boolean getBoolean(int row, Column col);
  int getFlags(int row, Column col);
  BFacets getFacets(int row, Column col);

  BFacets getTableFacets();

  Type TYPE = Sys.loadType(BITable.class);
}
