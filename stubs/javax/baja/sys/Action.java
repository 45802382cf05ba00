// Stand-in for the host framework's javax.baja.sys.Action: a slot that runs the component's do<Name> method.
package javax.baja.sys;

public final class Action extends Slot
{
  Action(int flags, BValue parameterDefault, Class declaring)
  {
    super(null, flags, null, declaring);
    this.parameterDefault = parameterDefault;
  }


  /**
   * This stub keeps the default but never reads it, while the framework's Action offers it through
   * getParameterDefault.
   */
  private final BValue parameterDefault;
}
