package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Minimal HTTP/1.1 client that writes requests by hand over a plain socket.
 */
public class HttpClient {
  public String transferEncoding = "";
  public static final byte[] CRLF = { 13, 10 };
  public int contentLength;
  public BufferedReader reader;
  public boolean continueReceived = false;
  public boolean closed = false;
  public StringBuffer responseBody = new StringBuffer();
  public int bytesRead = 0;
  public URL url;
  public OutputStream output;
  public InputStream input;
  public Socket socket;
  private String authorization;
  private String statusCode;

  public HttpClient(String url) throws MalformedURLException {
    this.url = new URL(url);
  }

  public void connect() throws UnknownHostException, IOException {
    socket = new Socket();
    // Port 80 is used when the URL gives none.
    int port = this.url.getPort() < 0 ? 80 : this.url.getPort();
    InetSocketAddress addr = new InetSocketAddress(this.url.getHost(), port);
    socket.connect(addr);
    this.input = this.socket.getInputStream();
    this.output = this.socket.getOutputStream();
  }

  public void sendLine(String line) throws IOException {
    // getBytes() encodes with the platform default charset.
    this.output.write(line.getBytes());
    this.output.write(CRLF);
  }

  /**
   * Writes the request line, which keeps the query (a URL with no path asks for "/"), and the
   * fixed headers. The header block stays open until flush(), so callers can add headers in
   * between.
   */
  public void sendPost() throws IOException {
    String header = "POST " + (this.url.getPath().length() == 0 ? "/" : this.url.getPath());

    if (this.url.getQuery() != null)
      header = header + "?" + this.url.getQuery();
    sendLine(header + " HTTP/1.1");

    sendLine("Host: " + this.url.getHost());
    if (this.authorization != null)
      sendLine("Authorization: Basic " + this.authorization);
    sendLine("Connection: close");
  }

  public void flush() throws IOException {
    // The bare CRLF ends the header block. The 30 second timeout applies to every read that
    // follows. Headers are read here only if response bytes have already arrived.
    this.output.write(CRLF);
    this.socket.setSoTimeout(30000);
    if (this.input.available() != 0)
      readHeaders();
  }

  public String readHeaders() {
    String headers = new String();
    String line = null;

    // One reader serves every header block and the body, so bytes it has buffered are not lost.
    if (this.reader == null)
      this.reader = new BufferedReader(new InputStreamReader(this.input));
    try {
      while ((line = this.reader.readLine()) != null) {
        line = line.trim();
        headers = headers + line + "\n";
        // The Transfer-Encoding value, its name in any case, is stored in transferEncoding. Any
        // value not ending in "chunked" makes this return null.
        if (line.regionMatches(true, 0, "Transfer-Encoding", 0, 17)) {
          this.transferEncoding = line.split(":")[1].trim();
          if (!this.transferEncoding.endsWith("chunked")) {
            return null;
          }
        }
        if (line.indexOf("HTTP") != -1) {
          // "HTTP/1.1 100 Continue" gives statusCode "100".
          this.statusCode = line.split(" ")[1];
          if (line.indexOf("100") != -1)
            this.continueReceived = true;
        }
        // A blank line ends the header block.
        if (line.length() == 0)
          break;
      }
    }
    catch (IOException e) {
      return null;
    }

    return headers;
  }

  public InputStream getInputStream() {
    return this.input;
  }

  /**
   * After a 100 response, the next header block is read first. Chunked bodies start each chunk
   * with a hex size line, e.g. "1a" = 26, and a size of 0 ends the body. Other bodies are appended
   * line by line without line terminators until bytesRead equals contentLength. An IOException
   * returns whatever has been read so far.
   */
  public Object readBody() {
    if ((this.statusCode != null) && 
      (this.statusCode.equals("100"))) {
      readHeaders();
    }

    char[] out = new char[1024];
    int charsRead = 0;
    try
    {
      String line = null;
      while ((line = this.reader.readLine()) != null) {
        this.bytesRead += line.length();
        if ((this.transferEncoding.equals("chunked")) && (!line.equals(""))) {
          charsRead = 0;
          int chunkSize = Integer.parseInt(line.trim(), 16);
          if (chunkSize == 0)
            break;
          while (charsRead < chunkSize) {
            // A char takes at most three bytes, so a third of the bytes left never reads past the chunk.
            int count = this.reader.read(out, 0, Math.min(1024, (chunkSize - charsRead + 2) / 3));
            if (count == -1)
              break;
            String content = new String(out, 0, count);
            if (content == null)
              break;
            // Progress through a chunk is counted in default-charset bytes of the decoded text.
            charsRead += content.getBytes().length;
            this.responseBody.append(content);
          }
        }
        else {
          this.responseBody.append(line);
          if ((this.bytesRead != this.contentLength) || (this.bytesRead == 0))
            continue;
          break;
        }
      }
    } catch (IOException e) {
      return this.responseBody.toString();
    }
    return this.responseBody.toString();
  }

  public OutputStream getOutputStream() {
    return this.output;
  }

  public void setAuthorization(String string) {
    this.authorization = string;
  }
}
