// Stand-in for the host framework's javax.baja.util.Lexicon: a module's localized texts by key.
package javax.baja.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;

import javax.baja.sys.Sys;

/**
 * A module's lexicon is the class path resource lexicon/&lt;module&gt;.properties (UTF-8); the
 * texts of another language are in lexicon/&lt;module&gt;_&lt;lang&gt;.properties and fall back to
 * the first one. A module without a lexicon has no texts.
 */
public class Lexicon
{
  /** The module's lexicon in the system language. */
  public static Lexicon make(String module)
  {
    return make(module, Sys.getLanguage());
  }

  public static synchronized Lexicon make(String module, String language)
  {
    if (language == null) language = Sys.getLanguage();
    String key = module + '_' + language;
    Lexicon lex = (Lexicon)cache.get(key);
    if (lex == null)
    {
      Properties base = read("lexicon/" + module + ".properties", null);
      lex = new Lexicon(module, language, read("lexicon/" + module + "_" + language + ".properties", base));
      cache.put(key, lex);
    }
    return lex;
  }

  private static Properties read(String resource, Properties defaults)
  {
    Properties p = new Properties(defaults);
    InputStream in = Lexicon.class.getClassLoader().getResourceAsStream(resource);
    if (in == null) return defaults != null ? defaults : p;
    try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8))
    {
      p.load(r);
    }
    catch (java.io.IOException e)
    {
      throw new IllegalStateException("Cannot read " + resource + ": " + e, e);
    }
    return p;
  }

  private Lexicon(String module, String language, Properties texts)
  {
    this.module = module;
    this.language = language;
    this.texts = texts;
  }

  public String getModuleName() { return module; }
  public String getLanguage() { return language; }

  /** The text of the key, or null if the lexicon has none. */
  public String get(String key) { return texts.getProperty(key); }

  /** The text of the key, or def if the lexicon has none. */
  public String get(String key, String def) { return texts.getProperty(key, def); }

  private static final HashMap cache = new HashMap();
  private final String module;
  private final String language;
  private final Properties texts;
}
