/*
 * Computes a column by evaluating a BQL expression against each row's object with the given
 * engine, rather than reading a stored cell. Typed getters evaluate first and then convert,
 * returning an empty string, zero or false when the result is null. The column carries no slot
 * metadata: flags are 0 and facets BFacets.NULL, both for the column and for every cell.
 */
package com.tridium.bql.projection;

import com.tridium.bql.expression.ExprEngine;
import com.tridium.bql.query.BqlVisitor;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.query.BExpression;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/**
 * ExprProjectionColumn is the projection of an
 * expression over a table.
 *
 */
public class ExprProjectionColumn extends ProjectionColumn
{
  public String getName() { return name; }
  /**
   * The default display name is the expression written back as BQL text by a fresh visitor, so it
   * follows the expression rather than the stored name.
   */
  public String getDefaultDisplayName(Context cx)  {
    BqlVisitor visitor = new BqlVisitor();
    visitor.visit(expr);
    return visitor.getQueryString();
  }
  
  public Type getType() { return type; }
  public int getFlags() { return 0; }
  public BFacets getFacets() { return BFacets.NULL; }

  /**
   * The row form evaluates in the context given at construction, while the cursor form uses the
   * cursor's own context.
   */
  public BObject get(int r, BITable t) { return engine.evaluate(expr, t.get(r), context);  }
  public String getString(int r, BITable t)
  {
    BObject obj = get(r, t);
    return obj == null ? "" : obj.toString();
  }

  public double getDouble(int r, BITable t)
  {
    BObject obj = get(r, t);
    // A non-null result must be a BNumber for the numeric getters, or a ClassCastException
    // follows; each getter calls get again, so the expression is evaluated on every read.
    return obj == null ? 0.0 : ((BNumber)obj).getDouble();
  }

  public float getFloat(int r, BITable t)
  {
    BObject obj = get(r, t);
    return obj == null ? 0.0F : ((BNumber)obj).getFloat();
  }

  public boolean getBoolean(int r, BITable t)
  {
    BObject obj = get(r, t);
    // Boolean reads require the expression to yield a BBoolean.
    return obj == null ? false : ((BBoolean)obj).getBoolean();
  }

  public int getInt(int r, BITable t)
  {
    BObject obj = get(r, t);
    return obj == null ? 0 : ((BNumber)obj).getInt();
  }

  public long getLong(int r, BITable t)
  {
    BObject obj = get(r, t);
    return obj == null ? 0L : ((BNumber)obj).getLong();
  }

  public int getFlags(int r,  BITable t) { return 0; }
  public BFacets getFacets(int r, BITable t) { return BFacets.NULL; }


  /**
   * The cursor's current row object is the input to the expression, which is evaluated again on
   * each call.
   */
  public BObject get(TableCursor cursor) { return engine.evaluate(expr, cursor.get(), cursor.getContext()); }
  public String getString(TableCursor cursor)
  {
    BObject obj = get(cursor);
    return obj == null? "" : obj.toString();
  }

  public double getDouble(TableCursor cursor)
  {
    BObject obj = get(cursor);
    return obj == null? 0.0 : ((BNumber)obj).getDouble();
  }

  public float getFloat(TableCursor cursor)
  {
    BObject obj = get(cursor);
    return obj == null? 0.0F : ((BNumber)obj).getFloat();
  }

  public boolean getBoolean(TableCursor cursor)
  {
    BObject obj = get(cursor);
    return obj == null? false : ((BBoolean)obj).getBoolean();
  }

  public int getInt(TableCursor cursor)
  {
    BObject obj = get(cursor);
    return obj == null? 0 : ((BNumber)obj).getInt();
  }

  public long getLong(TableCursor cursor)
  {
    BObject obj = get(cursor);
    return obj == null? 0L : ((BNumber)obj).getLong();
  }

  public int getFlags(TableCursor cursor) { return 0; }
  public BFacets getFacets(TableCursor cursor) { return BFacets.NULL; }

  /**
   * The name is the column key and the display name goes to the superclass; the result type is
   * reported as given, with no check against what the engine returns.
   */
  public ExprProjectionColumn(String name, BExpression expr, Type resultType, String displayName, ExprEngine engine, Context context)
  {
    super(displayName);
    this.name    = name;      // column name
    this.type    = resultType;// column type
    this.expr    = expr;      // expression
    this.engine  = engine;    // engine to evaluate
    this.context = context;   // context to evaluate in
  }

  /**
   * Renders as the name, a comma and the type.
   */
  public String toString() { return getName() + ',' + getType(); }

  private String name;
  private Type type;
  private BExpression expr;
  private ExprEngine engine;
  private Context context;
}
