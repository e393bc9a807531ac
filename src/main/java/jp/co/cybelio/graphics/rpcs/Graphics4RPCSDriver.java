/*
 * Builds RPCS command byte sequences for lines, Bezier curves, text, colors, fonts and bitmaps,
 * writing multi-byte values big-endian. Each set* builder returns a new array for one command. The
 * output*, outSetColor and drawImage* methods append built commands to the internal buffer out,
 * which getcmd exposes and clearcmd replaces. Coordinate widths follow fByteOfValue through the
 * convertToByte overloads. Bitmap calls may first repack padded rows with getImageBit, and one
 * drawImageColor overload compresses rows with the inner encM9 class, whose getLineOrder sets
 * M9line before setDrawStretchBlt reads it. getFontID registers fonts in an RPCSHeader and emits a
 * definition for each new one.
 */
package jp.co.cybelio.graphics.rpcs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jp.co.cybelio.image.RGBQuad;
import jp.co.cybelio.vfreport.RPCSHeader;

/**
 * Besides the output buffer, the instance state read by these methods is fByteOfValue for
 * coordinate width, the palette with fColor and fDither for outSetColor, and M9line for Method9
 * headers.
 */
public class Graphics4RPCSDriver {
	public static final String cvsid = "$Revision: 5.1 $";

	/**
	 * Appended commands land here in call order, so the order of output calls is the order of
	 * bytes in the stream.
	 */
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	// 引数のストリームは使用せず、内部バッファに出力する
	Graphics4RPCSDriver(ByteArrayOutputStream out) {
	}

	/**
	 * Returns the live stream itself, not a copy, so commands appended later also appear in it
	 * until clearcmd replaces the field.
	 */
	public ByteArrayOutputStream getcmd(){
		return out;
	}

	/**
	 * Assigns a new empty stream rather than calling reset, so a stream obtained earlier from
	 * getcmd keeps its bytes.
	 */
	public void clearcmd(){
		out=new ByteArrayOutputStream();
	}

	private static final byte ESC = 0x1B;
	/**
	 * Width in bytes of a coordinate when a convertToByte call asks for narrowing: 2 gives 16-bit
	 * integers and 3-byte fixed-point values, and any other value gives 4 bytes. Several command
	 * sizes are computed from it, so changing it changes those layouts.
	 */
	private int fByteOfValue = 2;

	//Path Command
	public static final byte PATH_OPEN = 0;
	public static final byte PATH_CLOSE = 1;


	/**
	* 文字タイプ ファウントダウンロード
	*/
	public static final byte FONTTYPE_DOWNLOAD =0;
	/**
	* 文字タイプ デバイス固有
	*/
	public static final byte FONTTYPE_DEVICE =1;

	public static final byte COMPRESS_NONE = 0; //無効
	public static final byte COMPRESS_MMR = 1;
	public static final byte COMPRESS_MRLE = 2; //MMR+RL
	/**
	 * COMPRESS_MOTHOD9 and COMPRESS_K3 reuse the values 1 and 2 of COMPRESS_MMR and COMPRESS_MRLE,
	 * so a byte value alone cannot tell which group it came from.
	 */
	public static final byte COMPRESS_MOTHOD9 = 1;
	public static final byte COMPRESS_K3 = 2;

	/**
	 * 座標値タイプ 絶対値イプ
	 */
	public static final byte COORDINATE_ABSOLUTE =0;
	/**
	 * 座標値タイプ 相対値イプ
	 */
	public static final byte COORDINATE_RELATIVE =1;
	/** バリアブルキャッシュ ダイレクト
	 *
	 */
	public static final byte SELECT_DIRECT =0;
	/**
	 * バリアブルキャッシュ 抽出してキャッシェン
	 */
	public static final byte SELECT_CHASHE =1;
	/** バリアブルキャッシュ 登録操作 抽出
	 *
	 */
	public static final byte OPERATION_SELECT =0;
	/** バリアブルキャッシュ 登録操作 削除
	 *
	 */
	public static final byte OPERATION_DELETE =1;
	/** バリアブルキャッシュ 登録操作 全削除
	 *
	 */
	public static final byte OPERATION_ALLDEL =2;
	/** 多値画像 ZDIB ddtherパターン無し
	 */
	public static final byte DITHER_NONE = 0; //ddtherパターン無し
	/**
	 * setColor appends its zzit bytes only when its fgborg argument equals 1, the value of
	 * FGBGMODE_BG.
	 */
	public static final byte FGBGMODE_FG = 0; //文字色FG色
	public static final byte FGBGMODE_BG = 1; //文字色BG色

    //	色ビット
	public static final byte COLOR_MONO = 0;
	public static final byte COLOR_RGB = 1;
	public static final byte COLOR_CMYK = 2;

	/** 8ピクセル×8ピクセルのハッチスタイル
	 *
	 */
	public static final byte BRUSH_H08 = 0x8;
	/** 16ピクセル×16ピクセルのハッチスタイル
	 *
	 */
	public static final byte BRUSH_H016 = 0x10;
	/** 32ピクセル×32ピクセルのハッチスタイル
	 *
	 */
	public static final byte BRUSH_H032 = 0x20;

	//LineStyle
	private static final int[][] linePtnTbl = { {0xFFFFFFFF, 1}, {0xFFC0FFC0, 1}, {0xFFC0FFC0, 2}, {0xFFC0FFC0, 3}, {0xFFFFF0F0, 2}, {0xFFFF8E38, 2}};

	/**
	 * Three palette entries of red, green and blue, indexed by the PALETTE_* constants. Every
	 * accessor maps an index outside 0..2 to entry 0, and values are stored as int but cut to
	 * their low byte when read out.
	 */
	private int[][] fPalette = new int[3][3];
	/**
	 * Color mode read by outSetColor: COLOR_MONO sends one color byte and any other value sends
	 * three; it starts as 1, COLOR_RGB.
	 */
	private int fColor=1;
	/**
	 * Passed as setColor's dither bit; the default 0 means no dither-parameter byte is emitted.
	 */
	private int fDither=0;
	//ソフトパターン
	private byte[][] fPatternTbl;
	private byte[] fPatternFlag;
	private int fPatternCnt;
	private int fPaperSizeW;
	private int fPaperSizeH;

	private static final int PALETTE_RED = 0;
	private static final int PALETTE_GREEN = 1;
	private static final int PALETTE_BLUE = 2;

	private static final int FONT_WIDTH = 0;
	private static final int FONT_HEIGHT = 1;
	private static final int FONT_OFFSETX = 2;
	private static final int FONT_OFFSETY = 3;
	private static final int FONT_DIRECTION = 0;
	private static final int FONT_ESCAPEMENT = 1;
	private static final int FONT_SYTLE = 2;
	private static final int FONT_DEVICENO = 3;
	private static final int FONT_CELLWIDTH = 4;
	private static final int FONT_CELLHEIGHT = 5;
	private static final int FONT_POSY = 6;
		private static final int GETBIT_LOW = 0;
		private static final int GETBIT_HIGH = 1;

	/**
	 * getFontID compares outputType with FONTTYPE_2BYTE, and every other value selects a one-byte
	 * font table.
	 */
	private static final int FONTTYPE_1BYTE = 1;
	private static final int FONTTYPE_2BYTE = 0;

	/**
	 * getFontID indexes this by fontDeviceNo for two-byte fonts, so valid device numbers are 0 to
	 * 3; a larger index throws ArrayIndexOutOfBoundsException.
	 */
	private static final short font2Tbl[] = {
		8, 12, 0, 4
	};
	private static final short font1Tbl[] = {
		8, 24, 8, 8, 8, 8
	};
	/**
	 * Differs from font1Tbl only at index 2; getFontID uses this table for one-byte fonts when the
	 * header's useOCRB30 flag is set.
	 */
	private static final short font1Tbl2[] = {
		8, 24, 48, 8, 8, 8
	};

	private int fCurTextFont, fCurTextRoll, fCurTextFontRoll, fCurTextDir;


	/**
	 * Writes the value big-endian and returns the byte count so callers can add it to their
	 * position; 0x1234 becomes 0x12, 0x34.
	 */
	private int convertToByte(byte[] dat, int pos, short num) {
		dat[pos++] = (byte)((num >> 8 ) & 0xff);
		dat[pos++] = (byte)(num & 0xff);
		return 2;
	}

	/**
	 * Four-byte big-endian form that returns 4; 0x01020304 becomes 0x01, 0x02, 0x03, 0x04.
	 */
	private int convertToByte(byte[] dat, int pos, int num) {
		dat[pos++] = (byte)((num >> 24) & 0xff);
		dat[pos++] = (byte)((num >> 16) & 0xff);
		dat[pos++] = (byte)((num >> 8) & 0xff);
		dat[pos++] = (byte)(num & 0xff);
		return 4;
	}

	/**
	 * With narrowing requested and fByteOfValue 2, only the low 16 bits are kept: 70000 (0x11170)
	 * is sent as 0x1170, which reads back as 4464, and -1 is sent as 0xFFFF. Otherwise all four
	 * bytes are written.
	 */
	private int convertToByte(byte[] dat, int pos, final int _n, boolean bConv4to2flg) {
		int ret;
		int num = _n;
		if (bConv4to2flg && fByteOfValue == 2) {
			num = num & 0x0000ffff;
			ret = convertToByte(dat, pos, (short)num);
		} else {
			ret = convertToByte(dat, pos, num);
		}
		return ret;
	}

	/**
	 * Fixed-point form: the integer part as 24 bits big-endian, then one byte of hundredths taken
	 * from (int)(n*100 % 100). 12.5 gives 0x00, 0x00, 0x0C, then 1250 % 100 = 50, which is 0x32.
	 */
	private int convertToByte(byte[] dat, int pos, final double _n) {
		int num = (int)_n;
		dat[pos++] = (byte)((num >> 16) & 0xff);
		dat[pos++] = (byte)((num >> 8 ) & 0xff);
		dat[pos++] = (byte)(num & 0xff);
		dat[pos++] = (byte)(((int)(_n*100.0 % 100))&0xff);
		return 4;
	}

	/**
	 * The narrowed form writes two integer bytes plus the hundredths byte and returns 3. Otherwise
	 * it writes three integer bytes plus hundredths and returns 4. 12.5 narrowed gives 0x00, 0x0C,
	 * 0x32.
	 */
	private int convertToByte(byte[] dat, int pos, final double _n, boolean bConv4to2flg) {
		int num = (int)_n;
		int ret;
		if (bConv4to2flg && fByteOfValue == 2) {
			dat[pos++] = (byte)((num >> 8 ) & 0xff);
			dat[pos++] = (byte)(num & 0xff);
			ret = 3;
		} else {
			dat[pos++] = (byte)((num >> 16) & 0xff);
			dat[pos++] = (byte)((num >> 8 ) & 0xff);
			dat[pos++] = (byte)(num & 0xff);
			ret = 4;
		}
		// On both paths pos already points past the integer bytes, so the hundredths byte follows
		// them directly. The int cast truncates, so 2.999 gives 299.9 % 100, stored as 99.
		dat[pos++] = (byte)(((int)(_n*100.0 % 100))&0xff);

		return ret;
	}




// PATH------------------------------------------------------------------------

	/**
	 * 線分描画のコマンドを生成します。
	 * @param OpenOrClose PATH_OPEN パスをオープン PATH_CLOSE パスをクローズ
	 */
	public byte[] drawLine(int clip,int OpenOrClose,int fuchi,int num,final double[] x,final double[] y) {
		// num counts segments, so x and y must hold num+1 points. The size is 6 header bytes plus
		// two coordinates per point at fByteOfValue bytes each: num 2 with fByteOfValue 2 gives 6
		// + 3*2*2 = 18 bytes.
		byte[] dat = new byte[6+(num+1)*2*fByteOfValue];
		int pos = 0,n,j;
		dat[pos++]=0x31; //3:Draw+1:Polyline+[1:Close]+(0:Root)
		// OpenOrClose goes to bit 3 and clip to the low bits, so clip must stay below 8 or it
		// overlaps the open/close bit.
		dat[pos++]=(byte) ((OpenOrClose<<3)|clip);
		// The count of 16-bit coordinate words plus one: for num 2 it is 1 + 3*2 = 7.
		n=1+(num+1)*2;
		pos+=convertToByte(dat, pos,(short)n);
		pos+=convertToByte(dat, pos,(short)num);
		// Coordinates are truncated to int before narrowing, so 10.9 is sent as 10.
		for(j=0;j<(num+1);j++){
			pos += convertToByte(dat,pos,(int)x[j], true);
			pos += convertToByte(dat,pos,(int)y[j], true);
		}
		return dat;
	}

	/**
	 * type indexes linePtnTbl, whose six rows (0 to 5) give the pattern and the stepped width; any
	 * other type throws ArrayIndexOutOfBoundsException.
	 */
	public void outputLineStyle(final int fuchi,final int type){
		outputSetLineStyle(fuchi,linePtnTbl[type][0],linePtnTbl[type][1]);
	}

	/**
	 * 線種設定のコマンドを生成します。
	 */
	public byte[] setLineStyle(int fuchi,int type,int steppedWidth) {
		// The size is the opcode, fuchi in fByteOfValue bytes, the 4-byte pattern and the 2-byte
		// stepped width: 1 + 2 + 4 + 2 = 9 when fByteOfValue is 2.
		byte[] dat = new byte[7+fByteOfValue];
		int pos = 0;
		if(type == 1) //実線パターン用
			type = 0xFFFFFFFF;
		// By this point a type of 1 has become the all-ones pattern, so 1 and 0xFFFFFFFF both give
		// a solid line.
		dat[pos++] = 0x61; //6:Atribute,1:LineStyle
		pos+=convertToByte(dat, pos,fuchi,true);
		pos+=convertToByte(dat, pos,type);
		pos+=convertToByte(dat, pos,(short)steppedWidth);
		return dat;
	}

	public void outputSetLineStyle(final int fuchi, final int type, final int steppedWidth){
		byte[] c = setLineStyle(fuchi,type,steppedWidth);

		try {
			// The catch exists because OutputStream.write(byte[]) declares IOException.
			out.write(c);
		} catch (IOException _x) {
		}
	}


	/**
	 * 色設定のコマンドを直接出力します。
	 */
	public void outputSetColor(byte typeFlag, byte ditherType, byte colorAreaFlag, byte colorNo,byte transparentFlag,
						  byte fgbg, byte brushType, byte color, byte colorNum, byte[] rgb, byte[] zzit){
		// Arguments pass by position, so the setColor names decide the bits. colorAreaFlag fills
		// transparentFlag, colorNo fills fgborg, transparentFlag fills indexFlag, fgbg fills
		// brushType, brushType fills gradient, color fills RGBorCMYKFlag, colorNum fills step, and
		// rgb fills color.
		byte[] c = setColor(typeFlag,ditherType,colorAreaFlag,colorNo,transparentFlag,fgbg,brushType,color,colorNum,rgb,zzit);

		try {
			out.write(c);
		} catch (IOException _x) {
		}
	}

	/**
	 * 色設定のコマンドを生成します。
	 */
	public byte[] setColor(byte colorType, byte dither, byte transparentFlag, byte fgborg, byte indexFlag,
							byte brushType, byte gradient, byte RGBorCMYKFlag, byte step, byte[] color, byte[] zzit) {
		int p = 0;
		byte dat[];
			// The size is the opcode, the flag byte and the color bytes, plus one dither-parameter
			// byte when dither is 1 and the zzit bytes when fgborg is 1. zzit.length is evaluated
			// only in the fgborg case, so zzit may be null otherwise. Three RGB bytes with neither
			// option give 5 bytes.
			dat = new byte[2 + color.length + ((dither == 1) ? 1: 0) + ((fgborg == 1) ? zzit.length: 0)];

		dat[p++] = 0x66; //6:Atribute,6:Color
		// Packs indexFlag at bit 5, fgborg at bit 4, transparentFlag at bit 3, dither at bit 2 and
		// colorType in bits 0-1; each flag must be 0 or 1 to stay in its bit. outSetColor in RGB
		// mode without dither gives (1<<5)|1 = 0x21.
		dat[p++] = (byte)((indexFlag<<5)|(fgborg<<4)|(transparentFlag<<3)|(dither<<2)|colorType);
		if(dither == 1){
			// Dither parameters: RGBorCMYKFlag at bit 6, gradient at bit 4, brushType at bit 2 and
			// step in the low bits.
			dat[p++] = (byte)((RGBorCMYKFlag<<6)|(gradient<<4)|(brushType<<2)|step);
		}
		System.arraycopy(color,0,dat,p,color.length);
		p+=color.length;
			if(fgborg == 1){ //zzitデータ付加
				System.arraycopy(zzit,0,dat,p,zzit.length);
				p+=zzit.length;
			}
		return dat;
	}

// GRAPHICS -------------------------------------------------------------------

	public void outputFontControl(final byte charCodeType, final int valu){
		byte dat[] = setFontControl(charCodeType,valu);
		output(dat);

	}

	void output(byte[] dat){
		try {
			out.write(dat);
		} catch (IOException _x) {
		}
	}

	/**
	 * This catches Exception rather than IOException. An off/len range outside dat makes write
	 * throw IndexOutOfBoundsException, so such a call appends nothing and returns normally.
	 */
	void output(byte[] dat,int off,int len){
		try {
			out.write(dat,off,len);
		} catch (Exception _x) {
		}
	}



	/**
	 * Draws a 1-bit image at its own size with all bits inverted. When sizeX is not a multiple of
	 * 8, getImageBit first repacks the rows into a continuous bit stream and the inversion is
	 * applied to that copy; otherwise the inversion is done on data itself.
	 */
	public void drawImageMonochrome(final int x,final int y,final int sizeX,final int sizeY,final byte[] data){
		int i;
		byte a,dataout[];
		byte[] zzitdat = new byte[0];
		if((sizeX%8)>0){
			dataout = getImageBit(data,sizeX,sizeY);
			// RPCSビットマップの補正処理
			for(i=0;i<dataout.length;i++){
				//反転処理
				a = dataout[i];
				// Bitwise NOT of each byte, so 0x0F becomes 0xF0.
				a = (byte)((~a)&0xff);
				dataout[i] = a;
			}
			// Every flag byte is 0: colorArea 0 for 1-bit data, no palette (zzitdat is empty), and
			// equal source and destination sizes, so there is no scaling.
			outputDrawStretchBlt(Graphics4RPCSDriver.COORDINATE_ABSOLUTE,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
				sizeX,sizeY,x,y,sizeX,sizeY,sizeX,sizeY,
				zzitdat.length,
				zzitdat,
				dataout.length,
				dataout);
		}else{
			// RPCSビットマップの補正処理
			for(i=0;i<data.length;i++){
				//反転処理
				a = data[i];
				a = (byte)((~a)&0xff);
				// Writes back into the caller's array, so after the call data holds the inverted
				// bits; passing the same array again draws the original polarity.
				data[i] = a;
			}

			outputDrawStretchBlt(Graphics4RPCSDriver.COORDINATE_ABSOLUTE,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
				sizeX,sizeY,x,y,sizeX,sizeY,sizeX,sizeY,
				zzitdat.length,
				zzitdat,
				data.length,
				data);
		}
	}

	/**
	 * Like the overload above but with no bit inversion, and with width and height as the
	 * destination size, so the device scales the sizeX by sizeY source.
	 */
	public void drawImageMonochrome(final int x,final int y,final int sizeX,final int sizeY,final int width,final int height,final byte[] data){
		byte[] zzitdat = new byte[0];
		if((sizeX%8)>0){
			byte[] dataout = getImageBit(data,sizeX,sizeY);
			outputDrawStretchBlt(Graphics4RPCSDriver.COORDINATE_ABSOLUTE,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
				sizeX,sizeY,x,y,width,height,width,height,
				zzitdat.length,
				zzitdat,
				dataout.length,
				dataout);
		}else{
			outputDrawStretchBlt(Graphics4RPCSDriver.COORDINATE_ABSOLUTE,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
				sizeX,sizeY,x,y,width,height,width,height,
				zzitdat.length,
				zzitdat,
				data.length,
				data);
		}
	}

	/**
	 * control 2 yields a 2-byte command with no value; any other control appends val as 16 bits,
	 * giving 4 bytes.
	 */
	public byte[] setFontControl(final byte control, final int val){
		byte dat[],p;
		if(control != 2)
			dat = new byte[2+1+1];
		else
			dat = new byte[2];
		p=0;
		dat[p++] = 0x41;
		dat[p++] = control;
		if(control != 2){
			p+=convertToByte(dat, p, (short)val);
		}
		return dat;
	}

	/**
	 * ベジェ曲線描画の制御コマンドを生成します。
	 */
	public byte[] setDrawPolyBezier(byte OpenOrClose,byte drawType,int clip,int num,final double px,
									final double py,final byte[] ctrlCode,final double[] x,final double[] y)
	{
		int j,p,kk;
		// The array size comes from getDrawPolyBezierSize, whose count must match the writes below
		// exactly.
		int bezierSize = getDrawPolyBezierSize(num,ctrlCode);
		byte[] dat = new byte[bezierSize];

		p=0;
		kk=0;

		dat[p++] = 0x32; //Draw + Bezier + RC + Close
		// drawType goes to bit 3 and OpenOrClose to the low bits; unlike drawLine, clip gets its
		// own 2-byte field next.
		dat[p++] = (byte) ((drawType<<3)|OpenOrClose);
		p+=convertToByte(dat,p,(short)clip);
		p+=convertToByte(dat,p,(short)num);
		p+=convertToByte(dat,p,px,true);
		p+=convertToByte(dat,p,py,true);
		// Each ctrlCode entry is written first, then one point for code 0 or three points for any
		// other code, taken in order from x and y starting at index 0. Codes {0, 1} consume four
		// points.
		for(j=0;j<num;j++){
			dat[p++] = ctrlCode[j];
			if (ctrlCode[j] == 0) {
				p+=convertToByte(dat,p,x[kk], true);
				p+=convertToByte(dat,p,y[kk], true);
				kk++;

			} else {
				p+=convertToByte(dat,p,x[kk], true);
				p+=convertToByte(dat,p,y[kk], true);
				kk++;
				p+=convertToByte(dat,p,x[kk], true);
				p+=convertToByte(dat,p,y[kk], true);
				kk++;
				p+=convertToByte(dat,p,x[kk], true);
				p+=convertToByte(dat,p,y[kk], true);
				kk++;
			}
		}
		return dat;
	}

	// zzit region define and cut it.
	public byte[] setDefineObject(final int regionNo) {
		byte dat[];
		int pos = 0;
		// Opcode 0x70 followed by regionNo as 16 bits, 3 bytes in all.
		dat = new byte[1+2];
		dat[pos++] = 0x70; //DefineObject
		pos += convertToByte(dat,pos,(short)regionNo);
		return dat;
	}

	/**
	 * Mirrors setDrawPolyBezier: 6 header bytes, then two fixed-point values per point at 3 bytes
	 * each (fByteOfValue 2) or 4 bytes each. For num 2, ctrl {0, 1} and fByteOfValue 2: 6 + 6 + (1
	 * + 6) + (1 + 18) = 38. If this count and the writer disagree, the writer throws or leaves
	 * trailing zeros.
	 */
	private int getDrawPolyBezierSize(int num, byte[] ctrl){
		int j,size = 0,xyBytes;
		size += 6;
		xyBytes = fByteOfValue == 2 ? 3 : 4;
		xyBytes*=2; //1 point xy = *2.
		size += xyBytes; //始点
		for(j=0;j<num;j++){
			size+=1;
			if(ctrl[j] == 0)
				size += xyBytes;
			else
				size += xyBytes * 3;
		}
		return  size;
	}


	public void outputDefineObject(final int regionNo) {
		byte[] c = setDefineObject(regionNo);
		try {
			out.write(c);
		} catch (IOException _x) {
		}
	}

	/**
	 * An index outside 0..2 returns entry 0. Each component is cut to a byte, so a stored 300
	 * comes back as 44.
	 */
	public RGBQuad getColorPalette(int no) {
		int num;
		if (no < 0 || no >= fPalette.length){
			num = 0;
		}else{
			num = no;
		}

		return new RGBQuad((byte)fPalette[num][0],(byte)fPalette[num][1],(byte)fPalette[num][2]);
	}


	public void outSetColor(int no) {
		// COLOR_MONO sends one byte, the palette entry's red value; other modes send red, green
		// and blue.
		int size = fColor == Graphics4RPCSDriver.COLOR_MONO ? 1 : 3;
		int num;
		if (no < 0 || no >= fPalette.length){
			num = 0;
		}else{
			num = no;
		}
		byte[] rgb = new byte[size];
		byte[] zzit = new byte[size];

		if (fColor == Graphics4RPCSDriver.COLOR_MONO) {
			rgb[0] = (byte)fPalette[num][0];
			zzit[0] = (byte)fPalette[num][0];
		} else {
			rgb[0] = (byte)fPalette[num][0];
			rgb[1] = (byte)fPalette[num][1];
			rgb[2] = (byte)fPalette[num][2];
			// These 255 bytes are built, but outputSetColor is called with fg/bg 0 below, so
			// setColor leaves zzit out and only rgb reaches the stream.
			zzit[0] = (byte)255;
			zzit[1] = (byte)255;
			zzit[2] = (byte)255;
		}

		// The inline labels are setColor's parameter names, which is where these arguments land.
		// In RGB mode with fDither 0 the command is 0x66, 0x21, then the three color bytes.
		outputSetColor(
		(byte)fColor, (byte)fDither, (byte)0/*transparent*/,
		(byte)0/*fg/bg*/, (byte)1/*index*/, (byte)0/*brush type*/,
		(byte)0/*gradient*/, (byte)0/*RGB or CMYK*/, (byte)0/*step*/, rgb, zzit);

	}

	/**
	 * Values are stored unchecked, and an index outside 0..2 overwrites entry 0.
	 */
	public void setColorPalette(int no, int R, int G, int B) {
		int num;
		if (no < 0 || no >= fPalette.length){
			num = 0;
		}else{
			num = no;
		}

		fPalette[num][PALETTE_RED] = R;
		fPalette[num][PALETTE_GREEN] = G;
		fPalette[num][PALETTE_BLUE] = B;
	}

	// TEXTSTRING -----------------------------------------------------------

	public byte[] setPutChar(byte charCodeType, byte direction, byte outputDevSpace, byte verticalRotation, int x,int y,int charCode){
		byte[] dat;
		int pos;
		// The base 4 bytes are the opcode, the flag and the 16-bit code. Device-space coordinates
		// take (fByteOfValue/2)*2 = 2 bytes for fByteOfValue 2; otherwise the two coordinates take
		// fByteOfValue bytes each. So with fByteOfValue 2 the command is 6 or 8 bytes.
		int n=4;
		if(outputDevSpace==1)
			n+=(fByteOfValue/2)*2;
		else
			n+=fByteOfValue*2;
		dat = new byte[n];
		pos = 0;
		dat[pos++] = 0x43;
		// verticalRotation at bit 3, outputDevSpace at bit 2, direction at bit 1 and charCodeType
		// at bit 0.
		dat[pos++] = (byte) ((verticalRotation<<3)|(outputDevSpace<<2)|(direction<<1)| charCodeType);
		if(outputDevSpace==1){
			// Only the low 8 bits survive here: an x of 300 is sent as 44.
			dat[pos++]=(byte)(x & 0xFF);
			dat[pos++]=(byte)(y & 0xFF);
		}else{
			pos+=convertToByte(dat, pos, x, true);
			pos+=convertToByte(dat, pos, y, true);
		}
		pos+=convertToByte(dat, pos, (short)charCode);
		return dat;
	}


	public void outputPutChar(byte typeFlag,byte scale,byte outputDevSpace,byte verticalRotation,int x,int y,int charcode){
		// scale is passed into setPutChar's direction parameter, so it sets bit 1 of the flag
		// byte.
		byte[] dat = setPutChar(typeFlag,scale,outputDevSpace,verticalRotation,x,y,charcode);

		output(dat);
	}


	public void outputPutString(byte typeFlag,byte scale,byte outputDevSpace,byte verticalRotation,int strCnt,int x,int y,int[] strCode){
		byte dat[] = setPutString(typeFlag,scale,outputDevSpace,verticalRotation,strCnt,x,y,strCode);
		output(dat);
	}

	public byte[] setPutString(byte typeFlag,byte scale,byte outputDevSpace,byte verticalRotation,int strCnt,int x,int y,int[] strCode){
		int pos;
		byte[] dat;
		// The base 4 bytes are the opcode, the flag and the 16-bit count, plus 2 bytes per
		// character; coordinate bytes are added as in setPutChar. Three codes in non-device space
		// with fByteOfValue 2 give 4 + 6 + 4 = 14 bytes.
		int n = 4 + strCnt*2;
		if(outputDevSpace==1)
			n+=(fByteOfValue/2)*2;
		else
			n+=fByteOfValue*2;

		dat = new byte[n];
		pos = 0;
		dat[pos++] = 0x44;
		dat[pos++] = (byte) ((verticalRotation<<3)|(outputDevSpace<<2)|(scale<<1)| typeFlag);
		pos+=convertToByte(dat,pos,(short)strCnt);
		if(outputDevSpace==1){
			dat[pos++]=(byte)(x & 0xFF);
			dat[pos++]=(byte)(y & 0xFF);
		}else{
			pos+=convertToByte(dat, pos, x, true);
			pos+=convertToByte(dat, pos, y, true);
		}
		// strCode must hold at least strCnt entries, and each is cut to 16 bits.
		for(int i=0;i<strCnt;i++){
			pos+=convertToByte(dat,pos,(short)strCode[i]);
		}
		return dat;
	}


	public void outputCharacter(int x,int y,int charCode) {
		// Sends charCodeType FONTTYPE_DEVICE (1) with every other flag 0, so coordinates use the
		// non-device width.
		outputPutChar(FONTTYPE_DEVICE,(byte)0x00,(byte)0x00,(byte)0x00, x,y,charCode);
	}

	public void outputString(int x,int y,int[] str) {
		outputPutString(FONTTYPE_DEVICE,(byte)0x00,(byte)0x00,(byte)0x00,str.length,x,y,str);
	}

	public void outputPaintObject(int sync) {
		byte[] c = setPaintObject(sync);
		try {
			out.write(c);
		} catch (IOException _x) {
		}
	}



	public byte[] setPaintObject(int sync) {
		// Opcode 0x72 followed by sync as 16 bits.
		byte[] dat = new byte[3];
		int pos = 0;
		dat[pos++] = 0x72;
		pos+=convertToByte(dat,pos,(short) sync);
		return dat;
	}


	public byte[] setBrushControl(byte regist, byte finish) {
		byte[] dat = new byte[3];
		int pos = 0;
		dat[pos++] = (byte)0x81;
		dat[pos++] = regist;
		dat[pos++] = finish;
		return dat;
	}

	public void outputBrushControl(byte regist, byte finish) {
		byte[] c = setBrushControl(regist,finish);
		output(c);
	}


	public void outputDefineFont(byte type, byte unit, byte rotateType, byte outputType, int startCode, int endCode, int widthMagni,int heightMagni)      {
		byte[] c = setDefineFont(type,unit,rotateType,outputType,startCode,endCode,widthMagni,heightMagni);
		try {
			out.write(c);
		} catch (IOException _x) {
		}
	}



	public byte[] setDefineFont(byte type, byte unit, byte rotateType, byte outputType, int startCode, int endCode,int widthMagni,int heightMagni){
		int pos;
		byte[] dat;

		// Always 10 bytes. When type is not 1, only the opcode, the flag and the start code are
		// filled, and the last six bytes stay zero and are still sent.
		dat = new byte[10];
		pos = 0;
		dat[pos++] = 0x40; //FontControl
		// outputType at bit 4, rotateType at bit 2, unit at bit 1 and type at bit 0.
		dat[pos++] = (byte)((outputType<< 4)|(rotateType<<2)|(unit<<1)|(type));
		pos+=convertToByte(dat, pos, (short)startCode);
		if(type == 1){
			pos+=convertToByte(dat, pos, (short)endCode);
			pos+=convertToByte(dat, pos, (short)widthMagni);
			pos+=convertToByte(dat, pos, (short)heightMagni);

		}
		return dat;
	}

	/**
	 * Returns the index of the first of h_dat's fFontCount entries that matches. Otherwise it
	 * appends a new entry, records it in fFontID and writes its definition to out. A definition is
	 * written only when a font is first registered, so after clearcmd an existing ID is not
	 * defined again in the new stream.
	 */
	public int getFontID(int outputType, int fontType, int angle, int styleLow, int styleHigh, int fontDeviceNo, int w, int h, RPCSHeader h_dat, int rollAngle) {
		int i;
		// style packs styleLow into bit 0 and styleHigh into bit 1, so both set to 1 give 3.
		int retfont=-1,style=styleLow|(styleHigh<<1),scaling;
		short Tbl[];

		if(h_dat.useOCRB30){
			if(outputType == FONTTYPE_2BYTE)
				Tbl=font2Tbl;
			else
				Tbl = font1Tbl2;
		}else{
			if(outputType == FONTTYPE_2BYTE)
				Tbl=font2Tbl;
			else
				Tbl = font1Tbl;
		}
		// 2バイト文字で fontType が 1 の場合は最上位ビットを立てる
		scaling=Tbl[fontDeviceNo]|((fontType==1 && outputType == FONTTYPE_2BYTE) ? 0x8000 : 0);

		// Columns 0-5 must match exactly, but column 6 only needs a stored roll angle no larger
		// than rollAngle, so an entry registered with 0 also serves a later request for 90.
		for(i=0;i<h_dat.fFontCount;i++){
			if(h_dat.fFont[i][0] == fontType&&
			   h_dat.fFont[i][1] == angle &&
			   h_dat.fFont[i][2] == style &&
			   h_dat.fFont[i][3] == scaling &&
			   h_dat.fFont[i][4]== w&&
			   h_dat.fFont[i][5] == h &&
			   h_dat.fFont[i][6] <= rollAngle)
			{
				retfont=i;
				break;
			}
		}
		if (retfont < 0) {
			retfont = h_dat.fFontCount;
			// When the array is full it grows by one row and copies the row references, so every
			// new font beyond capacity repeats this copy.
			if(retfont >= h_dat.fFont.length){
				int fonttmp[][] = new int[retfont + 1][7];
				System.arraycopy(h_dat.fFont,0,fonttmp,0,h_dat.fFont.length);
				h_dat.fFont = fonttmp;
			}
			h_dat.fFont[retfont][0] = fontType;
			h_dat.fFont[retfont][1] = angle;
			h_dat.fFont[retfont][2] = style;
			h_dat.fFont[retfont][3] = scaling;
			h_dat.fFont[retfont][4] = w;
			h_dat.fFont[retfont][5] = h;
			h_dat.fFont[retfont][6] = rollAngle;
			h_dat.fFontCount++;
			h_dat.fFontID = retfont;
			// By position this passes type FONTTYPE_DEVICE (1), unit fontType, rotateType angle/90
			// (180 gives 2), outputType style, start code the new ID and end code scaling, with w
			// and h as the magnifications. Type 1 selects the full 10-byte form.
			outputDefineFont(FONTTYPE_DEVICE,(byte)fontType,(byte)(angle/90), (byte)style, retfont, scaling,
					w, h);
		}
		return retfont;

	}

	/**
	 * These two expose the private FONTTYPE_* values, 0 and 1, for use as getFontID's outputType.
	 */
	public int getFontType2() {
		return FONTTYPE_2BYTE;
	}

	public int getFontType1() {
		return FONTTYPE_1BYTE;
	}

	/**
	 * 線の端点(キャップ)を設定します。
	 * @param capType  CAP_FLAT 端点から何もつけません
	 * 				   CAP_ROUND 端点を丸くします。
	 * 				   CAP_SQUARE 端点から正方形で伸ばします。
	 */
	public byte[] setLineCap(byte capType) {
		byte dat[] = new byte[2];
		int pos = 0;
		dat[pos++] = 0x67; //6,7 Attribute Capstyle
		dat[pos++] = capType;
		return dat;
	}

	public void outputSetLineCap(byte capType) {
		output(setLineCap(capType));
	}


	/**
	 * 線の接続端点を設定します。
	 * @param JionType  JOINT_MITER 接続端点をとがらせます。
	 * 				JOINT_ROUND  接続端点を丸くします。
	 * 				JOINT_BEVEL  接続端点をつぶします。
	 */
	public byte[] setLineJoin(byte JionType,double Angle) {
		int pos = 0;
		// 2 bytes plus the angle as fixed point: 3 bytes when fByteOfValue is 2, else 4. This
		// matches what convertToByte writes, so its return value is not needed. 45.5 with
		// fByteOfValue 2 gives 0x68, JionType, 0x00, 0x2D, 0x32.
		byte dat[] = new byte[2+(fByteOfValue==4 ? 4 :3)];
		dat[pos++] = 0x68; //6,8 Attribute Joinstyle
		dat[pos++] = JionType;
		convertToByte(dat,pos,Angle,true);

		return dat;
	}

	public void outputSetLineJoin(byte JionType,double Angle) {
		byte[] dat = setLineJoin(JionType, Angle);
		output(dat);


	}

	public void outputROP3(byte rop3) {
		output(setROP3(rop3));
	}

	public byte[] setROP3(byte rop3) {
		byte dat[] = new byte[2];
		int pos = 0;
		dat[pos++] = 0x60;	//6,0 rop
		dat[pos++] = rop3;
		return dat;
	}

	/**
	 * カラー画像のビットマップ描画コマンドを直接出力します。
	 * @param typeFlag  1画素あたりのビット数 (24, 8, 4, 1)
	 */
	public void drawImageColor(final int typeFlag,int colorNum,final int x,final int y,final int sizeX,final int sizeY,final int procType,final RGBQuad[] rgb,final int dataKey,final byte[] data){
		// 24, 8 and 4 bits per pixel map to 3, 2 and 1; every other depth, 1 included, maps to 0.
		int colorAreaNumCode = typeFlag == 24?3:
							   typeFlag == 8? 2:
							   typeFlag == 4 ? 1:0;
		int i;
		RGBQuad tmpRGB;
		byte[] zzitdat = new byte[0];
		// A palette is sent only for indexed depths (code below 3) with colorNum 1, as RGB triples
		// in rgb order. Otherwise colorNum becomes 0 and zzitdat stays empty.
		if(colorNum == 1){
			if(colorAreaNumCode<3){
				zzitdat = new byte[rgb.length*3];
				for(i=0;i<rgb.length;i++){
					tmpRGB=rgb[i];
					zzitdat[i*3] = (byte)(tmpRGB.getRed());
					zzitdat[i*3+1] = (byte)(tmpRGB.getGreen());
					zzitdat[i*3+2] = (byte)(tmpRGB.getBlue());
				}
			}else
				colorNum=0;
		}else
			colorNum = 0;
		// Rows whose bit width sizeX*typeFlag is not a whole number of bytes are repacked first: 3
		// pixels at 4 bits make 12 bits, and 12 % 8 = 4, so getImageBit runs.
		if((sizeX*typeFlag)%8 > 0){
			byte[] dataout = getImageBit(data,sizeX*typeFlag,sizeY);
			// drawMode 1 and fitingFlag 1, colorNum as the palette flag, and sizeX by sizeY as
			// both source and destination size.
			outputDrawStretchBlt((byte)(colorAreaNumCode&0xff), (byte)0x01,(byte)0x00,(byte)0x00,(byte)0x01,(byte)(colorNum&0xff),(byte)0x00,
				sizeX,sizeY,x,y,sizeX,sizeY,sizeX,sizeY,
				zzitdat.length,
				zzitdat,
				dataout.length,
				dataout);
		}else{
			outputDrawStretchBlt((byte)(colorAreaNumCode&0xff), (byte)0x01,(byte)0x00,(byte)0x00,(byte)0x01,(byte)(colorNum&0xff),(byte)0x00,
				sizeX,sizeY,x,y,sizeX,sizeY,sizeX,sizeY,
				zzitdat.length,
				zzitdat,
				data.length,
				data);
		}


	}

	public void drawImageColor(final int typeFlag,int colorNum,final int x,final int y,final int sizeX,final int sizeY,final int procType,final RGBQuad[] rgb,final int dataKey,final byte[] data,final int copy){
		int colorAreaNumCode = typeFlag == 24?3:
							   typeFlag == 8? 2:
							   typeFlag == 4 ? 1:0;
		int i;
		RGBQuad tmpRGB;
		byte[] zzitdat = new byte[0];
		if(colorNum == 1){
			if(colorAreaNumCode<3){
				zzitdat = new byte[rgb.length*3];
				for(i=0;i<rgb.length;i++){
					tmpRGB=rgb[i];
					zzitdat[i*3] = (byte)(tmpRGB.getRed());
					zzitdat[i*3+1] = (byte)(tmpRGB.getGreen());
					zzitdat[i*3+2] = (byte)(tmpRGB.getBlue());
				}
			}else
				colorNum=0;
		}else
			colorNum = 0;

		if(((sizeX*typeFlag)%8) > 0){
			byte[] dataout = getImageBit(data,sizeX*typeFlag,sizeY);
			outputDrawStretchBlt((byte)(colorAreaNumCode&0xff), (byte)0x01,(byte)0x00,(byte)0x00,(byte)0x01,(byte)(colorNum&0xff),(byte)0x00,
				sizeX,sizeY,x,y,sizeX,sizeY,sizeX,sizeY,
				zzitdat.length,
				zzitdat,
				dataout.length,
				dataout,
				copy);
		}else{
			// Aligned data is sent straight from data: dataKey bytes starting at index copy, with
			// dataKey as the header's length field.
			outputDrawStretchBlt((byte)(colorAreaNumCode&0xff), (byte)0x01,(byte)0x00,(byte)0x00,(byte)0x01,(byte)(colorNum&0xff),(byte)0x00,
				sizeX,sizeY,x,y,sizeX,sizeY,sizeX,sizeY,
				zzitdat.length,
				zzitdat,
				dataKey,
				data,
				copy);
		}


	}

	public void drawImageColor(final int typeFlag,int colorNum,final int x,final int y,final int sizeX,final int sizeY,final int width,final int height,final int procType,final RGBQuad[] rgb,final int dataKey,final byte[] data,final int copy){
		int colorAreaNumCode = typeFlag == 24?3:
							   typeFlag == 8? 2:
							   typeFlag == 4 ? 1:0;
		int i;
		RGBQuad tmpRGB;
		byte[] zzitdat = new byte[0];
		if(colorNum == 1){
			if(colorAreaNumCode<3){
				zzitdat = new byte[rgb.length*3];
				for(i=0;i<rgb.length;i++){
					tmpRGB=rgb[i];
					zzitdat[i*3] = (byte)(tmpRGB.getRed());
					zzitdat[i*3+1] = (byte)(tmpRGB.getGreen());
					zzitdat[i*3+2] = (byte)(tmpRGB.getBlue());
				}
			}else
				colorNum=0;
		}else
			colorNum = 0;

		if(((sizeX*typeFlag)%8) > 0){
			// Copies the dataKey image bytes at offset copy into their own array so getImageBit
			// starts at the image's first row, then sends the result from offset 0.
			byte[] dataout2 = new byte[dataKey];
			System.arraycopy(data,copy,dataout2,0,dataKey);
			byte[] dataout = getImageBit(dataout2,sizeX*typeFlag,sizeY);
			outputDrawStretchBlt((byte)(colorAreaNumCode&0xff), (byte)0x01,(byte)0x00,(byte)0x00,(byte)0x01,(byte)(colorNum&0xff),(byte)0x00,
				sizeX,sizeY,x,y,width,height,width,height,
				zzitdat.length,
				zzitdat,
				dataout.length,
				dataout,
				0);
		}else{
			outputDrawStretchBlt((byte)(colorAreaNumCode&0xff), (byte)0x01,(byte)0x00,(byte)0x00,(byte)0x01,(byte)(colorNum&0xff),(byte)0x00,
				sizeX,sizeY,x,y,width,height,width,height,
				zzitdat.length,
				zzitdat,
				dataKey,
				data,
				copy);
		}


	}

	/**
	 * Adds a mode switch. When rows are whole bytes, typeFlag is above 4 and mode is set, the
	 * pixel data is encoded with encM9 and sent with colorZZDC 1; if the encoding would be larger
	 * than the raw data, the raw bytes are sent instead. Other aligned cases send a copy of the
	 * raw dataKey bytes.
	 */
	public void drawImageColor(final int typeFlag,int colorNum,final int x,final int y,final int sizeX,final int sizeY,final int width,final int height,final int procType,final RGBQuad[] rgb,final int dataKey,final byte[] data,final int copy,boolean mode){
		byte dataout[]=new byte[data.length];
		int colorAreaNumCode = typeFlag == 24?3:
							   typeFlag == 8? 2:
							   typeFlag == 4 ? 1:0;
		int i;
		RGBQuad tmpRGB;
		byte[] zzitdat = new byte[0];
		if(colorNum == 1){
			if(colorAreaNumCode<3){
				zzitdat = new byte[rgb.length*3];
				for(i=0;i<rgb.length;i++){
					tmpRGB=rgb[i];
					zzitdat[i*3] = (byte)(tmpRGB.getRed());
					zzitdat[i*3+1] = (byte)(tmpRGB.getGreen());
					zzitdat[i*3+2] = (byte)(tmpRGB.getBlue());
				}
			}else
				colorNum=0;
		}else
			colorNum = 0;

		// Rows with leftover bits occur only at depths other than 8 and 24, whose colorArea is 0
		// or 1. setDrawStretchBlt therefore clears colorZZDC, so mode changes no output bytes
		// here, and the repacked bits go out unencoded.
		if(((sizeX*typeFlag)%8) > 0){
			byte[] dataout2 = new byte[dataKey];
			System.arraycopy(data,copy,dataout2,0,dataKey);
			byte[] dataout3 = getImageBit(dataout2,sizeX*typeFlag,sizeY);
			if(mode){
				outputDrawStretchBlt((byte)(colorAreaNumCode&0xff), (byte)0x01,(byte)0x00,(byte)0x01,(byte)0x01,(byte)(colorNum&0xff),(byte)0x00,
					sizeX,sizeY,x,y,width,height,width,height,
					zzitdat.length,
					zzitdat,
					dataout3.length,
					dataout3,
					0);
			}else{
				outputDrawStretchBlt((byte)(colorAreaNumCode&0xff), (byte)0x01,(byte)0x00,(byte)0x00,(byte)0x01,(byte)(colorNum&0xff),(byte)0x00,
					sizeX,sizeY,x,y,width,height,width,height,
					zzitdat.length,
					zzitdat,
					dataout3.length,
					dataout3,
					0);
			}
		}else if (mode&&(typeFlag>4)){
			byte[] dataout2 = new byte[dataKey];
			System.arraycopy(data,copy,dataout2,0,dataKey);
			// KKK is the byte count of a row: sizeX*3 for 24-bit and sizeX for other depths
			// reaching this branch, so a 100-pixel 24-bit row is 300 bytes.
			int KKK=sizeX;
			if(typeFlag == 24){
				KKK*=3;
			}else if(typeFlag == 1){
				KKK = (sizeX+7)/8;
			}
	 		encM9 M9 = new encM9();
			// The limit KKK*sizeY is the raw image size, so a positive result is never larger than
			// the raw data. -1 means the encoding would be larger, and 0 (sizeY 0) sends nothing.
			// encodeM9 also sets M9line to 1 before the header below is built.
			int lengthM9 = (int)M9.encodeM9(dataout2, dataout,KKK,sizeY,KKK*sizeY);
			if ( lengthM9>0){
				// Trims dataout to the encoded length before sending.
				byte[] dataoutM9 =new byte[dataout.length];
				System.arraycopy(dataout, 0, dataoutM9,0, dataoutM9.length);
				byte[] dataoutM92 = new byte[lengthM9];
				System.arraycopy(dataoutM9, 0, dataoutM92,0, lengthM9);

				outputDrawStretchBlt((byte)(colorAreaNumCode&0xff), (byte)0x01,(byte)0x00,(byte)0x01,(byte)0x01,(byte)(colorNum&0xff),(byte)0x00,
					sizeX,sizeY,x,y,width,height,width,height,
					zzitdat.length,
					zzitdat,
					dataoutM92.length,
					dataoutM92,
					0);
			}else if(lengthM9<0){//NG
				// The fallback sends the raw rows with colorZZDC 0, so no encoding type is
				// flagged.
				outputDrawStretchBlt((byte)(colorAreaNumCode&0xff), (byte)0x01,(byte)0x00,(byte)0x00,(byte)0x01,(byte)(colorNum&0xff),(byte)0x00,
					sizeX,sizeY,x,y,width,height,width,height,
					zzitdat.length,
					zzitdat,
					dataout2.length,
					dataout2,
					0);
			}
		}else{
			// Depth 0 clears both drawMode and fitingFlag; every other depth sends 1 for each.
			int K2=1; //基本
			int K = 1;
			if(typeFlag == 0)
				K=K2=0;
			byte[] dataout2 = new byte[dataKey];
			System.arraycopy(data,copy,dataout2,0,dataKey);
			outputDrawStretchBlt((byte)(colorAreaNumCode&0xff), (byte)K2,(byte)0x00,(byte)0x00,(byte)K,(byte)(colorNum&0xff),(byte)0x00,
				sizeX,sizeY,x,y,width,height,width,height,
				zzitdat.length,
				zzitdat,
				dataout2.length,
				dataout2,
				0);
		}
	}

	//ZZITデータをそのまま送り込む
	public void outputDrawStretchBlt(byte colorArea, byte drawMode, byte dataRPTType, byte colorZZDC, byte fitingFlag,
							 byte zzitFlag, byte orgAreaFlag, int zzitAreaX, int zzitAreaY, int zzitCopyX,
							 int zzitCopyY, int zzitX, int zzitY, int orgAreaX, int orgAreaY, int zzitdat1len,
							 byte[] zzitdat1, int zzitdat2len, byte[] zzitdat2){
		// Writes the header, whose trailing length field is zzitdat2len, then the whole zzitdat2
		// array regardless of that length; every caller of this overload passes the array's own
		// length.
		byte[] dat = setDrawStretchBlt(
			colorArea,drawMode,dataRPTType,colorZZDC,fitingFlag,zzitFlag,orgAreaFlag,
								 zzitAreaX,zzitAreaY,zzitCopyX,zzitCopyY,zzitX,zzitY,orgAreaX,orgAreaY,
								 zzitdat1len,zzitdat1,zzitdat2len,zzitdat2);
		output(dat);

		output(zzitdat2);
	}

	public void outputDrawStretchBlt(byte colorArea, byte drawMode, byte dataRPTType, byte colorZZDC, byte fitingFlag,
							 byte zzitFlag, byte orgAreaFlag, int zzitAreaX, int zzitAreaY, int zzitCopyX,
							 int zzitCopyY, int zzitX, int zzitY, int orgAreaX, int orgAreaY, int zzitdat1len,
							 byte[] zzitdat1, int zzitdat2len, byte[] zzitdat2, int offset){
		byte[] dat = setDrawStretchBlt(colorArea,drawMode,dataRPTType,colorZZDC,fitingFlag,zzitFlag,orgAreaFlag,
		zzitAreaX,zzitAreaY,zzitCopyX,zzitCopyY,zzitX,zzitY,orgAreaX,orgAreaY,
		zzitdat1len,zzitdat1,zzitdat2len,zzitdat2);


		output(dat);

		// Sends zzitdat2len bytes of zzitdat2 starting at offset, so callers can send a slice of a
		// larger buffer without copying it.
		output(zzitdat2, offset, zzitdat2len);
	}




	public byte[] setDrawStretchBlt2(byte colorArea, byte drawMode, byte dataRPTType, byte colorZZDC, byte fitingFlag,
							 byte zzitFlag, byte orgAreaFlag, int zzitAreaX, int zzitAreaY, int zzitCopyX,
							 int zzitCopyY, int zzitX, int zzitY, int orgAreaX, int orgAreaY, int zzitdat1len,
							 byte[] zzitdat1, int zzitdat2len, byte[] zzitdat2){
		byte[] dat;
		int pos = 0;
		// 19 bytes are the opcode, two flag bytes, six 2-byte coordinates and the 4-byte data
		// length, which is the layout when fByteOfValue is 2 and orgAreaFlag is 0. Palette bytes
		// are added for colorArea below 3.
		int n = 19;
		if(colorArea < 3){
			n += zzitdat1len;
		}

		dat = new byte[n];

		dat[pos++] = 0x51;
		// fitingFlag at bit 7, colorZZDC at bit 5, dataRPTType at bit 3, drawMode at bit 2 and
		// colorArea in bits 0-1.
		dat[pos++] = (byte)((fitingFlag<<7)|(colorZZDC<<5)|(dataRPTType<<3)|(drawMode<<2)|colorArea);

		// orgAreaFlag at bit 2 and zzitFlag in the low bits; the original-area coordinates follow
		// only when orgAreaFlag is 1.
		dat[pos++] = (byte)((orgAreaFlag<<2)|zzitFlag);

		pos+=convertToByte(dat, pos, zzitAreaX, true);
		pos+=convertToByte(dat, pos, zzitAreaY, true);
		pos+=convertToByte(dat, pos, zzitCopyX, true);
		pos+=convertToByte(dat, pos, zzitCopyY, true);
		pos+=convertToByte(dat, pos, zzitX, true);
		pos+=convertToByte(dat, pos, zzitY, true);
		if(orgAreaFlag == 1){
			pos+=convertToByte(dat, pos, orgAreaX, true);
			pos+=convertToByte(dat, pos, orgAreaY, true);
		}
		if(colorArea < 3){
			System.arraycopy(zzitdat1,0,dat,pos,zzitdat1len);
			pos+=zzitdat1len;
		}
		pos+=convertToByte(dat, pos, zzitdat2len);
		return dat;
	}

	/**
	 * Encoding type for Method9 headers. It is 0 at first, set to 1 by encM9.getLineOrder, and
	 * read by setDrawStretchBlt whenever it emits a Method9 header; nothing here resets it.
	 */
	int M9line=0;

	public byte[] setDrawStretchBlt(byte colorArea, byte drawMode, byte dataRPTType, byte colorZZDC, byte fitingFlag,
							 byte zzitFlag, byte orgAreaFlag, int zzitAreaX, int zzitAreaY, int zzitCopyX,
							 int zzitCopyY, int zzitX, int zzitY, int orgAreaX, int orgAreaY, int zzitdat1len,
							 byte[] zzitdat1, int zzitdat2len, byte[] zzitdat2){
		byte[] dat;
		int pos = 0;
		int n = 19;

		// Method9 圧縮時は圧縮タイプを設定する
		if ( colorZZDC == 1 && colorArea>1 ) {
			// dataRPTType becomes M9line and fitingFlag is cleared, whatever the caller passed;
			// any other combination forces colorZZDC to 0. For the 24-bit Method9 call in
			// drawImageColor, with M9line 1 and drawMode 1, the flag byte is
			// (1<<5)|(1<<3)|(1<<2)|3 = 0x2F.
			dataRPTType=(byte)M9line;
			fitingFlag=0;
		}else{colorZZDC=0;}

		// Counts zzitdat1len palette bytes for colorArea 0, 1 and 2, while 24-bit images carry
		// none. An empty palette, as drawImageMonochrome passes, adds nothing.
		if(colorArea < 3 || colorArea == 0){
			n += zzitdat1len;
		}
		dat = new byte[n];
		dat[pos++] = 0x51;
		dat[pos++] = (byte)((fitingFlag<<7)|(colorZZDC<<5)|(dataRPTType<<3)|(drawMode<<2)|colorArea);

		dat[pos++] = (byte)((orgAreaFlag<<2)|zzitFlag);

		pos+=convertToByte(dat, pos, zzitAreaX, true);
		pos+=convertToByte(dat, pos, zzitAreaY, true);
		pos+=convertToByte(dat, pos, zzitCopyX, true);
		pos+=convertToByte(dat, pos, zzitCopyY, true);
		pos+=convertToByte(dat, pos, zzitX, true);
		pos+=convertToByte(dat, pos, zzitY, true);
		if(orgAreaFlag == 1){
			pos+=convertToByte(dat, pos, orgAreaX, true);
			pos+=convertToByte(dat, pos, orgAreaY, true);
		}
		// The palette bytes are written whenever n counts them, including when Method9 is used,
		// and are followed by the 4-byte data length.
		if(colorArea < 3 || colorArea == 0){
			System.arraycopy(zzitdat1,0,dat,pos,zzitdat1len);
			pos+=zzitdat1len;
		}
		// The data length is always 4 bytes, because the non-narrowing int overload is used.
		pos+=convertToByte(dat, pos, zzitdat2len);
		return dat;
	}



	public byte[] setDefineIndextable(byte index,byte listCount,byte zzitMode,byte[] table){
		byte[] dat;
		int pos = 0;
		// Opcode, then one flag byte with zzitMode at bit 7, listCount at bit 2 and index in the
		// low bits, then the table bytes as given.
		int n = 2 + table.length;
		dat = new byte[n];
		dat[pos++] = 0x53;
		dat[pos++] = (byte)((zzitMode<<7)|(listCount<<2)|index);
		System.arraycopy(table,0,dat,pos,table.length);
		return dat;
	}
	public void outputDefineIndextable(byte index,byte listCount,byte zzitMode,byte[] table){
		byte[] c = setDefineIndextable(index,listCount,zzitMode,table);
		output(c);

	}

	/**
	 * Packs rows stored with byte padding (widc bytes per row, of which only width bits count)
	 * into one continuous bit stream of (width*height+7)/8 bytes, dropping the padding bits at
	 * each row end. k walks the source bytes, and mod2 is the bit position inside source byte k
	 * where the next output byte begins. For width 12 and height 2, widb is 1, wid 4 and widc 2,
	 * so 4 source bytes become 3 output bytes.
	 */
	private byte[] getImageBit(byte[] sorcedata,int width,int height){
		byte ret2byte[],A,B,C;
		int j,k;
		int wid=width%8,widb=(width/8),widc=widb+(wid>0 ? 1 : 0);
		int mod2 = 0; // 出力バイトに対するビットのずれ
		int lengs = (width*height+7)/8;
			int buf= lengs;
			ret2byte = new byte[buf];

			k=0;
			for(j=0;j<buf;j++){
				int col = k % widc;
				// Reads past the end of the source give zero, so the final output byte is
				// zero-filled and the A, B, C look-ahead never runs off the array.
				if(k<sorcedata.length)
					A = sorcedata[k];
				else
					A = 0;
				if((k+1)<sorcedata.length)
					B = sorcedata[k+1];
				else
					B = 0;
				if((k+2)<sorcedata.length)
					C = sorcedata[k+2];
				else
					C = 0;

				int bing = 8-mod2;
				// col is the byte's place in its padded row. Below widb-1 it is a full byte
				// followed by another full one, widb-1 is the last full byte, and widb is the
				// partial byte, which exists because every caller here checks width % 8 > 0 first.
				if(col < widb-1){
				// 表示範囲内
					if(mod2 == 0){ // Aだけ
						ret2byte[j] = A;
					}else{
						ret2byte[j] = (byte)( ((A & (0xFF >>mod2)) << mod2) | ((B & (0xFF << bing))>>bing & (0xFF >> bing)) );
					}

					k++;
				}else  if(col >= widb){
				// 行末の端数バイト
					byte A2 = (byte)(A & (0xFF << 8-wid));
					// x counts the bits taken from B, the next row's first byte, after the
					// wid-mod2 valid bits left in A, and it becomes the new mod2. wid 4 with mod2
					// 0 gives x = 4.
					int x = 8-(wid-mod2);
					int bing2 = 8-x;

					if(mod2 == 0){
						ret2byte[j] = (byte)(A2|((B&(0xFF<<bing2))>>bing2));
					}else if(x==8){
						// No valid bits remain in A, so B is copied whole, k also moves past it,
						// and mod2 returns to 0.
						ret2byte[j] = B;
						k++;
						x = 0;
					}else{
						ret2byte[j] =(byte)( ((A2&(0xFF>>mod2))<<mod2) | ((B&(0xFF<<bing2))>>bing2 & (0xFF >>bing2)) );
					}
					mod2 = x;
					k++;
				}else{
				// 次のバイトが行末の端数バイト
						if(mod2==0){
							ret2byte[j]=A;
						}else{
							byte B2 = (byte)(B & (0xFF << 8-wid));
							// When mod2 <= wid, the partial byte B has enough valid bits to finish
							// the output byte. Otherwise its wid bits run out, the first x =
							// mod2-wid bits of the next row's first byte C are added, and k moves
							// past B.
							if(mod2<=wid){
								ret2byte[j] = (byte) (((A & (0xFF >> mod2))<<mod2) | ((B2 & (0xFF<<bing))>>bing &(0xFF >> bing)));
							}else{
								int x = mod2-wid;
								ret2byte[j] = (byte)(((A & (0xFF >> mod2))<<mod2) | (B2 >> bing & (0xFF >> bing)));

								int bing2 = 8-x;
								ret2byte[j] |= (byte)(((C&(0xFF<<bing2))>>bing2) & (0xFF>>bing2));
								mod2 = x;
								k++;
							}
						}
					k++;
				}

			}


		return ret2byte;
	}



	/**
	 * オブジェクト制御のコマンド生成します。
	 */
	public byte[] setObjectControl(byte typeFlag,int regionNo){
		byte[] dat;
		int pos = 0;
		int n = 4;
		dat = new byte[n];
		// Opcode 0x71, typeFlag, then regionNo as 16 bits, 4 bytes in all.
		dat[pos++] = 0x71;
		dat[pos++] = typeFlag;
		pos+=convertToByte(dat,pos,(short)regionNo);
		return dat;
	}


	/**
	 * オブジェクト制御のコマンドを直接出力します。
	 */
	public void outputObjectControl(byte typeFlag, int regionNo){
		byte[] c = setObjectControl(typeFlag,regionNo);
		output(c);
	}


	/**
	 * Row-by-row Method9 encoder, made an inner class so getLineOrder can set the outer M9line.
	 * encodeM9 is the entry point, delta_diff splits a row into segments, and put_encM9 writes the
	 * commands for each segment. Each row is encoded from its own bytes alone, so no row depends
	 * on another.
	 */
	class encM9 {
	
		/** 最大バイト数 **/
		int MAXWIDTH = 8192;
		/** 出力バッファ **/
		byte outbuf[];
		/** デバッグフラグ **/
		boolean debug = false;
		/**
		 * Command byte layout, as set by the SET_* helpers. A run command has CONTROLBIT set, its
		 * offset in bits 5-6 capped at OFFSET_PTYPE, and its count in bits 0-2. A literal command
		 * has bit 7 clear, its offset in bits 3-6 capped at OFFSET_UTYPE, and its count in bits
		 * 0-2 capped at REPLACE_UTYPE. The command byte is followed by offset extension bytes,
		 * then count extension bytes, then data.
		 */
		int CONTROLBIT = 0x80;
		int OFFSET_UTYPE = 15;
		int REPLACE_UTYPE = 7;
		int OFFSET_PTYPE = 3;
		int REPLACE_PTYPE = 31;

		public encM9() {
		}

		/**
		 * Method9 形式でライン毎にデータを圧縮します。
		 * 各ラインは 4バイトのサイズに続けて圧縮データを出力します。
		 * @return 圧縮後のバイト数。max を超える場合は -1
		 */
		public long encodeM9( byte[] inbuf, byte[] outbuf,
		    int width, int height, int max ) {
			byte[] cur, ref;
			ref = new byte[width];
			cur = new byte[width];
			int l=height;
			this.outbuf = new byte[ MAXWIDTH*5 ];
			long dstSize=0, size=0;
			byte cur0[];
			cur0 = ref;
			int src=0;
			// Reorders every row up front and sets M9line to 1 as a side effect.
			byte ww[]=getLineOrder(inbuf,width,height);
			if( width  < 0 )
				return- 1;

			src=0;
			int srcBufNo=1;
			while(l-- > 0) {
				byte cur1[] = new byte[width];
                if(l==0&&debug)
                    System.out.println(""+l);
				// Takes row srcBufNo-1 of the reordered data; row r starts at r*width.
				System.arraycopy(ww,(srcBufNo-1)*width,cur0,0,width);
				this.outbuf = delta_diff( cur0, cur1, width, this.outbuf);
				cur0=cur1;
				size = this.outbuf.length;
				if(debug)System.out.println("size :"+Integer.toHexString((int)size));

				// Each row costs 4 length bytes plus its encoding, and the running total is
				// checked before writing, so outbuf never receives more than max bytes. With width
				// 3, height 2 and rows of 2 encoded bytes, the total goes 6 then 12; with max 6
				// the second row returns -1, leaving the first row's bytes in outbuf.
				dstSize += 4+size;
				if( dstSize > max )
					return- 1;
				
				// The row length goes out as 4 bytes big-endian, followed by the row's encoded
				// bytes.
				outbuf[src++] = (byte)((size>>>24)&0xffL);
				outbuf[src++] = (byte)((size>>>16)&0xffL);
				outbuf[src++] = (byte)((size>>>8)&0xffL);
				outbuf[src++] = (byte)((size>>>0)&0xffL);
				System.arraycopy(this.outbuf,0,outbuf,src,(int)size);
				src+=size;				
				srcBufNo++;
			}
			return dstSize;
    	}

		/**
		 * M9変換前に各ラインのデータを3バイト周期で並び替える
		 * @param data
		 * @return
		 */
		private byte[] getLineOrder(byte[] data, int width, int height) {
			// Side effect: sets the encoding type that setDrawStretchBlt writes into Method9
			// headers.
			M9line=1;
			int i;
			byte ww[] = new byte[data.length];
			// Splits data into rows of width bytes; data longer than height*width throws
			// ArrayIndexOutOfBoundsException.
			byte wd[][] = new byte[height][width];
			int nPage = 0;
			int nLine = 0;
			for(i=0;i<data.length;i++){
				wd[nPage][nLine] = data[i];
				nLine++;
				if(nLine==width){
					nPage++;
					nLine=0;
				}
			}
			nPage=nLine=0;
			for(i=0;i<data.length;i++){
				ww[i] = wd[nPage][nLine];
				// Walks each row in steps of 3 (0,3,6,…, then 1,4,…, then 2,5,…), which groups the
				// bytes of each 3-byte pixel component together. For width 6 the order is
				// 0,3,1,4,2,5. The wrap to the next row happens once every byte of the row has
				// been taken.
				if(nLine+3<width){
				}else if(nLine%3==0&&width>1){
					// Setting nLine to -2, -1 or -3 before the shared += 3 gives index 1, 2, or 0
					// of the next row. The width checks skip passes that would start past the row
					// end, so width 2 gives 0, 1 and width 1 gives only 0.
					nLine=-2;
				}else if(nLine%3==1&&width>2){
					nLine=-1;
				}else{
					nPage++;
					nLine=-3;
				}
				nLine+=3;
			}
			return ww;
		}
		
		/**
		 * 1ライン分のデータを区間に分けて圧縮します。
		 */
		public byte[] delta_diff( byte[] img, byte[] last, int width, byte[] max ) {
			// Zero bytes are stepped over while looking for a segment end, but they stay inside
			// the segment; then a stretch of equal neighbours is counted. A segment closes at the
			// row end or once a repeat is seen, and [start, from) goes to put_encM9 with pre_pos
			// at the segment start. For {0, 5, 5, 7} the segments are [0, 3) and [3, 4), encoded
			// as 0x00, 0x00, 0x80, 0x05 and 0x00, 0x07.
			int from=0;
			int mn=0x10000;
			byte[] encM9 = new byte[mn];
			byte[] encM9Buf = new byte[mn];
			int start=0;
			byte encM9bufWork[] = max;
            int num_replace=0;
			int tmp=0;
			int pre_pos=0;
			while( from < width ) {
				num_replace=0;
				while(true){
					if(img[from]==0) {
						from++;
						if(from<width){
							continue;
						}
					}
					while((from<width-1)&&(img[from]==img[from+1])){
						num_replace++;
						from++;
					}
					from++;
					if(from>=width||num_replace!=0){
						// The zero skip and the final from++ can step past width, so from is
						// clamped before it serves as the segment end.
						if(from>=width){from=width;}
						encM9bufWork = put_encM9(img,start,from,pre_pos,encM9bufWork,encM9Buf);
						start=from;
						// Grows the collected output by 0x10000 bytes when the next segment would
						// not fit.
						if(encM9.length < tmp+encM9bufWork.length){
							encM9=memorySizeWiden(encM9, mn);
						}
						System.arraycopy(encM9bufWork,0,encM9,tmp,encM9bufWork.length);
						tmp+=encM9bufWork.length;
						pre_pos=from;
						break;
					}
				}
			}
			byte[] ret = new byte[tmp];
			System.arraycopy(encM9,0,ret,0,tmp);
			return ret;
		}
		/**
		 * 区間 [from, to) の圧縮パターンを決定し、圧縮データを返します。
		 */
		public byte[] put_encM9( byte buf[], int from, int to, int pre_pos, byte[] out,byte outbuf3[]){
			// Within [from, to) this emits a literal command for a stretch of differing bytes, a
			// run command for two or more equal bytes, or a one-byte command for a lone last byte.
			// Offsets count the bytes between pre_pos and the command's first byte, and each
			// command moves pre_pos to its end. Output is gathered in outbuf3, so one segment's
			// encoding must fit there.
			int i,i2,num_replace,offset,replace_bits;
			long cur,pre,offset_bits,len;
			int outPtr=0;
			i=from;
			while( i < to ) {
				cur = buf[i++];
				
				// A lone final byte gets a literal command with count 0 and only its offset,
				// followed by the byte.
				if( i == to ) {
					// ラインの終わりの1バイト
					offset = i - 1 - pre_pos;
					offset_bits = (offset < OFFSET_UTYPE) ?
						SET_UOFFSET(offset, 0) :
						SET_UOFFSET(OFFSET_UTYPE, 0);
	
					// An offset at or above the cap leaves the cap in the field and the rest in
					// extension bytes of up to 255 each, ending with one below 255. Offset 20
					// gives field 15 and byte 5; offset 15 gives field 15 and byte 0.
					offset -= OFFSET_UTYPE;
	
					outbuf3[outPtr++] =  (byte)offset_bits;
					if(debug)System.out.println("pk_command :"+Integer.toHexString((int)offset_bits));

					while( offset >= 0 ) {
						len = (offset > 0xFF) ? 0xFF : offset;
						outbuf3[outPtr++] = (byte)len;
						if(debug)System.out.println("op_offset :"+Integer.toHexString((int)len));
						offset -= 0xFF;
					}
					outbuf3[outPtr++] =  (byte)cur;
					if(debug)System.out.println("pre :"+Integer.toHexString((int)cur));
					break;
				}
				
				
				// The literal stretch grows while neighbours differ and stops before the first
				// equal pair, which is left to start a run.
				if( cur != buf[i] ) {
					// 非圧縮パターン
					i2 = i+1;
					pre = buf[i];
					while( i2 < to ) {
						if( buf[i2] == pre ) {
							i2--;
							break;
						}
						pre = buf[i2++];
						if(debug)System.out.println(Integer.toHexString((int)pre));
					}

					num_replace = i2 - i + 1;
					// The count field is the literal byte count minus one: one byte gives 0, and
					// ten bytes give 9, stored as field 7 plus an extension byte of 2.
					num_replace--;
					offset_bits = (num_replace < REPLACE_UTYPE) ?
						SET_UREPLACE(num_replace, 0) :
						SET_UREPLACE(REPLACE_UTYPE, 0);
					replace_bits = num_replace - REPLACE_UTYPE;

					offset = (i - 1 - pre_pos);

					offset_bits = (offset < OFFSET_UTYPE) ?
						SET_UOFFSET(offset, offset_bits) :
						SET_UOFFSET(OFFSET_UTYPE, offset_bits);

					offset -= OFFSET_UTYPE;

					outbuf3[outPtr++] =   (byte)offset_bits;
					if(debug)System.out.println("upk_command :"+Integer.toHexString((int)offset_bits));
					while( offset >= 0 ) {
						len = (offset > 0xFF) ? 0xFF : offset;
						outbuf3[outPtr++] = (byte)len;
						if(debug)System.out.println("--op_offset :"+Integer.toHexString((int)len));
						offset -= 0xFF;
					}
					while( replace_bits >= 0 ) {
						len = (replace_bits > 0xFF) ? 0xFF : replace_bits;
						outbuf3[outPtr++] = (byte)len;
						if(debug)System.out.println("--op_replace :"+Integer.toHexString((int)len));
						replace_bits -= 0xFF;
					}
					// Writes the literal bytes from index i-1, the stretch's first byte, up to
					// i2-1, leaving i at i2.
					for( i--; i < i2; i++ )
						outbuf3[outPtr++] = buf[i];
				} else {
					// ランレングス
					for( i2 = i+1; i2 < to && buf[i2] == cur; i2++ ) {
					}
					num_replace = i2-i+1;
					// The count field is the run length minus two: two equal bytes give 0, and
					// twelve give 10, stored as 7 with an extension byte of 3.
					num_replace=num_replace-2;
					offset_bits = SET_CONTROLBIT(0);
				
					if ( num_replace < REPLACE_UTYPE ) {
						/* 短いパターン */
						offset_bits =  SET_PREPLACE( num_replace, offset_bits );
					} else {
						/* 長いパターン */
						offset_bits =  SET_PREPLACE( num_replace, offset_bits );
					}
					replace_bits = num_replace - REPLACE_UTYPE;
					offset = (i-1-pre_pos);
					// The run command's offset field has only two bits, so offsets of 3 or more
					// spill into extension bytes.
					offset_bits = (offset < OFFSET_PTYPE) ?
						SET_POFFSET( offset, offset_bits ) :
						SET_POFFSET( OFFSET_PTYPE, offset_bits );
					offset -= OFFSET_PTYPE;
					outbuf3[outPtr++] =   (byte)offset_bits;
					if(debug)System.out.println("pk_command :"+Integer.toHexString((int)offset_bits));
					while( offset >= 0 ) {
						len = (offset > 0xFF) ? 0xFF : offset;
						outbuf3[outPtr++] = (byte)len;
						if(debug)System.out.println("op_offset :"+Integer.toHexString((int)len));
						offset -= 0xFF;
					}
					while( replace_bits >= 0 ) {
						len = ( replace_bits > 0xFF) ? 0xFF : replace_bits;
						outbuf3[outPtr++] = (byte)len;
						if(debug)System.out.println("op_replace :"+Integer.toHexString((int)len));
						replace_bits -= 0xFF;
						}
					// The repeated byte is written once, after the command and its extension
					// bytes.
					outbuf3[outPtr++] =  (byte)cur;
					if(debug)System.out.println("pre :"+Integer.toHexString((int)cur));
					i = i2;
				}
				pre_pos = i;
			}
			// Assigns the instance field outbuf, since no parameter here has that name, and
			// returns the trimmed result.
			outbuf = new byte[outPtr];
			System.arraycopy(outbuf3,0,outbuf,0,outPtr);
			return outbuf;
		}
		/**
		 *古いバイト配列から、新しいバイト配列に変換
		 * @param old
		 * @param width
		 * @return
		 */
		private byte[] memorySizeWiden(byte[] old, int width){
			// Grows by width bytes (0x10000 in delta_diff's calls) and keeps the old contents at
			// the front.
			byte[] ret;
			ret = new byte[old.length+width];
			System.arraycopy(old,0,ret,0,old.length);
			return ret;
		}
		
		/**
		 * Bit 7 marks a run command.
		 */
		long SET_CONTROLBIT(long buf) { return buf|CONTROLBIT;}
		
		/**
		 * Shifts the literal offset into bits 3 and up.
		 */
		long SET_UOFFSET(long len, long buf) { return buf|(((len)<<3));}
		
		long SET_UREPLACE(long len, long buf) { return buf|(len);}
		
		/**
		 * Shifts the run offset into bits 5 and up, below the control bit.
		 */
		long SET_POFFSET(long len, long buf) { return buf|((len)<<5);}
		
		/**
		 * Caps the run count at 7; below that the add equals an OR, since the low three bits of
		 * buf are still clear.
		 */
		long SET_PREPLACE(long len, long buf) { return len>7 ? buf|7 : buf+len;}
		}

	}
