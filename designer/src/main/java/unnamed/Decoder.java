package unnamed;

import java.io.CharConversionException;

/**
 * Decoder that converts a segment of bytes to a segment of characters
 * for a specific character set.
*/

public interface Decoder
{
   /**
    * Returns a new decoder of the same kind. In decode, implementations set rtn[0] to the bytes
    * consumed and rtn[1] to the chars written.
    */
   public Decoder newDecoder();
   
   /**
    * Each decoder must be able to tell you how small the output can be.
    */
   public int getMinLength();
   
   /**
    * Each decoder must be able to tell you how long the output can be at max.
    */
   public int getMaxLength();

   /**
    * All decoders must implement the decode method whose concrete implementation
    * must define the how a segment of bytes is converted to some segment of
    * characters.
    */
   public void decode(final byte[] bytes, int off, final int bytesLen,
                      final char[] chars, final int charPos,
                      final int charsLen, final int[] rtn)
                      throws CharConversionException;
}
