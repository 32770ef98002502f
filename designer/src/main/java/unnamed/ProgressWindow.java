/*
 * Progress window for a file transfer, shared between the user interface and the thread doing the
 * transfer. show sets the direction and the shortened file name and makes the frame visible, and
 * setTotal fixes the expected byte count. The transferring code calls update with each new byte
 * count and should stop once it returns false. The cancel button only clears the running flag that
 * update returns. The frame stays open and its close box does nothing, so hiding it is left to the
 * caller through setVisible.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class ProgressWindow {
  public JFrame frame;
  private JProgressBar progressBar = new JProgressBar();
  public long total;
  public long transferred;
  private JPanel panel = new JPanel();
  private GridBagLayout layout = new GridBagLayout();
  private JLabel fileLabel = new JLabel();
  private JButton cancelButton = new JButton();
  private JLabel directionLabel = new JLabel();
  private JLabel sizeLabel = new JLabel();
  /**
   * Volatile because the cancel button clears it on the event thread while update reads it on the
   * transfer thread.
   */
  private volatile boolean running = true;
  private JLabel transferLabel = new JLabel();

  public ProgressWindow() {
    frame = new JFrame("progress bar");
    frame.setResizable(false);
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    this.buildUi();

  }

  public void show(int direction, String fileName, String description) {
    // A direction of 1 means download; every other value is shown as upload.
    if(direction == 1) {
      frame.setTitle("Download in Progress");
      directionLabel.setText("Down Load");
    } else {
      frame.setTitle("Upload in Progress");
      directionLabel.setText("Up Load");
    }
    fileLabel.setText(this.shorten(fileName));
    // The bar runs from 0 to 1000, so update reports progress in tenths of a percent.
    progressBar.setMaximum(1000);
    frame.setSize(375,151);
    // Reset here so a window cancelled during an earlier transfer can be reused.
    running = true;
    if(!isShowing())
      setVisible(true);
  }

  public boolean update(long transferred) {
    this.transferred = transferred;
    if(total > 0) {
      // Per-mille of the total: for example, 250 of 1000 bytes gives 250. A result of 0 is
      // skipped, and a total of 0 or less leaves the bar alone, so update never sets the bar back
      // to zero.
      int v = (int)((this.transferred * 1000) / total);
      if(v > 0) progressBar.setValue(v);
    }
    java.lang.Thread.yield();
    refreshTransferLabel();
    return running;
  }

  private void buildUi() {
    progressBar.setMinimumSize(new Dimension(200,25));
    progressBar.setPreferredSize(new Dimension(200, 14));
    panel.setLayout(layout);
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          onCancel(e);
        }
      });
    panel.setMinimumSize(new Dimension(180, 120));
    panel.setPreferredSize(new Dimension(180, 90));
    directionLabel.setHorizontalAlignment(SwingConstants.CENTER);
    fileLabel.setHorizontalAlignment(SwingConstants.CENTER);
    // Rows are laid out as follows: row 0 holds the direction, row 1 the file name, and row 2 the
    // total size and transferred amount side by side. Row 3 holds the bar across two columns and
    // the cancel button in the third.
    panel.add(fileLabel, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
                                                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 4, 0, 0), 0, 0));
    panel.add(progressBar, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                                                  ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(directionLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 4, 0, 0), 0, 0));
    frame.getContentPane().add(panel);
    panel.add(sizeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
    panel.add(cancelButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                                                   ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panel.add(transferLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));

  }

  public void onCancel(ActionEvent e) {
    running = false;
  }

  public long getTotal() {
    return total;
  }

  public void setTotal(long total) {
    this.total = total;
    StringBuffer sb = new StringBuffer();
    appendSize(sb, total);
    sizeLabel.setText(sb.toString() + " ");
  }

  private void refreshTransferLabel() {
    StringBuffer sb = new StringBuffer();
    sb.append(" total ");
    appendSize(sb, transferred);
    sb.append(" transferred");
    transferLabel.setText(sb.toString());
  }

  private void appendSize(StringBuffer sb, long size) {
    // The thresholds differ from the divisors. Above 10,000,000 bytes the size shows whole
    // millions as Mb, and above 102,400 bytes it shows whole 1024s as Kb. Example: 5,000,000 shows
    // 4882Kb and 20,000,000 shows 20Mb.
    if(size > 10000000) {
      sb.append(Long.toString(size / 1000000) + "Mb");
    } else if(size > 100 * 1024) {
      sb.append(Long.toString(size / 1024) + "Kb");
    } else {
      sb.append(Long.toString(size) + " bytes");
    }
  }

  public boolean isRunning() {
    return running;
  }

  public void setRunning(boolean running) {
    this.running = running;
  }

  public boolean isShowing() {
    return frame != null && frame.isVisible();
  }

  public void setVisible(boolean b) {
    frame.setVisible(b);
  }

  private String shorten(String source) {
    // A name of 31 chars or more keeps its first and last 14 chars around an ellipsis, giving 31
    // chars. The name must be non-null.
    if(source.length() < 31) return source;
    StringBuffer sb = new StringBuffer();
    sb.append(source.substring(0, 14));
    sb.append("...");
    sb.append(source.substring(source.length() - 14, source.length()));
    return sb.toString();
  }

}
