/*
 * Checks how BQL expressions evaluate against the data that BqlExample.boot sets up before each
 * test. Most cases join a slot path and an expression into one ord and resolve it, so the named
 * component is the target. eval instead parses the text with ExprParser and hands the tree to
 * ExprEngine.instantEval on /Sensors/A1, so a missing value comes back as a result rather than as
 * an exception. The cases cover operators, paths, functions, time ranges, expression sets, read
 * permission, numeric widening, null propagation and string conversion.
 */
package com.tridium.bql.expression;

import static org.junit.Assert.*;

import com.tridium.bql.compiler.BqlTokenizer;
import com.tridium.bql.compiler.ExprParser;
import example.BqlExample;
import javax.baja.bql.BqlQuery;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.query.BNull;
import javax.baja.security.BPermissions;
import javax.baja.sys.*;
import javax.baja.user.BUser;
import org.junit.Before;
import org.junit.Test;

public class ExprEngineTest
{
  @Before public void boot() { BqlExample.boot(); }

  /**
   * Resolution errors are not caught here, so an unresolvable path reaches the caller as an
   * exception (see the Missing.out case).
   */
  private static BObject ord(String at, String bql) { return BOrd.make("slot:" + at + "|bql:" + bql).resolve().get(); }

  private static String text(String at, String bql) { return BqlExample.print(ord(at, bql)); }

  /** Evaluates against A1 through the engine itself, so a null result shows as BNull. */
  private static BObject eval(String expr)
  {
    BObject a1 = BOrd.make("slot:/Sensors/A1").get();
    // The parse tree is evaluated with A1 as the target and a null context.
    return ExprEngine.instantEval(new ExprParser().parse(new BqlTokenizer(expr)), a1, null);
  }

  @Test public void operatorsLiteralsAndPaths()
  {
    // A1.out is 10, so 10 * 2 + 1 = 21, which shows that * binds tighter than +.
    assertEquals(BDouble.make(21), ord("/Sensors/A1", "out * 2 + 1"));
    // B1.out is 30, which passes out > 20, so the false result comes from B1's enabled flag; A2,
    // with 25, passes both parts.
    assertEquals(BBoolean.FALSE, ord("/Sensors/B1", "out > 20 and enabled"));
    assertEquals(BBoolean.TRUE, ord("/Sensors/A2", "out > 20 and enabled"));
    // In like patterns '_' matches exactly one character and '*' matches any run; B1's out of 30
    // is admitted by [5, 30].
    assertEquals(BBoolean.TRUE, ord("/Sensors/B1", "name like 'B_' and units like '*C' and out in [5, 30]"));
    // The typed literal is built from its quoted text: 10 + 2.5 = 12.5.
    assertEquals(BDouble.make(12.5), ord("/Sensors/A1", "out + baja:Double '2.5'"));
    assertEquals(BDouble.make(5), ord("/Plant", "Sub.C1.out"));
    // Each parent steps up one level: C1 to Sub to Plant.
    assertEquals("Plant", text("/Plant/Sub/C1", "parent.parent.name"));
    // The pattern needs a '9' somewhere after "A1", and the name is exactly A1, so the result is
    // false.
    assertEquals(BBoolean.FALSE, ord("/Sensors/A1", "name like 'A1*9*'"));
    assertEquals("fault", new BPath("status.fault").getPath().getDisplayName(BOrd.make("slot:/Sensors/A1").get(), null));
  }

  @Test public void scalarFunctions()
  {
    // A3 has units kW: lower gives "a3", upper gives "KW", and substr('ABC', 1, 2) gives "B",
    // which fits a zero-based start with an exclusive end.
    assertEquals("a3KWB", text("/Plant/A3", "lower(name) + upper(units) + substr('ABC', 1, 2)"));
    assertEquals(BBoolean.TRUE, ord("/Sensors/B1", "slotExists('note') and propertyExists('out')"));
    // B1 has a note slot but A1 does not.
    assertEquals(BBoolean.FALSE, ord("/Sensors/A1", "slotExists('note')"));
  }

  @Test public void timeFunctionsAndIntervals()
  {
    String a = "/Sensors/A1";
    // startofday equals current_date, so current_date is midnight of today.
    assertEquals(BBoolean.TRUE, ord(a, "current_timestamp in bqltime.today() and bqltime.startofday() = current_date"));
    // One hour before the start of this week lies in last week, but the week start itself does not
    // (next case), so lastweek ends before startofweek.
    assertEquals(BBoolean.TRUE, ord(a, "bqltime.startofweek() - bql:BqlInterval '1hour' in bqltime.lastweek()"));
    assertEquals(BBoolean.FALSE, ord(a, "bqltime.startofweek() in bqltime.lastweek()"));
    assertEquals(BBoolean.FALSE, ord(a, "current_date - bql:BqlInterval '2days' in bqltime.today()"));
    // Adding and then subtracting the same interval gives back the exact timestamp.
    assertEquals(BBoolean.TRUE,
      ord(a, "current_timestamp + bql:BqlInterval '2days' - bql:BqlInterval '2days' = current_timestamp"));
    assertEquals(BBoolean.TRUE, ord(a, "current_timestamp + bql:BqlInterval '1hour' > current_timestamp"));
    // The fraction .5 becomes 500 milliseconds.
    assertEquals(BTime.make(10, 20, 30, 500), ord(a, "time '10:20:30.5'"));
  }

  @Test public void expressionSetIsOneRowTable()
  {
    // The set prints as one header line and one value line, separated by tabs; the alias 'value'
    // is used as written, while an unaliased name gets the header "Name".
    assertEquals("Name\tvalue\nA1\t10.0", text("/Sensors/A1", "{name, out as 'value'}"));
    // The same query object resolved on two bases gives each base's own row.
    BqlQuery set = BqlQuery.make("{name}");
    assertEquals("Name\nA1", BqlExample.print(set.resolve(BOrd.make("slot:/Sensors/A1").resolve()).get()));
    assertEquals("Name\nA2", BqlExample.print(set.resolve(BOrd.make("slot:/Sensors/A2").resolve()).get()));
  }

  @Test public void unresolvedPathAndReadPermission()
  {
    try
    {
      // Resolving a missing path through an ord throws, whereas eval gives null for the same path.
      ord("/Sensors/A1", "Missing.out");
      fail();
    }
    catch (UnresolvedException e) {}
    BOrd out = BOrd.make("slot:/Sensors/A1|bql:out");
    try
    {
      // A user with permissions "r" is refused, while "rR" reads the value 10.
      out.resolve(null, new Context.BasicContext(new BUser("op", BPermissions.make("r")), null, null));
      fail();
    }
    catch (UnresolvedException e) {}
    assertEquals(BDouble.make(10),
      out.resolve(null, new Context.BasicContext(new BUser("admin", BPermissions.make("rR")), null, null)).get());
  }

  @Test public void numericKindsWiden()
  {
    // Integer plus Integer stays an Integer and wraps: 2147483647 + 1 becomes Integer.MIN_VALUE.
    assertEquals(BInteger.make(Integer.MIN_VALUE), eval("baja:Integer '2147483647' + baja:Integer '1'"));
    // A plain literal 1 is a Long, so the sum widens to the Long 2147483648.
    assertEquals(BLong.make(2147483648L), eval("baja:Integer '2147483647' + 1"));
    assertEquals(BFloat.make(3.5f), eval("baja:Integer '7' / baja:Float '2'"));
    // Long division truncates: 7 / 2 = 3.
    assertEquals(BLong.make(3), eval("7 / 2"));
    // 7.0 % 2.75 = 7 - 2 * 2.75 = 1.5, and it stays a Double.
    assertEquals(BDouble.make(1.5), eval("7.0 % 2.75 * 1"));
    assertEquals(BInteger.make(-4), eval("-baja:Integer '4'"));
    assertEquals(BBoolean.TRUE, eval("baja:Long '3' > 2.5 and 10 = out"));
  }

  @Test public void nullResults()
  {
    assertEquals(BBoolean.TRUE, eval("Missing = null"));
    assertEquals(BBoolean.FALSE, eval("out = null"));
    // Integer division or remainder by zero gives null, but floating division gives infinity.
    assertEquals(BNull.NULL, eval("1 / 0"));
    assertEquals(BNull.NULL, eval("5 % 0"));
    assertEquals(BDouble.make(Double.POSITIVE_INFINITY), eval("1.0 / 0"));
    // A null operand makes a comparison, an in test and an and all null.
    assertEquals(BNull.NULL, eval("Missing > 1"));
    assertEquals(BNull.NULL, eval("Missing in [1, null]"));
    assertEquals(BNull.NULL, eval("Missing and true"));
  }

  @Test public void stringsCompareAndConvert()
  {
    // Comparison is by character code, so uppercase 'B' sorts before lowercase 'a'.
    assertEquals(BBoolean.TRUE, eval("'abc' < 'abd' and 'B' < 'a' and 'abc' >= 'abc'"));
    // Mixed equality converts the operands: the string '5' equals 5, A1.out (10.0) equals '10',
    // and 'TRUE' equals enabled.
    assertEquals(BBoolean.TRUE, eval("'5' = 5 and out = '10' and enabled = 'TRUE'"));
    assertEquals(BBoolean.FALSE, eval("out = 'ten'"));
    // Text that cannot be converted makes = false but makes > null.
    assertEquals(BNull.NULL, eval("out > 'ten'"));
    // With a string on the left, + concatenates the double's text "10.0".
    assertEquals(BString.make("x10.0"), eval("'x' + out"));
  }
}
