// Stand-in for the host framework's com.tridium.query.BICompiledQuery: a query compiled by an engine, ready to run.
package com.tridium.query;

import javax.baja.collection.BITable;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BICompiledQuery
  extends BInterface
{
  BITable execute();
  BITable execute(Context cx);

  Type TYPE = Sys.loadType(BICompiledQuery.class);
}
