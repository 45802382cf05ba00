// Stand-in for the host framework's javax.baja.query.util.Predicates: factory of boolean expressions.
package javax.baja.query.util;

import javax.baja.query.BExpression;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;

public final class Predicates
{
  public static BExpression eq(BExpression e, BSimple v) { return Exprs.binary(e, "=", Exprs.simple(v)); }
  public static BExpression ge(BExpression e, BSimple v) { return Exprs.binary(e, ">=", Exprs.simple(v)); }
  public static BExpression le(BExpression e, BSimple v) { return Exprs.binary(e, "<=", Exprs.simple(v)); }

  /** Pattern match: % stands for any run of characters. */
  public static BExpression like(BExpression e, BString pattern) { return Exprs.binary(e, "like", Exprs.simple(pattern)); }

  public static BExpression and(BExpression a, BExpression b) { return Exprs.binary(a, "and", b); }
  public static BExpression or(BExpression a, BExpression b) { return Exprs.binary(a, "or", b); }
  public static BExpression not(BExpression e) { return Exprs.unary("not", e); }

  private Predicates() {}
}
