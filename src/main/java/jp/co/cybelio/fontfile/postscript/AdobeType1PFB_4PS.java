/*
 * Wraps a Type 1 PFB font file for PostScript output. It gives no metrics or advances, allows
 * embedding only in horizontal writing, and builds the PostScript text that embeds the font
 * program. When the encoding mapping works by character IDs, it also re-encodes the font under a
 * derived name. The constructor fixes the font name once, taken from the font itself or else from
 * the file name. getEmbedFontName builds the re-encoded name from that font name, and
 * getFontDictionary uses the result as the key into isRedefined. Both isEmbed and isRedefined last
 * across calls, so each instance emits the font data only on its first horizontal
 * getFontDictionary call and each encoding name's redefinition only once.
 */
package jp.co.cybelio.fontfile.postscript;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import jp.co.cybelio.fontfile.com.file.type1.AdobeType1PFB;
import jp.co.cybelio.fontfile.com.param.FontMetricsInfo;
import jp.co.cybelio.fontfile.com.param.GlyphAdjust;
import jp.co.cybelio.fontfile.postscript.encode.EncodingMapping;

/**
 * <p>Title: AdobeType1PFB_4PS</p>
 * <p>Description:PostScript出力用AdobeType1 PFBファイル情報クラス</p>
 * @version $Revision: 8.3 $
 */
public class AdobeType1PFB_4PS extends AdobeType1PFB implements FontFile_4PS {

    public static final String cvsid = "$Revision: 8.3 $";

    protected String fontName = null;
    /**
     * Set by the first horizontal getFontDictionary call; once true, later calls leave out the
     * font file segments.
     */
    protected boolean isEmbed = false;

    // 再定義済みのフォント名(未登録=定義なし)
    protected HashMap isRedefined = new HashMap();

    public AdobeType1PFB_4PS(String filePath) {
        super(filePath);

        // フォント名を取得する
        if (fontName == null || fontName.length() <= 0) {
            // Takes the name the parent class reads from the font; the file-name fallback below
            // applies only when that is null or empty.
            fontName = super.getFontName();

            // フォント名が無い場合はファイル名より取得する
            if ((fontName == null || fontName.length() <= 0) && this.filePath != null) {
                // Falls back to the file name minus its last extension, e.g. "/fonts/Foo.pfb"
                // gives "Foo" and "Foo.bar.pfb" gives "Foo.bar". Because the check is extPoint >
                // 0, a name that starts with its only dot keeps its full form.
                File fontFile = new File(this.filePath);
                fontName = fontFile.getName();
                if (fontName != null) {
                    int extPoint = fontName.lastIndexOf('.');
                    if (extPoint > 0) {
                        fontName = fontName.substring(0, extPoint);
                    }
                }
            }
        }
    }

    /**
     * PFBファイルにフォントメトリクス情報が存在するかの確認
     *
     * @param vertical : 縦書指定
     * @param encodeMap: エンコード変換情報
     * @return boolean : false=情報なし, true=情報あり
     */
    public boolean hasFontMetrics(boolean vertical, EncodingMapping encodeMap) {
        // This class answers every metrics query with empty values (false, null or 0), whatever
        // the direction or mapping.
        return false;
    }

    /**
     * フォントメトリクス情報を取得
     *
     * @param vertical : 縦書指定
     * @param encodeMap: エンコード変換情報
     * @return FontMetricsInfo : フォント情報
     */
    public FontMetricsInfo getFontMetricsInfo(boolean vertical, EncodingMapping encodeMap) {
        return null;
    }

    /**
     * 文字送り長の取得
     * 
     * @param vertical    : 縦書指定
     * @param encodeMap : エンコード変換クラス
     * @param charCode : 文字コード値
     * @param dataOption : データ補助種別
     * @return int：　文字送り長
     */
    public int getCharAdvance(boolean vertical, EncodingMapping encodeMap, int charCode, int dataOption) {
        return 0;
    }
    
    /**
     * フォントファイルを埋め込むことの可否を取得
     *
     * @param vertical  : 縦書指定
     * @param encodeMap :符号化集合変換情報
     * @return boolean : false=不可, true=可
     */
    public boolean canEmbed(boolean vertical, EncodingMapping encodeMap) {
        // Only horizontal writing can embed, which matches getEmbedFontName, getFontDictionary and
        // getEmbedCharCodeBytes: each returns null for vertical.
        if (vertical == true) {
            return false;
        }
        return true;
    }

    /**
     * 埋め込むフォント名を取得
     *
     * @param vertical : 縦書指定
     * @param encodeMap :符号化集合変換情報
     * @return String : フォント名(縦書の場合はnull)
     */
    public String getEmbedFontName(boolean vertical, EncodingMapping encodeMap) {
        
        String fontNameZ = null;
        
        // 縦書指定の場合は対象外
        if (vertical == true) {
            return fontNameZ;
        }
        
        // エンコード符号化符号化変換がある場合
        
        if (encodeMap != null && encodeMap.hasEncodeCharId() == true) {
            // フォント名_エンコード変換名
            fontNameZ = this.fontName + "-" + encodeMap.getEncodeName();
        }
        
        else {
            // Without a mapping, or with one that has no character IDs, the font keeps its own
            // name, e.g. "Foo". With character IDs the name becomes "Foo-" plus the mapping's
            // encode name, and getFontDictionary defines that name.
            fontNameZ = this.fontName;
        }
        
        return fontNameZ;
        
    }

    /**
     * フォントのPSコマンド時に設定する辞書データを取得
     * 
     * @param vertical  : 縦書指定
     * @param encodeMap : 現在のフォントの変換情報
     * @return String : 辞書データ(不要な場合はnull)
     */
    public String getFontDictionary(boolean vertical, EncodingMapping encodeMap) {
        // Vertical returns at once, so neither isEmbed nor isRedefined changes.
        if (vertical == true) {
            return null;
        }
        
        // フォント定義部の作成
        StringBuilder fontDictionary = null;
        
        // ファイルデータの取得
        if (!isEmbed) {
            // On the first horizontal call, this joins every segment from getFileSegments in
            // order. isEmbed is set even when there are no segments, so the data is never asked
            // for again.
            fontDictionary = new StringBuilder();
            // フォントデータを完全形にして取得する
            ArrayList orgFileDatas = getFileSegments();
            if (orgFileDatas != null) {
                for (int ii = 0; ii < orgFileDatas.size(); ii++) {
                    fontDictionary.append(orgFileDatas.get(ii));
                }
            }
            isEmbed = true;
        }
        
        // 複写表の取得
        if (encodeMap != null && encodeMap.hasEncodeCharId() == true) {
            // エンコード変換名の取得
            String encodeName = this.getEmbedFontName(vertical, encodeMap);
            // Each derived name is defined only once per instance. If the font data was already
            // emitted, a repeat call with the same mapping returns null.
            if (isRedefined.get(encodeName) == null) {
                // 複写表部を作成
                if (fontDictionary == null) {
                    fontDictionary = new StringBuilder();
                }
                // Builds a PostScript Encoding array: 256 slots start as /.notdef, then each
                // mapping entry adds one line, e.g. key 65 with "A" gives "dup 65 /A put".
                StringBuilder encodingData = new StringBuilder();
                TreeMap encodeCodeAndCharIds = encodeMap.getEncodeCodeAndCharIds();
                // encodingData stays empty when the mapping is null or has no entries.
                if (encodeCodeAndCharIds != null && encodeCodeAndCharIds.size() > 0) {
                    // Encoding定義部の作成
                    encodingData.append("/Encoding");
                    encodingData.append(" ");
                    encodingData.append("256 array");
                    encodingData.append(" ");
                    encodingData.append("0 1 255 {1 index exch /.notdef put} for");
                    encodingData.append("\n");

                    // キー一覧を取得(TreeMapのため昇順)
                    Object encodeCodeKeys[] = encodeCodeAndCharIds.keySet().toArray();
                    
                    Integer encodeCodeId= null;
                    String  encodeCharId= null;
                    for (int ii = 0; ii < encodeCodeKeys.length; ii++) {
                        encodeCodeId = (Integer)encodeCodeKeys[ii];
                        encodeCharId = (String)encodeCodeAndCharIds.get(encodeCodeId);
                        // Skips negative codes and null or empty glyph names.
                        if (encodeCodeId.intValue() >= 0 && encodeCharId != null && encodeCharId.length() > 0) {
                            encodingData.append("dup");
                            encodingData.append(" ");
                            encodingData.append(encodeCodeId.intValue());
                            encodingData.append(" ");
                            encodingData.append("/").append(encodeCharId);
                            encodingData.append(" ");
                            encodingData.append("put");
                            encodingData.append("\n");
                        }
                    }
                    encodingData.append("def");
                    encodingData.append("\n");
                    
                }
                // Looks the font up under the name read from the file, not the file-name fallback.
                // It copies every entry except FID and Encoding into a new dictionary, adds the
                // Encoding built above, and registers the copy with definefont under the derived
                // name. The closing pop drops the font definefont leaves on the stack.
                fontDictionary.append("/").append(super.getFontName());
                fontDictionary.append(" ");
                fontDictionary.append("findfont");
                fontDictionary.append("\n");
                fontDictionary.append("dup length dict begin").append("\n");
                fontDictionary.append("{1 index /FID ne 2 index /Encoding ne and {def}{pop pop} ifelse} forall").append("\n");
                fontDictionary.append(encodingData.toString()).append("\n");
                fontDictionary.append("currentdict").append("\n");
                fontDictionary.append("end").append("\n");
                fontDictionary.append("/").append(encodeName);
                fontDictionary.append(" ");
                fontDictionary.append("exch definefont pop").append("\n");
                // Recorded only after the text is appended, so the check above skips this name
                // from now on.
                isRedefined.put(encodeName, encodeName);
            }
        }
        
        // The result is null when this call emitted neither the font data nor a redefinition.
        String fontDic = null;
        if (fontDictionary != null) {
            fontDic = fontDictionary.toString();
        }
        return fontDic;
        
    }

    /**
     * 埋め込み文字コードに変換された結果を取得
     * @param vertical    : 縦書指定
     * @param encodeMap   : エンコード変換クラス
     * @param charCode    : 文字コード値
     * @param dataOption  : データ補助種別
     * @param isEmbedChar : 8bit文字として埋め込むかどうか(true=8bitで埋め込む, false=16bitで埋め込む)
     * @return 文字コードを変換したバイトデータ(NULL=処理対象外、要処理なし)
     */
    public byte[] getEmbedCharCodeBytes(boolean vertical, EncodingMapping encodeMap, int charCode, int dataOption, boolean isEmbedChar) {
        byte[] embedCode = null;
        
        // 縦書の場合
        if (vertical == true) {
            return null;
        }
        
        // エンコードコードの採用
        if (encodeMap != null) {
            // The mapping turns the character code into the bytes written to the output. Without a
            // mapping the result is null, meaning there is nothing to convert.
            embedCode = encodeMap.getEncodeCharCodeBytes(charCode);
        } else {
            embedCode = null;
        }
        return embedCode;
    }

    public String getEmbedGlyphInfo(boolean vertical, EncodingMapping encodeMap, int charCode, int dataOption, boolean isEmbedChar) {
        return null;
    }
    
    //────────────────────Thai拡張[ST]
    /** Thai文字調整パラメータ取得可否 */
    public boolean hasMetricsThaiAdjustInfo() {
        // The Thai adjustment and glyph-ID methods from here on return fixed answers (false, -1, 0
        // or null), so callers that check them get no Thai or GID data from a PFB font.
        return false;
    }

    /** 文字グリフのクラスを取得(タイ言語) */
    public int getMetricsThaiGlyphClass(String charId) {
        return -1;
    }

    /** 文字グリフのクラスがマーク(基点マークorマーク)かどうかを取得(タイ言語) */
    public boolean isMetricsThaiGlyphClassMark(int gclass) {
        return false;
    }

    /** 文字グリフのクラスを取得(タイ言語) */
    public int getMetricsThaiGlyphMarkClass(String charId) {
        return -1;
    }

    /** タイ文字調整情報(ベースマーク)を取得(タイ言語)  */
    public GlyphAdjust[] getMetricsThaiMarkToBaseAdjustment(String baseCharId, String markCharId) {
        return null;
    }

    /** タイ文字調整情報(マークマーク)を取得(タイ言語)  */
    public GlyphAdjust[] getMetricsThaiMarkToMarkAdjustment(String baseCharId, String markCharId) {
        return null;
    }

    // ────────────────────Thai拡張[ED]
    // ────────────────────GID拡張[ST]
    //グリフIDより設定されている文字送り幅を取得(GID出力用)
    public int getCharAdvanceByGlyphId(boolean vertical, String glyphId) {
        return 0;
    }
 
    //タイの合字置換情報が存在するかの確認(GID出力用)
    public boolean hasEmbedThaiSubstitutionInfo() {
        return false;
    }

    //タイの合字置換情報よりGID文字列の変換(GID出力用)
    public String[] getEmbmedThaiGlyphIds(boolean vertical, int[] charCodes) {
        return null;
    }

    public byte[] getEmbedCharCodeBytesByGlyphId(boolean vertical, EncodingMapping encodeMap, String glyphId) {
        return null;
    }
    
    public String getEmbedGlyphInfoByGlyphId(boolean vertical, EncodingMapping encodeMap, String glyphId) {
        return null;
    }
    
    /**
     * GID出力用のフォント名を取得
     *
     * @param vertical : 縦書指定
     * @param encodeMap :符号化集合変換情報
     * @return String : フォント名
     */
    public String getGidFontName(boolean vertical, EncodingMapping encodeMap) {
        return null;
    }
    // ────────────────────GID拡張[ED]
}
