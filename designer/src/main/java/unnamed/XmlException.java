package unnamed;

import org.xml.sax.SAXException;

/**
 * An exception thrown for generic error conditions during
 * XML parsing and transformation.
 *
 */

public class XmlException extends SAXException {

    public XmlException(String message) {
        super(message);
    }


    /**
     * The detail exception is kept as the cause of the failure.
     */
    public XmlException(String message, Exception detail) {
        super(message, detail);
    }

}
