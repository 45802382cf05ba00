package com.tridium.bql.filter;

import javax.baja.bql.BIBqlFilter;
import javax.baja.query.BExpression;
import javax.baja.query.BPredicate;
import javax.baja.query.util.ExpressionBuilder;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds only BFilterEntry children. Each entry's property name serves as the field name passed to
 * its filter.
 */
public class BFilterSet extends BComponent
{
////////////////////////////////////////////////////////////////
// BObject override
////////////////////////////////////////////////////////////////

  /*+ <BFilterSet type> +*/
/**
   * @return the slot object type runtime type.
   * @see com.tridium.bql.filter.BFilterSet#TYPE TYPE
   */
  public Type getType() { return TYPE; }

  /*- <BFilterSet type> -*/
  
  /*+ <BFilterSet isChildLegal> +*/
/**
   * Is the specified component a legal child component?
   *
   * @see com.tridium.bql.filter.BFilterSet#isChildLegal isChildLegal
   */
  public boolean isChildLegal(BComponent child) { return (child instanceof BFilterEntry); }

  /*- <BFilterSet isChildLegal> -*/
  
////////////////////////////////////////////////////////////////
// Evaluation Methods 
////////////////////////////////////////////////////////////////

  
  /**
   * Describe shows a semicolon delimited string of all the filter entries
   */
  public String toString(Context context)
  {
    StringBuffer s = new StringBuffer(128);
    // Only BFilterEntry properties are visited. Each is written as "name:<entry text>;".
    for(SlotCursor it = getProperties(); it.next(BFilterEntry.class);)
    {
      s.append(it.property().getName()).append(':').append(it.get()).append(';');
    }

    return s.toString();
  }
  
  public boolean anyActive()
  {
    // Every property is cast to BFilterEntry. Slots are loaded first, as in the evaluation methods
    // below.
    loadSlots();
    for(SlotCursor it = getProperties();it.next();)
    {
      BFilterEntry entry = (BFilterEntry)it.get();
      if (entry.getActive()) return true;     
    }
    return false;
  }

  /**
   * Generate a predicate string using the active filters
   */
  public String getPredicate()
  {
    StringBuffer s = new StringBuffer(64);
    // Slots are loaded first so the cursor walk sees every entry property.
    loadSlots();
    
    for(SlotCursor it = getProperties();it.next();)
    {
      BFilterEntry entry = (BFilterEntry)it.get();
      if (!entry.getActive()) continue;

      String predicate = entry.toFilter().getPredicate(it.property().getName());
      // Entries whose filter yields null or "" add nothing, so no empty "()" term appears.
      if (predicate == null || predicate.length() == 0) continue;
      
      if (s.length() != 0) s.append(" and ");
      // Each predicate is parenthesized and joined with " and ". With no usable predicate, the
      // result is "".
      s.append('(').append(predicate).append(')');
    }

    return s.toString();
  }

  /**
   * Generate a BExpression from the active Query filter set
   */
  public BPredicate getQueryPredicate()
  {
    ExpressionBuilder builder = new ExpressionBuilder();
    loadSlots();
    
    for(SlotCursor it = getProperties();it.next();)
    {
      BFilterEntry entry = (BFilterEntry)it.get();
      if (!entry.getActive()) continue;

      BExpression temp = entry.getQueryPredicate();
      if (temp != null) builder.and(temp);
    }
    
    return new BPredicate(builder.getExpression());
  }
  
  /**
   * Evaluates all the active BIBqlFilter objects contained in this set
   */
  public boolean accept(BComplex complex)
  {
    loadSlots();
    
    boolean accept = true;
    for(SlotCursor it = getProperties();it.next();)
    {
      BFilterEntry entry = (BFilterEntry)it.get();
      if (!entry.getActive()) continue;

      BIBqlFilter filter = entry.toFilter();
      // The entry's property name is looked up on the complex. Entry names must therefore match
      // property names of the evaluated object.
      BValue value = complex.get(it.property().getName());
      
      // Active entries are ANDed, and the remaining filters are still called after one fails. With
      // no active entry, the result is true.
      if (accept && filter.accept(value)) accept = true;
      else accept = false;
    }
    
    return accept;
  }
  
////////////////////////////////////////////////////////////////
// Reflection
////////////////////////////////////////////////////////////////
  
/*+ <BFilterSet TYPE> +*/
/**
   * The static TYPE constant for this class.
   */
  public static final Type TYPE = Sys.loadType(BFilterSet.class);

  /*- <BFilterSet TYPE> -*/
}
