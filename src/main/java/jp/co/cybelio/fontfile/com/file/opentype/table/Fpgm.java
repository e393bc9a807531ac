package jp.co.cybelio.fontfile.com.file.opentype.table;

/**
 * fpgm table class.
 */
public class Fpgm extends TableBase{
	/** ID string. */
	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * Get table name defined by OpenType format.
	 *
	 */
	public static String GetTagName() {
		// The tag has exactly four characters with no padding.
		return "fpgm";
	}

}
