package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Content decoded from an InputStream. The encoding comes from a byte-order mark, else the one
 * given, else the XML declaration, else UTF-8. ASCII, Latin-1 and UTF-16 are decoded by the
 * project's own decoders, other encodings by the JDK.
 */
public class StreamContent extends ReaderContent {
  private static final Pattern DECLARED =
    Pattern.compile("^<\\?xml[^>]*encoding\\s*=\\s*[\"']([^\"']+)");

  public StreamContent() {
  }

  public StreamContent(InputStream in, boolean xmlDecl) throws IOException {
    setStream(in, null, xmlDecl);
  }

  public void setStream(InputStream stream, String encoding, boolean xmlDecl) throws IOException {
    BufferedInputStream in = new BufferedInputStream(stream);
    byte[] head = new byte[256];
    int n = 0, count = 0;
    in.mark(head.length);
    while (n < head.length && (count = in.read(head, n, head.length - n)) != -1)
      n += count;
    in.reset();

    int bom = 0;
    description = "byte-order mark";
    if (n >= 2 && (head[0] & 0xff) == 0xfe && (head[1] & 0xff) == 0xff) {
      encoding = "UTF-16BE";
      bom = 2;
    } else if (n >= 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xfe) {
      encoding = "UTF-16LE";
      bom = 2;
    } else if (n >= 3 && (head[0] & 0xff) == 0xef && (head[1] & 0xff) == 0xbb && (head[2] & 0xff) == 0xbf) {
      encoding = "UTF-8";
      bom = 3;
    } else if (encoding != null) {
      description = "given";
    } else {
      Matcher m = DECLARED.matcher(new String(head, 0, n, "ISO-8859-1"));
      if (xmlDecl && m.find()) {
        encoding = m.group(1);
        description = "declared";
      } else {
        encoding = "UTF-8";
        description = "default";
      }
    }
    in.skip(bom);
    name = Charset.forName(encoding).name();
    setReader(decode(in, name), xmlDecl);
  }

  private static Reader decode(InputStream in, String charset) throws IOException {
    if (charset.equals("US-ASCII"))
      return new DecoderReader(in, new AsciiDecoder());
    if (charset.equals("ISO-8859-1"))
      return new DecoderReader(in, new Latin1Decoder());
    if (charset.equals("UTF-16BE"))
      return new DecoderReader(in, new Utf16BeDecoder());
    if (charset.equals("UTF-16LE"))
      return new DecoderReader(in, new Utf16LeDecoder());
    return new InputStreamReader(in, charset);
  }

  /**
   * Runs the bytes of a stream through a Decoder; bytes it leaves undecoded wait for the next read.
   */
  private static class DecoderReader extends Reader {
    private InputStream in;
    private Decoder decoder;
    private byte[] bytes = new byte[4096];
    private int count;
    private int[] rtn = new int[2];

    DecoderReader(InputStream in, Decoder decoder) {
      this.in = in;
      this.decoder = decoder;
    }

    public int read(char[] cbuf, int off, int len) throws IOException {
      if (len == 0)
        return 0;
      while (true) {
        if (count > 0) {
          decoder.decode(bytes, 0, count, cbuf, off, len, rtn);
          count -= rtn[0];
          System.arraycopy(bytes, rtn[0], bytes, 0, count);
          if (rtn[1] > 0)
            return rtn[1];
        }
        int n = in.read(bytes, count, bytes.length - count);
        if (n == -1)
          return -1;
        count += n;
      }
    }

    public void close() throws IOException {
      in.close();
    }
  }
}
