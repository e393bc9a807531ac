package jp.co.cybelio.vfreport;

import java.util.HashMap;

import jp.co.cybelio.fontfile.com.param.FontMetricsInfo;
import jp.co.cybelio.fontfile.com.param.GlyphAdjust;
import jp.co.cybelio.fontfile.postscript.FontFileManage;
import jp.co.cybelio.fontfile.postscript.FontFile_4PS;
import jp.co.cybelio.fontfile.postscript.PrinterFont_4PS;
import jp.co.cybelio.fontfile.postscript.encode.EncodeMappingJava;
import jp.co.cybelio.fontfile.postscript.encode.EncodingMapping;
import jp.co.cybelio.fontfile.postscript.encode.Type1EncodingManage;

/**
 * POSTSCRIPT 制御用フォント情報管理
 */
public class POSTSCRIPTFontManager {
	/***************************************************************************************************
	 *  リビジョン
	 ***************************************************************************************************/
	public static final String cvsid = "$Revision: 8.4 $";

	/***************************************************************************************************
	 *  メンバー変数
	 ***************************************************************************************************/
	protected HashMap fontList = null; // POSTSCRIPTFontInfo に基づくフォント登録リスト

	protected HashMap fontFileList = null; // メトリック/埋め込み用フォントファイルリスト
	protected HashMap printerFontList = null; // プリンタフォントリスト
	protected HashMap type1EncodingMappingList = null; // TYPE1 エンコーディングマッピング情報

	/**
	 * コンストラクタ
	 */
	public POSTSCRIPTFontManager() {
		initialize();
	}

	/**
	 * 初期化
	 */
	protected void initialize() {
		if (fontList == null) {
			fontList = new HashMap();
		} else {
			fontList.clear();
		}
		if (fontFileList == null) {
			fontFileList = new HashMap();
		} else {
			fontFileList.clear();
		}
		if (printerFontList == null) {
			printerFontList = new HashMap();
		} else {
			printerFontList.clear();
		}
		if (type1EncodingMappingList == null) {
			type1EncodingMappingList = new HashMap();
		} else {
			type1EncodingMappingList.clear();
		}
	}
	
	/**
	 * リセット
	 */
	public void reset() {
		initialize();
	}
	
	/**
	 * テキストプリンタフォント名を返します。
	 * @param	info			: フォント情報
	 * @param 	vertical		: テキスト方向
	 * @param 	originalEncode	: オリジナルエンコーディング
	 * @return	String プリンタフォント名
	 */
	public String getPrinterFontName(POSTSCRIPTFontInfo info, boolean vertical, String originalEncode) {
		FontInfo	fontInfo		= null;
		
		fontInfo = getFontInfo(info);
		if (fontInfo == null) {
			fontInfo = newFontInfo(info);
		}
		// If there is no printer font, meaning the info is not in printer mode, the name
		// configured in the font info is returned as is.
		if (fontInfo == null || fontInfo.printerFont == null) {
			return info.getPrinterFontName();
		} else {
			EncodingMapping	encodingMap = fontInfo.encodingMapping;
			if (encodingMap != null) {
				encodingMap.setOriginalEncode(originalEncode);
			}
			return fontInfo.printerFont.getPrinterFontName(vertical, encodingMap);
		}
	}

	/**
	 * テキストプリンタフォントリデファイン情報を返します。
	 * @param	info			: フォント情報
	 * @param 	vertical		: テキスト方向
	 * @param 	originalEncode	: オリジナルエンコーディング
	 * @return	String プリンタフォントリデファイン情報
	 */
	public String getPrinterFontRedefine(POSTSCRIPTFontInfo info, boolean vertical, String originalEncode) {
		FontInfo	fontInfo		= null;
		
		fontInfo = getFontInfo(info);
		if (fontInfo == null) {
			fontInfo = newFontInfo(info);
		}
		if (fontInfo == null || fontInfo.printerFont == null) {
			return null;
		} else {
			EncodingMapping	encodingMap = fontInfo.encodingMapping;
			if (encodingMap != null) {
				encodingMap.setOriginalEncode(originalEncode);
			}
			return fontInfo.printerFont.getPrinterFontRedefine(vertical, encodingMap);
		}	
	}

	/**
	 * プリンタフォントの文字コードバイトを返します。
	 * @param	info			: フォント情報
	 * @param 	vertical		: テキスト方向
	 * @param 	originalEncode	: オリジナルエンコーディング
	 * @param	charCode		: 描画文字コード
	 * @return	byte[] プリンタフォントの文字コードバイト
	 */
	public byte[] getPrinterFontCharCodeBytes(POSTSCRIPTFontInfo info, boolean vertical, String originalEncode, int charCode) {
		FontInfo	fontInfo		= null;
		
		fontInfo = getFontInfo(info);
		if (fontInfo == null) {
			fontInfo = newFontInfo(info);
		}
		if (fontInfo == null || fontInfo.printerFont == null) {
			return null;
		} else {
			EncodingMapping	encodingMap = fontInfo.encodingMapping;
			if (encodingMap != null) {
				encodingMap.setOriginalEncode(originalEncode);
			}
			return fontInfo.printerFont.getPrinterFontCharCodeBytes(vertical, encodingMap, charCode);
		}	
	}

	/**
	 * メトリックファイルが存在するか検査します。
	 * @param	info			: フォント情報
	 * @return	boolean			: 存在するか
	 */
	public boolean existMetricsFile(POSTSCRIPTFontInfo info) {
		FontInfo	fontInfo		= null;
		
		fontInfo = getFontInfo(info);
		if (fontInfo == null || fontInfo.metricsFile == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 埋め込みファイルが存在するか検査します。
	 * @param	info			: フォント情報
	 * @return	boolean			: 存在するか
	 */
	public boolean existEmbedFile(POSTSCRIPTFontInfo info) {
		FontInfo	fontInfo		= null;
		
		fontInfo = getFontInfo(info);
		if (fontInfo == null || fontInfo.embedFontFile == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 有効なフォントメトリック情報があるかを検査します。
	 * @param	info			: フォント情報
	 * @param 	vertical		: テキスト方向
	 * @param 	originalEncode	: オリジナルエンコーディング
	 * @return	boolean			: 存在するか
	 */
	public boolean hasMetricsInfo(POSTSCRIPTFontInfo info, boolean vertical, String originalEncode) {
		FontInfo	fontInfo		= null;

		// This is the only method that guards against a null info. The other public methods throw
		// on null when they call getKey.
		if (info == null) {
			return false;
		}

		fontInfo = getFontInfo(info);
		if (fontInfo == null) {
			fontInfo = newFontInfo(info);
		}
		if (fontInfo == null 
		|| 	fontInfo.metricsFile == null) {
			return false;
		} else {
			EncodingMapping	encodingMap = fontInfo.encodingMapping;
			if (encodingMap != null) {
				encodingMap.setOriginalEncode(originalEncode);
			}
			return fontInfo.metricsFile.hasFontMetrics(vertical, encodingMap);
		}
	}
	
	/**
	 * フォントメトリック情報を返します。
	 * @return	FontMetricsInfo フォントメトリック情報
	 */
	public FontMetricsInfo getFontMetricsInfo(POSTSCRIPTFontInfo info, boolean vertical, String originalEncode) {
		FontInfo		fontInfo		= null;
		FontMetricsInfo	metricsInfo		= null;
		
		fontInfo = getFontInfo(info);
		if (fontInfo == null) {
			fontInfo = newFontInfo(info);
		}
		if (fontInfo != null && fontInfo.metricsFile != null) {
			EncodingMapping	encodingMap = fontInfo.encodingMapping;
			if (encodingMap != null) {
				encodingMap.setOriginalEncode(originalEncode);
			}
			metricsInfo = fontInfo.metricsFile.getFontMetricsInfo(vertical, encodingMap);
		}
		return metricsInfo;
	}
	
	/**
	 * 文字幅を返します。
	 * @param	info			: フォント情報
	 * @param 	vertical		: テキスト方向
	 * @param 	originalEncode	: オリジナルエンコーディング
	 * @param	firstCode		: 描画文字コード1
	 * @param	secondCode		: 描画文字コード2
	 * @return	double			: 文字幅(ポイント)
	 */
	public double getCharAdvance(POSTSCRIPTFontInfo info, boolean vertical, String originalEncode, int firstCode, int secondCode) {
		FontInfo	fontInfo		= null;
		double		advance			= 0;
		
		fontInfo = getFontInfo(info);
		// Unlike most lookups, this does not create the FontInfo. A font that has never been
		// registered returns an advance of 0, so a metrics or name query must come first. The same
		// holds for the other methods here that call only getFontInfo.
		if (fontInfo != null && fontInfo.metricsFile != null) {
			EncodingMapping	encodingMap = fontInfo.encodingMapping;
			if (encodingMap != null) {
				encodingMap.setOriginalEncode(originalEncode);
			}
			advance = fontInfo.metricsFile.getCharAdvance(vertical, encodingMap, firstCode, secondCode);
		}
		return advance;
	}
	
	/**
	 * 埋め込みフォントリソース情報を返します。
	 * @param	info			: フォント情報
	 * @param 	vertical		: テキスト方向
	 * @param 	originalEncode	: オリジナルエンコーディング
	 * @return	String フォントリソース情報
	 */
	public String addEmbedFontInfo(POSTSCRIPTFontInfo info, boolean vertical, String originalEncode) {
		FontInfo	fontInfo		= null;
		String		id				= null;
		
		fontInfo = getFontInfo(info);
		if (fontInfo == null) {
			fontInfo = newFontInfo(info);
		}
		if (fontInfo == null || fontInfo.embedFontFile == null) {
			return null;
		} else {
			EncodingMapping	encodingMap = fontInfo.encodingMapping;
			if (encodingMap != null) {
				encodingMap.setOriginalEncode(originalEncode);
			}
			// GID mode asks for the GID font name and other modes ask for the embed font name; the
			// same flag decides the byte and glyph output in getEmbedCharCodeBytes and
			// getEmbedGlyphInfo.
			if (info.isModeGID()) {
				id = fontInfo.embedFontFile.getGidFontName(vertical, encodingMap);
			} else {
				id = fontInfo.embedFontFile.getEmbedFontName(vertical, encodingMap);
			}
		}	
		return id;
	}

	/**
	 * 埋め込みできるかどうかを返します。
	 * @param	info			: フォント情報
	 * @param 	vertical		: テキスト方向
	 * @param 	originalEncode	: オリジナルエンコーディング
	 * @return	boolean			: 埋め込みできるか
	 */
	protected boolean canEmbed(POSTSCRIPTFontInfo info, boolean vertical, String originalEncode) {
		FontInfo	fontInfo		= null;
		
		fontInfo = getFontInfo(info);
		if (fontInfo == null) {
			fontInfo = newFontInfo(info);
		}
		if (fontInfo == null || fontInfo.embedFontFile == null) {
			return false;
		} else {
			EncodingMapping	encodingMap = fontInfo.encodingMapping;
			if (encodingMap != null) {
				encodingMap.setOriginalEncode(originalEncode);
			}
			return fontInfo.embedFontFile.canEmbed(vertical, encodingMap);
		}	
	}

	/**
	 * 埋め込みフォントの定義コードを返します。
	 * @param	info			: フォント情報
	 * @param 	vertical		: テキスト方向
	 * @param 	originalEncode	: オリジナルエンコーディング
	 * @return	String フォント定義コード
	 */
	public String getEmbedFontDictionary(POSTSCRIPTFontInfo info, boolean vertical, String originalEncode) {
		FontInfo	fontInfo		= null;
		
		fontInfo = getFontInfo(info);
		if (fontInfo == null) {
			fontInfo = newFontInfo(info);
		}
		if (fontInfo == null || fontInfo.embedFontFile == null) {
			return null;
		} else {
			EncodingMapping	encodingMap = fontInfo.encodingMapping;
			if (encodingMap != null) {
				encodingMap.setOriginalEncode(originalEncode);
			}
			return fontInfo.embedFontFile.getFontDictionary(vertical, encodingMap);
		}	
	}
	
	/**
	 * 埋め込みフォントの文字コードバイトを返します。
	 * @param	info			: フォント情報
	 * @param 	vertical		: テキスト方向
	 * @param 	originalEncode	: オリジナルエンコーディング
	 * @param	firstCode		: 描画文字コード1
	 * @param	secondCode		: 描画文字コード2
	 * @return	byte[] 埋め込みフォントの文字コードバイト
	 */
	public byte[] getEmbedCharCodeBytes(POSTSCRIPTFontInfo info, boolean vertical, String originalEncode, int firstCode, int secondCode) {
		FontInfo	fontInfo		= null;
		
		fontInfo = getFontInfo(info);
		// Registration is not triggered here, so a font that was not registered through an earlier
		// call returns null.
		if (fontInfo == null || fontInfo.embedFontFile == null) {
			return null;
		} else {
			EncodingMapping	encodingMap = fontInfo.encodingMapping;
			if (encodingMap != null) {
				encodingMap.setOriginalEncode(originalEncode);
			}
			return fontInfo.embedFontFile.getEmbedCharCodeBytes(vertical, encodingMap, firstCode, secondCode, info.isModeGID());
		}	
	}

	/**
	 * 埋め込みフォントのグリフ情報を返します。
	 * @param	info			: フォント情報
	 * @param 	vertical		: テキスト方向
	 * @param 	originalEncode	: オリジナルエンコーディング
	 * @param	firstCode		: 描画文字コード1
	 * @param	secondCode		: 描画文字コード2
	 * @return	String 埋め込みフォントのグリフ情報
	 */
	public String getEmbedGlyphInfo(POSTSCRIPTFontInfo info, boolean vertical, String originalEncode, int firstCode, int secondCode) {
		FontInfo	fontInfo		= null;
		
		fontInfo = getFontInfo(info);
		if (fontInfo == null) {
			fontInfo = newFontInfo(info);
		}
		if (fontInfo == null || fontInfo.embedFontFile == null) {
			return null;
		} else {
			EncodingMapping	encodingMap = fontInfo.encodingMapping;
			if (encodingMap != null) {
				encodingMap.setOriginalEncode(originalEncode);
			}
			return fontInfo.embedFontFile.getEmbedGlyphInfo(vertical, encodingMap, firstCode, secondCode, info.isModeGID());
		}	
	}
	
	/**
	 * メトリック情報にサイ語アジャストメント xptable 情報があるかを返します。
	 * @param	info			: フォント情報
	 * @return	boolean			: 有無
	 */
	public boolean hasMetricsThaiAdjustInfo(POSTSCRIPTFontInfo info) {
		FontInfo	fontInfo		= null;
		boolean		has				= false;
		
		fontInfo = getFontInfo(info);
		if (fontInfo == null) {
			fontInfo = newFontInfo(info);
		}
		if (fontInfo == null || fontInfo.metricsFile == null) {
			return false;
		} else {
			has = fontInfo.metricsFile.hasMetricsThaiAdjustInfo();
		}	
		return has;
	}

	/**
	 * メトリック情報にてグリフ名に対応する xptable での glyphClass 番号を返します。
	 * @param	info			: フォント情報
	 * @param 	glyphName		: グリフ名
	 * @return	int				: glyphClass 番号 見つからない場合は -1
	 */
	public int getMetricsThaiGlyphClass(POSTSCRIPTFontInfo info, String glyphName) {
		FontInfo	fontInfo		= null;
		// -1 is also returned when no metrics file is available, so the caller cannot tell a
		// missing font apart from a glyph that was not found.
		int			glyphClass		= -1;

		fontInfo = getFontInfo(info);
		if (fontInfo != null && fontInfo.metricsFile != null) {
			glyphClass = fontInfo.metricsFile.getMetricsThaiGlyphClass(glyphName);
		}
		return glyphClass;
	}

	/**
	 * メトリック情報にてグリフ名に対応する xptable の mark グループでの glyphClass 番号を返します。
	 * @param	info			: フォント情報
	 * @param 	glyphName		: グリフ名
	 * @return	int				: glyphClass 番号 markグループで見つからない場合は -1
	 */
	public int getMetricsThaiGlyphMarkClass(POSTSCRIPTFontInfo info, String glyphName) {
		FontInfo	fontInfo		= null;
		int			glyphClass		= -1;

		fontInfo = getFontInfo(info);
		if (fontInfo != null && fontInfo.metricsFile != null) {
			glyphClass = fontInfo.metricsFile.getMetricsThaiGlyphMarkClass(glyphName);
		}
		return glyphClass;
	}

	/**
	 * メトリック情報にてグリフクラス番号に対応した xptable にてmarkグループかを返します。
	 * @param	info			: フォント情報
	 * @param 	glyphClass		: グリフクラス番号
	 * @return	boolean			: glyphClass に相当するグループに含まれるか
	 */
	public boolean isMetricsThaiGlyphClassMark(POSTSCRIPTFontInfo info, int glyphClass) {
		FontInfo	fontInfo		= null;
		boolean		check			= false;

		fontInfo = getFontInfo(info);
		if (fontInfo != null && fontInfo.metricsFile != null) {
			check = fontInfo.metricsFile.isMetricsThaiGlyphClassMark(glyphClass);
		}
		return check;
	}
	
	/**
	 * メトリック情報にてマークグループグリフ名に対応する xptable の mark-to-base 配置 を加算した場合の x,y のアジャスト値を返します。
	 * @param	info			: フォント情報
	 * @param 	markName		: マークグループでのグリフ名
	 * @param 	baseName		: ベースグループでのグリフ名
	 * @return	GlyphAdjust[2]	: 0=mark to mark 配置調整 1=mark to base(base to mark) 配置調整
	 * 								GlyphAdjust.x,y	: アジャスト値を加算する
	 */
	public GlyphAdjust[] getMetricsThaiMarkToBaseAdjustment(POSTSCRIPTFontInfo info, String markName, String baseName) {
		FontInfo	fontInfo		= null;
		GlyphAdjust[]	adjusts		= null;

		fontInfo = getFontInfo(info);
		if (fontInfo != null && fontInfo.metricsFile != null) {
			adjusts = fontInfo.metricsFile.getMetricsThaiMarkToBaseAdjustment(markName, baseName);
		}
		return adjusts;
	}

	/**
	 * メトリック情報にてマークグループグリフ名に対応する xptable の mark-to-mark 配置 を加算した場合の x,y のアジャスト値を返します。
	 * @param	info			: フォント情報
	 * @param 	markName1		: マークグループでのグリフ名1(複合記号等で上に位置する文字)
	 * @param 	markName2		: マークグループでのグリフ名2(既に位置確定した文字)
	 * @return	GlyphAdjust[2]	: 0=mark to mark 配置調整 1=未使用
	 * 								GlyphAdjust.x,y	: アジャスト値を加算する
	 */
	public GlyphAdjust[] getMetricsThaiMarkToMarkAdjustment(POSTSCRIPTFontInfo info, String markName1, String markName2) {
		FontInfo	fontInfo		= null;
		GlyphAdjust[]	adjusts		= null;

		fontInfo = getFontInfo(info);
		if (fontInfo != null && fontInfo.metricsFile != null) {
			adjusts = fontInfo.metricsFile.getMetricsThaiMarkToMarkAdjustment(markName1, markName2);
		}
		return adjusts;
	}

	/**
	 * メトリック情報にてグリフIDに対応するグリフ名の横幅を返します。
	 * @param	info			: フォント情報
	 * @param	vertical		: テキスト方向
	 * @param 	glyphId			: グリフID
	 * @return	double			: グリフ名の横幅（ポイント）
	 */
	public double getCharAdvanceByGlyphId(POSTSCRIPTFontInfo info, boolean vertical, String glyphId) {
		FontInfo	fontInfo		= null;
		double		advance			= 0;
		
		fontInfo = getFontInfo(info);
		if (fontInfo != null && fontInfo.metricsFile != null) {
			advance = fontInfo.metricsFile.getCharAdvanceByGlyphId(vertical, glyphId);
		}
		return advance;
	}
	
	/**
	 * 埋め込みフォントに OpenType サイ語gsubタグ情報があるか
	 * @param	info			: フォント情報
	 * @return	boolean			: サイ語用途か
	 */
	public boolean hasEmbedThaiSubstitutionInfo(POSTSCRIPTFontInfo info) {
		FontInfo	fontInfo		= null;
		
		fontInfo = getFontInfo(info);
		if (fontInfo == null) {
			fontInfo = newFontInfo(info);
		}
		if (fontInfo == null || fontInfo.embedFontFile == null) {
			return false;
		} else {
			return fontInfo.embedFontFile.hasEmbedThaiSubstitutionInfo();
		}	
	}

	/**
	 * 埋め込みフォントにて、サイ語コード変換後の GlyphId群を返します。
	 * サロゲートペア文字はサロゲートペアとして参照しても構わない
	 * @param	info			: フォント情報
	 * @param	vertical		: テキスト方向
	 * @param	originalCode	: 変換前の描画有効文字コード配列
	 * @return	String[]		: 変換後のグリフID文字列配列
	 */
	public String[] getEmbmedThaiGlyphIds(POSTSCRIPTFontInfo info, boolean vertical, int[] originalCode) {
		FontInfo	fontInfo		= null;
		
		fontInfo = getFontInfo(info);
		// There is no encoding mapping step here; the conversion works on the raw code points
		// passed in.
		if (fontInfo == null || fontInfo.embedFontFile == null) {
			return null;
		} else {
			return fontInfo.embedFontFile.getEmbmedThaiGlyphIds(vertical, originalCode);
		}	
	}
	
	/**
	 * GlyphId による埋め込みフォントの文字コードバイトを返します。
	 * @param	info			: フォント情報
	 * @param 	vertical		: テキスト方向
	 * @param 	originalEncode	: オリジナルエンコーディング
	 * @param	glyphId			: グリフID
	 * @return	byte[] 埋め込みフォントの文字コードバイト
	 */
	public byte[] getEmbedCharCodeBytesByGlyphId(POSTSCRIPTFontInfo info, boolean vertical, String originalEncode, String glyphId) {
		FontInfo	fontInfo		= null;
		
		fontInfo = getFontInfo(info);
		if (fontInfo == null || fontInfo.embedFontFile == null) {
			return null;
		} else {
			EncodingMapping	encodingMap = fontInfo.encodingMapping;
			if (encodingMap != null) {
				encodingMap.setOriginalEncode(originalEncode);
			}
			return fontInfo.embedFontFile.getEmbedCharCodeBytesByGlyphId(vertical, encodingMap, glyphId);
		}	
	}

	/**
	 * GlyphId による埋め込みフォントのグリフ情報を返します。
	 * @param	info			: フォント情報
	 * @param 	vertical		: テキスト方向
	 * @param 	originalEncode	: オリジナルエンコーディング
	 * @param	glyphId			: グリフID
	 * @return	String 埋め込みフォントのグリフ情報
	 */
	public String getEmbedGlyphInfoByGlyphId(POSTSCRIPTFontInfo info, boolean vertical, String originalEncode, String glyphId) {
		FontInfo	fontInfo		= null;
		
		fontInfo = getFontInfo(info);
		if (fontInfo == null || fontInfo.embedFontFile == null) {
			return null;
		} else {
			EncodingMapping	encodingMap = fontInfo.encodingMapping;
			if (encodingMap != null) {
				encodingMap.setOriginalEncode(originalEncode);
			}
			return fontInfo.embedFontFile.getEmbedGlyphInfoByGlyphId(vertical, encodingMap, glyphId);
		}	
	}
	
	/**
	 * プリンタフォント 管理キーを生成します。
	 * @param	printerFontName				: プリンタフォント名
	 * @param	type1EncodingParameter		: TYPE 1 エンコーディングパラメータ
	 * @return	String						: 生成したキー
	 */
	protected String generatePrinterFontKey(
		String		printerFontName,
		String		type1EncodingParameter
	) {
		StringBuilder	sb		= new StringBuilder();

		sb.append(printerFontName);
		// A null or empty parameter leaves just the font name, so "Foo" with no parameter and
		// "Foo" with "" map to one key. With "X" as the parameter the key becomes "Foo:X".
		if (type1EncodingParameter != null && type1EncodingParameter.length() > 0) {
			sb.append(":");
			sb.append(type1EncodingParameter);
		}
		return sb.toString();
	}

	/**
	 * フォントファイル 管理キーを生成します。
	 * @param	filePath				: フォントファイルパス
	 * @param	fontName				: フォント名
	 * @param	gidFont					: GID フォントか
	 * @param	collectionNumber		: コレクション番号
	 * @return	String					: 生成したキー
	 */
	protected String generateFontFileKey(String filePath, String fontName, boolean gidFont, int collectionNumber) {
		StringBuilder	sb		= new StringBuilder();
		
		// The key joins the fields with ":" and the boolean printed as text, so "a.ttf", "F", true, 0
		// gives "a.ttf:F:true:0". A null path or name is appended as "null".
		sb.append(filePath);
		sb.append(":");
		sb.append(fontName);
		sb.append(":");
		sb.append(gidFont);
		sb.append(":");
		sb.append(collectionNumber);
		return sb.toString();
	}
	
	/**
	 * フォント情報を返します。
	 * @param	info			: フォント情報
	 * @return	FontInfo		: 解析済みフォント情報
	 */
	protected FontInfo getFontInfo(POSTSCRIPTFontInfo info) {
		String		key				= null;

		// info must be non-null, because getKey is called on it directly. Entries are looked up
		// only by this key, so two POSTSCRIPTFontInfo objects with equal keys share one FontInfo.
		key = info.getKey();
		return (FontInfo)fontList.get(key);
	}
	
	/**
	 * 新規フォント情報を生成します。
	 * @param	psFontInfo		: 登録用フォント情報
	 * @return	FontInfo		: 登録済みフォントマッピング情報
	 */
	protected FontInfo newFontInfo(POSTSCRIPTFontInfo psFontInfo) {
		FontInfo 				info					= null;
		String					key						= null;
		
		String					printerFontKey			= null;
		PrinterFont_4PS			printerFont				= null;

		String					metricsFileKey			= null;
		FontFile_4PS			metricsFile				= null;
		
		String					embedFileKey			= null;
		FontFile_4PS			embedFontFile			= null;

		String					type1EncodingParameter	= null;
		EncodingMapping			encodingMapping			= null;

		// プリンタフォント情報作成
		printerFont = null;
		if (psFontInfo.isModePrinter()) {
			// Fonts with the same printer name but different Type1 parameters get separate
			// PrinterFont_4PS entries. An empty parameter gives the same key as a null one, which
			// is the bare name.
			printerFontKey = 
				generatePrinterFontKey(psFontInfo.getPrinterFontName(), psFontInfo.getType1EncodingParameter());
			printerFont = (PrinterFont_4PS) printerFontList.get(printerFontKey);
			if (printerFont == null) {
				printerFont = new PrinterFont_4PS();
				printerFont.setFontName(psFontInfo.getPrinterFontName());
				// printerFont was just created, so this check always passes.
				if (printerFont != null) {
					printerFontList.put(printerFontKey, printerFont);
				}
			}
		}
			
		// メトリックファイル用フォント情報
		metricsFile = null;
		if (psFontInfo.useMetrics() && psFontInfo.getMetricsFilePath() != null && psFontInfo.getMetricsFilePath().length() > 0) {
			// The key uses path, font name, GID flag and collection number, so each face of one
			// collection file gets its own cached FontFile_4PS.
			metricsFileKey = 
				generateFontFileKey(psFontInfo.getMetricsFilePath(), psFontInfo.getMetricsFontName(), psFontInfo.isModeGID(),
					psFontInfo.getMetricsCollectionNumber());
			metricsFile = (FontFile_4PS) fontFileList.get(metricsFileKey);
			if (metricsFile == null) {
				metricsFile =
					FontFileManage.GetFontFile(
						psFontInfo.getMetricsFilePath(), 
						psFontInfo.getMetricsFontName(), 
						psFontInfo.getMetricsCollectionNumber());
				// A file that failed to load is not cached, so every new FontInfo for it tries
				// loading again.
				if (metricsFile != null) {
					fontFileList.put(metricsFileKey, metricsFile);
				}
			}
		}
		
		// 埋め込み用フォント情報
		embedFontFile = null;
		// GID mode needs an embed file just as embed mode does. The GID flag is part of the key,
		// so the same file and font name are cached separately for GID and non-GID use.
		if ((psFontInfo.isModeEmbed() || psFontInfo.isModeGID()) && psFontInfo.getEmbedFilePath() != null && psFontInfo.getEmbedFilePath().length() > 0) {
			embedFileKey = generateFontFileKey(psFontInfo.getEmbedFilePath(), psFontInfo.getEmbedFontName(), psFontInfo.isModeGID(),
				psFontInfo.getEmbedCollectionNumber());
			embedFontFile = (FontFile_4PS) fontFileList.get(embedFileKey);
			if (embedFontFile == null) {
				embedFontFile =
					FontFileManage.GetFontFile(
						psFontInfo.getEmbedFilePath(), 
						psFontInfo.getEmbedFontName(), 
						psFontInfo.getEmbedCollectionNumber());
				if (embedFontFile != null) {
					fontFileList.put(embedFileKey, embedFontFile);
				}
			}
		}
	
		// TYPE1 仮エンコーディングマップ情報
		encodingMapping = null;
		// The mapping cache is keyed by the raw Type1 parameter string alone, so fonts that share
		// the parameter share one EncodingMapping instance. Callers set the original encoding on
		// that shared instance before each use, which means the instance holds only the last
		// caller's value.
		if (psFontInfo.useType1Encoding() && psFontInfo.getType1EncodingParameter() != null && psFontInfo.getType1EncodingParameter().length() > 0) {
			type1EncodingParameter = psFontInfo.getType1EncodingParameter();
			// A failed lookup from Type1EncodingManage is not cached, so the next font with the
			// same parameter tries again.
			encodingMapping = (EncodingMapping) type1EncodingMappingList.get(type1EncodingParameter);
			if (encodingMapping == null) {
				encodingMapping = 
					Type1EncodingManage.GetEncodnigMapping(psFontInfo.getType1EncodingParameter());
				if (encodingMapping != null) {
					type1EncodingMappingList.put(type1EncodingParameter, encodingMapping);
				}
			}
		}
		
		// フォント情報登録
		key = psFontInfo.getKey();
		info = new FontInfo();
		// Numbering starts at 1 for the first registered font and follows registration order;
		// reset() clears the list, so numbering restarts at 1 afterwards.
		info.seqNo = fontList.size() + 1;
		info.id = key;
		info.psFontInfo = psFontInfo;
		info.printerFont = printerFont;
		info.metricsFile = metricsFile;
		info.embedFontFile = embedFontFile;
		info.encodingMapping = encodingMapping;
		// Every FontInfo built here has a non-null encodingMapping; without a Type1 parameter the
		// Java encoding mapping is used, so the null checks on encodingMap in the callers only
		// matter for entries built some other way.
		if (info.encodingMapping == null) {
			info.encodingMapping = new EncodeMappingJava();
		}
		// メトリックファイル未指定時は埋め込み用フォントファイルをメトリック情報にも使用
		if ((psFontInfo.isModeEmbed() || psFontInfo.isModeGID()) && psFontInfo.useMetrics()) {
			if (info.metricsFile == null) {
				if (	(psFontInfo.getMetricsFilePath() == null || psFontInfo.getMetricsFilePath().length() <= 0)
				&& 		(psFontInfo.getMetricsFontName() == null || psFontInfo.getMetricsFontName().length() <= 0)
				) {
					info.metricsFile = embedFontFile;
				}
			}
		}
		// Re-registering under the same key replaces the entry, so a later call with changed
		// settings overrides the earlier one. seqNo is taken from the size before the put, so a
		// replaced key still gets a new number one past the current count, and numbers can repeat
		// after a replacement.
		if (fontList.containsKey(key)) {
			fontList.remove(key);
		}
		fontList.put(key, info);
		
		return info;
	}
	
	/***************************************************************************************************
	 *  以下 クラス定義
	 ***************************************************************************************************/
	/**
	 * フォント情報用クラス
	 */
	class FontInfo {
		/**
		 * メンバー変数
		 */
		public int				seqNo				= 0;		// 出力順
		public String			id					= null;		// 処理用ID
		public POSTSCRIPTFontInfo	psFontInfo			= null;		// フォント情報
		public PrinterFont_4PS 		printerFont			= null;		// プリンタフォント情報
		public FontFile_4PS 		metricsFile			= null;		// メトリック情報
		public FontFile_4PS 		embedFontFile		= null;		// 埋め込み用情報
		public EncodingMapping 		encodingMapping		= null;		// TYPE1 エンコーディング情報
	}
}
