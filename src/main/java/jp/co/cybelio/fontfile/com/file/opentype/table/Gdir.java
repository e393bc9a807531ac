package jp.co.cybelio.fontfile.com.file.opentype.table;

/**
 * ｇdirデータクラス<br>
 * @version $Revision: 8.0 $<br>
 */
public class Gdir extends TableBase {
	/**
	 * CVS Version.<br>
	 */
	public static final String cvsid =
		"$Revision: 8.0 $";

	/**
	 * テーブル名取得<br>
	 * @return テーブル名
	 */
	public static String GetTagName() {
		// This class adds only the table tag and no accessors.
		return "gdir";
	}
}
