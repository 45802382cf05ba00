/*
 * Checks BBqlEngine, which compiles a structured BQuery against a base ord. query builds the
 * equivalent of "select name, <column> from baja:Point where out > 20 order by out desc". The
 * tests compare its execution with the same BQL written as text, check that a quote inside a
 * string value stays part of the value, and check the message an invalid field produces.
 */
package com.tridium.bql.query;

import static org.junit.Assert.*;

import com.tridium.query.BICompiledQuery;
import com.tridium.query.expression.BField;
import example.BqlExample;
import javax.baja.naming.BOrd;
import javax.baja.query.BExtent;
import javax.baja.query.BOrdering;
import javax.baja.query.BQuery;
import javax.baja.query.QueryRuntimeException;
import javax.baja.query.util.Columns;
import javax.baja.query.util.Exprs;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import org.junit.Before;
import org.junit.Test;

public class BBqlEngineTest
{
  @Before public void boot() { BqlExample.boot(); }

  /**
   * The column name goes into a BField, so a bad name is reported when the query compiles.
   */
  private static BQuery query(String column)
  {
    return new BQuery()
      .select(Columns.projection().add(Columns.make(new BField("name"))).add(Columns.make(new BField(column))))
      .from(new BExtent(new String[] { "baja:Point" }))
      .where(Exprs.binary(new BField("out"), ">", Exprs.simple(BInteger.make(20))))
      .orderBy(new BOrdering().add(Columns.orderBy(new BField("out")).desc()));
  }

  @Test public void compiledQueryRunsOnTheBaseOrd()
  {
    BICompiledQuery q = new BBqlEngine(BOrd.make("local:|space:station|slot:/Sensors")).compile(query("out"));
    String text = BqlExample.print(BOrd.make(
      "local:|space:station|slot:/Sensors|bql:select name, out from baja:Point where out > 20 order by out desc").get());
    assertEquals("Name\tOut\nB1\t30.0\nA2\t25.0", text);
    // The compiled query must print the same table as the text query resolved on the same base.
    assertEquals(text, BqlExample.print((BObject)q.execute()));
  }

  @Test public void quoteInAStringValueStaysInTheValue()
  {
    BQuery q = new BQuery()
      .select(Columns.projection().add(Columns.make(new BField("name"))))
      .from(new BExtent(new String[] { "baja:Point" }))
      .where(Exprs.binary(new BField("units"), "=", Exprs.simple(BString.make("C' or units = 'kW"))));
    // If the quote ended the literal, the where clause would become an or that matches kW points;
    // the bare header shows that no row matched, so the whole string was compared as one value.
    assertEquals("name", BqlExample.print((BObject)new BBqlEngine(BOrd.make("local:|space:station|slot:/")).compile(q).execute()));
  }

  @Test public void queryErrorKeepsItsOwnMessage()
  {
    try
    {
      // A field name containing a space fails at compile time with a message that quotes the name.
      new BBqlEngine(BOrd.make("slot:/Sensors")).compile(query("out value"));
      fail();
    }
    catch (QueryRuntimeException e)
    {
      assertEquals("Invalid field: 'out value'", e.getMessage());
    }
  }
}
