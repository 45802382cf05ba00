/*
 * Parses a where clause and checks the property paths that IndexUtil.indexes finds in its
 * predicate, through and, or and not. The TreeSet sorts the names and drops repeats, so the
 * comparison depends neither on their order nor on how often each appears.
 */
package com.tridium.bql;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.TreeSet;

import javax.baja.bql.BqlQuery;

import org.junit.Test;

public class IndexUtilTest
{
  private static String indexes(IndexUtil util, String where)
  {
    SelectQuery q = (SelectQuery)BqlQuery.make("select * where " + where);
    return new TreeSet(Arrays.asList(util.indexes(q.getSelect().getPredicate().getPredicateExpr()))).toString();
  }

  @Test public void namesEachPathOfThePredicateOnce()
  {
    IndexUtil util = new IndexUtil();
    assertEquals("[enabled, name, out]", indexes(util, "out > 5 and (name = 'a' or not enabled) and out < 9"));
    assertEquals("[status]", indexes(util, "status = 'ok'"));
  }
}
