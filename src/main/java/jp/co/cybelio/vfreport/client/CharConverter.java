/*
 * Splits encoding specifications of the form "client:server" into their parts and picks an
 * encoding name from a separator-delimited list of supported names. checkSupportEncodingName is
 * the main entry: it takes the client part, passes it through EncodingNameNormalizer.getEncoding,
 * keeps it only if the list contains it, and otherwise falls back to getDefaultEncodingName.
 * getDefaultEncodingName prefers FILE_ENCODING, then the first list entry that normalizes without
 * an exception. A result equal to "UTF8" always carries a server part after a colon.
 */
package jp.co.cybelio.vfreport.client;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.util.EncodingNameNormalizer;

/**
 * 文字コード名を扱うためのユーティリティクラス.
 */
public abstract class CharConverter {

  /**
   * Fixed once when the class loads; it is both the first choice and the last resort in
   * getDefaultEncodingName.
   */
  public static final String FILE_ENCODING
    = EncodingNameNormalizer.getDefaultEncoding();

  /**
   * Returns the text before the first colon, or the whole string if there is none; null stays
   * null. For example "UTF8:SJIS" gives "UTF8".
   */
  public static String getClientEncoding(String enc) {
    int pos = (enc != null) ? enc.indexOf(':') : -1;
    if (pos >= 0) {
      enc = enc.substring(0, pos);
    }
    return enc;
  }

  public static String getServerEncoding(String enc) {
    int pos = (enc != null) ? enc.indexOf(':') : -1;
    // Only a non-empty part after the colon counts: "UTF8:SJIS" gives "SJIS", while "UTF8:" and
    // "SJIS" both give null.
    if (pos >= 0 && pos + 1 < enc.length()) {
      // UTF8:SJISの場合
      return enc.substring(pos + 1);
    }
    return null;
  }

  /**
   * 区切り文字で分割した文字列の配列を返す.
   */
  public static String[] toStringArray(String list, String separator) {
    // StringTokenizer skips empty tokens, so "a,,b" yields two entries, not three.
    StringTokenizer st = new StringTokenizer(list, separator);
    Vector vec = new Vector();
    while (st.hasMoreTokens()) {
      vec.addElement(st.nextToken());
    }
    String[] rv = new String[vec.size()];
    vec.copyInto(rv);
    return rv;
  }

  /**
   * 二つの文字列を比較する.
   *
   * @param str1  比較対象文字列その1
   * @param str2  比較対象文字列その2
   * @param ignoreCase 大文字小文字の区別を無視するかどうか
   * @return 真偽値
   */
  public static boolean compare(String str1, String str2, boolean ignoreCase) {
    // str1 must not be null; a null str2 just gives false.
    return (ignoreCase) ? str1.equalsIgnoreCase(str2) : str1.equals(str2);
  }

  public static boolean contains(String name, String list, boolean ignoreCase) {
    return contains(name, list, ignoreCase, ",");
  }

  public static boolean contains(String name, String list, boolean ignoreCase,
      String separator) {
    return contains(name, toStringArray(list, separator), ignoreCase);
  }

  public static boolean contains(String name, String[] list,
      boolean ignoreCase) {
    for (int i = 0; i < list.length; ++i) {
      if (compare(name, list[i], ignoreCase)) {
        return true;
      }
    }
    return false;
  }

  public static String getDefaultEncodingName(String list) {
    // 簡単ユーティリティ
    return getDefaultEncodingName(list, true, ",");
  }

  public static String getDefaultEncodingName(String list, boolean ignoreCase, String separator) {
    // 簡単ユーティリティ
    return getDefaultEncodingName(toStringArray(list, separator), ignoreCase);
  }

  public static String getDefaultEncodingName(String[] list,
      boolean ignoreCase) {
    String enc = FILE_ENCODING;
    // FILE_ENCODING is matched as it stands against the raw list entries, before any
    // normalization.
    if (contains(enc, list, ignoreCase)) {
      // まずはファイル用文字コードと同じ場合.(てっとりばやく)
      try {
        return EncodingNameNormalizer.getEncoding(enc);
      } catch (Exception ex) {
      }
    }

    // リスト順に
    for (int i = 0; i < list.length; ++i) {
      // Entries whose normalization throws are skipped, so the first entry that normalizes wins.
      try {
        return EncodingNameNormalizer.getEncoding(list[i]);
      } catch (Exception ex) {
      }
    }
    // 決められない場合は強引にファイル用文字コードで.
    return FILE_ENCODING;
  }

  public static String checkSupportEncodingName(String enc, String list) {

    return checkSupportEncodingName(enc, list, true, ",");
  }

  /** 文字コードチェック. */
  public static String checkSupportEncodingName(String enc, String list, boolean ignoreCase,
      String separator) {

    return checkSupportEncodingName(enc, toStringArray(list, separator), ignoreCase);
  }

  public static String checkSupportEncodingName(String enc, String[] list,
      boolean ignoreCase) {
    String enc2 = null;
    // A null or empty request is treated like an unsupported one and resolved from the list.
    if (enc == null || enc.length() <= 0) {
      // 指定なしのケース.
      enc = getDefaultEncodingName(list, ignoreCase);
    } else {
      // 指定ありのケース
      enc2 = getServerEncoding(enc);
      enc = getClientEncoding(enc);
      try {
        enc = EncodingNameNormalizer.getEncoding(enc);
        if (!contains(enc, list, ignoreCase)) {
          enc = getDefaultEncodingName(list, ignoreCase);
        }
      } catch (UnsupportedEncodingException ex) {
        enc = getDefaultEncodingName(list, ignoreCase);
      }
    }

    if (compare(enc, "UTF8", ignoreCase)) {
      // UTF8はサーバ文字コードを必要とするため付加
      if (enc2 == null) {
        // With no server part given, the list's default is used, so the result becomes "UTF8:"
        // followed by that default.
        enc2 = getDefaultEncodingName(list, ignoreCase);
      }
      enc = enc + ":" + enc2;
    }
    return enc;
  }

}
