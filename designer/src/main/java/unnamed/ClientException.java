/*
 * Checked exception with an optional message and no other state of its own.
 */
package unnamed;

public class ClientException extends Exception
{
   public ClientException()
   {
      super();
      
   }
   public ClientException( String message)
   {
      super(message);
      
   }

}
