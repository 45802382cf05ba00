package com.tridium.bql.cursor;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.util.IContextFilter;
import javax.baja.util.IFilter;

/**
 * FilteredCursor yields only the objects of an inner cursor that its filter accepts. A context
 * filter is asked with the cursor's context: the one given, or else the inner cursor's.
 */
public class FilteredCursor
  implements Cursor
{
  public FilteredCursor(Cursor inner, IFilter filter, Context cx)
  {
    this.inner = inner;
    this.filter = filter;
    // A null context falls back to the inner cursor's, taken once here.
    this.cx = cx != null ? cx : inner.getContext();
  }

  public Context getContext() { return cx; }

  /**
   * Returns the inner cursor's current object, so it is valid only after next() returned true.
   */
  public BObject get() { return inner.get(); }

  public boolean next()
  {
    while (inner.next())
    {
      BObject obj = inner.get();
      // Context filters are asked with this cursor's context; plain filters are asked without one.
      boolean ok = filter instanceof IContextFilter ?
        ((IContextFilter)filter).accept(obj, cx) :
        filter.accept(obj);
      if (ok) return true;
    }
    return false;
  }

  public boolean nextComponent() { return next(BComponent.class); }

  public boolean next(Class cls)
  {
    while (next())
      if (cls.isInstance(get())) return true;
    return false;
  }

  private final Cursor inner;
  private final IFilter filter;
  private final Context cx;
}
