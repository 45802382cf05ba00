package com.tridium.bql.filter;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BRangeFilter abstract base class for range filters that
 * perform tests against numeric ranges
 */
public abstract class BRangeFilter extends BComponent
{
  //region /BeanInfo/ Section - DO NOT MODIFY!!!
  
  // Properties

  /**
   * Slot for the <code>minEnabled</code> property
   * @see #getMinEnabled()
   * @see #setMinEnabled(boolean)
   */
  public static final Property minEnabled = newProperty(0, false, null);

  /**
   * Accessor for the <code>minEnabled</code> property.
   * @return property value
   * @see #minEnabled
   */
  public boolean getMinEnabled()  { return getBoolean(minEnabled); }

  /**
   * Mutator for the <code>minEnabled</code> property.
   * @param v new property value
   * @see #minEnabled
   */
  public void setMinEnabled(boolean v) { setBoolean(minEnabled, v, null); }

  /**
   * Slot for the <code>maxEnabled</code> property
   * @see #getMaxEnabled()
   * @see #setMaxEnabled(boolean)
   */
  public static final Property maxEnabled = newProperty(0, false, null);

  /**
   * Accessor for the <code>maxEnabled</code> property.
   * @return property value
   * @see #maxEnabled
   */
  public boolean getMaxEnabled()  { return getBoolean(maxEnabled); }

  /**
   * Mutator for the <code>maxEnabled</code> property.
   * @param v new property value
   * @see #maxEnabled
   */
  public void setMaxEnabled(boolean v) { setBoolean(maxEnabled, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  /**
   * Type for this object.
   * @return this BRangeFilter's "dynamic" Type
   */
  public Type getType() { return TYPE; }

  /**
   * Instance of this object's "dynamic" Type
   * @see javax.baja.sys.Sys#loadType
   */
  public static final Type TYPE = Sys.loadType(BRangeFilter.class);

  //endregion /BeanInfo/ Section - DO NOT MODIFY!!!

}
