// Stand-in for the host framework's javax.baja.naming.SlotPath: a slot: path of names, and the $xx escaping of names.
package javax.baja.naming;

import java.util.ArrayList;

public class SlotPath
  implements OrdQuery
{
  /** Body like "/a/b" (from the space's root) or "a/../b" (from the base); names are escaped. */
  public SlotPath(String body)
  {
    this("slot", body);
  }

  public SlotPath(String scheme, String body)
  {
    this.scheme = scheme;
    this.body = body;
    ArrayList list = new ArrayList();
    int start = body.startsWith("/") ? 1 : 0;
    while (start < body.length())
    {
      int end = body.indexOf('/', start);
      if (end < 0) end = body.length();
      if (end > start) list.add(body.substring(start, end));
      start = end + 1;
    }
    names = (String[])list.toArray(new String[list.size()]);
  }

  public boolean isAbsolute() { return body.startsWith("/"); }

  /** The path's names, still escaped; ".." means the parent. */
  public String[] getNames() { return (String[])names.clone(); }

  public int depth() { return names.length; }

//////////////////////////////////////////////////////////////////////////
// OrdQuery
//////////////////////////////////////////////////////////////////////////

  public boolean isHost() { return false; }
  public boolean isSession() { return false; }
  public String getScheme() { return scheme; }
  public String getBody() { return body; }

  /** An absolute path replaces the slot or handle query right before it; a relative one is appended to it. */
  public void normalize(OrdQueryList list, int pos)
  {
    if (pos == 0) return;
    OrdQuery prev = list.get(pos - 1);
    if (isAbsolute())
    {
      if (prev instanceof SlotPath || "h".equals(prev.getScheme()))
        list.remove(pos - 1);
    }
    else if (prev instanceof SlotPath && prev.getScheme().equals(scheme))
    {
      String b = prev.getBody();
      list.set(pos - 1, new SlotPath(scheme, b.endsWith("/") ? b + body : b + "/" + body));
      list.remove(pos);
    }
  }

  public String toString() { return scheme + ':' + body; }
  public boolean equals(Object o) { return o instanceof SlotPath && o.toString().equals(toString()); }
  public int hashCode() { return toString().hashCode(); }

//////////////////////////////////////////////////////////////////////////
// Escaping
//////////////////////////////////////////////////////////////////////////

  /** True if c may stand in a slot name as it is: a letter, a digit or '_'. */
  public static boolean isValidChar(char c)
  {
    return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_';
  }

  /** Every other character becomes $xx (two hex digits), or $uxxxx above 0xff. */
  public static String escape(String s)
  {
    if (s == null) return null;
    StringBuffer sb = null;
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      if (isValidChar(c))
      {
        if (sb != null) sb.append(c);
        continue;
      }
      if (sb == null) sb = new StringBuffer(s.length() + 8).append(s, 0, i);
      if (c <= 0xff) sb.append('$').append(hex(c >> 4)).append(hex(c));
      else sb.append("$u").append(hex(c >> 12)).append(hex(c >> 8)).append(hex(c >> 4)).append(hex(c));
    }
    return sb == null ? s : sb.toString();
  }

  /** Undo escape; a '$' not followed by a valid escape stays as it is. */
  public static String unescape(String s)
  {
    if (s == null || s.indexOf('$') < 0) return s;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      if (c == '$')
      {
        if (i + 5 < s.length() && s.charAt(i + 1) == 'u' && isHex(s, i + 2, 4))
        {
          sb.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16));
          i += 5;
          continue;
        }
        if (i + 2 < s.length() && isHex(s, i + 1, 2))
        {
          sb.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16));
          i += 2;
          continue;
        }
      }
      sb.append(c);
    }
    return sb.toString();
  }

  private static boolean isHex(String s, int start, int n)
  {
    for (int i = start; i < start + n; ++i)
      if (Character.digit(s.charAt(i), 16) < 0) return false;
    return true;
  }

  private static char hex(int nibble) { return "0123456789abcdef".charAt(nibble & 0xf); }

  private final String scheme;
  private final String body;
  private final String[] names;
}
