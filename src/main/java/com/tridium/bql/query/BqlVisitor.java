/*
 * Builds BQL text from a BQuery by appending to queryText, inherited from QueryStringVisitor.
 * visit(BQuery) writes the clauses in a fixed order: SELECT, optional TOP, projection, extent,
 * WHERE, HAVING and ORDER BY. The other overloads format the extent with FROM, DEPTH and STOP,
 * prefix library functions, and write literal values.
 */
package com.tridium.bql.query;

import com.tridium.bql.BBqlExtent;
import com.tridium.bql.BBqlInterval;
import com.tridium.bql.BBqlLibrary;
import com.tridium.bql.BBqlTime;
import com.tridium.bql.BSelect;
import com.tridium.bql.expression.BBqlFunction;
import com.tridium.query.QueryStringVisitor;

import javax.baja.bql.BqlQuery;
import javax.baja.query.BExtent;
import javax.baja.query.BNull;
import javax.baja.query.BQuery;
import javax.baja.query.expression.BFunctionExpression;
import javax.baja.query.expression.BSimpleExpression;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BNumber;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Type;

/**
 * The visitor class for converting a BQuery into a BQL query.
 *
 */
public class BqlVisitor
        extends QueryStringVisitor
{
    public void visit( BQuery query )
    {
        queryText.append( "SELECT " );
        // TOP is only read from a BSelect, and other queries go straight to the projection.
        if ( query instanceof BSelect )
        {
            BSelect select = (BSelect)query;
            if ( select.getTop() != null )
            {
                // For example, a limit of 10 gives "SELECT TOP 10 ".
                queryText.append( "TOP " ).append(select.getTop().getLimit() ).append( ' ' );
            }
        }
        if ( query.hasProjection() )
        {
            visit( query.getProjection() );
        }
        if ( query.hasExtent() )
        {
            visit( query.getExtent() );
        }
        if ( query.hasPredicate() )
        {
            // WHERE, HAVING and ORDER BY each write their keyword, then the sub-tree, then a space
            // so the next clause doesn't run into it.
            queryText.append( "WHERE " );
            visit( query.getPredicate() );
            queryText.append( ' ' );
        }
        if ( query.hasHaving() )
        {
            queryText.append( "HAVING " );
            visit( query.getHaving() );
            queryText.append( ' ' );
        }
        if ( query.hasOrdering() )
        {
            queryText.append( "ORDER BY " );
            visit( query.getOrdering() );
            queryText.append( ' ' );
        }
    }

    public void visit( BExtent extent )
    {

        // An empty list writes no FROM, only the trailing space below.
        String[] exList = extent.list();

        for ( int c = 0; c < exList.length; c++ )
        {
            // The first name gets FROM and later ones get a comma, so {"a","b"} gives "FROM a, b".
            if ( c > 0 )
            {
                queryText.append( ", " );
            }
            else
            {
                queryText.append( "FROM " );
            }
            queryText.append( exList[c] );
        }
        if ( extent instanceof BBqlExtent )
        {
            BBqlExtent bqlExtent = (BBqlExtent)extent;
            // Integer.MAX_VALUE is treated as no limit and is left out, while depth 2 writes "
            // DEPTH=2".
            if ( bqlExtent.getDepth() != Integer.MAX_VALUE )
            {
                queryText.append(  " DEPTH=" ).append(bqlExtent.getDepth());
            }
            if ( bqlExtent.getStop() )
            {
                queryText.append(  " STOP" );
            }
        }
        queryText.append( ' ' );
    }

    public void visit( BFunctionExpression fcn )
    {
        if ( fcn instanceof BBqlFunction )
        {
            BBqlFunction bqlFcn = (BBqlFunction)fcn;
            // Functions of BBqlLibrary itself stay unqualified, BBqlTime functions get "bqltime.",
            // and any other library uses its toString plus a dot.
            if ( ! bqlFcn.getLib().getResolvedType().equals( BBqlLibrary.TYPE ) )
            {
                if ( bqlFcn.getLib().getResolvedType().equals( BBqlTime.TYPE ) )
                {
                    queryText.append( "bqltime." );
                }
                else
                {
                    queryText.append( bqlFcn.getLib().toString() ).append( '.' );
                }
            }
        }
        // The superclass writes the function itself after any prefix.
        super.visit( fcn );
    }

    public void visit( BSimpleExpression simpleExpRef )
    {
        BSimple simp = simpleExpRef.getSimpleValue();
        Type type = simp.getType();

        // Each matched kind returns right after writing, so only unmatched types reach
        // toBqlLiteral at the end.
        if ( type.is( BString.TYPE ) )
        {
            // The string is wrapped in single quotes, and a quote inside it is doubled.
            queryText.append( "'" ).append( simp.toString().replace( "'", "''" ) ).append( "'" );
            return;
        }
        else if ( type.is( BNumber.TYPE ) )
        {
            queryText.append( simp.toString() );
            return;
        }
        else if ( type.is( BBoolean.TYPE ) )
        {
            // Booleans are written as their display tag with a null context.
            queryText.append( ( (BBoolean)simp ).getDisplayTag( null ) );
            return;
        }
        else if ( type.is( BFrozenEnum.TYPE ) )
        {
            // A frozen enum is written as its type name, a dot and the tag.
            queryText.append( type.toString() ).append( '.' ).append(  ( (BFrozenEnum)simp ).getTag() );
            return;
        }
        else if ( type.is( BNull.TYPE ) )
        {
            queryText.append(    BNull.NULL.toString( null ) );
            return;
        }
        else if ( type.is( BBqlInterval.TYPE ) )
        {
            queryText.append(  "interval '" ).append( simp.toString() ).append( "'" );
            return;
        }

        // This is the fallback for any simple type not handled above.
        queryText.append( BqlQuery.toBqlLiteral( simp ) );
    }
}
