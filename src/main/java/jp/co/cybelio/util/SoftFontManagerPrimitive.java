/*
 * Manipulates one-bit-per-pixel glyph bitmaps whose rows are padded to whole bytes, with the
 * leftmost pixel in the high bit. copyBitmap ORs or XORs one bitmap into a larger one at any pixel
 * offset. decorateSoftFont calls it repeatedly on an enlarged canvas to build the bold and italic
 * effects. rotateSoftFont and mirrorSoftFont treat the input as a square of side bound[2] and
 * return a new array in the same row layout.
 */
package jp.co.cybelio.util;

public class SoftFontManagerPrimitive {
	public static final String cvsid = "$Revision: 8.0 $";

	public static final byte[] bMask = {(byte) 0x80, (byte) 0x40, (byte) 0x20, (byte) 0x10, (byte) 0x08, (byte) 0x04, (byte) 0x02, (byte) 0x01};
	
	public static final int ROP_OR=1,ROP_XOR=2;
	/**
	 * Maps the flags to 0 for none, 1 for bold only, 2 for italic only and 3 for both.
	 */
	int getDecorateIndex(boolean bold, boolean italic){
		if (!bold && !italic){
			return 0;
		}
		if (bold){
			if (!italic){
				return 1;
			}
			else{
				return 3;
			}	
		}
		else{
			return 2;
		}
	}
	

	/**
	 * Places src's top-left pixel at (x, y) in dst; rop 1 ORs and any other value XORs. When x%8
	 * is not zero, each source byte is split over two destination bytes, so dst needs one byte of
	 * slack after each row. Example: x=10, y=2, dstWidth=20 gives dstOffset 7 and shift 2, so a
	 * source byte 0xFF adds 0x3F to dst[7] and 0xC0 to dst[8].
	 */
	protected static void copyBitmap(byte[] src, int x, int y, int width, int height, int srcLineLength, byte[] dst, int dstWidth, int dstHeight, int rop){
		int i, j, k, dstOffset;
		int dstLineLength=(dstWidth+7)/8;
		int rest, shift;
		byte[] bit={(byte)0x00,(byte)0x7f,(byte)0x3f,(byte)0x1f,(byte)0x0f,(byte)0x07,(byte)0x03,(byte)0x01};
		shift=x%8;
		dstOffset=dstLineLength*y+x/8;
		rest=8-shift;
		for (i=0, k=0; i<height; i++){
			for (j=0; j<srcLineLength; j++){
				if(shift==0){
					if(rop==1){
						dst[dstOffset+j]|=src[k+j];
					}
					else{
						dst[dstOffset+j]^=src[k+j];
					}
					
				}
				else{
					if(rop==1){
						dst[dstOffset+j]|=(byte)((src[k+j]>>shift)&(bit[shift]));
					}
					else{
						dst[dstOffset+j]^=(byte)((src[k+j]>>shift)&(bit[shift]));
					}
					
					if(rop==1){
						dst[dstOffset+j+1]|=(byte)(src[k+j]<<rest);
					}
					else{
						dst[dstOffset+j+1]^=(byte)(src[k+j]<<rest);
					}
				}
			}
			dstOffset+=dstLineLength;
			k+=srcLineLength;
		}
	}

	// 太字/斜体の装飾を施したビットマップを返す。装飾後の幅と高さはbound[4]とbound[5]に設定する
	public static byte[] decorateSoftFont(byte[] src, int width, int height, int[] bound, boolean bold, boolean italic){
		int i, xstep, ystep, weight;
		// Undecorated input is returned as the same array; bound needs at least six entries.
		byte[] dst=src;
		int fontSize;
		float rate=0.1f;
		
		bound[4]=width; bound[5]=height;
		int srcLineLength=(width+7)/8;

		if (bold || italic){
			if ((fontSize=(int)(width*rate))<1){
				fontSize=1;
			}
			if (bold){
				if (italic){
					weight=fontSize;
				}
				else{
					weight=1;
				}
				// The depth is a tenth of the width rounded down, at least 1: width 24 gives
				// fontSize 2, so bold alone yields a 27x27 canvas with 4-byte rows, 108 bytes in
				// all.
				xstep=width+weight+2;
				ystep=height+weight+2;
				int dstLineLength=(xstep+7)/8;
				int size=dstLineLength*ystep;
				dst=new byte[size];
				// Each pass ORs the glyph at the four neighbours of (i+1, i+1) and at (i+2, i+2).
				// The final XOR at (1,1), a position no pass uses, clears the glyph pixels that
				// the spread already set.
				for (i=0; i<weight; i++){
					copyBitmap(src, i, i+1, width, height, srcLineLength, dst, xstep, ystep, ROP_OR);
					copyBitmap(src, i+1, i, width, height, srcLineLength, dst, xstep, ystep, ROP_OR);
					copyBitmap(src, i+2, i+1, width, height, srcLineLength, dst, xstep, ystep, ROP_OR);
					copyBitmap(src, i+1, i+2, width, height, srcLineLength, dst, xstep, ystep, ROP_OR);
					copyBitmap(src, i+2, i+2, width, height, srcLineLength, dst, xstep, ystep, ROP_OR);
				}
				copyBitmap(src, 1, 1, width, height, srcLineLength, dst, xstep, ystep, ROP_XOR);
			}
			else{
				// Italic only: copies are stacked diagonally at offsets 1 to fontSize, then the
				// glyph is XORed at (0,0).
				xstep=fontSize+width;
				ystep=fontSize+height;
				int dstLineLength=(xstep+7)/8;
				int size=dstLineLength*ystep;
				dst=new byte[size+1];
				for (i=0; i<fontSize; i++){
					copyBitmap(src, i+1, i+1, width, height, srcLineLength, dst, xstep, ystep, ROP_OR);
				}
				copyBitmap(src, 0, 0, width, height, srcLineLength, dst, xstep, ystep, ROP_XOR);
			}
			src=null;
			bound[4]=xstep;
			bound[5]=ystep;
		}
		return dst;
	}
	// bound[2]を一辺とするビットマップを90/180/270度回転する
	public byte[] rotateSoftFont(byte[] src,int[] bound, int rotate) {
		byte[] map;
		
		int width, height;
		int x, y, offset;
		int dstOffset = 0;
		int srcLineSize;
		int dstX, xShift;
		byte[] dstMask ={
				(byte) 0x80, (byte) 0x40, (byte) 0x20, (byte) 0x10,
				(byte) 0x08, (byte) 0x04, (byte) 0x02, (byte) 0x01 };
		width = height = bound[2];
		srcLineSize = (width + 0x07) / 0x08;

		map = new byte[srcLineSize * height];
		
		switch (rotate) {
		case 90:
			// Destination row r is source column width-1-r, read top to bottom; width 20 starts at
			// pixel 19, which is bit 3 of byte 2.
			xShift = width % 8;
			xShift = xShift == 0 ? 7 : xShift - 1;
			dstX = 0;
			offset = srcLineSize - 1;
			for (x = 0; x < width; x++) {
				for (y = 0, dstOffset = 0; y < height; y++) {
					if ((src[offset + y * srcLineSize] & bMask[xShift]) != 0) {
						map[dstX + dstOffset] |= dstMask[y % 8];
					}
					dstOffset += y % 8 == 7 ? 1 : 0;
				}
				dstX += srcLineSize;
				if (--xShift < 0) {
					xShift = 7;
					offset--;
				}
			}
			break;
		case 180:
			// Destination row r is source row height-1-r, read right to left.
			for (x = 0, dstX=0; x < height; x++,dstX+=srcLineSize) {
				xShift = width % 8;
				xShift = xShift == 0 ? 7 : xShift - 1;
				offset = (srcLineSize - 1) + ((height - x - 1) * srcLineSize);
				for (y = 0, dstOffset = 0; y < width; y++) {
					if ((src[offset] & bMask[xShift]) != 0) {
						map[dstX + dstOffset] |= dstMask[y % 8];
					}
					dstOffset += y % 8 == 7 ? 1 : 0;
					if (--xShift < 0) {
						xShift = 7;
						offset--;
					}
				}
			}
			break;
		case 270:
			// Destination row r is source column r, read bottom-up, starting at the first byte of
			// the last row.
			dstX = xShift = 0;
			offset = (width - 1) * srcLineSize;
			for (x = 0; x < width; x++) {
				for (y = 0, dstOffset = 0; y < height; y++) {
					if ((src[offset - y * srcLineSize] & bMask[xShift]) != 0) {
						map[dstX + dstOffset] |= dstMask[y % 8];
					}
					dstOffset += y % 8 == 7 ? 1 : 0;
				}
				dstX += srcLineSize;
				if (++xShift >= 8) {
					xShift = 0;
					offset++;
				}
			}
			break;
		}
		src=null;
		return map;
	}
	// doNOVerticalが真なら上下、偽なら左右に反転する
	public byte[] mirrorSoftFont(byte[] src,int[] bound, boolean doNOVertical) {
		byte[] map;

		int x, y, offset;
		int srcLineSize;
		int dstOffset;
		int srcOffset;
		int width, height;
		int gap, xShift;

		width = height = bound[2];
		srcLineSize = (width + 0x07) / 0x08;

		map = new byte[srcLineSize * height];
		
		if (doNOVertical) {
			srcOffset = 0;
			dstOffset = srcLineSize * (height - 1);
			// Swaps row pairs (y, height-1-y). The loop runs past the middle, but because it reads
			// only from src, the extra passes rewrite identical bytes.
			for (y = 0; y <= (height + 1) / 2; y++) {
				for (x = 0; x < srcLineSize; x++) {
					map[srcOffset] = src[dstOffset];
					map[dstOffset] = src[srcOffset];
					dstOffset++;
					srcOffset++;
				}
				dstOffset -= srcLineSize * 2;
			}
		} else {
			srcOffset = 0;
			dstOffset = srcLineSize - 1;
			// Each step copies pixel x to width-1-x and back, so every bit is written twice with
			// the same value.
			for (y = 0; y < height; y++) {
				xShift = (width + 7) % 8;
				offset = 0;
				for (x = 0; x < width; x++) {
					if ((src[dstOffset] & bMask[xShift]) != 0) {
						map[srcOffset] |= bMask[offset];
					}
					if ((src[srcOffset] & bMask[offset]) != 0) {
						map[dstOffset] |= bMask[xShift];
					}
					if (++offset == 8) {
						offset = 0;
						srcOffset++;
					}
					if (--xShift < 0) {
						xShift = 7;
						dstOffset--;
					}
				}
				if (offset != 0) {
					srcOffset++;
				}
				gap = srcLineSize;
				// dstOffset ends one byte before the row start, so two row lengths on is the next
				// row's last byte: width 20 goes from -1 to 5.
				dstOffset += gap * 2;
			}
		}
		src=null;
		return map;
	}

}
