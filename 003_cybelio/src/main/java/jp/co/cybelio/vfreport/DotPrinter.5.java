package jp.co.cybelio.vfreport;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Formatter;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.io.TemporaryFile;

public class DotPrinter extends VfrPrintDriver {

	private int               fResolution      = 180;  //解像度
	private CommandData[]     cmdData;
	
	//スプール関連
	private int				  nResolution		   = 400;	//論理座標系の解像度
	private int				  nImageFeedHeight	   =  24;	//イメージ部の紙送り値
	private boolean           fChangeByte          = false;
	private int               nImageWidthSize      =  150;
	private boolean           fHalfSizeChack       = false;  //半角文字サイズ変更フラグ
	private byte              nFormFeedCut;

	//デバッグフラグ
	private boolean			  fCommandDataDump;
	private StringBuilder     dumpBuffer;
	private Formatter         dumpFormatter;

	private ImageData         imageData           = null;
	private boolean           isImageCanvas;
	private int               nImageSizeX;
	private int               nImageSizeY;
	
	//印刷有無
	private boolean           fTextIsPrint        = false; // 項目に文字列がある場合はtrue
	private boolean           fLineIsPrint        = false; //  線画処理が行なわれる場合はtrue
	private boolean           fBitmapIsPrint      = false; // ビットマップがある場合はtrue
	
	//ソフトフォント関連
	private boolean			  fUseSoftFont		   = false;

	private boolean			  fPerformanceUp		   = false;

	private boolean           fBugFixTateBai       = false;

	class TextSpoolData { // 文字列処理のスプールデータ
		int		 nX;      //絶対座標(単位:ピクセル)
		int		 nY;      // ～
		byte	 bOutChar1;
		byte	 bOutChar2;
		boolean	 fZenkaku;  //順引き用データ（全角フラグ）
		byte	 nHorzSize;
		byte	 nVertSize;
		int	 	 nBold;
		int	 	 nFontNum;
		int    	 nPoint;
		int		 nItalic;
		int		 nOutline;
		int		 nShadow;
		int		 nUniqIndex;
		int		 swCodeIsGaiji;
		int		 nSjisCode;
		int      nUniCode;
		int		 nDir;
		int      nRoll;
		boolean  fHanToZenConvert;
	}

	//─────────────────────────────────
	//	座標データ構築用クラス
	//─────────────────────────────────
	//	文字列、線画処理をまとめたバッファを持ち、
	//	使用した座標のＹ座標データで昇順整列。
	//─────────────────────────────────
	private final class CoordinateData {
		int  nX;            // X座標
		int  nY;            // Y座標
        int  nRealY;        // 実際のY座標
        byte nKind;         // 格納データの種類
                            //  1...イメージデータ
                            //  2...文字データ
		int  nIndex;        // インデックス
        int  nEndX;         // 行終端ポイント
        Barcode barcode;    // バーコードクラスを持つ２次元及び１次元バーコード
	}
	private TextSpoolData[] textSpool;
	private CoordinateData[] coordData;
	private long     nCoordDataManage;	//作業メモリ

	private final byte bMaskBits[] = new byte[] {
	    (byte)0x80, (byte)0x40, (byte)0x20, (byte)0x10, (byte)0x08, (byte)0x04, (byte)0x02, (byte)0x01
	};
	private final static int[] nDecimalNums
		= new int[] { 1, 10, 100, 1000, 10000, 100000, 1000000 };

	//メインスプールファイル用データ
	private int               nSpoolLength  = 0;
	private int               nGlobalCoordIdx  = 0;
	private String            strSpoolFileName = null;
	
	private DriverProperties  fProps        	   = null;
	private VfrSpooler			  fSpooler        	   = null;

	private int				  fResolutionDependence = 400; //解像度依存用のフォーム解像度

	private int				  nImageOutMethod		=   0;	//ビットマップイメージ印刷処理モード区分

	private int intelligentImageCanvas;
	private int adjustX;
	private int adjustY;
	private boolean useImageCanvas;
	private boolean isContinuousForm;

	@Override
	protected void formSetup() {
		fResolutionDependence = getFormResolution();
		FormInfoAccess fForm = this.fForm;
		MainFormAccess mainForm = fForm.getMainForm();
		boolean fContinue = (mainForm.getSize() == 7);
		this.isContinuousForm = fContinue;
		if (fUseSoftFont
				&& (0 < fForm.getTextFieldCount()
						|| fTextIsPrint && (0 < fForm.getTextCount() || 0 < fForm.getFormTextCount()))
				|| fBitmapIsPrint && (0 < fForm.getBitmapCount() || 0 < fForm.getBitmapFieldCount())
				|| fLineIsPrint && (0 < fForm.getFormLineCount() || 0 < fForm.getLineCount()
						|| 0 < fForm.getFormBoxCount() || 0 < fForm.getBoxCount())
				|| 0 < fForm.getBarcodeFieldCount() || 0 < fForm.getQRCodeCount()
				|| 0 < fForm.getMaxiCodeCount() || 0 < fForm.getPDF417CodeCount()
				|| 0 < fForm.getDataMatrixCodeCount()) {
			imageCanvasSetup(mainForm, fContinue);
		} else {
			this.useImageCanvas = false;
		}
	}

	private void imageCanvasSetup(MainFormAccess mainForm, boolean continuous) {
		// nImageWidthSize is in tenths of an inch. Example: 150 at 400 dpi gives a 6000-dot width.
		int imageWidth = this.nResolution * this.nImageWidthSize / 10;
		int imageHeight;
		if (continuous) {
			int len = mainForm.getRenLength();
			imageHeight = this.nResolution * len / 6;
			// A band height that is not a multiple of 24 dots gets one more line of length, unless
			// nFormFeedCut is set. Example at 400 dpi: length 11 gives 733, not a multiple of 24,
			// so (11 + 1) * 400 / 6 = 800 is used.
			if (1 <= nFormFeedCut || 0 == imageHeight % 24) {
				// 算出した高さをそのまま使用
			} else {
				// 24ドット単位に揃わない場合は1行分を追加
				imageHeight = this.nResolution * (len + 1) / 6;
			}
		} else {
			imageHeight = this.nResolution * 17;
		}
		
		boolean needRetry = false;
		int adjustX = 0;
		int adjustY = 0;
		
		useImageCanvas = true;
		if (1 == (1 & intelligentImageCanvas)){
			int lpmX = mainForm.getAdjustX();
			if (0 != lpmX){
				adjustX = UnitConverter.convertDpi(lpmX, 400, this.nResolution);
			}
			int lpmY = mainForm.getAdjustY();
			if (0 != lpmY){
				adjustY = UnitConverter.convertDpi(lpmY, 400, this.nResolution);
			}
			// Bit 1 of intelligentImageCanvas marks that an adjustment is in effect, and
			// drawBitmap reads it to cancel the offset on bitmap positions. The canvas grows by
			// the size of each offset so shifted content still fits.
			if (0 != adjustX || 0 != adjustY){
				needRetry = true;
				intelligentImageCanvas |= 2;
				if (0 != adjustX){
					int radjustX = adjustX;
					if (0 > adjustX){
						radjustX = - radjustX;
					}
					imageWidth += radjustX;
				}
				if (0 != adjustY){
					int radjustY = adjustY;
					if (0 > adjustY){
						radjustY = - radjustY;
					}
					imageHeight += radjustY;
				}
			}
			else{
				intelligentImageCanvas &= 1;
			}
		}
		else{
			intelligentImageCanvas &= 1;
			adjustX = 0;
			adjustY = 0;
		}
		
		if (isDebugMode()){
			StringBuilder msgbuf = new StringBuilder();
			msgbuf.append("Create image canvas (");
			msgbuf.append(needRetry ? "intelligent" : "standard");
			msgbuf.append("). ");
			msgbuf.append(String.format("Canvas size is [width=%d, height=%d].", imageWidth, imageHeight));
			debugPrint(msgbuf.toString());
		}
		
		this.nImageSizeX = imageWidth;
		this.nImageSizeY = imageHeight;
		this.adjustX = adjustX;
		this.adjustY = adjustY;
		// The first call allocates the canvas; later forms reuse it and only clear or resize it.
		if(!isImageCanvas){
			this.imageData = new ImageData(fProps, getName(), fResolution, imageWidth, imageHeight, true);
			isImageCanvas  = true;
		} else {
			this.imageData.clearOrRecreateData(imageWidth, imageHeight);
		}
	}

	//スプールファイル名の取得
	public String getSpoolFileName() {
		File fileObj = null;
		try {
			fileObj =  TemporaryFile.createTempFile("SVF", ".RAW", fileObj);
		} catch(IOException e) {
		}
		strSpoolFileName = fileObj.getPath();
		
		return strSpoolFileName;
	}

	private int getIntegerFromForByte(byte[] source, int offset) {
		int c1 = source[offset+0] & 0xff;
		int c2 = source[offset+1] & 0xff;
		int c3 = source[offset+2] & 0xff;
		int c4 = source[offset+3] & 0xff;
		// Little-endian 32-bit read, as used in BMP headers.
		return (c4<<24)+(c3<<16)+(c2<<8)+c1;
	}
	
	@Override
	protected void drawBitmap(BmpDataAccess bitmapPosition) {
		if (1 == (1 & (intelligentImageCanvas >>> 1))){
			bitmapPosition = createAdjustCanceller((ItemData) bitmapPosition, BmpDataAccess.class);
		}
		BmpDataAccess pos = bitmapPosition;
		int drawPosX = pos.getPosX(fResolution);
		int drawPosY = pos.getPosY(fResolution);
		int availWidth = pos.getWidth(fResolution);
		int availHeight = pos.getHeight(fResolution);
		String bmpName = pos.getName();

		String bitmapPath = getSearchPath(bmpName);
		try {
			if (pos.getOriginalBitmapImage(bitmapPath).getBitCount() == 1) {
				outputBitmapWithScaling(drawPosX, drawPosY, availWidth, availHeight, 0, pos.getName());
			}
		} catch (Exception e) {
			setGlobalReturnCode(-31);
			warningPrint(e);
		}
	}
	
	private void outputBitmapWithScaling(int drawPosX, int drawPosY, int availWidth, int availHeight,
			int monoBl, String name) {
		byte[] work;
		String bitmapPath;
		String bmpName = name;
		
		try {
			bitmapPath = getSearchPath(bmpName);
			RandomAccessFile sourceFile = new RandomAccessFile(bitmapPath, "r");
			long fLength = sourceFile.length();
			work = new byte[(int) fLength];
			sourceFile.read(work);
			sourceFile.close();
		} catch (Exception e) {
			setGlobalReturnCode(-31);
			return;
		}
		
		int allDataLen = getIntegerFromForByte(work, 2);
		int width = getIntegerFromForByte(work, 18);
		int height = getIntegerFromForByte(work, 22);
		int imageStart = getIntegerFromForByte(work, 10);

		byte[] bitmapData = new byte[allDataLen - imageStart];
		// BMP rows are padded to 32 bits. Example: width 100 gives (131 & 0xffe0) / 8 = 16 bytes.
		int lineLen = (width + 31 & 0xffe0) / 8;
		int i = 0;
		// BMP rows are stored bottom-up, so copying starts at the last row to get a top-down
		// buffer.
		int targetPos = imageStart + (height -1) * lineLen;
		for (int line = 0; line < height; line++) {
			// The byte two before the pixel data is read as the first palette entry's blue value.
			// When it is nonzero, pixel bits are inverted so set bits stay black.
			if (work[imageStart - 2] == 0) {
				System.arraycopy(work, targetPos, bitmapData, i, lineLen);
			} else {
				for (int j = 0; j < lineLen; j++) {
					bitmapData[i + j] = (byte)(~work[targetPos + j] & 0xff);
				}
			}
			i += lineLen;
			targetPos -= lineLen;
		}
		
		int targetWidth;
		int targetHeight;
		if (0 == monoBl) {
			targetWidth = availWidth;
			targetHeight = availHeight;
		}
		else {
			targetWidth = width;
			targetHeight = height;
		}
		// Row stride of the resized image in bytes, rounded up to whole bytes.
		i = (targetWidth + 7) / 8;
		byte[] targetBitmapData = new byte[i * targetHeight];
		ImageData.ImageResize(bitmapData, width, height, targetWidth, targetHeight, targetBitmapData, 31);
		imageData.CopyBitmap(targetBitmapData, drawPosX, drawPosY, targetWidth, targetHeight, i);
	}
	
	//─────────────────────────────────
	//	座標キューテーブルへのデータ作成
	//─────────────────────────────────
	//	座標キューテーブルへＹ座標のハードコピーデータ
	//	を収めておきます。これは出力時の都合で、
	//	前にＸ座標、後にＹ座標の大小関係で整列してい
	//	るため、データを作成した際にもその順序がバラ
	//	バラにならないようにするための処理です
	//─────────────────────────────────
	private int appendCoordinate(int nX, int nY, byte nKind, int nIndex, int nEndX, int nRealY) {
		CoordinateData cData = new CoordinateData();
		cData.nX = nX;
		cData.nY = nY;
		cData.nRealY = nRealY;
		cData.nIndex = nIndex;
		cData.nEndX = nEndX;
		cData.nKind = nKind;

		long nCoordDataManage = this.nCoordDataManage;
		// The counter packs two ints into one long: low 32 bits hold the number of used entries,
		// high 32 bits hold the current array capacity. Example: capacity 150 with 3 entries is
		// (150L << 32) | 3.
		int data = (int)nCoordDataManage;
		int nMax = (int)(nCoordDataManage >>> 32);
		CoordinateData[] coordData;
		// A capacity of 0 means no array yet, so the first call allocates 150 slots; when full,
		// the array grows by 100 and the used entries are copied over.
		if (1 <= nMax) {
			coordData = this.coordData;
			if (data == nMax) {
				nMax += 100;
				coordData = new CoordinateData[nMax];
				System.arraycopy(this.coordData, 0, coordData, 0, data);
				this.coordData = coordData;
			}
		} else {
			nMax = 150;
			coordData = new CoordinateData[nMax];
			this.coordData = coordData;
		}

		// Without fPerformanceUp the slot is found by scanning forward from the start; with it the
		// scan runs backward from the end, which is cheaper when entries arrive mostly in order.
		int idx = fPerformanceUp == false ? 0 : data;
		if (0 < data) {
			TextSpoolData[] textSpool = this.textSpool;
			boolean fBugFixTateBai = this.fBugFixTateBai;
			byte nVertSize;
			boolean fHankakuCheckSize;
			if (2 == nKind) {
				nVertSize = textSpool[nIndex].nVertSize;
				fHankakuCheckSize = 0 == nVertSize && true != fBugFixTateBai
						&& true == fHalfSizeChack;
			} else {
				nVertSize = -1;
				fHankakuCheckSize = false;
			}

			if (fPerformanceUp == false) {
				for (CoordinateData cd; ; ) {
					cd = coordData[idx];
					byte cdKind = cd.nKind;
					byte cdVertSize = 2 == cdKind ? textSpool[cd.nIndex].nVertSize : -1;
					
					int cdY = cd.nY;

						// The scan stops at the first entry that must come after the new one: a
						// larger Y, a taller character on the same row, or, on the same row and
						// kind, an entry at or right of the new X. Otherwise the new entry goes
						// after all earlier ones.
						if (cdY > nY
								|| !(2 != cdKind || cdKind != nKind
										|| cdY != nY || cdVertSize <= nVertSize
										|| fHankakuCheckSize)
								|| !(cdY != nY || cdKind != nKind
										|| cd.nX < nX
										|| (true == fBugFixTateBai && 2 == cdKind && cdVertSize < nVertSize))) {
							break;
						}
					if (data <= ++idx) {
						break;
					}
				}
			} else {		
				idx--;
				do {
					CoordinateData cd = coordData[idx];
					int cdY = cd.nY;
					if (cdY <= nY) {
						// 先に出力された文字は既に配置された文字の後ろに配置する。
						int cdX = cd.nX;
						byte cdKind = cd.nKind;
						byte cdVertSize = 2 == cdKind ? textSpool[cd.nIndex].nVertSize : -1;
						if (!(2 == cdKind && cdKind == nKind
								&& cdY == nY
								&& cdVertSize > nVertSize) || fHankakuCheckSize) {
							if (!(cdY == nY && cdKind == nKind
									&& cdX >= nX)
									|| ( true == fBugFixTateBai && 2 == cdKind && cdVertSize < nVertSize)) {
								break;
							}
						}

					}
					if (--idx < 0) {
						break;
					}
				} while (idx >= 0);
				// The backward loop stops on the entry the new one must follow, so the insert
				// position is one past it; if nothing matched, idx ends at -1 and becomes 0.
				idx++;
			}	

		}

		// Entries from idx onward shift one place right to open the slot, which keeps the table
		// sorted by Y and then X.
		int remain = data - idx;
		if (0 < remain) {
			System.arraycopy(coordData, idx, coordData, idx+1, remain);
		}

		coordData[idx] = cData;

		this.nCoordDataManage = ((long)nMax << 32) | (++data);
		// Image runs are appended with nIndex Integer.MIN_VALUE and get that value back instead of
		// a position.
		return Integer.MIN_VALUE != nIndex ? idx : Integer.MIN_VALUE;
	}

	// *************************************************
	//   Ｃ対応のイメージデータ（８座標並び）に変換
	//   して座標キューテーブルに登録します。
	// *************************************************
	private void putImageDataToPieceImage() {
		if (true == useImageCanvas){
			putImageDataToPieceImage(imageData, 0);
		}
	}

	private void putImageDataToPieceImage(ImageData imageData, int fromXPos) {
		int actSrcLine = 0;

		int i;
		int[] srcbase = new int[24];
			int dstbase0;
			int bit0;
			int nLineByteCnt = imageData.nLineByteCnt;
			i = 0;
			do {
				srcbase[i] = nLineByteCnt * i;
			} while (24 > ++i);
			// The canvas is scanned in bands 24 dots high, one bit column at a time. Any remainder
			// below the last full band is never output.
			int nTotalLoop = this.nImageSizeY / 24;
			int nImageSizeX = this.nImageSizeX;
			int nImageFeedHeight = this.nImageFeedHeight;
			boolean fLineCheckSw = !(0 != nImageOutMethod);

			byte bMaskBits[] = this.bMaskBits;
			do {
				int nStartX = -1;
				int nEndX = -1;
				i = 0;
					int readbyte = 0;
					bit0 = 0;
					for (dstbase0 = 0; ; dstbase0 = 0) {
						int nBlackDotCnt = 0;
						//─────────────────────────────────
						//　ドットデータ抽出
						//─────────────────────────────────
						do {
							if (0 != (imageData.bDataBuffer
									.getData(readbyte + srcbase[dstbase0])
									& bMaskBits[bit0])) {
								nBlackDotCnt = 1;
								if (0 > nStartX) {
									nStartX = i;
									nEndX = i;
								}
								else {
									nEndX = i;
								}
								break;
							}
						} while (24 > ++dstbase0);

						// 行末に達したか、黒ドットが途切れて3ドット以上空いたら区間を登録
						if (-1 < nStartX && (nImageSizeX - 1 == i
								|| fLineCheckSw && 1 != nBlackDotCnt
								&& nEndX + 3 <= i)) {
							// Y is stored in feed units for sorting, and the real dot row goes in
							// nRealY.
							appendCoordinate(nStartX, actSrcLine
									* nImageFeedHeight, (byte)1,
									Integer.MIN_VALUE, nEndX, actSrcLine
									* 24);
							nStartX = -1;
						}
						//─────────────────────────────────
						if (7 < ++bit0) {
							bit0 = 0;
							readbyte++;
						}
						if (nImageSizeX <= ++i) {
							i = 0;
							do {
								srcbase[i] += nLineByteCnt * 24;
							} while (24 > ++i);
							if (nTotalLoop <= ++actSrcLine) {
								return;
							}
							break;

						} else {
							continue;
						}
					}
			} while (true);
	}

	private void putPrintData(byte[] writeData, int rLen) {
		if (0 > rLen) {
			rLen = writeData.length;
		}

		// デバッグ用コマンドデータのダンプ
		if (true == fCommandDataDump) {
			Formatter formatter = dumpFormatter;
			int indexPos = nGlobalCoordIdx;
			// A negative index means no coordinate entry is being output yet, so only the offset
			// and length are dumped.
			if (0 > indexPos) {
				formatter.format("ｺﾏﾝﾄﾞ出力 Pos=[%04X], (初期段階) Len=[%d]",
						this.nSpoolLength, rLen);
			} else {
				formatter.format("ｺﾏﾝﾄﾞ出力 Pos=[%04X], X=[%d], Y=[%d], Len=[%d], Kind=[%d]",
						this.nSpoolLength, this.coordData[indexPos].nX, this.coordData[indexPos].nY, rLen,
						this.coordData[indexPos].nKind);
			}
			StringBuilder sb = dumpBuffer;
			debugPrint(sb.toString());
			sb.setLength(0);
		}

		fSpooler.write(writeData, 0, rLen);
		
		this.nSpoolLength += rLen;
		return;
	}

	//─────────────────────────────────
	//	数値⇒文字列変換
	//─────────────────────────────────
	private void setDecimalChar(byte[] buffer, int outPos, int data, int dec) {
		int i, writePos;
		// Writes data as dec zero-padded ASCII digits and keeps only the last dec digits. Example:
		// 1234 with dec 3 gives "234". dec must be below 7 because nDecimalNums is indexed at dec.
		if(dec == 1) { // 1桁の場合はそのまま
			buffer[outPos] = (byte)(data + '0');
		} else if(data == 0) {
			for(i=0; i<dec; ++i) {
				buffer[outPos+i] = '0';
			}
		} else {
			for(i=dec-1, writePos=outPos; 0<=i; --i, ++writePos) {
				int devisor = nDecimalNums[i+1];
				int remainder = data % devisor;
				if (remainder == 0) {
					buffer[writePos] = '0';
				}
				else {
					buffer[writePos] = (byte)((remainder / nDecimalNums[i]) + '0');
				}
			}
		}
	}
	
	// *************************************************
	//   プロファイルに存在するコマンドデータの内容を
	//   加工して出力します。
	// *************************************************
	private void outputCommand(int cmdIndex, int[] param, int chLimit, byte[] textData) {
		CommandData data = cmdData[cmdIndex];
		if ((null == data.param) || (0 == data.param.length)) {
			putPrintData(data.bData, -1);
			return;
		}
		
		int size = data.param.length;
		byte[] output;
		byte[] newOutput;
		// The profile template is copied so that filling parameters never changes cmdData.
		output = new byte[data.bData.length];
		System.arraycopy(data.bData, 0, output, 0, data.bData.length);
		if (chLimit==-1) {
			for (int j=0; j<size; ++j) {
				if (data.param[j].nType == 1) {
					// 1バイト値
					output[data.param[j].nCharPos] = (byte)param[j];
				} else if (data.param[j].nType == 3) {
					// 2バイト値
					if(fChangeByte) {
						output[data.param[j].nCharPos+0] = (byte) ((param[j] >> 8) & 0xff);
						output[data.param[j].nCharPos+1] = (byte) (param[j] & 0xff);
					} else {
						output[data.param[j].nCharPos+0] = (byte) (param[j] & 0xff);
						output[data.param[j].nCharPos+1] = (byte) ((param[j] >> 8) & 0xff);
					}
				} else if (data.param[j].nType == 2) {
					// 10進文字列
					setDecimalChar(output, data.param[j].nCharPos,
							param[j], data.param[j].nWidth);
				} else if (data.param[j].nType == 4) {
					// 文字データの埋め込み
					newOutput = new byte[data.bData.length-1+textData.length];
					System.arraycopy(output, 0, newOutput, 0, output.length);
					System.arraycopy(textData, 0, newOutput, data.param[j].nCharPos, textData.length);
					if (output.length > (data.param[j].nCharPos+1)) {
						System.arraycopy(output, data.param[j].nCharPos+1, newOutput,
								data.param[j].nCharPos+textData.length, output.length - (data.param[j].nCharPos+1));
					}
					output = newOutput;
				}
			}
			putPrintData(output, -1);
		}
		else {
			// A count larger than chLimit is sent in repeated commands of at most chLimit each.
			// Example: 300 with limit 255 sends 255 and then 45.
			for(int num = param[0]; num > 0;) {
				int outputLoop;
				if(num > chLimit) {
					outputLoop = chLimit;
				} else {
					outputLoop = num;
				}
				for(int j=0; j<size; ++j) {
					if (data.param[j].nType == 1) {
						output[data.param[j].nCharPos] = (byte)outputLoop;
					} else if (data.param[j].nType == 3) {
						if(fChangeByte) {
							output[data.param[j].nCharPos+0] = (byte)((outputLoop >> 8) & 0xff);
							output[data.param[j].nCharPos+1] = (byte) (outputLoop & 0xff);
						} else {
							output[data.param[j].nCharPos+0] = (byte) (outputLoop & 0xff);
							output[data.param[j].nCharPos+1] = (byte)((outputLoop >>  8) & 0xff);
						}
					} else if (data.param[j].nType == 2) {
						setDecimalChar(output, data.param[j].nCharPos,
								outputLoop, data.param[j].nWidth);
					}
				}
				putPrintData(output, -1);
				num = num - outputLoop;	//処理残り数の算出
			}
		}
	}

	@SuppressWarnings("unused")
	private void outputCommand(int cmdIndex, int[] param, int chLimit) {
		outputCommand(cmdIndex, param, chLimit, null);
	}

}
