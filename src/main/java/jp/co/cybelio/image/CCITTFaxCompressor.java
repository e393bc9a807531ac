/*
 * Encodes a 1-bit image row by row. changes() turns each row into a list of colour-change
 * positions, and encode1D or encode2D turns that list into codes; encode2D measures the row
 * against the previous one, kept in ref. Codes go bit by bit through put and putBit into out,
 * bitBuf and bitCnt. compress resets these on each call, so an instance can be reused but must not
 * run two compressions at once.
 */
package jp.co.cybelio.image;

import java.io.ByteArrayOutputStream;

/**
 * 1ビット画像を CCITT ファクシミリ符号 (ITU-T T.4 の G3 一次元/二次元、T.6 の G4) に圧縮します。
 * 入力は1行 (幅+7)/8 バイトで上の行から並び、各バイトの上位ビットが左の画素です。
 * 設定は {@link CCITTFaxCompressionSpec} で与えます (群、EOL、RTC、バイト境界、黒を1とするか)。
 */
public class CCITTFaxCompressor {
	public static final String cvsid = "$Revision: 5.0 $";

	/** G3 二次元符号化で一次元符号化の行を入れる間隔 (T.4 の K) */
	private static final int K_2D = 4;

	// 白の終端符号 (ラン長 0-63)
	private static final String[] WHITE_TERM = split(
		"00110101 000111 0111 1000 1011 1100 1110 1111 10011 10100 00111 01000 001000 000011 110100 110101 "
		+ "101010 101011 0100111 0001100 0001000 0010111 0000011 0000100 0101000 0101011 0010011 0100100 0011000 00000010 00000011 00011010 "
		+ "00011011 00010010 00010011 00010100 00010101 00010110 00010111 00101000 00101001 00101010 00101011 00101100 00101101 00000100 00000101 00001010 "
		+ "00001011 01010010 01010011 01010100 01010101 00100100 00100101 01011000 01011001 01011010 01011011 01001010 01001011 00110010 00110011 00110100");

	// 白の構成符号 (ラン長 64-1728、64 刻み)
	private static final String[] WHITE_MAKEUP = split(
		"11011 10010 010111 0110111 00110110 00110111 01100100 01100101 01101000 01100111 011001100 011001101 011010010 011010011 "
		+ "011010100 011010101 011010110 011010111 011011000 011011001 011011010 011011011 010011000 010011001 010011010 011000 010011011");

	// 黒の終端符号 (ラン長 0-63)
	private static final String[] BLACK_TERM = split(
		"0000110111 010 11 10 011 0011 0010 00011 000101 000100 0000100 0000101 0000111 00000100 00000111 000011000 "
		+ "0000010111 0000011000 0000001000 00001100111 00001101000 00001101100 00000110111 00000101000 00000010111 00000011000 000011001010 000011001011 000011001100 000011001101 000001101000 000001101001 "
		+ "000001101010 000001101011 000011010010 000011010011 000011010100 000011010101 000011010110 000011010111 000001101100 000001101101 000011011010 000011011011 000001010100 000001010101 000001010110 000001010111 "
		+ "000001100100 000001100101 000001010010 000001010011 000000100100 000000110111 000000111000 000000100111 000000101000 000001011000 000001011001 000000101011 000000101100 000001011010 000001100110 000001100111");

	// 黒の構成符号 (ラン長 64-1728、64 刻み)
	private static final String[] BLACK_MAKEUP = split(
		"0000001111 000011001000 000011001001 000001011011 000000110011 000000110100 000000110101 0000001101100 0000001101101 0000001001010 0000001001011 0000001001100 0000001001101 0000001110010 "
		+ "0000001110011 0000001110100 0000001110101 0000001110110 0000001110111 0000001010010 0000001010011 0000001010100 0000001010101 0000001011010 0000001011011 0000001100100 0000001100101");

	// 白黒共通の拡張構成符号 (ラン長 1792-2560、64 刻み)
	private static final String[] EXT_MAKEUP = split(
		"00000001000 00000001100 00000001101 000000010010 000000010011 000000010100 000000010101 000000010110 000000010111 000000011100 000000011101 000000011110 000000011111");

	// 垂直モード符号 (a1 - b1 = -3 .. 3)
	private static final String[] VERTICAL = split("0000010 000010 010 1 011 000011 0000011");

	private static final String PASS = "0001";
	private static final String HORIZONTAL = "001";
	private static final String EOL = "000000000001";

	private final CCITTFaxCompressionSpec spec;

	private ByteArrayOutputStream out;
	private int bitBuf;
	private int bitCnt;

	public CCITTFaxCompressor(CCITTFaxCompressionSpec spec) {
		this.spec = spec;
	}

	/**
	 * 画像を圧縮します。
	 *
	 * @param image 1ビット画像 (1行 (width+7)/8 バイト)
	 * @param width 幅 (画素)
	 * @param height 高さ (行)
	 * @return 圧縮したデータ
	 * @throws DataFormatException 大きさが不正、または画像データが足りない場合
	 */
	public byte[] compress(byte[] image, int width, int height) throws DataFormatException {
		// Bytes per row, rounded up: a width of 10 needs 2.
		int stride = (width + 7) / 8;
		if (width <= 0 || height <= 0 || image == null || image.length < stride * height) {
			throw new DataFormatException("invalid image size: " + width + "x" + height);
		}
		out = new ByteArrayOutputStream(stride * height / 4 + 16);
		bitBuf = 0;
		bitCnt = 0;

		int group = spec.group();
		// G4 rows never carry EOL, whatever the spec says.
		boolean eol = spec.insertEOL() && group != CCITTFaxCompressionSpec.GROUP_4;
		int[] ref = new int[width + 2];
		int[] cur = new int[width + 2];
		ref[0] = width;
		ref[1] = width;			// 最初の参照行はすべて白

		for (int row = 0; row < height; row++) {
			changes(image, row * stride, width, cur);
			// In 2D G3, every K_2D-th row starting with row 0 is coded in 1D, e.g. rows 0, 4 and
			// 8.
			boolean oneDim = group == CCITTFaxCompressionSpec.GROUP_3_1D
					|| (group == CCITTFaxCompressionSpec.GROUP_3_2D && row % K_2D == 0);
			if (eol) {
				writeEOL();
			} else if (spec.byteAlign()) {
				align();
			}
			if (group == CCITTFaxCompressionSpec.GROUP_3_2D) {
				put(oneDim ? "1" : "0");	// 次の行の符号化方式を示すタグ
			}
			if (oneDim) {
				encode1D(cur, width);
			} else {
				encode2D(cur, ref, width);
			}
			// The row just coded becomes the next reference, and the old reference array is reused
			// for the next row.
			int[] t = ref;
			ref = cur;
			cur = t;
		}
		if (spec.insertRTC()) {
			// G3 は RTC (EOL 6個)、G4 は EOFB (EOL 2個)
			int n = (group == CCITTFaxCompressionSpec.GROUP_4) ? 2 : 6;
			for (int i = 0; i < n; i++) {
				writeEOL();
				if (group == CCITTFaxCompressionSpec.GROUP_3_2D) {
					put("1");
				}
			}
		}
		// Flush the last partial byte, padded with zeros on the right: three pending bits 101 are
		// written as 10100000.
		if (bitCnt > 0) {
			out.write(bitBuf << (8 - bitCnt));
		}
		return out.toByteArray();
	}

	/**
	 * 行の変化点 (色が前の画素から変わる位置) を求めます。左端の前は白とし、
	 * 末尾に幅を2つ置きます。
	 */
	private void changes(byte[] image, int offset, int width, int[] list) {
		boolean blackIs1 = spec.blackIs1();
		boolean color = false;		// false: 白
		int n = 0;
		for (int x = 0; x < width; x++) {
			boolean bit = (image[offset + (x >> 3)] & (0x80 >> (x & 7))) != 0;
			boolean black = (bit == blackIs1);
			if (black != color) {
				list[n++] = x;
				color = black;
			}
		}
		// Changes start from white, so even entries are changes to black. Two sentinels follow; a
		// row has at most width changes, so width+2 entries fit. Width 8 with pixels WWBBBWWW
		// gives 2, 5, 8, 8.
		list[n] = width;
		list[n + 1] = width;
	}

	/** 一次元符号化 (MH) */
	private void encode1D(int[] cur, int width) {
		int pos = 0;
		boolean black = false;
		// Runs alternate starting from white, so a row that begins black gets a white run of 0
		// first. The list 2, 5, 8 gives white 2, black 3, white 3.
		for (int i = 0; pos < width; i++) {
			int next = cur[i];
			putRun(next - pos, black);
			pos = next;
			black = !black;
		}
	}

	/** 二次元符号化 (MR/MMR) */
	private void encode2D(int[] cur, int[] ref, int width) {
		// a0 starts at -1, an imaginary white pixel before the row.
		int a0 = -1;
		boolean black = false;
		int ia = 0;		// a1 候補の cur の位置
		int ib = 0;		// b1 候補の ref の位置
		while (a0 < width) {
			while (cur[ia] <= a0 && cur[ia] < width) {
				ia++;
			}
			int a1 = cur[ia];
			// b1: a0 より右で a0 と逆の色に変わる参照行の変化点 (偶数番目は黒への変化)
			while (ib > 0 && ref[ib - 1] > a0) {
				ib--;
			}
			// ib first steps back, because a vertical code can set a0 to an a1 left of b1. It then
			// stops at the first reference change right of a0 whose new colour is opposite to
			// a0's.
			while (ref[ib] < width && (ref[ib] <= a0 || ((ib & 1) == 0) == black)) {
				ib++;
			}
			int b1 = ref[ib];
			int b2 = (b1 < width) ? ref[ib + 1] : width;
			// Pass mode: b2 lies left of a1, so a0 jumps to b2 and keeps its colour.
			if (b2 < a1) {
				put(PASS);
				a0 = b2;
			} else if (Math.abs(a1 - b1) <= 3) {
				// The offset -3..3 becomes index 0..6: a1 5 and b1 4 use VERTICAL[4].
				put(VERTICAL[a1 - b1 + 3]);
				a0 = a1;
				black = !black;
			} else {
				int a2 = (a1 < width) ? cur[ia + 1] : width;
				put(HORIZONTAL);
				// max handles the starting -1: with a0 -1 and a1 3, the first run is 3 pixels.
				putRun(a1 - Math.max(a0, 0), black);
				putRun(a2 - a1, !black);
				a0 = a2;
			}
		}
	}

	/** ラン長を構成符号と終端符号で書きます。 */
	private void putRun(int run, boolean black) {
		// Runs of 2560 or more take the largest extended makeup code, index 12, once per 2560
		// pixels.
		while (run >= 2560) {
			put(EXT_MAKEUP[12]);
			run -= 2560;
		}
		if (run >= 1792) {
			// 1792..2559 map to run/64-28: 2000 gives index 3 for 1984, leaving 16.
			put(EXT_MAKEUP[run / 64 - 28]);
			run %= 64;
		} else if (run >= 64) {
			// 64..1791 map to run/64-1: 130 gives index 1 for 128, leaving 2.
			put((black ? BLACK_MAKEUP : WHITE_MAKEUP)[run / 64 - 1]);
			run %= 64;
		}
		// A terminating code always ends the run, even for a remainder of 0.
		put((black ? BLACK_TERM : WHITE_TERM)[run]);
	}

	private void writeEOL() {
		// Pad with zeros until 12 more bits end a byte: from 5 pending bits, 7 zeros leave 4, and
		// 4 + 12 = 16.
		if (spec.byteAlign()) {
			// EOL がバイト境界で終わるように詰め物の0を入れる
			while ((bitCnt + 12) % 8 != 0) {
				putBit(0);
			}
		}
		put(EOL);
	}

	private void align() {
		while (bitCnt != 0) {
			putBit(0);
		}
	}

	private void put(String code) {
		for (int i = 0; i < code.length(); i++) {
			// Each character '0' or '1' becomes one bit, leftmost first.
			putBit(code.charAt(i) - '0');
		}
	}

	private void putBit(int bit) {
		// Bits enter at the low end, so the first bit written ends up as the top bit of the byte.
		bitBuf = (bitBuf << 1) | bit;
		if (++bitCnt == 8) {
			out.write(bitBuf);
			bitBuf = 0;
			bitCnt = 0;
		}
	}

	/**
	 * Tables are written as space-separated code strings, indexed by run length or offset.
	 */
	private static String[] split(String codes) {
		return codes.split(" ");
	}
}
