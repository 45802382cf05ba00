/*
 * Limits the rows of an inner table to at most `limit`. Index-based reads check the row against
 * `limit` and then pass the same index to the inner table. The cursor wraps its own fresh inner
 * cursor and stops once `limit` rows have been stepped over. Only the final `inner` and `limit`
 * fields are held, so the table adds no mutable state of its own.
 */
package com.tridium.bql.collection;

import javax.baja.collection.BICollection;
import javax.baja.collection.BIList;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Array;
import javax.baja.util.IFilter;

/**
 * BTopTable wraps a inner table and artificially
 * limits the rows accessed.
 */
public class BTopTable
  extends BObject
  implements BITable
{

//region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BTopTable.class);

//endregion Type

  /**
   * Wrap the specified table limiting the rows accessed to
   * limit.
   */
  public BTopTable(BITable inner, long limit)
  {
    this.inner = inner;
    this.limit = limit;
  }

//////////////////////////////////////////////////////////////////////////
// BIList
//////////////////////////////////////////////////////////////////////////

  /**
   * Get the number of rows in the table.
   */
  public int size()
  {
    // Taking the smaller of the inner size and the limit lets the cast back to int never overflow,
    // because the result never exceeds `inner.size()`; for example, inner size 50 with limit 10
    // gives 10, and inner size 4 with limit 10 gives 4.
    return (int)Math.min(inner.size(), limit);
  }

  /**
   * Get the flat structure of this collection as a list of objects.
   */
  public BObject[] list()
  {
    Array a = new Array(BObject.class);
    // `size()` is evaluated on every pass of the loop, so `inner.size()` is asked again for each
    // row copied.
    for (int i=0; i<size(); ++i) a.add(get(i));
    return (BObject[])a.trim();
  }

  /**
   * The specified array is ignored; same as list().
   */
  public BObject[] list(BObject[] temp)
  {
    return list();
  }

  /**
   * Get the row by index.
   */
  public BObject get(int index)
  {
    // Only the upper bound is checked here; an index below zero goes straight to `inner`.
    if (index >= limit) throw new IndexOutOfBoundsException("index = " + index);
    return inner.get(index);
  }

  /**
   * Get a cursor for traversing the collection.
   */
  public Cursor cursor()
  {
    return new TopCursor(this);
  }

  /**
   * Flatten this collection into the most efficient
   * read only list implementation.
   */
  public BIList toList()
    throws UnsupportedOperationException
  {
    return this;
  }

  /**
   * Flatten this collection into the most efficient
   * read only table implementation.
   */
  public BITable toTable()
    throws UnsupportedOperationException
  {
    return this;
  }

  /**
   * Filter this collection.
   */
  public BICollection filter(IFilter filter)
  {
    return new BFilteredCollection(this, filter);
  }

//////////////////////////////////////////////////////////////////////////
// BITable
//////////////////////////////////////////////////////////////////////////

  public ColumnList getColumns()
  {
    return inner.getColumns();
  }

  public BObject get(int row, Column col)
  {
    // Each BITable accessor applies the same limit check as `get(int)` before passing the
    // unchanged row index to the inner table.
    checkTop(row);
    return inner.get(row, col);
  }

  public String getString(int row, Column col)
  {
    checkTop(row);
    return inner.getString(row, col);
  }

  public float getFloat(int row, Column col)
  {
    checkTop(row);
    return inner.getFloat(row, col);
  }

  public double getDouble(int row, Column col)
  {
    checkTop(row);
    return inner.getDouble(row, col);
  }

  public int getInt(int row, Column col)
  {
    checkTop(row);
    return inner.getInt(row, col);
  }

  public long getLong(int row, Column col)
  {
    checkTop(row);
    return inner.getLong(row, col);
  }

  public boolean getBoolean(int row, Column col)
  {
    checkTop(row);
    return inner.getBoolean(row, col);
  }

  public int getFlags(int row, Column col)
  {
    checkTop(row);
    return inner.getFlags(row, col);
  }

  public BFacets getFacets(int row, Column col)
  {
    checkTop(row);
    return inner.getFacets(row, col);
  }

  public BFacets getTableFacets()
  {
    return inner.getTableFacets();
  }

  private final void checkTop(int row)
  {
    // A row equal to `limit` is rejected, so a limit of 10 allows rows 0 through 9.
    if (row >= limit) throw new IndexOutOfBoundsException("index = " + row);
  }

//////////////////////////////////////////////////////////////////////////
// TopCursor
//////////////////////////////////////////////////////////////////////////

  class TopCursor implements TableCursor
  {

    public Context getContext() { return innerCursor.getContext(); }
    /**
     * `row` is bumped first, and the `&&` short-circuits, so the inner cursor is never advanced
     * once the limit is reached; with a limit of 2, the third call returns false without touching
     * `innerCursor`.
     */
    public boolean next() { row++; return row < top.limit && innerCursor.next(); }
    public boolean nextComponent() { return next(BComponent.class); }
    /**
     * Skipped rows pass through `next()` and count against the limit, so the limit caps rows
     * scanned rather than rows of class `c` found.
     */
    public boolean next(Class c) { while (next()) { if (c.isAssignableFrom(get().getClass())) return true; } return false; }
    public BObject get() { return innerCursor.get(); }

    public BITable getTable() { return top; }
    /**
     * Column reads use whatever row the inner cursor is on, so they only make sense after `next()`
     * has returned true.
     */
    public BObject get(Column column) { return innerCursor.get(column); }
    public String getString(Column column) { return innerCursor.getString(column); }
    public float getFloat(Column column) { return innerCursor.getFloat(column); }
    public double getDouble(Column column) { return innerCursor.getDouble(column); }
    public int getInt(Column column) { return innerCursor.getInt(column); }
    public long getLong(Column column) { return innerCursor.getLong(column); }
    public boolean getBoolean(Column column) { return innerCursor.getBoolean(column); }
    public int getFlags(Column column) { return innerCursor.getFlags(column); }
    public BFacets getFacets(Column column) { return innerCursor.getFacets(column); }

    BTopTable top;
    TableCursor innerCursor;
    int row;

    public TopCursor(BTopTable top)
    {
      this.top = top;
      // Each cursor opens its own inner cursor, so several TopCursors over one table advance
      // independently; the inner table's cursor must be a TableCursor for this cast to hold.
      this.innerCursor = (TableCursor)top.inner.cursor();
      this.row = -1;
    }

  }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////

  protected final BITable inner;
  /**
   * Kept as a long and compared directly with int row indexes, so a limit above
   * `Integer.MAX_VALUE` rejects no index.
   */
  protected final long limit;
}
