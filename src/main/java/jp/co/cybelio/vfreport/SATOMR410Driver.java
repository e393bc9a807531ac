package jp.co.cybelio.vfreport;

/**
 * This class provides driver action to the printer.
 * Make printer driver software commands.
 */
public class SATOMR410Driver {

	public final static String cvsid = "$Revision: 8.49 $";
    //@description This class provides driver action to the printer.
    //　　　　　This class ouput to buffer only. So this class does not
    //              open any files or ports.

	//ドライバ用バッファ
	private byte[]	buffer;
	//ドライバ用ステータス
	//　この変数は大きさと要素数を管理します
	//   bit63-32 available buffer size
	//   bit31-00 appended data length
	private long	bufferManage;
	
	protected final void reset() { resetBuffer(); }
	
	protected final void inherit(SATOMR410Driver that) {
		// Shares the same array and not a copy, so writes through either driver affect the same
		// bytes.
		this.buffer = that.buffer;
		this.bufferManage = that.bufferManage;
	}
	
	protected final byte[] getBuffer() { return buffer; }
	protected final int     size()     { return (int)bufferManage; }
    //@Name void resetBuffer()
    //@Description ドライババッファを初期化します
	protected final void resetBuffer() { bufferManage = (bufferManage >>> 32) << 32; }

	protected final int extendBuffer(int typeLen) {
		// バッファを拡張（データも転写）
		long manage = bufferManage;
		int avl = (int)(manage >>> 32), size = (int)manage;
		if (avl < (size + typeLen)) {
			// Doubles until the request fits. Example: capacity 20, size 18, typeLen 10 gives 40.
			// A capacity of 0 would loop forever, so this assumes output has already allocated.
			do { avl <<= 1; } while (avl < (size + typeLen));
			byte[] newBuffer = new byte[avl];
			System.arraycopy(buffer, 0, newBuffer, 0, size);
			buffer = newBuffer;
			bufferManage = (((long)avl) << 32) | (long)size;
		}
		return avl;
	}
	
	/**
	 * The caller must keep size within the allocated length; it is not checked here.
	 */
	protected final void setSize(int size) { bufferManage = ((bufferManage >>> 32) << 32) | (long)size; }	    

// public setting
    //@Name output()
	public final void output(byte argByte) {
	    byte[] tmp;
		long manage = bufferManage;
		int avl = (int)(manage >>> 32), size;
		// First write: allocates 32 bytes but records capacity 20, so the array is larger than the
		// recorded capacity.
		if (1 > avl) {
			buffer = tmp = new byte[32];
			avl = 20;
			size = 0;
		} else {
			size = (int)manage;
			// Grows by doubling when the array is full. Example: capacity 20 with 20 used grows to
			// 40.
			if (avl > size) { tmp = buffer; }
			else { tmp = new byte[(avl <<= 1)]; java.lang.System.arraycopy(buffer, 0, tmp, 0, size); buffer = tmp; }
		}
		tmp[size] = argByte;
		bufferManage = (((long)avl) << 32) | (long)(size + 1);
	}
	
    //@Name output()
	public final void output(byte[] argBytes) { output(argBytes, 0, argBytes.length); }

    //@Name output()
	public final void output(byte[] argBytes, int offset, int len) {
	    byte[] tmp;
		long manage = bufferManage;
		int avl = (int)(manage >>> 32), size, newSize;
		if (1 > avl) {
			avl = Math.max(20, len);
			buffer = tmp = new byte[avl];
			size = 0;
			newSize = len;
		} else {
			size = (int)manage;
			newSize = size + len;
			// Grows when newSize reaches capacity, to the larger of double and what is needed.
			// Example: capacity 20, size 15, len 30 gives 45.
			if (avl > newSize) { tmp = buffer; }
			else { manage = Math.max(avl << 1, newSize); tmp = new byte[(avl = (int)manage)]; java.lang.System.arraycopy(buffer, 0, tmp, 0, size); buffer = tmp; }
		}
		java.lang.System.arraycopy(argBytes, offset, tmp, size, len);
		bufferManage = (((long)avl) << 32) | (long)newSize;
	}
	
    //@Name output()
	public final void output(int argInt) { output(java.lang.Integer.toString(argInt)); }

    //@Name output()
	public final void output(String argStr) {
	    byte[] tmp;
		long manage = bufferManage;
		int avl = (int)(manage >>> 32), size, newSize, len = argStr.length();
		if (1 > avl) {
			avl = Math.max(20, len);
			buffer = tmp = new byte[avl];
			size = 0;
			newSize = len;
		} else {
			size = (int)manage;
			newSize = size + len;
			if (avl > newSize) { tmp = buffer; }
			else { manage = Math.max(avl << 1, newSize); tmp = new byte[(avl = (int)manage)]; java.lang.System.arraycopy(buffer, 0, tmp, 0, size); buffer = tmp; }			
		}
		// This deprecated String.getBytes takes the low 8 bits of each char, so non-Latin-1 text
		// is cut and one byte is written per char.
		argStr.getBytes(0, len, tmp, size);	// 各文字の下位8ビットのみ出力
		bufferManage = (((long)avl) << 32) | (long)newSize;
	}
	
    /*@Name Pctl_Data_Send_Start()
           @Description ＳＢＰＬデータの送信開始を通知します*/
    public void Pctl_Data_Send_Start()
    {
        //STX ESC 'A'
        output((byte)0x2);
        output((byte)0x1B);
        output((byte)0x41);
    }

    /*@Name Pctl_Data_Send_End()
           @Description ＳＢＰＬデータの送信終了を通知します*/
    public void Pctl_Data_Send_End()
    {
        // ESC 'Z' ETX
        output((byte)0x1B);
        output((byte)0x5A);
        output((byte)0x3);
    }
    
    /*@Name Pctl_All_Clear()
           @Description バッファをクリアします。*/
    public final void Pctl_All_Clear()
    {
        //ESC '*' 'X'
        output((byte)0x1B);
        output((byte)0x2A);
        output((byte)0x58);
    }

    /*@Name Form_Over_Ray_Clear()
           @Description フォームバッファをクリアします。*/
    public void Form_Over_Ray_Clear()
    {
        // ESC '*' '&'
        output((byte)0x1B);
        output((byte)0x2A);
        output((byte)0x26);
    }
    
    /*@Name Form_Over_Ray_Entry()
          @Description オーバーレイとして印刷したい
                           フォームデータの送信開始を通知します*/
    public final void Form_Over_Ray_Entry()
    {
        // ESC '&'
        output((byte)0x1B);
        output((byte)0x26);
    }

    /*@Name Form_Over_Ray_Call()
           @Description オーバレイデータを印刷処理の指令を行います*/
    public void Form_Over_Ray_Call()
    {
        // ESC '/'
        output((byte)0x1B);
        output((byte)0x2F);
    }
    
    /*@Name Pctl_Print_Sheets(int sheet)
           @Description 指定した枚数を印刷します。
                  @Param sheet : 印刷枚数*/
    public final void Pctl_Print_Sheets(int sheet)
    {
        // ESC 'Q' 枚数
        output((byte)0x1B);       // ESC
        output((byte)0x51);       // 'Q'
        // Written as decimal text with no padding.
        output(sheet);            // 枚数
    }

    /*@Name Pctl_Multi_Cut(int paperNum,short cutBase)
           @Description 連接紙の切断指定を行います。
                  @Param paperNum : 切断する用紙数
                         cutBase  : 切断のタイミングを設定します。*/
    public final void Pctl_Multi_Cut(int paperNum,short cutBase)
    {
        // ESC '~' 0 or 1
        output((byte)0x1B);
        output((byte)0x7E);
        // An odd paperNum writes cutBase as decimal text. An even paperNum writes '0' when it is 0
        // or less, else '1'.
        if (0 < paperNum % 2) {
            output(cutBase);
        } else {
            output((byte)((1 > paperNum) ? 0x30 : 0x31));
        }
    }

    /*@Name Pctl_Print_Speed(byte speedFlag)
           @Description 印刷速度の設定をおこないます*/
    public void Pctl_Print_Speed(byte speedFlag)
    {
        // ESC 'C' 'S' 速度
        output((byte)0x1B);       // ESC
        output((byte)0x43);       // 'C'
        output((byte)0x53);       // 'S'
        
        // Below 10 one digit is written. 10 to 19 gives '1' followed by the units digit, so 12
        // gives "12"; 20 and above give bytes that are not digits.
        if (10 > speedFlag) {
            output((byte)(0x30 + speedFlag));
        } else {
            output((byte)0x31);
            output((byte)(speedFlag - 10 + 0x30));
        }
    }

    /*@Name Pctl_Media_Size()
           @Description メディアサイズの設定をおこないます
                  @Param sizes : 下位16ビット=幅, 上位16ビット=長さ */
    public void Pctl_Media_Size(int sizes)
    {
        // The low 16 bits are cast to short, so widths of 0x8000 and above become negative.
        final short width  = (short)sizes;
        final int   height = sizes >>> 16;
        
        // ESC 'A' '1' 数字4桁 数字4桁
        // ESC 'A' '1' 'V' 数字 'H' 数字
        output((byte)0x1B);         // ESC
        output((byte)0x41);         // 'A'
        output((byte)0x31);         // '1'
        // Widths above 9999 use the V/H form without padding; otherwise both values are written as
        // four zero-padded digits.
        if (9999 < width) {
            output((byte)0x56);     // 'V'
            output(width);
        	output((byte)0x48); 	// 'H'
            output(height);
        } else {
            zeroPadding(4, width); // 4桁ゼロ埋め引数
            zeroPadding(4, height);
        }
    }

    /*@Name Pctl_Base_Point_Revise(int width,int height)
           @Description ベースポイントの修正を行います
                  @Param width : 幅
                         height: 長さ*/
    public void Pctl_Base_Point_Revise(int width,int height)
    {
        // ESC 'A' '3' 'V' 数字5桁 'H' 数字5桁
        output((byte)0x1B);         // ESC
        output((byte)0x41);         // 'A'
        output((byte)0x33);         // '3'
        output((byte)0x56);         // 'V'
        // Written without padding even though five digits are noted.
        output(width);          // 5桁引数
        output((byte)0x48);         // 'H'
        output(height);         // 5桁引数
    }

    /*@Name Pctl_Character_Space_Pitch(int pitch)
           @Description 文字間ピッチの設定を行います
                  @Param pitch : ピッチ値 */
    public final void Pctl_Character_Space_Pitch(int pitch)
    {
        // ESC 'P' 数字2桁
        output((byte)0x1B);         // ESC
        output((byte)0x50);         //'P'
        zeroPadding(2, pitch);  // 2桁ゼロ埋め引数
    }

    /*@Name Pctl_Vertical_Position(int pos)
           @Description 垂直方向の印字位置を指定します
                  @Param int : 指定位置 */
    public final void Pctl_Vertical_Position(int pos)
    {
        // ESC 'V' 数字5桁
        output((byte)0x1B);        // ESC
        output((byte)0x56);        //'V'
        output(pos);           // 5桁引数
    }

    /*@Name Pctl_Horizontal_Position(int pos)
           @Description 水平方向の印字位置を設定します
                  @Param int : 指定位置*/
    public final void Pctl_Horizontal_Position(int pos)
    {
        // ESC 'H' 数字5桁
        output((byte)0x1B);        // ESC
        output((byte)0x48);        //'H'
        output(pos);           // 5桁引数
    }

    /*@Name Pctl_Spread(byte width,byte height)
           @Description 文字の拡大率を設定します。
                   byte width  : 幅
                         byte height : 高さ*/
    public void Pctl_Spread(byte width,byte height)
    {
        // ESC 'L' 数字2桁 数字2桁
        output((byte)0x1B);         // ESC
        output((byte)0x4C);         // 'L'
        zeroPadding(2, width);  // 2桁引数
        zeroPadding(2, height); // 2桁引数
    }

    /*@Name Pctl_Roll(int next)
           @Description 左右ロール状態又は、上下ロール状態の設定を行います。
                  @Param int : 次頁のベースサイト始点の長さ（数字の符合がロール状態
                                                 の設定を示す（＋：左右ロール、－：上下ロール））
    */
    public void Pctl_Roll(int next)
    {
        // ESC '%' 数字5桁
        output((byte)0x1B);        // ESC
        output((byte)0x25);        //'%'
        output(next);          // 5桁引数
    }

    /*@Name Pctl_Font_Command(String code)
           @Description フォント指定コマンドを出力します。
                  @Param String : ESCに続くコマンド文字列*/   
    public final void Pctl_Font_Command(String code)
    {
        output((byte)0x1B);       // ESC
        output(code);
    }

    /*@Name Pctl_OutLineFont_Style(char fontType,int fontWdt,int fontHgt,char style)
           @Description 輪郭スタイルを指定します。
                  @Param char : フォントクラス
                         int  : 幅
                         int  : 高さ
                         char : 印刷時のスタイル指定*/
    public final void Pctl_OutLineFont_Style(char fontType,int fontWdt,int fontHgt,char style)
    {
        output((byte)0x1B);       // ESC
        output((byte)0x24);       // '$'
        output((byte)fontType);
        output((byte)0x2C);       // ','
        output(fontWdt);
        output((byte)0x2C);
        output(fontHgt);
        output((byte)0x2C);
        output((byte)style);
    }
    
    /*@Name Pctl_OutLineFont_Out()
           @Description 当該行に入っている輪郭以外の文字を印刷します*/
    public final void Pctl_OutLineFont_Out()
    {
        output((byte)0x1B);
        output((byte)0x24);
        output((byte)0x3D);
    }

    /*@Name Pctl_WhiteBlack_Reversing(int strtPoint,int endPoint)
           @Description 白黒反転範囲指定を行います
                  @Param int : 開始位置
                         int : 終了位置*/
    public final void Pctl_WhiteBlack_Reversing(int strtPoint,int endPoint)
    {
        // ESC '(' 数字 ',' 数字
        output((byte)0x1B);        // ESC
        output((byte)0x28);        // '('
        output(strtPoint);
        output((byte)0x2C);        // ，
        output(endPoint);
    }

    /*@Name Pctl_ProportionalPitchOn()*/
    public void Pctl_ProportionalPitchOn()
    {
        // ESC 'P' 'S'
        output((byte)0x1B);
        output((byte)0x50);
        output((byte)0x53);
    }

    /*@Name Pctl_ProportionalPitchOff()*/
    public void Pctl_ProportionalPitchOff()
    {
        // ESC 'P' 'R'
        output((byte)0x1B);
        output((byte)0x50);
        output((byte)0x52);
    }

    /*@Name Pctl_Draw_Box()
           @Description 四角形を印刷します
                  @Param int : 線の太さ
                         int : 長さ
                         int : 幅*/
    public final void Pctl_Draw_Box(int widlot,int length,int wdlot)
    {
        // ESC 'F' 'W' 数字2桁 数字2桁 'V' 数字4桁 'H' 数字4桁
        output((byte)0x1B);
        output((byte)0x46);
		output((byte)0x57);
        zeroPadding(2, widlot);
        // The line width is written twice, for the horizontal and vertical lines.
        zeroPadding(2, widlot);
        output((byte)0x56);
        zeroPadding(4, length);
        output((byte)0x48);
        zeroPadding(4, wdlot);
    }

    /*@Name Pctl_Draw_Line(int wth,int drawLng,char type)
           @Description 垂直または水平線を印刷します。
                  @Param int  : 線の太さ
                         int  : 線の長さ（絶対値を使用）
                         char : 'H' または 'V'：線の方向
                 */
    public final void Pctl_Draw_Line(int wth,int drawLng,char type)
    {
        // ESC 'F' 'W' 数字2桁 H or V 数字3桁
        output((byte)0x1B);
        output((byte)0x46);
        output((byte)0x57);
        zeroPadding(2, wth);  // 2桁ゼロ埋め引数
        output((byte)type);
        // Only the length's size is used; its sign is dropped.
        zeroPadding(3, StrictMath.abs(drawLng));
    }

    /* @Name Pctl_Bar_Ratio_Entry()
           @Description バーコードのバー幅を設定します。
                  @Param char : 対象コード
                         int : 設定するモジュールバー
                         int : 設定するモジュールスペース
                         int : 設定するモジュールバー（2つ目）
                         int : 設定するモジュールスペース（2つ目）
                 */
    public final void Pctl_Bar_Ratio_Entry(char arg,int bar1,int space1,int bar2,int space2)
    {
        // ESC 'B' 'T' 種類 数字2桁 数字2桁 数字2桁 数字2桁
        output((byte)0x1B);
        output((byte)0x42);
        output((byte)0x54);
        output((byte)arg);
        zeroPadding(2, bar1);
        zeroPadding(2, space1);
        zeroPadding(2,bar2);
        zeroPadding(2, space2);
    }

    /*@Name Pctl_Bar_Ratio_Print()
           @Description バーコードを印刷します。
                  @Param int       : バー幅
                         int       : バーの長さ
                         String : 印字文字列     */
    public final void Pctl_Bar_Ratio_Print(int widRatio,int height,String code)
    {
        // ESC 'B' 'W' 数字2桁 数字3桁 文字列
        output((byte)0x1B);                // ESC
        output((byte)0x42);                // 'B'
        output((byte)0x57);                // 'W'
        zeroPadding(2, widRatio);          // 2桁ゼロ埋め引数
        zeroPadding(3, height);            // 3桁ゼロ埋め引数
        output(code);                      // 文字列
    }

    /*@Name Pctl_Bar_Ratio_130()
           @Description バーコードを印刷します。
                  @Param char : 種類
                         int : 幅
                         int : 高さ
                         String : 印字文字     */
    public final void Pctl_Bar_Ratio_130(char type,int widRatio,int height,String code)
    {
        // ESC 'B' 種類 数字2桁 数字3桁 文字列
        output((byte)0x1B);                // ESC
        output((byte)0x42);                // 'B'
        output((byte)type);
        zeroPadding(2, widRatio);          // 2桁ゼロ埋め引数
        zeroPadding(3, height);            // 3桁ゼロ埋め引数
        output(code);                      // 文字列
    }    

    /*@Name Pctl_Bar_Ratio_120()
           @Description バーコードを印刷します。
                  @Param char          : 種類
                         int           : 幅
                         int           : 高さ
                         String        : 印字文字列    */
    public final void Pctl_Bar_Ratio_120(char type,int widRatio,int height,String code)
    {
        // ESC 'D' 種類 数字2桁 数字3桁 文字列
        output((byte)0x1B);                // ESC
        output((byte)0x44);                // 'D'
        output((byte)type);
        zeroPadding(2, widRatio);          // 2桁ゼロ埋め引数
        zeroPadding(3, height);            // 3桁ゼロ埋め引数
        output(code);                      // 文字列
    }    

    /* @Name Pctl_Bar_GS1Databar_without_ExpandedComposite()
           @Description GS1 DataBar(Composite無し)
                  @Param char : フォーマット
                         int  : 幅(2桁の10進数)
                         String : 印字文字列
                 */
    public final void Pctl_Bar_GS1Databar_without_ExpandedComposite(char type,int wdot,String str)
    {
        // ESC 'E' 'U' '0' format ww data
        output((byte)0x1B);                // ESC
        output((byte)0x45);                // 'E'
        output((byte)0x55);                // 'U'
        output((byte)0x30);                // '0'
        output((byte)type);                // フォーマット
        zeroPadding(2, wdot);              // 2桁ゼロ埋め引数
        output(str);                       // バーコードデータ
    }

    /* @Name Pctl_Bar_GS1Databar_ExpandedComposite()
           @Description GS1 DataBar(Composite有り)
                  @Param int : 幅(2桁の10進数)
                         int : 高さ(2桁の10進数)
                         String : 印字文字列
                 */
    public final void Pctl_Bar_GS1Databar_ExpandedComposite(int xdot,int hdot,String str)
    {
        // ESC 'E' 'U' '0' '6' wwxx data
        output((byte)0x1B);                // ESC
        output((byte)0x45);                // 'E'
        output((byte)0x55);                // 'U'
        output((byte)0x30);                // '0'
        output((byte)0x36);                // '6'
        zeroPadding(2, xdot);              // 2桁ゼロ埋め引数
        zeroPadding(2, hdot);              // 2桁ゼロ埋め引数
        output(str);                       // バーコードデータ
    }

    /*@Name Pctl_JAN_Human()
            @Description ＪＡＮ ｈｕｍａｎ数字を指定します。
                                 @Param String : ESCに続くコマンド文字列
                        byte[] : 引数
                */
    public final void Pctl_JAN_Human(String esc_code, byte[] mdl)
    {
        // ESC コマンド 引数
        output((byte)0x1B);       // ESC
        output(esc_code);
        output(mdl);
    }

    /*@Name Pctl_Bar_Ratio_125()
           @Description バーコードを印刷します。
                  @Param char     : 種類
                         int      : 幅
                         int      : 高さ
                         String : 印字文字
                    */
    public final void Pctl_Bar_Ratio_125(char code,int widRatio,int height,String str)
    {    //ESC 'B' 'D' 種類 数字2桁 数字3桁 文字列
        output((byte)0x1B);
        output((byte)0x42);
        output((byte)0x44);
        output((byte)code);
        zeroPadding(2, widRatio);
        zeroPadding(3, height);
        output(str);
    }

    /*@Name Pctl_Bar_PostCode()
           @Description 郵便バーコードを印刷します。
                  @Param String : 文字列*/
    public final void Pctl_Bar_PostCode(String data)
    {    //ESC 'B' 'Z' 文字列 ','
        output((byte)0x1B);
        output((byte)0x42);
        output((byte)0x5A);
        output(data);
        output((byte)0x2C);
    }

    /*@Name Pctl_Bar_PostCodeWithAddress()
           @Description 郵便バーコードを印刷します。
                  @Param String : 郵便番号
                         String : アドレス*/
    public final void Pctl_Bar_PostCodeWithAddress(String postCode, String address)
    {    //ESC 'B' 'Z' 文字列 ',' 文字列
        output((byte)0x1B);
        output((byte)0x42);
        output((byte)0x5A);
        output(postCode);
        output((byte)0x2C);
        output(address);
  }

   /**
    * グラフィックデータを出力します。
     * @param ursX 横サイズ
     * @param ursY 縦サイズ
     * @param qrText グラフィックデータ
     */
    public final void Pctl_Put_Graphic(int ursX,int ursY,byte[] qrText)
    {    //ESC 'G' 'B' 数字3桁 数字3桁 データ
         output((byte)0x1B);
         output((byte)0x47);//'G'
         output((byte)0x42);//'B'
         zeroPadding(3, ursX);
         zeroPadding(3,ursY);
         output(qrText);
      }    


    // SJIS印字Mode
    public void Pctl_Select_SJis(byte ctlCode)
    {
        //ESC 'K' 'C' 数字1桁
        output((byte)0x1B);        // ESC
        output((byte)0x4B);        // 'K'
        output((byte)0x43);        // 'C'
        // ctlCode is written as one ASCII digit, which assumes a value from 0 to 9.
        output((byte)(0x30 + ctlCode));         // 1桁
    }    


    /**
     * QR Model Xコードを印字します。
     * @param uvpix 1ドット
     * @param mode モード
     * @param cellNum セル
     * @param qrText 文字列
     */
    public final void Pctl_QR_ModelX(int uvpix,char mode,int cellNum,byte[] qrText)
    {
    //ESC '2' 'D' 1ドット
    //                モード
    //                セル
    		output((byte)0x1B);        
    		output((byte)0x32);        // '2'
    		output((byte)0x44);        // 'D'
    		output(uvpix);      	// 単位
    		output((byte)0x2C);        // ,
            output((byte)mode);        	// モード
     		output((byte)0x2C);        // ,
            zeroPadding(2, cellNum);   	// セル             
     		output((byte)0x2C);        // ,
            output((byte)0x31);        	// '1'
     		output((byte)0x2C);        // ,
 		output((byte)0x30);        		// '0'
 		Pctl_QR_CodeData(qrText);
    }

   /**
    * Micro QR Model Xコードを印字します。
     * @param modeM Ｍモード選択　
     * @param modeNum モード	1=数値出力　２=英数字出力　３=バイナリ出力 
     * @param qrText 文字列
    */ 
    public final void  Pctl_MicroQR(char modeM,int modeNum,byte[] qrText){
    //ESC '2' 'D' '3' '2'
    //                モード
    //                モード番号
    		output((byte)0x1B);        
    		output((byte)0x32);        	// '2'
    		output((byte)0x44);        	// 'D'
    		output((byte)0x33);      	// Micro QR Model Xを選択します
    		output((byte)0x32);      	// '2'
    		output((byte)0x2C);        	// ,
            output((byte)modeM);        // Ｍモード選択　数値　英数字 バイナリ 
     		output((byte)0x2C);        	// ,
            zeroPadding(2, modeNum);   	// Ｍモード選択のモード	1=数値出力　２=英数字出力　３=バイナリ出力
     		output((byte)0x2C);        	// ,
            output((byte)0x31);        	// '1'
    	Pctl_QR_CodeData(qrText);
    }
    
    // ＳＢＰＬ共通ヘッダ
    private void Pctl_QR_CodeData(byte[] qrdat)
    {	
    	//ESC 'D' 'N' 桁数:4


    	output((byte)0x1B);        
    	output((byte)0x44);        // 'D'
    	output((byte)0x4E);        // 'N'                

   	// The length prefix counts bytes. Example: 37 bytes gives "0037". Lengths of 10000 or more are
   	// written in full, with no padding.
   	zeroPadding(4, qrdat.length);

    	// QRデータ
    	output((byte)0x2C);        // ,
        output(qrdat);

    }
    
    
    /**
     * MaxiCodeを印字します。
     * @param zip1 郵便番号上3桁
     * @param zip2 郵便番号下3桁
     * @param addrnum 数字だけの住所
     * @param qrText 文字列
     */
    public final void Pctl_Maxi_DeliveryOnlyNumerical(String zip1, String zip2, String addrnum, byte[] qrText)
    {
    //ESC '2' 'D' '2' '0'
    //                モード
    //                郵便番号
    		output((byte)0x1B);        
    		output((byte)0x32);        	// '2'
    		output((byte)0x44);        	// 'D'
    		output((byte)0x32);      	// Maxi 専用
    		output((byte)0x30);      	// 静的
    		output((byte)0x2C);        	// ,
            output((byte)0x32);        	// mode
     		output((byte)0x2C);        	// ,
          // Padding only adds leading zeros; strings longer than three characters are written in
          // full.
          zeroPadding(3,zip1);   		// 3桁 上郵便番号
     		output((byte)0x2C);        	// ,
          	zeroPadding(3,zip2);   		// 3桁 下郵便番号
             output((byte)0x2C);        // ,
            output(addrnum); 	   		// 数字だけの住所            
		Pctl_QR_CodeData(qrText);
    }
    
    /**
     * MaxiCodeを印字します。
     * @param zip1 郵便番号上3桁
     * @param zip2 郵便番号下3桁
     * @param addrString 住所文字（6桁）
     * @param qrText 文字列
     */
    public final void Pctl_Maxi_DeliveryOnlyAlphaNum(String zip1,String zip2,String addrString, byte[] qrText)
    {
    //ESC '2' 'D' '2' '0'
    //                モード
    //                郵便番号
    		output((byte)0x1B);        
    		output((byte)0x32);        	// '2'
    		output((byte)0x44);        	// 'D'
    		output((byte)0x32);      	// Maxi 専用
      		output((byte)0x30);      	// 静的
    		output((byte)0x2C);        	// ,
            output((byte)0x33);        	// 住所英数字
     		output((byte)0x2C);        	// ,
          zeroPadding(3,zip1);   		// 3桁 
     		output((byte)0x2C);        	// ,
          	zeroPadding(3, zip2);   	// 3桁 
             output((byte)0x2C);        // ,
            zeroPadding(6, addrString); 	//  住所文字
            Pctl_QR_CodeData(qrText);
    }
    
    /**
     * MaxiCodeを印字します。
     * @param qrText 文字列
     */
    public final void Pctl_Maxi_StandardSymbol(byte[] qrText)
    {
    //ESC '2' 'D' '2' '0' ',' '4'
    		output((byte)0x1B);        
    		output((byte)0x32);        	// '2'
    		output((byte)0x44);        	// 'D'
    		output((byte)0x32);      	// Maxi 専用
      		output((byte)0x30);      	// 静的
    		output((byte)0x2C);        	// ,
            output((byte)0x34);        	// '4'
            Pctl_QR_CodeData(qrText);
    }
    
    /**
     * PDF417コードを印字します。
     */                    
    public final void Pctl_PDF417(byte colNum,byte rowNum,int ECClevel,byte xWidth, byte[] qrText)
    {                                               
    		output((byte)0x1B);        
    		output((byte)0x32);        	// '2'
    		output((byte)0x44);        	// 'D'
    		output((byte)0x31);      	// PDF417
    		output((byte)0x30);       	// fix
		output((byte)0x2C);
       		zeroPadding(2,colNum);
		output((byte)0x2C);    		
       		zeroPadding(2,rowNum);
    		output((byte)0x2C);
            // ECClevel is written as one ASCII digit, which assumes 0 to 9.
            output((byte)(0x30+ECClevel));         // 外部入力
    		output((byte)0x2C);
          	zeroPadding(2,xWidth);          
    		output((byte)0x2C);
            output((byte)0x30);                 //　一律0
            output((byte)0x30);                 //　一律0
            Pctl_QR_CodeData(qrText);
    }
    
    // ０詰め引数の出力（引数は int 型）
    private void zeroPadding(final int places, final int value)
    {
        // 基本型の出力
        zeroPadding(places, java.lang.Integer.toString(value));
    }

    // ０詰め引数の出力（引数は所定の桁数で表される数値文字列）
    private void zeroPadding(final int places, String value)
    {
        // ０詰めデータの算出
        int size = places - value.length();
        // Padding is added before the whole value. A negative value keeps its '-' after the zeros,
        // so -5 in two places gives "-5" and in three places gives "0-5".
        if (0 < size) {
            for (int i = 0; i < size; ++i) {
               output((byte)0x30);
            }
        }

        // 引数の出力
        output(value);
    }

}
