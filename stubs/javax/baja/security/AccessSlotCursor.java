// Stand-in for the host framework's javax.baja.security.AccessSlotCursor: a cursor that skips what the context's user may not read.
package javax.baja.security;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.user.BUser;

public class AccessSlotCursor
  implements Cursor
{
  /** The objects of the cursor that the user of cx may read (operator read); all of them without a user. */
  public static Cursor make(Cursor cursor, Context cx)
  {
    if (cx == null || cx.getUser() == null) return cursor;
    return new AccessSlotCursor(cursor, cx);
  }

  private AccessSlotCursor(Cursor inner, Context cx)
  {
    this.inner = inner;
    this.cx = cx;
  }

  public Context getContext() { return cx; }

  public boolean next()
  {
    while (inner.next())
      if (canRead(inner.get())) return true;
    return false;
  }

  public boolean nextComponent() { return next(BComponent.class); }

  public boolean next(Class cls)
  {
    while (next())
      if (cls.isInstance(get())) return true;
    return false;
  }

  public BObject get() { return inner.get(); }

  private boolean canRead(BObject obj)
  {
    if (!(obj instanceof BIProtected)) return true;
    BUser user = cx.getUser();
    return user.getPermissionsFor((BIProtected)obj).has(BPermissions.OPERATOR_READ);
  }

  private final Cursor inner;
  private final Context cx;
}
