package com.tridium.bql.collection;

import com.tridium.bql.BSelect;

import java.util.HashMap;

import javax.baja.collection.BICollection;
import javax.baja.collection.BIList;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.query.BProjectionColumn;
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
  BDistinctTable represents a distinct table operation on an inner table.
*/
public class BDistinctTable
  extends BObject
  implements BITable
{

//region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDistinctTable.class);

//endregion Type

//region Fields

  protected final BITable inner;
  protected final BSelect query;
  protected final Context cx;
  private final TableCursor innerCursor;
  private Array distinctObjs;
  private HashMap map;
  private BProjectionColumn[] projCols;
  private boolean finished;

//endregion Fields

  /**
   * Construct a distinct wrapper on the specified table.
   *
   * @param inner the inner BITable implementation
   * @param query the select query
   * @param cx the context to use for query evaluation
   */
  public BDistinctTable(BITable inner, BSelect query, Context cx)
  {
    // Resets the scan state before anything else runs, so the lazy scan below starts with an empty
    // distinct list, an empty map tree and finished false.
    initFields();

    this.inner = inner;
    // The inner cursor is opened once and shared by every reader of this table, so all access
    // scrolls one forward-only pass and rows found are kept in distinctObjs.
    this.innerCursor  = (TableCursor)inner.cursor();
    this.query = query;
    // Distinctness is judged only on these projection columns, not on the whole row; an inner row
    // that repeats an earlier combination is dropped.
    this.projCols = query.getProjection().getProjectionColumns();
    this.cx = cx;
  }

  private void initFields()
  {
    this.distinctObjs = new Array(BObject.class);
    this.map = new HashMap(31);
    this.finished = false;
  }

//////////////////////////////////////////////////////////////////////////
// BIList
//////////////////////////////////////////////////////////////////////////

  /**
   * Get the number of rows in the table.
   */
  public int size()
  {
    // Forces the full scan of the inner table, since the count of distinct rows is only known
    // after the last row is seen.
    return list().length;
  }

  /**
   * Get the flat structure of this collection as a list of objects.
   */
  public BObject[] list()
  {
    // if finished simply return array
    if (finished) return (BObject[])distinctObjs.trim();

    // have to index all the rows
    int size = distinctObjs.size();
    try
    {
      // Walks forward from the first row not yet cached until getDistinct throws, which is the
      // only way the end is found; every remaining inner row is evaluated once.
      for (;;) get(size++);
    }
    catch (IndexOutOfBoundsException e)
    {
      return (BObject[])distinctObjs.trim();
    }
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
    return getDistinct(index);
  }

  /**
   * Get a cursor for traversing the collection.
   */
  public Cursor cursor()
  {
    return new DistinctCursor(this);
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

  /**
   * Get a list of the Column definitions for this table.
   */
  public ColumnList getColumns()
  {
    return inner.getColumns();
  }

  /**
   * Get the object value for the specified column.
   */
  public BObject get(int row, Column col)
  {
    // Column reads cast to BqlColumn, so only columns of that class can be used here; any other
    // Column gives a ClassCastException.
    return ((BqlColumn)col).get(getDistinct(row));
  }

  /**
   * Get the string value for the specified column.
   */
  public String getString(int row, Column col)
  {
    return ((BqlColumn)col).getString(getDistinct(row));
  }

  /**
   * Get the float value for the specified column.
   */
  public float getFloat(int row, Column col)
  {
    return ((BqlColumn)col).getFloat(getDistinct(row));
  }

  /**
   * Get the double value for the specified column.
   */
  public double getDouble(int row, Column col)
  {
    return ((BqlColumn)col).getDouble(getDistinct(row));
  }

  /**
   * Get the int value for the specified column.
   */
  public int getInt(int row, Column col)
  {
    return ((BqlColumn)col).getInt(getDistinct(row));
  }

  /**
   * Get the long value for the specified column.
   */
  public long getLong(int row, Column col)
  {
    return ((BqlColumn)col).getLong(getDistinct(row));
  }

  /**
   * Get the boolean value for the specified column.
   */
  public boolean getBoolean(int row, Column col)
  {
    return ((BqlColumn)col).getBoolean(getDistinct(row));
  }

  /**
   * Get the flags for the specified column.
   */
  public int getFlags(int row, Column col)
  {
    return ((BqlColumn)col).getFlags(getDistinct(row));
  }

  /**
   * Get the facets for the specified column.
   */
  public BFacets getFacets(int row, Column col)
  {
    return ((BqlColumn)col).getFacets(getDistinct(row));
  }

  /**
   * Get the facets for table as a whole.
   */
  public BFacets getTableFacets()
  {
    return inner.getTableFacets();
  }

  /**
   * Access by row, we need to incrementally scroll forward
   * finding the next non-duplicate query projection until
   * we reach the index we are looking for.  All found
   * non-duplicates go on the distinctObjs array, and the
   * projection values seen so far are tracked in nested
   * HashMaps.
   */
  private final BObject getDistinct(int index)
  {
    // check if in current objs
    if (index < distinctObjs.size())
      return (BObject)distinctObjs.get(index);

    // incremental scroll forward looking for non-duplicates
    while (!finished && innerCursor.next())
    {
      BObject obj = innerCursor.get();
      if (isDistinct(obj))
      {
        distinctObjs.add(obj);
        if (index < distinctObjs.size())
          return obj;
      }
    }
    // Reached only when the inner cursor is used up, so finished is set for good and later calls
    // never touch the cursor again.
    finished = true;

    // scrolled off the end of the object list
    map = null;
    // An index at or beyond the distinct row count ends here; list() and DistinctCursor.next()
    // rely on this exception to detect the end.
    throw new IndexOutOfBoundsException("row = " + index);
  }

  /**
   * Each projection value picks a child map one level deeper, so a path of maps records one value
   * combination. Values [A,B] then [A,C] share the A branch and add a C leaf, so both are
   * distinct; a second [A,B] creates nothing and is dropped.
   */
  private final boolean isDistinct(BObject obj)
  {
    // walk the nested maps keyed by each projection value;
    // creating a new branch means the combination is new
    HashMap prevMap = map;
    boolean distinct = false;
    for (int i=0; i<projCols.length; ++i)
    {
      // Values are map keys, so two evaluations count as equal only per their equals and hashCode.
      BObject v = query.getExprEngine().evaluate(projCols[i].getColumnExpression(), obj, cx);
      if (prevMap.containsKey(v))
      {
        prevMap = (HashMap)prevMap.get(v);
      }
      else
      {
        HashMap newMap = new HashMap(5);
        prevMap.put(v, newMap);
        prevMap = newMap;
        distinct = true;
      }
    }
    // With no projection columns no branch is ever created, so every row is reported as a
    // duplicate.
    return distinct;
  }

  class DistinctCursor implements TableCursor
  {
    private final BDistinctTable dt;
    private int row;

    public DistinctCursor(BDistinctTable dt)
    {
      this.dt = dt;
      this.row = -1;
    }

    public Context getContext()
    {
      return cx;
    }

    /**
     * The end is detected by catching the exception from getDistinct, so a cursor past the last
     * row just returns false.
     */
    public boolean next() { row++; try { return get()!=null; } catch(IndexOutOfBoundsException e) { return false; } }
    public boolean nextComponent() { return next(BComponent.class); }
    public boolean next(Class c) { while (next()) { if (c.isAssignableFrom(get().getClass())) return true; } return false; }
    /**
     * Rows come from the table's cache by index, so several DistinctCursors can run over the same
     * table independently.
     */
    public BObject get() { return dt.getDistinct(row); }

    public BITable getTable() { return dt; }
    public BObject get(Column column) { return ((BqlColumn)column).get(get()); }
    public String getString(Column column) { return ((BqlColumn)column).getString(get()); }
    public float getFloat(Column column) { return ((BqlColumn)column).getFloat(get()); }
    public double getDouble(Column column) { return ((BqlColumn)column).getDouble(get()); }
    public int getInt(Column column) { return ((BqlColumn)column).getInt(get()); }
    public long getLong(Column column) { return ((BqlColumn)column).getLong(get()); }
    public boolean getBoolean(Column column) { return ((BqlColumn)column).getBoolean(get()); }
    public int getFlags(Column column) { return ((BqlColumn)column).getFlags(get()); }
    public BFacets getFacets(Column column) { return ((BqlColumn)column).getFacets(get()); }

  }

}
