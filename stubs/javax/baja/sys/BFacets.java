// Stand-in for the host framework's javax.baja.sys.BFacets: an immutable map of names to simple values.
package javax.baja.sys;

import java.util.Iterator;
import java.util.TreeMap;
import javax.baja.data.BIDataValue;

public final class BFacets extends BSimple implements Context
{
  public static BFacets make(String name, BIDataValue value)
  {
    TreeMap m = new TreeMap();
    m.put(name, value);
    return new BFacets(m);
  }

  public static BFacets make(String name, boolean value) { return make(name, (BIDataValue)BBoolean.make(value)); }
  public static BFacets make(String name, int value) { return make(name, (BIDataValue)BInteger.make(value)); }
  public static BFacets make(String name, String value) { return make(name, (BIDataValue)BString.make(value)); }

  /** The union of both; b's values win. */
  public static BFacets make(BFacets a, BFacets b)
  {
    TreeMap m = new TreeMap(a.map);
    m.putAll(b.map);
    return new BFacets(m);
  }

  private BFacets(TreeMap map) { this.map = map; }

  public BObject get(String name) { return (BObject)map.get(name); }
  public String[] list() { return (String[])map.keySet().toArray(new String[map.size()]); }
  public boolean isNull() { return map.isEmpty(); }

  public javax.baja.user.BUser getUser() { return null; }
  public String getLanguage() { return null; }
  public BFacets getFacets() { return this; }
  public BObject getFacet(String name) { return get(name); }

  /** name=module:Type:encoding, comma separated. */
  public String encodeToString() throws java.io.IOException
  {
    StringBuffer sb = new StringBuffer();
    for (Iterator it = map.keySet().iterator(); it.hasNext();)
    {
      String k = (String)it.next();
      BSimple v = (BSimple)map.get(k);
      if (sb.length() > 0) sb.append(',');
      sb.append(k).append('=').append(v.getType()).append(':').append(text(v).replace("\\", "\\\\").replace(",", "\\,"));
    }
    return sb.toString();
  }

  public BObject decodeFromString(String s) throws java.io.IOException
  {
    TreeMap m = new TreeMap();
    int i = 0;
    while (i < s.length())
    {
      int eq = s.indexOf('=', i);
      int c1 = s.indexOf(':', eq);
      int c2 = s.indexOf(':', c1 + 1);
      StringBuffer v = new StringBuffer();
      int j = c2 + 1;
      for (; j < s.length() && s.charAt(j) != ','; ++j)
      {
        if (s.charAt(j) == '\\') ++j;
        v.append(s.charAt(j));
      }
      BSimple proto = (BSimple)Sys.getType(s.substring(eq + 1, c2)).getInstance();
      m.put(s.substring(i, eq), proto.decodeFromString(v.toString()));
      i = j + 1;
    }
    return new BFacets(m);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFacets.class);
  public static final BFacets NULL = new BFacets(new TreeMap());
  public static final BFacets DEFAULT = NULL;

  private final TreeMap map;
}
