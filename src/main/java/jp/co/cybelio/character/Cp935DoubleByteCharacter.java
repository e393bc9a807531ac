/*
 * Classifies bytes of a double-byte stream whose lead bytes are 0x81 to 0xFE, flags three blocks
 * of two-byte codes as gaiji, and reports 0xA1A1 as the double-byte space. Every other check falls
 * back to the MultiByteCharacter defaults.
 */
package jp.co.cybelio.character;

/**
 * Cp935用2バイト文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see MultiByteCharacter
 */
public class Cp935DoubleByteCharacter extends MultiByteCharacter {
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * Reads a byte against the previous byte's type. After a lead byte it checks the trail range;
     * otherwise it checks the lead range. 0x80 and 0xFF become single-byte. E.g. 0xB0 then 0x41
     * gives CT_KJ1, CT_KJ2.
     */
    protected int chkctypeEx(byte b0, int prevType) {

        int c = b0 & 0xff;
        if (prevType == CT_KJ1) {
            if (c >= 0x40 && c <= 0xfe && c != 0x7f) {
                return CT_KJ2;
            } else {
                return CT_ILGL;
            }
        }
        if (c >= 0x81 && c <= 0xfe) {
            return CT_KJ1;
        } else {
            return CT_ANK;
        }
    }

    protected boolean isGaijiEx(int code) {

        // Splits the code into high and low bytes. E.g. 0xAAA1 (high 0xAA, low 0xA1) is gaiji, but
        // 0xAA40 is not, because its low byte is below 0xA1.
        int high = (code >> 8) & 0xff;
        int low = code & 0xff;
        boolean result = false;
        if (high >= 0xaa && high <= 0xaf) {
            if (low >= 0xa1 && low <= 0xfe) {
                result = true;
            }
        } else if (high >= 0xf8 && high <= 0xfe) {
            if (low >= 0xa1 && low <= 0xfe) {
                result = true;
            }
        } else if (high >= 0xa1 && high <= 0xa7) {
            if (low >= 0x40 && low <= 0x7e) {
                result = true;
            } else if (low >= 0x80 && low <= 0xa0) {
                result = true;
            }
        }
        return result;
    }

    protected int getWhitespaceCodeEx() {

        return 0xa1a1;
    }
}
