package unnamed;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;

import com.sylaza.designer.DesignerAppletLite;

import stubs.CardSite;

/**
 * Test base: the card site stand-in for each test, and the applet started against it.
 */
public abstract class SiteFixture {
  protected CardSite site;

  @Before
  public void startSite() throws Exception {
    site = new CardSite(0, "DEFAULT", new ArrayList<File>());
    site.start();
  }

  @After
  public void stopSite() {
    site.stop();
  }

  /** Starts the applet as its host does: shown in a window, a stub whose code base is the site, then init. */
  protected DesignerAppletLite startApplet() throws Exception {
    final URL base = new URL(site.getCodeBase());
    DesignerAppletLite applet = new DesignerAppletLite();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return base; }
      public URL getCodeBase() { return base; }
      public String getParameter(String name) { return name.equals("session_id") ? "s-1" : null; }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
    });
    JFrame frame = new JFrame("applet host");
    frame.getContentPane().add(applet);
    frame.setSize(800, 600);
    frame.setVisible(true);
    applet.init();
    frame.validate();
    return applet;
  }
}
