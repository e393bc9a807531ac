package jp.co.cybelio.fontfile.postscript;

import jp.co.cybelio.fontfile.com.file.type1.AdobeType1PFM;
import jp.co.cybelio.fontfile.com.param.FontMetricsInfo;
import jp.co.cybelio.fontfile.com.param.GlyphAdjust;
import jp.co.cybelio.fontfile.postscript.encode.EncodingMapping;

/**
 * <p>Title: AdobeType1PFM_4PS</p>
 * <p>Description:PostScript出力用AdobeType1 PFMファイル情報クラス</p>
 * @version $Revision: 8.3 $
 */
public class AdobeType1PFM_4PS extends AdobeType1PFM implements FontFile_4PS {
    
    public static final String cvsid = "$Revision: 8.3 $";

    /**
     * Metrics cache for horizontal writing only; vertical is never cached, because this type gives
     * no vertical metrics.
     */
    protected FontMetricsInfo fontMetricsInfoH = null;
    protected FontMetricsInfo fontMetricsInfoV = null;

    public AdobeType1PFM_4PS(String filePath) {
        super(filePath);
    }

    /**
     * PFMファイルにフォントメトリクス情報が存在するかの確認
     *
     * @param vertical : 縦書指定
     * @param encodeMap: エンコード変換情報
     * @return boolean : false=情報なし, true=情報あり
     */
    public boolean hasFontMetrics(boolean vertical, EncodingMapping encodeMap) {
        // PFM metrics are offered for horizontal writing only.
        if (vertical) {
            return false;
        }
        return true;
    }

    /**
     * フォントメトリクス情報を取得
     *
     * @param vertical : 縦書指定
     * @param encodeMap: エンコード変換情報
     * @return FontMetricsInfo : フォント情報
     */
    public FontMetricsInfo getFontMetricsInfo(boolean vertical, EncodingMapping encodeMap) {
        // 縦書
        if (vertical) {
            return null;
        }
        // 横書
        if (fontMetricsInfoH == null) {
            // Read once from the PFM data and reused on later calls.
            fontMetricsInfoH =super.getFontMetricsInfo();
        }
        return fontMetricsInfoH;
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
        int advance = 0;
        
        // 文字コード値の取得
        int charCodePfm = encodeMap.getEncodeCharCode(charCode);
        // 送長の取得
        if (vertical) {
            advance = super.getCharHeight(charCodePfm);
        } else {
            advance = super.getCharWidth(charCodePfm);
        }
        return advance;
    }

    /**
     * フォントファイルを埋め込むことの可否を取得
     *
     * @param vertical  : 縦書指定
     * @param encodeMap :符号化集合変換情報
     * @return boolean : false=不可, true=可
     */
    public boolean canEmbed(boolean vertical, EncodingMapping encodeMap) {
        // PFM files hold metrics only, so this type never offers anything to embed.
        return false;
    }

    /**
     * 埋め込むフォント名を取得
     *
     * @param vertical : 縦書指定
     * @param encodeMap :符号化集合変換情報
     * @return String : フォント名
     */
    public String getEmbedFontName(boolean vertical, EncodingMapping encodeMap) {
        return null;
    }

    /**
     * フォントのPSコマンド時に設定する辞書データを取得
     * 
     * @param vertical  : 縦書指定
     * @param encodeMap : 現在のフォントの変換情報
     * @return String : 辞書データ(不要な場合はnull)
     */
    public String getFontDictionary(boolean vertical, EncodingMapping encodeMap) {
        return null;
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
        return null;
    }

    public String getEmbedGlyphInfo(boolean vertical, EncodingMapping encodeMap, int charCode, int dataOption, boolean isEmbedChar) {
        return null;
    }
    
    //────────────────────Thai拡張[ST]
    /** Thai文字調整パラメータ取得可否 */
    public boolean hasMetricsThaiAdjustInfo() {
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
    //────────────────────Thai拡張[ED]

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
