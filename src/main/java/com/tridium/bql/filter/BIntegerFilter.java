package com.tridium.bql.filter;

import javax.baja.bql.BIBqlFilter;
import javax.baja.query.BExpression;
import javax.baja.query.BIQueryFilter;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIntegerFilter
 */
public class BIntegerFilter extends BRangeFilter implements BIBqlFilter, BIQueryFilter
{
  //region /BeanInfo/ Section - DO NOT MODIFY!!!
  
  // Properties

  /**
   * Slot for the <code>minValue</code> property
   * @see #getMinValue()
   * @see #setMinValue(int)
   */
  public static final Property minValue = newProperty(0, 0, null);

  /**
   * Accessor for the <code>minValue</code> property.
   * @return property value
   * @see #minValue
   */
  public int getMinValue()  { return getInt(minValue); }

  /**
   * Mutator for the <code>minValue</code> property.
   * @param v new property value
   * @see #minValue
   */
  public void setMinValue(int v) { setInt(minValue, v, null); }

  /**
   * Slot for the <code>maxValue</code> property
   * @see #getMaxValue()
   * @see #setMaxValue(int)
   */
  public static final Property maxValue = newProperty(0, 0, null);

  /**
   * Accessor for the <code>maxValue</code> property.
   * @return property value
   * @see #maxValue
   */
  public int getMaxValue()  { return getInt(maxValue); }

  /**
   * Mutator for the <code>maxValue</code> property.
   * @param v new property value
   * @see #maxValue
   */
  public void setMaxValue(int v) { setInt(maxValue, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  /**
   * Type for this object.
   * @return this BIntegerFilter's "dynamic" Type
   */
  public Type getType() { return TYPE; }

  /**
   * Instance of this object's "dynamic" Type
   * @see javax.baja.sys.Sys#loadType
   */
  public static final Type TYPE = Sys.loadType(BIntegerFilter.class);

  //endregion /BeanInfo/ Section - DO NOT MODIFY!!!

  public void init(BObject obj)
  {
  }

  /**
   * Builds a BQL condition on fStr with inclusive bounds, or returns null when neither bound is
   * enabled so no condition is added. For fStr "x", min 2 and max 5 this gives "x >= 2 and x <=
   * 5", and with only max enabled it gives "x <= 5".
   */
  public String getPredicate(String fStr)
  {
    int minVal = getMinValue();
    int maxVal = getMaxValue();

    // no conditions if no controls selected
    if (!getMinEnabled() && !getMaxEnabled())
      return null;

    StringBuffer predicate = new StringBuffer( 64 );

    if (getMinEnabled())
    {
      predicate.append( fStr );
      predicate.append( " >= " );

      try
      {
        predicate.append( BInteger.make( minVal ).encodeToString() );
      }
      catch (Exception e)
      {
        e.printStackTrace();
        predicate.append( "error" );     // shouldn't happen
      }
    }

    if (getMaxEnabled())
    {
      // The buffer is empty here only when the min bound is disabled, so " and " only ever joins
      // two bounds and never leads the text.
      if (predicate.length() != 0)
        predicate.append( " and " );

      predicate.append( fStr );
      predicate.append( " <= " );

      try
      {
        predicate.append( BInteger.make( maxVal ).encodeToString() );
      }
      catch (Exception e)
      {
        e.printStackTrace();
        predicate.append( "error" );     // shouldn't happen
      }
    }

    return predicate.toString();
  }

  public BExpression getExpression(BExpression fExp)
  {
    BInteger minVal = BInteger.make( getMinValue() );
    BInteger maxVal = BInteger.make( getMaxValue() );

    if (!getMinEnabled() && !getMaxEnabled())
      return null;

    if (getMinEnabled() && !getMaxEnabled())
    {
      return Predicates.ge( fExp, minVal );
    }

    if (getMaxEnabled() && !getMinEnabled())
    {
      return Predicates.le( fExp, maxVal );
    }

    else
    {
      // Both bounds are enabled here. The second predicate gets a copy of fExp so the two
      // predicates don't share one expression instance.
      return Predicates.and(
        Predicates.ge( fExp, minVal ),
        Predicates.le( (BExpression) fExp.newCopy(), maxVal ) );
    }
  }

  /**
   * Bounds are inclusive and each applies only when enabled. With none enabled every value passes,
   * and with both enabled and min above max nothing passes. obj must be a BInteger or the cast
   * throws.
   */
  public boolean accept(BObject obj)
  {
    int    value  = ((BInteger)obj).getInt();
    int    minVal = getMinValue();
    int    maxVal = getMaxValue();
    boolean accept = true;

    if (getMinEnabled() && (value < minVal))
      accept =  false;

    if (getMaxEnabled() && (value > maxVal))
      accept =  false;

    return accept;
  }
}
