/*
 * Base class for projected table columns: it keeps an optional display name and leaves value
 * access to subclasses, which must answer both by row index against a BITable and by TableCursor
 * position.
 */
package com.tridium.bql.projection;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.util.BFormat;

public abstract class ProjectionColumn
  implements Column
{
  /**
   * A null or empty display name falls back to the subclass default; otherwise the stored text is
   * treated as a BFormat pattern, formatted with no target object and the given context.
   */
  public final String getDisplayName(Context cx)
  {
    if ((displayName == null) || displayName.equals(""))
    {
      return getDefaultDisplayName(cx); 
    }
    
    return BFormat.format(displayName, null, cx);
  }

  public abstract String getDefaultDisplayName(Context cx);
  
  public abstract BObject get(int index, BITable table);
  
  public abstract String getString(int index, BITable table);
  
  public abstract double getDouble(int index, BITable table);
  
  public abstract float  getFloat(int index, BITable table);
  
  public abstract boolean getBoolean(int index, BITable table);
  
  public abstract int   getInt(int index, BITable table);
  
  public abstract long   getLong(int index, BITable table);
  
  public abstract int getFlags(int index, BITable table);
  
  public abstract BFacets getFacets(int index, BITable table);
  
  public abstract BObject get(TableCursor cursor);
  
  public abstract String getString(TableCursor cursor);

  public abstract double getDouble(TableCursor cursor);
  
  public abstract float getFloat(TableCursor cursor);
  
  public abstract boolean getBoolean(TableCursor cursor);
  
  public abstract int getInt(TableCursor cursor);
  
  public abstract long getLong(TableCursor cursor);
  
  public abstract int getFlags(TableCursor cursor);
  
  public abstract BFacets getFacets(TableCursor cursor);

  /**
   * Joins the name and type spec with a colon; several subclasses override this.
   */
  public String toString()
  {
    return new StringBuffer().append(getName()).append(':').append(getType().getTypeSpec()).toString();
  }
  
  public ProjectionColumn(String displayName)
  {
    this.displayName = displayName;
  }
  
  /**
   * May be null; kept as given and read only by getDisplayName.
   */
  private String displayName;
}
