/*
 * Checks that NoProjection returns a query's rows unchanged, or only the columns in a
 * BqlColumnList passed to its constructor.
 */
package com.tridium.bql.projection;

import static org.junit.Assert.assertEquals;

import com.tridium.bql.collection.BqlColumnList;

import javax.baja.collection.BICollection;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;

import org.junit.Test;

import example.BqlExample;

public class NoProjectionTest
{
  @Test public void givesTheTableAsItIsOrOnlyTheListedColumns()
  {
    BqlExample.boot();
    BICollection rows = (BICollection)BOrd.make("slot:/|bql:select name, out from baja:Point where out > 20").resolve().get();
    assertEquals("Name\tOut\nA2\t25.0\nB1\t30.0\nA3\t42.0", BqlExample.print((BObject)new NoProjection().getTable(rows, null)));
    // The column is looked up by the name "out", though its header prints as "Out".
    BqlColumnList only = new BqlColumnList(rows.toTable().getColumns().get("out"));
    assertEquals("Out\n25.0\n30.0\n42.0", BqlExample.print((BObject)new NoProjection(only).getTable(rows, null)));
  }
}
