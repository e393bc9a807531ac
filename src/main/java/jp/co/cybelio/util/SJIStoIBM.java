package jp.co.cybelio.util;

/**
 * Shift_JIS の文字コードから IBM (EBCDIC / EBCDIK) のコードへ変換するクラス
 */
public class SJIStoIBM {
    static public final String cvsid = "$Revision: 8.0 $";
    
    private static SJIS2IBM_1 X8000 = new SJIS2IBM_1();
    private static SJIS2IBM_4 XE000 = new SJIS2IBM_4();
    private static SJIS2EBCDIC XEC20 = new SJIS2EBCDIC();
    private static SJIS2EBCDIK XEK20 = new SJIS2EBCDIK();

    /** 1byte文字列変換コード EBCDIC */
    public static final int EBCDIC = 0;

    /** 1byte文字列変換コード EBCDIK */
    public static final int EBCDIK = 1;

    /**
     * １バイト文字の変換コードの設定
     * @param typ : EBCDIC / EBCDIK
     */
    public int set1ByteType(int typ) {
        // Any type outside EBCDIC..EBCDIK falls back to EBCDIC, so the stored type is always 0 or
        // 1; the value actually stored is returned.
        if (typ < 0 || typ > EBCDIK)
            typ = EBCDIC;
        return ebcdic_type = typ;
    }

    /**
     * Shift_JIS の文字コードを IBM のコードへ変換する
     * @param chrcode : Shift_JIS の文字コード
     * @return 変換後のコード、変換できない場合は 0xFFFF
     */
    public int get(int chrcode) {
        int chr = chrcode;
        // Only the low 16 bits are used, so 0x18140 is treated as 0x8140 and -1 as 0xFFFF.
        chr &= 0xFFFF;
        int code = 0xFFFF;

        // Values from 0x8140 up, the full-width space included, go to the double-byte ranges.
        if (chr >= 0x8140)
            if (chr >= X8000.getStart() && chr <= X8000.getEndCode())
                code = X8000.get(chr);
            else if (chr >= XE000.getStart() && chr <= XE000.getEndCode())
                code = XE000.get(chr);
            else
                code = 0xFFFF;
        else if (chr < 0x20 || chr > 0x7F)
            if (chr >= 0xA0 && chr <= 0xdf) // 半角カナ
                code = XEK20.get(chr);
            else
                code = 0xFFFF;
        else
            switch (ebcdic_type) {
            case EBCDIC:
                code = XEC20.get(chr);
                break;
            case EBCDIK:
                code = XEK20.get(chr);
                break;
            default:
                code = 0xFFFF;
            }
        return code;
    }

    /**
     * 第１バイトの文字が、1byte文字かを調べる
     *
     * @param chrcode : 文字コード
     *
     * @return true : 1byte文字 / false : 1byte文字以外
     */
    public boolean is1ByteCode(int chrcode) {
        int chr = chrcode;
        // Only the low byte is examined, so pass the first byte alone; 0x8140 masks to 0x40 and
        // reports true.
        chr &= 0x00FF;
        if (chr < 0x20 || chr > 0x7F) {
            if (chr >= 0xA0 && chr <= 0xdf) // 半角カナ
                return true;
            else
                return false;
        }
        return true;
    }

    private int ebcdic_type = EBCDIC;
}
