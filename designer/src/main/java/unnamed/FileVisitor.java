package unnamed;

/**
 * Callback that receives a LocatedException. An implementation may report failure by throwing
 * WrappedException.
 */
public interface FileVisitor
{
   public void visit(LocatedException e)throws WrappedException;
}
