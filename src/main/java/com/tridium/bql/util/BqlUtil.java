/*
 * Maps Java classes and runtime values onto Baja types and objects for BQL. toType works on a
 * Class and toBObject on an instance. Each walks its own if-chain, and anything unmatched falls
 * back to a string form.
 */
package com.tridium.bql.util;

import javax.baja.query.BNull;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * This util class contains methods for converting Java classes and values
 * into their Baja ("B") equivalents.
 *
 */
public class BqlUtil {

  /**
   * Convert a Java class into the matching BQL type.
   */
  public static Type toType(Class clazz) {
    // This branch comes first, so every BObject class keeps its own registered Type and never
    // reaches the fallback branches below.
    if (BObject.class.isAssignableFrom(clazz)) {
      return Sys.getType(clazz);
    }
    if (clazz == Type.class) {
      return BTypeSpec.TYPE;
    }
    if (clazz == String.class ) {
      return BString.TYPE;
    } else if (clazz == long.class) {
      return BLong.TYPE;
    } else if (clazz == double.class) {
      return BDouble.TYPE;
    } else if (clazz == float.class) {
      return BFloat.TYPE;
    } else if (clazz == int.class) {
      return BInteger.TYPE;
    } else if (clazz == boolean.class) {
      return BBoolean.TYPE;
    } else {
      // Any other class, for example char, short, byte or an array class, is treated as a string.
      return BString.TYPE;
    }
  }

  /**
   * Convert between dynamic values of various types and BQL's implementation types.
   */
  public static BObject toBObject(Object obj) {
    if (obj instanceof BObject) {
      return (BObject)obj;

    } else if (obj instanceof String) {
      return BString.make((String)obj);

    } else if (obj instanceof Long) {
      return BLong.make(((Long)obj).longValue());

    } else if (obj instanceof Double) {
      return BDouble.make(((Double)obj).doubleValue());

    } else if (obj instanceof Float) {
      return BFloat.make(((Float)obj).floatValue());

    } else if (obj instanceof Boolean) {
      return BBoolean.make(((Boolean)obj).booleanValue());

    } else if (obj instanceof Integer) {
      return BInteger.make(((Integer)obj).intValue());

    } else if (obj instanceof Type) {
      // A Type value becomes its BTypeSpec, which lines up with toType mapping Type.class to
      // BTypeSpec.TYPE.
      return ((Type)obj).getTypeSpec();

    } else if (obj == null) {
      // null becomes BNull.NULL here; without this check the final branch would call toString on
      // null and throw.
      return BNull.NULL;

    } else {
        // Unmatched values are kept as text, so a Short of 5 becomes a BString holding "5".
        return BString.make(obj.toString());
    }
  }
}
