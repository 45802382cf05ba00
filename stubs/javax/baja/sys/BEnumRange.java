// Stand-in for the host framework's javax.baja.sys.BEnumRange: the ordinals and tags an enum may take.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class BEnumRange extends BSimple
{
  /** The range of a frozen enum class: its public static instances, by field name. */
  static synchronized BEnumRange frozen(Class cls)
  {
    BEnumRange r = (BEnumRange)frozen.get(cls);
    if (r != null) return r;
    r = new BEnumRange(cls);
    Field[] fields = cls.getFields();
    for (int i = 0; i < fields.length; ++i)
    {
      if (!Modifier.isStatic(fields[i].getModifiers()) || fields[i].getType() != cls) continue;
      try
      {
        BEnum e = (BEnum)fields[i].get(null);
        if (e != null && !r.byOrdinal.containsKey(Integer.valueOf(e.getOrdinal())))
        {
          r.byOrdinal.put(Integer.valueOf(e.getOrdinal()), e);
          r.tags.put(Integer.valueOf(e.getOrdinal()), fields[i].getName());
        }
      }
      catch (IllegalAccessException e)
      {
        throw new TypeException(e.toString());
      }
    }
    if (!r.byOrdinal.isEmpty()) frozen.put(cls, r);
    return r;
  }

  /** A dynamic range of the given ordinals and tags. */
  public static BEnumRange make(int[] ordinals, String[] tags)
  {
    BEnumRange r = new BEnumRange(null);
    for (int i = 0; i < ordinals.length; ++i) r.tags.put(Integer.valueOf(ordinals[i]), tags[i]);
    return r;
  }

  private BEnumRange(Class cls) { this.cls = cls; }

  public int[] getOrdinals()
  {
    int[] o = new int[tags.size()];
    int i = 0;
    for (java.util.Iterator it = tags.keySet().iterator(); it.hasNext();) o[i++] = ((Integer)it.next()).intValue();
    java.util.Arrays.sort(o);
    return o;
  }

  public boolean isOrdinal(int ordinal) { return tags.containsKey(Integer.valueOf(ordinal)); }

  public String getTag(int ordinal)
  {
    String t = (String)tags.get(Integer.valueOf(ordinal));
    return t != null ? t : String.valueOf(ordinal);
  }

  public BEnum get(int ordinal) { return get(ordinal, true); }

  /** The value of the ordinal; with check, an ordinal outside the range fails. */
  public BEnum get(int ordinal, boolean check)
  {
    if (check && !isOrdinal(ordinal)) throw new IllegalArgumentException("ordinal " + ordinal);
    if (cls != null) return (BEnum)byOrdinal.get(Integer.valueOf(ordinal));
    return BDynamicEnum.make(ordinal, this);
  }

  public BEnum get(String tag)
  {
    for (java.util.Iterator it = tags.keySet().iterator(); it.hasNext();)
    {
      Integer o = (Integer)it.next();
      if (tags.get(o).equals(tag)) return get(o.intValue());
    }
    throw new IllegalArgumentException("tag " + tag);
  }

  public String encodeToString()
  {
    if (cls != null) return Sys.getType(cls).toString();
    StringBuffer sb = new StringBuffer("{");
    int[] o = getOrdinals();
    for (int i = 0; i < o.length; ++i) sb.append(i > 0 ? "," : "").append(getTag(o[i])).append('=').append(o[i]);
    return sb.append('}').toString();
  }

  public BObject decodeFromString(String s)
  {
    if (!s.startsWith("{")) return frozen(Sys.getType(s).getTypeClass());
    String body = s.substring(1, s.length() - 1);
    String[] parts = body.length() == 0 ? new String[0] : body.split(",");
    int[] o = new int[parts.length];
    String[] t = new String[parts.length];
    for (int i = 0; i < parts.length; ++i)
    {
      int eq = parts[i].lastIndexOf('=');
      t[i] = parts[i].substring(0, eq);
      o[i] = Integer.parseInt(parts[i].substring(eq + 1));
    }
    return make(o, t);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumRange.class);
  public static final BEnumRange DEFAULT = make(new int[0], new String[0]);

  private static final HashMap frozen = new HashMap();
  private final Class cls;
  private final HashMap byOrdinal = new HashMap();
  private final LinkedHashMap tags = new LinkedHashMap();
}
