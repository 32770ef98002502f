package unnamed;

/**
 * Handed to DocumentHandler.setDocumentLocator; it carries no members.
 */
public interface DocumentLocator
{
}
