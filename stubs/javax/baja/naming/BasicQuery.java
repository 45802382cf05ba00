// Stand-in for the host framework's javax.baja.naming.BasicQuery: an OrdQuery that keeps its scheme and body as given.
package javax.baja.naming;

public class BasicQuery
  implements OrdQuery
{
  public BasicQuery(String scheme, String body)
  {
    this.scheme = scheme;
    this.body = body;
  }

  public boolean isHost() { return false; }
  public boolean isSession() { return false; }
  public String getScheme() { return scheme; }
  public String getBody() { return body; }
  public void normalize(OrdQueryList list, int pos) {}
  public String toString() { return scheme + ':' + body; }

  private final String scheme;
  private final String body;
}
