/*
 * Holds the raw bytes of one table so that subclasses can read fields at fixed offsets.
 * setTableData stores the given array reference, and the length and checksum methods return 0
 * while no data is set. GetTagName is static, so each subclass hides it rather than overriding it,
 * and a call resolved on TableBase gets the empty string.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;

/**
 * OpenType フォントの各テーブルを表現する場合の基本となるスーパークラスです。<br>
 * 各テーブルを表すクラスはこのクラスを継承し、テーブル特有の情報を処理する実装を行います。<br>
 * 
 * $Id$
 */
public class TableBase {
  public static final String cvsid = "$Revision: 8.0 $";
  
  /**
   * OpenType上の各テーブルデータをbyte[] として保持します。
   */
  protected byte[] tableData = null;

  /**
   * 本クラスが表すテーブルのタグ名を取得します。
   * 
   * 
   * @return 本クラスが表すテーブルのタグ名
   */
  public static String GetTagName() {
    return "";
  }

  /**
   * テーブルデータを設定します。
   * 
   * 
   * @param tableData
   *            設定するテーブルデータ
   */
  public void setTableData(byte[] tableData) {
    // Only the reference is stored, so later changes to the caller's array show up in reads here.
    this.tableData = tableData;
  }
  
  /**
   * 現在設定されているテーブルデータを取得します。
   * 
   * テーブルデータが設定されていない場合は、null を返します。
   * 
   * @return 現在設定されているテーブルデータ
   */
  public byte[] getTableData() {
    return tableData;
  }
  
  /**
   * 設定されているテーブルデータ長を取得します。
   * 
   * @return 設定されているテーブルデータ長
   */
  public long getTableLength() {
    long result = 0;
    
    if (tableData != null) {
      result = tableData.length;
    }
    
    return result;
  }
  
  /**
   * 現在設定されているテーブルデータのチェックサム値を計算して取得します。
   * 
   * @return テーブルデータのチェックサム値
   */
  public long calcCheckSum() {
    long result = 0;
    
    if (tableData != null) {
      // The checksum is computed by OpenTypeDataType over the whole array; without data the result
      // stays 0.
      result = OpenTypeDataType.CalcCheckSum(tableData);
    }
    
    return result;
  }
  
}
