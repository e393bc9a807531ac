package jp.co.cybelio.vfreport;

/**
 * データ定義情報
 */
public class RecordTree
{
	/** バージョン情報を表す文字列 */
	public static final String cvsid = "$Revision: 5.0 $";
	/// データテーブル情報
	RecordData RecInfo;
	/// データテーブルに配置されたデータ項目定義配列
	FieldData[] Fields;
	/// データフィールド数
	int nFieldCnt;
}
