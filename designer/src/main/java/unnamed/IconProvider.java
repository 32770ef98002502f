package unnamed;

import java.net.MalformedURLException;

import javax.swing.ImageIcon;

public abstract interface IconProvider
{
  /**
   * Returns the icon for the given image id. Callers must handle both checked exceptions.
   */
  public abstract ImageIcon getIcon(int id)
    throws MalformedURLException, InterruptedException;
}
