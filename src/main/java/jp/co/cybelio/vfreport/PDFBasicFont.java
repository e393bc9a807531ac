/*
 * Wraps one PDFFont from the document parser library: the constructors record the font file, TTC
 * index, character-code range, locale and feature flags, and generateFont later builds the PDFFont
 * from them. Width, glyph and resource queries are passed on to that PDFFont. The encoding methods
 * turn a glyph ID into two big-endian bytes, run them through PDFFontManager.encode, and in some
 * methods wrap the result in parentheses as a PDF string. Call generateFont before the delegating
 * methods, which otherwise throw NullPointerException. setFBFResourceFlag and
 * setSupportWindowsReader only affect which PDFFont is built if they are called before
 * generateFont.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jp.c2software.documentparser.pdf.parser.crypter.PDFEncrypter;
import jp.c2software.documentparser.pdf.util.PDFFont;

/**
 * Font種別に共通ロジックを纏める.
 */
public class PDFBasicFont {
	
	/**
	 * Version 管理ID.
	 * 
	 */
	public static final String cvsid = "$Revision: 8.7 $";

	/**
	 * The first entry is the constructor's fontName, which getFontName returns; addFamilyName
	 * appends more names, and isFamilyName searches all of them. Duplicates are kept.
	 */
	private LinkedList fFontNames = new LinkedList();

	/**
	 * Null until generateFont builds it; later generateFont calls keep the existing instance.
	 * getNumOfFontResource, getFontResource, createVirtualFontFile, getCharAdvanceByGlyphId and
	 * getUnit return -1, null or 0 while it is null; the other delegating methods do not check.
	 */
	private PDFFont fPdfFont;

	/**
	 * 代表Font名
	 */
	private String fAliasName;

	/**
	 * 組み込むフォントファイルパス.
	 */
	private String fFontFilePath;

	/**
	 * フォントマップファイルパス.
	 */
	private String fFontMapFilePath;
	
	/**
	 * フォントのロケール. 日本語フォントの場合に "ja_JP"が設定される.
	 */
	private String fFontLocale;
	
	/**
	 * 新規フォントのリソースタイプ
	 */
	private String fResourceType = "New Font";

	/**
	 * 使用する文字コードの範囲の開始値
	 */
	private int fStartCharCode;

	/**
	 * 使用する文字コードの範囲の終了値
	 */
	private int fEndCharCode;

	/**
	 * TTCファイルのフォント位置
	 */
	private int fFontIdx;

	/**
	 * 親オブジェクトの番号
	 */
	private int fRootObjNum = -1;

    /**
     * PDF Font を識別するID
     */
	private int fId;
	
   /**
    * フォント名のLocale指定.
    */
    private int fFontNameLocale;

    /**
     * Set by isUse(boolean) and returned by isUse(); nothing else in this class reads it.
     */
    private boolean fIsUse;
    
    private boolean fIsDecorationFont;
    
    /**
     * 文字幅キャッシュで使用するFont
     */
    private boolean fIsFontCache;
    
    private boolean fIsBold;
    
    private boolean fIsItalic;

	/** 優先フォントかどうかのフラグ */
	private boolean fisPriorityFont;

	/**サロゲートペア存在フラグ*/
    private boolean fSurrogatePair;

	/** CJKロケールによるフォント指定なら真 */
	private boolean fFontLocaleCJK;

	/** タイ言語のOpenTypeLayout使用モード */
	private boolean fThaiOpenTypeLayoutMode;

	/** 埋め込みフォントのID */
	private int fEmbedFontID = -1;

	/** 埋め込みフラグ */
	private boolean fIsEmbed = true;
	
	/**
	 * Set only by the constructor that takes a vertical argument and returned by isVertical;
	 * generateFont(int, boolean, boolean) uses its own vertical argument instead.
	 */
	private boolean fVerticalFlag = false;
	
	/**
	 * Read by generateFont to choose the PDFFont constructor, and by every glyph lookup in the
	 * encoding methods except getEncodeData(boolean, int), to choose getGlyphId_New.
	 */
	private boolean fFBFResourceFlag = false;
	
	/**
	 * Copied into the PDFFont only when generateFont creates it, so a later change does not reach
	 * a PDFFont that already exists.
	 */
	private boolean fSupportWindowsReader = false;
	
	/**
	 * コンストラクタ。
	 * 
	 * @param fontName 組み込みフォントのfamily name.
	 * @param fontFilePath 組み込むフォントファイルパス.
	 * @param fontIdx 組み込むフォントファイルがTTCの場合にTureType Fontの配列位置.
	 * @param startCharCode 使用する文字コードの範囲の開始値.
	 * @param endCharCode 使用する文字コードの範囲の終了値.
	 * @param id PDF Font を識別するID
	 * @param fontMapFilePath フォントマップファイルパス.
	 * @param fontLocale 日本語フォントの場合に "ja_JP"が設定される.
	 * @param isFontCache 文字幅キャッシュで使用するFont.
	 * @param isPriorityFont 優先フォントかどうか.
	 * @param fontNameLocale フォント名のLocale指定.
	 */
	public PDFBasicFont(String fontName, String fontFilePath, int fontIdx, 
				 int startCharCode, int endCharCode, int id, 
				 String fontMapFilePath, String fontLocale,boolean isFontCache,boolean isPriorityFont,int fontNameLocale) {
		// Every constructor stores fontName as the first list entry, so getFontName never hits an
		// empty list.
		fFontNames.add(fontName);
		fFontFilePath = fontFilePath;
		fFontIdx = fontIdx;
		fStartCharCode = startCharCode;
		fEndCharCode = endCharCode;
		fId = id;
		fFontMapFilePath = fontMapFilePath;
		fIsFontCache = isFontCache;
		fFontLocale = fontLocale;
		fisPriorityFont = isPriorityFont;
		fFontNameLocale = fontNameLocale;

		// CJKロケールのフォント指定かを判定.
		if (fontLocale != null && fontLocale.length() != 0) {
			// The match is exact and case-sensitive against four locales: "ja_JP" gives true, but
			// "ja" or "JA_JP" give false. This flag and isEmbed() together decide whether
			// supplementary code points are encoded as surrogate pairs.
			if (fontLocale.equals("ko_KR")
					|| fontLocale.equals("zh_CN")
					|| fontLocale.equals("zh_TW")
					|| fontLocale.equals("ja_JP")) {
				fFontLocaleCJK = true;
			} else {
				fFontLocaleCJK = false;
			}
		} else {
			fFontLocaleCJK = false;
		}
	}

	/**
	 * コンストラクタ。
	 * 
	 * @param fontName 組み込みフォントのfamily name.
	 * @param fontFilePath 組み込むフォントファイルパス
	 * @param fontIdx 組み込むフォントファイルがTTCの場合にTureType Fontの配列位置
	 * @param startCharCode 使用する文字コードの範囲の開始値
	 * @param endCharCode 使用する文字コードの範囲の終了値
	 * @param id PDF Font を識別するID
	 * @param fontMapFilePath フォントマップファイルパス
	 * @param fontLocale 日本語フォントの場合に "ja_JP"が設定される
	 * @param isFontCache 文字幅キャッシュで使用するFont
	 * @param isPriorityFont 優先フォントかどうか
	 * @param fontNameLocale フォント名のLocale指定
	 * @param surrogatePair サロゲートペア存在可否
	 */
	public PDFBasicFont(String fontName, String fontFilePath, int fontIdx,
						int startCharCode, int endCharCode, int id,
						String fontMapFilePath, String fontLocale,
						boolean isFontCache,boolean isPriorityFont,int fontNameLocale,
						boolean surrogatePair) {
		// Same as the first constructor, plus the surrogate-pair flag, which makes generateFont()
		// and generateFont(int) pick the PDFFont constructor taking a surrogate argument.
		fFontNames.add(fontName);
		fFontFilePath = fontFilePath;
		fFontIdx = fontIdx;
		fStartCharCode = startCharCode;
		fEndCharCode = endCharCode;
		fId = id;
		fFontMapFilePath = fontMapFilePath;
		fIsFontCache = isFontCache;
		fFontLocale = fontLocale;
		fisPriorityFont = isPriorityFont;
		fFontNameLocale = fontNameLocale;
		fSurrogatePair = surrogatePair;

		// CJKロケールのフォント指定かを判定
		if (fontLocale != null && fontLocale.length() != 0) {
			if (fontLocale.equals("ko_KR")
					|| fontLocale.equals("zh_CN")
					|| fontLocale.equals("zh_TW")
					|| fontLocale.equals("ja_JP")) {
				fFontLocaleCJK = true;
			} else {
				fFontLocaleCJK = false;
			}
		} else {
			fFontLocaleCJK = false;
		}
	}

	/**
	 * コンストラクタ。
	 * 
	 * @param fontName 組み込みフォントのfamily name.
	 * @param fontFilePath 組み込むフォントファイルパス
	 * @param fontIdx 組み込むフォントファイルがTTCの場合にTureType Fontの配列位置
	 * @param startCharCode 使用する文字コードの範囲の開始値
	 * @param endCharCode 使用する文字コードの範囲の終了値
	 * @param id PDF Font を識別するID
	 * @param fontMapFilePath フォントマップファイルパス
	 * @param fontLocale 日本語フォントの場合に "ja_JP"が設定される
	 * @param isFontCache 文字幅キャッシュで使用するFont
	 * @param isPriorityFont 優先フォントかどうか
	 * @param fontNameLocale フォント名のLocale指定
	 * @param surrogatePair サロゲートペア存在可否
	 * @param thaiOpenTypeLayoutMode タイ言語のOpenTypeLayout使用モード
	 */
	public PDFBasicFont(String fontName, String fontFilePath, int fontIdx,
						int startCharCode, int endCharCode, int id,
						String fontMapFilePath, String fontLocale,
						boolean isFontCache,boolean isPriorityFont,
						int fontNameLocale,
						boolean surrogatePair, boolean thaiOpenTypeLayoutMode) {
		// Adds the Thai layout flag. When it is true, generateFont() and generateFont(int) take
		// the Thai branch before checking the FBF flag or the surrogate flag.
		fFontNames.add(fontName);
		fFontFilePath = fontFilePath;
		fFontIdx = fontIdx;
		fStartCharCode = startCharCode;
		fEndCharCode = endCharCode;
		fId = id;
		fFontMapFilePath = fontMapFilePath;
		fIsFontCache = isFontCache;
		fFontLocale = fontLocale;
		fisPriorityFont = isPriorityFont;
		fFontNameLocale = fontNameLocale;
		fSurrogatePair = surrogatePair;
		fThaiOpenTypeLayoutMode = thaiOpenTypeLayoutMode;

		// CJKロケールのフォント指定かを判定
		if (fontLocale != null && fontLocale.length() != 0) {
			if (fontLocale.equals("ko_KR")
					|| fontLocale.equals("zh_CN")
					|| fontLocale.equals("zh_TW")
					|| fontLocale.equals("ja_JP")) {
				fFontLocaleCJK = true;
			} else {
				fFontLocaleCJK = false;
			}
		} else {
			fFontLocaleCJK = false;
		}
	}
	
	/**
	 * コンストラクタ。
	 * 
	 * @param vertical 縦書きかどうか
	 * @param fontName 組み込みフォントのfamily name.
	 * @param fontFilePath 組み込むフォントファイルパス
	 * @param fontIdx 組み込むフォントファイルがTTCの場合にTureType Fontの配列位置
	 * @param startCharCode 使用する文字コードの範囲の開始値
	 * @param endCharCode 使用する文字コードの範囲の終了値
	 * @param id PDF Font を識別するID
	 * @param fontMapFilePath フォントマップファイルパス
	 * @param fontLocale 日本語フォントの場合に "ja_JP"が設定される
	 * @param isFontCache 文字幅キャッシュで使用するFont
	 * @param isPriorityFont 優先フォントかどうか
	 * @param fontNameLocale フォント名のLocale指定
	 * @param surrogatePair サロゲートペア存在可否
	 * @param thaiOpenTypeLayoutMode タイ言語のOpenTypeLayout使用モード
	 */
	public PDFBasicFont(boolean vertical, String fontName, String fontFilePath, int fontIdx,
						int startCharCode, int endCharCode, int id,
						String fontMapFilePath, String fontLocale,
						boolean isFontCache,boolean isPriorityFont,
						int fontNameLocale,
						boolean surrogatePair, boolean thaiOpenTypeLayoutMode) {
		fFontNames.add(fontName);
		fFontFilePath = fontFilePath;
		fFontIdx = fontIdx;
		fStartCharCode = startCharCode;
		fEndCharCode = endCharCode;
		fId = id;
		fFontMapFilePath = fontMapFilePath;
		fIsFontCache = isFontCache;
		fFontLocale = fontLocale;
		fisPriorityFont = isPriorityFont;
		fFontNameLocale = fontNameLocale;
		fSurrogatePair = surrogatePair;
		fThaiOpenTypeLayoutMode = thaiOpenTypeLayoutMode;

		// CJKロケールのフォント指定かを判定
		if (fontLocale != null && fontLocale.length() != 0) {
			if (fontLocale.equals("ko_KR")
					|| fontLocale.equals("zh_CN")
					|| fontLocale.equals("zh_TW")
					|| fontLocale.equals("ja_JP")) {
				fFontLocaleCJK = true;
			} else {
				fFontLocaleCJK = false;
			}
		} else {
			fFontLocaleCJK = false;
		}
		
		// Only this constructor sets the vertical flag; the others leave it false.
		fVerticalFlag = vertical;
	}	
	/** 埋め込み設定を行う. */
	protected void isEmbed (boolean fIsEmbed) {
		// Defaults to true. When it is false and the locale is CJK, supplementary code points are
		// encoded as UTF-16 surrogate pairs instead of glyph IDs.
		this.fIsEmbed = fIsEmbed;
	}
	
	public boolean isEmbed () {
		return fIsEmbed;
	}

	/** フォントIDを設定する */
	protected void setEmbedFontID(int fEmbedFontID) {
		// Stays -1 until set.
		this.fEmbedFontID = fEmbedFontID;
	}

	/** フォントIDを取得する */
	protected int getEmbedFontID() {
		return fEmbedFontID;
	}

	protected boolean isPriorityFont() {
		return fisPriorityFont;
	}

	protected void isBold(boolean isBold) {
		this.fIsBold = isBold;
	}

	public boolean isBold() {
		return fIsBold;
	}

	/** 等幅フォントか否かの判断を行う */
	public boolean isFixPitch() {
		// Throws NullPointerException before generateFont.
		return fPdfFont.isFixPitch();
	}

	protected void isItalic(boolean isItalic) {
		this.fIsItalic = isItalic;
	}

	public boolean isItalic() {
		return fIsItalic;
	}

	/**
	 * 代表Font名を設定する
	 */
	public void setAliasName(String name) {
		fAliasName = name;
	}

	/** 代表Font名を返す(エイリアス名を返す) */
	public String getAliasName() {
		return fAliasName;
	}
	
	public boolean isChar(int charCode) {
		boolean ret = false;

		// The range is inclusive at both ends: with start 0x3000 and end 0x30FF, both ends give
		// true and 0x3100 gives false. If start is greater than end, every code gives false.
		if (charCode >= fStartCharCode && charCode <= fEndCharCode) {
			ret = true;
		}

		return ret;
	}

	public void setRootObjNum(int rootObjNum) {
		// Defaults to -1 and is passed to PDFFont.getFontResource by every getFontResource
		// overload.
		fRootObjNum = rootObjNum;
	}

	public int getRootObjNum() {
		return fRootObjNum;
	}

	public void isUse(boolean isUse) {
		fIsUse = isUse;
	}

	public boolean isUse() {
		return fIsUse;
	}

	public boolean isDecorationFont() {
		return fIsDecorationFont;
	}

	protected void isDecorationFont(boolean isDecorationFont) {
		fIsDecorationFont = isDecorationFont;
	}
	
	public boolean isFontCache() {
		return fIsFontCache;
	}

	/**
	 * フォントファイル（ttf)の読込みを行う.サロゲートペア、タイ言語対応あり.
	 *
	 */
	public void generateFont() throws Exception {

		// Branch order is Thai mode, then the FBF flag, then the surrogate flag, then the plain
		// constructor. Because of the outer null test, repeated calls build nothing new.
		if (fPdfFont == null) {
			if (fThaiOpenTypeLayoutMode) {
				fPdfFont = new PDFFont(getFontName(), fFontFilePath, fFontIdx,
						fFontMapFilePath, fFontLocale, fFontNameLocale,
						isSurrogatePair(), true);
			} else {
				if(getFBFResourceFlag()){
					fPdfFont = new PDFFont(getFBFResourceFlag(),false,getFontName(), fFontFilePath, fFontIdx,
							fFontMapFilePath, fFontLocale, fFontNameLocale, 0,
							isSurrogatePair());			
				}else{
					if (isSurrogatePair()) {
						fPdfFont = new PDFFont(getFontName(), fFontFilePath,
								fFontIdx, fFontMapFilePath, fFontLocale,
								fFontNameLocale, true);
					} else {
						fPdfFont = new PDFFont(getFontName(), fFontFilePath, fFontIdx,
								fFontMapFilePath, fFontLocale, fFontNameLocale);
					}					
				}

			}
			
			if( fPdfFont != null ){
				fPdfFont.setWindowsReaderFlag(fSupportWindowsReader);
			}
		}

		// The message lists the inputs, each on its own line, separated by the platform line
		// separator.
		if (fPdfFont == null) {
			// Falls back to an empty separator if the property is unset.
			String str = System.getProperty("line.separator", "");
			throw new Exception(this.getClass().getName()
					+ ": PDF Font Generate Error!!" + str + "FontName="
					+ getFontName() + str + "FontFilePath=" + fFontFilePath
					+ str + "FontIndex=" + fFontIdx + str + "FontMapFilepath="
					+ fFontMapFilePath + str + "FontLocale=" + fFontLocale
					+ str);
		}
	}

	/**
	 * フォントファイル（ttf)の読込みを行う.サロゲートペア、タイ言語対応あり.
	 * @param isFontCache フォントキャッシュ指定.
	 */
	public void generateFont(int isFontCache) throws Exception {

		// Same branch order as generateFont(), but every PDFFont constructor also receives the
		// isFontCache number.
		if (fPdfFont == null) {
			if (fThaiOpenTypeLayoutMode) {
				fPdfFont = new PDFFont(getFontName(), fFontFilePath, fFontIdx,
						fFontMapFilePath, fFontLocale, fFontNameLocale,
						isFontCache, isSurrogatePair(), true);
			} else {
				if(getFBFResourceFlag()){
					fPdfFont = new PDFFont(getFBFResourceFlag(),false,getFontName(), fFontFilePath, fFontIdx,
							fFontMapFilePath, fFontLocale, fFontNameLocale, isFontCache,
							isSurrogatePair());			
				}else{
					if (isSurrogatePair()) {
						fPdfFont = new PDFFont(getFontName(), fFontFilePath,
								fFontIdx, fFontMapFilePath, fFontLocale,
								fFontNameLocale, isFontCache, true);
					} else {
						fPdfFont = new PDFFont(getFontName(), fFontFilePath, fFontIdx,
								fFontMapFilePath, fFontLocale, fFontNameLocale,
								isFontCache);
					}
				}	
			}
			
			if( fPdfFont != null ){
				fPdfFont.setWindowsReaderFlag(fSupportWindowsReader);
			}
		}

		if (fPdfFont == null) {
			String str = System.getProperty("line.separator", "");
			throw new Exception(this.getClass().getName() + ": PDF Font Generate Error!!" 
								+ str + "FontName=" + getFontName() 
								+ str + "FontFilePath=" + fFontFilePath 
								+ str + "FontIndex=" + fFontIdx 
								+ str + "FontMapFilepath=" + fFontMapFilePath 
								+ str + "FontLocale=" + fFontLocale
								+ str + "fontcashnum=" + isFontCache + str);
		}
	}    

	/**
	 * フォントファイル（ttf)の読込みを行う.
	 * isFontCache ：フォントキャッシュ指定.
	 * vertical : 縦書きかどうか.
	 * surrogatePair : サロゲートペア存在可否.
	 */
	
	public void generateFont(int isFontCache,boolean vertical,boolean surrogatePair) throws Exception {

		// This overload ignores the stored Thai mode, surrogate flag and vertical flag, and uses
		// its vertical and surrogatePair arguments instead; only the FBF flag chooses the
		// constructor.
		if (fPdfFont == null) {

			if(getFBFResourceFlag()){
				fPdfFont = new PDFFont(getFBFResourceFlag(), vertical, getFontName(), fFontFilePath, fFontIdx,
						fFontMapFilePath, fFontLocale, fFontNameLocale, isFontCache,
						surrogatePair);			
			}else{

				fPdfFont = new PDFFont(vertical,getFontName(), fFontFilePath, fFontIdx,
						fFontMapFilePath, fFontLocale, fFontNameLocale, isFontCache,
						surrogatePair);
			}

			
			if( fPdfFont != null ){
				fPdfFont.setWindowsReaderFlag(fSupportWindowsReader);
			}
		}

		if (fPdfFont == null) {
			String str = System.getProperty("line.separator", "");
			throw new Exception(this.getClass().getName() + ": PDF Font Generate Error!!" 
								+ str + "FontName=" + getFontName() 
								+ str + "FontFilePath=" + fFontFilePath 
								+ str + "FontIndex=" + fFontIdx 
								+ str + "FontMapFilepath=" + fFontMapFilePath 
								+ str + "FontLocale=" + fFontLocale
								+ str + "fontcashnum=" + isFontCache + str);
		}
	}
	
	public int getNumOfFontResource() {
		// Returns -1 until generateFont has built the PDFFont.
		int ret = -1;
		
		if(fPdfFont != null) {
			ret = fPdfFont.getNumOfFontResource();
		}
		
		return ret;
	}

	public String getFontName() {
		// The cast is needed because the list is untyped; the result is null if a null fontName
		// was given.
		return (String)fFontNames.getFirst();
	}

	public boolean isFamilyName(String family) {
		String ret = null;
		boolean hit = false;
		// A case-sensitive equals over every stored name; the loop stops at the first match.
		Iterator li = fFontNames.listIterator(0);

		while (li.hasNext()) {
			ret = (String)li.next();
			if(ret.equals(family)) {
				hit = true;
				break;
			}
		}

		return hit;
	}
	
	public int getId() {
		return fId;
	}

	public List getFontResource() {
		// Passes the stored root object number, no embedding and a null encrypter.
		return fPdfFont != null ? fPdfFont.getFontResource(fRootObjNum, false, null) : null;
	}
	
	public List getFontResource(boolean isFontEmbed) {
		return fPdfFont != null ? fPdfFont.getFontResource(fRootObjNum, isFontEmbed, null) : null;
	}
	
	public List getFontResource(PDFEncrypter encrypter, boolean isFontEmbed) {
		// Passes the caller's encrypter and embed flag with the stored root object number.
		return fPdfFont != null ? fPdfFont.getFontResource(fRootObjNum, isFontEmbed, encrypter) : null;
	}

	public double getWidth(char ch) {
		return fPdfFont.getWidth(ch);
	}
	
	/**
	 * 指定したコードポイントに対するTrueTypeFontの幅を取得する.
	 */
	public double getWidth(int codePoint) {
		return fPdfFont.getWidth(codePoint);
	}

	public double getWidthByGlyphID(char ch) {
		return fPdfFont.getWidthByGlyphID(ch);
	}

	public char getGlyphId(char ch) {
		return fPdfFont.getGlyphId(ch);
	}

	/** 
	 * 指定されたコードポイントを含む文字に対して、GlyphIDを返す
	 */
	public char getGlyphId(int codePoint) {
		return fPdfFont.getGlyphId(codePoint);
	}
	
	public String getFontFileName() {
		// Keeps only the last path element, so "/fonts/a.ttf" gives "a.ttf".
		return new File(fFontFilePath).getName();
	}
	
	public String getFontFilePath() {
		return new File(fFontFilePath).getPath();
	}

	public int getFontNameLocale() {
		return fFontNameLocale;
	}

	public byte[] getRawData(int codePoint) {
		// Uses offset 0 for the glyph lookup.
		return getRawData(codePoint, 0);
	}

	/**
	 * サロゲートペア, タイ言語対応版。
	 * 文字列を出力ストリームに書き出すべくPDF仕様に合わせたストリームに変換して返す。 character1文字に対する「 (ABCDE) 」の出力ストリームの返却
	 * @param codePoint : グリフID取得対象の文字
	 * @param offset : グリフID取得時のオフセット
	 */
	public byte[] getRawData(int codePoint, int offset) {
		char gid;
		// Under the FBF flag, the lookup goes through getGlyphId_New with ligature off.
		if(getFBFResourceFlag()){
			gid = fPdfFont.getGlyphId_New(false, codePoint, offset);
		}else{
			gid = fPdfFont.getGlyphId(codePoint, offset);
		}

		// The glyph ID is split big-endian: 0x1234 becomes {0x12, 0x34} before encoding.
		byte[] bytes = PDFFontManager.encode(new byte[] {(byte)(gid >> 8),
				(byte)(0xff & gid)});
		
		// CMapEmbed時
		if(Character.isSupplementaryCodePoint(codePoint) && isfFontLocaleCJK() && !isEmbed()) {
			char[] surrogate = Character.toChars(codePoint);
			bytes = PDFFontManager.encode(new byte[] {(byte)(surrogate[0]>>8)
					, (byte)(0xff & surrogate[0])
					, (byte)(surrogate[1]>>8)
					, (byte)(0xff & surrogate[1])});
		}

		// Two extra bytes hold the parentheses: 2 encoded bytes give a 4-byte result of '(' b0 b1
		// ')'.
		byte[] ret = new byte[bytes.length + 2];
		ret[0] = '(';
		for(int rc = 0; rc < bytes.length; rc++) {
			ret[1 + rc] = bytes[rc];
		}
		ret[ret.length - 1] = ')';

		return ret;
	}
	
	/**
	 * Same steps as getRawData(int, int), except that isLigature is passed to both glyph lookups.
	 */
	public byte[] getRawData(boolean isLigature, int codePoint, int offset) {
		char gid;
		if(getFBFResourceFlag()){
			gid = fPdfFont.getGlyphId_New(isLigature, codePoint, offset);
		}else{
			gid = fPdfFont.getGlyphId(isLigature, codePoint, offset);
		}

		byte[] bytes = PDFFontManager.encode(new byte[] {(byte)(gid >> 8),
				(byte)(0xff & gid)});
		
		// CMapEmbed時
		if(Character.isSupplementaryCodePoint(codePoint) && isfFontLocaleCJK() && !isEmbed()) {
			char[] surrogate = Character.toChars(codePoint);
			bytes = PDFFontManager.encode(new byte[] {(byte)(surrogate[0]>>8)
					, (byte)(0xff & surrogate[0])
					, (byte)(surrogate[1]>>8)
					, (byte)(0xff & surrogate[1])});
		}

		byte[] ret = new byte[bytes.length + 2];
		ret[0] = '(';
		for(int rc = 0; rc < bytes.length; rc++) {
			ret[1 + rc] = bytes[rc];
		}
		ret[ret.length - 1] = ')';

		return ret;
	}

	/**
	 * 文字列を出力ストリームに書き出すべくPDF仕様に合わせたストリームに変換して返す。
	 * getRawDataと異なり括弧で囲まない.
	 */
	public byte[] getEncodeData(char c) {

		char gid;
		
		// Without the FBF flag, the char lookup takes no offset; with it, the offset is 0 and
		// ligature is off.
		if(getFBFResourceFlag()){
			gid = fPdfFont.getGlyphId_New(false, c, 0);
		}else{
			gid = fPdfFont.getGlyphId(c);
		}

		// Returned without parentheses, unlike getRawData.
		byte[] bytes = PDFFontManager.encode(new byte[] {(byte)(gid >> 8),
				(byte)(0xff & gid)});
		
		return bytes;
	}
	
	/**
	 * 指定されたGlyphIDをフォントに登録し、そのGlyphIDをエンコードしたストリームを返す。
	 */
	public byte[] setGlyphID(char c) {

		char gid;
		// The char itself is used as the glyph ID: it is registered with the PDFFont and encoded
		// without any lookup.
		fPdfFont.setGlyphId(c);
		gid = c;

		byte[] bytes = PDFFontManager.encode(new byte[] {(byte)(gid >> 8),
				(byte)(0xff & gid)});
		
		return bytes;
	}

	/**
	 * 文字列を出力ストリームに書き出すべくPDF仕様に合わせたストリームに変換して返す。
	 * getEncodeData(char)のサロゲート対応版。
	 */
	public byte[] getEncodeData(int ch) {
		// Delegates with offset 0.
		return getEncodeData(ch, 0);
	}

	public byte[] getEncodeData(int codePoint, int offset) {
		char gid;
		if(getFBFResourceFlag()){
			gid = fPdfFont.getGlyphId_New(false, codePoint, offset);
		}else{
			gid = fPdfFont.getGlyphId(codePoint, offset);
		}
		
		// The surrogate case returns early, so the looked-up gid is not encoded on this path.
		if(Character.isSupplementaryCodePoint(codePoint)
				&& isfFontLocaleCJK()
				&& !isEmbed()) {
			char[] surrogate = Character.toChars(codePoint);
			return PDFFontManager.encode(new byte[] {
					(byte)(surrogate[0] >> 8)
					, (byte)(0xff & surrogate[0])
					, (byte)(surrogate[1] >> 8)
					, (byte)(0xff & surrogate[1])
				});
		}
		
		byte[] bytes = PDFFontManager.encode(new byte[] {(byte)(gid >> 8),
				(byte)(0xff & gid)});
		
		return bytes;
	}
	
	public byte[] getEncodeData(boolean isLigature, int codePoint) {
		char gid;
		// This overload does not check the FBF flag and always uses getGlyphId(isLigature,
		// codePoint).
		gid = fPdfFont.getGlyphId(isLigature, codePoint);
		
		if(Character.isSupplementaryCodePoint(codePoint)
				&& isfFontLocaleCJK()
				&& !isEmbed()) {
			char[] surrogate = Character.toChars(codePoint);
			return PDFFontManager.encode(new byte[] {
					(byte)(surrogate[0] >> 8)
					, (byte)(0xff & surrogate[0])
					, (byte)(surrogate[1] >> 8)
					, (byte)(0xff & surrogate[1])
				});
		}
		
		byte[] bytes = PDFFontManager.encode(new byte[] {(byte)(gid >> 8),
				(byte)(0xff & gid)});
		
		return bytes;
	}

	public byte[] getRawDataForGid(char gid) {
		// No lookup happens here: the given glyph ID is encoded and wrapped in parentheses the
		// same way as getRawData.
		byte[] bytes = PDFFontManager.encode(new byte[] {(byte)(gid >> 8),
				(byte)(0xff & gid)});

		byte[] ret = new byte[bytes.length + 2];

		ret[0] = '(';
		for(int i = 0; i < bytes.length; i++) {
			ret[1 + i] = bytes[i];
		}
		ret[ret.length - 1] = ')';

		return ret;
	}
	
	public String getFontLocale() {
		return fFontLocale;
	}

	/**
	 * 組み込みフォントのTTC内でのフォント位置を返す.
	 * @return Font取得の際に必要なfontIdx
	 */
	public int getFontIndex() {
		return fFontIdx;
	}
	
	public byte[] createVirtualFontFile() {
		// Returns null until generateFont has built the PDFFont.
		byte[] ret = null;
		
		if(fPdfFont != null) {
			ret = fPdfFont.createVirtualFontFile();
		}
		
		return ret;
	}
	
	public void setResourceType(String resType) {
		// The value defaults to "New Font".
		fResourceType = resType;
	}
	
	public String getResourceType() {
		return fResourceType;
	}
	
	/**
	 *  Font が持っている PostScript name を返す 
	 */
	public String getPostScriptName() {
	    return (fPdfFont.getPostscriptName());
	}

    /** 
     * このFontが持っているfamily nameを追加する。
     * 
     * @param familyName　追加するfamily name.
     */	
	public void addFamilyName(String familyName) {
		// Appending leaves getFontName unchanged and lets isFamilyName match the new name.
		fFontNames.add(familyName);
		
	}
	
	/**
	 * 実フォント名を設定する。
	 * @param realFontName 実フォント名
	 */
	protected void setRealFontName(String realFontName) {	
	    // Throws NullPointerException before generateFont.
	    fPdfFont.setRealFontName(realFontName);
	}
	
	public boolean needEmbed(char ch) {
		return fPdfFont.needEmbed(ch);
	}
	
	/** サロゲートペア対応版。 */
	public boolean needEmbed(int codePoint) {
		return fPdfFont.needEmbed(codePoint);
	}
	
	/**
	 * この文字の幅がデフォルト幅と異なるかを判断する。ただし、ロケールがGIDまたはEmbedの場合はfalseとする
	 */
	public boolean needEveryCharWidth(char ch) {
		// The locale values "GID" and "Embed" return false. Otherwise the width is compared
		// exactly with the default width, so 500 against a default of 1000 gives true.
		if("GID".equals(fFontLocale) || "Embed".equals(fFontLocale)) {
			return false;
		}

		return getWidth(ch) != fPdfFont.getDefaultWidth() ? true : false;
	}
	
	public boolean needEveryCharWidth(int codePoint) {
		if("GID".equals(fFontLocale) || "Embed".equals(fFontLocale)) {
			return false;
		}

		// Same rule as the char overload, using the code-point width lookup.
		return getWidth(codePoint) != fPdfFont.getDefaultWidth() ? true : false;
	}
	
	/**
	 * CJKロケール指定のフォントかどうか判定する.<br>
	 *
	 * @return boolean CJKロケール指定の場合：true<br>
	 */
	public boolean isfFontLocaleCJK() {
		// Fixed by the constructor; nothing in this class changes it afterwards.
		return fFontLocaleCJK;
	}
	
	/**サロゲートペア存在可否.<br>
	 * @return boolean サロゲートペア存在フラグ.<br>
	 */
	protected boolean isSurrogatePair() {
		// Read by generateFont() and generateFont(int) only.
		return fSurrogatePair;
	}

	public PDFFont getPDFFont() {
		return fPdfFont;
	}

	public void setThaiOpenTypeLayoutStatus(boolean switchStatus) {
		fPdfFont.setThaiOpenTypeLayoutStatus(switchStatus);
	}

	public double getCharAdvanceByGlyphId (boolean bSystemFont, char gid) {
		// Returns 0 while no PDFFont has been generated.
		if (fPdfFont == null) {
			return 0;
		}
		return fPdfFont.getCharAdvanceByGlyphId(bSystemFont, gid);
	}
	
	public double getUnit() {
		if (fPdfFont == null) {
			return 0;
		}	
		return fPdfFont.getUnit();
	}

	public boolean isVertical() {
		return fVerticalFlag;
	}
	
	public void setFBFResourceFlag(boolean fbfFlag){
		// Must be set before generateFont to change which PDFFont constructor runs; the encoding
		// methods read it on every call.
		fFBFResourceFlag= fbfFlag;
	}

	public boolean getFBFResourceFlag(){
		return fFBFResourceFlag;
	}

	public void setGlyphID(char c,int id){
		// Delegates without encoding anything; it throws NullPointerException before generateFont.
		fPdfFont.setGlyphID(c,id);
	}

	/**
	 * Windows系ビューワの対応を行うかの切り替え.
	 */
	public void setSupportWindowsReader(boolean isSupportWindowsReader){
		// Applied only by the next generateFont call that actually creates the PDFFont.
		fSupportWindowsReader = isSupportWindowsReader;
	}
}
