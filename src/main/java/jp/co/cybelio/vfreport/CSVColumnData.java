/*
 * A kind and index pair. copy returns a new pair with the same values.
 */
package jp.co.cybelio.vfreport;

class CSVColumnData {

	public CSVColumnData() {
		this.fKind = 0;
		this.fIndex = 0;
	}

	public CSVColumnData(int kind, int index) {
		this.fKind = kind;
		this.fIndex = index;
	}

	public int getKind() {
		return fKind;
	}

	public int getIndex() {
		return fIndex;
	}

	public void setIndex(int index) {
		fIndex = index;
	}

	public CSVColumnData copy() {
		return new CSVColumnData(this.fKind, this.fIndex);
	}

	private int fKind;
	private int fIndex;
}
