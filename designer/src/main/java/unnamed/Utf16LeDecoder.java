package unnamed;

import java.io.CharConversionException;

public final class Utf16LeDecoder implements Decoder {

    // a CR that ended the last call swallows an LF that starts this one
    private boolean lastWasCR;

    public Decoder newDecoder() {
        return new Utf16LeDecoder();
    }


    public int getMinLength() {
        return 1;
    }


    public int getMaxLength() {
        return 1;
    }


    /**
     * Reads little-endian byte pairs until fewer than two bytes remain or outMax chars are
     * written. A trailing odd byte is left unconsumed.
     */
    public void decode(byte[] inByte, int inOffset, int inRem,
        char[] outChar, int outOffset, int outMax, int[] rtn)
        throws CharConversionException {

        // S T A T E  V A R I A B L E S

        char ch;
        int i = 0; // bytes of input consumed
        int j = 0; // chars written

        while (i + 1 < inRem && j < outMax) {
            // Little-endian: the second byte is the high byte
            ch = (char) (((0xff & inByte[inOffset + i + 1]) << 8) | (0xff & inByte[inOffset + i]));
            i += 2;

            //-- Normalize end-of-line characters

            if (ch >= 0x20) {
                if (
                    (ch <= 0xd7ff)
                    || (ch >= 0xe000 && ch <= 0xfffd)
                    || (ch >= 0xd800 && ch <= 0xdfff)) {
                    outChar[outOffset + j++] = ch;
                    lastWasCR = false;
                } else {
                    throw new CharConversionException(
                        "Illegal XML Character: 0x" + Integer.toHexString(ch));
                }
                continue;
            }

            // Below 0x20 only tab, LF and CR are accepted. Any other control character throws.
            switch(ch) {
                case 0x9:
                    outChar[outOffset + j++] = ch;
                    break;
                case 0xa:
                    if (!lastWasCR) // don't duplicate CR
                        outChar[outOffset + j++] = ch;
                    lastWasCR = false;
                    break;
                // CR is written as LF and a directly following LF is dropped, so CR LF becomes one
                // LF.
                case 0xd:
                    lastWasCR = true;
                    outChar[outOffset + j++] = 0xa;
                    break;
                default:
                    throw new CharConversionException(
                        "Illegal XML character: 0x" + Integer.toHexString(ch));
            }
        }

        // Reports bytes consumed in [0] and chars produced in [1], letting the caller advance both
        // buffers.
        rtn[0] = i;
        rtn[1] = j;
    }

} // Utf16LeDecoder
