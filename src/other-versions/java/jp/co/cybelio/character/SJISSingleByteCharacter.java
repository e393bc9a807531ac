package jp.co.cybelio.character;

public class SJISSingleByteCharacter extends SingleByteCharacter {
/**
  * RCS-Version
  */
  public static final String cvsid = "$Revision: 5.0 $";


// ### アクセスメソッド

/**
  * 半角カタカナ文字かどうかを判定する。<br>
  * 半角カタカナ文字の場合trueを返す。<br>
  * @param   ch             判定対象の文字
  * @return                 判定結果（trueで半角カタカナ文字）
  */
  protected boolean isKanaEx(byte ch) {
      // カナ記号をチェック
      int c = ch & 255;
      // Covers 0xA1-0xDF, including the punctuation marks 0xA1-0xA5.
      return (c >= 161 && c <= 223);
  }

/**
  * 半角カタカナ文字かどうかを判定する。<br>
  * 半角カタカナ文字の場合trueを返す。<br>
  * 句読点などの記号（0xA1-0xA5）を除く。<br>
  * @param   ch             判定対象の文字
  * @return                 判定結果（trueで半角カタカナ文字）
  */
  protected boolean isKanaMojiEx(byte ch) {
      // カナ文字をチェック
      // 0xA6-0xDF
      int c = ch & 255;
      // Starts at 0xA6 so that the punctuation marks 0xA1-0xA5 are excluded.
      return (c >= 166 && c <= 223);
  }
}
