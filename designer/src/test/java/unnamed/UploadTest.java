package unnamed;

import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.DataInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.CardSite;

/**
 * Files dropped or pasted, uploaded over HTTP to the site stand-in and over FTP.
 */
public class UploadTest extends SiteFixture {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private final String[] answer = new String[1];
  private final FileDropTarget target = new FileDropTarget() {
    public void onResult(CardEvent event) {
      super.onResult(event);
      answer[0] = event.getText();
    }
  };

  private File file(String name, byte[] bytes) throws Exception {
    File file = folder.newFile(name);
    Files.write(file.toPath(), bytes);
    return file;
  }

  private File image(String sample) throws Exception {
    return file("up-" + sample, CardSite.class.getResourceAsStream(sample).readAllBytes());
  }

  private static Transferable files(final File... files) {
    return new Transferable() {
      public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { DataFlavor.javaFileListFlavor };
      }
      public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(DataFlavor.javaFileListFlavor);
      }
      public Object getTransferData(DataFlavor flavor) {
        return Arrays.asList(files);
      }
    };
  }

  @Test
  public void droppedFilesAreUploadedOverHttp() throws Exception {
    File a = image("red.png");
    File b = file("notes.txt", "line one\r\nline two\n".getBytes("UTF-8"));
    target.setUploadUrl(site.getCodeBase() + "upload?session_id=s-1");
    target.handleTransferable(files(a, b));
    assertTrue(Dialogs.await(() -> answer[0] != null));
    assertEquals("4\n5\n", answer[0]);
    assertTrue(target.editorPane.getText().contains("4"));
    assertArrayEquals(Files.readAllBytes(a.toPath()), new URL(site.getCodeBase() + "image?id=4").openStream().readAllBytes());
    assertArrayEquals(Files.readAllBytes(b.toPath()), new URL(site.getCodeBase() + "image?id=5").openStream().readAllBytes());

    // a dropped URI list escapes the space in the name
    File c = file("my card.txt", "spaced".getBytes("UTF-8"));
    answer[0] = null;
    target.handleTransferable(new StringSelection("file://" + c.toURI().getRawPath() + "\r\n"));
    assertTrue(Dialogs.await(() -> answer[0] != null));
    assertEquals("6\n", answer[0]);
    assertEquals("spaced", new String(new URL(site.getCodeBase() + "image?id=6").openStream().readAllBytes(), "UTF-8"));
  }

  /** Uploads the file to a server that reads the request and sends the raw answer given. */
  private String uploadAnswered(File file, final String raw) throws Exception {
    final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    new Thread(() -> {
      try (Socket s = server.accept()) {
        DataInputStream in = new DataInputStream(s.getInputStream());
        int length = 0;
        for (String line; !(line = in.readLine()).isEmpty(); )
          if (line.startsWith("Content-Length: "))
            length = Integer.parseInt(line.substring(16));
        in.readFully(new byte[length]);
        s.getOutputStream().write(raw.getBytes("UTF-8"));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }).start();
    answer[0] = null;
    target.setUploadUrl("http://127.0.0.1:" + server.getLocalPort() + "/upload");
    target.handleTransferable(files(file));
    assertTrue(Dialogs.await(() -> answer[0] != null));
    server.close();
    return answer[0];
  }

  @Test
  public void answersAreReadAfterAContinueAndAcrossChunks() throws Exception {
    File a = file("a.txt", "a".getBytes("UTF-8"));
    assertEquals("7\n", uploadAnswered(a, "HTTP/1.1 100 Continue\r\n\r\n"
        + "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n2\r\n7\n\r\n0\r\n\r\n"));
    String text = "Grüße, 東京";
    int bytes = text.getBytes("UTF-8").length;
    assertEquals(new String((text + "!").getBytes("UTF-8")), uploadAnswered(a, "HTTP/1.1 200 OK\r\n"
        + "Transfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(bytes) + "\r\n" + text + "\r\n1\r\n!\r\n0\r\n\r\n"));
  }

  @Test
  public void designerPlacesPastedUploadsByTheirIds() throws Exception {
    final TemplateEditorPanel designer = startApplet().designer;
    designer.setAdvancedMode(true);
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(files(image("blue.png"), image("green.png")), null);
    designer.pasteItem.doClick();
    assertTrue(Dialogs.await(() -> designer.canvasPanel.getComponentCount() == 2));
    String xml = designer.canvasPanel.toXml();
    assertTrue(xml, xml.contains("type='image' id='4'") && xml.contains("type='image' id='5'"));
    assertEquals(64, ((DraggableLabel) designer.canvasPanel.getComponent(0)).getIcon().getIconHeight());
  }

  @Test
  public void uploadsOverHalfAMegabyteAreRefused() throws Exception {
    target.setUploadUrl(site.getCodeBase() + "upload?session_id=s-1");
    FutureTask<String> refusal = Dialogs.answer(JOptionPane.OK_OPTION, null);
    target.handleTransferable(files(file("big.bin", new byte[400 * 1024]), file("more.bin", new byte[120 * 1024])));
    assertEquals("Maximum upload size exceeded", refusal.get(20, TimeUnit.SECONDS));
    assertEquals("1,red.png\n2,green.png\n3,blue.png\n",
        new String(new URL(site.getCodeBase() + "files").openStream().readAllBytes(), "UTF-8"));
  }

  @Test
  public void droppedFilesAreUploadedOverFtpAndListed() throws Exception {
    File home = folder.newFolder("home");
    new File(home, "uploads").mkdir();
    int port;
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    FtpServerFactory factory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress("127.0.0.1");
    listener.setPort(port);
    DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
    data.setPassiveAddress("127.0.0.1");
    listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
    factory.addListener("default", listener.createListener());
    BaseUser user = new BaseUser();
    user.setName("card");
    user.setPassword("secret");
    user.setHomeDirectory(home.getAbsolutePath());
    user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
    UserManager users = new PropertiesUserManagerFactory().createUserManager();
    users.save(user);
    factory.setUserManager(users);
    FtpServer server = factory.createServer();
    server.start();
    try {
      target.setUploadUrl("ftp://card:secret@127.0.0.1:" + port + "/uploads?session_id=s-1");
      target.handleTransferable(files(image("red.png"), file("notes.txt", "twelve bytes".getBytes("UTF-8"))));
      assertTrue(Dialogs.await(() -> answer[0] != null));
      assertEquals("twelve bytes", new String(Files.readAllBytes(new File(home, "uploads/notes.txt").toPath()), "UTF-8"));
      assertEquals(278, new File(home, "uploads/up-red.png").length());
      assertTrue(answer[0], answer[0].contains("<td>notes.txt</td><td>12</td>"));
      assertTrue(answer[0], answer[0].contains("<td>up-red.png</td><td>278</td>"));
    } finally {
      server.stop();
    }
  }

  @Test
  public void unixAndDosListingLinesAreParsed() {
    FileEntry unix = new UnixListingEntry("drwxr-xr-x   2 card users      4096 Mar  3  2024 old cards");
    assertEquals("old cards", unix.getName());
    assertEquals(4096, unix.getAttributes().getSize());
    assertTrue(unix.getAttributes().directory);
    assertNull(new UnixListingEntry("total 8").getName());

    FileEntry dos = new DosListingEntry(String.format("01-15-25  10:30AM%21d %s", 1234, "notes.txt"));
    assertEquals("notes.txt", dos.getName());
    assertEquals(1234, dos.getAttributes().getSize());
    FileEntry folder = new DosListingEntry("01-15-25  10:30AM       <DIR>          cards");
    assertTrue(folder.getAttributes().directory);
    assertEquals("cards", folder.getName());
  }
}
