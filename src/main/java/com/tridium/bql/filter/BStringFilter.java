package com.tridium.bql.filter;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.baja.bql.BIBqlFilter;
import javax.baja.nre.util.TextUtil;
import javax.baja.query.BExpression;
import javax.baja.query.BIQueryFilter;
import javax.baja.query.util.Funcs;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStringFilter
 */
public class BStringFilter extends BComponent implements BIBqlFilter, BIQueryFilter
{
  //region /BeanInfo/ Section - DO NOT MODIFY!!!
  
  // Properties

  /**
   * Slot for the <code>pattern</code> property
   * @see #getPattern()
   * @see #setPattern(String)
   */
  public static final Property pattern = newProperty(0, "%", null);

  /**
   * Accessor for the <code>pattern</code> property.
   * @return property value
   * @see #pattern
   */
  public String getPattern()  { return getString(pattern); }

  /**
   * Mutator for the <code>pattern</code> property.
   * @param v new property value
   * @see #pattern
   */
  public void setPattern(String v) { setString(pattern, v, null); }

  /**
   * Slot for the <code>exact</code> property
   * @see #getExact()
   * @see #setExact(boolean)
   */
  public static final Property exact = newProperty(0, false, null);

  /**
   * Accessor for the <code>exact</code> property.
   * @return property value
   * @see #exact
   */
  public boolean getExact()  { return getBoolean(exact); }

  /**
   * Mutator for the <code>exact</code> property.
   * @param v new property value
   * @see #exact
   */
  public void setExact(boolean v) { setBoolean(exact, v, null); }

  /**
   * Slot for the <code>include</code> property
   * @see #getInclude()
   * @see #setInclude(boolean)
   */
  public static final Property include = newProperty(0, true, null);

  /**
   * Accessor for the <code>include</code> property.
   * @return property value
   * @see #include
   */
  public boolean getInclude()  { return getBoolean(include); }

  /**
   * Mutator for the <code>include</code> property.
   * @param v new property value
   * @see #include
   */
  public void setInclude(boolean v) { setBoolean(include, v, null); }

  /**
   * Slot for the <code>matchCase</code> property
   * @see #getMatchCase()
   * @see #setMatchCase(boolean)
   */
  public static final Property matchCase = newProperty(0, true, null);

  /**
   * Accessor for the <code>matchCase</code> property.
   * @return property value
   * @see #matchCase
   */
  public boolean getMatchCase()  { return getBoolean(matchCase); }

  /**
   * Mutator for the <code>matchCase</code> property.
   * @param v new property value
   * @see #matchCase
   */
  public void setMatchCase(boolean v) { setBoolean(matchCase, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  /**
   * Type for this object.
   * @return this BStringFilter's "dynamic" Type
   */
  public Type getType() { return TYPE; }

  /**
   * Instance of this object's "dynamic" Type
   * @see javax.baja.sys.Sys#loadType
   */
  public static final Type TYPE = Sys.loadType(BStringFilter.class);


  //endregion /BeanInfo/ Section - DO NOT MODIFY!!!
  public BStringFilter()
  {
  }

  public BStringFilter(String pattern, boolean exact, boolean include)
  {
    setPattern( pattern );
    setExact( exact );
    setInclude( include );
  }

  public void init(BObject obj)
  {
  }

  /**
   * When case is ignored, the pattern is lowered to match the lowered field value in getPredicate,
   * getExpression and accept.
   */
  public String getResolvedPattern()
  {
    if (getMatchCase())
      return getPattern();

    return TextUtil.toLowerCase( getPattern() );
  }

  public String getPredicate(String fStr)
  {
    StringBuffer predStr = new StringBuffer( 64 );
    boolean include = getInclude();

    if (!include)
      predStr.append( "not (" );

    predStr.append( fStr );

    if (!getMatchCase())
      predStr.append( ".toString.toLowerCase" );

    predStr.append( getExact() ? " = " : " like " );
    // Single quotes in the pattern are escaped so they can't end the quoted literal. For field
    // "name", pattern "A%", matchCase off and include off, the result is "not
    // (name.toString.toLowerCase like 'a%')".
    predStr.append( '\'' ).append( escapeQuotes( getResolvedPattern() ) ).append( '\'' );

    if (!include)
      predStr.append( ')' );

    return predStr.toString();
  }

  public BExpression getExpression(BExpression fExp)
  {
    if (!getMatchCase())
      fExp = Funcs.lower( fExp );

    BExpression fNewExp;
    if (getExact())
      fNewExp =  Predicates.eq( fExp, BString.make( getResolvedPattern() ) );
    else
      fNewExp =  Predicates.like( fExp, BString.make( getResolvedPattern() ) );

    // Negation wraps the whole comparison, matching the not (...) form of getPredicate.
    if (!getInclude())
      fNewExp = Predicates.not( fNewExp );

    return fNewExp;
  }

  /**
   * Exact mode compares the whole toString text, and otherwise the pattern wildcards apply. In
   * either case, include false inverts the outcome.
   */
  public boolean accept(BObject obj)
  {
    String value = obj.toString();
    if (!getMatchCase())
      value = value.toLowerCase();

    if (getExact())
    {
      boolean accept = true;
      if (!value.equals( getResolvedPattern() ))
        accept = false;

      return getInclude() ? accept : !accept;
    }

    boolean accept = evaluate( value, getResolvedPattern() );
    return getInclude() ? accept : !accept;
  }

  /**
   * Evaluate the string against the specified pattern.
   */
  protected boolean evaluate(String value, String pattern)
  {
    String str = value.toString();
    // A new Pattern is parsed on each call, so a bad escape in the pattern throws
    // IllegalArgumentException from here.
    Pattern pat = new Pattern( pattern, getMatchCase() );
    if (pat.isMatch( str ))
      return true;

    return false;
  }

  /**
   * Turns each ' into '', so "it's" becomes "it''s". Text without quotes is returned as is.
   */
  private final static String escapeQuotes(String str)
  {
    if (str.indexOf('\'') == -1) return str;

    StringBuffer buf = new StringBuffer(str.length()+2);
    StringTokenizer st = new StringTokenizer(str, "'", true);
    while(st.hasMoreTokens())
    {
      String tok = st.nextToken();
      if (tok.equals("'"))
        buf.append("''");
      else
        buf.append(tok);
    }
    return buf.toString();
  }


  /**
   * Pattern performs matching of a string against a pattern text.
   * Supports character wildcards: %, * and _, also allows escaping of
   * the wildcard characters via a \.
   */
  public static class Pattern
  {
    public Pattern(String text, boolean doMatchCase)
    {
      init( text.toCharArray(), doMatchCase );
    }

    private static final char ONE_CHAR = (char)0;

     /**
     * Initialize the pattern
     */
    private final void init(char[] pattern, boolean doMatchCase)
    {
      matchCase = doMatchCase;

      // An empty pattern keeps no subpatterns and leaves matchAll false, so isMatch accepts only
      // empty text.
      if (pattern.length == 0)
      {
        this.pattern = new char[0][];
        return;
      }

      //
      // By default we'll match everything, cheeze it
      //

      matchAll = true;

      for (int i=0; i<pattern.length; i++)
      {
        if ((pattern[i] == '*') || (pattern[i] == '%'))
          continue;
        matchAll = false;
        break;
      }

      if (matchAll)
        return;

      //
      // Pattern is some set of subpatterns broken along
      // any * or % character.
      //

      Vector subpatterns = new Vector();

      int i = 0;
      StringBuffer subpattern = new StringBuffer(16);
      while (i != pattern.length)
      {
        if (pattern[i] == '\\')
        {
          // Every literal subpattern starts with a dummy space, so index 0 is never compared. This
          // keeps an escaped * from looking like the "*" wildcard marker that isMatch checks at
          // index 0.
          if (subpattern.length() == 0)
            subpattern.append(' '); // dummy match character

          // Check next character is valid

          if (i >= pattern.length - 1)
            throw new IllegalArgumentException("Invalid escape sequence: \\");

          // Translate and append escaped character

          char c = pattern[i+1];
          if      (c == '\\' || c == '*'  || c == '%' || c == '_') subpattern.append(c);
          else if (c == 'n')                                       subpattern.append('\n');
          else if (c == 'r')                                       subpattern.append('\r');
          else if (c == 't')                                       subpattern.append('\t');
          else throw new IllegalArgumentException("Invalid escape sequence: \\" + c);

          i += 2;
        }
        else if ((pattern[i] == '%') || (pattern[i] == '*'))
        {
          // A run of wildcards collapses into one "*" entry. For "ab%%c_" the subpatterns are "
          // ab", "*" and " c" followed by ONE_CHAR.
          if (subpattern.length() > 0)
            subpatterns.addElement(subpattern.toString());

          subpatterns.addElement("*");
          do
          {
            i++;
          }
          while (i < pattern.length && (pattern[i] == '%' || pattern[i] == '*'));

          subpattern.setLength(0);
        }
        else if (pattern[i] == '_')
        {
          if (subpattern.length() == 0)
            subpattern.append(' '); // dummy match character

          // ONE_CHAR stands for any single character when matching.
          subpattern.append(ONE_CHAR);

          i++;
        }
        else
        {
          if (subpattern.length() == 0)
            subpattern.append(' '); // dummy match character

          subpattern.append(pattern[i++]);
        }
      }

      if (subpattern.length() > 0)
        subpatterns.addElement(subpattern.toString());

      this.pattern = new char[subpatterns.size()][];

      for (int j = 0; j < subpatterns.size(); j++)
      {
        this.pattern[j] = ((String)subpatterns.elementAt(j)).toCharArray();
      }
    }

    /**
     * Returns whether the string matches the pattern.
     */
    public boolean isMatch(String text)
    {
      if (matchAll) return true;

      // Only the text is lowered here and the pattern is used as given, so a caller ignoring case
      // must pass an already lowered pattern, as evaluate does.
      if (!matchCase) text = TextUtil.toLowerCase( text );

      char[] chars = text.toCharArray();

      boolean isStar = false;
      boolean match;
      int i = 0;
      int p = 0;
      int n = chars.length;
      int start = -1;
      int len;

      // If string is empty, it only matches an empty pattern

      if (n == 0) return pattern.length == 0;

      // For each pattern see if it matches

      for (p = 0; p < pattern.length; p++)
      {
        if (pattern[p][0] == '*')
        {
          // A trailing wildcard accepts whatever text is left.
          if (p == pattern.length - 1)
            return true;

          isStar = true;
          continue;
        }

        while (i < n)
        {
          start = i;

          // Comparison starts at index 1 to skip the dummy character.
          for (len = 1; i < n && len < pattern[p].length; len++, i++)
          {
            if (pattern[p][len] != ONE_CHAR && pattern[p][len] != chars[i])
              break;
          }

          if (len == pattern[p].length)
          {
            // The last subpattern must end exactly at the end of the text.
            if (p == pattern.length - 1)
            {
              match = (i == n);
              if (!match && isStar)
              {
                // retry the last subpattern anchored at the end of the text
                i = n - (pattern[p].length - 1);
                continue;
              }
              return match;
            }

            isStar = false;
            break;
          }

          // Without a wildcard before it, a subpattern must match at the current position. After a
          // wildcard, the match is retried one character further on.
          if (i == n || !isStar)
            return false;

          i = start + 1;

          if (i == n)
            return false;
        }
      }

      return false;
    }

    private char[][] pattern;
    private boolean matchAll;
    private boolean matchCase;
  }


}
