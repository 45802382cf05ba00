// Stand-in for the host framework's javax.baja.sys.BIcon: the name of an icon image.
package javax.baja.sys;

public final class BIcon extends BSimple
{
  public static BIcon std(String name) { return new BIcon(name); }

  private BIcon(String name) { this.name = name; }

  public String encodeToString() { return name; }
  public BObject decodeFromString(String s) { return new BIcon(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIcon.class);

  private final String name;
}
