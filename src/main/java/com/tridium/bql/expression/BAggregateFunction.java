package com.tridium.bql.expression;

import com.tridium.bql.FunctionUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;

import javax.baja.query.BExpression;
import javax.baja.query.BNull;
import javax.baja.query.expression.BListExpression;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BAggregateFunction is an aggregate call such as count(x) or
 * avg(out.value).  The library declares the name as a Type[]
 * field listing aggregator types (see BBqlLibrary); the first of
 * them with an aggregate method taking a value accumulates it.
 *
 * Values are accumulated per group: each group of rows is keyed
 * by its prototype row, and evaluating the function against that
 * prototype commits the group's aggregator.
 */
public class BAggregateFunction
  extends BBqlFunction
{
////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BAggregateFunction() {}

  public BAggregateFunction(BTypeSpec lib, String name, BListExpression params)
  {
    super(lib, name, params);
  }

////////////////////////////////////////////////////////////////
// Aggregation
////////////////////////////////////////////////////////////////

  public boolean isScalar() { return false; }

  /**
   * Add the value of the argument for row obj to the group of
   * prototype.  Null values are skipped, and with distinct so are
   * values already seen in the group.  Without an argument the row
   * itself is the value.
   */
  public void accumulate(BObject prototype, BObject obj, ExprEngine engine, Context cx)
  {
    BExpression[] params = getParameters();
    // Only the first argument is used; any further ones are not evaluated.
    BObject value = params.length == 0 ? obj : engine.evaluate(params[0], obj, cx);
    // A null value leaves its group unchanged, so a group that saw only nulls may not exist yet.
    if (value == null || value.isNull()) return;

    // a group always starts with its prototype row, so that row starts
    // the group afresh when the same query runs again
    Group group = prototype == obj ? null : (Group)groups.get(prototype);
    if (group == null)
    {
      // Each new group makes fresh aggregator instances, so groups never share state.
      group = new Group(aggregatorTypes());
      groups.put(prototype, group);
    }
    // seen compares by equals and hashCode, so distinct drops values equal by those.
    if (isDistinct() && !group.seen.add(value)) return;
    group.aggregate(value);
  }

  /**
   * The aggregate of the group keyed by target.  A row that is not
   * itself a prototype (a copy of one, as made when ordering) finds
   * its group by equivalence; a row of no group gets the aggregate
   * of no values.
   */
  public BObject evaluate(BObject target, Context cx)
  {
    // The identity lookup comes first; the equivalence scan below is linear in the number of
    // groups.
    Group group = (Group)groups.get(target);
    if (group == null && target != null)
    {
      for (Iterator it = groups.keySet().iterator(); it.hasNext() && group == null; )
      {
        Object key = it.next();
        if (((BObject)key).equivalent(target)) group = (Group)groups.get(key);
      }
    }
    // With no group, the first aggregator commits with nothing added.
    if (group == null) group = new Group(aggregatorTypes());
    BObject result = group.commit();
    // A null commit becomes BNull.NULL, so the caller always gets an object.
    return result == null ? BNull.NULL : result;
  }

  /**
   * The aggregator types of the library field of this function's name.
   */
  private Type[] aggregatorTypes()
  {
    try
    {
      // The field is read with a null target, so it must be a static Type[] field. It is read
      // again for each new group and on each evaluate miss.
      Field f = FunctionUtil.getAggregateDef(getLib().getResolvedType().getTypeClass(), getFunctionName());
      if (f == null) throw new IllegalStateException("Not an aggregate function: " + getFunctionName());
      return (Type[])f.get(null);
    }
    catch (IllegalAccessException e)
    {
      throw new IllegalStateException(e.toString());
    }
  }

  /**
   * The aggregators of one group and the values already seen.
   */
  private static class Group
  {
    Group(Type[] types)
    {
      aggregators = new BObject[types.length];
      for (int i = 0; i < types.length; ++i)
        aggregators[i] = types[i].getInstance();
    }

    void aggregate(BObject value)
    {
      // The method is looked up for the value's runtime class.
      Class[] args = new Class[] { value.getClass() };
      for (int i = 0; i < aggregators.length; ++i)
      {
        // Aggregators are tried in declared order. The first with a matching aggregate(value)
        // takes the value, and the rest are not called for it.
        Method m = FunctionUtil.getFunction(aggregators[i].getClass(), "aggregate", args, false);
        if (m == null) continue;
        // used records only the first aggregator that took a value. Later values taken by another
        // aggregator leave it unchanged, and commit reads only that one.
        if (used < 0) used = i;
        call(m, aggregators[i], value);
        return;
      }
      // a value no aggregator takes (e.g. text for sum) does not count
    }

    BObject commit()
    {
      // With no value taken, the first aggregator commits.
      BObject agg = aggregators[used < 0 ? 0 : used];
      Method m = FunctionUtil.getFunction(agg.getClass(), "commit", new Class[0], false);
      if (m == null) throw new IllegalStateException(agg.getType() + " has no commit()");
      return (BObject)call(m, agg);
    }

    private static Object call(Method m, Object target, Object... args)
    {
      try
      {
        return m.invoke(target, args);
      }
      catch (InvocationTargetException e)
      {
        Throwable t = e.getTargetException();
        // Runtime exceptions from the aggregator pass through unchanged; checked ones become
        // IllegalStateException with their text.
        if (t instanceof RuntimeException) throw (RuntimeException)t;
        throw new IllegalStateException(t.toString());
      }
      catch (IllegalAccessException e)
      {
        throw new IllegalStateException(e.toString());
      }
    }

    final BObject[] aggregators;
    final HashSet seen = new HashSet();
    int used = -1;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAggregateFunction.class);

  // groups by prototype row; runtime state only, not a slot
  private final IdentityHashMap groups = new IdentityHashMap();
}
