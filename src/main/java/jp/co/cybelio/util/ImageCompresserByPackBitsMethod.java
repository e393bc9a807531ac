/*
 * Encodes each raster row PackBits-style as alternating repeat runs and literal runs. A row whose
 * encoding outgrows the limit is returned uncompressed.
 */
package jp.co.cybelio.util;

/**  Compresses a bitmap image line by line with the PackBits method.
 */
 public
class ImageCompresserByPackBitsMethod
      extends ImageCompresser {
  static public final String cvsid = "$Revision: 5.0 $";

  /**
   */
    protected
  ImageCompresserByPackBitsMethod(byte[] image, int x, int y) {
    super(image, x, y);
  }

  /**  Encodes the line as alternating repeat runs and literal runs.
   */
  public byte[]
  compressSingleLine() {
    byte[] compressedLine = new byte[maxAllowed];
    // Holds a literal run of at most 128 bytes.
    byte[] obuffer        = new byte[129];
    int    oindex, cindex, minLen;
    int    buffindex;
    byte[] result         = null;

        try {
            oindex = 0;
            cindex = 0;
            while ( oindex < originalLine.length ) {
                //  repeat run
                obuffer[0] = originalLine[oindex++];
                minLen = 1;
                // Counts identical bytes up to 128; a run of 5 writes (1-5)&0xff = 0xFC, then the
                // byte.
                while ( ( minLen < 128 ) && ( oindex < originalLine.length ) && ( originalLine[oindex] == obuffer[0] ) ) {
                  oindex++;
                  minLen++;
                }
                if ( minLen > 1 ) {
                  compressedLine[cindex++] = (byte)((1 - minLen) & 0xff);
                  compressedLine[cindex++] = obuffer[0];
                } else {
                  // A lone byte is not a repeat; stepping back lets the literal run start with it.
                  oindex--;
                }

                //  literal run
                if ( oindex < originalLine.length ) {
                  obuffer[0] = originalLine[oindex++];
                  minLen = 1;
                  // Collects bytes for as long as each differs from the one before it.
                  while ( ( minLen < 128 ) && ( oindex < originalLine.length ) && (originalLine[oindex] != obuffer[minLen - 1]) ) {
                    obuffer[minLen] = originalLine[oindex++];
                    minLen++;
                  }
                  // When the scan stops before the row end, the last byte is handed back to start
                  // the next repeat run; for A B C C this writes 1, A, B, then 0xFF, C.
                  if ( oindex < originalLine.length ) {
                    minLen--;
                    oindex--;
                  }
                  // minLen can reach 0 here when the first literal byte equals the next one, and
                  // then nothing is written.
                  if ( minLen > 0 ) {
                    compressedLine[cindex++] = (byte)(minLen - 1);
                    for ( buffindex = 0; buffindex < minLen; ) {
                      compressedLine[cindex++] = obuffer[buffindex++];
                    }
                  }
                } else {
                  break;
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
        }

        compressedLine = null;
        obuffer        = null;

          return result;
        }
}
