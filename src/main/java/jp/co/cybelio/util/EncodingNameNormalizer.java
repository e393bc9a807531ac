/*
 * Turns encoding names into the historical names that OutputStreamWriter reports, either for the
 * platform default or for a given name, by building a writer over a throwaway in-memory byte
 * stream and reading back its encoding.
 */
package jp.co.cybelio.util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * 文字エンコーディング名を正規化するユーティリティクラスです。
 */
public class EncodingNameNormalizer {

    /**
     * デフォルトの文字エンコーディングを正規化して返します。
     * @return
     *     デフォルトの文字エンコーディング
     */
    public static String getDefaultEncoding() {
        return new OutputStreamWriter(
                new ByteArrayOutputStream()).getEncoding();
    }

    /**
     * 指定された文字エンコーディングを正規化して返します。<br>
     * JVM側で未対応の文字エンコーディングが指定された場合は例外が発生します。
     *
     * @param enc
     *     文字エンコーディング
     * @return
     *     正規化した文字エンコーディング
     * @throws UnsupportedEncodingException
     *     未対応の文字エンコーディングが指定された場合
     */
    public static String getEncoding(String enc)
        throws UnsupportedEncodingException
    {
        try {
            enc = new OutputStreamWriter(
                    new ByteArrayOutputStream(), enc).getEncoding();
        } catch (Exception e) {
            // Any failure, including a null name, becomes an UnsupportedEncodingException carrying
            // the name exactly as passed in.
            throw new UnsupportedEncodingException(enc);
        }
        return enc;
    }

}
