/*
 * Compresses each raster row against the row before it. A RasterLine keeps the previous row and a
 * change flag per byte. Each call feeds it the current row, then writes 0 for an unchanged row, 1
 * for an all-zero row when blank packing is on, or otherwise a length header followed by delta
 * commands. Rows must be compressed in order, and the first row is compared with an all-zero row.
 */
package jp.co.cybelio.util;

/**  Compresses a bitmap image with the delta row method.
 */
 public
class ImageCompresserByDeltaRowMethod
      extends ImageCompresser {
  static public final String cvsid = "$Revision: 5.1 $";

    private RasterLine rasterdata;
    private boolean    packBlank;

  /**  @param  blanklinePack  whether an all-white line is packed into a single byte.
   */
    public
  ImageCompresserByDeltaRowMethod( byte[] image , int x , int y , boolean blanklinePack ) {
        super( image, x, y );
        rasterdata = new RasterLine( (x+7)/8 );
        packBlank  = blanklinePack;
  }

  /**  Encodes the differences of the line against the previous line.
   */
    public
  byte[]
  compressSingleLine() {
        byte[] result;
        // Writing past this buffer throws ArrayIndexOutOfBoundsException, which the catch turns
        // into returning the raw row.
        byte[] compressedLine = new byte[maxAllowed];
        int oindex, cindex, len;
        int rawlen = (originalRowLength+7)/8;

        try {
            // This runs first because it sets the counts checked below and stores this row as the
            // reference for the next one, even when the row is then packed as 0 or 1.
            rasterdata.newLine(originalLine);
            oindex = 0;
            cindex = 0;
            if( rasterdata.getDiffCount() == 0 ) {
                compressedLine[cindex++] = 0;               // same to above line
            }
            else if( packBlank && rasterdata.getBitOnCount()==0 ) {
                // countBitOn counts non-zero bytes, so only a changed row made entirely of zero
                // bytes gets this marker.
                compressedLine[cindex++] = 1;               // all white line
            }
            else {

                // The result is non-empty because a byte changed, and each command takes two or
                // more bytes, so the first header byte is at least 2 and cannot be read as marker
                // 0 or 1.
                byte[] delta = rasterdata.compress( 0 , rawlen-1 );
                oindex = delta.length+1;
                // The header is a run of 0xFF bytes ended by one byte below 255, and the bytes sum
                // to delta.length; for 300, oindex is 301, one 0xFF is written, then 45, and
                // 255+45=300.
                while( oindex > 255 ) {
                    compressedLine[cindex++] = -1;
                    oindex -= 255;
                }
                compressedLine[cindex++] = (byte)(oindex-1);
                for( oindex=0 ; oindex<delta.length ; oindex++ ) {
                    compressedLine[cindex++] = delta[oindex];
                }
            }

            oindex = cindex;
            result = new byte[oindex];
            for( cindex=0 ; cindex<oindex ; cindex++ ) {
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

    private static class RasterLine {
        byte[] lastdata;
        byte[] delta;
        int  length;
        int  offsetLastWritten;
        int  countBitOn;
        int  countDiff;

        public RasterLine( int x ) {
            lastdata = new byte[x];
            delta    = new byte[x];
            for( int i=0 ; i < x ; i++ ) {
                lastdata[i] = (byte)0;
                delta[i] = (byte)0;
            }
            length   = x;
            offsetLastWritten = 0;
            countBitOn = 0;
            countDiff  = 0;
        }

        /**
         * data must hold at least length bytes; resetting the offset makes the first command's
         * offset count from the row start.
         */
        public void newLine( byte[] data ) {
            countBitOn = 0;
            countDiff  = 0;
            for( int i=0 ; i < length ; i++ ) {
                delta[i] = (byte)((data[i]==lastdata[i])?0:1);
                if(delta[i]!=0) { countDiff++; }
                lastdata[i] = data[i];
                if(lastdata[i]!=0) { countBitOn++; }
            }
            offsetLastWritten = 0;
        }

        public int getBitOnCount() {
            return countBitOn;
        }

        public int getDiffCount() {
            return countDiff;
        }

        /**  Encodes the changed bytes between left and right; runs of 8 or more are split in half.
         */
        public byte[] compress( int left,  int right ) {
            byte[] result = null;
            int idx1 = 0, idx2 = 0;

            try{
                int si = left;
                // Unchanged bytes are trimmed from both ends; if none changed, no command is made.
                while( (si<=right) && (delta[si]==0) ) { si++; }
                if( si > right) {
                    result = new byte[0];
                }
                else {
                    int ei = right;
                    while( (ei>=left) && (delta[ei]==0) ) { ei--; }

                    int len = (ei-si);
                    // A span of up to 8 bytes fits one command: the top three bits hold the byte
                    // count minus one, and the low five bits hold the number of bytes skipped
                    // since the previous command.
                    if(len < 8) {
                        int ofs = si - offsetLastWritten;                 // by pixel
                        if(ofs < 31) {
                            result = new byte[1+(len+1)];
                            result[idx1++] =(byte)((len<<5)|ofs);
                        }
                        else {
                            // An offset of 31 or more puts 31 in the five bits, then writes
                            // 255-byte steps and a remainder; an offset of 300 gives 31, then 255,
                            // then 14.
                            result = new byte[2+((ofs-31)/255)+(len+1)];
                            result[idx1++] = (byte)((len<<5)|31);
                            ofs -= 31;
                            while( ofs>=255 ) { result[idx1++] = (byte)255;  ofs -= 255; }
                            result[idx1++] = (byte)ofs;
                        }
                        for( idx2=0 ; idx2 <= len ; idx2++ ) {
                            result[idx1+idx2] = lastdata[si+idx2];
                        }
                        offsetLastWritten = ei+1;
                    }
                    else {
                        byte[] seg1,seg2;
                        // A longer span splits at the midpoint, so 0..9 becomes 0..4 and 5..9. The
                        // first half must be encoded first, because it moves the offset that the
                        // second half is measured from.
                        int m = (ei+si)/2;
                        seg1 = compress( si  , m  );
                        seg2 = compress( m+1 , ei );
                        result = new byte[ seg1.length + seg2.length ];
                        for( idx1=0 ; idx1<seg1.length ; idx1++ ) {
                            result[idx1] = seg1[idx1];
                        }
                        for( idx2=0 ; idx2<seg2.length ; idx2++ ) {
                            result[idx1+idx2] = seg2[idx2];
                        }
                        seg1 = null;
                        seg2 = null;
                    }
                }
            } catch( ArrayIndexOutOfBoundsException e ) {
                System.out.println("ERROR  result.length="+result.length+"  idx1="+idx1+" idx2="+idx2);
            }
            return result;
        }

    }

}
