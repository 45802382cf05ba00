/*
 * Sorts a collection for a select's ORDER BY clause. Each row is read into a record that pairs the
 * row with its sort keys, one key per order-by column, evaluated by the select's expression
 * engine. The records are sorted by comparing those keys column by column, and the sorted rows are
 * wrapped back into a table. That table keeps the original columns where it can.
 */
package com.tridium.bql;

import com.tridium.bql.collection.BArrayCollection;
import com.tridium.bql.collection.BObjectTable;
import com.tridium.bql.collection.BqlColumn;
import com.tridium.bql.collection.BqlColumnList;
import com.tridium.bql.collection.TypeColumnList;
import com.tridium.bql.expression.ExprEngine;
import com.tridium.util.ClassUtil;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.baja.collection.BICollection;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.SortUtil;
import javax.baja.query.BExpression;
import javax.baja.query.BOrderByColumn;
import javax.baja.query.expression.BSimpleExpression;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Type;

public class Ordering
{
  public Ordering(BSelect select)
  {
    query   = select;
    fields  = select.getOrdering().getOrderByColumns();
    engine  = select.getExprEngine();
  }

  public BICollection order(BICollection collection, Context cx)
  {
    BITable tbl = collection.toTable();
    Cursor cursor = tbl.cursor();
    // With OrderByRecord as the element class, trim() yields an OrderByRecord array.
    Array list = new Array(OrderByRecord.class);

    Set types = new HashSet();
    while(cursor.next())
    {
      OrderByRecord rec = new OrderByRecord();
      BObject obj = cursor.get();
      types.add(obj.getType());
      // A complex value that is not a component and has no parent component is stored as a deep
      // copy, not as the object from the cursor.
      if (!obj.isComponent() && obj.isComplex() && obj.asComplex().getParentComponent() == null)
        obj = obj.asComplex().newCopy(true);
      rec.object = obj;
      rec.colValues = new BObject[fields.length];
      // The result depends only on the order-by columns and the query's projection, so it is the
      // same for every row.
      BExpression[] colExprs = resolveColumns();

      for(int i=0; i<colExprs.length; i++)
        rec.colValues[i] = engine.evaluate(colExprs[i], obj, cx);
      list.add(rec);
    }

    // if we haven't added anything, then our ordering was useless
    if (list.size() == 0) return collection;

    OrderByComparator comparator = new OrderByComparator();

    OrderByRecord[] recArray = (OrderByRecord[])list.trim();
    SortUtil.sort(recArray, recArray, comparator);
    
    BObject[] array = new BObject[recArray.length];
    for(int i=0; i<recArray.length; i++)
      array[i] = recArray[i].object;

    // The rebuilt table reuses the source table's columns and the set of row types seen above.
    return makeTable(tbl.getColumns(), types, array, cx);
  }

  /**
   * If every column is a BqlColumn the list is reused unchanged. Otherwise each other column is
   * replaced by the same-named column of a type column list built on the common supertype of all
   * row types, and names that list lacks are dropped. If nothing remains, the whole type column
   * list is used.
   */
  private final BObjectTable makeTable(ColumnList colList, Set types, BObject[] array, Context cx)
  {
    Column[] cols = colList.list();
    boolean everySingleColumnIsABqlColumn = true;
    for(int i = 0; i < cols.length; i++) {
      everySingleColumnIsABqlColumn &= cols[i] instanceof BqlColumn;
    }

    if (everySingleColumnIsABqlColumn) {
      return new BObjectTable(colList, new BArrayCollection(array, cx));
    } else {
      Type[] t = (Type[])types.toArray(new Type[types.size()]);
      Type upperBound = ClassUtil.getCommonSuperType(t);
      TypeColumnList tcl = new TypeColumnList(upperBound, cx);

      BqlColumnList cl = new BqlColumnList();
      for(int i = 0; i < cols.length; ++i) {
        if (cols[i] instanceof BqlColumn) {
          cl.addColumn(cols[i]);
        } else {
          BqlColumn c = (BqlColumn) tcl.get(cols[i].getName());
          if (c != null) {
            cl.addColumn(c);
          }
        }
      }

      if (cl.size() == 0) {
        return new BObjectTable(tcl, new BArrayCollection(array, cx));
      } else {
        return new BObjectTable(cl, new BArrayCollection(array, cx));
      }
    }
  }

  private final BExpression[] resolveColumns()
  {
    BExpression[] exprs = new BExpression[fields.length];
    for(int i=0; i<fields.length; i++)
    {
      // For example, ORDER BY 2 holds the number 2, which selects projection column index 1 and
      // sorts by that column's expression.
      if (fields[i].getColumnExpression() instanceof BSimpleExpression)
      {
        // a simple value is a 1-based index into the projection columns
        int idx = ((BNumber)((BSimpleExpression)fields[i].getColumnExpression()).getSimpleValue()).getInt();
        exprs[i] = query.getProjection().getProjectionColumns()[idx-1].getColumnExpression();
      }
      else
        exprs[i] = fields[i].getColumnExpression();
    }
    return exprs;
  }

  private class OrderByComparator
    implements Comparator
  {
    /**
     * The first column whose values differ decides the result, and its sign is flipped for a
     * descending column. With columns (a asc, b desc), rows (1,5) and (1,3) tie on a, 5 vs 3
     * compares positive, and negation puts (1,5) first. If every column ties, the result is 0.
     */
    public int compare(Object a, Object b)
    {
      OrderByRecord lhs = (OrderByRecord)a;
      OrderByRecord rhs = (OrderByRecord)b;
      int cmp = 0;

      for(int i=0; i<lhs.colValues.length; i++)
      {
        if ((cmp = SortUtil.compare(lhs.colValues[i], rhs.colValues[i])) != 0) {
          if (!fields[i].isAscending())
            cmp *= -1;
          break;
        }
      }

      return cmp;
    }
  }

  /**
   * colValues holds one evaluated sort key per order-by column, in the same order as fields.
   */
  private static class OrderByRecord
  {
    public BObject   object;
    public BObject[] colValues;
  }

  ///////////////////////////////////////////////////////////////
  // attributes
  ///////////////////////////////////////////////////////////////

  private BSelect              query;
  /**
   * The order-by columns from the select's ordering; isAscending gives each one's sort direction.
   */
  private BOrderByColumn[]     fields;
  private ExprEngine           engine;
}
