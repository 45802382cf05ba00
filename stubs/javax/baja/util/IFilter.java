// Stand-in for the host framework's javax.baja.util.IFilter: accepts or rejects an object.
package javax.baja.util;

public interface IFilter
{
  boolean accept(Object obj);
}
