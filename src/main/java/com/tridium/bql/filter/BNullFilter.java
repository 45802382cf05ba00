package com.tridium.bql.filter;

import javax.baja.bql.BIBqlFilter;
import javax.baja.query.BExpression;
import javax.baja.query.BIQueryFilter;
import javax.baja.sys.BObject;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNullFilter does nothing, and should have no impact on the
 * result of the execution of a logical group of
 * filters that it participates in.
 */
public class BNullFilter extends BStruct implements BIBqlFilter, BIQueryFilter
{
  //region /BeanInfo/ Section - DO NOT MODIFY!!!

  /**
   * Instance of this object's "dynamic" Type
   * @see javax.baja.sys.Sys#loadType
   */
  public static final Type TYPE = Sys.loadType(BNullFilter.class);

  public Type getType() { return TYPE; }

  //endregion /BeanInfo/ Section - DO NOT MODIFY!!!

  public void init(BObject obj)
  {}

  /**
   * A null predicate and expression add no condition, and accept passes every object, so this
   * filter leaves a group's result unchanged.
   */
  public String getPredicate(String fStr)
  {
    return null;
  }

  public BExpression getExpression(BExpression fExp)
  {
    return null;
  }

  public boolean accept(BObject obj)
  {
    return true;
  }
}
