package unnamed;

import java.io.IOException;

/**
 * Supplies the content of an external resource, or null to have the caller open its url.
 */
public interface ResourceResolver
{
  public StreamHolder openResource(String pstrKey, String pstrUrl)
    throws WrappedException, IOException;
}
