package unnamed;

import java.io.CharConversionException;

public final class Utf16BeDecoder implements Decoder {

    // a CR that ended the last call swallows an LF that starts this one
    private boolean lastWasCR;

    public Decoder newDecoder() {
        return new Utf16BeDecoder();
    }


    public int getMinLength() {
        return 1;
    }


    public int getMaxLength() {
        return 1;
    }


    /**
     * Reads big-endian byte pairs until fewer than two input bytes remain or outMax chars have
     * been written. A trailing odd byte is left for the next call.
     */
    public void decode(byte[] inByte, int inOffset, int inRem,
        char[] outChar, int outOffset, int outMax, int[] rtn)
        throws CharConversionException {

        // S T A T E  V A R I A B L E S

        char ch;
        int i = 0; // bytes of input consumed
        int j = 0; // chars written

        // P R O C E S S  E A C H  B Y T E  P A I R

        while (i + 1 < inRem && j < outMax) {
            // The first byte is the high byte, so 0x00 0x41 decodes to 'A'.
            ch = (char) (((0xff & inByte[inOffset + i]) << 8) | (0xff & inByte[inOffset + i + 1]));
            i += 2;

            //-- Normalize end-of-line characters

            if (ch >= 0x20) {
                if (
                    (ch <= 0xd7ff)
                    || (ch >= 0xe000 && ch <= 0xfffd)
                    || (ch >= 0xd800 && ch <= 0xdfff)) {
                    lastWasCR = false;
                    outChar[outOffset + j++] = ch;
                } else {
                    throw new CharConversionException(
                        "Illegal XML Character: 0x"+Integer.toHexString(ch));
                }
                continue;
            }

            // Below 0x20, only tab, LF and CR are allowed. Every other control character is
            // rejected.
            switch (ch) {
                case 0xa:
                    if (!lastWasCR) // don't duplicate CR
                        outChar[outOffset + j++] = ch;
                    lastWasCR = false;
                    break;
                // CR is emitted as LF and the next LF is swallowed, so CR LF becomes a single LF.
                case 0xd:
                    // translate CR and CR LF -> LF
                    lastWasCR = true;
                    outChar[outOffset + j++] = 0xa;
                    break;
                case 0x9:
                    outChar[outOffset + j++] = ch;
                    break;
                default:
                    throw new CharConversionException(
                        "Illegal XML character: 0x" + Integer.toHexString(ch));
            }
        }

        // Reports bytes consumed in [0] and chars written in [1], so the caller can advance both
        // buffers.
        rtn[0] = i;
        rtn[1] = j;
    }

} // Utf16BeDecoder
