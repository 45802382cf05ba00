package com.tridium.bql.filter;

import javax.baja.bql.BIBqlFilter;
import javax.baja.query.BExpression;
import javax.baja.query.BIQueryFilter;
import javax.baja.query.util.ExpressionBuilder;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * BEnumFilter is a filter that filters on a set of given enum values.
 * values from an enum type
 */
public class BEnumFilter extends BComponent implements BIBqlFilter, BIQueryFilter
{
////////////////////////////////////////////////////////////////
// Propertiess
////////////////////////////////////////////////////////////////

  /*+ <BEnumFilter enum-Type> +*/
/**
   * Enum type used to get a valid ordinal for enum in BQL
   *
   * @see com.tridium.bql.filter.BEnumFilter#getEnumType getEnumType
   * @see com.tridium.bql.filter.BEnumFilter#setEnumType setEnumType
   */
  public final static Property enumType = newProperty(0, BDynamicEnum.DEFAULT, null);
  
  /**
   * Get the value for the enum-Type property.
   * Enum type used to get a valid ordinal for enum in BQL
   *
   * @see com.tridium.bql.filter.BEnumFilter#enumType
   */
  public BEnum getEnumType() { return (BEnum)get(enumType); }

  /**
   * Set the value for the enum-Type property.
   * Enum type used to get a valid ordinal for enum in BQL
   *
   * @see com.tridium.bql.filter.BEnumFilter#enumType
   */
  public void setEnumType(BEnum v) { set(enumType, v, null); }
  
  /*- <BEnumFilter enum-Type> -*/
  
  /*+ <BEnumFilter enum-Values> +*/
/**
   * Vector of accespable enums.
   *
   * @see com.tridium.bql.filter.BEnumFilter#getEnumValues getEnumValues
   * @see com.tridium.bql.filter.BEnumFilter#setEnumValues setEnumValues
   */
  public final static Property enumValues = newProperty(0, new BVector(), null);
  
  /**
   * Get the value for the enum-Values property.
   * Vector of accespable enums.
   *
   * @see com.tridium.bql.filter.BEnumFilter#enumValues
   */
  public BVector getEnumValues() { return (BVector)get(enumValues); }

  /**
   * Set the value for the enumValues property.
   * Vector of accespable enums.
   *
   * @see com.tridium.bql.filter.BEnumFilter#enumValues
   */
  public void setEnumValues(BVector v) { set(enumValues, v, null); }
  
  /*- <BEnumFilter enum-Values> -*/

////////////////////////////////////////////////////////////////
// BComponent & BObject Overrides
////////////////////////////////////////////////////////////////
  
  /*+ <BEnumFilter type> +*/
/**
   * @return the slot object type runtime type.
   * @see com.tridium.bql.filter.BEnumFilter#TYPE TYPE
   */
  public Type getType() { return TYPE; }

  /**
   * Initialize the enum filter's state to a valid value (used for
   * construction).
   */
  public void init(BObject obj) { setEnumType((BEnum)obj); }

////////////////////////////////////////////////////////////////
// BIBqlFilter & BIQueryFilter interface
////////////////////////////////////////////////////////////////

  /**
   * Generate a predicate string in the form name=v1 or name=v2 .. given a
   * name and the filer type
   */
  public String getPredicate(String name)
  {
    StringBuffer s = new StringBuffer(64);
    // The children of the enumValues vector are fetched as a BEnum[].
    BEnum[] allEnums = (BEnum[])getEnumValues().getChildren(BEnum.class);

    // Parentheses wrap the whole disjunction so that it stays one term when BFilterSet joins
    // predicates with " and ". An empty vector yields "" with no parentheses, and BFilterSet skips
    // that.
    if (allEnums.length > 0) s.append("(");
    for (int iter = 0; iter < allEnums.length; iter++)
    {
      if (iter > 0) s.append(" or ");
      s.append(name);
      s.append('.').append("ordinal ");
      // Values are compared by ordinal, not by tag. For name "status" and ordinals 1 and 3, the
      // result is "(status.ordinal = 1 or status.ordinal = 3)".
      s.append('=').append(' ').append(allEnums[iter].getOrdinal());
    }

    if (allEnums.length > 0) s.append(")");
    return s.toString();
  }

  
  public BExpression getExpression(BExpression expr)
  {
    ExpressionBuilder builder = new ExpressionBuilder();

    BEnum[] allEnums = (BEnum[])getEnumValues().getChildren(BEnum.class);
    // No values means no constraint here, so null is returned. getPredicate returns "" for the
    // same state.
    if (allEnums.length == 0) return null;

    for (int i = 0; i < allEnums.length; i++)
    {
      // Each equality term gets its own copy of expr, and the terms are ORed together by the
      // builder.
      builder.or(Predicates.eq((BExpression)expr.newCopy(), allEnums[i]));
    }
    
    return builder.getExpression();
  }

  /**
   * Does the object match the simple constraint?
   */
  public boolean accept(BObject obj)
  {
    // obj must be a BEnum or null. Membership uses equals of each stored enum, so an empty vector
    // or a null value makes this return false.
    BEnum val = (BEnum)obj;
    BEnum[] allEnums = (BEnum[])getEnumValues().getChildren(BEnum.class);

    for (int iter = 0; iter < allEnums.length; iter++)
      if(allEnums[iter].equals(val)) return true;
        
    return false;
  }

////////////////////////////////////////////////////////////////
// Reflection
////////////////////////////////////////////////////////////////
  
/*+ <BEnumFilter TYPE> +*/
/**
   * The static TYPE constant for this class.
   */
  public static final Type TYPE = Sys.loadType(BEnumFilter.class);

  /*+ <BEnumFilter TYPE> +*/


////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /*+ <BEnumFilter default-ctor> +*/
/**
   * Default constructor.
   *
   * @see com.tridium.bql.filter.BEnumFilter#BEnumFilter
   */
  public BEnumFilter() {}

  /**
   * Constructor.
   *
   * @see com.tridium.bql.filter.BEnumFilter#BEnumFilter
   */
  public BEnumFilter(BEnum inEnumType) { setEnumType(inEnumType); }

  /*- <BEnumFilter default-ctor> -*/
}
