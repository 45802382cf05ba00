package com.tridium.bql.projection;

import com.tridium.bql.Projection;
import com.tridium.bql.expression.BPath;
import com.tridium.bql.expression.ExprEngine;
import com.tridium.bql.query.BqlVisitor;

import javax.baja.collection.BICollection;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.query.BExpression;
import javax.baja.query.BProjectionColumn;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Type;

/**
 * SomeProjection returns the columns given by a list of
 * column expressions over the table being projected.
 */
public class SomeProjection 
  implements Projection
{
  /**
   * Builds one projection column per expression; single-part paths naming an existing column map
   * straight to it, the rest need a full scan to learn their type.
   */
  public BITable getTable(BICollection col, Context cx)
  {
    BITable table = col.toTable();
    int len = projCols.length;
    ColumnList cols = table.getColumns();

      // Create list of column projections with any which can
      // be easily resolved to column.  If any can't easily
      // be resolved then we'll need to resolve expensively
      // by scanning the collection.

    ProjectionColumn[] colProjections = new ProjectionColumn[len];
    boolean someNotFound = false;
    for (int i=0; i<len; i++)
    {
      if (projCols[i].getColumnExpression() instanceof BPath)
      {
        BPath path=(BPath)projCols[i].getColumnExpression();
        if (path.getParts().length == 1)
        {
          Column column = cols.get(path.getField());
          if (column != null)
          {
            colProjections[i] = new ColumnProjectionColumn(column, getAlias(i));
            continue;
          }
        }
      }

      someNotFound = true;
    }

    if (someNotFound)
    {
        // we need to resolve col projections by scanning collection
      WhatType[] resolveCols = new WhatType[len];
      for (int i=0; i<len; i++)
      {
        if (colProjections[i]==null)
        {
          resolveCols[i] = new WhatType();
        }
      }

        // scan collection to calculate column type
      Cursor c = table.cursor();
      while (c.next())
      {
        BObject obj = c.get();
        for (int i=0; i<len; i++)
        {
          if (colProjections[i]==null)
          {
            // Each unresolved expression is evaluated on every row, so this scan costs rows times
            // expressions.
            BObject colObj = engine.evaluate(projCols[i].getColumnExpression(), obj, cx);
            Type type = (colObj == null) ? null : colObj.getType();
            resolveCols[i].updateType(type);
          }
        }
      }

        // update the column projections with result of scan
      for (int i=0; i<len; i++)
      {
        if (resolveCols[i]!=null)
        {
          Type type = resolveCols[i].getType();
          if (type != null)
          {
            BExpression expr = projCols[i].getColumnExpression();
            if (expr instanceof BPath)
            {
              colProjections[i] = new PathProjectionColumn((BPath)expr, type, getAlias(i), cx);
            }
            else
            {
              colProjections[i] = new ExprProjectionColumn(toColName(i), expr, type, getAlias(i), engine, cx);
            }
          }
          else // can't resolve
          {
            // No row gave a type, including an empty table, so the column returns empty values.
            colProjections[i] = new UnresolvedProjectionColumn(toColName(i), getAlias(i));
          }
        }
      }
    }

    return new BProjectionTable(colProjections, table);
  }

  private final String toColName(int i)
  {
    BqlVisitor v = new BqlVisitor();
    v.visit(projCols[i].getColumnExpression());
    return v.getQueryString();
  }

  private final String getAlias(int i)
  {
    return projCols[i].hasAlias() ? projCols[i].getAlias() : null;
  }

  /**
   * Accumulates the common type over all values seen for one column.
   */
  private static class WhatType
  {
    public void updateType(Type type)
    {
      // A null value forces String, and a later typed value then widens from String.
      if (type == null)
      {
        this.type = BString.TYPE;
      }
      else if (this.type == null)
      {
        this.type = type;
      }
      else if (this.type != type)
      {
          // type already is a this.type, so nothing changes
        if (type.is(this.type))
        {
          return;
        }

          // scan super type hierarchy to resolve common type
        for (Type t=this.type.getSuperType(); t!=null; t=t.getSuperType())
        {
          if (type.is(t))
          {
            this.type = t;
            return;
          }
        }

        this.type = BObject.TYPE;
      }
    }

    public Type getType() { return type; }

    private Type type;
  }

  public SomeProjection(BProjectionColumn[] projCols, ExprEngine engine)
  {
    this.projCols = projCols;
    this.engine = engine;
  }

  private BProjectionColumn[] projCols;
  private ExprEngine engine;
}
