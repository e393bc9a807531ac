package jp.co.cybelio.image;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * The TiffImage class is a class which treat image files
 * written in TIFF format.
 * </p>
 */
public class TiffImage extends AbstractImage {
    /**
     * Version informarion.
     */
    public final static String cvsid = "$Revision: 8.1 $";

    // Constants of Byte Order (16bit)
    private final static int BYTE_ORDER_LITTLE_ENDIAN = 0;
    private final static int BYTE_ORDER_BIG_ENDIAN = 1;

    // Constants of Type (16bit)
    private final static int TYPE_BYTE = 1;
    private final static int TYPE_ASCII = 2;
    private final static int TYPE_SHORT = 3;
    private final static int TYPE_LONG = 4;
    private final static int TYPE_RATIONAL = 5;
    private final static int TYPE_SBYTE = 6;
    private final static int TYPE_UNDEFINED = 7;
    private final static int TYPE_SSHORT = 8;
    private final static int TYPE_SLONG = 9;
    private final static int TYPE_SRATIONAL = 10;
    private final static int TYPE_FLOAT = 11;
    private final static int TYPE_DOUBLE = 12;

    // Constants of Tag (16bit)
    private final static int TAG_IMAGE_WIDTH = 256;
    private final static int TAG_IMAGE_LENGTH = 257;
    private final static int TAG_IMAGE_XRESOLUTION = 282;
    private final static int TAG_IMAGE_YRESOLUTION = 283;

    /**
     * Constructs a <code>TiffImage</code> with specified file.
     *
     * @param fileName file name of image
     * @throws IOException If it cannot constructs
     *          from the specified file.
     */
    public TiffImage(String fileName) throws IOException {
        super(fileName);

        if (! isTiff(image)) {
            throw new UnsupportedImageFormatException(
                    fileName);
        }
    }

    /**
     * Constructs a <code>TiffImage</code> with specified byte-array.
     *
     * @param image image data
     * @throws IOException If it cannot constructs
     *          from the specified byte-array.
     */
    public TiffImage(byte [] image) throws IOException {
        super(image);

        if (! isTiff(image)) {
            throw new UnsupportedImageFormatException();
        }
    }

    /**
     * Checks if specified byte-array is image data of TIFF format or not.
     *
     * @param image image data
     * @return <code>true</code> if the specified byte-array is image data of TIFF format.
     *          Otherwise <code>false</code>
     */
    public static boolean isTiff(byte [] image) {

        boolean ret = false;

        // At least 5 bytes are needed before the 2-byte order mark and the 2-byte version are
        // read.
        if (image.length > 4) {
            int version = 0;

            if ((image[0] == (byte)0x49) && (image[1] == (byte)0x49)) {
                // With the "II" mark the version is little-endian, so byte 3 is the high byte.
                // Without either mark, version stays 0 and the check fails.
                version = (image[3] & 0xffff) << 8 | (image[2] & 0xffff) << 0;
            }
            else if ((image[0] == (byte)0x4D) && (image[1] == (byte)0x4D)) {
                version = (image[2] & 0xffff) << 8 | (image[3] & 0xffff) << 0;
            }
            // The version must equal 42 (0x2A) in the byte order the file declares.
            ret = (version == 0x002A);
        }
        return ret;
    }

    /**
     * Gets the specified directory entry.
     *
     * @param tag tag of directory entry
     * @return specified directory entry.
     */
    private DirectoryEntry getDirectoryEntry(int tag) {

        DirectoryEntry ret = null;
        ImageFileHeader header = new ImageFileHeader(image);

        int firstOffset = header.get1stIFDOffset();
        int offset = firstOffset;
        Set<Integer> visited = new HashSet<Integer>();
        // Follows the IFD chain until a next offset of 0 or less. The visited set stops a chain
        // that loops back to an offset already read.
        while (offset > 0 && visited.add(offset)) {
            ImageFileDirectory directory = new ImageFileDirectory(image, offset);
            int count = directory.getNumberOfDirectoryEntries();
            for (int i=0; i<count; i++) {
                DirectoryEntry entry = directory.getDirectoryEntry(i);
                if (entry.getTag() == tag) {
                    // The first matching entry in chain order wins; later IFDs are not searched.
                    return entry;
                }
            }
            offset = directory.getNextIFDOffset();
        }
        return ret;
    }

    /**
     * Gets the width of this image.
     *
     * @return width of this image
     */
    public int getWidth() {

        int width = 0;
        // Returns 0 when the tag is missing or its type is neither SHORT nor LONG.
        DirectoryEntry entry = getDirectoryEntry(TAG_IMAGE_WIDTH);
        if (entry != null) {
            int type = entry.getType();
            if (type == TYPE_SHORT) {
                width = entry.getValueSHORT();
            }
            else if (type == TYPE_LONG) {
                // LONG is unsigned 32-bit, so values of 2^31 or more become negative.
                width = (int)entry.getValueLONG();
            }
        }
        return width;
    }

    /**
     * Gets the height of this image.
     *
     * @return height of this image
     */
    public int getHeight() {

        int height = 0;
        DirectoryEntry entry = getDirectoryEntry(TAG_IMAGE_LENGTH);
        if (entry != null) {
            int type = entry.getType();
            if (type == TYPE_SHORT) {
                height = entry.getValueSHORT();
            }
            else if (type == TYPE_LONG) {
                height = (int)entry.getValueLONG();
            }
        }
        return height;
    }

    /**
     * Gets a horizontal resolution of this image (dpi).
     *
     * @return a horizontal resolution of this image (dpi)
     */
    public int getHorizontalResolution() {

        // -1 means the tag is missing or its type is not handled.
        int resolution = -1;
        DirectoryEntry entry = getDirectoryEntry(TAG_IMAGE_XRESOLUTION);
        if (entry != null) {
            int type = entry.getType();
            if (type == TYPE_SHORT) {
                resolution = entry.getValueSHORT();
            }
            else if (type == TYPE_LONG) {
                resolution = (int)entry.getValueLONG();
            }
            else if (type == TYPE_RATIONAL) {
                long [] v = entry.getValueRATIONAL();
                // RATIONAL is numerator over denominator. A zero denominator gives Infinity or
                // NaN, which the int cast turns into Integer.MAX_VALUE or 0. For example, 300/1
                // gives 300, and 1441/2 gives 720.5, which rounds to 721.
                float f = (float)v[0] / v[1];
                resolution = (int)(f + 0.5);
            }
        }
        return resolution;
    }

    /**
     * Gets a vertical resolution of this image (dpi).
     *
     * @return a vertical resolution of this image (dpi)
     */
    public int getVerticalResolution() {

        int resolution = -1;
        DirectoryEntry entry = getDirectoryEntry(TAG_IMAGE_YRESOLUTION);
        if (entry != null) {
            int type = entry.getType();
            if (type == TYPE_SHORT) {
                resolution = entry.getValueSHORT();
            }
            else if (type == TYPE_LONG) {
                resolution = (int)entry.getValueLONG();
            }
            else if (type == TYPE_RATIONAL) {
                long [] v = entry.getValueRATIONAL();
                float f = (float)v[0] / v[1];
                resolution = (int)(f + 0.5);
            }
        }
        return resolution;
    }


    /**
     * <p>
     * The ImageFileHeader class is a class which
     * treat Image File Header
     * which TIFF format has.
     * </p>
     */
    private class ImageFileHeader {

        /** Image data */
        private byte [] image;
        /** Byte Order */
        private int byteOrder;

        /**
         * Constructs a <code>ImageFileHeader</code>.
         *
         * @param image image data
         */
        public ImageFileHeader(byte [] image) {
            this.image = image;
            this.byteOrder = getByteOrder();
        }

        /**
         * Gets the Byte Order.
         *
         * @return Byte Order
         */
        public int getByteOrder() {

            // Little-endian is the default when neither "II" nor "MM" is present.
            int byteOrder = BYTE_ORDER_LITTLE_ENDIAN;
            if ((image[0] == (byte)0x49) && (image[1] == (byte)0x49)) {
                byteOrder = BYTE_ORDER_LITTLE_ENDIAN;
            }
            else if ((image[0] == (byte)0x4D) && (image[1] == (byte)0x4D)) {
                byteOrder = BYTE_ORDER_BIG_ENDIAN;
            }
            return byteOrder;
        }

        /**
         * Gets the Version.
         *
         * @return Version
         */
        public int getVersion() {

            int version = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                version = (image[2] & 0xff) << 8 | (image[3] & 0xff) << 0;
            }
            else {
                version = (image[3] & 0xff) << 8 | (image[2] & 0xff) << 0;
            }
            return version;
        }

        /**
         * Gets the 1st IFD Offset.
         *
         * @return 1st IFD Offset
         */
        public int get1stIFDOffset() {

            int offset = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                // Bytes 4 to 7 hold the offset of the first IFD, in the file's byte order.
                offset = (image[4] & 0xff) << 24 | (image[5] & 0xff) << 16 |
                        (image[6] & 0xff) << 8 | (image[7] & 0xff) << 0;
            }
            else {
                offset = (image[7] & 0xff) << 24 | (image[6] & 0xff) << 16 |
                        (image[5] & 0xff) << 8 | (image[4] & 0xff) << 0;
            }
            return offset;
        }

    }

    /**
     * <p>
     * The ImageFileDirectory class is a class which
     * treat Image File Directory
     * which TIFF format has.
     * </p>
     */
    private class ImageFileDirectory {

        /** Image data */
        private byte [] image;
        /** Offset */
        private int offset;
        /** Byte Order */
        private int byteOrder;

        /**
         * Constructs a <code>ImageFileDirectory</code>.
         *
         * @param image image data
         * @param offset offset
         */
        public ImageFileDirectory(byte [] image, int offset) {
            this.image = image;
            this.offset = offset;
            // Every IFD and every entry reads the byte order again from the header bytes.
            this.byteOrder = new ImageFileHeader(image).getByteOrder();
        }

        /**
         * Gets the number of Directory Entries
         *
         * @return number of Directory Entries
         */
        public int getNumberOfDirectoryEntries() {

            int count = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                count = (image[offset+0] & 0xff) << 8 | (image[offset+1] & 0xff) << 0;
            }
            else {
                count = (image[offset+1] & 0xff) << 8 | (image[offset+0] & 0xff) << 0;
            }
            return count;
        }

        /**
         * Gets the specified Directory Entry
         *
         * @param index index of Directory Entry
         * @return specified Directory Entry
         */
        public DirectoryEntry getDirectoryEntry(int index) {
            // An IFD is a 2-byte entry count followed by 12-byte entries. For example, entry 3 at
            // IFD offset 8 starts at 8 + 2 + 36 = 46.
            int entryOffset = offset + 2 + index * 12;
            return new DirectoryEntry(image, entryOffset);
        }

        /**
         * Gets the offset of next Image File Directory.
         *
         * @return offset of next Image File Directory
         */
        public int getNextIFDOffset() {
            int count = getNumberOfDirectoryEntries();
            // The 4-byte next-IFD offset comes right after the last entry.
            int nextOffset = offset + 2 + count * 12;
            int offset = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                offset = (image[nextOffset+0] & 0xff) << 24 |
                        (image[nextOffset+1] & 0xff) << 16 |
                        (image[nextOffset+2] & 0xff) << 8 |
                        (image[nextOffset+3] & 0xff) << 0;
            }
            else {
                offset = (image[nextOffset+3] & 0xff) << 24 |
                        (image[nextOffset+2] & 0xff) << 16 |
                        (image[nextOffset+1] & 0xff) << 8 |
                        (image[nextOffset+0] & 0xff) << 0;
            }
            return offset;
        }
    }

    /**
     * <p>
     * The DirectoryEntry class is a class which
     * treat Directory Entry
     * which TIFF format has.
     * </p>
     */
    private class DirectoryEntry {

        /** Image data */
        private byte [] image;
        /** Offset */
        private int offset;
        /** Byte Order */
        private int byteOrder;

        /**
         * Constructs a <code>DirectoryEntry</code>.
         *
         * @param image image data
         * @param offset offset
         */
        public DirectoryEntry(byte [] image, int offset) {
            this.image = image;
            this.offset = offset;
            this.byteOrder = new ImageFileHeader(image).getByteOrder();
        }

        /**
         * Gets the Tag of this DirectoryEntry.
         *
         * @return Tag
         */
        public int getTag() {

            int tag = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                tag = (image[offset+0] & 0xff) << 8 | (image[offset+1] & 0xff) << 0;
            }
            else {
                tag = (image[offset+1] & 0xff) << 8 | (image[offset+0] & 0xff) << 0;
            }
            return tag;
        }
        /**
         * Gets the Type of this DirectoryEntry.
         *
         * @return Type
         */
        public int getType() {

            int type = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                type = (image[offset+2] & 0xff) << 8 | (image[offset+3] & 0xff) << 0;
            }
            else {
                type = (image[offset+3] & 0xff) << 8 | (image[offset+2] & 0xff) << 0;
            }
            return type;
        }

        /**
         * Gets the Count of this DirectoryEntry.
         *
         * @return Count
         */
        public int getCount() {

            int count = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                count = (image[offset+4] & 0xff) << 24 | (image[offset+5] & 0xff) << 16 |
                        (image[offset+6] & 0xff) << 8 | (image[offset+7] & 0xff) << 0;
            }
            else {
                count = (image[offset+7] & 0xff) << 24 | (image[offset+6] & 0xff) << 16 |
                        (image[offset+5] & 0xff) << 8 | (image[offset+4] & 0xff) << 0;
            }
            return count;
        }

        /**
         * Gets the Value of BYTE.
         *
         * @return Value of BYTE
         */
        public int getValueBYTE() {
            int value = 0;
            // The value is read from the entry's own 4-byte value field at offset+8; only the
            // first byte is used.
            value = (image[offset+8] & 0xff) << 0;
            return value;
        }

        /**
         * Gets the Value of ASCII.
         *
         * @return Value of ASCII
         */
        public int getValueASCII() {
            int value = 0;
            value = (image[offset+8] & 0xff) << 0;
            return value;
        }

        /**
         * Gets the Value of SHORT.
         *
         * @return Value of SHORT
         */
        public int getValueSHORT() {
            int value = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                value = (image[offset+8] & 0xff) << 8 | (image[offset+9] & 0xff) << 0;
            }
            else {
                value = (image[offset+9] & 0xff) << 8 | (image[offset+8] & 0xff) << 0;
            }
            return value;
        }

        /**
         * Gets the Value of LONG.
         *
         * @return Value of LONG
         */
        public long getValueLONG() {
            long value = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                value = (long)(image[offset+8] & 0xff) << 24 | (long)(image[offset+9] & 0xff) << 16 |
                        (long)(image[offset+10] & 0xff) << 8 | (long)(image[offset+11] & 0xff) << 0;
            }
            else {
                value = (long)(image[offset+11] & 0xff) << 24 | (long)(image[offset+10] & 0xff) << 16 |
                        (long)(image[offset+9] & 0xff) << 8 | (long)(image[offset+8] & 0xff) << 0;
            }
            return value;
        }

        /**
         * Gets the Value of RATIONAL.
         *
         * @return Value of RATIONAL
         */
        public long[] getValueRATIONAL() {
            // For RATIONAL the value field holds the file offset of 8 bytes: the numerator, then
            // the denominator.
            int v = (int)getValueLONG();
            long top = 0;
            long bot = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                top = (long)(image[v+0] & 0xff) << 24 | (long)(image[v+1] & 0xff) << 16 |
                        (long)(image[v+2] & 0xff) << 8 | (long)(image[v+3] & 0xff) << 0;
                bot = (long)(image[v+4] & 0xff) << 24 | (long)(image[v+5] & 0xff) << 16 |
                        (long)(image[v+6] & 0xff) << 8 | (long)(image[v+7] & 0xff) << 0;
            }
            else {
                top = (long)(image[v+3] & 0xff) << 24 | (long)(image[v+2] & 0xff) << 16 |
                        (long)(image[v+1] & 0xff) << 8 | (long)(image[v+0] & 0xff) << 0;
                bot = (long)(image[v+7] & 0xff) << 24 | (long)(image[v+6] & 0xff) << 16 |
                        (long)(image[v+5] & 0xff) << 8 | (long)(image[v+4] & 0xff) << 0;
            }
            long [] value = { top, bot };
            return value;
        }

        /**
         * Gets the Value of SBYTE.
         *
         * @return Value of SBYTE
         */
        public int getValueSBYTE() {
            int value = 0;
            value = image[offset+8];
            return value;
        }

        /**
         * Gets the Value of UNDEFINED.
         *
         * @return Value of UNDEFINED
         */
        public int getValueUNDEFINED() {
            int value = 0;
            value = image[offset+8];
            return value;
        }

        /**
         * Gets the Value of SSHORT.
         *
         * @return Value of SSHORT
         */
        public int getValueSSHORT() {
            int value = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                value = (image[offset+8] & 0xffff) << 8 | (image[offset+9] & 0xffff) << 0;
            }
            else {
                value = (image[offset+9] & 0xffff) << 8 | (image[offset+8] & 0xffff) << 0;
            }
            // The short cast gives the signed 16-bit result. For example, 0xFFFF gives -1.
            return (short)value;
        }

        /**
         * Gets the Value of SLONG.
         *
         * @return Value of SLONG
         */
        public long getValueSLONG() {
            long value = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                value = (long)(image[offset+8] & 0xff) << 24 | (long)(image[offset+9] & 0xff) << 16 |
                        (long)(image[offset+10] & 0xff) << 8 | (long)(image[offset+11] & 0xff) << 0;
            }
            else {
                value = (long)(image[offset+11] & 0xff) << 24 | (long)(image[offset+10] & 0xff) << 16 |
                        (long)(image[offset+9] & 0xff) << 8 | (long)(image[offset+8] & 0xff) << 0;
            }
            // The int cast restores the sign of the 32-bit value before it widens back to long.
            return (int)value;
        }

        /**
         * Gets the Value of SRATIONAL.
         *
         * @return Value of SRATIONAL
         */
        public long[] getValueSRATIONAL() {
            int v = (int)getValueLONG();
            long top = 0;
            long bot = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                top = (long)(image[v+0] & 0xff) << 24 | (long)(image[v+1] & 0xff) << 16 |
                        (long)(image[v+2] & 0xff) << 8 | (long)(image[v+3] & 0xff) << 0;
                bot = (long)(image[v+4] & 0xff) << 24 | (long)(image[v+5] & 0xff) << 16 |
                        (long)(image[v+6] & 0xff) << 8 | (long)(image[v+7] & 0xff) << 0;
            }
            else {
                top = (long)(image[v+3] & 0xff) << 24 | (long)(image[v+2] & 0xff) << 16 |
                        (long)(image[v+1] & 0xff) << 8 | (long)(image[v+0] & 0xff) << 0;
                bot = (long)(image[v+7] & 0xff) << 24 | (long)(image[v+6] & 0xff) << 16 |
                        (long)(image[v+5] & 0xff) << 8 | (long)(image[v+4] & 0xff) << 0;
            }
            // The int casts make the numerator and denominator signed 32-bit values.
            long [] value = { (int)top, (int)bot };
            return value;
        }

        /**
         * Gets the Value of FLOAT.
         *
         * @return Value of FLOAT.
         */
        public float getValueFLOAT() {
            long value = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                value = (long)(image[offset+8] & 0xff) << 24 | (long)(image[offset+9] & 0xff) << 16 |
                        (long)(image[offset+10] & 0xff) << 8 | (long)(image[offset+11] & 0xff) << 0;
            }
            else {
                value = (long)(image[offset+11] & 0xff) << 24 | (long)(image[offset+10] & 0xff) << 16 |
                        (long)(image[offset+9] & 0xff) << 8 | (long)(image[offset+8] & 0xff) << 0;
            }
            // Reinterprets the 32 bits as an IEEE float; it does not convert a number.
            return Float.intBitsToFloat((int)value);
        }

        /**
         * Gets the Value of DOUBLE.
         *
         * @return Value of DOUBLE
         */
        public double getValueDOUBLE() {
            // A DOUBLE does not fit in 4 bytes, so the value field holds the offset of the 8
            // bytes.
            int v = (int)getValueLONG();
            long value = 0;
            if (byteOrder == BYTE_ORDER_BIG_ENDIAN) {
                value = (long)(image[v+0] & 0xff) << 56 | (long)(image[v+1] & 0xff) << 48 |
                        (long)(image[v+2] & 0xff) << 40 | (long)(image[v+3] & 0xff) << 32 |
                        (long)(image[v+4] & 0xff) << 24 | (long)(image[v+5] & 0xff) << 16 |
                        (long)(image[v+6] & 0xff) << 8 | (long)(image[v+7] & 0xff) << 0;
            }
            else {
                value = (long)(image[v+7] & 0xff) << 56 | (long)(image[v+6] & 0xff) << 48 |
                        (long)(image[v+5] & 0xff) << 40 | (long)(image[v+4] & 0xff) << 32 |
                        (long)(image[v+3] & 0xff) << 24 | (long)(image[v+2] & 0xff) << 16 |
                        (long)(image[v+1] & 0xff) << 8 | (long)(image[v+0] & 0xff) << 0;
            }
            return Double.longBitsToDouble(value);
        }

    }
}
