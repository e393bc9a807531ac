/*
 * Specialises CFFDict for a CFF Private DICT; only getDictName is overridden here, and everything
 * else is inherited from CFFDict.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub;

/**
 * [OTFF] CFF PrivateDict クラス
 *
 * <dl><dt>解説:</dt>
 * <dd>
 *		CFFのPrivateDictを提供します。
 * </dd>
 * </dl>
 *
 */
public class CFFPrivateDict extends CFFDict {

	/* ****************************************************
	 * コメント
	 *****************************************************/
	static public final String cvsid = "$Revision: 8.0 $";


	//--------------------------------------------------------------------------
	// オーバーラードメソッド
	//--------------------------------------------------------------------------
	/*******************************************************************
	 * 辞書名を取得します。
	 *
	 *@return	 CFFPrivateDict
	 *******************************************************************/
	protected String getDictName() {
		// A fixed literal equal to the simple class name; it stays the same if the class is
		// renamed.
		return "CFFPrivateDict";
	}

}
