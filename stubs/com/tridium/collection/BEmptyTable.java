// Stand-in for the host framework's com.tridium.collection.BEmptyTable: a table with no columns and no rows.
package com.tridium.collection;

import javax.baja.collection.BICollection;
import javax.baja.collection.BIList;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFilter;

public class BEmptyTable
  extends BObject
  implements BITable
{
  public BEmptyTable() {}

  public Cursor cursor()
  {
    return new TableCursor()
    {
      public BITable getTable() { return BEmptyTable.this; }
      public Context getContext() { return null; }
      public boolean next() { return false; }
      public boolean nextComponent() { return false; }
      public boolean next(Class cls) { return false; }
      public BObject get() { throw new IllegalStateException("no row"); }
      public BObject get(Column col) { throw new IllegalStateException("no row"); }
      public String getString(Column col) { throw new IllegalStateException("no row"); }
      public double getDouble(Column col) { throw new IllegalStateException("no row"); }
      public float getFloat(Column col) { throw new IllegalStateException("no row"); }
      public int getInt(Column col) { throw new IllegalStateException("no row"); }
      public long getLong(Column col) { throw new IllegalStateException("no row"); }
      public boolean getBoolean(Column col) { throw new IllegalStateException("no row"); }
      public int getFlags(Column col) { throw new IllegalStateException("no row"); }
      public BFacets getFacets(Column col) { throw new IllegalStateException("no row"); }
    };
  }

  public BIList toList() { return this; }
  public BITable toTable() { return this; }
  public BICollection filter(IFilter filter) { return this; }

  public int size() { return 0; }
  public BObject get(int index) { throw new IndexOutOfBoundsException("index = " + index); }
  public BObject[] list() { return new BObject[0]; }
  public BObject[] list(BObject[] temp) { if (temp.length > 0) temp[0] = null; return temp; }

  public ColumnList getColumns() { return COLUMNS; }
  public BObject get(int row, Column col) { throw new IndexOutOfBoundsException("row = " + row); }
  public String getString(int row, Column col) { throw new IndexOutOfBoundsException("row = " + row); }
  public double getDouble(int row, Column col) { throw new IndexOutOfBoundsException("row = " + row); }
  public float getFloat(int row, Column col) { throw new IndexOutOfBoundsException("row = " + row); }
  public int getInt(int row, Column col) { throw new IndexOutOfBoundsException("row = " + row); }
  public long getLong(int row, Column col) { throw new IndexOutOfBoundsException("row = " + row); }
  public boolean getBoolean(int row, Column col) { throw new IndexOutOfBoundsException("row = " + row); }
  public int getFlags(int row, Column col) { throw new IndexOutOfBoundsException("row = " + row); }
  public BFacets getFacets(int row, Column col) { throw new IndexOutOfBoundsException("row = " + row); }
  public BFacets getTableFacets() { return BFacets.NULL; }

  public String toString() { return "empty table"; }

  private static final ColumnList COLUMNS = new ColumnList()
  {
    public int size() { return 0; }
    public Column get(int index) { throw new IndexOutOfBoundsException("index = " + index); }
    public Column get(String name) { return null; }
    public int indexOf(String name) { return -1; }
    public Column[] list() { return new Column[0]; }
  };

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmptyTable.class);
}
