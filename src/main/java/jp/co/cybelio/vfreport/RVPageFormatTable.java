/*
 * Collects page formats in insertion order. add appends a format and names it from its index, find
 * returns the first stored format whose compare matches, and get reads a format by index.
 */
package jp.co.cybelio.vfreport;

class RVPageFormatTable {

	private static final int EXPAND_TABLE_NUM	= 100;

	private RVPageFormat[] fTable				= new RVPageFormat[0];
	private int fCount							= 0;

	//publicコンストラクタ
	public RVPageFormatTable() {
	}

	//ページ書式を追加する
	public int add(RVPageFormat format) {
		//テーブルのエントリを拡張する
		if (fTable.length < fCount + 1) {
			RVPageFormat[] tmp = new RVPageFormat[fTable.length];
			System.arraycopy(fTable, 0, tmp, 0, tmp.length);
			fTable = new RVPageFormat[fTable.length + EXPAND_TABLE_NUM];
			System.arraycopy(tmp, 0, fTable, 0, tmp.length);
		}
		//ページ名を設定する
		format.setPageName(fCount);
		//テーブルにページ書式を追加する
		fTable[fCount] = format;
		fCount++;

		// Returns the slot just filled; the first format gets index 0 and the name "P0000000".
		return fCount - 1;
	}

	//ページ書式を検索する
	public int find(RVPageFormat format) {
		int index = -1;
		for (int i = 0; i < fCount; i++) {
			//ページ書式を比較する
			if (fTable[i].compare(format) == true) {
				index = i;
				break;
			}
		}
		return index;
	}

	//ページ書式を取得する
	public RVPageFormat get(int index) {
		RVPageFormat format = null;
		// Any out-of-range index, including the -1 that find returns when nothing matches, yields
		// null.
		if (index >= 0 && index < fCount) {
			format = fTable[index];
		}
		return format;
	}
}
