package jp.co.cybelio.barcode;

import java.util.Vector;

/**
 * バーコードの生成結果を保持するクラス。
 * 
 * @vfreport.classification 内部
 * @vfreport.status public
 */
public class Barcode
{
	public static final String cvsid = "$Revision: 8.0 $";

	// バーコードタイプ定数
	public static final int kXchNW7          = 0; /* NW7 CODABAR */
	public static final int kXchCODE39       = 1; /* CODE 39 */
	public static final int kXchCODE39C      = 2; /* CODE 39(CHECK DIGIT)*/
	public static final int kXchJAN13        = 3; /* JAN 13 */
	public static final int kXchJAN8         = 4; /* JAN 8 */
	public static final int kXchITF          = 5; /* ITF */
	public static final int kXchCODE128      = 6; /* CODE 128 */
	public static final int kXchUPC_A        = 7; /* UPC A */
	public static final int kXchUPC_E        = 8; /* UPC E */
	public static final int kXchPNUM         = 9; /* UPCの追加2桁コード */
	public static final int kXchCVS128       = 10;	/* CODE 128 B (VJAN) */
	public static final int kXchJAN13BOOK    = 11;	/* JAN 13 BOOK */
	public static final int kXchEAN128       = 12;	/* EAN 128 */
	public static final int kXchCODE93       = 13; /* CODE 93 */
	public static final int kXchGS1_DATABAR_OMNIDIRECTIONAL			= 14; /* Reduced Space Symbology */
	public static final int kXchGS1_DATABAR_TRUNCATED				= 15; /* Truncated */
	public static final int kXchGS1_DATABAR_STACKED					= 16; /* Stacked */
	public static final int kXchGS1_DATABAR_STACKED_OMNIDIRECTIONAL	= 17; /* Stacked Omnidirectional */
	public static final int kXchGS1_DATABAR_LIMITED					= 18; /* Limited */
	public static final int kXchGS1_DATABAR_EXPANDED				= 19; /* -> EAN.UCCExpandedSymbol */
	public static final int kXchGS1_DATABAR_EXPANDED_STACKED		= 20; /* -> EAN.UCCExpandedStackedSymbol */

	private int type; /* barcode type */

	private int outWidth; /* width for output */

	private int outHeight; /* height for output */

	private int orgWidth; /* width for generate image */

	private int orgHeight; /* height before adjustment ratio */

	private int defWidth; /* width generally used */

	private int narrowSize; /* narrow bar size for CODE39 */

	private int wideSize; /* wide bar size for CODE39 */

	private int checkCode; /* check code for CODE39 */

	private int rotation; /* rotation for barcode (degrees angle) */

	private int[] elementSize; /* size of bar/gap for CODE128 */

	private String outString; /* output string of this barcode */

	private String orgString; /* original input string of this barcode */

	private Vector rects = new Vector(); /* rectangle vector */

	private Vector texts = new Vector(); /* text vector */

	private int narrowBarSize;

	private int narrowSpaceSize;

	private int wideBarSize;

	private int wideSpaceSize;
	
	private int widthForAdjust;
	
	// ドラッグ領域
	private int dragOffsetX;
	private int dragOffsetY; 
	private int dragWidth;
	private int dragHeight;
		
	/**
	 * モジュールで保持する各インスタンスフィールドを初期化します。
	 */
	public void clear()
	{
		type = 0;
		outWidth = 0;
		outHeight = 0;
		orgWidth = 0;
		orgHeight = 0;
		defWidth = 0;
		narrowSize = 0;
		wideSize = 0;
		checkCode = 0;
		rotation = 0;
		elementSize = null;
		orgString = null;
		outString = null;
		// setSize(0) empties the lists in place; the Vector objects stay the same.
		rects.setSize(0);
		texts.setSize(0);
	}
	
	/** 種別をセットします。 @param argsrc 種別 */
	public void setType(int argsrc) { type = argsrc; }
	/**
	 * 出力する幅を設定します。
	 * @param argsrc 幅
	 */
	public void setWidth(int argsrc) {
		this.outWidth = argsrc;
	}
	public void setHeight(int argsrc) { outHeight = argsrc; }
	/**
	 * 指定されたソースコードデータの幅(バーコードイメージ)を設定します。
	 *  @param argsrc 幅
	 */
	public void setOrgWidth(int argsrc) {
		orgWidth = argsrc;
	}
	public void setOrgHeight(int argsrc) { orgHeight = argsrc; }
	public void setDefWidth(int argsrc) { defWidth = argsrc; }
	/** ナロー部のBAR・SPACEサイズをセットします。 @param argsrc ナロー部サイズ */
	public void setNarrowSize(int argsrc) {
		narrowSpaceSize = argsrc;
		narrowBarSize = argsrc;
		narrowSize = argsrc;
	}
	/** ワイド部のBAR・SPACEサイズをセットします。 @param argsrc ワイド部サイズ */
	public void setWideSize(int argsrc) {
		wideSpaceSize = argsrc;
		wideBarSize = argsrc;
		wideSize = argsrc;
	}
	/** ナロー部BARサイズをセットします。 @param argsrc ナロー部BARサイズ */
	public void setNarrowBarSize(int argsrc) { narrowBarSize = argsrc; }
	/** ナロー部SPACEサイズをセットします。 @param argsrc ナロー部SPACEサイズ */
	public void setNarrowSpaceSize(int argsrc) { narrowSpaceSize = argsrc; }
	/** ワイド部BARサイズをセットします。 @param argsrc ワイド部BARサイズ */
	public void setWideBarSize(int argsrc) { wideBarSize = argsrc; }
	/** ワイド部SPACEサイズをセットします。 @param argsrc ワイド部SPACEサイズ */
	public void setWideSpaceSize(int argsrc) { wideSpaceSize = argsrc; }
	public void setWidthForAdjust(int argsrc) { widthForAdjust = argsrc; }
	/** チェックコードをセットします。 @param argsrc チェックコード */
	public void setCheckCode(int argsrc) { checkCode = argsrc; }
	/** 回転度数(0, 90, 180, 270)をセットします。 @param argsrc 回転度数 */
	public void setRotation(int argsrc) {
		rotation = argsrc;
	}
	/** 要素のサイズリストをセットします。 @param argsrc 要素のサイズリスト */
	public void setElementSize(int[] argsrc) { elementSize = argsrc; }
	/** 元のコードデータセット文字列をセットします。 @param argsrc 元のコードデータセット文字列 */
	public void setOrgString(String argsrc) { orgString = argsrc; }
	/** 出力コードデータセット文字列をセットします。 @param argsrc 出力コードデータセット文字列 */
	public void setString(String argsrc)
	{
		outString = argsrc;
	}
	/** 矩形をセットします。 @param argleft 矩形の左側 @param argtop 矩形の上 
	@param argright 矩形の右側 @param argbottom 矩形の下 */
	public void addRect(int argleft, int argtop, int argright, int argbottom)
	{
		BarcodeRect aRect = new BarcodeRect(argleft, argtop, argright, argbottom);
		rects.addElement(aRect);
	}
	/** 文字をセットします。 @param argch 文字コード @param argleft 文字の左側 
	@param argtop 文字の上 @param argwidth 文字の幅 @param argheight 文字の高さ 
	@param argescapement 回転角度（1/10度） */
	public void addText(int argch, int argleft, int argtop, int argwidth, int argheight, int argescapement)
	{
		BarcodeText aText = new BarcodeText(argch, argleft, argtop, argwidth, argheight, argescapement);
		texts.addElement(aText);
	}
	/**
	 * バーコードの種別を取得します。
	 * 
	 * @return 種別
	 */
	public int getType() { return type; }
	/**
	 * 結果画像の幅を取得します。
	 * 
	 * @return 幅
	 */
	public int getWidth() { return outWidth; }
	/**
	 * 結果画像の高さを取得します。
	 * 
	 * @return 高さ
	 */
	public int getHeight() {
		return outHeight;
	}
	/**
	 * ソースイメージ画像の幅を取得します。
	 * 
	 * @return 幅
	 */
	public int getOrgWidth() {
		return orgWidth;
	}
	public int getOrgHeight() { return orgHeight; }
	public int getDefWidth() { return defWidth; }
	/**
	 * ナローサイズを取得します。
	 * 
	 * @return サイズ
	 */
	public int getNarrowSize() { return narrowSize; }
	/**
	 * ワイドサイズを取得します。
	 * 
	 * @return サイズ
	 */
	public int getWideSize() { return wideSize; }
	public int getNarrowBarSize() { return narrowBarSize; }
	public int getNarrowSpaceSize() { return narrowSpaceSize; }
	public int getWideBarSize() { return wideBarSize; }
	public int getWideSpaceSize() { return wideSpaceSize; }
	public int getWidthForAdjust() { return widthForAdjust; }
	/**
	 * チェックコードを取得します。
	 * 
	 * @return チェックコード
	 */
	public int getCheckCode() { return checkCode; }
	/**
	 * 回転角を取得します。(0, 90, 180, 270)のいずれか。
	 * 
	 * @return 回転角
	 */
	public int getRotation() { return rotation; }
	/**
	 * 要素のサイズリストを取得します。
	 * 
	 * @return 要素のサイズリスト
	 */
	public int[] getElementSize() { return elementSize; }
	/**
	 * 元のコードデータセット文字列を取得します。
	 * 
	 * @return 元のコードデータセット文字列
	 */
	public String getOrgString()
	{
		return orgString;
	}
	/**
	 * 出力コードデータセット文字列を取得します。
	 * 
	 * @return 出力コードデータセット文字列
	 */
	public String getString()
	{
		return outString;
	}

	/**
	 * バーコードのBitImageをbyte配列で取得します。
	 *
	 * @return BitImageのbyte配列
	 */
	public byte[] getImageBits()
	{
		// Gives 4-byte rows, a bottom-left origin and black bars as 0 bits.
		return get1bitImageBits(true, true, true);
	}

	/**
	 * バーコードのBitImageをbyte配列で取得します。
	 * 白背景・黒バーとして出力します。（bitの1/0を黒／白と見なします。）
	 *
	 * @return BitImageのbyte配列
	 */
	public byte[] getImageBitsBlackIs1()
	{
		// Same as getImageBits, but black bars are 1 bits.
		return get1bitImageBits(true, true, false);
	}

	/**
	 * バーコードのBitImageをbyte配列で取得します。
	 * 配列が、左端の点が上位ビットとなり頂点を原点とする、
	 * ビットマップ形式となります。
	 *
	 * @param wordAligned true の場合、各行が4バイトの倍数にパッドされます。
	 *                    false の場合、各行が1バイトの倍数にパッドされます。
	 * @param flipVertical true の場合、左下を原点とするBitImageが得られます。
	 * @param blackIsZero true の場合、黒バーが0bitとして出力されます。
	 *					  false の場合、白背景・黒バーとして出力されます。
	 *
	 * @return BitImageのbyte配列
	 */
	public byte[] get1bitImageBits(boolean wordAligned, boolean flipVertical, boolean blackIsZero)
	{
		int w = getWidth();
		int h = getHeight();
		// Bytes per row are the width rounded up to a whole byte, one bit per pixel; for example w
		// = 13 gives (20 & 0xfff8) / 8 = 2. The 0xfff8 mask also drops any bits above 16, so
		// widths beyond 65528 wrap.
		int s = (w + 7 & 0xfff8) / 8;
		if (wordAligned) {
			// Rounds the row length up to a multiple of 4 bytes; for example s = 2 becomes (5 &
			// 0xfffc) = 4, and s = 4 stays 4.
			s = s + 3 & 0xfffc;
		}
		// One buffer holds all h rows of s bytes each, with row r starting at offset s * r. Pixels
		// start at 0, meaning white, before any inversion.
		byte[] bits = new byte[s * h];	// 全領域を一度に持つ
		byte[] inline = new byte[s];

		BarcodeRect[] inrects = getRects();
		for (int i = 0; i < inrects.length; i++)
		{
			// Negative edges are clamped to 0. right and bottom are exclusive, so one is
			// subtracted to get the last pixel that is painted. No upper bound is checked, so a
			// rectangle past w or h indexes outside the buffer.
			int left = inrects[i].left < 0 ? 0 : inrects[i].left;
			int top = inrects[i].top < 0 ? 0 : inrects[i].top;
			int right = inrects[i].right - 1 < 0 ? 0 : inrects[i].right - 1;
			int bottom = inrects[i].bottom - 1 < 0 ? 0 : inrects[i].bottom - 1;
			int leftidx = left / 8;
			int leftnoff = left % 8;
			int rightidx = right / 8;
			int rightnoff = right % 8;
			// The mask is cleared for each rectangle because only bytes leftidx..rightidx are
			// OR-ed into the image, and leftovers from an earlier rectangle would leak in.
			for (int j = 0; j < inline.length; j++) { inline[j] = 0; }
			// Builds a one-row mask whose leftmost pixel is the high bit. For example left = 3 and
			// right = 10 set bits 4..0 of byte 0 (0x1f) and bits 7..5 of byte 1 (0xe0).
			if (leftidx == rightidx) {
				for (int j = leftnoff; j <= rightnoff; j++) { inline[leftidx] |= (1 << (7 - j)); }
			} else {
				for (int j = leftnoff; j < 8; j++) { inline[leftidx] |= (1 << (7 - j)); }
				for (int j = leftidx + 1; j < rightidx; j++) { inline[j] = (byte) 0xff; }
				for (int j = 0; j <= rightnoff; j++) { inline[rightidx] |= (1 << (7 - j)); }
			}
			for (int j = top; j <= bottom; j++)
			{
				// When flipped, scan row j is stored at h - 1 - j. For example, with h = 10, row 0
				// is stored in the last row.
				int top2 = flipVertical ? h - 1 - j : j;	// 左下を原点とするか否か
				for (int k = leftidx; k <= rightidx; k++) {
					// OR lets rectangles that overlap or touch in the same byte add to each other
					// without erasing bars painted earlier.
					bits[s * top2 + k] |= inline[k];
				}
			}
		}

		if (blackIsZero) {	// ネガ形式：論理反転したものが標準のビットマップ形式
			// The inversion runs after all rectangles are painted, so padding bits at the end of
			// each row also become 1 in this form.
			for (int i = 0; i < bits.length; i++) { bits[i] = (byte) ~bits[i]; }
		}
		return bits;
	}

	/**
	 * バーコードのRect数を取得します。
	 * 
	 * @return Rect数
	 */
	public int getRectCount()
	{
		return rects.size();
	}
	/**
	 * バーコードの矩形の配列を取得します。
	 * 
	 * @return 矩形の配列
	 */
	public BarcodeRect[] getRects()
	{
		// Returns a new array on each call. Changing the array does not affect the stored list,
		// but the BarcodeRect elements are shared.
		BarcodeRect[] array = new BarcodeRect[rects.size()];
		rects.copyInto(array);
		return array;
	}
	/**
	 * バーコードのTEXT数を取得します。
	 * 
	 * @return TEXT数
	 */
	public int getTextCount()
	{
		return texts.size();
	}
	/**
	 * バーコードの文字の配列を取得します。
	 * 
	 * @return 文字の配列
	 */
	public BarcodeText[] getTexts()
	{
		BarcodeText[] array = new BarcodeText[texts.size()];
		texts.copyInto(array);
		return array;
	}

	public void setDragArea(int x, int y, int width, int height)
	{
		this.dragOffsetX = x;
		this.dragOffsetY = y;
		this.dragWidth = width;
		this.dragHeight = height;
	}
	
	public int getDragOffsetX() { return dragOffsetX; }
	public int getDragOffsetY() { return dragOffsetY; }
	// 未設定(0)の場合は出力幅を返す
	public int getDragWidth()
    { 
		// A width of 0 means unset, so the output width is used; an explicit 0 cannot be stored.
		return dragWidth==0 ? getWidth() : dragWidth  ; 
	}
	// 未設定(0)の場合は出力高さを返す
	public int getDragHeight() { 
		return dragHeight==0 ? getHeight() : dragHeight; 
	}
	
	// デバッグ用
	public String debugString()
    {
        StringBuilder sb = new StringBuilder();
        
        sb.append("type="+type);
        sb.append(",outWidth="+outWidth);
        sb.append(",outHeight="+outHeight);
        sb.append(",orgWidth="+orgWidth);
        sb.append(",orgHeight="+orgHeight);
        sb.append(",defWidth="+defWidth);
        sb.append(",narrowSize="+narrowSize);
        sb.append(",wideSize="+wideSize);
        sb.append(",checkCode="+checkCode);
        sb.append(",rotation="+rotation);
        sb.append(",outString="+outString);
        sb.append(",orgString="+orgString);
        sb.append(",narrowBarSize="+narrowBarSize);
        sb.append(",narrowSpaceSize="+narrowSpaceSize);
        sb.append(",wideBarSize="+wideBarSize);
        sb.append(",wideSpaceSize="+wideSpaceSize);
        sb.append(",widthForAdjust="+widthForAdjust);
        sb.append(",dragOffsetX="+dragOffsetX);
        sb.append(",dragOffsetY="+dragOffsetY);
        sb.append(",dragWidth="+dragWidth);
        sb.append(",dragHeight="+dragHeight);
        
        sb.append(",elementSize=");
        
        if( elementSize != null)
        {
            sb.append("[");
            for(int i=0;i<elementSize.length;i++)
            {
                sb.append( elementSize[i] );
                if( i+1 < elementSize.length ) sb.append(",");
            }
            sb.append("]");
        }
        else {
            sb.append("null");
        }
        
        BarcodeRect[] rectArray = getRects();
        sb.append(",rects=[...]("+rectArray.length+")");
        
        BarcodeText[] textArray = getTexts();
        sb.append(",texts=[...]("+textArray.length+")");
        
		return sb.toString();
    }
}
