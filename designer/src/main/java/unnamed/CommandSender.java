package unnamed;

/**
 * Sends a command with a body and a type. The four-argument form also takes an encoding.
 */
public interface CommandSender
{
   public void sendCommand(String keyword, String body, String type)
                    throws WrappedException;
   public void sendCommand(String message, String requestBody,
                    String mimeType, String encoding)
                    throws WrappedException;
};
