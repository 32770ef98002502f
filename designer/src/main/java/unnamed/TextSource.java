package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * Text read from a document or entity, found by url or held inline. open may fail with
 * ReadException, WrappedException or IOException.
 */
public interface TextSource
{
   public boolean isReady();
   public void open() throws ReadException, WrappedException, IOException;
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
