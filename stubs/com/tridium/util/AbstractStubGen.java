// Stand-in for the host framework's com.tridium.util.AbstractStubGen: makes a concrete class for an abstract class or interface.
package com.tridium.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import javax.baja.sys.BObject;

/**
 * The generated class is defined next to the given one (same package and loader) and has only a
 * public no-argument constructor: for an abstract class it extends the class, for an interface it
 * extends BObject and implements the interface. Calling a method that nothing implements throws
 * AbstractMethodError.
 */
public class AbstractStubGen
{
  public static synchronized Class getConcreteClass(Class cls)
    throws Exception
  {
    if (!Modifier.isAbstract(cls.getModifiers()) && !cls.isInterface()) return cls;
    Class stub = (Class)stubs.get(cls);
    if (stub != null) return stub;
    Class sup = cls.isInterface() ? BObject.class : cls;
    sup.getDeclaredConstructor(); // the stub's constructor calls the no-argument one
    byte[] bytes = classFile(cls.getName().replace('.', '/') + "$Stub", sup.getName().replace('.', '/'),
      cls.isInterface() ? cls.getName().replace('.', '/') : null);
    stub = MethodHandles.privateLookupIn(cls, MethodHandles.lookup()).defineClass(bytes);
    stubs.put(cls, stub);
    return stub;
  }

  /** A class file (version 52) with a public constructor that calls super(). */
  private static byte[] classFile(String name, String sup, String iface)
    throws IOException
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(buf);
    out.writeInt(0xCAFEBABE);
    out.writeShort(0);
    out.writeShort(52);
    out.writeShort(iface == null ? 10 : 12);         // constant pool count
    utf(out, name);                                  // 1
    out.writeByte(7); out.writeShort(1);             // 2 class this
    utf(out, sup);                                   // 3
    out.writeByte(7); out.writeShort(3);             // 4 class super
    utf(out, "<init>");                              // 5
    utf(out, "()V");                                 // 6
    out.writeByte(12); out.writeShort(5); out.writeShort(6);  // 7 name and type
    out.writeByte(10); out.writeShort(4); out.writeShort(7);  // 8 super.<init>()V
    utf(out, "Code");                                // 9
    if (iface != null)
    {
      utf(out, iface);                               // 10
      out.writeByte(7); out.writeShort(10);          // 11 class interface
    }
    out.writeShort(0x0021);                          // public super
    out.writeShort(2);
    out.writeShort(4);
    if (iface == null) out.writeShort(0);
    else { out.writeShort(1); out.writeShort(11); }
    out.writeShort(0);                               // fields
    out.writeShort(1);                               // methods
    out.writeShort(0x0001); out.writeShort(5); out.writeShort(6);
    out.writeShort(1);                               // attributes: Code
    out.writeShort(9);
    out.writeInt(17);
    out.writeShort(1); out.writeShort(1);            // max stack, max locals
    out.writeInt(5);
    out.writeByte(0x2a);                             // aload_0
    out.writeByte(0xb7); out.writeShort(8);          // invokespecial super.<init>
    out.writeByte(0xb1);                             // return
    out.writeShort(0);                               // exception table
    out.writeShort(0);                               // code attributes
    out.writeShort(0);                               // class attributes
    out.flush();
    return buf.toByteArray();
  }

  private static void utf(DataOutputStream out, String s)
    throws IOException
  {
    out.writeByte(1);
    out.writeUTF(s);
  }

  private static final HashMap stubs = new HashMap();
}
