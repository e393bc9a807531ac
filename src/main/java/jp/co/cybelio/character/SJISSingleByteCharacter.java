/*
 * Classifies Shift_JIS single bytes as half-width kana: 0xa1–0xdf counts as any kana, and
 * 0xa6–0xdf as kana letters.
 */
package jp.co.cybelio.character;

/**
 * クラス Character のシフトJISの１バイト文字版です。
 */
public class SJISSingleByteCharacter extends SingleByteCharacter {
  static public final String cvsid = "$Revision: 8.0 $";

  /**
   * この文字が半角カナの範囲の文字か否かを判定します。
   */
  protected boolean isKanaEx(byte i) {
    // The mask turns a signed byte such as -95 into 0xa1.
    int code = i & 0x00ff;

    return (code >= 0xa1 && code <= 0xdf);
  }


  /**
   * この文字が半角カナ文字(0xa6～0xdf)か否かを判定します。
   */  
  protected boolean isKanaMojiEx(byte i) {
    int code = i & 0x00ff;

    return (code >= 0xa6 && code <= 0xdf);
  }
}
