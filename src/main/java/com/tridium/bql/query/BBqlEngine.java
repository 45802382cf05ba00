/*
 * Translates a BQuery into BQL text and runs it. doCompile walks the query with BqlVisitor,
 * prefixes the text with "bql:", and returns a new engine holding it as queryOrd combined with
 * baseOrd. That returned engine is the BICompiledQuery whose execute resolves queryOrd on the
 * local host and turns the result into a table. So execute is meant for the compiled instance,
 * since the no-argument constructor leaves queryOrd as BOrd.NULL.
 */
package com.tridium.bql.query;

import com.tridium.query.BICompiledQuery;
import com.tridium.query.BQueryEngine;

import javax.baja.collection.BICollection;
import javax.baja.collection.BITable;
import javax.baja.log.Log;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.query.BQuery;
import javax.baja.query.QueryRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  The basic query engine for BQL. Compiles and stores the queries using BQL.
 */
public class BBqlEngine extends BQueryEngine implements BICompiledQuery
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BBqlEngine.class);

  /////////////////////////////////////////////////////////////////
  // Fields
  /////////////////////////////////////////////////////////////////

  protected static final Log log = Log.getLog("bql.queryEngine");

  /** Ord of the compiled "bql:" query. */
  protected BOrd queryOrd;

  /////////////////////////////////////////////////////////////////
  // Constructor
  /////////////////////////////////////////////////////////////////

  public BBqlEngine()
  {
    // The query ord stays empty until a compiled instance is built by doCompile.
    queryOrd = BOrd.NULL;
  }

  public BBqlEngine( BOrd baseOrd )
  {
    super(baseOrd);
  }

  protected BBqlEngine( BOrd baseOrd, String queryString)
  {
    // Joins the base ord with the "bql:" query text to form the ord that execute resolves.
    queryOrd = BOrd.make(baseOrd,queryString);
  }

  /////////////////////////////////////////////////////////////////
  // Utilities
  /////////////////////////////////////////////////////////////////

  public BICompiledQuery doCompile( BQuery query )
    throws QueryRuntimeException
  {
    try
    {
      BqlVisitor v = new BqlVisitor();
      // visit appends to the visitor's buffer, so getQueryString must be read after it.
      v.visit( query );

      // The trace text is built only when trace logging is on.
      if (log.isTraceOn())
      {
        StringBuffer debugBuffer = new StringBuffer();
        debugBuffer.append( "BQL Engine Generated:\n");
        debugBuffer.append(v.getQueryString()).append('\n');
        log.trace(debugBuffer.toString());
      }

      // Returns a new engine instead of changing this one, so this engine can go on compiling
      // other queries.
      return new BBqlEngine(
        baseOrd, new StringBuffer().append( "bql:").append(v.getQueryString()).toString() );
    }
    catch( QueryRuntimeException e )
    {
      // Rethrown as is so the general catch below doesn't wrap it a second time.
      throw e;
    }
    catch( Exception e )
    {
      // Any other failure during visiting becomes a QueryRuntimeException with the cause kept.
      throw new QueryRuntimeException( "Failed query compilation.", e );
    }
  }

  public BITable execute()
  {
    return execute( null );
  }

  public BITable execute( Context context )
  {
    // The resolved object is cast to BICollection, so an ord resolving to anything else throws
    // ClassCastException.
    return ( (BICollection) queryOrd.get(BLocalHost.INSTANCE, context) ).toTable();
  }

}
