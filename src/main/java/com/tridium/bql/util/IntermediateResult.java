package com.tridium.bql.util;

import java.util.ArrayList;

import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;

public class IntermediateResult {
  /**
   * Copy results to allow multiple listeners or iterators.
   */
  public boolean next()
  {
    boolean go = cursor.next();
    if (go) {
      BObject obj = cursor.get();
      // When the source cursor hands back the same object again, a copy is stored so earlier list
      // entries are not changed by later rows. The first row of such a source is stored before
      // the reuse shows, so it stays the live object.
      if (obj == last && obj instanceof BValue) {
        obj = ((BValue)obj).newCopy(true);
      }
      last = cursor.get();
      // Each row is kept so cursor() can replay the whole set after the source cursor has moved
      // on.
      list.add(obj);
    }
    return go;
  }

  public BObject get()
  {
    // This reads the live source cursor, not the stored copy in the list.
    return cursor.get();
  }
  
  /** Create a new Cursor on this result set. */
  public Cursor cursor()
  {
    // Each call makes an independent cursor over the shared list, so several readers can walk the
    // results at once.
    return new ResultCursor(list, null);
  }


  /** Return the number of entries in this result set. */
  public int size()
  {
    return list.size();
  }


  /** Return the nth entry in this result set.
   */
  public BObject get(int index)
  {
    return (BObject)list.get(index);
  }

  public IntermediateResult(Cursor cursor)
  {
    this.cursor = cursor;
    list = new ArrayList(32);
  }

  private ArrayList list;
  private Cursor cursor;
  private BObject last;


  /**
   * ResultCursor is an implementation of the Cursor interface used to
   * traverse the results of a query.
   *
   */
  private static class ResultCursor
    implements Cursor
  {
    public Context getContext()
    {
      return context;
    }

    public boolean next()
    {
      int last = list.size();
      // The index stops at size, so calls after the end keep returning false without passing the
      // end.
      if (this.index != last) this.index++;

      boolean result = false;
      if (this.index != last) result = true;
      return result;
    }

    public boolean next(Class c)
    {
      while (true)
      {
        if(!next())
          return false;
        if (c.isAssignableFrom(this.get().getClass()))
          return true;
      }
    }

    public boolean nextComponent()
    {
      while (true)
      {
        if(!next())
          return false;
        if (this.get().isComponent())
          return true;
      }
    }

    public ResultCursor(ArrayList list, Context context)
    {
      this.list    = list;
      this.context = context;
      // Starting at -1 means the first next() moves onto entry 0; get() before next() would ask
      // for index -1.
      this.index   = -1;
    }


    public BObject get()
    {
      // 'get' should return the same object as long as the Cursor doesn't change position
      return (BObject)list.get(index);
    }

    Context context;
    ArrayList list;
    int index;
  }

}
