package javax.baja.bql.util;

import com.tridium.bql.compiler.RuntimeCompilerException;

import javax.baja.bql.BqlQuery;
import javax.baja.collection.BICollection;
import javax.baja.collection.BITable;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An abstract class that supports reacting to a bql expression
 * and acting on the resulting table.
 *
 */
public abstract class BAbstractExprComponent extends BComponent implements BIStatus 
{

//////////////////////////////////////////////////////////////////////////
// Property:  status
//////////////////////////////////////////////////////////////////////////
  
  /**
   * Slot:   status
   * Status of the expression.
   *
   * @see javax.baja.bql.util.BAbstractExprComponent#getStatus
   * @see javax.baja.bql.util.BAbstractExprComponent#setStatus
   */
  public static final Property status = newProperty(3, BStatus.ok, null);

   /**
    * Get the <code>status</code> property.
    * Status of the expression.
    *
    * @see javax.baja.bql.util.BAbstractExprComponent#status
    * @return the <code>status</code> property value
    */
  public BStatus getStatus() { return (BStatus)get(status); }
  
  /**
   * Set the <code>status</code> property.
   * Status of the expression.
   *
   * @see javax.baja.bql.util.BAbstractExprComponent#status
   */
  public void setStatus(BStatus v) { set(status, v, null); }  

//////////////////////////////////////////////////////////////////////////
// Property:  faultCause
//////////////////////////////////////////////////////////////////////////
  
  /**
   * Slot:   faultCause
   * Fault cause if expression has failed.
   *
   * @see javax.baja.bql.util.BAbstractExprComponent#getFaultCause
   * @see javax.baja.bql.util.BAbstractExprComponent#setFaultCause
   */
  public static final Property faultCause = newProperty(3, "", BFacets.make("fieldWidth", 60));
  
   /**
    * Get the <code>faultCause</code> property.
    * Fault cause if expression has failed.
    *
    * @see javax.baja.bql.util.BAbstractExprComponent#faultCause
    * @return the <code>faultCause</code> property value
    */
  public String getFaultCause() { return getString(faultCause); }
  
  /**
   * Set the <code>faultCause</code> property.
   * Fault cause if expression has failed.
   *
   * @see javax.baja.bql.util.BAbstractExprComponent#faultCause
   */
  public void setFaultCause(String v) { setString(faultCause, v, null); }  

//////////////////////////////////////////////////////////////////////////
// Property:  executionDelay
//////////////////////////////////////////////////////////////////////////
  
  /**
   * Slot:   executionDelay
   * Amount of time an expression will execute after an onChange
   *
   * @see javax.baja.bql.util.BAbstractExprComponent#getExecutionDelay
   * @see javax.baja.bql.util.BAbstractExprComponent#setExecutionDelay
   */
  public static final Property executionDelay = newProperty(Flags.EXECUTE_ON_CHANGE, BRelTime.DEFAULT, BFacets.make(BFacets.make("min", BRelTime.DEFAULT), BFacets.make("showMilliseconds", true)));
  
   /**
    * Get the <code>executionDelay</code> property.
    * Amount of time an expression will execute after an onChange
    *
    * @see javax.baja.bql.util.BAbstractExprComponent#executionDelay
    * @return the <code>executionDelay</code> property value
    */
  public BRelTime getExecutionDelay() { return (BRelTime)get(executionDelay); }
  
  /**
   * Set the <code>executionDelay</code> property.
   * Amount of time an expression will execute after an onChange
   *
   * @see javax.baja.bql.util.BAbstractExprComponent#executionDelay
   */
  public void setExecutionDelay(BRelTime v) { set(executionDelay, v, null); }  

//////////////////////////////////////////////////////////////////////////
// Property:  expr
//////////////////////////////////////////////////////////////////////////
  
  /**
   * Slot:   expr
   * Expression to be evaluated
   *
   * @see javax.baja.bql.util.BAbstractExprComponent#getExpr
   * @see javax.baja.bql.util.BAbstractExprComponent#setExpr
   */
  public static final Property expr = newProperty(Flags.EXECUTE_ON_CHANGE, "", BFacets.make(BFacets.make("fieldWidth", 60), BFacets.make("multiLine", true)));
  
   /**
    * Get the <code>expr</code> property.
    * Expression to be evaluated
    *
    * @see javax.baja.bql.util.BAbstractExprComponent#expr
    * @return the <code>expr</code> property value
    */
  public String getExpr() { return getString(expr); }
  
  /**
   * Set the <code>expr</code> property.
   * Expression to be evaluated
   *
   * @see javax.baja.bql.util.BAbstractExprComponent#expr
   */
  public void setExpr(String v) { setString(expr, v, null); }  

//////////////////////////////////////////////////////////////////////////
// Action:  execute
//////////////////////////////////////////////////////////////////////////
  
  /**
   * Slot:   execute
   * Action fired to evaluate expression.
   *
   * @see javax.baja.bql.util.BAbstractExprComponent#execute
   */
  public static final Action execute = newAction(20, null);
  
   /**
    * Invoke the <code>execute</code> action.
    * Action fired to evaluate expression.
    *
    * @see javax.baja.bql.util.BAbstractExprComponent#execute
    */
  public void execute() { invoke(execute, null, null); }

//////////////////////////////////////////////////////////////////////////
// Action:  rebuild
//////////////////////////////////////////////////////////////////////////
  
  /**
   * Slot:   rebuild
   * Action fired to rebuild.
   *
   * @see javax.baja.bql.util.BAbstractExprComponent#rebuild
   */
  public static final Action rebuild = newAction(20, null);
  
   /**
    * Invoke the <code>rebuild</code> action.
    * Action fired to rebuild.
    *
    * @see javax.baja.bql.util.BAbstractExprComponent#rebuild
    */
  public void rebuild() { invoke(rebuild, null, null); }

//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAbstractExprComponent.class);

  /**
   * Stop cancels any pending delayed execution; the other listed events change the component's
   * place or state enough to need a rebuild and a fresh run.
   */
  public Object fw(int id, Object a, Object b, Object c, Object d)
  {
    switch (id)
    {
      case 12:       fwStopped(); break;
      case 2: fwChanged((Property)a); break;
      case 3:
      case 4:
      case 5:
      case 11: modified(); break;
    }
    return super.fw(id, a, b, c, d);
  }


  private final void fwChanged(Property property)
  {        
    // Changes are ignored while the component is not running, so no query is rebuilt or executed
    // during load.
    if (!isRunning()) return;
    
    // These two are written by doExecute itself; reacting to them would start a loop of
    // re-execution.
    if (property == status || property == faultCause)
    {
      return;
    }
    else if (property == expr)
    {
      // A new expression must be reparsed before any execution that the change triggers below.
      rebuild();
    }

    if (Flags.isExecuteOnChange(this, property))
    {
      BRelTime delay = getExecutionDelay();
      // The default delay means the expression runs at once; any other value debounces the change.
      if (delay.equals(BRelTime.DEFAULT))
      {
        execute();
      }
      else
      {
        // Only schedules when no run is pending, so a burst of changes within the delay yields one
        // execution.
        if (executionTicket.isExpired())
          executionTicket = Clock.schedule(this, delay, execute, null);
      }      
    }
  }        

  private final void fwStopped()
  {        
    executionTicket.cancel();
  }  
  
  private final void modified()
  {
    if (isRunning())
    {
      rebuild();
      execute();
    }
  }  
  
//////////////////////////////////////////////////////////////////////////
// Calls
//////////////////////////////////////////////////////////////////////////
  
  /**
   * doExecute callout
   */
  public final void doExecute(Context cx)
  {
    Exception err = null;
    
    try 
    {         
      // The query is built lazily the first time execute runs, and an empty expression leaves it
      // null, so nothing is resolved.
      if (query == null) doRebuild();
      
      if (query != null)
      {
        // The result has to be a collection; any other result, or a failed resolve, lands in the
        // generic catch and is reported as a fault.
        BITable result = ((BICollection)query.resolve(target).get()).toTable();
        updateOutputs(result, cx);
      }
    }
    catch (RuntimeCompilerException e)
    {
      // Compiler errors are turned into their display text so faultCause shows a readable message.
      err = new Exception(e.toDisplay());
    }
    catch (Exception e)
    {
      err = e;
    }
    

    // set status and faultCause
    if (err == null)
    {
      setStatus(BStatus.ok);      
      setFaultCause("");             
    }
    else
    {
      // On any failure the status is set to a fault and faultCause is set to the exception text;
      // success clears faultCause.
      setStatus(BStatus.make(18));
      setFaultCause(err.toString());
    }
                
  }

  /**
   * doRebuild callout
   */
  public final void doRebuild()
  {
    // Cleared first so an empty expression, or a failure while building, leaves no stale query for
    // doExecute.
    query = null;
    String body = getExpr().trim();
    if (body.length() > 0)
    {
      // The target is this component's own handle ord, so the query is evaluated relative to this
      // component.
      target = BOrd.make(getSpace().getAbsoluteOrd(), getHandleOrd()).resolve();
      // The braces make the expression run against the target; the untrimmed text is what is
      // passed in.
      query = BqlQuery.make("{" + getExpr() + "}");
    }        
  }
 
  /**
   * Update the output properties now that the table result is available.
   */
  protected abstract void updateOutputs(BITable result, Context cx)
    throws Exception;
  
//////////////////////////////////////////////////////////////////////////
// Private
//////////////////////////////////////////////////////////////////////////
  
  /**
   * Initialize the fields; called from the constructor.
   */
  private final void initFields()
  {
    executionTicket = Clock.expiredTicket;
  }

  public BAbstractExprComponent()
  {
    initFields();
  }

  /* dispatch variables */
  private OrdTarget target;
  private BqlQuery query;
  private volatile Clock.Ticket executionTicket;
}
