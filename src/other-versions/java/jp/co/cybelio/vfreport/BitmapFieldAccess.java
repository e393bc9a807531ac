/*
 * Field-side view implemented by BitmapField: bitmap data for each page, plus the field name.
 */
package jp.co.cybelio.vfreport;

public interface BitmapFieldAccess {
	public static final String cvsid =
		"$Revision: 5.0 $";

	public BmpDataAccess getBmpData(int page);
	public String getFieldName();
}
