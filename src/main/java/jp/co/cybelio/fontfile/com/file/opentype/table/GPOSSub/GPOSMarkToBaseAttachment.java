/*
 * Entry point for a mark-to-base positioning subtable. It holds the GPOS bytes and the subtable
 * start, and on each getAdjust call it reads the format field to pick a format reader, passing the
 * base and mark glyph ids on to it. Only format 1 is recognised; any other format value, or no
 * data, yields null.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

import jp.co.cybelio.fontfile.com.param.GlyphAdjust;

public class GPOSMarkToBaseAttachment {

	public static final String cvsid = "$Revision: 8.0 $";

	protected byte[] gposData = null;
	
	protected long offset = 0;
	
	
	public GPOSMarkToBaseAttachment (){
		
	}
	

	public void setGPOSData (byte[] gposData, long offset){

		this.gposData = gposData;
		this.offset = offset;
	}
	

	public GlyphAdjust [] getAdjust (int firstGlyph, int secondGlyph){
		GlyphAdjust [] ret = null;
		
		GPOSMarkToBaseAttachmentFormat table = getGPOSMarkToBaseAttachmentFormat ();
		
		if (table != null)
			ret = table.getAdjust(firstGlyph, secondGlyph);
		
		return ret;
	}
	
	
	/**
	 * A new reader is built on every call and shares the same array and offset; nothing is cached
	 * between calls.
	 */
	protected GPOSMarkToBaseAttachmentFormat getGPOSMarkToBaseAttachmentFormat (){
		
		GPOSMarkToBaseAttachmentFormat ret = null;
		if (gposData == null)
			return null;
		
		
		if (GPOSMarkToBaseAttachmentFormat1.EqualsFormat(gposData, offset)){
			ret = new GPOSMarkToBaseAttachmentFormat1 ();
		}

		
		if (ret != null){
			ret.setGPOSData(gposData, offset);
		}
		
		return ret;
	}
}
