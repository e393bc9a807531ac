/*
 * Holds one field's column, text bytes and either width and height scales (four-argument
 * constructor) or font, half or full width, kind and priority (six-argument constructor). Fields
 * the chosen constructor doesn't set stay 0, or null for the text. Values are only read through
 * getters after construction.
 */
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

  private int fFont;

  private int fHanZen;

  private int fKind;

  private int fPriority;

  /**
   * Leaves every int at 0 and the text null.
   */
  ColumnField() {
    ;
  }

  /** コンストラクタ. */
  ColumnField(int column, int tate, int yoko, byte[] text) {
    fColumn = column;
    fTate = tate;
    fYoko = yoko;
    // The array reference is kept as passed, so later changes the caller makes to it show through
    // getText.
    fText = text;
  }

  /**
   * テキスト出力用のフィールド
   * @param font フォント番号
   * @param hanzen 半角(0)・全角(1)
   * @param kind フィールドの種類
   * @param priority 同じ桁に重なったときの優先順位 (小さいほど優先)
   */
  ColumnField(int column, int font, int hanzen, byte[] text, int kind, int priority) {
    fColumn = column;
    fFont = font;
    fHanZen = hanzen;
    fText = text;
    fKind = kind;
    fPriority = priority;
  }

  public int getFont() {
    return fFont;
  }

  public int getHanZen() {
    return fHanZen;
  }

  public int getKind() {
    return fKind;
  }

  public int getPriority() {
    return fPriority;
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
