package unnamed;

import java.io.IOException;

public class LocatedException2 extends IOException
{
   public int line;
   public int column;

   /**
    * line and column are -1 when no position is known.
    */
   public LocatedException2()
   {
      this(null);
   }

   public LocatedException2(String message)
   {
      this(message,-1,-1);
   }
   
   public LocatedException2(String message, int line, int column)
   {
      super(message);
      this.line = line;
      this.column = column;
   }
}
