package javax.baja.bql;

import com.tridium.bql.compiler.BqlParser;
import com.tridium.bql.compiler.BqlTokenizer;
import com.tridium.bql.compiler.RuntimeCompilerException;
import com.tridium.collection.BEmptyTable;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdQueryList;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BSimple;

/**
 *  BqlQuery is the base class for parsed BQL queries.
 *  To parse a query use BqlQuery.make().
 *
 *
 */
public abstract class BqlQuery
  implements OrdQuery
{        

  /**
   * Parse a query into a BqlQuery object using BQL as the scheme.
   * @see #make(String, String)
   */    
  public static BqlQuery make(String body)
  {
    return make("bql", body);
  }

  /**
   * Parse a query into a BqlQuery object with a given scheme.
   */
  public static BqlQuery make(String scheme, String body)
  {      
    // Null and empty bodies both yield a query whose body is "" and that resolves to an empty
    // table, without touching the parser.
    if (body == null || body.length() == 0)
    {
      BqlQuery empty = new EmptyBqlQuery();
      empty.body = "";
      empty.scheme = scheme;
      return empty;
    }
    
    // The tokenizer sees the unescaped text, while getBody keeps the escaped form so toString
    // round-trips to the same ord text.
    String u = SlotPath.unescape(body);
  
    // parse query string into BqlQuery instance
    BqlTokenizer t = new BqlTokenizer(u);

    try
    {
      // Parser errors propagate as RuntimeCompilerException; BBqlScheme.parse turns them into a
      // SyntaxException.
      BqlQuery q = (new BqlParser()).parse(t);        
      q.body = body;
      q.unescaped = u;
      q.scheme = scheme;

      return q;
    }
    catch(RuntimeCompilerException e)
    {
      throw e;
    }
  }


  /**
   * Resolve the BQL query into an OrdTarget.
   * 
   * @param base Starting ord target for this query.
   *
   */  
  public abstract OrdTarget resolve(OrdTarget base);  
  
/////////////////////////////////////////////////////////////
// OrdQuery
/////////////////////////////////////////////////////////////

  /**
   *  @see OrdQuery
   */    
  public boolean isHost() { return false; }
    
  /**
   *  @see OrdQuery
   */  
  public boolean isSession() { return false; }  
     
  /**
   *  @see OrdQuery
   */  
  public String getScheme() { return scheme; }  
    
  /**
   *  @see OrdQuery
   */  
  public String getBody() { return body; }
  
  /**
   *  @see OrdQuery
   */  
  public void normalize(OrdQueryList list, int pos) {}

  /**
   *  @see OrdQuery
   */  
  public String toString() { return getScheme()+':'+getBody(); }        


   /**
    * Computed lazily for queries that were not built through make, such as those that only called
    * setBody; a null body gives "".
    */
   public String getUnescaped() 
   {
      if (unescaped == null) 
      {
          if (body == null)
            unescaped = "";
          else
            unescaped =  SlotPath.unescape(body);
      }
      return unescaped;  
   }                      
    
   /**
    * Set the query body. Note that to construct a BQL query, the BqlQuery.make() method is the prefered method
    *
    */
   protected void setBody(String b)
   {
       // Does not clear the cached unescaped text, so getUnescaped may return the value derived
       // from an earlier body.
       body = b;
   }  

////////////////////////////////////////////////////////
// Private
////////////////////////////////////////////////////////    

  private static class EmptyBqlQuery
    extends BqlQuery
  {
    public OrdTarget resolve(OrdTarget base)
    {
      return new OrdTarget(base, new BEmptyTable());
    }
  }


  protected String scheme = "bql";

  private String body;  
  
  private String unescaped;   

   /**
    * Convert any BSimple into a corresponding BQL literal, using the normal encoding rules. Ie:
    * baja:Double 2.2 becomes Double '2.2'.
    *
    */
   public static String toBqlLiteral(BSimple s) 
   {
      String typename = null;
      // Types from the baja module are written by bare type name and all others with the module
      // prefix, so 2.2 as a Double gives Double '2.2'.
      if (s.getType().getModule().getModuleName().equals("baja"))
          typename = s.getType().getTypeName();
      else
        typename = s.getType().toString(); // includes the module name.
        
  
        
      String stringRep;
      try
      {
          stringRep = s.encodeToString();
      }
      catch(Exception e)
      {
          // Some BSimples cannot be encoded to a string, so the toString must
          // be used.
          stringRep = s.toString();
      }
          
      // The encoded value is slot-path escaped so quotes and other special characters cannot end
      // the literal early.
      return typename + " '" + SlotPath.escape(stringRep)+"'";
   }
}
