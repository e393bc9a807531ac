/*
 * Classifies bytes with lead range 0x81 to 0xFE and trail range 0x40 to 0xFE excluding 0x7F, and
 * flags two high-byte blocks as gaiji. It reports 0xA140 as the double-byte space; other checks
 * use the MultiByteCharacter defaults.
 */
package jp.co.cybelio.character;

/**
 * Cp950用2バイト文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see MultiByteCharacter
 */
public class Cp950DoubleByteCharacter extends MultiByteCharacter {
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * The rules match Cp935: 0x80 and 0xFF are single-byte, and a bad trail byte gives CT_ILGL,
     * after which the next byte is read as a fresh lead.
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

        // E.g. 0x9040 is gaiji (high 0x90 lies in 0x8E to 0xA0, low 0x40 is in range), while
        // 0xA440 is not.
        int high = (code >> 8) & 0xff;
        int low = code & 0xff;
        boolean result = false;
        if (high >= 0xfa && high <= 0xfe) {
            if (low >= 0x40 && low <= 0xfe) {
                result = true;
            }
        } else if (high >= 0x8e && high <= 0xa0) {
            if (low >= 0x40 && low <= 0xfe) {
                result = true;
            }
        }
        return result;
    }

    protected int getWhitespaceCodeEx() {

        return 0xa140;
    }
}
