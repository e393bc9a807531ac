package jp.co.cybelio.image.converter;

/**
 * This class is RGBQUAD implementation
 */
class RGBQuad {
	
	//-----------------------------------------------------------------
	// Variables
	//-----------------------------------------------------------------
	// RED element
	private byte	fRed;

	// GREEN element
	private byte	fGreen;

	// BLUE element
	private byte	fBlue;

	// Reserved
	private byte	fReserved;

	//-----------------------------------------------------------------
	// Constants
	//-----------------------------------------------------------------
	// RGBQUAD size
	public static final int		RGBQUAD_SIZE	= 4;

	//-----------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------
	/**
	 * This constructor generates object
	 */
	public RGBQuad() {
		// All four bytes start at zero.
		super();
	}
	//-----------------------------------------------------------------
	/**
	 * This constructor generates object
	 * @param red
	 * @param green
	 * @param blue
	 */
	public RGBQuad(byte	red, byte green, byte blue) {
		super();
		set(red, green, blue);
	}

	//-----------------------------------------------------------------
	// Methods
	//-----------------------------------------------------------------
	/**
	 * This method set element
	 * @param red
	 * @param green
	 * @param blue
	 */
	public void set(byte red, byte green, byte blue) {
		fRed	= red;
		fGreen	= green;
		fBlue	= blue;
		// The reserved byte is reset to zero on every set.
		fReserved= (byte)0x00;
	}
	//-----------------------------------------------------------------
	/**
	 * This method generates byte[] include RGBQuad data
	 * @return byte[] include RGBQUAD data
	 */
	public byte[]	getByteData() {
		// Length matches RGBQUAD_SIZE and must change with it.
		byte[] rtnByteData = new byte[4];
		// Bytes are written blue, green, red, reserved, the RGBQUAD layout, not the red, green,
		// blue order of the setters. Swapping them swaps red and blue in the output.
		rtnByteData[0] = fBlue;
		rtnByteData[1] = fGreen;
		rtnByteData[2] = fRed;
		rtnByteData[3] = fReserved;
		return rtnByteData;
	}
}
