// Stand-in for the host framework's javax.baja.agent.BIAgent: a type the registry declares as an agent on other types.
package javax.baja.agent;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIAgent
  extends BInterface
{
  Type TYPE = Sys.loadType(BIAgent.class);
}
