package unnamed;

/**
 * Looks up a string by name. Used for element attributes in DocumentHandler.startElement.
 */
public interface StringResolver
{
  public abstract String resolve(String pstrName);
}
