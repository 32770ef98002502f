/*
 * Checked exception with an optional message.
 */
package unnamed;

public class ReadException extends Exception
{
   public ReadException(String message)
   {
      super(message);
   }

   public ReadException()
   {
   }
}
