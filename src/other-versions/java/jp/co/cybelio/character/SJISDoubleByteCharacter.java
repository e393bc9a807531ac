/*
 * Classifies Shift JIS bytes and two-byte codes into ranges (lead byte, trail byte, user-defined
 * area, two extension areas, letters, digits, symbols) and converts codes between single-byte and
 * two-byte form and to JIS. Conversion in both directions goes through asciiTbl, whose index i
 * stands for single-byte code i + 32, while kanaTbl serves only the single-to-double direction.
 * The static single handler, shared by every instance, decides which single bytes toZenkakuEx may
 * convert. Two-byte codes are passed as plain ints packed as high byte times 256 plus low byte.
 */
package jp.co.cybelio.character;

public class SJISDoubleByteCharacter extends MultiByteCharacter {
/**
  * RCS-Version
  */
  public static final String cvsid = "$Revision: 5.0 $";


// ### 処理に使うデータ
// 半角文字の判定に使う1バイト文字処理系
  protected static SingleByteCharacter single
                                     = new SJISSingleByteCharacter();
// 半角英数記号を全角英数記号に変換するためのテーブル
  protected static final int [] asciiTbl = {
    0x8140, 0x8149, 0x8168, 0x8194, 0x8190, 0x8193, 0x8195, 0x8166, // !"#$%&'
    0x8169, 0x816A, 0x8196, 0x817B, 0x8143, 0x817C, 0x8144, 0x815E, //()*+,-./
    0x824F, 0x8250, 0x8251, 0x8252, 0x8253, 0x8254, 0x8255, 0x8256, //01234567
    0x8257, 0x8258, 0x8146, 0x8147, 0x8183, 0x8181, 0x8184, 0x8148, //89:;<=>?
    0x8197, 0x8260, 0x8261, 0x8262, 0x8263, 0x8264, 0x8265, 0x8266, //@ABCDEFG
    0x8267, 0x8268, 0x8269, 0x826A, 0x826B, 0x826C, 0x826D, 0x826E, //HIJKLMNO
    0x826F, 0x8270, 0x8271, 0x8272, 0x8273, 0x8274, 0x8275, 0x8276, //PQRSTUVW
    0x8277, 0x8278, 0x8279, 0x816D, 0x818F, 0x816E, 0x814F, 0x8151, //XYZ[\]^_
    0x8165, 0x8281, 0x8282, 0x8283, 0x8284, 0x8285, 0x8286, 0x8287, //`abcdefg
    0x8288, 0x8289, 0x828A, 0x828B, 0x828C, 0x828D, 0x828E, 0x828F, //hijklmno
    0x8290, 0x8291, 0x8292, 0x8293, 0x8294, 0x8295, 0x8296, 0x8297, //pqrstuvw
    0x8298, 0x8299, 0x829A, 0x816F, 0x8162, 0x8170, 0x8150,  //xyz{|}~
};

// 半角カナを全角カナに変換するためのテーブル（0xA1-0xDF）
    protected static final int [] kanaTbl = {
    0x8142, 0x8175, 0x8176, 0x8141, 0x8145,  0x8392, 0x8340, 0x8342, 0x8344, 0x8346, 0x8348, 0x8383, 0x8385, 0x8387, 
    0x8362, 0x815B, 0x8341, 0x8343, 0x8345,  0x8347, 0x8349, 0x834a, 0x834c, 0x834e, 0x8350, 0x8352, 0x8354, 0x8356, 
    0x8358, 0x835a, 0x835c, 0x835e, 0x8360,  0x8363, 0x8365, 0x8367, 0x8369, 0x836a, 0x836b, 0x836c, 0x836d, 0x836e, 
    0x8371, 0x8374, 0x8377, 0x837a, 0x837d,  0x837e, 0x8380, 0x8381, 0x8382, 0x8384, 0x8386, 0x8388, 0x8389, 0x838a, 
    0x838b, 0x838c, 0x838d, 0x838f, 0x8393,  0x814A, 0x814B,
};

// ### アクセスメソッド

/**
  * 文字コードのチェックを行う。<br>
  * @param   ch             チェック対象の文字コード（1バイト分）
  * @param   mode           1：SJISで第2バイトとして使える場合のみ文字コードであるとする。
  *                         それ以外：1バイト文字か2バイトコードの第1バイトかを判定する。
  * @return                 チェック結果
  */
  protected int chkctypeEx(byte ch, int mode) {
      // Masking with 255 turns a negative Java byte into 0..255, so byte -127 becomes 129 and is
      // judged a lead byte (result 1).
      int c = ch & 255;

      // Any mode other than 1 judges the byte as a first byte: 0 for a complete single-byte code,
      // 1 for a lead byte, -1 otherwise, so 0xA0 and 0xFD..0xFF give -1 here.
      if (mode != 1) {
          // 第1バイトとしての判定
          if ((c >= 0       && c <= 0x7F) ||    // 制御文字、JIS英数字、ASCII英数字
              (c >= 161     && c <= 223)) {     // JIS半角カナ
              return 0;
          } else if ((c >= 129 && c <= 159)  || // 漢字/カナ（２バイトコードの第１バイト）
                     (c >= 224 && c <= 0xFC)) { // 漢字/カナ（２バイトコードの第１バイト）
              return 1;                         // 2バイトコードの第1バイト
          } else {
              return -1;                        // エラー
          }
      } else {
          // mode=1の場合
          if ((c >= 0x40 && c <= 0xFC) && (c != 0x7F)) {
              // Reached for trail bytes 0x40..0xFC with 0x7F excluded, so 0x9F gives 2 while 0x7F
              // or 0x3F falls to -1.
              return 2;                  // 漢字/カナ（２バイトコードの第２バイト）
          } else {
              return -1;                 // エラー
          }
      }
  }

/**
  * 外字の範囲の文字かどうかを判定する。<br>
  * 外字の範囲の文字の場合trueを返す。<br>
  * @param   code           判定対象の文字コード（2バイト分）
  * @return                 判定結果（trueで外字の範囲）
  */
  protected boolean isGaijiEx(int code) {
      // Only the low 16 bits count: the high byte must be 0xF0..0xF9 and the low byte a valid
      // trail byte, so 0xF040 is true and 0xF07F or 0xEF40 false.
      int hi = (code >> 8) & 0xff;
      int lo = code & 0xff;

      if (hi < 0xf0 || hi > 0xf9) {
          return false;
      }
      if (lo < 0x40 || lo > 0xfc || lo == 0x7f) {
          return false;
      }
      return true;
  }

/**
  * ＩＢＭ拡張文字の範囲の文字かどうかを判定する。<br>
  * ＩＢＭ拡張文字の範囲の文字の場合trueを返す。<br>
  * @param   code           判定対象の文字コード（2バイト分）
  * @return                 判定結果（trueでＩＢＭ拡張文字の範囲）
  */
  protected boolean isIBMExtendedCharEx(int code) {
      // Same trail-byte test as isGaijiEx but with lead bytes 250..252 (0xFA..0xFC); 0xFA40 is
      // true.
      int hi = (code >> 8) & 0xff;
      int lo = code & 0xff;

      if (hi < 250 || hi > 252) {
          return false;
      }
      if (lo < 0x40 || lo > 0xfc || lo == 0x7f) {
          return false;
      }
      return true;
  }

/**
  * ＮＥＣ＆ＩＢＭ選定ＩＢＭ拡張文字の範囲の文字かどうかを判定する。<br>
  * ＮＥＣ＆ＩＢＭ選定ＩＢＭ拡張文字の範囲の文字の場合trueを返す。<br>
  * @param   code           判定対象の文字コード（2バイト分）
  * @return                 判定結果（trueでＮＥＣ＆ＩＢＭ選定ＩＢＭ拡張文字の範囲）
  */
  protected boolean isNECIBMExtendedCharEx(int code) {
      // Lead bytes 237..239 (0xED..0xEF) with a valid trail byte; 0xED40 is true, 0xF040 false.
      int hi = (code >> 8) & 0xff;
      int lo = code & 0xff;

      if (hi < 237 || hi > 239) {
          return false;
      }
      if (lo < 0x40 || lo > 0xfc || lo == 0x7f) {
          return false;
      }
      return true;
  }

/**
  * 文字に予約されている英字用の全角文字かどうかを判定する。<br>
  * 英字用の全角文字の場合trueを返す。<br>
  * @param   code           判定対象の文字コード（2バイト分）
  * @return                 判定結果（trueで英字用の全角文字）
  */
  protected boolean isLetterEx(int code) {
      // Two runs of 26 codes, exactly the isUpperCaseEx and isLowerCaseEx ranges combined; the gap
      // 0x827A..0x8280 is excluded.
      return ((code >= 0x8260 && code <= 0x8279) ||
              (code >= 0x8281 && code <= 0x829a));
  }

/**
  * 文字に予約されている数字用の全角文字かどうかを判定する。<br>
  * 数字用の全角文字の場合trueを返す。<br>
  * @param   code           判定対象の文字コード（2バイト分）
  * @return                 判定結果（trueで数字用の全角文字）
  */
  protected boolean isDigitEx(int code) {
      // Ten consecutive codes, 0x824F..0x8258.
      return (code >= 0x824f && code <= 0x8258);
  }

/**
  * 文字に予約されている図形用の全角文字かどうかを判定する。<br>
  * 図形用の全角文字の場合trueを返す。<br>
  * @param   code           判定対象の文字コード（2バイト分）
  * @return                 判定結果（trueで図形用の全角文字）
  */
  protected boolean isGraphEx(int code) {
      // One span inside lead byte 0x81 starting at 0x8141, so 0x8140, the value
      // getWhitespaceCodeEx returns, is not a graph code.
      return (code >= 0x8141 && code <= 0x81AC);
  }

/**
  * 文字に予約されている小文字用の全角文字かどうかを判定する。<br>
  * 小文字用の全角文字の場合trueを返す。<br>
  * @param   code           判定対象の文字コード（2バイト分）
  * @return                 判定結果（trueで小文字用の全角文字）
  */
  protected boolean isLowerCaseEx(int code) {
      return (code >= 0x8281 && code <= 0x829a);
  }

/**
  * 文字に予約されている大文字用の全角文字かどうかを判定する。<br>
  * 大文字用の全角文字の場合trueを返す。<br>
  * @param   code           判定対象の文字コード（2バイト分）
  * @return                 判定結果（trueで大文字用の全角文字）
  */
  protected boolean isUpperCaseEx(int code) {
      return (code >= 0x8260 && code <= 0x8279);
  }

/**
  * 処理系の文字コード表現を半角文字コードに変換する。<br>
  * 半角文字コードは8ビットコードとする。<br>
  * @param   code           処理系の文字コード
  * @return                 半角文字コード（半角文字がなければ元のコード）
  */
  protected int toHankakuEx(int code) {
      // 文字コードをチェックする
      if (isLetterEx(code) || isDigitEx(code) ||
          isGraphEx(code)  || isWhitespace(code)) {
          // 各文字コードをチェックする
          for (int i = 0; i < asciiTbl.length; i++) {
              // Linear search over the 95 entries; the position found maps back to single-byte
              // code i + 32, so 0x8260 sits at index 33 and yields 65. The byte cast keeps the
              // value positive because i + 32 is at most 126.
              if (code == asciiTbl[i]) {
                  return (byte)((i + 32) & 0xff);
              }
          }
      }
      // Codes not found in the table are returned as they are, with both bytes.
      return code;
  }

/**
  * 半角文字コード文字を全角文字コードに変換する。<br>
  * 全角文字コードは2バイトコード表現とする。<br>
  * @param   ch             半角文字コード
  * @return                 全角文字コード
  */
  protected int toZenkakuEx(byte ch) {
      // Same 0..255 widening as chkctypeEx; the branches below index the tables with it.
      int c = ch & 255;

      // 英数記号
      if (single.isPrint(ch) || single.isKana(ch)) {
          // カナ文字
          if (single.isKana(ch)) {
              // kanaTbl has 63 entries for bytes 161..223, so this relies on isKana accepting only
              // that range; byte 161 reads entry 0.
              return kanaTbl[c - 161];
          } else {
              // asciiTbl has 95 entries for codes 32..126, so this relies on isPrint accepting
              // only that range; code 32 reads entry 0, the same value getWhitespaceCodeEx
              // returns.
              return asciiTbl[c - 32];
          }
      } else {
          // Other bytes come back unchanged as their unsigned value, not as a two-byte code.
          return c;
      }
  }

/**
  * Shift JIS文字コードをJIS文字コードに変換する。<br>
  * JIS文字コードは2バイト表現とする。<br>
  * @param   code           Shift JIS文字コード
  * @return                 JIS文字コード
  */
  protected int toJISCodeEx(int code) {
      int jis;
      int hi = (code >> 8) & 0xff;
      int lo = code & 0xff;

      // Each lead byte covers two JIS rows: hi 0x88 gives (0x88 - 0x71) * 2 + 1 = 0x2F, and lead
      // bytes above 0x9F use 0xB1, so 0xE0 gives 0x5F.
      jis = (hi - (hi <= 0x9f ? 0x71 : 0xb1)) * 2 + 1;
      // Trace 0x889F: lo 0x9F becomes 0x21 and jis 0x30, giving 0x3021; for 0x8140 lo 0x40 becomes
      // 0x21, giving 0x2121. Trail bytes above 0x7F are shifted by one less, which closes the 0x7F
      // gap.
      if (lo >= 0x9f) {
          lo -= 0x7e;
          jis++;
      } else if (lo > 0x7f) {
          lo -= 0x20;
      } else {
          lo -= 0x1f;
      }

      // No range check is made, so input outside Shift JIS yields a meaningless value.
      return ((jis << 8) | lo);
  }

/**
  * 文字コードのインデックスを取得する。<br>
  * 外字など、文字コードのインデックスを取得する際に使用する。<br>
  * @param   code           インデックスのもとになる文字コード
  * @return                 インデックス
  */
  protected int getCodeIndexEx(int code) {
      int index = -1;

      // Accepts the same codes as isGaijiEx; anything else keeps the initial -1.
      int lhi = (code & 0xff00) >> 8 ;
      int llo = (code & 0xff);
      // Each lead byte gives 189 slots (0x40..0xFC) plus the trail offset: 0xF140 gives 189 and
      // 0xF9FC gives 9 * 189 + 188 = 1889. The low nibble of the lead byte serves as the row
      // because lead bytes start at 0xF0, and slot 63 (trail 0x7F) is never produced.
      if ((lhi >= 0xf0 && lhi <= 0xf9) &&
          (llo >= 0x40 && llo <= 0xfc && llo != 0x7f)){
          // 外字の範囲だった場合、そのコードに基づいてインデックスを求める
          index = (((code & 0xf00) >> 8) * (0xfc - 0x40 + 1)) + (llo - 0x40);
      }

      return index;
  }

/**
  * その文字がもつ空白用全角コードを取得する。<br>
  * @return                 空白用全角コード
  */
  protected int getWhitespaceCodeEx() {
      return 0x8140;
  }

}
