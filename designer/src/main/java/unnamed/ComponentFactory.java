/*
 * Builds a selected DraggableLabel with an etched border from either an icon or a text string, and
 * sets its initial size before autoSize runs.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.Icon;

public class ComponentFactory {

     static public DraggableLabel createComponent(Object content,Font default_font,Color default_color) {
            DraggableLabel l = null;

            if (content instanceof Icon) {
                Icon icon = (Icon) content;

                l = new DraggableLabel(icon);
                l.setImage(true);
                l.setBounds(0, 0, icon.getIconWidth(), icon.getIconHeight());

            } else if (content instanceof String) {
                String text = (String)content;
                l = new DraggableLabel(text);
                l.setImage(false);

                l.setFont(default_font);

                // Text labels are sized from the font metrics plus 5 pixels each way. For example,
                // a 40-pixel-wide string in a font 12 pixels high gives 45x17. With no font the
                // label starts at 10x10.
                if (default_font != null) {
                    FontMetrics m = l.getFontMetrics(default_font);

                    l.setBounds(0, 0, m.stringWidth(l.getText()) + 5,
                                m.getHeight() + 5);
                } else {
                    l.setBounds(0, 0, 10,
                                10);
                }

                if (default_color != null) {
                    l.setForeground(default_color);
                }
            }
            // Content that is neither an Icon nor a String leaves l null, and this call then
            // throws NullPointerException.
            l.setBorder(DraggableLabel.ETCHED_BORDER);
            l.setSelected(true);

            l.autoSize();

            return l;
        }
}
