/*
 * Keeps RVFormPage entries in a growable array, names each entry from its index when it is added,
 * finds entries by linear compare, and returns null for out-of-range gets.
 */
package jp.co.cybelio.vfreport;

//フォームテーブルクラス
class RVFormFormatTable {
	private final static int EXPAND_TABLE_NUM = 50;	// テーブル拡張単位

	// フォームオブジェクト格納テーブル
	private RVFormPage [] fTable = new RVFormPage [0];
	private int fCount = 0;

	public RVFormFormatTable(){
	}

	// テーブルにフォームオブジェクトを追加する
	//
	// 戻り値  フォームオブジェクトのインデックス
	public int add(RVFormPage form){
		// 配列数が不足時は拡張させる
		if(fTable.length < fCount+1){
			// When the array is full it grows by 50 slots: the first add grows it from 0 to 50,
			// and the 51st add grows it to 100.
			RVFormPage [] temp = new RVFormPage[fTable.length];			
			System.arraycopy(fTable, 0, temp, 0, temp.length);
			fTable = new RVFormPage[fTable.length+EXPAND_TABLE_NUM];
			System.arraycopy(temp, 0, fTable, 0, temp.length);
		}
		// The name is taken from the index, so names follow insertion order.
		form.setFormName(fCount);
		fTable[fCount] = form;
		fCount ++;
		return fCount - 1;
	}

	// フォームオブジェクトを逆引きする
	//
	// 戻り値  一致したインデックス、ない場合は -1
	public int find(RVFormPage target){
		int index = -1;				// 見つかったテーブルのインデックス

		for (int lp=0; lp<fCount; lp++){
			// add does not reject duplicates, and find returns the first entry whose compare
			// result is 0.
			if (fTable[lp].compare(target) == 0){
				index = lp;
				break;
			}
		}
		return index;
	}

	// インデックスを指定して、フォームオブジェクトを取り出す
	public RVFormPage get(int index){
		RVFormPage form = null;	// 取り出すフォームオブジェクト
		if ((index < 0) || (index >= fCount)){
			// 範囲外の場合は、null を返す
		}else{
			form = fTable[index];
		}
		return form;
	}
}
