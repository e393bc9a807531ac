/*
 * Formats bytes as a hex dump in rows of 16: an optional prefix, a two-digit hex value and a space
 * for each byte, padding, and then a character column. Every overload turns its input into a Byte
 * array and ends in hexDump(String, Byte[]).
 */
package jp.co.cybelio.spooler;

import java.nio.ByteBuffer;

/**
 * HexDump表示機能<BR>
 */

public class HexDump {
	// SourceSafeバージョン
	public final static String cvsid = "$Revision: 8.0 $";

	/** Byte→16進変換+文字列の出力 */
	public static String hexDump(String msgSur, Byte b[]) {
		int i, j;
		StringBuffer hex = new StringBuffer();

		for (i = 0; i < b.length; i += 16) {
			String ch = "";
			if (msgSur != null) {
				hex.append(msgSur);
			}
			for (j = 0; j < 16; j++) {
				if (i + j < b.length) {
					// Prefixing "0" and keeping the last two characters gives 10 → "0a", and byte
					// -56 → "ffffffc8" → "c8".
					String w0 = "0" + Integer.toHexString(b[i + j].intValue());
					hex.append(w0.substring(w0.length() - 2) + " ");
					// Values below a space, including every negative byte, print as '.'; the
					// others are cast to char.
					if (b[i + j].intValue() < ' ') {
						ch += ".";
					} else {
						ch += (char) (b[i + j].intValue());
					}
				} else {
					// Three spaces per missing byte keep the character column aligned on a short
					// last row.
					hex.append("   ");
				}
			}
			hex.append(ch);
			// j is 16 here, so a newline is added only when another row follows, and the dump has
			// no trailing newline.
			if (i + j < b.length) {
				hex.append('\n');
			}
		}

		return hex.toString();
	}

	/** Byte→16進変換+文字列の出力(msgSurを省略) */
	public static String hexDump(Byte b[]) {
		return hexDump(null, b);
	}

	/** byte→16進変換+文字列の出力 */
	public static String hexDump(String msgSur, byte b[]) {
		int i;
		Byte c[] = new Byte[b.length];
		for (i = 0; i < b.length; i++) {
			c[i] = new Byte(b[i]);
		}
		return hexDump(msgSur, c);
	}

	/** byte→16進変換+文字列の出力(msgSurを省略) */
	public static String hexDump(byte b[]) {
		int i;
		Byte c[] = new Byte[b.length];
		for (i = 0; i < b.length; i++) {
			c[i] = new Byte(b[i]);
		}
		return hexDump(c);
	}

	/** byte→16進変換+文字列の出力(ByteBuffer) */
	public static String hexDump(ByteBuffer b0) {
		int i;
		// The duplicate with absolute gets reads index 0 to limit without moving the caller's
		// position.
		ByteBuffer b = b0.duplicate();
		Byte c[] = new Byte[b.limit()];
		for (i = 0; i < b.limit(); i++) {
			c[i] = new Byte(b.get(i));
		}
		return hexDump(c);
	}

	/** byte→16進変換+文字列の出力(ByteBuffer) */
	public static String hexDump(String msgSur, ByteBuffer b0) {
		int i;
		ByteBuffer b = b0.duplicate();
		Byte c[] = new Byte[b.limit()];
		for (i = 0; i < b.limit(); i++) {
			c[i] = new Byte(b.get(i));
		}
		return hexDump(msgSur, c);
	}

	/** 文字列変換 */
	public static String hexDump(String msgSur, String b) {
		// getBytes uses the platform default charset, so the hex shown depends on it.
		return hexDump(msgSur, b.getBytes());
	}

	/** 文字列変換(msgSurを省略) */
	public static String hexDump(String b) {
		return hexDump(b.getBytes());
	}
}
