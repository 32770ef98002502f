/*
 * Builds a file entry from one line of a DOS-style directory listing by reading fixed character
 * columns.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DosListingEntry extends FileEntry
{
   public DosListingEntry()
   {
   }

   public DosListingEntry(String line)
   {
      // Assumes the line has at least 39 characters; a shorter line throws
      // StringIndexOutOfBoundsException.
      attributes = new FileAttributes();

      // Joins columns 0–8 and 10–16 and parses them with the pattern; if parsing fails, the
      // modified time stays 0.
      String time = new StringBuffer(line.substring(0, 9)).append(
         line.substring(10, 17)).toString();

      DateFormat format = new SimpleDateFormat("MM-dd-yyHH:mm");

      try
      {
         Date date = format.parse(time);
         attributes.setModified(date.getTime());
      }
      catch (ParseException pe)
      {
      }

      String dir = line.substring(24, 29);

      if (dir.equals("<DIR>"))
         attributes.setDirectory(true);
      else
      {
         // A size column that is not a number after trimming throws NumberFormatException out of
         // the constructor.
         String size = line.substring(30, 39);
         if (size == null)
            size = "0";
         attributes.setSize(Long.parseLong(size.trim()));
      }

      fileName = line.substring(39, line.length());
   }
}
