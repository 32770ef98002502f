package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.xml.sax.SAXException;

/**
 * Text of a document or entity. open may fail with ReadException, SAXException or IOException.
 */
public interface TextSource
{
   public boolean isReady();
   public void open() throws ReadException, SAXException, IOException;
   public void close() throws IOException;
   public String getKey();
   public String getUrl();
   public boolean isWellFormed();
   public boolean isInline();
   public String getDescription();
   public boolean isClosed();
   public String getName();
   public Reader getReader();
   public char[] readChars();
}
