package com.tridium.bql.collection;

import java.util.ArrayList;

import javax.baja.collection.BICollection;
import javax.baja.collection.BIList;
import javax.baja.collection.BITable;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFilter;

/**
 * BObjectList implemenets BIList as a wrapper of
 * java.util.ArrayList.  Filtered collections
 * are store internally as an ArrayList.
 */
public class BObjectList
  extends BObject
  implements BIList
{

//region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BObjectList.class);

//endregion Type

  /**
   * Construct with a cursor of objects.
   */
  public BObjectList(Cursor cursor)
  {
    // The cursor is fully drained here, so the list holds a snapshot of the rows seen at
    // construction.
    this.context = cursor.getContext();
    this.list = new ArrayList(16);
    while (cursor.next()) list.add(cursor.get());
  }

//////////////////////////////////////////////////////////////////////////
// BICollection Impl
//////////////////////////////////////////////////////////////////////////

  /**
   * Get a cursor to scroll over this list.
   */
  public Cursor cursor()
  {
    return new ObjectListCursor(list, context);
  }

  /**
   * Get the number of rows in the table.
   */
  public int size()
  {
    return list.size();
  }

  /**
   * Get the item at the specified index.
   */
  public BObject get(int index)
  {
    return (BObject)list.get(index);
  }

  /**
   * Get the flat structure of this collection as a list of objects.
   */
  public BObject[] list()
  {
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
    return (BObject[])list.toArray(temp);
  }

  /**
   * Flatten this collection into the most efficient
   * read only list implementation.
   */
  public BIList toList()
  {
    return this;
  }

  /**
   * Flatten this collection into the most efficient
   * read only table implementation.
   */
  public BITable toTable()
  {
    return new BObjectTable(this);
  }

  /**
   * Filter this collection.
   */
  public BICollection filter(IFilter filter)
  {
    return new BFilteredCollection(this, filter);
  }

//////////////////////////////////////////////////////////////////////////
// ObjectListCursor
//////////////////////////////////////////////////////////////////////////

  private static class ObjectListCursor
    implements Cursor
  {

    public ObjectListCursor(ArrayList list, Context context)
    {
      this.list = list;
      this.context = context;
      this.index= -1;
    }

    public Context getContext() { return context; }
    /**
     * Once index equals size it stays there, so repeated next() calls after the end keep returning
     * false without moving past the list.
     */
    public boolean next() { int size = list.size(); if (index == size) return false; index++; return index != size; }
    public boolean nextComponent() { while(next()) { if (get().isComponent()) return true; } return false; }
    public boolean next(Class c) { while (next()) { if (c.isAssignableFrom(get().getClass())) return true; } return false; }
    /**
     * Valid only after next() returned true; before the first next() the index is -1.
     */
    public BObject get() { return (BObject)list.get(index); }

    private ArrayList list;
    private Context context;
    private int index;

  }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////

  private ArrayList list;
  private Context context;

}
