package jp.co.cybelio.vfreport;

/**
 * Frame layout and CSV output settings of a text frame.
 */
public class TextFrameBaseData {
	/**
	 * cvsのIDを表します。
	 */
	public static final String cvsid =
		"$Revision: 8.1 $";

	/** 幅 */
	int nWidth;

	/** 高さ */
	int nHeight;

	/** 印刷方向 */
	int nRotate;

	/** ヘッダ有無 */
	int nColumnHeader;

	/** 種別 */
	int nKind;

	/** 区切り文字 */
	int nDelimiter;
	/**  拡張CSV専用区切り文字（複数文字） */
	String strDelimiter = null;

	/** 囲み文字 */
	int nEncloseChar;

	/** 改行区切り区分 */
	int nLineDelimLine;

	/** 最終行区切り区分 */
	int nLineDelimEnd;

	/** コピーグループ条件文字列 */
	String strCopyFlags; // "||,||"で区切られた"a,b||c,d"の形式

	/** リピートID */
	int nRepeatID;

	/** カバーページフィールドインデックス */
	int[] nFieldIndex;

	/** レコード内テキストフィールド属性であることを表します。 */
	boolean onlyInRecord = false;

	/** 繰扱制限レベル */
	int limitLevel = 0;

	/** 互換性に関するデータ */
	protected byte comatible;
}
