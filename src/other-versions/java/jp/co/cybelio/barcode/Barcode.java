/*
 * Holds the output of one barcode generation: a type constant, requested and final sizes, module
 * widths, the encoded string, and two ordered lists of bar rectangles and text placements that an
 * encoder fills through addRect and addText. clear() resets the main fields and empties both
 * lists, so one instance can be reused per run. get1bitImageBits turns the stored rectangles into
 * a packed one-bit-per-pixel bitmap sized by getWidth() and getHeight(). getRects and getTexts
 * hand out array copies of the lists.
 */
package jp.co.cybelio.barcode;

import java.util.Vector;

public class Barcode {
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * Type codes stored by setType; the CODE39 encoder stores kXchCODE39.
	 */
	public static final int kXchNW7		   = 0; //"NW-7"
	public static final int kXchCODE39	   = 1; //"CODE39"
	public static final int kXchCODE39C	   = 2; //"CODE39c"
	public static final int kXchJAN13	   = 3; //"JAN13"
	public static final int kXchJAN8	   = 4; //"JAN8"
	public static final int kXchITF		   = 5; //"ITF"
	public static final int kXchCODE128    = 6; //"CODE128"
	public static final int kXchUPC_A	   = 7; //"UPC-A"
	public static final int kXchUPC_E	   = 8; //"UPC-E"
	public static final int kXchPNUM	   = 9; //"PNUM"
	public static final int kXchCVS128     = 10; //"CVS128"
	public static final int kXchJAN13BOOK  = 11; //"JAN13-BOOK"
	public static final int kXchEAN128     = 12; //"EAN128"

	private int		type;
	private int		outWidth;		//	ビットマップ幅
	private int		outHeight;		//	ビットマップの高さ
	private int		orgWidth;
	private int		orgHeight;
	private int		defWidth;
	private int		narrowSize;
	private int		wideSize;
	private int		checkCode;
	private int		rotation;
	private int[]	elementSize;
	private String orgString;
	private String outString;		//	バーコード文字列　チェックデジットが付加された場合にも使用
	
	/**
	 * Rectangles and texts in the order added, held as BarcodeRect and BarcodeText objects.
	 */
	private Vector	rects = new Vector();
	private Vector	texts = new Vector();


	/**
	 * elementSize is nulled too, so a caller wanting to keep it must read it before calling clear.
	 */
	public void clear() {
		type			= 0;
		outWidth		= 0;		//ビットマップ幅
		outHeight		= 0;		//ビットマップの高さ
		orgWidth		= 0;		
		orgHeight		= 0;
		defWidth		= 0;
		narrowSize		= 0;
		wideSize		= 0;
		checkCode		= 0;
		rotation		= 0;		//	90度,270度回転などの時に回転角を設定
		elementSize		= null;
		orgString		= null;
		outString		= null;		//	ユーザーの設定したバーコード文字列
		
	    // バーコード構造体のクリア
	    rects.setSize(0);
	    texts.setSize(0);
	}


	public void setType(int type) {
		this.type = type;
	}
	
	public void setWidth(int width) {
		this.outWidth = width;
	}
	
	public void setHeight(int height) {
		this.outHeight = height;
	}

	public void setOrgWidth(int orgWidth) {
		this.orgWidth = orgWidth;
	}

	public void setOrgHeight(int orgHeight) {
		this.orgHeight = orgHeight;
	}
	public void setDefWidth(int defWidth) {
		this.defWidth = defWidth;
	}
	/**
	 * Also sets the bar and space variants, so call it before any of the four specific setters or
	 * their values are overwritten.
	 */
	public void setNarrowSize(int narrowSize) {
		this.narrowSize = narrowSize;
		this.narrowBarSize = narrowSize;
		this.narrowSpaceSize = narrowSize;
	}

	public void setWideSize(int wideSize) {
		this.wideSize = wideSize;
		this.wideBarSize = wideSize;
		this.wideSpaceSize = wideSize;
	}

	public void setNarrowBarSize(int narrowSize) {
		this.narrowBarSize = narrowSize;
	}

	public void setNarrowSpaceSize(int narrowSize) {
		this.narrowSpaceSize = narrowSize;
	}

	public void setWideBarSize(int wideSize) {
		this.wideBarSize = wideSize;
	}

	public void setWideSpaceSize(int wideSize) {
		this.wideSpaceSize = wideSize;
	}

	public void setWidthForAdjust(int widthForAdjust) {
		this.widthForAdjust = widthForAdjust;
	}

	public void setCheckCode(int checkCode) {
		this.checkCode = checkCode;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public void setElementSize(int[] elementSize) {
	    this.elementSize = elementSize;
	}

	public void setOrgString(String orgString) {
	    this.orgString = orgString;
	}

	public void setString(String string) {
		outString = string;
	}
	/**
	 * Encoders pass two corners; get1bitImageBits treats the right and bottom edges as exclusive.
	 */
	public void addRect(int elementX0, int elementY0, int elementX1, int elementY1) {
	    BarcodeRect rect = new BarcodeRect(elementX0, elementY0, elementX1, elementY1);
	    rects.addElement(rect);
	}

	public void addText(int unicode, int dispX, int dispY, int width, int height, int angle) {
	    BarcodeText text = new BarcodeText(unicode, dispX, dispY, width, height, angle);
	    texts.addElement(text);
	}
// //GETTER	
	public int		getType() { return this.type; }
	public int		getWidth() { return this.outWidth; }
	public int		getHeight() { return this.outHeight; }
	public int		getOrgWidth() { return this.orgWidth; }
	public int		getOrgHeight() { return this.orgHeight; }
	public int		getDefWidth() { return this.defWidth; }
	public int		getNarrowSize() { return this.narrowSize; }
	public int		getWideSize() { return this.wideSize; }
	
	private int		narrowBarSize;
	private int		narrowSpaceSize;
	private int		wideBarSize;
	private int		wideSpaceSize;
	public int 		getNarrowBarSize() { return this.narrowBarSize; } 
	public int 		getNarrowSpaceSize() { return this.narrowSpaceSize; } 
	public int 		getWideBarSize() { return this.wideBarSize; } 
	public int 		getWideSpaceSize() { return this.wideSpaceSize; } 
	
	private int		widthForAdjust;
	public int 		getWidthForAdjust() { return this.widthForAdjust; } 

	public int		getCheckCode() { return this.checkCode; }
	public int		getRotation() {	return this.rotation; }
	public int[]	getElementSize() { return elementSize;	}

	public String	getOrgString() { return this.orgString; }
	public String	getString() { return this.outString; }

	/**
	 * Bottom-up rows, 4-byte aligned, with bits inverted so that bars come out as 0.
	 */
	public byte[] getImageBits() {
		return 	get1bitImageBits(true,true,true); //aligned=4byte, 行を下→上の順に格納, 白黒反転
	}
	
	/**
	 * Same layout as getImageBits, but bars are 1.
	 */
	public byte[]	getImageBitsBlackIs1() {
		return get1bitImageBits(true,true,false); //aligned=4byte, 行を下→上の順に格納, 黒=1
	}
	
	public byte[] get1bitImageBits(boolean aligned, boolean bottomUp, boolean invert ) {
		int nWidth = getWidth();
		int nHeight = getHeight();
		// Rounds the width up to whole bytes: 100 pixels gives 104 bits and 13 bytes, which
		// alignment raises to 16; the 0xFFF8 mask also limits widths to 16 bits.
		int nBitsParLine = nWidth + 7 & 0xFFF8;
		int nBytesParLine = nBitsParLine / 8;
		if (aligned) {
	    	int work = nBytesParLine + 3;	//aligned:4byte
			nBytesParLine = work & 0xFFFC;	//aligned:4byte
		}
		byte[] dstAry = new byte[nBytesParLine*nHeight];
		byte[] lineAry = new byte[nBytesParLine];
		BarcodeRect[] srcAry = getRects();
		for (int i = 0; i < srcAry.length; i++) {
            // Negative edges are clamped to 0, and right and bottom become inclusive pixel
            // indices.
            int lLeft = srcAry[i].left < 0 ? 0 : srcAry[i].left;
            int lTop = srcAry[i].top < 0 ? 0 : srcAry[i].top;
            int lRight = srcAry[i].right - 1 < 0 ? 0 : srcAry[i].right - 1;	//終端を含む座標に変換
            int lBottom = srcAry[i].bottom - 1 < 0 ? 0 : srcAry[i].bottom - 1;	//終端を含む座標に変換
            int nLeftByte = lLeft / 8;
            int nLeftBit = lLeft % 8;
            int nRightByte = lRight / 8;
            int nRightBit = lRight % 8;
            // lineAry is rebuilt for each rectangle as a one-row mask, with pixel x at bit 7-x%8
            // of byte x/8.
            for (int iPos = 0; iPos < lineAry.length; iPos++) {
                lineAry[iPos] = 0;
            }
            // Example: left 3 and right 13 give inclusive 12, so byte 0 gets pixels 3..7 (0x1F)
            // and byte 1 gets pixels 8..12 (0xF8).
            if (nLeftByte == nRightByte) {
                for (int j = nLeftBit; j <= nRightBit; j++) {
                    lineAry[nLeftByte] |= 1 << 7 - j;
                }
            } else {
                for (int j = nLeftBit; j < 8; j++) {
                    lineAry[nLeftByte] |= 1 << 7 - j;
                }
                for (int i2 = nLeftByte + 1; i2 < nRightByte; i2++) {
                    lineAry[i2] = 0xFFFFFFFF;
                }
                for (int j = 0; j <= nRightBit; j++) {
                    lineAry[nRightByte] |= 1 << 7 - j;
                }
            }
            // The mask is ORed into every covered row, mapped to nHeight-1-row when bottomUp, so
            // overlapping rectangles merge.
            for (int nPrePos = lTop; nPrePos <= lBottom; nPrePos++) {
                int nPos = bottomUp ? nHeight - 1 - nPrePos : nPrePos;
                for (int i3 = nLeftByte; i3 <= nRightByte; i3++) {
                	dstAry[nBytesParLine * nPos + i3] |= lineAry[i3];
                }
            }
        }
		// Inversion flips every byte, padding included.
		if (invert) {
            for (int i = 0; i < dstAry.length; i++) {
                dstAry[i] ^= 0xFFFFFFFF;
            }
		}
	    return dstAry;
	}

	public int getRectCount() {
		return rects.size();
	}
	
	/**
	 * Returns a new array on each call, so changing the array does not alter the list.
	 */
	public BarcodeRect[] getRects() {  
	    BarcodeRect[] rectArray = new BarcodeRect[rects.size()];
	    rects.copyInto(rectArray);
	    return rectArray;
	}
	
	public int getTextCount() {
		return texts.size();
	}
	
	public BarcodeText[] getTexts() {  
	    BarcodeText[] aryObj = new BarcodeText[texts.size()];
	    texts.copyInto(aryObj);
	    return aryObj;
	}

}
