// Stand-in for the host framework's javax.baja.registry.TypeInfo: what the registry knows of a type, before or after its class is loaded.
package javax.baja.registry;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public class TypeInfo
{
  /** The info of a loaded type. */
  public TypeInfo(Type type)
  {
    this.type = type;
    this.spec = type.toString();
    this.className = type.getTypeClass().getName();
  }

  /** The info of a declared type, its class not yet loaded. */
  public TypeInfo(String spec, String className)
  {
    this.spec = spec;
    this.className = className;
  }

  public String getModuleName() { return spec.substring(0, spec.indexOf(':')); }
  public String getTypeName() { return spec.substring(spec.indexOf(':') + 1); }
  public BTypeSpec getTypeSpec() { return BTypeSpec.make(spec); }

  /** The type, loading its class if needed. */
  public synchronized Type getType()
  {
    if (type == null) type = Sys.getType(spec);
    return type;
  }

  /** True if this type is the other type or a subtype of it. */
  public boolean is(TypeInfo t) { return getType().is(t.getType()); }

  /** The type's singleton (a static INSTANCE field of the type's class) or else a new instance. */
  public BObject getInstance()
  {
    Class cls = getType().getTypeClass();
    try
    {
      Field f = cls.getField("INSTANCE");
      if (Modifier.isStatic(f.getModifiers()) && cls.isAssignableFrom(f.getType())) return (BObject)f.get(null);
    }
    catch (NoSuchFieldException e)
    {
      // no singleton: make an instance below
    }
    catch (IllegalAccessException e)
    {
      throw new IllegalStateException(e.toString());
    }
    return getType().getInstance();
  }

  public String toString() { return spec; }
  public boolean equals(Object o) { return o instanceof TypeInfo && ((TypeInfo)o).spec.equals(spec); }
  public int hashCode() { return spec.hashCode(); }

  private final String spec;
  private final String className;
  private Type type;
}
