/*
 * Holds the names and bookkeeping for embedding one font in PostScript output, kept separately for
 * horizontal and vertical writing. setEmbedFontName must come first, because every name getter
 * returns null until it derives the base, embedded, CMap and GID font names. During embedding,
 * nextEmbedCharSeqId gives the next sequence number based on how many glyphs are recorded.
 * addEmbedCharCode records character-code and glyph-ID mappings to that number, and
 * getEmbedCharCode and getEmbedCharCodeByGlyphId read them back, with -1 for unknown. A separate
 * set, shared by both directions, records glyph IDs to embed in any order.
 */
package jp.co.cybelio.fontfile.postscript;

import java.util.HashMap;

/**
 * <p>Title: FontEmbedInfo</p>
 * <p>Description: PostScriptフォント埋め込みファイル共通情報</p>
 * @version $Revision: 8.3 $
 */
public class FontEmbedInfo {

    public static final String cvsid = "$Revision: 8.3 $";

    // 横書フォント情報
    protected String       orgFontName       = null;
    protected String       embedBaseFontNameH = null;
    protected String       embedFontNameH    = null;
    protected String       embedCmapNameH    = null;
    
    // 縦書フォント情報
    protected String       embedBaseFontNameV = null;
    protected String       embedFontNameV    = null;
    protected String       embedCmapNameV    = null;

    // CID→GID変換フォント用
    protected String       gidFontNameH        = null;
    protected String       gidFontNameV        = null;
    
    // 埋め込みフォントの文字コード定義 (サブセットの文字コードから利用したい文字コードを取得)
    protected boolean      isEmbedH           = false;
    protected boolean      isEmbedV           = false;
    // 横書 : 埋め込みデータ : Key=(本来の文字コード+サブID), Val=文字シーケンスID
    protected HashMap      embedCharsH        = new HashMap();
    // 横書 : グリフ情報 : Key=グリフID, Val=文字シーケンスID
    protected HashMap      embedGlyphH        = new HashMap();
    // 縦書 : 埋め込みデータ : Key=(本来の文字コード+サブID), Val=文字シーケンスID
    protected HashMap      embedCharsV        = new HashMap();
    // 縦書 : グリフ情報 : Key=グリフID, Val=文字シーケンスID
    protected HashMap      embedGlyphV        = new HashMap();

    // 埋め込みフォントの採用グリフデータ HashMap(KEY:GID(INT)、VAL: GID(INT))
    protected HashMap      embedGlyphs        = new HashMap();
    
    public FontEmbedInfo() {
    }


    /**
     * フォント名の設定
     * @param fontName : 埋め込み時のフォント名
     */
    public void setEmbedFontName(String fontName) {
        // Spaces become hyphens, so "My Font" gives base "My-Font-H", embedded "Embed-My-Font-H",
        // CMap "Embed-My-Font-H-CMAP" and GID "GID-My-Font-H", with "-V" for vertical. A null
        // fontName throws NullPointerException here.
        this.orgFontName = fontName.replace(' ', '-');
        // 横書情報
        embedBaseFontNameH = this.orgFontName + "-H";
        embedFontNameH = "Embed-" + embedBaseFontNameH;
        embedCmapNameH = embedFontNameH + "-" + "CMAP";
        // 縦書情報
        embedBaseFontNameV = this.orgFontName + "-V";
        embedFontNameV = "Embed-" + embedBaseFontNameV;
        embedCmapNameV = embedFontNameV + "-" + "CMAP";
        
        // CID→GID変換フォント用
        this.gidFontNameH = "GID-" + embedBaseFontNameH;
        this.gidFontNameV = "GID-" + embedBaseFontNameV;
    }

    /**
     * 埋め込み時のフォント名取得
     * @param vertical : 縦書指定
     * @return String  : フォント名
     */
    public String getEmbedFontName(boolean vertical) {
        // 縦書
        if (vertical) {
            return embedFontNameV;
        }
        return embedFontNameH;
    }

    /**
     * CID→GID変換フォントのフォント名取得
     */
    public String getGidFontName(boolean vertical) {
        if(vertical){
            return this.gidFontNameV;
        }
        return this.gidFontNameH;
    }
    /**
     * ベース名取得
     * @param vertical : 縦書指定
     * @return String  : ベース名
     */
    public String getEmbedBaseFontName(boolean vertical) {
        // 縦書
        if (vertical) {
            return embedBaseFontNameV;
        }
        return embedBaseFontNameH;
    }
    /**
     * CMAP名取得
     * @param vertical : 縦書指定
     * @return String  : CMAP名
     */
    public String getEmbedCmapName(boolean vertical) {
        // 縦書
        if (vertical) {
            return embedCmapNameV;
        }
        return embedCmapNameH;
    }

    /**
     * 埋め込み到達指示
     * @param vertical : 縦書指定
     */
    public void setEmbed(boolean vertical) {
        // The flag is only ever set, never cleared, so once a direction is marked embedded it
        // stays that way for this object.
        if (vertical) {
            isEmbedV = true;
        } else {
            isEmbedH = true;
        }
    }

    /**
     * 埋め込みチェック
     * @param vertical : 縦書指定
     * @return boolean : true=埋め込み処理完了済
     */
    public boolean isEmbed(boolean vertical) {
        // 縦書
        if (vertical) {
            return isEmbedV;
        }
        return isEmbedH;
    }

    /**
     * 次の文字シーケンスIDの取得
     * 　埋め込み開始時に次のIDを取得し
     * 　文字ごとに +1する
     * @param vertical : 縦書指定
     */
    public int nextEmbedCharSeqId(boolean vertical) {
        if (vertical) {
            // The next ID is one more than the number of distinct glyphs recorded for that
            // direction, so numbering starts at 1. Entries with sequence ID 0 are never recorded,
            // and re-adding a known glyph does not move the count.
            return embedGlyphV.size() + 1;
        } else {
            return embedGlyphH.size() + 1;
        }
    }

    /**
     * 文字シーケンスIDの追加
     * @param vertical  : 縦書指定
     * @param charCode  : 文字コード値
     * @param glyphId   : グリフID
     * @param charSeqId : 文字シーケンス(ただののカウントアップ)
     * @param subId     : 文字コードに対するさらなるＩＤ指定
     */
    public void addEmbedCharCode(boolean vertical, int charCode, int glyphId, int charSeqId, int subId) {
        // 文字コードキー文字列の作成
        String charCodeStr = String.valueOf(charCode);
        // The key joins the decimal strings with no separator, e.g. code 12 with subId 3 gives
        // "123"; a subId of 0 or less adds nothing.
        if (subId > 0) {
            charCodeStr += String.valueOf(subId);
        }

        
        // 登録値の決定
        Integer intGlyphId = new Integer(glyphId);
        Integer intCharCode = new Integer(charSeqId);
        if (vertical) {
            // A later registration for the same key replaces the earlier one.
            if (embedCharsV.containsKey(charCodeStr)) {
                embedCharsV.remove(charCodeStr);
            }
            embedCharsV.put(charCodeStr, intCharCode);
            // シーケンスIDがある場合は追加
            if (intCharCode.intValue() != 0) {
                // Sequence ID 0, which getEmbedCharCode documents as a space, goes into the code
                // map but never into the glyph map, so it does not advance nextEmbedCharSeqId.
                if (embedGlyphV.containsKey(intGlyphId)) {
                    embedGlyphV.remove(intGlyphId);
                }
                embedGlyphV.put(intGlyphId, intCharCode);
            }
        } else {
            if (embedCharsH.containsKey(charCodeStr)) {
                embedCharsH.remove(charCodeStr);
            }
            embedCharsH.put(charCodeStr, intCharCode);
            // シーケンスIDがある場合は追加
            if (intCharCode.intValue() != 0) {
                if (embedGlyphH.containsKey(intGlyphId)) {
                    embedGlyphH.remove(intGlyphId);
                }
                embedGlyphH.put(intGlyphId, intCharCode);
            }
            
        }
    }

    /**
     * Same glyph-map update as addEmbedCharCode but without a character-code entry, for callers
     * that work from glyph IDs alone; a sequence ID of 0 is ignored.
     */
    public void addEmbedCharCodeByGlyphId(boolean vertical, int glyphId, int charSeqId) {
        Integer intGlyphId = new Integer(glyphId);
        Integer intCharCode = new Integer(charSeqId);
        if (vertical) {
            // シーケンスIDがある場合は追加
            if (intCharCode.intValue() != 0) {
                if (embedGlyphV.containsKey(intGlyphId)) {
                    embedGlyphV.remove(intGlyphId);
                }
                embedGlyphV.put(intGlyphId, intCharCode);
            }
        } else {
            // シーケンスIDがある場合は追加
            if (intCharCode.intValue() != 0) {
                if (embedGlyphH.containsKey(intGlyphId)) {
                    embedGlyphH.remove(intGlyphId);
                }
                embedGlyphH.put(intGlyphId, intCharCode);
            }
            
        }
    }
    
    
    /**
     * 埋め込み文字コードを取得
     * @param vertical : 縦書指定
     * @param charCode : 埋め込み対象の文字コード値
     * @param subId    : 文字コードに対するさらなるＩＤ指定
     * @return int     : 埋め込み文字コード
     *                   : -1=非存在
     *                   : 0=空白文字
     */
    public int getEmbedCharCode(boolean vertical, int charCode, int subId) {

        // 文字コードキー文字列の作成
        String charCodeStr = String.valueOf(charCode);
        // The key is built exactly as in addEmbedCharCode, so a lookup must pass the same subId
        // used when the code was registered.
        if (subId > 0) {
            charCodeStr += String.valueOf(subId);
        }

        // 登録値の決定
        Integer encodeChar = null;
        // Stays -1 when the key was never registered for this direction.
        int encodeCharStr = -1;
        
        if (vertical) {
            encodeChar = (Integer)embedCharsV.get(charCodeStr);
        } else {
            encodeChar = (Integer)embedCharsH.get(charCodeStr);
        }
        
        if (encodeChar != null) {
            encodeCharStr = encodeChar.intValue();
        }
        
        return encodeCharStr;
    }

    /**
     * 埋め込み文字コードを取得
     * @param vertical : 縦書指定
     * @param glyphId  : 埋め込み対象のグリフID値
     * @return int     : 埋め込みを行ったコードポイント値 (埋め込みが行っていない場合は-1)
     */
    public int getEmbedCharCodeByGlyphId(boolean vertical, int glyphId) {

        // 登録値の決定
        Integer intGlyphId = new Integer(glyphId);
        Integer intCodePoint = null;
        // Stays -1 when this glyph has no nonzero sequence ID recorded for the direction.
        int codePoint = -1;
        if (vertical) {
            intCodePoint = (Integer)embedGlyphV.get(intGlyphId);
        } else {
            intCodePoint = (Integer)embedGlyphH.get(intGlyphId);
        }
        if (intCodePoint != null) {
            codePoint = intCodePoint.intValue();
        }
        return codePoint;
    }
    
    /**
     * 埋め込みグリフの保留(埋め込み順不同用)
     * @param glyphId  : 埋め込み対象のグリフID値
     */
    public void addEmbedGlyph(int glyphId) {
        
        // 登録値の決定
        Integer intGlyphId = new Integer(glyphId);
        // embedGlyphs is used as a set: each value equals its key, and adding a glyph twice leaves
        // one entry.
        if (embedGlyphs.containsKey(intGlyphId)) {
            embedGlyphs.remove(intGlyphId);
        }
        embedGlyphs.put(intGlyphId, intGlyphId);
    }
    
    /**
     * 埋め込みグリフの存在チェック(埋め込み順不同用)
     * @param glyphId  : 埋め込み対象のグリフID値
     */
    public boolean isEmbedGlyph(int glyphId) {
        //  登録値の決定
        Integer intGlyphId = new Integer(glyphId);

        // Answers for both directions, since this set is not split into horizontal and vertical.
        return embedGlyphs.containsKey(intGlyphId);
    }
}
