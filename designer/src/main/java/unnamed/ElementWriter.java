package unnamed;

import org.xml.sax.SAXException;

/**
 * Callback used to output a single XML element.
 */

public interface ElementWriter {

    /**
     * Each call must follow startElement, because it adds an attribute to the element currently
     * open.
     */
    public void writeAttribute(String name, String value) throws SAXException;


    /**
     * Opens one element. Attributes and namespace declarations for it are written with the calls
     * below.
     */
    public void startElement(String rawName,
        String namespaceUri, String localName, String qName, String type)
        throws SAXException;


    /**
     * Declares a namespace URI for the current element.
     */
    public void declareNamespace(String prefix, String namespaceUri)
        throws SAXException;


    public void endElement(String rawName,
        String namespaceUri, String localName)
        throws SAXException;

} // ElementWriter
