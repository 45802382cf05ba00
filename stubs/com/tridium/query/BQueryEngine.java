// Stand-in for the host framework's com.tridium.query.BQueryEngine: compiles query objects against a base ord.
package com.tridium.query;

import javax.baja.naming.BOrd;
import javax.baja.query.BQuery;
import javax.baja.query.QueryRuntimeException;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BQueryEngine
  extends BObject
{
  protected BQueryEngine() { baseOrd = BOrd.NULL; }
  protected BQueryEngine(BOrd baseOrd) { this.baseOrd = baseOrd; }


  public BICompiledQuery compile(BQuery query)
    throws QueryRuntimeException
  {
    return doCompile(query);
  }

  /** The engine's own compilation of the query. */
  protected abstract BICompiledQuery doCompile(BQuery query)
    throws QueryRuntimeException;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BQueryEngine.class);

  /** The ord the compiled queries run against. */
  protected BOrd baseOrd;
}
