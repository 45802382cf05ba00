// Stand-in for the host framework's com.tridium.sys.schema.NType: the runtime side of a Type, where tools cache per-type data.
package com.tridium.sys.schema;

/**
 * Every javax.baja.sys.Type is an NType: a Type cast to NType keeps one object for whoever
 * introspects the type (the script field table of the type's class).
 */
public interface NType
{
  /** The object last given to setFields, or null. */
  Object getFields();

  void setFields(Object fields);
}
