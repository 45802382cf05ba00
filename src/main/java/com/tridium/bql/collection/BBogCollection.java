/*
 * Presents the components beneath an ord target as a queryable collection. Only the root, depth,
 * accepted return types and stop flag are stored, and each cursor() call starts a fresh BogCursor
 * walk over the root's target. toList() materializes that walk, toTable() takes its columns from
 * the common supertype of the return types, and filter() wraps this collection.
 */
package com.tridium.bql.collection;

import com.tridium.bql.cursor.BogCursor;
import com.tridium.util.ClassUtil;

import javax.baja.collection.BICollection;
import javax.baja.collection.BIList;
import javax.baja.collection.BITable;
import javax.baja.naming.OrdTarget;
import javax.baja.security.AccessSlotCursor;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFilter;

/**
 * A BBogCollection is a BIColleciton of the Components beneath a root Component. BBogCollection
 * allows filtering the Bog the specified Depth and for specific return Type. This allows the
 * generation of an easy to use row set for BQL queries.
 *
 */
public class BBogCollection
  extends BObject
  implements BICollection
{

  /**
   * Largest int, used as the depth whenever a constructor is given none.
   */
  public static final int ALL = Integer.MAX_VALUE;

  ////////////////////////////////////////////////////////////////
  //Fields
  ////////////////////////////////////////////////////////////////

  private OrdTarget root;
  private int depth;
  private Type[] returnTypes;
  private boolean stop;

  public Cursor cursor()
  {
    BogCursor cursor = new BogCursor((BComplex)root.get(), depth, returnTypes, stop, root);
    // When the target carries a user, the walk is wrapped by AccessSlotCursor.make together with
    // the target; otherwise the plain BogCursor is returned.
    if (root != null && root.getUser() != null)
    {
      return AccessSlotCursor.make(cursor, root);
    }
    return cursor;
  }

  public BIList toList()
  {
    return new BObjectList(cursor());
  }

  public BITable toTable()
  {
    return new BObjectTable(new TypeColumnList(ClassUtil.getCommonSuperType(returnTypes), root),this);
  }

  public BICollection filter(IFilter f)
  {
    return new BFilteredCollection(this,f);
  }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BBogCollection.class);



  private final void init()
  {
    depth = ALL;
    stop  = false;
  }

  public BBogCollection(OrdTarget root) { this(root, ALL, BComponent.TYPE, false); }

  public BBogCollection(OrdTarget root, int depth) { this(root, depth, BComponent.TYPE, false); }
  public BBogCollection(OrdTarget root, int depth, Type returnType, boolean stopSearch)
  {
    this(root, depth, new Type[]{returnType}, stopSearch);
  }
  /**
   * Every constructor ends here; init() sets defaults that the assignments below then overwrite.
   */
  public BBogCollection(OrdTarget root, int depth, Type[] returnTypes, boolean stopSearch)
  {
    this.init();

    this.root        = root;
    this.depth       = depth;
    this.returnTypes = returnTypes;
    this.stop        = stopSearch;
  }
}
