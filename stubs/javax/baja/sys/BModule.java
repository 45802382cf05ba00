// Stand-in for the host framework's javax.baja.sys.BModule: a module of types, known by name.
package javax.baja.sys;

public final class BModule extends BObject
{
  public static BModule make(String name) { return new BModule(name); }

  private BModule(String name) { this.name = name; }

  public String getModuleName() { return name; }
  public String toString() { return name; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModule.class);

  private final String name;
}
