package javax.baja.bql.util;

import java.util.HashMap;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BConversionLink;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.NoSuchSlotException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeException;
import javax.baja.util.BConverter;

/**
 * This is a prototypical example of how to react to a BQL expression
 * and act on the resulting table.  The result is stored in properties
 * with a name that matches the column display name, and a type that is
 * convertable from the column type.
 *
 */
public class BExprComponent 
  extends BAbstractExprComponent
{

//////////////////////////////////////////////////////////////////////////
// Action:  resetConverters
//////////////////////////////////////////////////////////////////////////
  
  /**
   * Slot:   resetConverters
   */
  public static final Action resetConverters = newAction(20, null);
  
   /**
    * Invoke the <code>resetConverters</code> action.
    *
    * @see javax.baja.bql.util.BExprComponent#resetConverters
    */
  public void resetConverters() { invoke(resetConverters, null, null); }

//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BExprComponent.class);
  public BIcon getIcon() { return icon; }   
  private static final BIcon icon = BIcon.std("control/control.png");

  public final Object fw(int id, Object a, Object b, Object c, Object d)
  {
    if (isRunning())
    {
      if (
        (id == 2 && a == expr) ||
        id == 3 ||
        id == 4 ||
        id == 5)
      {
        // An expression change or structural change may alter column types, so the cached
        // converters are dropped before the parent rebuilds.
        resetConverters();
      } 
    }
    return super.fw(id, a, b, c, d);
  }
  
  /**
   * Update the output properties.
   */
  protected final void updateOutputs(BITable result, Context cx)
    throws Exception
  {
    Column[] cols = result.getColumns().list();

    // A result with no columns or no rows is reported as a fault rather than silently leaving the
    // outputs unchanged.
    if (cols.length == 0 || result.size() == 0)
      throw new Exception("result is empty");

    Exception err = null;
    
    for (int i=0; i<cols.length; ++i)
    {
      Column col = cols[i];

      String name = col.getDisplayName(cx);
      Property prop = getProperty(name);
      // Columns whose display name equals their internal name are skipped, so only renamed columns
      // feed outputs.
      if (col.getName().equals(col.getDisplayName(cx)))
        continue;
      if (prop == null)
      {
        // A missing or incompatible property is recorded and the loop goes on, so the other
        // outputs are still set; only the last error is thrown.
        err = new NoSuchSlotException(name);
        continue;
      }
        
      // Only the first row is used.
      BValue v = toPropertyValue(result.get(0, col), prop);
      if (v == null)
      {
        err = new TypeException(name + " is type " + col.getType() + 
          ", but property is type " + prop.getType());
        continue;
      }
      set(prop, v, cx);
    }
    
    if (err != null) throw err;
  }

  private final BValue toPropertyValue(BObject source, Property dest)
  {
    Type destType = dest.getType();

    // if there is already an exact type match, no need to adapt
    if (source.getType().is(destType)) 
      return source.asValue();

    // check to see if we've already determined the available translator
    if (!converters.containsKey(dest.getName()))
    {
      // take the last adapter which is a BConversionLink agent (arbitrary) 
      Registry reg = Sys.getRegistry();
      // Scans from the end and keeps the last adapter that is a BConversionLink agent; which one
      // is chosen depends on registry order.
      TypeInfo[] adapters = reg.getAdapters(source.getType().getTypeInfo(), dest.getType().getTypeInfo());
      for (int i=adapters.length-1; i >= 0; --i) 
        if (reg.isAgent(adapters[i], BConversionLink.TYPE.getTypeInfo()))
        {
          BConverter c = (BConverter)adapters[i].getInstance();
          converters.put(dest.getName(), c);
          break;
        }
    }

    // Converters are cached by property name, and a null result yields a type-mismatch error in
    // updateOutputs.
    BConverter c = (BConverter)converters.get(dest.getName());
    if (c == null) return null;
    BObject v = c.convert(source, dest.getType().getInstance());
    return v.asValue();
  }

  /**
   * resetConverters callout
   */
  public final void doResetConverters()
  {        
    converters.clear();  
  }

  private final void initFields()
  {
    converters = new HashMap();
  }
  
  private HashMap converters;

  public BExprComponent()
  {
    initFields();
  }
}
