package jp.co.cybelio.character;

/**
 * クラス String, Character のユニコードの ２バイト文字です。
 */
public class UTF16DoubleByteCharacter extends MultiByteCharacter {
  /**
   * Adds no members to MultiByteCharacter.
   */
  static public final String cvsid = "$Revision: 8.0 $";
}
