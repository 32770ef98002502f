package unnamed;

/**
 * WrappedException that also records source, detail, line and column of the error.
 */
public class LocatedException extends WrappedException
{
  private String source;
  private String detail;
  private int line;
  private int column;

  public LocatedException(String strError, String strSource, String strDetail, int nLine, int nColumn, Exception xmlException)
  {
    // xmlException becomes the cause, so getMessage falls back to its message when strError is
    // null.
    super(strError, xmlException);
    setLocation(strSource, strDetail, nLine, nColumn);
  }

  private void setLocation(String strSource, String strDetail, int nLine, int nColumn)
  {
    this.source = strSource;
    this.detail = strDetail;
    this.line = nLine;
    this.column = nColumn;
  }
}
