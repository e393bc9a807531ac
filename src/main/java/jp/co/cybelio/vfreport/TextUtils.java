/*
 * Looks up, for one character, the vertical-writing correction to apply when drawing it: a
 * rotation angle and x/y offsets scaled from a percentage table by the character size. Both
 * getCharFactors overloads follow the same path. One takes double-byte codes, converts them to JIS
 * X 0208 through the given MultiByteCharacter and searches zenFactorTbl; the other searches
 * hanFactorTbl with single-byte codes. Each returns a fresh five-int array read through the
 * FACTOR_ constants, left all zero when no correction applies.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

public class TextUtils {
	public final static String cvsid = "$Revision: 5.0 $";

	// 制御情報配列の添字
	public final static int FACTOR_VERTICAL = 0; // 縦出し補正:0補正無
	public final static int FACTOR_ROLL = 1; // 回転角度:0＝無回転
	public final static int FACTOR_X = 2; // x方向移動量
	public final static int FACTOR_Y = 3; // y方向移動量
	public final static int FACTOR_REVERSE = 4; // 0: 文字が回転しない
												// 1: 文字は回転する

	// 縦出しJIS X 0208記号の回転角度, x/y方向移動量
	private static final int[][] zenFactorTbl = {
	// JISコード, 角度，ｘ移動，ｙ移動
			{ 8482, 0, 65, -60 },
			{ 8483, 0, 65, -60 },
			{ 8484, 0, 65, -60 },
			{ 8485, 0, 65, -60 },
			{ 8487, 0, 0, 0 },
			{ 8488, 0, 0, 0 },
			{ 8497, 0, 0, 0 },
			{ 8498, 0, 0, 0 },
			{ 8508, 90, -10, 0 },
			{ 8509, 90, -10, 0 },
			{ 8510, 90, -10, 0 },
			{ 8513, 90, 0, 0 },
			{ 8514, 90, 0, 0 },
			{ 8515, 90, 0, 0 },
			{ 8516, 0, 0, 0 },
			{ 8517, 0, 0, 0 },
			{ 8518, 0, 0, 0 },
			{ 8519, 0, 0, 0 },
			{ 8520, 0, 0, 0 },
			{ 8521, 0, 0, 0 },
			{ 8522, 270, 0, 0 },
			{ 8523, 270, 0, 0 },
			{ 8524, 270, 0, 0 },
			{ 8525, 270, 0, 0 },
			{ 8526, 270, 0, 0 },
			{ 8527, 270, 0, 0 },
			{ 8528, 270, 0, 0 },
			{ 8529, 270, 0, 0 },
			{ 8530, 270, 0, 0 },
			{ 8531, 270, 0, 0 },
			{ 8532, 270, 0, 0 },
			{ 8533, 270, 0, 0 },
			{ 8534, 270, 0, 0 },
			{ 8535, 270, 0, 0 },
			{ 8536, 270, 0, 0 },
			{ 8537, 270, 0, 0 },
			{ 8538, 270, 0, 0 },
			{ 8539, 270, 0, 0 },
			{ 8541, 0, 0, 0 },
			{ 8545, 90, 0, 0 },
			{ 8546, 0, 0, 0 },
			{ 8547, 0, 0, 0 },
			{ 8548, 0, 0, 0 },
			{ 8549, 0, 0, 0 },
			{ 8550, 0, 0, 0 },
			{ 9249, 0, 25, 0 },
			{ 9251, 0, 25, 0 },
			{ 9253, 0, 25, 0 },
			{ 9255, 0, 25, 0 },
			{ 9257, 0, 25, 0 },
			{ 9283, 0, 25, 0 },
			{ 9315, 0, 25, 0 },
			{ 9317, 0, 25, 0 },
			{ 9319, 0, 25, 0 },
			{ 9326, 0, 25, 0 },
			{ 9505, 0, 25, 0 },
			{ 9507, 0, 25, 0 },
			{ 9509, 0, 25, 0 },
			{ 9511, 0, 25, 0 },
			{ 9513, 0, 25, 0 },
			{ 9539, 0, 25, 0 },
			{ 9571, 0, 25, 0 },
			{ 9573, 0, 25, 0 },
			{ 9575, 0, 25, 0 },
			{ 9582, 0, 25, 0 },
			{ 9589, 0, 25, 0 },
			{ 9590, 0, 25, 0 },
			{ 8746, 270, 0, 0 },
			{ 8747, 270, 0, 0 },
			{ 8748, 270, 0, 0 },
			{ 8749, 270, 0, 0 }
	};
	// 縦出し半角記号の回転角度, x/y方向移動量
	private static final int[][] hanFactorTbl = {
			// code,(1バイトコード)，角度，ｘ移動，ｙ移動
			{ 0x28, 270, 0, 0 }, // 40
			{ 0x29, 270, 0, 0 }, // 41
			{ 0x7B, 270, 0, 0 }, // 123
			{ 0x7D, 270, 0, 0 }, // 125
			{ 0x5B, 270, 0, 0 }, // 91
			{ 0x5D, 270, 0, 0 }, // 93
			{ 0x2D, 270, 0, 0 }, // 45
			{ 0x3D, 270, 0, 0 }, // 61
			{ 0xA2, 270, 0, 0 }, // 162
			{ 0xA3, 270, 0, 0 }, // 163
			{ 0xA4, 0, 55, -65 }, // 164 55%ｘ軸、-65%y軸移動
			{ 0xA1, 0, 55, -65 }, // 161 55%ｘ軸、-65%y軸移動
			{ 0xDE, 0, 55, 65 }, // 222 55%ｘ軸、65%y軸移動
			{ 0xDF, 0, 55, 65 }, // 223 55%ｘ軸、65%y軸移動
			{ 0xB0, 90, 0, 0 }, // 176
			{ 0xA7, 0, 0, -10 }, // 167 1/10emｙ軸移動(0度)
			{ 0xA8, 0, 0, -10 }, // 168 1/10emｙ軸移動(0度)
			{ 0xA9, 0, 0, -10 }, // 169 1/10emｙ軸移動(0度)
			{ 0xAA, 0, 0, -10 }, // 170 1/10emｙ軸移動(0度)
			{ 0xAB, 0, 0, -10 }, // 171 1/10emｙ軸移動(0度)
			{ 0xAF, 0, 0, -10 }, // 175 1/10emｙ軸移動(0度)
			{ 0xAC, 0, 0, -10 }, // 172 1/10emｙ軸移動(0度)
			{ 0xAD, 0, 0, -10 }, // 173 1/10emｙ軸移動(0度)
			{ 0xAE, 0, 0, -10 } // 174 1/10emｙ軸移動(0度)
	};

	/**
	 * JISｺｰﾄﾞの制御情報を取得する
	 * 
	 * @param code
	 *            ｺｰﾄﾞｾﾝﾀｰで使用するｺｰﾄﾞ
	 * @param dpi
	 *            SPﾌｫﾝﾄの解像度
	 * @param rot
	 *            回転
	 * @param size
	 *            ディスクリプタのサイズ
	 * @return 制御テーブル
	 */
	static public int[] getCharFactors(int code, int dpi, int rot, int size,
			int osize, MultiByteCharacter mbc) {
		// The result is indexed by FACTOR_VERTICAL, FACTOR_ROLL, FACTOR_X, FACTOR_Y and
		// FACTOR_REVERSE; any early return hands back all zeros, meaning no correction.
		int[] cmds = new int[5];
		for (int i = 0; i < cmds.length; ++i)
			cmds[i] = 0;

		// Corrections are only computed when dpi is nonzero and rot is 0, so below refAngle always
		// equals the table angle.
		if (dpi == 0 || rot != 0)
			return cmds;

		// The returned value is compared with the first column of zenFactorTbl; values outside the
		// range checked next skip the table search.
		int jis0208 = mbc.toJISCode(code);
		if (jis0208 < 0x2122 || jis0208 > 0x2e42)
			return cmds;

		// Linear scan; only the first row whose first column matches is used, then the loop
		// breaks.
		for (int i = 0; i < zenFactorTbl.length; i++) {
			// コードが一致するか
			if (zenFactorTbl[i][0] != jis0208)
				continue;

			// 補正ありのセット
			cmds[0] = 1;
			// 角度のセット
			cmds[1] = zenFactorTbl[i][1];
			// ｘ、ｙ軸移動量のセット
			// 文字が回転するか
			int refAngle = Math.abs(rot - cmds[1]);
			// For a 90 or 270 degree row the axes swap: the x percentage scales osize, the y
			// percentage scales size, and FACTOR_REVERSE becomes 1. Example: row {8508, 90, -10,
			// 0} with size 100 and osize 200 gives x = 200 * -10 / 100 = -20, y = 0, reverse 1.
			if (refAngle == 90 || refAngle == 270) {
				cmds[2] = osize * zenFactorTbl[i][2] / 100;
				cmds[3] = size * zenFactorTbl[i][3] / 100;
				cmds[4] = 1;
			} else {
				// Unrotated rows scale x by size and y by osize; row {8482, 0, 65, -60} with size
				// 100 and osize 200 gives x 65 and y -120. Integer division truncates toward zero.
				cmds[2] = size * zenFactorTbl[i][2] / 100;
				cmds[3] = osize * zenFactorTbl[i][3] / 100;
				cmds[4] = 0;
			}
			// Rotated rows then get an extra shift: 270 subtracts osize from y, 90 adds size to x.
			// Continuing the 90 degree example, x becomes -20 + 100 = 80, giving {1, 90, 80, 0,
			// 1}.
			switch (cmds[1]) {
			case 270:
				cmds[2] = cmds[2];
				cmds[3] += -1 * osize;
				break;
			case 90:
				cmds[2] += size;
				cmds[3] = cmds[3];
				break;
			case 180:
				cmds[2] += size;
				cmds[3] += -1 * osize;
				break;
			}
			break;
		}
		return cmds;
	}

	/**
	 * Single-byte counterpart with the same flow and arithmetic, but code is matched against
	 * hanFactorTbl with no conversion or range check.
	 */
	static public int[] getCharFactors(byte code, int dpi, int rot, int size,
			int osize) {
		int[] cmds = new int[5];
		for (int i = 0; i < cmds.length; ++i)
			cmds[i] = 0;

		if (dpi == 0 || rot != 0)
			return cmds;

		// Masking to 0..255 is needed because byte is signed: 0xA2 would otherwise be -94 and
		// never equal the table's 162.
		int jis0201 = code & 0xff;
		for (int i = 0; i < hanFactorTbl.length; i++) {
			// コードが一致するか
			if (hanFactorTbl[i][0] != jis0201)
				continue;

			// 補正ありのセット
			cmds[0] = 1;
			// 角度のセット
			cmds[1] = hanFactorTbl[i][1];
			// ｘ、ｙ軸移動量のセット
			// 文字が回転するか
			int refAngle = Math.abs(rot - cmds[1]);
			if (refAngle == 90 || refAngle == 270) {
				cmds[2] = osize * hanFactorTbl[i][2] / 100;
				cmds[3] = size * hanFactorTbl[i][3] / 100;
				cmds[4] = 1;
			} else {
				// Row {0xA4, 0, 55, -65} with size 40 and osize 40 gives x = 40 * 55 / 100 = 22
				// and y = -26, reverse 0.
				cmds[2] = size * hanFactorTbl[i][2] / 100;
				cmds[3] = osize * hanFactorTbl[i][3] / 100;
				cmds[4] = 0;
			}
			// Row {0x28, 270, 0, 0} reaches this switch with x 0 and y 0, after which y becomes
			// -osize.
			switch (cmds[1]) {
			case 270:
				cmds[2] = cmds[2];
				cmds[3] += -1 * osize;
				break;
			case 90:
				cmds[2] += size;
				cmds[3] = cmds[3];
				break;
			case 180:
				cmds[2] += size;
				cmds[3] += -1 * osize;
				break;
			}
			break;
		}
		return cmds;
	}
}
