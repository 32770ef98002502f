package unnamed;

import java.io.CharConversionException;

/**
 * ASCII decoder.  This decoder converts each byte to a char, dropping the
 * 8th bit, maps CR and CR LF to a line feed and rejects other control
 * characters except tab.
 */
public final class AsciiDecoder implements Decoder
{
   // a CR that ended the last call swallows an LF that starts this one
   private boolean cr;

   public AsciiDecoder()
   {
   }

   /**
    * Returns a fresh instance, for another stream.
    */
   public Decoder newDecoder()
   {
      return new AsciiDecoder();
   }

   /**
    * Each byte yields at most one char, so both bounds are 1.
    */
   public int getMinLength()
   {
      return 1;
   }

   public int getMaxLength()
   {
      return 1;
   }

   /**
    * Stops when either the input or the output space runs out. rtn[0] gets the bytes consumed and
    * rtn[1] the chars written, so a caller can resume. For "a\r\nb", the output is "a\nb" and rtn
    * is {4, 3}.
    */
   public void decode(final byte[] buf, int off, final int len,
                      final char[] chars, final int pos, final int size,
                      final int[] rtn) throws CharConversionException
   {
      int i = 0;
      int j = 0;
      int val = 0;

      for ( i = 0; ((i < len) && (j < size)); i++ )
      {
         // The mask drops the high bit: 0xC1 becomes 0x41 'A'. 0x7F is not below 0x20, so it
         // passes through.
         val = 0x7F & buf[off + i];

         // printable characters pass through (the 8th bit is dropped)

         if ( val >= 0x20 )
         {
            cr = false;
            chars[pos + j++] = ( char ) val;
            continue;
         }

         switch ( val )
         {
            // CR: emitted as a line feed; the flag makes a directly
            //     following LF be skipped

            case 0x0d:
               cr = true;
               chars[pos + j++] = 0x0a; // \n: 10 -> 0x0a
               continue;

               // LF: skipped if a CR came just before, otherwise emitted

            case 0x0a:
               if ( cr == true )
               {
                  cr = false;
                  continue;
               }

               chars[pos + j++] = 0x0a; // line feed: 0x0a -> 10
               continue;

            case 0x09:
               chars[pos + j++] = 0x09; // tab: 0x09 -> 9
               continue;

               // any other control character is rejected

            default:
               throw new CharConversionException( "Illegal XML character: "
                                                  + "0x"
                                                  + Integer.toHexString( val ) );
         } // end switch for a character value
      } // end for ( i = 0; i < len; i++ )

      rtn[0] = i;
      rtn[1] = j;
   }
}
