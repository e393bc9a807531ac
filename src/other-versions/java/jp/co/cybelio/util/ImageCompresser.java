/*
 * Splits an image into lines, compresses each one with the subclass's compressSingleLine, and
 * joins the results. compress sets maxAllowed, then for each row calls prepareCompressLine, which
 * copies the next line into originalLine and advances nextToCompress, before calling
 * compressSingleLine. Subclasses read originalLine and maxAllowed. If the joined output is longer
 * than maxAllowed, the original image is returned instead.
 */
package jp.co.cybelio.util;

/**
 * イメージ圧縮を行います。<BR>
 * ライン単位で圧縮し、圧縮方式はサブクラスで実装します。<BR>
 *
 */
public abstract class ImageCompresser {

	public static final String cvsid = "$Revision: 8.1 $";

    /**
     * 元のイメージを保持します(ビットイメージ)。
     */
    protected byte[] originalImage;

    /**
     * 圧縮データを保持します。
     */
    private byte[][] compressedImage;

    /**
     * イメージ幅(bit幅)を保持します。
     */
    protected int originalRowLength;

    /**
     * イメージ高さ(ライン数)を保持します。
     */
    protected int originalRowCount;

    /**
     * 次に圧縮するライン番号を保持します。
     */
    private int nextToCompress;

    /**
     * 圧縮対象のラインを保持します。
     */
    protected byte[] originalLine;

    /**
     * 許可最大サイズを保持します。
     */
    protected int maxAllowed;


    /**
     * コンストラクター
     *
     * @param image イメージ
     * @param bitRowLength イメージ幅(bit幅)
     * @param rowCount イメージ高さ(ライン数)
     */
    protected ImageCompresser(byte[] image, int bitRowLength, int rowCount) {
        originalImage = image;
        originalRowLength = bitRowLength;
        originalRowCount = rowCount;
        nextToCompress = 0;
    }

    /**
     * イメージを圧縮します。圧縮後のサイズが許可最大サイズを超える場合は元のイメージを返します。
     */
    public byte[] compress(int allowed, int winPrintSpoolMode) {
        this.maxAllowed = allowed;

        // nextToCompress is set to 0 only by the constructor, so a second compress on the same
        // instance continues from the row after the last one.
        compressedImage = new byte[originalRowCount][];

        for (int i = 0; i < originalRowCount; i++) {
            // The order matters: prepareCompressLine must fill originalLine before the subclass
            // reads it.
            prepareCompressLine(winPrintSpoolMode);
            compressedImage[i] = compressSingleLine();
        }

        return gatherCompressedLine();
    }

    /**
     * 元のイメージのサイズを許可最大サイズとして圧縮します。
     */
	public final byte[] compress(int winPrintSpoolMode) {
		// The image's own size is the limit, so the result is never longer than the input.
		return this.compress(originalImage.length, winPrintSpoolMode);
	}

    /**
     * 圧縮済みラインデータを連結します。許可最大サイズを超える場合は元のイメージを返します。
     * @return 圧縮済みイメージデータ
     */
    private byte[] gatherCompressedLine() {
        int length = 0;
        byte[] image;

        for (int i = 0; i < originalRowCount; i++) {
            length += compressedImage[i].length;
        }
        // A total exactly equal to the limit still counts as compressed.
        if (length <= maxAllowed) {
            image = new byte[length];
            int offset = 0;

            for (int i = 0; i < originalRowCount; i++) {
                for (int j = 0; j < compressedImage[i].length; j++) {
                    image[offset++] = compressedImage[i][j];
                }
            }
        } else {
            image = originalImage;
        }

        return image;
    }

    /**
     * 圧縮対象ライン領域を用意します。
     * @param mode 1の場合は許可最大サイズを、それ以外はイメージ幅のバイト数をライン長とします
     */
    private final void prepareCompressLine(int mode) {
        int size;

        // With mode 1 each line is maxAllowed bytes long; otherwise it is the row width rounded up
        // to whole bytes, so 100 bits gives (100 + 7) / 8 = 13.
        if (mode == 1) {
		        size = maxAllowed;
        } else {
            size = (originalRowLength + 7) / 8;
        }
        // Allocated once and reused for every line, so the first call fixes its size.
        if (originalLine == null) {
            originalLine = new byte[size];
        }
        for (int i = 0; i < size; i++) {
            // Line n starts at byte n * size, and bytes past the end of the image are filled with
            // zero.
            int offset = nextToCompress * size + i;
            originalLine[i] = (offset < originalImage.length) ? originalImage[offset] : (byte) 0;
        }
        nextToCompress++;
    }

    /**
     * 1ライン分の圧縮を行います。
     * @return byte[] 圧縮後のバイトイメージ
     */
    abstract public byte[] compressSingleLine();

}
