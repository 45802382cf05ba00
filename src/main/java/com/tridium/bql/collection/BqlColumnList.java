/*
 * Keeps columns in insertion order in a list, plus a name-keyed map, so lookup works by position
 * or by name.
 */
package com.tridium.bql.collection;

import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.sys.BajaRuntimeException;

/**
 * ColumnList implementation.
 *
 */
public class BqlColumnList
implements ColumnList
{
  public void addColumn(Column col)
  { 
    list.add(col);
    table.put(col.getName(), col);
    // The list always grows but the map grows only for a new name, so unequal sizes mean a
    // duplicate; both are already updated when it throws, and because the sizes then stay apart,
    // later adds also throw.
    if (list.size() != table.size())
      throw new BajaRuntimeException("Duplicate column: "+col.getName());
  }
  
  public int size() { return list.size(); }
  
  public Column get(int i) { return (Column)list.get(i); }
  
  public Column get(String name) { return (Column)table.get(name); }
  
  public int indexOf(String name) 
  { 
    int sz = list.size();
    for (int i=0; i<sz; i++)
      if (((Column)list.get(i)).getName().equals(name)) return i;
    // The linear scan returns the first matching position, or -1 when no column has the name.
    return -1;
  }
  
  public Column[] list() { return (Column[]) list.toArray(new Column[list.size()]); }

  public BqlColumnList() 
  { 
    list = new ArrayList(5); 
    table = new HashMap(); 
  }
  public BqlColumnList(Column col) { this(); addColumn(col); }
  public BqlColumnList(Column[] cols) 
  { 
    list = new ArrayList(cols.length); 
    table = new HashMap(); 
    for(int i=0; i<cols.length; i++) addColumn(cols[i]); 
  }

  private ArrayList list;
  private HashMap table;
}
