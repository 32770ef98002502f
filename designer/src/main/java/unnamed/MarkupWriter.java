package unnamed;

/**
 * An interface for event based handling of structured markup output.
 *
 */
public interface MarkupWriter {

    /**
     * Receive notification of the start of an element.
     */
    public void startElement(String namespaceUri, String localName,
        String rawName) throws WrappedException;

    /**
     * Indicates the start of document.
     */
    public void startDocument() throws WrappedException;

    /**
     * Both comment and text take the whole content as one String. characters takes a slice of a
     * char buffer instead.
     */
    public void comment(String text) throws WrappedException;

    public void text(String content) throws WrappedException;

    /**
     * Indicates the end of document.
     */
    public void endDocument() throws WrappedException;

    /**
     * Indicates the end of the current element.
     */
    public void endElement() throws WrappedException;

    /**
     * Receive notification of character data.
     */
    public void characters(char[] chars, int offset, int length) throws WrappedException;
}
