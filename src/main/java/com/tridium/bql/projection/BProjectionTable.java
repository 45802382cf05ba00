/*
 * Wraps an inner table with its own column list. Row count, row objects and table facets come from
 * the inner table. Each cell read goes through the projection column, which computes the value
 * from the inner table at that row. Cursors and filters produce new wrappers, over the inner
 * table's cursor or over its filtered table, with the same columns.
 */
package com.tridium.bql.projection;

import com.tridium.bql.collection.BqlColumnList;

import javax.baja.collection.BICollection;
import javax.baja.collection.BIList;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFilter;

/**
 * BProjectionTable is used to represent a projection
 * collection as a BITable.
 *
 */
public class BProjectionTable extends BObject implements BITable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProjectionTable.class);

  /**
   * The inner cursor is cast to TableCursor, so the inner table must hand out table cursors.
   */
  public Cursor cursor() { return new ProjectionTableCursor(this, (TableCursor)inner.cursor()); }
  /**
   * Filtering runs on the inner rows, and the projected columns are reused unchanged.
   */
  public BICollection filter(IFilter f) { return new BProjectionTable(columns, inner.filter(f).toTable()); }
  /**
   * The table serves as its own list view.
   */
  public BIList toList() { return this; }

  public int size() { return inner.size(); }
  public BObject[] list() { return inner.list(); }
  public BObject[] list(BObject[] objects) { return inner.list(objects); }
  public BObject get(int i) { return inner.get(i); }

  public BITable toTable() { return this; }
  public ColumnList getColumns() { return columns; }
  /**
   * Every column passed in must be a ProjectionColumn, normally one from getColumns; a plain
   * column throws ClassCastException.
   */
  public BObject get(int r, Column c) { return ((ProjectionColumn)c).get(r, inner); }
  public String getString(int r, Column c) { return  ((ProjectionColumn)c).getString(r, inner); }
  public double getDouble(int r, Column c) { return ((ProjectionColumn)c).getDouble(r, inner); }
  public float getFloat(int r, Column c) { return ((ProjectionColumn)c).getFloat(r, inner); }
  public int getInt(int r, Column c) { return ((ProjectionColumn)c).getInt(r, inner); }
  public long getLong(int r, Column c) { return ((ProjectionColumn)c).getLong(r, inner); }
  public boolean getBoolean(int r, Column c) { return ((ProjectionColumn)c).getBoolean(r, inner); }
  public int getFlags(int r, Column c) { return ((ProjectionColumn)c).getFlags(r, inner); }
  public BFacets getFacets(int r, Column c) { return ((ProjectionColumn)c).getFacets(r, inner); }
  public BFacets getTableFacets() { return inner.getTableFacets(); }

  /**
   * The array form wraps the projection columns in a BQL column list.
   */
  public BProjectionTable(ProjectionColumn[] pcol, BITable inner)
  {
    this.columns = new BqlColumnList(pcol);
    this.inner = inner;
  }

  /**
   * The list form takes the list as given, as AllProjection does.
   */
  public BProjectionTable(ColumnList cl, BITable inner)
  {
    this.columns = cl;
    this.inner = inner;
  }

  private BITable inner;
  private ColumnList columns;
}
