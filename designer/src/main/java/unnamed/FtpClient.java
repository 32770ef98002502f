package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * FTP client over sockets for ftp://user:password@host:port/folder. Commands go over the control
 * connection; each STOR or LIST gets a passive data connection of its own.
 */
public class FtpClient
{
   private URL url;
   private int retries;
   private Socket control;
   private InputStream input;
   private BufferedReader replies;
   private OutputStream commands;
   private boolean loggedIn;
   private boolean passive;
   private String reply = "";

   public FtpClient(String url) throws MalformedURLException
   {
      this.url = new URL(url);
   }

   /** How often a failed connection is tried again. */
   public void setRetries(int retries)
   {
      this.retries = retries;
   }

   public void connect() throws IOException
   {
      int port = url.getPort() < 0 ? 21 : url.getPort();
      for (int i = 0; control == null; i++)
      {
         try
         {
            control = new Socket(url.getHost(), port);
         }
         catch (IOException e)
         {
            if (i >= retries)
               throw e;
         }
      }
      input = control.getInputStream();
      replies = new BufferedReader(new InputStreamReader(input, "ISO-8859-1"));
      commands = control.getOutputStream();
      if (!checkResponse("220"))
         throw new IOException(reply);
   }

   /** Logs in with the URL's user and password, then changes to its folder. */
   public void configure() throws IOException
   {
      String[] user = url.getUserInfo().split(":", 2);
      sendCommand("USER " + user[0]);
      checkResponse("331");
      sendCommand("PASS " + user[1]);
      loggedIn = checkResponse("230");
      if (loggedIn && url.getPath().length() > 1)
         changeDirectory(url.getPath().substring(1));
   }

   public boolean isLoggedIn()
   {
      return loggedIn;
   }

   public void setType(String type) throws IOException
   {
      sendCommand("TYPE " + type);
      checkResponse("200");
   }

   /** Data connections are only made in passive mode. */
   public void enterPassiveMode()
   {
      passive = true;
   }

   /** The control connection's output, which the uploaders write their commands to. */
   public OutputStream openDataStream()
   {
      return commands;
   }

   public InputStream getControlStream()
   {
      return input;
   }

   /**
    * Asks the server for a passive data connection and opens it; null when none can be had.
    */
   public Socket openDataConnection() throws IOException
   {
      if (!passive)
         return null;
      sendCommand("PASV");
      if (!checkResponse("227"))
         return null;
      // 227 Entering Passive Mode (h1,h2,h3,h4,p1,p2)
      String[] f = reply.substring(reply.indexOf('(') + 1, reply.indexOf(')')).split(",");
      return new Socket(f[0] + "." + f[1] + "." + f[2] + "." + f[3],
         Integer.parseInt(f[4].trim()) * 256 + Integer.parseInt(f[5].trim()));
   }

   /** Reads the next reply; true when it is preliminary (1xx), so a transfer may start. */
   public boolean checkResponse() throws IOException
   {
      return readReply().startsWith("1");
   }

   /** Reads the next reply; true when it carries the code given. */
   public boolean checkResponse(String code) throws IOException
   {
      return readReply().startsWith(code);
   }

   /**
    * Lists a folder over a data connection: Unix lines as UnixListingEntry, DOS lines, which start
    * with the date, as DosListingEntry. Lines without a name, such as "total 8", are left out.
    */
   public List listFiles(String path) throws IOException
   {
      Socket data = openDataConnection();
      if (data == null)
         return null;
      sendCommand(path.length() == 0 ? "LIST" : "LIST " + path);
      List entries = new ArrayList();
      if (checkResponse())
      {
         BufferedReader lines = new BufferedReader(
            new InputStreamReader(data.getInputStream(), "ISO-8859-1"));
         String line;
         while ((line = lines.readLine()) != null)
         {
            if (line.length() == 0)
               continue;
            FileEntry entry = Character.isDigit(line.charAt(0)) ? (FileEntry)new DosListingEntry(line)
                                                                : new UnixListingEntry(line);
            if (entry.getName() != null)
               entries.add(entry);
         }
         checkResponse("226");
      }
      data.close();
      return entries;
   }

   public boolean makeDirectory(String name) throws IOException
   {
      sendCommand("MKD " + name);
      return checkResponse("257");
   }

   public boolean changeDirectory(String name) throws IOException
   {
      sendCommand("CWD " + name);
      return checkResponse("250");
   }

   private void sendCommand(String command) throws IOException
   {
      commands.write((command + "\r\n").getBytes("ISO-8859-1"));
      commands.flush();
   }

   /** A multi-line reply runs from its "nnn-" line to its "nnn " line; the last line is kept. */
   private String readReply() throws IOException
   {
      String line = replies.readLine();
      if (line != null && line.length() > 3 && line.charAt(3) == '-')
      {
         String end = line.substring(0, 3) + " ";
         while (line != null && !line.startsWith(end))
            line = replies.readLine();
      }
      if (line == null)
         throw new IOException("FTP connection closed");
      return reply = line;
   }
}
