/*
 * Specialises CFFDict for a CFF Top DICT; only getDictName is overridden here, and everything else
 * is inherited from CFFDict.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub;

/**
 * [OTFF] CFF TopDict クラス
 *
 * <dl><dt>解説:</dt>
 * <dd>
 *		CFFのTopDictを提供します。
 * </dd>
 * </dl>
 *
 */
public class CFFTopDict extends CFFDict {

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
	 *@return	 CFFTopDict
	 *******************************************************************/
	protected String getDictName() {
		// A fixed literal equal to the simple class name; it stays the same if the class is
		// renamed.
		return "CFFTopDict";
	}


}
