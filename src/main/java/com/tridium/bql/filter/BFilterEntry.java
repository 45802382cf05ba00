package com.tridium.bql.filter;

import com.tridium.query.expression.BField;

import javax.baja.bql.BIBqlFilter;
import javax.baja.query.BExpression;
import javax.baja.query.BIQueryFilter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Pairs a filter with an active flag, a display label and a column expression. An inactive entry
 * contributes no predicate.
 */
public class BFilterEntry extends BComponent
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /*+ <BFilterEntry active> +*/
/**
   * Is the filter active.
   *
   * @see com.tridium.bql.filter.BFilterEntry#getActive getActive
   * @see com.tridium.bql.filter.BFilterEntry#setActive setActive
   */
  public final static Property active = newProperty(0, false, null);
  
  /**
   * Get the value for the active property.
   * Is the filter active.
   *
   * @see com.tridium.bql.filter.BFilterEntry#active
   */
  public boolean getActive() { return getBoolean(active); }

  /**
   * Set the value for the active property.
   * Is the filter active.
   *
   * @see com.tridium.bql.filter.BFilterEntry#active
   */
  public void setActive(boolean v) { setBoolean(active, v, null); }
  
  /*- <BFilterEntry active> -*/
  
  /*+ <BFilterEntry label> +*/
/**
   * Label of the filter.  Used for display in the GUI
   *
   * @see com.tridium.bql.filter.BFilterEntry#getLabel getLabel
   * @see com.tridium.bql.filter.BFilterEntry#setLabel setLabel
   */
  public final static Property label = newProperty(0, "", null);
  
  /**
   * Get the value for the label property.
   * Label of the filter.  Used for display in the GUI
   *
   * @see com.tridium.bql.filter.BFilterEntry#label
   */
  public String getLabel() { return getString(label); }

  /**
   * Set the value for the label property.
   * Label of the filter.  Used for display in the GUI
   *
   * @see com.tridium.bql.filter.BFilterEntry#label
   */
  public void setLabel(String v) { setString(label, v, null); }
  
  /*- <BFilterEntry label> -*/
  
  /*+ <BFilterEntry filter> +*/
/**
   * Filter for component
   *
   * @see com.tridium.bql.filter.BFilterEntry#getFilter getFilter
   * @see com.tridium.bql.filter.BFilterEntry#setFilter setFilter
   */
  public final static Property filter = newProperty(0, new BNullFilter(), null);
  
  /**
   * Get the value for the filter property.
   * Filter for component
   *
   * @see com.tridium.bql.filter.BFilterEntry#filter
   */
  public BValue getFilter() { return get(filter); }

  /**
   * Set the value for the filter property.
   * Filter for component
   *
   * @see com.tridium.bql.filter.BFilterEntry#filter
   */
  public void setFilter(BValue v) { set(filter, v, null); }
  
  /*- <BFilterEntry filter> -*/
  
  /*+ <BFilterEntry columnExpression> +*/
/**
   * Optional component to generate expressions for BQL queries
   *
   * @see com.tridium.bql.filter.BFilterEntry#getColumnExpression getColumnExpression
   * @see com.tridium.bql.filter.BFilterEntry#setColumnExpression setColumnExpression
   */
  public final static Property columnExpression = newProperty(0, new BField(), null);
  
  /**
   * Get the value for the column-Expression property.
   * Optional component to generate expressions for BQL queries
   *
   * @see com.tridium.bql.filter.BFilterEntry#columnExpression
   */
  public BExpression getColumnExpression() { return (BExpression)get(columnExpression); }

  /**
   * Set the value for the column-Expression property.
   * Optional component to generate expressions for BQL queries
   *
   * @see com.tridium.bql.filter.BFilterEntry#columnExpression
   */
  public void setColumnExpression(BExpression v) { set(columnExpression, v, null); }
  
  /*- <BFilterEntry columnExpression> -*/
  


////////////////////////////////////////////////////////////////
// BComponent override
////////////////////////////////////////////////////////////////

  /*+ <BFilterEntry type> +*/
/**
   * @return the slot object type runtime type.
   * @see com.tridium.bql.filter.BFilterEntry#TYPE TYPE
   */
  public Type getType() { return TYPE; }

  /*- <BFilterEntry type> -*/
  
////////////////////////////////////////////////////////////////
// BIBqlFilter & BIQueryFilter interface
////////////////////////////////////////////////////////////////
  
  public BIBqlFilter toFilter() { return (BIBqlFilter)getFilter(); }
  /**
   * The stored filter must implement BIQueryFilter, or this cast throws ClassCastException.
   */
  public BIQueryFilter toQueryFilter() { return (BIQueryFilter)getFilter(); }
  
  /**
   * Generate a predicate string in the form "name<=v1 and name>=v2" given a
   * name and the filer type
   */
  public String getPredicate(String name)
  {
    // An inactive entry yields null, which BFilterSet skips. The name is passed through unchanged
    // to the filter.
    if (!getActive() ) return null;
    else return toFilter().getPredicate(name);
  }
  
  public BExpression getQueryPredicate()
  {
    // The stored column expression is copied before being handed to the filter, so the filter
    // works on its own instance rather than the property value.
    if (!getActive()) return null;
    else return toQueryFilter().getExpression((BExpression)getColumnExpression().newCopy());
  }

  public String toString(Context context)
  {
    StringBuffer s = new StringBuffer(32);
    // For an active entry labelled "Temp", the output starts "active(Temp):" and is followed by
    // the filter's own text.
    if (getActive()) s.append("active(");
    else s.append("inactive(");
    s.append(getLabel()).append("):");

    s.append(getFilter().toString(context));
    return s.toString();
  }
  
////////////////////////////////////////////////////////////////
// Reflection
////////////////////////////////////////////////////////////////
  
/*+ <BFilterEntry TYPE> +*/
/**
   * The static TYPE constant for this class.
   */
  public static final Type TYPE = Sys.loadType(BFilterEntry.class);

  /*- <BFilterEntry TYPE> -*/

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////
  /*+ <BFilterEntry default-ctor> +*/
/**
   * Default constructor.
   *
   * @see com.tridium.bql.filter.BFilterEntry#BFilterEntry
   */
  public BFilterEntry() {}

  /**
   * Constructor.
   *
   * @see com.tridium.bql.filter.BFilterEntry#BFilterEntry
   */
  public BFilterEntry(boolean instActive, String instLabel, BIBqlFilter inFilter)
  {
    setActive(instActive);
    setLabel(instLabel);
    // The filter must also be a BValue to be stored as a property, or this cast throws.
    setFilter((BValue)inFilter);
  }

  /**
   * Constructor for query filter with column expression
   *
   * @see com.tridium.bql.filter.BFilterEntry#BFilterEntry
   */
  public BFilterEntry(boolean instActive, String instLabel, BIQueryFilter inFilter, BExpression inExpr)
  {
    setActive(instActive);
    setLabel(instLabel);
    // Only this constructor sets columnExpression. The other constructors keep the default BField.
    setFilter((BValue)inFilter);
    setColumnExpression(inExpr); 
  }

  /*- <BFilterEntry default-ctor> -*/
  
  
}
