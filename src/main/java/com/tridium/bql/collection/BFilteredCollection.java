package com.tridium.bql.collection;

import com.tridium.bql.cursor.FilteredCursor;

import javax.baja.collection.BICollection;
import javax.baja.collection.BIList;
import javax.baja.collection.BITable;
import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFilter;

/**
 * BFilteredCollection is a virtual inspection of the rows of
 * a inner which are accepted by an IFilter.
 */
public class BFilteredCollection
  extends BObject
  implements BICollection
{

//region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BFilteredCollection.class);

//endregion Type

  /**
   * Constructor
   */
  public BFilteredCollection(BICollection inner, IFilter filter)
  {
    this.inner  = inner;
    this.filter = filter;
  }

  /**
   * Get the inner BICollection this wraps.
   */
  public BICollection getInnerCollection()
  {
    return inner;
  }

  /**
   * Get the filter this collection imposes on
   * the inner collection.
   */
  public IFilter getFilter()
  {
    return filter;
  }

  /**
   * Get the cursor which scrolls over the accepted records.
   */
  public Cursor cursor()
  {
    // Every call opens a new inner cursor, so the filter is applied again on each pass and nothing
    // is cached.
    return new FilteredCursor(inner.cursor(), filter, null);
  }

  /**
   * Flatten this collection into the most efficient
   * read only list implementation.
   */
  public BIList toList()
  {
    // Copies all accepted rows at this point; later changes in the inner collection are not
    // reflected in the returned list.
    return new BObjectList(cursor());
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
    // Filters stack by wrapping, so a row must pass this filter and every earlier one.
    return new BFilteredCollection(this, filter);
  }

  private BICollection inner;
  private IFilter filter;
}
