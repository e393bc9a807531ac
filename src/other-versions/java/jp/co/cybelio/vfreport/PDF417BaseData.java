package jp.co.cybelio.vfreport;

/*******************************************************************************
	バーコード、データマトリックスの設定値を保持するためのクラスです。
	VfrItem.javaから複数の属性値を省略して利用できるようにするためです。
*******************************************************************************/
public class PDF417BaseData {

	// CVS情報
	/** CVS版数情報 */
	public static final String cvsid = ("$Revision: 5.0 $");

	/** 幅 */
	int nWidth;
	/** 高さ */
	int nHeight;
	/** エラー訂正レベル */
	int nErrLevel;
	/** 角度 */
	int nRotate;

    /** 列ヘッダ */
    int nColumnHeader;

	/** 種別 */
	int nKind;
	/** 区切り形式 */
	int nDelimiter;
	/** 区切り文字列 */
	String strDelimiter = null;
	/** 囲み文字 */
	int nEncloseChar;
	/** 行構成改行有無 */
	int nLineDelimLine;
	/** 終端付加改行有無 */
	int nLineDelimEnd;
	/** 追加設定 */
	String strCopyFlags;
	/** 繰り返し変数ID */
    int nRepeatID;
    /** 変数ID */
	int[] nFieldIndex;
    /** セル調整 */
    int nCellAdjust;

    /** 終了タグ設定フラグ　初期値=FALSE(必ず出力) */
    boolean onlyInRecord = false ;

    /** 限界レベル数値  初期値=0 */
    int limitLevel = 0;

    /** ブランク出力フラグ  初期値=FALSE */
    boolean outputNull = false;

}
