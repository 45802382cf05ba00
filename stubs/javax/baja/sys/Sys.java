// Stand-in for the host framework's javax.baja.sys.Sys: the type table, module lookup and registry access.
package javax.baja.sys;

import java.util.HashMap;
import javax.baja.registry.Registry;

public final class Sys
{
  /** Gives the class its Type, named module:Name (class name less a leading 'B'). */
  public static synchronized Type loadType(Class cls)
  {
    Type t = (Type)byClass.get(cls);
    if (t != null) return t;
    String name = cls.getSimpleName();
    // The framework takes type names from its module declarations; this stub derives them from the
    // class name.
    if (name.length() > 1 && name.charAt(0) == 'B' && Character.isUpperCase(name.charAt(1))) name = name.substring(1);
    t = new Type(cls, moduleOf(cls), name);
    byClass.put(cls, t);
    byName.put(t.toString(), t);
    return t;
  }

  /** Finds a type by module:Name, loading its class through the registry's declarations. */
  public static Type getType(String spec)
  {
    Type t;
    synchronized (Sys.class) { t = (Type)byName.get(spec); }
    if (t != null) return t;
    String cls = getRegistry().getClassName(spec);
    if (cls == null) throw new TypeException(spec);
    try
    {
      return getType(Class.forName(cls));
    }
    catch (ClassNotFoundException e)
    {
      throw new TypeException(spec);
    }
  }

  public static Type getType(Class cls)
  {
    try
    {
      Class.forName(cls.getName(), true, cls.getClassLoader());
    }
    catch (ClassNotFoundException e)
    {
      throw new TypeException(cls.getName());
    }
    return loadType(cls);
  }

  public static BModule getModuleForClass(Class cls)
  {
    return BModule.make(moduleOf(cls));
  }

  public static Registry getRegistry() { return Registry.INSTANCE; }

  /**
   * Always "en" in this stub; the framework follows the default locale.
   */
  public static String getLanguage() { return "en"; }

  static String moduleOf(Class cls)
  {
    String n = cls.getName();
    if (n.startsWith("javax.baja.bql.") || n.startsWith("com.tridium.bql.") || n.startsWith("com.tridium.script."))
      return "bql";
    return "baja";
  }

  private static final HashMap byClass = new HashMap();
  private static final HashMap byName = new HashMap();
}
