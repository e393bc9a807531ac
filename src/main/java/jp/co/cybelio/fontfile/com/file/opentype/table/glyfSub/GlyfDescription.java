/*
 * Reads header fields of one glyph record held in glyfData, which setGlyfData must supply before
 * any getter is called. The bounding-box getters decode signed 2-byte values from the fixed
 * header, isComposite tests the contour count, and getCompositeGlyphIds walks the component
 * entries that follow the header to collect the glyph ID each component references.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.glyfSub;

import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;
import jp.co.cybelio.fontfile.com.param.BoundingBox;

public class GlyfDescription {
	
	public static final String cvsid = "$Revision: 8.0 $";
	
	protected static final int OFFSET_NUMBER_OF_CONTOURS         = 0 ;
	protected static final int OFFSET_X_MIN         = 2 ;
	protected static final int OFFSET_Y_MIN         = 4 ;
	protected static final int OFFSET_X_MAX         = 6 ;
	protected static final int OFFSET_Y_MAX         = 8 ;
	
	protected static final int OFFSET_COMPOSITE_FLAGS         = 10 ;
	protected static final int OFFSET_COMPOSITE_GLYPH_INDEX         = 12 ;

	 protected static final int NUMBER_OF_CONTOURS_COMPOSITE =-1 ;
	 
	 protected static final int COMPOSITE_FLAGS_ARG_1_AND_2_ARE_WORDS = 0x01 ;
	 protected static final int COMPOSITE_FLAGS_ARGS_ARE_XY_VALUES = 0x02 ;	 	 
	 protected static final int COMPOSITE_FLAGS_ROUND_XY_TO_GRID = 0x04 ;
	 protected static final int COMPOSITE_FLAGS_WE_HAVE_A_SCALE = 0x08 ;
	 protected static final int COMPOSITE_FLAGS_RESERVED = 0x10 ;	 	 
	 protected static final int COMPOSITE_FLAGS_MORE_COMPONENTS = 0x20 ;
	 protected static final int COMPOSITE_FLAGS_WE_HAVE_AN_X_AND_Y_SCALE = 0x40 ;
	 protected static final int COMPOSITE_FLAGS_WE_HAVE_A_TWO_BY_TWO = 0x80 ;
	 protected static final int COMPOSITE_FLAGS_WE_HAVE_INSTRUCTIONS  = 0x100 ;
	 protected static final int COMPOSITE_FLAGS_USE_MY_METRICS = 0x200 ;
	 protected static final int COMPOSITE_FLAGS_OVERLAP_COMPOUND = 0x400 ;
	 protected static final int COMPOSITE_FLAGS_SCALED_COMPONENT_OFFSET = 0x800 ;
	 protected static final int COMPOSITE_FLAGS_UNSCALED_COMPONENT_OFFSET = 0x1000 ;
	 
	 
	protected byte[] glyfData = null;
	
	public void setGlyfData(byte[] data){
		this.glyfData = data;
	}
	public byte[] getData(){
		return this.glyfData ;
	}
	
	public BoundingBox getBoundingBox(){
		return new BoundingBox(
			OpenTypeDataType.ShortToInt(glyfData, OFFSET_X_MIN),
			OpenTypeDataType.ShortToInt(glyfData, OFFSET_Y_MIN),
			OpenTypeDataType.ShortToInt(glyfData, OFFSET_X_MAX),
			OpenTypeDataType.ShortToInt(glyfData, OFFSET_Y_MAX)
		);
	}
	
	
	public  int getXMin(){
		return OpenTypeDataType.ShortToInt(glyfData, OFFSET_X_MIN);
	
	}
	
	public  int getYMin(){
		return OpenTypeDataType.ShortToInt(glyfData, OFFSET_Y_MIN);
	}
	
	
	public  int getXMax(){
		return OpenTypeDataType.ShortToInt(glyfData, OFFSET_X_MAX);
	}
	
	public  int getYMax(){
		return OpenTypeDataType.ShortToInt(glyfData, OFFSET_Y_MAX);
	}
	
	public boolean isComposite(){
		boolean ret = false;
		// Only a contour count of exactly -1 counts as composite; any other value, including other
		// negatives, gives false.
		if(OpenTypeDataType.ShortToInt(glyfData, OFFSET_NUMBER_OF_CONTOURS) == NUMBER_OF_CONTOURS_COMPOSITE)ret = true;
		return ret;
	}
	
	/**
	 * Returns null for non-composite glyphs, otherwise Integer glyph IDs in component order with
	 * duplicates kept.
	 */
	public ArrayList getCompositeGlyphIds(){
		if(this.isComposite() == false) return null;
		ArrayList result = new ArrayList();
		int glyphId = 0;
		long offset = OFFSET_COMPOSITE_FLAGS ;
		// Seeded with the more-components bit so the loop reads at least the first entry; each
		// entry's own flags then decide whether another follows.
		int flags = COMPOSITE_FLAGS_MORE_COMPONENTS;
		
		// Also stops once offset reaches the buffer end, so a flag chain that never clears ends
		// there.
		while((flags & COMPOSITE_FLAGS_MORE_COMPONENTS) == COMPOSITE_FLAGS_MORE_COMPONENTS && offset < glyfData.length ){
			// Flag (2bytes)
			flags = OpenTypeDataType.UshortToInt(glyfData, offset);
			offset = offset + 2;
			
			// Glyph Index
			glyphId = OpenTypeDataType.UshortToInt(glyfData, offset);
			result.add(Integer.valueOf(glyphId));
			offset = offset + 2;
			
			//ARG 1 AND ARG2
			if((flags & COMPOSITE_FLAGS_ARG_1_AND_2_ARE_WORDS) == COMPOSITE_FLAGS_ARG_1_AND_2_ARE_WORDS){
				offset = offset + 2 + 2;
			}else{
				offset = offset + 2;
			}
			
			//SCALE
			if((flags & COMPOSITE_FLAGS_WE_HAVE_A_SCALE) == COMPOSITE_FLAGS_WE_HAVE_A_SCALE){
				offset =  offset + 2; // F2DOT14
			}else if((flags & COMPOSITE_FLAGS_WE_HAVE_AN_X_AND_Y_SCALE) == COMPOSITE_FLAGS_WE_HAVE_AN_X_AND_Y_SCALE){
				offset =  offset + 2 + 2;// 2 * F2DOT14
			}else if((flags & COMPOSITE_FLAGS_WE_HAVE_A_TWO_BY_TWO) == COMPOSITE_FLAGS_WE_HAVE_A_TWO_BY_TWO){
				offset =  offset + 2 + 2 + 2 + 2;// 4 * F2DOT14
			}
		}
		return result;
	}
}
