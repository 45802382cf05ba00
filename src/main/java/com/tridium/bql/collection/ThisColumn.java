/*
 * A column whose value is the row itself, so a query can select the whole object; its name and
 * optional display label are fixed at construction.
 */
package com.tridium.bql.collection;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

/**
 * This column models the row itself.
 */
public class ThisColumn extends BqlColumn
{  
  public String getName() { return name; }
  public String getDisplayName(Context cx) 
  { 
    // Without a display name, the plain name is shown.
    return displayName == null ? name : displayName; 
  } 
        
  /**
   * The declared type is always BObject.TYPE, whatever the rows hold.
   */
  public Type getType() { return BObject.TYPE; }
  public int getFlags() { return 0; }
  public BFacets getFacets() { return BFacets.NULL; }
  
  public BObject get(BObject row) { return row; }
  /**
   * Each typed getter casts the row directly, so a row of another type throws ClassCastException
   * to the caller.
   */
  public String getString(BObject row) { return ((BString)row).getString(); }
  public float getFloat(BObject row) { return ((BFloat)row).getFloat(); }
  public double getDouble(BObject row) { return ((BDouble)row).getDouble(); }
  public boolean getBoolean(BObject row) { return ((BBoolean)row).getBoolean(); }
  public int getInt(BObject row) { return ((BInteger)row).getInt(); }
  public long getLong(BObject row) { return ((BLong)row).getLong(); }
  public int getFlags(BObject row) 
  {
    if (row instanceof BComplex)
    {
      BComplex complex = (BComplex)row;
      // Flags come from the slot this row occupies in its parent; a complex with no parent
      // property, or any non-complex row, gives 0.
      Property p = complex.getPropertyInParent();
      if (p == null)
        return 0;
      return complex.getFlags(p); 
    }
    else
      return 0; 
  }
  public BFacets getFacets(BObject row)
  {
    if (row instanceof BComplex)
    {
      BComplex complex = (BComplex)row;
      // Same lookup as getFlags, with BFacets.NULL in place of 0.
      Property p = complex.getPropertyInParent();
      if (p == null)
        return BFacets.NULL;
      return complex.getSlotFacets(p); 
    }
    else
      return BFacets.NULL; 
  }
  public ThisColumn(String name) { this(name, null); }
  public ThisColumn(String name, String displayName)
  {
    this.name = name;
    this.displayName = displayName;
  }
  
  private String name;
  private String displayName;
}
