/*
 * Read access to a color as separate red, green and blue ints.
 */
package jp.co.cybelio.vfreport;


public interface PaletteColorRGBAccess
{
	public static final String cvsid = "$Revision: 8.0 $" ;

	public int getRed();

	public int getGreen();

	public int getBlue();
}
