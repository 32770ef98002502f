package unnamed;

import org.xml.sax.XMLReader;

/**
 * Makes an XmlParser over the SAX2 reader class named.
 */
public class ParserFactory
{
  public static XmlParser createParser(String className)
    throws InstantiationException, IllegalAccessException, ClassNotFoundException
  {
    return new XmlParser((XMLReader)ClassLoaderUtil.instantiate(ClassLoaderUtil.getContextClassLoader(), className));
  }
}
