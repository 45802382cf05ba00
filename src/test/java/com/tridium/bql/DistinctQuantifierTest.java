/*
 * Boots the example station and selects units and enabled of every baja:Point. The test checks
 * that DistinctQuantifier drops repeated rows and keeps the first of each in query order, so A1
 * and A2 collapse into one C, true row.
 */
package com.tridium.bql;

import static org.junit.Assert.assertEquals;

import javax.baja.collection.BICollection;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;

import org.junit.Test;

import example.BqlExample;

public class DistinctQuantifierTest
{
  @Test public void keepsFirstOfEachDistinctRow()
  {
    BqlExample.boot();
    BICollection rows = (BICollection)BOrd.make("slot:/|bql:select units, enabled from baja:Point").resolve().get();
    assertEquals("Units\tEnabled\nC\ttrue\nC\tfalse\nkW\ttrue",
      BqlExample.print((BObject)new DistinctQuantifier().quantify(rows, null)));
  }
}
