/*
 * Adapts a scripted field to a column: each accessor asks the field for its value on the given
 * row, using the context fixed at construction, then unwraps it. get converts the raw value into a
 * BObject, while the typed getters accept either a Java boxed value or the matching B type. Errors
 * are printed rather than thrown, so callers get null, zero or false instead of an exception.
 */
package com.tridium.bql.collection;

import com.tridium.bql.util.BqlUtil;
import com.tridium.script.ScriptField;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/**
 * FieldColumn implements a Column based on a ScriptField.
 */
public class FieldColumn extends BqlColumn
{
  public String getName() { return field.scriptName(); }
  public String getDisplayName(Context cx) { return field.scriptDisplayName(null, cx); }
  public Type getType() { return columnType; }

  public BObject get(BObject row) 
  { 
    try
    {
      // On any failure the field name and stack trace go to standard output and null is returned.
      return BqlUtil.toBObject(field.scriptGet(row, cx));
    } 
    catch(Exception e) 
    { 
      System.out.println("field name = " + field.scriptName());
      e.printStackTrace();
    }
    return null;
  }

  public float getFloat(BObject row)
  {
    try
    {
      Object obj = field.scriptGet(row, cx);
      if (obj instanceof Float) return ((Float)obj).floatValue();
      // A value that is neither Float nor BFloat fails this cast and falls through to the catch,
      // giving 0.0F; the other typed getters follow the same pattern.
      return ((BFloat)obj).getFloat();
    }
    catch(Exception e) { e.printStackTrace(); }
    return 0.0F;
  }

  public double getDouble(BObject row)
  {
    try
    {
      Object obj = field.scriptGet(row, cx);
      if (obj instanceof Double) return ((Double)obj).doubleValue();
      return ((BDouble)obj).getDouble();
    }
    catch(Exception e) { e.printStackTrace(); }
    return 0.0;
  }

  public String getString(BObject row)
  {
    try
    {
      Object obj = field.scriptGet(row, cx);
      // A null value becomes the text "null", while an exception yields a real null.
      if (obj == null) return "null";
      if (obj instanceof String) return (String)obj;
      if (obj instanceof BString) return ((BString)obj).getString();
      return obj.toString();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    return null;
  }

  public boolean getBoolean(BObject row)
  {
    try
    {
      Object obj = field.scriptGet(row, cx);
      if (obj instanceof Boolean) return ((Boolean)obj).booleanValue();
      return ((BBoolean)obj).getBoolean();
    }
    catch(Exception e) { e.printStackTrace(); }
    return false;
  }

  public int getInt(BObject row)
  {
    try
    {
      Object obj = field.scriptGet(row, cx);
      if (obj instanceof Integer) return ((Integer)obj).intValue();
      return ((BInteger)obj).getInt();
    }
    catch(Exception e) { e.printStackTrace(); }
    return 0;
  }

  public long getLong(BObject row)
  {
    try
    {
      Object obj = field.scriptGet(row, cx);
      if (obj instanceof Long) return ((Long)obj).longValue();
      return ((BLong)obj).getLong();
    }
    catch(Exception e) { e.printStackTrace(); }
    return 0;
  }

  public int getFlags(BObject row) { return 0; }
  public BFacets getFacets(BObject row) { return BFacets.NULL; }

  public FieldColumn(ScriptField field, Context cx)
  {
    this.field = field;
    this.cx    = cx;
    // The column type is resolved once from the field's script type and never refreshed.
    this.columnType = BqlUtil.toType(field.scriptType());
  }

  private Context cx;
  private ScriptField field;
  private Type columnType;
}
