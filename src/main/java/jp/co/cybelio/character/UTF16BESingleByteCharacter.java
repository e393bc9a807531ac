package jp.co.cybelio.character;

/**
 * クラス String, Character のユニコードの １バイト文字版です。<br>
 * この実装はビッグエンディアン固定です。
 */
public class UTF16BESingleByteCharacter extends UTF16SingleByteCharacter {
  /**
   * Adds no members to UTF16SingleByteCharacter.
   */
  static public final String cvsid = "$Revision: 8.0 $";
}
