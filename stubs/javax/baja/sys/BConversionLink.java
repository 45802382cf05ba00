// Stand-in for the host framework's javax.baja.sys.BConversionLink: the type whose agents convert one value type to another.
package javax.baja.sys;

public class BConversionLink extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConversionLink.class);
}
