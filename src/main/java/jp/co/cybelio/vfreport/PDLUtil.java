/*
 * Converts raster images between packed 1-bit-per-pixel rows and unpadded 24-bit RGB rows, and
 * compresses raster bytes with a PackBits-style run-length coder or a row-delta coder. The 1-bit
 * form stores pixels most significant bit first, with each row rounded up to whole bytes.
 * compressAutoLA tries delta-row coding first under a size cap of about 90% of the input. It then
 * tries PackBits only when the bytes per line differ from linePitch*3. The chosen coding type is
 * reported through retType[0]. All methods are static and keep no state between calls.
 */
package jp.co.cybelio.vfreport;

import java.util.Arrays;

/**
 * 画像変換・圧縮用ユーティリティ
 *
 */
public class PDLUtil {
	public static final String cvsid =
	    "$Revision: 8.0 $";

	/**
	 * 画像変換ユーティリティ
	 *
	 */
	public static class ImageConverter {
		/**
		 * 1bit/pixelの画像を24bit/pixelの画像に変換する
		 *
		 * @param width 幅(pixel)
		 * @param height 高さ(pixel)
		 * @param data 1bit/pixelの画像データ
		 * @param color 前景色
		 * @return 24bit/pixelの画像データ
		 */
		public static byte[] convertTo24BitImage(
		    int width,
		    int height,
		    byte[] data,
		    int[] color)
		{
			// Pixels whose bit is clear become white; color needs at least three entries, and each
			// is cut to its low 8 bits.
			byte[] white = new byte[] { (byte) 0xff, (byte) 0xff, (byte) 0xff };
			byte[] fore = new byte[] { (byte) color[0], (byte) color[1], (byte) color[2] };

			byte[] newData = new byte[width * height * 3];
			int k;
			int j;
			// ww is the packed source row length in bytes; width 10 gives 2, and the last 6 bits
			// of the second byte are ignored.
			for (int i = 0, ii = 0, ww = (width + 7) / 8; i < height; i++) {
				j = i * ww;
				for (k = 0; k < width; k++, ii += 3) {
					// Pixel k sits in byte k/8 at bit 7-k%8, so k=9 reads byte 1 shifted right by
					// 6.
					System.arraycopy(((data[j + k / 8] >> (7 - (k % 8))) & 0x01) != 0 ? fore : white, 0, newData, ii, 3);
				}
			}

			return newData;
		}

		/**
		 * 24bitの画像を1bit/pixelの画像に変換する
		 *
		 * @param width 幅(pixel)
		 * @param height 高さ(pixel)
		 * @param data 24bit/pixelの画像データ
		 * @return 1bit/pixelの画像データ
		 */
		public static byte[] convertTo1BitImage(
		    int width,
		    int height,
		    byte[] data)
		{
			// Rows are rounded up to whole bytes; pad bits stay 0.
			int pitch = (width + 7) / 8;
			byte[] newData = new byte[pitch * height];
			byte d = 0;
			for (int i = 0, ii = 0, y; i < height; i++) {
				y = pitch * i;
				d = 0;
				for (int k = 0, kk = 0; k < width; k++, kk += 3) {
					// Entering a new byte flushes the finished previous one; the row's last byte
					// is written after the loop.
					if (k != 0 && k % 8 == 0) {
						newData[y + (k / 8) - 1] = d;
						d = 0;
					}
					// Any pixel that is not exactly 0xff,0xff,0xff sets its bit, so every
					// non-white colour becomes foreground.
					if ((data[ii + kk + 0] != (byte) 0xff)
					  || (data[ii + kk + 1] != (byte) 0xff)
					  || (data[ii + kk + 2] != (byte) 0xff)) {
						d |= 0x01 << (7 - (k % 8));
					}
				}
				newData[y + pitch - 1] = d;
				// The source is read as width*3 bytes per row with no padding.
				ii += width * 3;
			}

			return newData;
		}
	}

	/**
	 * 画像圧縮ユーティリティ
	 *
	 */
	public static class Compresser {
		/** 圧縮設定 - 圧縮しない */
		public static final int TypeNone = 0x00;
		/** 圧縮設定 - PackBits */
		public static final int TypePackBits = 0x0b;
		/** 圧縮設定 - 差分 + ランレングス */
		public static final int TypeDeltaRow = 0x0c;

		/** ブランク=なし */
		public static final int BlankNone = 0;
		/** ブランク=あり(ART4) */
		public static final int BlankART4 = 1;
		/** ブランク=あり(LIPS4) */
		public static final int BlankLIPS4 = 2;

		/**
		 * 自動判定して圧縮を行う
		 *
		 * @param retType 圧縮選択
		 * @param data データ
		 * @param linePitch 行ピッチ
		 * @param lineCount 行数
		 * @param blankFlag ブランク圧縮タイプ
		 * @return 圧縮データ
		 */
		public static byte[] compressAutoLA(
		    int[] retType,
		    byte[] data,
		    int linePitch,
		    int lineCount,
		    int blankFlag)
		{
			// 画像がライン毎にpad部を含むかチェックする
			// ・含む → PackBitsでの圧縮も試す
			// ・含まない → 差分＋ﾗﾝﾚﾝｸﾞｽのみで圧縮
			boolean bwContainPad = (data.length / lineCount) != (linePitch * 3);

			// 圧縮後の上限サイズ(元データの約9割)
			int extraSize = (int) ((data.length - 1) * 0.9) + 1;

			// 圧縮アルゴリズム
			byte[] compressData1 = compress_deltaRow(
			    data,
			    lineCount,
			    blankFlag,
			    extraSize);
			byte[] compressData2 = null;
			if (bwContainPad) {
				// The PackBits cap is one byte below the delta-row result, so PackBits is kept
				// only when strictly shorter; for 1000 input bytes the shared cap is
				// (int)(999*0.9)+1 = 900.
				compressData2 = compress_packBits(
				    data,
				    compressData1 != null ? compressData1.length - 1 : extraSize);
			}

			// どちらも圧縮できない場合は無圧縮
			// PackBitsで圧縮できた場合はPackBitsを使う
			byte[] retData;
			if (compressData1 == null && compressData2 == null) {
				// 圧縮しない
				retType[0] = Compresser.TypeNone;
				// The input array itself is returned, not a copy.
				retData = data;
			} else if (compressData1 != null && compressData2 == null) {
				// 差分＋ﾗﾝﾚﾝｸﾞｽ
				retType[0] = Compresser.TypeDeltaRow;
				retData = compressData1;
			} else {
				// PackBits
				retType[0] = Compresser.TypePackBits;
				retData = compressData2;
			}

			return retData;
		}

		/**
		 * パックビット圧縮を行う
		 *
		 * @param data データ
		 * @param extraDataSize 最大サイズ(バイト数)
		 * @return 圧縮データ(extraDataSize以内に圧縮できなかった場合はnull)
		 */
		public static byte[] compress_packBits(
		    byte[] data,
		    int extraDataSize)
		{
			// The buffer is sized to the cap, and every write is checked against it so overflow
			// returns null instead.
			byte[] extraData = new byte[extraDataSize];
			byte[] diffbuf = new byte[128];
			int newIndex = 0;
			int diffCount = 0;
			int dataPos = 0;
			int sameCount = 1;
			// data must hold at least one byte; sameCount counts nowData's run including itself.
			int nowData = data[dataPos] & 0xff;
			for (dataPos++; dataPos < data.length; dataPos++) {
				int tmpData = data[dataPos] & 0xff;
				if (tmpData == nowData) {
					// データ同じ
					if (sameCount > 1) {
						// When a run reaches 128 and one more equal byte arrives, the 128-byte run
						// is emitted and the new byte starts a fresh run of 1.
						if (sameCount >= 128) {
							// 該当数が128バイト以上ある場合、出力
							if (newIndex + 2 > extraDataSize) {
								return null; // 容量オーバーなので失敗
							}
							// A run of n repeats is written as header -(n-1); 128 copies give
							// -127.
							extraData[newIndex++] = (byte) (-1 * (sameCount - 1));
							extraData[newIndex++] = (byte) nowData;
							sameCount = 1;
						} else {
							sameCount++;
						}
					} else {
						// Pending literals are flushed before a run of two begins, so nowData
						// never sits in diffbuf and in a run at once.
						if (diffCount > 0) {
							if (newIndex + 1 + diffCount > extraDataSize) {
								return null; // 容量オーバーなので失敗
							}
							// A literal block of n bytes is written as header n-1 followed by the
							// bytes.
							extraData[newIndex++] = (byte) (diffCount - 1);
							System.arraycopy(
							    diffbuf,
							    0,
							    extraData,
							    newIndex,
							    diffCount);
							newIndex += diffCount;
							diffCount = 0;
						}
						sameCount++;
					}
				} else {
					// データ異なる
					if (sameCount > 1) {
						// 直前までの同一データを出力
						if (newIndex + 2 > extraDataSize) {
							return null; // 容量オーバーなので失敗
						}
						extraData[newIndex++] = (byte) (-1 * (sameCount - 1));
						extraData[newIndex++] = (byte) nowData;
						sameCount = 1;
					} else {
						// A lone byte followed by a different byte joins the literal buffer, which
						// is flushed in blocks of 128.
						diffbuf[diffCount++] = (byte) nowData;
						if (diffCount >= 128) {
							// 該当数が128バイト以上ある場合、128バイトずつ出力
							if (newIndex + 1 + diffCount > extraDataSize) {
								return null; // 容量オーバーなので失敗
							}
							extraData[newIndex++] = (byte) (diffCount - 1);
							System.arraycopy(
							    diffbuf,
							    0,
							    extraData,
							    newIndex,
							    diffCount);
							newIndex += diffCount;
							diffCount = 0;
						}
					}
				}
				nowData = tmpData;
			}
			if (sameCount > 1) {
				if (newIndex + 2 > extraDataSize) {
					return null; // 容量オーバーなので失敗
				}
				extraData[newIndex++] = (byte) (-1 * (sameCount - 1));
				extraData[newIndex++] = (byte) nowData;
			} else {
				// The last byte either closes the current run or is appended to the pending
				// literals.
				diffbuf[diffCount++] = (byte) nowData;
				if (diffCount > 0) {
					if (newIndex + 1 + diffCount > extraDataSize) {
						return null; // 容量オーバーなので失敗
					}
					extraData[newIndex++] = (byte) (diffCount - 1);
					System.arraycopy(diffbuf, 0, extraData, newIndex, diffCount);
					newIndex += diffCount;
				}
			}

			// The result is trimmed to the bytes actually written.
			byte[] newData = new byte[newIndex];
			System.arraycopy(extraData, 0, newData, 0, newIndex);

			return newData;
		}

		/**
		 * 差分＋ランレングス圧縮を行う
		 *
		 * @param data データ
		 * @param lineCount ライン数
		 * @param blankMode ブランク圧縮タイプ
		 * @param extraDataSize 最大サイズ(バイト数)
		 * @return 圧縮データ(extraDataSize以内に圧縮できなかった場合はnull)
		 */
		public static byte[] compress_deltaRow(
		    byte[] data,
		    int lineCount,
		    int blankMode,
		    int extraDataSize)
		{
			// Each row is data.length/lineCount bytes.
			int bytecount = data.length / lineCount;
			byte[] extraData = new byte[extraDataSize];
			int newIndex = 0;
			int pos;
			// The work buffer holds one row's commands and is sized as 9 bytes for each started
			// group of 8 row bytes; 20 bytes per row gives 27.
			byte[] work = new byte[(((bytecount - 1) / 8) + 1) * 9];
			for (int i = 0; i < lineCount; i++) {
				// データ同一判断
				boolean isSame = true;
				int nowPos = bytecount * i;
				boolean isFirstRow = i == 0;
				// The first row is compared against an all-zero reference row.
				int prePos = isFirstRow ? -1 : nowPos - bytecount;
				for (int k = 0; k < bytecount; k++) {
					if (data[nowPos + k] != (isFirstRow ? 0
					                                    : data[prePos + k])) {
						isSame = false;
						break;
					}
				}
				if (isSame) {
					// 前ラインと同一コード
					if (newIndex + 1 > extraDataSize) {
						return null; // 容量オーバーなので失敗
					}
					// A row identical to its reference row is coded as the single byte 0x00.
					extraData[newIndex++] = (byte) 0x00;
				} else {
					// ブランク圧縮をサポート
					if (blankMode != BlankNone) {
						// Reached only when the row differs from its reference. An all-zero row is
						// then coded as 0x01, followed by 0x00 in LIPS4 mode, and delta coding is
						// skipped.
						boolean isBlank = true;
						for (int k = 0; k < bytecount; k++) {
							if (data[nowPos + k] != 0x00) {
								isBlank = false;
								break;
							}
						}
						if (isBlank) {
							// ブランク圧縮コード
							if (newIndex + 1 > extraDataSize) {
								return null; // 容量オーバーなので失敗
							}
							extraData[newIndex++] = (byte) 0x01;
							if (blankMode == BlankLIPS4) {
								if (newIndex + 1 > extraDataSize) {
									return null; // 容量オーバーなので失敗
								}
								extraData[newIndex++] = (byte) 0x00;
							}
							continue;
						}
					}

					int isDiffCount, pos0, pos1;
					for (pos0 = 0, pos1 = 0; pos0 < bytecount;) {
						// 差分判断
						pos = pos0;
						// Skips bytes equal to the reference; sameCount is the offset from the end
						// of the previous group.
						for (
						    ;
						    pos0 < bytecount
						      && data[nowPos + pos0]
						           == (isFirstRow ? 0 : data[prePos + pos0]);
						    pos0++) {
							;
						}
						int sameCount = pos0 - pos;
						int tmpPos = pos0;
						if (pos0 >= bytecount) {
							break;
						}

						// Collects up to 8 consecutive differing bytes starting at tmpPos.
						isDiffCount = 1;
						for (pos0++; pos0 < bytecount; pos0++) {
							if (isDiffCount >= 8) {
								break;
							}
							if (data[nowPos + pos0]
							      != (isFirstRow ? 0 : data[prePos + pos0])) {
								isDiffCount++;
							} else {
								break;
							}
						}

						// 同一数が30以下なら1バイト、それ以上は0x1f + 0xffの繰り返し + 余り
						if (sameCount <= 31 - 1) {
							// The command byte holds count-1 in the top 3 bits and the offset in
							// the low 5; offset 3 with 2 changed bytes gives 0x23.
							work[pos1++] = (byte) ((sameCount & 0x01f) + (
							  ((isDiffCount - 1) & 0x07) << 5));
						} else {
							// An offset of 31 or more stores 0x1f, then 0xff per full 255 of the
							// excess, then the remainder; offset 300 gives 0x1f, 0xff, 14.
							work[pos1++] = (byte) ((0x1f) + (((isDiffCount - 1)
							                                    & 0x07) << 5));
							int p = sameCount - 31;
							int fbval = p / 255;
							Arrays.fill(work, pos1, pos1 + fbval, (byte) 0xff);
							pos1 += fbval;
							p = (sameCount - 31) % 255;
							work[pos1++] = (byte) p;
						}

						// The changed bytes are copied from the current row right after their
						// command.
						System.arraycopy(
						    data,
						    nowPos + tmpPos,
						    work,
						    pos1,
						    isDiffCount);
						pos1 += isDiffCount;
					}

					// ブロックサイズは255毎に0xff、最後に余りを出力
					int count = pos1 / 255;
					if (newIndex + count + 1 + pos1 > extraDataSize) {
						return null; // 容量オーバーなので失敗
					}
					Arrays.fill(extraData, newIndex, newIndex + count, (byte) 0xff);
					newIndex += count;
					extraData[newIndex++] = (byte) ((pos1 % 255) & 0xff);
					System.arraycopy(work, 0, extraData, newIndex, pos1);
					newIndex += pos1;
				}
			}

			byte[] newData = new byte[newIndex];
			System.arraycopy(extraData, 0, newData, 0, newIndex);

			return newData;
		}
	}
}
