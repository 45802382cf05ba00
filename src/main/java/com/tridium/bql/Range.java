package com.tridium.bql;

import javax.baja.query.BNull;
import javax.baja.sys.BSimple;

// Range
/**
 ** A Range is an immutable type that represents a range
 ** of simple values with a min and a max value.
 */
public class Range implements RangeSet, Comparable
{
  /**
   ** A range that contains all possible instances.
   */
  public static final Range ALL = new Range(null, false, null, false);
  
  /**
    * An empty range.
   */
  public static final Range NONE = new Range(null, true, null, true);

  /**
   ** Check if the range contains the singleton instance. The minimum
   ** includes this value.
   **
   ** @return	true if this range has only one instance.
   */
  public boolean isSingletonRange() {
    // Both ends must be present, inclusive and equal. [5, 5] holds one value, while (5, 5] does
    // not count as a singleton.
    return minInclusive && maxInclusive && min != null && max != null && min.equals(max);
  }

  /**
   ** Get the single instance, if the range is a singleton
   **
   ** @return	the single instance
   */
  public BSimple getSingleton() {
    if (!isSingletonRange()) {
      throw new IllegalStateException("Not singleton range.");
    }
    
    return min;
  }
  
  @Override
  public int getCount()
  {
    // A single Range acts as a RangeSet of one element, so 0 is the only valid index.
    return 1;
  }
  
  @Override
  public Range getRange(int n)
  {
    if( n != 0 ) { throw new ArrayIndexOutOfBoundsException(n+62); }
    return this;
  }
  
  @Override
  public void sort() {}

  @Override
  public RangeSet intersection()
  {
    return this;
  }

  @Override
  public boolean isAll()
  {
    // ALL and NONE both have null ends and differ only in their inclusive flags. Range(null, true,
    // null, false) is neither of them.
    return (min == null && minInclusive == false && max == null && maxInclusive == false);
  }

  @Override
  public boolean isNone()
  {
    return (min == null && minInclusive == true && max == null && maxInclusive == true);
  }

  @Override
  public RangeSet not()
  {
    if( isAll() ) { return NONE; } // !isAll = isNone
    if( isNone() ) { return ALL; } // !isNone = isAll

    // A bounded range's complement is up to two rays. For example, not [2, 5) gives (-inf, 2) and
    // [5, inf), combined in a RangeSetImpl.
    Range a = null;
    Range b = null;
    if( min != null ) { a = new Range( null, false, min, !minInclusive ); }
    if( max != null ) { b = new Range( max, !maxInclusive, null, false ); }
    if( a != null && b != null ) { return new RangeSetImpl( new Range[]{ a, b } ); }
    if( a != null ) { return a; }

    return b;
  }

  @Override
  public RangeSet union()
  {
    return this;
  }

  /**
    * Compare this to another object; they must be Ranges.
    *
    * Term definition:
    *  - a "singleton" does not have any values before it or after it.
    *  - a "singleton Range" is a Range that contains exactly one singleton
    *      (essentially, it has the same min and max, and both are inclusive).
    *
    * A total order is defined.  A range can be either before, after, or overlapping
    * another range.  When two ranges overlap, they are ordered by min value first,
    * then by max value.
    *
    * For appropriately minimal subclasses of BSimple, additional logic is used to
    * allow for a total ordering of singleton Ranges and also for stable ordering.
    *
    */
  public int compareTo(Object o)
  {
    Range a = this;
    Range b = (Range)o;

    // ALL sorts after every other range, and NONE sorts before every other range.
    if( a.isAll() || b.isAll() ) {
      if( a.isAll() && b.isAll() ) { return 0; }
      return a.isAll() ? 1 : -1;
    }

    if( a.isNone() || b.isNone() ) {
      if( a.isNone() && b.isNone() ) { return 0; }
      return a.isNone() ? -1 : 1;
    }

    int c;

    // A null min is negative infinity and sorts first. When mins are equal, the inclusive min
    // sorts first.
    if( a.min == null && b.min != null ) { return -1; }
    if( a.min != null && b.min == null ) { return 1; }
    if( a.min != null && b.min != null ) {
      if( !(a.min instanceof Comparable) ) {
        if (a.isSingletonRange() && b.isSingletonRange()) {
          // if they are both singletons
          // we should both keep them stable and be able return their total order
          if (a.min.equals(b.min)) return 0;
          return a.min.toString().compareTo(b.min.toString());
        }

        throw new IllegalStateException( "cannot compare non-Comparables that are not singleton ranges." );
      }

      if( (c = ((Comparable)a.min).compareTo( b.min )) != 0 ) { return c; }
      if( a.minInclusive && !b.minInclusive ) { return -1; }
      if( !a.minInclusive && b.minInclusive ) { return 1; }
    }

    // A null max is positive infinity and sorts last. When maxes are equal, the inclusive max
    // sorts later: [1, 3) < [1, 3] < [1, inf).
    if( a.max == null && b.max != null ) { return 1; }
    if( a.max != null && b.max == null ) { return -1; }
    if( a.max != null && b.max != null ) {
      if( (c = ((Comparable)a.max).compareTo( b.max )) != 0 ) { return c; }
      if( a.maxInclusive && !b.maxInclusive ) { return 1; }
      if( !a.maxInclusive && b.maxInclusive ) { return -1; }
    }

    return 0;
  }

  @Override
  public int hashCode()
  {
    // Uses the same four fields that equals compares, so equal ranges hash alike.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((max == null) ? 0 : max.hashCode());
    result = prime * result + (((maxInclusive) == true) ? 1231 : 1237);
    result = prime * result + ((min == null) ? 0 : min.hashCode());
    result = prime * result + (((minInclusive) == true) ? 1231 : 1237);

    return result;
  }

  @Override
  public boolean equals(Object o)
  {
    if( this == o ) { return true; }
    if( o == null ) { return false; }
    if( !(o instanceof Range) ) { return false; }

    Range other = (Range)o;

    if( max == null ) {
      if( other.max != null ) { return false; }
    }
    else if( !max.equals( other.max ) ) { return false; }

    if( maxInclusive != other.maxInclusive ) { return false; }

    if( min == null ) {
      if( other.min != null ) { return false; }
    }
    else if( !min.equals( other.min ) ) { return false; }

    if( minInclusive != other.minInclusive ) { return false; }

    return true;
  }

  @Override
  public String toString()
  {
      if( isAll() ) { return "(-inf, inf)"; }
      if( isNone() ) { return "()"; }

      StringBuffer sb = new StringBuffer(16);
      if( min == null ) { sb.append( "(-inf" ); } 
      else {
          if( minInclusive ) { sb.append( '[' ); }
          else { sb.append( '(' ); }
          sb.append( min );
      }

      sb.append(", ");
      if( max == null ) { sb.append( "inf)" ); }
      else {
          sb.append( max );
          if( maxInclusive ) { sb.append( ']' ); }
          else { sb.append( ')' ); }
      }

      return sb.toString();
  }

  /**
   ** Construct a Range with min and max that is singleton and inclusive.
   */
  public Range( BSimple value ) { this( value, true, value, true ); }
  public Range(BSimple min, boolean minInclusive, BSimple max, boolean maxInclusive)
  {
    // BNull ends are stored as null, meaning unbounded. Both ends must share a type, and values
    // that are not Comparable are allowed only in a singleton range.
    if (min != null && min.equals(BNull.NULL)) min = null;
    if (max != null && max.equals(BNull.NULL)) max = null;
    this.min = min;
    this.max = max;
    this.minInclusive = minInclusive;
    this.maxInclusive = maxInclusive;

    if (min != null && max != null) {
      if (!min.getType().equals( max.getType() )) {
        throw new IllegalStateException("min and max must have same type.");
      }

      if (!(min instanceof Comparable) && !isSingletonRange()) {
        throw new IllegalStateException("must be a singleton range if items in range are not Comparable.");
      }
    }
  }

  public static Range intersection( Range a, Range b )
  {
    if( a.isAll() ) { return b; }
    if( b.isAll() ) { return a; }
    if( a.isNone() || b.isNone() ) {
      return Range.NONE;
    }

    if(a.equals(b)) return a;
    
    // After the swap a sorts first, so it has the lower or equal min. The candidate result runs
    // from b's min to a's max.
    if( a.compareTo( b ) > 0 ) {
      Range temp = a;
      a = b;
      b = temp;
    }

    Range aMax = null;
    Range bMin = null;
    // These rays start at each boundary and test whether a's max equals b's min. [1, 3] and [3, 5]
    // share only 3, while [1, 3) and [3, 5] share nothing.
    aMax = new Range( a.max, true, null, false );
    bMin = new Range( b.min, true, null, false );
    if( aMax.compareTo( bMin ) == 0 ) {
      if( a.maxInclusive && b.minInclusive ) {
        // the ranges share exactly this one element
        return new Range(a.max);
      }

      // no elements in common
      return NONE;
    }

    Range result = new Range( b.min, b.minInclusive, a.max, a.maxInclusive);
    if( b.min != null ) {
      Range compMin = new Range( b.min, b.minInclusive, b.min, b.minInclusive );
      // If the candidate ends before b's min, the ranges are disjoint. For [1, 2] and [4, 6] the
      // candidate [4, 2] sorts before [4, 4], so the result is NONE.
      if( result.compareTo( compMin ) < 0 ) { return NONE; }
    }

    Range compMax = new Range( result.min, result.minInclusive, b.max, b.maxInclusive );
    // If b ends before a does, the result is capped at b's max. For [1, 10] and [3, 5] the
    // candidate [3, 10] becomes [3, 5].
    if( result.compareTo( compMax ) > 0 ) { return compMax; }

    return result;
  }
  
  /**
   * Returns a single Range when the inputs overlap or touch, and otherwise a RangeSetImpl holding
   * both. Two unequal singletons always stay as a pair.
   */
  public static RangeSet union( Range a, Range b )
  {
    Range sort = null;
    if(a.equals(b)) return a;
    
    if(a.isSingletonRange() && b.isSingletonRange()) 
      return new RangeSetImpl(new Range[] { a, b });
    
    if( a.compareTo( b ) > 0 ) {
      sort = a;
      a = b;
      b = sort;
    }

    // NONE sorts before everything, so it can only end up as a. The union is then b. ALL sorts
    // after everything, so it can only end up as b, and the union is ALL.
    if(a.isNone()) return b;
    if(b.isAll()) return b;
    Range i = intersection( a, b );
    if(i.isNone()) {
      // disjoint ranges that touch at one end are merged into one range,
      // otherwise both ranges are kept
      Range aMax = new Range(a.max, true, null, false );
      Range bMin = new Range(b.min, true, null, false );
      // [1, 3) and [3, 5] merge into [1, 5]. (1, 3) and (3, 5) stay separate because 3 belongs to
      // neither.
      if(aMax.compareTo(bMin) == 0 && (a.maxInclusive || b.minInclusive)) {
        return new Range(a.min, a.minInclusive, b.max, b.maxInclusive);
      }
      return new RangeSetImpl(new Range[] { a, b });
    }

    // With no lower bound on a and no upper bound on b, the overlap covers every value.
    if( a.min == null && b.max == null ) { return ALL; }

    // The union spans a's min to b's max unless a already reaches further. [1, 4] with [3, 6]
    // gives [1, 6], and [1, 10] with [3, 5] gives [1, 10].
    sort = new Range( a.min, a.minInclusive, b.max, b.maxInclusive );
    if( a.compareTo( sort ) < 0 ) { return sort; }

    return a;
  }

  /**
   ** @return the minimum (or null for no minimum) of this range.
   */
  public final BSimple getMin(){
    return min;
  }

  /**
   ** @return the maximum (or null for no maximum) of this range.
   */
  public final BSimple getMax(){
    return max;
  }

  /**
   ** @return if the minimum is inclusive of the range.
   */
  public final boolean getMinInclusive(){
    return minInclusive;
  }

  /**
   ** @return if the maximum is inclusive of the range.
   */
  public final boolean getMaxInclusive(){
    return maxInclusive;
  }

  /**
   ** The minimum of the range.  If null, then there is no minimum,
   ** which essentially says "negative infinity."
   */
  public final BSimple min;

  /**
   ** The maximum of the range.  If null, then there is no maximum,
   ** which essentially says "positive infinity."
   */
  public final BSimple max;

  /**
   ** Is the minimum of this range inclusive?  minInclusive only applies if
   ** the min value is not null.
   */
  public final boolean minInclusive;

  /**
   ** Is the maximum of this range inclusive?  maxInclusive only applies if
   ** the max value is not null.
   */
  public final boolean maxInclusive;
}
