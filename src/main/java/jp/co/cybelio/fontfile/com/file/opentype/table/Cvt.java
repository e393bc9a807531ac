package jp.co.cybelio.fontfile.com.file.opentype.table;

/**
 * cvt table class.
 */
public class Cvt extends TableBase{
	/** ID string. */
	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * Get table name defined by OpenType format.
	 *
	 */
	public static String GetTagName() {
		// The trailing space is part of the four-byte tag.
		return "cvt ";
	}

}
