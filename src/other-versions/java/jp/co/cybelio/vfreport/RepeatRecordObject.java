/*
 * Builds an array-sheet data record from existing field objects instead of from a definition.
 * Every instance shares one static tree named REPEAT_RECORD, flagged DATA and without fields. The
 * constructor then puts the given table in place and re-parents each field here with array size 1.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.util.HashedArray;

/**
 * 配列帳票データ情報
 */
public class RepeatRecordObject extends RecordObject
{
	/** バージョン情報を表す文字列 */
	public static final String cvsid = "$Revision: 5.0 $";

	private static final RecordTree tree;
	static {
		tree = createDummyRecordTree();
	}

	private static RecordTree createDummyRecordTree(){
		RecordData rdata = new RecordData(false);
		rdata.strName = "REPEAT_RECORD";
		rdata.nFlag1 = DATA;

		RecordTree t = new RecordTree();
		t.RecInfo = rdata;
		t.Fields = null;
		t.nFieldCnt = 0;
		
		return t;
	}
	
	/**
	 * 配列帳票データ情報のコンストラクタ
	 * @param sup 配列帳票のFieldObject
	 * @param keys 情報構築時に使用する既存のRecordObjectのデータ項目オブジェクト
	 */
	public RepeatRecordObject(BaseObject sup, HashedArray keys){
		super(sup, tree);

		// The caller's table object itself becomes this record's field table.
		fields = keys;
		FieldObject[] fieldObjects = getFieldObjects();
		for (int i = 0; i < fieldObjects.length; i++){
			fieldObjects[i].setParent(this);
			fieldObjects[i].setArraySize(1);
		}
	}
}
