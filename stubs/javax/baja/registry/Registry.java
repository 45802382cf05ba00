// Stand-in for the host framework's javax.baja.registry.Registry: the types, agents, adapters and ord schemes the modules declare.
package javax.baja.registry;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.baja.agent.AgentList;
import javax.baja.naming.BHandleScheme;
import javax.baja.naming.BLocalScheme;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.BSlotScheme;
import javax.baja.naming.BSpaceScheme;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each module declares itself in a resource META-INF/module.xml on the class path:
 * <pre>
 * &lt;module name="bql"&gt;
 *   &lt;type name="BqlScheme" class="javax.baja.bql.BBqlScheme"/&gt;       (type bql:BqlScheme)
 *   &lt;agent type="bql:FoxBqlResolver" on="baja:FoxSession"/&gt;      (an agent on a type and its subtypes)
 *   &lt;adapter type="m:Conv" from="baja:Double" to="baja:String"/&gt;  (converts from one type to another)
 *   &lt;ordScheme id="bql" type="bql:BqlScheme"/&gt;                 (the scheme of "bql:" ords)
 * &lt;/module&gt;
 * </pre>
 * The declarations are read once, on first use.
 */
public class Registry
{
  public static final Registry INSTANCE = new Registry();

  private Registry() {}

  /** The java class name declared for the type "module:Name", or null. Sys.getType(String) asks this. */
  public String getClassName(String typeSpec)
  {
    load();
    String cls = (String)classes.get(typeSpec);
    if (cls == null && typeSpec.startsWith("baja:")) cls = hostClass(typeSpec.substring(5));
    return cls;
  }

  /** The host's own types (module baja) are its classes B<Name> in its packages. */
  private static String hostClass(String name)
  {
    for (int i = 0; i < HOST_PACKAGES.length; ++i)
    {
      String cls = HOST_PACKAGES[i] + ".B" + name;
      try
      {
        Class.forName(cls, false, Registry.class.getClassLoader());
        return cls;
      }
      catch (ClassNotFoundException e)
      {
        // not in this package
      }
    }
    return null;
  }

  private static final String[] HOST_PACKAGES = { "javax.baja.sys", "javax.baja.status", "javax.baja.util",
    "javax.baja.naming", "javax.baja.space", "javax.baja.query", "javax.baja.user", "javax.baja.security",
    "com.tridium.fox.sys" };

  /** The declared type "module:Name", or null. */
  public TypeInfo getType(String typeSpec)
  {
    String cls = getClassName(typeSpec);
    return cls == null ? null : new TypeInfo(typeSpec, cls);
  }

  /** The agents declared on the type or on one of its supertypes, those on the type itself first. */
  public AgentList getAgents(TypeInfo target)
  {
    load();
    ArrayList exact = new ArrayList();
    ArrayList inherited = new ArrayList();
    for (int i = 0; i < agents.size(); ++i)
    {
      String[] a = (String[])agents.get(i);
      boolean onExact = a[1].equals(target.toString());
      if (!onExact && !is(target, a[1])) continue;
      TypeInfo agent = declared(a[0]);
      if (agent == null || exact.contains(agent) || inherited.contains(agent)) continue;
      (onExact ? exact : inherited).add(agent);
    }
    exact.addAll(inherited);
    return new AgentList((TypeInfo[])exact.toArray(new TypeInfo[exact.size()]));
  }

  /** True if agent is declared as an agent on target or on one of target's supertypes. */
  public boolean isAgent(TypeInfo agent, TypeInfo target)
  {
    load();
    for (int i = 0; i < agents.size(); ++i)
    {
      String[] a = (String[])agents.get(i);
      if (a[0].equals(agent.toString()) && (a[1].equals(target.toString()) || is(target, a[1]))) return true;
    }
    return false;
  }

  /** The adapters declared to convert from the type (or a supertype of it) to the type (or a subtype of it). */
  public TypeInfo[] getAdapters(TypeInfo from, TypeInfo to)
  {
    load();
    ArrayList list = new ArrayList();
    for (int i = 0; i < adapters.size(); ++i)
    {
      String[] a = (String[])adapters.get(i);
      TypeInfo adapter = declared(a[0]);
      if (adapter == null) continue;
      if ((a[1].equals(from.toString()) || is(from, a[1])) && (a[2].equals(to.toString()) || isSuper(to, a[2])))
        list.add(adapter);
    }
    return (TypeInfo[])list.toArray(new TypeInfo[list.size()]);
  }

  /** The scheme of "id:" ords: the host's own (local, space, slot, h, fox) or one a module declares. */
  public synchronized BOrdScheme getOrdScheme(String id)
  {
    if (id.equals("local")) return BLocalScheme.INSTANCE;
    if (id.equals("space")) return BSpaceScheme.INSTANCE;
    if (id.equals("slot")) return BSlotScheme.INSTANCE;
    if (id.equals("h")) return BHandleScheme.INSTANCE;
    if (id.equals("fox")) return com.tridium.fox.sys.BFoxScheme.INSTANCE;
    BOrdScheme s = (BOrdScheme)schemeInstances.get(id);
    if (s != null) return s;
    load();
    String spec = (String)schemes.get(id);
    TypeInfo t = spec == null ? null : declared(spec);
    if (t == null) return null;
    s = (BOrdScheme)t.getInstance();
    schemeInstances.put(id, s);
    return s;
  }

//////////////////////////////////////////////////////////////////////////
// Support
//////////////////////////////////////////////////////////////////////////

  /** The type of a declared spec, if its class can be loaded. */
  private TypeInfo declared(String spec)
  {
    TypeInfo t = getType(spec);
    if (t == null) return null;
    try
    {
      t.getType();
      return t;
    }
    catch (RuntimeException | LinkageError e)
    {
      return null;
    }
  }

  /** True if t is the type named spec or a subtype of it; false if spec names no loadable type. */
  private boolean is(TypeInfo t, String spec)
  {
    TypeInfo s = typeOf(spec);
    return s != null && t.is(s);
  }

  /** True if the type named spec is t or a subtype of t. */
  private boolean isSuper(TypeInfo t, String spec)
  {
    TypeInfo s = typeOf(spec);
    return s != null && s.is(t);
  }

  private TypeInfo typeOf(String spec)
  {
    try
    {
      return new TypeInfo(javax.baja.sys.Sys.getType(spec));
    }
    catch (RuntimeException | LinkageError e)
    {
      return null;
    }
  }

  private synchronized void load()
  {
    if (loaded) return;
    loaded = true;
    // The host's own module (baja) declares its converters: adapters that are agents on baja:ConversionLink.
    adapters.add(new String[] { "baja:NumberToString", "baja:Number", "baja:String" });
    agents.add(new String[] { "baja:NumberToString", "baja:ConversionLink" });
    try
    {
      ClassLoader cl = Registry.class.getClassLoader();
      Enumeration e = cl.getResources("META-INF/module.xml");
      while (e.hasMoreElements()) read((URL)e.nextElement());
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot read the module declarations: " + e, e);
    }
  }

  private void read(URL url)
    throws Exception
  {
    Document doc;
    try (InputStream in = url.openStream())
    {
      doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }
    Element root = doc.getDocumentElement();
    String module = root.getAttribute("name");
    NodeList list = root.getElementsByTagName("type");
    for (int i = 0; i < list.getLength(); ++i)
    {
      Element t = (Element)list.item(i);
      classes.put(module + ":" + t.getAttribute("name"), t.getAttribute("class"));
    }
    list = root.getElementsByTagName("agent");
    for (int i = 0; i < list.getLength(); ++i)
    {
      Element a = (Element)list.item(i);
      agents.add(new String[] { a.getAttribute("type"), a.getAttribute("on") });
    }
    list = root.getElementsByTagName("adapter");
    for (int i = 0; i < list.getLength(); ++i)
    {
      Element a = (Element)list.item(i);
      adapters.add(new String[] { a.getAttribute("type"), a.getAttribute("from"), a.getAttribute("to") });
    }
    list = root.getElementsByTagName("ordScheme");
    for (int i = 0; i < list.getLength(); ++i)
    {
      Element s = (Element)list.item(i);
      schemes.put(s.getAttribute("id"), s.getAttribute("type"));
    }
  }

  private boolean loaded;
  private final HashMap classes = new LinkedHashMap();
  private final ArrayList agents = new ArrayList();
  private final ArrayList adapters = new ArrayList();
  private final HashMap schemes = new HashMap();
  private final HashMap schemeInstances = new HashMap();
}
