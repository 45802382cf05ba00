// Stand-in for the host framework's javax.baja.sys.Cursor: walks a sequence of objects.
package javax.baja.sys;

public interface Cursor
{
  Context getContext();
  boolean next();
  boolean nextComponent();
  boolean next(Class cls);
  BObject get();
}
