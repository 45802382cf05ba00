package com.tridium.bql.collection;

import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

/**
 * PropertyColumn is the column representation of a complex 
 * property.
 */
public class PropertyColumn extends BqlColumn
{
  /**
   * Get the property.
   */
  public Property getProperty() { return prop; }

  /**
   * Property name.
   */
  public String getName() { return prop.getName(); }
  
  /**
   * Display name.
   */
  public String getDisplayName(Context cx)
  {
    // With a parent the display name comes from that instance, which may differ from the
    // property's default display name.
    return parent == null ?
      prop.getDefaultDisplayName(cx) : 
      parent.getDisplayName(prop, cx);
  } 

  /**
   * Property type.
   */
  public Type getType() { return prop.getType(); }
  
  /**
   * Property default flags.
   */
  public int getFlags() { return prop.getDefaultFlags(); }
  
  /**
   * Property facets default.
   */
  public BFacets getFacets() { return prop.getFacets(); }
  
  /**
   * Get property value for specified row.
   */
  public BObject get(BObject row) { return ((BComplex)row).get(prop); }

  public String getString(BObject row)
  {
    // type access 6 is read directly as a string
    if (prop.getTypeAccess() == 6)
      return ((BComplex)row).getString(prop);
    else
      return ((BComplex)row).get(prop).toString(getFacets(row));
  }

  /**
   * Numeric and boolean reads go straight through the complex, so a mismatched property type fails
   * there, not here.
   */
  public float getFloat(BObject row)
  {
    return ((BComplex)row).getFloat(prop);
  }

  public double getDouble(BObject row)
  {
    return ((BComplex)row).getDouble(prop);
  }

  public boolean getBoolean(BObject row)
  {
    return ((BComplex)row).getBoolean(prop);
  }

  public int getInt(BObject row)
  {
    return ((BComplex)row).getInt(prop);
  }

  public long getLong(BObject row)
  {
    return ((BComplex)row).getLong(prop);
  }

  /**
   * Get property flags for specified row.
   */
  public int getFlags(BObject row) 
  { 
    return ((BComplex)row).getFlags(prop); 
  }
  
  /**
   * Get property facets for specified row.
   */
  public BFacets getFacets(BObject row) 
  { 
    return ((BComplex)row).getSlotFacets(prop); 
  }

  /**
   * Constructor with optional parent pointer.
   */
  public PropertyColumn(Property prop) { this(null, prop); }
  /**
   * Parent may be null; it is used only for display names.
   */
  public PropertyColumn(BComplex parent, Property prop) 
  {
    this.parent = parent;
    this.prop = prop; 
  }

  private BComplex parent;
  private Property prop; 
}
