/*
 * Follows the same rules as Cp935SingleByteCharacter: byte 0x80 is added to the ASCII, graphic,
 * printable and punctuation sets, and the other single-byte checks come from the base class.
 */
package jp.co.cybelio.character;

/**
 * Cp950用半角文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see SingleByteCharacter
 */
public class Cp950SingleByteCharacter extends SingleByteCharacter {
    public static final String cvsid = "$Revision: 8.0 $";

    protected boolean isAsciiEx(byte b) {

        int c = b & 0xff;

        return ((c >= 0x00) && (c <= 0x80));
    }

    protected boolean isGraphEx(byte b) {

        int c = b & 0xff;

        return ((c >= 0x21) && (c <= 0x7e)) || (c == 0x80);
    }

    protected boolean isPrintEx(byte b) {

        int c = b & 0xff;

        // 0x20 is printable but not graphic; apart from that the two sets agree, including 0x80.
        return ((c >= 0x20) && (c <= 0x7e)) || (c == 0x80);
    }

    protected boolean isPunctEx(byte b) {

        int c = b & 0xff;

        // The four ASCII runs are the non-alphanumeric graphic bytes, e.g. 0x2F and 0x3A are
        // punctuation while 0x30 to 0x39 are not.
        return ((c >= 0x21) && (c <= 0x2f)) || ((c >= 0x3a) && (c <= 0x40))
                || ((c >= 0x5b) && (c <= 0x60)) || ((c >= 0x7b) && (c <= 0x7e)) || (c == 0x80);
    }
}
