/*
 * Evaluates a dotted field path against any object by walking it one field at a time. BPath keeps
 * a QueryPath that is rebuilt from its field string whenever the fieldPath property changes. Its
 * evaluate methods call QueryPath.resolve and take the value or the facets from the PathTarget it
 * returns. QueryPath splits the string on dots into PathElements, and each element looks up and
 * caches a ScriptField for the class of the object it is given. After the walk, resolve, get and
 * getFacets check the user's permissions on the last protected object they passed, and answer null
 * or BFacets.NULL when the needed read permission is missing.
 */
package com.tridium.bql.expression;

import com.tridium.bql.util.BqlUtil;
import com.tridium.query.expression.BField;
import com.tridium.script.ScriptField;
import com.tridium.script.ScriptUtil;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.baja.nre.util.TextUtil;
import javax.baja.security.BIProtected;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

/**
 * A query field expression whose value comes from walking a dotted path, held in parsed form in
 * the path attribute.
 */
public class BPath extends BField
{
////////////////////////////////////////////////////////////////
// Constructors 
////////////////////////////////////////////////////////////////
    /**
     * Default constructor. 
     */
    public BPath() {}

    /**
     * Constructs from a dotted field path. 
     */
    public BPath(String name) {super(name);}

    public BPath(String[] fieldList) {super(fieldList);}

////////////////////////////////////////////////////////////////
// Type Interface
////////////////////////////////////////////////////////////////
    public Type getType()  { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPath.class);
    
////////////////////////////////////////////////////////////////
// BObject Interface
////////////////////////////////////////////////////////////////
    public void changed(Property property, Context context) 
    {
      super.changed(property, context);
      // Only a change to the path property rebuilds the parsed path; other property changes leave
      // it as it is.
      if (property == fieldPath)
      {
        path = new QueryPath(getField());
      }
    }
    
 
    public QueryPath getPath()
    {
      return this.path;
    }
    
    public PathTarget resolve(Object obj, Context cx)
    {
      return path.resolve(obj, cx);
    }

  
    public BObject evaluate(BObject scope, Context cx)
    {
      // Goes through the Object overload and converts its raw result with BqlUtil.toBObject, so a
      // missing or denied value starts out as a null result.
      return BqlUtil.toBObject( evaluate( (Object)scope, cx) );
    }
    
    public Object evaluate(Object obj, Context cx)
    {
      PathTarget target = resolve(obj, cx);
      // A null target means that some element along the path gave null, or that the permission
      // check failed.
      if (target == null) return null;
      return target.target;
    }

    /**
     * Unlike QueryPath.getFacets, which answers BFacets.NULL, this returns null when the path
     * cannot be resolved or read is denied.
     */
    public BFacets evaluateFacets(Object obj, Context cx)
    {
      PathTarget target = resolve(obj, cx);
      if (target == null) return null;
      return target.facets;
    }

    public String toString(Context cx)
    {
      return this.path.toString();
    }



/**
 * The result of a walk: the final value plus the slot flags and facets of the last element that
 * was read.
 */
public static class PathTarget
{
  public final Object target;
  public final int    flags;
  public final BFacets facets;

  public PathTarget(Object target, int flags, BFacets facets)
  {
    this.target = target;
    this.flags  = flags;
    this.facets = facets;
  }
}

    
public static class QueryPath
{
  private PathElement[] path;
  
  public QueryPath(String name)     {this.parse(name); }
  public QueryPath(String[] fields) {this.parse(fields); }
  
  public String getName() { return this.path[this.path.length - 1].toString();}

  public String getDisplayName(Object obj, Context cx) 
  { 
    String displayName = null;
    Object newobj = null;
    
    if (obj != null)
    {
      // Each element reads from the current object and takes its display name from that same
      // parent before the walk moves on, so the name kept at the end belongs to the last field; a
      // null anywhere returns null.
      for (int i=0, len=this.path.length; i<len; ++i) {             
        newobj = this.path[i].get(obj, cx);
        if (newobj == null) return null;
        displayName = this.path[i].getDisplayName(obj, cx);
        obj = newobj;
      }
    }
    // Reached when obj is null, giving a friendly form of the last field name without touching any
    // object.
    if (displayName == null)
      return TextUtil.toFriendly(this.getName());
    else
      return displayName; 
  }

  public int getDepth()
  {
    return this.path.length;
  }

  private final void parse(String fields)
  {
    ArrayList v = new ArrayList(4);
    // For example, "a.b.c" gives the tokens a, b and c; StringTokenizer skips empty segments, so
    // "a..b" gives only a and b.
    StringTokenizer st = new StringTokenizer(fields, ".");
    while( st.hasMoreTokens())
       v.add(st.nextToken());
    this.parse((String[])v.toArray(new String[v.size()]));
  }
  
  private final void parse(String[] fields)
  {
    PathElement last = null;
    int index = 0;
    this.path = new PathElement[fields.length];
    for( int i = 0; i < fields.length; i++)
    {
       PathElement e = PathElement.make(last, fields[i]);
       if( e == null) index--;
       else           this.path[index++] = e;
       // Each new element is made with the previous element kept in the array, or with null for
       // the first one.
       last = index == 0 ? null : this.path[index-1];
    }
    // Trims the array when fewer elements were kept than fields were given.
    if( index != this.path.length)
    {
       PathElement[] array = new PathElement[index];
       System.arraycopy(this.path, 0, array, 0, index);
       this.path = array;
    }
  }
  
  public String toString()
  {
    StringBuffer buf = new StringBuffer(64);
    for(int i = 0, len = this.path.length; i < len; i++)
    {
      buf.append(this.path[i]);
      // Joins the elements with dots, so a path parsed from "a.b.c" prints back as a.b.c.
      if(i != len - 1) buf.append('.');
    }
    return buf.toString();
  }
  
  public PathTarget resolve(Object obj, Context cx)
  {
    Object last = null;
    int flags = 0;
    BFacets facets = BFacets.NULL;
    
    // Tracks the deepest BIProtected reached, starting with obj itself; its permissions decide
    // whether the final value is visible.
    BIProtected prot = null;
    if (obj instanceof BIProtected)
      prot = (BIProtected)obj;

    for(int i = 0, len = this.path.length; i < len; i++)
    {
      // Stops walking once the current object is a BPassword and keeps what the previous element
      // gave; when the input itself is a BPassword, the target holds null.
      if (obj instanceof BPassword) break;
      
      last = this.path[i].get(obj, cx);
      if (last == null)
        return null;
      // Flags and facets are read after get, because get refreshes the element's cached field for
      // this object's class; only the last element's values survive the loop.
      flags = this.path[i].getFlags(obj);
      facets = this.path[i].getFacets(obj);
      obj = last;
      if (obj instanceof BIProtected)
        prot = (BIProtected)obj;
    }
    PathTarget target = new PathTarget(last, flags, facets);
    
    // security: the 0x100 slot flag selects which permission bit (1 or 16) is required
    if (cx != null && prot != null)
    {
        // When the context has no user, permissionsFor grants all permissions, so the target is
        // returned.
        BPermissions p = permissionsFor (prot, cx); 
        boolean read = ((flags & 0x100) != 0);

      if (read) 
      {
        if ( p.has(BPermissions.OPERATOR_READ))
          return target;
        else
        {
          return null;
        }
      }
      else
      {
        if ( p.has(BPermissions.ADMIN_READ))
          return target;
        else
        {
          return null;
        }
      }     
    }
    // With no context, or with no protected object on the path, no permission check is made.
    return target;
  }
  
  /**
   * Uses the same walk and permission rule as resolve, but without the BPassword stop, and answers
   * only the value.
   */
  public Object get(Object obj, Context cx)
  {
    Object last = null;
    int flags = 0;
    
    BIProtected prot = null;
    if (obj instanceof BIProtected)
      prot = (BIProtected)obj;

    for(int i = 0, len = this.path.length; i < len; i++)
    {
      last = this.path[i].get(obj, cx);
      if (last == null)
        return null;
      flags = this.path[i].getFlags(obj);
      obj = last;
      if (obj instanceof BIProtected)
        prot = (BIProtected)obj;
    }
    // security: the 0x100 slot flag selects which permission bit (1 or 16) is required
    if (cx != null && prot != null)
    {
        BPermissions p = permissionsFor (prot, cx); 
        boolean read = ((flags & 0x100) != 0);
        
      if (read) 
      {
        if ( p.has(BPermissions.OPERATOR_READ))
          return last;
        else
        {
          return null;
        }
      }
      else
      {
        if ( p.has(BPermissions.ADMIN_READ))
          return last;
        else
        {
          return null;
        }
      }     
    }
    return last;
  }

  /**
   * Uses the same walk as get, but a null along the path or a denied read gives BFacets.NULL
   * instead of null; the facets are those of the last element.
   */
  public BFacets getFacets(Object obj, Context cx)
  {
    Object last = null;
    int flags = 0;
    BFacets facets = null;
    
    BIProtected prot = null;
    if (obj instanceof BIProtected)
      prot = (BIProtected)obj;

    for(int i = 0, len = this.path.length; i < len; i++)
    {
      last = this.path[i].get(obj, cx);
      if (last == null)
        return BFacets.NULL;
      flags = this.path[i].getFlags(obj);
      facets = this.path[i].getFacets(obj);
      obj = last;
      if (obj instanceof BIProtected)
        prot = (BIProtected)obj;
    }
        
    // security: the 0x100 slot flag selects which permission bit (1 or 16) is required
    if (cx != null && prot != null)
    {
        BPermissions p = permissionsFor (prot, cx); 
        boolean read = ((flags & 0x100) != 0);

      if (read) 
      {
        if ( p.has(BPermissions.OPERATOR_READ))
          return facets;
        else
        {
          return BFacets.NULL;
        }
      }
      else
      {
        if ( p.has(BPermissions.ADMIN_READ))
          return facets;
        else
        {
          return BFacets.NULL;
        }
      }     
    }
    return facets;
  }
  
  /**
   * Falls back to all permissions when there is no protected object, context or user; otherwise
   * asks the user for its permissions on prot.
   */
  private final BPermissions permissionsFor (BIProtected prot, Context cx)
  {
    if (prot == null || cx == null)
        return BPermissions.all;

    BUser user = cx.getUser();
    if( user == null ) return BPermissions.all;
    return user.getPermissionsFor(prot);    
  }

}

public static class PathElement
{
  /**
   * Each field becomes a new element; the previous element passed in is not used.
   */
  public static PathElement make(PathElement e, String field)
  {
    return new PathElement(field);
  }
  
  public final String fieldName;
  
  /**
   * Uses the cached ScriptField while obj has the same class as last time, and otherwise looks the
   * field up again for the new class.
   */
  public String getDisplayName(Object obj, Context cx) 
  { 
    if (this.lastClass == null) {
      this.lastClass = obj.getClass();
      this.field = ScriptUtil.getField(obj, this.fieldName);
    }
    else {  
      if (!obj.getClass().equals(this.lastClass)) {
        this.lastClass = obj.getClass();
        this.field = ScriptUtil.getField(obj, this.fieldName);
      }
    }
    if (this.field != null)
      return this.field.scriptDisplayName(obj, cx);
    else
      return TextUtil.toFriendly(this.fieldName); 
  }

  /**
   * Refreshes the cache when there is no field yet, when the field is not reusable, or when the
   * object's class differs from the cached one; obj is dereferenced, so it must not be null.
   */
  public Object get(Object obj, Context cx)
  {
    if ((this.field == null)||(!this.field.isReusable())) {
      this.lastClass = obj.getClass();
      this.field = ScriptUtil.getField(obj, this.fieldName);
    } 
    else {  
      if (!(obj.getClass().equals(this.lastClass))) {
        this.lastClass = obj.getClass();
        this.field = ScriptUtil.getField(obj, this.fieldName);
      }
    }    
    // A field that cannot be found for this class reads as null, which ends the walk in QueryPath.
    if (this.field == null) return null;
    try
    {
      return this.field.scriptGet(obj, cx);
    } 
    catch(Exception e)
    {
      // Any failure in the script read is printed and returned as null, so callers see a failed
      // read as a missing value.
      e.printStackTrace();
      return null;
    }
  }
  
  /**
   * Relies on the field cached by the last get or getFacets call, so it must follow one of them
   * for the same object; with no field cached it returns 0.
   */
  public int getFlags(Object obj)
  {
    if (this.field == null) 
      return 0;
    return this.field.scriptFlags(obj);
  }

  public BFacets getFacets(Object obj)
  {
    if ((this.field == null)||(!this.field.isReusable())) {
      this.lastClass = obj.getClass();
      this.field = ScriptUtil.getField(obj, this.fieldName);
    } 
    else {  
      if (!obj.getClass().equals(this.lastClass)) {
        this.lastClass = obj.getClass();
        this.field = ScriptUtil.getField(obj, this.fieldName);
      }
    }
    if (this.field == null) return BFacets.NULL;
    return this.field.scriptFacets(obj);
  }

  @Override
  public String toString()
  {
    return this.fieldName;
  }

  protected PathElement(String field)
  {
    this.fieldName = field;
  }
 
  
  
  /**
   * Field looked up for lastClass; because the cache holds only one entry, an element serves
   * objects of one class at a time and looks the field up again when the class changes.
   */
  private ScriptField field;
  private Class lastClass;  
}
  
////////////////////////////////////////////////////////////////
//  Attributes
////////////////////////////////////////////////////////////////
 
  private QueryPath path;

}
