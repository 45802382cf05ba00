// Stand-in for the host framework's javax.baja.util.BTypeSpec: the name "module:Name" of a type, resolved through Sys.
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTypeSpec
  extends BSimple
{
  /** From "module:Name"; a bare name is in the baja module. */
  public static BTypeSpec make(String spec)
  {
    spec = spec.trim();
    int colon = spec.indexOf(':');
    return colon < 0 ? make("baja", spec) : make(spec.substring(0, colon), spec.substring(colon + 1));
  }

  public static BTypeSpec make(Type type) { return make(type.getModule().getModuleName(), type.getTypeName()); }

  public static BTypeSpec make(String moduleName, String typeName)
  {
    if (moduleName.length() == 0 || typeName.length() == 0) throw new IllegalArgumentException("Invalid type spec: " + moduleName + ':' + typeName);
    return new BTypeSpec(moduleName, typeName);
  }

  private BTypeSpec(String moduleName, String typeName)
  {
    this.moduleName = moduleName;
    this.typeName = typeName;
  }

  public String getModuleName() { return moduleName; }
  public String getTypeName() { return typeName; }

  /** The type this names, loading it if needed. */
  public Type getResolvedType() { return Sys.getType(encodeToString()); }

  public String encodeToString() { return moduleName + ':' + typeName; }
  public BObject decodeFromString(String s) { return make(s); }

  public static final BTypeSpec DEFAULT = new BTypeSpec("baja", "Object");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeSpec.class);

  private final String moduleName;
  private final String typeName;
}
