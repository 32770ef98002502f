/*
 * Mutable holder for one listed file's flags, size, mode, counts and modification time, filled in
 * by listing parsers.
 */
package unnamed;

public class FileAttributes
{
   public boolean directory;
   private long size;
   private int mode;
   private int linkCount;
   private int groupId;
   private long modified;

   /**
    * Sets the directory flag only when the first character is 'd', and never returns true; an
    * empty line throws.
    */
   public boolean parseDirectoryFlag(String line)
   {
      directory = (line.charAt(0) == 'd');
      return false;
   }

   public long getSize()
   {
      return size;
   }

   public void setMode(int mode)
   {
      this.mode = mode;
   }

   public void setLinkCount(int linkCount)
   {
      this.linkCount = linkCount;
   }

   public void setGroupId(int groupId)
   {
      this.groupId = groupId;
   }

   public void setSize(long size)
   {
      this.size = size;
   }

   public void setDirectory(boolean directory)
   {
      this.directory = directory;
   }

   public void setModified(long modified)
   {
      this.modified = modified;
   }
}
