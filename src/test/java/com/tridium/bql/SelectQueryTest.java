/*
 * Runs select queries by ord resolution against the example station, which is booted afresh before
 * each test. Each result is compared as printed: a tab-separated header of column display names,
 * then one line per row. The cases cover where, order by, top, distinct, aliases, aggregates with
 * having, depth and stop, bql:Dual, an empty body, a missing property and a base that cannot be
 * queried.
 */
package com.tridium.bql;

import static org.junit.Assert.*;

import example.BqlExample;
import javax.baja.naming.BOrd;
import javax.baja.naming.InvalidOrdBaseException;
import org.junit.Before;
import org.junit.Test;

public class SelectQueryTest
{
  @Before public void boot() { BqlExample.boot(); }

  private static String run(String ord) { return BqlExample.print(BOrd.make(ord).resolve().get()); }

  @Test public void whereAndOrderByDescFromRootAndFolder()
  {
    // From the root all five points are searched and out > 20 keeps A2, B1 and A3; from Sensors
    // the A3 under Plant is out of reach.
    assertEquals("Name\tOut\nA3\t42.0\nB1\t30.0\nA2\t25.0",
      run("slot:/|bql:select name, out from baja:Point where out > 20 order by out desc"));
    assertEquals("Name\tOut\nB1\t30.0\nA2\t25.0",
      run("slot:/Sensors|bql:select name, out from baja:Point where out > 20 order by out desc"));
  }

  @Test public void starAliasesTopAndDistinct()
  {
    assertEquals("Slot Path\tTo String\nslot:/Plant/Sub\tSub", run("slot:/Plant|bql:select * from baja:Folder"));
    assertEquals("n\tv\nC1\t5.0", run("slot:/Plant/Sub|bql:select name as 'n', out as 'v' from baja:Point"));
    // In ascending order of out, C1 (5) and A1 (10) come first.
    assertEquals("Name\nC1\nA1", run("slot:/|bql:select top 2 name from baja:Point order by out"));
    assertEquals("Units\nC\nkW", run("slot:/|bql:select distinct units from baja:Point"));
  }

  @Test public void aggregatesWithHaving()
  {
    // The five points hold 10, 25, 30, 42 and 5, which give a sum of 112 and an average of 22.4.
    assertEquals("count(toString)\tsum(out)\tavg(out)\tmin(out)\tmax(out)\n5\t112.0\t22.4\t5.0\t42.0",
      run("slot:/|bql:select count(*), sum(out), avg(out), min(out), max(out) from baja:Point"));
    // Grouped by units, C sums 10 + 25 + 30 = 65 and kW sums 42 + 5 = 47, so having keeps only C.
    assertEquals("Units\tsum(out)\nC\t65.0",
      run("slot:/|bql:select units, sum(out) from baja:Point having sum(out) > 50"));
  }

  @Test public void extentsDepthStopAndDual()
  {
    assertEquals("Name\nSensors\nA1\nA2\nB1\nPlant\nA3\nSub\nC1",
      run("slot:/|bql:select name from baja:Folder, baja:Point"));
    assertEquals("Name\nSensors\nPlant\nMisc\nCalc", run("slot:/|bql:select name from baja:Component depth = 1"));
    // With stop, the Sub folder lying under the matched Plant folder is not reached.
    assertEquals("Name\nSensors\nPlant", run("slot:/|bql:select name from baja:Folder stop"));
    assertEquals("1 + 2\n3", run("slot:/|bql:select 1 + 2 from bql:Dual"));
  }

  @Test public void emptyBodyMissingPropertyAndBadBase()
  {
    // An empty bql body resolves to the resolver itself.
    assertSame(BLocalBqlResolver.INSTANCE, BOrd.make("slot:/|bql:").resolve().get());
    // Only B1 has the dynamic note slot; the components without it drop out of the result without
    // raising an error.
    assertEquals("Name\nB1", run("slot:/|bql:select name from baja:Component where note = 'check'"));
    try
    {
      run("slot:/Misc/label|bql:select name from baja:Component");
      fail();
    }
    catch (InvalidOrdBaseException e)
    {
      // a string cannot be queried
    }
  }

  @Test public void filterBeforeAggregateOrderBeforeTopNoDistinctWhenAggregating()
  {
    assertEquals("count(toString)\n3", run("slot:/|bql:select count(*) from baja:Point where units = 'C'"));
    assertEquals("Name\nA3", run("slot:/|bql:select top 1 name from baja:Point order by out desc"));
    // With an aggregate the rows are grouped by units: C has 3 points and kW has 2.
    assertEquals("Units\tcount(toString)\nC\t3\nkW\t2", run("slot:/|bql:select distinct units, count(*) from baja:Point"));
  }
}
