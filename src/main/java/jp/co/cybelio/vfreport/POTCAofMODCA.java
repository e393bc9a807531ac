/*
 * Builds the byte sequences of individual parameter entries for a structured output stream. Every
 * builder is static, shares no state and returns a newly allocated array, so calls may come in any
 * order. Apart from getHeader and getSEC, each result starts with a length byte that counts the
 * whole entry, then an identifier byte, then the arguments. Multi-byte values are written high
 * byte first and cut to 16 bits, and single-byte values keep only their low 8 bits.
 */
package jp.co.cybelio.vfreport;

/**
 * パラメータを作成する
 * 
 */
class POTCAofMODCA {
	/**
	 * Each builder's identifier byte is its matching constant with the low bit set, e.g. AMB is
	 * 0xd2 and getAMB writes 0xd3; only the getNOP methods read their constant, and they set that
	 * bit only when b_continuous is true.
	 */
	private static final byte AMB = (byte)0xd2;  // 連鎖アイデンティファイア / チェーンの連鎖名
	private static final byte AMI = (byte)0xc6;  // 整数連鎖アイデンティファイア / 整数名のチェーンの連鎖名
	private static final byte BLN = (byte)0xd8;  // 行の折り返し / 行の折り返し番号
	private static final byte BSU = (byte)0xf2;  // 単位基準 / 単位基準値
	private static final byte DBR = (byte)0xe6;  // 二面レベル範囲 / 範囲
	private static final byte DIR = (byte)0xe4;  // 線形の方向 / 方向
	private static final byte ESU = (byte)0xf4;  // ボックス・サイズ / ボックスのサイズ
	private static final byte OVS = (byte)0x72;  // オーバーレイ・オフセット / オーバーレイのオフセット
	private static final byte RMB = (byte)0xd4;  // 連鎖マージ / チェーンのマージ名
	private static final byte RMI = (byte)0xc8;  // 整数連鎖マージ / 整数名のチェーンを持つ
	private static final byte RPS = (byte)0xee;  // 不活性プロローグ / プロローグ名
	private static final byte SBI = (byte)0xd0;  // Begin/End / イメージBeginフラグ
	private static final byte SCFL = (byte)0xf0;  // ラスター・コーディング・フォーマット / コーディング・フォー
	private static final byte SEC = (byte)0x80;  // 固有のID / 他のオブジェクトを区別するIDロケーション
	private static final byte SIA = (byte)0xc2;  // 画像配置 / 画像の配置に関する情報
	private static final byte SIM = (byte)0xc0;  // 画像モデル / ビット序数作成順
	private static final byte STC = (byte)0x74;  // キャプチャ方法 / キャプチャの方法
	private static final byte STO = (byte)0xf6;  // 境界ボックス / オブジェクト境界ボックス・オフセット
	private static final byte SVI = (byte)0xc4;  // 画像解像度 /  画像解像度
	private static final byte TBM = (byte)0x78;  // 非同期活性 / 活性の順番
	private static final byte TRN = (byte)0xda;  // 連鎖名
	private static final byte USC = (byte)0x76;  // 単位スケール / 単位スケーリング・ファクター
	private static final byte NOP = (byte)0xf8;  // ノー・オペレーション / 追加情報
	
	/**
	 * Returns a fixed two-byte prefix with no length byte, in a new array each call, so a caller
	 * may change it.
	 */
	public static byte[] getHeader() {
		return new byte[] {0x2b, (byte)0xd3};
	}
	
	/**
	 * Writes the low 16 bits of mask high byte first: 0x1234 gives {0x04, 0xd3, 0x12, 0x34}, while
	 * 0x12345 keeps only 0x2345.
	 */
	public static byte[] getAMB(int mask) {
		byte[] param = new byte[] { 0x04, (byte)0xd3, 0x00, 0x00 };
		param[2] = (byte)((mask >> 8) & 0xff);
		param[3] = (byte)((mask) & 0xff);
		return param;
	}

	public static byte[] getAMI(int name) {
		byte[] param = new byte[] { 0x04, (byte)0xc7, 0x00, 0x00 };
		param[2] = (byte)((name >> 8) & 0xff);
		param[3] = (byte)((name) & 0xff);
		return param;
	}

	public static byte[] getBLN(int number) {
		return new byte[] { 0x02, (byte)0xd9 };
	}

	public static byte[] getBSU(int data) {
		byte[] param = new byte[] { 0x03, (byte)0xf3, 0x00 };
		param[2] = (byte)data;
		return param;
	}

	/**
	 * Encodes the span endid - beginid rather than either id, then galign, and always ends with a
	 * zero byte; a reversed range stays in two's complement, so begin 10 and end 5 give -5 as
	 * 0xff, 0xfb.
	 */
	public static byte[] getDIR(int beginid, int endid, int galign) {
		byte[] param = new byte[] { 0x07, (byte)0xe5, 0x00, 0x00, 0x00, 0x00, 0x00 };
		int _rel = (endid - beginid);
		param[2] = (byte)((_rel >> 8) & 0xff);
		param[3] = (byte)(_rel & 0xff);
		param[4] = (byte)((galign >> 8) & 0xff);
		param[5] = (byte)(galign & 0xff);
		param[6] = (byte)0x00;
		return param;
	}

	/**
	 * Same seven-byte layout as the three-argument form, but feed is written as given rather than
	 * as a difference.
	 */
	public static byte[] getDIR(int feed, int direction) {
		byte[] param = new byte[] { 0x07, (byte)0xe5, 0x00, 0x00, 0x00, 0x00, 0x00 };
		param[2] = (byte)((feed >> 8) & 0xff);
		param[3] = (byte)(feed & 0xff);
		param[4] = (byte)((direction >> 8) & 0xff);
		param[5] = (byte)(direction & 0xff);
		param[6] = (byte)0x00;
		return param;
	}

	public static byte[] getDBR(int beginid, int endid, int galign) {
		byte[] param = new byte[] { 0x07, (byte)0xe7, 0x00, 0x00, 0x00, 0x00, 0x00 };
		int _rel = (endid - beginid);
		param[2] = (byte)((_rel >> 8) & 0xff);
		param[3] = (byte)(_rel & 0xff);
		param[4] = (byte)((galign >> 8) & 0xff);
		param[5] = (byte)(galign & 0xff);
		param[6] = (byte)0x00;
		return param;
	}

	public static byte[] getDBR(int feed, int direction) {
		byte[] param = new byte[] { 0x07, (byte)0xe7, 0x00, 0x00, 0x00, 0x00, 0x00 };
		param[2] = (byte)((feed >> 8) & 0xff);
		param[3] = (byte)(feed & 0xff);
		param[4] = (byte)((direction >> 8) & 0xff);
		param[5] = (byte)(direction & 0xff);
		param[6] = (byte)0x00;
		return param;
	}

	public static byte[] getRMB(int mask) {
		byte[] param = new byte[] { 0x04, (byte)0xd5, 0x00, 0x00 };
		param[2] = (byte)((mask >> 8) & 0xff);
		param[3] = (byte)((mask) & 0xff);
		return param;
	}

	public static byte[] getRMI(int name) {
		byte[] param = new byte[] { 0x04, (byte)0xc9, 0x00, 0x00 };
		param[2] = (byte)((name >> 8) & 0xff);
		param[3] = (byte)((name) & 0xff);
		return param;
	}

	/**
	 * The length byte is 4 + uri.length cut to 8 bits, so more than 251 data bytes make it wrap
	 * (300 bytes give 304, written as 0x30); uri is copied after the two name bytes.
	 */
	public static byte[] getRPS(int name, byte[] uri) {
		byte[] param = new byte[4 + uri.length];
		param[0] = (byte)param.length;
		param[1] = (byte)0xef;
		param[2] = (byte)((name >> 8) & 0xff);
		param[3] = (byte)(name & 0xff);
		System.arraycopy(uri, 0, param, 4, uri.length);
		return param;
	}

	/**
	 * A two-byte entry with no data: getNOP(true) gives {0x02, 0xf9} and getNOP(false) gives
	 * {0x02, 0xf8}.
	 */
	public static byte[] getNOP(boolean b_continuous) {
		byte[] param = new byte[] { 0x02, NOP };
		param[1] |= (b_continuous ? 0x01 : 0x00);
		return param;
	}

	public static byte[] getNOP(boolean b_continuous, byte[] uri) {
		return getNOP(b_continuous, uri, 0, uri.length);
	}

	/**
	 * Copies uri[off] through uri[off + len - 1] after the two header bytes; System.arraycopy
	 * throws IndexOutOfBoundsException if that range falls outside uri, and the length byte wraps
	 * past 253 data bytes.
	 */
	public static byte[] getNOP(boolean b_continuous, byte[] uri, int off, int len) {
		byte[] param = new byte[2 + len];
		param[0] = (byte)((2 + len) & 0xff);
		param[1] = (byte)(NOP | (b_continuous ? 0x01 : 0x00));
		System.arraycopy(uri, off, param, 2, len);
		return param;
	}

	/**
	 * Only the low byte of offset is kept, followed by the first two bytes of uri, so uri must
	 * hold at least two bytes or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public static byte[] getOVS(int offset, byte[] uri) {
		byte[] param = new byte[] { 0x05, (byte)0x73, 0x00, 0x00, 0x00 };
		param[2] = (byte)(offset & 0xff);
		param[3] = uri[0];
		param[4] = uri[1];
		return param;
	}

	public static byte[] getTRN(byte[] uri) {
		return getTRN(uri, 0, uri.length);
	}

	public static byte[] getTRN(byte[] uri, int off, int len) {
		byte[] param = new byte[2 + len];
		param[0] = (byte)((2 + len) & 0xff);
		param[1] = (byte)0xdb;
		System.arraycopy(uri, off, param, 2, len);
		return param;
	}

	/**
	 * Scales both coordinates by 128 (a left shift of 24 - 17 = 7) before taking 16 bits: column 3
	 * becomes 384, written 0x01, 0x80; values from 512 upward lose their high bits.
	 */
	public static byte[] getSTO(int column, int row) {
		byte[] param = new byte[] { 0x06, (byte)0xf7, 0x00, 0x00, 0x00, 0x00 };
		int _left = (column << (24-17));
		int _top = (row << (24-17));
		param[2] = (byte)((_left >> 8) & 0xff);
		param[3] = (byte)((_left)& 0xff);
		param[4] = (byte)((_top >> 8) & 0xff);
		param[5] = (byte)((_top)& 0xff);
		return param;
	}

	/**
	 * Like getBSU, getSCFL and getUSC, stores only the low byte of its argument, so 256 is written
	 * as 0x00.
	 */
	public static byte[] getESU(int data) {
		byte[] param = new byte[] { 0x03, (byte)0xf5, 0x00 };
		param[2] = (byte)data;
		return param;
	}

	public static byte[] getSIM(int imodel) {
		byte[] param = new byte[] { 0x04, (byte)0xc1, 0x00, 0x00 };
		param[2] = (byte)((imodel >> 8) & 0xff);
		param[3] = (byte)(imodel & 0xff);
		return param;
	}

	public static byte[] getSEC(int count) {
		return null;
	}

	public static byte[] getSBI(int ibegin) {
		byte[] param = new byte[] { 0x04, (byte)0xd1, 0x00, 0x00 };
		param[2] = (byte)((ibegin >> 8) & 0xff);
		param[3] = (byte)(ibegin & 0xff);
		return param;
	}

	public static byte[] getSIA(int mode) {
		byte[] param = new byte[] { 0x04, (byte)0xc3, 0x00, 0x00 };
		param[2] = (byte)((mode >> 8) & 0xff);
		param[3] = (byte)(mode & 0xff);
		return param;
	}

	/**
	 * Adds one trailing byte for compress to the four-byte form, and the length byte becomes 5 to
	 * match.
	 */
	public static byte[] getSIA(int mode, int compress) {
		byte[] param = new byte[] { 0x05, (byte)0xc3, 0x00, 0x00, 0x00 };
		param[2] = (byte)((mode >> 8) & 0xff);
		param[3] = (byte)(mode & 0xff);
		param[4] = (byte)compress;
		return param;
	}

	public static byte[] getSVI(int density) {
		byte[] param = new byte[] { 0x04, (byte)0xc5, 0x00, 0x00 };
		param[2] = (byte)((density >> 8) & 0xff);
		param[3] = (byte)(density & 0xff);
		return param;
	}

	public static byte[] getSCFL(int lchecksum) {
		byte[] param = new byte[] { 0x03, (byte)0xf1, 0x00 };
		param[2] = (byte)lchecksum;
		return param;
	}

	public static byte[] getSTC(int codec) {
		byte[] param = new byte[] { 0x04, (byte)0x75, 0x00, 0x00 };
		param[2] = (byte)((codec >> 8) & 0xff);
		param[3] = (byte)(codec & 0xff);
		return param;
	}

	public static byte[] getUSC(int ubase0) {
		byte[] param = new byte[] { 0x03, (byte)0x77, 0x00 };
		param[2] = (byte)ubase0;
		return param;
	}
}
