/*
 * Holds one glyph's position adjustment: a glyph id, x/y offsets and the next pen position. Both
 * constructors go through setAttribute, so they share its rules.
 */
package jp.co.cybelio.fontfile.com.param;

public class GlyphAdjust {

	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * Glyph identifier, passed in as the collapsed glyph id.
	 */
	protected String glyphId;
	
	/**
	 * Every instance built through setAttribute holds 0 here, whatever ligature index the caller
	 * passes.
	 */
	protected int ligatureIndex;
	
	/**
	 * Offsets applied to this glyph's position.
	 */
	protected int adjustX;
	
	protected int adjustY;
	
	/**
	 * Advance to the next glyph, from the xAdvance and yAdvance arguments.
	 */
	protected int nextPositionX;
	
	protected int nextPositionY;
	
	/**
	 * コンストラクター
	 * 
	 * @param aGlyphId collapsedGlyphId
	 * @param aAdjustX x
	 * @param aAdjustY y
	 * @param aNextPositionX xAdvance
	 * @param aNextPositionY yAdvance
	 */
	public GlyphAdjust( String aGlyphId, int aAdjustX, int aAdjustY, int aNextPositionX, int aNextPositionY )
	{
		setAttribute( aGlyphId, 0, aAdjustX, aAdjustY, aNextPositionX, aNextPositionY );
	}
	
	public GlyphAdjust( String aGlyphId, int aLigatureIndex, int aAdjustX, int aAdjustY, int aNextPositionX, int aNextPositionY )
	{
		setAttribute( aGlyphId, aLigatureIndex, aAdjustX, aAdjustY, aNextPositionX, aNextPositionY );
	}
	
	/**
	 * Replaces every field, so calling it again overwrites the whole adjustment.
	 */
	public void setAttribute( String aGlyphId, int aLigatureIndex, int aAdjustX, int aAdjustY, int aNextPositionX, int aNextPositionY )
	{
		glyphId = aGlyphId;
		
		ligatureIndex = 0; //TODO 本メソッドを呼んだ場合ligatureIndexは0に固定されるようにした
		
		adjustX = aAdjustX;
		
		adjustY = aAdjustY;
		
		nextPositionX = aNextPositionX;
		
		nextPositionY = aNextPositionY;
	}
	
	public String getGlyphId(){
		return glyphId;
	}

	public int getLigatureIndex(){
		return ligatureIndex;
	}

	public int getAdjustX(){
		return adjustX;
	}
	
	public int getAdjustY(){
		return adjustY;
	}
	
	public int getNextPositionX(){
		return nextPositionX;
	}
	
	public int getNextPositionY(){
		return nextPositionY;
	}
	
}
