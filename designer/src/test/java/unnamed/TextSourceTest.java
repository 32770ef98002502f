package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Date;

import javax.swing.JList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Documents opened as text sources, and serialized lists.
 */
public class TextSourceTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private TextSource open(String name, byte[] bytes) throws Exception {
    Files.write(new File(folder.getRoot(), name).toPath(), bytes);
    ResourceReader base = new ResourceReader();
    base.setSource(folder.getRoot().toURI().toString());
    TextSource source = new ResourceTable().resolveResource(base, null, name);
    source.open();
    return source;
  }

  private static String read(TextSource source) throws Exception {
    StringWriter out = new StringWriter();
    Reader reader = source.getReader();
    char[] buf = new char[3];
    for (int n; (n = reader.read(buf)) != -1; )
      out.write(buf, 0, n);
    return out.toString();
  }

  @Test
  public void utf16WithByteOrderMarkIsDecoded() throws Exception {
    String text = "<?xml version='1.0'?>\r\n<card>Grüße, 東京 \uD83C\uDF89</card>";
    byte[] le = ("\uFEFF" + text).getBytes("UTF-16LE");
    TextSource source = open("le.xml", le);
    assertTrue(source.isWellFormed());
    assertEquals("UTF-16LE", source.getName());
    assertEquals(text.replace("\r\n", "\n"), read(source));

    source = open("be.xml", ("\uFEFF" + text).getBytes("UTF-16BE"));
    assertEquals("UTF-16BE", source.getName());
    assertEquals(text.replace("\r\n", "\n"), read(source));
  }

  @Test
  public void declaredEncodingIsUsed() throws Exception {
    String text = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\r\n<card>café à côté</card>";
    TextSource source = open("latin.xml", text.getBytes("ISO-8859-1"));
    assertTrue(source.isWellFormed());
    assertEquals("ISO-8859-1", source.getName());
    assertEquals(text.replace("\r\n", "\n"), read(source));
    ContentReader content = (ContentReader) source.getReader();
    source.close();
    assertFalse(source.isReady());
    assertTrue(content.isClosed());

    source = open("plain.txt", "no declaration, ü".getBytes("UTF-8"));
    assertFalse(source.isWellFormed());
    assertEquals("no declaration, ü", read(source));
  }

  @Test
  public void parserStacksGrowFromNothingAndNamespaceScopesUnwind() {
    IntStack stack = new IntStack(0);
    stack.push(5);
    assertEquals(5, stack.pop());

    NamespaceContext names = new NamespaceContext();
    names.push();
    names.declarePrefix("", "urn:outer");
    names.push();
    names.declarePrefix("", "urn:inner");
    names.pop();
    assertEquals("urn:outer", names.getDefaultUri());
    assertEquals(1, names.getMappingCount());
    assertEquals("", names.getPrefix(0));
  }

  private SelectableListPanel loadSerialized(Object... items) throws Exception {
    File file = folder.newFile();
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
      for (Object item : items)
        out.writeObject(item);
    }
    SelectableListPanel panel = new SelectableListPanel();
    panel.loadItems(file.toURI().toString(), true);
    return panel;
  }

  @Test
  public void serializedCategoriesAreListedAndPicked() throws Exception {
    SelectableListPanel panel = loadSerialized(new Category(7, "Birthdays"), new Category(12, "Weddings"));
    JList list = (JList) panel.getScrollPane().getViewport().getView();
    assertEquals(2, list.getModel().getSize());
    assertEquals("Weddings", list.getModel().getElementAt(1).toString());
    list.setSelectedIndex(1);
    assertEquals(12, panel.getSelectedId());

    panel = loadSerialized(new Category(1, "Kept"), new Date(), new Category(2, "After"));
    list = (JList) panel.getScrollPane().getViewport().getView();
    assertEquals(1, list.getModel().getSize());
    assertEquals("Kept", list.getModel().getElementAt(0).toString());
  }
}
