/*
 * Reads a saved card design from XML into a DrawingEditor through SAX callbacks. parse stores the
 * target model and the optional panel, then runs the reader. startElement creates a DraggableLabel
 * for each component element and fills it from nested font and bounds elements. endElement adds
 * the label to the model, or sets its text from the characters collected since the last start tag.
 * The text buffer and currentComponent are shared between callbacks, so they depend on elements
 * arriving in document order. escapeXml is a separate static helper for writing values out.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.net.MalformedURLException;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class DesignXmlHandler extends DefaultHandler {
    public DrawingEditor model;
    public TemplateEditorPanel designer;
    public StringBuffer text = new StringBuffer();
    public DraggableLabel currentComponent = null;
    public IconProvider imageLoader;

    public DesignXmlHandler(IconProvider provider) {
        imageLoader= provider;
    }

    public DesignXmlHandler() {
    }

    public void parse(String resource, DrawingEditor doc, TemplateEditorPanel owner) throws Exception {

        // The reader class is loaded by name through the context class loader, so it must be
        // reachable from that loader.
        XMLReader p = (XMLReader)ClassLoaderUtil.instantiate(ClassLoaderUtil.getContextClassLoader(), "com.bluecast.xml.Piccolo");

        model = doc;
        this.designer= owner;

        p.setContentHandler(this);
        p.parse(resource);
    }

    public void characters(char[] ch, int start, int length) throws
        SAXException {
        text.append(ch, start, length);

    }

    public void endElement(String namespaceUri, String localName,
                           String rawName) throws SAXException {

        // Uses the local name when the reader supplies one, and otherwise the raw qualified name.
        String name = ( localName == null || localName.equals("")) ? rawName :
            localName;

        if (name.equals("component")) {
            model.addItem(currentComponent);
        } else if (name.equals("text") && ! currentComponent.isImage()) {
            currentComponent.setText(text.toString());
        }
    }

    public void startElement(String namespaceUri, String localName,
                             String rawName,
                             Attributes attrs) throws SAXException {
        String name = (localName == null || localName.equals("")) ? rawName :
            localName;

        // Clears the collected characters so that a text element's content starts at its own
        // opening tag.
        text.delete(0,text.length());
        String value = attrs.getValue("color");

        if (name.equals("canvas")) {
            if (value != null) {
                model.getDrawing().setBackground(parseColor(value));
            }
        }

        if (name.equals("component")) {
            String type = attrs.getValue("type");

            currentComponent = new DraggableLabel();

            if (type.equals("image")) {
                currentComponent.setImage(true);

                int id = Integer.parseInt(attrs.getValue("id"));
                currentComponent.setImageId(id);

                try {
                    ImageIcon icon = imageLoader.getIcon(id);
                    currentComponent.setIcon(icon);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (value != null && currentComponent != null) {
                currentComponent.setForeground(parseColor(value));
            }
        } else if (name.equals("font") ) {
            if (! currentComponent.isImage()) {
                Font f = new Font(attrs.getValue("face"),
                                  Integer.parseInt(attrs.getValue("style")),
                                  Integer.parseInt(attrs.getValue("size")));

                currentComponent.setFont(f);

                // If no bounds within component just let autoSize figure it out
                currentComponent.autoSize();
            }
        } else if (name.equals("bounds")) {
            int x = Integer.parseInt(attrs.getValue("x"));
            int y = Integer.parseInt(attrs.getValue("y"));
            int w = Integer.parseInt(attrs.getValue("width"));
            int h = Integer.parseInt(attrs.getValue("height"));

            // Bounds that come before any component belong to the canvas. With no panel they move
            // and resize the drawing directly; with a panel, only the size is passed to it.
            if (currentComponent == null) {

                if (designer == null) {
                    model.getDrawing().setLocation(x,y);
                    model.getDrawing().setSize(new Dimension(w,h));
                } else {
                    designer.setCanvasSize(new Dimension(w,h));
                }

            } else {
                currentComponent.setBounds(x,y,w,h);
            }

        }

    }

    /**
     * Accepts six hex digits with or without a leading '#'. For example, "#FF8000" gives red 255,
     * green 128 and blue 0. Characters after the sixth digit are ignored, and shorter input
     * throws.
     */
    private Color parseColor(String v) throws NumberFormatException {
        if (v.startsWith("#")) {
            v = v.substring(1,7);
        }

        int r = Integer.parseInt(v.substring(0, 2), 16);
        int g = Integer.parseInt(v.substring(2, 4), 16);
        int b = Integer.parseInt(v.substring(4, 6), 16);

        return new Color(r, g, b);
    }

    /**
     * Escapes quote, less-than, ampersand and greater-than. Apostrophes pass through unchanged, so
     * "a<b & c" becomes "a&lt;b &amp; c".
     */
    public static final String escapeXml(String xml) {
	StringBuffer buf = new StringBuffer();
	int len = xml.length();

	for (int i=0 ; i<len ; i++) {
	    char ch = xml.charAt(i);

	    switch (ch) {
	    case '"':
		buf.append("&quot;");
		break;
	    case '<':
		buf.append("&lt;");
		break;
	    case '&':
		buf.append("&amp;");
		break;
	    case '>':
		buf.append("&gt;");
		break;
	    default:
		buf.append(ch);
		break;
	    }
	}

	return buf.toString();
    }
}
