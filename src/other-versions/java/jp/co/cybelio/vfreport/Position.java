package jp.co.cybelio.vfreport;

/**
 * 位置指定用の便利オブジェクトです。 用紙のオリジンを基準とした位置を表すために利用してください。 クラスフィールドへのアクセスに付加がかかるようなら、
 * 数値を渡して利用すると良いです。
 */
public class Position {
  /**
   * CVS情報
   */
  public static final String cvsid = "$Revision: 5.0 $";

  /**
   * 構築します。オリジンから0,0を指します。
   */
  public Position() {
    // Points at the origin.
    this(0, 0);
  }
  /**
   * 構築します。オリジンから指定のXY座標を指します。
   */
  public Position(int x, int y) {
    set(x, y);
  }

  /**
   * 指定のXY座標を設定します。
   * @param x X座標
   * @param y Y座標
   */
  public void set(int x, int y) {
    fPosX = x;
    fPosY = y;
  }

  /**
   * 主方向（長編）のパターンに対しての位置を取得します。
   * @return 主方向座標
   */
  public int getX() {
    return fPosX;
  }
  /**
   * 副方向（幅方向)のパターンに対しての位置を取得します。
   * @return 副方向座標
   */
  public int getY() {
    return fPosY;
  }

  private int fPosX;
  private int fPosY;
}
