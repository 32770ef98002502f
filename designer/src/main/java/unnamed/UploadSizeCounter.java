package unnamed;

import java.io.File;

/**
 * Adds up the bytes of the files handed in; a folder counts by its contents.
 */
public class UploadSizeCounter
{
   private boolean zipMode;
   private long totalSize;

   public void setZipMode(boolean zipMode)
   {
      this.zipMode = zipMode;
   }

   public void addFile(File file)
   {
      File[] children = file.listFiles();
      if (children == null)
         totalSize += file.length();
      else
         for (int i = 0; i < children.length; i++)
            addFile(children[i]);
   }

   public long getTotalSize()
   {
      return totalSize;
   }
}
