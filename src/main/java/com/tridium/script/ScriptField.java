package com.tridium.script;

import javax.baja.sys.BFacets;
import javax.baja.sys.Context;

/**
 * ScriptField models a field that can be accessed
 * by the Baja scripting runtime.
 */
public interface ScriptField
{

//////////////////////////////////////////////////////////////////////////
// Identifiers
//////////////////////////////////////////////////////////////////////////

  /**
   * Get the field name as used by the scripting runtime.
   */
  public String scriptName();

  /**
   * Return the display name for this field on
   * the given target.
   */
  public String scriptDisplayName(Object target, Context cx);

  /**
   * Is this field a property.
   */
  public boolean isProperty();

  /**
   * Can this field be reused across multiple targets.
   */
  public boolean isReusable();

//////////////////////////////////////////////////////////////////////////
// Field
//////////////////////////////////////////////////////////////////////////

  /**
   * Get the type of the value accessed by this field.
   */
  public Class scriptType();

  /**
   * Get the value of the field for the given target.
   */
  public Object scriptGet(Object target, Context cx) throws Exception;

  /**
   * Get the scripting flags.
   */
  public int scriptFlags(Object target);

  /**
   * Get the facets for this field.
   */
  public BFacets scriptFacets(Object target);

}
