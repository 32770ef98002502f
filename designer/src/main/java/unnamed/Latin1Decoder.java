package unnamed;

import java.io.CharConversionException;

/**
 * ISO-8859-1 Latin-1 decoder.  This decoder converts each byte to a char,
 * maps CR and CR LF to a line feed and rejects other control characters
 * except tab.
 */
public final class Latin1Decoder implements Decoder
{
   // a CR that ended the last call swallows an LF that starts this one
   private boolean cr;

   public Latin1Decoder()
   {
   }

   /**
    * Returns a fresh instance, for another stream.
    */
   public Decoder newDecoder()
   {
      return new Latin1Decoder();
   }

   /**
    * Each byte yields exactly one char, so both bounds are 1.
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
    * rtn[0] gets the bytes consumed and rtn[1] the chars written. Decoding stops early when the
    * output space is full.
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
         // The mask undoes sign extension: byte -23 & 0xFF gives 233, which is U+00E9. Bytes 0x80
         // to 0xFF map straight to U+0080 to U+00FF.
         val = 0xFF & buf[off + i];

         // printable characters pass through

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

            case 0x0D:
               cr = true;
               chars[pos + j++] = 0x0A; // \n: 10 -> 0x0A
               continue;

               // LF: skipped if a CR came just before, otherwise emitted

            case 0x0A:
               if ( cr == true )
               {
                  cr = false;
                  continue;
               }

               chars[pos + j++] = 0x0A; // line feed: 0x0A -> 10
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
