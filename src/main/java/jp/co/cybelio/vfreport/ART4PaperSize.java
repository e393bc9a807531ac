/*
 * Holds a paper size as a short edge, a long edge and a size code. Orientation 0 maps width to the
 * short edge and height to the long one, and any other value swaps them.
 */
package jp.co.cybelio.vfreport;

class ART4PaperSize implements Cloneable{
	private String code;
	private double shortLength;
	private double longLength;

	public ART4PaperSize(String code, double shorter, double longer){
		this.code = code;
		this.shortLength = shorter;
		this.longLength = longer;
	}

	@Override
	public Object clone(){
		// Returns a separate instance, so ART4Driver can resize its rencho and free copies without
		// changing the table record they came from.
		return new ART4PaperSize(code, shortLength, longLength);
	}

	public byte[] getCode(){
		// Each char becomes one byte by keeping its low 8 bits.
		byte [] result = new byte[code.length()];

		for(int i = 0; i < result.length; i ++) {
			result[i] = (byte)code.charAt(i);
		}
		return result;
	}

	public double getHeight(int orientation){
		return (orientation==0) ? longLength : shortLength;
	}

	public double getWidth(int orientation){
		return (orientation==0) ? shortLength : longLength;
	}

	public void setHeight(int orientation, double newLength){
		if (orientation == 0) {
			longLength = newLength;
		} else {
			shortLength = newLength;
		}
	}

	public void setWidth(int orientation, int newLength){
		if (orientation == 0) {
			shortLength = newLength;
		} else {
			longLength = newLength;
		}
	}

	public void setWidth(int orientation, double newLength){
		if (orientation == 0) {
			shortLength = newLength;
		} else {
			longLength = newLength;
		}
	}

}
