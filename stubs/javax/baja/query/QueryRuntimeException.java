// Stand-in for the host framework's javax.baja.query.QueryRuntimeException: a failure compiling or running a query.
package javax.baja.query;

public class QueryRuntimeException
  extends RuntimeException
{
  public QueryRuntimeException(String msg) { super(msg); }
  public QueryRuntimeException(String msg, Throwable cause) { super(msg, cause); }
}
