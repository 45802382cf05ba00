/*
 * Base for columns that read one value out of a row object: subclasses supply the name, type and
 * get, while by default the typed getters refuse with a ClassCastException and flags and facets
 * come back empty.
 */
package com.tridium.bql.collection;

import javax.baja.collection.Column;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;

/**
 * BqlColumn is the abstract base implementation of Column.
 */
public abstract class BqlColumn implements Column {
  public int getFlags() { return 0; }
  public BFacets getFacets() { return BFacets.NULL; }

  public abstract BObject get(BObject row);

  /**
   * Subclasses override only the primitive accessors their values support, so any other call fails
   * here.
   */
  public double getDouble(BObject row) { throw new ClassCastException(); }
  public float getFloat(BObject row) { throw new ClassCastException(); }
  public String getString(BObject row) { throw new ClassCastException(); }
  public boolean getBoolean(BObject row) { throw new ClassCastException(); }
  public int getInt(BObject row) { throw new ClassCastException(); }
  public long getLong(BObject row) { throw new ClassCastException(); }
  public int getFlags(BObject row) { return 0; }
  public BFacets getFacets(BObject row) { return BFacets.NULL; }

  public String toString() { return getName() + ',' + getType(); }
}
