/*
 * Holds one text character drawn with a barcode: its code, position, size and escapement, all set
 * by the constructor and exposed as public fields.
 */
package jp.co.cybelio.barcode;

public class BarcodeText
{
						///RCSID
	public static final String cvsid = "$Revision: 5.0 $";

	public int ch;
	public int posX;
	public int posY;
	public int sizeX;
	public int sizeY;

	public int escapement;

	public BarcodeText(int ch,int posX,int posY,int sizeX,int sizeY,int escapement)
	{
		this.ch				= ch;
		this.posX			= posX;
		this.posY			= posY;
		this.sizeX			= sizeX;
		this.sizeY			= sizeY;
		this.escapement = escapement;
	}
}
