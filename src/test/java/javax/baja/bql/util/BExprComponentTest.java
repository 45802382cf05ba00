/*
 * Checks BExprComponent at /Calc, which evaluates its expression and writes each aliased result
 * into the property the alias names. The expected values fit a = 3, b = 4 and the expression a + b
 * as 'sum' at the start. The data is booted before each test and the space is stopped after it.
 */
package javax.baja.bql.util;

import static org.junit.Assert.*;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BDouble;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import example.BqlExample;

public class BExprComponentTest
{
  @Before public void boot()
  {
    space = BqlExample.boot();
    calc = (BExprComponent)BOrd.make("local:|space:station|slot:/Calc").resolve().get();
  }

  @After public void stop() { space.stop(); }

  @Test public void startRunsExprIntoAliasedProperty()
  {
    // The value 7.0 = 3 + 4 reads the same through a slot path and through bql.
    assertEquals("7.0", BqlExample.print(BOrd.make("local:|space:station|slot:/Calc/sum").resolve().get()));
    assertEquals("7.0", BqlExample.print(BOrd.make("local:|space:station|slot:/Calc|bql:sum").resolve().get()));
  }

  @Test public void executeOnChangeInputRerunsOtherInputDoesNot()
  {
    // Setting a reruns the expression: 10 + 4 = 14.
    calc.set("a", BDouble.make(10));
    assertEquals(14.0, sum(), 0);
    calc.add("c", BDouble.make(1));
    // With c added and the expression changed, the result is 10 + 4 + 1 = 15.
    calc.setExpr("a + b + c as 'sum'");
    assertEquals(15.0, sum(), 0);
    // Setting c does not trigger a new run, so sum stays 15.
    calc.set("c", BDouble.make(100));
    assertEquals(15.0, sum(), 0);
  }

  @Test public void badExprFaultsAndGoodExprClearsFault()
  {
    // A syntax error sets the fault bit and puts the parser key into the fault cause.
    calc.setExpr("a + as 'sum'");
    assertTrue(calc.getStatus().getBit("fault"));
    assertTrue(calc.getFaultCause(), calc.getFaultCause().contains("unexpectedSymbol"));
    // A valid expression clears the fault: 3 * 4 = 12.
    calc.setExpr("a * b as 'sum'");
    assertTrue(calc.getStatus().isOk());
    assertEquals("", calc.getFaultCause());
    assertEquals(12.0, sum(), 0);
  }

  @Test public void delayGivesOneRunAfterBurstAndStopCancelsIt() throws Exception
  {
    // With a 150 ms delay, the three quick sets do not run at once (sum is still 7); after 400 ms
    // a single run gives 10 + 2 = 12.
    calc.setExecutionDelay(BRelTime.make(150));
    calc.set("a", BDouble.make(1));
    calc.set("b", BDouble.make(2));
    calc.set("a", BDouble.make(10));
    assertEquals(7.0, sum(), 0);
    Thread.sleep(400);
    assertEquals(12.0, sum(), 0);
    calc.set("b", BDouble.make(20));
    // Stopping the space before the delay expires means b = 20 never runs, so sum stays 12.
    space.stop();
    Thread.sleep(400);
    assertEquals(12.0, sum(), 0);
  }

  @Test public void otherTypeConvertsThroughAdapterAndMissingPropertyFaults()
  {
    calc.add("text", BString.make(""));
    // The double result is converted into the string property as "12.0", and the unaliased a - b
    // leaves the status ok.
    calc.setExpr("a * b as 'text', a - b");
    assertTrue(calc.getFaultCause(), calc.getStatus().isOk());
    assertEquals("12.0", calc.get("text").toString());
    // The missing alias faults with NoSuchSlotException, but the other alias is still written: 3 +
    // 3 = 6.
    calc.setExpr("a * b as 'nope', a + a as 'sum'");
    assertTrue(calc.getStatus().getBit("fault"));
    assertTrue(calc.getFaultCause(), calc.getFaultCause().contains("NoSuchSlotException: nope"));
    assertEquals(6.0, sum(), 0);
  }

  private double sum() { return ((BDouble)calc.get("sum")).getDouble(); }

  private BComponentSpace space;
  private BExprComponent calc;
}
