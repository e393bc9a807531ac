/*
 * Immutable base for font entries that pairs a design font name with a device font name and an
 * integer code range, and formats all four for display.
 */
package jp.co.cybelio.vfreport;

abstract class SATOFont {
	
	/** Font Name */
	final public String designFontName;
	
	/** Device Font Name */
	final public String deviceFontName;
	
	/** Range (from) */
	final public int	rangeFrom;
	
	/** Range (to) */
	final public int	rangeTo;
	
	
	
	SATOFont(
			String designFontName,
			String deviceFontName,
			int rangeFrom,
			int rangeTo) {
		
		this.designFontName = designFontName;
		this.deviceFontName = deviceFontName;
		this.rangeFrom		= rangeFrom;
		this.rangeTo		= rangeTo;
		
	}
	
	
	
	@Override
	public String toString() {
		
		// Each bound is cast to short, so only its low 16 bits are printed, as six hex digits:
		// 0x12345 prints 002345.
		return String.format(
				"Design font name: %s%n" +
				"Device font name: %s%n" +
				"Code range:       %06X-%06X",
				
				this.designFontName,
				this.deviceFontName,
				
				(short)this.rangeFrom,
				(short)this.rangeTo
				);
		
	}
	
}
