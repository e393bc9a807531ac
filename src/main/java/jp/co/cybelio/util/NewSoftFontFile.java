/*
 * Reads and writes a binary font file of fixed layout through RandomAccessFile: each accessor
 * seeks to a constant absolute offset and converts four-byte fields as little-endian. The file
 * holds a 512-byte header, then base and extra glyph sizes and an encode-code bit table. After
 * those come per-slot flag bits, glyph offset tables and width tables for eight slots indexed by
 * type × 4 + decorate. A glyph lookup checks the slot's flag bit, reads the four-byte offset for
 * the code, then reads a bitmap whose byte count comes from the extra width and height. All
 * methods share and move the single file pointer, so each seek-then-read pair assumes no other
 * call on the instance runs in between.
 */
package jp.co.cybelio.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 新ソフトフォントフォーマットに対応したソフトフォントファイルクラス
 *
 */
public class NewSoftFontFile extends RandomAccessFile {


  /** ヘッダ領域 */
  // ヘッダ領域
  public static final int HEADER_SIZE                         = 0x200;
  /**
   * The header is 0x200 = 512 bytes at the start of the file; base width follows at 512, base
   * height at 516, extra width at 520 and extra height at 524.
   */
  public static final long HEADER_OFFSET                      = 0;
  public static final int BASESIZE_SIZE                       = 4;
  public static final long BASEWIDTH_OFFSET                   = HEADER_SIZE;
  public static final long BASEHEIGHT_OFFSET                  = BASEWIDTH_OFFSET + BASESIZE_SIZE;
  public static final int EXTRASIZE_SIZE                      = 4;
  public static final long EXTRAWIDTH_OFFSET                  = BASEHEIGHT_OFFSET + BASESIZE_SIZE;
  public static final long EXTRAHEIGHT_OFFSET                 = EXTRAWIDTH_OFFSET + EXTRASIZE_SIZE;
  public static final int FLAGTABLE_SIZE                      = 0x2000;
  /**
   * The encode-code flag table starts at 528, and its 8192 bytes give one bit to each of 65536
   * codes; the per-slot flag tables follow at 528 + 8192 = 8720.
   */
  public static final long ENCODECODE_FLAGTABLE_OFFSET        = EXTRAHEIGHT_OFFSET + EXTRASIZE_SIZE;
  public static final long FLAGTABLE_OFFSET                   = ENCODECODE_FLAGTABLE_OFFSET + FLAGTABLE_SIZE;
  /**
   * Each offset table is 0x40000 = 262144 bytes, that is four bytes for each of 65536 codes.
   */
  public static final int OFFSETTABLE_SIZE                    = 0x40000;
  /**
   * Eight flag tables, one per slot, so the offset tables begin at 8720 + 8192 × 8 = 74256.
   */
  public static final long OFFSETTABLE_OFFSET                 = FLAGTABLE_OFFSET + (FLAGTABLE_SIZE * 8);
  /**
   * After eight offset tables of 262144 bytes, ascent sits at 74256 + 2097152 = 2171408, descent
   * at 2171412 and the width tables at 2171416.
   */
  public static final long ASCENT_OFFSET                      = OFFSETTABLE_OFFSET + (OFFSETTABLE_SIZE * 8);
  public static final long DESCENT_OFFSET                     = ASCENT_OFFSET + 4;
  public static final int CHARWIDTHTABLE_SIZE                 = 0x40000;
  public static final long CHARWIDTHTABLE_OFFSET              = DESCENT_OFFSET + 4;
  /**
   * Equals ASCENT_OFFSET, just as FONTDESECNT_OFFSET equals DESCENT_OFFSET and
   * CHARWIDTH_TABLE_OFFSET equals CHARWIDTHTABLE_OFFSET, so both name sets address the same bytes.
   */
  public static final long FONTASCENT_OFFSET                  = OFFSETTABLE_OFFSET + (OFFSETTABLE_SIZE * 8);
  public static final int  FONTASCENT_SIZE                    = 4;  
  public static final long FONTDESECNT_OFFSET                 = OFFSETTABLE_OFFSET + (OFFSETTABLE_SIZE * 8) + 4;
  public static final int  FONTDESECNT_SIZE                   = 4;  
  public static final long CHARWIDTH_TABLE_OFFSET             = FONTDESECNT_OFFSET + FONTDESECNT_SIZE;
  public static final int CHARWIDTH_TABLE_SIZE                = 0x40000;
  /**
   * First byte after the eight width tables: 2171416 + 262144 × 8 = 4268568.
   */
  public static final long IMAGE_OFFSET                       = CHARWIDTH_TABLE_OFFSET + (CHARWIDTH_TABLE_SIZE * 8);
  
  /**
   * 書き込み種別 横
   */
  public static final int TYPE_HORIZONTAL = 0;
  /**
   * 書き込み種別 縦
   */
  public static final int TYPE_VERTICAL = 1;

  /**
   * 書き込み装飾 通常
   */
  public static final int DECORATE_NORMAL = 0;
  /**
   * 書き込み装飾 肉太
   */
  public static final int DECORATE_BOLD = 1;
  /**
   * 書き込み装飾 斜体
   */
  public static final int DECORATE_ITALIC = 2;
  /**
   * 書き込み装飾 肉太 + 斜体
   */
  public static final int DECORATE_BOLDITALIC = 3;
  
  /**
   * Type 0..1 and decorate 0..3 give eight slots, slot = type × 4 + decorate; vertical bold-italic
   * is 1 × 4 + 3 = 7. Callers must keep both in range, since other values seek into a neighbouring
   * region.
   */
  public static final int TYPE_COUNT = 2;
  public static final int DECORATE_COUNT = 4;
  
  /**
   * Header fields lie end to end: version 0–3, title 4–11, locale 12–19, encode 20–35, font name
   * 36–163. That is why the range switch starts at 0xa4 = 164, followed by range-from at 0xa8,
   * range-to at 0xb0 and the dot-print flag at 0xb8.
   */
  private static final int HEADER_VERSION_SIZE                = 0x04;
  private static final int HEADER_TITLE_SIZE                  = 0x08;
  private static final int HEADER_LOCALE_SIZE                 = 0x08;
  private static final int HEADER_ENCODE_SIZE                 = 0x10;
  private static final int HEADER_FONTNAME_SIZE               = 0x80;
  private static final long HEADER_RANGE_SWITCH_OFFSET        = 0xa4;
  private static final int HEADER_RANGE_SWITCH_SIZE           = 4;
  private static final int HEADER_RANGE_FROM_SIZE             = 8;
  private static final int HEADER_RANGE_TO_SIZE               = 8;
  private static final long HEADER_RANGE_FROM_OFFSET          = 0xa8;
  private static final long HEADER_RANGE_TO_OFFSET            = 0xb0;
  private static final long HEADER_DOTPRINT_CHECK_OFFSET      = 0xb8;
  private static final int HEADER_DOTPRINT_CHECK_SIZE         = 4;
  
  public static final int HEADER_DOTPRINT_CHECK_ON            = 1;
  public static final int HEADER_DOTPRINT_CHECK_OFF           = 0;
  
  public static final int DIVISION_ALL = 1;
  public static final int DIVISION_RANGE = 2;
  public static final int DIVISION_DIVISION = 3;

  public static final double ITALIC_SIZE_RATIO = 1.5;  // 斜体時のサイズ比率
  
  public static final String HEADER_TITLE  = "SVFFONTS";
  
  /**
   * This holds the width table of each slot (type × 4 + decorate) once read, and is volatile so
   * other threads see the loaded arrays.
   */
  private volatile byte[][] charWidthTables = new byte[TYPE_COUNT * DECORATE_COUNT][];
  /**
   * Cached bitmap byte count shared by all glyphs; 0 means not yet computed, and both extra-size
   * setters reset it because the count derives from those two fields.
   */
  private int imageSize;
  
  /**
   * コンストラクタ
   * @param file ソフトフォントファイル
   * @param mode アクセスモード "r"：読み込み専用　"rw"：読み書き
   * @throws FileNotFoundException
   */
  public NewSoftFontFile(File file, String mode) throws FileNotFoundException {
    // The mode goes to RandomAccessFile unchanged; with "r" every setter below fails with
    // IOException.
    super(file, mode);
  }

  /**
   * コンストラクタ
   * @param fileName ソフトフォントファイルのファイル名
   * @param mode アクセスモード "r"：読み込み専用　"rw"：読み書き
   * @throws FileNotFoundException
   */
  public NewSoftFontFile(String fileName, String mode) throws FileNotFoundException {
    super(fileName, mode);
  }
  
  /**
   * ヘッダ領域を読み出す
   * @return
   * @throws IOException
   */
  public byte[] getHeader() throws IOException {
    // Every header accessor works on this 512-byte copy, and each header setter patches it and
    // writes the whole block back.
    byte[] buf = new byte[HEADER_SIZE];

    seek(HEADER_OFFSET);
    read(buf);

    return buf;
  }

  /**
   * ヘッダ領域を書き込む
   * @param buf
   * @throws IOException
   */
  public void setHeader(byte[] buf) throws IOException{
    seek(HEADER_OFFSET);
    // Writes buf.length bytes from offset 0; the header setters pass the full array from
    // getHeader, so untouched fields are rewritten with their current values.
    write(buf);
  }
  
  /**
   * 基本フォントの横寸法を取得する。
   * @return
   * @throws IOException
   */
  public int getBaseSizeWidth() throws IOException{
    byte[] base = new byte[BASESIZE_SIZE];
    seek(BASEWIDTH_OFFSET);
    read(base);
    // Little-endian, so the bytes {10, 00, 00, 00} give 16.
    int ret = convertBytesToIntLITTLE(base);
    return ret;
  }
  
  /**
   * 基本フォントの横寸法を設定する。
   * @param width
   * @throws IOException
   */
  public void setBaseSizeWidth(int width) throws IOException{
    // The glyph size cache is left alone here because it depends only on the extra sizes.
    byte[] base = convertIntToBytesLITTLE(width);
    seek(BASEWIDTH_OFFSET);
    write(base);
  }
  
  /**
   * 基本フォントの縦寸法を取得する。
   * @return
   * @throws IOException
   */
  public int getBaseSizeHeight() throws IOException{
    byte[] base = new byte[BASESIZE_SIZE];
    seek(BASEHEIGHT_OFFSET);
    read(base);
    int ret = convertBytesToIntLITTLE(base);
    return ret;
  }
  
  /**
   * 基本フォントの縦寸法を設定する。
   * @param height
   * @throws IOException
   */
  public void setBaseSizeHeight(int height) throws IOException{
    byte[] base = convertIntToBytesLITTLE(height);
    seek(BASEHEIGHT_OFFSET);
    write(base);
  }
  
  /**
   * 作成基本フォントを変形して得られる最大フォントの横寸法を取得する。
   * @return
   * @throws IOException
   */
  public int getExtraSizeWidth() throws IOException{
    byte[] ext = new byte[EXTRASIZE_SIZE];
    seek(EXTRAWIDTH_OFFSET);
    read(ext);
    int ret = convertBytesToIntLITTLE(ext);
    return ret;
  }
  
  /**
   * 作成基本フォントを変形して得られる最大フォントの横寸法を設定する。
   * @param extra
   * @throws IOException
   */
  public void setExtraSizeWidth(int extra) throws IOException{
    byte[] ext = convertIntToBytesLITTLE(extra);
    seek(EXTRAWIDTH_OFFSET);
    write(ext);
    // キャッシュクリア
    imageSize = 0;
  }
  
  /**
   * 作成基本フォントを変形して得られる最大フォントの縦寸法を取得する。
   * @return
   * @throws IOException
   */
  public int getExtraSizeHeight() throws IOException{
    byte[] ext = new byte[EXTRASIZE_SIZE];
    seek(EXTRAHEIGHT_OFFSET);
    read(ext);
    int ret = convertBytesToIntLITTLE(ext);
    return ret;
  }
  
  /**
   * 作成基本フォントを変形して得られる最大フォントの縦寸法を設定する。
   * @param extra 最大フォントの縦寸法
   * @throws IOException
   */
  public void setExtraSizeHeight(int extra) throws IOException{
    byte[] ext = convertIntToBytesLITTLE(extra);
    seek(EXTRAHEIGHT_OFFSET);
    write(ext);
    // キャッシュクリア
    imageSize = 0;
  }
  
  /**
   * 文字フラグテーブルを読み出す。
   * @param type 書き込み種別
   * @param decorate 書き込み装飾
   * @return
   * @throws IOException
   */
  public byte[] getCharacterFlagTable(int type, int decorate) throws IOException{
    byte[] buf = new byte[FLAGTABLE_SIZE];

    final long baseSize = FLAGTABLE_SIZE;
    // Slot tables lie back to back; type 1, decorate 2 is slot 6 and starts at 8720 + 8192 × 6 =
    // 57872.
    final long seekPoint = FLAGTABLE_OFFSET + baseSize * (type * DECORATE_COUNT + decorate);
    seek(seekPoint);
    
    read(buf);

    return buf;
  }
  
  /**
   * 文字コードフラグテーブルを読み出す。
   * @return
   * @throws IOException
   */
  public byte[] getEncodeCodeFlagTable() throws IOException{
    byte[] buf = new byte[FLAGTABLE_SIZE];

    seek(ENCODECODE_FLAGTABLE_OFFSET);
    
    read(buf);

    return buf;
  }
  
  /**
   * 文字コードフラグテーブルを書きこむ。
   * @param buf
   * @throws IOException
   */
  public void setEncodeCodeFlagTable(byte[] buf) throws IOException{
    // The buffer should be 8192 bytes, since a longer one runs into the slot-0 character flag
    // table at 8720.
    seek(ENCODECODE_FLAGTABLE_OFFSET);
    write(buf);
  }
  
  /**
   * 文字フラグテーブルを書き込む
   * @param type 書き込み種別
   * @param decorate 書き込み装飾
   * @param buf
   * @throws IOException
   */
  public void setCharacterFlagTable(int type, int decorate, byte[] buf) throws IOException{
    final long baseSize = FLAGTABLE_SIZE;
    final long seekPoint = FLAGTABLE_OFFSET + baseSize * (type * DECORATE_COUNT + decorate);
    seek(seekPoint);
    
    // Writes buf.length bytes, so a buffer longer than 8192 runs into the next slot's table.
    write(buf);
  }
  
  /**
   * 文字キャラクタイメージへのオフセットテーブルを読み出す。
   * @param type 書き込み種別
   * @param decorate 書き込み装飾
   * @return
   * @throws IOException
   */
  public byte[] getOffsetTable(int type, int decorate) throws IOException{
    byte[] buf = new byte[OFFSETTABLE_SIZE];

    final long baseSize = OFFSETTABLE_SIZE;
    // Type 0, decorate 1 is slot 1, starting at 74256 + 262144 = 336400.
    final long seekPoint = OFFSETTABLE_OFFSET + baseSize * (type * DECORATE_COUNT + decorate);
    seek(seekPoint);
    
    read(buf);

    return buf;
  }
  
  /**
   * 文字キャラクタイメージへのオフセットテーブルを書き込む。
   * @param type 書き込み種別
   * @param decorate 書き込み装飾
   * @param buf
   * @throws IOException
   */
  public void setOffsetTable(int type, int decorate, byte[] buf) throws IOException{
    final long baseSize = OFFSETTABLE_SIZE;
    final long seekPoint = OFFSETTABLE_OFFSET + baseSize * (type * DECORATE_COUNT + decorate);
    seek(seekPoint);
    
    write(buf);
  }
  
  /**
   * 指定したコードの文字フラグを読み出す。
   * @param type 書き込み種別
   * @param decorate 書き込み装飾
   * @param charCode コード
   * @return
   * @throws IOException
   */
  public boolean checkCharacterFlag4Character(int type, int decorate, int charCode) throws IOException{
    byte target;

    long baseSize = FLAGTABLE_SIZE;
    final long seekTable = FLAGTABLE_OFFSET + baseSize * (type * DECORATE_COUNT + decorate);
    // One bit per code, lowest bit first: code 65 reads byte 65 >> 3 = 8 of the slot's table and
    // tests bit 65 & 7 = 1, mask 0x02.
    final long seekPoint = seekTable + (charCode >> 3);

    seek(seekPoint);
    target = (byte) read();

    byte flag = (byte) (1 << (charCode & 7) & 0xff);
    return ((target & flag) != 0);
  }
  
  /**
   * 指定した文字コードの登録有無をチェックする。
   * @param charCode 文字コード
   * @return
   * @throws IOException
   */
  public boolean checkEncodeCodeFlagTable(int charCode) throws IOException{
    byte target;

    // Same bit layout as the per-slot tables, applied to the single table at 528.
    final long seekPoint = ENCODECODE_FLAGTABLE_OFFSET + (charCode / 8);

    seek(seekPoint);
    target = (byte) read();

    byte flag = (byte) (1 << (charCode & 7) & 0xff);
    return ((target & flag) != 0);
  }
  
  /**
   * 文字の横サイズを測る。
   * @param type 書き込み種別
   * @param decorate 書き込み装飾
   * @param charCode 文字コード
   * @return
   * @throws IOException
   */
  public int charWidth(int type, int decorate, int charCode) throws IOException{
    long baseSize = CHARWIDTH_TABLE_SIZE;
    // Four bytes per code; type 0, decorate 0, code 65 seeks to 2171416 + 260 = 2171676, and
    // getInteger reads little-endian from there.
    long seekPoint = CHARWIDTH_TABLE_OFFSET + (baseSize * (type * DECORATE_COUNT + decorate)) + (charCode * 4);
    seek(seekPoint);
    return getInteger();
  }
  
  /**
   * 文字コードからオフセットを取得する。
   * @param type 書き込み種別
   * @param decorate 書き込み装飾
   * @param charCode 文字コード
   * @return
   * @throws IOException
   */
  public long getOffset4Character(int type, int decorate, int charCode) throws IOException{
    byte[] buffer = new byte[4];

    long baseSize = OFFSETTABLE_SIZE;
    long top = OFFSETTABLE_OFFSET + (baseSize * (type * DECORATE_COUNT + decorate));
    // Four bytes per code. The stored value is an absolute file position of the glyph bitmap, and
    // getImage4Character treats 0 as no bitmap.
    long seekPoint = top + (charCode * 4);
    seek(seekPoint);
    read(buffer);
    // Little-endian decoding, so {00, 10, 00, 00} gives 4096.
    long offset = convertBytesToLongLITTLE(buffer);

    return offset;
  }
  
  /**
   * 文字フォント読み出し
   * @param type 書き込み種別
   * @param decorate 書き込み装飾
   * @param charCode 文字コード
   * @return
   * @throws IOException
   */
  public byte[] getImage4Character(int type, int decorate, int charCode,
                                   int printWidth, int fontPixel) throws IOException{
    byte[] buffer = null;

    // Returns null when the flag bit is clear or the stored offset is 0; otherwise it reads
    // getImageSize() bytes at the stored offset.
    if (checkCharacterFlag4Character(type, decorate, charCode)) {

      // This local shadows the cached field, and one byte count serves every glyph in every slot.
      int imageSize = getImageSize();
      long offset = getOffset4Character(type, decorate, charCode);

      if(offset != 0){
        buffer = new byte[imageSize];
        seek(offset);
        read(buffer);
      }
    }

    return buffer;
  }

  /**
   * 読み出すベースとなるバイト数を取得する。
   * @return
   * @throws IOException
   */
  private int getImageSize() throws IOException {

    // Recomputed whenever the cache is zero or negative, so an extra size giving 0 bytes is
    // re-read on every call.
    if (imageSize <= 0) {
      int w = getExtraSizeWidth();
      int h = getExtraSizeHeight();
      // Each row is w / 8 bytes, plus one when w & 7 is non-zero. For example, w = 24, h = 24
      // gives 3 × 24 = 72 bytes.
      int x = (w & 7) != 0 ? 1 : 0;
      x += w / 8;
  
      imageSize = x * h;
    }
    
    return imageSize;
  }
  
  /**
   * Reads four bytes from the current position as little-endian, so callers seek first, as
   * charWidth does.
   */
  public int getInteger() throws IOException{
    byte[] base = new byte[4];
    read(base);
    int ret = convertBytesToIntLITTLE(base);
    return ret;
  }

  /**
   * Big-endian counterpart, also reading from wherever the file pointer stands.
   */
  public int getIntBIG() throws IOException{
    byte[] base = new byte[4];
    read(base);
    int ret = convertBytesToIntBIG(base);
    return ret;
  }
  
  public int getIntLITTLE() throws IOException{
    byte[] base = new byte[4];
    read(base);
    int ret = convertBytesToIntLITTLE(base);
    return ret;
  }
  
  public int getFileVersion() throws IOException{
    int result = 0;
    byte[] header = getHeader();
    // ヘッダのタイトルが "SVFFONTS" の場合のみバージョンを返す
    if(header[4] == 0x53 && header[5] == 0x56 && header[6] == 0x46 &&
            header[7] == 0x46 && header[8] == 0x4F &&
            header[9] == 0x4E && header[10] == 0x54 && header[11] == 0x53){
      // Returns byte 0 as a signed byte, the low byte of the little-endian version setFileVersion
      // stores: version 2 gives 2, and version 258 (0x102) gives 2 as well.
      result = header[0];
    }
    return result;
  }
  
  /**
   * Low byte first: 0x01020304 becomes {04, 03, 02, 01}.
   */
  public byte[] convertIntToBytesLITTLE(int value) {
    byte[] result = null;
    result = new byte[4];
    result[3] = (byte) ((value >> 24) & 0xff);
    result[2] = (byte) ((value >> 16) & 0xff);
    result[1] = (byte) ((value >>  8) & 0xff);
    result[0] = (byte) ((value)       & 0xff);
  return result;
  }

  /**
   * Big-endian order: {00, 00, 01, 00} gives 256.
   */
  private int convertBytesToIntBIG(byte[] tmpBytes) {
    int result =
      tmpBytes[0] << 24 | tmpBytes[1] << 16 |
      tmpBytes[2] << 8  | tmpBytes[3];
  return result;
  }

  /**
   * Masking each byte with 0xff stops sign extension, so {FF, 00, 00, 00} gives 255 rather than
   * -1.
   */
  public int convertBytesToIntLITTLE(byte[] tmpBytes) {
    int b0 = tmpBytes[0] & 0xff;
    int b1 = tmpBytes[1] & 0xff;
    int b2 = tmpBytes[2] & 0xff;
    int b3 = tmpBytes[3] & 0xff;
    int result = b3 << 24 | b2 << 16 | b1 << 8 | b0;
    return result;
  }
  
  /**
   * Same assembly as convertBytesToIntLITTLE; the shifts run in int and the result is then widened
   * to long.
   */
  private long convertBytesToLongLITTLE(byte[] tmpBytes) {
    int b0 = tmpBytes[0] & 0xff;
    int b1 = tmpBytes[1] & 0xff;
    int b2 = tmpBytes[2] & 0xff;
    int b3 = tmpBytes[3] & 0xff;
    long result = b3 << 24 | b2 << 16 | b1 << 8 | b0;
    return result;
  }
  
  public void setFileVersion(int version) throws IOException{
    byte[] header = getHeader();
    // All four bytes are written at offset 0, though getFileVersion reads back only byte 0.
    byte[] tmp = new byte[HEADER_VERSION_SIZE];
    tmp = convertIntToBytesLITTLE(version);
    System.arraycopy(tmp, 0, header, 0, tmp.length);
    setHeader(header);
  }
  
  public String getTitle() throws IOException{
    String result = null;
    byte[] header = getHeader();
    byte[] tmpByte = new byte[HEADER_TITLE_SIZE];
    // The title occupies bytes 4–11; trim drops NUL padding because String.trim removes every char
    // up to U+0020.
    System.arraycopy(header, 1 * HEADER_VERSION_SIZE, tmpByte, 0, HEADER_TITLE_SIZE);
    result = new String(tmpByte, "8859_1").trim();
    return result;
  }
  
  public void setTitle(String str) throws IOException{
    byte[] header = getHeader();
    byte[] tmp = new byte[HEADER_TITLE_SIZE];
    // The slot isn't zeroed first, so a shorter title leaves earlier bytes after it. The caller
    // must keep the title within 8 ISO-8859-1 bytes, or the copy overwrites the locale field.
    tmp = str.getBytes("8859_1");
    System.arraycopy(tmp, 0, header, 1 * HEADER_VERSION_SIZE, tmp.length);

    setHeader(header);
  }
  
  public String getLocale() throws IOException{
    String result = null;
    byte[] header = getHeader();
    byte[] tmpByte = new byte[HEADER_LOCALE_SIZE];
    System.arraycopy(header, 1 * HEADER_VERSION_SIZE + 1 * HEADER_TITLE_SIZE, tmpByte, 0, HEADER_LOCALE_SIZE);
    result = new String(tmpByte, "8859_1").trim();
    return result;
  }
  
  public void setLocale(String str) throws IOException{
    byte[] header = getHeader();
    byte[] zero = new byte[HEADER_LOCALE_SIZE];
    byte[] tmp = new byte[HEADER_LOCALE_SIZE];
    tmp = str.getBytes("8859_1");
    // Clearing the eight locale bytes first leaves NUL padding after a shorter value, which
    // getLocale trims away.
    System.arraycopy(zero, 0, header, 1 * HEADER_VERSION_SIZE + 1 * HEADER_TITLE_SIZE, zero.length);
    System.arraycopy(tmp, 0, header, 1 * HEADER_VERSION_SIZE + 1 * HEADER_TITLE_SIZE, tmp.length);
    setHeader(header);
  }
  
  public String getEncode() throws IOException{
    String result = null;
    byte[] header = getHeader();
    byte[] tmpByte = new byte[HEADER_ENCODE_SIZE];
    System.arraycopy(header, 1 * HEADER_VERSION_SIZE + 1 * HEADER_TITLE_SIZE + 1 * HEADER_LOCALE_SIZE,
                     tmpByte, 0, HEADER_ENCODE_SIZE);
    result = new String(tmpByte, "8859_1").trim();
    return result;
  }
  
  public void setEncode(String str) throws IOException{
    byte[] header = getHeader();
    byte[] tmp = new byte[HEADER_ENCODE_SIZE];
    // Zeroes the 16 encode bytes (20–35) before copying the new value over them.
    System.arraycopy(tmp, 0, header, 1 * HEADER_VERSION_SIZE + 1 * HEADER_TITLE_SIZE + 1 * HEADER_LOCALE_SIZE, tmp.length);
    tmp = str.getBytes("8859_1");
    System.arraycopy(tmp, 0, header, 1 * HEADER_VERSION_SIZE + 1 * HEADER_TITLE_SIZE + 1 * HEADER_LOCALE_SIZE, tmp.length);
    setHeader(header);
  }
  
  public String getFontName() throws IOException{
    String result = null;
    byte[] header = getHeader();
    byte[] tmpByte = new byte[HEADER_FONTNAME_SIZE];
    System.arraycopy(header, 1 * HEADER_VERSION_SIZE + 1 * HEADER_TITLE_SIZE + 1 * HEADER_LOCALE_SIZE +
                     1 * HEADER_ENCODE_SIZE, tmpByte, 0, HEADER_FONTNAME_SIZE);
    // Java's UTF-16 decoder honours a leading byte order mark and otherwise assumes big-endian.
    // getBytes("UTF16") in setFontName writes such a mark and then big-endian units, so the 128
    // bytes hold the mark plus at most 63 characters.
    result = new String(tmpByte, "UTF16").trim();
    return result;
  }
  
  public void setFontName(String str) throws IOException{
    byte[] header = getHeader();
    byte[] tmp = new byte[HEADER_FONTNAME_SIZE];
    System.arraycopy(tmp, 0, header, 1 * HEADER_VERSION_SIZE + 1 * HEADER_TITLE_SIZE + 1 * HEADER_LOCALE_SIZE +
                     1 * HEADER_ENCODE_SIZE, tmp.length);
    tmp = str.getBytes("UTF16");
    System.arraycopy(tmp, 0, header, 1 * HEADER_VERSION_SIZE + 1 * HEADER_TITLE_SIZE + 1 * HEADER_LOCALE_SIZE +
                     1 * HEADER_ENCODE_SIZE, tmp.length);
    setHeader(header);
  }
  
  public int getRangeSwitch() throws IOException{
    byte[] svfByte = getHeader();
    byte[] base = new byte[HEADER_RANGE_SWITCH_SIZE];
    // 0xa4 equals HEADER_RANGE_SWITCH_OFFSET, and the switch is read as a little-endian int.
    System.arraycopy(svfByte, 0xa4, base, 0, HEADER_RANGE_SWITCH_SIZE);
    int ret = convertBytesToIntLITTLE(base);
    return ret;
  }
  
  public void setRangeSwitch(int range) throws IOException{
    byte[] header = getHeader();
    byte[] tmp = new byte[HEADER_RANGE_SWITCH_SIZE];
    tmp = convertIntToBytesLITTLE(range);
    System.arraycopy(tmp, 0, header,  0xa4, tmp.length);
    setHeader(header);
  }
  
  public String getRangeFrom() throws IOException{
    String result = null;
    byte[] header = getHeader();
    byte[] tmpByte = new byte[HEADER_RANGE_FROM_SIZE];
    // Bytes 0xa8–0xaf, decoded as ISO-8859-1 and trimmed of padding.
    System.arraycopy(header, 0xa8, tmpByte, 0, HEADER_RANGE_FROM_SIZE);
    result = new String(tmpByte, "8859_1").trim();
    return result;
  }
  
  public void setRangeFrom(String str) throws IOException{
    byte[] header = getHeader();
    byte[] tmp = new byte[HEADER_RANGE_FROM_SIZE];
    // Clears all eight bytes before the copy; a value over eight bytes would spill into the
    // range-to field at 0xb0.
    System.arraycopy(tmp, 0, header,  0xa8, tmp.length);
    tmp = str.getBytes("8859_1");
    System.arraycopy(tmp, 0, header, 0xa8, tmp.length);
    setHeader(header);
  }
  
  public String getRangeTo() throws IOException{
    String result = null;
    byte[] header = getHeader();
    byte[] tmpByte = new byte[HEADER_RANGE_TO_SIZE];
    System.arraycopy(header, 0xb0, tmpByte, 0, HEADER_RANGE_TO_SIZE);
    result = new String(tmpByte, "8859_1").trim();
    return result;
  }
  
  public void setRangeTo(String str) throws IOException{
    byte[] header = getHeader();
    byte[] tmp = new byte[HEADER_RANGE_TO_SIZE];
    // Same clear-then-copy as setRangeFrom; more than eight bytes would reach the dot-print flag
    // at 0xb8.
    System.arraycopy(tmp, 0, header,  0xb0, tmp.length);
    tmp = str.getBytes("8859_1");
    System.arraycopy(tmp, 0, header, 0xb0, tmp.length);
    setHeader(header);
  }
  
  public int getDotPrintCheck() throws IOException{
    byte[] svfByte = getHeader();
    byte[] base = new byte[HEADER_DOTPRINT_CHECK_SIZE];
    // The cast is needed because System.arraycopy takes int positions and the offset constant is a
    // long.
    System.arraycopy(svfByte, (int) HEADER_DOTPRINT_CHECK_OFFSET, base, 0, HEADER_DOTPRINT_CHECK_SIZE);
    int ret = convertBytesToIntLITTLE(base);
    return ret;
  }
  
  public void setDotPrintCheck(int dot) throws IOException{
    byte[] header = getHeader();
    byte[] tmp = new byte[HEADER_DOTPRINT_CHECK_SIZE];
    tmp = convertIntToBytesLITTLE(dot);
    System.arraycopy(tmp, 0, header, (int) HEADER_DOTPRINT_CHECK_OFFSET, tmp.length);
    setHeader(header);
  }
  
  public int getAscent() throws IOException{
    byte[] base = new byte[FONTASCENT_SIZE];
    // The ascent lives outside the header, right after the eight offset tables at 2171408.
    seek(FONTASCENT_OFFSET);
    read(base);
    int result = convertBytesToIntLITTLE(base);
    return result;
  }

  public void setAscent(int fontPixel) throws IOException{
    byte[] asc = convertIntToBytesLITTLE(fontPixel);
    seek(FONTASCENT_OFFSET);
    write(asc);
  }
  
  public int getDesecnt() throws IOException{
    byte[] base = new byte[FONTDESECNT_SIZE];
    // The descent sits four bytes after the ascent, at 2171412.
    seek(FONTDESECNT_OFFSET);
    read(base);
    int result = convertBytesToIntLITTLE(base);
    return result;
  }

  public void setDesecnt(int fontPixel) throws IOException{
    byte[] desecnt = convertIntToBytesLITTLE(fontPixel);
    seek(FONTDESECNT_OFFSET);
    write(desecnt);
  }
  
  /**
   * 文字の横幅を読み出す
   * @return
   * @throws IOException
   */
  public byte[] getCharWidthTable(int type, int decorate) throws IOException {

    // Slot index into the cache, the same slot used for the file offset below.
    final int slot = type * DECORATE_COUNT + decorate;
    final byte[][] tables = charWidthTables;
    byte[] buf = tables[slot];

    // Each slot's table is loaded on its first call and then kept; setCharWidthTable does not
    // replace it.
    if (buf == null) {

      buf = new byte[CHARWIDTHTABLE_SIZE];

      final long baseSize = CHARWIDTHTABLE_SIZE;
      final long seekPoint = CHARWIDTHTABLE_OFFSET + baseSize * (type * DECORATE_COUNT + decorate);
      seek(seekPoint);
      // Read once per slot; up to eight tables of 262144 bytes each stay in memory afterwards.
      read(buf);

      tables[slot] = buf;
      // Writing the volatile field after filling the slot publishes the new table to threads that
      // read charWidthTables later.
      charWidthTables = tables;
    }

    return buf;
  }
  
  /**
   * 文字の横幅を設定する。
   * @throws IOException
   */
  public void setCharWidthTable(int type, int decorate, byte[] buf) throws IOException {

    final long baseSize = CHARWIDTHTABLE_SIZE;
    final long seekPoint = CHARWIDTHTABLE_OFFSET + baseSize * (type * DECORATE_COUNT + decorate);
    seek(seekPoint);
    // Only the file changes. getCharWidthTable keeps returning any table it cached earlier for
    // this slot, while charWidth reads the file and sees the new values.
    write(buf);
  }

  
  /**
   * Opens the file read-write and prints the version from the header already in it, or 0 when its
   * title bytes don't match; any exception is caught and ignored.
   */
  public static void main(String[] args) {
    try {
      NewSoftFontFile sff = new NewSoftFontFile("C:\\eclipse\\workspace\\SvfSoftFontUtility\\bin\\test.sft", "rw");
      byte[] header = new byte[512];
      header[0] = 1;
      header[1] = 2;
      header[2] = 3;
      header[3] = 4;
      header[4] = (byte) 0x53;
      header[5] = (byte) 0x56;
      header[6] = (byte) 0x46;
      header[7] = (byte) 0x46;
      header[8] = (byte) 0x4F;
      header[9] = (byte) 0x4E;
      header[10] = (byte) 0x54;
      header[11] = (byte) 0x53;
      int result = sff.getFileVersion();
      System.out.println(result);
    } catch (Exception e) {
    }
  }
}
