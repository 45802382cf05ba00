package com.tridium.script;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BBitString;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BModule;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;

/**
 * ScriptFields organizes the mapping between values in script
 * environments to fields and methods on class objects.
 */
public class ScriptFields {

  /**
   * Return the class we encapsulate the fields of.
   */
  public Class getScriptClass() { return cls; }

////////////////////////////////////////////////////////////////
// Field Mapping
////////////////////////////////////////////////////////////////

  /**
   * Get a field using its script name, but return null if not found.
   */
  public ScriptField getField(Object x, String name) {
    // The object argument is unused here; the lookup depends only on the script name.
    return (ScriptField)scriptFields.get(name);
  }

  /**
   * Get all the fields.
   */
  public final ScriptField[] getFields(Object x) {
    return getFields(x, false);
  }

  /**
   * Get all the fields, possibly limited to include
   * only the flagged fields.
   */
  public ScriptField[] getFields(Object x, boolean flaggedOnly) {
    // Unfiltered requests return every mapped field in hash-map order, which is not stable across
    // runs or additions.
    if (!flaggedOnly) {
      ScriptField[] f = new ScriptField[scriptFields.size()];
      return (ScriptField[])scriptFields.values().toArray(f);
    }
    else {
      ArrayList list = new ArrayList(scriptFields.size());
      for (Iterator it=scriptFields.values().iterator(); it.hasNext(); ) {
        ScriptField sf = (ScriptField)it.next();
        // Bit 0x100 (256) marks a field as script-visible; it is the same value stored in
        // fieldFlags and returned by BitField and NoBitsField.
        if ((sf.scriptFlags(x) & 0x100) != 0)
          list.add(sf);
      }
      ScriptField[] fields = new ScriptField[list.size()];
      return (ScriptField[])list.toArray(fields);
    }
  }

  /**
   * Add a field to the table.
   */
  protected void addField(ScriptField field) {
    // A later field with the same script name replaces the earlier one, so subclasses can override
    // introspected entries.
    scriptFields.put(field.scriptName(), field);
  }

  protected void removeField(ScriptField field) {
    scriptFields.remove(field.scriptName());
  }

  /**
   * Perform introspection and compile all the slots.
   */
  private final void introspect(Class type) {
    try {
      
      // add public fields
      Field[] fields = type.getFields();
      // Public fields are added before methods, so a getter whose stripped name matches a field is
      // skipped by the duplicate check below.
      for (int i=0; i<fields.length; ++i) {
        Field field = fields[i];
        String  name = field.getName();
        BModule mod  = Sys.getModuleForClass(field.getDeclaringClass());
        String modName = (mod == null) ? null : mod.getModuleName();
        if (!isPublic(field)) continue;
        if (isStatic(field)) continue;
        addField(new FieldField(name, field, modName));
      }

      // add simple get/set methods
      Method[] methods = type.getMethods();
      for (int i=0; i<methods.length; ++i) {
        Method method = methods[i];
        String  name = method.getName();
        BModule mod  = Sys.getModuleForClass(method.getDeclaringClass());
        String modName = (mod == null) ? null : mod.getModuleName();
        if (!isPublic(method)) continue;
        if (isStatic(method)) continue;
        Class[] params = method.getParameterTypes();

        // look for (Context cx) method signature
        boolean hasContext = false;
        // Only no-argument getters and getters taking a single Context qualify; anything with more
        // parameters is not a simple bean accessor.
        if (params.length > 1) continue;
        if (params.length == 1) {
          if (!params[0].equals(Context.class)) continue;
          hasContext = true;
        }

        // skip methods returning void
        if (method.getReturnType() == Void.TYPE) continue;

        // strip the "get" prefix
        if (name.startsWith("get") && name.length() > 3)
          name = javax.baja.nre.util.TextUtil.decapitalize(name.substring(3));
        // The first mapping for a name wins, so a getX() and a plain x() both mapping to "x"
        // produce one field, whichever getMethods lists first.
        if (scriptFields.get(name) != null) continue;
        if (hasContext) {
          // Introspected bean fields never get a setter here, so scriptSet on them throws as
          // read-only.
          addField(new ContextBeanField(name, method, null, modName));
        } else {
          addField(new BeanField(name, method, null, modName));
        }
      }

      // special logic for BBitString
      // Each defined ordinal of the bit string becomes a boolean field named by its tag, read from
      // the type's default instance.
      if (BBitString.class.isAssignableFrom(type)) {
        BBitString x = (BBitString)Sys.getType(type).getInstance();
        int[] ord = x.getOrdinals();
        for (int i=0; i<ord.length; ++i)
          addField(new BitField(ord[i], x));
      }
    }
    catch(Throwable e) {
      // Any failure is printed and swallowed, leaving whatever fields were added before the failure.
      System.out.println("ScriptSupport.introspect(" + type.getName() + ')');
      e.printStackTrace();
    }
  }

  /**
   * Return true if field is public
   */
  static boolean isPublic(Member member) {
    return Modifier.isPublic(member.getModifiers());
  }

  /**
   * Return true if field is static
   */
  static boolean isStatic(Member member) {
    return Modifier.isStatic(member.getModifiers());
  }

  /**
   * Define which BObject fields are flagged for script visibility
   */
  static HashMap initFieldFlags() {
    // 256 is the 0x100 visibility flag tested by getFields(x, true); names absent from this map
    // get flags 0.
    Integer f = new Integer(256);
    HashMap m = new HashMap();
    m.put("class", f);
    m.put("isNull", f);
    m.put("toString", f);
    m.put("type", f);
    m.put("absoluteOrd", f);
    m.put("displayName", f);
    m.put("handle", f);
    m.put("handleOrd", f);
    m.put("host", f);
    m.put("name", f);
    m.put("navOrd", f);
    m.put("navParent", f);
    m.put("ordinal", f);
    m.put("ordInHost", f);
    m.put("ordInSession", f);
    m.put("ordInSpace", f);
    m.put("parent", f);
    m.put("slotPath", f);
    m.put("slotPathOrd", f);
    m.put("tag", f);
    m.put("toPathString", f);
    return m;
  }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  private final void initScriptFields() {
    this.scriptFields = new HashMap();
  }

  /**
   * Construct for the given class.  This will map
   * all public Fields, simple get/set methods, and BBitString bits
   * to ScriptField instances.  Subclasses can add fields
   * using method addField().
   */
  public ScriptFields(Class cls) {
    this(cls, true);
  }
  /**
   * With doInspect false the table starts empty and only fields added through addField appear.
   */
  public ScriptFields(Class cls, boolean doInspect) {
    initScriptFields();
    this.cls = cls;
    if (doInspect)
      introspect(cls);
  }

  private Class cls;
  protected HashMap scriptFields;

  /** holder of the flag bitmap for each script field */
  static HashMap fieldFlags = initFieldFlags();

//////////////////////////////////////////////////////////////////////////
// Inner Classes
//////////////////////////////////////////////////////////////////////////

  /**
   * ScriptField wraps a value on a java object.
   */
  abstract static class IntrospectedField implements ScriptField {
    public boolean isProperty() { return false; }
    public boolean isReusable() { return true; }
    public String scriptName() { return name; }
    /**
     * Language comes from the context, falling back to the system language; without a module the
     * friendly form of the name is used.
     */
    public String scriptDisplayName(Object base, Context cx) {
      String language = null;
      if (cx != null) language = cx.getLanguage();
      if (language == null) language = Sys.getLanguage();
      if (moduleName == null) return friendlyName();
      Lexicon lex = Lexicon.make(moduleName, language);
      // A missing lexicon key falls back to the friendly name rather than returning null.
      String dis = lex.get(name);
      return dis != null ? dis : friendlyName();
    }
    public String friendlyName() {
      // The friendly name is computed once and cached on first request.
      if (friendly == null) friendly = TextUtil.toFriendly(name);
      return friendly;
    }
    public int scriptFlags(Object base) {
      Integer i = (Integer)fieldFlags.get(name);
      return i == null ? 0 : i.intValue();
    }
    public BFacets scriptFacets(Object base) { return BFacets.NULL; }
    IntrospectedField(String name, String moduleName) {
      this.name = name;
      this.moduleName = moduleName;
    }
    String name;
    String friendly;
    String moduleName;
  }

///////////////////////////////////////////////////////////////
// FieldField
///////////////////////////////////////////////////////////////

  /**
   * Map a public field mapping
   */
  static class FieldField extends IntrospectedField {
    public Class scriptType() { return field.getType(); }
    public Object scriptGet(Object base, Context cx) throws Exception {
      return field.get(base);
    }
    public Object scriptSet(Object base, Object value) throws Exception {
      field.set(base, value);
      return value;
    }
    FieldField(String name, Field field, String moduleName) {
      super(name, moduleName);
      this.field = field;
    }
    Field field;
  }

///////////////////////////////////////////////////////////////
// BeanField
///////////////////////////////////////////////////////////////

  /**
   * Map a simple get/set method to a value.
   */
  static class BeanField extends IntrospectedField {
    public Class scriptType() { return getter.getReturnType(); }
    public Object scriptGet(Object base, Context cx) throws Exception {
      try {
        // The null argument array invokes the no-argument getter.
        return getter.invoke(base, (Object[])null);
      }
      catch(InvocationTargetException e) {
        // An exception thrown by the getter is not propagated; the script sees the exception's
        // class name as the value.
        return e.getTargetException().getClass().getName();
      }
    }
    public Object scriptSet(Object base, Object value) throws Exception {
      if (setter == null)
        throw new UnsupportedOperationException("Field is readonly");
      setter.invoke(base, new Object[] { value });
      return value;
    }
    /**
     * Flags are resolved once at construction instead of looked up on every call.
     */
    public int scriptFlags(Object base) { return flags; }
    BeanField(String name, Method getter, Method setter, String moduleName) {
      super(name, moduleName);
      this.getter = getter;
      this.setter = setter;
      Integer i = (Integer)ScriptFields.fieldFlags.get(name);
      flags = (i == null) ? 0 : i.intValue();
    }
    Method getter;
    Method setter;
    int flags;
  }

///////////////////////////////////////////////////////////////
// ContextBeanField
///////////////////////////////////////////////////////////////

  /**
   * Map a simple get/set method to a value,
   * but passes in a context to the getter method
   */
  static class ContextBeanField extends BeanField {
    public Object scriptGet(Object base, Context cx) throws Exception {
      try {
        // The caller's context, possibly null, is passed as the single getter argument.
        return getter.invoke(base, new Object[] { cx });
      }
      catch(InvocationTargetException e) {
        return e.getTargetException().getClass().getName();
      }
    }
    public Object scriptSet(Object base, Object value) throws Exception {
      if (setter == null)
        throw new UnsupportedOperationException("Field is readonly");
      setter.invoke(base, value);
      return value;
    }
    ContextBeanField(String name, Method getter, Method setter, String moduleName) {
      super(name, getter, setter, moduleName);
    }
  }

///////////////////////////////////////////////////////////////
// BitField
///////////////////////////////////////////////////////////////

  /**
   * Map a BBitString bit to a boolean value.
   */
  public class BitField implements ScriptField {
    public String scriptName() { return tag; }
    public String scriptDisplayName(Object base, Context cx) {
      return bitString.getDisplayTag(ordinal, cx);
    }
    public boolean isProperty() { return false; }
    public boolean isReusable() { return true; }
    public Class scriptType() { 
      return BBoolean.class;
    }
    public Object scriptGet(Object base, Context cx) throws Exception {
      // The base object must be a BBitString; any other type fails the cast.
      return ((BBitString)base).getBit(ordinal) ? BBoolean.TRUE : BBoolean.FALSE;
    }
    public int scriptFlags(Object base) { return 256; }
    public BFacets scriptFacets(Object base) { return BFacets.NULL; }
    public BitField(int ordinal, BBitString bitString) {
      this.ordinal = ordinal;
      this.bitString = bitString;
      this.tag = bitString.getTag(ordinal);
    }
    private int ordinal;
    private BBitString bitString;
    private String tag;
  }

///////////////////////////////////////////////////////////////
// NoBitsField
///////////////////////////////////////////////////////////////

  /**
   * Map the field for the empty BBitString value.
   */
  public class NoBitsField implements ScriptField {
    public String scriptName() { return tag; }
    public String scriptDisplayName(Object base, Context cx) { return tag; }
    public boolean isProperty() { return false; }
    public boolean isReusable() { return true; }
    public Class scriptType() { 
      return BBoolean.class;
    }
    public Object scriptGet(Object base, Context cx) throws Exception {
      // True only when the base equals the bit string instance with no bits set.
      return empty.equals(base) ? BBoolean.TRUE : BBoolean.FALSE;
    }
    public int scriptFlags(Object base) { return 256; }
    public BFacets scriptFacets(Object base) { return BFacets.NULL; }
    public NoBitsField(BBitString bits) {
      this.tag = bits.getEmptyTag();
      // An empty ordinal array produces the no-bits instance used for comparison in scriptGet.
      this.empty = bits.getInstance(new int[0]);
    }
    private BBitString empty;
    private String tag;
  }

}
