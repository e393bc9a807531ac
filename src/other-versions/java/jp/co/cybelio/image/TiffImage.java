/*
 * Reads the pixel width and height of a TIFF image held as a byte array by walking its header and
 * image file directories. The constructors reject data unless the first two bytes are II or MM and
 * the next 16-bit value is 42. getWidth and getHeight ask getDirectoryEntry for a tag. It builds
 * an ImageFileHeader to find the first directory, then follows the chain of ImageFileDirectory
 * objects, each of which hands out DirectoryEntry views. Every helper re-reads the byte order from
 * the first two bytes of the shared array and decodes each multi-byte field by hand in that order.
 */
package jp.co.cybelio.image;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * TIFFファイルを処理するクラスです。
 */
public class TiffImage extends AbstractImage {

    /** CVSバージョン。 */
    public static final String cvsid = "$Revision: 5.0 $";

    /** リトルエンディアン。 */
    private static final int BYTE_ORDER_LITTLE_ENDIAN = 0;

    /** ビッグエンディアン。 */
    private static final int BYTE_ORDER_BIG_ENDIAN = 1;

    /** BYTE。 */
    private static final int TYPE_BYTE = 1;

    /** ASCII。 */
    private static final int TYPE_ASCII = 2;

    /** SHORT。 */
    private static final int TYPE_SHORT = 3;

    /** LONG。 */
    private static final int TYPE_LONG = 4;

    /** RATIONAL。 */
    private static final int TYPE_RATIONAL = 5;

    /** SBYTE。 */
    private static final int TYPE_SBYTE = 6;

    /** UNDEFINED。 */
    private static final int TYPE_UNDEFINED = 7;

    /** SSHORT。 */
    private static final int TYPE_SSHORT = 8;

    /** SLONG。 */
    private static final int TYPE_SLONG = 9;

    /** SRATIONAL。 */
    private static final int TYPE_SRATIONAL = 10;

    /** FLOAT。 */
    private static final int TYPE_FLOAT = 11;

    /** DOUBLE。 */
    private static final int TYPE_DOUBLE = 12;

    /** 画像幅。 */
    private static final int TAG_IMAGE_WIDTH = 0x100;

    /** 画像高さ。 */
    private static final int TAG_IMAGE_LENGTH = 0x101;

    /**
     * TIFFのインスタンスを生成します。
     *
     * @param fileName ファイルのパス。
     * @throws IOException ファイル入出力エラーが発生した場合。
     */
    public TiffImage(String fileName) throws IOException {
        // The check runs on the inherited image field once the superclass constructor has
        // returned; a failure raises the exception with the path as its message.
        super(fileName);
        if (!isTiff(image)) {
            throw new UnsupportedImageFormatException(fileName);
        }
    }

    /**
     * TIFFのインスタンスを生成します。
     *
     * @param image TIFF画像のバイト配列。
     * @throws IOException I/O操作が適切に処理されない場合。
     */
    public TiffImage(byte[] image) throws IOException {
        super(image);
        // Here image is the parameter, which shadows the field, so the check runs on the array as
        // passed; the exception thrown carries no message.
        if (!isTiff(image)) {
            throw new UnsupportedImageFormatException();
        }
    }

    /**
     * 指定されたデータがTIFFかどうかチェックします。
     *
     * @param file チェック対象となる画像のバイト配列。
     * @return true - TIFFの場合、false - TIFFでない場合。
     */
    public static boolean isTiff(byte[] file) {

        // Anything that is not a recognised header yields false, including arrays of four bytes or
        // fewer, which are never indexed.
        boolean ret = false;

        if (file.length > 4) {

            int firstHeader = 0;

            // II means little-endian, so byte 3 is the high byte of the 16-bit value; MM means
            // big-endian, so byte 2 is high. For example, bytes 49 49 2A 00 give 0x002A = 42. Any
            // other first pair leaves firstHeader at 0, so the result is false.
            if (file[0] == 'I' && file[1] == 'I') {
                firstHeader = ((file[3] & 0xffff) << 8) | ((file[2] & 0xffff) << 0);
            } else if (file[0] == 'M' && file[1] == 'M') {
                firstHeader = ((file[2] & 0xffff) << 8) | ((file[3] & 0xffff) << 0);
            }

            // 42 is the fixed value every TIFF header carries right after the byte-order mark.
            ret = (firstHeader == 42);

        }

        return ret;

    }

    /**
     * ディレクトリエントリを取得します。
     *
     * @param tag タグ番号。
     * @return 取得するディレクトリエントリ。
     */
    private DirectoryEntry getDirectoryEntry(int tag) {
        // Returns null when the tag is absent or the directory chain cannot be read within the
        // array.
        DirectoryEntry entry = null;
        // Eight bytes is the header size read by get1stIFDOffset: a two-byte order mark, a
        // two-byte version and a four-byte first directory offset.
        if (image.length < 8) {
            return entry;
        }
        // Offsets already seen stop the loop, so a chain whose next pointer leads back to an
        // earlier directory ends instead of spinning forever.
        Set<Integer> visited = new HashSet<Integer>();
        int offset = new ImageFileHeader(image).get1stIFDOffset();
        // A zero offset ends the chain. A negative one also ends it; that happens when the 32-bit
        // offset has its top bit set, since it is read into an int.
        while (offset > 0 && visited.add(Integer.valueOf(offset))) {
            // The two-byte entry count must lie inside the array before
            // getNumberOfDirectoryEntries reads it.
            if (offset > image.length - 2) {
                break;
            }
            ImageFileDirectory ifd = new ImageFileDirectory(image, offset);
            int max = ifd.getNumberOfDirectoryEntries();
            // A directory is a two-byte count followed by 12-byte entries. The sum is done in long
            // so a large count cannot overflow; e.g. offset 8 with 10 entries ends at 8 + 2 + 120
            // = 130.
            long entriesEnd = (long) offset + 2 + (long) max * 12;
            // Entries running past the end make the directory unreadable, so the search gives up
            // with null.
            if (entriesEnd > image.length) {
                break;
            }
            // The first match wins, and directories are searched in chain order, so a tag in the
            // first directory takes precedence over later ones.
            for (int i = 0; i < max; i++) {
                DirectoryEntry current = ifd.getDirectoryEntry(i);
                if (current.getTag() == tag) {
                    return current;
                }
            }
            // The four-byte next-directory offset follows the entries; without this check
            // getNextIFDOffset would read past the array.
            if (entriesEnd + 4 > image.length) {
                break;
            }
            offset = ifd.getNextIFDOffset();
        }
        return entry;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getWidth() {
        // The result stays 0 when the tag is missing or stored with a type other than SHORT or
        // LONG.
        int value = 0;
        DirectoryEntry entry = getDirectoryEntry(TAG_IMAGE_WIDTH);
        if (entry != null) {
            int type = entry.getType();
            // A SHORT is read as an unsigned 16-bit value; a LONG is an unsigned 32-bit value
            // narrowed to int by the cast.
            if (type == TYPE_SHORT) {
                value = entry.getValueSHORT();
            } else if (type == TYPE_LONG) {
                value = (int) entry.getValueLONG();
            }
        }
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHeight() {
        // Works like getWidth, but for the image length tag; the result is 0 when the tag is
        // missing or of another type.
        int value = 0;
        DirectoryEntry entry = getDirectoryEntry(TAG_IMAGE_LENGTH);
        if (entry != null) {
            int type = entry.getType();
            if (type == TYPE_SHORT) {
                value = entry.getValueSHORT();
            } else if (type == TYPE_LONG) {
                value = (int) entry.getValueLONG();
            }
        }
        return value;
    }

    /**
     * 画像ファイルディレクトリへアクセスするクラスです。
     */
    private class ImageFileDirectory {

        /** 画像ファイルのバイト列。 */
        private byte[] image;

        /** 参照オフセット。 */
        private int offset;

        /** バイトオーダー。 */
        private int byteOrder;

        /**
         * ImageFileDirectoryのインスタンスを生成します。
         *
         * @param image 画像ファイルのバイト列。
         * @param offset 参照オフセット。
         */
        public ImageFileDirectory(byte[] image, int offset) {
            this.image = image;
            this.offset = offset;

            // The byte order comes from the file header at the start of the array, so every
            // directory is decoded in the file's single order.
            ImageFileHeader header = new ImageFileHeader(this.image);

            this.byteOrder = header.getByteOrder();
        }

        /**
         * ディレクトリエントリー数を返します。
         *
         * @return ディレクトリエントリー数。
         */
        public int getNumberOfDirectoryEntries() {
            // Reads the unsigned 16-bit entry count at the directory offset; e.g. little-endian
            // bytes 0C 00 give 12.
            int value = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                value = ((image[offset + 0] & 0xff) << 8) | ((image[offset + 1] & 0xff) << 0);
            } else {
                value = ((image[offset + 1] & 0xff) << 8) | ((image[offset + 0] & 0xff) << 0);
            }
            return value;
        }

        /**
         * ディレクトリエントリを取得します。
         *
         * @param index インデックス。
         * @return ディレクトリエントリ。
         */
        public DirectoryEntry getDirectoryEntry(int index) {
            // Entry i starts 2 + 12 * i bytes past the directory start, after the count; callers
            // must keep index below the count so the 12 bytes lie in the array.
            return new DirectoryEntry(image, offset + 2 + index * 12);
        }

        /**
         * 次のIFDオフセットを返します。
         * 00000000の場合、次のIFDが存在しないことを示します。
         *
         * @return 次のIFDオフセット。
         */
        public int getNextIFDOffset() {
            int value = 0;
            // This local offset shadows the field and points just past the last entry, where the
            // next directory offset sits.
            int offset = this.offset + 2 + getNumberOfDirectoryEntries() * 12;
            // The bytes are assembled as a signed int, so an offset with the top bit set comes
            // back negative, which ends the caller's loop.
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                value =
                        ((image[offset + 0] & 0xff) << 24) | ((image[offset + 1] & 0xff) << 16)
                                | ((image[offset + 2] & 0xff) << 8) | ((image[offset + 3] & 0xff) << 0);

            } else {
                value =
                        ((image[offset + 3] & 0xff) << 24) | ((image[offset + 2] & 0xff) << 16)
                                | ((image[offset + 1] & 0xff) << 8) | ((image[offset + 0] & 0xff) << 0);
            }
            return value;
        }
    }

    /**
     * 画像ファイルディレクトリエントリへアクセスするクラスです。
     */
    private class DirectoryEntry {

        /** 画像ファイルのバイト列。 */
        private byte[] image;

        /** 参照オフセット。 */
        private int offset;

        /** バイトオーダー。 */
        private int byteOrder;

        /**
         * DirectoryEntryのインスタンスを生成します。
         *
         * @param image 画像ファイルのバイト列。
         * @param offset 参照オフセット。
         */
        public DirectoryEntry(byte[] image, int offset) {
            this.image = image;
            this.offset = offset;

            // Each entry re-derives the byte order from bytes 0 and 1 of the array, the same way
            // its directory does.
            ImageFileHeader header = new ImageFileHeader(this.image);

            this.byteOrder = header.getByteOrder();
        }

        /**
         * ディレクトリエントリを差すタグを返します。
         *
         * @return ディレクトリエントリを差すタグ。
         */
        public int getTag() {
            // Bytes 0-1 of the 12-byte entry hold the tag; e.g. little-endian bytes 00 01 give
            // 0x100, the width tag.
            int tag = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                tag = ((image[offset + 0] & 0xff) << 8) | ((image[offset + 1] & 0xff) << 0);
            } else {
                tag = ((image[offset + 1] & 0xff) << 8) | ((image[offset + 0] & 0xff) << 0);
            }
            return tag;
        }

        /**
         * ディレクトリエントリのデータ型を返します。
         *
         * @return ディレクトリエントリのデータ型。
         */
        public int getType() {
            // Bytes 2-3 hold the field type code, which callers compare with the TYPE_ constants
            // to pick a getValue method.
            int type = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                type = ((image[offset + 2] & 0xff) << 8) | ((image[offset + 3] & 0xff) << 0);
            } else {
                type = ((image[offset + 3] & 0xff) << 8) | ((image[offset + 2] & 0xff) << 0);
            }
            return type;
        }

        /**
         * ディレクトリエントリのデータの個数を返します。
         *
         * @return ディレクトリエントリのデータの個数。
         */
        public int getCount() {
            // Bytes 4-7 hold the number of values, assembled as a signed int.
            int count = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                count =
                        ((image[offset + 4] & 0xff) << 24) | ((image[offset + 5] & 0xff) << 16)
                                | ((image[offset + 6] & 0xff) << 8) | ((image[offset + 7] & 0xff) << 0);

            } else {
                count =
                        ((image[offset + 7] & 0xff) << 24) | ((image[offset + 6] & 0xff) << 16)
                                | ((image[offset + 5] & 0xff) << 8) | ((image[offset + 4] & 0xff) << 0);
            }
            return count;
        }

        /**
         * ディレクトリエントリのタイプがBYTE(1)の場合、その値を返します。
         *
         * @return ディレクトリエントリのタイプがBYTE(1)の場合、その値。
         */
        public int getValueBYTE() {
            // Bytes 8-11 are the value field; this reads only its first byte, unsigned, so 0xFF
            // gives 255.
            return image[offset + 8] & 0xff;
        }

        /**
         * ディレクトリエントリのタイプがASCII(2)の場合、その値を返します。
         *
         * @return ディレクトリエントリのタイプがASCII(2)の場合、その値。
         */
        public int getValueASCII() {
            // Reads the same single unsigned byte as getValueBYTE, so only the first character
            // code of an inline string is returned.
            return image[offset + 8] & 0xff;
        }

        /**
         * ディレクトリエントリのタイプがSHORT(3)の場合、その値を返します。
         *
         * @return ディレクトリエントリのタイプがSHORT(3)の場合、その値。
         */
        public int getValueSHORT() {
            // The first two bytes of the value field form an unsigned 16-bit value; e.g.
            // big-endian 02 80 gives 640.
            int value = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                value = ((image[offset + 8] & 0xff) << 8) | ((image[offset + 9] & 0xff) << 0);
            } else {
                value = ((image[offset + 9] & 0xff) << 8) | ((image[offset + 8] & 0xff) << 0);
            }
            return value;
        }

        /**
         * ディレクトリエントリのタイプがLONG(4)の場合、その値を返します。
         *
         * @return ディレクトリエントリのタイプがLONG(4)の場合、その値。
         */
        public long getValueLONG() {
            // Uses all four value bytes as an unsigned 32-bit number, built in long so the top bit
            // cannot make it negative; e.g. little-endian 00 00 01 00 gives 65536.
            long value = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                value =
                        ((long) (image[offset + 8] & 0xff) << 24) | ((long) (image[offset + 9] & 0xff) << 16)
                                | ((long) (image[offset + 10] & 0xff) << 8)
                                | ((long) (image[offset + 11] & 0xff) << 0);

            } else {
                value =
                        ((long) (image[offset + 11] & 0xff) << 24) | ((long) (image[offset + 10] & 0xff) << 16)
                                | ((long) (image[offset + 9] & 0xff) << 8)
                                | ((long) (image[offset + 8] & 0xff) << 0);
            }
            return value;
        }

        /**
         * ディレクトリエントリのタイプがRATIONAL(5)の場合、その値を返します。
         *
         * @return ディレクトリエントリのタイプがRATIONAL(5)の場合、その値。
         */
        public long[] getValueRATIONAL() {

            // A RATIONAL is eight bytes, too big for the value field, so the field is read as an
            // offset into the array; that offset must leave eight bytes inside it.
            int valueOffset = (int) getValueLONG();

            long v1 = 0;
            long v2 = 0;

            // v1 is the first four bytes, the numerator, and v2 the next four, the denominator,
            // each unsigned; e.g. 1/72 comes back as {1, 72}.
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {

                v1 =
                        ((long) (image[valueOffset + 0] & 0xff) << 24)
                                | ((long) (image[valueOffset + 1] & 0xff) << 16)
                                | ((long) (image[valueOffset + 2] & 0xff) << 8)
                                | ((long) (image[valueOffset + 3] & 0xff) << 0);
                v2 =
                        ((long) (image[valueOffset + 4] & 0xff) << 24)
                                | ((long) (image[valueOffset + 5] & 0xff) << 16)
                                | ((long) (image[valueOffset + 6] & 0xff) << 8)
                                | ((long) (image[valueOffset + 7] & 0xff) << 0);

            } else {

                v1 =
                        ((long) (image[valueOffset + 3] & 0xff) << 24)
                                | ((long) (image[valueOffset + 2] & 0xff) << 16)
                                | ((long) (image[valueOffset + 1] & 0xff) << 8)
                                | ((long) (image[valueOffset + 0] & 0xff) << 0);
                v2 =
                        ((long) (image[valueOffset + 7] & 0xff) << 24)
                                | ((long) (image[valueOffset + 6] & 0xff) << 16)
                                | ((long) (image[valueOffset + 5] & 0xff) << 8)
                                | ((long) (image[valueOffset + 4] & 0xff) << 0);

            }

            return new long[] { v1, v2 };

        }

        /**
         * ディレクトリエントリのタイプがSBYTE(6)の場合、その値を返します。
         *
         * @return ディレクトリエントリのタイプがSBYTE(6)の場合、その値。
         */
        public int getValueSBYTE() {
            // Returns the first value byte with its sign kept, so 0xFF gives -1.
            return image[offset + 8];
        }

        /**
         * ディレクトリエントリのタイプがUNDEFINED(7)の場合、その値を返します。
         *
         * @return ディレクトリエントリのタイプがUNDEFINED(7)の場合、その値。
         */
        public int getValueUNDEFINED() {
            // Keeps the sign like getValueSBYTE, unlike the unsigned getValueBYTE.
            return image[offset + 8];
        }

        /**
         * ディレクトリエントリのタイプがSSHORT(8)の場合、その値を返します。
         *
         * @return ディレクトリエントリのタイプがSSHORT(8)の場合、その値。
         */
        public int getValueSSHORT() {
            int value = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                value = ((image[offset + 8] & 0xff) << 8) | ((image[offset + 9] & 0xff) << 0);
            } else {
                value = ((image[offset + 9] & 0xff) << 8) | ((image[offset + 8] & 0xff) << 0);
            }
            // The cast to short sign-extends the 16-bit value, so 0xFFFE gives -2 rather than
            // 65534.
            return (short) value;
        }

        /**
         * ディレクトリエントリのタイプがSLONG(9)の場合、その値を返します。
         *
         * @return ディレクトリエントリのタイプがSLONG(9)の場合、その値。
         */
        public long getValueSLONG() {
            long value = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                value =
                        ((long) (image[offset + 8] & 0xff) << 24) | ((long) (image[offset + 9] & 0xff) << 16)
                                | ((long) (image[offset + 10] & 0xff) << 8)
                                | ((long) (image[offset + 11] & 0xff) << 0);

            } else {
                value =
                        ((long) (image[offset + 11] & 0xff) << 24) | ((long) (image[offset + 10] & 0xff) << 16)
                                | ((long) (image[offset + 9] & 0xff) << 8)
                                | ((long) (image[offset + 8] & 0xff) << 0);
            }
            // The int cast reinterprets the 32 bits as signed before widening back to long, so
            // 0xFFFFFFFF gives -1.
            return (int) value;
        }

        /**
         * ディレクトリエントリのタイプがSRATIONAL(10)の場合、その値を返します。
         *
         * @return ディレクトリエントリのタイプがSRATIONAL(10)の場合、その値。
         */
        public long[] getValueSRATIONAL() {

            // As in getValueRATIONAL, the value field is taken as the offset of eight bytes of
            // data.
            int valueOffset = (int) getValueLONG();

            long v1 = 0;
            long v2 = 0;

            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {

                v1 =
                        ((long) (image[valueOffset + 0] & 0xff) << 24)
                                | ((long) (image[valueOffset + 1] & 0xff) << 16)
                                | ((long) (image[valueOffset + 2] & 0xff) << 8)
                                | ((long) (image[valueOffset + 3] & 0xff) << 0);
                v2 =
                        ((long) (image[valueOffset + 4] & 0xff) << 24)
                                | ((long) (image[valueOffset + 5] & 0xff) << 16)
                                | ((long) (image[valueOffset + 6] & 0xff) << 8)
                                | ((long) (image[valueOffset + 7] & 0xff) << 0);

            } else {

                v1 =
                        ((long) (image[valueOffset + 3] & 0xff) << 24)
                                | ((long) (image[valueOffset + 2] & 0xff) << 16)
                                | ((long) (image[valueOffset + 1] & 0xff) << 8)
                                | ((long) (image[valueOffset + 0] & 0xff) << 0);
                v2 =
                        ((long) (image[valueOffset + 7] & 0xff) << 24)
                                | ((long) (image[valueOffset + 6] & 0xff) << 16)
                                | ((long) (image[valueOffset + 5] & 0xff) << 8)
                                | ((long) (image[valueOffset + 4] & 0xff) << 0);

            }

            // Casting each half to int makes numerator and denominator signed, so 0xFFFFFFFF
            // becomes -1.
            return new long[] { (int) v1, (int) v2 };

        }

        /**
         * ディレクトリエントリのタイプがFLOAT(11)の場合、その値を返します。
         *
         * @return ディレクトリエントリのタイプがFLOAT(11)の場合、その値。
         */
        public float getValueFLOAT() {
            long value = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                value =
                        ((long) (image[offset + 8] & 0xff) << 24) | ((long) (image[offset + 9] & 0xff) << 16)
                                | ((long) (image[offset + 10] & 0xff) << 8)
                                | ((long) (image[offset + 11] & 0xff) << 0);
            } else {
                value =
                        ((long) (image[offset + 11] & 0xff) << 24) | ((long) (image[offset + 10] & 0xff) << 16)
                                | ((long) (image[offset + 9] & 0xff) << 8)
                                | ((long) (image[offset + 8] & 0xff) << 0);
            }
            // The four value bytes are taken as IEEE 754 single-precision bits; e.g. 0x3F800000
            // gives 1.0.
            return Float.intBitsToFloat((int) value);
        }

        /**
         * ディレクトリエントリのタイプがDOUBLE(12)の場合、その値を返します。
         *
         * @return ディレクトリエントリのタイプがDOUBLE(12)の場合、その値。
         */
        public double getValueDOUBLE() {

            // Eight bytes do not fit in the value field, so the field gives the offset of the
            // double's bytes.
            int valueOffset = (int) getValueLONG();

            long value = 0;

            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                value =
                        ((long) (image[valueOffset + 0] & 0xff) << 56)
                                | ((long) (image[valueOffset + 1] & 0xff) << 48)
                                | ((long) (image[valueOffset + 2] & 0xff) << 40)
                                | ((long) (image[valueOffset + 3] & 0xff) << 32)
                                | ((long) (image[valueOffset + 4] & 0xff) << 24)
                                | ((long) (image[valueOffset + 5] & 0xff) << 16)
                                | ((long) (image[valueOffset + 6] & 0xff) << 8)
                                | ((long) (image[valueOffset + 7] & 0xff) << 0);
            } else {
                value =
                        ((long) (image[valueOffset + 7] & 0xff) << 56)
                                | ((long) (image[valueOffset + 6] & 0xff) << 48)
                                | ((long) (image[valueOffset + 5] & 0xff) << 40)
                                | ((long) (image[valueOffset + 4] & 0xff) << 32)
                                | ((long) (image[valueOffset + 3] & 0xff) << 24)
                                | ((long) (image[valueOffset + 2] & 0xff) << 16)
                                | ((long) (image[valueOffset + 1] & 0xff) << 8)
                                | ((long) (image[valueOffset + 0] & 0xff) << 0);
            }

            // The eight bytes are taken as IEEE 754 double-precision bits; e.g. 0x3FF0000000000000
            // gives 1.0.
            return Double.longBitsToDouble(value);

        }
    }

    /**
     * TIFFファイルヘッダーへアクセスするクラスです。
     */
    private class ImageFileHeader {

        /** 画像ファイルのバイト列。 */
        private byte[] image;

        /** バイトオーダー。 */
        private int byteOrder;

        /**
         * ImageFileHeaderのインスタンスを生成します。
         *
         * @param image 画像ファイルのバイト列。
         */
        public ImageFileHeader(byte[] image) {
            this.image = image;
            // The byte order is fixed once here for getVersion and get1stIFDOffset; the array
            // needs at least two bytes for this and eight for get1stIFDOffset.
            this.byteOrder = getByteOrder();
        }

        /**
         * TIFFのバイトオーダーを返します。
         *
         * @return TIFFのバイトオーダー。
         */
        public int getByteOrder() {
            int byteorder;
            // Anything other than II or MM falls back to little-endian instead of failing, so
            // rejecting such data is left to the constructors' isTiff check.
            if (image[0] == 'I' && image[1] == 'I') {
                byteorder = BYTE_ORDER_LITTLE_ENDIAN;
            } else if (image[0] == 'M' && image[1] == 'M') {
                byteorder = BYTE_ORDER_BIG_ENDIAN;
            } else {
                byteorder = BYTE_ORDER_LITTLE_ENDIAN;
            }
            return byteorder;
        }

        /**
         * TIFFのバージョンを返します。
         *
         * @return TIFFのバージョン。
         */
        public int getVersion() {
            // Reads bytes 2-3, the value isTiff compares with 42.
            int value = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                value = ((image[2] & 0xff) << 8) | ((image[3] & 0xff) << 0);
            } else {
                value = ((image[3] & 0xff) << 8) | ((image[2] & 0xff) << 0);
            }
            return value;
        }

        /**
         * 一番目のIFDオフセットを返します。
         *
         * @return 一番目のIFDオフセット。
         */
        public int get1stIFDOffset() {
            // Reads bytes 4-7 as a signed int; e.g. little-endian 08 00 00 00 gives 8, a directory
            // placed right after the header.
            int value = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                value =
                        ((image[4] & 0xff) << 24) | ((image[5] & 0xff) << 16)
                                | ((image[6] & 0xff) << 8) | ((image[7] & 0xff) << 0);
            } else {
                value =
                        ((image[7] & 0xff) << 24) | ((image[6] & 0xff) << 16)
                                | ((image[5] & 0xff) << 8) | ((image[4] & 0xff) << 0);
            }
            return value;
        }
    }

}
