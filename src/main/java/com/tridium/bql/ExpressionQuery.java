package com.tridium.bql;

import com.tridium.bql.collection.BArrayCollection;
import com.tridium.bql.expression.ExprEngine;
import com.tridium.bql.projection.SomeProjection;
import com.tridium.bql.query.BqlVisitor;
import com.tridium.collection.BEmptyTable;

import javax.baja.bql.BqlQuery;
import javax.baja.collection.BITable;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.query.BExpression;
import javax.baja.query.BNull;
import javax.baja.query.BProjectionColumn;
import javax.baja.query.util.Columns;
import javax.baja.sys.BObject;

//
/// ExpressionQuery is a BQL query based on the 'BExpression' api.
/// It has two variants, SingleExpr (a single expression)
/// and ExprSet (a list of expressions like {foo, bar, baz}).
//
public abstract class ExpressionQuery
  extends BqlQuery
{

  public static SingleExpr make(BExpression expr)
  {
    return new SingleExpr(expr);
  }

  ////////////////////////////////////////////////////////
  // SingleExpr
  ////////////////////////////////////////////////////////
  
 /** Expression with a single path like ?foo.  **/
  public static class SingleExpr extends ExpressionQuery
  {
    public SingleExpr(BExpression expr)
    { this.expr = expr; }

    /**
     * Evaluates the expression against the target object. A BNull result means the path did not
     * resolve, so it is reported as unresolved instead of being wrapped as a target.
     */
    public OrdTarget resolve(OrdTarget in)
    {
      ExprEngine engine = new ExprEngine(new BDateTimeSource());
      BObject out = engine.evaluate(expr, in.get(), in);
      if (out.equals(BNull.NULL))
        throw new UnresolvedException();
      return new OrdTarget(in, out);
    }
    
    /** Return BQL string representation of this expression. **/
    public String toString()
    {
      BqlVisitor v = new BqlVisitor();
      v.visit(expr);
      return v.getQueryString();
    }

    private BExpression expr;
  }
  
  ////////////////////////////////////////////////////////
  // ExprSet
  ////////////////////////////////////////////////////////
  
  /** Expression with a comma separated list of expressions
   *  enclosed in curly braces like {foo, bar, baz}.  **/
  public static class ExprSet extends ExpressionQuery
  {
    public ExprSet(BExpression[] expr)
    {
      this.exprCols = new BProjectionColumn[expr.length];
      for(int i=0; i<expr.length; ++i) {
        exprCols[i] = Columns.make(expr[i]);
      }
      // The body is built once here from the columns, so later changes to the passed array are not
      // reflected in it.
      setBody(toQueryString());
    }

    public ExprSet(BProjectionColumn[] expr)
    {
      this.exprCols = expr;
      setBody(toQueryString());
    }
    
    public OrdTarget resolve(OrdTarget in)
    {
      // No columns gives an empty table without running a projection.
      if (exprCols.length == 0) return new OrdTarget(in, new BEmptyTable());
      
      // The table is cached in proj for the target object it was built on; another target builds
      // its own.
      if (proj == null || projTarget != in.get())
      {
        projTarget = in.get();
        // The target object is wrapped in a one-element collection, so the projection yields a
        // single row.
        BArrayCollection coll = new BArrayCollection(new BObject[] {in.get()}, in);
        proj = new SomeProjection(exprCols, new ExprEngine(null)).getTable(coll, in);
      }

      return new OrdTarget(in, (BObject)proj);
    }
    
    /** Return BQL string representation of this expression. **/
    private final String toQueryString()
    {
      // Columns rendering as foo, bar and baz give "{foo, bar, baz}".
      StringBuffer buf = new StringBuffer().append('{');
      BqlVisitor v = new BqlVisitor();
      for(int i=0; i<exprCols.length; ++i) {
        if (i>0) buf.append(", ");
        v.visit(exprCols[i]);
        buf.append(v.getQueryString());
      }
      buf.append('}');
      return buf.toString();
    }
    
    private BITable proj;
    private BObject projTarget;
    private final BProjectionColumn[] exprCols;
  }

}
