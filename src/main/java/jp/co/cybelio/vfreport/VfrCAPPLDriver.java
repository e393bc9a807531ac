/*
 * Turns the report layer's small option indexes into the byte codes the parent driver emits, using
 * fixed static lookup tables indexed by the caller's value. It also sorts double-byte characters
 * for vertical writing: each character is converted with DoubleByteCharacter.toJISCode and then
 * searched for in a short table. Most setters pick a table entry and pass it to the parent method
 * of the same name. The class keeps no per-instance state of its own. Callers must stay inside
 * each table's length, because only setKanjiCode and setAnkStyle clamp their input.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

/**
 *  CAPPLドライバ用クラス
 */
class VfrCAPPLDriver extends CAPPLDriver {

    //デフォルト値を表す定数
    public static final int DEFAULT = -1;

    //マルチパーパストレイ用テーブル
    private static final byte[] mpf_Size_Tbl = {
        (byte)0x3d, (byte)0x36, (byte)0x33, (byte)0x30, 
        (byte)0x34, (byte)0x31, (byte)0x38, (byte)0x3f
    };

    // 給紙φテーブル 
    private static final byte[] paperSizeFeed_Tbl = {
        (byte)0x3c, (byte)0x3b, (byte)0x35, (byte)0x38, 
        (byte)0x36, (byte)0x34, (byte)0x37, (byte)0x37
    };

    //給紙段用テーブル
    private static final byte[] sourceDevice_Tbl = {
        (byte)0x30, (byte)0x31, (byte)0x32, (byte)0x33,
        (byte)0x34, (byte)0x35, (byte)0x36, (byte)0x37,
        (byte)0x38, (byte)0x39, (byte)0x3a, (byte)0x3b,
        (byte)0x3c, (byte)0x3d
    };

    //原稿サイズ用テーブル
    private static final byte[] genkou_Tbl = {
        (byte)0x37, (byte)0x34, (byte)0x32, (byte)0x30, 
        (byte)0x33, (byte)0x31, (byte)0x35, (byte)0x3f
    };

    //仮想用紙サイズ用テーブル
    private static final byte[] kasou_Tbl = {
        (byte)0x3b, (byte)0x35, (byte)0x32, (byte)0x30,
        (byte)0x34, (byte)0x31, (byte)0x36
    };

    //線種パターン用テーブル
    private static final byte[] linePtnTbl = {
        (byte)0x00, (byte)0x06, (byte)0x01, (byte)0x07, (byte)0x03, (byte)0x04
    };

    //線種用テーブル
    private static final byte[] lineWidthTbl = {
        (byte)0x01, (byte)0x01, (byte)0x02, (byte)0x04, (byte)0x05,
        (byte)0x07, (byte)0x09, (byte)0x01, (byte)0x01, (byte)0x01,
        (byte)0x01, (byte)0x01, (byte)0x01, (byte)0x01, (byte)0x01,
        (byte)0x01, (byte)0x01
    };
    //普通文字コードテーブル
    private static final byte[] kanjiCode_Tbl = {
        (byte)0x00, (byte)0x01, (byte)0x02, (byte)0x03, (byte)0x04,
        (byte)0x05, (byte)0x06, (byte)0x07, (byte)0x08, (byte)0x09
    };

    //ANK文字コードテーブル
    private static final byte[] ankCode_Tbl = {
        (byte)0x00, (byte)0x01, (byte)0x02, (byte)0x03, (byte)0x04,
        (byte)0x05, (byte)0x06
    };

    //縦書き禁止文字テーブル
    private static final int[] containedNotVerticalFontTbl = {
            0x2131, 0x2132, 0x213d, 0x213e,
            0x2142, 0x2143, 0x215d, 0x2161,
            0x2162, 0x2163, 0x2164, 0x2165,
            0x2166, 0x222a, 0x222b, 0x222c, 0x222d};

    //縦書き変換文字テーブル
    private static final int[] containedVerticalFontTbl = {
            0x2144, 0x2145, 0x214a, 0x214b,
            0x214c, 0x214d, 0x214e, 0x214f,
            0x2150, 0x2151, 0x2152, 0x2153,
            0x2154, 0x2155, 0x2156, 0x2157,
            0x2158, 0x2159, 0x215a, 0x215b};

    //縦書き補正文字テーブル
    private static final int[] correctVerticalFontTbl = {
            0x2421, 0x2423, 0x2425, 0x2427, 0x2429,
            0x2443, 0x2463, 0x2465, 0x2467, 0x246e,
            0x2521, 0x2523, 0x2525, 0x2527, 0x2529,
            0x2543, 0x2563, 0x2565, 0x2567, 0x256e,
            0x2575, 0x2576};

    //コンストラクタ
    public VfrCAPPLDriver(VfrSpooler spl, MultiByteCharacter cnvr) {
        super(spl, cnvr);
    }

    //マルチパーパストレイ
    public int setMpfPaperSize(int _paper, int len) {
        // The index actually used is returned, so the caller can see what was substituted. Paper 1
        // forces index 5, papers 2 to 5 force index 2, and any other paper keeps len, which must
        // then be 0 to 7. For example, paper 3 with len 0 sends mpf_Size_Tbl[2] and returns 2.
        int len2 = len;
        switch(_paper) {
        case 1:
            //マルチパーパストレイ
            //マルチパーパストレイから可変指定（上下）以外の用紙指定はない
            len2 = 5;
            break;
        case 2:
        case 3:
        case 4:
        case 5:
            len2 = 2;
            break;
        }
        super.setMpfPaperSize(mpf_Size_Tbl[len2]);
        return len2;
    }

    //給紙段
    public void setSourceDevice(int source, boolean paper, int len) {
        // A source of DEFAULT (-1) means no explicit tray. In that case a code from
        // paperSizeFeed_Tbl[len] is sent only when paper is true, and otherwise nothing is sent.
        // Any other source indexes sourceDevice_Tbl directly, so it must be 0 to 13.
        if (source == DEFAULT) {
            //給紙φ処理
            if (paper) {
                super.setSourceDevice(paperSizeFeed_Tbl[len]);
            }
        } else {
            super.setSourceDevice(sourceDevice_Tbl[source]);
        }
    }
    
    //原稿サイズ
    public void setManuscriptSize(byte source, int len) {
        // source is forwarded unchanged; only len is mapped, and it must be 0 to 7.
        super.setManuscriptSize(source, genkou_Tbl[len]);
    }

    //仮想用紙サイズ
    public void setVirtualPaperSize(int len) {
        // kasou_Tbl has seven entries, one fewer than the other size tables, so len must be 0 to
        // 6.
        super.setVirtualPaperSize(kasou_Tbl[len]);
    }

    //線種
    public void setLineType(int type) {
        // Types 0 to 5 are looked up in linePtnTbl. Types above 5 are sent as their own value
        // narrowed to a byte, so type 8 is sent as 8. A negative type indexes the table and
        // throws.
        super.setLineType((type > 5) ? (byte)type : linePtnTbl[type]);
    }

    //普通文字コード
    public void setKanjiCode(int code) {
        // The table maps each index 0 to 9 to itself, and codes above 9 clamp to the last entry.
        // For example, 12 sends kanjiCode_Tbl[9], which is 9. A negative code throws.
        super.setKanjiCode((code > 9) ? 
                          kanjiCode_Tbl[9] : kanjiCode_Tbl[code]);
        return;
    }

    /** 縦書き禁止文字の有無を判定する */
    public boolean containedNotVerticalFont(int code) {
        boolean result = false;
        int _jiscode = DoubleByteCharacter.toJISCode(code);
        // The range test only saves the linear scan, because every table entry lies between 0x2122
        // and 0x2576. Codes outside that range return false at once.
        if (_jiscode >= 0x2122 && _jiscode <= 0x2576) {
            for(int j = 0; j < containedNotVerticalFontTbl.length; j++) {
                if (containedNotVerticalFontTbl[j] == _jiscode) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /** 縦書き変換文字の有無を判定する */
    public boolean containedVerticalFont(int code) {
        boolean result = false;
        int _jiscode = DoubleByteCharacter.toJISCode(code);
        // The same conversion, range test and scan as containedNotVerticalFont, but against
        // containedVerticalFontTbl.
        if (_jiscode >= 0x2122 && _jiscode <= 0x2576) {
            for(int j = 0; j < containedVerticalFontTbl.length; j++) {
                if (containedVerticalFontTbl[j] == _jiscode) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /** 縦書き補正文字の有無を判定する */
    public boolean correctVerticalFont(int code) {
        boolean result = false;
        int _jiscode = DoubleByteCharacter.toJISCode(code);
        // The same lookup again, this time against correctVerticalFontTbl.
        if (_jiscode >= 0x2122 && _jiscode <= 0x2576) {
            for(int j=0; j<correctVerticalFontTbl.length; j++) {
                if (correctVerticalFontTbl[j] == _jiscode) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    //ANK文字コード
    public void setAnkStyle(int mode, int code) {
        int _code = code;
        // Any code outside 1 to 3 is reset to 1, so the index below stays within 4 to 6.
        if ((1 > _code) || (3 < _code)) {
            _code = 1;
        }
        // With mode 2, code 1, 2 or 3 selects index 4, 5 or 6; for example, code 0 becomes 1 and
        // selects index 4. Any other mode always sends ankCode_Tbl[1] and ignores code.
        super.setAnkStyle((mode == 2) ? 
                          ankCode_Tbl[_code + 3] : ankCode_Tbl[1]);
        return;
    }

}
