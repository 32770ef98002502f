package unnamed;

/**
 * One entry of a remote directory listing.
 */
public class FileEntry
{
   public String fileName;
   public FileAttributes attributes;

   public String getName()
   {
      return fileName;
   }

   public FileAttributes getAttributes()
   {
      return attributes;
   }
}
