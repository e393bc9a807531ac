/*
 * A growable list of CSVColumnData that keeps its logical count apart from the backing array's
 * capacity, which grows 100 slots at a time.
 */
package jp.co.cybelio.vfreport;

class CSVColumn {

	public CSVColumn() {
	}

	public CSVColumn(int kind, int index) {
		this.add(new CSVColumnData(kind, index));
	}

	/**
	 * An index below the count replaces that entry. Any other index appends at the end: with a
	 * count of 3, set(7,d) stores the entry at index 3.
	 */
	public void set(int index, CSVColumnData columnData) {
		if (index < this.fCount) {
			this.fData[index] = columnData;
		} else {
			this.add(columnData);
		}
	}

	public void add(CSVColumnData columnData) {
		// A count of zero always allocates a fresh array of 100 slots, so the first add after
		// clear drops the old entries.
		if (this.fCount == 0) {
			this.fData = new CSVColumnData[ALLOC_COL_SIZE];
		} else if (this.fCount >= fData.length) {
			int dataLen = this.fData.length;
			CSVColumnData[] tmp = this.fData;
			this.fData = new CSVColumnData[dataLen + ALLOC_COL_SIZE];
			System.arraycopy(tmp, 0, fData, 0, dataLen);
		}
		this.fData[this.fCount] = columnData;
		this.fCount++;
	}

	public int getCount() {
		return fCount;
	}

	/**
	 * Returns the backing array itself. Its length is the capacity, so read only up to getCount.
	 */
	public CSVColumnData[] getData() {
		return fData;
	}

	public CSVColumnData getData(int index) {
		return fData[index];
	}

	public void setData(int index, CSVColumnData columnData) {
		fData[index] = columnData;
	}

	/**
	 * Only the count is reset here. The array is replaced on the next add.
	 */
	public void clear() {
		this.fCount = 0;
	}

	private int fCount = 0;
	private CSVColumnData fData[];
	private static final int ALLOC_COL_SIZE = 100;
}
