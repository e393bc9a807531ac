/*
 * Encodes each raster row as pairs of an extra repeat count and a byte value. When the pairs
 * outgrow the limit, the raw row is returned instead.
 */
package jp.co.cybelio.util;

/**  Compresses a bitmap image with byte run length encoding.
 */
 public
class ImageCompresserByByteRunLengthMethod
      extends ImageCompresser {
  static public final String cvsid = "$Revision: 5.0 $";

  /**
   */
    public
  ImageCompresserByByteRunLengthMethod(byte[] image, int x, int y) {
    super(image, x, y);
  }

  /**  Encodes the line as pairs of (repeat count, byte value).
   */
    public
  byte[]
  compressSingleLine() {
        byte[] result;
        // This buffer is sized to the whole-image limit, and overflowing it lands in the catch.
        byte[] compressedLine = new byte[maxAllowed];
        byte current;
        int oindex, cindex, len;

        try {
            cindex = 0;
            oindex = 0;
            while( oindex < originalLine.length ) {
                current = originalLine[oindex++];
                len     = 0;
                // Counts repeats beyond the first, capped at 255; 300 equal bytes give (255,x)
                // then (43,x), since 256+44=300.
                while( ( len < 255 ) &&
                        ( oindex < originalLine.length ) &&
                        ( current == originalLine[oindex] ) ) {
                    oindex++;
                    len++;
                }
                // Each run takes two bytes, so a row with no repeats doubles in size.
                compressedLine[cindex++] = (byte)len;
                compressedLine[cindex++] = current;
            }

            oindex = cindex;
            result = new byte[oindex];
            for( cindex = 0; cindex < oindex; cindex++ ) {
                result[cindex] = compressedLine[cindex];
            }

        }
        catch( ArrayIndexOutOfBoundsException e ) {
            //  compressed line does not fit: return the original line.
            result = originalLine;
            compressedLine = null;
        }

        return result;
  }
}
