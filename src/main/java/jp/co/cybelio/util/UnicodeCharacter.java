package jp.co.cybelio.util;

import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.BitSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.cybelio.interfaces.UnicodeCharacterAccess;
import jp.co.cybelio.vfreport.Debug;

/**
 * Judges whether a Unicode character is half width (one column of a fixed-pitch field, one
 * "byte") or full width (two columns), and gives the conversions the layout needs.
 * <p>
 * The judgement takes, in order: the half/full table of the current form font
 * ({@code vfreport.characters.properties}, see {@link HFMapSwitch}); the table registered there
 * under the judgement name given to the constructor; the byte length of the character in the
 * form encoding (for a Unicode encoding, in the legacy encoding of an East Asian locale): one byte
 * is half width, more is full width; else the East Asian Width property (wide and fullwidth
 * characters are full width).
 */
public class UnicodeCharacter implements UnicodeCharacterAccess {

    public static final String cvsid = "$Revision: 8.0 $";

    /** Unicode ranges of East Asian Width W or F, as start/end pairs. */
    private static final int[] WIDE = {
        0x1100, 0x115F, 0x231A, 0x231B, 0x2329, 0x232A, 0x2E80, 0x303E, 0x3041, 0x33FF,
        0x3400, 0x4DBF, 0x4E00, 0x9FFF, 0xA000, 0xA4CF, 0xA960, 0xA97F, 0xAC00, 0xD7A3,
        0xF900, 0xFAFF, 0xFE10, 0xFE19, 0xFE30, 0xFE6F, 0xFF00, 0xFF60, 0xFFE0, 0xFFE6,
        0x1F300, 0x1F64F, 0x1F900, 0x1F9FF, 0x20000, 0x2FFFD, 0x30000, 0x3FFFD,
    };

    /** Hexadecimal words of a table file; a "0x" prefix is allowed. */
    private static final Pattern HEX_WORD = Pattern.compile("(?:0[xX])?([0-9A-Fa-f]+)");

    private final Locale locale;

    /** Encoder that gives the byte length of a character, or null. */
    private final CharsetEncoder encoder;

    /** Characters already judged by the encoder, and those of them that are half width. */
    private final BitSet tested = new BitSet();

    private final BitSet half = new BitSet();

    /** Table of the judgement name, looked up like a font. */
    private final HFMapSwitch judgementMap = new HFMapSwitch();

    /** Tables of the form fonts. */
    private HFMapSwitch hfMap;

    /** Font tables saved by {@link #preserveHfMap()}. */
    private HFMapSwitch savedHfMap;

    /** While true, {@link #setFontNames(String[])} keeps the fonts of the main form. */
    private boolean fontsFixed;

    private Debug debug;

    /**
     * Creates the default judgement for an encoding.
     *
     * @param encoding form encoding
     * @param locale locale of the report, may be null
     */
    public UnicodeCharacter(String encoding, Locale locale) {
        this(encoding, "UnicodeCharacter", locale);
    }

    /**
     * Creates a named judgement for an encoding.
     *
     * @param encoding form encoding
     * @param judgement name of the judgement ({@code Unicode.Judgement})
     * @param locale locale of the report, may be null
     */
    public UnicodeCharacter(String encoding, String judgement, Locale locale) {
        this.locale = locale;
        this.encoder = createEncoder(encoding, locale);
        this.hfMap = createSwitch();
        judgementMap.setFontLocale(locale);
        // The judgement name is given as the only font name, so its table is found just as a
        // font's is.
        judgementMap.setFontNames(new String[] { judgement });
    }

    private static CharsetEncoder createEncoder(String encoding, Locale locale) {
        Charset charset = null;
        try {
            charset = Charset.forName(encoding);
        } catch (Exception e) {
        }
        // A name that Charset.forName rejects counts as a Unicode encoding, so the locale decides
        // the width instead.
        String name = charset == null ? "UTF" : charset.name().toUpperCase();
        if (name.indexOf("UTF") >= 0 || name.startsWith("CESU")) {
            // A Unicode encoding says nothing of the width: take the locale's legacy encoding.
            String language = locale == null ? "" : locale.getLanguage();
            String legacy = null;
            // Only Japanese, Korean and Chinese have a legacy encoding here; any other locale, or
            // a null one, leaves no encoder, and the East Asian Width ranges judge alone.
            if (language.equals("ja")) {
                legacy = "windows-31j";
            } else if (language.equals("ko")) {
                legacy = "x-windows-949";
            } else if (language.equals("zh")) {
                String country = locale.getCountry();
                // Chinese for Taiwan or Hong Kong takes the traditional code page; every other
                // Chinese country takes GBK.
                legacy = (country.equals("TW") || country.equals("HK")) ? "x-windows-950" : "GBK";
            }
            charset = null;
            if (legacy != null && Charset.isSupported(legacy)) {
                charset = Charset.forName(legacy);
            }
        }
        // An encoder is made only for a charset that can encode; otherwise isHalfWidth skips the
        // byte length test.
        return (charset != null && charset.canEncode()) ? charset.newEncoder() : null;
    }

    private HFMapSwitch createSwitch() {
        HFMapSwitch map = new HFMapSwitch();
        map.setFontLocale(locale);
        // Debug is still null when the constructor runs; setLog passes it on later.
        map.setLog(debug);
        return map;
    }

    /**
     * Returns the object that judges for the encoding given to the constructor.
     */
    public UnicodeCharacter getEncodingDependence() {
        return this;
    }

    /**
     * Sets the log that table loading writes to.
     */
    public void setLog(Debug debug) {
        this.debug = debug;
        hfMap.setLog(debug);
        judgementMap.setLog(debug);
    }

    /**
     * Sets the font names of the form, index by font number. Ignored while the fonts are fixed.
     */
    public void setFontNames(String[] fontNames) {
        // While fixed, an added form's names are dropped, but setFontNum still selects among the
        // main form's fonts.
        if (!fontsFixed) {
            hfMap.setFontNames(fontNames);
        }
    }

    /**
     * Selects the form font whose table judges the width.
     */
    public void setFontNum(int fontNum) {
        hfMap.setFontNum(fontNum);
    }

    /**
     * Fixes the fonts of the main form while a form is added to it, or frees them again.
     */
    public void fixFonts(boolean fix) {
        this.fontsFixed = fix;
    }

    /**
     * Drops the font tables held for the current form.
     */
    public void clearCurrent() {
        hfMap.clear();
    }

    /**
     * Keeps the font tables of the current form aside (while another form is printed) and starts
     * with none.
     */
    public void preserveHfMap() {
        // Only one set is kept: a second call before recoverHfmap replaces the saved tables.
        savedHfMap = hfMap;
        hfMap = createSwitch();
    }

    /**
     * Takes back the font tables kept by {@link #preserveHfMap()}.
     */
    public void recoverHfmap() {
        // Without a preceding preserveHfMap, the current tables stay.
        if (savedHfMap != null) {
            hfMap = savedHfMap;
            savedHfMap = null;
        }
    }

    /**
     * Drops the cached contents of a half/full table file, so it is read again when next used.
     *
     * @param path table file as named in {@code vfreport.characters.properties}
     */
    public static void clearCache(String path) {
        // The cache is static, so every instance reads the file again.
        HFMapSwitch.wholeHfTables.clearCache(path);
    }

    /**
     * Reads a half/full table: hexadecimal 16-bit words, separated by anything else; a line from
     * '#' on is a comment. The first bit (most significant) of word n stands for character n*16.
     *
     * @param text table text
     * @param size number of words
     * @return the words, zero where the text ends early
     */
    public static int[] parseTable(String text, int size) {
        int[] table = new int[size];
        int count = 0;
        // Comments are removed first, so hex letters in them are not read as words.
        Matcher matcher = HEX_WORD.matcher(text.replaceAll("#[^\r\n]*", ""));
        while (count < size && matcher.find()) {
            // Only the low 16 bits are kept, so "1FFFF" gives 0xFFFF; a run too large for an int
            // throws NumberFormatException.
            table[count++] = Integer.parseInt(matcher.group(1), 16) & 0xffff;
        }
        return table;
    }

    /**
     * 半角文字か判定します。
     */
    public boolean isHalfWidth(char c) {
        return isHalfWidth((int) c);
    }

    /**
     * 半角文字か判定します。それ以外は全角（２バイト）とみなします。
     *
     * @param codePoint コードポイント
     */
    public boolean isHalfWidth(int codePoint) {
        // The font table wins over the judgement table; a table that exists answers alone, with no
        // fallback.
        FullHalfMap map = hfMap.getMap();
        if (map == null) {
            map = judgementMap.getMap();
        }
        if (map != null) {
            return map.isHalfWidth(codePoint);
        }
        // Halfwidth forms stay half width even where they take two bytes (EUC-JP).
        if ((codePoint >= 0xFF61 && codePoint <= 0xFFDC)
                || (codePoint >= 0xFFE8 && codePoint <= 0xFFEE)) {
            return true;
        }
        // Supplementary characters bypass the encoder and the cache and are judged by the width
        // ranges alone.
        if (encoder != null && codePoint < 0x10000) {
            // The encoder keeps state between calls and the two bit sets change together, so both
            // are used under one lock.
            synchronized (this) {
                if (!tested.get(codePoint)) {
                    int length = encodedLength(codePoint);
                    tested.set(codePoint);
                    // A character the encoder can't take (length 0) goes by the width ranges; one
                    // that encodes is half width only at exactly one byte.
                    if (length == 0 ? !isWide(codePoint) : length == 1) {
                        half.set(codePoint);
                    }
                }
                return half.get(codePoint);
            }
        }
        return !isWide(codePoint);
    }

    /** Byte length in the encoder's encoding, 0 when it can't encode the character. */
    private int encodedLength(int codePoint) {
        try {
            encoder.reset();
            // A lone surrogate can't be encoded and so gives 0 here.
            return encoder.encode(CharBuffer.wrap(Character.toChars(codePoint))).remaining();
        } catch (CharacterCodingException e) {
            return 0;
        }
    }

    private static boolean isWide(int codePoint) {
        // WIDE must stay sorted ascending, since the loop stops at the first start above the code
        // point. For example, U+3040 passes the end 0x303E, and the next start, 0x3041, ends the
        // search: not wide.
        for (int i = 0; i < WIDE.length && codePoint >= WIDE[i]; i += 2) {
            if (codePoint <= WIDE[i + 1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * 文字のバイト長を返します。半角なら1、全角なら2。
     */
    public int getBytesLength(int codePoint) {
        return isHalfWidth(codePoint) ? 1 : 2;
    }

    /**
     * 文字列のバイト長（半角を1、全角を2とした長さ）を返します。
     */
    public int getBytesLength(String s) {
        int[] counts = getHalfWidthFullWidthCharCounts(s);
        // For "Aあ", that is 1 + 1 * 2 = 3.
        return counts[0] + counts[1] * 2;
    }

    /**
     * 半角文字数と全角文字数を数えます。
     *
     * @return 半角文字の数が0番目、全角文字の数が1番目の要素に格納された配列
     */
    public int[] getHalfWidthFullWidthCharCounts(String s) {
        int[] counts = new int[2];
        for (int i = 0; i < s.length();) {
            int codePoint = s.codePointAt(i);
            counts[isHalfWidth(codePoint) ? 0 : 1]++;
            i += Character.charCount(codePoint);
        }
        return counts;
    }

    /**
     * バイト位置で部分文字列を取り出します。範囲に全体が入る文字だけを返します。
     *
     * @param s 文字列
     * @param start 開始バイト位置
     * @param length バイト長
     */
    public String getBytesSubstring(String s, int start, int length) {
        if (start < 0 || length < 0) {
            throw new IllegalArgumentException("index error");
        }
        int end = start + length;
        int bytes = 0;
        int i = 0;
        // A full width character that straddles start is skipped whole. For "あいう" with start 1 and
        // length 4, あ is passed over (2 bytes), い ends at byte 4 and is kept, and う would end at
        // 6, beyond 5, so "い" is returned.
        while (bytes < start && i < s.length()) {
            int codePoint = s.codePointAt(i);
            bytes += getBytesLength(codePoint);
            i += Character.charCount(codePoint);
        }
        int from = i;
        int to = i;
        while (i < s.length()) {
            int codePoint = s.codePointAt(i);
            bytes += getBytesLength(codePoint);
            // The first character that would pass end stops the scan, even when a later half width
            // one would fit.
            if (bytes > end) {
                break;
            }
            i += Character.charCount(codePoint);
            to = i;
        }
        // A start at or past the byte length of s gives an empty string.
        return s.substring(from, to);
    }

    /**
     * 半角文字を全角文字にします。全角文字はそのまま、全角文字のない半角文字は'？'(U+FF1F)を返します。
     */
    public char toFullWidth(char c) {
        return (char) toFullWidth((int) c);
    }

    /**
     * 半角文字を全角文字にします。全角文字はそのまま、全角文字のない半角文字は'？'(U+FF1F)を返します。
     */
    public int toFullWidth(int codePoint) {
        if (codePoint == ' ') {
            return 0x3000;
        }
        if (codePoint > ' ' && codePoint < 0x7F) {
            // ASCII 0x21 to 0x7E shift by 0xFEE0, so 'A' (0x41) becomes 0xFF21.
            return codePoint + 0xFEE0;
        }
        switch (codePoint) {
        case 0xA2: return 0xFFE0;
        case 0xA3: return 0xFFE1;
        case 0xA5: return 0xFFE5;
        case 0xA6: return 0xFFE4;
        case 0xAC: return 0xFFE2;
        case 0x203E: return 0xFFE3;
        // The halfwidth voiced marks take the standalone marks, since NFKC would give the
        // combining ones.
        case 0xFF9E: return 0x309B;
        case 0xFF9F: return 0x309C;
        }
        // For example, U+FF76 normalizes to U+30AB.
        if ((codePoint >= 0xFF61 && codePoint <= 0xFFDC)
                || (codePoint >= 0xFFE8 && codePoint <= 0xFFEE)) {
            // Halfwidth forms decompose to their full width letters.
            return java.text.Normalizer.normalize(new String(Character.toChars(codePoint)),
                    java.text.Normalizer.Form.NFKC).codePointAt(0);
        }
        // Control characters reach this line too, so any judged half width become U+FF1F; a
        // character judged full width is returned unchanged.
        return isHalfWidth(codePoint) ? 0xFF1F : codePoint;
    }

    /**
     * 空白文字か判定します（全角空白を含む）。
     */
    public static boolean isWhitespace(int codePoint) {
        return Character.isWhitespace(codePoint);
    }

    /**
     * 空白文字(Unicodeのスペース)か判定します。
     */
    public static boolean isSpaceChar(char c) {
        return Character.isSpaceChar(c);
    }

    /**
     * 英字を大文字にします（フィールド名の照合用）。
     */
    public static String toUpperCase(String s) {
        return s == null ? null : s.toUpperCase();
    }

    /**
     * 英字の大文字小文字を区別せずに比較します。
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * 外字（私用領域の文字）か判定します。
     */
    public static boolean isExternalChar(int codePoint) {
        return Character.getType(codePoint) == Character.PRIVATE_USE;
    }

    /**
     * IBM拡張文字（Shift_JISの0xFA40-0xFCFC）か判定します。
     */
    public static boolean isIBMExtendedChar(int codePoint) {
        return ExtendedChars.IBM.get(codePoint);
    }

    /**
     * NEC選定IBM拡張文字（Shift_JISの0xED40-0xEFFC）か判定します。
     */
    public static boolean isNECSelectedIBMExtendedChar(int codePoint) {
        return ExtendedChars.NEC_SELECTED.get(codePoint);
    }

    /**
     * IBM拡張文字のうち、JIS第1・第2水準やNEC特殊文字にも重ねて割り当てられた文字か判定します。
     */
    public static boolean isDoubleMappedIBMExtendedChar(int codePoint) {
        return ExtendedChars.DOUBLE_MAPPED.get(codePoint);
    }

    /**
     * The vendor areas of Shift_JIS, read from the JDK's windows-31j decoder when first used.
     */
    private static class ExtendedChars {

        static final BitSet IBM = new BitSet();

        static final BitSet NEC_SELECTED = new BitSet();

        static final BitSet DOUBLE_MAPPED = new BitSet();

        static {
            Charset charset = Charset.forName("windows-31j");
            BitSet others = new BitSet();
            byte[] code = new byte[2];
            for (int lead = 0x81; lead <= 0xFC; lead++) {
                // Lead bytes 0xA0 to 0xDF are single-byte codes, not the start of a pair.
                if (lead >= 0xA0 && lead < 0xE0) {
                    continue;
                }
                for (int trail = 0x40; trail <= 0xFC; trail++) {
                    if (trail == 0x7F) {
                        continue;
                    }
                    code[0] = (byte) lead;
                    code[1] = (byte) trail;
                    String s = new String(code, charset);
                    int codePoint = s.codePointAt(0);
                    // Codes that don't decode to exactly one char, or that decode to U+FFFD, are
                    // unassigned and are skipped.
                    if (s.length() != 1 || codePoint == 0xFFFD) {
                        continue;
                    }
                    if (lead >= 0xFA) {
                        IBM.set(codePoint);
                    } else if (lead >= 0xED && lead <= 0xEF) {
                        NEC_SELECTED.set(codePoint);
                    } else {
                        others.set(codePoint);
                    }
                }
            }
            // The result is the IBM characters that also decode from a code in another row.
            // Characters of the NEC selected rows are not in others, so they don't count.
            DOUBLE_MAPPED.or(IBM);
            DOUBLE_MAPPED.and(others);
        }
    }
}
