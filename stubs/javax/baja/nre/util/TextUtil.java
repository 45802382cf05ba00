// Stand-in for the host framework's javax.baja.nre.util.TextUtil: small string helpers.
package javax.baja.nre.util;

import java.util.ArrayList;

public class TextUtil
{
  /** Split at each sep, trimming the parts: "a, b ,c" gives a, b, c. */
  public static String[] splitAndTrim(String s, char sep)
  {
    ArrayList list = new ArrayList();
    int start = 0;
    for (int i = 0; i <= s.length(); ++i)
    {
      if (i == s.length() || s.charAt(i) == sep)
      {
        list.add(s.substring(start, i).trim());
        start = i + 1;
      }
    }
    return (String[])list.toArray(new String[list.size()]);
  }

  /** The parts joined with sep between them. */
  public static String join(String[] parts, char sep)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < parts.length; ++i)
    {
      if (i > 0) sb.append(sep);
      sb.append(parts[i]);
    }
    return sb.toString();
  }

  /** A name as words: "outValue" gives "Out Value", "max_count" gives "Max Count". */
  public static String toFriendly(String name)
  {
    if (name == null || name.length() == 0) return name;
    StringBuffer sb = new StringBuffer(name.length() + 4);
    sb.append(Character.toUpperCase(name.charAt(0)));
    for (int i = 1; i < name.length(); ++i)
    {
      char c = name.charAt(i);
      char prev = name.charAt(i - 1);
      if (c == '_') { sb.append(' '); continue; }
      if (Character.isUpperCase(c) && (Character.isLowerCase(prev) || Character.isDigit(prev))) sb.append(' ');
      sb.append(prev == '_' ? Character.toUpperCase(c) : c);
    }
    return sb.toString();
  }

  /** Lower case of the ASCII letters only, whatever the default locale. */
  public static String toLowerCase(String s)
  {
    char[] c = s.toCharArray();
    for (int i = 0; i < c.length; ++i) if (c[i] >= 'A' && c[i] <= 'Z') c[i] += 'a' - 'A';
    return new String(c);
  }

  /** The first letter in lower case: "Value" gives "value". */
  public static String decapitalize(String s)
  {
    if (s == null || s.length() == 0) return s;
    return Character.toLowerCase(s.charAt(0)) + s.substring(1);
  }
}
