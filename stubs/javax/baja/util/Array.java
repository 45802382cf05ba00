// Stand-in for the host framework's javax.baja.util.Array: the older name of the growable typed array.
package javax.baja.util;

public class Array
  extends javax.baja.nre.util.Array
{
  public Array(Class componentType) { super(componentType); }
}
