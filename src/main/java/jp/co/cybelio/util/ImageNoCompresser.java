package jp.co.cybelio.util;

/**
 *  Leaves the image uncompressed.
 */
public
class ImageNoCompresser extends ImageCompresser
{
  static public final String cvsid = "$Revision: 5.0 $";

    /**
     *
     */
    public ImageNoCompresser(byte image[], int x, int y)
    {
        super(image, x, y);
    }

        /**
         *      Returns the line uncompressed.
         */
    public byte[] compressSingleLine()
        {
            return originalLine;
        }

        /**
         *      Returns the original image.
         */
        public byte[] compress(int max)
        {
            // The limit is ignored and rows are never prepared, so the image is returned as given.
            return originalImage;
        }
}
