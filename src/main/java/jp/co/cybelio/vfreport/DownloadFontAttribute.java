/*
 * Holds the layout of one downloadable graphics-mode font: cell size, baseline, offsets, pitch,
 * spacing mode, covered code range and rotation. Most values are stored as given. Spacing is
 * narrowed to two modes and orientation is reduced modulo 360. The three-argument constructor
 * derives the cell and the baseline from the pitch and height.
 */
package jp.co.cybelio.vfreport;

/**
 * <p>グラフィックスモードのダウンロード・フォントの属性を管理します。</p>
 */
public class DownloadFontAttribute {
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * セルの幅、高さの定義
	 */
	private int fCellWidth;
	private int fCellHeight;
	
	private int fBaseline;

	public static final int SPACEING_FIXED = 0;
	public static final int SPACEING_PROPORTIONAL = 1;

	private int  fOffsetX;
	private int  fOffsetY;
	private int fPitch;
	private int fSpacing;
	
	private int fFirstCode;
	private int fLastCode;
	
	static private final int DEF_FIRST_CODE = 0;
	static private final int DEF_LAST_CODE = 255;
	
	private int fOrientation; // 回転角度　0 or 90 or 180 or 270

	/**
	 * Starts with a zero cell, fixed spacing, codes 0 to 255 and no rotation.
	 */
	public DownloadFontAttribute() {
		fCellWidth = 0;
		fCellHeight = 0;
		fBaseline = 0;
		fOffsetX = 0;
		fOffsetY = 0;
		fPitch = 0;
		fSpacing = SPACEING_FIXED;
		fFirstCode = DEF_FIRST_CODE;
		fLastCode = DEF_LAST_CODE;
		fOrientation = 0;
	}
	
	public DownloadFontAttribute(int pitch, int height, int spacing) {
		this();
		setCellSize(pitch, height);
		// The baseline sits one eighth of the height above the bottom, using integer division,
		// e.g. height 24 gives 24 - 3 = 21 and height 10 gives 10 - 1 = 9.
		fBaseline = height-height/8;
		
		fPitch = pitch;
		setSpacing(spacing);
		
	}
	
	public void setCellSize(int width, int height) {
		fCellWidth=width;
		fCellHeight=height;
	}
	
	public int getCellWidth() {
		return fCellWidth;
	}
	
	public int getCellHeight() {
		return fCellHeight;
	}
	
	public void setBaseline(int base) {
		fBaseline = base;
	}
	
	public int getBaseline() {
		return fBaseline;
	}
	
	public void setOffset(int x, int y) {
		fOffsetX = x;
		fOffsetY = y;
	}
	
	public int getOffsetX() {
		return fOffsetX;
	}
	
	public int getOffsetY() {
		return fOffsetY;
	}
	
	public void setPitch(int pitch) {
		fPitch = pitch;
	}
	
	public int getPitch() {
		return fPitch;
	}

	public void setSpacing(int spacing) {
		// Any value other than SPACEING_PROPORTIONAL, such as 5 or -1, is stored as
		// SPACEING_FIXED.
		fSpacing = spacing == SPACEING_PROPORTIONAL ?
				SPACEING_PROPORTIONAL : SPACEING_FIXED;
	}

	public int getSpacing() {
		return fSpacing;
	}

	public boolean isProportional() {
		return fSpacing == SPACEING_PROPORTIONAL;
	}

	public void setCode(int firstCode, int lastCode) {
		fFirstCode = firstCode;
		fLastCode = lastCode;
	}

	public int getFirstCode() {
		return fFirstCode;
	}
	
	public int getLastCode() {
		return fLastCode;
	}
	
	/**
	 * Java's remainder keeps the sign of the input, so -90 stays -90 and 450 becomes 90.
	 */
	public void setOrientation( int orientation ){
		// Takes the remainder after dividing by 360: 90, 180 and 270 stay as they are,
		// and 360 becomes 0.
		fOrientation = orientation % 360;
	}
	
	public int getOrientation() {
		return fOrientation;
	}
}
