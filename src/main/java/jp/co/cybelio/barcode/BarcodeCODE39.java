/*
 * Encodes text as a CODE39 barcode by mapping each accepted character to an index into a 44-entry
 * table of nine element codes. BarCodeCODE39 writes the start, data and stop patterns into a byte
 * stream with a gap code between neighbours. getBarcode drives a run: it resets the shared Barcode
 * result, encodes, passes the stream to the size-adjust method that getOption() selects, and then
 * lets CreateImgData lay out text and DrawBarImage add one rectangle per bar. CreateImgData stores
 * the bitmap size in nBitmapWidth and nBitmapHeight before it calls DrawBarImage, which reads them
 * for rotated output. checkData, adjustWidth, getCharWH and checkBarcode are separate helpers that
 * return error codes or sizes.
 */
package jp.co.cybelio.barcode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import jp.co.cybelio.util.FileProperties;

public class BarcodeCODE39 extends BarcodeFactory {

	public static final String cvsid = "$Revision: 5.1 $"; 

	/**
	 * Element codes stored in the pattern stream; P_GAP is the value setGap writes between
	 * characters.
	 */
	private static final byte P_NB = 0;
	private static final byte P_WB = 1;
	private static final byte P_NS = 2;
	private static final byte P_WS = 3;
	private static final byte P_GAP = 4;
		
	// 文字 -> パターン変換表 (1文字9エレメント)
    private static final byte[] aCode39Data = {
        P_NB,P_NS,P_NB,P_WS,P_WB,P_NS,P_WB,P_NS,P_NB,	// "0"
        P_WB,P_NS,P_NB,P_WS,P_NB,P_NS,P_NB,P_NS,P_WB,	// "1"
        P_NB,P_NS,P_WB,P_WS,P_NB,P_NS,P_NB,P_NS,P_WB,	// "2"
        P_WB,P_NS,P_WB,P_WS,P_NB,P_NS,P_NB,P_NS,P_NB,	// "3"
        P_NB,P_NS,P_NB,P_WS,P_WB,P_NS,P_NB,P_NS,P_WB,	// "4"
        P_WB,P_NS,P_NB,P_WS,P_WB,P_NS,P_NB,P_NS,P_NB,	// "5"
        P_NB,P_NS,P_WB,P_WS,P_WB,P_NS,P_NB,P_NS,P_NB,	// "6"
        P_NB,P_NS,P_NB,P_WS,P_NB,P_NS,P_WB,P_NS,P_WB,	// "7"
        P_WB,P_NS,P_NB,P_WS,P_NB,P_NS,P_WB,P_NS,P_NB,	// "8"
        P_NB,P_NS,P_WB,P_WS,P_NB,P_NS,P_WB,P_NS,P_NB,	// "9"
        P_WB,P_NS,P_NB,P_NS,P_NB,P_WS,P_NB,P_NS,P_WB,	// "A"
        P_NB,P_NS,P_WB,P_NS,P_NB,P_WS,P_NB,P_NS,P_WB,	// "B"
        P_WB,P_NS,P_WB,P_NS,P_NB,P_WS,P_NB,P_NS,P_NB,	// "C"
        P_NB,P_NS,P_NB,P_NS,P_WB,P_WS,P_NB,P_NS,P_WB,	// "D"
        P_WB,P_NS,P_NB,P_NS,P_WB,P_WS,P_NB,P_NS,P_NB,	// "E"
        P_NB,P_NS,P_WB,P_NS,P_WB,P_WS,P_NB,P_NS,P_NB,	// "F"
        P_NB,P_NS,P_NB,P_NS,P_NB,P_WS,P_WB,P_NS,P_WB,	// "G"
        P_WB,P_NS,P_NB,P_NS,P_NB,P_WS,P_WB,P_NS,P_NB,	// "H"
        P_NB,P_NS,P_WB,P_NS,P_NB,P_WS,P_WB,P_NS,P_NB,	// "I"
        P_NB,P_NS,P_NB,P_NS,P_WB,P_WS,P_WB,P_NS,P_NB,	// "J"
        P_WB,P_NS,P_NB,P_NS,P_NB,P_NS,P_NB,P_WS,P_WB,	// "K"
        P_NB,P_NS,P_WB,P_NS,P_NB,P_NS,P_NB,P_WS,P_WB,	// "L"
        P_WB,P_NS,P_WB,P_NS,P_NB,P_NS,P_NB,P_WS,P_NB,	// "M"
        P_NB,P_NS,P_NB,P_NS,P_WB,P_NS,P_NB,P_WS,P_WB,	// "N"
        P_WB,P_NS,P_NB,P_NS,P_WB,P_NS,P_NB,P_WS,P_NB,	// "O"
        P_NB,P_NS,P_WB,P_NS,P_WB,P_NS,P_NB,P_WS,P_NB,	// "P"
        P_NB,P_NS,P_NB,P_NS,P_NB,P_NS,P_WB,P_WS,P_WB,	// "Q"
        P_WB,P_NS,P_NB,P_NS,P_NB,P_NS,P_WB,P_WS,P_NB,	// "R"
        P_NB,P_NS,P_WB,P_NS,P_NB,P_NS,P_WB,P_WS,P_NB,	// "S"
        P_NB,P_NS,P_NB,P_NS,P_WB,P_NS,P_WB,P_WS,P_NB,	// "T"
        P_WB,P_WS,P_NB,P_NS,P_NB,P_NS,P_NB,P_NS,P_WB,	// "U"
        P_NB,P_WS,P_WB,P_NS,P_NB,P_NS,P_NB,P_NS,P_WB,	// "V"
        P_WB,P_WS,P_WB,P_NS,P_NB,P_NS,P_NB,P_NS,P_NB,	// "W"
        P_NB,P_WS,P_NB,P_NS,P_WB,P_NS,P_NB,P_NS,P_WB,	// "X"
        P_WB,P_WS,P_NB,P_NS,P_WB,P_NS,P_NB,P_NS,P_NB,	// "Y"
        P_NB,P_WS,P_WB,P_NS,P_WB,P_NS,P_NB,P_NS,P_NB,	// "Z"
        P_NB,P_WS,P_NB,P_NS,P_NB,P_NS,P_WB,P_NS,P_WB,	// "-"
        P_WB,P_WS,P_NB,P_NS,P_NB,P_NS,P_WB,P_NS,P_NB,	// "."
        P_NB,P_WS,P_WB,P_NS,P_NB,P_NS,P_WB,P_NS,P_NB,	// " "
        P_NB,P_WS,P_NB,P_WS,P_NB,P_WS,P_NB,P_NS,P_NB,	// "$"
        P_NB,P_WS,P_NB,P_WS,P_NB,P_NS,P_NB,P_WS,P_NB,	// "/"
        P_NB,P_WS,P_NB,P_NS,P_NB,P_WS,P_NB,P_WS,P_NB,	// "+"
        P_NB,P_NS,P_NB,P_WS,P_NB,P_WS,P_NB,P_WS,P_NB,	// "%"
        P_NB,P_WS,P_NB,P_NS,P_WB,P_NS,P_WB,P_NS,P_NB	// "*"
    };

	// 文字をパターン表のインデックスに置き換える。
	private static final char[] aCode39Code = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
		'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
		'V', 'W', 'X', 'Y', 'Z', '-', '.', ' ', '$', '/',
		'+', '%', '*'
		};
	
	/**
	 * Factory hook that returns a new encoder bound to the given option and properties.
	 */
	public static BarcodeFactory createInstance(int option, FileProperties property) {
		return new BarcodeCODE39(option, property);
	}
    
    /**
     * Bitmap size written by CreateImgData, swapped when rotated, and read by DrawBarImage for the
     * 90 and 270 degree layouts, so it only holds the current run's size after CreateImgData has
     * set it.
     */
    private int	nBitmapWidth;
    private int	nBitmapHeight;
	
    public BarcodeCODE39(int option, FileProperties property) {
		super(option, property);
    }

	/********************************************************************
	*																	*
	*                        CODE39 バーコードイメージ生成     			  	*
	*																	*
	********************************************************************/
	
	/*
	 * パラメータチェック
	 */
	public int checkData(StringBuffer sb, int maxLen) {

		//1文字目または最後の文字がアスタリスクの時、その文字を削除する
		if (sb.length() > 0 && (sb.charAt(0) == '*' || sb.charAt(sb.length()-1) == '*')) {
			// Strips at most one leading and one trailing '*', so "*AB*" becomes "AB" and a lone
			// "*" becomes empty; the length guard on the end index stops a single '*' from being
			// removed twice.
			String str = sb.toString();
			sb.setLength(0);	
			sb.append(str.substring(str.charAt(0) == '*' ? 1 : 0, 
					(str.length() > 1 && str.charAt(str.length()-1) == '*') ? str.length()-1 : str.length()));
		}		
		// With checking turned off, the stripped text is accepted as is.
		if (fCheckBarCode == 0) {
			return 0;	
		}
		// Two positions of maxLen are kept for the start and stop characters; text that is too
		// long returns 6.
		if (sb.length() > maxLen - 2) {
			return 6;
		}
		for (int i = 0; i < sb.length(); i++) {
			char ch = sb.charAt(i);
			
			// The search stops one short of the table end, so '*' is not accepted inside the data;
			// any character not found returns 1.
			int j, n = aCode39Code.length -1;
			for (j = 0; j < n; j++) {
				if (aCode39Code[j] == ch) {
					break;
				}				
			}
			if (j >= n) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Returns the total width for orgStr plus start and stop, using module sizes measured by
	 * encoding a dummy string of strLen-2 digits at the same width; every early exit returns width
	 * unchanged.
	 */
	public int adjustWidth(String orgStr, int width, int type, int strLen) {
		if (getOption() == 2) {
			return width; 
		}
		if(( type == -1 && fBarAdj == 0) || type == 0) {
			return width;
		}
		
		int len = strLen;
		//2文字以下の場合は元の幅を設定
		if (len < 3) {
			return width;
		}
		// When the requested length already matches this text plus start and stop, there is
		// nothing to rescale.
		int orgLen = (orgStr.length() + 2); 
		if (strLen == orgLen) {
			return width;	
		}
		

		// The dummy digits cycle through 0..9, e.g. strLen 7 gives "01234".
		StringBuilder numBuf = new StringBuilder(len - 2);
		for (int i = 0; i < len - 2; i++) {
			numBuf.append((char)('0' + (i % 10)));
		}

		Barcode barcode = new Barcode();
	
	    // バーコードデータの作成
		int error = getBarcode(numBuf.toString(),
						width,  //  同じwidthを設定
						1,
						barcode,
						0,
						0,
						0,
						null,
						false,
						0); // rotation
		if (error != 0) {
			return width;	//エラーの場合は何もなし
		}
		
		int adjustSize = 0;
		if (getOption() == 1) {
			int narrow = barcode.getNarrowSize();
			int narrowOdd = barcode.getNarrowSize()+1;
			int wide = barcode.getWideSize()+2;
			int wideOdd = barcode.getWideSize()+1;
			// Each character counts ten units, and option 1 uses the widened odd sizes: narrow 2
			// and wide 5 give 2*3+3*4+6*2+7=37 per character, so orgLen 5 yields 37*5-3=182.
			adjustSize = (narrow*3 + narrowOdd*4 + wideOdd*2 + wide)* orgLen - narrowOdd;
		} else {
			int narrow = barcode.getNarrowSize();
			int wide = barcode.getWideSize();

			// Example: narrow 2, wide 5 and orgLen 5 give (12+20)*5-5=155.
			adjustSize = (narrow*6 + wide*4)*orgLen - wide;
		}
		return adjustSize;
	}
	
    /*
	  getBarcode()で使う文字inViewの幅を取得
	  CODE39,CODE128の場合に使用
	 */
    public int[] getCharWH(int barWidth, int textW, int k, int nFontSize, String inView) {
		int[] ret = new int[2];
		if (k == 0) {
			return ret;
		}
		if (getOption() == 2) {
			ret[1] = 1;
			ret[0] = 1;
			return ret;
		}
		if (inView.length() != 0) { 
			if (isForDesigner()) { 	//デザイナーの場合、スタート・ストップ文字を削除しない時はその分も含めて割る
				if (fDelStartEnd != 0) {
					ret[1] = ret[0] = barWidth / (inView.length());
			 	} else {
					ret[1] = ret[0] = barWidth / (inView.length() + 2);
			 	}
			} else {
				ret[1] = ret[0] = barWidth / inView.length();
			}
		}
		// 横・縦サイズは同じとする(一文字あたり)
		if (nCharWidth > 0) {
			ret[1] = ret[0] = barWidth / nFontSize;
		}
		return ret;
	}
	
	 /*
	  バーコードのデータを取得する。
	 */
	public int getBarcode(String message, int width, int height, Barcode result,
		int mode,  // BARCODE_IMG
		int charWidth,
		int charHeight,
		String fontName,
		boolean createImg,
		int rotation) {
		// Rejects a non-positive size, or text taller than the whole barcode, with error 1.
		if (width <= 0 || height <= 0 || height < charHeight) {
			return 1;
		}
		
	    // clear() nulls elementSize, so option 2 reads it first and puts it back afterwards;
	    // setting it before clear would lose it.
	    if (getOption() == 2) {
			int[] elementSize = result.getElementSize();
			result.clear();
	    	result.setElementSize(elementSize);	// setする順番が大事
	    } else {
	    	result.clear();
	    }
	    result.setOrgString(message);
	    result.setOrgWidth(width);
	    result.setOrgHeight(height);

		result.setType(Barcode.kXchCODE39);
		// Stores 0 for unrotated output, otherwise the configured nRotAngle rather than the
		// argument.
		result.setRotation((rotation == 0) ? 0 : nRotAngle);
		ByteArrayOutputStream data = new ByteArrayOutputStream((message.length()+2)*10);
		int error;
		// Passing null for checkCode means no check digit is appended.
		if ((error = BarCodeCODE39(message, data, null)) != 0)	{
			return error;
	    }
		// Element count of the stream: nine per character for the text plus start and stop, with a
		// gap between neighbours, i.e. 10*(len+2)-1; "AB" gives 39.
		int nLen = message.length() * 10 - 1;
		nLen += 10 * 2;
	    // The stored string carries the start and stop '*', which CreateImgData may strip for
	    // display.
	    result.setString("*" + message + "*");
	    
	    // Option 1 uses the Ex adjustment only for mode 0, option 2 always uses adjustSizeEx2, and
	    // every other option uses adjustSize.
	    switch (getOption()) {
		case 1: 	//専用
			if (mode == 0) {
				error = adjustSizeEx(data, nLen, width, result);				
			} else {
				error = adjustSize(data, nLen, width, result, mode);						
			}
			break;
		case 2: 
			error = adjustSizeEx2(data, nLen, width, result);
			break;
		default: 	//通常
			error = adjustSize(data, nLen, width, result, mode);						
			break;
		}
	    if (error != 0) {
	    	try {	data.close();	} catch (Exception e) {}
	    	return error;
	    } 
	    // Non-image modes draw bars only one unit tall.
	    if (mode != 0) {	//BARCODE_IMG
	    	height = 1;
	    }
		// Mode 0 without createImg stops after sizing, leaving result without rectangles or text.
		if (mode == 0 && !createImg) {
			;
		} else {  
			// The output width passed here is whatever result holds after the adjust step, since
			// clear() reset it to 0.
			error = CreateImgData(mode, 0, 
		    		result.getWidth(), height,
		    		data.toByteArray(), nLen, result.getString(), 
		    		charWidth, charHeight, fontName, 
		    		rotation, result);
		}
		try {	data.close();	} catch (Exception e) {}
		return error;	
	}
	
	/********************************************************************
	*																	*
	*         バーコードデータ作成									*
	*																*
	********************************************************************/
	private int BarCodeCODE39 (String message, ByteArrayOutputStream data, int[] checkCode) {
		int len = message.length();
		// Empty text is error 1.
		if (len == 0) {
			return 1;
		}
    	// d sums the table indices of the data characters for the optional modulo-43 check digit.
    	int d = 0;
		int i;
		// temp holds one table index per symbol: start, data, optional check digit, stop; '+' is
		// written for start and stop because its char code 43 is the index of '*' in aCode39Code.
		ByteArrayOutputStream temp = new ByteArrayOutputStream(len + 3);

		//  スタート&ストップ '*' (インデックス43) を取り込む
    	temp.write('+');		// スタート 	         
        for (i=0; i < len; i++) { // 途中の文字コードを順次、チェックデジットを取得しながら変更
    		char c = message.charAt(i);
    		int j, nn = aCode39Code.length -1;
    		// The lookup excludes the final '*' entry, so an embedded '*' or any character outside
    		// the table aborts with 1.
    		for (j = 0; j < nn; j++) {
    			if (aCode39Code[j] == c) {
    				temp.write(j);
    				d += j;
    				break;
    			}    			
    		}
    		if (j >= nn) {
    			try{ temp.close();}catch(Exception e) {}
				return 1;
    		}    		
		}
		// Check digit example: "AB" sums 10+11=21, and 21%43=21 gives 'L'; it is returned in
		// checkCode[0] and encoded before the stop.
		if (checkCode != null) {
			int k = d % 43; //チェックデジットを取得
			checkCode[0] = aCode39Code[k];
			temp.write(k);
			len++;
		}
		temp.write('+'); // ストップ Codeを追加
		// len now counts every symbol including start and stop, e.g. "A" gives 3.
		len += 2;
		ByteArrayInputStream temp2 = new ByteArrayInputStream(temp.toByteArray());
        // Each index becomes its nine element codes from aCode39Data; a gap follows every symbol
        // except the last, so "A" produces 27+2=29 bytes.
        while (len > 0) {
        	int e = temp2.read();
			data.write(aCode39Data, e * 9, 9);

      		if (--len == 0) break;
			setGap(data);	// GAP 記録
		}
		try {
			temp2.close();
			temp.close();
		} catch (Exception e0) {}
		return 0;
	}
	
	/*
	 * キャラクタ間ギャップを書き込む。
	 */
	private void setGap(ByteArrayOutputStream data) {
		data.write(P_GAP);
	}

	/********************************************************************
	*																	*
	*                        バーコードイメージ生成     				*
	*																*
	********************************************************************/
	private int CreateImgData(int outPutMode, int startPosX, 
			int outWidth, int outHeight,
	  		byte[] data, int dataLen, 
			String message, 
			int fontWidth, int fontHeight, String fontName, 
			int rotation,
			Barcode result) {
		int err = 0;

   		int nLen = message.length();	//charLen相当
   		int charWidth = fontWidth;
   		int charHeight = fontHeight;
		int nBarCodeW = 0;
		int nSpace = 0;	// 1文字あたりの送り幅
		int charOfs = 0;
		// Text is laid out only when both font sizes are positive; otherwise no text is added
		// below.
		if (charWidth > 0 && charHeight > 0) {
			// nCharWidthRatio is a percentage, e.g. 80 gives 0.8.
			double dCharWidthRate = (double)nCharWidthRatio/(double)100;

			// Removes the leading and trailing '*' that getBarcode added.
			if (fDelStartEnd != 0) {
				message = message.substring(1, message.length()-1);
			}
			nLen = message.length(); 			
			// Mode 1 sizes each character from the bar height: height 40 at 80% gives 32.
			if (nCharWidth == 1) { 
				nBarCodeW = getPatWidth(data, 0, dataLen);
				nSpace = (int)(outHeight * dCharWidthRate);
               	// If the characters would overflow the bar width, they shrink by the average
               	// excess: space 30, 8 characters and width 200 give 240-200=40 and 40/8=5, so 25;
               	// the compound assignment truncates back to int.
               	if ((nSpace * nLen) > nBarCodeW) {
                	nSpace -= (double)(nSpace * nLen - nBarCodeW) / (double)nLen; // 全体の幅に近づける
                }
                charWidth = nSpace;
                charHeight = nSpace;
    			// charWidth equals nSpace here, so the offset is 0.
    			charOfs = (nSpace - charWidth) / 2;
    		} else if (nCharWidth == 2) { 		
    			// Mode 2 starts from the requested fontWidth and applies the same shrink.
    			nSpace = fontWidth;	// 1文字の幅設定
				nBarCodeW = getPatWidth(data, 0, dataLen);
                if ((nSpace * nLen) > nBarCodeW) {
                	nSpace -= (double)(nSpace * nLen - nBarCodeW) / (double)nLen; // 全体の幅に近づける
                }
                charWidth = nSpace;
                charHeight = nSpace;
    			charOfs = (nSpace - charWidth) / 2;
    		} else {	
    			nBarCodeW = getPatWidth(data, 0, dataLen);
			    // Otherwise the bar width is split evenly and each glyph is one unit narrower:
			    // width 200 over 8 gives space 25, glyph 24 and offset (25-24)/2=0.
			    nSpace = nBarCodeW / nLen;
    			charWidth = nBarCodeW / nLen-1;	//実物の幅の狭いの縮尺版
    			charHeight = charWidth;
    			charOfs = (nSpace - charWidth) / 2;
    		}
		}
		// 回転時は幅と高さを入れ替える
		if (rotation == 0) {
			nBitmapWidth = outWidth;
			nBitmapHeight = outHeight;
		} else {
			nBitmapWidth = outHeight;
			nBitmapHeight = outWidth;
		}
		
		int nAngle = 0;	
		// Text angle is set only for image-mode text, scaled by 10, e.g. 90 becomes 900.
		if (charWidth > 0 && charHeight > 0 && outPutMode == 0) {	// テキスト
			if (rotation != 0) {
				nAngle = nRotAngle * 10;
			}
		}			
		// Bars end at outHeight-charHeight so the text row beneath them stays free; this must run
		// after nBitmapWidth and nBitmapHeight are set above.
		DrawBarImage(data, 0, dataLen, startPosX, 0, outHeight-charHeight, rotation, result);

		if (charWidth > 0 && charHeight > 0 && outPutMode == 0) {
			int xOffset = 0;
			//  1文字ずつ処理 X方向に次の文字へ移動
			for (int i = 0; i < nLen; i++) {
				// Text is centred across outWidth: width 240 with 8 glyphs of space 25 starts at
				// (240-200)/2=20, then 45, 70 and so on.
				int dispX = ((outWidth - (nSpace * nLen)) / 2) + xOffset + charOfs;
				if (rotation == 0) {
					result.addText((int)message.charAt(i), dispX, outHeight - charHeight, 
						charWidth, charHeight, nAngle);
				} else {
					// At 90 degrees the horizontal position becomes a vertical one counted up from
					// the bottom, at 270 it counts down from the top, and any other angle adds no
					// text.
					if (nRotAngle == 90) {
 						result.addText((int)message.charAt(i), outHeight - charHeight, nBitmapHeight - 1 - dispX,
							charWidth, charHeight, nAngle);
					} else if (nRotAngle == 270) {
						result.addText((int)message.charAt(i), charHeight, dispX, charWidth, charHeight, nAngle);
					} 
				}
				xOffset += nSpace;
			}
		}
		// Rotated output reports the swapped size.
		if (rotation == 0) {
			result.setWidth(outWidth);
			result.setHeight(outHeight);
		} else {
			result.setWidth(nBitmapWidth);
			result.setHeight(nBitmapHeight);
		}
    	return err;
	}
	
	/********************************************************************
	*																	*
	*                        バーコードイメージ描写     				  	*
	*																*
	********************************************************************/
	private void DrawBarImage(byte[] data, int startPos, int dataLen, 
							  int startPosX, int startPosY, int pos_y, 
							  int rotation,
							  Barcode result) {
		// Even positions in data are bars and odd ones are spaces or gaps, since each symbol has
		// nine elements starting with a bar and a gap makes ten; only bars become rectangles, and
		// each byte is read as a width.
		int width;
		// 0度のとき	
		if (rotation == 0) {
			// Unrotated bars run left to right from startPosX and reach from startPosY down to
			// pos_y.
			int x = getPatWidth(data, 0, startPos) + startPosX;
			int y = startPosY;
			int charHeight = pos_y;
			int n = startPos + dataLen;
			for (int i = startPos; i < n; i++) {
				width = data[i] & 0xFF;
	            if ((i & 0x1) == 0) {
	            	result.addRect(x, y, x + width, charHeight);
	            }
				x += width;
			}     
		} else if (nRotAngle == 90) {  
			// At 90 degrees the first element sits at the bottom and each one moves y up by its
			// width, so the pattern reads bottom to top; x spans startPosY to pos_y.
			int y = (nBitmapHeight - 
				(getPatWidth(data, 0, startPos) + startPosX));
			int x = startPosY;
			int charHeight = pos_y;
			int n = startPos + dataLen;
			for (int i = startPos; i < n; i++) {
				width = data[i] & 0xFF;
				y -=  width;
	            if ((i & 0x1) == 0) {
					result.addRect(x, y, charHeight, y + width);
				}
			}
        } else if (nRotAngle == 270) {  
			// At 270 degrees elements run top to bottom and x spans nBitmapWidth-pos_y to
			// nBitmapWidth-startPosY; any other nRotAngle with nonzero rotation draws nothing.
			int y = getPatWidth(data, 0, startPos) + startPosX;
			int x = nBitmapWidth - pos_y;
			int right = nBitmapWidth - startPosY;
			int n = startPos + dataLen;
			for (int i = startPos; i < n; i++) {
				width = (data[i] & 0xFF);
	            if ((i & 0x1) == 0) {
					result.addRect(x, y, right, y + width);					
				}
				y += width;
			}			
		}
	}
	
	/*
	 バーコードのデータチェックを行う
	*/
	public int checkBarcode(Barcode barstruct) {
	    int error = 0;
	    
		// Outside option 2, a narrow size under 2 units returns error 8.
		if (getOption() != 2) {
		    // ナロータイプ幅チェック
			if (barstruct.getNarrowSize() < 2) {
			error = 8;
	    	}
	    }
		return error;
	}
	
}
