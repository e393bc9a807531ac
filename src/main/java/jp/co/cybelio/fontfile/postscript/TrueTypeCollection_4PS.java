package jp.co.cybelio.fontfile.postscript;

import jp.co.cybelio.fontfile.com.file.opentype.TrueTypeCollection;
import jp.co.cybelio.fontfile.com.param.FontMetricsInfo;
import jp.co.cybelio.fontfile.com.param.GlyphAdjust;
import jp.co.cybelio.fontfile.postscript.encode.EncodingMapping;

/**
 * PostScript出力用フォントファイルクラス(True Type Collection)
 * 
 */
public class TrueTypeCollection_4PS implements FontFile_4PS {

	/** CVS情報 */
	public static final String cvsid = "$Revision: 8.3 $";

	/** True Typeデータ */
	protected TrueType_4PS ttf = null;

	/**
	 * コンストラクタ
	 * 
	 * @param fontFile フォントファイル
	 * @param subFontName フォント名
	 * @param subFontNo フォントNo
	 * 
	 * <pre>
	 * [補足]
	 * 名称またはインデックスによるフォントの取得をサポートします。
	 * 名称によるフォント取得は"Ｍｅｉｒｙｏ"のような全角文字を渡しても対応しません。
	 * </pre>
	 */
	public TrueTypeCollection_4PS(String fontFile, String subFontName, int subFontNo) {
		// If neither an index nor a name locates a font, ttf stays null and every method returns
		// its default (false, null, 0 or -1).
		this.loadTTF(fontFile, subFontName, subFontNo);
	}

	/**
	 * フォントメトリックス保持判定
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param encode エンコーディング
	 * @return true=フォントメトリックス保持
	 */
	public boolean hasFontMetrics(boolean verticalWriting, EncodingMapping encode) {
		boolean isMetrics = false;

		if (this.ttf != null) {
			isMetrics = this.ttf.hasFontMetrics(verticalWriting, encode);
		}
		return isMetrics;
	}

	/**
	 * フォントメトリックス情報返却
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param encode エンコーディング
	 * @return フォントメトリックス情報
	 */
	public FontMetricsInfo getFontMetricsInfo(boolean verticalWriting, EncodingMapping encode) {
		FontMetricsInfo metrics = null;

		if (this.ttf != null) {
			metrics = this.ttf.getFontMetricsInfo(verticalWriting, encode);
		}
		return metrics;
	}

	/**
	 * フォントメトリックス情報による文字送り量返却
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param encode エンコーディング
	 * @param charCode 文字コード
	 * @param horizontalSpace 文字間隔
	 * @return 文字送り量
	 */
	public int getCharAdvance(boolean verticalWriting, EncodingMapping encode, int charCode, int horizontalSpace) {
		int advance = 0;

		if (this.ttf != null) {
			advance = this.ttf.getCharAdvance(verticalWriting, encode, charCode, horizontalSpace);
		}
		return advance;
	}

	/**
	 * 埋め込み許可フラグ取得
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param encode エンコーディング
	 * @return true=埋め込み許可
	 */
	public boolean canEmbed(boolean verticalWriting, EncodingMapping encode) {
		boolean embed = false;

		if (this.ttf != null) {
			embed = this.ttf.canEmbed(verticalWriting, encode);
		}
		return embed;
	}

	/**
	 * Type0フォント埋め込み時のフォント名取得
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param encode エンコーディング
	 * @return フォント名
	 */
	public String getEmbedFontName(boolean verticalWriting, EncodingMapping encode) {
		String fontName = null;

		if (this.ttf != null) {
			fontName = this.ttf.getEmbedFontName(verticalWriting, encode);
		}
		return fontName;
	}

	/**
	 * フォント埋め込み時のフォント辞書取得
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param encode エンコーディング
	 * @return 文字列
	 */
	public String getFontDictionary(boolean verticalWriting, EncodingMapping encode) {
		String dictionary = null;

		if (this.ttf != null) {
			dictionary = this.ttf.getFontDictionary(verticalWriting, encode);
		}
		return dictionary;
	}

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
	public byte[] getEmbedCharCodeBytes(boolean verticalWriting, EncodingMapping encode, int cp, int encodedCharCode, boolean isType0) {
		byte[] bytes = null;

		if (this.ttf != null) {
			bytes = this.ttf.getEmbedCharCodeBytes(verticalWriting, encode, cp, encodedCharCode, isType0);
		}
		return bytes;
	}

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
	public String getEmbedGlyphInfo(boolean verticalWriting, EncodingMapping encode, int cp, int encodedCharCode, boolean isType0) {
		String value = null;

		if (this.ttf != null) {
			value = this.ttf.getEmbedGlyphInfo(verticalWriting, encode, cp, encodedCharCode, isType0);
		}
		return value;
	}

	/**
	 * Metrics-Thaiテーブル保持判定
	 * 
	 * @return true=Metrics-Thai情報保持
	 */
	public boolean hasMetricsThaiAdjustInfo() {
		boolean result = false;
		if (this.ttf != null) {
			result = this.ttf.hasMetricsThaiAdjustInfo();
		}
		return result;
	}

	/**
	 * Metrics-Thaiグリフクラス取得
	 * 
	 * @param unicodeId グリフ名
	 * @return グリフクラス
	 */
	public int getMetricsThaiGlyphClass(String unicodeId) {
		// -1 is returned when no font was loaded, matching the default of the mark class lookup.
		int glyphClass = -1;
		if (this.ttf != null) {
			glyphClass = this.ttf.getMetricsThaiGlyphClass(unicodeId);
		}
		return glyphClass;
	}

	/**
	 * Metrics-Thaiグリフクラス判定
	 * 
	 * @param glyphClass グリフクラス
	 * @return true=マーク
	 */
	public boolean isMetricsThaiGlyphClassMark(int glyphClass) {
		boolean result = false;
		if (this.ttf != null) {
			result = this.ttf.isMetricsThaiGlyphClassMark(glyphClass);
		}
		return result;
	}

	/**
	 * Metrics-Thaiグリフマーククラス取得
	 * 
	 * @param unicodeId
	 *            グリフ名
	 * @return グリフマーククラス
	 */
	public int getMetricsThaiGlyphMarkClass(String unicodeId) {
		int markClass = -1;
		if (this.ttf != null) {
			markClass = this.ttf.getMetricsThaiGlyphMarkClass(unicodeId);
		}
		return markClass;
	}

	/**
	 * Metrics-Thaiマーク文字位置調整取得(Mark to Base)
	 * 
	 * @param unicodeId1
	 *            マーク文字名
	 * @param unicodeId2
	 *            ベース文字名
	 * @return マーク文字位置調整
	 */
	public GlyphAdjust[] getMetricsThaiMarkToBaseAdjustment(String unicodeId1, String unicodeId2) {
		GlyphAdjust[] adjust = null;
		if (this.ttf != null) {
			adjust = this.ttf.getMetricsThaiMarkToBaseAdjustment(unicodeId1, unicodeId2);
		}
		return adjust;
	}

	/**
	 * Metrics-Thaiマーク文字位置調整取得(Mark to Mark)
	 * 
	 * @param unicodeId1
	 *            マーク文字名
	 * @param unicodeId2
	 *            マーク文字名
	 * @return マーク文字位置調整
	 */
	public GlyphAdjust[] getMetricsThaiMarkToMarkAdjustment(String unicodeId1, String unicodeId2) {
		GlyphAdjust[] adjust = null;
		if (this.ttf != null) {
			adjust = this.ttf.getMetricsThaiMarkToMarkAdjustment(unicodeId1, unicodeId2);
		}
		return adjust;
	}

	/**
	 * グリフIDによる文字送り量返却
	 * 
	 * @param verticalWriting
	 *            縦書き判定
	 * @param glyphId
	 *            グリフID
	 * @return 文字送り量
	 */
	public int getCharAdvanceByGlyphId(boolean verticalWriting, String glyphId) {
		int advance = 0;
		if (this.ttf != null) {
			advance = this.ttf.getCharAdvanceByGlyphId(verticalWriting, glyphId);
		}
		return advance;
	}

	/**
	 * Thai置換(Type0フォント)保持判定
	 * 
	 * @return true=置換保持
	 */
	public boolean hasEmbedThaiSubstitutionInfo() {
		boolean result = false;
		if (this.ttf != null) {
			result = this.ttf.hasEmbedThaiSubstitutionInfo();
		}
		return result;
	}

	/**
	 * Thai置換(Type0フォント)グリフID取得
	 * 
	 * @param verticalWriting
	 *            縦書き判定
	 * @param glyphClasses
	 *            コードポイント毎のグリフクラス
	 * @return グリフID（コードポイント毎）
	 */
	public String[] getEmbmedThaiGlyphIds(boolean verticalWriting, int[] glyphClasses) {
		String[] ids = null;
		if (this.ttf != null) {
			ids = this.ttf.getEmbmedThaiGlyphIds(verticalWriting, glyphClasses);
		}
		return ids;
	}

	/**
	 * グリフIDによるフォント埋め込み時の文字出力バイト列取得
	 * 
	 * @param verticalWriting
	 *            縦書き判定
	 * @param encode
	 *            エンコーディング
	 * @param glyphId
	 *            グリフID
	 * @return バイト列
	 */
	public byte[] getEmbedCharCodeBytesByGlyphId(boolean verticalWriting, EncodingMapping encode, String glyphId) {
		byte[] bytes = null;
		if (this.ttf != null) {
			bytes = this.ttf.getEmbedCharCodeBytesByGlyphId(verticalWriting, encode, glyphId);
		}
		return bytes;
	}

	/**
	 * グリフIDによるフォント埋め込み時の文字出力グリフ情報取得
	 * 
	 * @param verticalWriting
	 *            縦書き判定
	 * @param encode
	 *            エンコーディング
	 * @param glyphId
	 *            グリフID
	 * @return グリフ情報
	 */
	public String getEmbedGlyphInfoByGlyphId(boolean verticalWriting, EncodingMapping encode, String glyphId) {
		String value = null;
		if (this.ttf != null) {
			value = this.ttf.getEmbedGlyphInfoByGlyphId(verticalWriting, encode, glyphId);
		}
		return value;
	}

	/**
	 * True Typeデータを保持しているか判定
	 * 
	 * @return True Typeデータ保持= true
	 */
	public boolean isLoadedTTF() {
		// Callers should check this after construction, since a failed load raises no error.
		boolean isLoadedTTF = false;
		if (this.ttf != null) {
			isLoadedTTF = true;
		}
		return isLoadedTTF;
	}

	/**
	 * フォントファイルからTrue Typeデータをロードする
	 * 
	 * @param fontFile フォントファイル
	 * @param subFontName フォント名
	 * @param subFontNo インデックスNo
	 * 
	 * <pre>
	 * [補足]
	 * 名称またはインデックスによるフォントの取得をサポートします。
	 * 名称によるフォント取得は"Ｍｅｉｒｙｏ"のような全角文字を渡しても対応しません。
	 * </pre>
	 */
	protected void loadTTF(String fontFile, String subFontName, int subFontNo) {
		long offset = -1;
		// インデックスによる取得を優先し、インデックスの指定がない場合のみ名称による取得を行う。
		if (0 < subFontNo) {
			offset = TrueTypeCollection.GetTrueTypeOffset(fontFile, subFontNo);
		} else if (subFontName != null && subFontName.length() > 0) {
			offset = TrueTypeCollection.GetTrueTypeOffset(fontFile, subFontName);
		}

		// A negative offset means the font was not found; the object is then left empty.
		if (offset >= 0) {
			// 存在する場合はTrueTypeファイルクラスを生成する。
			this.ttf = new TrueType_4PS(fontFile, offset);
		}
	}

	/**
	 * Type0フォント名取得
	 * 
	 * @param verticalWriting 縦書き判定
	 * @param encode エンコーディング
	 * @return フォント名
	 */
	public String getGidFontName(boolean verticalWriting, EncodingMapping encode) {
		String fontName = null;

		if (this.ttf != null) {
			fontName = this.ttf.getGidFontName(verticalWriting, encode);
		}
		return fontName;
	}
}
