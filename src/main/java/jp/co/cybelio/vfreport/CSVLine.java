/*
 * A line segment whose corners are reordered so that start is at most end on each axis. It also
 * keeps a direction code together with kind, width, form and flag.
 */
package jp.co.cybelio.vfreport;

class CSVLine {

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

	public int getWidth() {
		return fWidth;
	}

	public int getType() {
		return fType;
	}

	public int getForm() {
		return fForm;
	}

	public int getFlag() {
		return fFlag;
	}

	public int getDir() {
		return fDir;
	}

	CSVLine() {
	}
	
	/**
	 * The direction comes from the endpoints before reordering. For example, (10,5)-(2,5) is
	 * stored as x 2 to 10 and classed as horizontal.
	 */
	CSVLine(int startX, int startY, int endX, int endY, int type, int width, int form, int flag) {
		if (startX > endX) {
			fX1 = endX;
			fX2 = startX;
		}
		else{
			fX1 = startX;
			fX2 = endX;
		}
		if (startY > endY) {
			fY1 = endY;
			fY2 = startY;
		}
		else{
			fY1 = startY;
			fY2 = endY;
		}
		fDir = getDir(startX, startY, endX, endY);
		fType = type;
		fWidth = width;
		fForm = form;
		fFlag = flag;
	}
	/**
	 * The given direction is stored as is and is not checked against the endpoints.
	 */
	CSVLine(int startX, int startY, int endX, int endY,int dir,int type, int width, int form, int flag) {
		if (startX > endX) {
			fX1 = endX;
			fX2 = startX;
		}
		else{
			fX1 = startX;
			fX2 = endX;
		}
		if (startY > endY) {
			fY1 = endY;
			fY2 = startY;
		}
		else{
			fY1 = startY;
			fY2 = endY;
		}
		fDir = dir;
		fType = type;
		fWidth = width;
		fForm = form;
		fFlag = flag;
	}
	
	public void replace(CSVLine newLine) {
		fX1 = newLine.fX1;
		fX2 = newLine.fX2;
		fY1 = newLine.fY1;
		fY2 = newLine.fY2;
		fDir = newLine.fDir;
		fType = newLine.fType;
		fWidth = newLine.fWidth;
		fForm = newLine.fForm;
		fFlag = newLine.fFlag;
	}
	
	public boolean isDirOBlique() {
		return (fDir == LINE_OBLIQUE);
	}
	
	public boolean isDirVertical() {
		return (fDir == LINE_VERTICAL);
	}
	
	public boolean isDirHorizontal() {
		return (fDir == LINE_HORIZON);
	}
	
	/**
	 * Besides returning the direction code, this overwrites fDir. Identical endpoints give dot,
	 * equal x gives vertical, equal y gives horizontal, and anything else gives oblique.
	 */
	public int getDir(int startX, int startY,int endX,int endY) {
		if (startX == endX && startY == endY) {
			fDir = LINE_DOT;
		}
		else if (startX == endX) {
			fDir = LINE_VERTICAL;
		}
		else if (startY  == endY) {
			fDir = LINE_HORIZON;
		}
		else{
			fDir = LINE_OBLIQUE;
			
		}
		return fDir;
	}
	
	public int getSpanHeight() {
		// Because the constructors order the y values, this is normally fY2 - fY1. The comparison
		// keeps the result non-negative either way.
		return (fY1 > fY2 ? fY1 - fY2 : fY2 - fY1);
	}

	private int fX1 = 0;
	private int fY1 = 0;
	private int fX2 = 0;
	private int fY2 = 0;
	private int fDir = LINE_UNKNOWN;
	private int fType = 0;
	private int fWidth = 0;
	private int fForm = 0;
	private int fFlag = 0;

	
	private static final int LINE_UNKNOWN = -1;
	private static final int LINE_DOT = 0;
	private static final int LINE_VERTICAL = 1;
	private static final int LINE_HORIZON = 2;
	private static final int LINE_OBLIQUE = 3;
}
