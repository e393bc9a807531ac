/*
 * Keeps an ordered list of PDF fonts and picks the one that should draw a given character. It also
 * holds tables and helpers for vertical text, and escapes bytes for PDF strings. The addFont
 * methods normalise the glyph or embedding mode and register a font. Unless that font already
 * embeds, they register an embedding companion right after it, linked back through setEmbedFontID
 * so getEmbedFont can find it. Lookups scan the list in registration order and return the first
 * match, so the order of addFont calls decides which font wins. The two flag setters must run
 * before addFont, since their values are copied into each font only when it is built.
 */
package jp.co.cybelio.vfreport;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * フォントに関する情報を管理<br>
 */
public class PDFFontManager {
	public static final String cvsid = "$Revision: 8.1 $";  

	/** フォント */
	private LinkedList fPdfFont;

	/**
	 * 縦書き時に置き換える文字のテーブル<br>
	 * 小文字かなは対応する大文字かなに置き換える<br>
	 * 句読点は位置調整用の文字に置き換える<br>
	 */
	protected static final char[][] VERTICAL_SMALL_KANA_CHARS = {
			//以下小文字かな → 大文字かな
			{ '\u3041', '\u3042' }, //ぁあ
			{ '\u3043', '\u3044' }, //ぃい
			{ '\u3045', '\u3046' }, //ぅう
			{ '\u3047', '\u3048' }, //ぇえ
			{ '\u3049', '\u304a' }, //ぉお
			{ '\u3063', '\u3064' }, //っつ
			{ '\u3083', '\u3084' }, //ゃや
			{ '\u3085', '\u3086' }, //ゅゆ
			{ '\u3087', '\u3088' }, //ょよ
			{ '\u308e', '\u308f' }, //ゎわ
			{ '\u30a1', '\u30a2' }, //ァア
			{ '\u30a3', '\u30a4' }, //ィイ
			{ '\u30a5', '\u30a6' }, //ゥウ
			{ '\u30a7', '\u30a8' }, //ェエ
			{ '\u30a9', '\u30aa' }, //ォオ
			{ '\u30c3', '\u30c4' }, //ッツ
			{ '\u30e3', '\u30e4' }, //ャヤ
			{ '\u30e5', '\u30e6' }, //ュユ
			{ '\u30e7', '\u30e8' }, //ョヨ
			{ '\u30ee', '\u30ef' }, //ヮワ
			{ '\u30f5', '\u30ab' }, //ヵカ
			{ '\u30f6', '\u30b1' }, //ヶケ
			//以下句読点
			{ '\u3001', '\u306f' }, //、は
			{ '\uff0c', '\u306f' }, //，は
			{ '\uff0e', '\u305f' }, //．た
			{ '\u3002', '\u305f' }, //。た
			};

	/**
	 * 縦書き時に回転させる文字と回転角度のテーブル<br>
	 */
	protected static final int[][] VERTICAL_ROTATE_CHARS = {
			{ 65507, 270 },
			{ 65343, 270 },
			{ 12540, 270 },
			{ 8213, 270 },
			{ 8212, 270 },
			{ 8208, 270 },
			{ 65374, 90 },
			{ 12316, 90 },

			{ 8741, 270 },

			{ 8214, 270 },

			{ 65372, 270 },
			{ 8230, 270 },
			{ 8229, 270 },
			{ 65288, 270 },
			{ 65289, 270 },
			{ 12308, 270 },
			{ 12309, 270 },

			{ 65339, 270 },
			{ 65341, 270 },
			{ 65371, 270 },
			{ 65373, 270 },
			{ 65308, 270 },
			{ 65310, 270 },
			{ 12298, 270 },
			{ 12299, 270 },
			{ 12300, 270 },
			{ 12301, 270 },
			{ 12302, 270 },
			{ 12303, 270 },
			{ 12304, 270 },
			{ 12305, 270 },
			{ 65309, 270 },
			{ 8594, 270 },
			{ 8592, 270 },
			{ 8593, 270 },
			{ 8595, 270 },

			{ 12307, 270 },

			//以下罫線
			{ 9472, 270 },
			{ 9474, 270 },
			{ 9484, 270 },
			{ 9488, 270 },
			{ 9496, 270 },
			{ 9492, 270 },
			{ 9500, 270 },
			{ 9516, 270 },
			{ 9508, 270 },
			{ 9524, 270 },
			{ 9532, 270 },
			{ 9473, 270 },
			{ 9475, 270 },
			{ 9487, 270 },
			{ 9491, 270 },
			{ 9499, 270 },
			{ 9495, 270 },
			{ 9507, 270 },
			{ 9523, 270 },
			{ 9515, 270 },
			{ 9531, 270 },
			{ 9547, 270 },
			{ 9504, 270 },
			{ 9519, 270 },
			{ 9512, 270 },
			{ 9527, 270 },
			{ 9535, 270 },
			{ 9501, 270 },
			{ 9520, 270 },
			{ 9509, 270 },
			{ 9528, 270 },
			{ 9538, 270 },

			//以下半角の括弧など
			{ 40, 270 },
			{ 41, 270 },
			{ 60, 270 },
			{ 62, 270 },
			{ 91, 270 },
			{ 93, 270 },
			{ 123, 270 },
			{ 124, 270 },
			{ 125, 270 }
			};

	/**
	 * 縦書き時に反転させる文字のテーブル.<br>
	 */
	protected static final char[] VERTICAL_REVERSE_CHARS = {
			'\u30fc', //ー
			'\uff5e', //～
			'\u301c' //〜
			};

	/** FBFを使って良いか */
	private boolean fFBFResourceFlag = false;

	/** Adobeリーダ以外を考慮するかどうか */
	private boolean fSupportWindowsReader = false;

	/**
	 * フォントのリストに追加する.
	 * @param fontFamilies String[]
	 * @param fontPathName String
	 * @param maxX int
	 * @param maxY int
	 * @param cModifiers int
	 * @param strEncoding String
	 * @param isAvailForDiffHeight boolean
	 * @param strIgnoreGid String
	 * @param charTypeIndex int
	 * @param useAdobeJapanFont boolean
	 */
	public void addFont(
			String[] fontFamilies,
			String fontPathName,
			int maxX,
			int maxY,
			int cModifiers,
			String strEncoding,
			boolean isAvailForDiffHeight,
			String strIgnoreGid,
			int charTypeIndex,
			boolean useAdobeJapanFont) {

		// isEmbed and the normalised strIgnoreGid decide how many fonts are registered: one when
		// embedding, two otherwise. isAvailForDiffHeight, or "Embed" in any case, gives "Embed".
		// Null or empty gives "GID". "GID" or one of the four locale codes is kept as given, in
		// its original case. Any other value, such as "foo", falls back to "Embed".
		boolean isEmbed = false;
		if (isAvailForDiffHeight
				|| "Embed".equalsIgnoreCase(strIgnoreGid)) {
			// 埋め込み指定のときはEmbed
			strIgnoreGid = "Embed";
			isEmbed = true;
		} else if (strIgnoreGid == null || strIgnoreGid.length() == 0) {
			// 未指定のときはGID
			strIgnoreGid = "GID";
		} else if ("GID".equalsIgnoreCase(strIgnoreGid)
				|| "ja_JP".equalsIgnoreCase(strIgnoreGid)
				|| "ko_KR".equalsIgnoreCase(strIgnoreGid)
				|| "zh_CN".equalsIgnoreCase(strIgnoreGid)
				|| "zh_TW".equalsIgnoreCase(strIgnoreGid)) {
			// 上記ならパラメータどおりとする
		} else {
			// その他の場合はEmbed
			strIgnoreGid = "Embed";
			isEmbed = true;
		}

		// fontFamilies must hold at least one name, since element 0 is the primary family. Each
		// constructor receives getFontCount(), the list size before this font is added.
		PDFBasicFont font1, font2 = null;
		// Values above 0xFFFF select the constructor with one extra trailing true argument;
		// exactly 0xFFFF still takes the shorter one.
		if (cModifiers > 0xFFFF) {
			// 0xFFFFを超える場合
			font1 = new PDFBasicFont(
					fontFamilies[0],
					fontPathName,
					maxX,
					maxY,
					cModifiers,
					getFontCount(),
					strEncoding,
					strIgnoreGid,
					false,
					useAdobeJapanFont,
					charTypeIndex,
					true);
		} else {
			font1 = new PDFBasicFont(
					fontFamilies[0],
					fontPathName,
					maxX,
					maxY,
					cModifiers,
					getFontCount(),
					strEncoding,
					strIgnoreGid,
					false,
					useAdobeJapanFont,
					charTypeIndex);
		}
		font1.isEmbed(isEmbed);

		// The FBF flag is passed only when it is true, so a manager flag of false leaves the
		// font's own default untouched, whereas the Windows reader flag is always copied.
		if (this.fFBFResourceFlag) {
			// FBFのフラグを設定
			font1.setFBFResourceFlag(this.fFBFResourceFlag);
		}
		font1.setSupportWindowsReader(this.fSupportWindowsReader);

		// Registering here, before the companion is built, means the companion's constructor
		// receives a count one higher, and font1 is already in the list when getEmbedFont later
		// searches for its partner.
		registarFont(font1, fontFamilies);

		// Only a non-embedding font gets a companion: same family, file, size and encoding, but
		// forced to "Embed" and marked as embedding.
		if (!isEmbed) {
			int pdfFontID1 = font1.getId();

			if (cModifiers > 0xFFFF) {
				// 0xFFFFを超える場合
				font2 = new PDFBasicFont(
						fontFamilies[0],
						fontPathName,
						maxX,
						maxY,
						cModifiers,
						getFontCount(),
						strEncoding,
						"Embed",
						false,
						useAdobeJapanFont,
						charTypeIndex,
						true);
			} else {
				font2 = new PDFBasicFont(
						fontFamilies[0],
						fontPathName,
						maxX,
						maxY,
						cModifiers,
						getFontCount(),
						strEncoding,
						"Embed",
						false,
						useAdobeJapanFont,
						charTypeIndex);
			}
			font2.isEmbed(true);
			// getEmbedFont compares this value with a base font's getId(), so this call is what
			// ties the companion to font1.
			font2.setEmbedFontID(pdfFontID1);

			if (this.fFBFResourceFlag) {
				// FBFのフラグを設定
				font2.setFBFResourceFlag(this.fFBFResourceFlag);
			}
			font2.setSupportWindowsReader(this.fSupportWindowsReader);

			registarFont(font2, fontFamilies);
		}
	}

	/**
	 * フォントのリストに追加する.
	 * @param fontFamilies String[]
	 * @param fontPathName String
	 * @param maxX int
	 * @param maxY int
	 * @param cModifiers int
	 * @param strEncoding String
	 * @param isAvailForDiffHeight boolean
	 * @param strIgnoreGid String
	 * @param charTypeIndex int
	 * @param useAdobeJapanFont boolean
	 * @param extraFont boolean
	 */
	public void addFont(
			String[] fontFamilies,
			String fontPathName,
			int maxX,
			int maxY,
			int cModifiers,
			String strEncoding,
			boolean isAvailForDiffHeight,
			String strIgnoreGid,
			int charTypeIndex,
			boolean useAdobeJapanFont,
			boolean extraFont) {

		// Same normalisation and pairing as the overload above. The constructor here also takes
		// extraFont, and it always receives true for the flag that the other overload sets only
		// when cModifiers exceeds 0xFFFF.
		boolean isEmbed = false;
		if (isAvailForDiffHeight
				|| "Embed".equalsIgnoreCase(strIgnoreGid)) {
			// 埋め込み指定のときはEmbed
			strIgnoreGid = "Embed";
			isEmbed = true;
		} else if (strIgnoreGid == null || strIgnoreGid.length() == 0) {
			// 未指定のときはGID
			strIgnoreGid = "GID";
		} else if ("GID".equalsIgnoreCase(strIgnoreGid)
				|| "ja_JP".equalsIgnoreCase(strIgnoreGid)
				|| "ko_KR".equalsIgnoreCase(strIgnoreGid)
				|| "zh_CN".equalsIgnoreCase(strIgnoreGid)
				|| "zh_TW".equalsIgnoreCase(strIgnoreGid)) {
			// 上記ならパラメータどおりとする
		} else {
			// その他の場合はEmbed
			strIgnoreGid = "Embed";
			isEmbed = true;
		}

		PDFBasicFont font1, font2 = null;
		font1 = new PDFBasicFont(
				fontFamilies[0],
				fontPathName,
				maxX,
				maxY,
				cModifiers,
				getFontCount(),
				strEncoding,
				strIgnoreGid,
				false,
				useAdobeJapanFont,
				charTypeIndex,
				true,
				extraFont);
		font1.isEmbed(isEmbed);

		if (this.fFBFResourceFlag) {
			// FBFのフラグを設定
			font1.setFBFResourceFlag(this.fFBFResourceFlag);
		}
		font1.setSupportWindowsReader(this.fSupportWindowsReader);

		registarFont(font1, fontFamilies);

		if (!isEmbed) {
			int pdfFontID1 = font1.getId();

			font2 = new PDFBasicFont(
					fontFamilies[0],
					fontPathName,
					maxX,
					maxY,
					cModifiers,
					getFontCount(),
					strEncoding,
					"Embed",
					false,
					useAdobeJapanFont,
					charTypeIndex,
					true,
					extraFont);
			font2.isEmbed(true);
			font2.setEmbedFontID(pdfFontID1);

			if (this.fFBFResourceFlag) {
				// FBFのフラグを設定
				font2.setFBFResourceFlag(this.fFBFResourceFlag);
			}
			font2.setSupportWindowsReader(this.fSupportWindowsReader);

			registarFont(font2, fontFamilies);
		}
	}

	/**
	 * 横書き用と縦書き用のフォントをリストに追加する.
	 * @param fontFamilies String[]
	 * @param fontPathName String
	 * @param maxX int
	 * @param maxY int
	 * @param cModifiers int
	 * @param strEncoding String
	 * @param isAvailForDiffHeight boolean
	 * @param strIgnoreGid String
	 * @param charTypeIndex int
	 * @param useAdobeJapanFont boolean
	 * @param extraFont boolean
	 */
	public void addFontVertical(
			String[] fontFamilies,
			String fontPathName,
			int maxX,
			int maxY,
			int cModifiers,
			String strEncoding,
			boolean isAvailForDiffHeight,
			String strIgnoreGid,
			int charTypeIndex,
			boolean useAdobeJapanFont,
			boolean extraFont) {

		// Registers up to four fonts in this order: horizontal, its horizontal companion,
		// vertical, its vertical companion. The companions are skipped when isEmbed is true, so an
		// embedding request yields two fonts instead of four. strIgnoreGid is normalised exactly
		// as in addFont.
		boolean isEmbed = false;
		if (isAvailForDiffHeight
				|| "Embed".equalsIgnoreCase(strIgnoreGid)) {
			// 埋め込み指定のときはEmbed
			strIgnoreGid = "Embed";
			isEmbed = true;
		} else if (strIgnoreGid == null || strIgnoreGid.length() == 0) {
			// 未指定のときはGID
			strIgnoreGid = "GID";
		} else if ("GID".equalsIgnoreCase(strIgnoreGid)
				|| "ja_JP".equalsIgnoreCase(strIgnoreGid)
				|| "ko_KR".equalsIgnoreCase(strIgnoreGid)
				|| "zh_CN".equalsIgnoreCase(strIgnoreGid)
				|| "zh_TW".equalsIgnoreCase(strIgnoreGid)) {
			// 上記ならパラメータどおりとする
		} else {
			// その他の場合はEmbed
			strIgnoreGid = "Embed";
			isEmbed = true;
		}

		PDFBasicFont font1, font2 = null;

		// 横書き
		boolean vertical = false;
		boolean wideFlg = false;
		// wideFlg takes the place of the constructor choice made by the other overloads: it is
		// true only for cModifiers above 0xFFFF, and all four fonts share it.
		if (cModifiers > 0xFFFF) {
			wideFlg = true;
		}
		font1 = new PDFBasicFont(
				vertical,
				fontFamilies[0],
				fontPathName,
				maxX,
				maxY,
				cModifiers,
				getFontCount(),
				strEncoding,
				strIgnoreGid,// "Embed","GID",strIgnoreGid
				false,
				useAdobeJapanFont,
				charTypeIndex,
				wideFlg,
				extraFont);
		font1.isEmbed(isEmbed);

		if (this.fFBFResourceFlag) {
			// FBFのフラグを設定
			font1.setFBFResourceFlag(this.fFBFResourceFlag);
		}
		font1.setSupportWindowsReader(this.fSupportWindowsReader);

		registarFont(font1, fontFamilies);

		if (!isEmbed) {
			int pdfFontID1 = font1.getId();

			// 横書用
			font2 = new PDFBasicFont(
					vertical,
					fontFamilies[0],
					fontPathName,
					maxX,
					maxY,
					cModifiers,
					getFontCount(),
					strEncoding,
					"Embed",
					false,
					useAdobeJapanFont,
					charTypeIndex,
					wideFlg,
					extraFont);
			font2.isEmbed(true);
			font2.setEmbedFontID(pdfFontID1);

			if (this.fFBFResourceFlag) {
				// FBFのフラグを設定
				font2.setFBFResourceFlag(this.fFBFResourceFlag);
			}
			font2.setSupportWindowsReader(this.fSupportWindowsReader);

			registarFont(font2, fontFamilies);
		}

		// The vertical pair is registered after the horizontal pair, so the getPDFFont overload
		// that ignores orientation reaches the horizontal fonts first for the same family and
		// character.
		Object pdfFontID2 = null; // 縦書き用
		vertical = true;
		font1 = new PDFBasicFont(
				vertical,
				fontFamilies[0],
				fontPathName,
				maxX,
				maxY,
				cModifiers,
				getFontCount(),
				strEncoding,
				isEmbed ? "Embed" : strIgnoreGid,// "Embed","GID",strIgnoreGid
				false,
				useAdobeJapanFont,
				charTypeIndex,
				wideFlg,
				extraFont);
		font1.isEmbed(isEmbed);

		if (this.fFBFResourceFlag) {
			// FBFのフラグを設定
			font1.setFBFResourceFlag(this.fFBFResourceFlag);
		}
		font1.setSupportWindowsReader(this.fSupportWindowsReader);

		registarFont(font1, fontFamilies);

		if (!isEmbed) {
			pdfFontID2 = font1.getId();

			font2 = new PDFBasicFont(
					vertical,
					fontFamilies[0],
					fontPathName,
					maxX,
					maxY,
					cModifiers,
					getFontCount(),
					strEncoding,
					"Embed",
					false,
					useAdobeJapanFont,
					charTypeIndex,
					wideFlg,
					extraFont);
			font2.isEmbed(true);
			// The boxed ID is unboxed here; it names the vertical font just registered, not the
			// horizontal one, so each orientation gets its own companion.
			font2.setEmbedFontID((Integer) pdfFontID2);

			if (this.fFBFResourceFlag) {
				// FBFのフラグを設定
				font2.setFBFResourceFlag(this.fFBFResourceFlag);
			}
			font2.setSupportWindowsReader(this.fSupportWindowsReader);

			registarFont(font2, fontFamilies);
		}
	}

	/**
	 * フォントファミリ名を設定してフォントリストへ追加.
	 * @param font PDFBasicFont
	 * @param fontFamilies String[]
	 */
	private void registarFont(
			PDFBasicFont font,
			String[] fontFamilies) {

		// 先頭以外のファミリ名を登録する
		for (int i=1; i<fontFamilies.length; i++) {
			// Index 0 is skipped because the constructor already received it as the primary
			// family; a one-element array adds no extra names.
			font.addFamilyName(fontFamilies[i]);
		}

		if (fPdfFont == null) {
			// The list is created on first registration. Until then every lookup returns null, and
			// getPDFBasicFontObjects returns null rather than an empty list.
			fPdfFont = new LinkedList();
		}
		fPdfFont.add(font);
	}

	/**
	 * フォント数の取得.
	 * @return int
	 */
	public int getFontCount() {
		// Gives 0 before the first registration; after removeAllFont it gives 0 again, while the
		// list object is kept.
		return (fPdfFont == null) ? 0 : fPdfFont.size();
	}

	/**
	 * ファミリ名と文字と優先指定が一致するPDF用フォントクラスを返す.
	 * @param fontFamilyName String
	 * @param unicode int
	 * @param isIdentity 優先フォントを探す場合
	 *
	 * @return PDFBasicFont
	 */
	public PDFBasicFont getPDFFont(
			String fontFamilyName,
			int unicode,
			boolean isIdentity)
			throws Exception {

		if (fPdfFont == null) {
			return null;
		}

		PDFBasicFont font;
		Iterator pdfFontIterator = fPdfFont.listIterator(0);
		// Linear scan in registration order; the first font whose family, character coverage and
		// priority flag all match wins. A non-priority candidate is returned at once. A priority
		// candidate must also yield a positive glyph ID, otherwise the scan goes on to later
		// fonts. Gives null when nothing matches.
		while(pdfFontIterator.hasNext()) {
			font = (PDFBasicFont)pdfFontIterator.next();
			// フォントの名前比較、フォントに含まれている文字か比較
			if (font.isFamilyName(fontFamilyName)
					&& font.isChar(unicode)
					&& (isIdentity == font.isPriorityFont())) {
				if (isIdentity) {
					font.generateFont();// 必ずフォントを作成してから参照する
					// A glyph ID of 0 or less is treated as missing, so a priority font that lists
					// the character but has no glyph for it is passed over.
					if (font.getGlyphId(unicode) > 0) {
						return font;
					}
				} else {
					return font;
				}
			}
		}
		return null;
	}

	/**
	 * 縦書き指定とファミリ名と文字と優先指定が一致するPDF用フォントクラスを返す.
	 * @param isVertical boolean
	 * @param fontFamilyName String
	 * @param unicode int
	 * @param isIdentity 優先フォントを探す場合
	 *
	 * @return PDFBasicFont
	 */
	public PDFBasicFont getPDFFont(
			boolean isVertical,
			String fontFamilyName,
			int unicode,
			boolean isIdentity)
			throws Exception {

		if (fPdfFont == null) {
			return null;
		}

		PDFBasicFont font;
		Iterator pdfFontIterator = fPdfFont.listIterator(0);
		// Same search as the overload above, with the added rule that the font's orientation must
		// equal isVertical.
		while(pdfFontIterator.hasNext()) {
			font = (PDFBasicFont)pdfFontIterator.next();
			// フォントの名前比較、フォントに含まれている文字か比較
			if (font.isFamilyName(fontFamilyName)
					&& font.isChar(unicode)
					&& (isIdentity == font.isPriorityFont())
					&& font.isVertical() == isVertical) {
				if(isIdentity){
					font.generateFont();//必ずフォントを作成してから参照する
					if(font.getGlyphId(unicode) > 0){
						return font;
					}
				}else{
					return font;
				}
			}
		}
		return null;
	}

	/**
	 * 指定フォントに対応する埋め込み用フォントを返す.
	 * @param baseFont PDFBasicFont
	 *
	 * @return PDFBasicFont
	 */
	protected PDFBasicFont getEmbedFont(
			PDFBasicFont baseFont) {

		if (fPdfFont == null) {
			return null;
		}

		PDFBasicFont font;
		Iterator pdfFontIterator = fPdfFont.listIterator(0);
		while (pdfFontIterator.hasNext()) {
			font = (PDFBasicFont)pdfFontIterator.next();
			// Finds the companion that addFont linked through setEmbedFontID: the first font whose
			// embed ID equals baseFont's ID, or null when none matches.
			if (font.getEmbedFontID() == baseFont.getId()) {
				return font;
			}
		}
		return null;
	}

	/**
	 * 指定フォントに対応し、縦書き指定も一致する埋め込み用フォントを返す.
	 * @param baseFont PDFBasicFont
	 * @param isVertical boolean
	 *
	 * @return PDFBasicFont
	 */
	protected PDFBasicFont getEmbedFont(
			PDFBasicFont baseFont,
			boolean isVertical) {

		if (fPdfFont == null) {
			return null;
		}

		PDFBasicFont font;
		Iterator pdfFontIterator = fPdfFont.listIterator(0);
		while (pdfFontIterator.hasNext()) {
			font = (PDFBasicFont)pdfFontIterator.next();
			// A font matches when its embed ID equals baseFont's ID and its orientation equals
			// baseFont's own orientation.
			if (font.getEmbedFontID() == baseFont.getId()
					&& font.isVertical() == baseFont.isVertical()) {
				return font;
			}
		}
		return null;
	}

	/**
	 * 登録済みフォントのリストを返す.
	 * @return List
	 */
	public List getPDFBasicFontObjects() {
		// Hands back the internal list object itself, so changes to it change the manager; null
		// before any font is registered.
		return fPdfFont;
	}

	/**
	 * フォントのオブジェクト番号を参照型にしたものを返す.
	 * @return String
	 */
	public String getFontIndirectAlias(
			String prefix) {

		if (fPdfFont == null) {
			return null;
		}

		PDFBasicFont baseFont;
		// Adds one entry per font whose isUse() is true, in list order: prefix, font ID, a space,
		// the root object number and " 0 R ", each with a trailing space. Example: prefix "F",
		// with fonts 0 and 2 in use and root objects 7 and 9, gives "F0 7 0 R F2 9 0 R ". Gives an
		// empty string when no font is in use.
		StringBuilder fontIndirectsBuf = new StringBuilder();
		Iterator pdfFontIterator = fPdfFont.listIterator(0);
		while (pdfFontIterator.hasNext()) {
			baseFont = (PDFBasicFont)pdfFontIterator.next();
			if (baseFont.isUse()) {
				// prefixID オブジェクト番号 0 R
				fontIndirectsBuf.append(prefix)
						.append(baseFont.getId())
						.append(' ')
						.append(baseFont.getRootObjNum())
						.append(" 0 R ");
			}
		}

		return fontIndirectsBuf.toString();
	}

	/**
	 * 縦書き時に置き換える文字(小文字かな、句読点)かどうかを返す.<br>
	 * @param cUnicode char
	 * @return boolean
	 */
	protected boolean isChangePositionColumnarWritingCharacter(
			char cUnicode) {

		int iIndex = 0;
		boolean isChange = false;
		// Only column 0 is searched, so both the small kana and the four punctuation entries
		// count, while a replacement such as 'あ' gives false.
		for (; iIndex<VERTICAL_SMALL_KANA_CHARS.length; iIndex++) {
			if (VERTICAL_SMALL_KANA_CHARS[iIndex][0] == cUnicode) {
				isChange = true;
				break;
			}
		}
		return isChange;
	}

	/**
	 * 縦書き時に置き換える文字の置き換え後の文字を取得.<br>
	 * 対象外の文字はそのまま返す.<br>
	 * @param cUnicode char
	 * @return char
	 */
	protected char getChangePositionColumnarWritingBigCharacter(
			char cUnicode) {

		int iIndex = 0;
		char cDstUnicode = cUnicode;
		// Example: 'ゃ' finds the row {ゃ, や} and gives 'や', and '、' gives 'は'. A character absent
		// from column 0 comes back unchanged.
		for (; iIndex<VERTICAL_SMALL_KANA_CHARS.length; iIndex++) {
			if (VERTICAL_SMALL_KANA_CHARS[iIndex][0] == cUnicode) {
				cDstUnicode = VERTICAL_SMALL_KANA_CHARS[iIndex][1];
				break;
			}
		}
		return cDstUnicode;
	}

	/**
	 * 縦書き時の文字の回転角度を取得.<br>
	 * 対象外の文字は0を返す.<br>
	 * @param cUnicode char
	 * @return int
	 */
	protected static int getChangePositionColumnarWritingCharacterRoll(
			char cUnicode) {

		int iIndex = 0;
		int iCharCode = 0;
		// The char is widened to int and compared with each code in turn. The first match gives
		// its angle, which in this table is 90 or 270, and a character not in the table gives 0.
		for (; iIndex<VERTICAL_ROTATE_CHARS.length; iIndex++) {
			if (VERTICAL_ROTATE_CHARS[iIndex][0] == cUnicode) {
				iCharCode = VERTICAL_ROTATE_CHARS[iIndex][1];
				break;
			}
		}
		return iCharCode;
	}

	/**
	 * 縦書きで反転して表示する文字かどうかを返す.<br>
	 * @param cUnicode char
	 * @return boolean
	 */
	protected boolean isReverseColumnarWritingCharacter(
			char cUnicode) {

		int iIndex = 0;
		boolean isChange = false;
		// Linear search of the three-entry table; true only for an exact match.
		for (; iIndex<VERTICAL_REVERSE_CHARS.length; iIndex++) {
			if (VERTICAL_REVERSE_CHARS[iIndex] == cUnicode) {
				isChange = true;
				break;
			}
		}
		return isChange;
	}

	/**
	 * 渡されたバイト配列の特殊文字をエスケープする.
	 * \r,\n,\t,\f,(,),\b,\
	 *
	 * @param byteArr byte[]
	 * @return byte[]
	 */
	public static byte[] encode(
			byte[] byteArr) {

		// Starts at twice the input length, because each input byte becomes at most two output
		// bytes. Each of the eight special bytes gets a backslash prefix, and control bytes become
		// their letter; example: bytes a, (, LF give a\(\n.
		ByteArrayOutputStream pOut = new ByteArrayOutputStream(byteArr.length << 1);

		// byteArr内のコードをチェック
		for (int i=0; i<byteArr.length; i++) {
			if (byteArr[i] == 13) {
				// CR \r \\r
				pOut.write((byte)'\\');
				pOut.write((byte)'r');
			} else if (byteArr[i] == 10) {
				// LF \n \\n
				pOut.write((byte)'\\');
				pOut.write((byte)'n');
			} else if (byteArr[i] == 9) {
				// TAB \t \\t
				pOut.write((byte)'\\');
				pOut.write((byte)'t');
			} else if (byteArr[i] == 12) {
				// FF \f \\f
				pOut.write((byte)'\\');
				pOut.write((byte)'f');
			} else if (byteArr[i] == '(') {
				// ( \( \\(
				pOut.write((byte)'\\');
				pOut.write((byte)'(');
			} else if (byteArr[i] == ')') {
				// ) \) \\)
				pOut.write((byte)'\\');
				pOut.write((byte)')');
			} else if (byteArr[i] == 8) {
				// BS \b \\b
				pOut.write((byte)'\\');
				pOut.write((byte)'b');
			} else if (byteArr[i] == '\\') {
				// \ \\ \\\\
				pOut.write((byte)'\\');
				pOut.write((byte)'\\');
			} else {
				// Every other byte, including bytes above 127, is copied as is.
				pOut.write(byteArr[i]);
			}
		}
		return pOut.toByteArray();
	}

	/**
	 * 文字コードの範囲設定をする.
	 * @param strRange String 文字コードの範囲
	 * @param codeDefFrom int デフォルトFrom
	 * @param codeDefTo int デフォルトTo
	 * @return int[]
	 */
	protected static int[] getCodeRange(
			String strRange,
			int codeDefFrom,
			int codeDefTo) {

		// The text is split on '-' and each part is read as hexadecimal. "20-7E" gives {0x20,
		// 0x7E}, "20" gives {0x20, codeDefTo}, and "" gives both defaults. "zz-7E" gives
		// {codeDefFrom, 0x7E}, since the bad token is still consumed. StringTokenizer skips a
		// leading '-', so "-7E" gives {0x7E, codeDefTo}.
		int[] ranges = new int[2];
		// 文字コードが指定されている
		StringTokenizer st = new StringTokenizer(strRange, "-");

		// 開始コードの取得
		try {
			// A missing token throws NoSuchElementException, not NumberFormatException, so both
			// are caught and fall back to the defaults.
			ranges[0] = Integer.parseInt(st.nextToken(), 16);
		} catch (NumberFormatException nfe) {
			ranges[0] = codeDefFrom;
		} catch (NoSuchElementException nse) {
			ranges[0] = codeDefFrom;
		}

		// 終了コードの取得
		try {
			ranges[1] = Integer.parseInt(st.nextToken(), 16);
		} catch (NumberFormatException nfe) {
			ranges[1] = codeDefTo;
		} catch (NoSuchElementException nse) {
			ranges[1] = codeDefTo;
		}

		return ranges;
	}

	/**
	 * Empties the list but keeps the object, so getFontCount returns to 0 and new fonts again
	 * receive counts from 0. getPDFBasicFontObjects then returns an empty list rather than null.
	 */
	protected void removeAllFont() {
		if (fPdfFont != null) {
			fPdfFont.clear();
		}
	}

	/**
	 * 資源のFBFの使用可否を設定する.
	 * @param flag boolean
	 */
	public void setFBFResourceFlag(
			boolean flag) {

		// Read only when addFont builds a font, so this affects fonts added after the call, not
		// fonts already registered.
		fFBFResourceFlag = flag;
	}

	/**
	 * Adobeリーダ以外を考慮する.
	 * @param flag boolean
	 */
	public void setSupportWindowsReader(
			boolean flag) {

		// Copied into each font built afterwards; fonts already registered keep the value they
		// were given.
		fSupportWindowsReader = flag;
	}
}
