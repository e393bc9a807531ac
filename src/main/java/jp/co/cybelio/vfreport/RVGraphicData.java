/*
 * Holds a page's boxes, lines and bitmaps in three growable tables, each kept sorted by start
 * position, y first and then x. The add methods insert into these tables. The element compare
 * methods round each coordinate to the nearest grid cell of fBaseX by fBaseY before comparing, so
 * small offsets still match. compare(RVGraphicData) walks all three tables in index order and
 * returns the first nonzero result. This class never assigns fBaseX, fBaseY or fResolution itself;
 * a subclass such as RVFormPage sets them.
 */
package jp.co.cybelio.vfreport;

import java.io.File;

class RVGraphicData {

	//テーブル拡張用定数
	private static final int TABLE_NUM_BOX		= 50;
	private static final int TABLE_NUM_LINE		= 50;
	private static final int TABLE_NUM_BMP		= 5;

	/**
	 * Each table holds its count of live entries at the front; later slots are spare capacity, and
	 * every table starts empty.
	 */
	protected BoxDataAccess[] fBoxTable			= new BoxDataAccess[0];
	protected int fBoxCount						= 0;
	protected LineDataAccess[] fLineTable		= new LineDataAccess[0];
	protected int fLineCount					= 0;
	protected BmpDataAccess[] fBmpTable			= new BmpDataAccess[0];
	protected int fBmpCount						= 0;

	protected int fBaseX;
	protected int fBaseY;
	protected int fResolution;

	//publicコンストラクタ
	public RVGraphicData() {
	}

	//位置を比較する
	public int comparePos(int x1, int y1, int x2, int y2) {
		// Only the sign matters: y decides first, and for equal y, x1 - x2 orders by x, e.g. (5,3)
		// against (2,3) gives 3.
		int comp = 0;
		//ｙの値を先に比較
		if (y1 < y2) {
			comp = -1;
		} else if (y1 == y2) {
			//ｘの値を次に比較
			comp = x1 - x2;
		} else {
			comp = 1;
		}
		return comp;
	}

	//囲い枠の比較
	public int compare(BoxDataAccess box1, BoxDataAccess box2) {
		//開始地点が同じか
		int comp = comparePos((box1.getStartX(fResolution) + (fBaseX / 2)) / fBaseX,
			(box1.getStartY(fResolution) + (fBaseY / 2)) / fBaseY,
			(box2.getStartX(fResolution) + (fBaseX / 2)) / fBaseX,
			(box2.getStartY(fResolution) + (fBaseY / 2)) / fBaseY);

		// The coordinates above are rounded to the nearest cell: with fBaseX 8, x values 12 and 19
		// both land in cell 2, since (12+4)/8 = 2 and (19+4)/8 = 2.
		if (comp == 0) {
			//終了地点が同じか
			comp = comparePos((box1.getEndX(fResolution) + (fBaseX / 2)) / fBaseX,
				(box1.getEndY(fResolution) + (fBaseY / 2)) / fBaseY,
				(box2.getEndX(fResolution) + (fBaseX / 2)) / fBaseX,
				(box2.getEndY(fResolution) + (fBaseY / 2)) / fBaseY);
			if (comp == 0) {
				// Widths are compared after conversion, so raw widths that convert to the same
				// value match.
				int width1 = Lips50ValueConvert.convertLineWidth(box1.getWidth());
				int width2 = Lips50ValueConvert.convertLineWidth(box2.getWidth());
				//種類・輪郭線・塗りつぶし・線幅・角丸が同じか
				if (box1.getOutline() == box2.getOutline()
						&& box1.getKind() == box2.getKind()
						&& width1 == width2
						&& box1.getPaint() == box2.getPaint()
						&& box1.getCorner() == box2.getCorner()) {
					comp = 0;
				}	else {
					comp = -1;
				}
				//角丸か・塗りつぶしが網掛けかの判定と、各種比較を行う
				if (comp == 0) {
					//網掛けの時には網点の密度が一致するかを判定する
					if (box1.getPaint() == 17) {
						// Paints are already known equal here, so testing box1's paint for 17
						// covers both boxes; only then are converted gray levels compared.
						int gray1 = Lips50ValueConvert.convertGrayscale(box1.getGrayLevel());
						int gray2 = Lips50ValueConvert.convertGrayscale(box2.getGrayLevel());
						if (gray1 != gray2) {
							comp = -1;
						}	else {
							comp = 0;
						}
					}
				}
				if (comp == 0) {
					//角丸が適用されている時には角丸の度合いが同じかを判定する
					if (box1.getCorner() != 0) {
						// Corners are already equal, so a nonzero corner on box1 means both boxes'
						// converted radii must also match.
						int round1 = Lips50ValueConvert.convertgetRadius(box1.getRadius());
						int round2 = Lips50ValueConvert.convertgetRadius(box2.getRadius());
						if (round1 != round2) {
							comp = -1;
						}
					}
				}
			}
		}
		// Differing positions return the signed position order; any attribute mismatch at equal
		// positions returns -1.
		return comp;
	}

	//線の比較
	public int compare(LineDataAccess line1, LineDataAccess line2) {
		//開始地点の比較を行う
		int comp = comparePos((line1.getStartX(fResolution) + (fBaseX / 2)) / fBaseX,
			(line1.getStartY(fResolution) + (fBaseY / 2)) / fBaseY,
			(line2.getStartX(fResolution) + (fBaseX / 2)) / fBaseX,
			(line2.getStartY(fResolution) + (fBaseY / 2)) / fBaseY);

		if (comp == 0) {
			//終了地点の比較を行う
			comp = comparePos((line1.getEndX(fResolution) + (fBaseX / 2)) / fBaseX,
				(line1.getEndY(fResolution) + (fBaseY / 2)) / fBaseY,
				(line2.getEndX(fResolution) + (fBaseX / 2)) / fBaseX,
				(line2.getEndY(fResolution) + (fBaseY / 2)) / fBaseY);
			if (comp == 0) {
				int width1 = Lips50ValueConvert.convertLineWidth(line1.getWidth());
				int width2 = Lips50ValueConvert.convertLineWidth(line2.getWidth());
				//線種と線幅のチェックを行う
				if (line1.getKind() == line2.getKind() && width1 == width2) {
					comp = 0;
				} else {
					comp = -1;
				}
			}
		}
		return comp;
	}

	//ＢＭＰの比較
	public int compare(BmpDataAccess bmp1, BmpDataAccess bmp2) {
		//貼り付け位置の比較
		int comp = comparePos((bmp1.getPosX(fResolution) + (fBaseX / 2)) / fBaseX,
			(bmp1.getPosY(fResolution) + (fBaseY / 2)) / fBaseY,
			(bmp2.getPosX(fResolution) + (fBaseX / 2)) / fBaseX,
			(bmp2.getPosY(fResolution) + (fBaseY / 2)) / fBaseY);
			
		if (comp == 0) {
			//ファイル名の比較(大文字・小文字を区別しない)
			File fl1 = new File(bmp1.getName());
			File fl2 = new File(bmp2.getName());
			// Bitmaps in the same cell are ordered by bare file name ignoring case, so paths that
			// differ only in directory or letter case match.
			comp = fl1.getName().compareToIgnoreCase(fl2.getName());
		}
		return comp;
	}

	//他オブジェクトとの比較処理を行う
	public int compare(RVGraphicData obj) {
		// Starts as a mismatch, so a count difference in any table returns -1 without comparing
		// elements.
		int comp = -1;
		//線、囲い枠、ＢＭＰファイル数の比較を行う
		if (obj.getBoxCount() == fBoxCount && obj.getLineCount() == fLineCount && obj.getBmpCount() == fBmpCount) {
			comp = 0;
		}
		if (comp == 0) {
			//囲い枠の比較を行うための準備
			BoxDataAccess[] boxs = obj.getBoxTable();
			//すべての囲い枠の比較を行う
			for (int i = 0; i < fBoxCount; i++) {
				// Pairing by index relies on both tables having been kept in the same sorted order
				// by add.
				comp = compare(fBoxTable[i], boxs[i]);
				if (comp != 0)
					break;
			}
		}
		if (comp == 0) {
			//線の比較を行うための準備
			LineDataAccess[] lines = obj.getLineTable();
			//すべての線の比較を行う
			for (int i = 0; i < fLineCount; i++) {
				comp = compare(fLineTable[i], lines[i]);
				if (comp != 0)
					break;
			}
		}
		if (comp == 0) {
			//ＢＭＰの比較を行うための準備
			BmpDataAccess[] bmps = obj.getBmpTable();
			//すべてのＢＭＰの比較を行う
			for (int i = 0; i < fBmpCount; i++) {
				comp = compare(fBmpTable[i], bmps[i]);
				if (comp != 0)
					break;
			}
		}
		return comp;
	}

	//囲い枠を追加する
	public int add(BoxDataAccess box) {
		// Defaults to appending; the search below lowers it to the first entry whose start lies
		// strictly after the new box.
		int index = fBoxCount;

		//テーブルのエントリを拡張する
		if (fBoxCount + 1 > fBoxTable.length) {
			// Grows by TABLE_NUM_BOX, so the first add turns the empty table into 50 slots.
			BoxDataAccess[] tmp = new BoxDataAccess[fBoxTable.length];
			System.arraycopy(fBoxTable, 0, tmp, 0, fBoxTable.length);
			fBoxTable = new BoxDataAccess[fBoxTable.length + TABLE_NUM_BOX];
			System.arraycopy(tmp, 0, fBoxTable, 0, tmp.length);
		}
		//追加する場所を探す（ソートされる）
		for (int i = 0; i < fBoxCount; i++) {
			int comp = comparePos(box.getStartX(), box.getStartY(), fBoxTable[i].getStartX(), fBoxTable[i].getStartY());
			// Sorting uses raw getStartX/getStartY with no resolution or rounding, and strict <
			// places a box after existing boxes with the same start.
			if (comp < 0) {
				index = i;
				break;
			}
		}
		if (index < fBoxCount) {
			// Shifts the entries from index to the end one slot right to open the gap.
			System.arraycopy(fBoxTable, index, fBoxTable, index + 1, fBoxCount - index);
		}
		if (box.getClass() == BoxData.class) {
			// An object of exactly BoxData class is stored as its copyMyself() result; any other
			// BoxDataAccess object is stored by reference.
			fBoxTable[index] = ((BoxData)box).copyMyself();
		} else {
			fBoxTable[index] = box;
		}
		fBoxCount++;

		return index;
	}

	//線を追加する
	public int add(LineDataAccess line) {
		// Same insertion scheme as add(BoxDataAccess), with a copy made only for an object of
		// exactly LineData class.
		int index = fLineCount;

		//テーブルのエントリを拡張する
		if (fLineCount + 1 > fLineTable.length) {
			LineDataAccess[] tmp = new LineDataAccess[fLineTable.length];
			System.arraycopy(fLineTable, 0, tmp, 0, fLineTable.length);
			fLineTable = new LineDataAccess[fLineTable.length + TABLE_NUM_LINE];
			System.arraycopy(tmp, 0, fLineTable, 0, tmp.length);
		}
		//追加する場所を探す（ソートされる）
		for (int i = 0; i < fLineCount; i++) {
			int comp = comparePos(line.getStartX(), line.getStartY(), fLineTable[i].getStartX(), fLineTable[i].getStartY());
			if (comp < 0) {
				index = i;
				break;
			}
		}
		if (index < fLineCount) {
			System.arraycopy(fLineTable, index, fLineTable, index + 1, fLineCount - index);
		}
		if (line.getClass() == LineData.class) {
			fLineTable[index] = ((LineData)line).copyMyself();
		} else {
			fLineTable[index] = line;
		}
		fLineCount++;

		return index;
	}

	//ＢＭＰを追加する
	public int add(BmpDataAccess bmp) {
		// Same scheme again, but the bitmap table grows by only five slots and sorts by paste
		// position.
		int index = fBmpCount;

		//テーブルのエントリを拡張する
		if (fBmpCount + 1 > fBmpTable.length) {
			BmpDataAccess[] tmp = new BmpDataAccess[fBmpTable.length];
			System.arraycopy(fBmpTable, 0, tmp, 0, fBmpTable.length);
			fBmpTable = new BmpDataAccess[fBmpTable.length + TABLE_NUM_BMP];
			System.arraycopy(tmp, 0, fBmpTable, 0, tmp.length);
		}
		//追加する場所を探す（ソートされる）
		for (int i = 0; i < fBmpCount; i++) {
			int comp = comparePos(bmp.getPosX(), bmp.getPosY(), fBmpTable[i].getPosX(), fBmpTable[i].getPosY());
			if (comp < 0) {
				index = i;
				break;
			}
		}
		if (index < fBmpCount) {
			System.arraycopy(fBmpTable, index, fBmpTable, index + 1, fBmpCount - index);
		}
		if (bmp.getClass() == BmpData.class) {
			fBmpTable[index] = ((BmpData)bmp).copyMyself();
		} else {
			fBmpTable[index] = bmp;
		}
		fBmpCount++;

		return index;
	}

	//囲い枠テーブルを取得する
	public BoxDataAccess[] getBoxTable() {
		// Returns a new array trimmed to the live count; the element objects are shared with this
		// table.
		BoxDataAccess[] boxs = new BoxDataAccess[fBoxCount];
		System.arraycopy(fBoxTable, 0, boxs, 0, fBoxCount);
		return boxs;
	}

	//線テーブルを取得する
	public LineDataAccess[] getLineTable() {
		LineDataAccess[] lines = new LineDataAccess[fLineCount];
		System.arraycopy(fLineTable, 0, lines, 0, fLineCount);
		return lines;
	}

	//ＢＭＰテーブルを取得する
	public BmpDataAccess[] getBmpTable() {
		BmpDataAccess[] bmps = new BmpDataAccess[fBmpCount];
		System.arraycopy(fBmpTable, 0, bmps, 0, fBmpCount);
		return bmps;
	}

	//囲い枠数を取得する
	public int getBoxCount() {
		return fBoxCount;
	}

	//線数を取得する
	public int getLineCount() {
		return fLineCount;
	}

	//ＢＭＰ数を取得する
	public int getBmpCount() {
		return fBmpCount;
	}
}
