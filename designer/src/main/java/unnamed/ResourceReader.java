/*
 * Text source that reads either from an XML InputSource or from a URL given to setSource. open
 * makes one content reader current: a ReaderContent for a character stream, or a StreamContent for
 * a byte stream or a URL. getDescription, isClosed, getName and getReader all delegate to that
 * current reader. They therefore need a successful open first and fail on the null reader after
 * close. Both content readers are created once and reused by later opens.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.InputSource;

/**
 * Text source read either from an InputSource or from a URL set by setSource.
 */
public class ResourceReader
  implements TextSource
{
  private boolean loaded = false;
  private URL url = null;
  private String urlString = null;
  private InputSource source = null;
  /**
   * Relative sources and system ids are resolved against this. If it could not be built it is
   * null, and then only absolute URLs resolve.
   */
  private static URL baseUrl;
  private boolean wellFormed = false;
  private StreamContent streamReader = null;
  private ReaderContent charReader = null;
  private ContentReader current = null;

  public boolean isReady() {
    return this.loaded;
  }

  public void open()
    throws ReadException, IOException
  {
    String encoding = null;

    // Preference order: the source's Reader, then its InputStream, then its system id resolved
    // against baseUrl.
    if (this.source != null) {
      Reader reader = this.source.getCharacterStream();
      if (reader != null) {
        this.loaded = true;
        if (this.charReader == null)
          this.charReader = new ReaderContent();
        this.charReader.setReader(reader, true);
        // wellFormed is taken from the content reader at open and cleared again by setSource.
        this.wellFormed = this.charReader.isWellFormed();
        this.current = this.charReader;
        return;
      }

      InputStream stream = this.source.getByteStream();
      if (stream != null) {
        if (this.streamReader == null)
          this.streamReader = new StreamContent();
        this.streamReader.setStream(stream, this.source.getEncoding(), true);
        this.loaded = true;
        this.wellFormed = this.streamReader.isWellFormed();
        this.current = this.streamReader;
        return;
      }
      // When the source has no stream, its system id names the resource, and the encoding declared
      // on the source is passed on to the stream reader.
      this.url = new URL(baseUrl, this.source.getSystemId());
      this.urlString = this.url.toString();
      encoding = this.source.getEncoding();
    }
    // When source is null, url must already have been set by setSource; otherwise url.openStream
    // fails with a NullPointerException.
    if (this.streamReader == null)
      this.streamReader = new StreamContent();
    this.streamReader.setStream(this.url.openStream(), encoding, true);
    this.wellFormed = this.streamReader.isWellFormed();
    this.current = this.streamReader;
    this.loaded = true;
  }

  public String getDescription()
  {
    return this.current.getDescription();
  }

  public boolean isClosed() {
    return this.current.isClosed();
  }

  public String getName() {
    return this.current.getName();
  }

  /**
   * Closes any open content and drops the source. A string that cannot be parsed as a URL is
   * treated as a file path.
   */
  public void setSource(String strSource) throws IOException {
    // Closing first releases the previous reader, and clearing source makes the next open read
    // from the new URL.
    close();
    this.wellFormed = false;
    this.source = null;
    try {
      this.url = new URL(baseUrl, strSource);
    } catch (MalformedURLException x) {
      this.url = new File(strSource).toURL();
    }
    this.urlString = this.url.toString();
  }

  public void close() throws IOException {
    // Closing when nothing is loaded does nothing, so close can safely be repeated.
    if (!this.loaded)
      return;
    this.source = null;
    this.current.close();
    this.current = null;
    this.loaded = false;
  }

  public String getKey() {
    return null;
  }

  public String getUrl() {
    return this.urlString;
  }

  public boolean isWellFormed() {
    return this.wellFormed;
  }

  public boolean isInline() {
    return false;
  }

  public Reader getReader() {
    return this.current;
  }

  /**
   * Character arrays are not offered; text is read through getReader.
   */
  public char[] readChars()
  {
    throw new UnsupportedOperationException();
  }
  static {
    try {
      // The base is a file URL with path "."; a MalformedURLException, which is a kind of
      // IOException, leaves it null.
      baseUrl = new URL("file", null, ".");
    }
    catch (IOException e) {
      baseUrl = null;
    }
  }
}
