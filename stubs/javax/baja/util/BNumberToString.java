// Stand-in for the host framework's javax.baja.util.BNumberToString: the converter from a number to its text.
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumberToString
  extends BConverter
{
  public BObject convert(BObject from, BObject to) { return BString.make(from.toString()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumberToString.class);
}
