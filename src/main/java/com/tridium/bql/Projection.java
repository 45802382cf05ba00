package com.tridium.bql;

import javax.baja.collection.BICollection;
import javax.baja.collection.BITable;
import javax.baja.sys.Context;

/**
 * Maps a collection to a table under the given context.
 */
public interface Projection
{
   /** Get the table representing this collection. **/
   public BITable getTable(BICollection collection,  Context cx);
}
