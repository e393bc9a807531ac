/*
 * Turns printer-control calls into bytes written straight to a VfrSpooler, with no buffering of
 * its own. It emits two kinds of command. Job-language lines start with "@EJL" and end in LF.
 * GS-prefixed commands write their numeric parameters as decimal ASCII text joined by ';' and
 * closed by a fixed command suffix. Every public command goes through the two public output
 * methods, which hand bytes to the spooler in call order, so the order of calls is the order of
 * bytes the printer receives. The character handlers passed to the constructor go to the
 * superclass.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MonoByteCharacter;
import jp.co.cybelio.character.MultiByteCharacter;

//ただのデータ出力用クラス
public class ESCPAGEDriver extends MultiSingleByteCharacterHandler
{
	public static final String cvsid="$Revision: 5.1 $";

	private static final byte ESC=(byte)0x1b;
	private static final byte GS=(byte)0x1d;
	private static final byte CR=(byte)0x0d;
	private static final byte LF=(byte)0x0a;
	private static final byte FF=(byte)0x0c;

	/**
	 * Destination of every byte; set once in the constructor and used by each output path.
	 */
	private VfrSpooler fOut;

	/** EJL（内蔵UIF）で用紙・給紙などを指定する場合true */
	protected boolean fUseEJL;

	public ESCPAGEDriver(VfrSpooler spooler,boolean useEJL,MonoByteCharacter mbc,MultiByteCharacter mbmc)
	{
		super(mbc,mbmc);
		fOut=spooler;
		fUseEJL=useEJL;
	}

	/**
	 * Does nothing; the spooler passed to the constructor is not closed here.
	 */
	public void close()
	{
	}

	public void output(byte c)
	{
		fOut.write(c);
	}

	/**
	 * Writes the whole array in one spooler call; a null array throws NullPointerException at
	 * c.length.
	 */
	public void output(byte[] c)
	{
		fOut.write(c,0,c.length);
	}


	/**
	 * Keeps only the low 8 bits of the char, which is exact for the ';' and ASCII letters this
	 * class passes.
	 */
	private void output(char c)
	{
		output((byte)c);
	}

	/**
	 * Sends the number as decimal text, one byte per character; -12 becomes the bytes '-', '1',
	 * '2'.
	 */
	private void output(int n)
	{
		String buf=String.valueOf(n);
		int len=buf.length();
		for(int i=0;i<len;i++)
			output((byte)buf.charAt(i));
	}

	/**
	 * Uses Java's float-to-string form, so 1.5f becomes "1.5" and 2f becomes "2.0".
	 */
	private void output(float n)
	{
		String buf=String.valueOf(n);
		int len=buf.length();
		for(int i=0;i<len;i++)
			output((byte)buf.charAt(i));
	}

	/**
	 * Each char is cut to its low byte, so only ASCII text, such as the EJL keywords and numeric
	 * parameter strings, comes out unchanged.
	 */
	private void output(String buf)
	{
		int len=buf.length();
		for(int i=0;i<len;i++)output((byte)buf.charAt(i));
	}

	//EJLモード移行=ESC 01 @EJL SP LF
	public void setEJL_INIT()
	{
		// The two-byte ESC 0x01 prefix is written as raw bytes before the text; the trailing LF
		// ends the line, as in every EJL method here.
		byte[] temp={ESC,(byte)0x01};
		output(temp);
		output("@EJL ");
		output(LF);
	}

	//ジョブ開始=@EJL SJ
	public void setEJL_STARTJOB()
	{
		output("@EJL SJ");
		output(LF);
	}

	//言語選択=@EJL SE LA=ESC/PAGE
	public void setEJL_SELECT()
	{
		output("@EJL SE LA=ESC/PAGE");
		output(LF);
	}

	//環境設定=@EJL SET name=value
	public void setEJL_SET(String name,String value)
	{
		// Builds one line from the arguments without checks; setEJL_SET("OU","X") emits "@EJL SET
		// OU=X" plus LF, and a value containing '=' or a newline passes through as is.
		output("@EJL SET "+name+"="+value);
		output(LF);
	}

	//言語切替=@EJL EN LA=ESC/PAGE
	public void setEJL_ENTER()
	{
		output("@EJL EN LA=ESC/PAGE");
		output(LF);
	}

	//ジョブ終了=@EJL EJ
	public void setEJL_ENDJOB()
	{
		output("@EJL EJ");
		output(LF);
	}

	//排紙先選択(EJL)=OU
	public void selectOutputBin(String bin)
	{
		setEJL_SET("OU",bin);
	}

	//給紙方向選択(EJL)=FD (LEF/SEF)
	public void selectTrayDirection(String dir)
	{
		setEJL_SET("FD",dir);
	}

	//プリンタモードセレクト=ESCゼロゼロ
	public void setPrinterMode()
	{
		// The two zero bytes are raw binary, not ASCII digits as in the GS commands.
		byte[] temp={ESC,'z',(byte)0x00,(byte)0x00};
		output(temp);
	}

	//ハードウエアリセット=GSrhE
	public void hardwareReset()
	{
		byte[] temp={GS,(byte)0x72, (byte)0x68,(byte)0x45};
		output(temp);
	}

	//座標単位設定=GSmuE
	public void setCoordinateUnit(int unit,double pixel)
	{
		byte[] temp={(byte)0x6d,(byte)0x75,(byte)0x45};
		// pixel is a double, so its text keeps a decimal point: unit 0 and pixel 600 give
		// "0;600.0" between GS and "muE".
		String buf=""+unit+';'+pixel;
		output(GS);
		output(buf);
		output(temp);
	}

	//メモリーモード選択=GSmmE
	public void selectMemoryMode(int mode)
	{
		byte[] temp={(byte)0x6d,(byte)0x6d,(byte)0x45};
		output(GS);
		output(mode);
		output(temp);
	}

	//用紙サイズ選択=GSpsE
	public void selectPaperSize(int x,int y, int id)
	{
		byte[] temp={(byte)0x70,(byte)0x73,(byte)0x45};
		output(GS);
		// selectPaperSize(10,20,3) emits GS followed by "10;20;3psE".
		output(x);output(';');output(y);output(';');output(id);
		output(temp);
	}

	//用紙方向選択=GSpoE
	public void selectOrientation(int mode)
	{
		byte[] temp={(byte)0x70,(byte)0x6f,(byte)0x45};
		output(GS);output(mode);
		output(temp);
	}

	//給紙トレイ選択=GSiuE
	public void selectTray(int inlet,int outlet)
	{
		byte[] temp={(byte)0x69,(byte)0x75,(byte)0x45};
		output(GS);output(inlet);output(';');output(outlet);
		output(temp);
	}

	//部数設定=GScoO
	public void setCopy(int copy)
	{
		byte[] temp={(byte)0x63,(byte)0x6f,(byte)0x4f};
		output(GS);
		output(copy);
		output(temp);
	}

	//縦横の調整=GSloE
	public void setAdjust(int x,int y)
	{
		byte[] temp={(byte)0x6c,(byte)0x6f, (byte)0x45};
		output(GS);
		output(x);
		output(';');
		output(y);
		output(temp);
	}

	//網点の再生倍率=GSdrE
	public void setDotPatternResolution(int x,int y,int l)
	{
		byte[] temp={(byte)0x64,(byte)0x72,(byte)0x45};
		output(GS);
		output(x);
		output(';');
		output(y);
		output(';');
		output(l);
		output(temp);
	}

	//スクリーンモード選択=GStsE
	public void selectScreenMode(int l)
	{
		byte[] temp={(byte)0x74,(byte)0x73,(byte)0x45};
		output(GS);
		output(l);
		output(temp);
	}

	//スクリーンパターン選択=GSspE
	public void selectScreenPattern(int red,int green,int blue)
	{
		byte[] temp={
			(byte) 0x73,(byte) 0x70,
			(byte)0x45};
		String buf=""+red+";"+green+";"+blue;
		output(GS);
		output(buf);
		output(temp);
	}

	//エントリースクリーンパターン=GSsp{E
	public void entryScreenPattern(int x,int y,int width,int height,byte[] map)
	{
		byte[] temp={(byte)0x73,(byte)0x70,
					  (byte)0x7b,(byte)0x45};
		// The parameter text and the 'sp{E' suffix come first, then map is appended byte for byte;
		// its length is not checked against width and height.
		String buf=""+x+";"+y+";"+width+";"+height;
		output(GS);
		output(buf);
		output(temp);
		output(map);

	}

	//ユーザーパターンのエントリー=GSisE
	public void setNumberOfEntryScreenPattern(int l)
	{
		byte[] temp={(byte)0x69,(byte)0x73,(byte)0x45};
		output(GS);
		output(l);
		output(temp);
	}

	//カラー重ね処理モード設定=GSowE
	public void setSuperimposeMode(int mode)
	{
		byte[] temp={(byte)0x6f,(byte)0x77,(byte)0x45};
		output(GS);
		output(mode);
		output(temp);

	}

	//色空間選択=GSsdE
	public void selectColorSpace(int id)
	{
		byte[] temp={(byte)0x73,(byte)0x64,(byte)0x45};
		output(GS);
		output(id);
		output(temp);
	}

	//カラーコンポーネント設定=GSccE
	public void setCurrentColor(int colorId,int count,int[] colors)
	{
		byte[] temp={(byte)0x63,(byte)0x63, (byte)0x45};
		output(GS);
		output(colorId);
		output(';');
		output(count);
		// Loops count times, so colors needs at least count entries.
		for(int i=0;i<count;++i)
		{
			output(';');
			// setCurrentColor(1,3,{255,0,0}) emits GS followed by "1;3;255;0;0ccE".
			output(colors[i]);
		}
		output(temp);
	}

	//エントリーハーフトーンスクリーン=GShtmE
	public void setHalftoneScreen(int nColor,int[] data)
	{
		byte[] temp={(byte)0x68,(byte)0x74,(byte)0x6d,(byte)0x45};
		output(GS);
		output(nColor);
		// Two values are read per colour, so data needs at least nColor*2 entries; nColor 2 writes
		// data[0] to data[3].
		for(int i=0;i<nColor*2;i++)
		{
			output(';');
			output(data[i]);
		}
		output(temp);
	}

	//カラーコンポーネント設定=GSccr{E
	public void setCuurentColor(int adiColor,int bColorNumber,byte[] colorTable)
	{
		byte[] temp={(byte)0x63,(byte)0x63, (byte)0x72,(byte)0x7b,(byte)0x45};

		output(GS);
		output(adiColor);
		output(';');
		output(bColorNumber);
		output(temp);
		// colorTable follows the 'ccr{E' suffix as raw bytes, unchecked against bColorNumber.
		output(colorTable);
	}

	//両面印字設定=GSsdE
	public void selectDuplexMode(int id)
	{
		byte[] temp={(byte)0x73,(byte)0x64,(byte)0x45};
		output(GS);
		output(id);
		output(temp);
	}

	//ブラインド方向設定=GSbdE
	public void setBindDirection(int edge)
	{
		byte[] temp={(byte)0x62,(byte)0x64,(byte)0x45};
		output(GS);
		output(edge);
		output(temp);
	}

	//両面印字と白紙モード設定=GSdpsE
	public void setDuplexFaceMode(int type)
	{
		byte[] temp={(byte)0x64, (byte)0x70, (byte)0x73, (byte)0x45};
		output(GS);
		output(type);
		output(temp);
	}

	//表面縦横の調整値を設定=GSfsoO
	public void setFrontAdjust(int onOff,int x,int y)
	{
		byte[] temp={(byte)0x66,(byte)0x73,(byte)0x6f,(byte)0x4f};
		output(GS);
		output(onOff);
		output(';');
		output(x);
		output(';');
		output(y);
		output(temp);
	}

	//裏面縦横の調整値を設定=GSbsoO
	public void setReverseAdjust(int onOff,int x,int y)
	{
		byte[] temp={(byte)0x62,(byte)0x73,(byte)0x6f,(byte)0x4f};
		output(GS);
		output(onOff);
		output(';');
		output(x);
		output(';');
		output(y);
		output(temp);
	}

	//復帰=CR
	public void CR()
	{
		output(CR);
	}

	//改行=LF
	public void LF()
	{
		output(LF);
	}

	//改ページ=FF
	public void FF()
	{
		output(FF);
	}

	//水平復帰=GSnX
	public void setXPosition(int n)
	{
		output(GS);
		output(n);
		// The position number sits between GS and the letter; setXPosition(300) gives GS followed
		// by "300X".
		output('X');
	}

	//垂直復帰=GSnY
	public void setYPosition(int n)
	{
		output(GS);
		output(n);
		output('Y');
	}

	//自動ラインフィード機能選択=GSalfP
	public void selectAutoLF(int n)
	{
		byte[] temp={(byte)0x61,(byte)0x6c,(byte)0x66,(byte)0x50};
		output(GS);
		output(n);
		output(temp);
	}

	//自動フォームフィード設定=GSaffP
	public void selectAutoFF(int n)
	{
		byte[] temp={(byte)0x61,(byte)0x66,(byte)0x66,(byte)0x50};
		output(GS);
		output(n);
		output(temp);
	}

	//CP移動モード選択=GSpmP
	public void selectCPMoveMode(int n)
	{
		byte[] temp={(byte)0x70,(byte)0x6d,(byte)0x50};
		output(GS);
		output(n);
		output(temp);
	}

	//文字ピッチ=GSmnpP
	public void setCharPitch(int m,int n)
	{
		// Only 'pP' follows the two numbers; setCharPitch(1,10) gives GS followed by "1;10pP".
		byte[] temp={(byte)0x70,(byte)0x50};
		output(GS);
		output(m);
		output(';');
		output(n);
		output(temp);
	}

	//文字セット=GSmnssF
	public void selectSymbolSet(int m,int n)
	{
		byte[] temp={(byte)0x73,(byte)0x73,(byte)0x46};
		output(GS);
		output(m);
		output(';');
		output(n);
		output(temp);
	}

	//文字幅=GSNwmF
	public void setCharWidth(int n)
	{
		byte[] temp={(byte)0x77,(byte)0x6d,(byte)0x46};
		output(GS);
		output(n);
		output(temp);
	}

	//文字の高さ=GSNhmF
	public void setCharHeight(int n)
	{
		byte[] temp={(byte)0x68,(byte)0x6d,(byte)0x46};
		output(GS);
		output(n);
		output(temp);
	}

	//フォント選択=GSNtfF
	public void selectFont(int n)
	{
		byte[] temp={(byte)0x74,(byte)0x66,(byte)0x46};
		output(GS);
		output(n);
		output(temp);
	}

	//文字線の幅=GSNweF
	public void setCharLineWidth(int n)
	{
		byte[] temp={(byte)0x77,(byte)0x65,(byte)0x46};
		output(GS);
		output(n);
		output(temp);
	}

	//文字回転=GSNroF
	public void setCharRotation(int n)
	{
		byte[] temp={(byte)0x72,(byte)0x6f,(byte)0x46};
		output(GS);
		output(n);
		output(temp);
	}

	//斜体使用=GSNslF
	public void setCharItalic(int n)
	{
		byte[] temp={(byte)0x73,(byte)0x6c,(byte)0x46};
		output(GS);
		output(n);
		output(temp);
	}

	//フォント属性のメモリ登録・呼び出し=GSmnmcF
	public void setMemoryAndCallForFontAttr(int m,int n)
	{
		byte[] temp={(byte)0x6d,(byte)0x63,(byte)0x46};
		output(GS);
		output(m);
		output(';');
		output(n);
		output(temp);
	}

	//イメージ描画=GSbi{I
	public void drawImage(int x,int y,int width,int height,byte[] image)
	{
		byte[] temp={(byte)0x62,(byte)0x69,(byte)0x7b,(byte)0x49};
		String buf=""+x+";"+y+";"+width+";"+height;
		output(GS);
		output(buf);
		output(temp);
		// The image bytes go out unchanged right after the 'bi{I' suffix; their count is not
		// checked against width and height.
		output(image);
	}

	//擬似写真印刷モード開始=GSbcrI
	public void startColorImageMode(int bitmapWidth,int bitmapHeight,int draw_x,int draw_y,int draw_width,int draw_height,int mode)
	{
		byte[] temp={
			(byte)0x62,(byte)0x63, (byte)0x72,(byte)0x49
		};
		output(GS);
		output(bitmapWidth);
		output(';');
		output(bitmapHeight);
		output(';');
		output(draw_x);
		output(';');
		output(draw_y);
		output(';');
		output(draw_width);
		output(';');
		output(draw_height);
		output(';');
		output(mode);
		output(temp);
	}

	//擬似写真モード終了=GSecrI
	public void endColorImageMode()
	{
		byte[] temp={
			(byte)0x65,(byte)0x63, (byte)0x72,(byte)0x49
		};
		output(GS);
		output(temp);
	}

	//カラービットマップ転送=GScr{I
	public void drawColorImage(int len,int flag,byte[] temp)
	{
		byte[] t={
			(byte)0x63,(byte)0x72,(byte)0x7b,(byte)0x49,
		};
		output(GS);
		output(len);
		output(';');
		output(flag);
		output(t);
		// len and flag are written as text before the suffix, and the byte array is then sent
		// unchanged.
		output(temp);
	}

	//線パターン・線幅指定=GSlpG
	public void selectLineType(int type,int width)
	{
		byte[] temp={(byte)0x6c,(byte)0x70,(byte)0x47};
		String t=""+type+';'+width;
		output(GS);
		output(t);
		output(temp);
	}

	//ユーザーライン・パターン登録=GSdlG
	public void entryLinePattern(int type,String pattern)
	{
		byte[] temp={(byte)0x64,(byte)0x6c,(byte)0x47};
		// pattern is inserted verbatim after the type and ';', with no formatting or checks.
		String t=""+type+';'+pattern;
		output(GS);
		output(t);
		output(temp);
	}

	//ユーザーライン・パターンのエントリ=GSilG
	public void setNumberOfEntryLinePattern(int n)
	{
		byte[] temp={(byte)0x69,(byte)0x6c,(byte)0x47};
		output(GS);
		output(n);
		output(temp);
	}

	//線幅・ジョインタイプ・エンドタイプ指定=GSlwG
	public void setWidthJointType(int width,int join,int end)
	{
		byte[] temp={(byte)0x6c,(byte)0x77,(byte)0x47};
		String t=""+width+';'+join+';'+end;
		output(GS);
		output(t);
		output(temp);
	}

	//描画モード選択=GSndmG
	public void selectDrawMode(int m)
	{
		byte[] temp={(byte)0x64,(byte)0x6d,(byte)0x47};
		output(GS);
		output(m);
		output(temp);
	}

	//線分ベクトル描画=GSx0y0,x1y1...lG
	public void drawLine(int[] param,int l)
	{
		byte[] temp={(byte)0x6c,(byte)0x47};
		output(GS);
		// Writes the first l entries joined by ';' with no trailing separator: l=4 over
		// {0,0,100,50} gives GS "0;0;100;50lG", and l=0 gives just GS "lG".
		for(int i=0;i<l;++i){
			output(param[i]);
			if(i<l-1) output(';');
		}
		output(temp);
	}

	//１本の線分ベクトル描画=GSx1y1x2y2lG
	public void drawLine(int x1,int y1,int x2,int y2)
	{
		byte[] temp={(byte)0x6c,(byte)0x47};
		output(GS);
		output(x1);output(';');
		output(y1);output(';');
		output(x2);output(';');
		output(y2);
		output(temp);
	}

	//矩形ベクトル描画・塗つぶし=GSx1y1x2y2rG
	public void drawRectangleArc(int x1,int y1,int x2,int y2,int nmode)
	{
		byte[] temp={(byte)0x72,(byte)0x47};
		output(GS);
		output(x1);output(';');
		output(y1);output(';');
		output(x2);output(';');
		output(y2);output(';');
		output(nmode);
		output(temp);
	}

	//多角形を描画する=GS1;n;x1y1x2y2...pG
	public void drawRectangleCut(int p[],int n)
	{
		// Nothing is emitted when n is 0 or negative. Otherwise the leading 1 and the point count
		// n/2 come before the n coordinates: n=6 gives "1;3;" then six values. An odd n drops the
		// half point from the count but still writes all n values.
		if(n>0)
		{
			byte[] temp={(byte)0x70,(byte)0x47};
			output(GS);
			output(1);
			output(';');
			output(n/2);
			output(';');
			for(int i=0;i<n;++i)
			{
				output(p[i]);
				if(i<n-1) output(';');
			}
			output(temp);
		}
	}

	//１本円弧描画・塗り潰し=GSx1y1x2y2bangaG
	public void drawArc(int x1,int y1,int x2,int y2,int mode)
	{
		byte[] temp={(byte)0x61,(byte)0x47};
		output(GS);
		output(x1);output(';');
		output(y1);output(';');
		output(x2);output(';');
		output(y2);output(';');
		output(mode);
		output(temp);
	}

	//１本円弧一囲み描画=GSx1y1x2y2x3y3fG
	public void drawFanOrBow(int x1,int y1,int x2,int y2,int x3,int y3)
	{
		byte[] temp={(byte)0x66,(byte)0x47};
		output(GS);
		output(x1);output(';');
		output(y1);output(';');
		output(x2);output(';');
		output(y2);output(';');
		output(x3);output(';');
		output(y3);
		output(temp);
	}

	//レジトレーションフォーム登録開始=GSbmM
	public void formRegistrationStart(int flag)
	{
		byte[] temp={(byte)0x62,(byte)0x6d,(byte)0x4d};
		output(GS);
		output(flag);
		output(temp);
	}

	//レジトレーションフォーム登録終了=GSemM
	public void formRegistrationEnd()
	{
		// GS is placed in the array here instead of a separate output(GS) call, which gives the
		// same byte sequence as the other commands.
		byte[] temp={(byte)0x1d,(byte)0x65,(byte)0x6d,(byte)0x4d};
		output(temp);
	}

	//フォーム登録モード選択=GSamM
	public void selectRegistrationFormMode(int flag,int x,int y)
	{
		byte[] temp={(byte)0x61,(byte)0x6d,(byte)0x4d};
		String t=""+flag+';'+x+';'+y;
		output(GS);
		output(t);
		output(temp);
	}

}
