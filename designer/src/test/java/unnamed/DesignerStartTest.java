package unnamed;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.Test;

import com.sylaza.designer.DesignerAppletLite;

/**
 * The applet started as its host starts it, against the card site stand-in.
 */
public class DesignerStartTest extends SiteFixture {

  private static boolean shows(TemplateEditorPanel designer, java.awt.Component part) {
    return designer.isAncestorOf(part);
  }

  @Test(timeout = 60000)
  public void eachLayoutShowsItsParts() throws Exception {
    String[] keys = { "FL1", "MN1", "XX", null };
    Class<?>[] layouts = { FlatCardDesigner.class, MenuCardDesigner.class, DefaultCardDesigner.class, DefaultCardDesigner.class };
    for (int i = 0; i < keys.length; i++) {
      if (keys[i] == null)
        site.settings.remove("UI");
      else
        site.settings.setProperty("UI", keys[i]);
      DesignerAppletLite applet = startApplet();
      TemplateEditorPanel designer = applet.designer;
      assertEquals(layouts[i], designer.getClass());
      assertTrue(applet.getContentPane().isAncestorOf(designer));
      assertTrue(shows(designer, designer.canvasPanel));
      assertTrue(shows(designer, designer.textScroll));
      assertTrue(shows(designer, designer.addUpdateButton));
      assertEquals(new Dimension(400, 250), designer.canvasPanel.getPreferredSize());
      boolean toolBars = i != 1, menuBar = i != 0;
      for (java.awt.Component part : new java.awt.Component[] { designer.openButton, designer.saveButton,
          designer.closeButton, designer.helpButton, designer.boldButton, designer.italicButton,
          designer.underlineButton, designer.colorButton, designer.deleteButton, designer.galleryButton,
          designer.fontNameCombo, designer.fontSizeCombo, designer.canvasSizeCombo })
        assertEquals(toolBars, shows(designer, part));
      assertFalse(shows(designer, designer.newButton));
      assertEquals(menuBar, applet.getRootPane().getJMenuBar() == designer.menuBar);
    }
  }

  @Test
  public void badCanvasSettingIsReportedAndTheDesignerStillShows() throws Exception {
    site.settings.setProperty("canvas", "wide");
    FutureTask<String> dialog = Dialogs.answer(JOptionPane.OK_OPTION, null);
    DesignerAppletLite applet = startApplet();
    assertEquals("Could not retrieve applet configuration", dialog.get(20, TimeUnit.SECONDS));
    assertTrue(applet.getContentPane().isAncestorOf(applet.designer));

    site.stop();
    dialog = Dialogs.answer(JOptionPane.OK_OPTION, null);
    applet = startApplet();
    assertEquals("Could not retrieve applet configuration", dialog.get(20, TimeUnit.SECONDS));
    assertTrue(applet.getContentPane().isAncestorOf(applet.designer));
    assertTrue(applet.designer.isAncestorOf(applet.designer.canvasPanel));
  }

  @Test
  public void designIsSavedUpdatedListedAndLoadedBack() throws Exception {
    final TemplateEditorPanel designer = startApplet().designer;
    designer.textArea.setText("Happy birthday");
    designer.addUpdateButton.doClick();

    FutureTask<String> ask = Dialogs.answer(JOptionPane.OK_OPTION, "Birthday");
    designer.saveAction.actionPerformed(null);
    assertEquals("Please enter a name for this design", ask.get(20, TimeUnit.SECONDS));
    int id = designer.templateId;
    assertTrue(id > 0);

    designer.textArea.setText("Happy birthday, Ann");
    designer.addUpdateButton.doClick();
    designer.canvas.addIcon(designer.getIcon(3), 3);
    designer.saveAction.actionPerformed(null);
    assertEquals(id, designer.templateId);

    designer.canvas.clear();
    designer.reloadButton.doClick();
    designer.loadAction.actionPerformed(null);
    JList list = (JList) designer.templateList.getScrollPane().getViewport().getView();
    assertEquals("Birthday", list.getModel().getElementAt(0));
    list.setSelectedIndex(0);
    designer.selectButton.doClick();
    assertTrue(Dialogs.await(() -> designer.canvasPanel.getComponentCount() == 2));
    assertEquals("Happy birthday, Ann", ((DraggableLabel) designer.canvasPanel.getComponent(0)).getText());
    assertEquals(64, ((DraggableLabel) designer.canvasPanel.getComponent(1)).getIcon().getIconHeight());

    FutureTask<String> failed = Dialogs.answer(JOptionPane.OK_OPTION, null);
    designer.loadTemplate(id + 100);
    assertEquals("Design could not be loaded", failed.get(20, TimeUnit.SECONDS));
    assertNull(designer.designName);
  }

  @Test
  public void badSaveAnswerShowsAnError() throws Exception {
    final TemplateEditorPanel designer = startApplet().designer;
    designer.properties.setProperty("templateUrl", site.getCodeBase() + "files");
    FutureTask<String> ask = Dialogs.answer(JOptionPane.OK_OPTION, "Birthday");
    Thread save = new Thread(() -> designer.saveAction.actionPerformed(null));
    save.start();
    ask.get(20, TimeUnit.SECONDS);
    assertEquals("could not save template", Dialogs.answer(JOptionPane.OK_OPTION, null).get(20, TimeUnit.SECONDS));
    save.join();
    assertNull(designer.designName);
  }

  @Test
  public void galleryImageIsPlacedOnTheCard() throws Exception {
    final TemplateEditorPanel designer = startApplet().designer;
    designer.addImageAction.actionPerformed(null);
    JList list = (JList) designer.imageGallery.getScrollPane().getViewport().getView();
    assertEquals("green.png", list.getModel().getElementAt(1));

    FutureTask<String> error = Dialogs.answer(JOptionPane.OK_OPTION, null);
    designer.selectButton.doClick();
    assertEquals("Image could not be loaded", error.get(20, TimeUnit.SECONDS));

    list.setSelectedIndex(1);
    designer.selectButton.doClick();
    assertTrue(Dialogs.await(() -> designer.canvasPanel.getComponentCount() == 1));
    DraggableLabel image = (DraggableLabel) designer.canvasPanel.getComponent(0);
    assertTrue(image.isImage());
    assertEquals(64, image.getIcon().getIconWidth());
    assertTrue(image.toXml().contains("type='image' id='2'"));
  }
}
