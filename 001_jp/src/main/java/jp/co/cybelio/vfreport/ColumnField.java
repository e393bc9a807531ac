package jp.co.cybelio.vfreport;

/**
 * データフィールドの情報保持用クラス.
 * 
 */
class ColumnField {

  // フィールドのカラム数
  private int fColumn;

  // 縦方向の倍率
  private int fTate;

  // 横方向の倍率
  private int fYoko;

  // フィールドのデータ
  private byte[] fText;

  /**
   * Leaves every field at its default: column and scales 0, text null.
   */
  ColumnField() {
    ;
  }

  /** コンストラクタ. */
  ColumnField(int column, int tate, int yoko, byte[] text) {
    fColumn = column;
    fTate = tate;
    fYoko = yoko;
    // The array is kept by reference, so later changes by the caller show through getText.
    fText = text;
  }

  /** カラム数を返す. */
  public int getColumn() {
    return fColumn;
  }

  /** 縦倍率を返す. */
  public int getHeightScale() {
    return fTate;
  }

  /** 横倍率を返す. */
  public int getWidthScale() {
    return fYoko;
  }

  /** テキストを返す. */
  public byte[] getText() {
    return fText;
  }

}
