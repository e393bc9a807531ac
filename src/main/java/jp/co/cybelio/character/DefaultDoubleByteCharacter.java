/*
 * Treats every byte as single-byte: classification always yields CT_ANK, every character test
 * returns false, conversions pass bytes through, and 0x8140 is reported as the double-byte space.
 * Since chkctypeEx never yields CT_KJ1, getCtypeList and nthctype see only CT_ANK.
 */
package jp.co.cybelio.character;

/**
 * デフォルト2バイト文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see MultiByteCharacter
 */
public class DefaultDoubleByteCharacter extends MultiByteCharacter {
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * The previous type is ignored, so no lead or trail byte is ever reported.
     */
    protected int chkctypeEx(byte b0, int prevType) {

        return MultiByteCharacter.CT_ANK;
    }

    protected boolean isGaijiEx(int code) {

        return false;
    }

    protected boolean isIBMExtendedCharEx(int code) {

        return false;
    }

    protected boolean isNECIBMExtendedCharEx(int code) {

        return false;
    }

    protected boolean isLetterEx(int code) {

        return false;
    }

    protected boolean isDigitEx(int code) {

        return false;
    }

    protected boolean isGraphEx(int code) {

        return false;
    }

    protected boolean isLowerCaseEx(int code) {

        return false;
    }

    protected boolean isUpperCaseEx(int code) {

        return false;
    }

    protected int toHankakuEx(int code) {

        // Keeps only the low byte, e.g. 0x8141 becomes 0x41.
        return code & 0xff;
    }

    protected int toZenkakuEx(byte b) {

        // Masking gives the unsigned value, so byte 0xB1 (-79) becomes 0xB1 rather than a negative
        // int.
        return b & 0xff;
    }

    /**
     * 2バイトのコードを JIS 形式の2バイトの文字コードに変換します。
     *
     * @param code
     *            2バイトのコード
     * @return 下位2バイトをそのまま返した値
     */
    protected int toJISCodeEx(int code) {

        // Splitting and rejoining the bytes keeps only the low 16 bits, e.g. 0x12A1B2 becomes
        // 0xA1B2 and -1 becomes 0xFFFF.
        int high = ((code >> 8) & 0xff);
        int low = (code & 0xff);
        int jis = (high << 8) | low;

        return jis;
    }

    protected int getCodeIndexEx(int code) {

        // No code has a gaiji index in this set.
        return -1;
    }

    protected int getWhitespaceCodeEx() {

        return 0x8140;
    }
}
