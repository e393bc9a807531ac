/*
 * Keeps, for each row of a page form, the fields in the order they are added. setField appends to
 * a row and grows it by fColumns slots when it is full. The getters find a field by row and
 * position and fall back to 1 or null past what was stored. Only the two-argument constructor
 * allocates the arrays.
 */
package jp.co.cybelio.vfreport;

/**
 * フォームフィールドの位置情報保持クラス
 */
class PageFormMatrix {
	// フィールド
	private int fRows;
	private int fColumns;
	/**
	 * Per-row number of stored fields, which is also the index setField writes next.
	 */
	private int fFieldCount[];
	private ColumnField fMatrixField[][];
	
	/**
	 * コンストラクタ
	 */
	PageFormMatrix() {
	}

	/**
	 * コンストラクタ
	 */
	PageFormMatrix(int rows, int columns) {
		// アトリビュート設定
		fRows = rows;
		fColumns = columns;
		fFieldCount = new int[rows];
		fMatrixField = new ColumnField[rows][columns];
	}
	
	/**
	 * フォームフィールド設定
	 */
	public int setField(int row, ColumnField cf) {
		int nError = 0;
		// If the arrays were never allocated, the field is dropped and 0 is still returned; -1
		// means only that row lies outside 0 to fRows - 1.
		if (row >= 0 && row < fRows && fMatrixField != null) {
			if (fMatrixField[row] == null) {
				fMatrixField[row] = new ColumnField[fColumns];
				fFieldCount[row] = 0;
			}
			// With fColumns 3, the fourth field finds length 3 below 4, so the row is copied into
			// an array of 6.
			if (fMatrixField[row].length < (fFieldCount[row] + 1)) {
				ColumnField[] tempField = new ColumnField[fMatrixField[row].length];
				System.arraycopy(fMatrixField[row], 0, tempField, 0, fMatrixField[row].length);
				fMatrixField[row] = new ColumnField[fMatrixField[row].length + fColumns];
				System.arraycopy(tempField, 0, fMatrixField[row], 0, tempField.length);
			}
			fMatrixField[row][fFieldCount[row]] = cf;
			fFieldCount[row]++;
		} else if (row < 0 || row >= fRows) {
			nError = -1;
		}
		return nError;
	}

	/**
	 * フィールド数取得
	 */
	public int getFieldCount(int row) {
		// Returns 1, not 0, when there are no counts or row is at or past their length.
		int nCount = 1;
		if (fFieldCount != null && row < fFieldCount.length) {
			nCount = fFieldCount[row]; 
		}
		return nCount;
	}

	/**
	 * カラム取得
	 */
	public int getColumn(int row, int column) {
		int nColumn = 1;
		
		// The bound is the field count of the row, so a slot past the last field stored is never
		// read and the default is returned.
		if (fMatrixField[row] != null && column < fFieldCount[row]) {
			nColumn = fMatrixField[row][column].getColumn();
		}
		return nColumn;
	}

	/**
	 * 高さの拡大率取得
	 */
	public int getHeightScale(int row, int column) {
		int nScale = 1;
		
		if (fMatrixField[row] != null && column < fFieldCount[row]) {
			nScale = fMatrixField[row][column].getHeightScale();
		}
		return nScale;
	}

	/**
	 * 幅の拡大率取得
	 */
	public int getWidthScale(int row, int column) {
		int nScale = 1;
		
		if (fMatrixField[row] != null && column < fFieldCount[row]) {
			nScale = fMatrixField[row][column].getWidthScale();
		}
		return nScale;
	}

	/**
	 * テキスト取得
	 */
	public byte[] getText(int row, int column) {
		byte[] byteText = null;
		
		if (fMatrixField[row] != null && column < fFieldCount[row]) {
			byteText = fMatrixField[row][column].getText();
		}
		return byteText;
	}

	/** 行 row の column 番目に登録したフィールド */
	public ColumnField get(int row, int column) {
		ColumnField field = null;
		// Bounded by array length, not stored count, so a slot added by growth but not yet filled
		// returns null.
		if (fMatrixField[row] != null && column < fMatrixField[row].length) {
			field = fMatrixField[row][column];
		}
		return field;
	}
}
