/*
 * IOException that can also carry a line and a column position.
 */
package unnamed;

import java.io.IOException;

public class LocatedIOException extends IOException
{
   public int line;
   public int column;

   public LocatedIOException()
   {
      this(null);
   }

   public LocatedIOException(String message)
   {
      // When no position is given, both line and column are -1.
      this(message,-1,-1);
   }
   
   public LocatedIOException(String message, int line, int column)
   {
      super(message);
      this.line = line;
      this.column = column;
   }
}
