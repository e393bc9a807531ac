/*
 * Builds CAPPL printer command sequences and writes them to the VfrSpooler given at construction.
 * Most public methods emit one command: an ESC-led sequence, a bare opcode character, or the
 * fcommon prefix followed by a small command array and then the arguments. The overload used
 * decides how an argument is encoded. A byte goes out as one raw byte, an int or long as its
 * decimal ASCII digits, and a char or String as the low eight bits of each char. Nothing is
 * buffered or tracked between calls, so the bytes reach the spooler in exactly the order the
 * methods are called.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

public class CAPPLDriver extends MultiByteCharacterHandler
{
	public static final String cvsid = "$Revision: 8.0 $";
	private static final byte	ESC				=	0x1b;			// ESC
	private static final byte	CR				=	0x0d;			// CR
	private static final byte	LF				=	0x0a;			// LF
	private static final byte	FF				=	0x0c;			// FF
	/**
	 * Four-byte head sent ahead of the parameter-style commands such as resolution, sizes and
	 * kanji settings. This one array is shared by every call and sent as it is, so writing into it
	 * would change all later commands.
	 */
	private static final byte[]	fcommon			=					// fcommon
													{ ESC,'[','1', (byte) 0x00 };
	private VfrSpooler	fOut			=	null;	// vfrspooler

	/**
	 * Empty, so the spooler passed to the constructor is neither flushed nor closed here, and its
	 * owner has to do that.
	 */
	public void close() {
	}

	/**
	 * mbc goes to the MultiByteCharacterHandler superclass. v must be non-null, because every
	 * output call writes to it without a check.
	 */
	public CAPPLDriver(VfrSpooler v, MultiByteCharacter mbc) {
	    super(mbc);
	    fOut = v;
	}

	/**
	 * バイトをCAPPLデータとして出力します。
	 * @param d バイト
	 */
	public void output(byte d) {
	    // Sends d as one raw byte, while the int overload sends digits. An argument that
	    // arithmetic widens to int, such as a byte plus 1, is therefore sent as text and not as a
	    // byte.
	    fOut.write(d);
	}

	/**
	 * バイト配列をCAPPLデータとして出力します。
	 * @param data バイト配列
	 */
	public void output(byte[] data) {
	    // Writes the whole array in one spooler call. A null array throws NullPointerException at
	    // data.length.
	    fOut.write(data, 0, data.length);
	}

	/**
	 * 文字をCAPPLデータとして出力します。
	 * @param c 文字
	 */
	private void output(char c){
		// Only the low eight bits of c are kept, so ASCII such as '=' or ',' passes unchanged but
		// a char above 0xFF is cut.
		output((byte)c);
	}
	/**
	 * 数値をCAPPLデータとして出力します。
	 * @param d 数値
	 */
	private void output(int d){
		// For example, 210 becomes the three bytes '2', '1', '0', and a negative value starts with
		// '-'.
		String str = String.valueOf(d);
		int len = str.length();
		for(int i=0;i<len;i++) {
		    output((byte)str.charAt(i));
		}
	}
	/**
	 * 数値をCAPPLデータとして出力します。
	 * @param d 数値
	 */
	private void output(long d){
		// Same digit encoding as the int overload, covering the full long range.
		String str = String.valueOf(d);
		int len = str.length();
		for(int i=0;i<len;i++) {
		    output((byte)str.charAt(i));
		}
	}
	
	/**
	 * 文字列をCAPPLデータとして出力します。
	 * @param s 文字列
	 */
	private void output(String s){
		// Each char is cast to a byte, and no multibyte conversion is applied here.
		int len = s.length();
		for(int i=0;i<len;i++) {
		    output((byte)s.charAt(i));
		}
	}

	//---------------------------------------------
	// パラメータ出力メソッド群
	//---------------------------------------------

	/////////////////////
	// 基本動作制御    //
	/////////////////////
    public void LF(){
    	output(LF);
    }

    public void CR(){
    	output(CR);
    }
    
    public void FF(){
    	output(FF);
    }
    
    // キャピオエミュレーション
    public void changeEmulation(char em){
    	byte[] ad = new byte[]
    		{
    			ESC,
    			'i',
    			'w'
    		};
    	output(ad);
    	// em is a char, so it is sent as one byte holding its low eight bits.
    	output(em);
    }
    
    // 内部ソフトリセット
    public void softwareReset(){
    	byte[] ad =
			new byte[]
			    {
    				ESC,
    				'c',
     				'1'
			    };
    	output(ad);
    }
    

    /////////////////////
    // 解像度設定      //
    /////////////////////
    public void setResolution(String res){
    	byte[] ad =
    		new byte[]
			    {
					0x06,
					'=','3'
			    };
    	output(fcommon);
    	output(ad);
    	// res is written char by char with no length check, so the bytes after '=','3' are exactly
    	// res's characters. For example, "400" adds three bytes.
    	output(res);
    }

    /////////////////////
    // 合成モード設定  //
    /////////////////////
    public void setSynthesisMode(byte mode){
    	byte[] ad =
			new byte[]
			    {
					0x03,
					'=','5'
			    };
    	output(fcommon);
    	output(ad);
    	// The byte overload sends mode's raw value: passing 1 sends 0x01, while passing '1' sends
    	// 0x31.
    	output(mode);
    }

    
    /////////////////////
    // 給紙方向設定    //
    /////////////////////
    public void setPaperDirection(int dir){
    	byte[] ad = new byte[]
    		{
    			ESC,
    			'@'
    		};
    	output(ad);
    	// dir is an int, so it is sent as decimal text: 1 becomes '1', and 12 becomes '1','2'.
    	output(dir);
    }
    
    /////////////////////
    // MPF用用紙サイズ設定    //
    /////////////////////
    public void setMpfPaperSize(byte size){
    	byte[] ad = new byte[]
    	{
			0x03 ,
		    '@' ,'1'
    	};
    	output(fcommon);
    	output(ad);
    	// size follows the fixed head as a single raw byte.
    	output(size);
    }
    
    ///////////////////////
    // MRFの給紙源設定   //
    ///////////////////////
    public void setSourceDevice(byte size){
    	byte[] ad = new byte[]
    		{
    			ESC,
    			'@',
    			')'
    		};
    	output(ad);
    	output(size);
    }
    
    
    /////////////////////
    // 任意サイズ設定  //
    /////////////////////
    public void setManuscriptOptionalSize(int mediaNo, int x, int y){
    	
    	// Example: mediaNo 2, x 210 and y 297 produce fcommon, "2=1", a 0x00 byte, then
    	// "210,297.", because the three ints go out as text.
    	output(fcommon);
    	output(mediaNo);
    	output('=');
    	output('1');
    	// The cast selects the byte overload. Without it, 0x00 would be an int and would go out as
    	// the digit '0'.
    	output((byte)0x00);
    	output(x);
    	output(',');
    	output(y);
    	output('.');
    }
    
    /////////////////////
    // 原稿サイズ設定  //
    /////////////////////
    public void setManuscriptSize(byte mediaNo, byte cmdVal){
    	byte[] ad = new byte[]
			{
				0x04 ,
			    '=' ,'2',
			    0x00,
			    0x00
			};
    	output(fcommon);
    	// ad is built fresh on each call, so overwriting its two placeholder bytes leaves no state
    	// behind. They have to be set before output(ad) sends the array.
    	ad[3] = mediaNo;
    	ad[4] = cmdVal;
    	output(ad);
    }

    /////////////////////
    // バーチャル用紙サイズ設定  //
    /////////////////////
    public void setVirtualPaperSize(byte mediaNo){
    	byte[] ad = new byte[]
			{
				0x03 ,
				'@' ,'0'
			};
    	output(fcommon);
    	output(ad);
    	output(mediaNo);
    }

    /////////////////////
    // 印字開始位置設定     //
    /////////////////////
    public void setPrintStartingPoint(byte pos){
    	byte[] ad = new byte[]
			{
			    ESC,
			    '@',
			    '8'
			};
    	output(ad);
    	// pos is sent as one raw byte directly after ESC @ 8.
    	output(pos);
    }

    
////////////////////////////////////////////////////////////////
// 2-b 漢字制御パラメータ
////////////////////////////////////////////////////////////////

    /////////////////////
    // 漢字規格設定     //
    /////////////////////
    public void setKanjiStandard(byte stan){
    	byte[] ad = new byte[]
			{
				0x03,			// コマンドバイト数
			    'F' ,'4'		// コマンド種別、サブ種別
			};
    	output(fcommon);
    	output(ad);
    	output(stan);
    }

    /////////////////////////
    // フォント選択参照設定 //
    /////////////////////////
    public void setFontSelectReference(byte ref){
    	byte[] ad = new byte[]
			{   0x04 ,
			    'D' ,'6',
			    0x04
			};
    	output(fcommon);
    	output(ad);
    	output(ref);
    }
    
    /////////////////////////
    // 自動アウトライン設定  //
    /////////////////////////
    public void setAutoOutline(byte area){
    	byte[] ad = new byte[]
			{
			    0x03,
			    'F' ,'6'
			};
    	output(fcommon);
    	output(ad);
    	output(area);
    }

////////////////////////////////////////////////////////////////
// 2-c グラフィックモード印字
////////////////////////////////////////////////////////////////

    /////////////////////
    // グラフィックモードイン     //
    /////////////////////
    public void setGraphicModeIn(){
    	byte[] ad = new byte[]
			{
			    ESC,
			    '@',
			    '#' ,
			    'i',	// ESC@#i1\n
				'1',
				LF
			};
    	output(ad);
    }
    
    /////////////////////
    // グラフィックモードアウト     //
    /////////////////////
    public void setGraphicModeOut(){
    	// A single '%' byte with no ESC, unlike the six-byte sequence sent by setGraphicModeIn.
    	output('%');
    }

    /////////////////////
    // ライン印字     //
    /////////////////////
    public void setLineEntry(byte x, byte y ,byte dir){
    	// x, y and dir are raw bytes, so values above 127 must be passed in their signed form, for
    	// example (byte)200.
    	output('d');
    	output(x);
    	output(y);
    	output(dir);
    }


////////////////////////////////////////////////////////////////
// 2-d 文字制御パラメータ
////////////////////////////////////////////////////////////////

    /////////////////////
    // 印刷部数設定  //
    /////////////////////
    public void setCopyCount(String cc){
    	byte[] ad = new byte[]
 			{   ESC,
 			    '<' ,
 			    '1'
 			};
 	output(ad);

 	// Always sends exactly two characters: "5" becomes '0','5', and "123" is cut to '1','2'. An
 	// empty string throws StringIndexOutOfBoundsException at charAt(0).
 	if(cc.length() < 2){
 		output('0');
 		output(cc.charAt(0));
 	}else{
 		output(cc.charAt(0));
 		output(cc.charAt(1));
 	}
}
public void formRegistrationStart(byte formId){
	byte[] ad = new byte[]
			{	ESC,
				(byte)'v', '0'
			};
	output(ad);
 	// formId goes out as a raw byte. The matching formRegistrationEnd sends ESC v 1 with no id.
 	output(formId);
}

public void formRegistrationEnd(){
	byte[] ad = new byte[]
			{	ESC,
				(byte)'v','1'
			};
	output(ad);
}

public void formOverRayDevelopment(byte formId){
	byte[] ad = new byte[]
			{	ESC,
				(byte)'v', '2',
				formId,
				0x01,
				0x01
			};
	// formId sits inside the array, followed by two fixed 0x01 bytes, and everything goes out in
	// one write.
	output(ad);
}

public void formOverRayEnd(){
	byte[] ad = new byte[]
			{	ESC,
				(byte)'v', '2', '0'
			};
	// Same ESC v 2 head as formOverRayDevelopment, but with the character '0' (0x30) where that
	// method puts formId, and no trailing bytes.
	output(ad);
}

////////////////////////////////////////////////////////////////
// 2-e バックグラウンドパラメータ
////////////////////////////////////////////////////////////////

public void setLineTypePage(byte lineType){
	output('U');
	output(lineType);
}

public void setPatternTypePage(byte patternType){
	output('V');
	output(patternType);
}

public void setlineColor(byte colorId){
	output('G');
	output(colorId);
}
public void setLineType(byte lineType){
	output('D');
	output(lineType);
}
public void setLineWidth(byte width){
	output('F');
	output(width);
}
public void drawRectangle(byte xs,byte xe,byte xoff
						  ,byte ys,byte ye,byte yoff
						  ,byte verticalness
						  ,byte pattern
						  , byte mode){
	// Ten bytes in all: the 'c' opcode, then the nine raw argument bytes in parameter order.
	output('c');
	output(xs);
	output(xe);
	output(xoff);
	output(ys);
	output(ye);
	output(yoff);
	output(verticalness);
	output(pattern);
	output(mode);
}

public void drawPolygonArcAbsolute(byte xs,byte xe
								,byte ys,byte ye
								,int nPoint, byte[] pointLi
								,byte pointMode){
	output('2');
	output(xs);
	output(xe);
	output(ys);
	output(ye);
	// 先頭nPoint個の点データを出力
	for(int i=0;i<nPoint;i++){
	    output(pointLi[i]);
	}
	output(pointMode);
}

public void drawStraightLine(byte xs,byte xe,byte xoff
							,byte ys,byte ye,byte yoff
							,byte verticalness
							,byte pattern
							,byte mode
							,byte fill){
	// Eleven bytes: the character '1' as opcode, then ten raw argument bytes in parameter order.
	output('1');
	output(xs);
	output(xe);
	output(xoff);
	output(ys);
	output(ye);
	output(yoff);
	output(verticalness);
	output(pattern);
	output(mode);
	output(fill);
}

public void drawCircleArc(byte centX1,byte centX2,byte centXOff
						  ,byte centY1,byte centY2,byte centYoff
						  ,byte rad1,byte rad2 , byte radOff
						  ,byte pattern
						  ,byte mode){
	// Twelve bytes: the character '6', then centre x, centre y and radius as three bytes each,
	// followed by pattern and mode.
	output('6');
	output(centX1);
	output(centX2);
	output(centXOff);
	output(centY1);
	output(centY2);
	output(centYoff);
	output(rad1);
	output(rad2);
	output(radOff);
	output(pattern);
	output(mode);
}

public void setPatternType(byte patternType){
	output('I');
	output(patternType);
}

public void setGrayScaleEntry(byte num, byte[] gray ){
	output('h');
	output(num);
	// num is sent as given and the loop sends every element of gray, so num and gray.length are
	// never checked against each other.
	for(int i=0; i<gray.length ;i++){
		output(gray[i]);
	}
}

public void setPattrenPaint(byte workNo,byte column,byte row,byte mode){
	output('3');
	output(workNo);
	output(column);
	output(row);
	output(mode);
}

////////////////////////////////////////////////////////////////
// 2-f 文字制御パラメータ
////////////////////////////////////////////////////////////////

/////////////////////
// 漢字コード     //
/////////////////////
public void setKanjiCode(byte code){
 	byte[] ad = new byte[]
		{   0x03 ,
		    'F' ,'5'
		};
	output(fcommon);
	output(ad);
	// code is sent raw after the fixed fcommon and 'F','5' head.
	output(code);
}
/////////////////////
// ANKスタイル     //
/////////////////////
public void setAnkStyle(byte style){
 	byte[] ad = new byte[]
		{   0x03 ,
		    'F' ,'1'
		};
	output(fcommon);
	output(ad);
	output(style);
}
/////////////////////
// 明朝体属性     //
/////////////////////
public void setBrightAttribute(){
 	byte[] ad = new byte[]
		{   0x04 ,
		    'D' ,'8',
		    0x02,
		    0x00
		};
	// Takes no arguments: the whole command is fixed bytes.
	output(fcommon);
	output(ad);
}

/////////////////////
// 文字種/パターン属性     //
/////////////////////
public void setCharPatternAttribute(byte attribute){
 	byte[] ad = new byte[]
		{   ESC ,
		    'u' ,'9',
		};
	output(ad);
	output(attribute);
}

/////////////////////
// 文字種/パターン設定     //
/////////////////////
public void setCharPattern(int code){
 	byte[] ad = new byte[]
		{   ESC ,
		    'u' ,'8',
		};
	output(ad);
	// Any non-zero code sends the character '1' and zero sends '0', so 5 and 1 give the same
	// output.
	if(code != 0)
		output('1');
	else
		output('0');
}

/////////////////////
// アウトライン属性     //
/////////////////////
public void setOutlineAttribute(){
 	byte[] ad = new byte[]
		{   ESC ,
		    'u' ,'D',
		    0x00,
		    0x02,
		    0x01
		};
	output(ad);
}
/////////////////////
// アウトライン設定     //
/////////////////////
public void setOutline(int code){
 	byte[] ad = new byte[]
		{   ESC ,
		    'u' ,'C',
		};
	output(ad);
	// Same 0/1 mapping as setCharPattern.
	if(code != 0)
		output('1');
	else
		output('0');
}
/////////////////////
// ボールド属性     //
/////////////////////
public void setBoldAttribute(){
 	byte[] ad = new byte[]
		{   ESC ,
		    'u' ,'E',
		    0x00,
		    0x00,
		    (byte)0x80,
		    0x05
		};
	output(ad);
}
/////////////////////
// ボールド設定     //
/////////////////////
public void setBold(int code){
 	output(ESC);
	// Switches between two separate ESC commands instead of sending a flag byte: non-zero sends
	// ESC '!', and zero sends ESC '"'.
	if(code != 0)
		output('!');
	else
		output('"');
}

/////////////////////
// イタリック属性     //
/////////////////////
public void setItalicAttribute(){
 	byte[] ad = new byte[]
		{   ESC ,
		    'u' ,'7',
		    0x01,
		    0x01,
		    0x0f
		};
	output(ad);
}
/////////////////////
// イタリック設定     //
/////////////////////
public void setItalic(int code){
 	byte[] ad = new byte[]
		{   ESC ,
		    'u' ,'6',
		};
	output(ad);
	// Same 0/1 mapping as setCharPattern.
	if(code != 0)
		output('1');
	else
		output('0');
}

/////////////////////
// 影付き属性     //
/////////////////////
public void setShadowAttribute(){
 	byte[] ad = new byte[]
		{   ESC ,
		    'u' ,'B',
		    0x30,
		    0x00,
		    (byte)0xff,
		    (byte)0xd3,
		    (byte)0x80,
		    0x08,
		    0x00,
		    0x02,
		    0x01

		};
	output(ad);
}
/////////////////////
// 影付き設定     //
/////////////////////
public void setShadow(int code){
 	byte[] ad = new byte[]
		{   ESC ,
		    'u' ,'A',
		};
	output(ad);
	// Same 0/1 mapping as setCharPattern.
	if(code != 0)
		output('1');
	else
		output('0');
}

/////////////////////
// 全角文字     //
/////////////////////
public void setZenFontChar(int code){
 	byte[] ad = new byte[]
		{   ESC ,
		    '@' ,'C',
		};
	output(ad);
	// code is an int, so it goes out as decimal digits: 24 becomes '2','4'.
	output(code);
}

/////////////////////
// アウトラインフォントサイズ     //
/////////////////////
public void setOutlineFontSize(byte format,byte width,byte height,byte mode){
 	byte[] ad = new byte[]
		{   ESC ,
		    'u' ,'3',
		    format,
		    width,
		    height,
		    mode
		};
	// The four arguments are placed inside the array and sent with the header in a single write.
	output(ad);
}
/////////////////////
// ロール     //
/////////////////////
public void setRoll(byte line,byte column){
 	byte[] ad = new byte[]
		{   ESC ,
		    'u' ,'H',
		    line,
		    column
		};
	// line and column follow ESC u H as raw bytes in that order.
	output(ad);
}
/////////////////////
// 漢字水平       //
/////////////////////
public void setKanjiHorizontalDir(){
 	byte[] ad = new byte[]
		{   ESC ,
		    'K'
		};
	output(ad);
}
/////////////////////
// 漢字垂直       //
/////////////////////
public void setKanjiVerticalDir(){
 	byte[] ad = new byte[]
		{   ESC ,
		    't'
		};
	output(ad);
}
/////////////////////
// 全角ピッチ     //
/////////////////////
public void setKanjiPitch(byte linePitch,byte colPitch){
 	byte[] ad = new byte[]
		{   ESC ,
		    'u' ,'1'
		};
	output(ad);
	// Two raw bytes, line pitch then column pitch, with no separator between them.
	output(linePitch);
	output(colPitch);
}

/////////////////////
// 印字位置設定    //
/////////////////////
public void setPrintPosition(byte xdot1,byte xdot10,byte ydot1,byte ydot10){
	byte[] ad = new byte[]
	    {   ESC ,
	    	'\\' ,'9'
	    };
	output(ad);
	// Four raw bytes follow ESC \ 9 in the order xdot1, xdot10, ydot1, ydot10.
	output(xdot1);
	output(xdot10);
	output(ydot1);
	output(ydot10);
}

/////////////////////
// イメージデータング    //
/////////////////////
public void drawImage(byte format, byte size, byte mode, byte id,byte[] imageData){
	byte[] ad = new byte[]{ESC, 'w'};

	output(ad);
	output(format);
	output(size);
	output(mode);
	output(id);
	// imageData is sent whole after the four header bytes. This method writes no length for it,
	// and a null array throws NullPointerException.
	output(imageData);
}

}
