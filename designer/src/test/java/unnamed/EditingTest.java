package unnamed;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sylaza.designer.CanvasSize;

/**
 * Editing a card in the designer as the applet builds it.
 */
public class EditingTest extends SiteFixture {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private TemplateEditorPanel designer;

  private void startDesigner() throws Exception {
    designer = startApplet().designer;
  }

  private DraggableLabel label(int i) {
    return (DraggableLabel) designer.canvasPanel.getComponent(i);
  }

  private void mouse(int id, int x, int y, int button) {
    designer.canvasPanel.dispatchEvent(new MouseEvent(designer.canvasPanel, id, System.currentTimeMillis(),
        button == 3 ? InputEvent.BUTTON3_DOWN_MASK : 0, x, y, 1, false, button));
  }

  private void addText(String text) {
    designer.textArea.setText(text);
    designer.addUpdateButton.doClick();
  }

  @Test
  public void textIsAddedEditedAndDefaulted() throws Exception {
    startDesigner();
    designer.fontSizeCombo.setSelectedItem("16");
    designer.canvas.colorChooser.setColor(Color.blue);
    addText("Hello");
    assertEquals("Hello", label(0).getText());
    assertEquals(16, label(0).getFont().getSize());
    assertEquals(designer.fontNameCombo.getSelectedItem(), label(0).getFont().getName());

    addText("Hello there");
    assertEquals(1, designer.canvasPanel.getComponentCount());
    assertEquals("Hello there", label(0).getText());

    mouse(MouseEvent.MOUSE_CLICKED, 390, 240, MouseEvent.BUTTON1);
    addText("");
    assertEquals("new component", label(1).getText());

    FutureTask<String> prompt = Dialogs.answer(JOptionPane.OK_OPTION, null);
    designer.textArea.setText("From the menu");
    designer.addTextItem.doClick();
    prompt.get(20, TimeUnit.SECONDS);
    assertEquals("From the menu", label(1).getText());
    assertTrue(designer.isAncestorOf(designer.textScroll));
  }

  @Test
  public void labelsAreSelectedMovedDeletedAndReset() throws Exception {
    startDesigner();
    addText("One");
    mouse(MouseEvent.MOUSE_CLICKED, 390, 240, MouseEvent.BUTTON1);
    addText("Two");
    label(0).setLocation(100, 100);
    label(1).setLocation(10, 10);
    Rectangle one = label(0).getBounds();

    mouse(MouseEvent.MOUSE_CLICKED, one.x + 2, one.y + 2, MouseEvent.BUTTON1);
    assertSame(DraggableLabel.LINE_BORDER, label(0).getBorder());
    assertSame(DraggableLabel.EMPTY_BORDER, label(1).getBorder());
    assertEquals("One", designer.textArea.getText());

    mouse(MouseEvent.MOUSE_PRESSED, one.x + 2, one.y + 2, MouseEvent.BUTTON1);
    mouse(MouseEvent.MOUSE_DRAGGED, one.x + 52, one.y + 32, MouseEvent.BUTTON1);
    mouse(MouseEvent.MOUSE_RELEASED, one.x + 52, one.y + 32, MouseEvent.BUTTON1);
    assertEquals(new java.awt.Point(150, 130), label(0).getLocation());

    designer.deleteButton.doClick();
    assertEquals(1, designer.canvasPanel.getComponentCount());
    assertEquals("Two", label(0).getText());

    FutureTask<String> reset = Dialogs.answer(JOptionPane.YES_OPTION, null);
    designer.closeButton.doClick();
    assertEquals("Reset Design?", reset.get(20, TimeUnit.SECONDS));
    assertEquals(0, designer.canvasPanel.getComponentCount());
  }

  @Test
  public void formatAppliesToTheSelectedLabel() throws Exception {
    startDesigner();
    addText("Styled");
    designer.boldButton.doClick();
    designer.italicButton.doClick();
    assertEquals(Font.BOLD | Font.ITALIC, label(0).getFont().getStyle());
    designer.boldItem.doClick();
    assertEquals(Font.ITALIC, label(0).getFont().getStyle());
    designer.popupBoldItem.doClick();
    assertEquals(Font.BOLD | Font.ITALIC, label(0).getFont().getStyle());

    designer.underlineButton.doClick();
    assertEquals("<html><u>Styled</u></html>", label(0).getText());
    designer.underlineItem.doClick();
    assertEquals("Styled", label(0).getText());

    designer.fontSizeMenu.getItem(6).doClick();
    assertEquals(26, label(0).getFont().getSize());
    designer.fontStyleMenu.getItem(1).doClick();
    assertEquals(designer.fontNameCombo.getItemAt(1), label(0).getFont().getName());
  }

  @Test
  public void colourGoesToTheSelectedLabelOrTheCard() throws Exception {
    startDesigner();
    addText("Red");
    designer.canvas.colorChooser.setColor(Color.red);
    assertEquals(Color.red, label(0).getForeground());
    mouse(MouseEvent.MOUSE_CLICKED, 390, 240, MouseEvent.BUTTON1);
    designer.canvas.colorChooser.setColor(Color.yellow);
    assertEquals(Color.yellow, designer.canvasPanel.getBackground());
    assertEquals(Color.red, label(0).getForeground());
  }

  @Test
  public void orientationSwapsTheCardAndMirrorsTheLabels() throws Exception {
    startDesigner();
    addText("Turn");
    label(0).setLocation(30, 5);
    designer.landscapeItem.doClick();
    assertEquals(new Dimension(400, 250), designer.canvasPanel.getPreferredSize());
    designer.portraitItem.doClick();
    assertEquals(new Dimension(250, 400), designer.canvasPanel.getPreferredSize());
    assertEquals(new java.awt.Point(5, 30), label(0).getLocation());
    designer.popupLandscapeItem.doClick();
    assertEquals(new Dimension(400, 250), designer.canvasPanel.getPreferredSize());
  }

  @Test
  public void canvasSizesComeFromTheSettingsIntoMenuAndCombo() throws Exception {
    File sizes = folder.newFile("sizes.xml");
    XMLEncoder encoder = new XMLEncoder(new FileOutputStream(sizes));
    String[] names = { "Small", "Tall" };
    for (int i = 0; i < names.length; i++) {
      CanvasSize size = new CanvasSize();
      size.setId(i);
      size.setName(names[i]);
      size.setWidth(300 + i * 10);
      size.setHeight(200 + i * 300);
      encoder.writeObject(size);
    }
    encoder.close();
    site.settings.setProperty("canvasSizes", sizes.toURI().toString());
    startDesigner();

    assertEquals(2, designer.canvasSizeMenu.getItemCount());
    assertEquals("Tall", designer.canvasSizeMenu.getItem(1).getText());
    assertEquals(3, designer.canvasSizeCombo.getItemCount());

    FutureTask<String> no = Dialogs.answer(JOptionPane.NO_OPTION, null);
    designer.canvasSizeMenu.getItem(1).doClick();
    no.get(20, TimeUnit.SECONDS);
    assertEquals(new Dimension(400, 250), designer.canvasPanel.getPreferredSize());

    FutureTask<String> yes = Dialogs.answer(JOptionPane.YES_OPTION, null);
    designer.canvasSizeMenu.getItem(1).doClick();
    yes.get(20, TimeUnit.SECONDS);
    assertEquals(new Dimension(310, 500), designer.canvasPanel.getPreferredSize());

    yes = Dialogs.answer(JOptionPane.YES_OPTION, null);
    designer.canvasSizeCombo.setSelectedIndex(1);
    yes.get(20, TimeUnit.SECONDS);
    assertEquals(new Dimension(300, 200), designer.canvasPanel.getPreferredSize());

    // a file that holds any other object than a CanvasSize is not decoded
    encoder = new XMLEncoder(new FileOutputStream(sizes));
    encoder.writeObject(new CanvasSize());
    encoder.writeObject(new java.awt.Point(1, 2));
    encoder.close();
    startDesigner();
    assertEquals(0, designer.canvasSizeMenu.getItemCount());
  }

  @Test
  public void helpSaysThereIsNone() throws Exception {
    startDesigner();
    FutureTask<String> help = Dialogs.answer(JOptionPane.OK_OPTION, null);
    designer.helpButton.doClick();
    assertEquals("This version does not have help", help.get(20, TimeUnit.SECONDS));
  }

  @Test
  public void advancedModeEnablesPasteAndThePopupMenu() throws Exception {
    startDesigner();
    mouse(MouseEvent.MOUSE_CLICKED, 50, 50, MouseEvent.BUTTON3);
    assertFalse(designer.pasteItem.isEnabled());
    assertFalse(designer.popupMenu.isVisible());

    designer.setAdvancedMode(true);
    mouse(MouseEvent.MOUSE_CLICKED, 50, 50, MouseEvent.BUTTON3);
    assertTrue(designer.pasteItem.isEnabled());
    assertTrue(designer.popupMenu.isVisible());
    assertEquals("File", ((javax.swing.JMenu) designer.popupMenu.getComponent(0)).getText());
  }

  @Test
  public void savedDesignReadsBackWithTextsFontsColoursAndBounds() throws Exception {
    startDesigner();
    designer.canvasPanel.setBackground(new Color(0x10, 0xff, 0x00));
    addText("Grand <opening> & more");
    label(0).setFont(new Font("Serif", Font.BOLD, 18));
    label(0).setForeground(new Color(0x0a, 0x20, 0xc0));
    label(0).setBounds(40, 60, 120, 30);
    File saved = folder.newFile("design.xml");
    designer.canvas.save(new FileOutputStream(saved));

    DrawingEditor editor = new DrawingEditor();
    editor.setDrawing(new CanvasPanel());
    new DesignXmlHandler().parse(saved.toURI().toString(), editor, null);

    assertEquals(new Color(0x10, 0xff, 0x00), editor.getDrawing().getBackground());
    assertEquals(new Dimension(400, 250), editor.getDrawing().getSize());
    DraggableLabel read = (DraggableLabel) editor.getDrawing().getComponent(0);
    assertEquals("Grand <opening> & more", read.getText());
    assertEquals("Serif", read.getFont().getFamily());
    assertEquals(Font.BOLD, read.getFont().getStyle());
    assertEquals(18, read.getFont().getSize());
    assertEquals(new Color(0x0a, 0x20, 0xc0), read.getForeground());
    assertEquals(new Rectangle(40, 60, 120, 30), read.getBounds());
  }
}
