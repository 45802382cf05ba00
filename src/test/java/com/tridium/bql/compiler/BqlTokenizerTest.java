/*
 * Checks the token types BqlTokenizer gives for a full query, its reset to new input and its
 * quoting rule, and the error it raises for a character it does not recognize.
 */
package com.tridium.bql.compiler;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class BqlTokenizerTest
{
  private static List<Integer> types(String text)
  {
    BqlTokenizer t = new BqlTokenizer(text);
    List<Integer> types = new ArrayList<>();
    for (Token k = t.next(); k.type != Constants.EOF; k = t.next()) types.add(k.type);
    return types;
  }

  @Test public void tokenTypesOfAQuery()
  {
    // 2.5 comes out as NUMBER, DOT, NUMBER, and the keywords and and like are OPERATOR tokens like
    // >.
    assertEquals(List.of(Constants.SELECT, Constants.ID, Constants.COMMA, Constants.ID,
        Constants.FROM, Constants.TYPE_SPEC, Constants.WHERE, Constants.ID, Constants.OPERATOR,
        Constants.NUMBER, Constants.DOT, Constants.NUMBER, Constants.OPERATOR, Constants.ID,
        Constants.OPERATOR, Constants.STRING),
      types("select name, out from baja:Folder where out > 2.5 and name like 'A*'"));
  }

  @Test public void resetTakesNewInputAndDoubledQuoteStandsForOne()
  {
    BqlTokenizer t = new BqlTokenizer("a");
    t.next();
    assertEquals(Constants.EOF, t.next().type);
    // After reset, the doubled quote inside the string stands for one quote in the lexeme, and the
    // string ends before b.
    t.reset("'it''s' b");
    Token s = t.next();
    assertEquals(Constants.STRING, s.type);
    assertEquals("it's", s.lex);
    assertEquals(Constants.ID, t.next().type);
  }

  @Test public void unknownCharacterGivesItsPosition()
  {
    try
    {
      types("out # 2");
      fail();
    }
    catch (UnrecognizedSymbolException e)
    {
      // getColumn counts from zero, so the # at index 4 appears as (5) in the message.
      assertEquals(4, e.getColumn());
      assertEquals("#", e.getSymbol());
      assertTrue(e.toString().contains("(5): unrecognized {#}"));
    }
  }
}
