/*
 * Stores red, green and blue as signed bytes and reads them back as ints from 0 to 255.
 */
package jp.co.cybelio.vfreport;

public class PaletteColorRGB
	implements PaletteColorRGBAccess, Cloneable
{
	public static final String cvsid = "$Revision: 8.1 $" ;

	byte nRed;

	byte nGreen;

	byte nBlue;

	public PaletteColorRGB()
	{
		super();
	}

	public PaletteColorRGB( byte r, byte g, byte b )
	{
		super();

		this.nRed = r;
		this.nGreen = g;
		this.nBlue = b;
	}

	public int getRed()
	{
		// The mask undoes sign extension, so a stored byte of -1 reads back as 255.
		return ( nRed & 0x000000FF );
	}

	public int getGreen()
	{
		return nGreen & 0x000000FF;
	}

	public int getBlue()
	{
		return nBlue & 0x000000FF;
	}

	public Object clone()
		throws CloneNotSupportedException
	{
		return super.clone();
	}
}
