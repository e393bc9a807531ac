/*
 * Signals that data given to an image class is not in a format it accepts; as an IOException it
 * passes through the same throws clauses as read failures.
 */
package jp.co.cybelio.image;

import java.io.IOException;

/**
 * 対応していない画像ファイルを処理するときにスローされるIOExceptionです。
 */
public class UnsupportedImageFormatException extends IOException {

    /** CVSバージョン。 */
    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * UnsupportedImageFormatExceptionのインスタンスを生成します。
     */
    public UnsupportedImageFormatException() {
        super();
    }

    /**
     * UnsupportedImageFormatExceptionのインスタンスを生成します。
     * @param message 文字列メッセージ。
     */
    public UnsupportedImageFormatException(String message) {
        super(message);
    }
}
