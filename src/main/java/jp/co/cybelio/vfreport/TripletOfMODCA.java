/*
 * Builds individual triplets as raw byte arrays. Each method returns a new array whose byte 0 is
 * the triplet's total length, byte 1 its identifier and the rest its parameters, with multi-byte
 * values written high byte first. The methods share no state and may be called in any order;
 * callers place the returned arrays into larger records. Arguments wider than their field are
 * truncated to the field width.
 */
package jp.co.cybelio.vfreport;

class TripletOfMODCA {

	// /////////////////////////////////////////////////////////////////////////
	// X'01'セッド属性トリプレット, 6バイト
	// /////////////////////////////////////////////////////////////////////////
	protected static byte[] TripletX01(int code) {
		// Bytes 2 and 3 stay zero; code fills bytes 4 and 5, so 0x1234 becomes 0x12, 0x34.
		byte[] buf = new byte[6];
		buf[0] = (byte) 0x06;
		buf[1] = (byte) 0x01;
		buf[2] = (byte) 0;
		buf[3] = (byte) 0;
		buf[4] = (byte) ((code >> 8) & 0xff);
		buf[5] = (byte) (code & 0xff);
		return buf;
	}

	// /////////////////////////////////////////////////////////////////////////
	// X'02'制御シーケンス属性トリプレット(可変長)
	// /////////////////////////////////////////////////////////////////////////
	protected static byte[] TripletX02(int lenflag, byte[] map) {
		// Byte 0 counts the four header bytes plus map, so a 10-byte map yields 14; only the low
		// eight bits of that count are kept.
		byte[] newmap = new byte[4 + map.length];
		newmap[0] = (byte) newmap.length;
		newmap[1] = (byte) 0x02;
		// lenflag is stored as one byte, keeping only its low eight bits.
		newmap[2] = (byte) lenflag;
		newmap[3] = (byte) 0;
		System.arraycopy(map, 0, newmap, 4, map.length);
		return newmap;
	}

	// /////////////////////////////////////////////////////////////////////////
	// X'04'影線属性トリプレット, 3バイト
	// /////////////////////////////////////////////////////////////////////////
	protected static byte[] TripletX04(int code) {
		byte[] buf = new byte[3];
		buf[0] = (byte) 0x03;
		buf[1] = (byte) 0x04;
		// code keeps only its low eight bits, as in the other one-byte parameters.
		buf[2] = (byte) code;
		return buf;
	}

	// /////////////////////////////////////////////////////////////////////////
	// X'18'フォント属性トリプレット, 5バイト
	// /////////////////////////////////////////////////////////////////////////
	protected static byte[] TripletX18(int code2, int code1) {
		// code2 takes one byte and code1 two bytes, high first.
		byte[] buf = new byte[5];
		buf[0] = (byte) 0x05;
		buf[1] = (byte) 0x18;
		buf[2] = (byte) code2;
		buf[3] = (byte) ((code1 >> 8) & 0xff);
		buf[4] = (byte) (code1 & 0xff);
		return buf;
	}

	// /////////////////////////////////////////////////////////////////////////
	// X'1F'拡張フォント記述子トリプレット, 20バイト
	// /////////////////////////////////////////////////////////////////////////
	public static byte[] TripletX1F(int code, int lid, boolean escape,
			boolean bold, boolean italic, boolean uline, boolean blue,
			boolean bbox) {
		// Shorter overload: sline, hline and reverse are passed as false.
		return TripletX1F(code, lid, escape, bold, italic, uline, false, false,
				blue, bbox, false);
	}

	protected static byte[] TripletX1F(int code, int lid, boolean escape,
			boolean bold, boolean italic, boolean uline, boolean sline,
			boolean hline, boolean blue, boolean bbox, boolean reverse) {
		// Fixed 20-byte layout: byte 0 is 0x14 (20), bytes 9 to 18 are zero, and bytes 8 and 19
		// carry flag bits.
		byte[] buf = new byte[20];
		buf[0] = (byte) 0x14;
		buf[1] = (byte) 0x1f;
		buf[2] = (byte) (escape ? 0x07 : 0x05); // E'x1f',1バイトコード
		buf[3] = (byte) 0x05; // 2バイトID, 1バイト番号
		// lid and then code, each as two bytes high first.
		buf[4] = (byte) ((lid >> 8) & 0xff);
		buf[5] = (byte) (lid & 0xff);
		buf[6] = (byte) ((code >> 8) & 0xff);
		buf[7] = (byte) (code & 0xff);
		buf[8] = makeFtDsFlags(bold, italic, uline, sline, hline, bbox);
		buf[9] = 0x00;
		buf[10] = 0x00;
		buf[11] = 0x00;
		buf[12] = 0x00;
		buf[13] = 0x00;
		buf[14] = 0x00;
		buf[15] = 0x00;
		buf[16] = 0x00;
		buf[17] = 0x00;
		buf[18] = 0x00;
		byte b = makeFtUsFlags(blue, reverse);
		buf[19] = b;
		return buf;
	}

	private static byte makeFtDsFlags(boolean bold, boolean italic,
			boolean uline, boolean sline, boolean hline, boolean bbox) {
		// Each flag sets one bit: bold 0x01, italic 0x02, uline 0x08, sline 0x10, hline 0x20, bbox
		// 0x40; bits 0x04 and 0x80 are never set here. Bold with uline gives 0x09.
		byte flag = 0x00;
		flag |= ((byte) (bold ? 0x01 : 0x0));
		flag |= ((byte) (italic ? 0x02 : 0x0));
		flag |= ((byte) (uline ? 0x08 : 0x0));
		flag |= ((byte) (sline ? 0x10 : 0x0));
		flag |= ((byte) (hline ? 0x20 : 0x0));
		flag |= ((byte) (bbox ? 0x40 : 0x0));
		return flag;
	}

	// updown -> 0x20; 0x00; 0x40;
	private static byte makeFtUsFlags(boolean blue, boolean reverse) {
		// blue sets 0x20 and reverse 0x40, so both together give 0x60.
		byte flag = 0x00;
		flag |= ((byte) (blue ? 0x20 : 0x0));
		flag |= ((byte) (reverse ? 0x40 : 0x0));
		return flag;
	}

	// /////////////////////////////////////////////////////////////////////////
	// X'21'基準位置トリプレット, 8/10バイト
	// /////////////////////////////////////////////////////////////////////////
	public static byte[] TripletX21() {
		// Eight-byte form with 0xfe in byte 2 and 0x80 in byte 4; the int overload below builds
		// the ten-byte form.
		byte[] buf = new byte[8];
		buf[0] = (byte) 0x08;
		buf[1] = (byte) 0x21;
		buf[2] = (byte) 0xfe; // 基準位置, ＢＬＳＱ
		buf[3] = (byte) 0x00;
		buf[4] = (byte) 0x80; // Ｙ座標原点位置はBBOX平行線Y側と一致
		buf[5] = 0;
		buf[6] = 0;
		buf[7] = 0;
		return buf;
	}

	public static byte[] TripletX21(int base) {
		// Ten-byte form: byte 2 is 0xfc and bytes 3 to 9 are all zero.
		byte[] buf = new byte[10];
		buf[0] = (byte) 0x0a;
		buf[1] = (byte) 0x21;
		buf[2] = (byte) 0xfc; // 基準位置, ＧＣＰＢ
		buf[3] = (byte) 0x00;
		buf[4] = 0; // Ｙ座標原点位置は既定
		buf[5] = 0;
		buf[6] = 0;
		buf[7] = 0;
		buf[8] = 0;
		buf[9] = 0;
		return buf;
	}

	// /////////////////////////////////////////////////////////////////////////
	// X'24'空白スペースシフト記述子トリプレット
	// /////////////////////////////////////////////////////////////////////////
	public static byte[] TripletX24(int code1, int code2) {
		// code1 and code2 each keep their low eight bits.
		byte[] buf = new byte[4];
		buf[0] = (byte) 0x04;
		buf[1] = (byte) 0x24;
		buf[2] = (byte) code1;
		buf[3] = (byte) code2;
		return buf;
	}

	// /////////////////////////////////////////////////////////////////////////
	// X'25'図形隔量トリプレット
	// /////////////////////////////////////////////////////////////////////////
	public static byte[] TripletX25(int code) {
		byte[] buf = new byte[3];
		buf[0] = (byte) 0x03;
		buf[1] = (byte) 0x25;
		buf[2] = (byte) code;
		return buf;
	}

	// /////////////////////////////////////////////////////////////////////////
	// X'26'サブリミナル・クロスハッチトリプレット
	// /////////////////////////////////////////////////////////////////////////
	public static byte[] TripletX26(int code) {
		byte[] buf = new byte[4];
		buf[0] = (byte) 0x04;
		buf[1] = (byte) 0x26;
		// Shifting left 7 and masking with 0xff80 puts code in the top nine bits of a 16-bit field
		// and clears the low seven. Code 3 gives 0x0180, written as 0x01, 0x80; codes above 511
		// lose their high bits.
		code = code << 7;
		code = code & 0xff80;
		buf[2] = (byte) ((code >> 8) & 0xff);
		buf[3] = (byte) (code & 0xff);
		return buf;
	}

	// /////////////////////////////////////////////////////////////////////////
	// X'36'FQNテキスト属性トリプレット
	// /////////////////////////////////////////////////////////////////////////
	public static byte[] TripletX36(byte[] map) {
		// Same length rule as TripletX02: byte 0 is 4 + map.length, low eight bits only; bytes 2
		// and 3 are zero.
		byte[] buf = new byte[4 + map.length];
		buf[0] = (byte) buf.length;
		buf[1] = (byte) 0x36;
		buf[2] = (byte) 0x00;
		buf[3] = (byte) 0x00; // ステージ番号を０にセットする
		System.arraycopy(map, 0, buf, 4, map.length);
		return buf;
	}

	// /////////////////////////////////////////////////////////////////////////
	// X'43'吊下位置トリプレット
	// /////////////////////////////////////////////////////////////////////////
	public static byte[] TripletX43(int code) {
		byte[] buf = new byte[3];
		buf[0] = (byte) 0x03;
		buf[1] = (byte) 0x43;
		buf[2] = (byte) code;
		return buf;
	}

	// /////////////////////////////////////////////////////////////////////////
	// X'4B'ハイライト色トリプレット
	// /////////////////////////////////////////////////////////////////////////
	public static byte[] TripletX4B(int color1, int color2) {
		// After two zero bytes, color1 and color2 are each written as two bytes high first in
		// bytes 4 to 7.
		byte[] buf = new byte[8];
		buf[0] = (byte) 0x08;
		buf[1] = (byte) 0x4b;
		buf[2] = (byte) 0x00;
		buf[3] = (byte) 0x00;
		buf[4] = (byte) ((color1 >> 8) & 0xff);
		buf[5] = (byte) (color1 & 0xff);
		buf[6] = (byte) ((color2 >> 8) & 0xff);
		buf[7] = (byte) (color2 & 0xff);
		return buf;
	}

	// /////////////////////////////////////////////////////////////////////////
	// X'4C'表現制御トリプレット
	// /////////////////////////////////////////////////////////////////////////
	public static byte[] TripletX4C(int color, int accy) {
		// color and accy each fill three bytes, high first; bits above the low 24 are dropped, so
		// 0x123456 becomes 0x12, 0x34, 0x56.
		byte[] buf = new byte[9];
		buf[0] = (byte) 0x09;
		buf[1] = (byte) 0x4c;
		buf[2] = (byte) 0x02; // デバイス色空間＝カラーレス
		buf[3] = (byte) ((color >> 16) & 0xff);
		buf[4] = (byte) ((color >> 8) & 0xff);
		buf[5] = (byte) (color & 0xff);
		buf[6] = (byte) ((accy >> 16) & 0xff);
		buf[7] = (byte) ((accy >> 8) & 0xff);
		buf[8] = (byte) (accy & 0xff);
		return buf;
	}

	// /////////////////////////////////////////////////////////////////////////
	// X'5D'表形属性トリプレット
	// /////////////////////////////////////////////////////////////////////////
	public static byte[] TripletX5D(int code) {
		// code fills two bytes, high first.
		byte[] buf = new byte[4];
		buf[0] = (byte) 0x04;
		buf[1] = (byte) 0x5d;
		buf[2] = (byte) ((code >> 8) & 0xff);
		buf[3] = (byte) (code & 0xff);
		return buf;
	}

	// /////////////////////////////////////////////////////////////////////////
	// X'68'文字角隔量トリプレット
	// /////////////////////////////////////////////////////////////////////////
	public static byte[] TripletX68(int code) {
		// One-byte parameter; values above 255 keep only their low eight bits.
		byte[] buf = new byte[3];
		buf[0] = (byte) 0x03;
		buf[1] = (byte) 0x68;
		buf[2] = (byte) code;
		return buf;
	}
}
