package jp.co.cybelio.util;

/**  Compresses a bitmap image by writing repeated bytes twice followed by a repeat count.
 */
 public
class ImageCompresserBySuccessionCountMethod
      extends ImageCompresser {
  static public final String cvsid = "$Revision: 5.0 $";

  /**
   */
    public
  ImageCompresserBySuccessionCountMethod(byte[] image, int x, int y) {
    // The image is treated as one row of x*y bytes, so x must already be in bytes, not pixels.
    super(image, x * y, 1);
  }

  /**  A single byte is written as is; a repeated byte is written twice
   *  followed by the number of further repetitions.
   */
  public byte[]
  compressSingleLine() {
        byte[] result;
        byte[] compressedLine = new byte[maxAllowed];
        byte current;
        int oindex, cindex, minLen;

        try {
            oindex = 0;
            cindex = 0;

            while ( oindex < originalLine.length ) {
               current = originalLine[oindex++];
               // minLen counts repeats beyond the second copy; for example five equal bytes give
               // b, b, 3.
               minLen = -1;
               while ( ( minLen < 255 ) && ( oindex < originalLine.length ) && ( current == originalLine[oindex] ) ) {
                  oindex++;
                  minLen++;
               }
               compressedLine[cindex++] = current;
               if ( minLen >= 0 ) {
                    compressedLine[cindex++] = current;
                    // Counts above 127 are stored as the unsigned value of the byte.
                    compressedLine[cindex++] = (byte)minLen;
               }
            }

            oindex = cindex;
            result = new byte[oindex];
            for ( cindex = 0; cindex < oindex; ) {
                result[cindex] = compressedLine[cindex++];
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            // something is wrong no compression
            result = originalLine;
            compressedLine = null;
        }

        return result;
  }
}
