// Stand-in for the host framework's javax.baja.user.BUser: a named user and the permissions it holds.
package javax.baja.user;

import javax.baja.security.BIProtected;
import javax.baja.security.BPermissions;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUser
  extends BObject
{
  /** A user with the same permissions on every protected object. */
  public BUser(String username, BPermissions permissions)
  {
    this.username = username;
    this.permissions = permissions;
  }


  /** What this user may do on the object. */
  public BPermissions getPermissionsFor(BIProtected obj) { return permissions; }

  public String toString() { return username; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUser.class);

  private final String username;
  private final BPermissions permissions;
}
