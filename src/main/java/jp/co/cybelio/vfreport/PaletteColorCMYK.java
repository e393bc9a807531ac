/*
 * Bundles four package-private bytes named cyan, magenta, yellow and black.
 */
package jp.co.cybelio.vfreport;

public class PaletteColorCMYK {
	public static final String cvsid = "$Revision: 8.0 $" ;
	byte nCyan;

	byte nMagenta;

	byte nYellow;

	byte nBlack;
}
