package unnamed;

import java.io.InputStream;
import java.io.Reader;

/**
 * Groups a named input stream with its encoding and a reader. Only getters are exposed.
 */
public class StreamHolder
{
   private String name;
   private InputStream stream;
   private String encoding;
   private Reader reader;

    /**
    * Get the value of reader.
    * @return Value of reader.
    */
   public Reader getReader()
   {
      return reader;
   }

   /**
    * Get the value of encoding.
    * @return Value of encoding.
    */
   public String getEncoding()
   {
      return encoding;
   }

    /**
    * Get the value of stream.
    * @return Value of stream.
    */
   public InputStream getStream()
   {
      return stream;
   }

   /**
    * Get the value of name.
    * @return Value of name.
    */
   public String getName()
   {
      return name;
   }
}
