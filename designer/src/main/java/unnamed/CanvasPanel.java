/*
 * Serializes the panel's background colour, position, preferred size and child labels into an XML
 * fragment, and clone returns a shallow Object copy.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;

import javax.swing.JPanel;

public class CanvasPanel extends JPanel implements Cloneable, Serializable {
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toXml() {
    StringBuffer buffer = new StringBuffer();

    // Each colour channel is written as two lowercase hex digits, so red 10, green 200 and blue 0
    // becomes 0ac800.
    Color c = getBackground();
    String r = Integer.toHexString(c.getRed());
    String g = Integer.toHexString(c.getGreen());
    String b = Integer.toHexString(c.getBlue());

    if (r.length() == 1)
      r = "0" + r;
    if (g.length() == 1)
      g = "0" + g;
    if (b.length() == 1) {
      b = "0" + b;
    }

    buffer.append("<canvas color='" + r + g + b + "'>");
    buffer.append("<bounds ");
    buffer.append(" x='" + getX() + "'");
    buffer.append(" y='" + getY() + "'");
    // Width and height come from the preferred size, not the current size, while x and y are the
    // panel's current location.
    buffer.append(" width='" + getPreferredSize().width + "'");
    buffer.append(" height='" + getPreferredSize().height + "'");
    buffer.append(" />");

    Component[] children = getComponents();
    // Children are written in the container's component order. A child that is not a
    // DraggableLabel fails the cast, its stack trace is printed and it is left out.
    for (int i = 0; i < children.length; i++) {
      try {
        buffer.append(((DraggableLabel) children[i]).toXml());
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }
    buffer.append("</canvas>");

    return buffer.toString();
  }
}
