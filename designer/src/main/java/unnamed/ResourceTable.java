/*
 * Registry of resource entries under two name spaces, chosen by the index constants, plus one
 * alias map shared by both and keyed by entity key and by resolved URL. Each add method keeps the
 * first entry for a name and reports a duplicate with false. resolveResource looks an entity up by
 * resolved URL, then by key, and creates and aliases a new entry when neither is known. Entries
 * read this table's resolver through getResolver when they open, so a resolver set later still
 * applies.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.EntityResolver;

public class ResourceTable {
  public static final int INDEX_PRIMARY = 0;
  public static final int INDEX_SECONDARY = 1;

  private EntityResolver resolver;
  /**
   * Index 0 is the primary space and index 1 the secondary; any other idx passed to the methods
   * below fails with an array index error.
   */
  private Map[] maps = { new HashMap(),new HashMap()};
  private Map aliasMap = new HashMap();

  public ResourceTable() {
    this(null);
  }

  public ResourceTable(EntityResolver resolver) {
    setResolver(resolver);
  }

  public void setResolver(EntityResolver resolver) { this.resolver = resolver; }

  public boolean addResource(String name, String text, int idx) {
    // The first registration under a name wins. A duplicate returns false and leaves the existing
    // entry. The text becomes the entry's inline characters.
    if(maps[idx].get(name) == null) {
      ResourceEntry e = new ResourceEntry(this,text);
      maps[idx].put(name, e);
      return true;
    } else return false;
  }

  public boolean addResolvedResource(TextSource source, String name, String key, String url, int idx) throws MalformedURLException {
    if(maps[idx].get(name) == null) {
      // The URL is resolved against the source's own URL before it is stored. The entry becomes
      // reachable by that URL and by a non-empty key; a later entry with the same alias replaces
      // this one in the alias map.
      String resolvedUrl = resolveUrl(source.getUrl(), url);
      ResourceEntry e = new ResourceEntry(this, key, resolvedUrl);
      maps[idx].put(name, e);
      if(key != null && key.length() > 0) aliasMap.put(key, e);
      aliasMap.put(resolvedUrl, e);
      return true;
    } else return false;
  }

  public boolean addExplicitResource(TextSource source, String name, String key, String url, String encoding, int idx) throws MalformedURLException {
    // Unlike addResolvedResource, this stores the URL as given and adds no aliases, so
    // resolveResource cannot find the entry.
    if(maps[idx].get(name) == null) {
      ResourceEntry e = new ResourceEntry(this, key, url, encoding);
      maps[idx].put(name, e);
      return true;
    } else return false;
  }

  public void clear() {
    maps[INDEX_PRIMARY].clear();
    maps[INDEX_SECONDARY].clear();
    aliasMap.clear();
  }

  public TextSource getResource(String name, int idx) {
    return (ResourceEntry)maps[idx].get(name);
  }

  public TextSource resolveResource(TextSource source, String key, String url) throws MalformedURLException {
    String resolved = resolveUrl(source.getUrl(), url);
    TextSource ts = (TextSource)aliasMap.get(resolved);
    if(ts != null) return ts;

    if(key != null && key.length() > 0) {
      ts = (TextSource)aliasMap.get(key);
      if(ts != null) return ts;
    }
    
    // Entries created here are reachable only through the alias map, not by name.
    ResourceEntry e = new ResourceEntry(this, key, resolved);
    if(key != null && key.length() > 0) aliasMap.put(key, e);
    aliasMap.put(resolved, e);
    return e;
  }

  /**
   * A relative url is resolved against base by java.net.URL rules. With no base, url must be
   * absolute or MalformedURLException is thrown.
   */
  public static String resolveUrl(String base, String url) throws MalformedURLException {
    URL resolved = null;
    if(base != null) {
      resolved = new URL(new URL(base), url);
    } else {
      resolved = new URL(url);
    }
    return resolved.toString();
  }

  public static EntityResolver getResolver(ResourceTable table) {
    return table.resolver;
  }
}
