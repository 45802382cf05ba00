package com.tridium.bql;

import javax.baja.bql.BqlQuery;

/**
 * FunctionSpec describes a function query such as
 * <code>bql:SomeType.someMethod(arg, ...)</code>: the type spec
 * text of the class declaring the static method, the method
 * name, and one parsed query per argument.
 */
public class FunctionSpec
{
////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public FunctionSpec(String typeSpec, String methodName, BqlQuery[] parameters)
  {
    // The array is kept as given, not copied, so later changes to it show in getParameters and
    // toString.
    this.typeSpec = typeSpec;
    this.methodName = methodName;
    this.parameters = parameters;
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /** Type spec text of the declaring type, e.g. "bql:SomeType". */
  public String getTypeSpecString() { return typeSpec; }

  public String getMethodName() { return methodName; }

  /** The argument queries; each is resolved against the target before the call. */
  public BqlQuery[] getParameters() { return parameters; }

  /**
   * The call as query text, e.g. "bql:SomeType.someMethod(a, 2)".
   */
  public String toString()
  {
    // Type spec "bql:SomeType", method "m" and arguments a and 2 give "bql:SomeType.m(a, 2)". With
    // no arguments the result is "bql:SomeType.m()". Each argument is written as its body, or as
    // its whole text when it has none.
    StringBuffer s = new StringBuffer(typeSpec).append('.').append(methodName).append('(');
    for (int i = 0; i < parameters.length; ++i)
    {
      if (i > 0) s.append(", ");
      // a query parsed as an argument has no body of its own; its string form is the query text
      String body = parameters[i].getBody();
      s.append(body != null ? body : parameters[i].toString());
    }
    return s.append(')').toString();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private final String typeSpec;
  private final String methodName;
  private final BqlQuery[] parameters;
}
