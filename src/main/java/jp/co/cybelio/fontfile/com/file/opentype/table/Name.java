/*
 * Looks up strings in the naming table by scanning the 12-byte records that follow the 6-byte
 * header. The text for a record is read from the string storage area, at the header's string
 * offset plus the record's own offset. getName returns the first record that matches platform,
 * encoding and name ID, with language optional. getNameList gathers every record with a given name
 * ID, whatever its platform. The typed getters and isFullFontNameMatch are built on these two
 * methods. isAsciiRecord picks the charset for each record, and a failed decode falls back to the
 * platform default charset.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table;

import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;

/**
 * OpenType フォントの Naming テーブルを表すクラスです。<br>
 * <br>
 * このテーブルには TrueType/OpenType に関するテキスト情報が含まれています。<br>
 * プラットフォーム、言語、エンコーディング形式はあらかじめ定義されています。<br>
 * ユニコードの UTF16 形式でエンコードする必要があります。<br>
 * <br>
 * 
 * $Id$
 */
public class Name extends TableBase {
  public static final String cvsid = "$Revision: 8.1 $";

  /* offset from top */
  protected static final long OFFSET_FORMAT = 0; /* USHORT */
  protected static final long OFFSET_COUNT = 2; /* USHORT */
  protected static final long OFFSET_STRING_OFFSET = 4; /* USHORT */
  /**
   * The header is three USHORTs (format, count, string offset), so record i starts at 6 + 12 * i.
   */
  protected static final long OFFSET_RECORD = 6; /* NAME_RECORD[count] */

  /* offset from NAME_RECORD top */
  protected static final long OFFSET_NAME_RECORD_PLATFORM_ID = 0; /* USHORT */
  protected static final long OFFSET_NAME_RECORD_ENCODING_ID = 2; /* USHORT */
  protected static final long OFFSET_NAME_RECORD_LANGUAGE_ID = 4; /* USHORT */
  protected static final long OFFSET_NAME_RECORD_NAME_ID = 6; /* USHORT */
  protected static final long OFFSET_NAME_RECORD_LENGTH = 8; /* USHORT */
  /**
   * This offset is relative to the start of string storage, not to the start of the table.
   */
  protected static final long OFFSET_NAME_RECORD_OFFSET = 10; /* USHORT */

  /**
   * 本クラスが表すテーブルのタグ名を取得します。
   * 
   * @return 本クラスが表すテーブルのタグ名
   */
  public static String GetTagName() {
    return "name";
  }

  protected static final int NAME_COPYRIGHT = 0;
  protected static final int NAME_FONT_FAMILY_NAME = 1;
  protected static final int NAME_FONT_SUB_FAMILY_NAME = 2;
  protected static final int NAME_UNIQUE_FONT_IDENTIFIER = 3;
  protected static final int NAME_FULL_FONT_NAME = 4;
  protected static final int NAME_VERSION = 5;
  public static final int NAME_POSTSCRIPT_FONT_NAME = 6;
  protected static final int NAME_TRADEMARK = 7;
  protected static final int NAME_MANUFACTURER_NAME= 8;
  protected static final int NAME_DESIGNER = 9;
  protected static final int NAME_DESCRIPTION = 10;
  protected static final int NAME_URL_VENDOR = 11;
  protected static final int NAME_URL_DESIGNER = 12;
  protected static final int NAME_LICENSE_DESCRIPTION = 13;
  protected static final int NAME_LICENSE_INFO_URL = 14;
  protected static final int NAME_RESERVED = 15;
  protected static final int NAME_PREFERRED_FAMILY = 16;
  protected static final int NAME_PREFFERED_SUB_FAMILY = 17;
  protected static final int NAME_COMPATIBLE_FULL = 18;
  protected static final int NAME_SAMPLE_TEXT = 19;
  protected static final int NAME_POSTSCRIPT_CID_FONT_NAME = 20;

  /**
   * Compares case-insensitively against every full font name record on any platform, and returns
   * false when there is none; pattern is only dereferenced once at least one such record exists.
   */
  public boolean isFullFontNameMatch(String pattern) {
    boolean result = false;
    
    ArrayList list = getNameList(NAME_FULL_FONT_NAME);
    for(int i = 0; i < list.size(); i++) {
      if (pattern.equalsIgnoreCase((String) list.get(i))) {
        result = true;
        break;
      }
    }
    return result;
  }
  
  public String getCopyright(int platformID, int encodingID, int languageID) {
    return getName(platformID, encodingID, languageID, NAME_COPYRIGHT);
  }

  public String getFontFamilyName(int platformID, int encodingID, int languageID) {
    return getName(platformID, encodingID, languageID, NAME_FONT_FAMILY_NAME);
  }

  public String getFontSubFamilyName(int platformID, int encodingID, int languageID) {
    return getName(platformID, encodingID, languageID, NAME_FONT_SUB_FAMILY_NAME);
  }

  public String getFullFontName(int platformID, int encodingID, int languageID) {
    return getName(platformID, encodingID, languageID, NAME_FULL_FONT_NAME);
  }

  public String getPostScriptFontName(int platformID, int encodingID, int languageID) {
    return getName(platformID, encodingID, languageID, NAME_POSTSCRIPT_FONT_NAME);
  }

  public String getTrademark(int platformID, int encodingID, int languageID) {
    return getName(platformID, encodingID, languageID, NAME_TRADEMARK);
  }

  public String getPostScriptCidFontName(int platformID, int encodingID, int languageID) {
    return getName(platformID, encodingID, languageID, NAME_POSTSCRIPT_CID_FONT_NAME);
  }
  
  /**
   * Returns null when no record matches, and a count of 0 (which includes no table data) skips the
   * loop entirely; records are checked in file order, so the first match wins.
   */
  public String getName(int platformIDPram, int encodingIDPram, int languageIDPram, int nameIDPram) {
    String result = null;

    // 取得条件に合致する Name レコードを検索する
    int count = getRecordCount();
    // レコードオフセットの取得
    long pos = OFFSET_RECORD;
    // 文字列オフセットを取得する
    long base = getStringOffset();
    // レコード項目の格納
    int platformID = 0;
    int encodingID = 0;
    int languageID = 0;
    int nameID = 0;
    int length = 0;
    long stringOffset = 0;
    // レコードサイズを取得する
    int recordSize = getRecordDataLength();
    for (int i = 0; i < count; i++) {
      boolean isExist = false;
      platformID = OpenTypeDataType.UshortToInt(tableData, pos
          + OFFSET_NAME_RECORD_PLATFORM_ID);
      encodingID = OpenTypeDataType.UshortToInt(tableData, pos
          + OFFSET_NAME_RECORD_ENCODING_ID);
      languageID = OpenTypeDataType.UshortToInt(tableData, pos
          + OFFSET_NAME_RECORD_LANGUAGE_ID);
      nameID = OpenTypeDataType.UshortToInt(tableData, pos
          + OFFSET_NAME_RECORD_NAME_ID);
      
      if (platformID == platformIDPram && encodingID == encodingIDPram && nameID == nameIDPram) {
        // A language ID of zero or less acts as a wildcard, so languageIDPram 0 also accepts a
        // record with language 0x0411.
        if (languageIDPram <= 0 || languageID == languageIDPram) {
          isExist = true;
        }
      }

      if (isExist) {
        length = OpenTypeDataType.UshortToInt(tableData, pos
            + OFFSET_NAME_RECORD_LENGTH);
        stringOffset = OpenTypeDataType.UshortToInt(tableData, pos
            + OFFSET_NAME_RECORD_OFFSET);
        try {
          // The charset depends only on the record's platform and encoding IDs; the byte length
          // comes straight from the record, so UTF-16 text uses two bytes per character.
          if(isAsciiRecord(platformID, encodingID)) {
            result = OpenTypeDataType.BytesToString(tableData, (base
              + stringOffset), length, "ASCII");
          } else {
            result = OpenTypeDataType.BytesToString(tableData, (base
              + stringOffset), length, "UTF-16");
          }
        } catch (Exception e) {
          // If decoding throws, the same bytes are read with the JVM default charset; the long
          // offset is cast to int for the String constructor.
          result = new String(tableData, (int) (base + stringOffset), length);
        }
        break;
      }
      // Each step adds 12, so the third record starts at byte 30.
      pos += recordSize;
    }

    return result;
  }
  
  /**
   * Unicode and Windows records are decoded as UTF-16 and Macintosh records as ASCII; other
   * platforms use ASCII for encoding ID 0 and UTF-16 otherwise.
   */
  private static boolean isAsciiRecord(int platformID, int encodingID) {
    // Examples: (1,0) and (2,0) give ASCII, while (0,3), (3,1) and (2,1) give UTF-16, because
    // platforms 0 and 3 never reach the encoding test.
    return platformID == 1 || (encodingID == 0 && platformID != 0 && platformID != 3);
  }

  /**
   * The record size is fixed at 12 bytes: six USHORT fields.
   */
  protected int getRecordDataLength() {
    return 12;
  }
  
  /**
   * Returns 0 while no table data is set, which keeps both lookup loops from reading a null array.
   */
  protected int getRecordCount() {
    int result = 0;

    if (tableData != null) {
      result = OpenTypeDataType.UshortToInt(tableData, OFFSET_COUNT);
    }

    return result;
  }
  
  /**
   * Also returns 0 when there is no data; the loops never use this value in that case because the
   * count is also 0.
   */
  protected int getStringOffset() {
    int result = 0;

    if (tableData != null) {
      result = OpenTypeDataType.UshortToInt(tableData, OFFSET_STRING_OFFSET);
    }

    return result;
  }
  
  /**
   * Returns a new raw ArrayList of Strings, in record order, that is empty when nothing matches;
   * duplicates are kept, so one name stored for several platforms shows up once for each.
   */
  public ArrayList getNameList(int nameIDPram) {
    ArrayList result = new ArrayList();

    // 取得条件に合致する Name レコードを検索する
    int count = getRecordCount();
    // レコードオフセットの取得
    long pos = OFFSET_RECORD;
    // 文字列オフセットを取得する
    long base = getStringOffset();
    String resultName = null;
    int platformID = 0;
    int encodingID = 0;
    int nameID = 0;
    int length = 0;
    long stringOffset = 0;
    // レコードサイズを取得する
    int recordSize = getRecordDataLength();
    for (int i = 0; i < count; i++) {
      platformID = OpenTypeDataType.UshortToInt(tableData, pos + OFFSET_NAME_RECORD_PLATFORM_ID);
      encodingID = OpenTypeDataType.UshortToInt(tableData, pos + OFFSET_NAME_RECORD_ENCODING_ID);
      nameID = OpenTypeDataType.UshortToInt(tableData, pos
          + OFFSET_NAME_RECORD_NAME_ID);
      
      // Only the name ID is checked here; platform and encoding are read solely to choose the
      // charset.
      if (nameID == nameIDPram) {
        length = OpenTypeDataType.UshortToInt(tableData, pos + OFFSET_NAME_RECORD_LENGTH);
        stringOffset = OpenTypeDataType.UshortToInt(tableData, pos + OFFSET_NAME_RECORD_OFFSET);
        try {
          if(isAsciiRecord(platformID, encodingID)) {
            resultName = OpenTypeDataType.BytesToString(tableData, (base + stringOffset), length, "ASCII");
          } else {
            resultName = OpenTypeDataType.BytesToString(tableData, (base + stringOffset), length, "UTF-16");
          }
        } catch (Exception e) {
          resultName = new String(tableData, (int) (base + stringOffset), length);
        }
        result.add(resultName);
      }
      pos += recordSize;
    }

    return result;
  }
}
