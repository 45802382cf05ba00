// Stand-in for the host framework's javax.baja.status.BStatus: the status bits of a value
// (1 disabled, 2 fault, 4 down, 8 alarm, 16 stale, 32 overridden, 64 null, 128 unackedAlarm).
package javax.baja.status;

import javax.baja.sys.BBitString;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStatus extends BBitString
{
  /**
   * This stub keeps only the bits, unlike the host framework's BStatus, which can also carry
   * facets with the status, such as the level of an override.
   */
  public static BStatus make(int bits) { return bits == 0 ? ok : new BStatus(bits); }

  private BStatus(int bits) { this.bits = bits; }

  public boolean isOk() { return bits == 0; }
  public boolean isNull() { return (bits & 64) != 0; }
  /** Not disabled, fault, down, stale or null. */
  public boolean isValid() { return (bits & (1 | 2 | 4 | 16 | 64)) == 0; }

  public boolean getBit(int ordinal) { return (bits & ordinal) != 0; }
  public boolean getBit(String tag) { return getBit(tagToOrdinal(tag)); }
  public int[] getOrdinals() { return ORDINALS; }
  public boolean isOrdinal(int ordinal) { return index(ordinal) >= 0; }
  public String getTag(int ordinal)
  {
    if (!isOrdinal(ordinal)) throw new IllegalArgumentException("" + ordinal);
    return TAGS[index(ordinal)];
  }
  public String getDisplayTag(int ordinal, Context cx) { return getTag(ordinal); }
  public BBitString getInstance(int[] set)
  {
    int b = 0;
    for (int i = 0; i < set.length; ++i) b |= set[i];
    return make(b);
  }
  public boolean isTag(String tag) { return java.util.Arrays.asList(TAGS).contains(tag); }
  public int tagToOrdinal(String tag)
  {
    int i = java.util.Arrays.asList(TAGS).indexOf(tag);
    if (i < 0) throw new IllegalArgumentException(tag);
    return ORDINALS[i];
  }
  public boolean isEmpty() { return bits == 0; }
  public String getEmptyTag() { return "ok"; }

  /** The set tags joined with commas, or ok. */
  public String encodeToString()
  {
    if (bits == 0) return "ok";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < ORDINALS.length; ++i)
      if (getBit(ORDINALS[i])) sb.append(sb.length() > 0 ? "," : "").append(TAGS[i]);
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    int b = 0;
    String[] parts = s.split(",");
    for (int i = 0; i < parts.length; ++i)
      if (!parts[i].trim().equals("ok") && parts[i].trim().length() > 0) b |= tagToOrdinal(parts[i].trim());
    return make(b);
  }

  private static int index(int ordinal)
  {
    for (int i = 0; i < ORDINALS.length; ++i) if (ORDINALS[i] == ordinal) return i;
    return -1;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatus.class);

  private static final int[] ORDINALS = { 1, 2, 4, 8, 16, 32, 64, 128 };
  private static final String[] TAGS = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm" };
  public static final BStatus ok = new BStatus(0);
  public static final BStatus DEFAULT = ok;

  private final int bits;
}
