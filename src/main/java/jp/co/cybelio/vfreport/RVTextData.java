/*
 * Keeps a page's text items in a growable table sorted by y and then x. add inserts each item at
 * its sorted place and returns that index, and getTextTable gives a trimmed copy. compare requires
 * equal counts, then compares the items pairwise by index and returns the first nonzero result.
 */
package jp.co.cybelio.vfreport;

class RVTextData {

	//テーブル拡張用定数
	private static final int TABLE_NUM_TEXT = 50;

	protected RVTextBaseData[] fTextTable	= new RVTextBaseData[0];
	protected int fTextCount				= 0;

	//publicコンストラクタ
	public RVTextData() {
	}

	//位置を比較する
	public int comparePos(int xpos1, int ypos1, int xpos2, int ypos2) {
		int comp = 0;
		//ｙの値を先に比較
		if (ypos1 < ypos2) {
			comp = -1;
		} else if (ypos1 == ypos2) {
			//ｘの値を次に比較
			comp = xpos1 - xpos2;
		} else {
			comp = 1;
		}
		return comp;
	}

	//TEXT情報比較
	public int compare(RVTextBaseData text1, RVTextBaseData text2) {
		return text1.compare(text2);
	}

	//テキスト情報の比較を行う
	public int compare(RVTextData obj) {
		int comp = -1;
		//比較数の比較を行う
		if (obj.getTextCount() == fTextCount) {
			comp = 0;
		}
		if (comp == 0) {
			//すべてのテキストを比較する
			RVTextBaseData[] txts = obj.getTextTable();
			for (int i = 0; i < fTextCount; i++) {
				comp = compare(fTextTable[i], txts[i]);
				if (comp != 0)
					break;
			}
		}
		return comp;
	}

	//テキスト情報を追加する
	public int add(RVTextBaseData text) {
		// Defaults to appending. A full table grows by 50 slots, and the item is stored by
		// reference without a copy.
		int index = fTextCount;

		//テーブルのエントリ拡張
		if (fTextCount + 1 > fTextTable.length) {
			int entry = fTextTable.length;
			RVTextBaseData[] tmp = new RVTextBaseData[entry];
			System.arraycopy(fTextTable, 0, tmp, 0, entry);
			fTextTable = new RVTextBaseData[entry + TABLE_NUM_TEXT];
			System.arraycopy(tmp, 0, fTextTable, 0, entry);
		}
		//追加位置を検索する
		for (int i = 0; i < fTextCount; i++) {
			// Strict < puts an item whose position already exists after the items there, keeping
			// insertion order among ties.
			int comp = comparePos(text.getPosX(), text.getPosY(), fTextTable[i].getPosX(), fTextTable[i].getPosY());
			if (comp < 0) {
				index = i;
				break;
			}
		}
		//後ろのデータをずらして場所を開ける
		if (index < fTextCount) {
			System.arraycopy(fTextTable, index, fTextTable, index + 1, fTextCount - index);
		}
		//テキスト情報を追加する
		fTextTable[index] = text;
		fTextCount++;

		return index;
	}

	//テキストテーブルを取得する
	public RVTextBaseData[] getTextTable() {
		RVTextBaseData[] texts = new RVTextBaseData[fTextCount];
		System.arraycopy(fTextTable, 0, texts, 0, fTextCount);
		return texts;
	}

	//テキスト数の取得
	public int getTextCount() {
		return fTextCount;
	}
}
