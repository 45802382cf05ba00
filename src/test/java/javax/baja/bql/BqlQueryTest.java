/*
 * Checks BqlQuery.make: which query class each form of text produces, that toString text parses
 * back to the same text, and that parser errors carry a column and a lexicon key.
 */
package javax.baja.bql;

import static org.junit.Assert.*;

import com.tridium.bql.ExpressionQuery;
import com.tridium.bql.FunctionQuery;
import com.tridium.bql.SelectQuery;
import com.tridium.bql.compiler.BqlTypeSpec;
import com.tridium.bql.compiler.RuntimeCompilerException;
import javax.baja.naming.SyntaxException;
import javax.baja.sys.BAbsTime;
import org.junit.Test;

public class BqlQueryTest
{
  private static String reparsed(String text)
  {
    String once = BqlQuery.make(text).toString();
    // toString starts with "bql:", so substring(4) strips the scheme before the text is parsed a
    // second time.
    assertEquals(once, BqlQuery.make(once.substring(4)).toString());
    return once;
  }

  @Test public void selectParsesEveryClause()
  {
    String text = "select top 2 distinct name as 'n', out from baja:Component depth = 2 stop"
      + " where out > 2.5 and name like 'A*' having count(*) > 1 order by out desc";
    assertTrue(BqlQuery.make(text) instanceof SelectQuery);
    // Every clause survives the round trip unchanged.
    assertEquals("bql:" + text, reparsed(text));
  }

  @Test public void expressionWithTypedLiterals()
  {
    assertTrue(BqlQuery.make("out * 2 + baja:Double '2.5'") instanceof ExpressionQuery.SingleExpr);
    // Typed literals print in a short form with the literal text escaped, and bql:BqlInterval
    // prints as interval.
    assertEquals("AbsTime '2026$2d12$2d12T10$3a00$3a00$2e000$2b01$3a00' + interval '1hour'",
      BqlQuery.make("baja:AbsTime '2026-12-12T10:00:00.000+01:00' + bql:BqlInterval '1hour'").toString());
  }

  @Test public void expressionSet()
  {
    assertTrue(BqlQuery.make("{name, out as 'value'}") instanceof ExpressionQuery.ExprSet);
    assertEquals("bql:{name, out as 'value'}", reparsed("{name, out as 'value'}"));
  }

  @Test public void subSelectEndsAtItsParenthesisAndSpecialTypeNamesMapToTheirTypes()
  {
    // A parenthesised sub-select keeps its parentheses and its order by clause.
    assertEquals("bql:(select name from baja:Point order by name)", BqlQuery.make("(select name from baja:Point order by name)").toString());
    // The type name "date" maps to BAbsTime.
    assertEquals(BAbsTime.TYPE, new BqlTypeSpec("date").getTypeSpec().getResolvedType());
  }

  @Test public void functionQuery()
  {
    assertTrue(BqlQuery.make("bql:BqlTime.startOfDay(now)") instanceof FunctionQuery);
  }

  /**
   * The timeout fails the test if a bad query does not return within 10 seconds.
   */
  @Test(timeout = 10000) public void parserErrorsCarryPositionAndLexiconText()
  {
    String[][] cases = {
      { "select distinct * from baja:Folder", "18" },
      { "select name from baja:Folder depth = 1 depth = 2", "39" },
      { "select name from baja:Folder where out + 1", "29" },
      { "select name from baja:Folder where count(*) > 1", "29" },
      { "select name from baja:Folder having out > 1", "29" },
      { "select name from baja:Folder order by 3", "39" },
      { "select * from baja:Folder order by count(*)", "43" },
      { "select name from baja:Folder where out not 5", "39" },
    };
    for (int i = 0; i < cases.length; ++i)
    {
      try
      {
        BqlQuery.make(cases[i][0]);
        fail(cases[i][0]);
      }
      catch (RuntimeCompilerException e)
      {
        // The expected column is compared as text.
        assertEquals(cases[i][0], cases[i][1], String.valueOf(e.getColumn()));
        // The key must contain something besides lowercase letters and dots, so it is not a bare
        // dotted identifier.
        assertFalse(cases[i][0], e.getKey().matches("[a-z.]+"));
      }
    }
  }

  @Test public void schemeParseGivesSyntaxException()
  {
    try
    {
      BBqlScheme.INSTANCE.parse("select distinct * from baja:Folder");
      fail();
    }
    catch (SyntaxException e)
    {
      // Parsing through the scheme wraps the compiler error as the cause of a SyntaxException.
      assertTrue(e.getCause() instanceof RuntimeCompilerException);
    }
  }
}
