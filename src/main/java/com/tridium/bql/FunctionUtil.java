/*
 * Caches, per class, the public methods grouped by name and the public static final Type-array
 * fields keyed by lower-cased name, so reflective lookups are built once per class and then
 * reused. Methods are cached in two separate maps, one for static methods and one for instance
 * methods, chosen by a Boolean key. getFunction loads the class's methods and picks the first
 * method with the given name whose parameter count matches and whose parameters each accept the
 * given argument class. getAggregateDef does the same for fields, matching the name without regard
 * to case.
 */
package com.tridium.bql;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.sys.Type;

public class FunctionUtil
{
  public static void loadFunctions(Class cls, boolean staticMethods)
  {
    // The check and the build happen under one lock, so two threads cannot both build the map for
    // the same class.
    synchronized(classToMethodMap) {
      HashMap methods = (HashMap)classToMethodMap.get(Boolean.valueOf(staticMethods));
      if (methods.get(cls) != null) return;

      HashMap methodMap = new HashMap();
      Method[] m = cls.getMethods();
      int len = m.length;
      for(int i=0; i<len; i++)
      {
        // Only static methods are kept when staticMethods is true, and only instance methods when
        // it is false.
        if ((m[i].getModifiers() & Modifier.STATIC) == 0 && staticMethods)
          continue;
        if ((m[i].getModifiers() & Modifier.STATIC) != 0 && !staticMethods)
          continue;

        String name = m[i].getName();
        // Overloads share one list per name, kept in the order getMethods returned them.
        ArrayList list = (ArrayList)methodMap.get(name);
        if (list == null)
        {
          list = new ArrayList();
          methodMap.put(name, list);
        }
        list.add(m[i]);
      }
      methods.put(cls, methodMap);
    }
  }

  public static Method getFunction(Class cls, String name,
                                   Class[] params, boolean staticMethods)
  {
    loadFunctions(cls, staticMethods);
    Method method = null;
    HashMap methodMap;

    // Only the cache read is locked; a class's name map is not changed after it is stored, so the
    // scan below runs outside the lock.
    synchronized(classToMethodMap) {
      HashMap groups = (HashMap)classToMethodMap.get(Boolean.valueOf(staticMethods));
      methodMap = (HashMap)groups.get(cls);
    }

    if (methodMap == null) return null;

    ArrayList list = (ArrayList)methodMap.get(name);
    if (list == null) return null;

    for(int i=0; i<list.size(); i++)
    {
      method = (Method)list.get(i);
      Class[] cl = method.getParameterTypes();

      if (cl.length != params.length) continue;

      // check to see that every parameter 
      // is assignable for the class type
      for(int j=0; j<cl.length; j++)
      {
        // A declared parameter of type Object accepts an argument of any class; the first method
        // in the list that passes wins, even if a later overload is more specific.
        if (cl[j].isAssignableFrom(params[j])) continue;
        method = null;
        break;
      }
      if (method != null) return method;
    }

    // Not able to find the method on the class spec
    return null;
  }

  public static Field getAggregateDef(Class cls, String name)
  {
    loadFields(cls);
    HashMap fieldsByName;

    synchronized(fieldMap) {
      fieldsByName = (HashMap)fieldMap.get(cls);
    }

    if (fieldsByName == null) return null;

    // Keys were stored lower-cased, so "Count" and "count" find the same field.
    return (Field)fieldsByName.get(name.toLowerCase());
  }

  public static void loadFields(Class cls)
  {
    synchronized(fieldMap) {
      if (fieldMap.get(cls) != null)
        return;

      HashMap fieldsByName = new HashMap();
      Field[] m = cls.getFields();
      int len = m.length;
      for(int i=0; i<len; i++)
      {
        Field field = m[i];
        // Only public static final fields whose type is an array of Type are kept.
        if ((field.getModifiers() & Modifier.STATIC) == 0) continue;
        if ((field.getModifiers() & Modifier.FINAL ) == 0) continue;
        if ((field.getModifiers() & Modifier.PUBLIC) == 0) continue;
        if (!field.getType().isArray()) continue;
        if (!field.getType().getComponentType().equals(Type.class)) continue;

        fieldsByName.put(field.getName().toLowerCase(), field);
      }
      fieldMap.put(cls, fieldsByName);
    }
  }

  /**
   * Maps a Class to a map of lower-cased field name to Field.
   */
  private static HashMap fieldMap = new HashMap();
  /**
   * Maps Boolean.TRUE or FALSE to a map of Class to a map of method name to list of Methods.
   */
  private static HashMap classToMethodMap = new HashMap();
  static
  {
    classToMethodMap.put(Boolean.TRUE, new HashMap());
    classToMethodMap.put(Boolean.FALSE, new HashMap());
  }
}
