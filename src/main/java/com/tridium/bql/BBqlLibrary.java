/*
 * Static functions callable from BQL expressions, each taking the base object first, plus
 * one-element type arrays that name the aggregate functions.
 */
package com.tridium.bql;

import com.tridium.bql.function.BAvg;
import com.tridium.bql.function.BCount;
import com.tridium.bql.function.BMax;
import com.tridium.bql.function.BMin;
import com.tridium.bql.function.BSum;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBqlLibrary provide function definitions which are
 * available from BQL expressions.  Use this class to
 * add new built in functions.
 *
 */
public class BBqlLibrary
  extends BObject
{
  /**
   * Looks up any slot of the name, not only properties; a null or non-complex base gives false
   * rather than an error.
   */
  public static BBoolean slotExists(BObject base, BString nameSpec)
  {
    if (base == null) return BBoolean.FALSE;
    if (!base.isComplex()) return BBoolean.FALSE;
    return BBoolean.make(((BComplex)base).getSlot(nameSpec.getString()) != null);
  }

  /**
   * Same checks as slotExists but matches properties only.
   */
  public static BBoolean propertyExists(BObject base, BString nameSpec)
  {
    if (base == null) return BBoolean.FALSE;
    if (!base.isComplex()) return BBoolean.FALSE;
    return BBoolean.make(((BComplex)base).getProperty(nameSpec.getString()) != null);
  }

  /**
   * Follows Java substring rules, start inclusive and end exclusive, so "abcdef" with 1 and 3
   * gives "bc"; indices out of range or a start past the end give an empty string.
   */
  public static BString substr(BObject base, BString s, BNumber start, BNumber end)
  {
    try
    {
      return BString.make(s.getString().substring(start.getInt(), end.getInt()));
    }
    catch(IndexOutOfBoundsException e)
    {
      // out of range indices yield an empty string
      return BString.make("");
    }
  }

  /**
   * The base is not used; the value is converted by its toString before lowering, and upper does
   * the same.
   */
  public static BString lower(final BObject baseObject, final BObject value)
  {
    return BString.make(value.toString().toLowerCase());
  }

  public static BString upper(final BObject baseObject, final BObject value)
  {
    return BString.make(value.toString().toUpperCase());
  }

  // declare aggregator functions
  public static final Type[] avg = { BAvg.TYPE };
  public static final Type[] count = { BCount.TYPE };
  public static final Type[] max = { BMax.TYPE };
  public static final Type[] min = { BMin.TYPE };
  public static final Type[] sum = { BSum.TYPE };

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBqlLibrary.class);
}
