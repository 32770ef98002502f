/*
 * Makes a read-only editor pane into an upload area. Files dropped on it or pasted into it are
 * gathered by handleTransferable, then measured by uploadFiles through an UploadSizeCounter. If
 * the total is within the size limit, they are handed to a FileUploader, with this object as its
 * ResultListener. The server's reply comes back to onResult, which shows it as HTML in the same
 * pane, or shows an error notice when the reply text is null. Callers place scrollPane, which
 * wraps the pane, in their user interface.
 */
package unnamed;

import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class FileDropTarget extends DropTarget implements ResultListener {
  public JScrollPane scrollPane = new JScrollPane();
  /**
   * Limit in bytes on the counted total, here 524288; zero turns the check off.
   */
  public long maxUploadSize = 512 * 1024;
  private String uploadUrl;
  private String message;
  private String uploadKey;
  public static final int MODE_ZIP = 1;
  public static final int MODE_NONE = 0;
  private int uploadMode = MODE_NONE;
  /**
   * Paste is sent down the upload path: clipboard contents are handled like a drop instead of
   * being inserted as text.
   */
  public JEditorPane editorPane = new JEditorPane() {
    public void paste() {
      handleTransferable(getToolkit().getSystemClipboard().getContents(""));
    }
  };
  private int timeout;
  private boolean compress = true;
  private boolean keepNames = false;

  public FileDropTarget() {
    scrollPane.getViewport().add(editorPane);
    // The pane is both this target's component and registered with this target, so drops on it
    // reach drop().
    setComponent(editorPane);
    editorPane.setDropTarget(this);
    editorPane.setDragEnabled(true);
    editorPane.setMargin(new Insets(0, 0, 0, 0));
    scrollPane.repaint();
    editorPane.setEditable(false);
  }

  public void onResult(CardEvent event) {
    String text = event.getText();
    if (text == null) {
      // A null reply text stands for a failed upload, and the notice warns that some files may
      // already have been sent.
      editorPane.setText("An error occurred while uploading, " + "some files may have been transferred");
    }
    else {
      // The content type is set before the text so the reply is parsed as HTML rather than shown
      // as plain text.
      editorPane.setContentType("text/html");
      editorPane.setText(text);
    }
    scrollPane.repaint();
  }

  public void drop(DropTargetDropEvent event) {
    Transferable tr = event.getTransferable();
    // The drop is accepted as a copy before its data is read, and completion is reported as
    // successful whatever handleTransferable did.
    event.acceptDrop(DnDConstants.ACTION_COPY);
    handleTransferable(tr);
    event.dropComplete(true);
  }

  /**
   * Flavors are tried in the order the transferable offers them. A file list flavor always ends
   * the scan. A string flavor ends it only if at least one line names a file; otherwise later
   * flavors are still tried. An empty clipboard gives null, and nothing happens.
   */
  public void handleTransferable(Transferable tr) {
    if (tr == null)
      return;
    DataFlavor[] flavors = tr.getTransferDataFlavors();
    for (int i = 0; i < flavors.length; i++) {
      DataFlavor flavor = flavors[i];
      if (flavor.equals(DataFlavor.javaFileListFlavor)) {
        try {
          List fileNames = (List) tr.getTransferData(flavor);
          uploadFiles(fileNames);
        }
        catch (IOException e) {
          e.printStackTrace();
        }
        catch (UnsupportedFlavorException e) {
          e.printStackTrace();
        }
        break;
      }
      else if (flavor.equals(DataFlavor.stringFlavor)) {
        try {
          String data = (String) tr.getTransferData(flavor);
          // Text is split on newline only. Each line is trimmed before parsing, but the prefix
          // test runs on the untrimmed line, so a line with leading blanks is skipped.
          String[] fileNames = data.split("\n");
          List files = new ArrayList();
          for (int j = 0; j < fileNames.length; j++) {
            // A file URI escapes spaces and other characters as %XX; getPath decodes them.
            if (fileNames[j].startsWith("file://")) {
              String path = new URI(fileNames[j].trim()).getPath();
              files.add(new File(path));
            }
            else if ((System.getProperty("os.name").indexOf("Windows") == -1) && (fileNames[j].startsWith("file:"))) {
              String path = new URI(fileNames[j].trim()).getPath();
              files.add(new File(path));
            }
          }
          if (!files.isEmpty()) {
            uploadFiles(files);
            return;
          }
        }
        catch (Exception ex) {
          ex.printStackTrace();
          JOptionPane.showMessageDialog(scrollPane, ex.toString(), "Upload Failed", JOptionPane.ERROR_MESSAGE);
        }
      }
    }
  }

  public void setUploadUrl(String absoluteURL) {
    uploadUrl = absoluteURL;
  }

  public int getMode() {
    return uploadMode;
  }

  private void uploadFiles(List fileList) {
    UploadSizeCounter archiver = new UploadSizeCounter();
    // ZIP counting is used only in MODE_ZIP, and uploadMode starts as MODE_NONE.
    archiver.setZipMode(uploadMode == MODE_ZIP);
    Iterator it = fileList.iterator();
    while (it.hasNext()) {
      File file = (File) it.next();
      archiver.addFile(file);
    }
    // With the default limit, a total of 600000 bytes exceeds 524288, so a dialog is shown and
    // nothing is sent.
    if ((maxUploadSize != 0) && (archiver.getTotalSize() > maxUploadSize)) {
      JOptionPane.showMessageDialog(scrollPane, "Maximum upload size exceeded", "Upload Failed", JOptionPane.PLAIN_MESSAGE);
      return;
    }
    // The uploader calls back into onResult. It receives the counted total, and timeout, compress
    // and keepNames go to setRetries, setEnabled and setCancelled as they stand.
    FileUploader uploader = FileUploader.create(this, uploadUrl);
    uploader.setTotal(archiver.getTotalSize());
    uploader.setFileName(uploadKey);
    uploader.setRetries(timeout);
    uploader.setEnabled(compress);
    uploader.setCancelled(keepNames);

    uploader.upload(fileList);
  }

  public String getMessage() {
    return message;
  }
}
