/*
 * Classifies Shift_JIS bytes into character-type bit flags and reduces a whole string to one
 * glyph-set number. getType first asks the shared SJISDoubleByteCharacter whether a lead byte
 * starts a two-byte character, then sorts it by its code range. countZenHan walks the string's
 * bytes with getType, ORs each type into one set and skips the trail byte of every two-byte
 * character. selectGriphSet maps that combined set to a glyph-set number, or to -1 when gaiji are
 * present or the mix of single-byte and full-width kinds matches no branch.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.character.SJISDoubleByteCharacter;

/**
 *
 * 文字種別を判定するユーティリティクラス。
 *
 */
class ART4CharType {
    /**
     * Each type is a distinct power of two, so countZenHan can OR them into one set and
     * selectGriphSet can test membership with masks.
     */
    static final int CT_ASCII = 1;
    static final int CT_HANKANA = 2;
    static final int CT_KANJI = 4;
    static final int CT_IBMEXT = 8;
    static final int CT_NECEXT = 16;
    static final int CT_GAIJI = 32;

    /** The Shift_JIS character set the checks below run on. */
    private static final MultiByteCharacter DoubleByteCharacter = new SJISDoubleByteCharacter();

    /**
     * dbtrailの尻尾つき２バイト文字の場合の文字種タイプを返す。
     */
    static int getType(byte dblead, byte dbtrail) {
        int type;

        //外字、IBM拡張文字、NEC選定IBM拡張文字は外字として扱う
        int code = ((dblead & 0xff) << 8) | (dbtrail & 0xff);
        int gaishuHigh = (dblead & 0xff);
        int gaishuLow = (dbtrail & 0xff);

        if(DoubleByteCharacter.chkctype(dblead, 0) != 0){//2バイト文字の場合
            if (DoubleByteCharacter.isGaiji(code)) {
                type = CT_GAIJI;
            }
            else if (DoubleByteCharacter.isIBMExtendedChar(code)) { //IBM拡張文字
                type = CT_GAIJI;
            }
            else if (DoubleByteCharacter.isNECIBMExtendedChar(code)) {
                type = CT_GAIJI;
            }
            else { //文字コードから文字種別を求める
                // Reached only by two-byte codes that none of the three checks above claimed. A
                // lead of 0x85 or 0x86 with a trail from 0x40 to 0xFC, except 0x7F, counts as IBM
                // extended; any other trail after that lead falls back to kanji.
                if (gaishuHigh >= 0x85 && gaishuHigh <= 0x86) {
                    if (gaishuLow >= 0x40 && gaishuLow <= 0xfc && gaishuLow != 0x7f) {
                        type = CT_IBMEXT;
                    }
                    else {
                        type = CT_KANJI;
                    }
                }
                else if (gaishuHigh == 0x87) {
                    if (gaishuLow >= 0x40 && gaishuLow <= 0xfc && gaishuLow != 0x7f) {
                        type = CT_NECEXT; //NEC拡張文字
                    }
                    else {
                        type = CT_KANJI;
                    }
                }
                else {
                    type = CT_KANJI;
                }
            }
        }
        else {//1バイト文字の場合
            // Any non-lead byte above 0x7F, such as 0xB1, is typed as half-width kana.
            if(gaishuHigh <= 0x7f){//ASCIIの範囲の文字
                type = CT_ASCII;
            }
            else {
                type = CT_HANKANA;
            }
        }
        return type;
    }

    /**
     * 1バイト文字の場合の文字種タイプを返す。
     */
    static int getType(byte ch) {
        // The trail is passed as 0, so a lead byte given alone is still classified as a two-byte
        // character, with zero as its trail.
        return getType(ch, (byte)0);
    }

    /**
     * 文字列に含まれる文字種タイプの論理和を返す。
     */
    private static int countZenHan(TextDataAccess bo) {
        int charSet = 0;
        byte[] text = bo.getString();
        for (int i = 0; i < text.length; i++) {
            int type;
            // At the last byte there is no trail to pair with, so the one-argument form is used.
            if (i + 1 < text.length) {
                type = ART4CharType.getType(text[i], text[i + 1]);
            }
            else {
                type = ART4CharType.getType(text[i]);
            }
            charSet |= type;
            // Only the two-byte types (kanji, IBM, NEC, gaiji) exceed CT_HANKANA, so their trail
            // byte is skipped. An ASCII byte followed by one kanji pair gives the set 1 | 4 = 5.
            if (type > CT_HANKANA) {
                i++;//全角であれば１バイトスキップ
            }
        }
        return charSet;
    }

    /**
     * 文字列の文字種に応じたグリフセットを返す。外字を含む場合は-1。
     */
    public static int selectGriphSet(TextDataAccess bo) {
        int griphSet = -1;
        int charSet = countZenHan(bo);
        // An empty string gives the set 0, which fails the ASCII-only test but passes the
        // no-full-width test, so it gets 0x01.
        if ((charSet & CT_GAIJI) == 0) {//外字が存在しない場合
            // ASCII-only text sets 0x82 here; the next check also matches ASCII-only text, so it
            // is only tried when this one does not match.
            if (charSet == CT_ASCII) {
                // When the set is neither ASCII-only nor all single-byte nor all full-width, -1
                // remains. For example, the set 5 (ASCII plus kanji) matches none of the three
                // branches.
                griphSet = 0x82;
            }
            else if ((charSet & (CT_KANJI|CT_IBMEXT|CT_NECEXT)) == 0) {//全角文字が存在しない場合
                griphSet = 0x01;
            }
            else if ((charSet & (CT_ASCII|CT_HANKANA)) == 0) {//全角文字のみの場合
                if (charSet == CT_KANJI) {//漢字のみの場合
                    griphSet = 0x00;
                }
                else if (charSet == CT_IBMEXT) {//IBM拡張文字のみの場合
                    griphSet = 0x08;
                }
                else if (charSet == CT_NECEXT) {//NEC拡張文字のみの場合
                    griphSet = 0x02;
                }
                else if ((charSet & CT_NECEXT) == 0) {//NEC拡張文字が混在していなければIBM拡張文字
                    griphSet = 0x08;
                }
                else {//それ以外はNEC拡張文字
                    griphSet = 0x02;
                }
            }
        }
        return griphSet;
    }
}
