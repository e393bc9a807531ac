package jp.co.cybelio.character;

/**
 * クラス String, Character のユニコードの ２バイト文字版です。<br>
 * この実装はビッグエンディアン固定です。
 */
public class UTF16BEDoubleByteCharacter extends UTF16DoubleByteCharacter {
  /**
   * Adds no members to UTF16DoubleByteCharacter.
   */
  static public final String cvsid = "$Revision: 8.0 $";
}
