/*
 * Checks how bql queries resolve through a fox prefix. "fox:" yields a BFoxBqlResolver, a plain
 * slot base yields the local resolver singleton, and a query run over fox prints the same table as
 * the local run. A component that implements RemoteQueryable answers the query itself.
 */
package com.tridium.bql.fox;

import static org.junit.Assert.*;

import com.tridium.bql.BLocalBqlResolver;
import example.BqlExample;
import javax.baja.bql.RemoteQueryable;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import org.junit.Before;
import org.junit.Test;

public class BFoxBqlResolverTest
{
  @Before public void boot() { BqlExample.boot(); }

  private static BObject get(String ord) { return BOrd.make(ord).get(); }

  @Test public void queryOverTheSessionRunsOnTheFarSide()
  {
    String q = "|slot:/Sensors|bql:select name, out from baja:Point where out > 20 order by out desc";
    assertSame(BFoxBqlResolver.TYPE, get("fox:|slot:/Sensors|bql:").getType());
    assertSame(BLocalBqlResolver.INSTANCE, get("slot:/Sensors|bql:"));
    // Ordered by out descending, B1 (30) comes before A2 (25); A1 (10) is filtered out.
    assertEquals("Name\tOut\nB1\t30.0\nA2\t25.0", BqlExample.print(get("fox:" + q)));
    assertEquals(BqlExample.print(get("local:" + q)), BqlExample.print(get("fox:station" + q)));
  }

  @Test public void remoteQueryableBaseAnswersItself()
  {
    ((BComponent)get("slot:/")).add("R", new BRemote());
    // BRemote echoes the ord it receives, which shows that the ord passed to bqlQuery no longer
    // has the fox: prefix.
    assertEquals("slot:/R|bql:select name", get("fox:|slot:/R|bql:select name").toString());
  }

  public static class BRemote extends BComponent implements RemoteQueryable
  {
    public BObject bqlQuery(BOrd ord) { return BString.make(ord.toString()); }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BRemote.class);
  }
}
