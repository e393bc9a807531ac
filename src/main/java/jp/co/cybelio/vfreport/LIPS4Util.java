/*
 * Builds barcode font strings for code set C and remaps Shift_JIS codes from rows 0xFA–0xFC.
 * convertToBarcodeFontString hands digits to MakeG1128, which turns each digit pair into two font
 * characters from a static table. It then prefixes the start and FNC1 characters, appends a
 * modulus 103 check character found through the same table, and ends with the stop character.
 * i90CodeFromSJis runs a code through jisFromSJis_IbmOnly and lowers the lead byte of the result
 * by 30. The table is built once in a static initializer and is only read afterwards.
 */
package jp.co.cybelio.vfreport;

import java.util.ArrayList;

public class LIPS4Util {
    /**
     * Converts a digit string into the GS1-128 (code set C) barcode font string.
     *
     * @param str digits to encode
     * @return barcode font string including start, FNC1, checksum and stop
     */
    public static String convertToBarcodeFontString(String str) {
        // A fresh converter is made on each call, but it keeps no instance state; all lookups go
        // through the static codes list. The source "01" becomes "/^AN4K%Z{".
        return new MakeG1128().convert(str);
    }

    /** Converts an IBM extension Shift_JIS code into its row-shifted code, or -1. */
    static public int i90CodeFromSJis(int sjisCode) {

        // Any code outside rows 0xFA–0xFC, or with a trail byte that has no mapping, comes back as
        // -1 and is returned as is.
        int jisCode = jisFromSJis_IbmOnly(sjisCode);
        if (jisCode == -1) {
            // not an IBM extension character
            return -1;
        }
        // Splits the mapped code into bytes and lowers the lead by 30 (0x1E); 0xFA40 maps to
        // 0x9321 and comes back as 0x7521.
        int lead = jisCode >> 8;
        int trail = jisCode & 0xff;
        lead -= 30;

        return (lead << 8) | trail;
    }

    /**
     * Maps a Shift_JIS code in the IBM extension rows (0xFA-0xFC) to a JIS-like code.
     *
     * @param i Shift_JIS code
     * @return mapped code, or -1 when outside the IBM extension rows
     */
    static private int jisFromSJis_IbmOnly(int i) {

        int c;
        // Only the low 16 bits can match a row; any other lead byte, including those of values
        // above 0xFFFF, gives -1.
        int left = i >> 8;
        int right = i & 0xff;

        if (left == 0xfa) {
            // Trail bytes 0x40–0x9E fill the first code. The -1 from 0x80 on closes the gap left
            // by skipping 0x7F, so 0x7E gives 0x935F and 0x80 gives 0x9360.
            if (right > 0x3F && right <= 0x9e) {
                c = 0x9320
                        + (right - 0x3F)
                        + (right >= 0x80 ? -1 : 0);
            } else if (right > 0x9e && right <= 0xfc) {
                // Trail bytes 0x9F–0xFC continue under the next lead, starting at 0x9421.
                c = 0x9420
                        + (right - 0x9e);
            } else {
                c = -1;
            }
        } else if (left == 0xfb) {

            // Row 0xFB repeats the same split with leads 0x95 and 0x96.
            if (right > 0x3F && right <= 0x9e) {
                c = 0x9520
                        + (right - 0x3F)
                        + (right >= 0x80 ? -1 : 0);
            } else if (right > 0x9e && right <= 0xfc) {
                c = 0x9620
                        + (right - 0x9e);
            } else {
                c = -1;
            }

        } else if (left == 0xfc) {
            if (right > 0x3F && right <= 0xfc4b) {
                // Row 0xFC uses lead 0x97 with an offset from 0x3F and no 0x7F adjustment, so
                // 0xFC40 gives 0x9721.
                c = 0x9720
                        + (right - 0x3F);
            } else {
                c = -1;
            }
        } else {
            c = -1;
        }
        return c;
    }

    /**
     * Code set C encoder for a digit string. Each output symbol is two font characters, except the
     * one-character stop symbol.
     */
    private static class MakeG1128 {
        private final static String
        sCODE_A = "CODEA";
        private final static String
        sCODE_B = "CODEB";
        private final static String
        sFNC_1 = "FNC1";
        private final static String
        sSTART_A = "\u30b9\u30bf\u30fc\u30c8A";
        private final static String
        sSTART_B = "\u30b9\u30bf\u30fc\u30c8B";
        private final static String
        sSTART_C = "\u30b9\u30bf\u30fc\u30c8C";
        private final static String
        sSTOP = "\u30b9\u30c8\u30c3\u30d7";
        /**
         * Raw list of CharacterCode entries added in symbol value order 0–106, so an entry's index
         * equals its num; the lookups below still search it linearly.
         */
        private final static ArrayList codes;

        static {
            // code value, font characters, symbol value
            codes = new ArrayList();
            // Digit pairs 00–99 carry their own number as symbol value, and each of their font
            // strings is two characters.
            codes.add(new CharacterCode("00", "0Y", 0));
            codes.add(new CharacterCode("01", "4K", 1));
            codes.add(new CharacterCode("02", "4X", 2));
            codes.add(new CharacterCode("03", "%Z", 3));
            codes.add(new CharacterCode("04", "%e", 4));
            codes.add(new CharacterCode("05", ")Y", 5));
            codes.add(new CharacterCode("06", "&V", 6));
            codes.add(new CharacterCode("07", "&b", 7));
            codes.add(new CharacterCode("08", "*U", 8));
            codes.add(new CharacterCode("09", "3V", 9));
            codes.add(new CharacterCode("10", "3b", 10));
            codes.add(new CharacterCode("11", "6U", 11));
            codes.add(new CharacterCode("12", "\"^", 12));
            codes.add(new CharacterCode("13", "&O", 13));
            codes.add(new CharacterCode("14", "&]", 14));
            codes.add(new CharacterCode("15", "#Y", 15));
            codes.add(new CharacterCode("16", "'K", 16));
            codes.add(new CharacterCode("17", "'X", 17));
            codes.add(new CharacterCode("18", "5T", 18));
            codes.add(new CharacterCode("19", "3O", 19));
            codes.add(new CharacterCode("20", "3]", 20));
            codes.add(new CharacterCode("21", "1U", 21));
            codes.add(new CharacterCode("22", "5G", 22));
            codes.add(new CharacterCode("23", ":N", 23));
            codes.add(new CharacterCode("24", "9Y", 24));
            codes.add(new CharacterCode("25", "=K", 25));
            codes.add(new CharacterCode("26", "=X", 26));
            codes.add(new CharacterCode("27", ":U", 27));
            codes.add(new CharacterCode("28", ">G", 28));
            codes.add(new CharacterCode("29", ">T", 29));
            codes.add(new CharacterCode("30", "0L", 30));
            codes.add(new CharacterCode("31", "0d", 31));
            codes.add(new CharacterCode("32", "7J", 32));
            codes.add(new CharacterCode("33", "!f", 33));
            codes.add(new CharacterCode("34", ")L", 34));
            codes.add(new CharacterCode("35", ")d", 35));
            codes.add(new CharacterCode("36", "\"c", 36));
            codes.add(new CharacterCode("37", "*H", 37));
            codes.add(new CharacterCode("38", "*a", 38));
            codes.add(new CharacterCode("39", "/c", 39));
            codes.add(new CharacterCode("40", "6H", 40));
            codes.add(new CharacterCode("41", "6a", 41));
            codes.add(new CharacterCode("42", "\"P", 42));
            codes.add(new CharacterCode("43", "\"g", 43));
            codes.add(new CharacterCode("44", "*N", 44));
            codes.add(new CharacterCode("45", "#L", 45));
            codes.add(new CharacterCode("46", "#d", 46));
            codes.add(new CharacterCode("47", "+J", 47));
            codes.add(new CharacterCode("48", ";J", 48));
            codes.add(new CharacterCode("49", "/g", 49));
            codes.add(new CharacterCode("50", "6N", 50));
            codes.add(new CharacterCode("51", "1H", 51));
            codes.add(new CharacterCode("52", "1a", 52));
            codes.add(new CharacterCode("53", "1N", 53));
            codes.add(new CharacterCode("54", "9L", 54));
            codes.add(new CharacterCode("55", "9d", 55));
            codes.add(new CharacterCode("56", "?J", 56));
            codes.add(new CharacterCode("57", ":H", 57));
            codes.add(new CharacterCode("58", ":a", 58));
            codes.add(new CharacterCode("59", "@F", 59));
            codes.add(new CharacterCode("60", "<F", 60));
            codes.add(new CharacterCode("61", "3i", 61));
            codes.add(new CharacterCode("62", "EF", 62));
            codes.add(new CharacterCode("63", "![", 63));
            codes.add(new CharacterCode("64", "!l", 64));
            codes.add(new CharacterCode("65", "%M", 65));
            codes.add(new CharacterCode("66", "%k", 66));
            codes.add(new CharacterCode("67", "-K", 67));
            codes.add(new CharacterCode("68", "-X", 68));
            codes.add(new CharacterCode("69", "\"W", 69));
            codes.add(new CharacterCode("70", "\"j", 70));
            codes.add(new CharacterCode("71", "&I", 71));
            codes.add(new CharacterCode("72", "&i", 72));
            codes.add(new CharacterCode("73", ".G", 73));
            codes.add(new CharacterCode("74", ".T", 74));
            codes.add(new CharacterCode("75", "8T", 75));
            codes.add(new CharacterCode("76", "3I", 76));
            codes.add(new CharacterCode("77", "CF", 77));
            codes.add(new CharacterCode("78", "8G", 78));
            codes.add(new CharacterCode("79", ",F", 79));
            codes.add(new CharacterCode("80", "!`", 80));
            codes.add(new CharacterCode("81", "%R", 81));
            codes.add(new CharacterCode("82", "%_", 82));
            codes.add(new CharacterCode("83", "$U", 83));
            codes.add(new CharacterCode("84", "(G", 84));
            codes.add(new CharacterCode("85", "(T", 85));
            codes.add(new CharacterCode("86", "AU", 86));
            codes.add(new CharacterCode("87", "DG", 87));
            codes.add(new CharacterCode("88", "DT", 88));
            codes.add(new CharacterCode("89", "0Q", 89));
            codes.add(new CharacterCode("90", "2J", 90));
            codes.add(new CharacterCode("91", "BJ", 91));
            codes.add(new CharacterCode("92", "!S", 92));
            codes.add(new CharacterCode("93", "!h", 93));
            codes.add(new CharacterCode("94", ")Q", 94));
            codes.add(new CharacterCode("95", "$H", 95));
            codes.add(new CharacterCode("96", "$a", 96));
            codes.add(new CharacterCode("97", "AH", 97));
            codes.add(new CharacterCode("98", "Aa", 98));
            codes.add(new CharacterCode("99", "#Q", 99));
            // The switch, FNC1, start and stop symbols take values 100–106. Only the stop symbol
            // has a one-character font string, and it is appended after the check character has
            // been computed.
            codes.add(new CharacterCode(sCODE_B, "$N", 100));
            codes.add(new CharacterCode(sCODE_A, "9Q", 101));
            codes.add(new CharacterCode(sFNC_1, "AN", 102));
            codes.add(new CharacterCode(sSTART_A, "/j", 103));
            codes.add(new CharacterCode(sSTART_B, "/W", 104));
            codes.add(new CharacterCode(sSTART_C, "/^", 105));
            codes.add(new CharacterCode(sSTOP, "{", 106));
        }

        /**
         * Delegates directly; a null src throws at length().
         */
        public String convert(String src) {
            return makeEAN128Data(src);
        }

        private String makeEAN128Data(String sbarSource) {
            String sbarCheckDigit = "";
            // A 43-digit source becomes 44 digits with its check digit, an even count that
            // convertCodeC can pair up. A source of any other length is encoded unchanged.
            if (sbarSource.length() == 43) {
                // a 43-digit source gets a modulus 10 check digit appended
                sbarCheckDigit =
                    augmentWithChecksumJan(sbarSource);
            }
            {
                String codeCtmp;
                codeCtmp = sbarSource + sbarCheckDigit;
                sbarSource = convertCodeC(codeCtmp);
            }
            {
                StringBuffer sbar = new StringBuffer();

                // font characters of START C and FNC1
                sbar.append("/^AN");
                sbar.append(sbarSource);
                {   // modulus 103 check character
                    // The check character covers everything built so far, start and FNC1 included.
                    // For source "01" that is "/^AN4K": 105 + 102×1 + 1×2 = 209, and 209 mod 103 =
                    // 3 gives "%Z".
                    String sbar_p = sbar.toString();
                    sbar_p = augmentWithChecksumEan(sbar_p);
                    sbar.append(sbar_p);
                }
                // font character of STOP
                sbar.append("{");
                {
                    String sbar_p = sbar.toString();
                    return sbar_p;
                }
            }
        }

        /**
         * Converts each pair of digits into its code set C font characters.
         */
        private String convertCodeC(String codeCmc) {
            int i;
            int length;
            int codesSize;
            StringBuilder sb = new StringBuilder();

            length = codeCmc.length();
            codesSize = codes.size();
            // Reads two characters at a time, so the input length must be even or substring throws
            // at the last pair. A pair that matches no cCode, meaning anything but 00–99, adds
            // nothing to the output.
            for (i = 0; i < length; i += 2) {
                String tmp;
                tmp = codeCmc.substring(i, i + 2);
                for (int n = 0; n < codesSize; n++) {
                    if (tmp.equals(((CharacterCode) codes.get(n)).cCode)) {
                        sb.append(
                                ((CharacterCode) codes.get(n)).mapCode);
                        // Stops at the first match; each digit pair appears once in the table.
                        break;
                    }
                }
            }
            return sb.toString();
        }

        /**
         * Modulus 10 / weight 3 check digit, counted from the rightmost digit.
         */
        private String augmentWithChecksumJan(String codeCmc) {
            int i;
            int[] a;
            int meisuu = codeCmc.length();
            int tmp, total;

            a = new int[meisuu];

            // a[0] holds the rightmost digit, a[1] the next one leftwards, and so on. A non-digit
            // makes parseInt throw NumberFormatException.
            for (i = 0; i < meisuu; i++) {
                int start = meisuu - (i + 1);
                int end = meisuu - (i + 1) + 1;
                String substring = codeCmc.substring(start, end);
                int parseInt = Integer.parseInt(substring);
                a[i] = parseInt;
            }
            total = 0;
            // Digits in even positions counted from the right, starting with the rightmost, weigh
            // 3; the others weigh 1.
            for (i = 0; i < meisuu; i += 2) {
                total += a[i];
            }
            tmp = 3 * total;
            total = 0;
            for (i = 1; i < meisuu; i += 2) {
                total += a[i];
            }
            tmp += total;
            // The check digit brings the weighted sum up to a multiple of 10. "12" gives 3×2 + 1 =
            // 7 and check digit 3, while a sum of 20 gives 10, which is mapped to 0.
            tmp = 10 - tmp % 10;
            if (tmp == 10) {
                tmp = 0;
            }

            return String.valueOf(tmp);
        }

        private String augmentWithChecksumEan(String codeCmc) {
            int i;
            int total;
            /* start character weighted 1, following characters by their position */
            total = getCharacterCode_Num(codeCmc.substring(0, 2)).num;
            for (i = 2; i < codeCmc.length(); i += 2) {
                total = total
                        + (getCharacterCode_Num(
                            codeCmc.substring(i, i + 2))).num
                        * (i / 2);
            }
            // The remainder 0–102 always has a table entry, so the lookup by value succeeds here.
            total = total % 103;
            // String.valueOf on a String returns the same text.
            return
                String.valueOf(
                        getCharacterCode_Map(total).mapCode);
        }

        /**
         * Linear search by symbol value; returns null when no entry has that value.
         */
        private CharacterCode getCharacterCode_Map(int num) {
            int i;
            CharacterCode code;
            int size;

            size = codes.size();
            for (i = 0; i < size; i++) {
                code = ((CharacterCode) codes.get(i));
                if (code.num == num) {
                    return code;
                }
            }
            return null;
        }

        /**
         * Linear search by font characters, where the first match wins. A null result makes the
         * caller's .num throw NullPointerException.
         */
        private CharacterCode getCharacterCode_Num(String mapCode) {
            int i;
            CharacterCode code;
            int size;

            size = codes.size();
            for (i = 0; i < size; i++) {
                code = ((CharacterCode) codes.get(i));
                if (code.mapCode.equals(mapCode)) {
                    return code;
                }
            }
            return null;
        }

        /**
         * One table row: the source text (cCode), the font characters printed for it (mapCode),
         * and the symbol value (num) used in the checksum.
         */
        private static class CharacterCode {
            public String cCode;
            public String mapCode;
            public int num;

            public CharacterCode(String cCode, String mapCode, int num) {
                this.cCode = cCode;
                this.mapCode = mapCode;
                this.num = num;
            }
        }
    }
}
