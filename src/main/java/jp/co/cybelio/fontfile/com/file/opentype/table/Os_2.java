package jp.co.cybelio.fontfile.com.file.opentype.table;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;

/**
 * OpenType フォントの OS/2 and Windows Metrics テーブルを表すクラスです。<br>
 * このテーブルには重要なフォントメトリック情報と、Windows プラットフォーム上で使用される特性が含まれています。<br>
 * 
 * $Id$
 */
public class Os_2 extends TableBase {
  public static final String cvsid = "$Revision: 8.0 $";
  
  /* offset from top */
  protected static final long OFFSET_VERSION = 0; // USHORT
  protected static final long OFFSET_X_AVG_CHAR_WIDTH = 2; // USHORT
  /**
   * Each offset is built from the one before it, so a size change here moves every field after it.
   */
  protected static final long OFFSET_US_WEIGHT_CLASS = OFFSET_X_AVG_CHAR_WIDTH + 2; // USHORT
  protected static final long OFFSET_US_WIDTH_CLASS = OFFSET_US_WEIGHT_CLASS + 2; // USHORT
  protected static final long OFFSET_FS_TYPE = OFFSET_US_WIDTH_CLASS + 2; // USHORT
  protected static final long OFFSET_Y_SUBSCRIPT_X_SIZE = OFFSET_FS_TYPE + 2; // SHORT
  protected static final long OFFSET_Y_SUBSCRIPT_Y_SIZE = OFFSET_Y_SUBSCRIPT_X_SIZE + 2; // SHORT
  protected static final long OFFSET_Y_SUBSCRIPT_X_OFFSET = OFFSET_Y_SUBSCRIPT_Y_SIZE + 2; // SHORT
  protected static final long OFFSET_Y_SUBSCRIPT_Y_OFFSET = OFFSET_Y_SUBSCRIPT_X_OFFSET + 2; // SHORT
  protected static final long OFFSET_Y_SUPERSCRIPT_X_SIZE = OFFSET_Y_SUBSCRIPT_Y_OFFSET + 2; // SHORT
  protected static final long OFFSET_Y_SUPERSCRIPT_Y_SIZE = OFFSET_Y_SUPERSCRIPT_X_SIZE + 2; // SHORT
  protected static final long OFFSET_Y_SUPERSCRIPT_X_OFFSET = OFFSET_Y_SUPERSCRIPT_Y_SIZE + 2; // SHORT
  protected static final long OFFSET_Y_SUPERSCRIPT_Y_OFFSET = OFFSET_Y_SUPERSCRIPT_X_OFFSET + 2; // SHORT
  protected static final long OFFSET_Y_STRIKEOUT_SIZE = OFFSET_Y_SUPERSCRIPT_Y_OFFSET + 2; // SHORT
  protected static final long OFFSET_Y_STRIKEOUT_POSITION = OFFSET_Y_STRIKEOUT_SIZE + 2; // SHORT
  protected static final long OFFSET_S_FAMILY_CLASS = OFFSET_Y_STRIKEOUT_POSITION + 2; // SHORT
  protected static final long OFFSET_PANOSE = OFFSET_S_FAMILY_CLASS + 2; // PANOSE
  /**
   * PANOSE takes 10 one-byte fields, so the Unicode ranges start 10 bytes after it.
   */
  protected static final long OFFSET_UL_UNICODE_RANGE1 = OFFSET_PANOSE + 10; // ULONG
  protected static final long OFFSET_UL_UNICODE_RANGE2 = OFFSET_UL_UNICODE_RANGE1 + 4; // ULONG
  protected static final long OFFSET_UL_UNICODE_RANGE3 = OFFSET_UL_UNICODE_RANGE2 + 4; // ULONG
  protected static final long OFFSET_UL_UNICODE_RANGE4 = OFFSET_UL_UNICODE_RANGE3 + 4; // ULONG
  protected static final long OFFSET_ACH_VEND_ID = OFFSET_UL_UNICODE_RANGE4 + 4; // CHAR[4]
  protected static final long OFFSET_FS_SELECTION = OFFSET_ACH_VEND_ID + 4; // USHORT
  protected static final long OFFSET_US_FIRST_CHAR_INDEX = OFFSET_FS_SELECTION + 2; // USHORT
  protected static final long OFFSET_US_LAST_CHAR_INDEX = OFFSET_US_FIRST_CHAR_INDEX + 2; // USHORT
  protected static final long OFFSET_S_TYPO_ASCENDER = OFFSET_US_LAST_CHAR_INDEX + 2; // SHORT
  protected static final long OFFSET_S_TYPO_DESCENDER = OFFSET_S_TYPO_ASCENDER + 2; // SHORT
  protected static final long OFFSET_S_TYPO_LINEGAP = OFFSET_S_TYPO_DESCENDER + 2; // SHORT
  protected static final long OFFSET_US_WIN_ASCENT = OFFSET_S_TYPO_LINEGAP + 2; // USHORT
  protected static final long OFFSET_US_WIN_DESCENT = OFFSET_US_WIN_ASCENT + 2; // USHORT
  
  /* OS_2 Table version1 or higher */
  protected static final long OFFSET_UL_CODE_PAGE_RANGE1 = OFFSET_US_WIN_DESCENT + 2; // ULONG
  protected static final long OFFSET_UL_CODE_PAGE_RANGE2 = OFFSET_UL_CODE_PAGE_RANGE1 + 4; // ULONG
  
  /* OS_2 Table version2, 3, 4 or higher */
  protected static final long OFFSET_SX_HEIGHT = OFFSET_UL_CODE_PAGE_RANGE2 + 4; // SHORT
  protected static final long OFFSET_S_CAP_HEIGHT = OFFSET_SX_HEIGHT + 2; // SHORT
  protected static final long OFFSET_US_DEFAULT_CHAR = OFFSET_S_CAP_HEIGHT + 2; // USHORT
  protected static final long OFFSET_US_BREAK_CHAR = OFFSET_US_DEFAULT_CHAR + 2; // USHORT
  protected static final long OFFSET_US_MAX_CONTENT= OFFSET_US_BREAK_CHAR + 2; // USHORT
  
  /* OS_2 Table offset from PANOSE top */
  protected static final int OFFSET_PANOSE_FAMILY_TYPE = 0; // BYTE
  protected static final int OFFSET_PANOSE_LATIN_TEXT_SERIF_STYLE = 1; // BYTE
  protected static final int OFFSET_PANOSE_LATIN_TEXT_WEIGHT = 2; // BYTE
  protected static final int OFFSET_PANOSE_LATIN_TEXT_PROPORTION = 3; // BYTE
  protected static final int OFFSET_PANOSE_LATIN_TEXT_CONTRAST = 4; // BYTE
  protected static final int OFFSET_PANOSE_LATIN_TEXT_STROKE_VARIATION = 5; // BYTE
  protected static final int OFFSET_PANOSE_LATIN_TEXT_ARM_STYLE = 6; // BYTE
  protected static final int OFFSET_PANOSE_LATIN_TEXT_LETTER_FORM = 7; // BYTE
  protected static final int OFFSET_PANOSE_LATIN_TEXT_MIDLINE = 8; // BYTE
  protected static final int OFFSET_PANOSE_LATIN_TEXT_X_HEIGHT = 9; // BYTE
  protected static final int PANOSE_FAMILY_TYPE_LATIN_TEXT = 2;
  protected static final int PANOSE_PROPORTION_MONOSPACE = 9;
  
  /**
   * fs_Type Fields<br>
   * このフォントを組み込む（埋め込む）ためのライセンス情報を示す。<br>
   * 定義されていない値はすべて “利用不可” となる。<br>
   * ただし、ライセンス制限の対象とならない印刷ドキュメント以外のデータ（画像等）に限って利用することが可能。<br>
   * このような事例としては PDF のウォーターマーク（原文では ポスター か）に利用する場合があげられている。<br>
   * Bit 0,1,2,3,8,9 のいずれかの組み合わせを持っていることが普通である。<br>
   * 
   * bit 15 14 13 12 11 10 9 8 7 6 5 4 3 - - - - - - 2 1 0 - - -
   * 
   * bit 2, 3 Restricted License embeddings
   * 
   * bit 8 No subsetting No subsetting may be performed
   * 
   * bit 9 Bitmap embedding only Only bitmaps contained in the font may be
   * embedded. No outline data may be embedded. If there are no bitmaps
   * available in the font, then the font is considered unembeddable and the
   * embedding services will fail. Only bits 0,2,3,8,9 may be set.
   * 
   */
  
  /**
   * 0 (bits 0-3) Installable embedding<br>
   * ライセンス情報を示す Flag が何もたっていない。すべての組み込みを認めることを意味する。<br>
   * tabledataのbyte1、2のビットが全て0（ビットフラグなし）<br>
   */
  protected static final int FS_TYPE_INSTALLABLE_EMBEDDING =	0x0000;
  /**
   * 0x0002 (bits 1-3) Restricted License embedding<br>
   * Preview & Print および Editable に関する Flag が何もたっていない<br>
   */
  protected static final int FS_TYPE_RESTRICTED_LICENCED_EMBEDDING = 0x0002;
  /**
   * 0x0004 (bit 2) Preview & Print embedding<br>
   * Preview & Print （印刷物と同じ外見を再現するようなアプリケーションでフォントを組み込むためのライセンス）<br>
   * のみを認めることを意味する<br>
   */
  protected static final int FS_TYPE_PREVIEW_AND_PRINT_EMBEDDING = 0x0004;
  /**
   * 0x0008 (bit 3) Editable embedding<br>
   * Editable Flag にだけ 1 が設定されていることを意味する<br>
   */
  protected static final int FS_TYPE_EDITABLE_EMBEDDING = 0x0008;
  /**
   * 0x0100 (bit 8) No subsetting<br>
   * サブセットの作成（subsetting）を認めないことを意味する<br>
   */
  protected static final int FS_TYPE_NO_SUBSETTING =	0x0100;
  /**
   * 0x0200 (bit 9) Bitmap embedding only<br>
   * 埋め込み対象のビットマップのみ、アウトラインデータに関しては認めないことを意味する<br>
   */
  protected static final int FS_TYPE_BITTMAP_EMBEDDING_ONLY = 0x0200;

  /* codePage Ranges */
  protected static final int CODE_PAGE_RANGE1_JAPAN_JIS = 0x00020000;
  protected static final int CODE_PAGE_RANGE1_SIMPLIFIED_CHINESE = 0x00040000;
  protected static final int CODE_PAGE_RANGE1_KOREAN_WANSUNG = 0x00080000;
  protected static final int CODE_PAGE_RANGE1_TRADITIONAL_CHINESE = 0x00100000;
  protected static final int CODE_PAGE_RANGE1_KOREAN_JOHAB = 0x00200000;

  

  /**
   * 本クラスが表すテーブルのタグ名を取得します。
   * 
   * 
   * @return 本クラスが表すテーブルのタグ名
   */
  public static String GetTagName() {
    return "OS/2";
  }
  
  public int getSTypoAscender() {
    int result = 0;

    if (tableData == null)
      return result;

    // Signed 16-bit value. The descender below is normally negative.
    result = OpenTypeDataType.ShortToInt(tableData,  OFFSET_S_TYPO_ASCENDER);
    
    return result;
  }

  public int getSTypoDescender() {
    int result = 0;

    if (tableData == null)
      return result;

    result = OpenTypeDataType.ShortToInt(tableData,  OFFSET_S_TYPO_DESCENDER);
    
    return result;
  }

  public int getFsType() {
    int result = 0;

    if (tableData == null)
      return result;

    // Returns 0 with no table data. canEmbed then treats this as installable embedding and allows
    // it.
    result = OpenTypeDataType.UshortToInt(tableData,  OFFSET_FS_TYPE);
    return result;
  }
  
  /**
   * Checks run in a fixed order. No-subsetting and bitmap-only refuse even when preview/print or
   * editable bits are set. 0x000C gives true and 0x0104 gives false. Flags not tested here, such
   * as 0x0001, leave the result false.
   */
  public boolean canEmbed() {
    boolean result = false;
    
    int fsType = getFsType();
    
    if (fsType == FS_TYPE_INSTALLABLE_EMBEDDING) {
      result = true;
    } else if ((fsType & FS_TYPE_NO_SUBSETTING) == FS_TYPE_NO_SUBSETTING) {
      result = false;
    } else if ((fsType & FS_TYPE_BITTMAP_EMBEDDING_ONLY) == FS_TYPE_BITTMAP_EMBEDDING_ONLY) {
      result = false;
    } else if (((fsType & FS_TYPE_PREVIEW_AND_PRINT_EMBEDDING) == FS_TYPE_PREVIEW_AND_PRINT_EMBEDDING) 
                || ((fsType & FS_TYPE_EDITABLE_EMBEDDING) == FS_TYPE_EDITABLE_EMBEDDING)){
      result = true;
    } else if ((fsType & FS_TYPE_RESTRICTED_LICENCED_EMBEDDING) == FS_TYPE_RESTRICTED_LICENCED_EMBEDDING){
      result = false;
    }
    
    return result;
  }
  
  /**
   * Only the family-type byte and, for Latin Text (2), the proportion byte are read into the
   * array; the other slots stay 0. Returns false only for Latin Text with proportion 9
   * (monospace), and true otherwise. tableData must be set.
   */
  public boolean isPanoseProportion() {
    boolean result = true;

    int[] panose = new int[10];
    panose[0] = OpenTypeDataType.ByteToInt(tableData, OFFSET_PANOSE);
    if (panose[OFFSET_PANOSE_FAMILY_TYPE] == PANOSE_FAMILY_TYPE_LATIN_TEXT) {
      panose[OFFSET_PANOSE_LATIN_TEXT_PROPORTION] = OpenTypeDataType.ByteToInt(tableData,
          OFFSET_PANOSE + OFFSET_PANOSE_LATIN_TEXT_PROPORTION);
      if (panose[OFFSET_PANOSE_LATIN_TEXT_PROPORTION] == PANOSE_PROPORTION_MONOSPACE) {
        result = false;
      }
    }

    return result;
  }

  public boolean isEncompassedCJKCodePage() {
    boolean result = false;

    // codePageRange1 では日本、簡体字中国、韓国ウォンサム、繁体字中国、韓国ジョハブのビットがたっていれば CJK として判断
    long codePageRangeL = OpenTypeDataType.UlongToLong(tableData, OFFSET_UL_CODE_PAGE_RANGE1);
    // Any one of the five bits is enough. For example, 0x00020000 alone gives true.
    if (((codePageRangeL & CODE_PAGE_RANGE1_JAPAN_JIS) == CODE_PAGE_RANGE1_JAPAN_JIS)
        || (codePageRangeL & CODE_PAGE_RANGE1_SIMPLIFIED_CHINESE) == CODE_PAGE_RANGE1_SIMPLIFIED_CHINESE
        || (codePageRangeL & CODE_PAGE_RANGE1_KOREAN_WANSUNG) == CODE_PAGE_RANGE1_KOREAN_WANSUNG
        || (codePageRangeL & CODE_PAGE_RANGE1_TRADITIONAL_CHINESE) == CODE_PAGE_RANGE1_TRADITIONAL_CHINESE
        || (codePageRangeL & CODE_PAGE_RANGE1_KOREAN_JOHAB) == CODE_PAGE_RANGE1_KOREAN_JOHAB) {
      result = true;
    }

    return result;
  }
}
