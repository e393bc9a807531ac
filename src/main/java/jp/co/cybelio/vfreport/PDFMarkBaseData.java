/*
 * Plain string holder for a mark's type, name, field name, comment and individual value.
 */
package jp.co.cybelio.vfreport;

/** PDFマークの基本データクラス */
public class PDFMarkBaseData {
	public static final String cvsid = "$Revision: 8.0 $";

	String strType;
	String strName;
	String strFieldName;
	String strComment;
	String strIndividual;
}
