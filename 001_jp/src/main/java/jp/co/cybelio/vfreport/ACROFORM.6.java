package jp.co.cybelio.vfreport;

import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.CCITTFaxCompressionSpec;
import jp.co.cybelio.image.CCITTFaxCompressor;
import jp.co.cybelio.image.DataFormatException;

public class ACROFORM extends VfrPrintDriver{

	protected VfrACROFORMDriver fDriver;

	protected int[] adjust = {689,
						901,
						1306,
						1868,
						1134,
						1601,
						934,
						-66};

	protected int[][] CMT = {{283,419},
							  {421,595},
							  {595,842},
							  {842,1190},
							  {516,732},
							  {732,1032},
							  {612,792},
							  {1080,792}};

	protected String fBitmapEncode;

	protected int fencode;

	protected int fnDotY;

	protected int fnSizeY;
	protected int fnSizeX;

	protected int fnAdjustY;
	protected int fnAdjustX;

	protected boolean fColor = false;

	protected boolean fPDFmark = true;

	protected String fRepeatName = "_R_";

	protected int fFieldKindListCount = 0;

	protected Vector fSavedFieldKind = new Vector();

	protected void drawMonochromeImage2(int x,int y,int width,int height,int datawidth,int dataheight,int ncolor,int dpi,byte[] bitmap){
		int rComponent, gComponent, bComponent;
		if(fColor){
			PaletteColorRGBAccess pallet = fForm.getPaletteColorRGB(ncolor);
			rComponent=pallet.getRed();
			gComponent=pallet.getGreen();
			bComponent=pallet.getBlue();
		}
		else{
			// Without colour output every component is 1 regardless of the palette entry.
			rComponent = 1;
			gComponent = 1;
			bComponent = 1;
		}

		String colortable = GetRgbScaleString(ncolor,0,rComponent,gComponent,bComponent);
		// The Y axis is flipped against the page height in dots, so newY falls as y grows; fnDotY
		// and fnAdjustY must be set by baseKeisan before any image is drawn.
		int newY = fnDotY - y + fnAdjustY;
		int newX = x + fnAdjustX;

		fencode = fDriver.EncodeConversion(fBitmapEncode);
		// every encode type except 2 is written CCITT-fax compressed
		if( fencode != 2 ){
			CCITTFaxCompressionSpec spec = new CCITTFaxCompressionSpec();
			int nGroup;
			if(fencode == 0){
				nGroup = 0;
			}else if(fencode == 1){
				nGroup = 1;
			}else if(fencode == -1){
				nGroup = -1;
			}else{
				nGroup = -1;
			}

			spec.setGroup(nGroup);
			spec.setInsertRTC(true);
			// End-of-line codes are inserted only for groups 0 and 1, never for group -1.
			if(nGroup==-1) spec.setInsertEOL(false);
			else           spec.setInsertEOL(true);

			CCITTFaxCompressor compressor = new CCITTFaxCompressor(spec);
			byte[] cmpBits = null;
			try{
				cmpBits = compressor.compress(bitmap, datawidth, dataheight);
			}
			catch(DataFormatException e){
				System.out.println("-2");
				return;
			}
			fDriver.write_image_Encode(newX,newY,width,height,datawidth,dataheight,ncolor,fencode);

			StringBuffer byteBuffer =new StringBuffer(256);
			for (int i=0; i<cmpBits.length; i++){
				String tmp = Integer.toHexString(cmpBits[i] & 0xff).toUpperCase();
				// Pads single-digit values so every byte takes exactly two hex characters, e.g.
				// 0x0A becomes "0A".
				for (int k=0; k<2-tmp.length(); k++){
					byteBuffer.append("0");
				}
				byteBuffer.append(tmp);
			}
			fDriver.output(byteBuffer.toString());
			fDriver.putEnter();
			fDriver.write_imageEnd_Encode(newX,newY,fencode,width,height);
		}else{
			fDriver.write_image2(newX,newY,width,height,datawidth,dataheight,ncolor,fencode,colortable);

			int i;
			StringBuffer byteBuffer =new StringBuffer(256);
			for (i=0; i<bitmap.length; i++){
				String tmp = Integer.toHexString(bitmap[i] & 0xff).toUpperCase();
				for (int k=0; k<2-tmp.length(); k++){
					byteBuffer.append("0");
				}
				byteBuffer.append(tmp);
			}

			fDriver.output(byteBuffer.toString());
			fDriver.putEnter();
			fDriver.write_imageEnd(width,height);
		}
	}

	protected void drawMonochromeImage(int x,int y,int width,int height,int ncolor,int dpi,byte[] bitmap){
		drawMonochromeImage2(x,y,width,height,width,height,ncolor,dpi,bitmap);
	}

	protected void drawColorImage(int x,int y,int width,int height,int datawidth,int dataheight,int ncolor,int dpi,byte[] bitmap){
		int newY;
		int newX;

		newY = fnDotY - y + fnAdjustY;
		newX = x + fnAdjustX;

		fDriver.write_image_Color(newX,newY,width,height,datawidth,dataheight,1,fencode);

		int i;
		StringBuffer byteBuffer =new StringBuffer(256);
		for (i=0; i<bitmap.length; i++){
			// Unlike the monochrome path, colour hex digits are left in lower case.
			String tmp = Integer.toHexString(bitmap[i] & 0xff);
			for (int k=0; k<2-tmp.length(); k++)
				byteBuffer.append("0");

			byteBuffer.append(tmp);
		}

		String strBuf = byteBuffer.toString();
		String bitsBuf = "";
		int pointer = 0;

		int len = byteBuffer.length();
		// Each byte becomes two hex digits, so divlen is the hex length of one row; bytes that do
		// not divide evenly by dataheight are dropped.
		int divlen = len / dataheight;

		String[] bitBuf = new String[dataheight];

		for(int g=0; g < dataheight; g++){
			// substring(pointer, divlen) takes the first divlen characters of what remains, and
			// the next line drops them, so each pass yields the next row of hex text.
			bitBuf[g] = strBuf.substring(pointer,divlen);
			strBuf = strBuf.substring(divlen);
		}

		// rows are written in reverse order
		for(int c=dataheight - 1; c != -1; c--){
			fDriver.output(bitBuf[c]);
			fDriver.putEnter();
		}
		fDriver.write_imageEnd(width,height);
	}

	protected void drawBitmap(BmpDataAccess bitmap){
		drawbitmapImageWrite(bitmap);
	}

	protected void drawbitmapImageWrite(BmpDataAccess bitmap){
		int dpi = getResolution();
		int x = bitmap.getPosX(dpi);
		int y = bitmap.getPosY(dpi);
		int ncolor = bitmap.getColorNo(fCurrentPage);

		String name=getSearchPath(bitmap.getName());
		byte[] bm = null;
		int bitcount = 0;
		byte[] bitmapS = null;
		int datawidth = 0;
		try{
			BitmapImage readbmp= new BitmapImage(name);
			bitcount = readbmp.getBitCount();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			datawidth = readbmp.getWidth();
			int dataheight = readbmp.getHeight();

			if(bitcount == 1 ){
				bitmapS = readbmp.get1bitImageBits(false,false, false );
				drawMonochromeImage2(x,y,width,height,datawidth,dataheight,ncolor,dpi,bitmapS);
			}else{
				bitmapS = readbmp.get24bitImageBits(false,false, false );
				drawColorImage(x,y,width,height,datawidth,dataheight,ncolor,dpi,bitmapS);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Indices 0 to 6 take fixed sizes from CMT; any other index derives the size from width and
	 * height, so adjust must still hold an entry for that index.
	 */
	protected void baseKeisan(int index,int mode,int height,int width){
		if(index < 7){
			fnSizeY = CMT[index][0];
			fnSizeX = CMT[index][1];
		}else{
			Double yyy1 = new Double(width) ;
			// Width is scaled by 72/254, e.g. 2100 gives 595.
			Double yyy2 = new Double(yyy1.doubleValue() / 254 * 72);
			fnSizeX = yyy2.intValue();

			Double yyy3 = new Double(height);
			// Height is scaled by 72/6, e.g. 70 gives 840.
			Double yyy4 = new Double(yyy3.doubleValue() / 6 * 72);
			fnSizeY = yyy4.intValue();
		}

		Double x = new Double(fnSizeY);
		// Page height in points to dots at 400 dpi, e.g. 842 gives 4677.
		Double yy1 = new Double(x.doubleValue() / 72.0 * 400.0);
		fnDotY = yy1.intValue();

		if(!fPDFmark){
			fnAdjustY = adjust[index];
		}else{
			// With pdfmark output, mode 1 drops the vertical adjustment; without it the table
			// value is always used.
			if(mode == 1){
				fnAdjustY = 0;
			}else{
				fnAdjustY = adjust[index];
			}
		}
		fnAdjustX = 66;
	}

	/**
	 * Returns 1 when only two-byte characters are found, 0 when only single bytes, and -1 for a
	 * mix or an empty array; a lead byte in the last position steps past the end without reading
	 * it.
	 */
	protected int hanzenjudgment(byte[] bt) {
		boolean hankaku_flag = false;
		boolean zenkaku_flag = false;
		int ret = 0;

		for (int i = 0; i < bt.length; ) {
			if (DoubleByteCharacter.chkctype(bt[i], 0) != 0) {
				hankaku_flag = true;
				i += 2;
			} else {
				zenkaku_flag = true;
				i += 1;
			}
		}
		if ( hankaku_flag == true && zenkaku_flag == true ) {
			ret = -1;
		} else if ( hankaku_flag == true && zenkaku_flag == false ) {
			ret = 1;
		} else if ( hankaku_flag == false && zenkaku_flag == true ) {
			ret = 0;
		} else {
			ret = -1;
		}
		return ret;
	}

	public String[] CommentResolution(String comment){
		String[] dataAry= new String[8];
		for(int i=0;i<8;i++){
			dataAry[i]="";
		}
		StringTokenizer st =new StringTokenizer(comment);

		// With a comma present exactly eight fields are read, and fewer than eight
		// commas-separated fields makes nextToken throw; without a comma the whole text goes into
		// the first field.
		if(comment.indexOf(",") != -1){
			for(int i=0;i<8;i++){
				dataAry[i]=st.nextToken(",");
			}
		}else{
			dataAry[0]=comment;
		}
		return dataAry;
	}

	/**
	 * Each call appends one entry group: the field name, the space-separated frame colour,
	 * background colour and border parts, then pageaction; empty colour or border strings add
	 * three default entries.
	 */
	public void pdfmarkfieldSave(String formname,String name,int duplicationnamber,String mouseselect, String framecolorselect, String backcolorselect, String borderwith, String pageaction){
		String str = "";
		if (mouseselect.equals("OFF")){
			str = name;
		} else {
			// The suffix is one-based, e.g. name "A" with duplicate 0 gives "A_R_1".
			str = name + fRepeatName + (duplicationnamber+1);
		}

		fSavedFieldKind.addElement(str);

		String str2 = "";
		int num=0;
		if ( !framecolorselect.equals("") ) {
			num=1;
			for ( int i=0; i < framecolorselect.length(); i++ ) {
			  char c = framecolorselect.charAt(i);
			  if ( c == ' ' ) {
			    num++;
			    // Adjacent spaces add empty entries, so the number of entries per part follows the
			    // spacing in the input.
			    fSavedFieldKind.addElement(new String(str2));
			    str2 = "";
			  }
			  else {
			    str2 += c;
			  }
			}
			fSavedFieldKind.addElement(new String(str2));
		} else {
			fSavedFieldKind.addElement(new String("0"));
			fSavedFieldKind.addElement(new String("0"));
			fSavedFieldKind.addElement(new String("0"));
		}

		String str3 = "";
		if ( !backcolorselect.equals("") ) {
			num=4;
			for ( int i=0; i < backcolorselect.length(); i++ ) {
			  char c = backcolorselect.charAt(i);
			  if ( c == ' ' ) {
			    num++;
			    fSavedFieldKind.addElement(new String(str3));
			    str3 = "";
			  }
			  else {
			    str3 += c;
			  }
			}
			fSavedFieldKind.addElement(new String(str3));
		} else {
			fSavedFieldKind.addElement(new String("255"));
			fSavedFieldKind.addElement(new String("255"));
			fSavedFieldKind.addElement(new String("255"));
		}

		String str4 = "";
		if ( !borderwith.equals("") ) {
			num=7;
			for ( int i=0; i < borderwith.length(); i++ ) {
			  char c = borderwith.charAt(i);
			  if ( c == ' ' ) {
			    num++;
			    fSavedFieldKind.addElement(new String(str4));
			    str4 = "";
			  }
			  else {
			    str4 += c;
			  }
			}
			fSavedFieldKind.addElement(new String(str4));
		} else {
			fSavedFieldKind.addElement(new String("255"));
			fSavedFieldKind.addElement(new String("255"));
			fSavedFieldKind.addElement(new String("255"));
		}

		fSavedFieldKind.addElement(pageaction);
		fFieldKindListCount++;
	}
}
