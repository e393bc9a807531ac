/*
 * Holds font settings for a cell. Boolean and Byte wrappers let null mean a property was never
 * set, and -1 marks an unset color index.
 */
package jp.co.cybelio.vfreport;

class SVFFont {
	String name;
	double size;
	Boolean bold;
	Boolean italic;
	int colorIndex = -1;
	PaletteColorRGBAccess color;
	Boolean strikeOut;
	Byte underline;

	public Boolean isBold() {
		return this.bold;
	}

	public void setBold(boolean bol) {
		this.bold = bol;
	}

	public PaletteColorRGBAccess getColor() {
		return color;
	}

	public void setColor(PaletteColorRGBAccess pal) {
		this.color = pal;
	}

	public void setColorIndex(int colorIdx) {
		this.colorIndex = colorIdx;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public Boolean isItalic() {
		return this.italic;
	}

	public void setItalic(boolean bol) {
		this.italic = bol;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The stored value is divided by 10 in floating point: setSize(110) makes this return 11.0,
	 * and 105 gives 10.5.
	 */
	public double getSize() {
		return this.size / 10;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public Boolean isStrikeOut() {
		return this.strikeOut;
	}

	public void setStrikeOut(boolean bol) {
		this.strikeOut = bol;
	}

	public Byte getUnderlineStyle() {
		return this.underline;
	}

	public void setUnderlineStyle(Byte val) {
		this.underline = val;
	}
}
