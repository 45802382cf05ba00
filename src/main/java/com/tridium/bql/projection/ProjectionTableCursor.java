/*
 * Wraps another cursor so a projected table can be walked row by row. Movement and the row object
 * come from the inner cursor, while each column read is handed to that ProjectionColumn together
 * with the inner cursor. getTable reports the projected table, not the inner cursor's.
 */
package com.tridium.bql.projection;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public class ProjectionTableCursor
  implements TableCursor
{
  public Context getContext() { return inner.getContext(); }

  public boolean next() { return inner.next(); }

  public boolean nextComponent() { return inner.nextComponent(); }

  public boolean next(Class cls) { return inner.next(cls); }

  public BObject get() { return inner.get(); }

  public BITable getTable() { return table; }

  /**
   * Any Column passed in must be a ProjectionColumn, or the cast throws ClassCastException; the
   * other column readers follow the same rule.
   */
  public BObject get(Column col)
  {
    return ((ProjectionColumn)col).get(inner);
  }
  
  public String getString(Column col)
  {
    return ((ProjectionColumn)col).getString(inner);
  }

  public double getDouble(Column col)
  {
    return ((ProjectionColumn)col).getDouble(inner);
  }
  
  public float getFloat(Column col)
  {
    return ((ProjectionColumn)col).getFloat(inner);
  }

  public int getInt(Column col)
  {
    return ((ProjectionColumn)col).getInt(inner);
  }
  
  public long getLong(Column col)
  {
    return ((ProjectionColumn)col).getLong(inner);
  }
  
  public boolean getBoolean(Column col)
  {
    return ((ProjectionColumn)col).getBoolean(inner);
  }

  public int getFlags(Column col)
  {
    return ((ProjectionColumn)col).getFlags(inner);
  }
  
  public BFacets getFacets(Column col)
  {
    return ((ProjectionColumn)col).getFacets(inner);
  }
  
  public ProjectionTableCursor(BITable table, TableCursor inner)
  {
    this.table = table;
    this.inner = inner;
  }

  /**
   * Holds the current row position; this cursor keeps no position of its own.
   */
  private TableCursor inner;
  private BITable table;
}
