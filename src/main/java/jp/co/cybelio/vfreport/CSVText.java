/*
 * Holds one registered text: its number, name, repeat index, string, corner coordinates,
 * direction, keta, type, kind, form and flag. The flag is the only value that can change after
 * construction, through setFlag and clearFlag.
 */
package jp.co.cybelio.vfreport;

class CSVText {

	public int getNo() {
		return fNo;
	}

	public String getName() {
		return fName;
	}

	public int getRepeatIdx() {
		return fRepeatIdx;
	}

	public String getString() {
		return fString;
	}

	public int getStartX() {
		return fX1;
	}

	public int getStartY() {
		return fY1;
	}

	public int getEndX() {
		return fX2;
	}

	public int getEndY() {
		return fY2;
	}

	
	public int getDir() {
		return fDir;
	}

	public int getKeta() {
		return fKeta;
	}

	public int getType() {
		return fType;
	}

	public int getKind() {
		return fKind;
	}

	public int getFlag() {
		return fFlag;
	}

	/**
	 * Any non-zero flag counts as on.
	 */
	public boolean isFlagOn() {
		return (fFlag != 0);
	}

	public boolean isFlagOff() {
		return (fFlag == 0);
	}

	public void clearFlag() {
		fFlag = 0;
	}

	public void setFlag(int flag) {
		fFlag = flag;
	}

	CSVText() {
	}

	/**
	 * The corners are stored exactly as given and are not reordered.
	 */
	CSVText(
		int no,
		String name,
		int repeatIdx,
		String text,
		int x1,
		int y1,
		int x2,
		int y2,
		int dir,
		int keta,
		int type,
		int kind,
		int form,
		int flag) {
			this.fNo = no;
			this.fName = name;
			this.fRepeatIdx = repeatIdx;
			this.fString = text;
			this.fX1 = x1;
			this.fY1 = y1;
			this.fX2 = x2;
			this.fY2 = y2;
			this.fDir = dir;
			this.fKeta = keta;
			this.fType = type;
			this.fKind = kind;
			this.fForm = form;
			this.fFlag = flag;
	}

	private int fNo = 0;
	private String fName = null;
	private int fRepeatIdx = 0;
	private String fString = null;
	private int fX1 = 0;
	private int fY1 = 0;
	private int fX2 = 0;
	private int fY2 = 0;
	private int fDir = 0;
	private int fKeta  = 0;
	private int fType = 0;
	private int fKind = 0;
	private int fForm = 0;
	private int fFlag = 0;

}
