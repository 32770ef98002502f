/*
 * Mouse-driven editor for a canvas of draggable labels that hold text or icons. setDrawing must
 * run first, because it stores the canvas and registers this object for its mouse and motion
 * events. A press picks the item under the pointer for dragging, drags move that item, and a
 * release ends the drag. A click picks the selected item and copies its plain text into the text
 * area. The selected item is the target of colour, font, text, underline and delete actions; with
 * nothing selected, a colour change recolours the canvas background instead.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DrawingEditor implements MouseMotionListener, MouseListener {
  
  public CanvasPanel drawing;
  /**
   * Target of the editing actions. It is set by clicks and by each newly added item, and becomes
   * null after a click on empty space or a delete.
   */
  private DraggableLabel selected;
  private DraggableLabel pressed = new DraggableLabel();
  private Color color = Color.black;
  public JColorChooser colorChooser = new JColorChooser();
  private GridBagLayout layout = new GridBagLayout();
  public JTextArea textArea;
  private Font defaultFont;

  public DrawingEditor() {
  }
  
  public void addText(String text, Font font) {
    addItem(ComponentFactory.createComponent(text, font, color));
    drawing.repaint();
  }

  /**
   * The new item replaces the selection, and the old item's selected flag is cleared first so only
   * one item stays marked. Nothing is repainted here; addText and addIcon repaint afterwards.
   */
  public void addItem(DraggableLabel dl) {
    if(selected != null) selected.setSelected(false);
    selected = dl;
    drawing.add(dl,null);
  }

  public void mouseDragged(MouseEvent e) {
    // The point is in canvas coordinates, so the item stops moving while the pointer is outside
    // the canvas and follows again once the pointer comes back.
    if (pressed != null && drawing.contains(e.getX(), e.getY())) {
      pressed.drag(e);
      drawing.repaint();
      pressed.repaint();
    }
  }

  public void mouseMoved(MouseEvent e) {}

  public void mouseClicked(MouseEvent event) {
    // Because the event is a click, findItemAt also marks the hit item selected and unmarks all
    // the others.
    selected = findItemAt(event);
    if(selected != null) {
      selected.selectAt(event);
      textArea.setText(selected.getPlainText());
      drawing.repaint();
    } else {
      // A click on empty space leaves selected null, so the next colour choice goes to the canvas
      // background.
      textArea.setText("");
    }
  }

  public void mousePressed(MouseEvent e) {
    pressed = findItemAt(e);
    if(pressed != null)
      pressed.startDrag(e);
  }

  public void mouseReleased(MouseEvent e) {
    if(pressed != null)
      pressed.setDragging(false);
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  /**
   * Every child of the canvas must be a DraggableLabel, or the cast fails. The first child in
   * getComponents order whose bounds hold the point wins. For a click its selected flag is set,
   * and for any other event its dragging flag; every other child has that same flag cleared.
   * Example: with child A at (0,0,50,20) and child B at (10,10,50,20), a click at (15,15) picks A,
   * selects it and deselects B.
   */
  public DraggableLabel findItemAt(MouseEvent event) {
    DraggableLabel found = null;
    boolean selecting = event.getID() == MouseEvent.MOUSE_CLICKED;
    int x = event.getX();
    int y = event.getY();
    Component[] components = drawing.getComponents();
    boolean gotOne = false;
    for(int i = 0;i < components.length;i++) {
      DraggableLabel c = (DraggableLabel)components[i];
      if(c.getBounds().contains(x,y) && !gotOne) {
        found = c;
        if(selecting) c.setSelected(true);
        else c.setDragging(true);
        gotOne = true;
      } else {
        if(selecting) c.setSelected(false);
        else c.setDragging(false);
      }
    }
    return found;
  }

  public JColorChooser buildColorChooser(final JDialog dlg) {
    colorChooser.setPreviewPanel(new JPanel());
    colorChooser.getSelectionModel().addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          // Each change of the chooser colour is stored for later new text items and is applied at
          // once to the selection, or to the canvas background when nothing is selected.
          color = colorChooser.getColor();
          if(selected != null) {
            selected.setForeground(color);
            selected.repaint();
          } else {
            drawing.setBackground(color);
            drawing.repaint();
          }
        }
      });
    return colorChooser;
  }

  public void editText(String text, Font font) {
    // Images are never given text. With an image or nothing selected, a new text item is made
    // instead, and only in that case is the font argument used; a null or empty text becomes the
    // words new component.
    if(selected != null && !selected.isImage()) {
      selected.setText(text);
      selected.autoSize();
      drawing.repaint();
    } else {
      text = (text == null || text.equals("")) ? "new component" : text;
      addText(text, font);
    }
  }

  public void setFont(Font font) {
    try {
      textArea.setFont(font);
      if(selected != null) {
        selected.setFont(font);
        selected.autoSize();
      }
    } catch(java.lang.NumberFormatException nfe) {
      System.err.println("hehe you forgot to select a component");
    }
  }
  public void deleteSelected(ActionEvent e) {
    if(selected != null) {
      drawing.remove(selected);
      drawing.repaint();
      selected = null;
    }
  }

  public void clear() {
    drawing.removeAll();
    drawing.repaint();
  }

  /**
   * Writes the canvas's XML form as one line in the platform default charset. Closing the writer
   * also closes the given stream.
   */
  public void save(OutputStream out) {
    PrintWriter pw = new PrintWriter(new OutputStreamWriter(out));
    pw.println(drawing.toXml());
    pw.close();
  }

  public void addIcon(Icon icon, int imageId) {
    DraggableLabel c = ComponentFactory.createComponent(icon, null, null);
    c.setImageId(imageId);
    addItem(c);
    drawing.repaint();
  }

  public CanvasPanel getDrawing() {
    return drawing;
  }

  public void setDefaultFont(Font font) {
    this.defaultFont = font;
  }

  public void setDrawing(CanvasPanel drawing) {
    this.drawing = drawing;
    drawing.addMouseListener(this);
    drawing.addMouseMotionListener(this);
  }

  public void setTextArea(JTextArea textArea) {
    this.textArea = textArea;
  }

  public void toggleUnderline() {
    if(selected != null && !selected.isImage()) {
      String text = selected.getText();
      if(text.startsWith("<html><u>")) {
        selected.setText(selected.getPlainText());
      } else {
        selected.setText(new StringBuffer("<html><u>").append(text).append("</u></html>").toString());
      }
    }
  }

  public void flipLocations() {
    Component[] cmps = drawing.getComponents();
    for(int i = 0;i < cmps.length;i++) {
      Component c = cmps[i];
      // Swaps each child's x and y, mirroring the layout across the diagonal: a child at (10, 40)
      // moves to (40, 10). No repaint is requested.
      c.setLocation(c.getY(), c.getX());
    }
  }

}
