/*
 * Adapts an OpenType font with a CFF outline table so a PostScript writer can measure characters
 * and embed the font into its output piece by piece. The constructor fills a platform priority
 * list, uses it to pick the embed name, and checks whether the CFF table is name-keyed (base font)
 * or CID-keyed. A caller first asks getFontDictionary for the font or CIDFont definition of a
 * direction. It then calls getEmbedGlyphInfo for each character, which returns PostScript that
 * adds that glyph's charstring. Finally getEmbedCharCodeBytes gives the bytes to show. The shared
 * fontEmbedInfo records what each direction has already emitted, so repeated calls return null
 * instead of redefining anything.
 */
package jp.co.cybelio.fontfile.postscript;

import java.io.File;
import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.AdobeOpenType;
import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;
import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFF;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CFFFontDict;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CFFPrivateDict;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CFFTopDict;
import jp.co.cybelio.fontfile.com.file.opentype.table.Os_2;
import jp.co.cybelio.fontfile.com.file.type1.def.AdobeType1PFBDataType;
import jp.co.cybelio.fontfile.com.param.BoundingBox;
import jp.co.cybelio.fontfile.com.param.FontMetricsInfo;
import jp.co.cybelio.fontfile.com.param.GlyphAdjust;
import jp.co.cybelio.fontfile.com.util.FontFileUtil;
import jp.co.cybelio.fontfile.com.util.NameMapping;
import jp.co.cybelio.fontfile.postscript.encode.EncodingMapping;

/**
 * <p>Adobe OpenType Font用の取得モジュール<br>
 * </p>
 * 
 */
public class AdobeOpenType_4PS extends AdobeOpenType implements FontFile_4PS {
  /** CVSのリビジョン情報 */
  public static final String cvsid = "$Revision: 8.3 $";

  /** PostScriptフォント名 */
  protected String psFontName = null;

  /** ベースフォントフラグ */
  protected boolean isBaseFont = false;

  /** メトリックス情報(横書用) */
  protected FontMetricsInfo fontMetricsInfoH = null;

  /** メトリックス情報(縦書き用) */
  protected FontMetricsInfo fontMetricsInfoV = null;

  /** フォントファイルキャッシュ格納用 */
  protected FontCacheInfo fontCacheInfo = null;

  /** 埋め込み情報 */
  protected FontEmbedInfo fontEmbedInfo = null;

  /**
   * プラットフォームリスト<br>
   * 文字コードからグリフIDを取得するときのプラットフォーム優先順
   */
  protected ArrayList platformList = null;

  /**
   * コンストラクタ
   * 
   * @param pathName
   *        フォントファイル名
   */
  public AdobeOpenType_4PS(String pathName) {
    // Delegates with face index 0, the first face in the file.
    this(pathName, 0);

  }

  /**
   * コンストラクタ
   * 
   * @param pathName
   *        フォントファイル名
   * @param faceIndex
   *        インデックス
   */
  public AdobeOpenType_4PS(String pathName, long faceIndex) {
    super(pathName, faceIndex);

    // メンバ変数初期化
    fontMetricsInfoV = null;
    fontMetricsInfoH = null;
    // The cache and embed bookkeeping objects must exist before setEmbedName runs, because that
    // method writes the chosen name into fontEmbedInfo.
    fontCacheInfo = new FontCacheInfo();
    fontEmbedInfo = new FontEmbedInfo();
    platformList = new ArrayList();
    // Must run before setEmbedName, since getPostScriptFontName walks platformList and would find
    // nothing in an empty list.
    setDefaultPlatformList();
    setEmbedName();

    // Runs last and needs the CFF table; if the table is absent isBaseFont keeps its false
    // default, so the CID-keyed paths are used.
    checkBaseFont();
  }

  /**
   * メトリック情報の取得判定<br>
   * メトリック情報保持しているかをbooleanで返す<br>
   * 
   * @param vertical
   *        true(縦書き) / false(横書き)
   * @param encodingMapping
   *        原文字コードとグリフIDの変換情報<br>
   *        指定する場合はnullを設定する<br>
   * @return true(メトリック情報取得可能) / false(メトリック情報取得不可)
   */
  public boolean hasFontMetrics(boolean vertical, EncodingMapping encodingMapping){
    return true;
  }

  /**
   * メトリック情報の取得<br>
   * メトリック情報を返す<br>
   * 
   * @param vertical
   *        true(縦書き) / false(横書き)
   * @param encodingMapping
   *        原文字コードとグリフIDの変換情報<br>
   *        指定する場合はnullを設定する<br>
   * @return メトリック情報
   */
  public FontMetricsInfo getFontMetricsInfo(boolean vertical, EncodingMapping encodingMapping){
    // Each direction has its own lazily filled cache, but both are loaded from the same
    // parameterless superclass call, so horizontal and vertical start from identical metrics;
    // encodingMapping is not consulted.
    FontMetricsInfo fontMetricsInfo = null;

    if (vertical) {
      if (fontMetricsInfoV == null) {
        // キャッシュがなければ取得する
        fontMetricsInfoV = super.getFontMetricsInfo();
      }
      fontMetricsInfo = fontMetricsInfoV;
    } else {
      if (fontMetricsInfoH == null) {
        // キャッシュがなければ取得する
        fontMetricsInfoH = super.getFontMetricsInfo();
      }
      fontMetricsInfo = fontMetricsInfoH;
    }
    return fontMetricsInfo;
  }

  /**
   * 文字の送り量を取得<br>
   * 指定した文字コードの送り量を取得する。<br>
   * 
   * @param vertical
   *        true(縦書き) / false(横書き)
   * @param encodingMapping
   *        原文字コードとグリフIDの変換情報<br>
   *        指定する場合はnullを設定する<br>
   * @param charCode
   *        送り量を取得する文字コード
   * @param variant
   *        バリアント文字コード
   * @return 文字の送り量
   * @see #getCharAdvanceByGlyphId(boolean, String)
   */
  public int getCharAdvance(boolean vertical, EncodingMapping encodingMapping,
                            int charCode, int variant){
    // Results come from the per-instance cache when present, otherwise from the glyph ID resolved
    // through the platform list and the superclass advance tables.
    int charAdvance = 0;
    int gid = 0;
    FontCacheInfo fontCacheInfo = null;

    fontCacheInfo = this.fontCacheInfo;

    // The cache is keyed only by direction and character code.
    if (fontCacheInfo.existCacheCodeAdvance(vertical, charCode)) {
      // キャッシュにあれば使用する
      charAdvance = fontCacheInfo.getCacheCodeAdvance(vertical, charCode);
    } else {
      // 文字コードからグリフID取得
      gid = getGid(vertical, charCode, variant);
      // A code with no glyph resolves to gid 0, so the advance returned is that of glyph 0 rather
      // than an error.
      if (vertical) {
        // 縦書き送り量取得
        charAdvance = getVerticalAdvance(gid);
      } else {
        // 横書き送り量取得
        charAdvance = getHorizontalAdvance(gid);
      }

      // 0～0xFF以外はキャッシュしない
      if ((0 <= charCode) && (charCode <= 0xFF)) {
        // Only single-byte codes are cached: 0x41 is stored after its first lookup, while 0x3042
        // is resolved again on every call.
        fontCacheInfo.addCacheCodeAdvance(vertical, charCode, charAdvance);
      }
    }

    return charAdvance;
  }

  /**
   * フォントの埋め込み判定<br>
   * フォントの埋め込みを行うか否かを返す<br>
   * 
   * @param vertical
   *        true(縦書き) / false(横書き)
   * @param encodingMapping
   *        原文字コードとグリフIDの変換情報<br>
   *        指定する場合はnullを設定する<br>
   * @return true(埋め込み可) / false(システムフォントとして扱う)
   */
  public boolean canEmbed(boolean vertical, EncodingMapping encodingMapping){
    return true;
  }

  /**
   * 埋め込みフォント名の取得<br>
   * 文字コードを埋め込んだときのフォント名称を取得<br>
   * 
   * @param vertical
   *        true(縦書き) / false(横書き)
   * @param encodingMapping
   *        原文字コードとグリフIDの変換情報<br>
   *        指定する場合はnullを設定する<br>
   * @return 埋め込みフォント名
   */
  public String getEmbedFontName(boolean vertical, EncodingMapping encodingMapping) {
    // The name is whatever setEmbedName stored, looked up per direction by fontEmbedInfo.
    return fontEmbedInfo.getEmbedFontName(vertical);
  }

  /**
   * グリフIDを埋め込んだ時のフォント名を取得します。
   * 
   * @param vertical
   *        true(縦書き) / false(横書き)
   * @param encodingMapping
   *        原文字コードとグリフIDの変換情報<br>
   *        指定する場合はnullを設定する<br>
   * @return グリフID埋め込み時のフォント名。
   */
  public String getGidFontName(boolean vertical, EncodingMapping encodingMapping) {
    return fontEmbedInfo.getGidFontName(vertical);
  }

  /**
   * フォント辞書の生成<br>
   * 文字コードを使用したフォント辞書を生成　<br>
   * 
   * @param vertical
   *        true(縦書き) / false(横書き)
   * @param encodingMapping
   *        原文字コードとグリフIDの変換情報<br>
   *        指定する場合はnullを設定する<br>
   * @return フォント辞書
   */
  public String getFontDictionary(boolean vertical, EncodingMapping encodingMapping){
    String dic = null;

    // Name-keyed CFF fonts become a single-byte base font; CID-keyed ones become a CIDFont plus
    // CMap composed into a Type 0 font.
    if (isBaseFont()) {
      dic = getFontDictionaryNameEncoding(vertical);
    } else {
      dic = getFontDictionaryCid(vertical);
    }
    return dic;
  }

  /**
   * 埋め込み文字コードの取得<br>
   * 指定した文字の埋め込み文字コードを取得<br>
   * 
   * @param vertical
   *        true(縦書き) / false(横書き)
   * @param encodingMapping
   *        原文字コードとグリフIDの変換情報<br>
   *        指定する場合はnullを設定する<br>
   * @param charCode
   *        取得を行う文字コード
   * @param variant
   *        バリアント文字コード
   * @param wide
   *        広域フラグ<br>
   *        false： Single-Byte文字コードで取得を試みる<br>
   *        true ： Double-Byte文字コードで取得<br>
   * @return 埋め込み文字コード
   */
  public byte[] getEmbedCharCodeBytes(boolean vertical, EncodingMapping encodingMapping, int charCode, int variant,
                                      boolean wide){
    byte[] bCode = null;
    int emCode = 0;

    // getEmbedCharCode answers -1 for a code that getEmbedGlyphInfo has not yet registered, so
    // this is meant to be called after that registration.
    emCode = fontEmbedInfo.getEmbedCharCode(vertical, charCode, variant);
    // Wide requests and every CID-keyed font use two bytes, because the CMap built by
    // getCmapDictionary declares a 0000–FFFF code space; for example emCode 0x1234 is written as
    // two bytes by the ushort helper.
    if (wide || !isBaseFont()) {
      bCode = new byte[2];
      OpenTypeDataType.IntToUshortBytes(emCode, bCode, 0);
    } else {
      // A base font holds a 256-slot Encoding, so its sequence IDs fit in one byte.
      bCode = new byte[1];
      OpenTypeDataType.IntToCharBytes(emCode, bCode, 0);
    }
    return bCode;
  }

  /**
   * フォント埋め込み管理情報の登録<br>
   * 指定した文字コードのフォント埋め込み管理情報を登録し、文字コード埋め込み用の引数を生成して返す<br>
   * 
   * @param vertical
   *        true(縦書き) / false(横書き)
   * @param encodingMapping
   *        原文字コードとグリフIDの変換情報<br>
   *        指定する場合はnullを設定する<br>
   * @param charCode
   *        埋め込み対象の文字コード
   * @param variant
   *        バリアント文字コード
   * @param wide
   *        文字コードの広域フラグ
   * @return 文字コード埋め込み用の引数<br>
   *         ※グリフ情報埋め込み済みの場合はnull
   */
  public String getEmbedGlyphInfo(boolean vertical, EncodingMapping encodingMapping, int charCode, int variant,
                                  boolean wide){
    String embedGlyph = null;
    String embedFontName = null;
    String embedBaseFontName = null;
    int gid = 0;
    int charSeqId = 0;

    // Only codes not yet registered for this direction and variant are processed; every processed
    // code is registered at the end even without a glyph, so a second call returns null.
    if (fontEmbedInfo.getEmbedCharCode(vertical, charCode, variant) == -1) {
      gid = getGid(vertical, charCode, variant);

      // グリフ未登録ならば登録
      if (gid > 0) {
        // In wide mode the glyph ID itself is the embedded code and no glyph-definition string is
        // produced here.
        if (wide) {
          charSeqId = gid;
        } else {
          if (isBaseFont()) {
            embedFontName = getEmbedFontName(vertical, encodingMapping);
            // Base fonts assign Encoding slots in order of first use, one per new code.
            charSeqId = fontEmbedInfo.nextEmbedCharSeqId(vertical);
            // Slots run out after 0xFF; later codes get sequence 0 and no glyph data, so they
            // print through slot 0, which the dictionary set up as .notdef.
            if (charSeqId <= 0xFF) {
              embedGlyph = getEmbedGlyphInfoNameEncoding(embedFontName, charCode, gid, charSeqId);
            } else {
              charSeqId = 0;
            }
          } else {
            embedBaseFontName = fontEmbedInfo.getEmbedBaseFontName(vertical);
            // For CID-keyed fonts the identity CMap maps code N to CID N, so using the glyph ID as
            // the code selects the same glyph in the GlyphDirectory.
            charSeqId = gid;
            embedGlyph = getEmbedGlyphInfoCid(embedBaseFontName, gid);
          }
        }
      } else {
        // A code with no glyph in any listed cmap subtable is registered with sequence 0.
        charSeqId = 0;
      }
      // 文字コードは埋め込み対象
      fontEmbedInfo.addEmbedCharCode(vertical, charCode, gid, charSeqId, variant);
    }

    return embedGlyph;
  }

  /**
   * タイ語の文字調整を行う場合はtrue<br>
   * 
   * @return false
   */
  public boolean hasMetricsThaiAdjustInfo() {
    return false;
  }

  /**
   * 指定文字のタイ語文字調整における文字クラスを取得する<br>
   * 
   * @param gid
   *        グリフID
   * @return -1
   * @see #isMetricsThaiGlyphClassMark(int)
   * @see #getMetricsThaiGlyphMarkClass(String)
   * @see #getMetricsThaiMarkToBaseAdjustment(String, String)
   * @see #getMetricsThaiMarkToMarkAdjustment(String, String)
   */
  public int getMetricsThaiGlyphClass(String gid) {
    return -1;
  }

  /**
   * 指定文字のタイ語文字調整における文字クラスがMarkかどうかを取得する<br>
   * 
   * @param glyphClass
   *        グリフクラス
   * @return false
   * @see #getMetricsThaiGlyphClass(String)
   * @see #getMetricsThaiGlyphMarkClass(String)
   * @see #getMetricsThaiMarkToBaseAdjustment(String, String)
   * @see #getMetricsThaiMarkToMarkAdjustment(String, String)
   */
  public boolean isMetricsThaiGlyphClassMark(int glyphClass) {
    return false;
  }

  /**
   * 指定文字のマークリストにおける文字クラスを取得する<br>
   * 
   * @param gid
   *        グリフID
   * @return -1
   * @see #getMetricsThaiGlyphClass(String)
   * @see #isMetricsThaiGlyphClassMark(int)
   * @see #getMetricsThaiMarkToBaseAdjustment(String, String)
   * @see #getMetricsThaiMarkToMarkAdjustment(String, String)
   */
  public int getMetricsThaiGlyphMarkClass(String gid) {
    return -1;
  }

  /**
   * ベースに対するmark to base調整値を取得する<br>
   * 
   * @param markGlyphId
   *        結合する文字のグリフID
   * @param baseGlyphId
   *        ベースになる文字のグリフID
   * @return null
   * @see #getMetricsThaiGlyphClass(String)
   * @see #isMetricsThaiGlyphClassMark(int)
   * @see #getMetricsThaiGlyphMarkClass(String)
   * @see #getMetricsThaiMarkToMarkAdjustment(String, String)
   */
  public GlyphAdjust[] getMetricsThaiMarkToBaseAdjustment(String markGlyphId, String baseGlyphId) {
    return null;
  }

  /**
   * ベースに対するmark to mark調整値を取得する<br>
   * 
   * @param markGlyphId
   *        結合する文字のグリフID
   * @param baseGlyphId
   *        ベースになる文字のグリフID
   * @return null
   * @see #getMetricsThaiGlyphClass(String)
   * @see #isMetricsThaiGlyphClassMark(int)
   * @see #getMetricsThaiGlyphMarkClass(String)
   * @see #getMetricsThaiMarkToBaseAdjustment(String, String)
   */
  public GlyphAdjust[] getMetricsThaiMarkToMarkAdjustment(String markGlyphId, String baseGlyphId) {
    return null;
  }

  // ==========================================
  // 以下のメソッドはグリフID指定メソッド
  // ==========================================

  /**
   * 文字の送り量を取得(グリフID指定)<br>
   * 
   * @param vertical
   *        true(縦書き) / false(横書き)
   * @param gid
   *        送り量を取得するグリフID
   * @return 0
   * @see #getCharAdvance(boolean, EncodingMapping, int, int)
   */
  public int getCharAdvanceByGlyphId(boolean vertical, String gid){
    return 0;
  }

  /**
   * タイ語ローカライズ処理未サポート<br>
   * 
   * @return false(未対応)
   */
  public boolean hasEmbedThaiSubstitutionInfo() {
    return false;
  }

  /**
   * タイ語ローカライズ処理未サポート<br>
   * 
   * @param vertical
   *        true(縦書き) / false(横書き)
   * @param codes
   *        文字コード配列
   * @return null
   */
  public String[] getEmbmedThaiGlyphIds(boolean vertical, int[] codes) {
    return null;
  }

  /**
   * 埋め込み文字コードの取得(グリフID指定)<br>
   * 
   * @param vertical
   *        true(縦書き) / false(横書き)
   * @param encodingMapping
   *        原文字コードとグリフIDの変換情報<br>
   *        指定する場合はnullを設定する<br>
   * @param gid
   *        取得を行うグリフID
   * @return null
   */
  public byte[] getEmbedCharCodeBytesByGlyphId(boolean vertical, EncodingMapping encodingMapping, String gid){
    byte[] bCode = null;

    return bCode;
  }

  /**
   * フォント埋め込み管理情報の登録(グリフID指定)<br>
   * 
   * @param vertical
   *        true(縦書き) / false(横書き)
   * @param encodingMapping
   *        原文字コードとグリフIDの変換情報<br>
   *        指定する場合はnullを設定する<br>
   * @param gid
   *        埋め込み対象のグリフID
   * @return null
   */
  public String getEmbedGlyphInfoByGlyphId(boolean vertical, EncodingMapping encodingMapping, String gid){
    String embedGlyph = null;

    return embedGlyph;
  }

  /**
   * デフォルトのプラットフォームリスト設定<br>
   * 文字コードからグリフIDを取得するときのプラットフォーム優先順を設定<br>
   * 
   */
  protected void setDefaultPlatformList() {
    PlatformEncodingInfo info = null;

    // Unicode - Variation Sequences
    info = new PlatformEncodingInfo(0, 5, 1033);
    // Order sets lookup priority: the variation-sequence subtable first, then full Unicode, then
    // the BMP-only subtable.
    platformList.add(info);
    // Windows - UnicodeFull
    info = new PlatformEncodingInfo(3, 10, 1033);
    platformList.add(info);
    // Windows - Unicode BMP
    info = new PlatformEncodingInfo(3, 1, 1033);
    platformList.add(info);
  }

  /**
   * 埋め込み名称の設定<br>
   * PostScriptフォント名、が存在する場合　→　PostScriptフォント名、存在しない場合 → ファイル名<br>
   */
  protected void setEmbedName() {
    // Prefers the PostScript name from the name table; an empty or missing name falls back to the
    // file name.
    psFontName = getPostScriptFontName();
    if ((psFontName == null) || (psFontName.length() <= 0)) {
      if (filePath != null) {
        File file = new File(filePath);
        psFontName = file.getName();
        // The extension is dropped only when a dot appears after the first character, so
        // "/fonts/Foo.otf" gives "Foo" while ".hidden" stays whole.
        if ((psFontName != null) && (psFontName.lastIndexOf('.') > 0)) {
          psFontName = psFontName.substring(0, psFontName.lastIndexOf('.'));
        }
      }
    }
    // Stored even when still null, for example when there is no name and no file path.
    fontEmbedInfo.setEmbedFontName(psFontName);
  }

  /**
   * <p>ベースフォントか否かを返します。<br>
   * </p>
   * 
   * @return ベースフォントの場合true、CIDフォントの場合false
   */
  protected boolean isBaseFont() {
    return isBaseFont;
  }

  /**
   * <p>ベースフォントかCIDフォントかを判断します。<br>
   * </p>
   */
  protected void checkBaseFont() {
    // Reading the top dictionary's Registry-Ordering-Supplement entry is the CFF way of telling
    // CID-keyed from name-keyed fonts.
    CFF cff = getTableCFF();

    if (cff == null) {
      return;
    }

    if (cff.existsTopDictROS()) {
      isBaseFont = false;
    } else {
      isBaseFont = true;
    }
  }

  /**
   * 文字コードに対するグリフIDの取得(OpenType拡張)<br>
   * 指定した名称のテーブルに登録されている、文字コードに対応するグリフIDを取得する <br>
   * 
   * @param vertical
   *        true(縦書き) / false(横書き)
   * @param charCode
   *        グリフIDを取得する文字コード
   * @param variant
   *        バリアント文字コード
   * @return グリフID
   */
  protected int getGid(boolean vertical, int charCode, int variant){
    int gid = 0;
    PlatformEncodingInfo platformEncoding = null;

    // Tries each platform/encoding pair in list order and keeps the first non-zero result.
    for (int i = 0; i < platformList.size(); i++) {
      platformEncoding = (PlatformEncodingInfo)platformList.get(i);
      gid = super.getGlyphId(platformEncoding.platformId, platformEncoding.encodingId, vertical, charCode, variant);
      // The superclass signals that the variation selector was not found by returning 0x10000; the
      // variant is then dropped for all remaining platforms, so later subtables are searched for
      // the base character alone.
      if (gid == 0x10000) {
        // 0x10000の場合はバリアント指定なしとして次のプラットフォームで取得
        variant = 0;
        continue;
      }
      if (gid > 0) {
        // 登録されているグリフIDを取得したらループを抜ける
        break;
      }
    }

    // Zero means no listed subtable maps the code.
    return gid;
  }

  /**
   * 名称リストテーブルからPostScriptフォント名を取得<br>
   * プラットフォームリストの指定から、名称リストテーブルのPostScriptフォント名を取得する <br>
   * 
   * @return PostScriptフォント名
   */
  protected String getPostScriptFontName(){
    String psName = null;
    PlatformEncodingInfo info = null;

    for (int i = 0; i < platformList.size(); i++) {
      info = (PlatformEncodingInfo)platformList.get(i);
      psName = super.getPostScriptFontName(info.platformId, info.encodingId, info.languageId);
      // The first non-empty name in platform order wins; if none is found the result may be null
      // or empty, which setEmbedName handles.
      if ((psName != null) && (psName.length() > 0)) {
        // フォント名が存在したらループを抜ける
        break;
      }
    }

    return psName;
  }

  /**
   * Name Encodingを使用するフォントの辞書を生成する。
   * 
   * @param vertical
   *        true(縦書き) / false(横書き)
   * @return フォント辞書
   */
  protected String getFontDictionaryNameEncoding(boolean vertical){
    Os_2 table = null;
    ArrayList fontMatrix = null;
    BoundingBox fontBBox = null;
    CFF cff = null;
    CFFTopDict topDictIndex = null;
    CFFPrivateDict privateDict = null;
    String otherStr = null;
    StringBuilder sb = null;
    String fontName = null;
    int paintType = 0;
    int fsType = 0;

    // A base font is shared by both directions, so once either direction has emitted the
    // dictionary nothing is emitted again.
    if (fontEmbedInfo.isEmbed(vertical) || fontEmbedInfo.isEmbed(!vertical)) {
      // 既にディクショナリは埋め込み済み
      return null;
    }

    // Without a CFF table there are no outlines to embed, so null is returned and no embed flag is
    // set.
    cff = getTableCFF();
    if (cff == null) {
      return null;
    }

    sb = new StringBuilder();

    // 各種値を取得
    fontName = fontEmbedInfo.getEmbedFontName(vertical);
    // Key 3079 is the CFF escape operator 12 7 (12*256+7), the FontMatrix entry.
    topDictIndex = cff.getTopDict();
    // FontMatrix
    fontMatrix = topDictIndex.getDictValue(3079);
    // Missing FontMatrix entries get the library's default matrix so the emitted array is never
    // empty.
    if (fontMatrix == null) {
      // FONT_MATRIXのデフォルト値を設定
      fontMatrix = GetEmbedDefaultFontMatrix();
    }
    // The bounding box object is used below without a null check, so the CFF table is expected to
    // supply one.
    fontBBox = cff.getFontBoundingBox();
    paintType = cff.getPaintType();
    table = getTableOs_2();
    // fsType stays 0 when the font has no OS/2 table.
    if (table != null) {
      fsType = table.getFsType();
    }

    // フォント辞書部分を生成
    sb.append("9 dict begin\n");
    // FontInfo entries are each written only when the CFF string exists and is non-empty, so the
    // dictionary may hold just FSType.
    sb.append("/FontInfo");
    sb.append(" ");
    sb.append("10 dict dup begin");
    sb.append(" ");
    // Text values go inside PostScript parentheses, so backslashes and parentheses are escaped
    // first to keep the literal balanced.
    if ((otherStr = cff.getNotice()) != null) {
      if (otherStr.length() > 0) {
        sb.append("/Notice");
        sb.append(" ");
        sb.append("(");
        sb.append(escapePSString(otherStr));
        sb.append(")");
        sb.append(" ");
        sb.append("def");
        sb.append(" ");
      }
    }

    if ((otherStr = cff.getCopyright()) != null) {
      if (otherStr.length() > 0) {
        sb.append("/Copyright");
        sb.append(" ");
        sb.append("(");
        sb.append(escapePSString(otherStr));
        sb.append(")");
        sb.append(" ");
        sb.append("def");
        sb.append(" ");
      }
    }

    if ((otherStr = cff.getFontFullName()) != null) {
      if (otherStr.length() > 0) {
        sb.append("/FullName");
        sb.append(" ");
        sb.append("(");
        sb.append(escapePSString(otherStr));
        sb.append(")");
        sb.append(" ");
        sb.append("def");
        sb.append(" ");
      }
    }

    if ((otherStr = cff.getVersion()) != null) {
      if (otherStr.length() > 0) {
        sb.append("/version");
        sb.append(" ");
        sb.append("(");
        sb.append(escapePSString(otherStr));
        sb.append(")");
        sb.append(" ");
        sb.append("def");
        sb.append(" ");
      }
    }

    if ((otherStr = cff.getWeight()) != null) {
      if (otherStr.length() > 0) {
        sb.append("/Weight");
        sb.append(" ");
        sb.append("(");
        sb.append(escapePSString(otherStr));
        sb.append(")");
        sb.append(" ");
        sb.append("def");
        sb.append(" ");
      }
    }

    // Numeric and boolean values come back as strings and are written without parentheses so
    // PostScript reads them as numbers or booleans.
    if ((otherStr = cff.getIsFixedPitch()) != null) {
      if (otherStr.length() > 0) {
        sb.append("/isFixedPitch");
        sb.append(" ");
        sb.append(otherStr);
        sb.append(" ");
        sb.append("def");
        sb.append(" ");
      }
    }

    if ((otherStr = cff.getItalicAngle()) != null) {
      if (otherStr.length() > 0) {
        sb.append("/ItalicAngle");
        sb.append(" ");
        sb.append(otherStr);
        sb.append(" ");
        sb.append("def");
        sb.append(" ");
      }
    }

    if ((otherStr = cff.getUnderlinePosition()) != null) {
      if (otherStr.length() > 0) {
        sb.append("/UnderlinePosition");
        sb.append(" ");
        sb.append(otherStr);
        sb.append(" ");
        sb.append("def");
        sb.append(" ");
      }
    }

    if ((otherStr = cff.getUnderlineThickness()) != null) {
      if (otherStr.length() > 0) {
        sb.append("/UnderlineThickness");
        sb.append(" ");
        sb.append(otherStr);
        sb.append(" ");
        sb.append("def");
        sb.append(" ");
      }
    }

    // Written unconditionally, using 0 when no OS/2 table was found.
    sb.append("/FSType");
    sb.append(" ");
    sb.append(fsType);
    sb.append(" ");
    sb.append("def");
    sb.append(" ");

    sb.append("end");
    sb.append(" ");
    sb.append("def\n");

    // Declares FontType 2, the type for Type 2 (CFF) charstrings.
    sb.append("/FontType");
    sb.append(" ");
    sb.append("2");
    sb.append(" ");
    sb.append("def\n");

    sb.append("/FontName");
    sb.append(" ");
    sb.append("/");
    sb.append(fontName);
    sb.append(" ");
    sb.append("def\n");

    // Bounding box values are written in the order xMin yMin xMax yMax.
    sb.append("/FontBBox");
    sb.append(" ");
    sb.append("[");
    sb.append(fontBBox.getXMin());
    sb.append(" ");
    sb.append(fontBBox.getYMin());
    sb.append(" ");
    sb.append(fontBBox.getXMax());
    sb.append(" ");
    sb.append(fontBBox.getYMax());
    sb.append("]");
    sb.append(" ");
    sb.append("def\n");

    sb.append("/FontMatrix");
    sb.append(" ");
    sb.append("[");
    // Matrix elements are joined with single spaces, e.g. "[0.001 0 0 0.001 0 0]".
    for (int i = 0; i < fontMatrix.size(); i++) {
      if (0 != i) {
        sb.append(" ");
      }
      sb.append(fontMatrix.get(i));
    }
    sb.append("]");
    sb.append(" ");
    sb.append("def\n");

    sb.append("/PaintType");
    sb.append(" ");
    sb.append(paintType);
    sb.append(" ");
    sb.append("def\n");

    // The Encoding starts with all 256 slots set to .notdef; getEmbedGlyphInfoNameEncoding later
    // fills slots with put as characters are registered.
    sb.append("/Encoding");
    sb.append(" ");
    sb.append("256 array");
    sb.append(" ");
    sb.append("0 1 255 {1 index exch /.notdef put} for");
    sb.append(" ");
    sb.append("def\n");

    // CharStrings starts with a placeholder .notdef entry so definefont accepts the dictionary;
    // the real .notdef charstring is added right after definition.
    sb.append("/CharStrings");
    sb.append(" ");
    sb.append("256 dict");
    sb.append(" ");
    sb.append("dup begin");
    sb.append(" ");
    sb.append("/.notdef 0 def");
    sb.append(" ");
    sb.append("end");
    sb.append(" ");
    sb.append("def\n");

    // Privateディクショナリ部分を生成
    privateDict = topDictIndex.getPrivateDict();
    // The Private dictionary is optional; without one no /Private entry is written.
    if (privateDict != null) {
      // Private
      otherStr = getPrivateDictDef(privateDict, false);
      if (otherStr != null) {
        sb.append(otherStr);
      }
    }

    // フォントを定義
    sb.append("FontName currentdict definefont pop\n");
    sb.append("end\n");

    // グリフ部分を生成
    otherStr = getEmbedGlyphInfoNameEncoding(fontName, 0, 0, 0);
    // Glyph 0 is added with slot 0 and sequence 0, which is also the slot getEmbedGlyphInfo falls
    // back to when it has no glyph or no free slot.
    if (otherStr != null) {
      sb.append(otherStr);
    }

    // Marks only this direction, but the check at the top looks at both, so the other direction
    // will not re-emit the dictionary.
    fontEmbedInfo.setEmbed(vertical);

    return sb.toString();
  }

  /**
   * Cidフォントディクショナリの生成<br>
   * Cidフォントを定義するフォントディクショナリを生成する <br>
   * 
   * @param vertical
   *        true(縦書き) / false(横書き)
   * @return フォント辞書
   */
  protected String getFontDictionaryCid(boolean vertical){
    Os_2 table = null;
    ArrayList fontMatrix = null;
    ArrayList fontMatrixTmp = null;
    ArrayList fdFontMatrix = null;
    BoundingBox fontBBox = null;
    CFF cff = null;
    CFFTopDict topDictIndex = null;
    CFFPrivateDict privateDict = null;
    CFFFontDict fdFontDict = null;
    String otherStr = null;
    StringBuilder sb = null;
    String fontName = null;
    String cmapName = null;
    String baseFontName = null;
    String srcBaseFontName = null;
    String cidRosRegistlry = null;
    String cidRosOrdering = null;
    String fdFontName = null;
    int cidRosSupplement = 0;
    int cidCount = 0;
    int paintType = 0;
    int cidFontType = 0;
    int cidOffSize = 4;
    int fsType = 0;
    int fdPaintType = -1;
    int ascent = 0;
    int descent = 0;
    int dataLen = 0;
    int beginDataLen = 0;
    String dataLenStr = null;
    boolean useSubr = true;

    // Unlike the base-font path, each direction needs its own CMap and Type 0 font, so only this
    // direction's flag is checked.
    if (fontEmbedInfo.isEmbed(vertical)) {
      // 既にディクショナリは埋め込み済み
      return null;
    }

    cff = getTableCFF();
    if (cff == null) {
      return null;
    }

    sb = new StringBuilder();

    // 各種値を取得
    fontName = fontEmbedInfo.getEmbedFontName(vertical);
    cmapName = fontEmbedInfo.getEmbedCmapName(vertical);
    baseFontName = fontEmbedInfo.getEmbedBaseFontName(vertical);
    topDictIndex = cff.getTopDict();
    // FontMatrix
    fontMatrix = topDictIndex.getDictValue(3079);
    if (fontMatrix == null) {
      // FONT_MATRIXのデフォルト値を設定
      fontMatrix = GetEmbedDefaultFontMatrix();
    }
    fontBBox = cff.getFontBoundingBox();
    paintType = cff.getPaintType();
    cidFontType = cff.getCidFontType();
    cidCount = cff.getCidCount();
    cidOffSize = cff.getCidOffSize();
    cidRosRegistlry = cff.getCidRosRegistory();
    cidRosOrdering = cff.getCidRosOrdering();
    cidRosSupplement = cff.getCidRosSupplement();
    fdFontMatrix = cff.getFDArrayList();
    table = getTableOs_2();
    if (table != null) {
      fsType = table.getFsType();
      ascent = table.getSTypoAscender();
      descent = table.getSTypoDescender();
    }
    // Both typo metrics being zero, including the no-OS/2 case, means the bounding box heights are
    // used instead for the vertical origin.
    if ((ascent == 0) && (descent == 0)) {
      ascent = fontBBox.getYMax();
      descent = fontBBox.getYMin();
    }

    // When the other direction already defined a CIDFont, this direction copies it under a new
    // name instead of re-emitting the font data.
    if (fontEmbedInfo.isEmbed(!vertical)) {
      // 埋め込み済みのCIDFontをコピーして定義
      sb.append(getCmapDictionary(cmapName, vertical));
      sb.append("\n");

      srcBaseFontName = fontEmbedInfo.getEmbedBaseFontName(!vertical);

      // CIDフォント読み出し
      sb.append("13 dict begin\n");
      sb.append("/");
      sb.append(srcBaseFontName);
      sb.append(" ");
      sb.append("/CIDFont findresource");
      sb.append("\n");
      // Copies every entry of the existing CIDFont except FID, which definefont forbids, and
      // CDevProc, which is direction-specific; composite values such as GlyphDirectory are shared
      // by reference in PostScript, so glyphs added through either name reach both.
      sb.append("{1 index /FID ne 2 index /CDevProc ne and {def}{pop pop} ifelse} forall");
      sb.append("\n");
      // CIDFontName
      sb.append("/CIDFontName");
      sb.append(" ");
      sb.append("/");
      sb.append(baseFontName);
      sb.append(" ");
      sb.append("def\n");
      // CDevProc
      if (vertical) {
        // The procedure pops the five trailing operands (w1x w1y vx vy cid) and pushes new ones:
        // vertical advance 0 -1000, origin x 500 and origin y derived from the ascent, in
        // 1000-unit space.
        sb.append("/CDevProc");
        sb.append(" ");
        sb.append("{");
        sb.append("pop pop pop pop pop");
        sb.append(" ");
        sb.append("0");
        sb.append(" ");
        sb.append("-1000");
        sb.append(" ");
        sb.append("500");
        sb.append(" ");
        // With ascent 880 and descent -120 the height is already 1000, so 880 is written; with
        // ascent 1638 and descent -410 the text "1638 2048 div 1000 mul" scales the origin to
        // about 800.
        if (1000 == (ascent - descent)) {
          sb.append(ascent);
        } else {
          // 座標を合わせるための補正
          sb.append(ascent);
          sb.append(" ");
          sb.append((ascent - descent));
          sb.append(" ");
          sb.append("div");
          sb.append(" ");
          sb.append(1000);
          sb.append(" ");
          sb.append("mul");
        }
        sb.append("}");
        sb.append(" ");
        sb.append("def\n");
      }
      // Defines the copy under the base name held for this direction before composefont refers to
      // it.
      sb.append("CIDFontName currentdict /CIDFont defineresource pop\n");
      sb.append("end\n");

      // composefont builds the Type 0 font from this direction's CMap and the CIDFont just
      // defined.
      sb.append("/");
      sb.append(fontName);
      sb.append(" ");
      sb.append("/");
      sb.append(cmapName);
      sb.append(" ");
      sb.append("[");
      sb.append("/");
      sb.append(baseFontName);
      sb.append("]");
      sb.append(" ");
      sb.append("composefont");
      sb.append(" ");
      sb.append("pop");
      sb.append("\n");
    } else {
      // CMapディクショナリ
      sb.append(getCmapDictionary(cmapName, vertical));
      // The CMap is defined before the CIDFont so composefont can find both resources.
      sb.append("\n");
      // CIDフォントウェアを埋め込む
      sb.append("/CIDInit /ProcSet findresource begin\n");
      sb.append("13 dict begin\n");

      // グリフデータ以外
      sb.append("/FontInfo");
      // The FontInfo here has room for four entries and never includes the version, weight or
      // underline values written for base fonts.
      sb.append(" ");
      sb.append("4 dict dup begin");
      sb.append(" ");
      if ((otherStr = cff.getNotice()) != null) {
        if (otherStr.length() > 0) {
          sb.append("/Notice");
          sb.append(" ");
          sb.append("(");
          sb.append(escapePSString(otherStr));
          sb.append(")");
          sb.append(" ");
          sb.append("def");
          sb.append(" ");
        }
      }

      if ((otherStr = cff.getCopyright()) != null) {
        if (otherStr.length() > 0) {
          sb.append("/Copyright");
          sb.append(" ");
          sb.append("(");
          sb.append(escapePSString(otherStr));
          sb.append(")");
          sb.append(" ");
          sb.append("def");
          sb.append(" ");
        }
      }

      if ((otherStr = cff.getFontFullName()) != null) {
        if (otherStr.length() > 0) {
          sb.append("/FullName");
          sb.append(" ");
          sb.append("(");
          sb.append(escapePSString(otherStr));
          sb.append(")");
          sb.append(" ");
          sb.append("def");
          sb.append(" ");
        }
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

      // The CIDSystemInfo uses the same CFF Registry, Ordering and Supplement values as the CMap
      // so the two resources are compatible.
      sb.append("/CIDSystemInfo");
      sb.append(" ");
      sb.append("3 dict dup begin");
      sb.append(" ");
      sb.append("/Registry");
      sb.append(" ");
      sb.append("(");
      sb.append(escapePSString(cidRosRegistlry));
      sb.append(")");
      sb.append(" ");
      sb.append("def");
      sb.append(" ");
      sb.append("/Ordering");
      sb.append(" ");
      sb.append("(");
      sb.append(escapePSString(cidRosOrdering));
      sb.append(")");
      sb.append(" ");
      sb.append("def");
      sb.append(" ");
      sb.append("/Supplement");
      sb.append(" ");
      sb.append(cidRosSupplement);
      sb.append(" ");
      sb.append("def");
      sb.append(" ");
      sb.append("end");
      sb.append(" ");
      sb.append("def\n");

      sb.append("/CIDFontType");
      sb.append(" ");
      sb.append(cidFontType);
      sb.append(" ");
      sb.append("def\n");

      sb.append("/CIDFontName");
      sb.append(" ");
      sb.append("/");
      sb.append(baseFontName);
      sb.append(" ");
      sb.append("def\n");

      sb.append("/FontBBox");
      sb.append(" ");
      sb.append("[");
      sb.append(fontBBox.getXMin());
      sb.append(" ");
      sb.append(fontBBox.getYMin());
      sb.append(" ");
      sb.append(fontBBox.getXMax());
      sb.append(" ");
      sb.append(fontBBox.getYMax());
      sb.append("]");
      sb.append(" ");
      sb.append("def\n");

      sb.append("/PaintType");
      sb.append(" ");
      sb.append(paintType);
      sb.append(" ");
      sb.append("def\n");

      // Same vertical CDevProc as the copy path, so both routes give identical vertical metrics.
      if (vertical) {
        sb.append("/CDevProc");
        sb.append(" ");
        sb.append("{");
        sb.append("pop pop pop pop pop");
        sb.append(" ");
        sb.append("0");
        sb.append(" ");
        sb.append("-1000");
        sb.append(" ");
        sb.append("500");
        sb.append(" ");
        if (1000 == (ascent - descent)) {
          sb.append(ascent);
        } else {
          // 座標を合わせるための補正
          sb.append(ascent);
          sb.append(" ");
          sb.append((ascent - descent));
          sb.append(" ");
          sb.append("div");
          sb.append(" ");
          sb.append(1000);
          sb.append(" ");
          sb.append("mul");
        }
        sb.append("}");
        sb.append(" ");
        sb.append("def\n");
      }

      // GlyphDirectory starts empty; getEmbedGlyphInfoCid adds one entry per glyph as characters
      // are used.
      sb.append("/GlyphDirectory");
      sb.append(" ");
      sb.append("16 dict");
      sb.append(" ");
      sb.append("def\n");

      sb.append("/CIDCount");
      sb.append(" ");
      sb.append(cidCount);
      sb.append(" ");
      sb.append("def\n");

      // GDBytes is set to the CFF offset size read from the table.
      sb.append("/GDBytes");
      sb.append(" ");
      sb.append(cidOffSize);
      sb.append(" ");
      sb.append("def\n");

      // No CIDMap bytes are embedded, so its offset is 0.
      sb.append("/CIDMapOffset");
      sb.append(" ");
      sb.append("0");
      sb.append(" ");
      sb.append("def\n");

      sb.append("/FDBytes");
      sb.append(" ");
      // FDBytes must agree with the FD-index prefix written by getEmbedGlyphInfoCid: 0 for one FD,
      // 1 byte up to 256 FDs, 2 bytes beyond, e.g. 3 FDs give 1.
      if ((fdFontMatrix == null) || (fdFontMatrix.size() <= 1)) {
        sb.append("0");
      } else {
        if (fdFontMatrix.size() <= 256) {
          sb.append("1");
        } else {
          sb.append("2");
        }
      }
      sb.append(" ");
      sb.append("def\n");

      // A font without an FDArray gets an empty array.
      if (fdFontMatrix == null) {
        sb.append("/FDArray");
        sb.append(" ");
        sb.append("0");
        sb.append(" ");
        sb.append("array");
        sb.append(" ");
        sb.append("def\n");
      } else {
        sb.append("/FDArray");
        sb.append(" ");
        sb.append(fdFontMatrix.size());
        sb.append(" ");
        sb.append("array");
        sb.append("\n");

        // Each FD becomes a small dictionary stored into the array with "dup i ... put", leaving
        // the array on the stack for the final def.
        for (int i = 0; i < fdFontMatrix.size(); i++) {
          fdFontDict = (CFFFontDict)fdFontMatrix.get(i);

          sb.append("dup");
          sb.append(" ");
          sb.append(i);
          sb.append("\n");
          sb.append("5");
          sb.append(" ");
          sb.append("dict");
          sb.append(" ");
          sb.append("begin");
          sb.append("\n");
          // The FD font name is read from the CFF string index by SID; an empty or missing name
          // becomes the PostScript name plus a 1-based index, e.g. "MyFont1" for index 0.
          if (((fdFontName = cff.getString(fdFontDict.getFontNameSid())) == null)
              || (fdFontName.length() <= 0)) {
            // FDFontName
            fdFontName = psFontName + (i + 1);
          }
          sb.append("/FontName");
          sb.append(" ");
          sb.append("/");
          sb.append(fdFontName);
          sb.append(" ");
          sb.append("def\n");

          sb.append("/FontType");
          sb.append(" ");
          sb.append("2");
          sb.append(" ");
          sb.append("def\n");

          // FDFontMatrix（指定が無い場合はTopDictの値を使用）
          fontMatrixTmp = fdFontDict.getDictValue(3079);
          // An FD without its own FontMatrix inherits the Top DICT matrix, itself defaulted
          // earlier.
          if (fontMatrixTmp == null) {
            fontMatrixTmp = fontMatrix;
          }
          sb.append("/FontMatrix");
          sb.append(" ");
          sb.append("[");
          for (int j = 0; j < fontMatrixTmp.size(); j++) {
            if (0 != j) {
              sb.append(" ");
            }
            sb.append(fontMatrixTmp.get(j));
          }
          sb.append("]");
          sb.append(" ");
          sb.append("def\n");

          // FDFontDictの指定が無い場合、親ディクショナリの値を取得
          fdPaintType = fdFontDict.getPaintType();
          // -1 marks a PaintType not set in the FD, so the top-level value is used.
          if (fdPaintType == -1) {
            fdPaintType = paintType;
          }
          sb.append("/PaintType");
          sb.append(" ");
          sb.append(fdPaintType);
          sb.append(" ");
          sb.append("def\n");

          // Private
          privateDict = fdFontDict.getPrivateDict();
          // CID FDs pass true so each Private dictionary declares zero subroutines; an FD without
          // a Private dictionary contributes an empty string.
          otherStr = getPrivateDictDef(privateDict, useSubr);
          if (otherStr != null) {
            sb.append(otherStr);
          }

          sb.append("currentdict");
          sb.append(" ");
          sb.append("end");
          sb.append("\n");
          sb.append("put");
          sb.append("\n");

        }
        sb.append("def\n");
      }

      // No binary CIDMap data is written, so the data length is 0 and its string form is "0".
      dataLen = 0;
      dataLenStr = Integer.toString(dataLen);

      // 埋め込みデータ長: 16進データ長 + データ長文字列 + 固定部分、データがある場合は終端'>'の分を加算
      beginDataLen = (dataLen * 2) + (dataLenStr.length()) + 18;
      // With dataLen 0 the byte count is 0*2 + 1 + 18 = 19, and no closing '>' is written or
      // counted.
      if (dataLen > 0) {
        beginDataLen++;
      }

      sb.append("%%BeginData:");
      sb.append(" ");
      sb.append(beginDataLen);
      sb.append(" ");
      sb.append("Binary Bytes");
      sb.append("\n");
      sb.append("(Hex)");
      sb.append(" ");
      sb.append(dataLenStr);
      sb.append(" ");
      sb.append("StartData");
      sb.append("\n");
      if (dataLen > 0) {
        sb.append(">");
        sb.append("\n");
      }
      sb.append("%%EndData\n");

      // Composes the Type 0 font after the CIDFont and its data section so both resources exist.
      sb.append("/");
      sb.append(fontName);
      sb.append(" ");
      sb.append("/");
      sb.append(cmapName);
      sb.append(" ");
      sb.append("[");
      sb.append("/");
      sb.append(baseFontName);
      sb.append("]");
      sb.append(" ");
      sb.append("composefont");
      sb.append(" ");
      sb.append("pop");
      sb.append("\n");

      // Glyph 0 is added to the new GlyphDirectory right away; isEmbedGlyph then prevents it being
      // added again.
      otherStr = getEmbedGlyphInfoCid(baseFontName, 0);
      if (otherStr != null) {
        sb.append(otherStr);
      }
    }

    // Marks only this direction, so a later call for the other direction takes the copy path
    // above.
    fontEmbedInfo.setEmbed(vertical);

    return sb.toString();
  }

  /**
   * 指定したPrivateDictからPrivateDictKeyの定義を取得する関数<br>
   * 
   * @param privateDict
   *        PrivateDict
   * @param subr
   *        サブルーチンの定義
   * @return PrivateDictKeyの定義
   */
  protected String getPrivateDictDef(CFFPrivateDict privateDict, boolean subr){
    int valueInt = 0;
    ArrayList value = null;
    StringBuilder sb = null;

    // A null Private dictionary yields an empty string rather than null; callers still check for
    // null.
    sb = new StringBuilder();

    if (privateDict != null) {
      sb.append("/Private");
      sb.append(" ");
      sb.append("21");
      sb.append(" ");
      sb.append("dict");
      sb.append(" ");
      sb.append("dup");
      sb.append(" ");
      sb.append("begin");
      sb.append("\n");

      // lenIV 0 declares that charstrings carry no leading random bytes.
      sb.append("/lenIV");
      sb.append(" ");
      sb.append("0");
      sb.append(" ");
      sb.append("def\n");

      // デフォルト値が設定されている項目
      sb.append("/MinFeature");
      // MinFeature and password are written as fixed values for every font.
      sb.append(" ");
      sb.append("{16 16}");
      sb.append(" ");
      sb.append("def\n");

      sb.append("/password");
      sb.append(" ");
      sb.append("5839");
      sb.append(" ");
      sb.append("def\n");

      // LanguageGroup
      if (((value = privateDict.getDictValue(3089)) != null)
          && (value.size() > 0)) {
        // Key 3089 (escape 12 17) is LanguageGroup; only the first operand is used.
        sb.append("/LanguageGroup");
        sb.append(" ");
        sb.append(value.get(0));
        sb.append(" ");
        sb.append("def\n");
        // LanguageGroup 1 also gets RndStemUp false.
        if (value.get(0).equals("1")) {
          sb.append("/RndStemUp");
          sb.append(" ");
          sb.append("false");
          sb.append(" ");
          sb.append("def\n");
        }
      }

      // Blue Values
      value = privateDict.getDictValue(6);
      // BlueValues is always written, as "[ ]" when the CFF dictionary has none.
      sb.append("/BlueValues");
      sb.append(" ");
      sb.append("[");
      if ((value != null) && (value.size() > 0)) {
        valueInt = 0;
        // delta表記を累積して実値に変換
        for (int i = 0; i < value.size(); i++) {
          if (0 != i) {
            sb.append(" ");
          }
          // CFF stores blue zones as deltas, so a running sum restores absolute values: [-15 15
          // 485 15] becomes [-15 0 485 500]; a non-numeric operand would throw
          // NumberFormatException.
          valueInt += Integer.parseInt((String)value.get(i));
          sb.append(valueInt);
        }
      } else {
        sb.append(" ");
      }
      sb.append("]");
      sb.append(" ");
      sb.append("def\n");

      // Other Blues
      if ((value = privateDict.getDictValue(7)) != null
          && (value.size() > 0)) {

        // OtherBlues uses the same delta decoding but is written only when present.
        sb.append("/OtherBlues");
        sb.append(" ");
        sb.append("[");
        valueInt = 0;
        // delta表記を累積して実値に変換
        for (int i = 0; i < value.size(); i++) {
          if (0 != i) {
            sb.append(" ");
          }
          valueInt += Integer.parseInt((String)value.get(i));
          sb.append(valueInt);
        }
        sb.append("]");
        sb.append(" ");
        sb.append("def\n");
      }

      // FamilyBlues
      if ((value = privateDict.getDictValue(8)) != null
          && (value.size() > 0)) {

        sb.append("/FamilyBlues");
        sb.append(" ");
        sb.append("[");
        valueInt = 0;
        // delta表記を累積して実値に変換
        for (int i = 0; i < value.size(); i++) {
          if (0 != i) {
            sb.append(" ");
          }
          valueInt += Integer.parseInt((String)value.get(i));
          sb.append(valueInt);
        }
        sb.append("]");
        sb.append(" ");
        sb.append("def\n");
      }

      // FamilyOtherBlues
      if ((value = privateDict.getDictValue(9)) != null
          && (value.size() > 0)) {

        sb.append("/FmailyOtherBlues");
        sb.append(" ");
        sb.append("[");
        valueInt = 0;
        // delta表記を累積して実値に変換
        for (int i = 0; i < value.size(); i++) {
          if (0 != i) {
            sb.append(" ");
          }
          valueInt += Integer.parseInt((String)value.get(i));
          sb.append(valueInt);
        }
        sb.append("]");
        sb.append(" ");
        sb.append("def\n");
      }

      // BlueScale
      if (((value = privateDict.getDictValue(3081)) != null)
          && (value.size() > 0)) {
        // Single-operand values such as BlueScale, BlueShift and BlueFuzz are copied as strings,
        // without conversion.
        sb.append("/BlueScale");
        sb.append(" ");
        sb.append(value.get(0));
        sb.append(" ");
        sb.append("def\n");
      }

      // BlueShift
      if (((value = privateDict.getDictValue(3082)) != null)
          && (value.size() > 0)) {
        sb.append("/BlueShift");
        sb.append(" ");
        sb.append(value.get(0));
        sb.append(" ");
        sb.append("def\n");
      }

      // BlueFuzz
      if (((value = privateDict.getDictValue(3083)) != null)
          && (value.size() > 0)) {
        sb.append("/BlueFuzz");
        sb.append(" ");
        sb.append(value.get(0));
        sb.append(" ");
        sb.append("def\n");
      }

      // StdHW
      if (((value = privateDict.getDictValue(10)) != null)
          && (value.size() > 0)) {

        // StdHW and StdVW hold one operand but are wrapped in brackets as arrays.
        sb.append("/StdHW");
        sb.append(" ");
        sb.append("[");
        sb.append(value.get(0));
        sb.append("]");
        sb.append(" ");
        sb.append("def\n");
      }

      // StdVW
      if (((value = privateDict.getDictValue(11)) != null)
          && (value.size() > 0)) {
        sb.append("/StdVW");
        sb.append(" ");
        sb.append("[");
        sb.append(value.get(0));
        sb.append("]");
        sb.append(" ");
        sb.append("def\n");
      }

      // StemSnapH
      if (((value = privateDict.getDictValue(3084)) != null)
          && (value.size() > 0)) {
        // StemSnap operands are copied as stored, without the running sum used for blue zones.
        sb.append("/StempSnapH");
        sb.append(" ");
        sb.append("[");
        if ((value != null) && (value.size() > 0)) {
          for (int i = 0; i < value.size(); i++) {
            if (0 != i) {
              sb.append(" ");
            }
            sb.append(value.get(i));
          }
        } else {
          sb.append(" ");
        }
        sb.append("]");
        sb.append(" ");
        sb.append("def\n");
      }

      // StemSnapV
      if (((value = privateDict.getDictValue(3085)) != null)
          && (value.size() > 0)) {
        sb.append("/StempSnapV");
        sb.append(" ");
        sb.append("[");
        if ((value != null) && (value.size() > 0)) {
          for (int i = 0; i < value.size(); i++) {
            if (0 != i) {
              sb.append(" ");
            }
            sb.append(value.get(i));
          }
        } else {
          sb.append(" ");
        }
        sb.append("]");
        sb.append(" ");
        sb.append("def\n");
      }

      // ForceBold
      if (((value = privateDict.getDictValue(3086)) != null)
          && (value.size() > 0)) {
        // ForceBold is copied as the string stored by the CFF parser.
        sb.append("/ForceBold");
        sb.append(" ");
        sb.append(value.get(0));
        sb.append(" ");
        sb.append("def\n");
      }

      // ExpansionFactor
      if (((value = privateDict.getDictValue(3090)) != null)
          && (value.size() > 0)) {
        sb.append("/ExpansionFactor");
        sb.append(" ");
        sb.append(value.get(0));
        sb.append(" ");
        sb.append("def\n");
      }

      // サブルーチン定義
      if (subr) {
        // Zero subroutine entries mean every charstring must stand alone, so no subroutine data is
        // expected in the GlyphDirectory entries.
        sb.append("/SubrMapOffset");
        sb.append(" ");
        sb.append(0);
        sb.append(" ");
        sb.append("def\n");
        sb.append("/SDBytes");
        sb.append(" ");
        sb.append(0);
        sb.append(" ");
        sb.append("def\n");
        sb.append("/SubrCount");
        sb.append(" ");
        sb.append(0);
        sb.append(" ");
        sb.append("def\n");
      }
      sb.append("end");
      sb.append(" ");
      sb.append("def");
      sb.append("\n");
    }
    // The Private block ends with "end def", closing the dictionary opened by "dup begin".
    return sb.toString();
  }

  /**
   * CMAPディクショナリの生成<br>
   * 文字コードからグリフ名称（CID）へのCMAPディクショナリを生成する<br>
   * 
   * @param cmapName
   *        CMAP名称
   * @param vertical
   *        縦書きフラグ
   * @return CMAPディクショナリ
   */
  protected String getCmapDictionary(String cmapName, boolean vertical){
    CFF cff = null;
    StringBuilder sb = null;
    String regstry = null;
    String ordering = null;
    int supplement = 0;
    int startUnicode = 0;
    int endUnicode = 0;
    byte[] startBytes = new byte[2];
    byte[] endBytes = new byte[2];
    int count = 0;

    // Without a CFF table there is no ROS, so no CMap is produced and null is returned.
    cff = getTableCFF();
    if (cff == null) {
      return null;
    }

    sb = new StringBuilder();

    // CID取得
    regstry = cff.getCidRosRegistory();
    // The ROS values are read fresh from the CFF table; they are escaped below before going inside
    // parentheses.
    ordering = cff.getCidRosOrdering();
    supplement = cff.getCidRosSupplement();

    // ヘッダ部分
    sb.append("/CIDInit /ProcSet findresource begin\n");
    sb.append("12 dict begin\n");
    sb.append("begincmap\n");
    // CIDSystemInfo
    sb.append("/CIDSystemInfo");
    sb.append(" ");
    sb.append("3 dict dup begin");
    sb.append(" ");
    sb.append("/Registry");
    sb.append(" ");
    sb.append("(");
    sb.append(escapePSString(regstry)); // CFFから取得した値
    sb.append(")");
    sb.append(" ");
    sb.append("def");
    sb.append(" ");
    sb.append("/Ordering");
    sb.append(" ");
    sb.append("(");
    sb.append(escapePSString(ordering)); // CFFから取得した値
    sb.append(")");
    sb.append(" ");
    sb.append("def");
    sb.append(" ");
    sb.append("/Supplement");
    sb.append(" ");
    sb.append(supplement); // CFFから取得した値
    sb.append(" ");
    sb.append("def");
    sb.append(" ");
    sb.append("end");
    sb.append(" ");
    sb.append("def\n");
    // CMapType
    sb.append("/CMapType");
    sb.append(" ");
    sb.append(1);
    sb.append(" ");
    sb.append("def\n");
    // CMapName
    sb.append("/CMapName");
    sb.append(" ");
    sb.append("/");
    sb.append(cmapName);
    sb.append(" ");
    sb.append("def\n");
    // WMode
    sb.append("/WMode");
    sb.append(" ");
    // WMode 1 selects vertical writing for the composed font, 0 horizontal.
    if (vertical) {
      sb.append(1);
    } else {
      sb.append(0);
    }
    sb.append(" ");
    sb.append("def\n");
    // CodeSpaceRange
    sb.append("1");
    // A single two-byte code space covers every 16-bit code, which is why CID fonts always receive
    // two-byte codes.
    sb.append(" ");
    sb.append("begincodespacerange\n");
    sb.append("<");
    sb.append("0000");
    sb.append(">");
    sb.append(" ");
    sb.append("<");
    sb.append("FFFF");
    sb.append(">");
    sb.append("\n");
    sb.append("endcodespacerange\n");
    // cidrange
    startUnicode = 0;
    // Ranges are 256 codes wide: the first covers 0x0000–0x00FF.
    endUnicode = 255;
    // 256件ずつの範囲を100件・28件のブロックに分けて、0x0000～0xFFFFを網羅する
    for (int bfColunm = 0; bfColunm < 4; bfColunm++) {

      // Four blocks of 100, 28, 100 and 28 rows give 256 ranges of 256 codes, exactly
      // 0x0000–0xFFFF; at most 100 entries go in one begincidrange block.
      if ((bfColunm % 2) == 0) {
        count = 100;
      } else {
        count = 28;
      }

      sb.append(count);
      sb.append(" ");
      sb.append("begincidrange\n");
      for (int bfRowCount = 0; bfRowCount < count; bfRowCount++) {
        // Each row maps a range to CIDs starting at its first code, an identity mapping: the row
        // for 0x0100–0x01FF ends with CID 256.
        OpenTypeDataType.IntToUshortBytes(startUnicode, startBytes, 0);
        OpenTypeDataType.IntToUshortBytes(endUnicode, endBytes, 0);

        sb.append("<");
        sb.append(FontFileUtil.EncodeHex(startBytes));
        sb.append(">");
        sb.append(" ");
        sb.append("<");
        sb.append(FontFileUtil.EncodeHex(endBytes));
        sb.append(">");
        sb.append(" ");
        sb.append(startUnicode);
        sb.append("\n");
        // Advances to the next range, e.g. 0x0000–0x00FF is followed by 0x0100–0x01FF, up to
        // 0xFF00–0xFFFF.
        startUnicode = endUnicode + 1;
        endUnicode = startUnicode + 255;
      }
      sb.append("endcidrange\n");
    }

    // フッター部分
    sb.append("endcmap\n");
    // Registers the CMap as a resource under CMapName so composefont can find it.
    sb.append("CMapName currentdict /CMap defineresource pop\n");
    sb.append("end\n");
    sb.append("end\n");

    return sb.toString();
  }

  /**
   * NameEncoding用グリフ定義の生成<br>
   * フォント辞書でのグリフ定義部（/Encoding /CharStringsの定義）を生成 <br>
   * 
   * @param fontName
   *        フォント名
   * @param unicode
   *        Unicode
   * @param gid
   *        グリフID
   * @param code
   *        コード
   * @return フォント辞書
   */
  protected String getEmbedGlyphInfoNameEncoding(String fontName, int unicode, int gid, int code){
    CFF cff = null;
    byte[] bData = null;
    byte[] bCharstrings = null;
    String charCahr = null;
    StringBuilder sb = null;

    // Each new Encoding slot gets its own name and charstring, even when its glyph ID was emitted
    // before. Only .notdef is emitted once per font object, shared by both directions.
    if ((gid == 0) && fontEmbedInfo.isEmbedGlyph(gid)) {
      // 既に登録済みのグリフ
      return null;
    }

    // Without CFF data there is no charstring to emit, so null is returned.
    cff = getTableCFF();
    if (cff == null) {
      return null;
    }

    sb = new StringBuilder();
    // Charstring取得
    bData = cff.getCharstringBaseFont(gid);
    // A missing charstring produces an empty string, not null, and the glyph is not recorded.
    if (bData != null) {
      // 暗号化
      bCharstrings = AdobeType1PFBDataType.EncryptType1Charstring(bData);
      // Glyph Names
      charCahr = null;
      // The glyph name always comes from the Unicode value through the Adobe glyph-name mapping,
      // so the name depends on the character code, not the glyph ID.
      if ((charCahr == null) || (charCahr.length() <= 0)) {
        charCahr = NameMapping.GetUnicodeToAdobeGlyphName(unicode);
      }
      // Stores the name in the Encoding slot first, so the code shown maps to the charstring
      // defined next.
      sb.append("/");
      sb.append(fontName);
      sb.append(" ");
      sb.append("findfont");
      sb.append(" ");
      sb.append("/Encoding get");
      sb.append("\n");
      // code is the Encoding slot, 0–255, from nextEmbedCharSeqId or 0 for .notdef.
      sb.append(code);
      sb.append(" ");
      sb.append("/");
      sb.append(charCahr);
      sb.append(" ");
      sb.append("put");
      sb.append("\n");

      // The charstring is added to the already defined font's CharStrings as Type 1-encrypted hex
      // split into lines.
      sb.append("/");
      sb.append(fontName);
      sb.append(" ");
      sb.append("findfont");
      sb.append(" ");
      sb.append("/CharStrings get begin");
      sb.append("\n");
      sb.append("/");
      sb.append(charCahr);
      sb.append(" ");
      sb.append("<");
      sb.append(FontFileUtil.DivideString(FontFileUtil.EncodeHex(bCharstrings), 80));
      sb.append(">");
      sb.append(" ");
      sb.append("def");
      sb.append("\n");
      sb.append("end");
      sb.append("\n");

      // Recording the glyph makes the gid 0 check above reject a second .notdef; for other glyphs
      // the record does not stop re-emission.
      fontEmbedInfo.addEmbedGlyph(gid);
    }

    return sb.toString();
  }

  /**
   * CID用グリフ定義の生成<br>
   * フォント辞書でのグリフ定義部（GlyphDirectoryの定義）を生成 <br>
   * 
   * @param fontName
   *        フォント名
   * @param gid
   *        グリフID
   * @return フォント辞書
   */
  protected String getEmbedGlyphInfoCid(String fontName, int gid){
    CFF cff = null;
    byte[] bData = null;
    byte[] bCharstrings = null;
    byte[] bFD = null;
    int fd = 0;
    int fontMatrixLen = 0;
    StringBuilder sb = null;

    // CID glyphs are tracked by glyph ID alone, not by direction, so a glyph emitted for one
    // direction is skipped for the other, which reaches it through the shared GlyphDirectory.
    if (fontEmbedInfo.isEmbedGlyph(gid)) {
      // 既に登録済みのグリフ
      return null;
    }

    cff = getTableCFF();
    if (cff == null) {
      return null;
    }

    sb = new StringBuilder();
    // Charstring取得
    bData = cff.getCharstringCid(gid);
    // A missing charstring gives an empty string and leaves the glyph unrecorded.
    if (bData != null) {
      // FD取得
      fd = cff.getFDIndex(gid);
      // 暗号化
      bCharstrings = AdobeType1PFBDataType.EncryptType1Charstring(bData);

      // With a single FD the entry is just the encrypted charstring, matching FDBytes 0.
      bFD = bCharstrings;

      fontMatrixLen = cff.getFDArrayCount();
      // With several FDs each entry is prefixed by its FD index, 1 byte up to 256 FDs and 2
      // beyond, matching the FDBytes written in the dictionary; e.g. 3 FDs and fd 2 give one
      // prefix byte of 2.
      if (fontMatrixLen > 1) {
        // 先頭にFDインデックスを付加したデータを作成
        if (fontMatrixLen > 256) {
          fontMatrixLen = 2;
        } else {
          fontMatrixLen = 1;
        }

        // The new array holds the prefix followed by the copied charstring bytes.
        bFD = new byte[bCharstrings.length + fontMatrixLen];

        CFFDataType.IntToBytes(fd, bFD, 0, fontMatrixLen);
        System.arraycopy(bCharstrings, 0, bFD, fontMatrixLen, bCharstrings.length);
      }

      // The entry is keyed by glyph ID, which equals the CID under the identity CMap.
      sb.append("/");
      sb.append(fontName);
      sb.append(" ");
      sb.append("/CIDFont findresource");
      sb.append(" ");
      sb.append("/GlyphDirectory get begin");
      sb.append("\n");
      sb.append(gid);
      sb.append(" ");
      sb.append("<");
      sb.append(FontFileUtil.DivideString(FontFileUtil.EncodeHex(bFD), 80));
      sb.append(">");
      sb.append(" ");
      sb.append("def");
      sb.append("\n");

      // Recorded before the closing "end" is appended, so the glyph counts as embedded once this
      // string is returned.
      fontEmbedInfo.addEmbedGlyph(gid);

      sb.append("end");
      sb.append("\n");
    }

    return sb.toString();
  }

  /**
   * PostScript文字列リテラル用のエスケープ<br>
   * バックスラッシュと括弧をエスケープする<br>
   * 
   * @param str
   *        文字列
   * @return エスケープ後の文字列
   */
  private static String escapePSString(String str) {
    // A null input gives null, which StringBuilder.append writes as "null".
    if (str == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(str.length());
    for (int i = 0; i < str.length(); i++) {
      char c = str.charAt(i);
      // Backslash and both parentheses are escaped, so "a(b)" becomes "a\(b\)" and stays one
      // PostScript string literal.
      if ((c == '\\') || (c == '(') || (c == ')')) {
        sb.append('\\');
      }
      sb.append(c);
    }
    return sb.toString();
  }

}
