/*
 * A bit string that holds no bits. Each bit or tag query answers false or empty, and tag lookups
 * by ordinal or name throw IllegalArgumentException. Encoding writes nothing, and decoding,
 * decodeFromString and getInstance return the same instance, so a value of this type stays empty.
 */
package com.tridium.bql.filter;

import java.io.DataInput;
import java.io.DataOutput;

import javax.baja.sys.BBitString;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNullBitString
 */
public final class BNullBitString extends BBitString
{
  public final boolean getBit(int ordinal)       { return false; }

////////////////////////////////////////////////////////////////
// BitStrings
////////////////////////////////////////////////////////////////

  public final boolean getBit(String name)       { return false; }

  public final int[] getOrdinals()               { return empty; }

  public final boolean isOrdinal(int ordinal)    { return false; }

  /**
   * No ordinal is valid here, so any ordinal, including 0, is rejected with the ordinal as the
   * message.
   */
  public final String getTag(int ordinal)        { throw new IllegalArgumentException("" + ordinal); }

  public final String getDisplayTag(int ordinal, Context cx)
  {
    throw new IllegalArgumentException("" + ordinal);
  }

  /**
   * The requested ordinals are ignored, so asking for set bits still yields this empty instance.
   */
  public final BBitString getInstance(int[] newOrdinals) { return this; }

  public final boolean isTag(String name)        { return false; }

  public final int tagToOrdinal(String name)
  {
    throw new IllegalArgumentException(name);
  }

  public final boolean isEmpty()                 { return true; }

  public final String getEmptyTag()              { return "empty"; }

  ////////////////////////////////////////////////////////////////
  // Object
  ////////////////////////////////////////////////////////////////

  public final int hashCode() {return 0;}

  /**
   * Equality depends on type alone, which matches the constant hashCode of 0, so any two instances
   * compare equal and hash alike.
   */
  public final boolean equals(Object obj)
  {
    return obj instanceof BNullBitString;
  }

////////////////////////////////////////////////////////////////
// BIStruct
////////////////////////////////////////////////////////////////

  public final void encode(DataOutput out)       {}

  /**
   * Nothing is read from the stream, and this instance is returned as the decoded value.
   */
  public final BObject decode(DataInput in)      { return this; }


////////////////////////////////////////////////////////////////
// Attribute
////////////////////////////////////////////////////////////////

  public final String encodeToString()
  {
    // Encodes as the empty string; decodeFromString below ignores its input, so a string round
    // trip returns this instance.
    return "";
  }

  public final BObject decodeFromString(String s)
  {
    return this;
  }

  /**
   * One zero-length array is shared by every call to getOrdinals, so no array is allocated per
   * call.
   */
  private static int[] empty = new int[0];


  //region /BeanInfo/ Section - DO NOT MODIFY!!!

  /**
   * Singleton instance of BNullBitString.
   */
  public static final BNullBitString DEFAULT = new BNullBitString();

  /**
   * Instance of this object's "dynamic" Type
   * @see javax.baja.sys.Sys#loadType
   */
  public static final Type TYPE = Sys.loadType(BNullBitString.class);

  public final Type getType() { return TYPE; }

  //endregion /BeanInfo/ Section - DO NOT MODIFY!!!
}
