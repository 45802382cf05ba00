// Stand-in for the host framework's javax.baja.agent.AgentList: the agents on a type, most specific first.
package javax.baja.agent;

import java.util.ArrayList;

import javax.baja.registry.TypeInfo;

public class AgentList
{
  public AgentList(TypeInfo[] agents)
  {
    this.agents = (TypeInfo[])agents.clone();
  }

  public int size() { return agents.length; }

  public TypeInfo get(int index) { return agents[index]; }

  /** The first, most specific agent. */
  public TypeInfo getDefault()
  {
    if (agents.length == 0) throw new IllegalStateException("no agents");
    return agents[0];
  }

  /** The agents the filter includes, in the same order. */
  public AgentList filter(AgentFilter filter)
  {
    ArrayList list = new ArrayList();
    for (int i = 0; i < agents.length; ++i) if (filter.include(agents[i])) list.add(agents[i]);
    return new AgentList((TypeInfo[])list.toArray(new TypeInfo[list.size()]));
  }

  public String toString() { return java.util.Arrays.asList(agents).toString(); }

  private final TypeInfo[] agents;
}
