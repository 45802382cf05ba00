package com.tridium.bql;

import javax.baja.nre.util.Array;

/**
  * RangeSetImpl is a RangeSet backed by a list of ranges.
**/
public class RangeSetImpl implements RangeSet
{
  ////////////////////////////////////////////////////////////////
  // RangeSet
  ////////////////////////////////////////////////////////////////


  public void add(Range range)
  {
    ranges.add(range);
  }

  public void add(RangeSet rangeSet)
  {
    for (int i = 0; i < rangeSet.getCount(); i++)
    {
      add(rangeSet.getRange(i));
    }
  }

  public boolean remove(Range range)
  {
    return ranges.remove(range);
  }

  public int getCount()
  {
    return ranges.size();
  }

  public Range getRange(int i)
  {
    return (Range)ranges.get(i);
  }

  public RangeSet intersection()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isAll()
  {
    for (int i = 0; i < ranges.size(); i++)
    {
      if (getRange(i).isAll())
      {
        return true;
      }
    }

    return false;
  }

  /**
   * An empty set counts as none, because the loop finds no member that is not NONE.
   */
  public boolean isNone()
  {
    for (int i = 0; i < ranges.size(); i++)
    {
      if (!getRange(i).isNone())
      {
        return false;
      }
    }

    return true;
  }

  /**
    * Returns a RangeSet everything except this set.
    *
    * @return RangeSet
    */
  public RangeSet not()
  {
    // isAll is true when any one member range covers everything, since a union containing ALL is
    // ALL.
    if (isAll())
    {
      return Range.NONE;
    }
    else if (isNone())
    {
      return Range.ALL;
    }
    else
    {
      // start with the first range
      // The complement of a union is the intersection of the members' complements, so each
      // member's not() is cross-multiplied into the running result.
      RangeSet nots = getRange(0).not();
      // calcuate NOT of each member Range
      for (int i = 1; i < getCount(); i++)
      {
        // crossProduct returns Range.NONE rather than a RangeSetImpl when every intersection is
        // empty.
        nots = crossProduct(nots, getRange(i).not());
      }

      return nots;
    }
  }

  public void sort()
  {
    ranges = ranges.sort();
  }

  /**
    * Returns a RangeSet containing the union of this set.
    *
    * @return RangeSet
    */
  public RangeSet union()
  {
    // With zero or one member, this very instance is returned, not a copy, and it is left
    // unsorted.
    if (getCount() < 2) return this;

    // Sorting first lets each range be merged only with the running result from the range before
    // it.
    sort();

    RangeSetImpl rs = new RangeSetImpl();
    Range cumulative = getRange(0);
    for (int i = 1; i < getCount(); i++)
    {
      rs.add(Range.union(cumulative, getRange(i)));
      if (rs.isAll())
      {
        return Range.ALL;
      }

      // The latest union result becomes the running range; it is popped again unless this is the
      // last pass, so that only the final merged range stays in rs.
      cumulative = (Range)rs.ranges.peek();
      if (i < getCount()-1)
      {
        rs.ranges.pop();
      }
    }

    return rs;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer(64);
    for (int i = 0; i < ranges.size(); i++)
    {
      if (i > 0) buf.append(';');
      buf.append(getRange(i));
    }
    return buf.toString();
  }

  /**
   * Every pairwise intersection of the two sets is kept, so sets of 2 and 3 ranges give up to 6
   * ranges; empty intersections are dropped.
   */
  public static RangeSet crossProduct(RangeSet set1, RangeSet set2)
  {
    RangeSetImpl cp = new RangeSetImpl();

    for (int i = 0; i < set1.getCount(); i++)
    {
      for (int j = 0; j < set2.getCount(); j++)
      {
        Range r = Range.intersection(set1.getRange(i), set2.getRange(j));
        // always skip NONE in cross products
        if (!r.isNone())
        {
          cp.add(r);
        }
      }
    }

    // When nothing overlaps, the shared NONE range is returned instead of an empty set.
    if (cp.getCount() == 0)
    {
      return Range.NONE;
    }
    else
    {
      return cp;
    }
  }


////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  private Array ranges;


////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public RangeSetImpl()
  {
    this(new Range[] {});
  }

  public RangeSetImpl(Range[] rangeList)
  {
    super();
    ranges = new Array(rangeList);
  }

  public RangeSetImpl(RangeSet rs1, RangeSet rs2)
  {
    super();
    ranges = new Array(Range.class);
    for (int i = 0; i < rs1.getCount(); i++)
    {
      add(rs1.getRange(i));
    }

    for (int i = 0; i < rs2.getCount(); i++)
    {
      add(rs2.getRange(i));
    }
  }
}
