package com.tridium.bql.cursor;

import java.util.ArrayList;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

/**
 * BogCursor walks the tree beneath a root depth first, in slot order, and yields each complex
 * value (component or struct) whose type is one of the given types. The root itself is not
 * yielded: its children are at depth 1, their children at depth 2, and nothing deeper than the
 * given depth is visited. With stop set, the walk does not go below an object it yields.
 */
public class BogCursor
  implements Cursor
{
  public BogCursor(BComplex root, int depth, Type[] types, boolean stop, Context cx)
  {
    this.depth = depth;
    this.types = types;
    this.stop = stop;
    this.cx = cx;
    // A depth of zero or less adds no level, so next() returns false at once and nothing is
    // yielded.
    if (depth > 0) levels.add(new Level(root));
  }

  public Context getContext() { return cx; }

  public BObject get()
  {
    // Valid only after next() returned true; after false, current is null and this throws.
    if (current == null) throw new IllegalStateException("no current object");
    return current;
  }

  public boolean next()
  {
    current = null;
    while (!levels.isEmpty())
    {
      // The last level is the deepest, and working on it first gives the depth-first order.
      Level level = (Level)levels.get(levels.size() - 1);
      if (level.index >= level.children.length)
      {
        levels.remove(levels.size() - 1);
        continue;
      }
      // The index moves on before descending, so on return to this level the next sibling follows.
      BComplex child = level.children[level.index++];
      boolean match = matches(child);
      // descend unless the depth is reached or the stop rule holds at this match
      if (levels.size() < depth && !(match && stop)) levels.add(new Level(child));
      // The child's level is pushed before the child is returned, so a parent is yielded before
      // its children. With depth 1 only the root's level ever exists.
      if (match)
      {
        current = child;
        return true;
      }
    }
    return false;
  }

  public boolean nextComponent() { return next(BComponent.class); }

  public boolean next(Class cls)
  {
    while (next())
      if (cls.isInstance(current)) return true;
    return false;
  }

  private boolean matches(BComplex obj)
  {
    Type t = obj.getType();
    for (int i = 0; i < types.length; ++i)
      if (t.is(types[i])) return true;
    return false;
  }

  /** The children of one complex still to be visited. */
  private static class Level
  {
    Level(BComplex parent)
    {
      ArrayList list = new ArrayList();
      // Children are listed once, in slot order, when the level is made; slots added afterwards
      // are not visited.
      Property[] props = parent.getPropertiesArray();
      for (int i = 0; i < props.length; ++i)
      {
        Object v = parent.get(props[i]);
        // Only complex values are walked; simple values such as numbers and strings are skipped.
        if (v instanceof BComplex) list.add(v);
      }
      children = (BComplex[])list.toArray(new BComplex[list.size()]);
    }

    final BComplex[] children;
    int index;
  }

  private final int depth;
  private final Type[] types;
  private final boolean stop;
  private final Context cx;
  private final ArrayList levels = new ArrayList();
  private BComplex current;
}
