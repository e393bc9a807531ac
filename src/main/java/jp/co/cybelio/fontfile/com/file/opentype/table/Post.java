/*
 * Reads the post table, whose version is a 16.16 fixed value, along with the fixed-pitch flag and
 * glyph names. Glyph names are available for versions 2.0 and 2.5 only, and hasGlyphName tells
 * callers whether that applies. Version 2.0 stores a name index for each glyph: indexes below the
 * length of NameMapping.MAC_STANDARD_GLYPH_NAME pick a standard name, and larger ones pick a
 * length-prefixed string stored after the index array. Version 2.5 stores a per-glyph value that
 * is added to the glyph index to pick a standard name.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;
import jp.co.cybelio.fontfile.com.util.NameMapping;

/**
 * OpenType フォントの PostScript テーブルを表すクラスです。<br>
 * 
 * $Id$
 */
public class Post extends TableBase {
  public static final String cvsid = "$Revision: 8.0 $";
  
  /* offset from top */
  protected static final long OFFSET_VERSION = 0; /* Fixed */
  protected static final long OFFSET_ITALIC_ANGLE = 4; /* Fixed */
  protected static final long OFFSET_UNDERLINE_POSITION = 8; /* SHORT */
  protected static final long OFFSET_UNDERLINE_THICKNESS = 10; /* SHORT */
  protected static final long OFFSET_IS_FIXED_PITCH= 12; /* ULONG */
  protected static final long OFFSET_MIN_MEM_TYPE_42 = 16; /* ULONG */
  protected static final long OFFSET_MAX_MEM_TYPE_42 = 20; /* ULONG */
  protected static final long OFFSET_MIN_MEM_TYPE_1 = 24; /* ULONG */
  protected static final long OFFSET_MAX_MEM_TYPE_1 = 28; /* ULONG */
  protected static final long OFFSET_VER2_NUMBER_OF_GLYPHS = 32; /* USHORT */
  protected static final long OFFSET_VER2_GLYPH_NAME_INDEX = 34; /* USHORT[numGlyphs] */
  protected static final long OFFSET_VER25_NUMBER_OF_GLYPHS = 32; /* USHORT */
  protected static final long OFFSET_VER25_OFFSET = 34; /* CHAR */
  
  protected static final long FXIED_PITCH_PROPORTIONAL = 0;
  
  /**
   * A 16.16 value divided by 0x10000 gives the version, e.g. 0x00028000 gives 2.5; these are exact
   * binary fractions, so the == tests against FixedToDouble results can match exactly.
   */
  protected static final double VERSION_1_0 = (double)0x00010000 / 0x00010000;
  protected static final double VERSION_2_0 = (double)0x00020000 / 0x00010000;
  protected static final double VERSION_2_5 = (double)0x00028000 / 0x00010000;
  protected static final double VERSION_3_0 = (double)0x00030000 / 0x00010000;
  
  /**
   * 本クラスが表すテーブルのタグ名を取得します。
   * 
   * 
   * @return 本クラスが表すテーブルのタグ名
   */
  public static String GetTagName() {
    return "post";
  }

  public double getNameVersion() {
    double result = 0.;

    if (tableData == null) {
      return result;
    }
    result = OpenTypeDataType.FixedToDouble(tableData, OFFSET_VERSION);

    return result;
  }
  
  /**
   * Returns true when no data is set; it returns false only when the ULONG at byte 12 is zero.
   */
  public boolean isFixedPitch() {
    boolean result = true;

    if (tableData == null) {
      return result;
    }

    if (FXIED_PITCH_PROPORTIONAL == OpenTypeDataType.UlongToLong(tableData, OFFSET_IS_FIXED_PITCH)) {
      result = false;
    }
    
    return result;
  }
  
  public boolean hasGlyphName() {
    double nameVersion = getNameVersion();
    if (nameVersion == VERSION_2_0 || nameVersion == VERSION_2_5) {
      return true;
    }
    
    return false;
  }
  
  /**
   * Returns null for versions other than 2.0 and 2.5, and for an index at or beyond the table's
   * glyph count.
   */
  public String getGlyphName(int index) {
    String result = null;
    int numberOfGlyphs = 0;
    int glyphNameIndex = 0;
    long offset = 0;

    double nameVersion = getNameVersion();

    if (nameVersion == VERSION_2_0) {
      numberOfGlyphs = OpenTypeDataType.UshortToInt(tableData, OFFSET_VER2_NUMBER_OF_GLYPHS);

      if (index < numberOfGlyphs) {
        glyphNameIndex = OpenTypeDataType.UshortToInt(tableData, OFFSET_VER2_GLYPH_NAME_INDEX + 2 * index);

        if (glyphNameIndex >= NameMapping.MAC_STANDARD_GLYPH_NAME.length) {
          // Custom names are numbered after the standard list; with N standard names, an index of
          // N + 2 selects the third custom string.
          glyphNameIndex = glyphNameIndex - NameMapping.MAC_STANDARD_GLYPH_NAME.length;
          // Custom strings start after the USHORT index array; with 10 glyphs that is byte 34 + 20
          // = 54.
          offset = OFFSET_VER2_GLYPH_NAME_INDEX + 2 * numberOfGlyphs;
          for (int i = 0; i < numberOfGlyphs; i++) {
            // The walk ends with a null result if the offset leaves the table data before reaching
            // the requested string.
            if (offset < 0 || offset >= tableData.length) {
              break;
            }
            if (i == glyphNameIndex) {
              result = OpenTypeDataType.PascalStringToAsciiString(tableData, offset);
              break;
            }
            // Each Pascal string is one length byte followed by that many bytes, so the walk skips
            // 1 + length.
            offset += 1 + OpenTypeDataType.ByteToInt(tableData, offset);
          }
        } else {
          result = NameMapping.MAC_STANDARD_GLYPH_NAME[glyphNameIndex];
        }
      }
    } else if (nameVersion == VERSION_2_5) {
      if (index < OpenTypeDataType.UshortToInt(tableData, OFFSET_VER25_NUMBER_OF_GLYPHS)) {
        // The stored per-glyph value is added to the glyph index, so glyph 5 with a stored value
        // of 3 uses standard name 8.
        glyphNameIndex = index + OpenTypeDataType.CharToInt(tableData, OFFSET_VER25_OFFSET + 1 * index);
        // Results outside the standard list leave the result null instead of indexing out of
        // range.
        if (glyphNameIndex >= 0 && glyphNameIndex < NameMapping.MAC_STANDARD_GLYPH_NAME.length) {
          result = NameMapping.MAC_STANDARD_GLYPH_NAME[glyphNameIndex];
        }
      }
    }
    
    return result;
  }
}
