// Stand-in for the host framework's javax.baja.sys.Type: a class's name, module, supertype and frozen slots.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import javax.baja.registry.TypeInfo;
import javax.baja.util.BTypeSpec;

public final class Type implements com.tridium.sys.schema.NType
{
  Type(Class cls, String module, String name)
  {
    this.cls = cls;
    this.module = module;
    this.name = name;
  }

  public String getTypeName() { return name; }
  public BModule getModule() { return BModule.make(module); }
  public Class getTypeClass() { return cls; }
  public String toString() { return module + ":" + name; }
  public BTypeSpec getTypeSpec() { return BTypeSpec.make(module, name); }
  public TypeInfo getTypeInfo() { return new TypeInfo(this); }

  /** True if this type is the given type, or extends or implements it. */
  public boolean is(Type t) { return t != null && t.cls.isAssignableFrom(cls); }

  public boolean isAbstract() { return Modifier.isAbstract(cls.getModifiers()); }
  public boolean isInterface() { return cls.isInterface(); }
  public boolean isSimple() { return BSimple.class.isAssignableFrom(cls); }
  public boolean isComplex() { return BComplex.class.isAssignableFrom(cls); }
  public boolean isComponent() { return BComponent.class.isAssignableFrom(cls); }

  public Type getSuperType()
  {
    Class s = cls.getSuperclass();
    return s != null && BObject.class.isAssignableFrom(s) ? Sys.getType(s) : null;
  }

  /** A new instance; a simple type gives its DEFAULT when it has one. */
  public BObject getInstance()
  {
    try
    {
      if (isSimple())
      {
        try
        {
          return (BObject)cls.getField("DEFAULT").get(null);
        }
        catch (NoSuchFieldException e)
        {
          // no default instance: construct one below
        }
      }
      java.lang.reflect.Constructor c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return (BObject)c.newInstance();
    }
    catch (Exception e)
    {
      throw new TypeException(toString() + ": " + e);
    }
  }

  /** The frozen slots: the static Property and Action fields, supertypes' first. */
  public synchronized Slot[] getSlots()
  {
    if (slots == null)
    {
      ArrayList list = new ArrayList();
      Type sup = getSuperType();
      if (sup != null) list.addAll(java.util.Arrays.asList(sup.getSlots()));
      Field[] fields = cls.getDeclaredFields();
      for (int i = 0; i < fields.length; ++i)
      {
        Field f = fields[i];
        if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
        try
        {
          f.setAccessible(true);
          Slot s = (Slot)f.get(null);
          if (s != null) { s.name = f.getName(); list.add(s); }
        }
        catch (IllegalAccessException e)
        {
          throw new TypeException(e.toString());
        }
      }
      slots = (Slot[])list.toArray(new Slot[list.size()]);
    }
    return slots;
  }

  /** Per-type data that tools cache (the script field table). */
  public Object getFields() { return fields; }
  public void setFields(Object f) { fields = f; }

  private Object fields;
  private final Class cls;
  private final String module;
  private final String name;
  private Slot[] slots;
}
