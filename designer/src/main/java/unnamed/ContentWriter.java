/*
 * Declares the callbacks a writer receives to emit an XML document: the start and end of the
 * document, each element start with its attributes, text given either as a string or as a char
 * range, and processing instructions.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Callback used to output the content of an XML document.
 */

public interface ContentWriter {



    public void startDocument()
        throws SAXException;


    public void endDocument()
        throws SAXException;


    public void startElement(String rawName, Attributes attributes)
        throws SAXException;


    public void writeText(String text)
        throws SAXException;


    public void characters(char[] buf, int offset, int size)
        throws SAXException;


    public void processingInstruction(String target, String data)
        throws SAXException;

} // ContentWriter
