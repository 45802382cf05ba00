/*
 * Builds the script fields of a BComplex. It merges the class-level fields from ScriptFields with
 * one PropertyField per property of the given target instance. A single name is resolved the same
 * way, with the target's property looked up first.
 */
package com.tridium.script;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.baja.sys.BComplex;
import javax.baja.sys.Property;

/**
 * ComplexScriptFields maps to BComplex instances.
 */
public class ComplexScriptFields extends ScriptFields
{
  public ComplexScriptFields(Class cls)
  {
    super(cls);
  }

  public ScriptField[] getFields(Object target, boolean summaryOnly)
  {
    BComplex complex = (BComplex)target;
    
    // copy of the inherited script fields
    HashMap map = (HashMap)scriptFields.clone();

    // add the complex's properties
    Property[] props = complex.getPropertiesArray();
    // A property whose name matches an inherited field replaces that entry, because put overwrites
    // the existing key.
    for(int i=0; i<props.length; i++)
      map.put(props[i].getName(), new PropertyField(props[i]));

    // The returned array follows HashMap iteration order, not the order of the complex's slots.
    if (!summaryOnly)
      return (ScriptField[])map.values().toArray(new ScriptField[map.size()]);
    
    // only return fields with the summary flag (0x100) set
    ArrayList summary = new ArrayList(map.size());
    Iterator it = map.values().iterator();
    while(it.hasNext())
    {
      ScriptField f = (ScriptField)it.next();
      if ((f.scriptFlags(target) & 0x100) != 0)
        summary.add(f);
    }
    return (ScriptField[])summary.toArray(new ScriptField[summary.size()]);
  }

  public ScriptField getField(Object target, String name)
  {
    BComplex complex = (BComplex)target;
    Property prop = complex.getProperty(name);
    // Names that are not properties of this target fall back to the inherited class-level lookup.
    if (prop == null) return super.getField(target, name);
    return new PropertyField(prop);
  }

}
