/*
 * Exposes an array of BObjects as a list collection. The constructor keeps the caller's array
 * reference, so later changes to that array show through, while the two list() methods return
 * copies; filter() and toTable() wrap this object in other collection types.
 */
package com.tridium.bql.collection;

import java.lang.reflect.Array;

import javax.baja.collection.BICollection;
import javax.baja.collection.BIList;
import javax.baja.collection.BITable;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFilter;

/**
 * A BArrayCollection is a BIList wrapper around an array of BObjects.
 */
public class BArrayCollection
  extends BObject
  implements BIList
{

  /**
   * current starts at -1 and next() never moves it past elems.length, so once past the end every
   * next() keeps returning false; for an empty array the first next() moves to 0 and returns
   * false.
   */
  private static class ArrayCursor implements Cursor
  {
    public BObject get(){
      return elems[current];
    }
    public Context getContext(){ return cx; }

    public boolean next(){
      if (current < elems.length) current++;
      return current != elems.length;
    }

    public boolean next(Class classType){
      while(true)
      {
        if (!next())
          return false;

        if (classType.isInstance(get()))
          return true;
      }
    }

    public boolean nextComponent(){
      while(true)
      {
        if (!next())
          return false;

        if (get() instanceof BComponent)
          return true;
      }
    }

    public ArrayCursor(BObject[] elems, Context cx){
      this.elems = elems;
      this.cx = cx;
      current = -1;
    }

    private BObject[] elems;
    private Context cx;
    private int current;
  }

  public Type   getType() { return TYPE; }


  public static final Type TYPE = Sys.loadType(BArrayCollection.class);

  public BArrayCollection(BObject[] elems, Context cx){
    this.elems = elems;
    this.cx = cx;
  }

  public BICollection filter(IFilter f) { return new BFilteredCollection(this, f); }

  public BITable toTable() { return new BObjectTable(this); }

  public BIList toList() { return this; }

  public Cursor cursor() {
    return new ArrayCursor(elems, cx);
  }

  public BObject get(int index) { return elems[index]; }

  /**
   * A large enough array is filled and, if longer, gets null right after the last element; a
   * shorter one is replaced by a new array of the same component type, made by reflection so a
   * caller passing a subtype array gets that subtype back.
   */
  public BObject[] list(BObject[] list) {
    if (list.length >= elems.length)
    {
      System.arraycopy(elems, 0, list, 0, elems.length);
      if (list.length > elems.length)
        list[elems.length] = null;
    }
    else {
      BObject[] newlist = (BObject[])Array.newInstance(list.getClass().getComponentType(),elems.length);
      System.arraycopy(elems, 0, newlist, 0, elems.length);

      return newlist;
    }

    return list;
  }

  public BObject[] list()
  {
    BObject[] list = new BObject[elems.length];
    System.arraycopy(elems, 0, list, 0, elems.length);
    return list;
  }

  public int size() { return elems.length; }

  private BObject[] elems;
  private Context cx;
}
