/*
 * Entry point for a mark-to-mark positioning subtable. It keeps the GPOS bytes and the subtable
 * start, and on each getAdjust call it reads the format field to pick a reader, passing the base
 * mark and the attaching mark through to it. Only format 1 is handled; other formats or absent
 * data return null.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

import jp.co.cybelio.fontfile.com.param.GlyphAdjust;

public class GPOSMarkToMarkAttachment {

	public static final String cvsid = "$Revision: 8.0 $";

	protected byte[] gposData = null;
	
	protected long offset = 0;
	
	
	public GPOSMarkToMarkAttachment (){
		
	}
	

	public void setGPOSData (byte[] gposData, long offset){

		this.gposData = gposData;
		this.offset = offset;
	}
	

	public GlyphAdjust [] getAdjust (int baseMark, int mark){
		GlyphAdjust [] ret = null;
		
		GPOSMarkToMarkAttachmentFormat table = getGPOSMarkToMarkAttachmentFormat ();
		
		if (table != null)
			ret = table.getAdjust(baseMark, mark);
		
		return ret;
	}
	
	
	protected GPOSMarkToMarkAttachmentFormat getGPOSMarkToMarkAttachmentFormat (){

		GPOSMarkToMarkAttachmentFormat ret = null;
		
		if (gposData == null)
			return null;
		
		if (GPOSMarkToMarkAttachmentFormat1.EqualsFormat(gposData, offset)){
			ret = new GPOSMarkToMarkAttachmentFormat1 ();
		}

		if (ret != null){
			ret.setGPOSData(gposData, offset);
		}
		
		return ret;
	}
}
