package jp.co.cybelio.character;

/**
 * クラス String, Character のユニコードの１バイト文字版です。
 */
public class UTF16SingleByteCharacter extends SingleByteCharacter {
  /**
   * Adds no members to SingleByteCharacter.
   */
  static public final String cvsid = "$Revision: 8.0 $";
}
