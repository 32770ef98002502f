package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: answers the next option pane that shows, as a user would, from another thread.
 */
public class Dialogs {

  /** The future gives the pane's message, or null when none showed within 20 seconds. */
  public static FutureTask<String> answer(final Object value, final String input) {
    FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
      public String call() throws Exception {
        for (int i = 0; i < 400; i++) {
          for (Window w : Window.getWindows()) {
            final JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w) : null;
            if (pane != null) {
              // a dialog that has just shown still resets its pane's value once: answer after that
              Thread.sleep(100);
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                  if (input != null)
                    pane.setInputValue(input);
                  pane.setValue(value);
                }
              });
              return String.valueOf(pane.getMessage());
            }
          }
          Thread.sleep(50);
        }
        return null;
      }
    });
    new Thread(task).start();
    return task;
  }

  private static JOptionPane find(Component c) {
    if (c instanceof JOptionPane)
      return (JOptionPane) c;
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        JOptionPane pane = find(child);
        if (pane != null)
          return pane;
      }
    return null;
  }

  /** Waits up to 20 seconds for the condition. */
  public static boolean await(Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 400 && !condition.call(); i++)
      Thread.sleep(50);
    return condition.call();
  }
}
