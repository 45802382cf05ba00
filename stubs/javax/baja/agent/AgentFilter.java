// Stand-in for the host framework's javax.baja.agent.AgentFilter: picks agents out of an AgentList.
package javax.baja.agent;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.Type;

public abstract class AgentFilter
{
  /** True if the agent stays in the list. */
  public abstract boolean include(TypeInfo agent);

  /** The agents whose type is the given type or a subtype of it. */
  public static AgentFilter is(final Type type)
  {
    return new AgentFilter()
    {
      public boolean include(TypeInfo agent) { return agent.getType().is(type); }
    };
  }
}
