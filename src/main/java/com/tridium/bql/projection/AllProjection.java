/*
 * Builds the column set for a "*" projection. It picks columns from the input table and wraps that
 * table, so rows still come from the input while only the chosen columns show.
 */
package com.tridium.bql.projection;

import com.tridium.bql.Projection;
import com.tridium.bql.collection.BqlColumn;
import com.tridium.bql.collection.BqlColumnList;
import com.tridium.bql.collection.PropertyColumn;

import javax.baja.collection.BICollection;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.sys.Context;

/**
 * AllProjection is used to represent a *
 * in a BQL query.
 *
 */
public class AllProjection implements Projection
{
  /**
   * Return the projection as a
   * table.
   */
  public BITable getTable(BICollection input, Context cx)
  {
    // The input is viewed as a table so that its column list can be read.
    BITable table = input.toTable();
    BqlColumnList cl = getColumns(table);
    return new BProjectionTable(cl, table);
  }

  private final BqlColumnList getColumns(BITable table)
  {
    ColumnList cl = table.getColumns();
    BqlColumnList pcl = new BqlColumnList();
    Column c;

    // core Baja columns
    c = cl.get("slotPath");
    if (c != null) pcl.addColumn(new ColumnProjectionColumn(c, null));

    c = cl.get("toString");
    if (c != null) pcl.addColumn(new ColumnProjectionColumn(c, null));

    // dynamic columns
    int ncol = cl.size();
    // The remaining columns keep table order, and names already added are skipped, so columns
    // toString, a, slotPath yield slotPath, toString, a.
    for(int i=0; i<ncol; ++i)
    {
       c = cl.get(i);
       if (pcl.get(c.getName()) == null)
       {
         // Only property columns, or columns outside BQL's own column types, pass; other BQL
         // columns are left out.
         if (c instanceof PropertyColumn || !(c instanceof BqlColumn))
            pcl.addColumn(new ColumnProjectionColumn(c, null));
       }
    }

    return pcl;
  }

  public String toString() { return "*"; }
}
