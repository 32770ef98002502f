package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Uploads files to the url set through setUrl as a multipart/form-data POST on a background
 * thread, then hands the server's answer to the listeners in a CardEvent.
 */
public class HttpUploader extends FileUploader
{
   public String boundary = "----CardDesignerBoundary" + System.currentTimeMillis();
   public String message;

   public void setMessage(String message)
   {
      this.message = message;
   }

   /**
    * Starts the timer and the upload thread and returns at once. The event's text is the answer's
    * body, or null after a failure.
    */
   public void upload(final List list)
   {
      timer.start();

      new Thread()
      {
         public void run()
         {
            CardEvent e = new CardEvent(this);

            try
            {
               // The body is built first, as its length goes in the headers.
               ByteArrayOutputStream body = new ByteArrayOutputStream();
               if (message != null)
               {
                  writeLine(body, "--" + boundary);
                  writeLine(body, "Content-Disposition: form-data; name=\"message\"");
                  writeLine(body, "");
                  writeLine(body, message);
               }
               writeFiles((File[])list.toArray(new File[list.size()]), body);
               writeLine(body, "--" + boundary + "--");

               HttpClient client = new HttpClient(url);
               client.connect();
               client.sendPost();
               client.sendLine("Content-Type: multipart/form-data; boundary=" + boundary);
               client.sendLine("Content-Length: " + body.size());
               client.flush();
               body.writeTo(client.getOutputStream());
               client.readHeaders();
               e.setText((String)client.readBody());
               client.socket.close();
            }
            catch (IOException ex)
            {
               ex.printStackTrace();
               showUploadError(ex);
            }

            fireEvent(e);
            finished = true;
         }
      }.start();
   }

   public void writeFiles(File[] files, OutputStream out) throws IOException
   {
      for (int i = 0; i < files.length; i++)
         writeFile(files[i], out);
   }

   /** Writes one file's part; sendFile drives the progress window. */
   public void writeFile(File file, OutputStream out) throws IOException
   {
      String type = fileNameMap.getContentTypeFor(file.getName());
      progress.show(0, file.getName(), "");
      writeLine(out, "--" + boundary);
      writeLine(out, "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"");
      writeLine(out, "Content-Type: " + (type == null ? "application/octet-stream" : type));
      writeLine(out, "");
      sendFile(file, out);
      writeLine(out, "");
   }
}
