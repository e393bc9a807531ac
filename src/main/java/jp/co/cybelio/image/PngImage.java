package jp.co.cybelio.image;

import java.io.IOException;

/**
 *
 * <p>
 * PngImage is a class whcih represents image file written in PNG format.
 * </p>
 */
public class PngImage extends AbstractImage {
    /**
     * Version informarion.
     */
    public final static String cvsid = "$Revision: 8.2 $";

    /**
     * Header of PNG file.
     */
    private final static byte [] HEADER =
            { (byte)0x89, (byte)0x50, (byte)0x4E, (byte)0x47,
              (byte)0x0D, (byte)0x0A, (byte)0x1A, (byte)0x0A };

    /** The IHDR chunk. */
    private IHDRChunk ihdrChunk;

    /** The pHYs chunk */
    private pHYsChunk physChunk;

    /** Resolution compatibility mode; non-zero uses integer arithmetic. */
    private int resolutionCompatibility;

    /**
     * Constructs a <code>PngImage</code> with specified file.
     *
     * @param fileName file name of image
     * @throws IOException If it cannot constructs
     *          from the specified file.
     */
    public PngImage(String fileName) throws IOException {
        super(fileName);

        // image is filled in by the superclass constructor, so the signature check can only run
        // after super().
        if (! isPng(image)) {
            throw new UnsupportedImageFormatException(
                    fileName);
        }
    }

    /**
     * Constructs a <code>PngImage</code> with specified byte-array.
     *
     * @param image image data
     * @throws IOException If it cannot constructs
     *          from the specified file.
     */
    public PngImage(byte [] image) throws IOException {
        super(image);

        if (! isPng(image)) {
            throw new UnsupportedImageFormatException();
        }
    }

    /**
     * Sets the resolution compatibility mode.
     *
     * @param resolutionCompatibility resolution compatibility
     */
    protected void setResolutionCompatibility(int resolutionCompatibility) {
        this.resolutionCompatibility = resolutionCompatibility;
    }

    /**
     * Checks if specified byte-array is image data of PNG format or not.
     *
     * @param image image data
     * @return <code>true</code> if the specified byte-array is image data of PNG format.
     *          Otherwise <code>false</code>
     */
    public static boolean isPng(byte [] image) {

        boolean ret = false;
        // The data must be strictly longer than the 8-byte signature; data that is exactly the
        // signature and nothing else is rejected.
        if (image.length > HEADER.length) {

            ret = true;
            for (int i=0; i<HEADER.length; i++) {
                if (image[i] != HEADER[i]) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Gets the IHDR chunk of PNG image.
     *
     * @return IHDR chunk of PNG image
     */
    private IHDRChunk getIHDRChunk() {
        if (ihdrChunk == null) {
            // IHDR is read at offset 8, directly after the signature. It is parsed on first use
            // and then cached.
            ihdrChunk = new IHDRChunk(image, HEADER.length);
        }
        return ihdrChunk;
    }

    /**
     * Gets the width of this image.
     *
     * @return width of this image
     */
    public int getWidth() {
        return getIHDRChunk().getWidth();
    }

    /**
     * Gets the height of this image.
     *
     * @return height of this image
     */
    public int getHeight() {
        return getIHDRChunk().getHeight();
    }

    /**
     * Gets the pHYs chunk of PNG image.
     *
     * @return pHYs chunk of PNG image
     */
    private pHYsChunk getPHYSChunk() {
        if (physChunk == null) {

            // The walk starts at the IHDR chunk. Each step moves past the current chunk and reads
            // the next chunk header.
            int offset = HEADER.length;
            Chunk ihdr = getIHDRChunk();
            byte [] name = ihdr.getName();
            // Stops once pHYs has been found, or when the current chunk is IDAT, so a pHYs chunk
            // after IDAT is never seen. Each call with no pHYs present walks the chunks again,
            // because a null result is not cached.
            while (physChunk == null &&
                    ! (name[0] == 0x49 && name[1] == 0x44 &&
                    name[2] == 0x41 && name[3] == 0x54)) {
                int dataLength = ihdr.getDataLength();
                // A length with the top bit set reads as negative. Rejecting it keeps the offset
                // from moving backwards.
                if (dataLength < 0) {
                    throw new IndexOutOfBoundsException(
                            "Invalid chunk length: " + dataLength);
                }
                // 12 is the 4-byte length, 4-byte name and 4-byte CRC around the data. For
                // example, IHDR with 13 data bytes moves the offset from 8 to 33.
                offset += dataLength + 12;
                ihdr = new Chunk(image, offset);
                name = ihdr.getName();
                if ((name[0] == 0x70) && (name[1] == 0x48) &&
                        (name[2] == 0x59) && (name[3] == 0x73)) {
                    physChunk = new pHYsChunk(image, offset);
                }
            }
        }
        return physChunk;
    }

    /**
     * Gets a horizontal resolution of this image (dpi).
     *
     * @return a horizontal resolution of this image (dpi)
     */
    public int getHorizontalResolution() {
        // Called for its side effect of filling physChunk.
        getPHYSChunk();
        // Returns -1 when there is no pHYs chunk or its unit is not 1 (metre). pixels per metre
        // times 0.0254 gives dpi. With compatibility set, integer division truncates before the
        // +0.5: 3937 gives 999998 / 10000 = 99, while the floating path gives 99.9998 + 0.5, which
        // is 100.
        return (physChunk != null) ? 
                ((physChunk.getUnitType() == 1) ? 
                ((resolutionCompatibility != 0) ? 
                    (int)(physChunk.getHorizontalPixelCount() * 254 / 10000 + 0.5) : 
                    (int)(physChunk.getHorizontalPixelCount() * 254. / 10000. + 0.5)) : -1) : 
                -1;
    }

    /**
     * Gets a vertical resolution of this image (dpi).
     *
     * @return a vertical resolution of this image (dpi)
     */
    public int getVerticalResolution() {
        getPHYSChunk();
        // Same conversion as the horizontal resolution, using the vertical pixel count.
        return (physChunk != null) ? 
                ((physChunk.getUnitType() == 1) ? 
                ((resolutionCompatibility != 0) ? 
                    (int)(physChunk.getVerticalPixelCount() * 254 / 10000 + 0.5) : 
                    (int)(physChunk.getVerticalPixelCount() * 254. / 10000. + 0.5)) : -1) : 
                -1;
    }

    /**
     * <p>
     * The IHDRChunk class is a class which represents IHDR chunk
     * which is mandatory be present in the PNG image
     * as the first chunk.
     * </p>
     */
    private class IHDRChunk extends Chunk {

        /**
         * Constructs a <code>IHDRChunk</code> with a byte-array and an offset.
         *
         * @param image image data
         * @param offset offset
         */
        public IHDRChunk(byte [] image, int offset) {
            super(image, offset);
        }

        /**
         * Gets the width of this image.
         *
         * @return width of this image
         */
        public int getWidth() {
            byte [] data = getData();
            // Big-endian 32-bit width taken from the first 4 data bytes; 0xff masks stop sign
            // extension. A value of 2^31 or more comes out negative.
            int v = ((data[0] & 0xff) << 24) + ((data[1] & 0xff) << 16) +
                    ((data[2] & 0xff) <<  8) + ((data[3] & 0xff) <<  0);
            return v;
        }

        /**
         * Gets the height of this image.
         *
         * @return height of this image
         */
        public int getHeight() {
            byte [] data = getData();
            // Height is the next 4 big-endian bytes, at data offsets 4 to 7.
            int v = ((data[4] & 0xff) << 24) + ((data[5] & 0xff) << 16) +
                    ((data[6] & 0xff) <<  8) + ((data[7] & 0xff) <<  0);
            return v;
        }

        /**
         * Gets the bit depth.
         *
         * @return bit depth
         */
        public int getBitDepth() {
            // Raw Java byte, so values of 128 and above come back negative.
            return getData()[8];
        }

        /**
         * Gets the color type.
         *
         * @return color type
         */
        public int getColorType() {
            return getData()[9];
        }

        /**
         * Gets the compression type.
         *
         * @return compression type
         */
        public int getCompression() {
            return getData()[10];
        }

        /**
         * Gets the filter.
         *
         * @return filter
         */
        public int getFilter() {
            return getData()[11];
        }
        
        /**
         * Gets the interlace.
         *
         * @return interlace
         */
        public int getInterrace() {
            return getData()[12];
        }
    }

    /**
     * <p>
     * The Chunk class is a class which represents a chunk
     * which PNG image has.
     * </p>
     */
    private class Chunk {

        /** Image data. */
        private byte[] image;
        /** Offset */
        private int offset;

        /**
         * Constructs a <code>Chunk</code> with a byte-array and an offset.
         *
         * @param image image data
         * @param offset offset
         */
        public Chunk(byte [] image, int offset) {
            this.image = image;
            this.offset = offset;
        }

        /**
         * Gets the data length.
         *
         * @return data length
         */
        public int getDataLength() {
            // 4-byte big-endian length at the start of the chunk; it counts the data bytes only.
            int v = ((image[offset+0] & 0xff) << 24) + ((image[offset+1] & 0xff) << 16) +
                    ((image[offset+2] & 0xff) <<  8) + ((image[offset+3] & 0xff) <<  0);
            return v;
        }

        /**
         * Gets the name.
         *
         * @return name
         */
        public byte [] getName() {
            byte [] name = new byte[4];
            System.arraycopy(image, offset+4, name, 0, 4);
            return name;
        }

        /**
         * Gets the data
         *
         * @return data
         */
        public byte [] getData() {
            int dataLength = getDataLength();
            // The data must fit after the 8-byte length and name header. A negative or oversized
            // length throws instead of copying past the end of the array.
            if (dataLength < 0 || dataLength > image.length - offset - 8) {
                throw new IndexOutOfBoundsException(
                        "Invalid chunk length: " + dataLength);
            }
            // Each call copies the data again; nothing is cached.
            byte [] data = new byte[dataLength];
            System.arraycopy(image, offset+8, data, 0, dataLength);
            return data;
        }

        /**
         * Gets the CRC
         *
         * @return CRC
         */
        public int getCRC() {
            int dataLength = getDataLength();
            // The CRC follows the data directly. It is read without a bounds check.
            int v = ((image[offset+8+dataLength+0] & 0xff) << 24) +
                    ((image[offset+8+dataLength+1] & 0xff) << 16) +
                    ((image[offset+8+dataLength+2] & 0xff) <<  8) +
                    ((image[offset+8+dataLength+3] & 0xff) <<  0);
            return v;
        }
    }

    /**
     * <p>
     * The pHYsChunk class is a class which represents pHYs chunk
     * which PNG image has.
     * </p>
     */
    private class pHYsChunk extends Chunk {

        /**
         * Constructs a <code>pHYsChunk</code>
         * with a byte-array and an offset.
         *
         * @param image image data
         * @param offset offset
         */
        public pHYsChunk(byte [] image, int offset) {
            super(image, offset);
        }

        /**
         * Gets a horizontal pixel count.
         *
         * @return horizontal pixel count
         */
        public int getHorizontalPixelCount() {
            byte [] data = getData();
            return ((data[0] & 0xff) << 24) + ((data[1] & 0xff) << 16) +
                    ((data[2] & 0xff) <<  8) + ((data[3] & 0xff) <<  0);
        }

        /**
         * Gets a vertical pixel count.
         *
         * @return vertical pixel count
         */
        public int getVerticalPixelCount() {
            byte [] data = getData();
            return ((data[4] & 0xff) << 24) + ((data[5] & 0xff) << 16) +
                    ((data[6] & 0xff) <<  8) + ((data[7] & 0xff) <<  0);
        }

        /**
         * Gets the unit type.
         *
         * @return unit type
         */
        public int getUnitType() {
            // The mask makes the unit byte unsigned (0 to 255).
            return getData()[8] & 0xff;
        }

    }
}
