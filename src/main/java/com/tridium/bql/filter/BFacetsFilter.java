package com.tridium.bql.filter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.bql.BIBqlFilter;
import javax.baja.data.BIDataValue;
import javax.baja.query.BExpression;
import javax.baja.query.BIQueryFilter;
import javax.baja.query.util.ExpressionBuilder;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Applies one sub-filter per facet key. An object passes only when every key's filter passes.
 */
public class BFacetsFilter extends BComponent implements BIBqlFilter, BIQueryFilter
{
////////////////////////////////////////////////////////////////
// Filter Construction
////////////////////////////////////////////////////////////////

  private ArrayList keys = new ArrayList();
  /**
   * keys keeps insertion order for output, and values maps each key to its filter. Adding the same
   * key twice leaves two list entries but only the later filter in the map, so that key is then
   * evaluated twice with the later filter.
   */
  private HashMap values = new HashMap();
  
  
  /**
   * Add a filter for value for the given key name.
   *
   * @see com.tridium.bql.filter.BFacetsFilter#addFacetFilter addFacetFilter
   * @see com.tridium.bql.filter.BFacetsFilter#removeFacetFilter removeFacetFilter
   */
  public void addFacetFilter(String keyName, BIBqlFilter filter)
  {
    keys.add(keyName);
    values.put(keyName, filter);
  }

  /**
   * Remove a filter for value for the given key name.
   *
   * @see com.tridium.bql.filter.BFacetsFilter#addFacetFilter addFacetFilter
   * @see com.tridium.bql.filter.BFacetsFilter#removeFacetFilter removeFacetFilter
   */
  public BIBqlFilter removeFacetFilter(String keyName)
  {
    // ArrayList.remove removes only the first occurrence of keyName from the list.
    keys.remove(keyName);
    return (BIBqlFilter)values.remove(keyName);
  }

  
////////////////////////////////////////////////////////////////
// Filter Access
////////////////////////////////////////////////////////////////
  
  public String[] keys()
  {
    return ((String[])keys.toArray(new String[keys.size()]));
  }
  
  public BIBqlFilter getValue(String key)
  {
    return (BIBqlFilter)values.get(key);
  }
  
////////////////////////////////////////////////////////////////
// BQL Evaluation
////////////////////////////////////////////////////////////////
  
  /**
   * Generate a predicate string in the form key=v1 and key=v2 .. given a
   * name and the filer type
   */
  public String getPredicate(String name)
  {
    StringBuffer s = new StringBuffer();
    for (int iter = 0; iter < keys.size(); iter++)
    {
      String key = (String)keys.get(iter);
      // Each key's sub-predicate is built for the path "name.key". A sub-filter returning null or
      // "" adds nothing.
      String predicate = ((BIBqlFilter)values.get(key)).getPredicate(name + '.' + key);
      if (predicate == null || predicate.length() == 0) continue;
      if (s.length() > 0) s.append(" and ");
      s.append(predicate);
    }

    // With no key that constrains, null is returned instead of "".
    if (s.length() > 0) return s.toString();
    else return null;
  }

  
  /**
   * An equivalent SQL: %[name=v1]%[name=v1]%
   */
  public BExpression getExpression(BExpression expr)
  {
    ExpressionBuilder builder = new ExpressionBuilder();
    
    for (int iter = 0; iter < keys.size(); iter++)
    {
      String key = (String)keys.get(iter);
      
      // Each registered filter is cast to BIDataValue and must implement it. The encoded facet
      // text is then matched as a LIKE substring, "%<encoding>%".
      BFacets facet = BFacets.make(key, (BIDataValue)values.get(key));
      try
      {
        builder.and(Predicates.like(expr, BString.make("%" + facet.encodeToString() + "%")));
      }
      catch(IOException ioe)
      {
        ioe.printStackTrace();
        // An encoding failure prints the trace and is rethrown unchecked, which ends building the
        // whole expression.
        throw new IllegalArgumentException("Invalid facet encoding");
      }
    }
    
    return builder.getExpression();
  }
  
  /**
   * We assume the object passed in is a BFacets 
   */
  public boolean accept(BObject obj)
  {
    // obj must be a BFacets. After one key fails, accept stays false, but the remaining filters
    // are still called.
    BFacets facets = (BFacets)obj;
    boolean accept = true;
    
    for (int iter = 0; iter < keys.size(); iter++)
    {
      String key = (String)keys.get(iter);
      BIBqlFilter filter = (BIBqlFilter)(values.get(key));
      if (accept && filter.accept(facets.get(key))) accept = true;
      else accept = false;
    }

    return accept;
  }
  
////////////////////////////////////////////////////////////////
// BComponent & BObject Overrides
////////////////////////////////////////////////////////////////

  /*+ <BFacetsFilter type> +*/
/**
   * @return the slot object type runtime type.
   * @see com.tridium.bql.filter.BFacetsFilter#TYPE TYPE
   */
  public Type getType() { return TYPE; }

  /*- <BFacetsFilter type> -*/
  
  //no-op
  public void init(BObject obj) {}
  
////////////////////////////////////////////////////////////////
// Reflection
////////////////////////////////////////////////////////////////
  
/*+ <BFacetsFilter TYPE> +*/
/**
   * The static TYPE constant for this class.
   */
  public static final Type TYPE = Sys.loadType(BFacetsFilter.class);

  /*- <BFacetsFilter TYPE> -*/

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  /*+ <BFacetsFilter default-ctor> +*/
/**
   * Default constructor.
   *
   * @see com.tridium.bql.filter.BFacetsFilter#BFacetsFilter
   */
  public BFacetsFilter() {}

  /*- <BFacetsFilter default-ctor> -*/
  
  /**
   * Construct with parallel arrays of keys and BIBqlFilters
   */
  public BFacetsFilter(String[] inKeys, BIBqlFilter[] inFilters)
  {
    this();
    
    // The arrays are parallel. A shorter inFilters throws ArrayIndexOutOfBoundsException, and
    // extra filters beyond inKeys.length are ignored.
    for (int iter = 0; iter < inKeys.length; iter++)
    {
      addFacetFilter(inKeys[iter], inFilters[iter]);  
    }
  }
  
}
