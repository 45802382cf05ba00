// Stand-in for the host framework's javax.baja.naming.OrdQuery: one scheme:body part of an ord.
package javax.baja.naming;

public interface OrdQuery
{
  /** True if the query names a host, so the queries before it in an ord are dropped. */
  boolean isHost();

  /** True if the query names a session; relativizeToSession drops it and what precedes it. */
  boolean isSession();

  String getScheme();

  String getBody();

  /** Let the query at pos of the list merge with or drop its neighbours. */
  void normalize(OrdQueryList list, int pos);

  /** scheme:body */
  String toString();
}
