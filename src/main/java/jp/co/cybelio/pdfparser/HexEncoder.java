/*
 * Converts between byte arrays and uppercase hexadecimal strings with static methods that share no
 * state.
 */
package jp.co.cybelio.pdfparser;

/**
 * <p/>
 * Hexエンコーダ<br>
 * メソッドはstaticメソッドとして外部のソースから呼び出して下さい。
 * <p/>
 */
public class HexEncoder {

    // CVS revision
    public static final String cvsid = "$Revision: 5.0 $";

    // hex形式の文字列に変換する
    public static String encode(byte vals[]) {
        if (vals == null || vals.length <= 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer(vals.length * 2);
        for (int i = 0; i < vals.length; i++) {
            int v = ((int) vals[i]);
            // Adding 256 maps signed bytes to 0..255, e.g. -1 becomes 255 and is written "FF";
            // values below 16 get a leading zero, so each byte always takes two digits.
            if (v < 0) {
                v += 256;
            }
            if (v < 16) {
                sb.append("0");
            }

            // hex文字列を追加
            sb.append(Integer.toHexString(v).toUpperCase());
        }
        return sb.toString();
    }

    // hexエンコード化されているバイトを解読する
    public static byte[] decode(String s) {
        if (s == null) {
            return new byte[0];
        }

        int sc = 0;
        byte[] ba;
        // With an odd length the first character alone becomes the first byte, e.g. "ABC" gives
        // 0x0A, 0xBC; sc then counts the bytes written, so the pairs fill ba after that byte.
        // Non-hex characters make parseInt throw NumberFormatException.
        if (s.length() % 2 != 0) {
            ba = new byte[s.length() / 2 + 1];
            ba[0] = (byte) Integer.parseInt(s.substring(0, 1), 16);
            sc++;
        } else {
            ba = new byte[s.length() / 2];
        }

        for (int i = sc; i < s.length() - 1; i += 2) {
            ba[sc] = (byte) Integer.parseInt(s.substring(i, i + 2), 16);
            sc++;
        }
        return ba;
    }
}
