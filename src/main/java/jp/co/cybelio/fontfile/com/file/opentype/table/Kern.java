/*
 * Finds the kerning value for one glyph pair by reading the subtable count from the table header
 * and visiting the subtables in file order. Each subtable gets its own KernSubtable, positioned at
 * a running byte offset that starts just past the header. A flag chooses horizontal or vertical
 * lookup, and getPairKernH and getPairKernV only fix that flag. The first subtable that reports
 * the pair supplies the value, and 0 is returned when none does.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;
import jp.co.cybelio.fontfile.com.file.opentype.table.kernSub.KernSubtable;

/**
 * OpenType フォントの Kerning(kern) テーブルを表現するクラスです。<br>
 * 
 * 
 * $Id$
 */
public class Kern extends TableBase {
  public static final String cvsid = "$Revision: 8.0 $";
  
  /* offset from top */
  protected static final long OFFSET_VERSION = 0; /* USHORT */
  /**
   * The header is two USHORTs, version then subtable count, so the first subtable begins at byte
   * 4.
   */
  protected static final long OFFSET_N_TABLES = 2; /* USHORT */
  protected static final long OFFSET_SUB_TABLE = 4;

  /* offset from subtable top */
  protected static final long OFFSET_SUB_TABLE_VERSION = 0; /* USHORT */
  protected static final long OFFSET_SUB_TABLE_LENGTH = 2; /* USHORT */
  protected static final long OFFSET_SUB_TABLE_COVERAGE = 4; /* USHORT */
  protected static final long OFFSET_SUB_TABLE_FORMAT_DATA = 6;

  /* coverage bits */
  protected static final int SUB_TABLE_COVERAGE_BIT_HORIZONTAL = 0x0001;
  protected static final int SUB_TABLE_COVERAGE_BIT_MINIMUM = 0x0002;
  protected static final int SUB_TABLE_COVERAGE_BIT_CROSS_STREAM = 0x0004;
  protected static final int SUB_TABLE_COVERAGE_BIT_OVERRIDE = 0x0008;
  /**
   * The coverage high byte holds the subtable format, so coverage 0x0201 masked with 0xff00 gives
   * 0x0200, which equals SUB_TABLE_COVERAGE_FORMAT_2.
   */
  protected static final int SUB_TABLE_COVERAGE_BIT_FORMAT = 0xff00;

  /**
   * After masking with bit 0, 1 means horizontal and 0 means vertical, so these two values are
   * compared against that masked bit.
   */
  protected static final int SUB_TABLE_COVERAGE_HORIZONTAL = 0x0001;
  protected static final int SUB_TABLE_COVERAGE_VERTICAL = 0x0000;
  protected static final int SUB_TABLE_COVERAGE_MINIMUM = 0x0002;
  protected static final int SUB_TABLE_COVERAGE_KERNING = 0x0000;
  protected static final int SUB_TABLE_COVERAGE_CROSS_STREAM = 0x0004;
  protected static final int SUB_TABLE_COVERAGE_OVERRIDE = 0x0008;
  protected static final int SUB_TABLE_COVERAGE_FORMAT_0 = 0x0000;
  protected static final int SUB_TABLE_COVERAGE_FORMAT_2 = 0x0200;
  
  
  /**
   * 本クラスが表すテーブルのタグ名を取得します。
   * 
   * 
   * @return 本クラスが表すテーブルのタグ名
   */
  public static String GetTagName() {
    return "kern";
  }
  
  public int getPairKernH(int glyphIndex1, int glyphIndex2) {
    return getPairKern(false, glyphIndex1, glyphIndex2);
  }

  public int getPairKernV(int glyphIndex1, int glyphIndex2) {
    return getPairKern(true, glyphIndex1, glyphIndex2);
  }

  /**
   * The search stops at the first subtable that holds the pair, so any later subtable with the
   * same pair is never read.
   */
  public int getPairKern(boolean isVertical, int glyphIndex1, int glyphIndex2) {
    int kern = 0;
    
    int subTableCount = OpenTypeDataType.UshortToInt(tableData, OFFSET_N_TABLES);
    KernSubtable subTable = null;
    long subTableOffset = OFFSET_SUB_TABLE;
    for(int i = 0; i < subTableCount; i++) {
      // A fresh instance is built each pass, so nothing carries from one subtable to the next.
      subTable = new KernSubtable();
      subTable.setKernData(tableData, subTableOffset);
      if (subTable.hasPairKern(isVertical, glyphIndex1, glyphIndex2)) {
        kern = subTable.getPairKern(isVertical, glyphIndex1, glyphIndex2);
        break;
      }
      // The offset only advances when there is no match, by the subtable's own length; with
      // lengths 14 and 20, the subtables start at 4 and then 18.
      subTableOffset += subTable.getSubtableLength();
    }
    
    return kern;
  }
}
