package unnamed;

import java.io.Reader;

/**
 * A reader over the characters of a document or entity.
 */
public abstract class ContentReader extends Reader {

  /**
   * True when the text opens with an XML declaration.
   */
  public abstract boolean isWellFormed();

  /**
   * The name of the encoding the characters were decoded from, or null for a reader of
   * characters.
   */
  public abstract String getName();

  /**
   * How the encoding was chosen.
   */
  public abstract String getDescription();

  public abstract boolean isClosed();
}
