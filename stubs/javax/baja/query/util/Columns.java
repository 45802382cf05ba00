// Stand-in for the host framework's javax.baja.query.util.Columns: factory of projections and their columns, and of
// order by columns.
package javax.baja.query.util;

import javax.baja.query.BExpression;
import javax.baja.query.BOrderByColumn;
import javax.baja.query.BProjection;
import javax.baja.query.BProjectionColumn;
import javax.baja.sys.BInteger;

public final class Columns
{
  public static BProjection projection() { return new BProjection(false); }
  public static BProjection distinctProjection() { return new BProjection(true); }

  public static BProjectionColumn make(BExpression e) { return new BProjectionColumn(e); }

  /** Orders by the projection column at the 1-based position, held as an integer literal. */
  public static BOrderByColumn orderBy(int column) { return new BOrderByColumn(Exprs.simple(BInteger.make(column))); }
  public static BOrderByColumn orderBy(BExpression e) { return new BOrderByColumn(e); }

  private Columns() {}
}
