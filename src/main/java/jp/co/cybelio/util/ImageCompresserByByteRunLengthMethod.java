/*
 * Implements the per-line step of ImageCompresser as byte run-length coding, writing a (repeat
 * count, byte) pair for each run in the current line.
 */
package jp.co.cybelio.util;

/**
 * イメージのバイトRun Length圧縮を行います。
 *
 */
public class ImageCompresserByByteRunLengthMethod extends ImageCompresser {

    public static final String cvsid = "$Revision: 8.0 $";

    public ImageCompresserByByteRunLengthMethod(byte[] image, int bitRowLength, int rowCount) {
        super(image, bitRowLength, rowCount);
    }

    /**
     * 1ライン分の圧縮を行います。
     * @return byte[] 圧縮後の（繰り返し数, バイト）の並び。
     *                      圧縮結果が許可最大サイズを超えた場合は、
     *                      originalLineを返します。
     */
	public byte[] compressSingleLine() {
		byte[] result;

		int from = 0, to = 0;
		int running;
		int runLength;
		// The output may not exceed maxAllowed bytes; writing past that throws, and the catch
		// below then returns the uncompressed line instead.
		byte[] image = new byte[maxAllowed];

		try {
			while (from < originalLine.length) {
				running = originalLine[from++];
				runLength = 0;
				// A run is at most 256 bytes: runLength counts the repeats after the first byte,
				// up to 255, so bytes 07 07 07 01 become 02 07 00 01.
				while ((runLength < 255) && (from < originalLine.length)
						&& (running == originalLine[from])) {
					runLength++;
					from++;
				}
				image[to++] = (byte) runLength;
				image[to++] = (byte) running;
			}
			// The result is cut to the bytes actually written.
			result = new byte[to];
			for (int i = 0; i < to; i++) {
				result[i] = image[i];
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			result = originalLine;
			image = null;
		}

		return result;
	}

}
