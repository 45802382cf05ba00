package com.tridium.bql;

import javax.baja.collection.BICollection;
import javax.baja.sys.Context;

/**
 * Maps a collection to another collection under the given context.
 */
public interface Quantifier
{
   /** Apply this quantifier to the collection. **/
   public BICollection quantify(BICollection collection,  Context cx);
}
