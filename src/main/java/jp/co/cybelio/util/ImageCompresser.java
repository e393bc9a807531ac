package jp.co.cybelio.util;

/**  Base class for compressing a printer bitmap image line by line.
 */
abstract public
class ImageCompresser {
  static public final String cvsid = "$Revision: 5.0 $";

    ///
    protected byte originalImage[];
    ///
    private byte[][] compressedImage;
    ///
    protected int originalRowLength,originalRowCount;
    ///
    private int nextToCompress;
    ///
    protected byte[] originalLine;
    ///
    protected int maxAllowed;


  /**
   *  Constructor.
   *  @param  image      bitmap image
   *  @param  width      width of the image in pixels
   *  @param  height     height of the image in rows
   */
    protected
  ImageCompresser( byte[] image, int width, int height ) {
    super();

        originalImage = image;
        originalRowLength = width;
        originalRowCount = height;
    nextToCompress = 0;
  }


  /** <p>Compresses the image line by line.</p>
   *  @return  the compressed image, or the original image if the result exceeds max.
   */
  public byte[]
  compress(int max) {
        maxAllowed = max;

        // One slot per row; each holds that row's encoded bytes or, when a row overflows, the raw
        // row.
        compressedImage = new byte[originalRowCount][];

        for(int i=0; i<originalRowCount; i++) {
            prepareCompressLine();
            compressedImage[i] = compressSingleLine();
        }
        return gatherCompressedLine();
  }

        /**  Compresses with the original image size as limit.
         */
        public final byte[] compress() {
            return compress(originalImage.length);
        }

        private byte[] gatherCompressedLine() {
          byte[]  result;

            //  total length of the compressed lines
            int length = 0;
            for ( int i = 0; i < originalRowCount; i++ ) {
              length += compressedImage[i].length;
            }

            // The whole image falls back to the raw bytes when the joined rows exceed max, so
            // callers must check which form they got.
            if ( length <= maxAllowed ) {
              int index = 0;
                  result = new byte[length];
              for ( int i = 0; i < originalRowCount; i++ ) {
                  for ( int j = 0; j < compressedImage[i].length; j++ ) {
                    result[index] = compressedImage[i][j];
                    index++;
                  }
              }
            }
            else {
              //  compressed data is too large: use the original image.
              result = originalImage;
            }
            return result;
        }

        /**
         *  Copies the next row of the image into originalLine, padding with zero past the end.
         */
        private final void prepareCompressLine() {
            //  bytes per row
            int tempBandLength = (originalRowLength + 7) / 8;

            if( originalLine == null ) {
                originalLine = new byte[tempBandLength];
            }

            int  index;

            for( int index2=0; index2 < tempBandLength; index2++) {
                index = (nextToCompress)*tempBandLength + index2;
                // Bytes past the end of the image read as zero, so a short image still yields full
                // rows.
                originalLine[index2] = (index < originalImage.length) ? originalImage[index] : (byte)(0);
            }
            nextToCompress++;
        }

        /**
         *  Compresses originalLine and returns the compressed line.
         */
        public abstract byte[] compressSingleLine();
}
