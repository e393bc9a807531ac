/*
 * Tracks the output position in an array sheet of fixed size: rppos counts the records already
 * placed and rpcnt is the capacity. checkSpace only adds the rows a RepeatRecordObject would take
 * to check. The next setCurrent adds its own rows, tests the total against the capacity and then
 * clears check. Any other record type goes to the SubFormObject logic.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.util.HashedArray;

/**
 * 配列帳票情報
 */
public class RepeatSubFormObject extends SubFormObject
{
	/** バージョン情報を表す文字列 */
	public static final String cvsid = "$Revision: 5.0 $";

	private static final SubFormTree tree;
	static {
		tree = createDummySubFormTree();
	}

	private static SubFormTree createDummySubFormTree(){
		SubForm sub = new SubForm(false);
		sub.strName = "REPEAT_SUBFORM";
		sub.strLinkName = "";

		SubFormTree t = new SubFormTree();
		t.SubFormInfo = sub;
		t.Fields = null;
		t.nFieldCnt = 0;
		t.Records = null;
		t.nRecordCnt = 0;
		
		return t;
	}
	
	private int				rpcnt;
	private int				rppos;
	private int 			check;

	/**
	 * 配列帳票情報のコンストラクタ
	 * @param sup 配列帳票のFormObject
	 * @param keys 既存のデータテーブル配列
	 * @param arraySize 配列帳票のサイズ
	 */
	public RepeatSubFormObject(BaseObject sup, HashedArray keys, int arraySize){
		super(sup, tree);
		setArraySize(arraySize);
		rppos = 0;
		check = 0;
		getFormObject().createRecordObjects(this, records, keys);
	}

	public int getArraySize(){
		return rpcnt;
	}

	public void setArraySize(int cnt){
		rpcnt = cnt;
	}

	public int getRepeatIndex(){
		return rppos;
	}

	public void reset(){
		rppos = 0;
		check = 0;

		super.reset();
	}
	
	public int setCurrent(RecordObject rec, int mode, String[] tables, int[] counts){
		if (!(rec instanceof RepeatRecordObject)){
			return super.setCurrent(rec, mode, tables, counts);
		}
		// Rows needed are 1 plus the largest extended count; with rppos 3, a pending check of 1
		// and counts {2}, pos is 3+1+3 = 7, which fails when rpcnt is 6.
		check += 1 + getExpandedCount(tables, counts);
		int pos = rppos + check;
		// Cleared before the capacity test, so a failed placement also drops the pending rows.
		check = 0;
		switch (mode){
		case RecordObject.MODE_STATUS:
			if (pos > rpcnt){
				return -133;
			}
			break;
		default:
			if (pos > rpcnt){
				return -133;
			}
			// The position moves by one per placed record, whatever the extended count.
			rppos++;
			getFormObject().setRecordOutputed(true);
			cRecObj = rec;
			break;
		}
		return 0;
	}

	public int checkSpace(RecordObject rec, String[] tables, int[] counts){
		if (!(rec instanceof RepeatRecordObject)){
			return super.checkSpace(rec, tables, counts);
		}
		check += 1 + getExpandedCount(tables, counts);
		return 0;
	}

	private int getExpandedCount(String[] tables, int[] counts){
		int extend = 0;

		// Gives the largest count, or 0 when tables is null or empty or counts is null.
		if (tables != null && tables.length > 0 && counts != null){
			for (int cnt = 0; cnt < counts.length; cnt++){
				if (extend < counts[cnt]){
					extend = counts[cnt];
				}
			}
		}
		return extend;
	}
}
