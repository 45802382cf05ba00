/*
 * Checks that each BQL filter's predicate text agrees with its own accept method. Before each test
 * the data is booted and an empty component T is added at the root. eval stores a value as T's
 * property v and resolves the predicate as a bql ord on /T. check then requires that accept and
 * the evaluated text give the same expected answer for each value. The component space is stopped
 * after each test.
 */
package com.tridium.bql.filter;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.tridium.bql.expression.ExprEngine;
import com.tridium.bql.util.BDynamicTimeRange;
import com.tridium.query.expression.BField;

import javax.baja.bql.BIBqlFilter;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.status.BStatus;
import javax.baja.sys.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import example.BqlExample;

public class BFilterSetTest
{
  @Before public void boot()
  {
    space = BqlExample.boot();
    // T holds only the property v that eval rewrites for each value.
    t = new BComponent();
    ((BComponent)BOrd.make("slot:/").resolve().get()).add("T", t);
  }

  @After public void stop() { space.stop(); }

  @Test public void activeEntriesGivePredicateQueryAndAcceptThatAgree()
  {
    BFilterSet set = new BFilterSet();
    set.add("units", new BFilterEntry(true, "Units", new BStringFilter("C", true, true), new BField("units")));
    BDoubleFilter out = new BDoubleFilter();
    out.setMinEnabled(true);
    out.setMinValue(20);
    set.add("out", new BFilterEntry(true, "Out", out, new BField("out")));
    // The disabled entry and the unconstrained BNullFilter entry add nothing, as the expected
    // two-clause predicate shows.
    set.add("label", new BFilterEntry(false, "Off", new BStringFilter("x", true, true), new BField("label")));
    set.add("enabled", new BFilterEntry(true, "Any", new BNullFilter(), new BField("enabled")));
    // Active clauses are each wrapped in parentheses and joined with and.
    assertEquals("(units = 'C') and (out >= 20.0)", set.getPredicate());

    String rows = BqlExample.print(BOrd.make("slot:/|bql:select name from baja:Point where " + set.getPredicate()).resolve().get());
    // The header line is dropped. Only A2 and B1 have units C and out >= 20.
    assertEquals("A2\nB1", rows.substring(rows.indexOf('\n') + 1));
    String[] all = { "Sensors/A1", "Sensors/A2", "Sensors/B1", "Plant/A3", "Plant/Sub/C1" };
    // For every point, both accept and the query predicate's expression must agree with whether
    // the BQL query returned that point.
    for (int i = 0; i < all.length; ++i)
    {
      BComponent c = (BComponent)BOrd.make("slot:/" + all[i]).resolve().get();
      boolean selected = rows.contains(c.getName());
      assertEquals(all[i], selected, set.accept(c));
      assertEquals(all[i], BBoolean.make(selected), ExprEngine.instantEval(set.getQueryPredicate().getPredicateExpr(), c, null));
    }
  }

  @Test public void stringIncludeExcludeExactAndMatchCase()
  {
    BStringFilter f = new BStringFilter("A%", false, true);
    // With case matching on, 'A%' matches "Abc" but not "abc".
    check(f, "v like 'A%'", new boolean[] { true, false }, BString.make("Abc"), BString.make("abc"));
    f.setMatchCase(false);
    f.setInclude(false);
    // Without case matching, both the value and the pattern are lower-cased, and exclusion wraps
    // the test in not, so "Abc" is rejected and "xAb" is accepted.
    check(f, "not (v.toString.toLowerCase like 'a%')", new boolean[] { false, true }, BString.make("Abc"), BString.make("xAb"));
    f = new BStringFilter("a_c", false, true);
    // '_' matches exactly one character, so "abbc" fails.
    check(f, "v like 'a_c'", new boolean[] { true, false }, BString.make("abc"), BString.make("abbc"));
    f.setExact(true);
    // Exact mode uses = and treats '_' literally.
    check(f, "v = 'a_c'", new boolean[] { true, false }, BString.make("a_c"), BString.make("abc"));
  }

  @Test public void numericRangesWithOpenEnds()
  {
    BDoubleFilter d = new BDoubleFilter();
    // With no bound enabled there is no predicate, and any value is accepted.
    assertNull(d.getPredicate("v"));
    assertTrue(d.accept(BDouble.make(-1e9)));
    d.setMaxEnabled(true);
    d.setMaxValue(2.5);
    // The maximum is inclusive: 2.5 passes and 3 fails.
    check(d, "v <= 2.5", new boolean[] { true, false }, BDouble.make(2.5), BDouble.make(3));
    BFloatFilter f = new BFloatFilter();
    f.setMinEnabled(true);
    f.setMinValue(1.5f);
    check(f, "v >= 1.5", new boolean[] { true, false }, BFloat.make(1.5f), BFloat.make(1));
    BIntegerFilter i = new BIntegerFilter();
    i.setMinEnabled(true);
    i.setMaxEnabled(true);
    i.setMinValue(2);
    i.setMaxValue(5);
    // Both bounds are joined with and: 5 passes, while 6 and 1 fail.
    check(i, "v >= 2 and v <= 5", new boolean[] { true, false, false }, BInteger.make(5), BInteger.make(6), BInteger.make(1));
  }

  @Test public void absTimeEnumAndFacetsFilters()
  {
    BAbsTimeFilter a = new BAbsTimeFilter();
    // A range whose end is NULL enables only the minimum bound.
    a.initFromDynamicTimeRange(BDynamicTimeRange.make(BAbsTime.make(2024, BMonth.march, 1), BAbsTime.NULL));
    assertTrue(a.getMinEnabled() && !a.getMaxEnabled());
    // The predicate text is not compared here, but accept and evaluation must agree: the start
    // instant passes and the day before it fails.
    check(a, null, new boolean[] { true, false }, BAbsTime.make(2024, BMonth.march, 1), BAbsTime.make(2024, BMonth.february, 29));
    a.initFromDynamicTimeRange(BDynamicTimeRange.TODAY);
    // With TODAY, the current time passes and 86400000 ms (24 hours) earlier fails.
    check(a, null, new boolean[] { true, false }, BAbsTime.now(), BAbsTime.now().subtract(BRelTime.make(86400000L)));

    BEnumRange r = BEnumRange.make(new int[] { 0, 1, 2 }, new String[] { "off", "on", "auto" });
    BEnumFilter e = new BEnumFilter(BDynamicEnum.make(0, r));
    e.getEnumValues().add(null, BDynamicEnum.make(1, r));
    e.getEnumValues().add(null, BDynamicEnum.make(2, r));
    // Only the ordinals added to enumValues (1 and 2) appear in the predicate, so ordinal 0, the
    // value given to the constructor, fails.
    check(e, "(v.ordinal = 1 or v.ordinal = 2)", new boolean[] { true, false }, BDynamicEnum.make(2, r), BDynamicEnum.make(0, r));

    BFacetsFilter fa = new BFacetsFilter(new String[] { "units" }, new BIBqlFilter[] { new BStringFilter("C", true, true) });
    // A facet is addressed by name as a path on v.
    check(fa, "v.units = 'C'", new boolean[] { true, false }, BFacets.make("units", "C"), BFacets.make("units", "kW"));
    fa.addFacetFilter("mode", e);
    // Each added facet filter joins with and, so the third value, which has no mode facet, fails.
    check(fa, "v.units = 'C' and (v.mode.ordinal = 1 or v.mode.ordinal = 2)", new boolean[] { true, false, false },
      BFacets.make(BFacets.make("units", "C"), BFacets.make("mode", BDynamicEnum.make(2, r))),
      BFacets.make(BFacets.make("units", "C"), BFacets.make("mode", BDynamicEnum.make(0, r))), BFacets.make("units", "C"));
  }

  @Test public void bitStringIncludesAnyAndExcludesAll()
  {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf));
    try { BBitStringFilter.main(new String[0]); } finally { System.setOut(old); }
    assertEquals("status.unackedAlarm", buf.toString().trim());

    // Include bits 2 | 16 appear as any-of (fault or stale) and exclude bit 1 as not disabled. So
    // 16 passes, 17 = 16 | 1 fails on the excluded bit, and ok has no included bit.
    BBitStringFilter f = new BBitStringFilter(BStatus.make(2 | 16), BStatus.make(1));
    assertEquals("(v.fault or v.stale) and not v.disabled", f.getPredicate("v"));
    boolean[] want = { true, false, false };
    BStatus[] vals = { BStatus.make(16), BStatus.make(17), BStatus.ok };
    for (int i = 0; i < vals.length; ++i) assertEquals(BBoolean.make(want[i]), eval(f.getPredicate("v"), vals[i]));
    assertTrue(f.accept(BStatus.make(17)));
    // Re-initialising with ok leaves no bits, so no predicate is produced.
    f.init(BStatus.ok);
    assertNull(f.getPredicate("v"));
  }

  /**
   * A null predicate skips the text comparison; the assertion messages carry the predicate and the
   * value so a failing value can be identified.
   */
  private void check(BIBqlFilter f, String predicate, boolean[] want, BValue... vals)
  {
    String p = f.getPredicate("v");
    if (predicate != null) assertEquals(predicate, p);
    for (int i = 0; i < vals.length; ++i)
    {
      assertEquals(p + " " + vals[i], want[i], f.accept(vals[i]));
      assertEquals(p + " " + vals[i], BBoolean.make(want[i]), eval(p, vals[i]));
    }
  }

  private BObject eval(String predicate, BValue v)
  {
    // Any earlier v is removed first, so each evaluation sees a single fresh v.
    if (t.getProperty("v") != null) t.remove("v");
    t.add("v", v);
    return BOrd.make("slot:/T|bql:" + predicate).resolve().get();
  }

  private BComponentSpace space;
  private BComponent t;
}
