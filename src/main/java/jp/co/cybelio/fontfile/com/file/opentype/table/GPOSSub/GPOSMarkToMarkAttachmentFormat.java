/*
 * Base type for mark-to-mark format readers, holding the shared GPOS array and subtable start. Its
 * getAdjust returns null, which is the result for a format with no reader.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

import jp.co.cybelio.fontfile.com.param.GlyphAdjust;

public class GPOSMarkToMarkAttachmentFormat {

	public static final String cvsid = "$Revision: 8.0 $";

	protected byte[] gposData = null;
	
	protected long offset = 0;
	
	
	public GPOSMarkToMarkAttachmentFormat (){
		
	}

	public void setGPOSData (byte[] gposData, long offset){

		this.gposData = gposData;
		this.offset = offset;
	}
	
	
	public GlyphAdjust [] getAdjust (int baseMark, int mark){
	
		return null;
	}
}
