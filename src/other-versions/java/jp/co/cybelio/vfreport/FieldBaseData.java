package jp.co.cybelio.vfreport;

/**
 * Per-field definition data. FieldData copies share one instance of this class, so a change to any
 * member shows in every copy made by copyMyself.
 */
public class FieldBaseData {
	public static final String cvsid = "$Revision: 5.3 $";

	int nNo; // フィールド定義 No
	byte nType; // 項目の種類
	TextAttribute Attr; // 文字修飾・属性
	String strStr; // 初期値
	byte nEditStyle; // フィールドのスタイル
	int nKeta; // フィールドの桁数
	int nRpID; // 繰返しＩＤ
	int nRpCnt; // 繰返し回数
	byte nRpDir; // 繰返し方向
	int nRpPitch; // 繰返しピッチ
	String strFieldName; // フィールド名
	String strLnkFldName; // 連結先フィールド
	String strCpy; // コピー設定
	byte nHanZen; // 半角／全角
	int nZenPitch; // 全角時ピッチ
	byte nLockFlag; // プロテクトフラグ
	String strFitCmd = null; // 自工程コード (FIT-FORM 自身のコード)
	String strLinkDelim; // データ連結
	int nFlag1;
	int nFlag2;
	int nFlag3;
	String strRecName; // 帳票データレコード名
	boolean refChart = false; // グラフフィールドに関連づくChartの有無

	RecordData recInfo;
	int nBuffLen; // strImage のバッファ長
	String strHdrRecName; // ヘッダ, 改ページヘッダ, フッタの親レコード名

	String strComment;
	String strCalcFormula; // 計算フィールド式
	int nRpPitchAmari; // 繰返しピッチ余り

	String strEditFormula; // 編集式

	int nBookmarkLevel;
	byte nFFEject; // 改ページ(FF)出力形式
	byte nBanner; // バナー

	boolean fCenteringByLine;

	FieldBaseData() {
		// Attr is always created here, so code holding a FieldBaseData can read Attr without a
		// null check.
		Attr = new TextAttribute();
	}
}
