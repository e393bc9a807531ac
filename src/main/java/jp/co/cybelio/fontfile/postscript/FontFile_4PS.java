package jp.co.cybelio.fontfile.postscript;

import jp.co.cybelio.fontfile.com.param.FontMetricsInfo;
import jp.co.cybelio.fontfile.com.param.GlyphAdjust;
import jp.co.cybelio.fontfile.postscript.encode.EncodingMapping;

/**
 * PostScript出力用フォントファイルクラスのインターフェース
 * 
 */
public interface FontFile_4PS {

	/** CVS情報 */
	public static final String cvsid = "$Revision: 8.3 $";

	/**
	 * フォントメトリックス保持判定
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param encode エンコーディング
	 * @return true=フォントメトリックス保持
	 */
	public boolean hasFontMetrics(boolean verticalWriting, EncodingMapping encode);

	/**
	 * フォントメトリックス情報返却
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param encode エンコーディング
	 * @return フォントメトリックス情報
	 */
	public FontMetricsInfo getFontMetricsInfo(boolean verticalWriting, EncodingMapping encode);

	/**
	 * フォントメトリックス情報による文字送り量返却
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param encode エンコーディング
	 * @param charCode 文字コード
	 * @param horizontalSpace 文字間隔
	 * @return 文字送り量
	 */
	public int getCharAdvance(boolean verticalWriting, EncodingMapping encode, int charCode, int horizontalSpace);

	/**
	 * 埋め込み許可フラグ取得
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param encode エンコーディング
	 * @return true=埋め込み許可
	 */
	public boolean canEmbed(boolean verticalWriting, EncodingMapping encode);

	/**
	 * Type0フォント埋め込み時のフォント名取得
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param encode エンコーディング
	 * @return フォント名
	 */
	public String getEmbedFontName(boolean verticalWriting, EncodingMapping encode);

	/**
	 * Type0フォント名取得
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param encode エンコーディング
	 * @return フォント名
	 */
	public String getGidFontName(boolean verticalWriting, EncodingMapping encode);

	/**
	 * フォント埋め込み時のフォント辞書取得
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param encode エンコーディング
	 * @return 文字列
	 */
	public String getFontDictionary(boolean verticalWriting, EncodingMapping encode);

	/**
	 * フォント埋め込み時の文字出力バイト列取得
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param encode エンコーディング
	 * @param cp コードポイント
	 * @param encodedCharCode エンコーディングされた文字コード
	 * @param isType0 Type0フォント判定
	 * @return バイト列
	 */
	public byte[] getEmbedCharCodeBytes(boolean verticalWriting, EncodingMapping encode, int cp, int encodedCharCode, boolean isType0);

	/**
	 * フォント埋め込み時の文字出力グリフ情報取得
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param encode エンコーディング
	 * @param cp コードポイント
	 * @param encodedCharCode エンコーディングされた文字コード
	 * @param isType0 Type0フォント判定
	 * @return グリフ情報
	 */
	public String getEmbedGlyphInfo(boolean verticalWriting, EncodingMapping encode, int cp, int encodedCharCode, boolean isType0);

	/**
	 * Metrics-Thaiテーブル保持判定
	 * 
	 * @return true=Metrics-Thai情報保持
	 */
	public boolean hasMetricsThaiAdjustInfo();

	/**
	 * Metrics-Thaiグリフクラス取得
	 * 
	 * @param unicodeId グリフ名
	 * @return グリフクラス
	 */
	public int getMetricsThaiGlyphClass(String unicodeId);

	/**
	 * Metrics-Thaiグリフクラス判定
	 * 
	 * @param glyphClass グリフクラス
	 * @return true=マーク
	 */
	public boolean isMetricsThaiGlyphClassMark(int glyphClass);

	/**
	 * Metrics-Thaiグリフマーククラス取得
	 * 
	 * @param unicodeId グリフ名
	 * @return グリフマーククラス
	 */
	public int getMetricsThaiGlyphMarkClass(String unicodeId);

	/**
	 * Metrics-Thaiマーク文字位置調整取得(Mark to Base)
	 * 
	 * @param unicodeId1 マーク文字名
	 * @param unicodeId2 ベース文字名
	 * @return マーク文字位置調整
	 */
	public GlyphAdjust[] getMetricsThaiMarkToBaseAdjustment(String unicodeId1, String unicodeId2);

	/**
	 * Metrics-Thaiマーク文字位置調整取得(Mark to Mark)
	 * 
	 * @param unicodeId1 マーク文字名
	 * @param unicodeId2 マーク文字名
	 * @return マーク文字位置調整
	 */
	public GlyphAdjust[] getMetricsThaiMarkToMarkAdjustment(String unicodeId1, String unicodeId2);

	/**
	 * グリフIDによる文字送り量返却
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param glyphId グリフID
	 * @return 文字送り量
	 */
	public int getCharAdvanceByGlyphId(boolean verticalWriting, String glyphId);

	/**
	 * Thai置換(Type0フォント)保持判定
	 * 
	 * @return true=置換保持
	 */
	public boolean hasEmbedThaiSubstitutionInfo();

	/**
	 * Thai置換(Type0フォント)グリフID取得
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param glyphClasses コードポイント毎のグリフクラス
	 * @return グリフID（コードポイント毎）
	 */
	public String[] getEmbmedThaiGlyphIds(boolean verticalWriting, int[] glyphClasses);

	/**
	 * グリフIDによるフォント埋め込み時の文字出力バイト列取得
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param encode エンコーディング
	 * @param glyphId グリフID
	 * @return バイト列
	 */
	public byte[] getEmbedCharCodeBytesByGlyphId(boolean verticalWriting, EncodingMapping encode, String glyphId);

	/**
	 * グリフIDによるフォント埋め込み時の文字出力グリフ情報取得
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param encode エンコーディング
	 * @param glyphId グリフID
	 * @return グリフ情報
	 */
	public String getEmbedGlyphInfoByGlyphId(boolean verticalWriting, EncodingMapping encode, String glyphId);
}
