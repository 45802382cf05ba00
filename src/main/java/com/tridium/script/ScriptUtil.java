/*
 * Finds the script field table for any object's class, building it on first use and caching it,
 * then answers name lookups and field listings from it. Objects that are BObjects keep their table
 * on their NType; all other objects share a class-keyed map.
 */
package com.tridium.script;

import com.tridium.sys.schema.NType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;

public class ScriptUtil {

  public static ScriptField getField(Object object, String name)
  {
    // Returns null when the class has no field with that script name.
    return getFields(object).getField(object, name);
  }

  public static ScriptField[] scriptFields(Object object)
  {
    return scriptFields(object, false);
  }

  public static ScriptField[] scriptFields(Object object, boolean filterByFlags)
  {
    // With filterByFlags true, only fields whose flags include bit 0x100 are returned.
    return getFields(object).getFields(object, filterByFlags);
  }

  private static final ScriptFields getFields(Object object)
  {
    NType type = null;
    ScriptFields sf = null;
    if (object instanceof BObject)
    {
      type = (NType)((BObject)object).getType();
      sf = (ScriptFields)type.getFields();
      if (sf != null) return sf;
      if (object instanceof BComplex)
      {
        sf = new ComplexScriptFields(object.getClass());
      }
      else if (object instanceof BFacets)
      {
        sf = new FacetsScriptFields();
      }
      else
      {
        sf = new ScriptFields(object.getClass());
      }
      // Stored on the type, so later objects of the same type reuse this table.
      type.setFields(sf);
    }
    else
    {
      // The cache is a concurrent map, so concurrent first calls may each build a table, and the
      // last one stored is kept.
      sf = (ScriptFields)nonBCache.get(object.getClass());
      if (sf != null) return sf;
      sf = new ScriptFields(object.getClass());
      nonBCache.put(object.getClass(), sf);
    }
    return sf;
  }

  private static Map nonBCache = new ConcurrentHashMap();
}
