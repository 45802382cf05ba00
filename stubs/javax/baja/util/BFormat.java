// Stand-in for the host framework's javax.baja.util.BFormat: text with %...% fields filled from lexicons.
package javax.baja.util;

import javax.baja.sys.Context;

/**
 * In the pattern, "%%" is a percent sign and "%lexicon(module:key)%" is the key's text in the
 * module's lexicon. A field that cannot be filled is left as written.
 */
public class BFormat
{
  /**
   * This stub fills only lexicon fields; the framework also fills fields from the target's
   * properties.
   */
  public static String format(String pattern, Object target, Context cx)
  {
    if (pattern == null || pattern.indexOf('%') < 0) return pattern;
    StringBuffer sb = new StringBuffer(pattern.length());
    int i = 0;
    while (i < pattern.length())
    {
      char c = pattern.charAt(i);
      int end = c == '%' ? pattern.indexOf('%', i + 1) : -1;
      if (end < 0)
      {
        sb.append(c);
        ++i;
        continue;
      }
      String field = pattern.substring(i + 1, end);
      String value = field.length() == 0 ? "%" : fill(field, target, cx);
      sb.append(value != null ? value : pattern.substring(i, end + 1));
      i = end + 1;
    }
    return sb.toString();
  }

  private static String fill(String field, Object target, Context cx)
  {
    if (field.startsWith("lexicon(") && field.endsWith(")"))
    {
      String spec = field.substring(8, field.length() - 1);
      int colon = spec.indexOf(':');
      if (colon < 0) return null;
      return Lexicon.make(spec.substring(0, colon), cx == null ? null : cx.getLanguage()).get(spec.substring(colon + 1));
    }
    return null;
  }
}
