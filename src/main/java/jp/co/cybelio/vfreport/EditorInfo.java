/*
 * Holds editor grid, version and mode settings in package-private fields, filled by code in the
 * same package, and exposes them read-only through EditorInfoAccess.
 */
package jp.co.cybelio.vfreport;

public class EditorInfo
		implements EditorInfoAccess
{
	public static final String cvsid="$Revision: 5.0 $";

	int nGridAlignment;
	int nGridShow;
	String strGridWidth;
	String strGridHeight;
	int nGridAlignment2;
	int nGridWidthIndex;
	int nGridHeightIndex;
	String strGridWidth2;
	String strGridHeight2;
	String strVersion;
	int nMode;

	/**
	 * Returns nGridAlignment2; nGridAlignment has no getter in this class.
	 */
	public int getGridAlignment(){return nGridAlignment2;}
	public int getGridShow(){return nGridShow;}
	public String getGridWidth(){return strGridWidth;}
	public String getGridHeight(){return strGridHeight;}
	public int getGridWidthIndex(){return nGridWidthIndex;}
	public int getGridHeightIndex(){return nGridHeightIndex;}
	public String getGridWidth2(){return strGridWidth2;}
	public String getGridHeight2(){return strGridHeight2;}
	public String getVersion(){return strVersion;}
	public int getMode(){return nMode;}
}
