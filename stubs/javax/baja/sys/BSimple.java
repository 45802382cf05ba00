// Stand-in for the host framework's javax.baja.sys.BSimple: an immutable value with a text and binary encoding.
package javax.baja.sys;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class BSimple extends BValue implements javax.baja.data.BIDataValue
{
  public abstract String encodeToString() throws IOException;

  /** A new instance decoded from the text that encodeToString writes. */
  public abstract BObject decodeFromString(String s) throws IOException;

  public void encode(DataOutput out) throws IOException { out.writeUTF(encodeToString()); }
  public BObject decode(DataInput in) throws IOException { return decodeFromString(in.readUTF()); }

  /** The text encoding, with an IOException turned into a runtime failure. */
  static String text(BSimple s)
  {
    try
    {
      return s.encodeToString();
    }
    catch (IOException e)
    {
      throw new BajaRuntimeException(e.toString());
    }
  }

  public String toString(Context cx) { return text(this); }
  public int hashCode() { return text(this).hashCode(); }
  public boolean equals(Object o)
  {
    return o instanceof BSimple && ((BSimple)o).getType() == getType() && text((BSimple)o).equals(text(this));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSimple.class);
}
