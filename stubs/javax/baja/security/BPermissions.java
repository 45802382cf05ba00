// Stand-in for the host framework's javax.baja.security.BPermissions: the set of operations a user may do on an object.
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Bits: operator read 1, write 2, invoke 4; admin read 16, write 32, invoke 64. Encoded as the
 * letters r w i (operator) and R W I (admin) of the bits that are set.
 */
public final class BPermissions
  extends BSimple
{
  public static final int OPERATOR_READ = 0x01;
  public static final int OPERATOR_WRITE = 0x02;
  public static final int OPERATOR_INVOKE = 0x04;
  public static final int ADMIN_READ = 0x10;
  public static final int ADMIN_WRITE = 0x20;
  public static final int ADMIN_INVOKE = 0x40;

  private static final int[] BITS = { OPERATOR_READ, OPERATOR_WRITE, OPERATOR_INVOKE, ADMIN_READ, ADMIN_WRITE, ADMIN_INVOKE };
  private static final String LETTERS = "rwiRWI";

  public static final BPermissions none = new BPermissions(0);
  public static final BPermissions all = new BPermissions(0x77);
  public static final BPermissions DEFAULT = none;

  public static BPermissions make(int mask)
  {
    mask &= 0x77;
    return mask == 0 ? none : mask == 0x77 ? all : new BPermissions(mask);
  }

  /** From letters like "rwR". */
  public static BPermissions make(String s)
  {
    int mask = 0;
    for (int i = 0; i < s.length(); ++i)
    {
      int j = LETTERS.indexOf(s.charAt(i));
      if (j < 0) throw new IllegalArgumentException("Invalid permissions: " + s);
      mask |= BITS[j];
    }
    return make(mask);
  }

  private BPermissions(int mask) { this.mask = mask; }

  /** True if every bit of the given mask is granted. */
  public boolean has(int bits) { return (mask & bits) == bits; }

  public String encodeToString()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < BITS.length; ++i) if ((mask & BITS[i]) != 0) sb.append(LETTERS.charAt(i));
    return sb.toString();
  }

  public BObject decodeFromString(String s) { return make(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissions.class);

  private final int mask;
}
