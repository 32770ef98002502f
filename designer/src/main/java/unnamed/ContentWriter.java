package unnamed;

/**
 * Callback used to output the content of an XML document.
 */

public interface ContentWriter {



    /**
     * Brackets all other calls. Elements are written between startDocument and endDocument.
     */
    public void startDocument()
        throws WrappedException;


    public void endDocument()
        throws WrappedException;


    public void startElement(String rawName, StringResolver attributes)
        throws WrappedException;


    /**
     * Receives text given as a String. characters receives the same kind of content as a slice of
     * a buffer.
     */
    public void writeText(String text)
        throws WrappedException;


    public void characters(char[] buf, int offset, int size)
        throws WrappedException;


    public void processingInstruction(String target, String data)
        throws WrappedException;

} // ContentWriter
