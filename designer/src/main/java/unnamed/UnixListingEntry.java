/*
 * Parses one line of a Unix-style directory listing into the inherited file name and attribute
 * fields. The line is split on single spaces, and the empty tokens left by runs of spaces are
 * skipped. A counter of non-empty fields then decides what each field sets: the directory flag,
 * three integer fields, the size, three date fields, then the file name. A line of fewer than 8
 * tokens leaves fileName null to mark it unusable.
 */
package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UnixListingEntry extends FileEntry {

  public UnixListingEntry() {
  }

  public UnixListingEntry(String line) {
    String[] tokens = line.split(" ");
    Calendar cal = Calendar.getInstance();
    String timestamp = "";
    if(tokens.length < 8) { fileName = null; return; }

    int i = 0;
    for(int j = 0;j < tokens.length;j++) {
      if(tokens[j].trim().equals("")) continue;
      switch(i) {
        case 0:
          attributes = new FileAttributes();
          attributes.parseDirectoryFlag(tokens[j]);
          break;
        case 1:
          // A non-numeric value in any of the three integer fields falls back to 0, while a
          // non-numeric size throws out of the constructor.
          try {
            attributes.setMode(Integer.parseInt(tokens[j]));
          } catch(NumberFormatException nfe) {
            attributes.setMode(0);
          }
          break;
        case 2:
          try {
            attributes.setGroupId(Integer.parseInt(tokens[j]));
          } catch(NumberFormatException nfe) {
            attributes.setGroupId(0);
          }
          break;
        case 3:
          try {
            attributes.setLinkCount(Integer.parseInt(tokens[j]));
          } catch(NumberFormatException nfe) {
            attributes.setLinkCount(0);
          }
          break;
        case 4:
          attributes.setSize(Long.parseLong(tokens[j]));
          break;
        case 5:
          if(tokens[j+2].indexOf(":") != -1) {}
          timestamp += tokens[j] + " ";
          break;
        case 6:
          timestamp += tokens[j] + " ";
          break;
        case 7:
          timestamp += tokens[j];
          try {
            // A time in the last date field stands for a file whose year the listing omits, so the
            // current calendar year is prefixed; otherwise that field holds the year. Month names
            // are parsed in the default locale.
            if(tokens[j].indexOf(":") != -1) {
              DateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm");
              timestamp = new StringBuffer(
                String.valueOf(cal.get(Calendar.YEAR)))
                .append(" ")
                .append(timestamp).toString();
              Date d = sdf.parse(timestamp);
              attributes.setModified(d.getTime());
            } else {
              SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
              Date d = sdf.parse(timestamp);
              attributes.setModified(d.getTime());
            }
          } catch(Exception pe) {
            // An unparsable date only logs the line and leaves the modified time unset.
            System.err.println("unparsable data for " + line);
          }
          break;
        case 8:
          // All remaining tokens, empty ones included, are joined with a space between each two.
          // Advancing j here also ends the outer loop.
          fileName = "";
          if(j == tokens.length - 1)
            fileName += (tokens[j] == null) ? "" : tokens[j];
          else
            while( j < tokens.length)
            fileName += (fileName.length() == 0 ? "" : " ") + tokens[j++];
          break;
      }
      i++;
    }

  }
}
