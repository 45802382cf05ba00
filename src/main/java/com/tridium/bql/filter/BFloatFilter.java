package com.tridium.bql.filter;

import javax.baja.bql.BIBqlFilter;
import javax.baja.query.BExpression;
import javax.baja.query.BIQueryFilter;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BFloat;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * FloatFilter is a filter that filters on a numeric range
 */
public class BFloatFilter extends BRangeFilter implements BIBqlFilter, BIQueryFilter
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /*+ <BFloatFilter min-Value> +*/
/**
   * Value for minimum contraint
   *
   * @see com.tridium.bql.filter.BFloatFilter#getMinValue getMinValue
   * @see com.tridium.bql.filter.BFloatFilter#setMinValue setMinValue
   */
  public final static Property minValue = newProperty(0, 0.0f, null);

  /**
   * Get the value for the min-Value property.
   * Value for minimum contraint
   *
   * @see com.tridium.bql.filter.BFloatFilter#minValue
   */
  public float getMinValue() { return getFloat(minValue); }

  /**
   * Set the value for the min-Value property.
   * Value for minimum contraint
   *
   * @see com.tridium.bql.filter.BFloatFilter#minValue
   */
  public void setMinValue(float v) { setFloat(minValue, v, null); }

  /*- <BFloatFilter min-Value> -*/
  
  /*+ <BFloatFilter max-Value> +*/
/**
   * Value for maximum contraint
   *
   * @see com.tridium.bql.filter.BFloatFilter#getMaxValue getMaxValue
   * @see com.tridium.bql.filter.BFloatFilter#setMaxValue setMaxValue
   */
  public final static Property maxValue = newProperty(0, 0.0f, null);

  /**
   * Get the value for the max-Value property.
   * Value for maximum contraint
   *
   * @see com.tridium.bql.filter.BFloatFilter#maxValue
   */
  public float getMaxValue() { return getFloat(maxValue); }

  /**
   * Set the value for the max-Value property.
   * Value for maximum contraint
   *
   * @see com.tridium.bql.filter.BFloatFilter#maxValue
   */
  public void setMaxValue(float v) { setFloat(maxValue, v, null); }

  /*- <BFloatFilter max-Value> -*/
  
////////////////////////////////////////////////////////////////
// BComponent & BObject Overrides
////////////////////////////////////////////////////////////////

  /*+ <BBqlFilter type> +*/
/**
   * @return the slot object type runtime type.
   * @see com.tridium.bql.filter.BFloatFilter#TYPE TYPE
   */
  public Type getType() { return TYPE; }

  //no-op
  public void init(BObject object) {}
  
////////////////////////////////////////////////////////////////
// BIBqlFilter & BIQueryFilter interface
////////////////////////////////////////////////////////////////

  /**
   * Generate a predicate string in the form "name<=v1 and name>=v2" given a
   * name and the filer type
   */
  public String getPredicate(String name)
  {
    // grab the constraint mnax/min
    float min = getMinValue();
    float max = getMaxValue();
    // With neither bound enabled the filter constrains nothing, so null is returned rather than
    // "". BFilterSet skips null predicates.
    if (!getMinEnabled() && !getMaxEnabled()) return null;

    // string build: we'll build this from scratch,
    // we might rather build it from the BString form, but
    // its hard to tell if one of them is null
    StringBuffer s = new StringBuffer(64);

    if (getMinEnabled())
    {                                   
      s.append(name);
      s.append(" >= ");
      // If encoding throws, the trace is printed and the text "error" takes the value's place, so
      // a string is still returned.
      try {s.append(BFloat.make(min).encodeToString());}
      catch (Exception e) {e.printStackTrace(); s.append("error");}
    }

    if (getMaxEnabled())
    {
      // The joiner is added only after a min part, so a max-only filter gives "name <= v". With
      // both bounds and name "x" the result is "x >= <min> and x <= <max>".
      if (s.length() != 0) s.append(" and ");
      s.append(name);
      s.append(" <= ");
      try {s.append(BFloat.make(max).encodeToString());}
      catch (Exception e) {e.printStackTrace(); s.append("error");}
    }

    return s.toString();
  }
  
  public BExpression getExpression(BExpression expr)
  {
    BFloat min = BFloat.make(getMinValue());
    BFloat max = BFloat.make(getMaxValue());
    // With no bound enabled there is no expression, and null is returned.
    if (!getMinEnabled() && !getMaxEnabled()) return null;

    if (getMinEnabled() && !getMaxEnabled()) return Predicates.ge(expr, min);
    if (getMaxEnabled() && !getMinEnabled()) return Predicates.le(expr, max);

    // The le side gets its own copy of expr instead of sharing the instance passed to ge.
    return Predicates.and(Predicates.ge(expr, min), Predicates.le((BExpression)expr.newCopy(), max));
  }

  
  /**
   * Does the object match the numeric range constraint?
   */
  public boolean accept(BObject obj)
  {
    // obj must be a BFloat. Bounds are inclusive and are compared in float precision. A NaN value
    // fails neither test and is accepted, while min above max with both bounds enabled rejects
    // everything.
    float val = ((BFloat)obj).getFloat();
    float min = getMinValue();
    float max = getMaxValue();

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
  
/*+ <BFloatFilter TYPE> +*/
/**
   * The static TYPE constant for this class.
   */
  public static final Type TYPE = Sys.loadType(BFloatFilter.class);

  /*- <BFloatFilter TYPE> -*/

}
