/*
 * Declares three drawing callbacks, each taking a text, polygon or arc data-access object.
 */
package jp.co.cybelio.vfreport;


public interface ChartDrawable
{
	public static final String cvsid = "$Revision: 5.0 $";

	public void drawTextDummy(TextDataAccess txt);
	public void drawPolygon(PolygonDataAccess polygon);
	public void drawArc(ArcDataAccess arc);
}
