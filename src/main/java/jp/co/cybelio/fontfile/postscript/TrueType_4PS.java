/*
 * Turns a TrueType font into PostScript that can be embedded, in one of two forms. A base font
 * whose encoding is null or not Unicode becomes a name-encoded Type 42 font with 256 code slots.
 * Any other case becomes a CIDFontType 2 pair (horizontal and vertical) that composefont joins
 * with a generated Identity CMap. A caller first emits the dictionary from getFontDictionary for a
 * direction. It then calls getEmbedGlyphInfo (or its glyph-ID variant) per character, which
 * appends glyph outlines to the font's GlyphDirectory and records the assigned code. Last, it
 * calls getEmbedCharCodeBytes to get the bytes to show. The shared fontEmbedInfo holds the embed
 * names, what is already defined, which glyphs were sent and the char-to-code mapping.
 * fontCacheInfo caches advances. The Thai helpers probe the GDEF, GPOS and GSUB tables to decide
 * whether mark positioning needs layout.
 */
package jp.co.cybelio.fontfile.postscript;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.cybelio.fontfile.com.file.opentype.TrueType;
import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;
import jp.co.cybelio.fontfile.com.file.opentype.header.OffsetTable;
import jp.co.cybelio.fontfile.com.file.opentype.header.TableDictionary;
import jp.co.cybelio.fontfile.com.file.opentype.table.Cvt;
import jp.co.cybelio.fontfile.com.file.opentype.table.Fpgm;
import jp.co.cybelio.fontfile.com.file.opentype.table.GDEF;
import jp.co.cybelio.fontfile.com.file.opentype.table.GPOS;
import jp.co.cybelio.fontfile.com.file.opentype.table.GSUB;
import jp.co.cybelio.fontfile.com.file.opentype.table.Gdir;
import jp.co.cybelio.fontfile.com.file.opentype.table.Head;
import jp.co.cybelio.fontfile.com.file.opentype.table.Hhea;
import jp.co.cybelio.fontfile.com.file.opentype.table.Hmtx;
import jp.co.cybelio.fontfile.com.file.opentype.table.Maxp;
import jp.co.cybelio.fontfile.com.file.opentype.table.Os_2;
import jp.co.cybelio.fontfile.com.file.opentype.table.Prep;
import jp.co.cybelio.fontfile.com.file.opentype.table.TableBase;
import jp.co.cybelio.fontfile.com.file.opentype.table.glyfSub.GlyfDescription;
import jp.co.cybelio.fontfile.com.param.BoundingBox;
import jp.co.cybelio.fontfile.com.param.FontMetricsInfo;
import jp.co.cybelio.fontfile.com.param.GlyphAdjust;
import jp.co.cybelio.fontfile.com.util.FontFileUtil;
import jp.co.cybelio.fontfile.postscript.encode.EncodingMapping;
import jp.co.cybelio.fontfile.postscript.util.EncodeUtil;

/**
 * PostscriptへのフォントのEmbed機能有効のTrueTypeFontクラス
 */
public class TrueType_4PS extends TrueType implements FontFile_4PS {
	/**
	 * ＣＶＳ対応のバージョン（＄は抜かす）
	 */
	public static final String cvsid = "$Revision: 8.5 $";

	/**
	 * psfont name
	 */
	protected String psFontName = null;

	/**
	 * ベースフォント
	 */
	protected boolean isBaseFont = false;

	/**
	 * fontMetrics H
	 */
	protected FontMetricsInfo fontMetricsInfoH = null;

	/**
	 * fontMetrics V
	 */
	protected FontMetricsInfo fontMetricsInfoV = null;

	/**
	 * fontCache
	 */
	protected FontCacheInfo fontCacheInfo = null;

	/**
	 * fontEmbedInfo
	 */
	protected FontEmbedInfo fontEmbedInfo = null;

	/**
	 * PlatformList
	 */
	protected ArrayList platformList = null;

	/**
	 * ＴＨＡＩメトリック補正情報の有無
	 */
	protected Boolean hasCacheMetricsThaiAdjustInfo = null;

	/**
	 * コンストラクタ
	 * @param filePath ファイルパス
	 */
	public TrueType_4PS(String filePath) {
		// Delegates with font offset 0, so the single-path constructor runs the same
		// initialization sequence.
		this(filePath, 0);
	}

	/**
	 * コンストラクタ
	 * @param filePath ファイルパス
	 * @param offset truetypecollection指定時のフォントOFFSET
	 */
	public TrueType_4PS(String filePath, long offset) {
		// The superclass is built first because every later step reads font tables and name
		// records through it.
		super(filePath, offset);

		// 初期化
		fontCacheInfo = new FontCacheInfo();
		// fontEmbedInfo must exist before setEmbedName, which stores the chosen font name in it.
		fontEmbedInfo = new FontEmbedInfo();
		// platformList must be created and filled before setEmbedName, because
		// getPostScriptFontName walks it; swapping these calls would leave the name lookup with no
		// platforms to try.
		platformList = new ArrayList();

		// デフォルトのplatform情報をセットする
		setDefaultPlatformList();

		// 埋め込みフォント名をセットする
		setEmbedName();

		// ベースフォント判定
		checkBaseFont();
	}

	/**
	 * フォントメトリックスを持っているかの有無
	 * @param vertical 縦書き
	 * @param encoding エンコーディング情報
	 * @return boolean true:持っている / false:持っていない
	 */
	public boolean hasFontMetrics(boolean vertical, EncodingMapping encoding) {
		// Always true: metrics come from the font's own tables, so the direction and encoding
		// never matter here.
		return true;
	}

	/**
	 * フォントメトリックスを取得する
	 * @param vertical 縦書き
	 * @param encoding エンコーディング情報
	 * @return フォントメトリクス情報
	 */
	public FontMetricsInfo getFontMetricsInfo(boolean vertical, EncodingMapping encoding) {
		// Each direction's metrics are built lazily and then reused; the superclass call takes no
		// direction, so both fields are filled by the same computation, and the encoding argument
		// is ignored.
		if (vertical) {
			if (fontMetricsInfoV == null) {
				fontMetricsInfoV = super.getFontMetricsInfo();
			}
			return fontMetricsInfoV;
		} else {
			if (fontMetricsInfoH == null) {
				fontMetricsInfoH = super.getFontMetricsInfo();
			}
			return fontMetricsInfoH;
		}
	}

	/**
	 * 文字の幅の取得（TrueTypeはUnicode前提）
	 * @param vertical 縦
	 * @param encoding エンコーディング情報
	 * @param charCode 文字コード
	 * @param variationSelector 異体字セレクタ
	 * @return 幅
	 */
	public int getCharAdvance(boolean vertical, EncodingMapping encoding, int charCode, int variationSelector) {
		// Returns a cached advance when one exists; otherwise it resolves the glyph with the
		// two-argument getGid (selector 0, so variationSelector is ignored) and reads the vertical
		// or horizontal advance of that glyph.
		int adv = 0;
		int gid = 0;

		if (fontCacheInfo.existCacheCodeAdvance(vertical, charCode)) {
			adv = fontCacheInfo.getCacheCodeAdvance(vertical, charCode);
		} else {
			gid = getGid(vertical, charCode);
			if (vertical) {
				adv = super.getVerticalAdvance(gid);
			} else {
				adv = super.getHorizontalAdvance(gid);
			}
			// キャッシュに登録
			if (0 <= charCode && charCode <= 255) {
				// Only codes 0 to 255 are cached, so, for example, 0x41 is looked up once while
				// 0x3042 is read from the font on every call.
				fontCacheInfo.addCacheCodeAdvance(vertical, charCode, adv);
			}
		}

		return adv;
	}

	/**
	 * 埋め込み可能かの有無
	 * @param vertical 縦書き
	 * @param encoding エンコーディング情報
	 * @return true:埋め込める / false:埋め込めない
	 */
	public boolean canEmbed(boolean vertical, EncodingMapping encoding) {
		// Always true, so callers always take the embedding path for this font type.
		return true;
	}

	/**
	 * 埋め込むFONT名を取得する
	 * @param vertical 縦書き
	 * @param encoding エンコーディング情報
	 * @return 埋め込むFONT名
	 */
	public String getEmbedFontName(boolean vertical, EncodingMapping encoding) {
		// Returns the per-direction name that fontEmbedInfo derived from the name set in
		// setEmbedName.
		return fontEmbedInfo.getEmbedFontName(vertical);
	}

	/**
	 * 埋め込み後のGID FONT名を取得する
	 * @param vertical 縦書き
	 * @param encoding エンコーディング情報
	 * @return 埋め込み後のGID FONT名を取得する
	 */
	public String getGidFontName(boolean vertical, EncodingMapping encoding) {
		return fontEmbedInfo.getGidFontName(vertical);
	}

	/**
	 * フォントDICTを取得する
	 * @param vertical 縦書き
	 * @param encoding エンコーディング情報
	 * @return フォントDict情報
	 */
	public String getFontDictionary(boolean vertical, EncodingMapping encoding) {
		String dict = null;

		// The name-encoded Type 42 form is used only for a base font with a null or non-Unicode
		// encoding, and the CID form is used otherwise. The same test appears in getEmbedGlyphInfo
		// and getEmbedCharCodeBytesByGlyphId, and all three must agree, or glyph definitions and
		// shown codes will not fit the dictionary that was emitted. Either builder returns null
		// once its direction is already defined.
		if (isBaseFont() && (encoding == null || !EncodeUtil.IsUnicodeEncoding(encoding.getOriginalEncode()))) {
			dict = getFontDictionaryNameEncoding(vertical);
		} else {
			dict = getFontDictionaryCid(vertical);
		}

		return dict;
	}

	/**
	 * 文字コードの取得
	 * @param vertical 縦書き
	 * @param encoding エンコーディング情報
	 * @param charCode 文字コード
	 * @param variationSelector 異体字セレクタ
	 * @param cid true:CID/false:NameEncoding
	 * @return 埋め込む文字コード
	 */
	public byte[] getEmbedCharCodeBytes(boolean vertical, EncodingMapping encoding, int charCode,
			int variationSelector, boolean cid) {
		byte[] charCodeBytes = null;
		int embedCharCode = 0;

		// Reads the code recorded earlier by getEmbedGlyphInfo for the same direction, character
		// and selector, so that method must have run for this character first.
		embedCharCode = fontEmbedInfo.getEmbedCharCode(vertical, charCode, variationSelector);

		// The cid flag, a non-base font, or a Unicode encoding each force a two-byte code that
		// fits the <0000>-<FFFF> codespace of getCmapDictionary. Otherwise the code is a single
		// byte that indexes the 256-slot Encoding array.
		if (cid || !isBaseFont()
				|| (encoding != null && EncodeUtil.IsUnicodeEncoding(encoding.getOriginalEncode()))) {
			// CID
			charCodeBytes = new byte[2];
			OpenTypeDataType.IntToUshortBytes(embedCharCode, charCodeBytes, 0);
		} else {
			// NameEncoding
			charCodeBytes = new byte[1];
			OpenTypeDataType.IntToCharBytes(embedCharCode, charCodeBytes, 0);
		}

		return charCodeBytes;
	}

	/**
	 * 埋め込むグリフ情報の取得
	 * @param vertical 縦書き
	 * @param encoding エンコーディング情報
	 * @param charCode 文字コード
	 * @param variationSelector 異体字セレクタ
	 * @param cid true:CID/false:NameEncoding
	 * @return 埋め込むグリフ情報
	 */
	public String getEmbedGlyphInfo(boolean vertical, EncodingMapping encoding, int charCode, int variationSelector,
			boolean cid) {
		String embedGlyph = null;
		int gid = 0;
		int embedCharCode = -1;
		String embedFontName = null;
		String baseFontName = null;

		// A code already recorded for this character means its glyph was handled before, so the
		// method returns null and emits nothing.
		embedCharCode = fontEmbedInfo.getEmbedCharCode(vertical, charCode, variationSelector);

		if (embedCharCode == -1) {
			// Embed情報を追加
			gid = getGid(vertical, charCode, variationSelector);

			// If a different character already brought in the same glyph, its code is reused, and
			// no second slot or second glyph definition is made.
			embedCharCode = fontEmbedInfo.getEmbedCharCodeByGlyphId(vertical, gid);
			if (embedCharCode == -1) {
				// A gid of 0 means the character is not in the font; it is recorded with code 0 so
				// that later calls do not retry the lookup.
				if (gid > 0) {
					if (cid) {
						// CID指定時はグリフ情報を返さない
						embedCharCode = gid;
						embedGlyph = null;
					} else if (isBaseFont()
							&& (encoding == null || !EncodeUtil.IsUnicodeEncoding(encoding.getOriginalEncode()))) {
						// NameEncoding
						embedFontName = getEmbedFontName(vertical, encoding);
						// Takes the next free slot of the 256-entry Encoding. Once the sequence
						// passes 255, the glyph is dropped to code 0 (.notdef) and no data is
						// emitted for it.
						embedCharCode = fontEmbedInfo.nextEmbedCharSeqId(vertical);
						if (embedCharCode <= 255) {
							embedGlyph = getEmbedGlyphInfoNameEncoding(embedFontName, gid, embedCharCode);
						} else {
							// ２５６文字埋め終わっていたら対象外とする
							embedCharCode = 0;
						}
					} else {
						// CID
						baseFontName = fontEmbedInfo.getEmbedBaseFontName(vertical);
						// The outline goes into the GlyphDirectory of this direction's descendant
						// CIDFont, and the gid is used directly as the two-byte code.
						embedCharCode = gid;
						embedGlyph = getEmbedGlyphInfoCid(baseFontName, gid);
					}
				} else {
					// 存在しないコードは対象外とする
					embedCharCode = 0;
				}
			}
			// The mapping is stored even for code 0, so each character is resolved at most once
			// per direction.
			fontEmbedInfo.addEmbedCharCode(vertical, charCode, gid, embedCharCode, variationSelector);
		}

		return embedGlyph;
	}

	/**
	 * タイ文字レイアウト可否
	 * @return true=レイアウト可能　false=レイアウト不可
	 */
	public boolean canThaiLayout() {
		// Probes with a Thai consonant followed by an above-vowel and a tone mark (U+0E01, U+0E34,
		// U+0E48) to see whether this font's GSUB and GPOS data would place them differently from
		// plain cmap glyphs.
		boolean canLayout = false;
		int[] chars = {
				0x0e01, 0x0e34, 0x0e48
		};

		try {
			String[] gids = getEmbmedThaiGlyphIds(false, chars);

			// A third glyph that differs from the plain cmap glyph means GSUB rewrote the
			// sequence, and that alone enables layout. Otherwise the loop below checks mark
			// positioning.
			if (gids != null && gids.length == 3) {
				if (Integer.parseInt(gids[2]) != getGlyphId(chars[2])) {
					// 実際の処理と異なる結果の場合、メトリック情報で処理できない文字が存在している
					canLayout = true;
				} else {

					String baseGlyphId = null;
					GlyphAdjust[] adjust = null;
					int prevClass = -1;
					int prevMarkClass = -1;

					// The first glyph becomes the base. Each later glyph of GDEF class Mark is
					// paired with the previous glyph: mark-to-mark when the previous glyph is a
					// mark of the same mark class, and mark-to-base otherwise. adjust ends up
					// holding only the mark-to-mark result of the last glyph, or null.
					for (int index = 0; index < gids.length; index++) {

						int parentId = -1;
						int markId = -1;
						GlyphAdjust[] nowAdjust = null;

						int currentClass = getMetricsThaiGlyphClass(gids[index]);

						if (index > 0) {
							// 先頭文字以外に対する処理
							if (isMetricsThaiGlyphClassMark(currentClass)) {
								// 対象文字がマークの場合のみ処理を行う
								int currentMarkClass = getMetricsThaiGlyphMarkClass(gids[index]);

								int adjustMarkClass = -1;

								if (isMetricsThaiGlyphClassMark(prevClass)) {
									// 直前の文字がマークの場合のみ参照
									adjustMarkClass = getMetricsThaiGlyphMarkClass(gids[index - 1]);
								}

								if (!isMetricsThaiGlyphClassMark(prevClass)
										|| (isMetricsThaiGlyphClassMark(prevClass) && adjustMarkClass != currentMarkClass)) {

									// マーク以外、または直前のClassMarkと取得できるAdjust情報のClassが異なる場合
									// マーク以外が先頭にいると想定して処理を行う。
									getMetricsThaiMarkToBaseAdjustment(baseGlyphId, gids[index]);
								} else if (isMetricsThaiGlyphClassMark(prevClass) && adjustMarkClass == currentMarkClass) {

									// 直前のClassMarkと取得できるAdjust情報のClassが同じ場合
									// Markが先頭にいると想定して処理を行う。
									nowAdjust = getMetricsThaiMarkToMarkAdjustment(gids[index - 1], gids[index]);
								}
							}
						} else {
							baseGlyphId = gids[index];
						}

						prevClass = currentClass;
						adjust = nowAdjust;
					}

					// Layout is needed when the mark-to-mark pair does not already line up. For
					// example, a first mark with next position (500, 600) and a second mark with
					// adjustment (500, 600) gives (0, 0), so canLayout stays false; an adjustment
					// of (450, 600) gives an X difference of 50, so canLayout becomes true.
					if (adjust != null) {
						if (adjust.length == 2) {
							int adjustX = adjust[0].getNextPositionX() - adjust[1].getAdjustX();
							int adjustY = adjust[0].getNextPositionY() - adjust[1].getAdjustY();

							if (adjustX != 0 || adjustY != 0) {
								// 先頭以外の文字に対して位置補正が存在するのでレイアウト可とする
								canLayout = true;
							}
						}
					}
				}
			}

		} catch (Exception e) {
		}

		// Any exception raised during the probe leaves the result false.
		return canLayout;
	}

	/**
	 * タイ文字情報を持っているかの有無
	 * @return true=持っている　false=持っていない
	 */
	public boolean hasMetricsThaiAdjustInfo() {
		// A null cache means not yet computed; afterwards the stored Boolean is returned, so the
		// GPOS check and the layout probe run once per instance.
		if (hasCacheMetricsThaiAdjustInfo != null) {
			return hasCacheMetricsThaiAdjustInfo.booleanValue();
		}

		boolean result = false;

		// True only when GPOS has a "thai" script and canThaiLayout finds that positioning or
		// substitution actually changes the result.
		GPOS table = getTableGPOS();
		if (table != null) {
			result = table.hasScriptTable("thai");
		}

		if (result) {
			// THAI情報がある場合はレイアウト処理の結果が異なる場合に処理を行う
			result = canThaiLayout();
		}

		hasCacheMetricsThaiAdjustInfo = new Boolean(result);

		return result;
	}

	/**
	 * タイ文字グリフ種別の取得
	 * @param id グリフID
	 * @return GlyphClass(1:Base , 2:Ligature , 3:Mark , 4:Component)
	 */
	public int getMetricsThaiGlyphClass(String id) {
		// Returns -1 when there is no GDEF table, the id is not numeric, or the lookup throws;
		// isMetricsThaiGlyphClassMark treats -1 as not a mark.
		int result = -1;

		GDEF gdef = getTableGDEF();
		if (gdef != null) {
			try {
				result = gdef.getGlyphClass(Integer.parseInt(id));
			} catch (Exception e) {
				// Glyph ID が見つからない
			}
		}

		return result;
	}

	/**
	 * タイ文字グリフ種別チェック
	 * @param glyphClass グリフクラス(getMetricsThaiGlyphClass()で取得)
	 * @return true / false
	 */
	public boolean isMetricsThaiGlyphClassMark(int glyphClass) {
		boolean isMark = false;

		// GDEF glyph class 3 is Mark, and no other value counts, including -1.
		if (glyphClass == 3) {
			isMark = true;
		}

		return isMark;
	}

	/**
	 * タイ文字マークグリフクラス種別の取得
	 * @param id グリフID
	 * @return MarkClass
	 */
	public int getMetricsThaiGlyphMarkClass(String id) {
		// Falls back to -1 on the same failures as getMetricsThaiGlyphClass; canThaiLayout
		// compares these values between neighbouring marks.
		int result = -1;

		GDEF gdef = getTableGDEF();
		if (gdef != null) {
			try {
				result = gdef.getMarkClass(Integer.parseInt(id));
			} catch (Exception e) {
				// Glyph ID が見つからない
			}
		}

		return result;
	}

	/**
	 * タイ文字マーク ～ 親文字間の補正情報を取得する
	 * @param parentId 親文字 ID
	 * @param markId マーク文字 ID
	 * @return グリフ間補正情報
	 */
	public GlyphAdjust[] getMetricsThaiMarkToBaseAdjustment(String parentId, String markId) {
		// Queries the GPOS "mark" feature under the "thai" script; a null result means no table, a
		// non-numeric id or a failed lookup.
		GlyphAdjust[] result = null;

		GPOS markToBase = getTableGPOS();
		if (markToBase != null) {
			try {
				result = markToBase.getMarkToBaseAdjustment("thai", "", "mark", Integer.parseInt(parentId),
						Integer.parseInt(markId));
			} catch (Exception e) {
				// Glyph IDが見つからない
			}
		}

		return result;
	}

	/**
	 * タイ文字Mark間の位置補正情報を取得する
	 *
	 * @param mark1
	 *            1文字目マークグリフ ID
	 * @param mark2
	 *            2文字目マークグリフ ID
	 * @return グリフ間補正情報
	 */
	public GlyphAdjust[] getMetricsThaiMarkToMarkAdjustment(String mark1, String mark2) {
		// Queries the GPOS "mkmk" feature under the "thai" script; a null result means no table, a
		// non-numeric id or a failed lookup.
		GlyphAdjust[] result = null;

		GPOS markToBase = getTableGPOS();
		if (markToBase != null) {
			try {
				result = markToBase.getMarkToMarkAdjustment("thai", "", "mkmk", Integer.parseInt(mark1),
						Integer.parseInt(mark2));
			} catch (Exception e) {
				// Glyph IDが見つからない
			}
		}

		return result;
	}

	/**
	 * グリフIDの文字幅を取得する
	 *
	 * @param vertical
	 *            縦書き
	 * @param id
	 *            グリフ ID
	 * @return 文字幅
	 */
	public int getCharAdvanceByGlyphId(boolean vertical, String id) {
		// Unlike getCharAdvance, this method uses no cache; a non-numeric id leaves gid at -1, and
		// that value is passed unchanged to the superclass advance lookup.
		int adv = 0;
		int gid = -1;

		try {
			gid = Integer.parseInt(id);
		} catch (Exception e) {
			// Glyph ID が見つからない
		}

		if (vertical) {
			adv = super.getVerticalAdvance(gid);
		} else {
			adv = super.getHorizontalAdvance(gid);
		}

		return adv;
	}

	/**
	 * GSUBテーブルThai表記をサポートしているか否かを取得する
	 *
	 * @return true=サポート / false=未サポート
	 */
	public boolean hasEmbedThaiSubstitutionInfo() {
		// Reports only whether GSUB declares a "thai" script; it does not check what the
		// substitutions do.
		boolean result = false;

		GSUB table = getTableGSUB();
		if (table != null) {
			result = table.hasScriptTable("thai");
		}

		return result;
	}

	/**
	 * 対象文字コードからグリフＩＤを取得する
	 *
	 * @param charCode
	 *            文字コード
	 * @return グリフＩＤ
	 */
	public int getGlyphId(int charCode) {
		// Always uses the horizontal cmap with selector 0, trying the platform list in order.
		return getGid(false, charCode);
	}

	/**
	 * Thai文字の構成要素gid配列を取得する
	 *
	 * @param vertical
	 *            縦書き
	 * @param chars
	 *            文字
	 * @return Thai文字構成要素Gid
	 */
	public String[] getEmbmedThaiGlyphIds(boolean vertical, int[] chars) {
		// Returns the glyph sequence as decimal strings, after GSUB "ccmp" decomposition when a
		// GSUB table exists, or as plain cmap gids when it does not.
		String[] result = null;
		int[] gids = new int[chars.length];

		for (int index = 0; index < chars.length; index++) {
			// The vertical argument is not used, so the horizontal lookup is always made.
			gids[index] = getGid(false, chars[index]); // Encodingにかかわらず常に固定のCMapテーブルを参照する
		}

		GSUB gsub = getTableGSUB();
		if (gsub != null) {

			ArrayList tmp = new ArrayList();

			for (int scanIndex = 0; scanIndex < gids.length; scanIndex++) {
				// A glyph that has a multiple substitution is replaced by its pieces. For example,
				// gids [a, b, c] where b decomposes to [d, e] become [a, d, e, c], so the output
				// length can differ from chars.length.
				int[] decompositionIds = gsub.getDecompositionMultiSubstitutionGid("thai", "", "ccmp", gids[scanIndex]);

				if (decompositionIds != null) {
					for (int decompositionMultiCount = 0; decompositionMultiCount < decompositionIds.length; decompositionMultiCount++) {
						tmp.add(new Integer(decompositionIds[decompositionMultiCount]));
					}
				} else {
					tmp.add(new Integer(gids[scanIndex]));
				}
			}

			int[] tmpIds = new int[tmp.size()];

			for (int tmpIndex = 0; tmpIndex < tmp.size(); tmpIndex++) {
				tmpIds[tmpIndex] = ((Integer) tmp.get(tmpIndex)).intValue();
			}

			tmp.clear();

			// Chaining-context substitution runs over the whole expanded sequence at once, because
			// its rules depend on the neighbouring glyphs.
			gids = gsub.getDecompositionChainingContextSubstitutionGid("thai", "", "ccmp", tmpIds);
		}

		result = new String[gids.length];

		for (int strIndex = 0; strIndex < gids.length; strIndex++) {
			result[strIndex] = Integer.valueOf(gids[strIndex]).toString();
		}

		return result;
	}

	/**
	 * 文字コードの取得
	 * @param vertical 縦書き
	 * @param encoding エンコーディング情報
	 * @param id GlyphID
	 * @return 埋め込む文字コード
	 */
	public byte[] getEmbedCharCodeBytesByGlyphId(boolean vertical, EncodingMapping encoding, String id) {
		// Reads the code recorded per glyph ID by getEmbedGlyphInfoByGlyphId (or by
		// getEmbedGlyphInfo); a non-numeric id is looked up as -1.
		byte[] charCode = null;
		int embedCharCode = 0;
		int gid = -1;

		try {
			gid = Integer.parseInt(id);
		} catch (Exception e) {
			// Glyph ID が見つからない
		}

		embedCharCode = fontEmbedInfo.getEmbedCharCodeByGlyphId(vertical, gid);

		// Applies the same form test as getFontDictionary, without a cid override: one byte for
		// the name-encoded font, two bytes for the CID font.
		if (isBaseFont() && (encoding == null || !EncodeUtil.IsUnicodeEncoding(encoding.getOriginalEncode()))) {
			// NameEncoding
			charCode = new byte[1];
			OpenTypeDataType.IntToCharBytes(embedCharCode, charCode, 0);
		} else {
			// CID
			charCode = new byte[2];
			OpenTypeDataType.IntToUshortBytes(embedCharCode, charCode, 0);
		}

		return charCode;
	}

	/**
	 * 埋め込むグリフ情報の取得
	 * @param vertical 縦書き
	 * @param encoding エンコーディング情報
	 * @param id GlyphID
	 * @return 埋め込むグリフ情報
	 */
	public String getEmbedGlyphInfoByGlyphId(boolean vertical, EncodingMapping encoding, String id) {
		// The glyph-ID counterpart of getEmbedGlyphInfo: it keys the record only by gid and
		// returns null when that gid already has a code.
		String embedGlyph = null;
		int gid = -1;
		int embedCharCode = -1;
		String embedFontName = null;
		String baseFontName = null;

		try {
			gid = Integer.parseInt(id);
		} catch (Exception e) {
			// Glyph ID が見つからない
		}

		embedCharCode = fontEmbedInfo.getEmbedCharCodeByGlyphId(vertical, gid);

		if (embedCharCode == -1) {
			// Embed情報を追加

			if (isBaseFont() && (encoding == null || !EncodeUtil.IsUnicodeEncoding(encoding.getOriginalEncode()))) {
				// NameEncoding
				embedFontName = getEmbedFontName(vertical, encoding);
				// This uses the same 256-slot limit as the character path: past 255, the glyph is
				// recorded as code 0 and no data is emitted.
				embedCharCode = fontEmbedInfo.nextEmbedCharSeqId(vertical);
				if (embedCharCode <= 255) {
					embedGlyph = getEmbedGlyphInfoNameEncoding(embedFontName, gid, embedCharCode);
				} else {
					// ２５６文字埋め終わっていたら対象外とする
					embedCharCode = 0;
				}
			} else {
				// CID
				baseFontName = fontEmbedInfo.getEmbedBaseFontName(vertical);
				embedCharCode = gid;
				embedGlyph = getEmbedGlyphInfoCid(baseFontName, gid);
			}

			// Records gid to code, so repeated calls for the same glyph return null and the bytes
			// method finds the code.
			fontEmbedInfo.addEmbedCharCodeByGlyphId(vertical, gid, embedCharCode);
		}

		return embedGlyph;
	}

	/**
	 * デフォルトのplatform設定をする
	 */
	protected void setDefaultPlatformList() {
		// The order matters, because getGid and every name getter stop at the first platform entry
		// that gives a result. The pairs are Unicode platform 0 encoding 5, then Windows 3/1
		// (Unicode BMP), then Windows 3/10 (full Unicode); 0x0409 is the Windows US English
		// language ID used for name lookups.
		PlatformEncodingInfo pei = null;

		// Unicode Platform 検索時
		pei = new PlatformEncodingInfo(0, 5, 0x0409);
		platformList.add(pei);

		// Windows(Microsoft)-Unicode 検索時
		pei = new PlatformEncodingInfo(3, 1, 0x0409);
		platformList.add(pei);

		// Windows(Microsoft)-Unicode 検索時
		pei = new PlatformEncodingInfo(3, 10, 0x0409);
		platformList.add(pei);
	}

	/**
	 * 埋め込むフォント名をセットする
	 */
	protected void setEmbedName() {
		// When the font yields no name, the file name without its last extension is used; for
		// example, fonts/Sample.ttf becomes Sample, while .hidden keeps its dot because only a dot
		// after position 0 is cut.
		psFontName = getPostScriptFontName();

		if ((psFontName == null || psFontName.length() <= 0) && filePath != null) {
			File f = new File(filePath);
			psFontName = f.getName();
			if (psFontName != null) {
				int lastPointPosition = psFontName.lastIndexOf('.');
				if (lastPointPosition > 0) {
					psFontName = psFontName.substring(0, psFontName.lastIndexOf('.'));
				}
			}
		}

		// fontEmbedInfo supplies from this name the per-direction font, CIDFont and CMap names
		// read by the dictionary builders.
		fontEmbedInfo.setEmbedFontName(psFontName);
	}

	/**
	 * ベースフォントの取得
	 * @return ベースフォント true / false
	 */
	protected boolean isBaseFont() {
		return isBaseFont;
	}

	/**
	 * ベースフォントのチェック
	 */
	protected void checkBaseFont() {
		// A font counts as a base font only when the superclass reports that it does not cover a
		// CJK code page, and only base fonts may use the 256-slot name-encoded form.
		isBaseFont = !super.isEncompassedCJKCodePage();
	}

	/**
	 * GIDを取得する
	 * @param vertical 縦書き
	 * @param charCode 文字コード
	 * @return GID
	 */
	protected int getGid(boolean vertical, int charCode) {
		// Selector 0 means a plain cmap lookup with no variation sequence.
		return getGid(vertical, charCode, 0);
	}

	/**
	 * glyph idを取得する
	 * @param vertical 縦書き
	 * @param charCode 文字コード
	 * @param variationSelector 異体字セレクタ
	 * @return GID
	 */
	protected int getGid(boolean vertical, int charCode, int variationSelector) {
		// Tries each platform in list order and returns the first gid above 0. A result of 65536,
		// beyond the 16-bit glyph ID range, marks an invalid selector: the selector is reset to 0
		// and the next platform is tried, not the same one. If no platform gives a glyph, the last
		// platform's result is returned.
		int gid = 0;
		PlatformEncodingInfo pei = null;

		for (int ii = 0; ii < platformList.size(); ii++) {
			pei = (PlatformEncodingInfo) platformList.get(ii);
			gid = super.getGlyphId(pei.platformId, pei.encodingId, vertical, charCode, variationSelector);
			if (gid == 65536) {
				// 不正なコードの場合0指定と同じ処理とする
				variationSelector = 0;
			} else if (gid > 0) {
				return gid;
			}
		}

		return gid;
	}

	/**
	 * フォント名を取得する
	 * @return フォント名
	 */
	protected String getPostScriptFontName() {
		// Takes the first non-empty PostScript name in platform order. Only when the last lookup
		// returned null does it fall back to the first entry of the name list; an empty string
		// skips that fallback, and setEmbedName then treats it like null.
		String name = null;
		PlatformEncodingInfo pei = null;

		for (int ii = 0; ii < platformList.size(); ii++) {
			pei = (PlatformEncodingInfo) platformList.get(ii);
			name = super.getPostScriptFontName(pei.platformId, pei.encodingId, pei.languageId);
			if (name != null && name.length() > 0) {
				break;
			}
		}

		// Nameがなかったら名前リストの先頭をセット
		if (name == null) {
			ArrayList nameList = super.getPostScriptFontNameList();
			if (nameList != null) {
				if (nameList.size() > 0) {
					name = (String) nameList.get(0);
				}
			}
		}

		return name;
	}

	/**
	 * CID FONT名を取得する
	 * @return CID FONT名
	 */
	protected String getPostScriptCidFontName() {
		// This follows the same platform-order search as getPostScriptFontName but has no
		// fallback, so it may return null or an empty string.
		String name = null;
		PlatformEncodingInfo pei = null;

		for (int i = 0; i < platformList.size(); i++) {
			pei = (PlatformEncodingInfo) platformList.get(i);
			name = super.getPostScriptCidFontName(pei.platformId, pei.encodingId, pei.languageId);
			if (name != null && name.length() > 0) {
				break;
			}
		}

		return name;
	}

	/**
	 * フルフォント名（漢字）を取得する
	 * @return フルフォント名（漢字）
	 */
	protected String getFullFontName() {
		// Returns the first non-empty full name in platform order, or the last platform's result,
		// which may be null or empty; the dictionary builders skip null or empty values.
		String name = null;
		PlatformEncodingInfo pei = null;

		for (int ii = 0; ii < platformList.size(); ii++) {
			pei = (PlatformEncodingInfo) platformList.get(ii);
			name = super.getFullFontName(pei.platformId, pei.encodingId, pei.languageId);
			if (name != null && name.length() > 0) {
				break;
			}
		}

		return name;
	}

	/**
	 * 著作権の情報を取得する
	 * @return 著作権文字列
	 */
	protected String getCopyright() {
		String name = null;
		PlatformEncodingInfo pei = null;

		for (int ii = 0; ii < platformList.size(); ii++) {
			pei = (PlatformEncodingInfo) platformList.get(ii);
			name = super.getCopyright(pei.platformId, pei.encodingId, pei.languageId);
			if (name != null && name.length() > 0) {
				break;
			}
		}

		return name;
	}

	/**
	 * トレードマーク情報を取得する
	 * @return トレードマーク文字列
	 */
	protected String getTrademark() {
		// This uses the same platform-order search for the trademark string, which becomes /Notice
		// in FontInfo when it is non-empty.
		String name = null;
		PlatformEncodingInfo pei = null;

		for (int ii = 0; ii < platformList.size(); ii++) {
			pei = (PlatformEncodingInfo) platformList.get(ii);
			name = super.getTrademark(pei.platformId, pei.encodingId, pei.languageId);
			if (name != null && name.length() > 0) {
				break;
			}
		}

		return name;
	}

	/**
	 * PostScriptの文字列リテラル用に\と括弧をエスケープする
	 * @param str 対象文字列
	 * @return エスケープ後の文字列
	 */
	private static String escapePsString(String str) {
		// Prefixes backslash and both parentheses with a backslash so that the text stays inside
		// one PostScript string literal; for example, "(c) A\B" becomes "\(c\) A\\B". Other
		// characters pass through unchanged, and callers check for null first.
		StringBuilder sb = new StringBuilder();
		for (int ii = 0; ii < str.length(); ii++) {
			char c = str.charAt(ii);
			if (c == '\\' || c == '(' || c == ')') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Nameエンコーディング用のFontDictionaryを取得する
	 * @param vertical 縦書き
	 * @return フォントDictionary
	 */
	protected String getFontDictionaryNameEncoding(boolean vertical) {
		// Returns null if either direction is already defined, so one Type 42 font is emitted at
		// most once and serves both directions.
		StringBuilder sb = new StringBuilder();
		String embedFontName = null;
		BoundingBox fontBox = null;
		String copyright = null;
		String trademark = null;
		String fullFontName = null;
		int fsType = 0;
		Os_2 os2 = null;

		if (fontEmbedInfo.isEmbed(vertical) || fontEmbedInfo.isEmbed(!vertical)) {
			return null;
		}

		embedFontName = fontEmbedInfo.getEmbedFontName(vertical);

		fontBox = super.getFontBoundingBox();
		copyright = getCopyright();
		trademark = getTrademark();
		fullFontName = getFullFontName();

		os2 = super.getTableOs_2();
		if (os2 != null) {
			fsType = os2.getFsType();
		} else {
			fsType = 0;
		}

		// Opens a dictionary of capacity 10 that holds the font entries until definefont registers
		// it.
		sb.append("10 dict begin\n");

		sb.append("/FontInfo");
		sb.append(" ");

		sb.append("5 dict dup begin");
		sb.append(" ");

		sb.append("/OrigFontType");
		sb.append(" ");
		sb.append("/TrueType");
		sb.append(" ");
		sb.append("def");
		sb.append(" ");

		if (trademark != null && trademark.length() > 0) {
			sb.append("/Notice");
			sb.append(" ");
			sb.append("(");
			sb.append(escapePsString(trademark));
			sb.append(")");
			sb.append(" ");
			sb.append("def");
			sb.append(" ");
		}

		if (copyright != null && copyright.length() > 0) {
			sb.append("/Copyright");
			sb.append(" ");
			sb.append("(");
			sb.append(escapePsString(copyright));
			sb.append(")");
			sb.append(" ");
			sb.append("def");
			sb.append(" ");
		}

		if (fullFontName != null && fullFontName.length() > 0) {
			sb.append("/FullName");
			sb.append(" ");
			sb.append("(");
			sb.append(escapePsString(fullFontName));
			sb.append(")");
			sb.append(" ");
			sb.append("def");
			sb.append(" ");
		}

		sb.append("/FSType");
		sb.append(" ");
		sb.append(fsType);
		sb.append(" ");
		sb.append("def");
		sb.append(" ");

		sb.append("end");
		sb.append(" ");
		sb.append("def\n");

		sb.append("/FontType");
		sb.append(" ");
		sb.append("42");
		sb.append(" ");
		sb.append("def\n");

		sb.append("/FontName");
		sb.append(" ");
		sb.append("/");
		sb.append(embedFontName);
		sb.append(" ");
		sb.append("def\n");

		sb.append("/FontBBox");
		sb.append(" ");
		sb.append("[");
		sb.append(fontBox.getXMin());
		sb.append(" ");
		sb.append(fontBox.getYMin());
		sb.append(" ");
		sb.append(fontBox.getXMax());
		sb.append(" ");
		sb.append(fontBox.getYMax());
		sb.append("]");
		sb.append(" ");
		sb.append("def\n");

		sb.append("/FontMatrix");
		sb.append(" ");
		sb.append("[1 0 0 1 0 0]");
		sb.append(" ");
		sb.append("def\n");

		sb.append("/PaintType");
		sb.append(" ");
		sb.append("0");
		sb.append(" ");
		sb.append("def\n");

		// Every Encoding slot starts as .notdef and CharStrings knows only .notdef to glyph 0.
		// getEmbedGlyphInfoNameEncoding later puts a glyph name into a slot and binds that name to
		// a gid, one glyph at a time.
		sb.append("/Encoding");
		sb.append(" ");
		sb.append("256");
		sb.append(" ");
		sb.append("array");
		sb.append(" ");
		sb.append("0 1 255 {1 index exch /.notdef put} for");
		sb.append(" ");
		sb.append("def\n");

		sb.append("/CharStrings");
		sb.append(" ");
		sb.append("256");
		sb.append(" ");
		sb.append("dict");
		sb.append(" ");
		sb.append("dup begin");
		sb.append(" ");
		sb.append("/.notdef 0 def");
		sb.append(" ");
		sb.append("end");
		sb.append(" ");
		sb.append("def\n");

		// GlyphDirectory starts empty because getSfnts sends no glyph outline table; outlines
		// arrive later per glyph under their gid.
		sb.append("/GlyphDirectory");
		sb.append(" ");
		sb.append("16");
		sb.append(" ");
		sb.append("dict");
		sb.append(" ");
		sb.append("def\n");

		sb.append("/sfnts");
		sb.append(" ");
		sb.append(getSfnts(vertical));
		sb.append(" ");
		sb.append("def\n");

		sb.append("FontName currentdict definefont pop\n");

		sb.append("end\n");

		// .notdefのCharStringをセットする
		String embedInfo = getEmbedGlyphInfoNameEncoding(embedFontName, 0, 0);
		if (embedInfo != null) {
			sb.append(embedInfo);
		}

		// Marks this direction as defined, which makes later calls for either direction return
		// null.
		fontEmbedInfo.setEmbed(vertical);

		return sb.toString();
	}

	/**
	 * Cidタイプ用のFonDictionaryを取得する
	 * @param vertical 縦書き
	 * @return FonDictionary
	 */
	protected String getFontDictionaryCid(boolean vertical) {
		StringBuilder sb = new StringBuilder();
		String embedFontName = null;
		String embedCmapName = null;
		String embedBaseFontName = null;
		BoundingBox fontBox = null;
		String copyright = null;
		String trademark = null;
		String fullFontName = null;
		int ySize = 0;
		int yLoc = 0;
		int fsType = 0;
		Os_2 os2 = null;
		int gidCount = 0;

		// Each direction's composite font is built once, and a repeat call for the same direction
		// returns null.
		if (fontEmbedInfo.isEmbed(vertical)) {
			return null;
		}

		embedFontName = fontEmbedInfo.getEmbedFontName(vertical);
		embedCmapName = fontEmbedInfo.getEmbedCmapName(vertical);
		embedBaseFontName = fontEmbedInfo.getEmbedBaseFontName(vertical);

		fontBox = super.getFontBoundingBox();
		copyright = getCopyright();
		trademark = getTrademark();
		fullFontName = getFullFontName();

		// Ascender and descender feed the vertical origin in CDevProc; if OS/2 gives 0 for both,
		// or OS/2 is absent, the bounding box Y range is used instead.
		os2 = super.getTableOs_2();
		if (os2 != null) {
			fsType = os2.getFsType();
			ySize = os2.getSTypoAscender();
			yLoc = os2.getSTypoDescender();
		} else {
			fsType = 0;
		}

		// OS/2にアセンダ・ディセンダがない場合はBBoxの値を使う
		if (ySize == 0 && yLoc == 0) {
			ySize = fontBox.getYMax();
			yLoc = fontBox.getYMin();
		}

		// 縦横どちらも未定義の場合のみ横用・縦用のCIDFontを定義する
		if (!fontEmbedInfo.isEmbed(!vertical)) {
			String baseFontName1 = fontEmbedInfo.getEmbedBaseFontName(false);
			String baseFontName2 = fontEmbedInfo.getEmbedBaseFontName(true);

			sb.append("16 dict begin\n");

			sb.append("/FontInfo");
			sb.append(" ");

			sb.append("5 dict dup begin");
			sb.append(" ");

			sb.append("/OrigFontType");
			sb.append(" ");
			sb.append("/TrueType");
			sb.append(" ");
			sb.append("def");
			sb.append(" ");

			if (trademark != null && trademark.length() > 0) {
				sb.append("/Notice");
				sb.append(" ");
				sb.append("(");
				sb.append(escapePsString(trademark));
				sb.append(")");
				sb.append(" ");
				sb.append("def");
				sb.append(" ");
			}

			if (copyright != null && copyright.length() > 0) {
				sb.append("/Copyright");
				sb.append(" ");
				sb.append("(");
				sb.append(escapePsString(copyright));
				sb.append(")");
				sb.append(" ");
				sb.append("def");
				sb.append(" ");
			}

			if (fullFontName != null && fullFontName.length() > 0) {
				sb.append("/FullName");
				sb.append(" ");
				sb.append("(");
				sb.append(escapePsString(fullFontName));
				sb.append(")");
				sb.append(" ");
				sb.append("def");
				sb.append(" ");
			}

			sb.append("/FSType");
			sb.append(" ");
			sb.append(fsType);
			sb.append(" ");
			sb.append("def");
			sb.append(" ");

			sb.append("end");
			sb.append(" ");
			sb.append("def\n");

			sb.append("/CIDSystemInfo");
			sb.append(" ");
			sb.append("3 dict dup begin");
			sb.append(" ");
			sb.append("/Registry");
			sb.append(" ");
			sb.append("(Adobe)");
			sb.append(" ");
			sb.append("def");
			sb.append(" ");
			sb.append("/Ordering");
			sb.append(" ");
			sb.append("(Identity)");
			sb.append(" ");
			sb.append("def");
			sb.append(" ");
			sb.append("/Supplement");
			sb.append(" ");
			sb.append("0");
			sb.append(" ");
			sb.append("def");
			sb.append(" ");
			sb.append("end");
			sb.append(" ");
			sb.append("def\n");

			sb.append("/CIDFontType");
			sb.append(" ");
			sb.append("2");
			sb.append(" ");
			sb.append("def\n");

			sb.append("/CIDFontName");
			sb.append(" ");
			sb.append("/");
			sb.append(baseFontName1);
			sb.append(" ");
			sb.append("def\n");

			sb.append("/FontBBox");
			sb.append("[");
			sb.append(fontBox.getXMin());
			sb.append(" ");
			sb.append(fontBox.getYMin());
			sb.append(" ");
			sb.append(fontBox.getXMax());
			sb.append(" ");
			sb.append(fontBox.getYMax());
			sb.append("]");
			sb.append("def\n");

			sb.append("/FontMatrix");
			sb.append(" ");
			sb.append("[1 0 0 1 0 0]");
			sb.append(" ");
			sb.append("def\n");

			sb.append("/FontType");
			sb.append(" ");
			sb.append("42");
			sb.append(" ");
			sb.append("def\n");

			sb.append("/PaintType");
			sb.append(" ");
			sb.append("0");
			sb.append(" ");
			sb.append("def\n");

			sb.append("/Encoding");
			sb.append(" ");
			sb.append("256");
			sb.append(" ");
			sb.append("array");
			sb.append(" ");
			sb.append("0 1 255 {1 index exch /.notdef put} for");
			sb.append(" ");
			sb.append("def\n");

			sb.append("/CharStrings");
			sb.append(" ");
			sb.append("1");
			sb.append(" ");
			sb.append("dict");
			sb.append(" ");
			sb.append("dup begin");
			sb.append(" ");
			sb.append("/.notdef 0 def");
			sb.append(" ");
			sb.append("end");
			sb.append(" ");
			sb.append("def\n");

			sb.append("/GlyphDirectory");
			sb.append(" ");
			sb.append("16");
			sb.append(" ");
			sb.append("dict");
			sb.append(" ");
			sb.append("def\n");

			// CIDCount covers every glyph, and with CIDMap given as the integer 0, each CID
			// selects the glyph of the same index, which is why CID-mode codes equal gids.
			gidCount = super.getNumGlyphs();
			sb.append("/CIDCount");
			sb.append(" ");
			sb.append(gidCount);
			sb.append(" ");
			sb.append("def\n");

			sb.append("/GDBytes");
			sb.append(" ");
			sb.append("2");
			sb.append(" ");
			sb.append("def\n");

			sb.append("/CIDMap");
			sb.append(" ");
			sb.append("0");
			sb.append(" ");
			sb.append("def\n");

			sb.append("/sfnts");
			sb.append(" ");
			sb.append(getSfnts(vertical));
			sb.append(" ");
			sb.append("def\n");

			sb.append("CIDFontName currentdict /CIDFont defineresource pop\n");

			sb.append("end\n");

			// .notdefのCharStringをセットする
			String embedInfo = getEmbedGlyphInfoCid(baseFontName1, 0);
			if (embedInfo != null) {
				sb.append(embedInfo);
			}

			sb.append("\n");

			// 縦書き用CIDFontは横書き用をコピーしてCDevProcを定義する
			sb.append("16 dict begin\n");

			// The vertical CIDFont copies every entry of the horizontal one except FID and
			// CDevProc. Dictionaries and arrays are copied by reference in PostScript, so both
			// fonts share one GlyphDirectory and one sfnts; this is why glyph tracking in
			// fontEmbedInfo has no direction.
			sb.append("/");
			sb.append(baseFontName1);
			sb.append(" ");
			sb.append("/CIDFont findresource");
			sb.append("\n");

			sb.append("{1 index /FID ne 2 index /CDevProc ne and {def}{pop pop} ifelse} forall");
			sb.append("\n");

			sb.append("/CIDFontName");
			sb.append(" ");
			sb.append("/");
			sb.append(baseFontName2);
			sb.append(" ");
			sb.append("def\n");

			// Drops the five topmost operands and pushes new vertical metrics: advance (0, -1) and
			// origin (0.5, ascender / (ascender - descender)). For example, ascender 880 and
			// descender -120 give 880 / 1000 = 0.88.
			sb.append("/CDevProc");
			sb.append(" ");
			sb.append("{");
			sb.append("pop pop pop pop pop");
			sb.append(" ");
			sb.append("0.0");
			sb.append(" ");
			sb.append("-1.0");
			sb.append(" ");
			sb.append("0.5");
			sb.append(" ");
			sb.append(ySize);
			sb.append(" ");
			sb.append(ySize - yLoc);
			sb.append(" ");
			sb.append("div");
			sb.append("}");
			sb.append(" ");
			sb.append("def\n");

			sb.append("CIDFontName currentdict /CIDFont defineresource pop\n");

			sb.append("end\n");
		}

		// The CMap and composite font are written on every call, because each direction has its
		// own CMap name and WMode.
		sb.append(getCmapDictionary(embedCmapName, vertical));

		sb.append("\n");

		// composefont builds the Type 0 font from this direction's CMap and a single descendant,
		// so each direction must name its own CIDFont.
		sb.append("/");
		sb.append(embedFontName);
		sb.append(" ");
		sb.append("/");
		sb.append(embedCmapName);
		sb.append(" ");
		sb.append("[");
		sb.append("/");
		sb.append(embedBaseFontName);
		sb.append("]");
		sb.append(" ");
		sb.append("composefont");
		sb.append(" ");
		sb.append("pop");
		sb.append("\n");

		fontEmbedInfo.setEmbed(vertical);

		return sb.toString();
	}

	/**
	 * sfntsの取得
	 * @param vertical 縦書き
	 * @return sfntsの文字列
	 */
	protected String getSfnts(boolean vertical) {
		ArrayList tagList = new ArrayList();
		ArrayList tbList = new ArrayList();
		byte[] buf = null;
		// Copies a fixed set of tables, in this order, into the sfnts array: head, maxp, hhea,
		// hmtx, cvt, prep, fpgm, then gdir. Glyph outlines are left out because they travel
		// through GlyphDirectory, and a table the font lacks is skipped.
		TableDictionary sTb = (TableDictionary) tagTableInfo.get(Head.GetTagName());

		if (sTb != null) {
			buf = super.readTag(Head.GetTagName());
			Head t = new Head();
			t.setTableData(buf);
			tbList.add(t);
			tagList.add(sTb.clone());
		}

		sTb = (TableDictionary) tagTableInfo.get(Maxp.GetTagName());
		if (sTb != null) {
			buf = super.readTag(Maxp.GetTagName());
			Maxp t = new Maxp();
			t.setTableData(buf);
			tbList.add(t);
			tagList.add(sTb.clone());
		}

		sTb = (TableDictionary) tagTableInfo.get(Hhea.GetTagName());
		if (sTb != null) {
			buf = super.readTag(Hhea.GetTagName());
			Hhea t = new Hhea();
			t.setTableData(buf);
			tbList.add(t);
			tagList.add(sTb.clone());
		}

		sTb = (TableDictionary) tagTableInfo.get(Hmtx.GetTagName());
		if (sTb != null) {
			buf = super.readTag(Hmtx.GetTagName());
			Hmtx t = new Hmtx();
			t.setTableData(buf);
			tbList.add(t);
			tagList.add(sTb.clone());
		}

		sTb = (TableDictionary) tagTableInfo.get(Cvt.GetTagName());
		if (sTb != null) {
			buf = super.readTag(Cvt.GetTagName());
			Cvt t = new Cvt();
			t.setTableData(buf);
			tbList.add(t);
			tagList.add(sTb.clone());
		}

		sTb = (TableDictionary) tagTableInfo.get(Prep.GetTagName());
		if (sTb != null) {
			buf = super.readTag(Prep.GetTagName());
			Prep t = new Prep();
			t.setTableData(buf);
			tbList.add(t);
			tagList.add(sTb.clone());
		}

		sTb = (TableDictionary) tagTableInfo.get(Fpgm.GetTagName());
		if (sTb != null) {
			buf = super.readTag(Fpgm.GetTagName());
			Fpgm t = new Fpgm();
			t.setTableData(buf);
			tbList.add(t);
			tagList.add(sTb.clone());
		}

		sTb = (TableDictionary) tagTableInfo.get(Gdir.GetTagName());
		if (sTb != null) {
			buf = super.readTag(Gdir.GetTagName());
			Gdir t = new Gdir();
			t.setTableData(buf);
			tbList.add(t);
			tagList.add(sTb.clone());
		} else {
			// GDIRが存在しないときはダミーを登録する
			sTb = new TableDictionary(Gdir.GetTagName(), 0, 0, 0);
			tagList.add(sTb);
		}

		StringBuilder sb = new StringBuilder();
		StringBuilder body = new StringBuilder();
		TableDictionary sfntsTb = null;
		int dataLen = 0;

		// sfntsheaderの作成
		OffsetTable sfntsHeader = offsetTable.clone();
		int sfntsHeaderLen = 0;
		byte[] sfntsData = null;

		sfntsHeader.setNumTables(tagList.size());
		body.append(FontFileUtil.EncodeHex(sfntsHeader.getData()));
		// The first table starts right after the header and directory. If the offset table is 12
		// bytes and each entry 16 bytes, as in the sfnt format, 8 entries give 12 + 128 = 140.
		sfntsHeaderLen = sfntsHeader.getDataLength() + tagList.size() * TableDictionary.GetDataLength();

		dataLen = sfntsHeaderLen;

		// DICTの作成
		for (int ii = 0; ii < tagList.size(); ii++) {
			sfntsTb = (TableDictionary) tagList.get(ii);

			// Offsets advance by each table's length rounded up to 4. For example, a 54-byte table
			// at 140 puts the next table at 196, which matches the zero padding added after each
			// table's data below.
			if (sfntsTb.getLength() != 0) {
				sfntsTb.setOffset(dataLen);
			} else {
				// dataLengthが0の場合はオフセットを0にする
				sfntsTb.setOffset(0);
			}

			body.append(FontFileUtil.EncodeHex(sfntsTb.getData()));
			dataLen += sfntsTb.getLength();
			if (sfntsTb.getLength() % 4 != 0) {
				// 4の倍数に補正
				dataLen += (4 - sfntsTb.getLength() % 4);
			}

		}

		// The first string holds the header and table directory; each following string holds one
		// table, in the same order as tagList.
		sb.append("[");
		sb.append("<");
		sb.append(FontFileUtil.DivideString(body.toString(), 80));
		sb.append(">");

		for (int ii = 0; ii < tbList.size(); ii++) {
			sfntsData = null;

			if (tbList.get(ii) instanceof TableBase) {
				TableBase com = (TableBase) tbList.get(ii);
				sfntsData = com.getTableData();

				// PostScript strings cannot exceed 65535 bytes, so a larger table is split into
				// 64000-byte strings. For example, 150000 bytes give 3 strings of 64000, 64000 and
				// 22000 bytes, and padding is added only to the last one.
				if (sfntsData.length > 65535) {
					// 64000バイトごとに区切って複数の文字列にする
					int lineLen = 80;
					int PosLine = 0;

					String lineStr = null;
					int settingLen = sfntsData.length / 64000 + 1;
					for (int jj = 0; jj < settingLen; jj++) {
						sb.append("\n");
						sb.append("<");
						lineStr = FontFileUtil.EncodeHex(sfntsData, PosLine, 64000);
						PosLine += 64000;
						sb.append(FontFileUtil.DivideString(lineStr, lineLen));
						if (jj == sfntsData.length / 64000) {
							if (sfntsData.length % 4 != 0) {
								sb.append(FontFileUtil.EncodeHex(new byte[4 - sfntsData.length % 4]));
							}
						}
						sb.append(">");
					}

				} else {
					sb.append("\n");
					sb.append("<");
					sb.append(FontFileUtil.DivideString(FontFileUtil.EncodeHex(sfntsData), 80));
					// Zero bytes pad the table to a multiple of 4 so that it matches the offsets
					// computed in the directory loop.
					if (sfntsData.length % 4 != 0) {
						sb.append(FontFileUtil.EncodeHex(new byte[4 - sfntsData.length % 4]));
					}
					sb.append(">");
				}
			}

		}

		sb.append("]");

		return sb.toString();
	}

	/**
	 * CMapDictionaryを取得する
	 * @param cmapName CMAP名
	 * @param vertical 縦書き
	 * @return CMapDictionary
	 */
	protected String getCmapDictionary(String cmapName, boolean vertical) {
		// Builds an identity CMap: 256 ranges of 256 codes each, where every code maps to the CID
		// of the same value.
		StringBuilder sb = new StringBuilder();

		sb.append("/CIDInit /ProcSet findresource begin\n");
		sb.append("12 dict begin\n");
		sb.append("begincmap\n");

		sb.append("/CIDSystemInfo");
		sb.append(" ");
		sb.append("3 dict dup begin");
		sb.append(" ");
		sb.append("/Registry");
		sb.append(" ");
		sb.append("(Adobe)");
		sb.append(" ");
		sb.append("def");
		sb.append(" ");
		sb.append("/Ordering");
		sb.append(" ");
		sb.append("(Identity)");
		sb.append(" ");
		sb.append("def");
		sb.append(" ");
		sb.append("/Supplement");
		sb.append(" ");
		sb.append("0");
		sb.append(" ");
		sb.append("def");
		sb.append(" ");
		sb.append("end");
		sb.append(" ");
		sb.append("def\n");

		sb.append("/CMapType");
		sb.append(" ");
		sb.append("1");
		sb.append(" ");
		sb.append("def\n");

		sb.append("/CMapName");
		sb.append(" ");
		sb.append("/");
		sb.append(cmapName);
		sb.append(" ");
		sb.append("def\n");

		sb.append("/WMode");
		sb.append(" ");
		// WMode 1 makes the composite font advance vertically; the CMap is otherwise the same for
		// both directions.
		if (vertical) {
			sb.append("1");
		} else {
			sb.append("0");
		}
		sb.append(" ");
		sb.append("def\n");

		sb.append("1").append(" ").append("begincodespacerange").append("\n");
		sb.append("<0000> <FFFF>").append("\n");
		sb.append("endcodespacerange").append("\n");

		int start = 0;
		int end = 255;
		int svGid = 0;
		byte[] startByte = new byte[2];
		byte[] endByte = new byte[2];
		int lineLen = 0;

		// 0000-FFFFを256コードずつのCIDレンジで定義する
		for (int ii = 0; ii < 4; ii++) {
			// Each begincidrange block is kept to at most 100 entries; 100 + 28 + 100 + 28 gives
			// the 256 ranges.
			if (ii % 2 == 0) {
				lineLen = 100;
			} else {
				lineLen = 28;
			}

			sb.append(lineLen).append(" ").append("begincidrange").append("\n");

			for (int jj = 0; jj < lineLen; jj++) {

				OpenTypeDataType.IntToUshortBytes(start, startByte, 0);
				OpenTypeDataType.IntToUshortBytes(end, endByte, 0);

				sb.append("<").append(FontFileUtil.EncodeHex(startByte)).append(">").append(" ");

				sb.append("<").append(FontFileUtil.EncodeHex(endByte)).append(">").append(" ");

				// The range start is also its first CID. For example, the second range is <0100>
				// <01FF> 256 and the last is <FF00> <FFFF> 65280.
				svGid = start;

				sb.append(svGid).append("\n");

				start = end + 1;
				end = start + 255;
			}

			sb.append("endcidrange").append("\n");
		}

		sb.append("endcmap").append("\n");
		sb.append("CMapName currentdict /CMap defineresource pop").append("\n");
		sb.append("end").append("\n");
		sb.append("end").append("\n");

		return sb.toString();
	}

	/**
	 * Nameエンコーディング用のGlyphInfoを取得する
	 * @param embedFontName 埋め込むFONT名
	 * @param gid GID
	 * @param embedCharCode 埋め込む文字コード
	 * @return グリフInfo
	 */
	protected String getEmbedGlyphInfoNameEncoding(String embedFontName, int gid, int embedCharCode) {
		// Emits three steps after the font exists: put the glyph name into the Encoding slot, bind
		// that name to the gid in CharStrings, and send any outlines not yet sent.
		StringBuilder sb = new StringBuilder();
		String glyphName = super.getGlyphName(gid);

		// グリフ名がない場合はGIDをグリフ名とする
		if (glyphName == null || glyphName.length() <= 0) {
			// A missing post name becomes the decimal gid; for example, gid 1234 becomes the name
			// /1234.
			glyphName = Integer.toString(gid);
		}

		sb.append("/");
		sb.append(embedFontName);
		sb.append(" ");
		sb.append("findfont");
		sb.append(" ");
		sb.append("/Encoding get");
		sb.append("\n");

		sb.append("dup");
		sb.append(" ");
		sb.append(embedCharCode);
		sb.append(" ");
		sb.append("/");
		sb.append(glyphName);
		sb.append(" ");
		sb.append("put");
		sb.append("\n");

		sb.append("pop");
		sb.append("\n");

		sb.append("/");
		sb.append(embedFontName);
		sb.append(" ");
		sb.append("findfont");
		sb.append(" ");
		sb.append("/CharStrings get begin");
		sb.append("\n");

		sb.append("/");
		sb.append(glyphName);
		sb.append(" ");
		sb.append(gid);
		sb.append(" ");
		sb.append("def");
		sb.append("\n");

		sb.append("end");
		sb.append("\n");

		// 未埋め込みのグリフのみGlyphDirectoryに追加する
		if (!fontEmbedInfo.isEmbedGlyph(gid)) {
			// The description map may hold several glyph IDs for one request. Each one not yet
			// sent is written as gid <hex> def and recorded, so a glyph reached by two requests is
			// sent once.
			HashMap glyphInfo = super.getGlyphDescprition(gid);
			if (glyphInfo != null && glyphInfo.size() > 0) {
				sb.append("/");
				sb.append(embedFontName);
				sb.append(" ");
				sb.append("findfont");
				sb.append(" ");
				sb.append("/GlyphDirectory get begin");
				sb.append("\n");
				GlyfDescription desc = null;
				Iterator keys = null;
				Integer key = null;

				keys = glyphInfo.keySet().iterator();

				while (keys.hasNext()) {
					key = (Integer) keys.next();
					desc = (GlyfDescription) glyphInfo.get(key);

					if (fontEmbedInfo.isEmbedGlyph(key.intValue())) {
						continue;
					}

					sb.append(key.intValue());
					sb.append(" ");
					sb.append("<");
					sb.append(FontFileUtil.DivideString(FontFileUtil.EncodeHex(desc.getData()), 80));
					sb.append(">");
					sb.append(" ");
					sb.append("def");
					sb.append("\n");

					fontEmbedInfo.addEmbedGlyph(key.intValue());
				}

				sb.append("end");
				sb.append("\n");
			}
		}

		return sb.toString();
	}

	/**
	 * CID用のGlyphInfoを取得する
	 * @param baseFontName BaseFontName
	 * @param gid GID
	 * @return グリフ情報
	 */
	protected String getEmbedGlyphInfoCid(String baseFontName, int gid) {
		// Returns null when the gid was already sent, and an empty string when no description is
		// found, so callers must handle both results.
		if (fontEmbedInfo.isEmbedGlyph(gid)) {
			return null;
		}

		StringBuilder sb = new StringBuilder();

		// Entries go into the named CIDFont's GlyphDirectory; because the vertical CIDFont shares
		// that dictionary, one write serves both directions.
		HashMap glyphInfo = super.getGlyphDescprition(gid);
		if (glyphInfo != null && glyphInfo.size() > 0) {
			sb.append("/");
			sb.append(baseFontName);
			sb.append(" ");
			sb.append("/CIDFont findresource");
			sb.append(" ");
			sb.append("/GlyphDirectory get begin");
			sb.append("\n");
			GlyfDescription desc = null;
			Iterator keys = null;
			Integer key = null;

			keys = glyphInfo.keySet().iterator();

			while (keys.hasNext()) {
				key = (Integer) keys.next();
				desc = (GlyfDescription) glyphInfo.get(key);

				if (fontEmbedInfo.isEmbedGlyph(key.intValue())) {
					continue;
				}

				sb.append(key.intValue());
				sb.append(" ");
				sb.append("<");
				sb.append(FontFileUtil.DivideString(FontFileUtil.EncodeHex(desc.getData()), 80));
				sb.append(">");
				sb.append(" ");
				sb.append("def");
				sb.append("\n");

				// Recording the gid here, and not per direction, lets each later request for this
				// glyph, from either direction or either form, skip it.
				fontEmbedInfo.addEmbedGlyph(key.intValue());
			}

			sb.append("end");
			sb.append("\n");
		}

		return sb.toString();
	}

}
