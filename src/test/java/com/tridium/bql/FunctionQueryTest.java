/*
 * Resolves function queries against the example station, using a probe type whose static tag
 * method receives the ord target before the query's arguments. One test checks that each argument
 * is evaluated against the target. The other checks that arguments of the wrong types match no
 * method, and that the failure message names the function.
 */
package com.tridium.bql;

import static org.junit.Assert.*;

import example.BqlExample;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import org.junit.Before;
import org.junit.Test;

public class FunctionQueryTest
{
  /** Declared as bqltest:Probe in src/test/resources/META-INF/module.xml. */
  public static class BProbe extends BObject
  {
    public static BString tag(OrdTarget target, BString s, BDouble d)
    {
      return BString.make(target.get().toString() + ':' + s + ':' + d);
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BProbe.class);
  }

  @Before public void boot() { BqlExample.boot(); }

  @Test public void callsTheStaticMethodWithTheTargetFirst()
  {
    // A1 prints as A1, name gives A1, and out * 2 gives 20.0 from A1's out of 10.
    assertEquals(BString.make("A1:A1:20.0"),
      BOrd.make("slot:/Sensors/A1|bql:bqltest:Probe.tag(name, out * 2)").resolve().get());
  }

  @Test public void argumentsOfOtherTypesFindNoMethod()
  {
    try
    {
      // Here the arguments are a number then a string, the reverse of tag's BString, BDouble
      // order.
      BOrd.make("slot:/Sensors/A1|bql:bqltest:Probe.tag(out, name)").resolve();
      fail();
    }
    catch (UnresolvedException e)
    {
      assertTrue(e.getMessage().contains("tag"));
    }
  }
}
