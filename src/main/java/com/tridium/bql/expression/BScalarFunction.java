package com.tridium.bql.expression;

import javax.baja.query.expression.BListExpression;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * Function expression that reports itself as scalar; type, name and arguments are all handled by
 * the base class.
 */
public class BScalarFunction extends BBqlFunction
{
////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////    
  /**
   * Default constructor. 
   */
  public BScalarFunction() {}
  
  /**
   * Constructs from all parts
   *
   * @param functionType      the type spec
   * @param functionName      the name of the function                             
   * @param arguments         the args to the function
   */
  public BScalarFunction(
     BTypeSpec         functionType, 
     String            functionName, 
     BListExpression   arguments) 
  {
    super(functionType, functionName, arguments);
  }  
  
////////////////////////////////////////////////////////////////
// Type Interface
////////////////////////////////////////////////////////////////
  public Type getType()  { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScalarFunction.class);

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  public boolean isScalar() { return true; }

}
