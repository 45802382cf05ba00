package com.tridium.bql.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.BTime;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A BDynamicTimeRange is used to get a specific start & end time range that
 * may be used for reporting, querying, etc.  The time range may be fixed
 * or dynamic, in which case it is resolved relative to a given time.
 * <p>
 * Example:  To get the last 24 hours of data from the current server time,
 * use the predefined LAST_24_HOURS constant:
 * <pre>
 *   BDynamicTimeRange last24Hours = BDynamicTimeRange.LAST_24_HOURS;
 *   ...
 *   BAbsTime startTime = last24Hours.getStartTime(BAbsTime.now());
 *   BAbsTime endTime = last24Hours.getEndTime(BAbsTime.now());
 * </pre>
 * Dynamic time ranges may be converted to and from ord params via the
 * fromOrdParams() and toOrdParams() methods.
 */
public final class BDynamicTimeRange
        extends BSimple
{
/*- Predefined Time Ranges -*/

    /**
     * Today includes all times from midnight to the end of today.
     */
    public static final BDynamicTimeRange TODAY =
            new BDynamicTimeRange(BDynamicTimeRangeType.today);

    /**
     * Last 24 hours includes all times from 24 hours ago to
     * now.
     */
    public static final BDynamicTimeRange LAST_24_HOURS =
            new BDynamicTimeRange(BDynamicTimeRangeType.last24Hours);

    /**
     * Yesterday includes all times from midnight yesterday to
     * midnight today.
     */
    public static final BDynamicTimeRange YESTERDAY =
            new BDynamicTimeRange(BDynamicTimeRangeType.yesterday);

    /**
     * Week to date includes all times from midnight prior Sunday
     * to now.
     */
    public static final BDynamicTimeRange WEEK_TO_DATE =
            new BDynamicTimeRange(BDynamicTimeRangeType.weekToDate);

    /**
     * Last week includes all times from midnight prior Sunday
     * to midnight this past Sunday.
     */
    public static final BDynamicTimeRange LAST_WEEK =
            new BDynamicTimeRange(BDynamicTimeRangeType.lastWeek);

    /**
     * Last 7 days includes all times from midnight seven days ago
     * to the end of yesterday.
     */
    public static final BDynamicTimeRange LAST_7_DAYS =
            new BDynamicTimeRange(BDynamicTimeRangeType.last7Days);

    /**
     * Month to date includes all times from the beginning
     * of the month to now.
     */
    public static final BDynamicTimeRange MONTH_TO_DATE =
            new BDynamicTimeRange(BDynamicTimeRangeType.monthToDate);

    /**
     * Last month includes all times from the beginning
     * of last month to the end of last month.
     */
    public static final BDynamicTimeRange LAST_MONTH =
            new BDynamicTimeRange(BDynamicTimeRangeType.lastMonth);

    /**
     * Year to date includes all times from the beginning
     * of the year to now.
     */
    public static final BDynamicTimeRange YEAR_TO_DATE =
            new BDynamicTimeRange(BDynamicTimeRangeType.yearToDate);

    /**
     * Last year includes all times from the beginning
     * of last year to the end of last year.
     */
    public static final BDynamicTimeRange LAST_YEAR =
            new BDynamicTimeRange(BDynamicTimeRangeType.lastYear);


    /**
     * The default: a fixed time range with null start and end times.
     */
    public static final BDynamicTimeRange DEFAULT =
            BDynamicTimeRange.make( BAbsTime.NULL, BAbsTime.NULL );

    /**
     * Keys are lower-cased tags, which makes make(String) case-insensitive; timeRange has no entry
     * because it needs bounds.
     */
    private static final HashMap byId = new HashMap();
    static
    {
        byId.put( BDynamicTimeRangeType.today.getTag().toLowerCase(),         TODAY );
        byId.put( BDynamicTimeRangeType.last24Hours.getTag().toLowerCase(),   LAST_24_HOURS );
        byId.put( BDynamicTimeRangeType.yesterday.getTag().toLowerCase(),     YESTERDAY );
        byId.put( BDynamicTimeRangeType.weekToDate.getTag().toLowerCase(),    WEEK_TO_DATE );
        byId.put( BDynamicTimeRangeType.lastWeek.getTag().toLowerCase(),      LAST_WEEK );
        byId.put( BDynamicTimeRangeType.last7Days.getTag().toLowerCase(),     LAST_7_DAYS );
        byId.put( BDynamicTimeRangeType.monthToDate.getTag().toLowerCase(),   MONTH_TO_DATE );
        byId.put( BDynamicTimeRangeType.lastMonth.getTag().toLowerCase(),     LAST_MONTH );
        byId.put( BDynamicTimeRangeType.yearToDate.getTag().toLowerCase(),    YEAR_TO_DATE );
        byId.put( BDynamicTimeRangeType.lastYear.getTag().toLowerCase(),      LAST_YEAR );
    }

    /**
     * Inclusive end of a day, 23:59:59.999, used for the end of whole-day ranges.
     */
    private static final BTime LAST_INSTANT = BTime.make( 23, 59, 59, 999 );

/*- BDynamicTimeRangeType Builders -*/

    /**
     * Returns the time range that most closely matches the specified type.
     */
    public static final BDynamicTimeRange make( BDynamicTimeRangeType type )
    {
        // Returns the shared constant, so dynamic ranges may be compared by identity.
        if( type == BDynamicTimeRangeType.today )         return TODAY;
        if( type == BDynamicTimeRangeType.last24Hours )   return LAST_24_HOURS;
        if( type == BDynamicTimeRangeType.yesterday )     return YESTERDAY;
        if( type == BDynamicTimeRangeType.weekToDate )    return WEEK_TO_DATE;
        if( type == BDynamicTimeRangeType.lastWeek )      return LAST_WEEK;
        if( type == BDynamicTimeRangeType.last7Days )     return LAST_7_DAYS;
        if( type == BDynamicTimeRangeType.monthToDate )   return MONTH_TO_DATE;
        if( type == BDynamicTimeRangeType.lastMonth )     return LAST_MONTH;
        if( type == BDynamicTimeRangeType.yearToDate )    return YEAR_TO_DATE;
        if( type == BDynamicTimeRangeType.lastYear )      return LAST_YEAR;
        // timeRange needs explicit start and end times, so it must be built with make(BAbsTime,
        // BAbsTime).
        if( type == BDynamicTimeRangeType.timeRange )     throw
          new IllegalArgumentException( "Must provide time bounds with timeRange." );

        throw new IllegalArgumentException();
    }

    public static final BDynamicTimeRange make( String periodStr )
    {
        BDynamicTimeRange result = null;
        String key = periodStr.toLowerCase();
        result = (BDynamicTimeRange)byId.get( key );
        // A null lookup fails the instanceof test, so an unknown id throws instead of returning
        // null.
        if( !(result instanceof BDynamicTimeRange) )
        { throw new IllegalArgumentException( "Invalid period id: " + periodStr ); }
        return result;
    }


    public static final BDynamicTimeRange make( BAbsTime startTime, BAbsTime endTime )
    {
        BDynamicTimeRange newInstance = new BDynamicTimeRange();
        newInstance.rangeType = BDynamicTimeRangeType.timeRange;
        // A null bound on either side skips the order check, so open-ended ranges are allowed.
        if(     !startTime.isNull() && !endTime.isNull() && startTime.isAfter( endTime ) )
        { throw new IllegalArgumentException( "Start time is after endTime time." ); }
        newInstance.startTime = startTime;
        newInstance.endTime = endTime;
        return newInstance;
    }


/*- Ord Support -*/
    /**
     * Constructs an instance from the given ord params - e.g. "period=today" or
     * "period=timeRange;start=&lt;abs time&gt;;end=&lt;abs time&gt;"
     */
    public static final BDynamicTimeRange fromOrdParams( String ordParams )
    {
        // Expects the input to begin with "period="; the prefix is skipped by length and never
        // checked.
        int beginIdx = "period=".length();
        String pString = ordParams.substring( beginIdx );
        // Any period other than timeRange is resolved by its tag alone; the rest of the string is
        // ignored.
        if ( ! pString.startsWith( BDynamicTimeRangeType.timeRange.getTag() ) )
        {
            return make( BDynamicTimeRangeType.make( pString ) );
        }

        BAbsTime startTime = BAbsTime.NULL;
        BAbsTime endTime = BAbsTime.NULL;

        // The first item is the "period=timeRange" tag itself, which matches neither prefix and is
        // skipped.
        String params[] = TextUtil.splitAndTrim( pString, ';' );
        for ( int i = 0; i < params.length; i++ )
        {
            //If there's an error we'll just skip it
            try
            {
                if ( params[i].startsWith( "start=" ) )
                {
                    //Do right after start=
                    startTime = BAbsTime.make( params[i].substring( "start=".length() ) );
                }
                else if ( params[i].startsWith( "end=" ) )
                {
                    //Do right after end=
                    endTime = BAbsTime.make( params[i].substring( "end=".length() ) );
                }
                // If there was an error or there was nothing set, just do default
            }
            catch ( IOException iox )
            {
                // A bad time only prints a trace; that bound stays null or keeps an earlier value.
                iox.printStackTrace();
            }
        }

        // Start after end still throws IllegalArgumentException from make.
        return BDynamicTimeRange.make( startTime, endTime );
    }


/*- BDynamicTimeRange Methods -*/

    /**
     * Returns the range type of this object such as Today, YesterDay, LastWeek, etc.
     */
    public final BDynamicTimeRangeType getRangeType() { return rangeType; }
    /**
     * Returns the start time for this object, intended for use when rangeType is 'timeRange'.
     */
    public final BAbsTime getFixedStartTime() { return startTime; }
    /**
     * Returns the end time for this object, intended for use when rangeType is 'timeRange'.
     */
    public final BAbsTime getFixedEndTime() { return endTime; }

    /**
     * Returns the start time for this object, i.e. MidnightToday for Today, etc.
     * Effectively resolves any dynamic time range (Today, Week-to-date) to a hard
     * time range at the time passed in.
     */
    public final BAbsTime getStartTime(BAbsTime nowTime)
    {
        if( rangeType == BDynamicTimeRangeType.timeRange )
        { return startTime; }

        if( rangeType == BDynamicTimeRangeType.today )
        { return BAbsTime.make( nowTime, BTime.MIDNIGHT ); }

        if( rangeType == BDynamicTimeRangeType.last24Hours )
        { return nowTime.subtract( BRelTime.DAY ); }

        if( rangeType == BDynamicTimeRangeType.yesterday )
        { return BAbsTime.make( nowTime.prevDay(), BTime.MIDNIGHT ); }

        if( rangeType == BDynamicTimeRangeType.weekToDate )
        {
            // Walks back a day at a time to the latest Sunday, taking today if it is Sunday, then
            // snaps to midnight.
            BAbsTime resultTime = nowTime;
            while( resultTime.getWeekday() != BWeekday.sunday )
            { resultTime = resultTime.prevDay(); }
            return BAbsTime.make( resultTime, BTime.MIDNIGHT );
        }

        if( rangeType == BDynamicTimeRangeType.lastWeek )
        {
            BAbsTime resultTime = nowTime;
            while( resultTime.getWeekday() != BWeekday.sunday )
            { resultTime = resultTime.prevDay(); }
            // Steps off this week's Sunday first, so the second walk finds the Sunday one week
            // earlier.
            resultTime = resultTime.prevDay();
            while( resultTime.getWeekday() != BWeekday.sunday )
            { resultTime = resultTime.prevDay(); }
            return BAbsTime.make( resultTime, BTime.MIDNIGHT );
        }

        if( rangeType == BDynamicTimeRangeType.last7Days )
        {
            BAbsTime resultTime = nowTime;
            // Seven steps back, e.g. now Wednesday the 10th gives midnight Wednesday the 3rd; the
            // end is the end of yesterday, so today is left out.
            for ( int i = 0; i < 7; i++ )
                resultTime = resultTime.prevDay();
            return BAbsTime.make( resultTime, BTime.MIDNIGHT );
        }

        if( rangeType == BDynamicTimeRangeType.monthToDate )
        {
            return BAbsTime.make( nowTime.getYear(), nowTime.getMonth(), 1, 0, 0 , 0 , 0, nowTime.getTimeZone() );
        }

        if( rangeType == BDynamicTimeRangeType.lastMonth )
        {
            // prevMonth handles year rollover, e.g. January 2024 gives December 2023.
            BAbsTime resultTime = nowTime.prevMonth();
            return BAbsTime.make( resultTime.getYear(), resultTime.getMonth(), 1, 0, 0 , 0 , 0, nowTime.getTimeZone() );
        }

        if( rangeType == BDynamicTimeRangeType.yearToDate )
        {
            return BAbsTime.make( nowTime.getYear(), BMonth.january,  1, 0, 0, 0 , 0, nowTime.getTimeZone() );
        }

        if( rangeType == BDynamicTimeRangeType.lastYear )
        {
            return BAbsTime.make( nowTime.getYear()-1, BMonth.january,  1, 0, 0, 0 , 0, nowTime.getTimeZone() );
        }

        // Reached only by a range type added without a case here.
        throw new IllegalStateException( "Unsupported range type: " + rangeType );
    }

    /**
     * Returns the end time for this object, i.e. 23:59:59.999 for Today, etc.
     * Effectively resolves any dynamic time range (Today, Week-to-date) to a hard
     * time range at the time passed in.
     */
    public final BAbsTime getEndTime(BAbsTime nowTime)
    {
        if( rangeType == BDynamicTimeRangeType.timeRange )
        { return endTime; }

        if( rangeType == BDynamicTimeRangeType.today )
        { return BAbsTime.make( nowTime, LAST_INSTANT ); }

        if( rangeType == BDynamicTimeRangeType.last24Hours )
        { return nowTime; }

        if( rangeType == BDynamicTimeRangeType.yesterday )
        { return BAbsTime.make( nowTime.prevDay(), LAST_INSTANT ); }

        if( rangeType == BDynamicTimeRangeType.weekToDate )
        { return nowTime; }

        if( rangeType == BDynamicTimeRangeType.lastWeek )
        {
            BAbsTime resultTime = nowTime;
            while( resultTime.getWeekday() != BWeekday.sunday )
            { resultTime = resultTime.prevDay(); }
            // The day before this week's Sunday is Saturday, matching the start from the previous
            // Sunday.
            return BAbsTime.make( resultTime.prevDay(), LAST_INSTANT );
        }

        if( rangeType == BDynamicTimeRangeType.last7Days )
        { return BAbsTime.make( nowTime.prevDay(), LAST_INSTANT ); }

        if( rangeType == BDynamicTimeRangeType.monthToDate )
        { return nowTime; }

        if( rangeType == BDynamicTimeRangeType.lastMonth )
        {
            BAbsTime resultTime = nowTime.prevMonth();
            // Last day of the month comes from getDaysInMonth, so February ends on the 28th or
            // 29th.
            return BAbsTime.make( resultTime.getYear(), resultTime.getMonth(),
                                  BAbsTime.getDaysInMonth( resultTime.getYear(), resultTime.getMonth() ),
                                  LAST_INSTANT.getHour(), LAST_INSTANT.getMinute(), LAST_INSTANT.getSecond(), LAST_INSTANT.getMillisecond(), nowTime.getTimeZone() );
        }

        if( rangeType == BDynamicTimeRangeType.yearToDate )
        {
            return nowTime;
        }

        if( rangeType == BDynamicTimeRangeType.lastYear )
        {
            return BAbsTime.make( nowTime.getYear()-1, BMonth.december, BAbsTime.getDaysInMonth( nowTime.getYear()-1, BMonth.december ),
                                  LAST_INSTANT.getHour(), LAST_INSTANT.getMinute(), LAST_INSTANT.getSecond(), LAST_INSTANT.getMillisecond(), nowTime.getTimeZone() );
        }

        throw new IllegalStateException( "Unsupported range type: " + rangeType );
    }

    /**
     * Returns this object as a String appropriate for ord params; e.g. "period=today" or
     * "period=timeRange;start=&lt;abs time&gt;;end=&lt;abs time&gt;"
     */
    public final String toOrdParams()
    {
        // Dynamic ranges carry only the tag, e.g. "period=today".
        if ( rangeType != BDynamicTimeRangeType.timeRange )
        { return new StringBuffer("period=").append(rangeType.getTag()).toString(); }

        StringBuffer buf = new StringBuffer( 32 );

        buf.append( "period=" ).append( rangeType.getTag() );

        BAbsTime start = getFixedStartTime();
        // Null bounds are left out, and fromOrdParams reads a missing one back as null.
        if( start != null )
        {
            if ( !start.isNull() )
            { buf.append(';').append("start=").append( start.encodeToString() );  }
        }

        BAbsTime end = getFixedEndTime();
        if( end != null )
        {
            if ( !end.isNull() )
            { buf.append(';').append("end=").append( end.encodeToString() );  }
        }

        return buf.toString();
    }

/*- BSimple Methods -*/

    public final int hashCode()
    {
        // Combines all three fields as equals does, keeping equal objects at the same hash.
        int code = 23 + rangeType.hashCode();

        code *= 37;
        code += startTime.hashCode();

        code *= 37;
        code += endTime.hashCode();

        return code;
    }

    public final boolean equals( Object obj )
    {
        if( obj instanceof BDynamicTimeRange )
        {
            BDynamicTimeRange p = (BDynamicTimeRange)obj;
            // Range types are compared by identity, as make returns shared enum constants.
            return ((rangeType == p.rangeType) &&
                    startTime.equals( p.startTime ) &&
                    endTime.equals( p.endTime ));
        }
        else
        { return false; }
    }

/*- BSimple Persistence Methods -*/

    public final void encode( DataOutput out ) throws IOException
    {
        // decode reads the fields back in this same order: range type, start time, end time.
        rangeType.encode( out );
        startTime.encode( out );
        endTime.encode( out );
    }

    public final BObject decode( DataInput in ) throws IOException
    {
        BDynamicTimeRange sd = new BDynamicTimeRange();
        // The constants only pick the decoder; the decoded values come from the stream.
        sd.rangeType = (BDynamicTimeRangeType)BDynamicTimeRangeType.timeRange.decode( in );
        sd.startTime = (BAbsTime)BAbsTime.DEFAULT.decode( in );
        sd.endTime = (BAbsTime)BAbsTime.DEFAULT.decode( in );
        return sd;
    }

    public final String encodeToString() throws IOException
    {
        if ( rangeType != BDynamicTimeRangeType.timeRange )
        { return rangeType.encodeToString(); }

        // Example form: "<tag>:startTime=<time>;endTime=<time>"; decodeFromString splits on the
        // first ':' and first ';'.
        return new StringBuffer().append( rangeType.encodeToString() ).
                append( ":startTime=" ).append( startTime.encodeToString() ).
                append( ";endTime=" ).append( endTime.encodeToString() ).toString();
    }

    public final BObject decodeFromString( String s ) throws IOException
    {
        int index = s.indexOf( ':' );
        // With no ':' the whole string is taken as a dynamic period id.
        if( index == -1 )
        { return make( s ); }

        // A missing ';' leaves -1, so the substring below throws an index exception rather than an
        // IOException.
        int semiIndex = s.indexOf( ';' );

        BDynamicTimeRange sd = new BDynamicTimeRange();

        String tagValue = s.substring(0,index);
        if ( ! tagValue.equals( BDynamicTimeRangeType.timeRange.getTag() ) )
        { throw new IOException( "Invalid string encoding: " + s ); }
        sd.rangeType = BDynamicTimeRangeType.timeRange;

        tagValue = s.substring(index + 1, semiIndex );
        int eqIndex = tagValue.indexOf( '=' );
        if ( eqIndex == -1 )
        { throw new IOException( "Invalid string encoding: " + s ); }
        if ( ! tagValue.substring( 0, eqIndex ).equals("startTime") )
        { throw new IOException( "Invalid string encoding: " + s ); }
        sd.startTime = (BAbsTime)BAbsTime.DEFAULT.decodeFromString( tagValue.substring( eqIndex + 1) );

        tagValue = s.substring( semiIndex + 1 );
        eqIndex = tagValue.indexOf( '=' );
        if ( eqIndex == -1 )
        { throw new IOException( "Invalid string encoding: " + s ); }
        if ( ! tagValue.substring( 0, eqIndex ).equals("endTime") )
        { throw new IOException( "Invalid string encoding: " + s ); }
        sd.endTime = (BAbsTime)BAbsTime.DEFAULT.decodeFromString( tagValue.substring( eqIndex + 1) );
        return sd;
    }

/*- Meta Data -*/

    public final Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType( BDynamicTimeRange.class );

/*- Field Variables -*/

    private          BDynamicTimeRangeType    rangeType;
    private          BAbsTime                 startTime;
    private          BAbsTime                 endTime;

/*- Default Constructor -*/

    /**
     * Default constructor.  Do not call, use make or fromOrdParams.
     */
    private BDynamicTimeRange()
    {
        // Defaults to today with null bounds; decode and make overwrite the fields.
        this( BDynamicTimeRangeType.today );
    }

    private BDynamicTimeRange(BDynamicTimeRangeType type)
    {
        rangeType = type;
        startTime = endTime = BAbsTime.NULL;
    }

}
