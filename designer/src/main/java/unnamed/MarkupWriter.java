package unnamed;

import org.xml.sax.SAXException;

/**
 * An interface for event based handling of structured markup output.
 *
 */
public interface MarkupWriter {

    /**
     * Receive notification of the start of an element.
     */
    public void startElement(String namespaceUri, String localName,
        String rawName) throws SAXException;

    /**
     * Indicates the start of document.
     */
    public void startDocument() throws SAXException;

    /**
     * Both comment and text take the whole content as one String. characters takes a slice of a
     * char buffer instead.
     */
    public void comment(String text) throws SAXException;

    public void text(String content) throws SAXException;

    /**
     * Indicates the end of document.
     */
    public void endDocument() throws SAXException;

    /**
     * Indicates the end of the current element.
     */
    public void endElement() throws SAXException;

    /**
     * Receive notification of character data.
     */
    public void characters(char[] chars, int offset, int length) throws SAXException;
}
