/*
 * Sorts character encoding names into a Unicode family and a Shift_JIS family, and wraps String
 * and byte conversion. Each family is a lookup table filled in the static initializer and keyed by
 * lowercase alias. getAppropriateEncoding replaces blank names with the platform default, which
 * comes from sun.io.ByteToCharConverter. It keeps the first name only when both names are
 * Shift_JIS aliases, and otherwise returns the second. All members are static and the class cannot
 * be instantiated.
 */
package jp.co.cybelio.io;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Locale;

import sun.io.ByteToCharConverter;

/**
 * Character encoding utility.
 */
public class CharacterEncoding {
    public static final String cvsid="$Revision: 5.0 $";

    /**
     * Private so that the class is used only through its static methods.
     */
    private CharacterEncoding() {}

    /**
     * Only the keys matter; the values are empty strings. Keys must be lowercase because
     * isUnicodeEncoding lowercases its argument before the lookup.
     */
    private static Hashtable getUnicodeEncodingNames() {
        Hashtable names=new Hashtable();
        names.put("utf8", "");
        names.put("utf-8", "");
        names.put("utf16", "");
        names.put("utf-16", "");
        names.put("utf-16be", "");
        names.put("utf-16le", "");
        names.put("x-utf-16be", "");
        names.put("x-utf-16le", "");
        names.put("unicode", "");
        names.put("unicodebig", "");
        names.put("unicodebigunmarked", "");
        names.put("unicodelittle", "");
        names.put("unicodelittleunmarked", "");
        names.put("unicode-1-1", "");
        names.put("unicode-1-1-utf-8", "");
        names.put("iso-10646-ucs-2", "");
        return names;
    }
    /**
     * Assigned in the static block at the end of the class, which calls the builder methods above.
     */
    private static final Hashtable UNICODE_ENCODING_NAMES;

    /**
     * Lowercasing with Locale.US makes the match case-insensitive, so "UTF-8" and "UnicodeBig"
     * both match. A null name throws NullPointerException from toLowerCase.
     */
    public static boolean isUnicodeEncoding(String encoding) {
        return UNICODE_ENCODING_NAMES.containsKey(encoding.toLowerCase(Locale.US));
    }

    /**
     * Aliases are compared after lowercasing with Locale.JAPAN, so every key here must already be
     * in lowercase form.
     */
    private static Hashtable getShiftJISEncodingNames() {
        Hashtable names=new Hashtable();
        names.put("sjis", "");
        names.put("ms932", "");
        names.put("cp942", "");
        names.put("cp942c", "");
        names.put("cp943", "");
        names.put("cp943c", "");
        names.put("windows-31j", "");
        names.put("cswindows31j", "");
        names.put("shift_jis", "");
        names.put("csshiftjis", "");
        names.put("x-sjis", "");
        names.put("ms_kanji", "");
        names.put("シフト符号化表現", "");
        names.put("pck", "");
        return names;
    }
    private static final Hashtable SHIFTJIS_ENCODING_NAMES;

    /**
     * Case-insensitive membership test against the Shift_JIS alias table, so "Shift_JIS" and
     * "MS932" both return true.
     */
    public static boolean isShiftJISEncoding(String encoding) {
        return SHIFTJIS_ENCODING_NAMES.containsKey(encoding.toLowerCase(Locale.JAPAN));
    }

    /**
     * True only when both names are Shift_JIS aliases. Two Unicode names such as "utf-8" and
     * "utf-16" return false.
     */
    public static boolean equalsCodeSystemType(String encodingA, String encodingB) {
        // 日本語文字コードは相互変換可能
        return isShiftJISEncoding(encodingA) && isShiftJISEncoding(encodingB);
    }

    /**
     * Example: ("MS932", "Shift_JIS") returns "MS932". ("UTF-8", "MS932") returns "MS932", the
     * second name. (null, "EUC-JP") first replaces null with the default name, then returns
     * "EUC-JP" because EUC-JP is not in the Shift_JIS table.
     */
    public static String getAppropriateEncoding(String encodingA, String encodingB) {
        if (encodingA==null || encodingA.length()==0) encodingA=getDefaultEncodingName();
        if (encodingB==null || encodingB.length()==0) encodingB=getDefaultEncodingName();
        return equalsCodeSystemType(encodingA, encodingB)? encodingA: encodingB;
    }

    /**
     * Uses the platform default charset.
     */
    public static byte[] encode(String data) {
        return data.getBytes();
    }

    /**
     * An unknown charset name throws UnsupportedEncodingException rather than falling back to a
     * default.
     */
    public static byte[] encode(String data, String character_encoding)
                                    throws UnsupportedEncodingException {
        return data.getBytes(character_encoding);
    }

    public static String decode(byte[] data) {
        return new String(data);
    }

    public static String decode(byte[] data, String character_encoding)
                                    throws UnsupportedEncodingException {
        return new String(data, character_encoding);
    }

    /**
     * The name is taken from the default sun.io converter, in that converter's own naming.
     */
    public static String getDefaultEncodingName() {
        return ByteToCharConverter.getDefault().getCharacterEncoding();
    }

    /**
     * Maps an alias to the name its sun.io converter reports. An unknown name throws
     * UnsupportedEncodingException.
     */
    public static String getCanonicalEncodingName(String encoding)
                                    throws UnsupportedEncodingException {
        return ByteToCharConverter.getConverter(encoding).getCharacterEncoding();
    }

    static {
        // Unicode
        UNICODE_ENCODING_NAMES=getUnicodeEncodingNames();
        // ShiftJIS
        SHIFTJIS_ENCODING_NAMES=getShiftJISEncodingNames();
    }
}
