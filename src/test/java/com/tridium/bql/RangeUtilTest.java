/*
 * Checks how a select predicate is reduced to the values its property x can take, printed as
 * ranges joined by semicolons. In that text ( ) marks an open end, [ ] a closed one, inf no bound,
 * and () the empty set. A condition on another property, or one that cannot be solved for an
 * integer x, gives everything. With equalityOnly set, only equalities narrow the set. One test
 * goes through ord resolution, using a Queryable base that records the range it is asked about.
 */
package com.tridium.bql;

import static org.junit.Assert.assertEquals;

import com.tridium.bql.collection.BArrayCollection;

import javax.baja.bql.BqlQuery;
import javax.baja.bql.Queryable;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.junit.Test;

import example.BqlExample;

public class RangeUtilTest
{
  /** A base that answers queries itself and asks the query which values of its index x can match. */
  public static class BIndexed extends BComponent implements Queryable
  {
    public BObject bqlQuery(OrdTarget base, BqlQuery query)
    {
      // Stores the range of x for the query it is handed, then answers with an empty collection so
      // that resolution completes.
      range = ((SelectQuery)query).getRange("x", BInteger.TYPE, false).toString();
      return new BArrayCollection(new BObject[0], null);
    }
    String range;
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIndexed.class);
  }

  @Test public void queryableBaseLearnsItsIndexRange()
  {
    BqlExample.boot();
    BIndexed idx = new BIndexed();
    ((BComponent)BOrd.make("slot:/").resolve().get()).add("Idx", idx);
    String[][] cases = {
      { "x > 5 and x <= 10", "(5, 10]" }, { "x = 3 or x = 7", "[3, 3];[7, 7]" },
      { "not (x < 2)", "[2, inf)" }, { "y > 3", "(-inf, inf)" } };
    for (String[] c : cases)
    {
      BOrd.make("slot:/Idx|bql:select * where " + c[0]).resolve();
      assertEquals(c[0], c[1], idx.range);
    }
  }

  private static String range(String where, boolean equalityOnly)
  {
    SelectQuery q = (SelectQuery)BqlQuery.make("select * where " + where);
    return q.getRange("x", BInteger.TYPE, equalityOnly).toString();
  }

  @Test public void openAndClosedEnds()
  {
    assertEquals("[5, inf)", range("x >= 5", false));
    assertEquals("(-inf, 5)", range("x < 5", false));
    assertEquals("(-inf, 5]", range("5 >= x", false));
    assertEquals("[5, 5]", range("x = 5", false));
  }

  @Test public void union()
  {
    assertEquals("(-inf, 3);(5, inf)", range("x < 3 or x > 5", false));
    // (1, 4) and (3, 8) overlap, so their union merges into the single range (1, 8).
    assertEquals("(1, 8)", range("(x > 1 and x < 4) or (x > 3 and x < 8)", false));
    assertEquals("(-inf, inf)", range("x < 3 or x >= 3", false));
    // A condition on y says nothing about x: under or it leaves x unrestricted, while under and
    // (as in the intersection test) it drops out.
    assertEquals("(-inf, inf)", range("x = 3 or y = 2", false));
    // x > 3 and x < 3 is empty, so its negation is everything, which absorbs [5, 6].
    assertEquals("(-inf, inf)", range("(x >= 5 and x <= 6) or not (x > 3 and x < 3)", false));
  }

  @Test public void intersection()
  {
    assertEquals("()", range("x > 5 and x < 3", false));
    assertEquals("()", range("x < 3 and x >= 3", false));
    assertEquals("[3, 3]", range("x >= 3 and x <= 3", false));
    assertEquals("(5, inf)", range("x > 5 and y = 2", false));
    // (-inf, 2);(8, inf) intersected with (-inf, 5);(6, inf) keeps only the parts common to both.
    assertEquals("(-inf, 2);(8, inf)", range("(x < 2 or x > 8) and (x < 5 or x > 6)", false));
  }

  @Test public void negation()
  {
    // x != 4 is the complement of [4, 4]: two ranges, each open at 4.
    assertEquals("(-inf, 4);(4, inf)", range("x != 4", false));
    assertEquals("(-inf, 1];[4, inf)", range("not (x > 1 and x < 4)", false));
    assertEquals("(-inf, 3);(3, 7);(7, inf)", range("not (x = 3 or x = 7)", false));
    assertEquals("(-inf, 2)", range("not (not (x < 2))", false));
    assertEquals("(-inf, inf)", range("not (y = 1 and x = 5)", false));
    // (-inf, 5) and [3, inf) together cover every value, so their complement is empty.
    assertEquals("()", new RangeSetImpl(new Range[] {
      new Range(null, false, BInteger.make(5), false), new Range(BInteger.make(3), true, null, false) }).not().toString());
  }

  @Test public void equalityOnlyAndUnsolvable()
  {
    // With equalityOnly, point values still form a set and not (x != 3) still gives 3, but a bound
    // such as x > 3 or a negated equality gives everything.
    assertEquals("[3, 3];[4, 4]", range("x = 3 or x = 4", true));
    assertEquals("[3, 3]", range("not (x != 3)", true));
    assertEquals("(-inf, inf)", range("x > 3", true));
    assertEquals("(-inf, inf)", range("not (x = 3)", true));
    // A like pattern yields no range.
    assertEquals("(-inf, inf)", range("x like '3*'", false));
    // For a BInteger x, a comparison with the fraction 2.5 is not narrowed and gives everything.
    assertEquals("(-inf, inf)", range("x > 2.5", false));
  }
}
