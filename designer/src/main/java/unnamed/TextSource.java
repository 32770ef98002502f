package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * Line-oriented text input. open may fail with ReadException, WrappedException or IOException.
 */
public interface TextSource
{
   public boolean isReady();
   public void open() throws ReadException, WrappedException, IOException;
   public void close() throws IOException;
   public String getHeader();
   public String getLine();
   public boolean hasMore();
   public boolean isEnd();
   public String getDescription();
   public boolean isClosed();
   public String getName();
   public Reader getReader();
   public char[] readChars();
}
