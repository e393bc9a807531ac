/*
 * Percent-encodes and decodes form-style URL strings in a caller-chosen character encoding.
 * URLEncode keeps ASCII letters, digits and "-_.*", turns spaces into '+', and writes each other
 * character, a surrogate pair as one unit, as %XX for every byte of its encoded form. URLDecode
 * collects each %XX as a char from 0 to 255, then reinterprets the whole buffer as ISO-8859-1
 * bytes in the target encoding. Both normalize the encoding name through EncodingNameNormalizer
 * and report a failure there as UnsupportedEncodingException.
 */
package jp.co.cybelio.vfreport.http.util;

import java.io.UnsupportedEncodingException;

import jp.co.cybelio.util.EncodingNameNormalizer;

/**
 * URL共通クラス
 */
public class URLUtility {
    /** 16進数テーブル */
    private static String hexTable = "0123456789ABCDEF";

    /**
     * URL文字列の文字コード変換を行う。
     *
     * @param in
     *            URL文字列
     * @param enc
     *            文字コード
     * @return 変換されたURL文字列
     * @throws UnsupportedEncodingException
     *             エンコードに失敗
     */
    public static String URLEncode(String in, String enc) throws UnsupportedEncodingException {
        String enc0;
        byte[] b;
        int i, j;

        // 変換前より長めのバッファをアロケートする
        // (最大３倍になる)
        StringBuffer out = new StringBuffer(in.length() * 3);

        // 文字エンコーディングを固定
        try {
            enc0 = EncodingNameNormalizer.getEncoding(enc);
        } catch (Exception e) {
            throw new UnsupportedEncodingException(enc);
        }
        for (i = 0; i < in.length();) {
            char c = in.charAt(i++);

            if (!needToEncode(c)) {
                out.append(c);
                continue;
            } else {
                if (c == ' ') {
                    c = '+';
                    out.append(c);
                    continue;
                }
                // サロゲートペア文字はbyteバッファにまとめて変換する。
                StringBuffer buffer = new StringBuffer();
                buffer.append(c);
                // A high surrogate followed by a low one is encoded together so the pair yields
                // the bytes of one code point; a lone surrogate is encoded by itself.
                if ((Character.isHighSurrogate(c)) && (i < in.length())) {
                    c = in.charAt(i);
                    if (Character.isLowSurrogate(c)) {
                        buffer.append(c);
                        i++;
                    }
                }
                String str = buffer.toString();

                b = str.getBytes(enc0);
            }

            for (j = 0; j < b.length; j++) {
                // 1バイトごとに '%' + 上位4bit HEX + 下位4bit HEX
                out.append('%');
                // For byte 0xE3 (-29), the shift sign-extends to -2 and & 0xf gives 14, i.e. 'E',
                // and the low nibble gives '3', producing "%E3"; the masks strip the sign bits.
                out.append(hexTable.charAt((b[j] >> 4) & 0xf));
                out.append(hexTable.charAt(b[j] & 0xf));
            }
        }

        return out.toString();
    }

    /**
     * URL文字列をデコードして文字コードを変換する。
     *
     * @param in
     *            デコードする文字列
     * @param enc
     *            文字コード
     * @return 変換されたURL文字列
     * @throws UnsupportedEncodingException
     *             エンコードに失敗
     */
    public static String URLDecode(String in, String enc) throws UnsupportedEncodingException
    {
        int i;
        char c;
        String enc0;

        // アウトプットバッファ作成
        StringBuffer out = new StringBuffer(in.length());

        // 文字エンコーディングを固定
        try {
            enc0 = EncodingNameNormalizer.getEncoding(enc);
        } catch (Exception e) {
            throw new UnsupportedEncodingException(enc);
        }
        for (i = 0; i < in.length(); i++) {
            c = in.charAt(i);

            if (c == '+') {
                c = ' ';
                out.append(c);
            } else if (c == '%') {
                // Consumes the two chars after '%': "%E3" gives (14 << 4) | 3 = 227. A '%' within
                // the last two characters makes charAt throw StringIndexOutOfBoundsException.
                c = (char) (toDecimal(in.charAt(++i)) << 4 | toDecimal(in.charAt(++i)));

                // Each decoded value stays in the range 0 to 255, which the final ISO-8859-1
                // conversion turns back into the same byte.
                out.append(c);
            } else {
                out.append(c);
            }
        }

        // 8859_1のバイト列を指定の文字コードで変換
        return new String(out.toString().getBytes("iso-8859-1"), enc0);
    }

    /**
     * 文字がエンコードの対象か否かを返す。
     * @param c 対象の文字
     * @return true エンコードの対象
     */
    private static boolean needToEncode(char c) {
        boolean ret = true;

        // '~' is not in this set, so it is encoded.
        if ((((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')))
            || ((c >= '0') && (c <= '9')) || (c == '-') || (c == '_')
            || (c == '.') || (c == '*')) {
            ret = false;
        }

        return ret;
    }

    /**
     * Maps a hex digit of either case to 0 to 15.
     */
    private static int toDecimal(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        } else if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        } else if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        } else {
            return c;
        }
    }
}
