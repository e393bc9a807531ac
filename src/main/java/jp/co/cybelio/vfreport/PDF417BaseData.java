/*
 * Plain holder of package-visible fields with no methods, so code in the same package reads and
 * writes its settings directly; strDelimiter starts null, onlyInRecord and outputNull false,
 * limitLevel zero.
 */
package jp.co.cybelio.vfreport;

public class PDF417BaseData {
	public static final String cvsid = "$Revision: 8.2 $";
	int nWidth;
	int nHeight;
	int nErrLevel;
	int nRotate;			// rotation
	int nColumnHeader;
	int nKind;
	int nDelimiter;
	String strDelimiter = null;
	int nEncloseChar;
	int nLineDelimLine;
	int nLineDelimEnd;
	String strCopyFlags;
	int nRepeatID;
	int	[] nFieldIndex;
	int nCellAdjust;
boolean	onlyInRecord = false;
int		limitLevel = 0;
		boolean	outputNull = false;
		String	strLinkQRCode;
		boolean	linked;
		int			version;
}
