package unnamed;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Hands the events of a SAX2 reader to a DocumentHandler, attributes looked up by name. A
 * WrappedException from the handler ends the parse as the cause of a SAXException.
 */
public class XmlParser extends DefaultHandler
{
  private XMLReader reader;
  private DocumentHandler handler;

  public XmlParser(XMLReader reader)
  {
    this.reader = reader;
  }

  public void setHandler(DocumentHandler handler)
  {
    this.handler = handler;
  }

  public void parse(String systemId) throws IOException, SAXException
  {
    reader.setContentHandler(this);
    reader.parse(systemId);
  }

  public void startElement(String uri, String localName, String qName, final Attributes attributes)
    throws SAXException
  {
    try
    {
      handler.startElement(uri, localName, qName, new StringResolver()
      {
        public String resolve(String name)
        {
          return attributes.getValue(name);
        }
      });
    }
    catch (WrappedException e) { throw new SAXException(e); }
  }

  public void endElement(String uri, String localName, String qName) throws SAXException
  {
    try { handler.endElement(uri, localName, qName); } catch (WrappedException e) { throw new SAXException(e); }
  }

  public void characters(char[] ch, int start, int length) throws SAXException
  {
    try { handler.characters(ch, start, length); } catch (WrappedException e) { throw new SAXException(e); }
  }
}
