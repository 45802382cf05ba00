/*
 * Lazily derives columns from a type by enumerating the script fields of a prototype instance
 * built in the constructor, turning property fields into PropertyColumns and the rest into
 * FieldColumns. Positional access forces the full build, while name lookup avoids it until
 * something else has triggered it.
 */
package com.tridium.bql.collection;

import com.tridium.script.PropertyField;
import com.tridium.script.ScriptField;
import com.tridium.script.ScriptUtil;

import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/**
 * ColumnList implementation.
 *
 */
public class TypeColumnList
implements ColumnList
{
  
  /**
   * Every access other than get(String) calls load, which builds the list and map once.
   */
  public int size() { load(); return list.size(); }
  
  public Column get(int i) { load(); return (Column)list.get(i); }
  
  public synchronized Column get(String name) 
  { 
    // Before loading, each call resolves the one field and returns a fresh column object, so two
    // calls give different instances.
    if (loaded) return (Column)table.get(name); 
    ScriptField field = ScriptUtil.getField(prototype, name);
    if (field == null)
      return null;
    if (field instanceof PropertyField)
      return new PropertyColumn(((PropertyField)field).getProperty());
    else
      return new FieldColumn(field, cx);
  }

  public int indexOf(String name) 
  { 
    load();
    int sz = list.size();
    for (int i=0; i<sz; i++)
      if (((Column)list.get(i)).getName().equals(name)) return i;
    return -1;
  }
  
  public Column[] list() 
  { 
    load();
    return (Column[]) list.toArray(new Column[list.size()]); 
  }
  
  public TypeColumnList(Type type, Context cx) 
  { 
    this.cx = cx;
    this.prototype = ColumnUtil.makePrototype(type);
    this.loaded = false;
  }

  private synchronized void load()
  { 
    // Synchronized with loaded set last, so concurrent callers build only once; if a field throws
    // midway, loaded stays false and the next call rebuilds.
    if (loaded) return;
    list = new ArrayList(32);
    table = new HashMap(); 
    // Unlike BqlColumnList, no duplicate check is made: a repeated name keeps both list entries
    // and the map holds the later one.
    for(ScriptField field : ScriptUtil.scriptFields(prototype))
    {
      if (field.isProperty()) 
      {
        PropertyColumn col = new PropertyColumn(((PropertyField)field).getProperty());
        list.add(col);
        table.put(col.getName(), col);
      }
      else
      {
        BqlColumn col = new FieldColumn(field, cx);
        list.add(col);
        table.put(col.getName(), col); 
      }
    }
    loaded = true;
  }

  Context cx;
  BObject prototype;
  ArrayList list;
  HashMap table;
  boolean loaded;
}
