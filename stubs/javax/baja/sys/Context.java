// Stand-in for the host framework's javax.baja.sys.Context: who asks, in which language, with which facets.
package javax.baja.sys;

import javax.baja.user.BUser;

public interface Context
{
  BUser getUser();
  String getLanguage();
  BFacets getFacets();
  BObject getFacet(String name);

  /** A context for a user, a language and facets. */
  class BasicContext implements Context
  {
    public BasicContext(BUser user, String language, BFacets facets)
    {
      this.user = user;
      this.language = language;
      this.facets = facets == null ? BFacets.NULL : facets;
    }
    public BUser getUser() { return user; }
    public String getLanguage() { return language; }
    public BFacets getFacets() { return facets; }
    public BObject getFacet(String name) { return facets.get(name); }

    private final BUser user;
    private final String language;
    private final BFacets facets;
  }
}
