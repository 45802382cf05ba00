// Stand-in for the host framework's javax.baja.sys.Slot: a named member of a complex.
package javax.baja.sys;

import javax.baja.nre.util.TextUtil;

public abstract class Slot
{
  String name;

  Slot(String name, int flags, BFacets facets, Class declaring)
  {
    this.name = name;
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
    this.declaring = declaring;
  }

  public String getName()
  {
    if (name == null && declaring != null) Sys.getType(declaring).getSlots();
    return name;
  }

  public int getDefaultFlags() { return flags; }
  public BFacets getFacets() { return facets; }
  public boolean isFrozen() { return declaring != null; }
  public boolean isProperty() { return false; }
  public Property asProperty() { return (Property)this; }
  public String getDefaultDisplayName(Context cx) { return TextUtil.toFriendly(getName()); }
  public String toString() { return getName(); }


  final int flags;
  final BFacets facets;
  final Class declaring;
}
