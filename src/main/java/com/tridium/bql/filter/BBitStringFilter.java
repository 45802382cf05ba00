package com.tridium.bql.filter;

import javax.baja.bql.BIBqlFilter;
import javax.baja.status.BStatus;
import javax.baja.sys.BBitString;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBitStringFilter allows filtering on the value of a BBitString
 * using an OR of all bit-matches in an include bitstring 
 * and optional NOT of all bit-matches in an exclude bitstring.
 *
 */
public class BBitStringFilter extends BComponent
  implements BIBqlFilter
{
  /*+ [BEGIN BAJA_PROPERTIES(com.tridium.bql.filter.BBitStringFilter)] +*/
  public static final Property include = newProperty(0, BNullBitString.DEFAULT, null);
  public BBitString getInclude() { return (BBitString) get(include); }
  public void setInclude(BBitString v) { set(include, v, null); }
  /*+ [END BAJA_PROPERTIES] +*/

  
  /*+ [BEGIN BAJA_PROPERTIES(com.tridium.bql.filter.BBitStringFilter)] +*/
  public static final Property exclude = newProperty(0, BNullBitString.DEFAULT, null);
  public BBitString getExclude() { return (BBitString) get(exclude); }
  public void setExclude(BBitString v) { set(exclude, v, null); }
  /*+ [END BAJA_PROPERTIES] +*/


////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////  

/*+ [BEGIN BAJA_TYPE(com.tridium.bql.filter.BBitStringFilter)] +*/
 public Type getType() { return TYPE; }
 
 public static final Type TYPE = Sys.loadType(BBitStringFilter.class);
/*+ [END BAJA_TYPE] +*/

  public BBitStringFilter()
  {
  }

  public BBitStringFilter(BBitString include, BBitString exclude)
  {
    setInclude(include);
    setExclude(exclude);
  }
  
  /**
   * Initialize the filter by setting the include AND exclude bits
   * to the instance of the supplied bitstring with no bits set.
   */
  public void init(BObject parent)
  {
    BBitString bs = (BBitString)parent;
    // Both include and exclude start as an instance of the parent's bitstring type with no bits
    // set, so the filter is initially empty.
    bs = bs.getInstance(new int[0]);
    setInclude(bs);
    setExclude(bs);
  }

  /**
   * Build a BQL predicate on the given column from the set include
   * and exclude bits, or null if no bits are set.
   */
  public String getPredicate(final String colName)
  {
    final StringBuffer sb = new StringBuffer(64);
    final BBitString i = getInclude();
    final int[] iord = i.getOrdinals();
    int oCount = 0;
    final StringBuffer oBuf = new StringBuffer(32);
    int tag;
    // Each set include bit becomes "col.tag"; these are or'ed together and bracketed when there is
    // more than one.
    for (int k = 0; k < iord.length; k++)
    {
      tag = iord[k];
      if (i.getBit(tag))
      {
        if (oCount != 0)
          oBuf.append(" or ");
        oBuf.append(colName).append('.').append(i.getTag(tag));
        oCount++;
      }
    }
    if (oCount != 0)
    {
      if (oCount > 1)
      sb.append('(').append(oBuf.toString()).append(')');
      else sb.append(oBuf.toString());
    }
    // An " and " is needed only when an include clause was written before the exclude clause.
    boolean needAnd = (oCount != 0);

    final BBitString x = getExclude();
    final int[] xord = x.getOrdinals();
    oCount = 0;
    oBuf.setLength(0);
    for (int k = 0; k < xord.length; k++)
    {
      tag = xord[k];
      if (x.getBit(tag))
      {
        if (oCount != 0)
          oBuf.append(" or ");
        oBuf.append(colName).append('.').append(x.getTag(tag));
        oCount++;
      }
    }
    if (oCount != 0)
    {
      if (needAnd)
        sb.append(" and ");
      // Excluded bits are negated as one group: not (col.a or col.b).
      sb.append("not ");
      if (oCount > 1)
        sb.append('(').append(oBuf.toString()).append(')');
      else sb.append(oBuf.toString());
    }
    // Returns null rather than an empty string when no bit is set in either bitstring.
    return sb.length() == 0 ? null : sb.toString();
  }

  /**
   * This filter cannot be evaluated on the frontend.  Any object
   * passed here is accepted.
   */
  public boolean accept(BObject bo)
  {
    // Always true, so all filtering happens in the generated BQL predicate.
    return true;
  }
  
  public static void main(String[] args)
  {
    // Simple test main().
    BStatus ss = BStatus.make(128);
    BStatus.make(1);
    BBitStringFilter x = new BBitStringFilter(ss, BStatus.ok);
    System.out.println(x.getPredicate("status"));
  }
}
