package unnamed;

/**
 * Callback used to output a single XML element.
 */

public interface ElementWriter {

    /**
     * Each call must follow startElement, because it adds an attribute to the element currently
     * open.
     */
    public void writeAttribute(String name, String value) throws WrappedException;


    /**
     * Opens one element. Attributes and namespace declarations for it are written with the calls
     * below.
     */
    public void startElement(String rawName,
        String namespaceUri, String localName, String qName, String type)
        throws WrappedException;


    /**
     * Declares a namespace URI for the current element.
     */
    public void declareNamespace(String prefix, String namespaceUri)
        throws WrappedException;


    public void endElement(String rawName,
        String namespaceUri, String localName)
        throws WrappedException;

} // ElementWriter
