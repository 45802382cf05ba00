package com.tridium.bql;

/**
  * RangeSet models a set of value ranges.
**/
public interface RangeSet
{
  public abstract boolean isAll();

  public abstract boolean isNone();

  // operations
  public abstract int getCount();

  public abstract Range getRange(int index);

  public abstract void sort();

  /**
   * Only the set form of the range operations is part of the contract; RangeSetImpl leaves
   * intersection unsupported.
   */
  public abstract RangeSet intersection();

  public abstract RangeSet union();

  public abstract RangeSet not();
}
