package unnamed;

/**
 * Holds an optional cause in its own field rather than in the Throwable cause.
 */
public class WrappedException extends Exception
{
  private Exception cause;

  public WrappedException()
  {
    this.cause = null;
  }

  public WrappedException(String strMessage)
  {
    super(strMessage);
    this.cause = null;
  }

  public WrappedException(String strMessage, Exception cause)
  {
    super(strMessage);
    this.cause = cause;
  }

  /**
   * This exception's own message wins. The cause's message is used only when that is null.
   */
  public String getMessage()
  {
    String strMessage = super.getMessage();

    if ((strMessage == null) && (this.cause != null)) {
      strMessage = this.cause.getMessage();
    }
    return strMessage;
  }

  public Exception getException()
  {
    return this.cause;
  }

  /**
   * When a cause is present, toString is taken entirely from the cause.
   */
  public String toString()
  {
    if (this.cause != null) {
      return this.cause.toString();
    }

    return super.toString();
  }
}
