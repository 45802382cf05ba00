/*
 * Passes one column of an underlying table through unchanged. Name, display name, type, flags and
 * facets come from the wrapped column, and every value read forwards to the table or cursor with
 * that column. Each accessor has a row-index form and a cursor form that read the same cell.
 */
package com.tridium.bql.projection;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/**
 * ColumnProjectionColumn is the projection of a
 * column in a table.
 *
 */
public class ColumnProjectionColumn extends ProjectionColumn
{
  /**
   * The name is always the wrapped column's; the rename argument only reaches the superclass.
   */
  public String getName() { return inner.getName(); }
  public String getDefaultDisplayName(Context cx) { return inner.getDisplayName(cx); }
  public Type getType() { return inner.getType(); }
  public int getFlags() { return inner.getFlags(); }
  public BFacets getFacets() { return inner.getFacets(); }

  public BObject get(int r, BITable t) { return t.get(r, inner); }
  /**
   * Strings are formatted with that same cell's facets, so any units or precision on the cell
   * apply.
   */
  public String getString(int r, BITable t) { return t.get(r, inner).toString(getFacets(r, t)); }
  public double getDouble(int r, BITable t) { return t.getDouble(r, inner); }
  public float getFloat(int r, BITable t) { return t.getFloat(r, inner); }
  public boolean getBoolean(int r, BITable t) { return t.getBoolean(r, inner); }
  public int getInt(int r, BITable t) { return t.getInt(r, inner); }
  public long getLong(int r, BITable t) { return t.getLong(r, inner); }
  public int getFlags(int r,  BITable t) { return t.getFlags(r, inner); }
  public BFacets getFacets(int r, BITable t) { return t.getFacets(r, inner); }

  public BObject get(TableCursor cursor) { return cursor.get(inner); }
  /**
   * The cursor form formats with the facets at the cursor's current row, matching the row-index
   * form.
   */
  public String getString(TableCursor cursor) { return cursor.get(inner).toString(getFacets(cursor)); }
  public double getDouble(TableCursor cursor) { return cursor.getDouble(inner); }
  public float getFloat(TableCursor cursor) { return cursor.getFloat(inner); }
  public boolean getBoolean(TableCursor cursor) { return cursor.getBoolean(inner); }
  public int getInt(TableCursor cursor) { return cursor.getInt(inner); }
  public long getLong(TableCursor cursor) { return cursor.getLong(inner); }
  public int getFlags(TableCursor cursor) { return cursor.getFlags(inner); }
  public BFacets getFacets(TableCursor cursor) { return cursor.getFacets(inner); }

  /**
   * The rename is handed to the superclass; AllProjection passes null here.
   */
  public ColumnProjectionColumn(Column inner, String rename)
  {
    super(rename);
    this.inner = inner;
  }

  /**
   * Renders as the name, a colon and the type spec.
   */
  public String toString() { return getName() + ':' + getType().getTypeSpec(); }

  private Column inner;
}
