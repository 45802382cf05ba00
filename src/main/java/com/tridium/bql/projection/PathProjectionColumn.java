/*
 * Supplies a table column whose cells are the value a BPath reaches from each row object.
 * Index-based reads evaluate with the Context stored at construction, while cursor-based reads use
 * the cursor's context. Unlike a function column, facets come from the path for each row, and the
 * cursor string form resolves the path target so it can be formatted with that target's facets.
 * Typed getters return an empty or zero default on a null result and otherwise cast to the boxed
 * type, throwing ClassCastException on a mismatch.
 */
package com.tridium.bql.projection;

import com.tridium.bql.expression.BPath;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

public class PathProjectionColumn
  extends ProjectionColumn
{
  public String getName() { return name; }
  
  /**
   * Defaults to the display name of the path's underlying path object, formatted with the caller's
   * context.
   */
  public String getDefaultDisplayName(Context cx)
  {
    return path.getPath().getDisplayName(null, cx);
  }
  
  public Type getType() { return type; }
  
  public int getFlags()
  {
    return 0;
  }
  
  public BFacets getFacets()
  {
    return BFacets.NULL;
  }
  
  public BObject get(int index, BITable table)
  {
    BObject obj = table.get(index);
    return path.evaluate(obj, cx);
  }
  
  public String getString(int index, BITable table)
  {
    BObject obj = get(index, table); 
    return (obj == null) ? "" : obj.toString();
  }
  
  public double getDouble(int index, BITable table)
  {
    BObject obj = get(index, table); 
    return (obj == null) ? 0.0D : ((BDouble)obj).getDouble();
  }
  
  public float getFloat(int index, BITable table)
  {
    BObject obj = get(index, table); 
    return (obj == null) ? 0.0F : ((BFloat)obj).getFloat();
  }
  
  public boolean getBoolean(int index, BITable table)
  {
    BObject obj = get(index, table); 
    return (obj == null) ? false : ((BBoolean)obj).getBoolean();
  }
  
  public int getInt(int index, BITable table)
  {
    BObject obj = get(index, table); 
    return (obj == null) ? 0 : ((BInteger)obj).getInt();
  }
  
  public long getLong(int index, BITable table)
  {
    BObject obj = get(index, table); 
    return (obj == null) ? 0L : ((BLong)obj).getLong();
  }
  
  public int getFlags(int index, BITable table)
  {
    return 0;
  }

  /**
   * Facets are computed from the row at index using the stored context, so they can differ from
   * row to row.
   */
  public BFacets getFacets(int index, BITable table)
  {
    BObject obj = table.get(index);
    return path.evaluateFacets(obj, cx);
  }
  
  public BObject get(TableCursor c)
  {
    return path.evaluate(c.get(), c.getContext());
  }
  
  /**
   * Resolves rather than evaluates so the target's facets are available: a null target gives an
   * empty string, a BObject target is formatted with its facets, and any other target falls back
   * to plain toString.
   */
  public String getString(TableCursor c)
  {
    Context cx = c.getContext();
    BObject obj = c.get();
    
    BPath.PathTarget target = path.resolve(obj, cx);
    if (target == null)
    {
      return "";
    }
    
    if (target.target instanceof BObject)
    {
      return ((BObject)target.target).toString(target.facets);
    }
    return target.target.toString();
  }
  
  public double getDouble(TableCursor c)
  {
    BObject obj = get(c); 
    return (obj == null) ? 0.0D : ((BDouble)obj).getDouble();
  }
  
  public float getFloat(TableCursor c)
  {
    BObject obj = get(c); 
    return (obj == null) ? 0.0F : ((BFloat)obj).getFloat();
  }
  
  public boolean getBoolean(TableCursor c)
  {
    BObject obj = get(c); 
    return (obj == null) ? false : ((BBoolean)obj).getBoolean();
  }
  
  public int getInt(TableCursor c)
  {
    BObject obj = get(c); 
    return (obj == null) ? 0 : ((BInteger)obj).getInt();
  }
  
  public long getLong(TableCursor c)
  {
    BObject obj = get(c); 
    return (obj == null) ? 0 : ((BLong)obj).getLong();
  }
  
  public int getFlags(TableCursor c)
  {
    return 0;
  }

  /**
   * Uses the cursor's context, while the index form uses the stored one.
   */
  public BFacets getFacets(TableCursor c)
  {
    return path.evaluateFacets(c.get(), c.getContext());
  }

  public String toString()
  {
    return new StringBuffer().append(getName()).append(',').append(getType()).toString();
  }
   
  /**
   * The name defaults to the path's string form, so two columns on the same path share a name.
   */
  public PathProjectionColumn(BPath path, Type type, String displayName, Context cx)
  {
    this(path.toString(), path, type, displayName, cx);
  }
  
  public PathProjectionColumn(String name, BPath path, Type type, String displayName, Context cx)
  {
    super(displayName);
    this.name = name;
    this.path = path;
    this.type = type;
    this.cx = cx;
  }

  private String name;
  private Type type;
  private BPath path;
  private Context cx;
}
