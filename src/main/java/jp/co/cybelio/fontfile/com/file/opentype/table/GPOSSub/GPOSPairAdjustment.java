/*
 * Entry point for a pair positioning subtable. It holds the GPOS bytes and the subtable start. On
 * each getAdjust call it reads the format field to choose a format 1 or format 2 reader, then asks
 * that reader for the adjustments of the glyph pair. Any other format, or no data, gives null.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

import jp.co.cybelio.fontfile.com.param.GlyphAdjust;

public class GPOSPairAdjustment {

	public static final String cvsid = "$Revision: 8.0 $";
	
	protected byte[] gposData = null;
	
	protected long offset = 0;
	
	
	public GPOSPairAdjustment (){
		
	}
	

	public void setGPOSData (byte[] gposData, long offset){

		this.gposData = gposData;
		this.offset = offset;
	}
	

	public GlyphAdjust [] getAdjust (int firstGlyph, int secondGlyph){
		GlyphAdjust [] ret = null;
		
		GPOSPairAdjustmentFormat table = getGPOSPairAdjustmentFormat ();
		
		if (table != null)
			ret = table.getAdjust(firstGlyph, secondGlyph);
		
		return ret;
	}
	
	
	protected GPOSPairAdjustmentFormat getGPOSPairAdjustmentFormat (){

		GPOSPairAdjustmentFormat ret = null;
		
		if (gposData == null)
			return null;
		
		// Format 1 is checked first; both checks read the same field, so at most one of them
		// matches.
		if (GPOSPairAdjustmentFormat1.EqualsFormat(gposData, offset)){
			ret = new GPOSPairAdjustmentFormat1 ();
		}
		else if (GPOSPairAdjustmentFormat2.EqualsFormat(gposData, offset)){
			ret = new GPOSPairAdjustmentFormat2 ();
		}
		
		if (ret != null){
			ret.setGPOSData(gposData, offset);
		}
		
		return ret;
	}


}
