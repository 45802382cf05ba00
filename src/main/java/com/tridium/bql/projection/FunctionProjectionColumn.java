/*
 * Supplies a table column whose cells are computed by evaluating a BQL function expression against
 * each row object with an ExprEngine. Row values can be read by index from a BITable, which uses
 * the Context captured at construction, or from a TableCursor, which supplies its own context.
 * Every typed getter goes through the matching get and returns an empty or zero default when
 * evaluation yields null. Otherwise it casts to the boxed type for that getter, so a result of
 * another type throws ClassCastException. Flags are always 0 and facets always BFacets.NULL.
 */
package com.tridium.bql.projection;

import com.tridium.bql.expression.BBqlFunction;
import com.tridium.bql.expression.ExprEngine;
import com.tridium.bql.query.BqlVisitor;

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

public class FunctionProjectionColumn
  extends ProjectionColumn
{
  public String getName() { return name; }
  
  /**
   * Renders the expression back to BQL query text, which ProjectionColumn.getDisplayName falls
   * back to when no display name was given.
   */
  public String getDefaultDisplayName(Context cx)
  {
    BqlVisitor v = new BqlVisitor();
    v.visit(expr);
    return v.getQueryString();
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
  
  /**
   * Evaluates against the row at index with the construction-time context, not any context held by
   * the table.
   */
  public BObject get(int index, BITable table)
  {
    BObject obj = table.get(index);
    return engine.evaluate(expr, obj, cx);
  }
  
  public String getString(int index, BITable table)
  {
    BObject obj = get(index, table); 
    // Formats without a context, unlike the cursor form, which passes the cursor's context to
    // toString.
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

  public BFacets getFacets(int index, BITable table)
  {
    return BFacets.NULL;
  }

  /**
   * Reads the cursor's current row and context; the stored cx is not used on this path.
   */
  public BObject get(TableCursor c)
  {
    return engine.evaluate(expr, c.get(), c.getContext());
  }
  
  public String getString(TableCursor c)
  {
    BObject obj = get(c); 
    return (obj == null) ? "" : obj.toString(c.getContext());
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

  public BFacets getFacets(TableCursor c)
  {
    return BFacets.NULL;
  }

  /**
   * Joins name and type with a comma, replacing the name:typeSpec form of ProjectionColumn.
   */
  public String toString()
  {
    return new StringBuffer().append(getName()).append(',').append(getType()).toString();
  }
  
  /**
   * displayName goes to ProjectionColumn and may be null or empty, in which case the expression
   * text becomes the display name.
   */
  public FunctionProjectionColumn(String name, BBqlFunction expr, Type type, String displayName, ExprEngine engine, Context cx)
  {
    super(displayName);
    this.name = name;
    this.type = type;
    this.expr = expr;
    this.engine = engine;
    this.cx = cx;
  }

  private String name;
  private Type type;
  private BBqlFunction expr;
  private ExprEngine engine;
  private Context cx;
}
