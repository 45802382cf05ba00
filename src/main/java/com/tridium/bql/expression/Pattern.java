package com.tridium.bql.expression;

import java.util.Vector;

/**
 * Similar to java.util.regex.Pattern. After initialization
 * it is used to match strings.  It does not do comparisons, just
 * matches the entire string against a pattern (very limited regex).
 *
 * Pattern is thread safe after initialization.
 */
public class Pattern
{
  /**
   * Wildcard character to match any char in the pattern.
   */
  private static final char ONE_CHAR = '\0';

  /**
   * Pattern to match against.
   */
  private char[][] pattern;

  /**
   * Set when the pattern consists only of '*' and '%', so any value, including an empty string,
   * matches.
   */
  private boolean matchAll;

  /*
   * Parse the pattern.
   */
  @SuppressWarnings("deprecation")
  private final void init(final char[] text)
  {
    // An empty pattern has no sections, so it matches only an empty value.
    if (text.length == 0)
    {
      pattern = new char[0][];
      return;
    }

    this.matchAll = true;
    for (int i = 0; i < text.length; i++)
    {
      if (text[i] != '*' && text[i] != '%')
      {
        this.matchAll = false;
        break;
      }
    }
    if (this.matchAll)
    {
      return;
    }

    // Break the input pattern into a series of discrete character arrays (strings).
    final Vector sections = new Vector();
    int idx = 0;
    int state = 0;
    final StringBuffer buf = new StringBuffer(16);
    loop:
    while (true)
    {
      switch (state)
      {
        // Each literal section starts with a placeholder space, so matching begins comparing at
        // index 1; a section whose first char is '*' marks a wildcard.
        case 0 : // assume text[idx] != '*' and != '\\'
          while (true)
          {
            if (idx == text.length)
              break loop;
            if (text[idx] == '\\')
            {
              state = 1; // Escape sequence
              break;
            }
            if (text[idx] == '%' || text[idx] == '*')
            {
              // detect iterations of '*'...
              if (buf.length() > 0)
                sections.addElement(buf.toString());
              sections.addElement("*");
              // Runs of consecutive wildcards collapse into a single "*" section.
              while (idx < text.length && (text[idx] == '%' || text[idx] == '*'))
              {
                idx++;
              }
              buf.setLength(0);
              continue loop;
            }
            if (text[idx] == '_')
            {
              if (buf.length() == 0) buf.append(' ');
              // '_' is stored as ONE_CHAR, so a literal NUL in a pattern also matches any char.
              buf.append(ONE_CHAR);
              idx++;
              continue loop;
            }
            if (buf.length() == 0) buf.append(' ');
            buf.append(text[idx++]);
          } // while

        // Reached both by switching on state and by falling out of the case 0 loop on a backslash;
        // consumes the backslash and the escaped char.
        case 1 :
          if (buf.length() == 0) buf.append(' ');
          // A trailing lone backslash is rejected.
          if (idx < text.length - 1)
          {
            char c = text[idx+1];
            if ('%' == c || '*' == c || '_' == c || '\\' == c)
            {
              buf.append(c);
            }
            else if ('n' == c)
            {
              buf.append('\n');
            }
            else if ('r' == c)
            {
              buf.append('\r');
            }
            else if ('t' == c)
            {
              buf.append('\t');
            }
            else
            {
              throw new IllegalArgumentException("Invalid escape sequence: \\" + c);
            }
          }
          else
          {
            throw new IllegalArgumentException("Invalid escape sequence: \\");
          }
          idx += 2;
          state = 0;
          continue loop;
      }
    } // loop

    if (buf.length() > 0)
      sections.addElement(buf.toString());

    pattern = new char[sections.size()][];
    for (int p = 0; p < sections.size(); p++)
      pattern[p] = ((String)sections.elementAt(p)).toCharArray();
  }

  /**
   * Create a Pattern object using the wildcard pattern supplied.  Wildcards in
   * the pattern are '%' and '*'.  A '_' can be used to match any one character
   * (regardless of what it is). Characters may be escaped by preceding them with
   * a backslash '\'; recognized escaped characters are '\\', '\*', '\%', '\_',
   * '\n', '\r' and '\t'.
   * @param pattern - the pattern to use
   */
  public Pattern(final String pattern)
  {
    init(pattern.toCharArray());
  }

  /**
   * Match the string against the Pattern.
   */
  public boolean isMatch(final String value)
  {
    if (this.matchAll)
      return true;

    final char[] input = value.toCharArray();
    int curpos = 0;
    final int strSize = input.length;
    boolean star = false;
    int star_pos;
    if (strSize == 0)
      return (pattern.length == 0);
    for (int sPos = 0; sPos < pattern.length; sPos++)
    {
      // A literal section is matched greedily at curpos; after a preceding '*' a failed attempt
      // retries one character further on.
      if (pattern[sPos][0] != '*')
      {
        // A literal section needs at least one more character of input.
        if (curpos == strSize)
          return false;
        while (curpos < strSize)
        {
          star_pos = curpos;
          int p = 1;
          while (curpos < strSize && p < pattern[sPos].length &&
            (pattern[sPos][p] == ONE_CHAR || pattern[sPos][p] == input[curpos]))
          {
            curpos++;
            p++;
          }
          if (p == pattern[sPos].length)
          {
            if (sPos == pattern.length-1)
            {
              if (curpos == strSize)
                return true;
              if (star)
              {
                // reset curpos to end of string - length of pattern + 1
                // and continue on...
                curpos = strSize - (pattern[sPos].length-1);
                continue;
              }
              return false;
            }
            else
            {
              star = false;
              break;
            }
          }
          else if (curpos == strSize)
            return false;
          if (!star)
            return false;
          curpos = star_pos+1;
          if (curpos == strSize)
            return false;
        }
      }
      else
      {
        // A trailing '*' accepts whatever is left.
        if (sPos == pattern.length-1)
          return true;
        else
          star = true;
      }
    }
    return false;
  }
}
