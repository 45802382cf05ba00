/*
 * Turns a collection into a BProjectionTable whose columns pass the source table's columns
 * straight through as ColumnProjectionColumns with no alias. With no override list every source
 * column is kept. With one, only the source columns named in that list are kept, in the list's
 * order.
 */
package com.tridium.bql.projection;

import com.tridium.bql.Projection;
import com.tridium.bql.collection.BqlColumnList;

import javax.baja.collection.BICollection;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.sys.Context;

/**
 * NoProjection is a placeholder when no explicit projection.
 */
public class NoProjection
  implements Projection
{
  public final BITable getTable(BICollection col, Context cx)
  {
    BITable table = col.toTable();
    BqlColumnList pCols = new BqlColumnList();
    addProjColumns(pCols, table.getColumns());
    return new BProjectionTable(pCols, table);
  }

  /**
   * An override name with no matching source column leaves a null entry and throws
   * IllegalStateException; a name already in pCols is skipped, so a duplicate appears once.
   */
  protected void addProjColumns(BqlColumnList pCols, ColumnList cols)
  {
    Column[] colArray = cols.list();

    if (overrideCols!=null)
    {
      colArray = new Column[overrideCols.size()];
      for (int i=0, sz=colArray.length; i<sz; i++)
      {
        colArray[i] = cols.get(overrideCols.get(i).getName());
      }
    }
    for (int i=0, sz=colArray.length; i<sz; i++)
    {
      if (colArray[i]==null)
      {
        throw new IllegalStateException();
      }

      if (pCols.get(colArray[i].getName())==null)
      {
        if (acceptColumn(colArray[i]))
        {
          pCols.addColumn(new ColumnProjectionColumn(colArray[i], null));
        }
      }
    }
  }

  protected boolean acceptColumn(Column col)
  {
    if (overrideCols==null)
    {
      return true;
    }

    boolean b = false;
    if (overrideCols.get(col.getName())!=null)
    {
      b = true;
    }
    return b; 
  }
  
  public NoProjection()
  {
    this(null);
  }

  public NoProjection(ColumnList colList)
  {
    overrideCols = colList;
  }

  public String toString()
  {
    return " ";
  }
  
  /**
   * Null means every source column is kept.
   */
  protected final ColumnList overrideCols;
}
