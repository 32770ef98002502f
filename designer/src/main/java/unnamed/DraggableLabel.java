package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * A draggable and selectable label with support to display text and image glyphs.
 */
public class DraggableLabel extends JLabel implements Serializable {
	// a line border for selected items
	public static Border LINE_BORDER = BorderFactory.createLineBorder(Color.black);
	// a empty border for unselected items
	public static Border EMPTY_BORDER = BorderFactory.createEmptyBorder();
	// an etched border
	public static Border ETCHED_BORDER = BorderFactory.createEtchedBorder();
	
	// the drag offset
	private Point dragOffset = new Point();
	// a flag of whether this component is currently being dragged or not
	private transient boolean dragging;
	// a flag of whether this component is currently selected
	private transient boolean selected;
	// a image or text flag
	private boolean image = false;
	// a id for an associated image
	private int imageId;
	
	
	/**
	 * Constructor
	 */
	public DraggableLabel() {
		super();
	}
	
	
	/**
	 * Constructor
	 * 
	 * @param image the image object containing the icon
	 */
	public DraggableLabel(Icon image) {
		super(image);
	}

	
	/**
	 * Constructor
	 * 
	 * @param text the label text
	 */
	public DraggableLabel(String text) {
		super(text);
	}

	
	/**
	 * Moves this label to a new location, changing the
	 * placement to track the new mouse coordinates.
	 * 
	 * @param e the mouse event
	 */
	public void drag(MouseEvent e) {
		if (dragging) {
			setLocation(dragOffset.x + e.getX(), dragOffset.y + e.getY());
		}
	}

	
	/**
	 * When fired, determines if the mouse event occured on top of this label, and if so 
	 * mark this component as selected.
	 * 
	 * @param e the mouse event
	 * @return true if this component is selected
	 */
	public boolean selectAt(MouseEvent e) {
		Rectangle bounds = getBounds();
		// Bounds are in parent coordinates, so the event must be in the parent's coordinates for
		// this hit test to hold.
		if (bounds.contains(e.getX(), e.getY())) {
			// The offset is the label origin minus the press point, so drag keeps the grab point
			// under the pointer: bounds x 100 and a press at 130 give -30, and a mouse x of 150
			// then places the label at 120.
			dragOffset.x = bounds.x - e.getX();
			dragOffset.y = bounds.y - e.getY();
			this.selected = true;
		}
		// A miss leaves the flag as it was, so a label selected earlier still returns true.
		return this.selected;
	}
	
	
	/**
	 * When fired, determines if the mouse event occured on top of this label, and if so 
	 * start the drag operation on this component.
	 * 
	 * @param e the mouse event
	 * @see unnamed.DraggableLabel#drag(java.awt.event.MouseEvent)
	 * @return true if this component is being dragged
	 */
	public boolean startDrag(MouseEvent e) {
		Rectangle bounds = getBounds();
		if (bounds.contains(e.getX(), e.getY())) {
			dragOffset.x = bounds.x - e.getX();
			dragOffset.y = bounds.y - e.getY();
			dragging = true;			
		}
		// A miss leaves dragging as it was; drag moves the label only while this flag is set.
		return dragging;
	}

	
	/**
	 * Sets the drag flag for this component
	 * 
	 * @param b the new flag
	 */
	public void setDragging(boolean b) {
		this.dragging = b;
	}
	
	
	/**
	 * Sets the select flag for this component
	 * 
	 * @param b the new flag
	 */
	public void setSelected(boolean b) {
		if (b) {
			// Selection is shown through the border.
			setBorder(LINE_BORDER);
		} else {
			setBorder(EMPTY_BORDER);
		}
		this.selected = b;
	}
	

	/**
	 * Resizes the component to fit its text or icon
	 */
	public void autoSize() {
		if (!image) {
			try {
				FontMetrics metrics = getFontMetrics(getFont());
				int height = metrics.getHeight() + 5;
				int width = metrics.stringWidth(getText()) + 5;
				
				// Underlined HTML text gets 4 more pixels each way on top of the 5-pixel padding.
				if (getText().startsWith("<html><u>")) {
					width += 4;
					height += 4;
				}
				
				setSize(width, height);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Image mode needs an icon set; the size then matches it with no padding.
			setSize(getIcon().getIconWidth(), getIcon().getIconHeight());
		}
		repaint();
	}
	

	/**
	 * If enabled, this label is now an image, and only the icon associated with it 
	 * will be shown.
	 * 
	 * @param image true if using an image instead of text
	 */
	public void setImage(boolean image) {
		this.image = image;
	}


	/**
	 * Returns whether the current label is an image or draws text
	 * 
	 * @return true if this components image information is set
	 */
	public boolean isImage() {
		return image;
	}


	/**
	 * Sets the image id written to the xml representation
	 * 
	 * @param id the image id
	 */
	public void setImageId(int id) {
		this.imageId = id;
	}
	
	
	/**
	 * Returns a xml representation of the essential data for this component
	 * 
	 * @return a xml representation
	 */
	public String toXml() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n\t<component ");
		
		if (image) {
			sb.append("type='image' " + 
						"id='" + imageId + "'>");
		} else {
			Font f = getFont();
			Color c = getForeground();
			String r = Integer.toHexString(c.getRed());
			String g = Integer.toHexString(c.getGreen());
			String b = Integer.toHexString(c.getBlue());
			
			// Pads each channel to two hex digits so the color always has six: a red of 10 gives
			// "a", written as "0a".
			if (r.length() == 1) r = "0" + r;
			if (g.length() == 1) g = "0" + g;
			if (b.length() == 1) b = "0" + b;

			
			sb.append(" color='" + r + g + b + "'" + 
					" type='text'>");
			
			sb.append("\n\t\t<text>" + DesignXmlHandler.escapeXml(getText()) + "</text>");
			sb.append("\n\t\t<font face='" + f.getFamily() + 
					"' size='" + f.getSize() + "' " +
					"style='" + f.getStyle() + "'/>");
		}

		sb.append("\n\t\t<bounds ");
		sb.append(" x='" + getX() + "'");	
		sb.append(" y='" + getY() + "'");
		
		sb.append(" width='" + getWidth() + "'");
		sb.append(" height='" + getHeight() + "'");
		sb.append(" valign='" + getAlignmentY() + "'");
		sb.append(" halign='" + getAlignmentX() + "'");
		sb.append(" />");
		sb.append("\n\t</component>");
		
		return sb.toString();
	}


	/**
	 * Returns the plain string that this object contains
	 * 
	 * @return the plain text input without any HTML markups
	 */
	public String getPlainText() {
		String text = getText();
		if (text == null) {
			return text;
		}
		if (text.startsWith("<html><u>")) {
			// Drops the 9 characters of "<html><u>" and the last 11, the length of "</u></html>",
			// so the text must end with that closing markup.
			return text.substring(9, text.length() - 11);
		}
		return text;
	}
}
