/*
 * Wraps a JPEG byte array and reads its structure by walking marker segments directly in the
 * bytes. An array is accepted only if it starts with the two-byte header and a walk from offset 2
 * finds a start-of-frame marker whose segment length fits in the array. Width, height and
 * component count are read from that segment, which is found by the same walk and cached on first
 * use. getJpegImage(true) rebuilds the stream without APP1 segments, and otherwise the held array
 * itself is returned.
 */
package jp.co.cybelio.image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class JpegImage extends AbstractImage {

  /**
   * SCCS id
   */
  public static final String cvsid = "$Revision: 5.1 $";

  /**
   * Returned by getFrameType when no complete start-of-frame segment is found; no frame constant
   * takes the values 4 or 8.
   */
  public static final int FRAME_UNKNOWN = -1;

  /** ベースラインDCTファレーム */
  public static final int FRAME_HUFFMAN_CODING_BASELINE_DCT = 0;
  /** 拡張シーケンシャルDCTフレーム */
  public static final int FRAME_HUFFMAN_CODING_EXTENDED_SEQUENTIAL_DCT = 1;
  /** プログレッシブDCTフレーム */
  public static final int FRAME_HUFFMAN_CODING_PROGRESSIVE_DCT = 2;
  /** 空間的（シーケンシャル）可逆フレーム */
  public static final int FRAME_HUFFMAN_CODING_SPATIAL_DCT = 3;

  /** 差分シーケンシャルDCTフレーム */
  public static final int FRAME_HUFFMAN_CODING_DIFFERENTIAL_SEQUENTIAL_DCT = 5;
  /** 差分プログレッシブDCTフレーム */
  public static final int FRAME_HUFFMAN_CODING_DIFFERENTIAL_PROGRESSIVE_DCT = 6;
  /** 差分空間的可逆フレーム */
  public static final int FRAME_HUFFMAN_CODING_DIFFERENTIAL_SPATIAL_DCT = 7;

  /** 拡張シーケンシャルDCT算術符号化フレーム */
  public static final int FRAME_ARITHMETRIC_CODING_EXTENDED_SEQUENTIAL_DCT = 9;
  /** プログレッシブDCT算術符号化フレーム */
  public static final int FRAME_ARITHMETRIC_CODING_PROGRESSIVE_DCT = 10;
  /** 空間的可逆算術符号化フレーム */
  public static final int FRAME_ARITHMETRIC_CODING_SPATIAL_LOSSLESS = 11;

  /** 差分シーケンシャルDCT算術符号化フレーム */
  public static final int FRAME_ARITHMETRIC_DIFFERENTIAL_SEQUENTIAL_DCT = 12;
  /** 差分プログレッシブDCT算術符号化フレーム */
  public static final int FRAME_ARITHMETRIC_DIFFERENTIAL_PROGRESSIVE_DCT = 13;
  /** 差分空間的可逆算術符号化フレーム */
  public static final int FRAME_ARITHMETRIC_DIFFERENTIAL_SPATIAL_DCT = 14;


  /** グレイスケール */
  public static final int COLOR_GRAYSCALE = 1;
  /** YCBCRまたはYIQ */
  public static final int COLOR_YCBCR_OR_YIQ = 3;
  /** CMYK */
  public static final int COLOR_CMYK = 4;

  /** JPEGヘッダ */
  private static final byte[] HEADER = new byte[]{(byte) 0xFF, (byte) 0xD8};

  /** マーカー識別子 */
  private static final byte MARKER_IDENTIFIER = (byte) 0xFF;

  /** マーカー：スタートオブイメージ */
  private static final byte MARKER_SOI = (byte) 0xD8;

  /** マーカー：エンドオブイメージ */
  private static final byte MARKER_EOI = (byte) 0xD9;

  /** マーカー：ベースラインDCT(ハフマン符号化) */
  private static final byte MARKER_SOF0 = (byte) 0xC0;
  /** マーカー：拡張シーケンシャルDCT(ハフマン符号化) */
  private static final byte MARKER_SOF1 = (byte) 0xC1;
  /** マーカー：プログレッシブDCT(ハフマン符号化) */
  private static final byte MARKER_SOF2 = (byte) 0xC2;
  /** マーカー：空間的(シーケンシャル)ハフマン符号化法 */
  private static final byte MARKER_SOF3 = (byte) 0xC3;

  /** マーカー：差分シーケンシャルDCT(ハフマン符号化) */
  private static final byte MARKER_SOF5 = (byte) 0xC5;
  /** マーカー：差分プログレッシブDCT(ハフマン符号化) */
  private static final byte MARKER_SOF6 = (byte) 0xC6;
  /** マーカー：差分空間的(シーケンシャル)ハフマン符号化法 */
  private static final byte MARKER_SOF7 = (byte) 0xC7;

  /** マーカー：拡張シーケンシャルDCT(算術符号化) */
  private static final byte MARKER_SOF9 = (byte) 0xC9;
  /** マーカー：プログレッシブDCT(算術符号化) */
  private static final byte MARKER_SOF10 = (byte) 0xCA;
  /** マーカー：空間的(シーケンシャル)算術符号化 */
  private static final byte MARKER_SOF11 = (byte) 0xCB;

  /** マーカー：差分シーケンシャルDCT(算術符号化) */
  private static final byte MARKER_SOF12 = (byte) 0xCD;
  /** マーカー：差分プログレッシブDCT(算術符号化) */
  private static final byte MARKER_SOF13 = (byte) 0xCE;
  /** マーカー：差分空間的(シーケンシャル)算術符号化 */
  private static final byte MARKER_SOF14 = (byte) 0xCF;

  /** マーカー：リセットマーカー0 */
  private static final byte MARKER_RST0 = (byte) 0xD0;
  /** マーカー：リセットマーカー1 */
  private static final byte MARKER_RST1 = (byte) 0xD1;
  /** マーカー：リセットマーカー2 */
  private static final byte MARKER_RST2 = (byte) 0xD2;
  /** マーカー：リセットマーカー3 */
  private static final byte MARKER_RST3 = (byte) 0xD3;
  /** マーカー：リセットマーカー4 */
  private static final byte MARKER_RST4 = (byte) 0xD4;
  /** マーカー：リセットマーカー5 */
  private static final byte MARKER_RST5 = (byte) 0xD5;
  /** マーカー：リセットマーカー6 */
  private static final byte MARKER_RST6 = (byte) 0xD6;
  /** マーカー：リセットマーカー7 */
  private static final byte MARKER_RST7 = (byte) 0xD7;

  /** マーカー：アプリケーションデータセグメント0 */
  private static final byte MARKER_APP0 = (byte) 0xE0;
  /** マーカー：アプリケーションデータセグメント1 */
  private static final byte MARKER_APP1 = (byte) 0xE1;
  /** マーカー：アプリケーションデータセグメント2 */
  private static final byte MARKER_APP2 = (byte) 0xE2;
  /** マーカー：アプリケーションデータセグメント3 */
  private static final byte MARKER_APP3 = (byte) 0xE3;
  /** マーカー：アプリケーションデータセグメント4 */
  private static final byte MARKER_APP4 = (byte) 0xE4;
  /** マーカー：アプリケーションデータセグメント5 */
  private static final byte MARKER_APP5 = (byte) 0xE5;
  /** マーカー：アプリケーションデータセグメント6 */
  private static final byte MARKER_APP6 = (byte) 0xE6;
  /** マーカー：アプリケーションデータセグメント7 */
  private static final byte MARKER_APP7 = (byte) 0xE7;
  /** マーカー：アプリケーションデータセグメント8 */
  private static final byte MARKER_APP8 = (byte) 0xE8;
  /** マーカー：アプリケーションデータセグメント9 */
  private static final byte MARKER_APP9 = (byte) 0xE9;
  /** マーカー：アプリケーションデータセグメント:a */
  private static final byte MARKER_APP10 = (byte) 0xEA;
  /** マーカー：アプリケーションデータセグメント:b */
  private static final byte MARKER_APP11 = (byte) 0xEB;
  /** マーカー：アプリケーションデータセグメント:c */
  private static final byte MARKER_APP12 = (byte) 0xEC;
  /** マーカー：アプリケーションデータセグメント:d */
  private static final byte MARKER_APP13 = (byte) 0xED;
  /** マーカー：アプリケーションデータセグメント:e */
  private static final byte MARKER_APP14 = (byte) 0xEE;
  /** マーカー：アプリケーションデータセグメント:f */
  private static final byte MARKER_APP15 = (byte) 0xEF;

  /**
   * スタートオブフレームセグメント
   */
  private StartOfFrameSegment startOfFrameSegment;

  /**
   * constructor
   * @param fileName  ファイル名
   * @throws IOException                読み込みエラー
   * @throws UnsupportedImageFormatException サポートされない画像フォーマット
   */
  public JpegImage(String fileName) throws IOException {
    // The check runs against the inherited image array once super has set it; a non-JPEG or a
    // stream without a complete frame segment is rejected with the file name.
    super(fileName);
    if (!(isJpeg(image) && isFormatSupported())) {
      throw new UnsupportedImageFormatException(fileName);
    }
  }

  /**
   * constructor
   * @param image  引き渡されたバイト配列
   * @throws IOException                読み込みエラー
   * @throws UnsupportedImageFormatException サポートされない画像フォーマット
   */
  public JpegImage(byte[] image) throws IOException {
    // Here isJpeg tests the parameter while isFormatSupported reads the inherited array.
    super(image);
    if (!(isJpeg(image) && isFormatSupported())) {
      throw new UnsupportedImageFormatException();
    }
  }

  /**
   * ファイルがJPEGか否か判定します。
   * @param header  ヘッダ部分のデータ
   * @return JPEGと判定された場合true
   */
  public static boolean isJpeg(byte[] header) {
    // The array must be strictly longer than the two-byte header, so an array holding only those
    // two bytes returns false; only the first two bytes are compared.
    boolean result = false;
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
   * サポートされているJPEGヘッダか否かを判定します。
   * @return boolean    サポートされている場合true
   */
  private boolean isFormatSupported() {
    return (getFrameType() != FRAME_UNKNOWN);
  }

  /**
   * イメージに付随するスタートオブフレームセグメントを取得します。
   * @return スタートオブフレームセグメント
   */
  private StartOfFrameSegment getStartOfFrameSegment() {

    // Starts at 2 to step over the start-of-image marker.
    int index = 2;
    if (startOfFrameSegment == null) {
      while (index + 1 < image.length) {
        // An FF followed by a nonzero byte is treated as a marker; FF 00 is a stuffed byte, so the
        // walk moves on by one byte.
        if (image[index] == MARKER_IDENTIFIER &&
                image[index + 1] != (byte) 0x00) {
          if (image[index + 1] == MARKER_SOF0 ||
                  image[index + 1] == MARKER_SOF1 ||
                  image[index + 1] == MARKER_SOF2 ||
                  image[index + 1] == MARKER_SOF3 ||
                  image[index + 1] == MARKER_SOF5 ||
                  image[index + 1] == MARKER_SOF6 ||
                  image[index + 1] == MARKER_SOF7 ||
                  image[index + 1] == MARKER_SOF9 ||
                  image[index + 1] == MARKER_SOF10 ||
                  image[index + 1] == MARKER_SOF11 ||
                  image[index + 1] == MARKER_SOF12 ||
                  image[index + 1] == MARKER_SOF13 ||
                  image[index + 1] == MARKER_SOF14) {
            // Construction already required getFrameType to find a complete segment by this same
            // walk, so on a constructed object the segment is cached here; the break stops at the
            // first frame marker whether or not it was cached.
            if (isCompleteFrameSegment(index)) {
              startOfFrameSegment = new StartOfFrameSegment(image, index);
            }
            break;
          }
          // Stops when the two length bytes would lie past the end of the array.
          if (index + 3 >= image.length) {
            break;
          }
          // Skips the marker (2 bytes) plus its big-endian length, which counts itself; for
          // example, length 16 at index 2 moves index to 20.
          index += 2 + ((((int) image[index + 2] & 0xFF) << 8) + ((int) image[index + 3] & 0xFF));
        } else {
          index++;
        }
      }
    }
    return startOfFrameSegment;
  }

  /**
   * JPEGのフレームのタイプを返します。
   * @return フレームのタイプ
   */
  public int getFrameType() {

    // Rescans the bytes on every call; the result is not cached.
    int result = FRAME_UNKNOWN;
    int index = 2;
    while (index + 1 < image.length) {
      if (image[index] == MARKER_IDENTIFIER &&
              image[index + 1] != (byte) 0x00) {
        // Each result constant carries the number in the name of the matching MARKER_SOF constant,
        // so SOF5 gives 5 and SOF13 gives 13.
        if (image[index + 1] == MARKER_SOF0) {
          //ベースラインDCT(ハフマン符号化)
          result = FRAME_HUFFMAN_CODING_BASELINE_DCT;
        } else if (image[index + 1] == MARKER_SOF1) {
          //拡張シーケンシャルDCT(ハフマン符号化)
          result = FRAME_HUFFMAN_CODING_EXTENDED_SEQUENTIAL_DCT;
        } else if (image[index + 1] == MARKER_SOF2) {
          //プログレッシブDCT(ハフマン符号化)
          result = FRAME_HUFFMAN_CODING_PROGRESSIVE_DCT;
        } else if (image[index + 1] == MARKER_SOF3) {
          //空間的(シーケンシャル)ハフマン符号化法
          result = FRAME_HUFFMAN_CODING_SPATIAL_DCT;
        } else if (image[index + 1] == MARKER_SOF5) {
          //差分シーケンシャルDCT(ハフマン符号化)
          result = FRAME_HUFFMAN_CODING_DIFFERENTIAL_SEQUENTIAL_DCT;
        } else if (image[index + 1] == MARKER_SOF6) {
          //差分プログレッシブDCT(ハフマン符号化)
          result = FRAME_HUFFMAN_CODING_DIFFERENTIAL_PROGRESSIVE_DCT;
        } else if (image[index + 1] == MARKER_SOF7) {
          //差分空間的(シーケンシャル)ハフマン符号化法
          result = FRAME_HUFFMAN_CODING_DIFFERENTIAL_SPATIAL_DCT;
        } else if (image[index + 1] == MARKER_SOF9) {
          //拡張シーケンシャルDCT(算術符号化)
          result = FRAME_ARITHMETRIC_CODING_EXTENDED_SEQUENTIAL_DCT;
        } else if (image[index + 1] == MARKER_SOF10) {
          //プログレッシブDCT(算術符号化)
          result = FRAME_ARITHMETRIC_CODING_PROGRESSIVE_DCT;
        } else if (image[index + 1] == MARKER_SOF11) {
          //空間的(シーケンシャル)算術符号化
          result = FRAME_ARITHMETRIC_CODING_SPATIAL_LOSSLESS;
        } else if (image[index + 1] == MARKER_SOF12) {
          //差分シーケンシャルDCT(算術符号化)
          result = FRAME_ARITHMETRIC_DIFFERENTIAL_SEQUENTIAL_DCT;
        } else if (image[index + 1] == MARKER_SOF13) {
          //差分プログレッシブDCT(算術符号化)
          result = FRAME_ARITHMETRIC_DIFFERENTIAL_PROGRESSIVE_DCT;
        } else if (image[index + 1] == MARKER_SOF14) {
          //差分空間的(シーケンシャル)算術符号化
          result = FRAME_ARITHMETRIC_DIFFERENTIAL_SPATIAL_DCT;
        } else {
          if (index + 3 >= image.length) {
            break;
          }
          // Non-frame markers are skipped by their length field, just as in
          // getStartOfFrameSegment.
          index += 2 + ((((int) image[index + 2] & 0xFF) << 8) + ((int) image[index + 3] & 0xFF));
          continue;
        }
        // The first frame marker ends the walk, whatever its type.
        break;
      } else {
        index++;
      }
    }
    // After the break, index points at the frame marker, so its length is checked here; a type
    // whose segment does not fit is reported as unknown.
    if (result != FRAME_UNKNOWN && !isCompleteFrameSegment(index)) {
      result = FRAME_UNKNOWN;
    }
    return result;
  }

  /**
   * 指定位置のスタートオブフレームセグメントが画像内に収まっているか判定します。
   */
  private boolean isCompleteFrameSegment(int index) {
    // The segment must hold at least 8 bytes counted from the length field, so StartOfFrameSegment
    // can read up to param[7]. It must also fit from index + 2; for example, with a 100-byte array
    // and index 20, len may be at most 78.
    if (index + 3 >= image.length) {
      return false;
    }
    int len = (((int) image[index + 2] & 0xFF) << 8) + ((int) image[index + 3] & 0xFF);
    return len >= 8 && len <= image.length - index - 2;
  }

  /**
   * 画像の幅(pixel)を返します。
   * @return 画像の幅
   */
  public int getWidth() {
    // Relies on construction having proved a complete frame segment exists, so the returned
    // segment is not null.
    return getStartOfFrameSegment().getImageWidth();
  }

  /**
   * 画像の高さ(pixel)を返します。
   * @return 画像の高さ
   */
  public int getHeight() {
    return getStartOfFrameSegment().getImageHeight();
  }

  /**
   * コンポーネント数を返します。
   * @return コンポーネント数
   */
  public int getNumberOfComponents() {
    return getStartOfFrameSegment().getNumberOfComponents();
  }

  /**
   * JPEGカラータイプ 1(GRAY)または3(YCBCRまたはYIQ)または4(CMYK)を返します。
   */
  public int getJpegColorType() {
    // Returns the component count unchanged; 1, 3 and 4 match the COLOR constants, and any other
    // count is passed through.
    return getNumberOfComponents();
  }

  /**
   * JPEGイメージをバイト配列で取得します。
   * @return    イメージのバイト配列
   */
  public byte[] getJpegImage() {
    return getJpegImage(false);
  }

  /**
   * JPEGイメージをバイト配列で取得します。
   * @param removeMarker  引数がtrueの場合APP1セグメントを削除します。
   * @return   イメージのバイト配列
   */
  public byte[] getJpegImage(boolean removeMarker) {

    // Without removal, the held array itself is returned, so a caller that changes it changes this
    // object's data.
    byte[] result = image;
    if (removeMarker) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // The start-of-image marker is copied first, and the walk starts after it.
      out.write(image, 0, 2);
      int index = 2;
      while (index < image.length) {
        // FF 00 and FF FF are not segment starts; their first byte is copied alone, and the next
        // pass looks at the second byte.
        if (index + 1 < image.length &&
                image[index] == MARKER_IDENTIFIER &&
                image[index + 1] != (byte) 0x00 &&
                image[index + 1] != (byte) 0xFF) {
          // The end-of-image marker is written and copying stops, so any bytes after it are
          // dropped.
          if (image[index + 1] == MARKER_EOI) {
            //終端
            out.write(image, index, 2);
            break;
          } else if (image[index + 1] == MARKER_RST0 ||
                  image[index + 1] == MARKER_RST1 ||
                  image[index + 1] == MARKER_RST2 ||
                  image[index + 1] == MARKER_RST3 ||
                  image[index + 1] == MARKER_RST4 ||
                  image[index + 1] == MARKER_RST5 ||
                  image[index + 1] == MARKER_RST6 ||
                  image[index + 1] == MARKER_RST7) {
            //リスタートマーカー
            out.write(image, index, 2);
            index += 2;
          } else {
            // The segment size is 2 plus the length field, clamped to the bytes that remain; if
            // fewer than four bytes remain, the rest of the array is taken. For example, a length
            // field of 16 gives 18.
            int paramLen = image.length - index;
            if (index + 3 < image.length) {
              paramLen = Math.min(paramLen, 2 + ((((int) image[index + 2] & 0xFF) << 8) + ((int) image[index + 3] & 0xFF)));
            }
            // APP1 segments are dropped by advancing index without writing.
            if (image[index + 1] == MARKER_APP1) {
              //アプリケーションセグメント1(EXIF)は書き出さない
            } else {
              out.write(image, index, paramLen);
            }
            index += paramLen;
          }
        } else {
          // Bytes that do not start a segment, such as entropy-coded scan data, are copied one at
          // a time.
          out.write(image[index]);
          index++;
        }
      }
      try {
        // Closing a ByteArrayOutputStream does nothing, so the exception cannot occur in practice.
        out.close();
      } catch (IOException ignore) {
        // クローズするだけなのでエラーは無視
      }
      result = out.toByteArray();
    }
    return result;
  }

  /**
   * JPEGフォーマットのセグメントを表します。
   */
  private class Segment {

    /** イメージ */
    private byte[] image;
    /** イメージ配列の開始位置 */
    private int offset;

    /**
     * constructor
     * @param image イメージ
     * @param offset  イメージの開始位置
     */
    public Segment(byte[] image, int offset) {
      super();
      this.image = image;
      // The segment keeps a reference to the shared array and reads it on demand, without copying.
      this.offset = offset;
    }

    /**
     * マーカーを返します。
     * @return マーカー
     */
    public byte[] getMarker() {
      byte[] marker = new byte[2];
      System.arraycopy(image, offset, marker, 0, 2);
      return marker;
    }

    /**
     * パラメータ長を返します。
     * パラメータ長に"2"は含まれません。
     *@return パラメータ長
     */
    public int getDataLength() {
      // A big-endian 16-bit value at offset + 2; it counts its own two bytes but not the two
      // marker bytes.
      return ((((int) image[offset + 2] & 0xFF) << 8) + ((int) image[offset + 3] & 0xFF) << 0);
    }

    /**
     * パラメータを返します。
     * @return パラメータ
     */
    public byte[] getData() {
      int len = getDataLength();
      byte[] data = new byte[len];
      // Copies len bytes starting at the length field itself, so data[0] and data[1] hold the
      // length and the frame fields begin at index 2.
      System.arraycopy(image, (offset + 2), data, 0, len);
      return data;
    }
  }

  /**
   * JPEGフォーマットのSOFセグメントを表します。
   */
  private class StartOfFrameSegment extends Segment {

    public StartOfFrameSegment(byte[] image, int offset) {
      super(image, offset);
    }

    /**
     * サンプル精度を返します。
     */
    public int getSamplePrecision() {
      // Each getter copies the whole segment again through getData.
      byte[] param = getData();
      return (int) param[2] & 0xFF;
    }

    /**
     * 画像の高さを返します。
     */
    public int getImageHeight() {
      byte[] param = getData();
      // Height is a big-endian 16-bit value in param[3] and param[4].
      return (((int) param[3] & 0xFF) << 8) + (((int) param[4] & 0xFF) << 0);
    }

    /**
     * 画像の幅を返します。
     */
    public int getImageWidth() {
      byte[] param = getData();
      // Width is a big-endian 16-bit value in param[5] and param[6], after the height.
      return (((int) param[5] & 0xFF) << 8) + (((int) param[6] & 0xFF) << 0);
    }

    /**
     * コンポーネント数
     */
    public int getNumberOfComponents() {
      byte[] param = getData();
      // param[7] is the last byte guaranteed by isCompleteFrameSegment's minimum length of 8.
      return (int) param[7] & 0xFF;
    }
  }
}
