/*
 * Builds an in-memory table of aggregated rows from a BQL select. Construction reads every source
 * row, splits the query's expressions into group-by keys and aggregate functions, and buckets rows
 * by their group-by values. The first row of each group becomes the accumulator that the group's
 * rows are folded into, or with no group-by expressions the very first row is the sole
 * accumulator. A having clause then drops accumulators, and cells are read through BqlColumn.
 */
package com.tridium.bql.collection;

import com.tridium.bql.BSelect;
import com.tridium.bql.compiler.ExprUtil;
import com.tridium.bql.expression.BAggregateFunction;
import com.tridium.bql.expression.ExprEngine;

import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.collection.BICollection;
import javax.baja.collection.BIList;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.query.BExpression;
import javax.baja.query.BOrderByColumn;
import javax.baja.query.BProjectionColumn;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BUnaryExpression;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Array;
import javax.baja.util.IFilter;

/**
 * BAggregateTable supports aggregate operations.
 */
public class BAggregateTable
  extends BObject
  implements BITable
{
  /**
   * Narrows this table in place rather than wrapping it: rejected rows are dropped from the shared
   * row list and the same object is returned, so existing cursors and later reads all see only the
   * kept rows.
   */
  public BICollection filter(IFilter f) {
    ArrayList filtered = new ArrayList( list.size() );

    for(int i=0;i<list.size();i++)
      if (f.accept(list.get(i)))
        filtered.add(list.get(i));

    list = filtered;
    return this;
  }

  public Cursor cursor() { return new AggregateTableCursor(this, cx); }
  public BIList toList() { return this; }
  public BObject get(int index) {
    return (BObject)list.get(index);
  }

  public int size() { return list.size(); }
  public BObject[] list() {
    return (BObject[])list.toArray(new BObject[list.size()]);
  }

  public BObject[] list(BObject[] list) {
    return (BObject[])this.list.toArray(list);
  }

  public BITable toTable() { return this; }
  /**
   * Built once and cached, so a later filter() leaves it unchanged. With group-by expressions the
   * columns come from a TypeColumnList over baseType, the narrowed common type of the group
   * prototypes; with no grouping the no-argument BqlColumnList is used.
   */
  public ColumnList getColumns() {
    if (columns==null) {
      if (groupby.length > 0){
        TypeColumnList c = new TypeColumnList(baseType, null);
        columns = new BqlColumnList(c.list());
      }
      else {
        columns = new BqlColumnList();
      }
    }

    return columns;
  }

  /**
   * Every typed accessor follows this path: fetch the row object, cast the column to BqlColumn and
   * let it read the value from that object, so any other Column type fails with
   * ClassCastException.
   */
  public BObject get(int row, Column col) {
    BObject obj = (BObject)list.get(row);
    BqlColumn bqlcol = (BqlColumn)col;
    return bqlcol.get(obj);
  }
  public String getString(int row, Column col) {
    BObject obj = (BObject)list.get(row);
    BqlColumn bqlcol = (BqlColumn)col;
    return bqlcol.getString(obj);
  }
  public double getDouble(int row, Column col) {
    BObject obj = (BObject)list.get(row);
    BqlColumn bqlcol = (BqlColumn)col;
    return bqlcol.getDouble(obj);
  }
  public float getFloat(int row, Column col) {
    BObject obj = (BObject)list.get(row);
    BqlColumn bqlcol = (BqlColumn)col;
    return bqlcol.getFloat(obj);
  }
  public int getInt(int row, Column col) {
    BObject obj = (BObject)list.get(row);
    BqlColumn bqlcol = (BqlColumn)col;
    return bqlcol.getInt(obj);
  }
  public long getLong(int row, Column col) {
    BObject obj = (BObject)list.get(row);
    BqlColumn bqlcol = (BqlColumn)col;
    return bqlcol.getLong(obj);
  }
  public boolean getBoolean(int row, Column col) {
    BObject obj = (BObject)list.get(row);
    BqlColumn bqlcol = (BqlColumn)col;
    return bqlcol.getBoolean(obj);
  }

  public int getFlags(int row, Column col) {
    BObject obj = (BObject)list.get(row);
    BqlColumn bqlcol = (BqlColumn)col;
    return bqlcol.getFlags(obj);
  }

  public BFacets getFacets(int row, Column col) {
    BObject obj = (BObject)list.get(row);
    BqlColumn bqlcol = (BqlColumn)col;
    return bqlcol.getFacets(obj);
  }

  public BFacets getTableFacets() { return BFacets.NULL; }

  /**
   * current_row starts at -1 so the first next() lands on row 0, and each step compares it with
   * table.size() afresh, so rows removed by filter() are not visited.
   */
  private class AggregateTableCursor
    implements TableCursor
  {
    public AggregateTableCursor(BITable table, Context cx) {
      this.table = table;
      this.cx = cx;
      this.current_row = -1;
    }

    public Context getContext() { return cx; }

    public boolean next() {
      boolean rv = false;
      current_row = current_row + 1;

      if (current_row < table.size())
        rv = true;

      return rv;
    }

    /**
     * For rows [component, non-component, component] the first call stops at 0, the second skips 1
     * and stops at 2, and the third runs past the end and returns false.
     */
    public boolean nextComponent() {
      boolean rv = false;
      current_row = current_row + 1;
      while ( current_row < table.size() &&
              !(get() instanceof BComponent))
        current_row++;

      if (current_row < table.size())
        rv = true;

      return rv;
    }

    public boolean next(Class type) {
      boolean rv = false;
      current_row = current_row + 1;
      while ( current_row < table.size() &&
              !type.isAssignableFrom(get().getClass()))
        current_row++;

      if (current_row < table.size())
        rv = true;

      return rv;
    }
    public BITable getTable() { return table; }
    public BObject get() { return table.get(current_row); }

    /**
     * A column that is not a BqlColumn is reported on standard output before the
     * ClassCastException is rethrown.
     */
    public BObject get(Column col) {
      BObject obj=null;
      try {
         BqlColumn bcol = (BqlColumn)col;
         obj = bcol.get(get());
      }
      catch (ClassCastException e) {
        System.out.println(col.getClass().getName() + " != BqlColumn.");
        throw e;
      }

      return obj;
    }

    public String getString(Column col) {
      BqlColumn bcol = (BqlColumn)col;
      return bcol.getString(get());
    }

    public double getDouble(Column col) {
      BqlColumn bcol = (BqlColumn)col;
      return bcol.getDouble(get());
    }

    public float getFloat(Column col) {
      BqlColumn bcol = (BqlColumn)col;
      return bcol.getFloat(get());
    }

    public int getInt(Column col) {
      BqlColumn bcol = (BqlColumn)col;
      return bcol.getInt(get());
    }

    public long getLong(Column col) {
      BqlColumn bcol = (BqlColumn)col;
      return bcol.getLong(get());
    }

    public boolean getBoolean(Column col) {
      BqlColumn bcol = (BqlColumn)col;
      return bcol.getBoolean(get());
    }

    public int getFlags(Column col) {
      BqlColumn bcol = (BqlColumn)col;
      return bcol.getFlags(get());
    }

    public BFacets getFacets(Column col) {
      BqlColumn bcol = (BqlColumn)col;
      return bcol.getFacets(get());
    }

    BITable table;
    Context cx;
    int current_row;
  }

  public Type   getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAggregateTable.class);

  public BAggregateTable(BICollection list, BSelect spec, Context cx)
  {
    this.cx = cx;
    this.query = spec;
    // The engine must be set before load(), which evaluates group-by, aggregate and having
    // expressions through it.
    this.engine = spec.getExprEngine();
    load(list.toTable());
  }

  private final void load(BITable table) {
    // Runs first because it fills groupby and aggregates, which the fast-path test and
    // doAggregation() read.
    flatten();
    boolean fast_flag;
    fast_flag   = groupby.length == 0;

    this.list = new ArrayList(16);
    baseType = null;

    BObject prototype = null;

    Cursor cursor = table.cursor();
    HashMap parent=new HashMap();
    while (cursor.next()) {
      BObject src = cursor.get();

      // A complex row that is not a component is replaced by its newCopy() before it can become a
      // prototype or be accumulated.
      if (!src.isComponent()) {
        if (src.isComplex()) {
          src = ((BComplex)src).newCopy();
        }
      }

      if (fast_flag) {
        // without grouping, the first row is the single accumulator
        if (list.isEmpty()) {
          prototype = src;
          list.add(src);
        }
      }
      else {
        // findPrototype() returns src itself only when src opened a new group, which is how a
        // group's first row is recognized and added as an output row.
        prototype = findPrototype( src, parent);
        if (prototype == src) {
          updateType(src.getType());
          list.add(src);
        }
      }

      // Runs for every row, including one that just became its group's prototype, so each
      // aggregate sees every input row of its group once.
      doAggregation( prototype, src);
    }

    // Having is tested on the finished accumulators, not on input rows; a row survives only when
    // the result is BBoolean.TRUE, so null or false drops it.
    if (query.hasHaving()) {
      BExpression having = query.getHaving().getHavingExpr();
      ArrayList newlist = new ArrayList(list.size()/2);

      int num_elements = list.size();
      for (int i=0;i<num_elements;i++) {
        BObject bo = (BObject)list.get(i);

        BObject t = engine.evaluate(having, bo, cx);
        if ((!t.isNull()) && BBoolean.TRUE.equals(t))
          newlist.add(bo);
      }

      list = newlist;
    }



    // baseType is still unset when there was no grouping or no input rows, so column building
    // always gets a type.
    if (baseType==null)
      baseType=BObject.TYPE;
  }


  private final void flatten() {
    Array grouping = new Array(BExpression.class);
    Array aggb = new Array(BExpression.class);

    if (query.hasProjection()) {
      BProjectionColumn[] projectionColumns = query.getProjection().getProjectionColumns();

      for (int i=0;i<projectionColumns.length;++i){
        flatten(projectionColumns[i].getColumnExpression(), grouping, aggb, true);
      }
    }

    if (query.hasHaving()) {
      flatten(query.getHaving().getHavingExpr(), grouping, aggb, true);
    }

    if (query.hasOrdering()) {
      BOrderByColumn[] orderBy = query.getOrdering().getOrderByColumns();

      for (int i=0;i<orderBy.length;++i)
        if (!ExprUtil.isSimple(orderBy[i].getColumnExpression()))
          flatten(orderBy[i].getColumnExpression(),grouping, aggb, true);
    }

    groupby=(BExpression[])grouping.trim();
    aggregates=(BExpression[])aggb.trim();
  }

  /**
   * Constants add nothing, a top-level expression that is not an aggregate expression is kept
   * whole as a group key, aggregate functions go to aggrs without de-duplication, and unary and
   * binary operators recurse with top_level_aggregate false, so bare fields beneath them become
   * group keys.
   */
  private final void flatten(BExpression expr, Array groups, Array aggrs, boolean top_level_aggregate) {
    if (ExprUtil.isConstant(expr)) {
    }
    else if (top_level_aggregate && !ExprUtil.isAggregateExpr(expr)) {
      addIfUnique(expr, groups);
    }
    else if (ExprUtil.isAggregateFunction(expr)) {
      aggrs.add(expr);
    }
    else if (ExprUtil.isUnary(expr)) {
      BUnaryExpression uexpr = (BUnaryExpression)expr;
      flatten(uexpr.operand(), groups, aggrs, false);
    }
    else if (ExprUtil.isBinary(expr)) {
      BBinaryExpression bexpr = (BBinaryExpression)expr;
      flatten(bexpr.lhs(), groups, aggrs, false);
      flatten(bexpr.rhs(), groups, aggrs, false);
    }
    else if (ExprUtil.isField(expr)) {
      addIfUnique(expr, groups);
    }
  }

  /**
   * Duplicates are judged by the text from ExprUtil.toExprStr, so two expression objects rendering
   * the same count once.
   */
  private final void addIfUnique(BExpression expr, Array ary ) {
    String data = ExprUtil.toExprStr(expr);
    for(int i=0;i<ary.size();i++) {
      if (data.equals(ExprUtil.toExprStr((BExpression)ary.get(i))))
        return;
    }
    ary.add(expr);
  }

  /**
   * One map level per group-by expression, keyed by its value for obj. With groupby [site, floor]
   * and rows (A,1), (A,2), (A,1), the first two rows each create a branch and are stored as their
   * leaf's "prototype"; the third finds both keys present and gets the first row back.
   */
  private final BObject findPrototype( BObject obj, HashMap map) {
    boolean new_node = false;
    HashMap root = map;
    for (int i=0;i<groupby.length;i++) {
      BObject key = engine.evaluate(groupby[i], obj, cx);

      if (!root.containsKey(key)) {
        root.put(key,new HashMap());
        new_node = true;
      }

      root = (HashMap)root.get(key);
    }

    if (new_node)
      root.put("prototype", obj);

    return (BObject)root.get("prototype");
  }

  /**
   * Each aggregate function folds obj's contribution into the prototype; flatten() only puts
   * aggregate functions in aggregates, which the cast relies on.
   */
  private final void doAggregation ( BObject prototype, BObject obj) {
    for (int i=0;i<aggregates.length;i++) {
      BAggregateFunction bf = (BAggregateFunction)aggregates[i];
      bf.accumulate(prototype, obj, engine, cx);
    }

  }

  /**
   * Climbs supertypes until the new type is one, stopping at BObject.TYPE. If the first
   * prototype's type C extends B, which extends BObject, and a later one's type D also extends B,
   * baseType moves from C to B.
   */
  private final void updateType(Type type) {
    if (baseType==null) {
      baseType = type;
      return;
    }

    if (baseType==type)
      return;

    while ((baseType!=BObject.TYPE) && (!type.is(baseType))) {
      baseType = baseType.getSuperType();
    }
  }

  private ExprEngine     engine;
  private BSelect        query;
  private ArrayList      list;
  private Type           baseType; //The most narrow base type in the collection

  private BExpression[] groupby, aggregates;

  private Context         cx;
  private BqlColumnList  columns;
}
