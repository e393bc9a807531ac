package jp.co.cybelio.vfreport;

public class TECB474Driver
{
     public static final String cvsid = "$Revision: 8.6 $";
     
     /** QRコード　テキストバッファ */
     protected static final int MAX_TEXT_TABLE = 200;

     /** バーコードの文字数の最大値 */
     protected static final int BARCODE_MAX = 32;
 
     /** NW7 */
     public static final int NW7 = 10;                //(0x0A)
     /** CODE39 */
     public static final int CODE39 = 11;             //(0x0B)
     /** CODE39 チェックデジット付き */
     public static final int CODE39_C = 12;           //(0x0C)
     /** JAN13 */
     public static final int JAN13 = 13;              //(0x0D)
     /** JAN8 */
     public static final int JAN8 = 14;               //(0x0E)
     /** ITF */
     public static final int ITF = 15;                //(0x0F)
     /** CODE128 */
     public static final int CODE128 = 16;            //(0x10)
     /** UPC-A */
     public static final int UPC_A = 17;              //(0x11)
     /** UPC-E */
     public static final int UPC_E = 18;              //(0x12)
     /** POST NUMBER CODE */
     public static final int POST_NUMBER = 19;        //(0x13)
     /** CVS バーコード */
     public static final int CVS128 = 20;             //(0x14)
     /** Book Land */
     public static final int JAN13BOOK = 21;          //(0x15)
 
     /** EAN128 */
     public static final int EAN128 = 22;             //(0x16)
 
     /** 紙サイズ毎のドット数 */
     protected int[][] CMT = 
             {
             {283, 419}, {421, 595}, {595, 842}, {842, 1190}, {516, 732},
             {732, 1032}, {612, 792}, {1080, 792}
     };
 
     protected VfrSpooler out;
 
     private final StringBuilder buf;
     /**
      * This array is shared by both putTerminate overloads and is changed for the length of one
      * call, so it must not be replaced or resized; every write sends all four bytes.
      */
     private final byte[] terminate;
 
     public TECB474Driver(VfrSpooler out, String encode)
     {
         this.out = out;
         this.encode = encode;
         buf = new StringBuilder(1024);
         terminate = new byte[] { '|', '}', 0x0d, 0x0a };
     }
 
     private final String encode;
 
     public void output(byte c)
     {
         out.write(c);
     }
 
     public void output(byte[] buf)
     {
         out.write(buf, 0, buf.length);
     }
 
     public void output(byte[][] buf)
     {
         for (int i = 0; i < buf.length; i++)
             out.write(buf[i], 0, buf[i].length);
     }
 
     protected void output(int i)
     {
         // Numbers and strings go through String.getBytes() with the platform default charset, not
         // the encode field; only the bitmap font text decodes with encode.
         output(String.valueOf(i).getBytes());
     }
 
     protected void output(String str)
     {
         output(str.getBytes());
     }
 
     @Deprecated
     private void putESC()
     {
         out.write((byte)'{');
     }
     
     /**
      * With is_textESC true the command opens with ESC (0x1B) instead of '{', so braces and bars
      * in the text are not taken as command delimiters; the opener chosen here must agree with the
      * flag given to putTerminate.
      */
     private void putESC(boolean is_textESC)
     {
         out.write(true != is_textESC ? (byte)'{' : (byte)0x1B );
     }
 
     @Deprecated
     private void putTerminate()
     {
         out.write(terminate, 0, 4);
     }
 
     /**
      * The terminator shares the terminate array with every other command, so the bytes changed
      * here must be put back before any further command is written.
      */
     private void putTerminate(boolean is_textESC)
     {
         byte[] term = terminate;
         // Text commands that contain brace or bar characters cannot end with the usual bar and
         // closing brace, so the first two terminator bytes are swapped for 0x0A and 0x00.
         if (true == is_textESC) {
             term[0] = 0x0A; term[1] = 0x0;
         }
         out.write(term, 0, 4);
         // The default bytes are restored so the next putTerminate(false) or putTerminate() call
         // still writes bar, closing brace, CR and LF.
         if (true == is_textESC) {
             term[0] = '|'; term[1] = '}';
         }
     }
 
     /**
     * 紙サイズの定義
     * @param CardType 出力時用紙の長さ
     * @param FeedWidth 出力時用紙の幅
     * @param CutScalWidth 出力時用紙の幅補正
     *
     */    
     public void putLabelCom(String CardType, String FeedWidth, String CutScalWidth)
     {
         putESC();
         output("D");                 // PRINTER CONTROL COMMAND
         output(CardType);            // CARD TYPE
         output(",");
         output(FeedWidth);           // FEEDER WIDTH
         output(",");
         output(CutScalWidth);        // CUTTER SCALE WIDTH
         putTerminate();
     }
 
     /**
     * 用紙移動量定義コマンド
     * @param FeedMode 左オフセット
     * @param FeedDot 上オフセット
     * @param FeedCut カット位置
     * @param Process 用紙の移動量
     * @param SpaceDot スペース
     * @param CardCheck カード位置
     *
     */    
     public void putFeedCom(String FeedMode, String FeedDot, 
                            String FeedCut, String Process, 
                            String SpaceDot, String CardCheck)
     {
         putESC();
         output("AX");                        // Paper Transportation Command
         output(";");
         output(FeedMode);              // MODE
         output(FeedDot);               // PAPER TRANSPORT LENGTH
         output(",");
         output(FeedCut);               // CUT POSITION
         output(Process);               // ADJUST PRINT POSITION
         output(",");
         output(SpaceDot);              // SPACE WIDTH
         output(CardCheck);             // CARD CONFIRM
         putTerminate();
     }
 
     /**
     * パブリッシュカードコマンド
     * @param CutFlag カットフラグ
     * @param Count 発行枚数
     * @param MsgFlag メッセージモード
     * @param RdFlag 磁気カードライダ使用モード
     * @param WtFlag 磁気カードライダ使用モード
     * @param CardCheck カード位置検知
     * @param IcFlag ICカード装着モード
     * @param CardMode カード発行機能
     *
     */      
     public void putPublishCom(String CutFlag, String Count, 
                               String MsgFlag, String RdFlag, 
                               String WtFlag, String CardCheck, 
                               String IcFlag, String CardMode)
     {
         // PERFORM THE CARD CUTTER
         putESC();
         output("XS;I");
         output(",");
         output(CutFlag);               // CARD CUT MODE
         output(",");
         output(Count);
         output(MsgFlag);               // MESSAGE MODE
         output(RdFlag);                // READ MODE
         output(WtFlag);                // WRITE MODE
         output(CardCheck);             // CARD CONFIRM
         output(IcFlag);                // IC MODULE MODE
         output(CardMode);              // CARD MODULE
         putTerminate();
         output("TEC BARCODE PRINTER PAGE END");
         output((byte)0x0D);
         output((byte)0x0A);
     }
 
     public void putFeedCom(String FeedMode, String FeedDot, 
                            String FeedCut, String Process, 
                            String SpaceDot, int maling)
     {
         // When maling is 1, fixed values replace the caller's mode, length, cut and space, and
         // only Process is passed on; the call resolves to the five-string "T" command, not the
         // "AX" command.
         if (maling == 1)
             putFeedCom("0", "0", "C", Process, "0");
         else
             putFeedCom(FeedMode, FeedDot, FeedCut, Process, SpaceDot);
     }    
 
     /**
     * ファイル表示コマンド
     * @param FeedMode 左オフセット
     * @param FeedDot 上オフセット
     * @param FeedCut カット位置
     * @param SpaceDot スペース
     * @param CardCheck カード位置
     *
     */      
     public void putFeedCom(String FeedMode, String FeedDot, 
                            String FeedCut, String SpaceDot, 
                            String CardCheck)
     {
         // FILE TABLE DISPLAY
         putESC();
         output("T");             
         output(FeedMode);              // MODE
         output(FeedDot);               // PAPER TRANSPORT LENGTH
         output(FeedCut);               // CUT POSITION
         output(SpaceDot);              // SPACE WIDTH
         output(CardCheck);             // CARD CONFIRM
         putTerminate();
     }
 
     /**
     * カード排出コマンド
     *
     */        
     public void putDischargeCom()
     {
         // CARD RELEASE
         putESC();
         output("IB");                  
         putTerminate();
     }
 
     /**
     * ジョブ終了コマンド
     *
     */    
     public void putEndCom()
     {
         // END COMMAND 
         output("TEC BARCODE PRINTER JOB END");
         output((byte)0x0D);
         output((byte)0x0A);
     }
 
     /**
     * イメージバッファクリアコマンド
     *
     */    
     public void putImageBufClearCom()
     {
         // IMAGE BUFFER CLEAR
         putESC();
         output("C");
         putTerminate();
     }
 
     /**
     * 線グラフィックコマンド
     * @param StartX 始点のX座標
     * @param StartY 始点のY座標
     * @param EndX 終点のX座標
     * @param EndY 終点のY座標
     * @param Size 線の幅
     * @param Density 線の濃度
     *
     */    
     public void putLineCom(String StartX, String StartY, 
                            String EndX, String EndY, 
                            int Size, 
                            String Color, String Density)
     {
         // LINE DATA COMMAND
         putESC();
         output("LC;" + StartX + "," + StartY + "," + EndX + "," + EndY + ",");
         output(Size);
         output("," + Color);
         // The density field is sent only when it is not "000" and the width is non-zero;
         // otherwise the command ends right after the color.
         if (!"000".equals(Density)){
             if (Size != 0){
                 output("," + Density);
             }
         }
         putTerminate();
     }
 
     /**
     * 画像格納コマンド
     * @param DstX 格納領域X座標
     * @param DstY 格納領域Y座標
     * @param Density コントラスト
     * @param ImgBlk 格納したQRImageBlock
	 *
     */    
    public void putGraphicCom(String DstX, String DstY, 
                               String Density, 
                               String SrcX, String SrcY, 
                               byte[][] ImgBlk){
		// The length is the sum of every block, and only its low 16 bits are sent, so a total
		// above 65535 wraps; 70000 is sent as 0x11 0x70.
		int size_image = 0;

		for (int i = 0; i < ImgBlk.length; i++)
			size_image += ImgBlk[i].length;
         
        putESC();
        output("SG");
        output(";");                                    
        output(DstX);                            // 格納領域X座標 
        output(",");                                    
        output(DstY);                            // 格納領域Y座標 
        output(",");                                                                       
        output(Density);                            // コントラスト 
        output(",");
        output(SrcX);
        output(",");
        output(SrcY);
        output(",");
		// 画像データ長(2バイト、ビッグエンディアン)
		byte[] tmp = new byte[2];
		// The length is written high byte first; 300 becomes 0x01 0x2C.
		tmp[0] = (byte) (size_image >> 8 & 0xFF);
		tmp[1] = (byte) (size_image & 0xFF);
		output(tmp);
         output(ImgBlk);                                                                    // 格納したQRImageBlock
 
         putTerminate();
     }
 
     /**
     * バーコード領域コマンド 
     *
     */    
     public void putBarcodeFormatCom(String BType, String HC, 
                                     String VC, String HS, 
                                     String VS, String Rotation, 
                                     String W1, String W2, 
                                     String W3, String W4, 
                                     String BHeight, String BHCount, 
                                     String BVMargin, String Seclect, 
                                     String BDType, String Concat, 
                                     byte[] Flag, String FuncMode)
     {
         // BAR CODE FORMAT
         putESC();
         output("XB");
         output(BType);                 // BAR TYPE
         output(";");
         output(HC);                    // HOME COORDINATE (WIDTH TOP)
         output(",");
         output(VC);                    // HOME COORDINATE (HEIGHT TOP)
         output(",");
         output(HS);                    // BARCODE PRINT SIZE GROUP (WIDTH)
         output(",");
         output(VS);                    // BARCODE PRINT SIZE GROUP (HEIGHT)
         output(",");
         output(Rotation);              // ROTATIO
         output(",");
         output(W1);                    // WIDE WIDTH ONE
         output(",");
         output(W2);                    // WIDE WIDTH TWO
         output(",");
         output(W3);                    // WIDE WIDTH THREE
         output(",");
         output(W4);                    // WIDE WIDTH FOUR
         output(",");
         output(BHeight);               // BAR WIDTH HEIGHT
         output(",");
         output(BHCount);               // DUMMY CHARACTERS NUMBERS (HEAD) FOR THE ADD-ON
         output(",");
         output(BVMargin);              // MARGIN DOTS (HEIGHT)
         output(",");
         output(Seclect);               // HRI CHARCTER SELECT
         output(",");
         output(BDType);
         // The extra ASCII field and its comma are left out when Concat is empty.
         if (Concat.compareTo("") != 0){
             output(",");
             output(Concat);            // ASCII DATA
         }  
         output("=");
         output(Flag);                  // FUNCTION MODES
         putTerminate();
     }
 
     /**
     * バーコード拡張モジュール
     *
     */    
     public void putBarcodeFormatModule(String BType, String HC, 
                                        String VC, String HS, 
                                        String VS, String Rotation, 
                                        String BHeight, String TMarginC, 
                                        String BMargin, String Right_Left, 
                                        String ReverseGroup, String SetFontHeight, 
                                        byte[] Flag, String FuncMode)
     {
         // BAR CODE FORMAT
         putESC();
         output("XB");
         output(BType);                 // BAR TYPE
         output(";");
         output(HC);                    // HOME COORDINATE (WIDTH TOP)
         output(",");
         output(VC);                    // HOME COORDINATE (HEIGHT TOP)
         output(",");
         output(HS);                    // BARCODE PRINT SIZE GROUP (WIDTH)
         output(",");
         output(VS);                    // BARCODE PRINT SIZE GROUP (HEIGHT)
         output(",");
         output(Rotation);              // ROTATIO
         output(",");
         output(BHeight);               // BARCODE HEIGHT
         output(",");
         output(TMarginC);              // TEXT CENTER
         output(",");
         output(BMargin);               // TEXT LEFT-RIGHT MARGIN
         output(",");
         output(Right_Left);            // TEXT ALIGNMENT CODE
         output(",");
         output(ReverseGroup);          // BARCODE REVERSE GROUP
         output(",");
         output(SetFontHeight);         // F FONT HIGHT
         output("=");
         output(Flag);                  // FUNCTION MODES
         putTerminate();
     }
 
     /**
     * バーコード拡張モジュール(文字列データ)
     *
     */    
     public void putBarcodeFormatModule(String BType, String HC, 
                                        String VC, String HS, 
                                        String VS, String Rotation, 
                                        String BHeight, String TMarginC, 
                                        String BMargin, String Right_Left, 
                                        String ReverseGroup, String SetFontHeight, 
                                        String Flag, String FuncMode)
     {
         // BAR CODE FORMAT
         putESC();
         output("XB");
         output(BType);                 // BAR TYPE
         output(";");
         output(HC);                    // HOME COORDINATE (WIDTH TOP)
         output(",");
         output(VC);                    // HOME COORDINATE (HEIGHT TOP)
         output(",");
         output(HS);                    // BARCODE PRINT SIZE GROUP (WIDTH)
         output(",");
         output(VS);                    // BARCODE PRINT SIZE GROUP (HEIGHT)
         output(",");
         output(Rotation);              // ROTATIO
         output(",");
         output(BHeight);               // BARCODE HEIGHT
         output(",");
         output(TMarginC);              // TEXT CENTER
         output(",");
         output(BMargin);               // TEXT LEFT-RIGHT MARGIN
         output(",");
         output(Right_Left);            // TEXT ALIGNMENT CODE
         output(",");
         output(ReverseGroup);          // BARCODE REVERSE GROUP
         output(",");
         output(SetFontHeight);         // F FONT HIGHT
         output("=");
         output(Flag);                  // FUNCTION MODES
         putTerminate();
     }
     /**
     * バーコード拡張モジュール(RSS用)
     *
     */    
     public void putBarcodeFormatModuleRSS(String BType, String HC, 
                                        String VC, String HS, 
                                        String VS, String Rotation, 
                                        String BHeight, String TMarginC, 
                                        String BMargin, String Right_Left, 
                                        String Data, String FuncMode)
     {
         // BAR CODE FORMAT
         putESC();
         output("XB");
         output(BType);                 // BAR TYPE
         output(";");
         output(HC);                    // HOME COORDINATE (WIDTH TOP)
         output(",");
         output(VC);                    // HOME COORDINATE (HEIGHT TOP)
         output(",");
         output(HS);                    // BARCODE PRINT SIZE GROUP (WIDTH)
         output(",");
         output(VS);                    // BARCODE PRINT SIZE GROUP (HEIGHT)
         output(",");
         output(Rotation);              // ROTATIO
         output(",");
         output(BHeight);               // BARCODE HEIGHT
         output(",");
         output(TMarginC);              // TEXT CENTER
         output(",");
         output(BMargin);               // TEXT LEFT-RIGHT MARGIN
         output(",");
         output(Right_Left);            // TEXT ALIGNMENT CODE
         output("=");
         output(Data);                  // BARCODE DATA
         putTerminate();
     }
 
     /**
     * 郵便番号バーコード領域コマンド
     * @param Rotation
     * @param HS
     * @param VS
     * @param FuncMode 
     * @param AddOnSize
     * @param AddOnEnd
     * @param ConvertCode
     *
     */      
     public void putPostCodeFormatCom(int Rotation, String HS, 
                                      String VS, int FuncMode, 
                                      String AddOnSize, int AddOnEnd, 
                                      String ConvertCode)
     {
         // POST NUMBER CODE BAR ASSIGN
         putESC();
         output("XB");
         output(setSupZero(2, Rotation));   // ROTATION
         output(";");
         output(setSupZero(4, HS));         // HOME COORDINATE (WIDTH)
         output(",");
         output(setSupZero(4, VS));         // HOME COORDINATE (HEIGHT)
         output(",R,3,");
         output(setSupZero(2, FuncMode));   // FUNCTION MODE
         output(",");
         output(AddOnSize);                 // ADD-ON SYMBOL TYPE
         output(",");
         output(setSupZero(4, AddOnEnd));
         output("=");
         output(ConvertCode);               // CONVERT CODE
         putTerminate();
     }
 
     /**
    * QRコードバーコード領域コマンド
    * @param BType バーコード種別
    * @param HC ホームポジション
    * @param VC ホームポジション
    * @param Rotation 回転
    * @param Dot セルのDot数
    * @param Version バージョン
    * @param Model モデル
    * @param ErLevel 誤り訂正レベル
    * @param LogicCode 論理コード
    * @param Concat 追加印字
    * @param Flag データ
    *
    */      
     public void putQRBarcodeFormatCom(
                                     String BType, 
                                     String HC, 
                                     String VC,
                                     String Rotation,
                                     String Dot, 
                                     String Version, 
                                     String Model, 
                                     String ErLevel, 
                                     String LogicCode, 
                                     String Concat, 
                                     byte[] Flag)
     {
         // BAR CODE FORMAT
         putESC();
         output("XB");
         output(BType);                 // BAR TYPE
         output(";");                   
         output(HC);                    // HOME COORDINATE (WIDTH TOP)
         output(",");                   
         output(VC);                    // HOME COORDINATE (HEIGHT TOP)
         output(",");                   
         output(Rotation);              // ROTATION
         output(",");                   
         output(Dot);                   // DOT SIZE
         output(",");                   
         output(Version);               // VERSION
         output(",");                   
         output(Model);                 // MODEL
         output(",");                   
         output(ErLevel);               // ERROR LEVEL
         output(",");                   
         output(LogicCode);             // LOGIC CODE
         if (!Concat.equals("")){
             output(",");               
             output(Concat);            // ASCII DATA
         }
         output("=");
         output(Flag);                  // FUNCTION MODES
         putTerminate();
     }
 
     /**
    * PDF417バーコード領域コマンド
    * @param BType バーコード種別
    * @param Size サイズ調整方法
    * @param HorizontalDot 横のセル数
    * @param VerticalDot 縦のセル数
    * @param ModuleWidth モジュール
    * @param BarHeight     高さ
    * @param EC エラー訂正レベル
    * @param AddSymbol 付加シンボルの識別文字
    * @param AddON 追加印字
    * @param Flag 機能モード
	*
    */      
     public void putPDF417BarcodeFormatCom(String BType, 
                                     String Size, 
                                     String HorizontalDot, 
                                     String VerticalDot, 
                                     String ModuleWidth, 
                                     String BarHeight, 
                                     String EC, 
                                     String AddSymbol,
                                     String AddON, 
                                     byte[] Flag)
    {
         // BAR CODE FORMAT
         putESC();
         output("XB");
         output(BType);                 // BAR TYPE
         output(";");                   
         output(Size);                    // サイズ調整方法
         output(",");                   
         output(HorizontalDot);           // 横のセル数
         output(",");                   
         output(VerticalDot);                    // 縦のセル数
         output(",");                   
         output(ModuleWidth);               // モジュール
         output(",");                   
         output(BarHeight);             // 高さ
         output(",");                   
         output(EC);              // エラー訂正レベル
         output(",");                   
         output(AddSymbol);             // 付加シンボルの識別文字
         output(",");               
         output(AddON);           // 追加印字
         output("=");
         output(Flag);                  // FUNCTION MODES
         putTerminate();
     }
 
     /**
    * Maxi-Codeバーコードコマンド
    * 
    * @param Angle1 印字領域回転1(0.1度単位)
    * @param Angle2 印字領域回転2(0.1度単位)
    * @param Angle3 印字領域回転3(0.1度単位)
	* @param Version モード指定
    * @param Flag 機能モード
    * @param FuncMode 分割読み取り用情報
    * @param SeqNum Sequential mode time use (0001...8)
    * @param TotalNum Sequential mode time use (0008...8)
    */
     public void putMaxiCodeCom(
                            int Angle1,
                            int Angle2,
                            int Angle3,
                            int Version,
                            byte[] Flag,
                            String FuncMode,
                            String SeqNum,
                            String TotalNum)
     {
         // BAR CODE FORMAT
         putMaxiCodeFormatCom(Angle1, Angle2, Angle3, Version);
             // The XB format command has to reach the printer before the RB data command that
             // fills it.
             putMaxiCodeDataCom(Angle1, Version, Flag, FuncMode, SeqNum, TotalNum);
     }

	/**
    * Maxi-Codeバーコードコマンド
    * 
    * @param Angle1 印字領域回転1(0.1度単位)
    * @param Angle2 印字領域回転2(0.1度単位)
    * @param Angle3 印字領域回転3(0.1度単位)
	* @param Version モード指定
    * @param Flag 機能モード
    *
    */
     public void putMaxiCodeCom(
                            int Angle1,
                            int Angle2,
                            int Angle3,
                            int Version,
                            byte[] Flag)
     {
         // Only modes 4 and 6 use the short RB form without post or country code; other modes must
         // go through the overload that takes FuncMode.
         if (Version != 4  && 
         	Version != 6)
	 			throw new AssertionError("invalid Maxicode mode for this method:" + Version);
	      
         putMaxiCodeFormatCom(Angle1, Angle2, Angle3, Version);
         putMaxiCodeDataCom(Angle1, Flag);
     }
 
    /**
    * Maxi-Codeバーコード領域コマンド
    *
    */      
     private void putMaxiCodeFormatCom(
                            int Angle1,
                            int Angle2,
                            int Angle3,
                            int Version)
     {
         putESC();
         output("XB");
         output(setSupZero(2,Angle1));        // ANGLE 1
         output(";");                   
         output(setSupZero(4,Angle2));        // ANGLE 2
         output(",");                   
         output(setSupZero(4,Angle3));        // ANGLE 3
         output(",");                   
         output("Z");
         output(",");                   
         output(Version);               // モード指定
         putTerminate();
     }
 
    /**
    * Maxi-Codeバーコードコマンド(マルチモード)
    *
    */     
     private void putMaxiCodeDataCom(
                            int Angle1,
                            int Version,
                            byte[] Flag,
                            String FuncMode,
                            String SeqNum,
                            String TotalNum)
     {
         putESC();
         // BAR CODE FORMAT
         output("RB");                    // MAXI-CODE BARCODE COMMAND
         output(setSupZero(2,Angle1));    // ANGLE 1
         output(";");
         // Mode 2 sends a 9-digit post code; mode 3 sends a 6-digit country code followed by three
         // spaces, so both fill nine places. Any other mode throws, so the eight-argument
         // putMaxiCodeCom accepts only modes 2 and 3.
         if (Version == 2){
             output(setSupZero(9,FuncMode));          // POST CODE NUMBER
         } else if (Version == 3){
             output(setSupZero(6,FuncMode));          // COUNTRY CODE
             output("   ");
         } else {
             throw new AssertionError("invalid Maxicode mode for this method:" + Version);
         }
         output(setSupZero(3,SeqNum));                // SEQUENTIALS 
         output(setSupZero(3,TotalNum));              // TOTAL SEQUENTIAL
         output(Flag);                    // ASCII
         putTerminate();
     }

    /**
    * Maxi-Codeバーコードコマンド(２軸モード用)
    *
    */     
     private void putMaxiCodeDataCom(
                            int Angle1,
											byte[] Flag)
     {
         putESC();
         // BAR CODE FORMAT
         output("RB");                    // MAXI-CODE BARCODE COMMAND
         output(setSupZero(2,Angle1));    // ANGLE 1
         output(";");
         output(Flag);                    // ASCII
         putTerminate();
     }

     /**
     * RSS種別(24-30)に対応するバージョン文字列を返す
     */
     public String getRSSVersion(int kind)
     {
         switch (kind) {
         case 24:
         case 25:
             return "1";
         case 26:
             return "2";
         case 27:
             return "3";
         case 28:
             return "4";
         case 29:
             return "5";
         case 30:
             return "6";
         default:
         }
         return null;
     }
 
     public String getRSSStrings(BarcodeDataAccess data, int kind, 
                                 int insert, String not_ftr, 
                                 boolean isCutOff, boolean isZeroInsert)
     {
         String string = data.getDataString();
         StringBuilder ret = new StringBuilder();
         // Every character listed in not_ftr is removed before the length rules below are applied.
         int iterator = string.length();
         for (int i = 0; i < iterator; i++) {
             char c = string.charAt(i);
             if (not_ftr.indexOf(c) == -1)
                 ret.append(c);
         }
         // For kinds 29 and 30 with a leading "01", a '0' goes in at index 15; the filtered text
         // must hold at least 15 characters or insert throws. Otherwise, for kinds 24 to 28 with
         // isCutOff, the text is cut to its first 13 characters.
         if (ret.indexOf("01") == 0 && isZeroInsert == true && 
             (kind == 29 || kind == 30))
             ret.insert(15, "0");
         else if (isCutOff == true && (kind == 28 || kind == 24 || 
                  kind == 26 || kind == 27 || 
                  kind == 25) && ret.length() > 13)
             ret.delete(13, ret.length());
         return ret.toString();
     }
 
     @Deprecated
      public String getCD128Strings2(BarcodeDataAccess data, int skind)
      {
          int i;
         int len;
         String string = data.getStringObject();
         int kind = 2;
         boolean isFNC1 = false;
         StringBuffer selecter = new StringBuffer();
         // A leading ">F" turns on FNC1 and is stripped; CVS128 and EAN128 turn it on without the
         // prefix. The start code depends on whether the first two remaining characters are both
         // digits.
         if ((len = string.length()) > 1) {
             if (string.charAt(0) == '>' && string.charAt(1) == 'F') {
                 isFNC1 = true;
                 string = data.getStringObject().substring(2);
                 len = string.length();
             } else if (skind == CVS128)
                 isFNC1 = true;
             else if (skind == EAN128)
                 isFNC1 = true;
             // After ">F" is stripped the string can hold one character or none, and charAt(1) or
             // charAt(0) then throws.
             if (Character.isDigit(string.charAt(0)) && 
                 Character.isDigit(string.charAt(1))) {
                 kind = 3;
                 selecter.append(">5");
             } else
                 selecter.append(">6");
         } else
             selecter.append(">6");
 
         if (isFNC1 == true)	// FNC1 (CVS, EAN128 or >F prefix)
             selecter.append(">8");
 
         // Digit pairs are packed into one symbol after a switch to ">5"; any other character
         // first switches back with ">6". kind tracks the current set so a switch is written only
         // when the set changes.
         for (i = 0; i < len; i++) {
             if (len - i > 1) {
                 if (Character.isDigit(string.charAt(i)) && 
                     Character.isDigit(string.charAt(i + 1))) {
                     if (kind != 3){
                         selecter.append(">5");
                         kind = 3;
                     }
                     selecter.append(string.substring(i, i + 2));
                     i++;
                 } else if (isFNC1 == true && string.charAt(i) == '>' && 
                            string.charAt(i + 1) == 'F') {
                     selecter.append(">8");
                     i++;
                 } else {
                     if (kind != 2){
                         selecter.append(">6");
                         kind = 2;
                     }
                     // ">J" is written as ">0"; a lone last character is always sent as a literal
                     // in the ">6" set.
                     if (string.charAt(i) == '>' && 
                         string.charAt(i + 1) == 'J') {
                         selecter.append(">0");
                         i++;
                     } else {
                         selecter.append(string.charAt(i));
                     }
                 }
             } else {
                 if (kind != 2){
                     selecter.append(">6");
                     kind = 2;
                 }
                 selecter.append(string.charAt(i));
             }
         }
         return selecter.toString();
     }
 
     /**
      * The int is turned into text first, so a negative number also counts its sign in the width;
      * -5 with max 2 gets no padding.
      */
     private String setSupZero(int max, int num)
     {
         String setString = Integer.toString(num);
         return setSup(max, setString, "0");
     }
 
     /**
    * 文字数の足りない部分にzeroを付加する
    * @param max 文字数
    * @param num 元となる文字
    */      
     private String setSupZero(int max, String num)
     {
         return setSup(max, num, "0");
     }
 
     /**
    * 文字数の足りない部分を付加する(不足分は直接出力する)
    * @param max 文字数
    * @param num 元となる文字
    * @param code 文字数の足りない部分に付加する文字
    */     
     private String setSup(int max, String num, String code)
     {
         int i, length, diffnum;
         String setdata;
 
         diffnum = max - num.length();
         setdata = num;
 
         if (diffnum >= 1){
             length = code.length();
             // With a multi-character code the step is code.length(), so the padding can run past
             // max; with "ab" and a shortfall of 3, four characters are written.
             for (i = 0; i < diffnum; i +=length)
                 output(code);
         }
         return setdata;
     }
 
     /** 制御文字判定用の作業バッファ */
     private char[] workELN;
	/** 作業バッファの確保済みサイズ */
	private int manageWorkELN;
 
     /**
     * ビットマップフォント書式コマンド
     */
     @SuppressWarnings(value = "deprecation")
     public void putBmpFontFormatCom(String VC, String HC,
                                 String WS, String HS, String Pitch,
                                 String AttributeFont, String AttributeBmp, String Angle,
                                 String FontType, String FontSize, String XAR, String InterSpace,
                                 String SpaceMode, String SpaceSize, byte[] Text, String IntraSpace)
     {

		int length = Text.length;
		boolean is_extTE;
		// Two or more bytes are decoded with the driver encoding and scanned as characters, so a
		// multi-byte character is never split into stray delimiter bytes; a single byte is checked
		// directly. An empty Text array has no delimiters and takes the usual opener and terminator.
		if (2 <= length) {
			// 文字列に'{', '|', '}'の制御文字が含まれるかを判定
			String str;
			try {
				str = new String(Text, 0, length, encode);
			} catch (Exception e) {str = new String(Text);}
			// The scratch char buffer only grows and is reused across calls, so this method is not
			// safe for concurrent use on one driver. The decoded string is never longer than the
			// byte count, so a buffer of length chars is always large enough for getChars.
			if (length > manageWorkELN) {
				workELN = new char[length];
				manageWorkELN = length;
			}
			char[] cbufELN = workELN;
			int loop = str.length();
			str.getChars(0, loop, cbufELN, 0);
			is_extTE = false;
			for (int count = 0;loop > count;count++) {
				switch(cbufELN[count]) { // '{', '|', '}'
				case '|' : case '}': case '{':
					is_extTE = true;
					// Setting count to loop ends the outer for loop at the first delimiter found;
					// a plain break would only leave the switch.
					count = loop; // break count-loop
				}
			}
		} else if (1 == length) {
			byte aChar = Text[0];
			is_extTE = ('{' == aChar) || ('|' == aChar) || ('}' == aChar);
		} else {
			is_extTE = false;
		}

		putESC(is_extTE);
		// コマンド文字列作成
		StringBuilder buf = this.buf;
		buf.append("PC").append(VC).append(';').append(HC).append(','). 
			append(WS).append(',').

		append(HS).append(',').append(Pitch).append(',').append(AttributeFont);

		// Optional fields are written with their leading comma only when they are non-empty, so an
		// empty string drops the field rather than leaving an empty slot between commas.
		if (0 < AttributeBmp.length())
			buf.append(',').append(AttributeBmp);

		buf.append(',').append(Angle).append(',').
			append(FontType);

		if (0 < FontSize.length())
			buf.append(',').append(FontSize);

		if (0 < XAR.length())
			buf.append(',').append(XAR);

		if (0 < InterSpace.length())
			buf.append(',').append(InterSpace);

		if (0 < SpaceMode.length())
			buf.append(',').append(SpaceMode);

		if (0 < SpaceSize.length())
			buf.append(',').append(SpaceSize);
		output(buf.append('=').toString());
		buf.setLength(0);

		// The text bytes go out raw, without any encoding step, after the '=' separator.
		if (1 == length)
			out.write(Text[0]);
		else
			out.write(Text, 0, Text.length);

		// When is_extTE is true the terminator becomes 0x0A, 0x00, CR, LF; the shared array is
		// patched before the write and restored after it, so a failure inside out.write leaves the
		// patched bytes in place for later calls.
		putTerminate(is_extTE);
	}
}
