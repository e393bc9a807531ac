/*
 * Checks that a byte array or file holds a GIF with a recognized version and reads its logical
 * screen size from the fixed header. The header view is built lazily on first use, cached, and
 * reads each field straight from the shared image bytes by offset.
 */
package jp.co.cybelio.image;

import java.io.IOException;

public class GifImage extends AbstractImage {
	public static final String  cvsid			= "$Revision: 5.0 $";
	public static final int VERSION_UNKNOWN   = -1;
	public static final int VERSION_GIF87A    = 0;
	public static final int VERSION_GIF89A    = 1;

	private static final byte[] HEADER          = new byte[] { 0x47, 0x49, 0x46 }; // GIF
	private        GIFHeader    header          = null;		

	public GifImage( String filename ) throws IOException {
		super( filename );
		// isGif runs first and short-circuits, so getVersion only reads the version bytes of data
		// that carries the signature.
		if (!isGif(image) || !isFormatSupported())
			throw new UnsupportedImageFormatException( filename );
	}

	public GifImage( byte[] image ) throws IOException {
		super( image );
		if (!isGif(image) || !isFormatSupported()) 
			throw new UnsupportedImageFormatException();
	}

	/**
	 * GIF(GIF87a, GIF89a)判定
	 */
	public static boolean isGif( byte[] image ) {
		boolean truth = false;

		// The data must be longer than three bytes, so a bare signature with nothing after it
		// fails.
		if (image.length > HEADER.length) {
			truth = true;
			for (int i = 0; i < HEADER.length && truth; i++) {
				if (image[i] != HEADER[i]) truth = false;
			}
		}
		return truth;
	}

	private boolean isFormatSupported() {
		return getVersion() != VERSION_UNKNOWN;				
	}

	private GIFHeader getGIFHeader() {
		if( header == null ) header = new GIFHeader(image);
		return header;
	}
	

	public int getVersion(){
		int version = VERSION_UNKNOWN;
		// The version is bytes 3 to 5. Any triple other than the two matched below leaves
		// VERSION_UNKNOWN, which the constructors reject.
		byte[] value = getGIFHeader().getVersion();
		if( value[0] == 0x38 && value[1] == 0x37 && value[2] == 0x61 ){
			version = VERSION_GIF87A;
		}else if( value[0] == 0x38 && value[1] == 0x39 && value[2] == 0x61 ){
			version = VERSION_GIF89A;
		}
		return version;		
	}

	public int getWidth() {
		return getGIFHeader().getLogicalScreenWidth();
	}

	public int getHeight() {
		return getGIFHeader().getLogicalScreenHeight();
	}

	/** GIF は解像度を持たないため -1 を返します。 */
	public int getHorizontalResolution() {
		return -1;
	}

	/** GIF は解像度を持たないため -1 を返します。 */
	public int getVerticalResolution() {
		return -1;
	}

	/**
	 * Reads header fields at fixed byte offsets of the image array it is given.
	 */
	private class GIFHeader{
		
		private byte[] image;

		public GIFHeader(byte[] image){
			this.image = image;
		}

		public byte[] getSignature(){
			byte[] value = new byte[3];
			System.arraycopy(image,0,value,0,3);
			return value;
		}

		public byte[] getVersion(){
			byte[] value = new byte[3];
			System.arraycopy(image,3,value,0,3);
			return value;
		}

		public int getLogicalScreenWidth(){
			int a = image[6] & 0x000000ff;
			int b = image[7] & 0x000000ff;
			// Two bytes, low byte first, each masked to an unsigned value: 0x40 followed by 0x01
			// gives 64 + 256 = 320.
			return (a << 0) + (b << 8);				
		}

		public int getLogicalScreenHeight(){
			int c = image[8] & 0x000000ff;
			int d = image[9] & 0x000000ff;
			return (c << 0) + (d << 8);				
		}

		public boolean hasGlobalColorTable(){
			// Byte 10 packs several fields: bit 7 marks a global color table, bits 4 to 6 hold the
			// color resolution, bit 3 the sort flag and bits 0 to 2 the table size field.
			byte value = (byte)(image[10] & 0x080);
			return (value != 0x00);			
		}

		public int getColorResolution(){
			byte value = (byte)((image[10] & 0x070) >> 4);
			return (value & 0x00ff);
		}

		public boolean isGlobalColorTableSorted(){
			byte value = (byte)(image[10] & 0x008);
			return (value != 0x00);
		}

		public int getGlobalColorTableSize(){
			byte value = (byte)(image[10] & 0x007);
			return (value & 0x00ff);
		}

		public int getBackgroundColorIndex(){
			return image[11] & 0x00ff;
		}

		public int getPixelAspectRatio(){
			return image[12] & 0x00ff;
		}

		public byte[] getGlobalColorTable(){
			byte[] data = null;

			if( hasGlobalColorTable() ){
				// Copies the size field times 3 bytes, starting at offset 13 just past the header
				// fields read above. Returns null when the flag is clear.
				int size = getGlobalColorTableSize() * 3;
				data = new byte[size];
				System.arraycopy(image,13,data,0,size);
			}

			return data;
		}

	}

}
