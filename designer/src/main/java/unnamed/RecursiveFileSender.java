/*
 * A directory is written by passing its children to writeFiles, which can recurse back here; plain
 * files go to the superclass writer.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class RecursiveFileSender extends HttpUploader {
  public void writeFile(File file, OutputStream os) throws IOException {
    if (file.isDirectory())
      writeFiles(file.listFiles(), os);
    else
      super.writeFile(file, os);
  }
}
