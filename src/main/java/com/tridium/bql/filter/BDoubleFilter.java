package com.tridium.bql.filter;

import javax.baja.bql.BIBqlFilter;
import javax.baja.query.BExpression;
import javax.baja.query.BIQueryFilter;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * DoubleFilter is a filter that filters on a numeric range
 */
public class BDoubleFilter extends BRangeFilter implements BIBqlFilter, BIQueryFilter
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /*+ <BDoubleFilter min-Value> +*/
/**
   * Value for minimum contraint
   *
   * @see com.tridium.bql.filter.BDoubleFilter#getMinValue getMinValue
   * @see com.tridium.bql.filter.BDoubleFilter#setMinValue setMinValue
   */
  public final static Property minValue = newProperty(0, 0.0, null);

  /**
   * Get the value for the min-Value property.
   * Value for minimum contraint
   *
   * @see com.tridium.bql.filter.BDoubleFilter#minValue
   */
  public double getMinValue() { return getDouble(minValue); }

  /**
   * Set the value for the min-Value property.
   * Value for minimum contraint
   *
   * @see com.tridium.bql.filter.BDoubleFilter#minValue
   */
  public void setMinValue(double v) { setDouble(minValue, v, null); }

  /*- <BDoubleFilter min-Value> -*/

  /*+ <BDoubleFilter max-Value> +*/
/**
   * Value for maximum contraint
   *
   * @see com.tridium.bql.filter.BDoubleFilter#getMaxValue getMaxValue
   * @see com.tridium.bql.filter.BDoubleFilter#setMaxValue setMaxValue
   */
  public final static Property maxValue = newProperty(0, 0.0, null);

  /**
   * Get the value for the maxValue property.
   * Value for maximum contraint
   *
   * @see com.tridium.bql.filter.BDoubleFilter#maxValue
   */
  public double getMaxValue() { return getDouble(maxValue); }

  /**
   * Set the value for the maxValue property.
   * Value for maximum contraint
   *
   * @see com.tridium.bql.filter.BDoubleFilter#maxValue
   */
  public void setMaxValue(double v) { setDouble(maxValue, v, null); }

  /*- <BDoubleFilter max-Value> -*/

////////////////////////////////////////////////////////////////
// BComponent & BObject Overrides
////////////////////////////////////////////////////////////////

  /*+ <BBqlFilter type> +*/
/**
   * @return the slot object type runtime type.
   * @see com.tridium.bql.filter.BDoubleFilter#TYPE TYPE
   */
  public Type getType() { return TYPE; }

  //no-op
  public void init(BObject object) {}

////////////////////////////////////////////////////////////////
// BIBqlFilter & BIQueryFilter interface
////////////////////////////////////////////////////////////////

  /**
   * Generate a predicate string in the form "name<=v1 and name>=v2" given a
   * name and the filter.
   */  
  public String getPredicate(String name)
  {
    // grab the constraint mnax/min
    double min = getMinValue();
    double max = getMaxValue();
    // With neither bound enabled the filter constrains nothing, so null is returned rather than an
    // empty string. BFilterSet skips null predicates.
    if (!getMinEnabled() && !getMaxEnabled()) return null;

    // string build: we'll build this from sctach,
    // we might rather build it from the BString form, but
    // its hard to tell if one of them is null
    StringBuffer s = new StringBuffer(64);

    if (getMinEnabled())
    {                                   
      s.append(name);
      s.append(" >= ");
      // If encoding throws, the stack trace is printed and the literal text "error" takes the
      // value's place, so a predicate string is still returned.
      try {s.append(BDouble.make(min).encodeToString());}
      catch (Exception e) {e.printStackTrace(); s.append("error");}
    }

    if (getMaxEnabled())
    {
      // The joiner is added only when the min part was written, so a max-only filter gives "name
      // <= v" with no leading " and ". With both bounds and name "x" the result is "x >= <min> and
      // x <= <max>".
      if (s.length() != 0) s.append(" and ");
      s.append(name);
      s.append(" <= ");
      try {s.append(BDouble.make(max).encodeToString());}
      catch (Exception e) {e.printStackTrace(); s.append("error");}
    }

    return s.toString();
  }

  public BExpression getExpression(BExpression expr)
  {
    BDouble min = BDouble.make(getMinValue());
    BDouble max = BDouble.make(getMaxValue());
    // The same rule as the predicate string applies: with no bound enabled there is no expression
    // and null is returned.
    if (!getMinEnabled() && !getMaxEnabled()) return null;

    if (getMinEnabled() && !getMaxEnabled()) return Predicates.ge(expr, min);
    if (getMaxEnabled() && !getMinEnabled()) return Predicates.le(expr, max);

    // With both bounds, the le side gets its own copy of expr instead of sharing the instance
    // passed to ge.
    return Predicates.and(Predicates.ge(expr, min), Predicates.le((BExpression)expr.newCopy(), max));
  }
  
  /**
   * Does the object match the numeric range constraint?
   */
  public boolean accept(BObject obj)
  {
    // obj must be a BDouble, or the cast throws ClassCastException. Both bounds are inclusive, so
    // a value equal to min or max passes. A NaN value fails neither comparison and is accepted.
    // With min above max and both bounds enabled, nothing passes.
    double val = ((BDouble)obj).getDouble();
    double min = getMinValue();
    double max = getMaxValue();

    boolean accept = true;

    if (getMinEnabled())
      if (val < min) accept = false;
    if (getMaxEnabled())
      if (val > max) accept = false;

    return accept;
  }

////////////////////////////////////////////////////////////////
// Reflection
////////////////////////////////////////////////////////////////
  
/*+ <BDoubleFilter TYPE> +*/
/**
   * The static TYPE constant for this class.
   */
  public static final Type TYPE = Sys.loadType(BDoubleFilter.class);

  /*- <BDoubleFilter TYPE> -*/

}
