/*
 * Wraps a PNG byte array. It accepts the array only if it starts with the 8-byte PNG header and
 * the chunk after it declares a data length of at least 13 bytes that fits in the array. Width and
 * height are read from that chunk, which is parsed on first use and cached as an IHDRChunk.
 */
package jp.co.cybelio.image;

import java.io.IOException;

public class PngImage extends AbstractImage {

  /**
   * SCCS id
   */
  public static final String cvsid = "$Revision: 5.0 $";
  /** PNGヘッダ */
  private static final byte[] HEADER = new byte[]{
    (byte) 0x89, (byte) 'P', (byte) 'N', (byte) 'G',
    (byte) 0x0D, (byte) 0x0A, (byte) 0x1A, (byte) 0x0A
  };
  /** IHDRチャンク */
  private IHDRChunk ihdrChunk;

  /**
   * constructor
   * @param fileName  ファイル
   * @throws IOException                読み込みエラー
   * @throws UnsupportedImageFormatException サポートされない画像フォーマット
   */
  public PngImage(String fileName) throws IOException {
    super(fileName);
    if (!(isPng(image) && hasIHDRChunk())) {
      throw new UnsupportedImageFormatException(fileName);
    }
  }

  /**
   * constructor
   * @param image 引き渡されたバイト配列
   * @throws IOException                読み込みエラー
   * @throws UnsupportedImageFormatException サポートされない画像フォーマット
   */
  public PngImage(byte[] image) throws IOException {
    // isPng tests the parameter, while hasIHDRChunk reads the inherited array.
    super(image);
    if (!(isPng(image) && hasIHDRChunk())) {
      throw new UnsupportedImageFormatException();
    }
  }

  /**
   * ファイルがPNGか否か判定します。
   * @param header  ヘッダ部分のデータ
   * @return PNGと判定された場合true
   */
  public static boolean isPng(byte[] header) {
    boolean result = false;
    // The array must be strictly longer than the 8-byte header, and only those first 8 bytes are
    // compared.
    if (header.length > HEADER.length) {
      result = true;
      for (int i = 0; i < HEADER.length; i++) {
        if (header[i] != HEADER[i]) {
          return false;
        }
      }
    }
    return result;
  }

  /**
   * IHDRチャンクを取得します。
   * @return IHDRチャンク
   */
  private IHDRChunk getIHDRChunk() {

    if (ihdrChunk == null) {
      // The chunk is assumed to start right after the 8-byte header, the same offset hasIHDRChunk
      // validated.
      ihdrChunk = new IHDRChunk(image, HEADER.length);
    }
    return ihdrChunk;
  }

  /**
   * IHDRチャンクが画像内に収まっているか判定します。
   */
  private boolean hasIHDRChunk() {
    int offset = HEADER.length;
    // The 4-byte length and the 4-byte name must be present before the length can be read.
    if (image.length - offset < 8) {
      return false;
    }
    int len = new Chunk(image, offset).getDataLength();
    // Needs 13 data bytes, since IHDRChunk reads indexes 0 through 12, and the data must fit after
    // the 8 length-and-name bytes. For example, a 33-byte array allows up to 17. A length with its
    // top bit set comes out negative and fails the first test.
    return len >= 13 && len <= image.length - offset - 8;
  }

  /**
   * 画像の幅(pixel)を返します。
   * @return 画像の幅
   */
  public int getWidth() {
    return getIHDRChunk().getWidth();
  }

  /**
   * 画像の高さ(pixel)を返します。
   * @return 画像の高さ
   */
  public int getHeight() {
    return getIHDRChunk().getHeight();
  }

  /**
   * PNGのチャンクを表します。
   */
  private class Chunk {
    /** イメージ */
    private byte[] image;
    /** イメージの開始位置 */
    private int offset;

    /**
     * constructor
     * @param image イメージ
     * @param offset  開始位置
     */
    public Chunk(byte[] image, int offset) {
      super();
      this.image = image;
      this.offset = offset;
    }

    /** データの長さを取得します。 */
    public int getDataLength() {
      // A big-endian 32-bit length; it can be negative when the first byte is 0x80 or more.
      return (((int) image[offset + 0] & 0xFF) << 24) +
              (((int) image[offset + 1] & 0xFF) << 16) +
              (((int) image[offset + 2] & 0xFF) << 8) +
              (((int) image[offset + 3] & 0xFF) << 0);
    }

    /** 名前を取得します。 */
    public byte[] getName() {
      byte[] name = new byte[4];
      System.arraycopy(image, (offset + 4), name, 0, 4);
      return name;
    }

    /**
     * データを取得します。
     */
    public byte[] getData() {
      int len = getDataLength();
      byte[] result = new byte[len];
      // Data starts after the 4-byte length and the 4-byte name.
      System.arraycopy(image, offset + 4 + 4, result, 0, len);
      return result;
    }

    /**  CRCを取得します。 */
    public int getCRC() {
      int len = getDataLength();
      // The CRC follows the data, 8 + len bytes after offset.
      return (((int) image[offset + 4 + 4 + len + 0] & 0xFF) << 24) +
              (((int) image[offset + 4 + 4 + len + 1] & 0xFF) << 16) +
              (((int) image[offset + 4 + 4 + len + 2] & 0xFF) << 8) +
              (((int) image[offset + 4 + 4 + len + 3] & 0xFF) << 0);
    }
  }

  /**
   * IHDRチャンクを表します。
   */
  private class IHDRChunk extends Chunk {

    /**
     * constructor
     * @param image イメージ
     * @param offset  開始位置
     */
    public IHDRChunk(byte[] image, int offset) {
      super(image, offset);
    }

    /** 画像の幅を返します。 */
    public int getWidth() {
      byte[] param = getData();
      // Width and height are big-endian 32-bit values in data bytes 0 to 3 and 4 to 7.
      return (((int) param[0] & 0xFF) << 24) +
              (((int) param[1] & 0xFF) << 16) +
              (((int) param[2] & 0xFF) << 8) +
              (((int) param[3] & 0xFF) << 0);
    }

    /** 画像の高さを返します。 */
    public int getHeight() {
      byte[] param = getData();
      return (((int) param[4] & 0xFF) << 24) +
              (((int) param[5] & 0xFF) << 16) +
              (((int) param[6] & 0xFF) << 8) +
              (((int) param[7] & 0xFF) << 0);
    }

    /** ビット深度を返します。 */
    public int getBitDepth() {
      // These single-byte getters return the signed byte widened to int, without & 0xFF, so bytes
      // of 128 or more come out negative.
      return getData()[8];
    }

    /** カラータイプを返します。 */
    public int getColorType() {
      return getData()[9];
    }

    /** 圧縮法を取得します。
     */
    public int getCompression() {
      return getData()[10];
    }

    /** フィルタを取得します。
     */
    public int getFilter() {
      return getData()[11];
    }

    /** インターレースを取得します。
     */
    public int getInterrace() {
      return getData()[12];
    }
  }
}
