package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class FtpUploader extends FileUploader
{
   public String host;
   public FtpClient client;

   public FtpUploader()
   {
      super();

   }



   public void upload(List list)
   {
      // The inherited timer starts on the caller's thread, before the worker thread exists.
      timer.start();
     



      Runnable uploadAction = new Runnable()
      {
         public List files;

         {
            // The initializer copies the upload argument; the anonymous class can capture it only
            // because it is never reassigned.
            files = list;
         }

         public void setFiles(List files)
         {
            this.files = files;
         }

         public void run()
         {
            // The event exists before any work starts, so it is still fired when the upload fails;
            // its text is set only when a listing comes back.
            CardEvent e = new CardEvent(this);

            try
            {
               client = new FtpClient(host);
               client.setRetries(retries);
               client.connect();
               client.configure();

               if (!client.isLoggedIn())
                  throw new IOException("Login Failed");

               client.setType("I");
               client.enterPassiveMode();

               OutputStream data = client.openDataStream();
               uploadList(files, data);
               // The listing is fetched after the uploads, so the table includes the files just
               // stored.
               List list = client.listFiles("");

               if (list != null)
               {
                  StringBuffer html = new StringBuffer();
                  html.append(
                     "<html><head><title>File Upload Handler</title>");

                  if (fileName != null)
                     html.append(new StringBuffer(
                           "<link rel='stylesheet' type='text/css' href='").append(
                           fileName).append("'>"));
                  html.append("</head><body>");
                  html.append(
                     "<table border=1 width='99%'>");
                  html.append(
                     "<tr><td colspan='2' class='th'>Directory listing</td></tr>");
                  html.append(
                     "<tr><td class='th2'><nobr>File Name</nobr></td>");
                  html.append("<td class='th2'><nobr>File size</nobr></td></tr>");

                  int i = 0;
                  Iterator iter = list.iterator();
                  String attrStr = "";

                  while (iter.hasNext())
                  {
                     FileEntry entry = (FileEntry)iter.next();
                     // Rows alternate classes: the entry at i = 0 gets t1, the one at i = 1 gets
                     // t2, and the one at i = 2 gets t1 again.
                     attrStr = ((i++ % 2) == 0) ? "<tr class='t1'><td>"
                                                : "<tr class='t2'><td>";
                     // Names from the listing go into HTML, so they are escaped; sizes are numbers
                     // and are appended as they are.
                     html.append(
                        new StringBuffer(attrStr).append(
                           escapeHtml(entry.getName())).append("</td>"));
                     html.append(
                        new StringBuffer("<td>").append(
                           entry.getAttributes().getSize()).append("</td></tr>"));
                  }

                  html.append("</table></html>");
                  e.setText(html.toString());
               }

               writeLine(data, "quit");
               data.close();
               client.getControlStream()
                     .close();
            }
            catch (IOException ioe)
            {
               // After the dialog, control falls through to fireEvent and finished, so listeners
               // also hear of uploads that failed with an IOException.
               ioe.printStackTrace();
               JOptionPane.showMessageDialog(parentComponent, ioe.getMessage());
            }

            fireEvent(e);
            finished = true;
         }
      };

      Thread t = new Thread(uploadAction);
      t.start();
   }

   /**
    * Every element must be a File, since uploadFiles casts each one.
    */
   public void uploadList(List list, OutputStream data)
   {
      Object[] files = list.toArray();
      uploadFiles(files, data);
   }

   public void uploadFiles(Object[] files, OutputStream data)
   {
      // The loop also ends once progress stops running, and a SocketException below causes this,
      // so one broken connection ends the rest of the batch.
      for (int i = 0; ((i < files.length) && progress.isRunning());
            i++)
      {
         try
         {
            File file = (File)files[i];

            if (!file.isDirectory())
            {
               // A null socket skips the file without any message, and the loop moves on.
               Socket sc = client.openDataConnection();

               // check if file transfer possible
               if (sc != null)
               {
                  progress.show(0, file.getName(), "");
                  writeLine(data, 
                     new StringBuffer("STOR ").append(
                        file.getName()).toString());

                  // If the server rejects STOR, the unused socket is closed and the next file is
                  // tried.
                  if (client.checkResponse())
                  {
                     OutputStream stream = sc.getOutputStream();
                     // The data stream is closed even when sendFile throws, because in FTP closing
                     // the data connection marks the end of the file.
                     try
                     {
                        sendFile(file, stream);
                     }
                     finally
                     {
                        stream.close();
                     }

                     // Without a 226 reply the method returns at once and the remaining files are
                     // not sent.
                     if (!client.checkResponse("226"))
                        return;
                  }
                  else
                     sc.close();
               }
            }
            else
               sendFile(file, data);
         }
         catch (SocketException e)
         {
            showUploadError(e);
            progress.setRunning(false);
         }
         catch (IOException e)
         {
            // Other I/O errors are shown, and the loop continues with the next file.
            showError(e);
         }
      }
   }
   
   public void setUrl (String url)
   {
      host = url;
   }

   /**
    * Replaces the five HTML-special characters and returns null for null. For example, "a<b"
    * becomes "a&lt;b".
    */
   private static String escapeHtml(String text)
   {
      if (text == null)
         return null;

      StringBuffer out = new StringBuffer(text.length());

      for (int i = 0; i < text.length(); i++)
      {
         char c = text.charAt(i);

         switch (c)
         {
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '&': out.append("&amp;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&#39;"); break;
            default: out.append(c);
         }
      }

      return out.toString();
   }
   

}
