/*
 * Adapts one Property to the ScriptField interface, reading its value, flags and slot facets from
 * whatever BComplex target is passed in. Frozen properties are read directly. Other properties are
 * looked up again by name on each target. This lets one instance be shared across targets, as
 * isReusable reports.
 */
package com.tridium.script;

import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

/**
 * PropertyField reflects scripting access to a BComplex Property.
 */
public class PropertyField implements ScriptField
{
  public PropertyField(Property prop)
  {
    this.prop = prop;
  }

  public Property getProperty()
  {
    return prop;
  }

  public String scriptName()
  {
    return prop.getName();
  }

  public boolean isProperty()
  {
    return true;
  }

  public boolean isReusable()
  {
    return true;
  }

  public Class scriptType()
  {
    return prop.getType().getTypeClass();
  }

  public String scriptDisplayName(Object target, Context cx)
  {
    // With a null target the property's default display name is used, so a label is available
    // without any instance.
    if (target != null)
      return ((BComplex)target).getDisplayName(prop, cx);
    else
      return prop.getDefaultDisplayName(cx);
  }  

  public Object scriptGet(Object target, Context cx) throws Exception
  {
    BComplex complex = (BComplex)target;

    // frozen properties are read directly
    if (prop.isFrozen())
      return complex.get(prop);

    // otherwise look the property up by name on the target
    Property p = complex.getProperty(prop.getName());
    // The target has no property with this name, so null is returned instead of reading a slot
    // that does not belong to it.
    if (p == null) return null;
    return complex.get(p);
  }

  public int scriptFlags(Object target)
  {
    BComplex complex = (BComplex)target;

    if (prop.isFrozen())
      return complex.getFlags(prop);

    Property p = complex.getProperty(prop.getName());
    // A missing property gives no flags here and BFacets.NULL in scriptFacets, the same case that
    // scriptGet answers with null.
    if (p == null) return 0;
    return complex.getFlags(p);
  }

  public BFacets scriptFacets(Object target)
  {
    BComplex complex = (BComplex)target;

    if (prop.isFrozen())
      return complex.getSlotFacets(prop);

    Property p = complex.getProperty(prop.getName());
    if (p == null) return BFacets.NULL;
    return complex.getSlotFacets(p);
  }

  private Property prop;
}
