package com.tridium.bql.collection;

import com.tridium.util.AbstractStubGen;

import javax.baja.collection.ColumnList;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

/**
 * ColumnUtil provides helpers for building column lists from types.
 */
public class ColumnUtil
{
  /**
   * Create a prototype instance
   * @param type type to get
   * @return a prototype
   */
  public static BObject makePrototype(Type type)
  {
    BObject obj = null;

    try {
      if(type.isAbstract() || type.isInterface())
      {
        obj = (BObject)AbstractStubGen.getConcreteClass(type.getTypeClass()).newInstance();
      }
      else
      {
        obj = type.getInstance();
      }
    }
      catch (AbstractMethodError e)
      {
        // On AbstractMethodError, walks up the supertype chain until the supertype is named
        // Object, then gives up with a wrapped error.
        if (!"Object".equals(type.getSuperType().getTypeName()))
        {
          return makePrototype(type.getSuperType());
        }
        throw new AbstractMethodError("Could not generate an instance of an abstract type for a column lookup.\n" +
                  "This could be due to a call to an abstract method in an abstract class's constructor.\n" +
                  e.getMessage());
  
      }
      catch (Exception e)
      {
        // Other failures are printed and swallowed, so the method can return null.
        e.printStackTrace();
      }
    
    return obj;

  }

  /**
   * Get properties columns
   * @param type type to get
   * @return properties of the type
   */
  public static ColumnList getPropertyColumns(Type type)
  {
    BqlColumnList cols = new BqlColumnList();
    // A null or non-complex prototype yields an empty list rather than an error.
    BObject proto = makePrototype(type);    
    if (proto instanceof BComplex)
    {
      Property[] props = ((BComplex)proto).getPropertiesArray();
      for(int i=0; i<props.length; i++)
        cols.addColumn(new PropertyColumn(props[i]));
    }
    return cols;
  }

}
