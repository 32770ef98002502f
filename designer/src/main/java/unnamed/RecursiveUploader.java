/*
 * Extends an FTP uploader so that directories are mirrored on the server. Each directory is
 * created remotely and entered, its children are uploaded, and then the uploader changes back to
 * the parent. Each plain file gets its own data connection and STOR command.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import javax.swing.JOptionPane;

public class RecursiveUploader extends FtpUploader
{
  public void sendFile(File file, OutputStream os)
    throws IOException
  {
    // The result of makeDirectory is not checked; only whether entering the directory succeeds
    // decides if its subtree is sent.
    if (file.isDirectory()) {
      client.makeDirectory(file.getName());
      boolean success = client.changeDirectory(file.getName());
      if (success) {
        uploadFiles(file.listFiles(), os);
        client.changeDirectory("..");
      }
    } else {
      super.sendFile(file, os);
    }
  }

  public void uploadFiles(Object[] files, OutputStream os) {
    // The loop also stops when progress is no longer running, or when a transfer does not end with
    // reply 226. An IOException is shown in a dialog and the next file is tried.
    for (int i = 0; (i < files.length) && (progress.isRunning()); i++) {
      File file = (File)files[i];
      try
      {
        if (file.isDirectory()) {
          sendFile(file, os);
        } else {
          Socket socket = client.openDataConnection();
          if (socket != null) {
            progress.show(0, file.getName(), "");
            writeLine(os, "STOR " + file.getName());
            if (client.checkResponse()) {
              OutputStream outputStream = socket.getOutputStream();

              try {
                sendFile(file, outputStream);
              } finally {
                // The data stream is closed before the completion reply is read, because closing
                // it marks the end of the file for the server.
                outputStream.close();
              }

              if (!client.checkResponse("226"))
                break;
            } else {
              socket.close();
            }
          }
        }
      }
      catch (IOException e)
      {
        JOptionPane.showMessageDialog(parentComponent, e
          .toString(), "An error has taken place", JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
