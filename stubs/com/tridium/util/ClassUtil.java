// Stand-in for the host framework's com.tridium.util.ClassUtil: type helpers.
package com.tridium.util;

import javax.baja.sys.BObject;
import javax.baja.sys.Type;

public class ClassUtil
{
  /** The nearest class type that every one of the types is (BObject's type at worst, or for none). */
  public static Type getCommonSuperType(Type[] types)
  {
    if (types == null || types.length == 0) return BObject.TYPE;
    Type common = types[0];
    for (int i = 1; i < types.length; ++i)
      while (common != null && !types[i].is(common)) common = common.getSuperType();
    return common == null ? BObject.TYPE : common;
  }
}
