/*
 * Stands in for a projected column whose type could not be worked out. SomeProjection builds one
 * when its scan over the rows found no type, which happens when the table has no rows. It reports
 * BString as its type, and every getter ignores the row and returns an empty, zero or false
 * constant, so nothing is ever evaluated.
 */
package com.tridium.bql.projection;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

public class UnresolvedProjectionColumn
  extends ProjectionColumn
{
  public String getName() { return name; }
  
  public String getDefaultDisplayName(Context cx) { return name; }

  public Type getType() { return BString.TYPE; }
  
  public int getFlags()
  {
    return 0;
  }
  
  public BFacets getFacets()
  {
    return BFacets.NULL;
  }

  /**
   * Builds a new empty BString on each call, while the cursor form returns BString.DEFAULT.
   */
  public BObject get(int index, BITable table)
  {
    return BString.make("");
  }
  
  public String getString(int index, BITable table)
  {
    return "";
  }
  
  public double getDouble(int index, BITable table)
  {
    return 0.0;
  }
  
  public float getFloat(int index, BITable table)
  {
    return 0.0F;
  }
  
  public boolean getBoolean(int index, BITable table)
  {
    return false;
  }
  
  public int getInt(int index, BITable table)
  {
    return 0;
  }
  
  public long getLong(int index, BITable table)
  {
    return 0;
  }
  
  public int getFlags(int index, BITable table)
  {
    return 0;
  }

  public BFacets getFacets(int index, BITable table) 
  { 
    return BFacets.NULL; 
  }
  
  public BObject get(TableCursor c)
  {
    return BString.DEFAULT; 
  }
  
  public String getString(TableCursor c)
  {
    return "";
  }
  
  public double getDouble(TableCursor c)
  {
    return 0.0;
  }
  
  public float getFloat(TableCursor c)
  {
    return 0.0F;
  }
  
  public boolean getBoolean(TableCursor c)
  {
    return false;
  }
  
  public int getInt(TableCursor c)
  {
    return 0;
  }
  
  public long getLong(TableCursor c)
  {
    return 0;
  }
  
  public int getFlags(TableCursor c)
  {
    return 0;
  }

  public BFacets getFacets(TableCursor c)
  {
    return BFacets.NULL;
  }

  public String toString()
  {
    return new StringBuffer("unresolved: ").append(name).toString();
  }
  
  /**
   * name is also the default display name; SomeProjection passes the expression's query text.
   */
  public UnresolvedProjectionColumn(String name, String displayName)
  {
    super(displayName);
    this.name = name;
  }
 
  private String name;
}
