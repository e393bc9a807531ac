package jp.co.cybelio.vfreport;

/**
 * PaletteColorRGBへのアクセスインターフェイスです。
 */
public interface PaletteColorRGBAccess {
  /**
   * CVS情報
   */
  public static final String cvsid = "$Revision: 5.0 $";
  /**
   * 赤色輝度を取得します。
   * @return 赤色輝度
   */
  int getRed();
  /**
   * 緑色輝度を取得します。
   * @return 緑色輝度
   */
  int getGreen();
  /**
   * 青色輝度を取得します。
   * @return 青色輝度
   */
  int getBlue();
}
