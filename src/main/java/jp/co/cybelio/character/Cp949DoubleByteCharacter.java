/*
 * Classifies bytes, treating any byte with the top bit set as a lead, and maps full-width codes to
 * and from printable ASCII through asciiTbl. It tests full-width letters, digits and symbols by
 * fixed ranges of the 0xA3 row and numbers two gaiji blocks. toHankakuEx and toZenkakuEx share
 * asciiTbl, whose entry i holds the two-byte code for byte 0x20 + i. toZenkakuEx first checks
 * printability through the shared single-byte instance. 0xA1A1 is the space code and is also
 * asciiTbl[0].
 */
package jp.co.cybelio.character;

/**
 * Cp949用2バイト文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see MultiByteCharacter
 */
public class Cp949DoubleByteCharacter extends MultiByteCharacter {
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * One static instance shared by all objects of this class. Only toZenkakuEx uses it, to test a
     * byte before indexing asciiTbl.
     */
    protected static SingleByteCharacter single = new Cp949SingleByteCharacter();

    // 半角文字 0x20～0x7e に対応する全角コード
    protected static final int[] asciiTbl = {0xa1a1, 0xa3a1, 0xa3a2, 0xa3a3, 0xa3a4, 0xa3a5,
            0xa3a6, 0xa3a7, 0xa3a8, 0xa3a9, 0xa3aa, 0xa3ab, 0xa3ac, 0xa3ad, 0xa3ae, 0xa3af,
            0xa3b0, 0xa3b1, 0xa3b2, 0xa3b3, 0xa3b4, 0xa3b5, 0xa3b6, 0xa3b7, 0xa3b8, 0xa3b9,
            0xa3ba, 0xa3bb, 0xa3bc, 0xa3bd, 0xa3be, 0xa3bf, 0xa3c0, 0xa3c1, 0xa3c2, 0xa3c3,
            0xa3c4, 0xa3c5, 0xa3c6, 0xa3c7, 0xa3c8, 0xa3c9, 0xa3ca, 0xa3cb, 0xa3cc, 0xa3cd,
            0xa3ce, 0xa3cf, 0xa3d0, 0xa3d1, 0xa3d2, 0xa3d3, 0xa3d4, 0xa3d5, 0xa3d6, 0xa3d7,
            0xa3d8, 0xa3d9, 0xa3da, 0xa3db, 0xa3dc, 0xa3dd, 0xa3de, 0xa3df, 0xa3e0, 0xa3e1,
            0xa3e2, 0xa3e3, 0xa3e4, 0xa3e5, 0xa3e6, 0xa3e7, 0xa3e8, 0xa3e9, 0xa3ea, 0xa3eb,
            0xa3ec, 0xa3ed, 0xa3ee, 0xa3ef, 0xa3f0, 0xa3f1, 0xa3f2, 0xa3f3, 0xa3f4, 0xa3f5,
            0xa3f6, 0xa3f7, 0xa3f8, 0xa3f9, 0xa3fa, 0xa3fb, 0xa3fc, 0xa3fd, 0xa3fe};

    /**
     * Unlike Cp935, any byte with the top bit set can lead, so 0x80 and 0xFF both start a two-byte
     * character here.
     */
    protected int chkctypeEx(byte b0, int prevType) {

        int c = b0 & 0xff;
        if (prevType == CT_KJ1) {
            // The trail byte must be 0x40 to 0xFE, except 0x7F.
            if (c >= 0x40 && c <= 0xfe && c != 0x7f) {
                return CT_KJ2;
            } else {
                return CT_ILGL;
            }
        } else {
            if ((c & 0x80) != 0) {
                return CT_KJ1;
            } else {
                return CT_ANK;
            }
        }
    }

    protected boolean isGaijiEx(int code) {

        // Accepts two blocks of 94 codes each, 0xC9A1 to 0xC9FE and 0xFEA1 to 0xFEFE.
        // getCodeIndexEx numbers exactly these codes.
        if ((code >= 0xc9a1 && code <= 0xc9fe) || (code >= 0xfea1 && code <= 0xfefe)) {
            return true;
        }
        return false;
    }

    protected boolean isLetterEx(int code) {

        return ((code >= 0xa3c1 && code <= 0xa3da) || (code >= 0xa3e1 && code <= 0xa3fa));
    }

    protected boolean isDigitEx(int code) {

        return ((code >= 0xa3b0) && (code <= 0xa3b9));
    }

    protected boolean isGraphEx(int code) {

        return ((code >= 0xa3a1 && code <= 0xa3af)
                || (code >= 0xa3ba && code <= 0xa3c0)
                || (code >= 0xa3db && code <= 0xa3e1) || (code >= 0xa3fb && code <= 0xa3fe));
    }

    protected boolean isLowerCaseEx(int code) {

        return ((code >= 0xa3e1) && (code <= 0xa3fa));
    }

    protected boolean isUpperCaseEx(int code) {

        return ((code >= 0xa3c1) && (code <= 0xa3da));
    }

    /**
     * Gates the code through the letter, digit, graph and space checks, then searches the 95
     * entries linearly, where index i maps to byte 0x20 + i. E.g. 0xA3C1 passes isLetterEx and is
     * found at index 0x21, giving 0x41; 0xA1A1 passes isWhitespace, sits at index 0 and gives
     * 0x20.
     */
    protected int toHankakuEx(int code) {

        if (isLetterEx(code) || isDigitEx(code) || isGraphEx(code) || isWhitespace(code)) {
            for (int i = 0; i < asciiTbl.length; i++) {
                if (code == asciiTbl[i]) {
                    // The byte cast keeps the value, since 0x20 + i is at most 0x7E.
                    return (byte) (0x20 + i);
                }
            }
        }
        // Codes that are not in the table come back as they are, with both bytes.
        return code;
    }

    /**
     * A byte that single reports as not printable comes back as its unsigned value. Any other byte
     * indexes the table from 0x20, e.g. 0x41 gives asciiTbl[0x21] = 0xA3C1.
     */
    protected int toZenkakuEx(byte b) {

        int c = b & 0xff;
        if (!single.isPrint(b)) {
            return c;
        }
        return asciiTbl[c - 0x20];
    }

    /**
     * Numbers the gaiji codes consecutively: 0xC9A1 gives 0, 0xC9FE gives 93, 0xFEA1 gives 94 and
     * 0xFEFE gives 187. Any other code, including one with a low byte outside 0xA1 to 0xFE, gives
     * -1.
     */
    protected int getCodeIndexEx(int code) {

        int high = (code & 0xff00) >> 8;
        int low = code & 0xff;
        if (high == 0xc9) {
            if (low >= 0xa1 && low <= 0xfe) {
                return low - 0xa1;
            }
            return -1;
        } else if (high == 0xfe) {
            if (low >= 0xa1 && low <= 0xfe) {
                return 94 + (low - 0xa1);
            }
            return -1;
        }
        return -1;
    }

    /**
     * This is the same code as asciiTbl[0], which lets toHankakuEx turn it into 0x20.
     */
    protected int getWhitespaceCodeEx() {

        return 0xa1a1;
    }
}
