package com.tridium.bql.collection;

import java.util.ArrayList;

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

/**
 * BObjectTable implemenets BITable as a Column inspection of
 * a inner table.
 */
public class BObjectTable
  extends BObject
  implements BITable
{

//region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BObjectTable.class);

//endregion Type

  /**
   * Construct with an inner.
   */
  public BObjectTable(ColumnList c, BICollection coll)
  {
    this.columns = c;
    this.inner   = coll;
  }

  /**
   * Construct with just an inner.
   */
  public BObjectTable(BICollection coll)
  {
    this(null, coll);
  }

  /**
   * Filter this collection.
   */
  public BICollection filter(IFilter filter)
  {
    // Filters the inner collection, not this table, so the column list given to this table is not
    // carried into the result.
    return new BFilteredCollection(inner, filter);
  }

  /**
   * Get a cursor to scroll over this list.
   */
  public Cursor cursor()
  {
    // A cursor reads the inner collection afresh and does not use the rows cached by load().
    return new ObjectTableCursor(this, inner.cursor());
  }

//////////////////////////////////////////////////////////////////////////
// BIList
//////////////////////////////////////////////////////////////////////////

  /**
   * Flatten this collection into the most efficient
   * read only list implementation.
   */
  public BIList toList()
  {
    return this;
  }

  /**
   * Get the item at the specified index.
   */
  public BObject get(int index)
  {
    // Every indexed read first loads all rows, so the first call costs a full scan of the inner
    // collection.
    load();
    return (BObject)list.get(index);
  }

//////////////////////////////////////////////////////////////////////////
// BICollection Impl
//////////////////////////////////////////////////////////////////////////

  /**
   * Get the number of rows in the table.
   */
  public int size()
  {
    load();
    return list.size();
  }

  /**
   * Get the flat structure of this collection as a list of objects.
   */
  public BObject[] list()
  {
    load();
    return (BObject[])list.toArray(new BObject[list.size()]);
  }

  /**
   * Get the flat structure of this collection into the specified
   * array and returned a new instance of the array.  If
   * not enough room in specified array then allocate a
   * new array.
   */
  public BObject[] list(BObject[] temp)
  {
    load();
    return (BObject[])list.toArray(temp);
  }

  /**
   * Flatten this collection into the most efficient
   * read only table implementation.
   */
  public BITable toTable()
  {
    return this;
  }

//////////////////////////////////////////////////////////////////////////
// BITable Impl
//////////////////////////////////////////////////////////////////////////

  /**
   * Get a list of the Column definitions for this table.
   */
  public ColumnList getColumns()
  {
    if (columns == null)
    {
      // no columns given, derive them from the common base type of the rows
      load();
      // Derived columns need the base type, which is only known after every row has been read.
      columns = new TypeColumnList(baseType, null);
    }
    return columns;
  }

  /**
   * Get the object value for the specified column.
   */
  public BObject get(int row, Column col)
  {
    load();
    BObject obj = (BObject)list.get(row);
    return ((BqlColumn)col).get(obj);
  }

  /**
   * Get the string value for the specified column.
   */
  public String getString(int row, Column col)
  {
    load();
    BObject obj = (BObject)list.get(row);
    return ((BqlColumn)col).getString(obj);
  }

  /**
   * Get the double value for the specified column.
   */
  public double getDouble(int row, Column col)
  {
    load();
    BObject obj = (BObject)list.get(row);
    return ((BqlColumn)col).getDouble(obj);
  }

  /**
   * Get the float value for the specified column.
   */
  public float getFloat(int row, Column col)
  {
    load();
    BObject obj = (BObject)list.get(row);
    return ((BqlColumn)col).getFloat(obj);
  }

  /**
   * Get the int value for the specified column.
   */
  public int getInt(int row, Column col)
  {
    load();
    BObject obj = (BObject)list.get(row);
    return ((BqlColumn)col).getInt(obj);
  }

  /**
   * Get the long value for the specified column.
   */
  public long getLong(int row, Column col)
  {
    load();
    BObject obj = (BObject)list.get(row);
    return ((BqlColumn)col).getLong(obj);
  }

  /**
   * Get the boolean value for the specified column.
   */
  public boolean getBoolean(int row, Column col)
  {
    load();
    BObject obj = (BObject)list.get(row);
    return ((BqlColumn)col).getBoolean(obj);
  }

  /**
   * Get the flags for the specified column.
   */
  public int getFlags(int row, Column col)
  {
    load();
    BObject obj = (BObject)list.get(row);
    return ((BqlColumn)col).getFlags(obj);
  }

  /**
   * Get the facets for the specified column.
   */
  public BFacets getFacets(int row, Column col)
  {
    load();
    BObject obj = (BObject)list.get(row);
    return ((BqlColumn)col).getFacets(obj);
  }

  /**
   * Get the facets for table as a whole.
   */
  public BFacets getTableFacets()
  {
    return BFacets.NULL;
  }

  /**
   * Runs the inner cursor once; after that list is non-null and is never refreshed.
   */
  private final void load()
  {
    if (list != null) return;

    // read all the rows
    Cursor c = inner.cursor();
    list = new ArrayList(16);
    baseType = null;
    while(c.next())
    {
      // The type is merged before the row is added so baseType always covers every row in list.
      updateType(c.get().getType());
      list.add(c.get());
    }
    // With no rows, the base type falls back to BObject.TYPE so derived columns still have a type.
    if (baseType == null) baseType = BObject.TYPE;
  }

  /**
   * Climbs baseType through its supertypes until t is a subtype of it, so it becomes a common
   * ancestor of all rows seen; a Numeric row then a Boolean row widens to their shared supertype,
   * at most BObject.
   */
  private final void updateType(Type t)
  {
    if (baseType == null)
    {
      baseType = t;
      return;
    }

    // fast match
    if (baseType == t) return;

    // widen the base type
    while (baseType != BObject.TYPE)
    {
      if (t.is(baseType)) break;
      baseType = baseType.getSuperType();
    }
  }

//////////////////////////////////////////////////////////////////////////
// Cursor
//////////////////////////////////////////////////////////////////////////

  private class ObjectTableCursor
    implements TableCursor
  {

    public ObjectTableCursor(BITable table, Cursor inner)
    {
      this.table = table;
      this.inner = inner;
    }

    public BITable getTable() { return table; }
    public Context getContext() { return inner.getContext(); }
    public boolean next() { return inner.next(); }
    public boolean nextComponent() { return inner.nextComponent(); }
    public boolean next(Class c) { return inner.next(c); }
    public BObject get() { return inner.get(); }

    public BObject get(Column col)
    {
      try
      {
        return ((BqlColumn)col).get(get());
      }
      catch(ClassCastException e)
      {
        // Logs the column class before rethrowing so the caller still gets the ClassCastException.
        System.out.println(col.getClass().getName() + " != BqlColumn");
        throw e;
      }
    }

    public String getString(Column col)
    {
      return ((BqlColumn)col).getString(get());
    }

    public double getDouble(Column col)
    {
      return ((BqlColumn)col).getDouble(get());
    }

    public float getFloat(Column col)
    {
      return ((BqlColumn)col).getFloat(get());
    }

    public int getInt(Column col)
    {
      return ((BqlColumn)col).getInt(get());
    }

    public long getLong(Column col)
    {
      return ((BqlColumn)col).getLong(get());
    }

    public boolean getBoolean(Column col)
    {
      return ((BqlColumn)col).getBoolean(get());
    }

    public int getFlags(Column col)
    {
      return ((BqlColumn)col).getFlags(get());
    }

    public BFacets getFacets(Column col)
    {
      return ((BqlColumn)col).getFacets(get());
    }

    BITable table;
    Cursor inner;

  }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////

  private ColumnList columns;
  private BICollection inner;
  private ArrayList list;
  private Type baseType;
}
