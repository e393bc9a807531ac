/*
 * Defines the read-only view of an arc or solid shape and the shape-kind codes that getKind is
 * compared against. Each dimension getter has an overload that returns the value converted to a
 * given output resolution.
 */
package jp.co.cybelio.vfreport;

public interface ArcDataAccess {
  static final String cvsid = "$Revision: 5.0 $";

  // 扇型種別コード
  static final public int ARC = 0;
  static final public int VERTICAL_CYLINDER = 1;        // 垂直方向円柱
  static final public int VERTICAL_CONE = 2;            // 垂直方向円錐
  static final public int HORIZONTAL_CYLINDER = 3;      // 水平方向円柱
  static final public int HORIZONTAL_CONE = 4;          // 水平方向円錐
  static final public int NEGATIVE_CYLINDER = 5;        // 負円柱
  static final public int NEGATIVE_CONE = 6;            // 負円錐
  /**
   * Kind codes 0 to 6 cover the arc and the solids, while fan uses the separate value 64.
   */
  static final public int FAN = 64;

  /**
   * The overloads taking outResolution return the same quantity rescaled to that resolution.
   */
  public int getCenterX();
  public int getCenterX(int outResolution);
  public int getCenterY();
  public int getCenterY(int outResolution);
  public int getLineWidth();
  public int getLineWidth(int outResolution);
  public int getLineType();
  public int getWidth();
  public int getWidth(int outResolution);
  public int getHeight();
  public int getHeight(int outResolution);
  public int getLength();
  public int getLength(int outResolution);
  public int getKind();                            // 種類
  public int getStartAngle();  // 始点角度
  public int getArcAngle(); 
  public int getCrestColorNo();
  public int getPaint();          // 塗りパターン
  public int getOutline(); // アウトライン
  public int getGrayLevel(); // 塗り濃度
  public int getLineColorNo(int indexEachKind);
  public PaletteColorRGBAccess getLineColor(int indexEachKind);
  public int getPaintColorNo(int indexEachKind);
  public PaletteColorRGBAccess getPaintColor(int indexEachKind);
  /**
   * True when the CPY flag at index category is not '0'.
   */
  public boolean isValid(int category);
  public Object getNextObject();
}
