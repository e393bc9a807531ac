package jp.co.cybelio.vfreport;

import java.io.Serializable;
import java.util.Formatter;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.util.SoftFontManager;

/**
 * ドットプリンタで印刷を行うドライバです。
 */
public class DotPrinter extends VfrPrintDriver {
	/** 印刷解像度：デフォルトの解像度(180) */
	private int  fResolution = 180;

	/** 変数データ配列 */
	private VariableData varData[];

	/** 文字サイズ、座標の元となる解像度 */
	private int nResolution = 400;

	/** 真偽値：マルチポイント使用フラグ。trueで使用 */
	private boolean fUseMultiPoint = false;

	/** 整数：クーリエ時のポイント処理区分 */
	private int nCourierProcessKind = 0;

	/** 真偽値：バーコードコマンド使用フラグ。trueで使用 */
	private boolean fUseBarcodeCommand = false;

	/** 真偽値配列：バーコードのコマンドが使用できるかどうかの判別を行うデータ。trueでコマンドの使用ができる  */
	private boolean[] fBarValidates = null;

	/** 真偽値：バーコードの回転時印刷可能フラグ。trueで可能 */
	private boolean fUseBarVertical = false;

	/** 真偽値：文字コードがUniCodeか判断するフラグ。true:UniCode false:SJIS */
	private boolean fEncoding = false;

	/** 真偽値：マルチポイント処理のオンオフ */
	private boolean fUseMultiPointProcOn = false;

	/** 真偽値：半角スペースを印刷しないフラグ。trueで印刷しない */
	private boolean fHanSpaceCut = false;

	/** バイト：ESC/P用改頁カット指定 **/
	private byte nFormFeedCut;

	/** 真偽値：日本語以外フラグ。trueで日本語以外 */
	private boolean isLocaleOtherThanJapanese;

	/** 整数：半角字形区分。1で半角を全角に変換する */
	private int nHankakuKubun = 0;

	/** ビットマップ画像データ */
	private ImageData imageData = null;

	/** ビットマップサイズ：横 */
	private int nImageSizeX;

	/** ビットマップサイズ：縦 */
	private int nImageSizeY;

	/** 真偽値：テキスト印刷フラグ。trueで印刷 */
	private  boolean fTextIsPrint = false;

	/** 真偽値：罫線・四辺形の印刷フラグ。trueで印刷 */
	private  boolean fLineIsPrint = false;

	/** 真偽値：ビットマップ印刷フラグ。trueで印刷 */
	private  boolean fBitmapIsPrint = false;

	/** ビットマップファイル名 */
	private  String strBmpFileName;

	/** 真偽値：用紙サイズ有効フラグ。trueで有効 */
	private boolean fUsePageSize = false;

	/** バイト：カットシート給紙対応フラグ */
	private byte nUseCutSheetFeeder;

	/** バイト：フォントオプション装着フラグ */
	private byte nUseFontOption;

	/** 整数：クーリエ時にセットするフォントカセット位置。ESCP用 */
	private int  nCourierFontNumESCP = 0;

	/** 整数：クーリエ時にセットするフォントカセット位置。PR201用 */
	private int  nCourierFontNumPR201 = 0;

	/** 整数：クーリエ時にセットするフォントカセット位置。5577用 */
	private int  nCourierFontNum5577 = 0;

	/** 真偽値：ソフトフォント使用フラグ。trueで使用 */
	private boolean fUseSoftFont = false;

	/** バイト：PR201:シンクロ機能フラグ */
	private byte nUsePR201Synchro;

	/** 整数：印字方向 */
	private int nPrintDirection = 1;

	/** 真偽値：SF-M 文字サイズ強制モード */
	private boolean fSoftFontCompulsionMode = false;

	/** 整数：SF-M 文字サイズ強制ポイントサイズ */
	private int fSoftFontCompulsionSize = 0;
	/** 整数：給紙ビン */
	private int fBin = 0;
	/** 整数：ソフトウェアリセット指定 */
	private int fSoftwareReset = 0;
	/** 文字列：プリンタ言語 */
	private String fPrinterLanguage = "";
	/** 整数：文字コード指定 */
	private int fCharacterCode = 1;
	/** 整数：PR201新フォントコマンド使用フラグ。0:しない、1:する */
	private int fPR201NewFontCommand = 0;
	/** 整数(byte)：5577ESCP2.0系出力先指定コマンド発行フラグ */
	private byte nPublishVS20PgSttOutCmd;
	/** 整数(byte)：ESCP用印字ヘッドのピン数 */
	private byte printerPinNumByESCP;
	/** 整数(byte)：ESCP用仕向け地を指定 */
	private byte intlCharSetByESCP;

	/** 文字列スプール */
	private TextSpoolData textSpool[];

	/** 文字列スプールマネージャ用。上位32ビット:確保数、下位32ビット:使用数 */
	private long nSpoolTextManage;

	/** ユニークID */
	private int nCurUniqueIndex;

	/** 変換後の文字コードを格納する作業用バイト配列 */
	private byte bWork4append[] = new byte[2];

	/** 真偽値：画像と文字だけをpieceimageへコピーするモード */
	private boolean fOnlyImageTextPutMode = false;

	/** ドライバのプロパティ */
	private DriverProperties fProps = null;

	/** ソフトフォントマネージャ */
	private DotPrinterSoftFontManager fSoftFontManager;
	
  /** 文字描画時に使用する解像度 */
  private int     fResolutionDependence = 400;
	  
  /** 整数：イメージキャンバスの動作指定ビット **/
	private int intelligentImageCanvas;
	/** 真偽値：描画メモリを再利用するフラグ。trueで使用 **/
	private boolean useImageCanvas;
	/** 真偽値：連続帳票フラグ **/
	private boolean isContinuousForm;
	
    /** テキストスプールデータ */
    class TextSpoolData {
    	/** X座標。ドット単位 */
    	int nX;
    	/** Y座標。ドット単位 */
    	int nY;
    	/** 出力文字コード1バイト目 */
    	byte bOutChar1;
    	/** 出力文字コード2バイト目 */
    	byte bOutChar2;
    	/** 真偽値：全角文字か。true=全角 */
    	boolean fZenkaku;
    	/** 文字の水平（横）サイズ */
    	byte nHorzSize;
    	/** 文字の垂直（縦）サイズ */
    	byte nVertSize;
    	/** ボールド指定 */
    	int nBold;
    	/** 印刷するフォントの番号 */
    	int nFontNum;
    	/** 印刷するポイント数 */
    	int nPoint;
    	/** 印刷イタリック指定の有無 */
    	int nItalic;
    	/** アウトライン指定 */
    	int nOutline;
    	/** シャドウ指定 */
    	int nShadow;
    	/** ユニークID */
    	int nUniqIndex;
    	/** 外字判定の結果 */
    	int swCodeIsGaiji;
    	/** SJISコード */
    	int nSjisCode;
    	/** UniCode */
    	int nUniCode;
    	/** 印刷方向 */
    	int nDir;
    	/** 回転角度 */
    	int nRoll;
    	/** 半角から全角へ変換したか */
    	boolean fHanToZenConvert;
    }

    /** 変数データです。 */
  class VariableData implements Serializable {

  	/** 変数名 */
  	String  strVarName;

  	/** 区分 */
  	int nType;

  	/** 文字列。変数比較時に使用  */
  	String  strContent;

  	/** 整数。変数比較時に使用 */
  	int     nContent;

  	/** バイトデータ */
    byte bHugeData[];


		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder(256);
			Formatter formatter = new Formatter(builder);
			formatter.format("変数名=[%s], 内容(数値)=[%s]", this.strVarName
				, this.nContent);
			if (null != this.strContent) {
				formatter.format(", 内容=[%s]", this.strContent);
			}
			return builder.toString();
		}
  }

    
    /**
     * 各プリンタ言語に応じ、ページごとに設定が必要な変数を設定します。
     */
    private void clearLocalPageControlVariables( ){
    	VariableData v[] = this.varData;
    v[0].nContent  =  this.fForm.getMainForm().getSize();

    v[23].nContent = this.fForm.getMainForm().getRenLength();

    v[22].nContent = (fUsePageSize) ? 1 : 0;
    v[35].nContent = this.fProps.getTrayDevice(
    	this.fForm.getMainForm().getTray(), 0);
    v[38].nContent =  (fUseMultiPoint && fUseMultiPointProcOn) ? 1 : 0;

    // valueOf throws an exception when fPrinterLanguage does not name a constant, so the empty
    // default must be replaced before a page is printed.
    DotPrinterLanguage pLang = DotPrinterLanguage.valueOf(this.fPrinterLanguage);

    switch (pLang) {
		case PR201:
				v[14].nContent  =  nUseFontOption;
	      	v[27].nContent  =  nCourierFontNumPR201;
				v[28].nContent  =  nUsePR201Synchro;
				v[29].nContent  =  nPrintDirection;
				v[41].nContent  =  fSoftwareReset;
				v[43].nContent = fPR201NewFontCommand; // 0:しない、1:する

				// トレイ指定ではなくアウトプットビン指定
				v[40].nContent =
					fProps.getOutputBinDevice(fForm.getMainForm().getOutputBin(), 0);
				break;
		case ESCP:
				v[26].nContent = this.nCourierFontNumESCP;
				v[36].nContent =  this.nFormFeedCut;
				v[42].nContent  =  this.fCharacterCode; // 文字コード指定
				v[44].nContent  =  this.nPublishVS20PgSttOutCmd; // 5577ESCP2.0系出力先指定コマンド発行指定
				// The bin is applied only when a cut-sheet feeder is enabled.
				if (0 < this.nUseCutSheetFeeder) {
					v[39].nContent = this.fBin;
				}
				
				// 国際対応
				if( true == this.isLocaleOtherThanJapanese ){
					// 印字ヘッドのピン数
					v[45].nContent = this.printerPinNumByESCP;
					
					// 仕向け地を指定
					v[46].nContent = (0xFF & this.intlCharSetByESCP);
				}
				break;
		// IBM5577 falls through to default and returns, so v[12] is set only for PR201 and ESCP.
		case IBM5577:
				v[34].nContent  =  nCourierFontNum5577;
		default:
				return;
    }


		v[12].nContent =  nUseCutSheetFeeder;
    }

		@Override
		protected boolean canRegister(LineDataAccess attr) {
			return false;
		}

		@Override
		protected boolean canRegister(TextDataAccess attr) {
			return false;
		}

		@Override
		protected boolean canRegister(BoxDataAccess attr) {
			return false;
		}

		@Override
		public boolean canReadFreeResolution() {
			return true;
		}

	  /**
	   * 1ページ分の描画と出力を行います。
	   */
		@Override
	  protected void pageOut() {
			// Only the first page is drawn. Any later page number returns at once.
			if(this.fCurrentPage > 0) {
				return;
			}
			// When the canvas is reused, the drawing memory is cleared or rebuilt at the image
			// size before anything is drawn.
			if (true == this.useImageCanvas) {
				// 描画メモリをクリアまたは再作成
				this.imageData.clearOrRecreateData(this.nImageSizeX, this.nImageSizeY);
			}
			this.clearLocalPageControlVariables();

			// 下地印字
			this.drawWatermark();

			// Line描画
				if (this.fLineIsPrint) {
					// Without canvas reuse, the canvas is set up here only when the form has lines
					// or boxes.
					if (true != this.useImageCanvas) {
						final FormInfoAccess accFormInfo = this.fForm;

						if ((0 < accFormInfo.getLineCount())
							|| (0 < accFormInfo.getBoxCount())) {
							imageCanvasSetup(accFormInfo.getMainForm(), this.isContinuousForm);
						}
					}
					this.drawBoxes();
					this.drawLines();
				}

			// Image描画
			if(this.fBitmapIsPrint) {
				// Bitmap描画
				this.drawBitmaps();
			}

			this.drawBarcodes();

			final int nVertResolution = this.fResolution;

			// Text goes through two passes. The first draws into the image at the character
			// resolution, only when soft fonts are used. The second, with image-only mode off,
			// spools text for command output. The saved resolution is restored after each pass.
			this.fOnlyImageTextPutMode = true;
			if (this.fUseSoftFont) {
				this.fResolution = this.fResolutionDependence;

				if(this.fTextIsPrint) {
					this.drawTexts();
				}
				this.drawFields();
				this.fResolution = nVertResolution;
			}

			// The bitmap file is written before the image is copied into the piece image and
			// before the spooled text is sent.
			if (null != this.imageData) {
				this.imageData.setBmpFileName(this.strBmpFileName);
				this.imageData.writeToBitmap();
			}
			this.putImageDataToPieceImage();

			this.fOnlyImageTextPutMode = false;
				this.fResolution = this.fResolutionDependence;
			if(this.fTextIsPrint) {
				this.drawTexts();
				}
				this.drawFields();


				this.fResolution = nVertResolution;
			this.putPrintDataFromSpoolElement();


		}

		/**
		 * バーコードをコマンドで出力可能かどうか判断します。
		 */
		private boolean canBarcodeOutCommand(Barcode argBcAcc) {
			if( ! this.fUseBarcodeCommand ) {
		return false;
		}
		Barcode bcAcc = argBcAcc;
			// The barcode type is used directly as an index into fBarValidates, so it must fall
			// within that array.
			if( this.fBarValidates[ bcAcc.getType() ] == false ) return false;
			// A rotated barcode can be sent as a command only when vertical barcode printing is
			// allowed.
			if( bcAcc.getRotation() != 0 && this.fUseBarVertical == false ) return false;
		return true;
	}

	/**
	 * モノクロ画像を描画します。
		@param x x座標。
		@param y y座標。
		@param width 横幅。
		@param lineBufferByteCnt 横方向のビットイメージの幅(バイト数)。
		@param logicalWhite
		@param rowCount
		@param imageBuffer ビットイメージが格納された、ビットイメージのライン配列。
	 */
	@Override
	protected void drawMonochromeImage(final int x, final int y,
			final int width, final int lineBufferByteCnt,
			final int logicalWhite, final int rowCount,
			final byte imageBuffer[]) {
	    // The row count is taken from the buffer length divided by the bytes per line, not from
	    // rowCount.
	    this.imageData.CopyBitmap(imageBuffer, x, y, width, lineBufferByteCnt, imageBuffer.length / lineBufferByteCnt);
	}

	/**
	 * ボックスの描画を実行します。
		@param attr ひとつのBOXのデータ。
	 */
	@Override
	protected void drawBox(BoxDataAccess attr) {

		if (!this.fLineIsPrint) {
			return;
		}
		BoxDataAccess b = attr;
		
		// ビット1が立っている場合は位置補正を打ち消したデータで描画する。
		if( 1 == (1 & this.intelligentImageCanvas>>>1) ){
			b = createAdjustCanceller((ItemData) b, BoxDataAccess.class);
		}

		int width = b.getWidth();
		int x1 = this.convert400toMyResol(b.getStartX());
		int y1 = this.convert400toMyResol(b.getStartY());
		int x2 = this.convert400toMyResol(b.getEndX());
		int y2 = this.convert400toMyResol(b.getEndY());
		int radiusX = this.convert400toMyResol(b.getRadius());

		if (this.isDebugMode()) {
			StringBuilder builder = new StringBuilder(96);
			Formatter formatter = new Formatter(builder);
			formatter.format("<DrawRectangle> x1,y1=[%d,%d], x2,y2=[%d,%d]",
				x1, y1, x2, y2);
			this.debugPrint(builder.toString());
		}

		this.imageData.DrawRectangle(x1, y1, x2, y2, b.getCorner(),
			radiusX, b.getPaint(), b.getGrayLevel(),
			b.getOutline(), b.getKind(), width, b.getCornerKind());
	}

	/**
	 * ラインの描画を実行します。
	 @param attr 1本の線の属性。
	 */
	@Override
	protected void drawLine(LineDataAccess attr) {

		if (false == this.fLineIsPrint) {
			return;
		}
		// ビット1が立っている場合は位置補正を打ち消したデータで描画する。
		if( 1 == (1 & this.intelligentImageCanvas>>>1) ){
			attr = createAdjustCanceller((ItemData) attr, LineDataAccess.class);
		}

		LineDataAccess b = attr;
		int width = b.getWidth();
		int x1 = this.convert400toMyResol(b.getStartX());
		int y1 = this.convert400toMyResol(b.getStartY());
		int x2 = this.convert400toMyResol(b.getEndX());
		int y2 = this.convert400toMyResol(b.getEndY());

		if (this.isDebugMode()) {
			StringBuilder builder = new StringBuilder(96);
			Formatter formatter = new Formatter(builder);
			formatter.format("<DrawLine> x1,y1=[%d,%d], x2,y2=[%d,%d]",
				x1, y1, x2, y2);
			this.debugPrint(builder.toString());
		}

		// 始点の負の座標は0にする
		if( 0 > x1 ) x1 = 0;
		if( 0 > y1 ) y1 = 0;

		this.imageData.DrawLine(x1, y1, x2, y2, b.getKind(), width);
	}

	/**
	 * SHIFT-JISからJISへコードを変換します。
	 *
	 * @param str1
	 *     読みこんできた文字コード。
	 * @param ntyp
	 *     読み込んできた文字コードが2byteか。
	 * @param outStr
	 *     結果出力用バッファ。
	 * @return 半角を全角に変換した場合はtrue。
	 */
	private boolean convertSJisToJis(
		final byte str1[], final boolean ntyp, final byte outStr[]) {
		int char1 = 0, char2 = 0;
		byte strtemp[] = new byte[2];
		boolean retval = false;
		if (false == ntyp) {
			// 1byte目の文字コードを取得
			char1 = ((char) str1[0]) & 0xFF;

			// A single byte passes through unchanged, with a zero first byte, unless half-to-full
			// conversion is on and the byte is 0x20 or higher. The table holds two bytes per
			// character, indexed from 0x20.
			if (1 != this.nHankakuKubun || char1 < ' ') {
				// 変換せずにそのまま返す
				outStr[0] = 0;
				outStr[1] = str1[0];
				return retval;
			}
			retval = true;
			strtemp[0] = bZenkakuTBL[(char1-0x20)*2];
			strtemp[1] = bZenkakuTBL[(char1-0x20)*2 + 1];
		}
		else {
			strtemp = str1;
		}
		char1 = ((char) strtemp[0]) & 0xFF; // 1byte目の文字コードを取得
		char2 = ((char) strtemp[1]) & 0xFF; // 2byte目の文字コードを取得

		// This is the standard SJIS-to-JIS arithmetic. For a lead byte of 0x9F or less, subtract
		// 0x71; above that, subtract 0xB1. Then double and add 1. If the trail byte is 0x9F or
		// more, subtract 0x7E and add 1 to the lead. Otherwise subtract 0x20 above 0x7F, or 0x1F
		// at 0x7F and below. Example: 0x88 0x9F becomes 0x30 0x21.
		if (char1 <= 0x9F) {
			char1 = (char) (char1 - 0x71);
		} else {
			char1 = (char) (char1 - 0xB1);
		}
		char1 = (char) (char1 << 1); // 1byte目の文字コード変換を行う。
		char1 = (char) (char1 + 1);
		if (char2 >= 0x9F) {
			char2 = (char) (char2 - 0x7E);
			char1 = (char) (char1 + 1); // 2byte目の文字コード変換を行う。
		} else {
			if (char2 > 0x7F) {
				char2 = (char) (char2 - 0x20); // 2byte目の文字コード変換を行う。
			} else {
				char2 = (char) (char2 - 0x1F); // 2byte目の文字コード変換を行う。
			}
		}
		outStr[0] = (byte) char1;
		outStr[1] = (byte) char2;

		return retval;
	}


	/**
	 * テキストをスプールに追加します。
	 * @return 座標登録の結果。スプールしない場合はInteger.MIN_VALUE。
	 */
	private int append2SpoolText(
			final int x, final int y, // x:横、y:縦
			final byte str[], // 文字コード
			final boolean zenkaku, // 全角指定か
			final int lengthX, final int lengthY, // 縦横サイズ
			final int strong, // ボールド指定
			final int font, // フォント番号
			int point, // ポイント数
			final int italic, // イタリック指定
			final int type, // アウトライン指定
			final int shadow, // シャドウ指定
			final int rot, final int kaiten, // 印刷方向、回転角度
			final int hankakuSpace,
			final int unicode, final SoftFontManager softFontManager) {

		int resultX = 0, resultY = 0;
		byte strArray[] = str;

		boolean cnvJisRet = false;
		byte f[] = new byte[2];
		int d[] = new int[2];

		if (this.isDebugMode()) {
			StringBuilder builder = new StringBuilder(128);
			if (true == zenkaku) {
				int char1 = ((char) str[0]) & 0xFF; // 1byte目の文字コードを取得
				int char2 = ((char) str[1]) & 0xFF; // 2byte目の文字コードを取得
				Formatter formatter = new Formatter(builder);
				formatter.format("X,Y=[%d,%d], Str=[%x,%x], W,H=[%d,%d]"
					+ ", Bold=[%d], Font=[%d], Point=[%d], Dir=[%d]", x, y
					, char1, char2, lengthX, lengthY, strong, font
					, point, rot);
			} else {
				int char1 = ((char) str[0]) & 0xFF; // コードを取得
				Formatter formatter = new Formatter(builder);
				formatter.format("X,Y=[%d,%d], Str=[%x], W,H=[%d,%d]"
					+ ", Bold=[%d], Font=[%d], Point=[%d], Dir=[%d]", x, y
					, char1, lengthX, lengthY, strong, font, point, rot);
			}
			debugPrint(builder.toString());
		}

		// スペースは印刷しない
		if( true != zenkaku ) {
			// 半角スペースカットが有効な場合は半角スペースを印刷しない
			if( 0x20 == (0xFF&str[0]) && true == this.fHanSpaceCut ) {
		return Integer.MIN_VALUE;
		}

		} else if( unicode <= 0xFFFF && 0x81 == (0xFF&str[0]) && 0x40 == str[1] ) {
			// 全角スペース
			return Integer.MIN_VALUE;
		}

		// The cast keeps only the lower 32 bits, which is the number of used entries. The upper 32
		// bits give the capacity of the current array.
		final int usedSpoolNum = (int)this.nSpoolTextManage;
		int curAllocSize;
		TextSpoolData spStr[];
		// スプール確保
		if( 1 > usedSpoolNum ){
			curAllocSize = 100;
			spStr = new TextSpoolData[ curAllocSize ];
			this.textSpool = spStr;
		}
		else{
			curAllocSize
				= (int)(this.nSpoolTextManage >>> Integer.SIZE);

			if( usedSpoolNum < curAllocSize ){
				// 未使用がある
				spStr = this.textSpool;
			}
			else{
				// 拡張
				curAllocSize += 100;
				spStr = new TextSpoolData[ curAllocSize ];
				System.arraycopy( 
					this.textSpool, 0, spStr, 0, usedSpoolNum );
				this.textSpool = spStr;
			}
		}

		byte outChar2Byte[];


		// cnvJisRet => 半角→全角変換をしたかどうかのフラグ
		if( false == zenkaku && font == -1 && 1 == this.nCourierProcessKind ) {
						// 半角 AND フォント指定無し AND 半角クーリエ処理
						outChar2Byte = this.bWork4append;
						outChar2Byte[0] = strArray[0];
						outChar2Byte[1] = 0;
		} else {
			// With Unicode encoding the two bytes are stored as given. With SJIS they are
			// converted to JIS.
			if( this.fEncoding ) {
			// bWork4append is a shared work buffer. Its bytes are copied into the spool entry
			// right away, so the next call can overwrite it.
			outChar2Byte = this.bWork4append;
			outChar2Byte[0] = strArray[0];
			outChar2Byte[1] = strArray[1];
		} else {
			outChar2Byte = this.bWork4append;
			cnvJisRet = this.convertSJisToJis( strArray, zenkaku, outChar2Byte);
		}
		}

		// append文字列をスプールする。
		spStr[ usedSpoolNum ] = new TextSpoolData();


		spStr[ usedSpoolNum ].nX
				= resultX = this.convert400toMyResol(x);
				spStr[ usedSpoolNum ].nY
				= resultY = this.convert400toMyResolY(y);
		spStr[ usedSpoolNum ].bOutChar1
				= outChar2Byte[0];
		spStr[ usedSpoolNum ].bOutChar2
				= outChar2Byte[1];

		spStr[ usedSpoolNum ].fZenkaku
				= zenkaku;
		spStr[ usedSpoolNum ].nHorzSize
				= (byte)lengthX;
		spStr[ usedSpoolNum ].nVertSize
				= (byte)lengthY;
		spStr[ usedSpoolNum ].nBold
				= strong;
		spStr[ usedSpoolNum ].nFontNum
				= font;
		spStr[ usedSpoolNum ].nPoint
				= point;
				spStr[ usedSpoolNum ].nItalic
				= italic;
		spStr[ usedSpoolNum ].nOutline
				= type;
		spStr[ usedSpoolNum ].nShadow
				= shadow;
		spStr[ usedSpoolNum ].nUniqIndex
				= this.nCurUniqueIndex;
		spStr[ usedSpoolNum ].nDir
				= rot;
		spStr[ usedSpoolNum ].nRoll
				= kaiten;
		spStr[ usedSpoolNum ].fHanToZenConvert
				= cnvJisRet;   
				spStr[ usedSpoolNum ].nUniCode = 0; 
				f[0] = 0;
		// A font change is requested only when at least one of bold, italic, outline or shadow is
		// nonzero.
		boolean fFontChange = true;
		if( strong == 0 && italic == 0 && type == 0 && shadow == 0 ) {fFontChange = false;}
		try {
			if (true == this.fSoftFontCompulsionMode) {
				point = this.fSoftFontCompulsionSize;
			}
			if (true == zenkaku) {
				// The two SJIS bytes are packed as first byte << 8 | second byte. Example: 0x88
				// and 0x9F give 0x889F.
				spStr[usedSpoolNum].nSjisCode = (char)((char)((char)str[0]<<8) | (char)((char)str[1]&0xFF));
				spStr[usedSpoolNum].swCodeIsGaiji
					= this.fSoftFontManager.judgeGaijiCode(font, ((char)str[0])&0xFF
					, ((char)str[1])&0xFF, point, rot, strong != 0
					, italic != 0, fFontChange, hankakuSpace
					, pointToDpi(point, this.nResolution, 1)
					, this.fUseSoftFont
					, this.fSoftFontCompulsionMode
					, unicode
					, f, d
				);
			} else if( this.fUseSoftFont ) {
				spStr[usedSpoolNum].swCodeIsGaiji
					= this.fSoftFontManager.judgeGaijiCode(font, 0, ((char)str[0])&0xFF
					, point, rot, strong != 0, italic != 0
					, fFontChange, hankakuSpace, pointToDpi(point, this.nResolution, 1)
					, this.fUseSoftFont
					, this.fSoftFontCompulsionMode,
					unicode, f, d
				);
			} else{
		spStr[usedSpoolNum].swCodeIsGaiji = 0;
	}
	}
		catch( Exception e ) {
			spStr[usedSpoolNum].swCodeIsGaiji = 0;
		}

		// 外字の表示位置補正量
		int offset[] = new int[2];
		
		// Code class 1 with the flag f[0] == 1 keeps the Unicode value. It also moves Y down by
		// the descent taken at size 24.
		if (spStr[usedSpoolNum].swCodeIsGaiji == 1 &&
			f[0] == 1) {
			spStr[usedSpoolNum].nUniCode = unicode;
			int ascent = softFontManager.getAscent(24);
			int descent = softFontManager.getDesecnt(24);
			// The shift is skipped only when both ascent and descent are negative.
			if (!(ascent < 0d && descent < 0d)) {
				// Descent分文字を下にずらす
				offset[1] += descent;
				resultX = spStr[ usedSpoolNum ].nX = this.convert400toMyResol(x);
				resultY = spStr[ usedSpoolNum ].nY = this.convert400toMyResolY(y + offset[1]);
			}
		}
		else if (spStr[usedSpoolNum].swCodeIsGaiji == 2) {
			int dpi;
			dpi = pointToDpi(point, this.nResolution, 1);
			if (softFontManager != null) {
				int ascent = softFontManager.getAscent(dpi);
				int descent = softFontManager.getDesecnt(dpi);
				if (!(ascent < 0d && descent < 0d)) {
					// 回転角度に応じてDescent分ずらす
					switch (kaiten) {
						case 0:
							offset[1] -= descent;
							break;
						case 90:
							offset[0] -= descent;
							break;
						case 180:
							offset[1] += descent;
							break;
						case 270:
							offset[0] += descent; 
							break;
						default:
							break;
					}
					spStr[usedSpoolNum].nX = this.convert400toMyResol(x + offset[0]);
					spStr[usedSpoolNum].nY = this.convert400toMyResolY(y + offset[1]);
				}
			}
			// Code class 2 returns before the used count is stored, so the entry just written
			// stays outside the spool count and is overwritten by the next append.
			return Integer.MIN_VALUE;
		}

		// The spool counter packs two 32-bit values: the allocated capacity in the upper half and
		// the used count in the lower half. Example: capacity 200 with 150 used is stored as (200L
		// << 32) | 150. The count is written back only after the entry is filled, so every early
		// return leaves the new slot uncounted and the next call reuses it.
		this.nSpoolTextManage = (long) curAllocSize << Integer.SIZE | usedSpoolNum + 1;
		return appendCoordinate(resultX, resultY, (byte) 2, usedSpoolNum,
			Integer.MIN_VALUE, resultY);
	}

}
