/*
 * Shows a list of labels in a scroll pane and keeps a parallel values array of ids, where
 * values[i] belongs to the list entry at index i. loadItems fills both from a URL, either from
 * text lines of the form id,label or from a stream of serialized Category objects. getSelectedId
 * turns the selected row back into an id. setItems alone changes only the labels and leaves values
 * as it was.
 */
package unnamed;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;

public class SelectableListPanel {
  private JList fileList;
  /**
   * Filled only by the loaders and null until one has run.
   */
  private Object[] values;
  private JScrollPane scrollPane;

  public SelectableListPanel() {
    fileList = new JList();
    scrollPane = new JScrollPane(fileList);
    scrollPane.setPreferredSize(new Dimension(100, 300));
  }

  public void setItems(Object[] items) {
    fileList.setListData(items);
  }

  public void loadItems(String url) {
    loadItems(url, false);
  }

  /**
   * The one-argument form reads the CSV format.
   */
  public void loadItems(String url, boolean isSerialized) {
    if (isSerialized)
      loadSerialized(url);
    else
      loadCsv(url);
  }

  private void loadCsv(String url) {
    List categoryList = new ArrayList();
    List idList = new ArrayList();
    BufferedReader br = null;
    try {
      URL u = new URL(url);
      String line = "";
      br = new BufferedReader(new InputStreamReader(u.openStream()));
      while ((line = br.readLine()) != null) {
        String[] fields = line.split(",");
        // Reading stops at the first line without exactly two fields. For example, 7,Tools adds id
        // 7 and label Tools, while 7,Power,Tools ends the list there and later lines are ignored.
        // Ids are kept as strings.
        if ((fields == null) || (fields.length != 2))
          break;

        idList.add(fields[0]);
        categoryList.add(fields[1]);
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    finally {
      try {
        if (br != null)
          br.close();
      }
      catch (IOException e) {
      }
    }
    // Entries read before an IOException or a stopping line are still shown, and the ids are
    // stored after the labels.
    setItems(categoryList.toArray());
    this.values = idList.toArray();
  }

  private void loadSerialized(String url) {
    List categoryList = new ArrayList();
    List idList = new ArrayList();
    ObjectInputStream s = null;
    try {
      URL u = new URL(url);
      s = new ObjectInputStream(u.openStream()) {
        // Only classes accepted by isCategoryClass are resolved. Any other class name in the
        // stream ends reading with InvalidClassException, which is printed, and the entries read
        // so far are kept.
        protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
          if (!isCategoryClass(desc.getName()))
            throw new InvalidClassException(desc.getName(), "Unexpected class in category stream");
          return super.resolveClass(desc);
        }
      };
      Category category = null;
      // The loop ends on a null object or at the end of the stream, where the EOFException is the
      // normal way out and is swallowed.
      while ((category = (Category) s.readObject()) != null) {
        categoryList.add(category);
        // Ids are the Category ids boxed as Integer.
        idList.add(new Integer(category.getId()));
      }
    }
    catch (EOFException e) {
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    finally {
      try {
        if (s != null)
          s.close();
      }
      catch (IOException e) {
      }
    }
    setItems(categoryList.toArray());
    this.values = idList.toArray();
  }

  private static boolean isCategoryClass(String name) {
    // Accepted names are Category and each of its superclasses, primitive array descriptors of
    // length two such as [I, and classes directly in java.lang. For example, java.lang.Integer
    // passes but java.lang.reflect.Proxy does not, since no dot may follow index 10, just past the
    // java.lang. prefix.
    for (Class c = Category.class; c != null; c = c.getSuperclass()) {
      if (c.getName().equals(name))
        return true;
    }
    if ((name.length() == 2) && (name.charAt(0) == '['))
      return true;
    return name.startsWith("java.lang.") && (name.indexOf('.', 10) == -1);
  }

  public JScrollPane getScrollPane() {
    return scrollPane;
  }

  /**
   * Without values, the selected index is returned. Integer ids are returned as they are, string
   * ids are parsed, and an unparsable string gives -1.
   */
  public int getSelectedId() {
    if (values == null) {
      return fileList.getSelectedIndex();
    }

    if (values[fileList.getSelectedIndex()] instanceof Integer)
      return ((Integer) values[fileList.getSelectedIndex()]).intValue();
    if ((values[fileList.getSelectedIndex()] instanceof String)) {
      try {
        // CSV ids are parsed here without trimming, so an id written as " 7" gives -1.
        return Integer.parseInt((String) values[fileList.getSelectedIndex()]);
      }
      catch (NumberFormatException e) {
      }
    }

    return -1;
  }
}
