package unnamed;

/**
 * Callback interface for parse events. Every method except setDocumentLocator may throw
 * WrappedException.
 */
public interface DocumentHandler
{
  public abstract void setDocumentLocator(DocumentLocator pLocator);

  public abstract void startDocument()
    throws WrappedException;

  public abstract void endDocument()
    throws WrappedException;

  public abstract void startPrefixMapping(String pstrPrefix, String pstrUri)
    throws WrappedException;

  public abstract void endPrefixMapping(String pstrPrefix)
    throws WrappedException;

  /**
   * Element attributes are looked up by name through the resolver.
   */
  public abstract void startElement(String pstrNamespace, String pstrNodeName, String pstrQualifiedName, StringResolver pAttributes)
    throws WrappedException;

  public abstract void endElement(String pstrNamespace, String pstrNodeName, String pstrQualifiedName)
    throws WrappedException;

  /**
   * Only the iLength characters starting at iStart in achTag belong to this event.
   */
  public abstract void characters(char[] achTag, int iStart, int iLength)
    throws WrappedException;

  public abstract void handleEntity(String pstrEntityId, String pstrReplacement)
    throws WrappedException;

  public abstract void handleComment(String pstrComment)
    throws WrappedException;
}
