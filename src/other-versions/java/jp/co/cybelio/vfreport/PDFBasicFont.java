/*
 * Keeps the settings of one font used in PDF output (its family names, font file and index within
 * that file, usable character code range, IDs and state flags) and lazily builds a PDFFont from
 * them. generateFont must run before the width, glyph, PostScript-name, real-name and embedding
 * calls, which use the PDFFont without a null check. getNumOfFontResource, getFontResource and
 * createVirtualFontFile return -1 or null until then. setRootObjNum should come before
 * getFontResource, which passes on the stored object number, -1 by default. getRawData and
 * getEncodeData turn glyph IDs into two-byte big-endian codes for content streams.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jp.c2software.documentparser.pdf.parser.crypter.PDFEncrypter;
import jp.c2software.documentparser.pdf.util.PDFFont;

/**
 * PDF用に使用されたフォントを管理するクラスです
 * 
 */
public class PDFBasicFont {
	
	/** CVS情報 */
	public static final String cvsid = "$Revision: 5.1 $";
	
	/** フォントファミリー名 */
	private LinkedList fFontNames = new LinkedList();

	/** PDFFontクラス */
	private PDFFont fPdfFont;

	/** エイリアス名（resourceタグの値） */
	private String fAliasName;

	/** フォントファイルのフルパス */
	private String fFontFilePath;

	/** FontMapファイルのフルパス */
	private String fFontMapFilePath;

	/** ロケール（フォント用ディレクトリ名と対応している） */
	private String fFontLocale;

	/** PDFのリソースとしてフォントを設定する場合の際に、使用するフォントタイプをあらわす（規定はNewFont） */
	private String fResourceType = "New Font";

	/** このフォントで利用可能な文字コードの始点 */
	private int fStartCharCode;

	/** このフォントで利用可能な文字コードの終点 */
	private int fEndCharCode;

	/** フォントファイル内でこのフォントが何番目に配置されているかを表す */
	private int fFontIdx;

	/** 組み込むフォントのオブジェクト番号（グローバルオブジェクト番号） */
	private int fRootObjNum = -1;

	/** フォントID */
	private int fId;
	
	/** フォント名のロケール */
	private int fFontNameLocale;

	/** 使用/未使用フラグ */
	private boolean fIsUse;

	/** 色がついているフォントかどうか */
	private boolean fIsDecorationFont;

	/** フォントキャッシュがあるかどうか */
	private boolean fIsFontCache;

	/** 太字フォントかどうか */
	private boolean fIsBold;

	/** 斜字体かどうか */
	private boolean fIsItalic;
	
	/** 特定のフォントを優先して定義しているかどうか */
	private boolean fisPriorityFont;
	
	/** Embed時に埋め込むフォントのID */
	private int fEmbedFontID = -1;
	
	/** このフォントが埋め込むフォントなのか否か */
	private boolean fIsEmbed = true;

	/**
	 * フォント情報を保持します。
	 * 
	 * @param familyName
	 * @param strFilePath
	 * @param nIndex
	 * @param nStartCode
	 * @param nEndCode
	 * @param nId
	 * @param strFontMapPath
	 * @param strFontLocale
	 * @param fontcach
	 * @param isPriorityFont
	 * @param fontNameLocale
	 */
	public PDFBasicFont(String familyName,
						String strFilePath,
						int nIndex,
						int nStartCode,
						int nEndCode,
						int nId,
						String strFontMapPath,
						String strFontLocale,
						boolean fontcach,
						boolean isPriorityFont,
						int fontNameLocale) {
		super();
		
		// The given family name becomes the first entry of fFontNames and so the value of
		// getFontName; later names come only from addFamilyName. Embedding defaults to true, and
		// the embed font ID and root object number default to -1.
		this.fFontNames.add(familyName);
		this.fFontFilePath = strFilePath;
		this.fFontIdx = nIndex;
		this.fStartCharCode = nStartCode;
		this.fEndCharCode = nEndCode;
		this.fId = nId;
		this.fFontMapFilePath = strFontMapPath;
		this.fIsFontCache = fontcach;
		this.fFontLocale = strFontLocale;
		this.fisPriorityFont = isPriorityFont;
		this.fFontNameLocale = fontNameLocale;
	}

	/**
	 * @param isEmbed
	 *            埋め込むフォントになるかどうかをセットします
	 */
	protected void isEmbed(boolean isEmbed) {
		this.fIsEmbed = isEmbed;
	}
	/**
	 * @return  埋め込むフォントかどうかを返します
	 */
	public boolean isEmbed(){
		return this.fIsEmbed;
	}
	/**
	 * @param fontID
	 *            埋め込むフォントIDをセットします
	 */
	protected void setEmbedFontID(int fontID) {
		this.fEmbedFontID = fontID;
	}
	/**
	 * @return  埋め込みフォントのIDを返します
	 */
	protected int getEmbedFontID(){
		return this.fEmbedFontID;
	}
	
	/**
	 * @return 特定のフォントの優先同一ファミリーのフォント名を保持している場合 true
	 */
	protected boolean isPriorityFont() {
		return fisPriorityFont;
	}
	
	/**
	 * @param isBold
	 *            太字フォントのときtrueをセットします
	 */
	protected void isBold(boolean isBold) {
		this.fIsBold = isBold;
	}

	/**
	 * @return 太字フォントならtrueを返します
	 */
	public boolean isBold() {
		return this.fIsBold;
	}

	/**
	 * @param isItalic
	 *            斜字体ならtrueをセットします
	 */
	protected void isItalic(boolean isItalic) {
		this.fIsItalic = isItalic;
	}

	/**
	 * @return 斜体字ならtrueを返します
	 */
	public boolean isItalic() {
		return this.fIsItalic;
	}

	/**
	 * PDFのコンテンツストリーム内で表示されるフォントリソース名をセットします。
	 * 
	 * @param aliasname
	 *            エイリアス名（resourceタグの値）
	 */
	public void setAliasName(String aliasname) {
		this.fAliasName = aliasname;
	}

	/**
	 * @return エイリアス名を返します
	 */
	public String getAliasName() {
		return this.fAliasName;
	}


	/**
	 * 引数のコードがこのフォントで利用できるフォントかどうかを調べます
	 * 
	 * @param code
	 * @return 利用できる場合にtrue
	 */
	public boolean isChar(int code) {
		// Both ends are inclusive: with a range of 0x20 to 0x7E, 0x7E is usable and 0x7F is not.
		if ((code >= this.fStartCharCode) && (code <= this.fEndCharCode))
			return true;
		else
			return false;
	}

	/**
	 * 組み込むフォントのグローバルオブジェクト番号をセットします
	 * 
	 * @param objectnum
	 */
	public void setRootObjNum(int objectnum) {
		// This number is passed to PDFFont when font resources are built, so it must be set before
		// getFontResource is called.
		this.fRootObjNum = objectnum;
	}

	/**
	 * 組み込むフォントのグローバルオブジェクト番号を返します。 未設定なら-1が返ります。
	 * 
	 * @return このフォントのグローバルオブジェクト番号
	 */
	public int getRootObjNum() {
		return this.fRootObjNum;
	}

	/**
	 * このフォントの使用/未使用を設定します。 使用中なら
	 * true、未使用に設定する場合にはfalseをセットします
	 * 
	 * @param use
	 */
	public void isUse(boolean use) {
		this.fIsUse = use;
	}

	/**
	 * このフォントを使用するように指定されている場合にtrue
	 */
	public boolean isUse() {
		return this.fIsUse;
	}

	/**
	 * 色付きフォントを使用しているかどうかを返します。 （各文字に色指定を持っているフォントならtrue）
	 */
	public boolean isDecorationFont() {
		return this.fIsDecorationFont;
	}

	/**
	 * 色付きフォントを使用しているかどうかをセットします
	 * 
	 * @param bDecoration
	 */
	protected void isDecorationFont(boolean bDecoration) {
		this.fIsDecorationFont = bDecoration;
	}

	/**
	 * フォントキャッシュモードかどうか
	 */
	public boolean isFontCache() {
		return this.fIsFontCache;
	}

	/**
	 * 保持している情報からフォント（PDFFont）を生成します。
	 * 
	 * @throws Exception 生成に失敗した場合
	 */
	public void generateFont() throws Exception {

		// The PDFFont is built only once; a later call to either overload keeps the first instance
		// and its settings.
		if (this.fPdfFont == null) {
			this.fPdfFont = new PDFFont(getFontName(),
					this.fFontFilePath, 
					this.fFontIdx, 
					this.fFontMapFilePath, 
					this.fFontLocale,
					this.fFontNameLocale);
		}

		if (this.fPdfFont == null) {
			String newline = System.getProperty("line.separator", "");
			String error = this.getClass().getName() + ": PDF Font Generate Error!!"
					+ newline
					+ "FontName=" + getFontName() + newline
					+ "FontFilePath=" + this.fFontFilePath + newline
					+ "FontIndex=" + this.fFontIdx + newline
					+ "FontMapFilepath=" + this.fFontMapFilePath + newline
					+ "FontLocale=" + this.fFontLocale + newline;
					
			throw new Exception(error);
		}
	}

	/**
	 * 保持している情報とUnicodeのプレーン数からフォント（PDFFont）を生成します。
	 * 
	 * @param fontcashnum
	 *            Unicodeのプレーン数を指定します
	 * @throws Exception 生成に失敗した場合
	 */
	public void generateFont(int fontcashnum) throws Exception {

		// Works like generateFont() but also passes the plane count to PDFFont; if a PDFFont
		// already exists, the count is ignored.
		if (this.fPdfFont == null) {
			this.fPdfFont = new PDFFont(getFontName(),
					this.fFontFilePath, 
					this.fFontIdx, 
					this.fFontMapFilePath, 
					this.fFontLocale,
					this.fFontNameLocale,
					fontcashnum);
		}

		if (this.fPdfFont == null) {
			String newline = System.getProperty("line.separator", "");
			String error = this.getClass().getName() + ": PDF Font Generate Error!!"
					+ newline
					+ "FontName=" + getFontName() + newline
					+ "FontFilePath=" + this.fFontFilePath + newline
					+ "FontIndex=" + this.fFontIdx + newline
					+ "FontMapFilepath=" + this.fFontMapFilePath + newline
					+ "FontLocale=" + this.fFontLocale + newline
					+"fontcashnum="+ fontcashnum +newline;
					
			throw new Exception(error);
		}

	}

	/**
	 * 生成したフォント（PDFFontクラス）が保持している組み込むフォント定義のオブジェクト数を返します。
	 * 未生成なら-1を返します。
	 */
	public int getNumOfFontResource() {
		int num = -1;

		if (this.fPdfFont != null) {
			num = this.fPdfFont.getNumOfFontResource();
		}

		return num;
	}

	/**
	 * フォントの名前（最初に登録されたファミリー名）を返します
	 */
	public String getFontName() {
		// The constructor always adds one name, so the list is never empty and getFirst does not
		// throw.
		return (String) this.fFontNames.getFirst();
	}

	/**
	 * 登録されたファミリー名のいずれかと一致するかどうかを判定します。
	 * 
	 * @param fontname
	 *            フォント名
	 * @return 一致する場合にtrue
	 */
	public boolean isFamilyName(String fontname) {
		String familyname = null;
		Iterator ite = null;
		boolean isiam = false;

		// Compares with equals, so matching is case-sensitive. It stops at the first hit among the
		// constructor name and the names added by addFamilyName.
		ite = this.fFontNames.listIterator(0);
		while (ite.hasNext()) {
			familyname = (String) ite.next();
			if (familyname.equals(fontname)) {
				isiam = true;
				break;
			}
		}

		return isiam;
	}

	/**
	 * @return フォントIDを返します
	 */
	public int getId() {
		return this.fId;
	}

	/**
	 * フォントを組み込むための「オブジェクト定義　&　ストリーム」をList
	 * で返します。 フォントが未生成ならnullを返します。<br>
	 * 
	 * @return ストリーム定義を格納したList
	 */
	public List getFontResource() {
		// The three overloads differ only in the patch flag and encrypter they pass on; this one
		// passes false and no encrypter.
		return this.fPdfFont != null ? this.fPdfFont.getFontResource(this.fRootObjNum,
				false, null) : null;
	}

	public List getFontResource(boolean patchGospelBlob) {
		return this.fPdfFont != null ? this.fPdfFont.getFontResource(this.fRootObjNum,
				patchGospelBlob, null) : null;
	}

	public List getFontResource(PDFEncrypter encrypter, boolean patchGospelBlob) {
		return this.fPdfFont != null ? this.fPdfFont.getFontResource(this.fRootObjNum,
				patchGospelBlob, encrypter) : null;
	}	
	
	/**
	 * 文字の横幅を返します。 このメソッドの用途は、描画時に文字の送りを計算するためです。
	 * 描画文字列の合計を算出、または文字毎に送り値を計算するときに使用します。
	 */
	public double getWidth(char code) {
		// Requires generateFont to have run first.
		return this.fPdfFont.getWidth(code);
	}

	/**
	 * 文字のグリフIDを返します。
	 */

	public char getGlyphId(char code) {
		return (char) this.fPdfFont.getGlyphId(code);
	}

	public String getFontFileName() {
		// Returns only the last component of the stored path, so a path ending in fonts/a.ttf
		// gives a.ttf.
		return (new File(this.fFontFilePath)).getName();
	}

	public byte[] getRawData(char code) {

		// Splits the glyph ID into high and low bytes, big-endian, so glyph 0x0123 becomes 0x01,
		// 0x23 before PDFFontManager.encode is applied.
		char newcode = this.fPdfFont.getGlyphId(code);
		byte[] extractAftercode = new byte[] { (byte) (newcode >> 8),
				(byte) (newcode & 0xFF) };
		extractAftercode = PDFFontManager.encode(extractAftercode);
		byte[] outputdata = new byte[2 + extractAftercode.length];

		// Wraps the encoded bytes in parentheses so the result can be written as a PDF literal
		// string.
		outputdata[0] = '(';
		for (int i = 0; i < extractAftercode.length; i++) {
			outputdata[1 + i] = extractAftercode[i];
		}
		outputdata[outputdata.length - 1] = ')';

		return outputdata;

	}

	public byte[] getEncodeData(char code) {

		// Produces the same bytes as getRawData, without the surrounding parentheses.
		char newcode = this.fPdfFont.getGlyphId(code);
		byte[] extractAftercode = new byte[] { (byte) (newcode >> 8),
				(byte) (newcode & 0xFF) };
		extractAftercode = PDFFontManager.encode(extractAftercode);

		return extractAftercode;
	}

	public String getFontLocale() {
		return this.fFontLocale;
	}
	
	public int getFontIndex(){
		return this.fFontIdx;
	}
	/**
	 * このクラスで保持しているフォントから仮想フォントファイルを生成し、バイト配列で返します。
	 * フォントが未生成ならnullを返します。
	 * 
	 * @return 仮想フォントファイルのbyte列
	 */
	public byte[] createVirtualFontFile() {
		byte[] vFont = null;
		if (this.fPdfFont != null) {
			vFont = this.fPdfFont.createVirtualFontFile();
		}
		return vFont;
	}

	/**
	 * フォントのタイプをセットします
	 * 
	 * @param resourceType
	 */
	public void setResourceType(String resourceType) {
		this.fResourceType = resourceType;
	}

	/**
	 * @return このフォントのタイプを返します
	 */
	public String getResourceType() {
		return this.fResourceType;
	}

	public String getPostScriptName() {
		return this.fPdfFont.getPostscriptName();
	}
	
	public void addFamilyName(String aliasname){
		// Adds a further name that isFamilyName will match; getFontName still returns the first
		// name.
		this.fFontNames.add(aliasname);
	}
	
	protected void setRealFontName(String realFontName){
		this.fPdfFont.setRealFontName(realFontName);
	}
	
	public boolean needEmbed(char code){
		return this.fPdfFont.needEmbed(code);
	}
	
	/**
	 * 文字ごとに幅を指定する必要があるかどうかを返します。
	 * @param code 調べる文字
	 * @return ロケールが GID/Embed 以外で、文字の幅が既定の幅と異なる場合に true
	 */
	public boolean needEveryCharWidth(char code){
		// The GID and Embed locales never need per-character widths; for any other locale, a width
		// different from the PDFFont default width makes this true.
		return ("GID".equals(this.fFontLocale) || "Embed".equals(this.fFontLocale)) ? false : getWidth(code) != this.fPdfFont.getDefaultWidth();
	}
}
