/*
 * Holds one box's corners, kind, width, frame, sub-form, form and flag. Everything is set by the
 * constructor, and there are no setters.
 */
package jp.co.cybelio.vfreport;

class CSVBox {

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
	
	public int getFrame() {
		return fFrame;
	}

	public int getSubForm() {
		return fSubForm;
	}

	public int getForm() {
		return fForm;
	}

	public int getFlag() {
		return fFlag;
	}

	/**
	 * Kind 0 counts as solid. A box from the no-argument constructor keeps the kind -1, so it is
	 * never solid.
	 */
	public boolean isTypeSolid() {
		return (fType == BOX_TYPE_SOLID);
	}

	CSVBox() {}

	/**
	 * The corners are stored as given, without the reordering that CSVLine applies. The boxform
	 * argument becomes the sub-form.
	 */
	CSVBox(
		int x1,
		int y1,
		int x2,
		int y2,
		int type,
		int width,
		int frame,
		int boxform,
		int form,
		int flag) {
			this.fX1 = x1;
			this.fY1 = y1;
			this.fX2 = x2;
			this.fY2 = y2;
			this.fType = type;
			this.fWidth = width;
			this.fFrame = frame;
			this.fSubForm = boxform;
			this.fForm = form;
			this.fFlag = flag;
	}

	private int fX1 = 0;
	private int fY1 = 0;
	private int fX2 = 0;
	private int fY2 = 0;
	private int fType = BOX_TYPE_UNKNOWN;
	private int fWidth = 0;
	private int fFrame = 0;
	private int fSubForm = 0;
	private int fForm = 0;
	private int fFlag = 0;

	/**
	 * These are the kind codes. Code 0 matches the kind that CSV accepts when BrokenLine is off.
	 */
	private static final int BOX_TYPE_UNKNOWN = -1;
	private static final int BOX_TYPE_SOLID = 0;
	private static final int BOX_TYPE_BROKEN1 = 1;
	private static final int BOX_TYPE_BROKEN2 = 2;
	private static final int BOX_TYPE_BROKEN3 = 3;
	private static final int BOX_TYPE_1POINT = 4;
	private static final int BOX_TYPE_2POINT = 5;
	
}
