package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Content read from a given Reader.
 */
public class ReaderContent extends ContentReader {
  private static final String DECLARATION = "<?xml";
  private Reader reader;
  private boolean wellFormed;
  private boolean closed = true;
  protected String name;
  protected String description = "characters";

  public ReaderContent() {
  }

  public ReaderContent(Reader reader, boolean xmlDecl) throws IOException {
    setReader(reader, xmlDecl);
  }

  /**
   * With xmlDecl set, looks whether the text opens with an XML declaration; the characters looked
   * at stay in the reader.
   */
  public void setReader(Reader reader, boolean xmlDecl) throws IOException {
    this.reader = reader.markSupported() ? reader : new BufferedReader(reader);
    closed = false;
    wellFormed = false;
    if (xmlDecl) {
      char[] start = new char[DECLARATION.length()];
      int n = 0, count = 0;
      this.reader.mark(start.length);
      while (n < start.length && (count = this.reader.read(start, n, start.length - n)) != -1)
        n += count;
      this.reader.reset();
      wellFormed = new String(start, 0, n).equals(DECLARATION);
    }
  }

  public int read(char[] cbuf, int off, int len) throws IOException {
    return reader.read(cbuf, off, len);
  }

  public void close() throws IOException {
    closed = true;
    reader.close();
  }

  public boolean isWellFormed() {
    return wellFormed;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public boolean isClosed() {
    return closed;
  }
}
