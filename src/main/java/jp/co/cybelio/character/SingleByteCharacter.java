package jp.co.cybelio.character;

/**
 * クラス String, Character のバイト型文字版です。
 */
public class SingleByteCharacter extends MonoByteCharacter {
  /**
   * Adds no members; it only names the single-byte type.
   */
  static public final String cvsid = "$Revision: 8.0 $";
}
