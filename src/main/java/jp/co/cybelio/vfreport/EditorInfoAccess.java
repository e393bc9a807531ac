/*
 * Read-only view of editor grid, version and mode settings, implemented by EditorInfo.
 */
package jp.co.cybelio.vfreport;

public interface EditorInfoAccess
{
	public static final String cvsid="$Revision: 5.0 $";

	public int getGridAlignment();
	public int getGridShow();
	public String getGridWidth();
	public String getGridHeight();
	public int getGridWidthIndex();
	public int getGridHeightIndex();
	public String getGridWidth2();
	public String getGridHeight2();
	public String getVersion();
	public int getMode();
}
