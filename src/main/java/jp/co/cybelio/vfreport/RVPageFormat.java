/*
 * Records a page's text layout as a list of RVPageFormatBase entries sorted by position, plus a
 * generated page name. add inserts each entry by y and then x. compare treats two formats as the
 * same layout when they have equal entry counts and equal positions at each index. getTable hands
 * out a trimmed copy of the array.
 */
package jp.co.cybelio.vfreport;

class RVPageFormat {

	private static final int TABLE_EXT_NUM	= 50;

	private RVPageFormatBase[] fTable		= new RVPageFormatBase[0];
	private int fCount						= 0;

	private String fPageName;

	//publicコンストラクタ
	public RVPageFormat() {
	}

	//ページ名を設定する
	public void setPageName(int no) {
		//カウント数を７桁の１０進文字列にして先頭にＰを付加する
		String tmp = "0000000" + no;
		// Example: no 42 yields "P0000042"; a number with more than seven digits keeps only its
		// last seven.
		fPageName = "P" + tmp.substring(tmp.length() - 7);
	}

	//ページ書式を追加する
	public void add(int x, int y, int endPos, int charSize, int paperSize, int paperDirect, int fontName, int xScale, int yScale) {
		RVPageFormatBase base;

		// An empty table goes straight to TABLE_EXT_NUM slots; a full one is grown by that many.
		if (fCount + 1 > fTable.length) {
			if (fTable.length > 0) {
				RVPageFormatBase[] tmp = new RVPageFormatBase[fTable.length];
				System.arraycopy(fTable, 0, tmp, 0, fTable.length);
				fTable = new RVPageFormatBase[fTable.length + TABLE_EXT_NUM];
				System.arraycopy(tmp, 0, fTable, 0, tmp.length);
			} else {
				fTable = new RVPageFormatBase[TABLE_EXT_NUM];
			}
		}
		//ページ書式のデータを追加する
		base = new RVPageFormatBase(x,
										y,
										endPos,
										charSize,
										paperSize,
										paperDirect,
										fontName,
										xScale,
										yScale);

		//追加するインデックスを末尾にし、追加する場所を検索する
		int index = fCount;
		// The insertion point is the first entry with a larger y, or with an equal y and a larger
		// x; equal positions go after the existing ones.
		for (int i = 0; i < fCount; i++) {
			int tmp = fTable[i].getStartY();
			if (y < tmp) {
				index = i;
				break;
			} else if (y == tmp) {
				tmp = fTable[i].getStartX();
				if (x < tmp) {
					index = i;
					break;
				}
			}
		}
		//追加する場所が途中の時は、後ろのデータをずらす
		if (index < fCount) {
			System.arraycopy(fTable, index, fTable, index + 1, fCount - index);
		}
		fTable[index] = base;
		fCount++;
	}

	//比較を行う
	public boolean compare(RVPageFormat obj) {
		// Formats match when they have the same number of entries and the same x and y at every
		// index; the other attributes are ignored.
		boolean comp = false;
		//行数の比較
		if (fCount == obj.getCount()) {
			//比較を行うための準備
			RVPageFormatBase[] tmp = obj.getTable();
			//Ｘ・Ｙ位置の比較を行う
			comp = true;
			for (int i = 0; i < fCount && comp == true; i++) {
				comp = fTable[i].compare(tmp[i]);
			}
		}
		return comp;
	}

	//ページ名を取得する
	public String getPageName() {
		return fPageName;
	}

	//ページ書式テーブルを取得する
	public RVPageFormatBase[] getTable() {
		RVPageFormatBase[] tmp = new RVPageFormatBase[fCount];
		System.arraycopy(fTable, 0, tmp, 0, fCount);
		return tmp;
	}

	//ページ書式登録数を取得する
	public int getCount() {
		return fCount;
	}
}
