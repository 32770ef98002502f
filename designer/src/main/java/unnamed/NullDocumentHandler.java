package unnamed;

import java.io.IOException;

/**
 * Implementation of four interfaces in which every callback ignores its input.
 */
public class NullDocumentHandler
  implements ResourceResolver, CommandSender, DocumentHandler, FileVisitor
{
  public StreamHolder openResource(String pstrKey, String pstrUrl)
    throws WrappedException, IOException
  {
    // Never supplies a resource; callers always get null.
    return null;
  }

  public void sendCommand(String command, String argument1, String argument2)
    throws WrappedException
  {
  }

  public void sendCommand(String command, String argument1, String argument2, String argument3)
    throws WrappedException
  {
  }

  public void setDocumentLocator(DocumentLocator pLocator)
  {
  }

  public void startDocument()
    throws WrappedException
  {
  }

  public void endDocument()
    throws WrappedException
  {
  }

  public void startPrefixMapping(String pstrPrefix, String pstrUri)
    throws WrappedException
  {
  }

  public void endPrefixMapping(String pstrPrefix) throws WrappedException
  {
  }

  public void startElement(String pstrNamespace, String pstrNodeName, String pstrQualifiedName, StringResolver pAttributes)
    throws WrappedException
  {
  }

  public void endElement(String pstrNamespace, String pstrNodeName, String pstrQualifiedName)
    throws WrappedException
  {
  }

  public void characters(char[] achTag, int iStart, int iLength)
    throws WrappedException
  {
  }

  public void handleEntity(String pstrEntityId, String pstrReplacement)
    throws WrappedException
  {
  }

  public void handleComment(String pstrComment)
    throws WrappedException
  {
  }

  /**
   * Unlike the other methods, this one is not a no-op. Every reported located error is rethrown to
   * the caller.
   */
  public void visit(LocatedException ePart)
    throws WrappedException
  {
    throw ePart;
  }
}
