/*
 * Checks IntermediateResult, which stores each element as it reads from a source cursor. Calling
 * next and get walks the source. Afterwards, size, get by index and every new cursor() replay the
 * stored elements, and each cursor has its own position.
 */
package com.tridium.bql.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tridium.bql.collection.BArrayCollection;

import javax.baja.collection.BICollection;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;

import org.junit.Test;

import example.BqlExample;

public class IntermediateResultTest
{
  @Test public void givesBackEveryElementByIndexAndByCursor()
  {
    BqlExample.boot();
    BICollection rows = (BICollection)BOrd.make("slot:/|bql:select from baja:Point where out < 26").resolve().get();
    IntermediateResult r = new IntermediateResult(rows.cursor());
    StringBuffer walked = new StringBuffer();
    while (r.next()) walked.append(r.get()).append(' ');
    assertEquals("A1 A2 C1 ", walked.toString());
    assertEquals(3, r.size());
    assertEquals("C1", r.get(2).toString());
    // The two cursors are independent: exhausting c1 does not move c2.
    Cursor c1 = r.cursor(), c2 = r.cursor();
    for (int i = 0; i < 3; ++i)
    {
      assertTrue(c1.next());
      assertSame(r.get(i), c1.get());
    }
    assertFalse(c1.next());
    // An exhausted cursor keeps returning false.
    assertFalse(c1.next());
    assertTrue(c2.next());
    assertSame(r.get(0), c2.get());
  }

  @Test public void copiesAnObjectTheSourceHandsBackAgain()
  {
    BComponent same = new BComponent();
    // The source returns the same object three times; the first is kept as it is and the later two
    // are stored as distinct copies.
    IntermediateResult r = new IntermediateResult(new BArrayCollection(new BObject[] { same, same, same }, null).cursor());
    while (r.next());
    assertSame(same, r.get(0));
    assertNotSame(same, r.get(1));
    assertNotSame(same, r.get(2));
    assertEquals(3, r.size());
  }
}
