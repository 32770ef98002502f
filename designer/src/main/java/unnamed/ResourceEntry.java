/*
 * Text source for one named resource, held either as inline characters or as a URL opened on
 * demand. For URL entries, open asks the owning table's entity resolver when one is set,
 * preferring its character stream and then its byte stream. Without a resolver, or when the
 * resolver gives neither stream, open reads the URL directly. close drops the reader so the entry
 * can be opened again.
 */
package unnamed;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An entry is either inline (url null, text held in chars) or url-backed (chars null). isInline is
 * true only for inline entries.
 */
public final class ResourceEntry implements TextSource {
  /**
   * True between open and close.
   */
  public boolean ready;
  public char[] chars;
  public String key;
  public String url;
  public String encoding;
  public ContentReader content;
  public boolean wellFormed;
  private ResourceTable table;

  /**
   * Inline entry: url, key and encoding stay null, and the text must be non-null.
   */
  public ResourceEntry(ResourceTable table, String chars) {
    this.table = table;
    ready = false;
    content = null;
    wellFormed = false;
    encoding = null;
    url = null;
    key = null;
    this.chars = chars.toCharArray();
  }

  public ResourceEntry(ResourceTable table, String key, String url) {
    this(table, key, url, null);
    this.table = table;
  }

  public ResourceEntry(ResourceTable table, String key, String url, String encoding) {
    this.table = table;
    ready = false;
    content = null;
    wellFormed = false;
    this.key = key;
    this.url = url;
    this.encoding = encoding;
  }

  public void open() throws IOException, SAXException, ReadException  {
    // Opening an entry that is already open throws instead of replacing the current reader.
    if(ready) throw new ReadException();
    if(!isInline()) {
      if(ResourceTable.getResolver(table) == null) {
        content = new StreamContent(new URL(url).openStream(), true);
      } else {
        InputSource holder = ResourceTable.getResolver(table).resolveEntity(key, url);
        Reader r = holder.getCharacterStream();
        if(r != null) {
          content = new ReaderContent(r, true);
        } else {
          InputStream is = holder.getByteStream();
          if(is != null) {
            content = new StreamContent(is, true);
          } else {
            content = new StreamContent(new URL(url).openStream(), true);
          }
        }
      }
      // The well-formed flag is taken from the reader; inline entries keep false.
      wellFormed = content.isWellFormed();
    }
    ready = true;
  }

  public boolean isReady() {
    return ready;
  }

  public void close() throws IOException {
    ready = false;
    if(content != null) content.close();
    content = null;
  }

  public String getUrl() {
    return url;
  }
  
  public String getKey() {
    return key;
  }

  public boolean isWellFormed() {
    return wellFormed;
  }
  
  public boolean isInline() {
    return url == null;
  }

  public String getDescription() {
    if(content != null) return content.getDescription();
    return null;
  }

  public boolean isClosed() {
    if(content != null) return content.isClosed();
    return false;
  }

  public String getName() {
    if(content != null) return content.getName();
    return null;
  }

  /**
   * Inline entries hand out a fresh reader over the same chars on each call. URL entries return
   * the reader made by open, which is null before open and after close.
   */
  public Reader getReader() {
    if(isInline()) {
      return new CharArrayReader(chars);
    }
    else
      return content;
  }

  /**
   * Returns the held array itself, or null for URL entries.
   */
  public char[] readChars() {
    return chars;
  }
}
