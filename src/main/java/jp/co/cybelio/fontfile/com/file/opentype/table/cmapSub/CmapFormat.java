/*
 * Base for cmap subtable readers: setCmapData stores the buffer and subtable start that subclasses
 * read, and getGlyphId answers -1 unless a subclass overrides it.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.cmapSub;

public class CmapFormat {
	
	public static final String cvsid = "$Revision: 8.1 $";
	
	protected byte[] cmapData = null; 
	protected long offset = 0;
	
	
	public CmapFormat(){
		
	}
	
	public void setCmapData(byte[] cmapData, long offset){
		this.cmapData = cmapData; 
		this.offset = offset;
	}
	
	public int getGlyphId(int codePoint, int variationSelector) {
		return -1;
	}
	
}
