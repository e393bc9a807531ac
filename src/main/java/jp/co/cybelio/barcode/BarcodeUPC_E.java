/*
 * Encodes a six-digit UPC-E code into a run of 33 alternating bar and space widths, then turns
 * that run into rectangles and text on a Barcode object. getBarcode is the entry point: it resets
 * the Barcode and calls the private encoder, which validates the digits, gets the check digit from
 * calcCheckCode and writes the left guard, six parity-chosen digit patterns and the right guard.
 * It then hands the run to the base-class fitting routine picked by the option. CreateImgData must
 * set the nBitmapWidth and nBitmapHeight fields before it calls DrawBarImage, which reads them to
 * place rotated bars. The configured number system enters the check sum and the shown string, and
 * a value of 1 flips digit parity.
 */
package jp.co.cybelio.barcode;

import java.io.ByteArrayOutputStream;

import jp.co.cybelio.util.FileProperties;


public class BarcodeUPC_E extends BarcodeFactory {

	public static final String cvsid = "$Revision: 5.0 $";

	private static final byte P_BAR1 = 0;
	private static final byte P_BAR2 = 1;
	private static final byte P_BAR3 = 2;
	private static final byte P_BAR4 = 3;
	private static final byte P_SPC1 = 4;
	private static final byte P_SPC2 = 5;
	private static final byte P_SPC3 = 6;
	private static final byte P_SPC4 = 7;
	/**
	 * Kept so adjustWidth can build JAN-13 and JAN-8 encoders with the same settings.
	 */
	private FileProperties prop;

	/**
	 * Ten groups of four element widths, one group per digit; digit elements start at odd index 3
	 * of the output run, so each group is read as space, bar, space, bar.
	 */
	private static final byte [] aUpcOddData = {
	(byte) 6,   (byte) 1,   (byte) 4,   (byte) 0,
			(byte) 5,   (byte) 1,   (byte) 5,   (byte) 0,
	(byte) 5,   (byte) 0,   (byte) 5,   (byte) 1,
			(byte) 4,   (byte) 3,   (byte) 4,   (byte) 0,
	(byte) 4,   (byte) 0,   (byte) 6,   (byte) 1,
			(byte) 4,   (byte) 1,   (byte) 6,   (byte) 0,
	(byte) 4,   (byte) 0,   (byte) 4,   (byte) 3,
			(byte) 4,   (byte) 2,   (byte) 4,   (byte) 1,
	(byte) 4,   (byte) 1,   (byte) 4,   (byte) 2,
			(byte) 6,   (byte) 0,   (byte) 4,   (byte) 1
	};

	/**
	 * The other parity set, laid out like aUpcOddData; aUpcEFlag decides which set each digit
	 * uses.
	 */
	private static final byte [] aUpcEvenEData = {
	(byte) 4,   (byte) 0,   (byte) 5,   (byte) 2,
			(byte) 4,   (byte) 1,   (byte) 5,   (byte) 1,
	(byte) 5,   (byte) 1,   (byte) 4,   (byte) 1,
			(byte) 4,   (byte) 0,   (byte) 7,   (byte) 0,
	(byte) 5,   (byte) 2,   (byte) 4,   (byte) 0,
			(byte) 4,   (byte) 2,   (byte) 5,   (byte) 0,
	(byte) 7,   (byte) 0,   (byte) 4,   (byte) 0,
			(byte) 5,   (byte) 0,   (byte) 6,   (byte) 0,
	(byte) 6,   (byte) 0,   (byte) 5,   (byte) 0,
			(byte) 5,   (byte) 0,   (byte) 4,   (byte) 2
	};

	// parity of the six digits for each check digit (1 = odd set)
	private static final byte aUpcEFlag [] = {
	(byte) 0,   (byte) 0,   (byte) 0,   (byte) 1,   (byte) 1,   (byte) 1,
			(byte) 0,   (byte) 0,   (byte) 1,   (byte) 0,   (byte) 1,   (byte) 1,
	(byte) 0,   (byte) 0,   (byte) 1,   (byte) 1,   (byte) 0,   (byte) 1,
			(byte) 0,   (byte) 0,   (byte) 1,   (byte) 1,   (byte) 1,   (byte) 0,
	(byte) 0,   (byte) 1,   (byte) 0,   (byte) 0,   (byte) 1,   (byte) 1,
			(byte) 0,   (byte) 1,   (byte) 1,   (byte) 0,   (byte) 0,   (byte) 1,
	(byte) 0,   (byte) 1,   (byte) 1,   (byte) 1,   (byte) 0,   (byte) 0,
			(byte) 0,   (byte) 1,   (byte) 0,   (byte) 1,   (byte) 0,   (byte) 1,
	(byte) 0,   (byte) 1,   (byte) 0,   (byte) 1,   (byte) 1,   (byte) 0,
			(byte) 0,   (byte) 1,   (byte) 1,   (byte) 0,   (byte) 1,   (byte) 0
	};

	/**
	 * Read once in the constructor; three times its value is added to the check sum, it is shown
	 * as the leading digit, and a value of 1 inverts every parity flag.
	 */
	private int nNumberSystem;
	/**
	 * Bitmap size after rotation, with width and height swapped for rotated output; DrawBarImage
	 * reads these fields, not CreateImgData's parameters of the same names.
	 */
	private int nBitmapWidth;
	private int nBitmapHeight;

	public static BarcodeFactory createInstance(int option,FileProperties prop) {
		return new BarcodeUPC_E(option,prop);
	}

	public BarcodeUPC_E(int option,FileProperties prop){
		super(option,prop);
		this.prop = prop;
		nNumberSystem	= prop.getProperty("Barcode","UPC_E.NumberSystem", 0);
	}

	/**
	 * Returns 0 when accepted. With checking off (fCheckBarCode 0), longer input is cut to six
	 * characters in place and anything else passes; with checking on, a length other than six
	 * gives 6 and any non-digit gives 1.
	 */
	@Override
	public int checkData(StringBuffer strBarcode, int iBarcodeWidth){
		int ret=0;
		if (fCheckBarCode == 0) {
			if (strBarcode.length() > 6) {
				strBarcode.setLength(6);
			}
		} else {
			if (strBarcode.length() != 6) {
				ret = 6;
			} else {
				for (int i=0;i<strBarcode.length();i++) {
					if (!Character.isDigit(strBarcode.charAt(i))) {
						ret = 1;
						break;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Returns iWidth unchanged for option 2, for a ratio of 0 or of -1 with fBarAdj 0, and when
	 * iBarcodeWidth already equals the data length. Otherwise it encodes a dummy string to learn a
	 * reference narrow size, then re-encodes the real data into the same Barcode. The result is
	 * that narrow size times the default width, plus, for option 1, the real pattern's width
	 * beyond its own default width times narrow size. Any encoding failure returns iWidth.
	 */
	@Override
	public int adjustWidth(String strBarcode,int iWidth,int iRatio,int iBarcodeWidth){
		int nRet = 0;
		if ( getOption() == 2 ){
			return iWidth;
		}

		if( (iRatio==-1 && fBarAdj==0 ) || iRatio==0 ){
			return iWidth;
		}
		if ( iBarcodeWidth == strBarcode.length() ) {
			return iWidth;
		}

		Barcode blTmp;
		// Digits 0 to 9 repeated, one fewer than iBarcodeWidth, e.g. 8 gives 0123456.
		StringBuilder strTmp = new StringBuilder(iBarcodeWidth-1);
		for(int i=0;i<iBarcodeWidth-1;i++){
			strTmp.append((char)('0'+i%10));
		}

		blTmp = new Barcode();

		if ( iBarcodeWidth == 13 ) {
			BarcodeJAN13 cBarcodeJAN13 = new BarcodeJAN13(getOption(),prop);
			nRet = cBarcodeJAN13.getBarcode(strTmp.toString(),iWidth,1, blTmp, 0,0,0,null,false,0);
			if(nRet!=0) {
				return iWidth;
			}
		} else if ( iBarcodeWidth == 8 ) {
			BarcodeJAN8 cBarcodeJAN8 = new BarcodeJAN8(getOption(),prop);
			nRet = cBarcodeJAN8.getBarcode(strTmp.toString(),iWidth,1, blTmp, 0,0,0,null,false,0);
			if(nRet!=0) {
				return iWidth;
			}
		} else {
			// This class's encoder accepts only six digits, so this branch yields a reference only
			// when iBarcodeWidth is 7; any other width returns iWidth.
			nRet = getBarcode(strTmp.toString(),iWidth,1, blTmp, 0,0,0,null,false,0);
			if(nRet!=0) {
				return iWidth;
			}
		}


		int tn=0;
		int ret=0;

		if (getOption() == 1) {
			int NarrowSize;

			// Read before the next call, which reuses blTmp and replaces the reference pattern.
			NarrowSize = blTmp.getNarrowSize();
			nRet = getBarcode(strBarcode,iWidth,1, blTmp, 0,0,0,null,false,0);
			if (nRet != 0){
				return iWidth;
			}
			// Worked: real width 120, default width 100 and real narrow size 1 give 20; a
			// reference narrow size of 2 then returns 20 + 2*100 = 220.
			ret = blTmp.getWidth() - blTmp.getDefWidth() * blTmp.getNarrowSize();
			tn = NarrowSize;
		} else {
			int NarrowSize;

			NarrowSize = blTmp.getNarrowSize();
			nRet = getBarcode(strBarcode,iWidth,1, blTmp, 0,0,0,null,false,0);
			if (nRet != 0) {
				return iWidth;
			}
			ret = 0;
			tn = NarrowSize;
		}

		return ret + tn * blTmp.getDefWidth();
	}

	@Override
	public int[] getCharWH(int iRatio, int iWidth, int iHeight,int iFontWidth,String barcodeStrData){
		// No character size when the height is 0, a fixed 1 by 1 otherwise.
		int[]	ret = {0,0};
		if( iHeight == 0 ) {
			return ret;
		}else{
			ret[0]=ret[1] = 1;
			return ret;
		}
	}
	/**
	 * Returns 0 on success; 1 for a non-positive width or ratio, or a ratio below iFontChar;
	 * otherwise the encoder's or the fitting routine's error. iRatio is stored as the original
	 * height and becomes the bitmap height unless a font width is given.
	 */
	@Override
	public int getBarcode(String strBarcodeData,
			int iWidth,
			int iRatio,
			Barcode barcodePatternData,
			int iFontWidth,
			int iFontHeight,
			int iFontChar,
			String strFontName,
			boolean addCharacterAfterImage,
			int rotationAngle){
		int nRet = 0;
		// Element count of the run: 3 left guard + 6 digits of 4 + 6 right guard = 33.
		int nZeroSupInt = 33;

		if(iWidth <= 0 || iRatio <= 0){
			return 1;
		}
		if(iRatio < iFontChar){
			return 1;
		}



		// Option 2 carries the element sizes already on the Barcode through clear().
		if (getOption() == 2) {
			int [] elementSize;
			elementSize = barcodePatternData.getElementSize();
			barcodePatternData.clear();
			barcodePatternData.setElementSize(elementSize);
		} else {
			barcodePatternData.clear();
		}


		barcodePatternData.setOrgString(strBarcodeData);
		barcodePatternData.setOrgWidth(iWidth);
		barcodePatternData.setOrgHeight(iRatio);

		barcodePatternData.setType(8);

		if(rotationAngle == 0){
			barcodePatternData.setRotation(0);
		} else{
			// Any non-zero angle is replaced by the configured nRotAngle; the drawing code places
			// bars and text only for 90 and 270.
			barcodePatternData.setRotation(nRotAngle);
		}

		ByteArrayOutputStream byteBarSpc  = new ByteArrayOutputStream(20*3);

		// One-element array so the encoder can hand back the check digit character alongside its
		// status.
		int[] checkCode=new int[1];
		if((nRet=BarCodeUPC_E(strBarcodeData,byteBarSpc,checkCode))!=0){
			return nRet;
		}

		// Eight characters: number system, six data digits, check digit, e.g. 0, 123456 and check
		// 5 give 01234565.
		barcodePatternData.setString((char)(nNumberSystem+'0')+strBarcodeData+(char)(checkCode[0]));
		barcodePatternData.setCheckCode(checkCode[0]);

		int marginSize = 0;
		if( iFontHeight > 0 ) {
			int ret = getFontWidth(iFontHeight,iFontChar,strFontName,strBarcodeData,1);
			// One and a half times the measured font width, e.g. 10 gives 15.
			marginSize = ret + ret/2;
		}

		switch(getOption()){

		case 1:
			nRet = adjustSizeJANEx(byteBarSpc ,nZeroSupInt ,iWidth,barcodePatternData, iFontWidth);
			break;
		case 2:
			nRet = adjustSizeEx2(byteBarSpc ,nZeroSupInt ,iWidth,barcodePatternData );
			break;
		default:
			nRet = adjustSizeJAN(byteBarSpc ,nZeroSupInt ,iWidth,barcodePatternData , iFontWidth);
			break;
		}
		if(nRet!=0){
			try{byteBarSpc.close();}catch(Exception e){};
			return nRet;
		}

		// CreateImgData takes iFontWidth as its mode, so digits are drawn only when iFontWidth is
		// 0 and addCharacterAfterImage is set, and a non-zero iFontWidth forces a bitmap height of
		// 1. iFontHeight and iFontChar arrive there as its font width and font height.
		if(iFontWidth != 0){
			iRatio = 1;
		}
		if(iFontWidth != 0 || addCharacterAfterImage){
			nRet = CreateImgData(iFontWidth, marginSize, barcodePatternData.getWidth(), iRatio, byteBarSpc.toByteArray(), nZeroSupInt, barcodePatternData.getString(), iFontHeight, iFontChar, strFontName, rotationAngle, barcodePatternData);
		}
		try{byteBarSpc.close();}catch(Exception e){};
		return nRet;
	}
	/**
	 * Returns 1 unless the data is exactly six characters from 0 to 9. Otherwise it stores the
	 * check digit as a character in rChkDight[0] and appends 33 elements to target. The check
	 * digit picks a row of six flags starting at aUpcEFlag[check*6], e.g. check 5 starts at entry
	 * 30.
	 */
	private int BarCodeUPC_E(String pData,ByteArrayOutputStream target,int[] rChkDight){
		int i, j, iChkNo;
		int iPathCont;

		if(pData.length() != 6) {
			return 1;
		}else{
			for(i=0;i<6;i++){
				if( pData.charAt(i) > '9' || pData.charAt(i) < '0') {
					return 1;
				}
			}
		}

		iChkNo = calcCheckCode(pData);
		rChkDight[0]=(iChkNo+'0');

		iPathCont = iChkNo * 6;
		setLGuard(target);
		for(i=0,j=0;i<6;i++) {
			iChkNo = pData.charAt(j++)-'0';
			// Flag 1 takes the width pattern from aUpcOddData and flag 0 takes it from
			// aUpcEvenEData; number system 1 swaps them. Each digit uses four widths at offset digit*4.
			if(( (aUpcEFlag[iPathCont++] ^ (nNumberSystem == 1 ? 1 : 0)) & 0x01 ) != 0) {
				for(int x=0;x<4;x++) target.write(aUpcOddData[iChkNo*4+x]);
			} else{
				for(int x=0;x<4;x++) target.write(aUpcEvenEData[iChkNo*4+x]);
			}
		}
		setRGuard(target);
		return 0;
	}

	/**
	 * Elements 0 to 2, read as bar, space, bar.
	 */
	private void setLGuard(ByteArrayOutputStream ia) {
		ia.write( 0);
		ia.write( 4);
		ia.write( 0);
	}

	/**
	 * Elements 27 to 32, read as space, bar, space, bar, space, bar; CreateImgData redraws exactly
	 * these six to extend them into the text line.
	 */
	private void setRGuard(ByteArrayOutputStream ia) {
		ia.write( 4);
		ia.write( 0);
		ia.write( 4);
		ia.write( 0);
		ia.write( 4);
		ia.write( 0);
	}

	/**
	 * Expands the six digits into the ten that follow the number system, with a layout chosen by
	 * the last digit. The sum starts at number system times 3; odd positions of the ten count
	 * three times and even positions once. The result is what brings the sum up to a multiple of
	 * 10.
	 */
	private int calcCheckCode(String pData){
		char []ptr = new char[10];
		int i;
		int ChkNo=nNumberSystem*3;

		// Last digit 3: first three digits, five zeros, then the fourth and fifth digits.
		if (pData.charAt(5) == '3') {
			for(i=0;i<3;i++){
				ptr[i]=(char)(pData.charAt(i)-'0');
			}
			for(i=3;i<8;i++){
				ptr[i]=0;
			}
			for(i=8;i<10;i++){
				ptr[i]=(char)(pData.charAt(i-5)-'0');
			}
		} else if (pData.charAt(5) == '4') {
			for(i=0;i<4;i++){
				ptr[i]=(char)(pData.charAt(i)-'0');
			}
			for(i=4;i<9;i++){
				ptr[i]=0;
			}
			for(i=9;i<10;i++){
				ptr[i]=(char)(pData.charAt(i-5)-'0');
			}
		} else if (pData.charAt(5) >= '0' && pData.charAt(5) <= '2') {
			for(i=0;i<2;i++){
				ptr[i]=(char)(pData.charAt(i)-'0');
			}
			ptr[2]=(char)(pData.charAt(5)-'0');
			for(i=3;i<7;i++){
				ptr[i]=0;
			}
			for(i=7;i<10;i++){
				ptr[i]=(char)(pData.charAt(i-5)-'0');
			}
		} else{
			// Last digit 5 to 9: first five digits, four zeros, then the last digit.
			for(i=0;i<5;i++){
				ptr[i]=(char)(pData.charAt(i)-'0');
			}
			for(i=5;i<9;i++){
				ptr[i]=0;
			}
			ptr[9]=(char)(pData.charAt(5)-'0');
		}
		// Worked: 123456 with number system 0 expands to 1234500006; the sum 1+6+3+12+5+18 = 45
		// gives check 10-5 = 5.
		for(i=0;i<10;i++){
			if ((i & 1) != 0){
				ChkNo += ptr[i]*3;
			} else {
				ChkNo += ptr[i];
			}
		}
		// A sum already on a multiple of 10 gives 0, not 10.
		if((ChkNo % 10)!=0){
			ChkNo = (10 - (ChkNo % 10));
		} else{
			ChkNo = 0;
		}

		return ChkNo;
	}



	// Draws the bars and, when fonts are given and iMode is 0, the human-readable digits
	private int CreateImgData(int iMode,
			int nMargin,
			int nBitmapWidth,
			int nBitmapHeight,
			byte [] ind,
			int nCount,
			String strBarcodeData,
			int iFontWidth,
			int iFontHeight,
			String strFontName,
			int rotationAngle,
			Barcode barcodePatternData
	) {
		if (iFontWidth > 0 && iFontHeight > 0) {
			// the font size follows the width of one data digit
			int digitWidth = getPatWidth(ind,3,24)/6-1;
			iFontWidth = iFontHeight = digitWidth;
			int fontWidth = getFontWidth(iFontWidth,iFontHeight,strFontName,strBarcodeData,1);
			nMargin = fontWidth + fontWidth/2;
			nBitmapWidth += nMargin*2;
		}
		// Set before the first DrawBarImage call, which needs them.
		if (rotationAngle == 0) {
			this.nBitmapWidth = nBitmapWidth;
			this.nBitmapHeight = nBitmapHeight;
		} else {
			this.nBitmapWidth = nBitmapHeight;
			this.nBitmapHeight = nBitmapWidth;
		}

		int textAngle = 0;
		if (iFontWidth > 0 && iFontHeight > 0 && iMode == 0) {
			if (rotationAngle != 0) {
				textAngle = nRotAngle * 10;
			}
			int textWidth = getTextExtent(iFontWidth,iFontHeight,strFontName,rotationAngle,strBarcodeData,1)[0];
			// Leaves room left of the bars for the number system digit, which is drawn at position
			// 0.
			nMargin = textWidth + textWidth/2;
		}

		// Bars stop iFontHeight above the bottom to leave a text line, e.g. height 60 and font 12
		// give bars from 0 to 48.
		DrawBarImage( ind, 0, nCount, nMargin, 0, nBitmapHeight-iFontHeight, rotationAngle, barcodePatternData);

		if (iFontWidth > 0 && iFontHeight > 0 && iMode == 0) {
			// number system digit
			if (rotationAngle == 0) {
				barcodePatternData.addText(strBarcodeData.charAt(0), 0, nBitmapHeight-iFontHeight, iFontWidth, iFontHeight, textAngle);
			} else if (nRotAngle == 90) {
				barcodePatternData.addText(strBarcodeData.charAt(0), nBitmapHeight-iFontHeight, this.nBitmapHeight-1, iFontWidth, iFontHeight, textAngle);
			} else if (nRotAngle == 270) {
				barcodePatternData.addText(strBarcodeData.charAt(0), iFontHeight, 0, iFontWidth, iFontHeight, textAngle);
			}

			// six data digits
			int guardWidth = getPatWidth(ind,0,3);
			int dataWidth = getPatWidth(ind,3,24);
			for (int i=0;i<6;i++) {
				int[] textExtent = getTextExtent(iFontWidth,iFontHeight,strFontName,rotationAngle,strBarcodeData.substring(1+i),1);
				// Centres each digit in its sixth of the data width, after the left guard and
				// margin. E.g. data width 84, text 6, guard 9 and margin 15 put digit 2 at
				// 28+4+9+15 = 56.
				int textPos = (i == 0 ? 0 : dataWidth*i/6) + (dataWidth/6 - textExtent[0])/2 + guardWidth + nMargin;
				if (rotationAngle == 0) {
					barcodePatternData.addText(strBarcodeData.charAt(1+i), textPos, nBitmapHeight-iFontHeight, iFontWidth, iFontHeight, textAngle);
				} else if (nRotAngle == 90) {
					barcodePatternData.addText(strBarcodeData.charAt(1+i), nBitmapHeight-iFontHeight, this.nBitmapHeight-1-textPos, iFontWidth, iFontHeight, textAngle);
				} else if (nRotAngle == 270) {
					barcodePatternData.addText(strBarcodeData.charAt(1+i), iFontHeight, textPos, iFontWidth, iFontHeight, textAngle);
				}
			}

			// check digit
			int checkPos = getPatWidth(ind,0,33) + getTextExtent(iFontWidth,iFontHeight,strFontName,rotationAngle,strBarcodeData,1)[0]/2;
			if (rotationAngle == 0) {
				barcodePatternData.addText(strBarcodeData.charAt(7), checkPos+nMargin, nBitmapHeight-iFontHeight, iFontWidth, iFontHeight, textAngle);
			} else if (nRotAngle == 90) {
				barcodePatternData.addText(strBarcodeData.charAt(7), nBitmapHeight-iFontHeight, this.nBitmapHeight-1-(checkPos+nMargin), iFontWidth, iFontHeight, textAngle);
			} else if (nRotAngle == 270) {
				barcodePatternData.addText(strBarcodeData.charAt(7), iFontHeight, checkPos+nMargin, iFontWidth, iFontHeight, textAngle);
			}

			// guard bars reach down into the text line
			DrawBarImage( ind, 0, 3, nMargin, nBitmapHeight-iFontHeight, nBitmapHeight-iFontHeight/2, rotationAngle, barcodePatternData);
			DrawBarImage( ind, 27, 6, nMargin, nBitmapHeight-iFontHeight, nBitmapHeight-iFontHeight/2, rotationAngle, barcodePatternData);
		}

		// Unrotated output reports the parameter size, which includes any margins added above;
		// rotated output reports the swapped field size.
		if (rotationAngle == 0) {
			barcodePatternData.setWidth(nBitmapWidth);
			barcodePatternData.setHeight(nBitmapHeight);
		} else {
			barcodePatternData.setWidth(this.nBitmapWidth);
			barcodePatternData.setHeight(this.nBitmapHeight);
		}
		return 0;
	}

	/**
	 * Draws nCount elements from nStart, filling even-indexed elements as bars and skipping
	 * odd-indexed spaces. The first element starts after the width of all earlier elements plus
	 * the margin, so a partial range lines up with the full drawing. At 90 degrees positions run
	 * down from the rotated height; at 270 they run up and top and bottom are flipped against the
	 * rotated width.
	 */
	private void DrawBarImage(byte[] pData,
			int nStart,
			int nCount,
			int nLeftMargin,
			int nTop,
			int nBottom,
			int rotationAngle,
			Barcode barcodePatternData){
		int bSpace;
		int nEnd;
		int nLeftMarginPos=0;
		int width;

		nEnd = nStart + nCount;

		if(rotationAngle == 0){
			nLeftMarginPos= getPatWidth(pData,0,nStart)+nLeftMargin;

			while(nStart < nEnd){
				if((nStart & 1) != 0){
					bSpace = 1;
				} else{
					bSpace = 0;
				}
				// Masking reads the stored byte as 0 to 255.
				width=pData[nStart++] & 0xFF;
				if(bSpace==0){
					barcodePatternData.addRect(nLeftMarginPos,nTop,nLeftMarginPos+width,nBottom);
				}
				nLeftMarginPos+=width;

			}
		} else if( nRotAngle == 90) {
			nLeftMarginPos= nBitmapHeight-(getPatWidth(pData,0,nStart)+nLeftMargin);
			while(nStart < nEnd){
				if( (nStart & 1) != 0) {
					bSpace = 1;
				}else{
					bSpace = 0;
				}
				width=pData[nStart++] & 0xFF;
				if(bSpace==0){
					barcodePatternData.addRect(nTop,nLeftMarginPos-width,nBottom,nLeftMarginPos);
				}
				nLeftMarginPos-=width;
			}
		} else if( nRotAngle == 270) {
			nLeftMarginPos= getPatWidth(pData,0,nStart)+nLeftMargin;
			while(nStart < nEnd){
				if( (nStart & 1) != 0) {
					bSpace = 1;
				} else{
					bSpace = 0;
				}
				width=pData[nStart++] & 0xFF;
				if(bSpace==0){
					barcodePatternData.addRect(nBitmapWidth-nBottom,nLeftMarginPos,nBitmapWidth-nTop,nLeftMarginPos+width);
				}
				nLeftMarginPos+=width;
			}
		}
	}
	/**
	 * Returns 8 when the width, or the height if rotated, is under twice the default width; option
	 * 2 skips the check.
	 */
	@Override
	public int checkBarcode(Barcode jancode) {
		int nRet = 0;
		if(getOption()!=2) {
			if(jancode.getRotation() == 0){
				if(jancode.getWidth() < (jancode.getDefWidth()*2) ){
					nRet = 8;
				}
			}else {
				if(jancode.getHeight() < (jancode.getDefWidth()*2) ){
					nRet = 8;
				}
			}
		}
		return nRet;
	}

}
