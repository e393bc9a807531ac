package jp.co.cybelio.vfreport;

/**
 * A border of a spreadsheet cell: line kind, width (dots) and color.
 */
class SVFBorder {
	private int kind;
	private int width;
	/**
	 * The color stays null until setColor is called; kind and width start at 0.
	 */
	private PaletteColorRGBAccess color;

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public PaletteColorRGBAccess getColor() {
		return color;
	}

	public void setColor(PaletteColorRGBAccess color) {
		this.color = color;
	}
}
