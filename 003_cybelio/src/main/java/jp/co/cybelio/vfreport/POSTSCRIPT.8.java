package jp.co.cybelio.vfreport;

import java.awt.Color;
import jp.co.cybelio.graphics.GraphicUtility;

/**
* PostScript形式のデータを作成するプリントドライバです。
*/
public class POSTSCRIPT extends VfrPrintDriver{
/**
*  PostScriptデータの出力先ドライバ
*/
protected VfrPOSTSCRIPTDriver fDriver;
/**
*  どっち向きなのか！横か？縦か？
*/
protected int fDirection;
/**
*  ビットマップのエンコード方式
*/
protected String fBitmapEncode;
protected String fBitmapString;
protected boolean Rectangular_Revision=true;
protected boolean AdjustmentCorner=true;
/**
*  現在設定されている線種です。
*/
protected int fCurLineKind;
protected int fCurLineWidth;
/**
*  y値の座標です。
*/
protected int fnDotY;
protected int fnAdjustY;
protected int fnAdjustX;
//■POSTSCRIPTで作成するファイルにこの変数がtrueならカラー用になります。
protected boolean fColor = false;
protected byte c1,c2;
protected String textdata;
protected String textdata2;
/**
*  線種ごとの破線パターン
*/
protected String[] fLD={"7,6","14,10","22,15","22,5,5,5","22,5,5,5,5,5"};
protected boolean fRoundGrayScale;


private boolean fCompatibleCornerCutRectangle=true;

/**
*  矩形（角丸・角切りを含む）の線と塗りつぶしをPSデータとして出力します。
*/
protected boolean makeOneOfBoxData(int px1,int py1,int px2,int py2,
int ncrvFlag ,int crvRad,
int nPatMode,int nPatPer,int nLineFlag,int nClass,int nLineWidth,int nLineKind,int nLColorIndex,int nPColorIndex,int linered,int linegreen,int lineblue,int patred,int patgreen,int patblue){
	int x1,x2,y1,y2;
	int crvFlag,crvRadius,crvRadius2,crvRadius3 ;
	int PatMode,PatPer,LineFlag,Class,LineWidth,LineKind,LColorIndex,PColorIndex;
	String gray="" ;
	double d_secondgrayc=Math.sqrt(2);
	boolean result=true;
	x1=px1;
	y1=py1;
	x2=px2;
	y2=py2;
	PatMode = nPatMode;
	PatPer = nPatPer;
	LineFlag = nLineFlag;
	Class = nClass;
	LineWidth = nLineWidth;
	LineKind = nLineKind;
	LColorIndex = nLColorIndex;
	PColorIndex = nPColorIndex;
	crvRadius2 = crvRad;
	// A zero radius clears every corner bit, so the box is drawn with square corners whatever
	// flags were passed.
	if(crvRadius2==0){
		ncrvFlag=0;
	}
	crvFlag = ncrvFlag;
	if(AdjustmentCorner){
		if(crvRad!=0){
			if(nClass==0){
				if(crvFlag==15){
	  				// For crvFlag 15 (all four corner bits) with nClass 0, the radius is capped at
	  				// half the shorter side minus 2; e.g. a 100x40 box gives 40/2-2 = 18.
	  				crvRadius3 = ((Math.abs(x1-x2)<Math.abs(y1-y2))?Math.abs(x1-x2):Math.abs(y1-y2));
	  				if(crvRadius2>(crvRadius3/2-2)){
	  					crvRadius2 = (crvRadius3/2-2);
	  				}
	  			}else{
	  				if(Math.abs(x2-x1)-Math.abs(y2-y1) >= 0){
	  					crvRadius3 = Math.abs(y2-y1);
	  				}else{
	  					crvRadius3 = Math.abs(x2-x1);
	  				}
	  				if(crvFlag==15){
	  					if(crvRadius2>(crvRadius3/2)){
	  						crvRadius2 = (crvRadius3/2);
	  					}
	  				}else{
	  					// When not all corners are rounded, the cap is a third of the shorter
	  					// side; e.g. 100x40 gives 13.
	  					if(crvRadius2>(crvRadius3/3)){
	  						crvRadius2 = (crvRadius3/3);
	  					}
	  				}
	  			}
	  		}else if(nClass==1){
	  			//数値が大きくてもエラーを出さないようにしている。
	  			if(Math.abs(x2-x1)-Math.abs(y2-y1) >= 0){
	  				crvRadius3 = Math.abs(y2-y1);
	  			}else{
	  				crvRadius3 = Math.abs(x2-x1);
	  			}
	  			// With fCompatibleCornerCutRectangle set, the cut size is capped at a third of the
	  			// shorter side whatever crvFlag is; otherwise it is capped at half.
	  			if(!fCompatibleCornerCutRectangle){
	  				if(crvRadius2>(crvRadius3/2)){
	  					crvRadius2 = (crvRadius3/2);
		  			}
		  		}else{
		  			if(crvFlag==15){
		  				if(crvRadius2>(crvRadius3/3)){
		  					crvRadius2 = (crvRadius3/3);
		  				}
		  			}else{
		  				if(crvRadius2>(crvRadius3/3)){
		  					crvRadius2 = (crvRadius3/3);
		  				}
		  			}
		  		}
			}
		}
	}
	if(nLColorIndex!=-1||nPColorIndex!=-1){
		// The line colour is set before any path is built so the later stroke uses it.
		fDriver.output("" + GetRgbScaleString(nLColorIndex,0,linered,linegreen,lineblue) + " r");
		fDriver.putEnter();
		if(PatMode==17){
			gray = "" + PatPer;
		}else{
			gray = "0";
		}
	}
	
	// Line width and kind are cached in fCurLineWidth and fCurLineKind, so the driver is called
	// only when they change; code that writes these settings another way must keep the cache in
	// step.
	if (fCurLineWidth != nLineWidth) {
	
	    fDriver.setLineWidth2(nLineWidth);
	    fCurLineWidth = nLineWidth;
	}
	if (fCurLineKind != nLineKind) {
	
	    fDriver.setLineKind(nLineKind,fLD);
	    fCurLineKind = nLineKind;
	}
	// ipath selects the fill: 0 none, 1 solid black (PatMode 1), 2 pattern fill inside a gs ... gr
	// pair, 3 gray or tint fill (PatMode 17).
	int ipath=0;
	if(PatMode==17){
		if(nPColorIndex!=-1){
			double cparet = ((new Integer(PatPer)).doubleValue()/100);
			
		}
		ipath = 3;
	}else if(PatMode==1){
		fDriver.output("0 g");
		fDriver.putEnter();
		ipath = 1;
	}else if(PatMode>=1&&PatMode<=23){
		if(nPColorIndex!=-1){
			// This gs is closed by the "gr" written with the pattern setcolor below, so both must
			// stay together.
			fDriver.output("gs [/Pattern [/DeviceRGB]] setcolorspace");
			fDriver.putEnter();
		}else{
			fDriver.output("gs [/Pattern /DeviceGray] setcolorspace");
			fDriver.putEnter();
		}
		ipath = 2;
	}else{
		ipath = 0;
	}

	// A plain box with no corners, no pattern and a Class other than 0 is written as a single RS
	// operator and skips path building.
	if(crvFlag==0&&PatMode==0&&Class!=0){
        fDriver.output("" + (px1+fnAdjustX) + " " + (fnDotY-py2+fnAdjustY) + " " + (px2-px1) + " "
                  + (py2-py1) + " RS");
        fDriver.putEnter();
	}else if(Class==1){
		int wrint;
		// For cut corners the cut is scaled by sqrt(2) in compatible mode; e.g. a radius of 10
		// gives a cut of 14.
		crvRadius = (int)( (new Integer(crvRadius2)).doubleValue() * d_secondgrayc);
		if(!fCompatibleCornerCutRectangle){
			crvRadius = crvRadius2;
		}
		// Corner bits: 0x01 top-left, 0x02 top-right, 0x04 bottom-left, 0x08 bottom-right, in
		// y-down page coordinates. The path runs counter-clockwise on the page from the top-left
		// corner.
		if((crvFlag&0x01)!=0){
			if(Rectangular_Revision){
				double dox = new Integer(px1+crvRadius+fnAdjustX-(px1+fnAdjustX)).doubleValue();
					double doy = new Integer((fnDotY-py1+fnAdjustY)-(fnDotY-(py1+crvRadius)+fnAdjustY)).doubleValue();
					double hypote=Math.sqrt((dox*dox+doy*doy));
					// The start point is pushed along the diagonal by a quarter of the line width,
					// so the first and last segments overlap and leave no notch at the seam.
					double offx =(dox*(hypote+(fCurLineWidth/4)))/hypote;
					double offy =(doy*(hypote+(fCurLineWidth/4)))/hypote;
					fDriver.output("n " + (px1+fnAdjustX+offx) + " " + ((fnDotY-(py1+crvRadius)+fnAdjustY)+offy) + " M " + (px1+fnAdjustX) + " " + (fnDotY-(py1+crvRadius)+fnAdjustY) + " L");
			}else{
    				fDriver.output("n " + (px1+crvRadius+fnAdjustX) + " " + (fnDotY-py1+fnAdjustY) + " M " + (px1+fnAdjustX) + " " + (fnDotY-(py1+crvRadius)+fnAdjustY) + " L");
			}
			fDriver.putEnter();
		}else{
			if(!Rectangular_Revision){
				fDriver.output("n " + (px1+fnAdjustX) + " " + (fnDotY-py1+fnAdjustY) + " M ");
			}else{
				double ypix;
				if(fCurLineWidth > 1) {
					// For lines wider than 1 the start is raised by half the width, so the closing
					// top edge covers the line cap at the corner.
					ypix = new Integer(fnDotY-py1+fnAdjustY).doubleValue()+(fCurLineWidth/2.0);
				}else{
					ypix = new Integer(fnDotY-py1+fnAdjustY).doubleValue();
				}
				fDriver.output("n " + (px1+fnAdjustX) + " " + ypix + " M ");
			}
			fDriver.putEnter();
		}
		// The corner point just before a cut replaces the plain corner, then a second segment
		// draws the diagonal cut.
		if((crvFlag&0x04)!=0){
			wrint = py2-crvRadius;
		}else {
			wrint = py2;
		}
		fDriver.output("" + (px1+fnAdjustX) + " " + (fnDotY-wrint+fnAdjustY) + " L");
		fDriver.putEnter();
		if((crvFlag&0x04)!=0){
			fDriver.output("" + (px1+crvRadius+fnAdjustX) + " " + (fnDotY-py2+fnAdjustY) + " L");
			fDriver.putEnter();
		}
		if((crvFlag&0x08)!=0){
			wrint = px2-crvRadius;
		}else {
			wrint = px2;
		}
		fDriver.output("" + (wrint+fnAdjustX) + " " + (fnDotY-py2+fnAdjustY) + " L");
		fDriver.putEnter();
		if((crvFlag&0x08)!=0){
			fDriver.output("" + (px2+fnAdjustX) + " " + (fnDotY-(py2-crvRadius)+fnAdjustY) + " L");
			fDriver.putEnter();
		}
		if((crvFlag&0x02)!=0){
			wrint = py1+crvRadius;
		}else {
			wrint = py1;
		}
		fDriver.output("" + (px2+fnAdjustX) + " " + (fnDotY-wrint+fnAdjustY) + " L");
		fDriver.putEnter();
		if((crvFlag&0x02)!=0){
			fDriver.output("" + (px2-crvRadius+fnAdjustX) + " " + (fnDotY-py1+fnAdjustY) + " L");
			fDriver.putEnter();
		}
		if((crvFlag&0x01)!=0){
			wrint = px1+crvRadius;
		}else {
			wrint = px1;
		}
		fDriver.output("" + (wrint+fnAdjustX) + " " + (fnDotY-py1+fnAdjustY) + " L");
		fDriver.putEnter();
	}else if(Class==0){
		int wrxi,wryi;

		// crvRadius3 is worked out here but the radius drawn is the one already capped above.
		if(Math.abs(x2-x1)-Math.abs(y2-y1) >= 0){
			crvRadius3 = Math.abs(y2-y1);
		}else{
			crvRadius3 = Math.abs(x2-x1);
		}
		crvRadius = crvRadius2;
		if((crvFlag&0x01)!=0){
			wrxi = px1+crvRadius;
			wryi = py1;
		}else{
			wrxi = px1;
			wryi = py1;
		}
		if(!Rectangular_Revision){
			fDriver.output("n " + (wrxi+fnAdjustX) + " " + (fnDotY-wryi+fnAdjustY) + " M");
		}else {
			double ypix;
			if((crvFlag&0x01)!=0){
    					fDriver.output("n " + (wrxi+fnAdjustX) + " " + (fnDotY-wryi+fnAdjustY) + " M");
    				}else{
    					if(fCurLineWidth > 1) {
    						ypix = new Integer(fnDotY-wryi+fnAdjustY).doubleValue()+(fCurLineWidth/2.0);
    					}else{
							ypix = new Integer(fnDotY-wryi+fnAdjustY).doubleValue();
						}
						fDriver.output("n " + (wrxi+fnAdjustX) + " " + ypix + " M");
			}
		}
		fDriver.putEnter();
		if((crvFlag&0x01)!=0){
			// arct with the same radius at each corner draws a rounded corner tangent to both
			// edges.
			fDriver.output("" + (px1+fnAdjustX) + " " + (fnDotY-py1+fnAdjustY) + " "+(px1+fnAdjustX)+" "+(fnDotY-(py1+crvRadius)+fnAdjustY)+" "+crvRadius+" arct");
			fDriver.putEnter();
		}
		if((crvFlag&0x04)!=0){
			wrxi = px1;
			wryi = py2-crvRadius;
		}else {
			wrxi = px1;
			wryi = py2;
		}
		fDriver.output("" + (wrxi+fnAdjustX) + " " + (fnDotY-wryi+fnAdjustY) + " L");
		fDriver.putEnter();
		if((crvFlag&0x04)!=0){
			fDriver.output("" + (px1+fnAdjustX) + " " + (fnDotY-py2+fnAdjustY) + " "+(px1+crvRadius+fnAdjustX)+" "+(fnDotY-(py2)+fnAdjustY)+" "+crvRadius+" arct");
			fDriver.putEnter();
		}
		if((crvFlag&0x08)!=0){
			wrxi = px2-crvRadius;
			wryi = py2;
		}else {
			wrxi = px2;
			wryi = py2;
		}
		fDriver.output("" + (wrxi+fnAdjustX) + " " + (fnDotY-wryi+fnAdjustY) + " L");
		fDriver.putEnter();
		if((crvFlag&0x08)!=0){
			fDriver.output("" + (px2+fnAdjustX) + " " + (fnDotY-py2+fnAdjustY) + " "+(px2+fnAdjustX)+" "+(fnDotY-(py2-crvRadius)+fnAdjustY)+" "+crvRadius+" arct");
			fDriver.putEnter();
		}
		if((crvFlag&0x02)!=0){
			wrxi = px2;
			wryi = py1+crvRadius;
		}else {
			wrxi = px2;
			wryi = py1;
		}
		fDriver.output("" + (wrxi+fnAdjustX) + " " + (fnDotY-wryi+fnAdjustY) + " L");
		fDriver.putEnter();
		if((crvFlag&0x02)!=0){
			fDriver.output("" + (px2+fnAdjustX) + " " + (fnDotY-py1+fnAdjustY) + " "+(px2-crvRadius+fnAdjustX)+" "+(fnDotY-py1+fnAdjustY)+" "+crvRadius+" arct");
			fDriver.putEnter();
		}
		if((crvFlag&0x01)!=0){
			wrxi = px1+crvRadius;
			wryi = py1;
		}else {
			wrxi = px1;
			wryi = py1;
		}
		fDriver.output("" + (wrxi+fnAdjustX) + " " + (fnDotY-wryi+fnAdjustY) + " L");
		fDriver.putEnter();
	}
	// With a line and a solid or gray fill, the closed path is filled inside gs/gr so the same
	// path is still there to stroke.
	if(LineFlag==1&&(ipath==1||ipath==3)){
		if(PColorIndex!=-1){
	        fDriver.output("cp gs " + GetRgbScaleString(PColorIndex,PatPer,patred,patgreen,patblue)
	                  + " r f gr s n");
	        fDriver.putEnter();
		}else{
	        // Without a palette colour, the fill gray comes from PatPer through
	        // GetGrayScaleString.
	        fDriver.output("cp gs " + GetGrayScaleString(PatPer) + " g f gr s n");
	        fDriver.putEnter();

		}
	}else if(ipath==1||ipath==3){
		if(PColorIndex!=-1){
			fDriver.output("cp gs " + GetRgbScaleString(PColorIndex, PatPer,patred,patgreen,patblue) + " r f gr n");
		 	fDriver.putEnter();
		}else{
			fDriver.output("cp gs " + GetGrayScaleString(PatPer) + " g f gr n");
		 	fDriver.putEnter();
		}
	}else if(ipath==2){
		// Pattern modes 8 to 16 are drawn at a fixed 50 percent tint using pattern Ptn(mode-1).
		if(nPatMode>=8&&nPatMode<=16){
			if(nPColorIndex!=-1){
			fDriver.output("cp " + GetRgbScaleString(PColorIndex, 50,patred,patgreen,patblue) + " Ptn" +
        		          (nPatMode-1) + " setcolor f n gr");
        		fDriver.putEnter();
			}else{
			fDriver.output("cp 0.5 Ptn" +
        		          (nPatMode-1) + " setcolor f n gr");
        		fDriver.putEnter();
			
			}
		}else if(fDirection==1){
			if(nPatMode==2||nPatMode==5||nPatMode==18||nPatMode==21){
				if(nPColorIndex!=-1){
				fDriver.output("cp " + GetRgbScaleString(nPColorIndex, PatPer,patred,patgreen,patblue) + " Ptn" +
	                  (nPatMode) + " setcolor f n gr");
	        		fDriver.putEnter();
				}else{
				fDriver.output("cp 0 Ptn" +
	                  (nPatMode) + " setcolor f n gr");
	        		fDriver.putEnter();
				}
			}else if(nPatMode==3||nPatMode==6||nPatMode==19||nPatMode==22){
				if(nPColorIndex!=-1){
				fDriver.output("cp " + GetRgbScaleString(nPColorIndex, PatPer,patred,patgreen,patblue) + " Ptn" +
	                  (nPatMode-2) + " setcolor f n gr");
	        		fDriver.putEnter();
				}else{
				fDriver.output("cp 0 Ptn" +
	                  (nPatMode-2) + " setcolor f n gr");
	        		fDriver.putEnter();
				}
			}else{
				if(nPColorIndex!=-1){
				fDriver.output("cp " + GetRgbScaleString(nPColorIndex, PatPer,patred,patgreen,patblue) + " Ptn" +
	                  (nPatMode-1) + " setcolor f n gr");
	        		fDriver.putEnter();
				}else{
				fDriver.output("cp 0 Ptn" +
	                  (nPatMode-1) + " setcolor f n gr");
	        		fDriver.putEnter();
				}
			}
		}else{
			if(nPColorIndex!=-1){
			fDriver.output("cp " + GetRgbScaleString(nPColorIndex, PatPer,patred,patgreen,patblue) + " Ptn" +
                  (nPatMode-1) + " setcolor f n gr");
        		fDriver.putEnter();
			}else{
			fDriver.output("cp 0 Ptn" +
                  (nPatMode-1) + " setcolor f n gr");
        		fDriver.putEnter();
			}
		}
		if(LineFlag==1){
			//パターン塗り時の線表示
			if(nPatMode==0){
				fDriver.output("s");
				fDriver.putEnter();
			}
		}
	}else{
		// With no fill, the path is stroked only when a line is asked for.
		if(LineFlag==1&&crvRadius2>=0){
			fDriver.output("s");
			fDriver.putEnter();
		}
	}
	return result;
}

/**
 * Returns "r g b" with each part from 0 to 1; index -1 gives black before any lightening. perTrans
 * is a percent mixed toward white; e.g. red 255 with perTrans 50 gives 1.0, and 0 gives 0.5.
 */
protected String GetRgbScaleString (int index,int perTrans,int inred,int ingreen,int inblue)
{
    double BlueValue, RedValue, GreenValue;

    if (index != -1) {
        RedValue = new Integer(inred).doubleValue();
        GreenValue = new Integer(ingreen).doubleValue();
        BlueValue = new Integer(inblue).doubleValue();
        // The *1000/1000 step does not round; the value is simply the channel over 255.
        RedValue = (RedValue/255*1000) / 1000;
        GreenValue = (GreenValue/255*1000) / 1000;
        BlueValue = (BlueValue/255*1000) / 1000;
    }
    else {
        RedValue = 0;
        GreenValue = 0;
        BlueValue = 0;
    }
//透過の時とおさない時の計算をRGBごとにする。
	double doubTR = (new Integer(perTrans)).doubleValue() / 100.0;
	// perTrans 100 gives white. Values of 0 or less, or over 100, leave the colour as it is.
	if(doubTR == 1.0){
		RedValue = 1.0;
		GreenValue = 1.0;
		BlueValue = 1.0;
	}else if(0<perTrans&&perTrans<100){
		RedValue = (1.0-RedValue)/10.0 * (doubTR*10.0) + RedValue;
		GreenValue = (1.0-GreenValue)/10.0 * (doubTR*10.0) + GreenValue;
		BlueValue = (1.0-BlueValue)/10.0 * (doubTR*10.0) + BlueValue;
	}

    return RedValue + " " + GreenValue + " " + BlueValue;
}
/**
 * With fRoundGrayScale, a percent 0 to 100 picks a fixed step from the table by index/10; e.g. 75
 * gives "0.750". An index over 109 or a negative index would fall outside the table.
 */
protected String GetGrayScaleString (int index)
{
    if (fRoundGrayScale) {
        String[] GrayStr = {
                           "0", "0.1", "0.2", "0.3", "0.4", "0.5", "0.6",
                           "0.750", "0.9", "0.980", "1"
        };
        String str = GrayStr[index/10];

        return str;
    }
    else {
        // Otherwise the gray is the percent over 100; e.g. 35 gives "0.35".
        String RoundGrayStr = String.valueOf(
            index/100.0 );
        return RoundGrayStr;
    }
}
/**
 * Swaps the four two-byte symbols 0x81 0xa8 to 0xab in c1/c2 for vertical text, 0xa8 with 0xab and
 * 0xa9 with 0xaa. Other codes stay unchanged.
 */
protected void dirStringKigou(){
	if((c2&0xff)==0xa8){
		c1 = (byte)0x81;
		c2 = (byte)0xab;
	}else if((c2&0xff)==0xa9){
		c1 = (byte)0x81;
		c2 = (byte)0xaa;
	}else if((c2&0xff)==0xaa){
		c1 = (byte)0x81;
		c2 = (byte)0xa8;
	}else if((c2&0xff)==0xab){
		c1 = (byte)0x81;
		c2 = (byte)0xa9;
	}
}
/**
 * Writes a two-byte character as two three-digit octal escapes in textdata and textdata2. Only a
 * lead byte in 0x80-0x9F or 0xE0-0xFF is converted; any other byte leaves both strings empty.
 */
protected void ConvertStr2PsStrZen(byte p0c1,byte p1c2){
	int c1in,c2in,cattmp,i0;
	StringBuilder cmp = new StringBuilder();
	StringBuilder cmp2 = new StringBuilder();
	c1in = (int)(p0c1&0xff);
	String cat;
	if(c1in>=224|| ((c1in>=128)&&(c1in<160))){
		c2in = (int)(p1c2&0xff);
		cmp.append("\\");
		cat = Integer.toOctalString(c1in);
		// Pads to three octal digits so the next character cannot be read as part of the escape.
		for(i0=0;i0< 3-cat.length();i0++){
			cmp.append("0");
		}
		cmp.append(cat);
		cmp2.append("\\");
		cattmp = (int)(c2in);
		cat = Integer.toOctalString(cattmp);
		for(i0=0;i0<3-cat.length();i0++){
			cmp2.append("0");
		}
		cmp2.append(cat);
	}
	textdata = cmp.toString();
	textdata2 = cmp2.toString();
}
/**
 * Escapes one-byte characters that need it in a PostScript string, such as backslash, as a
 * three-digit octal escape. For other bytes textdata is left as it was, so the caller must set it
 * first.
 */
protected void ConvertStr2PsStrHan(byte p0c1){
	int atrc1;

	atrc1 = ((int)p0c1)&0xff;

	String att;
	if((atrc1 >=0x21&&atrc1<=0x2f) || atrc1==0x5c || atrc1==0x2c || atrc1==0x3c || atrc1==0x3e) {
		StringBuilder cmp = new StringBuilder();
		int i0;
		cmp.append("\\");
		att = Integer.toOctalString(atrc1);
		for(i0=0;i0< 3-att.length();i0++){
			cmp.append("0");
		}
		cmp.append(att);
		textdata = cmp.toString();
	}

}

/**
*  JPEGイメージを出力します。<br>
*/
    protected void drawJpegImage(int x,int y,int a,int b,int nx,int ny,byte[] jpegdata,int colorkind){
    	// Image origin in PostScript space: x shifted by fnAdjustX, y flipped by fnDotY.
    	int py1 = fnDotY - y + fnAdjustY;
    	int px1 = x + fnAdjustX;
    	//色成分数
    	int components = 3;
    	// colorkind 1 means one gray component and 4 means four components; anything else is taken
    	// as three.
    	if(colorkind==1){
    		components = 1;
    	}else if(colorkind==4){
    		components = 4;
    	}
    	fDriver.write_image_jpeg(jpegdata, nx, ny, 1, components, 8, px1, py1, a, b, 0.0, fBitmapString);
    }

/**
* 1bit単位のモノクロ画像をマスクとして出力します<br>
*/
    protected void drawMonochromeImage2(int x,int y,int a,int b,int nx,int ny,int in_ColorNo,int keitaimode,byte[] outbitmap){
    	//用紙の原点
    	int py1 = fnDotY - y + fnAdjustY;
    	int px1 = x + fnAdjustX;
    	int red = 0;
    	int green = 0;
    	int blue = 0;
    	String colorstr;
    	int colormode;
    	// The palette colour is used only in colour output and when an index is given; otherwise
    	// the mask is painted black in gray mode 0.
    	if(fColor&&in_ColorNo!=-1){
    		PaletteColorRGBAccess paletteColorRGB = fForm.getPaletteColorRGB(in_ColorNo);
    		colorstr = GetRgbScaleString(in_ColorNo,0,paletteColorRGB.getRed(),paletteColorRGB.getGreen(),
    				paletteColorRGB.getBlue());
    		colormode = 3;
    	}else{
    		colorstr = "0.0";
    		colormode = 0;
    	}
    	fDriver.write_image_mask(outbitmap, nx, ny, 1, 0, 1, px1, py1, a, b, 0.0, colormode, colorstr, 0, fBitmapEncode, fBitmapString);
    }

    @Override
    protected void drawMonochromeImage(int x,int y,int nx,int ny,int in_ColorNo,int keitaimode,byte[] outbitmap){
    	// Draws at the bitmap's own size, nx by ny.
    	drawMonochromeImage2( x, y, nx, ny, nx, ny, in_ColorNo, keitaimode, outbitmap);
    }
/**
*  1bit単位のモノクロ画像を指定色のマスクとして出力します<br>
*/
protected void drawMonochromeImage3(int x,int y,int nx ,int ny,int nxm,int nym,
    			String in_colorstr,int keitaimode,boolean inverse,byte[] outbitmap){
    	//用紙の原点
    	int py1 = fnDotY - y + fnAdjustY;
    	int px1 = x + fnAdjustX;
    	int red = 0;
    	int green = 0;
    	int blue = 0;
    	// A colour string of 5 characters or fewer, or monochrome output, paints the mask black.
    	if(in_colorstr.length()>5){
    		Color color = GraphicUtility.rgbStringToColor(fForm1, in_colorstr);
    		if(fColor){
    			red = color.getRed();
    			green = color.getGreen();
    			blue = color.getBlue();
    		}
    	}
    	String colorstr = GetRgbScaleString(0,0,red,green,blue);
    	int invert = 0;
    	if(inverse){
    		// invert is 1 when inverse is set, and is passed on to flip which mask bits are
    		// painted.
    		invert = 1;
    	}
    	fDriver.write_image_mask(outbitmap, nxm, nym, 1, 0, 1, px1, py1, nx, ny, 0.0, 3, colorstr, invert, fBitmapEncode, fBitmapString);
    }

/**
* 24bitカラー画像を出力します。<br>
*/
    protected void drawColorImage(int x,int y,int a,int b,int nx,int ny,int bytesPerPixel,int keitaimode,byte[] outbitmap){
    	int py1 = fnDotY - y + fnAdjustY;
    	int px1 = x + fnAdjustX;
    	fDriver.write_image(outbitmap, nx, ny, 1, 3, 8, px1, py1, a, b, 0.0, 0, fBitmapEncode, fBitmapString);
    }

    @Override
    protected void drawBitmap(BmpDataAccess bmap){
    	drawbitmapImageWrite(bmap);
    }

}
