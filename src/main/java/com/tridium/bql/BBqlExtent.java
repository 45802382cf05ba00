package com.tridium.bql;

import com.tridium.bql.collection.BArrayCollection;
import com.tridium.bql.collection.BBogCollection;

import javax.baja.bql.BIRelational;
import javax.baja.bql.BqlQuery;
import javax.baja.bql.Queryable;
import javax.baja.collection.BICollection;
import javax.baja.collection.BITable;
import javax.baja.naming.InvalidOrdBaseException;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.util.TextUtil;
import javax.baja.query.BExtent;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 BBqlExtent carries a generic named extent.
 */
public class BBqlExtent
  extends BExtent
{

////////////////////////////////////////////////////////////////
// Property "unparsed"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>unparsed</code> property.
   * @see com.tridium.bql.BBqlExtent#getUnparsed
   * @see com.tridium.bql.BBqlExtent#setUnparsed
   */
  public static final Property unparsed = newProperty(0, BString.DEFAULT, null);
  
  /**
   * Get the <code>unparsed</code> property.
   * @see com.tridium.bql.BBqlExtent#unparsed
   */
  public String getUnparsed() { return getString(unparsed); }
  
  /**
   * Set the <code>unparsed</code> property.
   * @see com.tridium.bql.BBqlExtent#unparsed
   */
  public void setUnparsed(String v) { setString(unparsed,v,null); }

////////////////////////////////////////////////////////////////
// Property "depth"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>depth</code> property.
   * @see com.tridium.bql.BBqlExtent#getDepth
   * @see com.tridium.bql.BBqlExtent#setDepth
   */
  public static final Property depth = newProperty(0, Integer.MAX_VALUE, null);
  
  /**
   * Get the <code>depth</code> property.
   * @see com.tridium.bql.BBqlExtent#depth
   */
  public int getDepth() { return getInt(depth); }
  
  /**
   * Set the <code>depth</code> property.
   * @see com.tridium.bql.BBqlExtent#depth
   */
  public void setDepth(int v) { setInt(depth,v,null); }

////////////////////////////////////////////////////////////////
// Property "stop"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>stop</code> property.
   * @see com.tridium.bql.BBqlExtent#getStop
   * @see com.tridium.bql.BBqlExtent#setStop
   */
  public static final Property stop = newProperty(0, false, null);
  
  /**
   * Get the <code>stop</code> property.
   * @see com.tridium.bql.BBqlExtent#stop
   */
  public boolean getStop() { return getBoolean(stop); }
  
  /**
   * Set the <code>stop</code> property.
   * @see com.tridium.bql.BBqlExtent#stop
   */
  public void setStop(boolean v) { setBoolean(stop,v,null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBqlExtent.class);

  
  /**
   * Names this extent exposes: none when the unparsed text is empty, otherwise exactly that one
   * text.
   */
  public String[] list()
  {
    return getUnparsed().equals("") ? new String[0] : new String[]{getUnparsed()};
  }

  /**
   * Resolution order matters: the dual type first, then a relational base, then a queryable base,
   * then a component tree walk. A base that is both relational and queryable is always treated as
   * relational.
   */
  public BICollection getExtent(OrdTarget target, BqlQuery query)
  {
    BObject base = target.get();
    String unparsed = getUnparsed();

    // the dual type yields a single dual row
    try
    {
      // A name that does not resolve to a type throws here, and that exception is swallowed so
      // relation and query names can still be tried.
      if (toType(unparsed).equals(BDual.TYPE))
      {
        return new BArrayCollection(new BObject[] { new BDual() }, target);
      }
    }
    catch(Exception e)
    {
      // not a resolvable type name, continue with the other extent forms
    }

    // handle relational named extent case
    if (base instanceof BIRelational)
    {
      BITable relation = null;
      try
      {
        // The target is published per thread only for the duration of getRelation; the finally
        // block clears it even when the lookup throws, so a later query on a pooled thread never
        // sees a stale target.
        relationContext.set(target);
        relation = ((BIRelational)base).getRelation(unparsed);
      }
      finally
      {
        relationContext.set(null);
      }

      // A relational base that does not know the name is an unresolved ord, not an empty result.
      if (relation == null)
        throw new UnresolvedException(unparsed);

      // if relation is queryable then query
      if (relation instanceof Queryable)
        return (BICollection)((Queryable)relation).bqlQuery(target, query);

      // otherwise return the raw relation collection
      return relation;
    }

    // handle query named extent case
    if (base instanceof Queryable)
      return (BICollection)((Queryable)base).bqlQuery(target, query);

    // handle bog extent
    if (base instanceof BComplex)
    {
      // Tree walk types: empty text means every component, a comma list like
      // "control:NumericPoint, baja:Folder" means any listed type, otherwise a single type. Any
      // bad name throws out of toType.
      Type[] types = null;
      if (unparsed.equals("")) types = new Type[] { BComponent.TYPE };
      else if (unparsed.indexOf(',') != -1)
      {
        String[] list = TextUtil.splitAndTrim(unparsed, ',');
        types = new Type[list.length];
        for(int i=0; i<list.length; ++i) types[i] = toType(list[i]);
      }
      else
        types = new Type[] { toType(unparsed) };
      // Depth and stop come from the properties; depth defaults to Integer.MAX_VALUE, so the walk
      // is unbounded unless set.
      return new BBogCollection(target, getDepth(), types, getStop());
    }
    // Only reached when the base is neither relational, queryable nor complex.
    throw new InvalidOrdBaseException("Base must be queryable or relational for a named extent.");
  }

  /**
   * Bare names resolve in the baja module, so "Folder" becomes baja:Folder; "control:NumericPoint"
   * splits at the first colon into module and simple name.
   */
  private final Type toType(String typeName)
  {
    String moduleName = null;
    String simpleName = null;
    int colonIndex = typeName.indexOf(':');
    if (colonIndex == -1)
    {
      moduleName = "baja";
      simpleName = typeName;
    }
    else
    {
      moduleName = typeName.substring(0, colonIndex);
      simpleName = typeName.substring(colonIndex + 1);
    }
    return BTypeSpec.make(moduleName, simpleName).getResolvedType();
  }  

  public BBqlExtent() {}
  /**
   * The depth and stop properties keep their defaults here.
   */
  public BBqlExtent(String unparsed) { setUnparsed(unparsed); }
  public BBqlExtent(String unparsed, int maxDepth, boolean stop)
  {
    setUnparsed(unparsed);
    setDepth(maxDepth);
    setStop(stop);
  }

  // Holds the ord target while a relation is being resolved.
  public static ThreadLocal relationContext = new ThreadLocal();
}
