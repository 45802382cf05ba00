/*
 * Presents each entry of a BFacets as a script field, with the facet key as its name. The value is
 * captured when the field is built. Each field is bound by identity to the BFacets it came from,
 * so it reports itself as not reusable and rejects any other target.
 */
package com.tridium.script;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;

/**
 * FacetsScriptFields exposes a BFacets instance as script fields.
 */
public class FacetsScriptFields extends ScriptFields
{
  public FacetsScriptFields()
  {
    super(BFacets.DEFAULT.getClass(), false);
  }

  public ScriptField[] getFields(Object target, boolean flaggedOnly)
  {
    BFacets facets = (BFacets)target;
    // The flaggedOnly argument is ignored here; every facet is returned either way.
    String[] names = facets.list();
    ScriptField[] fields = new ScriptField[names.length];
    for(int i=0; i<fields.length; i++)
      fields[i] = new FacetField(facets, names[i], facets.get(names[i]));
    return fields;
  }

  /**
   * Each call builds a new FacetField that holds the value found at lookup time.
   */
  public ScriptField getField(Object target, String name)
  {
    BObject value = ((BFacets)target).get(name);
    // An unknown key gives null rather than a field, and there is no fallback to inherited fields
    // here.
    if (value == null) return null;
    return new FacetField((BFacets)target, name, value);
  }

  private class FacetField implements ScriptField
  {
    public FacetField(BFacets facets, String facetName, BObject value)
    {
      this.facets    = facets;
      this.facetName = facetName;
      this.value     = value;
    }

    public String scriptName() { return facetName; }

    public Object scriptGet(Object target, Context cx) throws Exception
    {
      // The check compares references, so an equal but distinct BFacets is still rejected. The
      // value captured at construction is returned, not a fresh lookup.
      if (target != facets)
        throw new IllegalStateException("FacetField is instance specific.");
      return value;
    }

    public String friendlyName()
    {
      if (friendly == null)
        friendly = TextUtil.toFriendly(facetName);
      return friendly;
    }

    public String scriptDisplayName(Object target, Context context)
    {
      if (target != facets)
        throw new IllegalStateException("FacetField is instance specific.");
      // The language is taken from the context, or from the system default when the context or its
      // language is null. The facet key is then looked up in the baja lexicon. If the key is
      // missing, the key's friendly form is used.
      String lang = null;
      if (context != null) lang = context.getLanguage();
      if (lang == null)lang = Sys.getLanguage();
      Lexicon lex = Lexicon.make("baja", lang);
      String result = lex.get(facetName);
      if (result != null) return result;
      return friendlyName();
    }

    public boolean isProperty() { return false; }
    public boolean isReusable() { return false; }
    public Class scriptType()   { return value.getClass(); }
    /**
     * A facet has no slot flags or slot facets of its own, so fixed empty results are returned for
     * any target.
     */
    public int scriptFlags(Object target) { return 0; }
    public BFacets scriptFacets(Object target) { return BFacets.NULL; }

    BFacets facets;
    String facetName;
    BObject value;
    String friendly;
  }
}
