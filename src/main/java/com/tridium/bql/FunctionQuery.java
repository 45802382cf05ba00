package com.tridium.bql;

import java.lang.reflect.Method;

import javax.baja.bql.BqlQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

//
/// FunctionQuery is the implementation of the function query.
/// It resolves all the parameter queries against the target,
/// and then it invokes the static function through reflection.
//
public class FunctionQuery
  extends BqlQuery
{
  public FunctionQuery(FunctionSpec spec)
  {
    this.spec = spec;
  }

  /**
   * Resolves every parameter query against the same context. It then calls a static method of the
   * spec's type, with the context first and the parameter values after it.
   */
  public OrdTarget resolve(OrdTarget context)
  {
    BTypeSpec typeSpec = BTypeSpec.make(spec.getTypeSpecString());
    Type ty = typeSpec.getResolvedType();
    Class clas = ty.getTypeClass();
    BqlQuery[] params = spec.getParameters();
    Object[] args = new Object[params.length+1];
    Class[] types = new Class[args.length];

    // the target itself is always passed as the first argument
    args[0] = context;
    // The exact lookup uses each argument's runtime class, so it only matches methods declared
    // with exactly those types.
    types[0] = args[0].getClass();

    int cur = 1;
    for(int i=0; i<params.length; i++)
    {
      args[cur] = params[i].resolve(context).get();
      // A null argument leaves its type slot null.
      if (args[cur] != null)
        types[cur] = args[cur].getClass();
      cur++;
    }

    Method method = null;
    try {
      method = clas.getMethod(spec.getMethodName(), types);
    } catch (NoSuchMethodException e) {
      // With no exact match, the first public static method whose declared parameters accept the
      // argument classes is used.
      method = FunctionUtil.getFunction(clas, spec.getMethodName(), types, true);
      if (method == null)
        throw new UnresolvedException(typeSpec.toString() + '.' + spec.getMethodName());
    }

    try {
      return new OrdTarget(context, (BObject)method.invoke(null, args));
    } catch (UnresolvedException e) {
      throw e;
    } catch (Exception e) {
      // An unresolved exception thrown by the function itself comes wrapped by the reflective call.
      if (e.getCause() instanceof UnresolvedException) throw (UnresolvedException)e.getCause();
      throw new UnresolvedException("Unresolvable function query.", e);
    }
  }

  public FunctionSpec spec;
}
