package unnamed;

/**
 * ResultListener is notified when an operation has completed.
 */
public interface ResultListener
{
   /**
    * Called with the event describing the completed operation.
    *
    * @param  e  The event that has been fired
    */
   public void onResult(CardEvent e);
}
