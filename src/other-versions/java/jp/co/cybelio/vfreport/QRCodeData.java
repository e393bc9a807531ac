/*
 * Holds one QR code item of a form and turns it into a 1-bit BMP image. Size and encoding settings
 * live in a QRCodeBaseData held in Base, which clones share by reference, while position and flags
 * belong to each instance. getBitmapImage builds a QRImageCreator, which takes the data string
 * (WorkData if set, otherwise the creator's own builder) and gets a pattern from the creator that
 * getQRPatternCreator picks by creation method. It then scales each cell to whole pixels and
 * writes the BMP headers, palette and rows. Base must be non-null before any size or encoding
 * getter runs.
 */
package jp.co.cybelio.vfreport;

import java.io.ByteArrayOutputStream;

import jp.co.ainix.bspro.Barcode;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.io.LittleEndianDataOutputStream;

import qrcode.QRCode;

public class QRCodeData extends ItemData implements QRCodeDataAccess {

	/** バージョン */
	static public final String cvsid = "$Revision: 5.2 $";


	//==========================================
	//  メンバ変数
	//------------------------------------------
	/** 座標 */
	Point pos;

	/** QRCode基本情報 */
	QRCodeBaseData Base;

	/** QRCode出力項目面数分の作業データ */
	String[] Datas;

	/** QRCode作業データ */
	String WorkData;
	//------------------------------------------
	/** 基本情報を作成するかどうか(falseならBase==null) */
	boolean fMakeBaseData;

	/** 複写理由 */
	byte fCopyReason;

	/** 1:有効　0:無効 */
	byte fValid;

	/** QRCode名 */
	String name;

	/** 出力項目番号 */
	int formCopyNo = -1;

	/** QRコード作成方式:DENSO QRmaker Jvpatten */
	static final int DENSO_QRMAKER = 0;

	/** QRコード作成方式:AINIX BarStar Pro */
	static final int AINIX_BSPRO    = 1;


		
	//==========================================
	//  コンストラクタ
	//------------------------------------------
	/**
	 * コンストラクタ
	 * @param makeBaseData 基本情報を設定するかどうか(trueで基本情報ありのインスタンス作成)
	 */
	public QRCodeData( boolean makeBaseData ) {
		this( null, makeBaseData );
	}


	/**
	 * コンストラクタ
	 * @param formInfo 設定変数
	 * @param makeBaseData 基本情報を設定するかどうか(trueで基本情報ありのインスタンス作成)
	 */
	public QRCodeData( FormInfo formInfo, boolean makeBaseData ) {
		super( formInfo );
		this.fMakeBaseData = makeBaseData;
		// pos is always allocated, so CopyWithoutBase can write into the copy's pos without a null
		// check.
		this.pos = new Point();

		// With makeBaseData false, Base stays null and every getter that reads Base throws
		// NullPointerException until Base is assigned, as copyMyself does.
		if ( this.fMakeBaseData ) {
			this.Base = new QRCodeBaseData();
		}
	}


	/**
	 * このインスタンスをコピーする.Baseは参照を共有し、それ以外は内容をコピーする
	 * @return このインスタンスのコピー
	 */
	protected QRCodeData copyMyself() {
		// The copy is built without a Base of its own and then given this instance's Base, so a
		// change to that QRCodeBaseData shows through both objects.
		QRCodeData newData = new QRCodeData( getFormInfo() , false );
		newData.Base = this.Base;
		// WorkData, Datas, name and formCopyNo are not copied, so the clone starts with WorkData
		// null and formCopyNo -1 and rebuilds its data string.
		this.CopyWithoutBase( newData );
		return newData;
	}


	/*
	 * このインスタンスをコピーする.Baseは参照を共有し、それ以外は内容をコピーする
	 */
	@Override
	public Object clone(){
		// super.clone() is not called, so only the state that copyMyself sets carries over.
		return copyMyself();
	}


	/**
	 * コピーする(Baseを除く)
	 * @param newData COPY先
	 */
	protected void CopyWithoutBase( QRCodeData newData ) {
		newData.pos.nX           = this.pos.nX;
		newData.pos.nY           = this.pos.nY;
		newData.fCopyReason      = this.fCopyReason;
		newData.fValid           = this.fValid;
		newData.layerNumber      = this.layerNumber;
		newData.original         = this.original;
	}


	/**
	 * X座標を取得
	 * @return X座標
	 */
	public int getPosX() {
		// Stored X plus the inherited getAdjustX(); getOffsetX compares raw pos values without
		// this adjustment.
		return this.pos.nX + getAdjustX();
	}


	/**
	 * X座標を取得
	 * @param dpi 解像度
	 * @return X座標
	 */
	public int getPosX( int dpi ) {
		// The adjustment is added before converting from getResolution() to dpi, so it is scaled
		// along with the position.
		return UnitConverter.convertDpi( this.getPosX() , this.getResolution() , dpi );
	}


	/**
	 * Y座標を取得
	 * @return Y座標
	 */
	public int getPosY() {
		return this.pos.nY + getAdjustY();
	}


	/**
	 * Y座標を取得
	 * @param dpi 解像度
	 * @return Y座標
	 */
	public int getPosY( int dpi ) {
		return UnitConverter.convertDpi( this.getPosY() , this.getResolution() , dpi );
	}


	/**
	 * QRCodeの横サイズ取得
	 * @return QRCodeの横サイズ
	 */
	public int getWidth() {
		// Width and height come straight from the shared Base, so every clone sharing it reports
		// the same size.
		return this.Base.nWidth;
	}


	/**
	 * QRCodeの横サイズ取得
	 * @param dpi 解像度
	 * @return QRCodeの横サイズ
	 */
	public int getWidth( int dpi ) {
		return UnitConverter.convertDpi( this.getWidth() , this.getResolution() , dpi );
	}


	/**
	 * QRCodeの縦サイズ取得
	 * @return QRCodeの縦サイズ
	 */
	public int getHeight() {
		return this.Base.nHeight;
	}


	/**
	 * QRCodeの縦サイズ取得
	 * @param dpi 解像度
	 * @return QRCodeの縦サイズ
	 */
	public int getHeight( int dpi ) {
		return UnitConverter.convertDpi( this.getHeight() , this.getResolution() , dpi );
	}


	/**
	 * エラー補正レベルを取得する。
	 * 0:低レベル 1:中レベル 2:高レベル 3:最高レベル
	 * @return エラー補正レベル
	 */
	public int getErrLevel() {
		return this.Base.nErrLevel;
	}


	/**
	 * カラムヘッダを取得する。1:あり 0:なし
	 * @return カラムヘッダ
	 */
	public int getColumnHeader() {
		return this.Base.nColumnHeader;
	}


	/**
	 * 変換文字を取得する。
	 * @return 変換文字
	 */
	public int getKind() {
		return this.Base.nKind;
	}


	/**
	 * 項目区切り文字を取得する。0:なし 1:comma 2:tab 3-255 1文字のデリミタ
	 * @return 項目区切り文字
	 */
	public int getDelimiter() {
		return this.Base.nDelimiter;
	}


	/**
	 * 括弧文字を取得する。0:なし 1:" 2:' 3-255 1文字の括弧
	 * @return  括弧文字
	 */
	public int getEncloseChar() {
		return this.Base.nEncloseChar;
	}


	/**
	 * 行区切り文字を取得する。0:なし 1:CR 2:LF 3:CR+LF
	 * @return 行区切り文字
	 */
	public int getLineDelimLine() {
		return this.Base.nLineDelimLine;
	}


	/**
	 * データ区切り文字を取得する。0:なし 1:CR 2:LF 3:CR+LF
	 * @return データ区切り文字
	 */
	public int getLineDelimEnd() {
		return this.Base.nLineDelimEnd;
	}


	/**
	 * QRCodeで参照しているフィールドのインデックス配列を取得する。
	 * @return QRCodeで参照しているフィールドのインデックス配列
	 */
	public int[] getFieldIndex() {
		return this.Base.nFieldIndex;
	}


	/**
	 * QRCodeモデル番号を取得する。
	 * @return QRCodeモデル番号
	 */
	public int getModelNum() {
		return this.Base.nModelNum;
	}


	/**
	 * QRCode回転角を取得する。0:回転なし　1:(90度)右へ回転 2:(180度)右へ回転 3:(270度)右へ回転
	 * @return QRCode回転角
	 */
	public int getRotate() {
		return this.Base.nRotate;
	}


	/**
	 * QRCodeセル補正率を取得する。
	 * @return QRCodeセル補正率
	 */
	public int getCellAdjust() {
		return this.Base.nCellAdjust;
	}


	/**
	 * QRCode作成方式 0:DENSO QRmaker 1:AINIX BarStar Pro
	 * @return QRCode作成方式
	 */
	public int getCreationMethod() {
		return this.Base.nCreationMethod;
	}


	/**
	 * QRCodeセル補正率を取得する。
	 * @param dpi 解像度
	 * @return QRCodeセル補正率
	 */
	public int getCellAdjust( int dpi ) {
		// Cell adjustment is in the same units as the size, so it is converted the same way before
		// QRImageCreator.getBitmapImage subtracts it from the pixel width.
		return UnitConverter.convertDpi( this.getCellAdjust() , this.getResolution() , dpi );
	}


	/**
	 * 黒に対応したパレットインデックスを取得する
	 * @param colorIndex カラーインデックス
	 * @return 黒に対応したパレットインデックス(-1で黒ない)
	 */
	public int getColorNo( int colorIndex) {
		// colorIndex is not consulted: the result is the index of the first palette entry whose
		// red, green and blue are all 0, or -1 when there is none or PaletteRGBs is null.
		int colorNo = -1;

		FormInfo formInfo = this.getFormInfo();
		if (formInfo.PaletteRGBs == null) return colorNo;

		for ( int i = 0; i < formInfo.PaletteRGBs.length; i++ ){
			PaletteColorRGB palette = formInfo.PaletteRGBs[i];
			if (palette.nRed == 0 &&
				palette.nGreen == 0 &&
				palette.nBlue == 0) {
				return i;
			}
		}

		return colorNo;
	}


	/**
	 * 色を取得する
	 *
	 * @param colorIndex カラーインデックス
	 * @return 色
	 * @see jp.co.cybelio.vfreport.PaletteColorRGBAccess
	 */
	public PaletteColorRGBAccess getColor(int colorIndex){
		int colorNo = this.getColorNo(colorIndex);

		PaletteColorRGB PaletteRet;
		// The result is therefore either a pure black palette entry or PaletteBlack; colorIndex
		// never selects any other color.
		if ( colorNo == -1 ) {
			PaletteRet = this.getFormInfo().PaletteBlack; // 黒のパレットが無い場合
		} else {
			PaletteRet = this.getFormInfo().PaletteRGBs[colorNo];
		}
		
		return PaletteRet;
	}


	/**
	 * QRCode変換文字列
	 * @return QRCode変換文字列
	 * @throws Exception
	 */
	public String getDataString() throws Exception {
		String dataString;
		// A non-null WorkData wins, so callers that preset it bypass building the string from
		// field data.
		if(this.WorkData != null){
			dataString = this.WorkData;
		}else{
			dataString = new QRImageCreator( this.getFormInfo(), this ).getDataString();
		}

		return dataString;
	}


	/**
	 * QRCodeのビットマップイメージを取得する。
	 *
	 * @param dpi 解像度
	 * @return QRCodeビットマップイメージ
	 * @throws Exception
	 */
	public BitmapImage getBitmapImage( int dpi ) throws Exception {
		// A size of 0.0 tells the two-argument form to derive the pixels per cell from width,
		// height and cell adjustment instead of from millimetres.
		return getBitmapImage( dpi, 0.0 );
	}


	/**
	 * QRCodeのビットマップイメージを取得する。
	 *
	 * @param dpi 解像度
	 * @param sizeMm QRコードの大きさ(mm)
	 * @return QRCodeビットマップイメージ
	 * @throws Exception
	 */
	public BitmapImage getBitmapImage( int dpi, double sizeMm ) throws Exception {
		// A new QRImageCreator and pattern are made on every call; nothing is cached between
		// renders.
		return new QRImageCreator( this.getFormInfo(), this ).getBitmapImage( dpi, sizeMm );
	}


	/**
	 * QRCode複写許可フラグ (各文字が0なら印字しない)
	 * @return QRCode複写許可フラグ
	 */
	public String getCpy(){
		return this.Base.strCopyFlags;
	}


	/**
	 * QRCode有効フラグ 0:無効　1:有効
	 * @return QRCode有効フラグ
	 */
	public int getValid(){
		return this.fValid;
	}


	/**
	 * 項目が有効かを判断する.
	 * QRCode有効フラグ:0なら無効.
	 * QRCode複写許可フラグ:copyNo番目が0なら無効.
	 * 参照先データも作業データもなく、空出力指定もなければ無効.
	 * @param copyNo 複写番号
	 * @return QRCode有効フラグ
	 */
	public boolean isValid( int copyNo ) {
		// The checks short-circuit: when fValid is 0, strCopyFlags is never read. Otherwise the
		// copyNo-th character must not be '0'; e.g. flags "101" with copyNo 1 gives false, and a
		// copyNo past the end throws StringIndexOutOfBoundsException.
		boolean valid = this.getValid() != 0;
		if ( valid ) {
			valid = this.getCpy().charAt( copyNo ) != '0'; // この値が0:無効  
		}
		// 参照データがあるかを判断
		valid = valid && (this.existsReferenceFieldData() || (this.WorkData != null) || this.Base.outputNull );
		return valid;
	}


	//=====================================================================
	// QRCodeのデータ項目サイズ等
	//---------------------------------------------------------------------
	/**
	 * 参照先フィールドデータがあるかを判断する
	 * @return 参照先フィールドデータがあればtrue
	 */
	public boolean existsReferenceFieldData() {
		boolean exists = false;
		FormInfo formInfo = this.getFormInfo();
		int[] fieldIndex = this.getFieldIndex();
		// Only the first length-1 entries are examined, so the last element is never read; e.g.
		// {3,5,7} checks fields 3 and 5. A null array gives 0 and the method returns false.
		int nFieldCount  = (fieldIndex == null) ? 0 : fieldIndex.length-1;
		for ( int nQRFieldCounter=0; nQRFieldCounter < nFieldCount ; nQRFieldCounter++ ) {
			// QRCodeの参照しているフィールドを取得
			int fieldNo = fieldIndex[ nQRFieldCounter ] - 1;  // QRCodeの参照先設定値は1始まり
			String qrFieldName = formInfo.Fields[fieldNo].Base.strFieldName;
			// フィールドの中からqrFieldNameのあるフィールドを検索
			
			for ( int payloadFieldCounter=0; payloadFieldCounter < formInfo.nFieldCnt; payloadFieldCounter++ ) {
				FieldData fieldData = formInfo.Fields[payloadFieldCounter];
				// With onlyInRecord set, fields whose record number differs from this item's are
				// skipped, so data in other records does not count.
				if (this.Base.onlyInRecord && (this.getRecordNumber() != fieldData.getRecordNumber() )) {
					continue;
				}
				if ( fieldData.Base.strFieldName.equalsIgnoreCase(qrFieldName) ) { // 大小区別しない
					// nRpCnt is the last repeat index, so the range is inclusive: nRpCnt 2 checks
					// Buff[0] to Buff[2]. One non-null, non-empty strImage is enough.
					int RpCount = fieldData.nRpCnt + 1; // 反復数はindexなので1足す
					for ( int rpCounter=0; rpCounter < RpCount; rpCounter++ ) {
						if (fieldData.Buff[rpCounter].strImage != null) {
							if (fieldData.Buff[rpCounter].strImage.length() > 0) {
								exists = true;
								break;
							}
						}
					}
					if (exists == true) break;
				}
			}
			if (exists == true) break;
		}
		return exists;
	}


	/**
	 * QRCodeの一辺のセル数を取得する。
	 * @param dpi 解像度
	 * @return 一辺のセル数
	 * @throws Exception
	 */
	public int getCellWidth( int dpi ) throws Exception {
		// A full pattern is built only to read its side length, which the encoding library derives
		// from the data, model and error level.
		String dataString = this.getDataString();
		int modelNum = this.getModelNum();
		int errLevel = this.getErrLevel();
		// The 0-3 rotation code becomes degrees (3 gives 270), the form both pattern creators
		// switch on.
		int angle    = this.getRotate() * 90;

		QRPatternCreator patternCreator = this.getQRPatternCreator();
		patternCreator.createPattern( dataString, modelNum, errLevel, angle );
		return patternCreator.getCellWidth();
	}


	/**
	 * QRCode作成方式に応じたパターン作成クラスを取得する
	 * @return パターン作成クラス
	 * @throws Exception 作成方式が不正な場合
	 */
	private QRPatternCreator getQRPatternCreator() throws Exception {
		// Each call returns a fresh creator with its own numCell and bitPattern, so no creator is
		// shared between calls.
		int creationMethod = this.getCreationMethod();
		QRPatternCreator patternCreator;
		switch ( creationMethod ) {
			case DENSO_QRMAKER:
				patternCreator = new DENSOQRmakerJVPatternCreator();
				break;
			case AINIX_BSPRO:
				patternCreator = new AINIXBarStarProPatternCreator();
				break;
			default:
				// Any method other than 0 or 1 fails here, before any encoding library is touched.
				throw new Exception("invalid QRCode creation method (" + creationMethod + ")");
		}
		return patternCreator;
	}

	/**
	 * QRCodeを表すビットマップイメージを取得するクラス。
	 */
	private class QRImageCreator extends Dim2BarcodeImageCreator {
		/*
		 * コンストラクタ
		 */
		public QRImageCreator( FormInfo fi, QRCodeData data ) {
			super( fi , data );
		}


		//=========================================
		//  パターンのセット
		//-----------------------------------------
		/* (Non Javadoc)
		 * option変数に設定をセット
		 */
		@Override
		protected void option_store() {
			// Turns Base's numeric codes into the literal strings the inherited option object
			// holds.
			this.option.format = QRCodeData.this.getKind();

			switch ( QRCodeData.this.Base.nDelimiter ) {
				case 0:
					this.option.delimiter = "";
					break;
				case 1:
					this.option.delimiter = ",";
					break;
				case 2:
					this.option.delimiter = "\t";
					break;
				default:
					// For codes 3 and up, an explicit strDelimiter wins; otherwise the code itself
					// is taken as a character, e.g. 59 becomes ";".
					if ( QRCodeData.this.Base.strDelimiter != null ) {
						this.option.delimiter = QRCodeData.this.Base.strDelimiter;
					} else {
						this.option.delimiter =  new String( new char[] {(char)QRCodeData.this.Base.nDelimiter} );
					}
					break;
			}

			// Only 1 turns the header on; any other value means no header.
			this.option.header = (QRCodeData.this.getColumnHeader() == 1);

			switch ( QRCodeData.this.getEncloseChar() ) {
				case 0:
					this.option.kakomimozi  = "";
					break;
				case 1:
					this.option.kakomimozi  = "\"";
					break;
				case 2:
					this.option.kakomimozi  = "'";
					break;
				default:
					// Codes 3 and up are used as the character itself, with no string override as
					// the delimiter has.
					this.option.kakomimozi = new String( new char[] {(char)QRCodeData.this.getEncloseChar()} );
					break;
			}

			switch ( QRCodeData.this.getLineDelimLine() ) {
				case 1:
					this.option.endOfLine = "\r";
					break;
				case 2:
					this.option.endOfLine = "\n";
					break;
				case 3:
					this.option.endOfLine = "\r\n";
					break;
				default:
					// 0 and any code outside 1-3 give an empty separator; the end-of-data switch
					// below follows the same rule.
					this.option.endOfLine = "";
					break;
			}

			switch ( QRCodeData.this.getLineDelimEnd() ) {
				case 1:
					this.option.endOfData = "\r";
					break;
				case 2:
					this.option.endOfData = "\n";
					break;
				case 3:
					this.option.endOfData = "\r\n";
					break;
				default:
					this.option.endOfData = "";
					break;
			}
		}


		/**
		 * QRCodeのビットマップイメージを取得する。
		 *
		 * @param dpi 解像度
		 * @param sizeMm QRコードの大きさ(mm)
		 * @return ビットマップイメージ
		 * @throws Exception
		 */
		public BitmapImage getBitmapImage( int dpi, double sizeMm ) throws Exception {
			String dataString;
			if(QRCodeData.this.WorkData != null) dataString = QRCodeData.this.WorkData;
			else dataString = getDataString(); // QRコードの元データ取得 単語置き換え等含む
			int modelNum = QRCodeData.this.getModelNum();
			int errLevel = QRCodeData.this.getErrLevel();
			int angle    = QRCodeData.this.getRotate() * 90;

			QRPatternCreator patternCreator = QRCodeData.this.getQRPatternCreator();
			// createPattern must run before getBitPattern and getCellWidth. The pattern is
			// row-major, cellWidth by cellWidth, one byte per cell with nonzero meaning dark, and
			// is already rotated.
			patternCreator.createPattern( dataString, modelNum, errLevel, angle );
			// パターンを取得する
			byte[] bitPattern = patternCreator.getBitPattern();
			// セルのサイズ取得
			int cellWidth = patternCreator.getCellWidth();

			int width  = QRCodeData.this.getWidth( dpi );
			int height = QRCodeData.this.getHeight( dpi );
			//----------------------------------------------------------------
			// セルの幅を求めて、セルの端数を平らになるよう補正
			//----------------------------------------------------------------
			int cellAdjust = QRCodeData.this.getCellAdjust( dpi );

			int widthSingle;
			int heightSingle;
			// Without a mm size, each cell gets the whole pixels that fit after removing
			// cellAdjust: width 300, cellAdjust 6 and 21 cells give (300-6)/21 = 14. With a mm
			// size, the converted sizeMm is used directly as the pixels per cell on both axes.
			if( sizeMm <= 0.0 ) {
				widthSingle  = ( width - cellAdjust ) / cellWidth;
				heightSingle = ( height - cellAdjust ) / cellWidth;
			} else {
				widthSingle  = UnitConverter.mmToDpi( sizeMm, dpi, true );
				heightSingle = UnitConverter.mmToDpi( sizeMm, dpi, true );
			}
			// A box with fewer pixels than cells would draw nothing, so it is reported as an error
			// instead of producing an empty image.
			if ( widthSingle == 0 || heightSingle == 0 ) {
				throw new Exception("QRCode data create error (-27)");
			}

			// The image size is snapped to whole cells and the remainder is dropped: 14 × 21 = 294
			// instead of 300, so every cell has the same size.
			width = widthSingle * cellWidth;
			height = heightSingle * cellWidth;

			//----------------------------------------------------------------
			// ビットマップ情報を作成
			//----------------------------------------------------------------
			int pixelBytes  = ( width + 7 ) & 0xFFF8;
			// Row length in bytes, padded to a multiple of 4 as BMP rows require: width 294 gives
			// 296 bits, 37 bytes, then 40; width 33 gives 40 bits, 5 bytes, then 8.
			pixelBytes = pixelBytes / 8 + 3;
			pixelBytes = pixelBytes & 0xFFFC;
			int pixelHeight = height;
			// ピクセルのデータ (4バイト単位で1行)
			byte[] pixels = new byte[pixelBytes * pixelHeight];
			// One cell row is built here and then copied heightSingle times. It is cleared for
			// each row because bits are only ever ORed in.
			byte[] pbytCndPixel = new byte[pixelBytes];
			// Barcode.QRCode.CellPitchCorrection (default false) picks between the two bit-filling
			// branches below.
			boolean cellCorrect = QRCodeData.this.getMainProperties().getProperty("Barcode.QRCode.CellPitchCorrection", false);
			for ( int j=0; j<cellWidth; j++ ){
				for ( int k=0; k<pbytCndPixel.length; k++ ){
					pbytCndPixel[k] = 0x00;
				}
				// width方向のピクセル(byte)作成
				for ( int i=0; i<cellWidth; i++ ){
					// Cell i covers pixels widthSingle*i up to widthSingle*(i+1), and bit k of a
					// byte is set by 1 << (7-k), leftmost pixel in the high bit. E.g. widthSingle
					// 5 and i 3 cover pixels 15-19: the last bit of byte 1 and bits 0-3 of byte 2.
					if(bitPattern[cellWidth*j+i] != 0){
						int startByte = (widthSingle * i) / 8;
						int startBit  = (widthSingle * i) % 8;
						int endByte   = (widthSingle * (i+1)) / 8;
						int endBit    = (widthSingle * (i+1)) % 8;

						if ( cellCorrect ) {
							// This branch uses a half-open range, so each cell gets exactly
							// widthSingle pixels, and the bytes in between are filled with 0xFF.
							if(startByte == endByte){
								for ( int k=startBit; k<endBit; k++ ) {
									pbytCndPixel[startByte] |= 1 << (8-(k+1));
								}
							} else {
								for ( int k=startBit; k<8; k++ ) {
									pbytCndPixel[startByte] |= 1 << (8-(k+1));
								}
								for ( int k=startByte+1; k<endByte; k++ ) {
									pbytCndPixel[k] = (byte)0xFF;
								}
								for ( int k=0; k<endBit; k++ ) {
									pbytCndPixel[endByte] |= 1 << (8-(k+1));
								}
							}
						} else {
							// This branch sets bits through endBit inclusive, and in the spanning
							// case writes endByte only when endBit > 0.
							if (startByte == endByte){
								for ( int k=startBit; k<=endBit; k++ ){
									pbytCndPixel[startByte] |= 1 << (8-(k+1));
								}
							} else {
								for ( int k=startBit; k<8; k++ ){
									pbytCndPixel[startByte] |= 1 << (8-(k+1));
								}
								for ( int k=startByte+1; k<endByte; k++ ){
									pbytCndPixel[k] = (byte)0xFF;
								}
								if (endBit>0) {
									for ( int k=0; k<=endBit; k++ ){
										pbytCndPixel[endByte] |= 1 << (8-(k+1));
									}
								}
							}
						}
						
					}
				}

				// height方向にコピー
				for ( int k=0; k<heightSingle; k++ ){
					// A BMP with positive height stores rows bottom-up, so cell row j is written
					// counting from the end: with 21 cells of 14 pixels, row 0 fills rows 280-293,
					// the top of the picture.
					int offset  = ( heightSingle * ( cellWidth - j - 1 ) + k ) * pixelBytes;
					for ( int l=0; l<pbytCndPixel.length; l++ ){
						pixels[offset + l] = pbytCndPixel[l];
					}
				}
			}

			/** ビットマップデータ作成 */
			ByteArrayOutputStream bytesOutStream = new ByteArrayOutputStream();
			// Ints and shorts are written low byte first, the byte order BMP headers use.
			LittleEndianDataOutputStream dataOutStream = new LittleEndianDataOutputStream( bytesOutStream );
			try {
				int bytesHeader = 14;
				int bytesInfoheader = 40;
				int bytesColorTable = 8;
				int bytesPixels = pixels.length;
				int fileSize = bytesHeader + bytesInfoheader + bytesColorTable + bytesPixels;
				// ヘッダ bitmap file header (14 byte)
				dataOutStream.write( new byte[] {(byte)'B',(byte)'M'} ); // [0-1] bfType:BM
				dataOutStream.writeInt( fileSize );                      // [2-5] bfSize:ファイルサイズ
				dataOutStream.writeShort( 0 );                           // [6-7] bfReserved1:0
				dataOutStream.writeShort( 0 );                           // [8-9] bfReserved2:0
				// Pixel data starts after the 14-byte file header, the 40-byte info header and two
				// 4-byte palette entries, at offset 62.
				dataOutStream.writeInt( bytesHeader + bytesInfoheader + bytesColorTable); 
				// ピクセル配列までのバイト数                                [10-13]
				// 情報ヘッダ bitmap information header (40 byte)
				dataOutStream.writeInt( bytesInfoheader );    // [14-17] biSize:情報ヘッダーのサイズ(40)
				dataOutStream.writeInt( width );              // [18-21] biWitdh:画像の幅
				dataOutStream.writeInt( pixelHeight );        // [22-25] biHeight:画像の高さ
				dataOutStream.writeShort( 1 );                // [26-27] biPlanes:版数(常に1)
				// At 1 bit per pixel with two palette entries, a 0 bit takes entry 0 (white) and a
				// 1 bit takes entry 1 (black), so dark cells print black.
				dataOutStream.writeShort( 1 );                // [28-29] biBitCount:色ビット数(1 or 4 or 8 or 24)
				dataOutStream.writeInt( 0 );                  // [30-33] biCompression:圧縮フォーマット=0
				dataOutStream.writeInt( 0 );                  // [34-37] biSizeImage:画像サイズ(非圧縮なら0でもOK)
				dataOutStream.writeInt( 0 );                  // [38-41] biXPixPerMeter:水平解像度(/m)大体0
				dataOutStream.writeInt( 0 );                  // [42-45] biYPixPerMeter:垂直解像度(/m)大体0
				dataOutStream.writeInt( 2 );                  // [46-49] biClrUsed:格納されているカラーテーブルのインデックス数
				dataOutStream.writeInt( 0 );                  // [50-53] biClrImportant:重要なカラーのインデックス数(=0のすべて)
				// カラーテーブル (4byte x 2つ)
				dataOutStream.write( new byte[] {(byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF} ); // 白
				dataOutStream.write( new byte[] {0, 0, 0, 0} ); // 黒
				dataOutStream.write( pixels );
			} finally {
				// Closing in finally releases the stream even when a write fails; the bytes are
				// read only after closing.
				dataOutStream.close();
			}
			return new BitmapImage( bytesOutStream.toByteArray() );
		}
	}


	/**
	 * ２次元コードのパターン生成のためのインターフェース
	 */
	private interface QRPatternCreator {

		/**
		 * The angle must be 0, 90, 180 or 270; any other value leaves the pattern unrotated.
		 */
		public void createPattern( String dataString, int modelNum,
				                        int errLevel, int angle ) throws Exception;

		/** セルサイズ取得 */
		public int getCellWidth();

		/** パターン取得 */
		public byte[] getBitPattern();
	}

	/**
	 * DENSOのQRmakerJvPattenを使用してパターン作成するクラス
	 *
	 */
	private class DENSOQRmakerJVPatternCreator implements QRPatternCreator {
		
		private int numCell;
		private byte[] bitPattern;

		public DENSOQRmakerJVPatternCreator(){
		}

		public void createPattern( String dataString, int modelNum, int errLevel, int angle ) throws Exception {
			// The option string is the level letter L, M, Q or H (none for errLevel outside 0-3),
			// then A, a comma and the data: level 1 with data ABC gives "MA,ABC".
			StringBuilder OptionCode = new StringBuilder("");
			switch(errLevel){
				case 0: OptionCode.append("L"); break;
				case 1: OptionCode.append("M"); break;
				case 2: OptionCode.append("Q"); break;
				case 3: OptionCode.append("H"); break;
				default: break;
			}
			OptionCode.append("A");

			OptionCode.append(",").append(dataString);

			// 177 cells is the largest QR symbol side, so this buffer fits any symbol; only the
			// first numCell*numCell bytes carry the pattern.
			bitPattern = new byte[177 * 177];
			qrcode.QRCode qrmaker = (qrcode.QRCode)Class.forName("qrcode.QRCode").newInstance();
			// QRpattern returns the side length in cells, or a negative code on failure, which
			// becomes the exception text.
			numCell = qrmaker.QRpattern(modelNum, OptionCode.toString(), bitPattern);
			if(numCell<0) throw new Exception("QRCode pattern create error (" + numCell +")");

			//--------------------------------------------
			// ANGLE を考慮してパターンを回転させる
			//--------------------------------------------
			if(angle != 0){
				// The source index numCell*j + i makes i the column and j the row. 90 maps (i, j)
				// to (n-1-j, i), 180 to (n-1-i, n-1-j) and 270 to (j, n-1-i); with 21 cells, (0,0)
				// goes to (20,0), (20,20) and (0,20) in turn.
				byte[] bitPatternRotated = new byte[numCell * numCell];
				for(int i=0; i<numCell; i++){
					for(int j=0; j<numCell; j++){
						int dstX = i;
						int dstY = j;
						switch(angle){
							case 90:
								dstX = i *  0 + j * -1;
								dstY = i *  1 + j *  0;
								dstX += (numCell-1) *  1;
								dstY += (numCell-1) *  0;
								break;
							case 180:
								dstX = i * -1 + j *  0;
								dstY = i *  0 + j * -1;
								dstX += (numCell-1) *  1;
								dstY += (numCell-1) *  1;
								break;
							case 270:
								dstX = i *  0 + j *  1;
								dstY = i * -1 + j *  0;
								dstX += (numCell-1) *  0;
								dstY += (numCell-1) *  1;
								break;
							default:
								dstX = i;
								dstY = j;
								break;
						}
						bitPatternRotated[numCell*dstY + dstX] = bitPattern[numCell*j + i];
					}
				}
				bitPattern = bitPatternRotated;
			}
		}

		public int getCellWidth(){
			return numCell;
		}

		public byte[] getBitPattern(){
			return bitPattern;
		}
	}




	/**
	 *
	 * AINIXのBarStar Proを使用してパターン作成するクラス
	 *
	 */
	private class AINIXBarStarProPatternCreator implements QRPatternCreator {

		private int numCell;
		private byte[] bitPattern;

		public AINIXBarStarProPatternCreator(){
		}

		public void createPattern( String dataString, int modelNum, int errLevel, int angle ) throws Exception {

			// A new library object is made per pattern. Barcode.QRCode.BSProVersion "1.3" selects
			// the first licence key, and any other value selects the second.
			Barcode bspro = (Barcode)Class.forName("jp.co.ainix.bspro.Barcode").newInstance();
			String bsproVersion = QRCodeData.this.getMainProperties().getProperty( "Barcode.QRCode.BSProVersion", "" );
			if ( bsproVersion.equals( "1.3" ) ) { // bspro1.3ライセンス版
				bspro.setLicKey( "YOUR_BSPRO_1_3_LICENSE_KEY");
			} else {
				bspro.setLicKey( "YOUR_BSPRO_LICENSE_KEY");
			}
			bspro.setSymbology( 0x00070000 );
			// Models 1-3 map to symbol types 0-2; any other model leaves the library's default
			// type.
			switch(modelNum){ // QRCodeのタイプ
				case 1 : bspro.setSymbolType((short)0); break;
				case 2 : bspro.setSymbolType((short)1); break;
				case 3 : bspro.setSymbolType((short)2); break;
			}
			// errLevel 0-3 maps to the library's levels 1-4.
			bspro.setECCLevel((short)(errLevel+1)); // ECC 1-4 L M Q H

			bitPattern = new byte[177 * 177];

			// With Barcode.QRCode.DataMode 1, the string is encoded with the form's strEncoding
			// and passed as bytes; otherwise it is passed as text.
			if ( QRCodeData.this.getMainProperties().getProperty( "Barcode.QRCode.DataMode", 0 ) == 1 ) { //バイトデータ
				bspro.setValue(dataString.getBytes(QRCodeData.this.getFormInfo().strEncoding));
			} else {
				bspro.setText(dataString);
			}

			// Synchronize指定時は排他してエンコード
			if ( QRCodeData.this.getMainProperties().getProperty( "Barcode.QRCode.Synchronize", false )) {
				synchronized ( Def.BSPRO_LOCK ) {
					bspro.encode(true);
				}
			} else {
				bspro.encode(true);
			}

			String tmp = bspro.getPattern();
			// Line feeds in getPattern are skipped, and j counts only the kept characters, so they
			// fill bitPattern row-major without gaps; '1' becomes 1 and any other character 0.
			for ( int i=0, j=0; i < tmp.length(); i++ ) {
				char ch = tmp.charAt(i);
				if ( ch != 0x0a ) { // 改行は無視
					if ( ch == '1' ) {
						bitPattern[j++] = 1;
					} else {
						bitPattern[j++] = 0;
					}
				}
			}
			this.numCell = bspro.getPatternColumns();
			if( numCell < 0 ) throw new Exception( "QRCode pattern create error (" + numCell +")" );

			//--------------------------------------------
			// ANGLE を考慮してパターンを回転させる
			//--------------------------------------------
			if( angle != 0 ) {
				// Same mapping as the other creator: 90 degrees sends (i, j) to (n-1-j, i).
				byte[] bitPatternRotated = new byte[ numCell * numCell ];
				for(int i=0; i< numCell; i++){
					for(int j=0; j< numCell; j++){
						int dstX = i;
						int dstY = j;
						switch(angle){
							case 90:
								dstX = i *  0 + j * -1;
								dstY = i *  1 + j *  0;
								dstX += ( numCell-1) *  1;
								dstY += ( numCell-1) *  0;
								break;
							case 180:
								dstX = i * -1 + j *  0;
								dstY = i *  0 + j * -1;
								dstX += ( numCell-1) *  1;
								dstY += ( numCell-1) *  1;
								break;
							case 270:
								dstX = i *  0 + j *  1;
								dstY = i * -1 + j *  0;
								dstX += ( numCell-1) *  0;
								dstY += ( numCell-1) *  1;
								break;
							default:
								dstX = i;
								dstY = j;
								break;
						}
						bitPatternRotated[numCell*dstY + dstX] = bitPattern[numCell*j + i];
					}
				}
				bitPattern = bitPatternRotated;
			}
		}

		public int getCellWidth(){
			return numCell;
		}

		public byte[] getBitPattern(){
			return bitPattern;
		}
	}

	/**
	 * 16進数変換用のマーカ(開始マーカ、終了マーカ)を取得する。
	 *   設定はvf.propertiesで行い、開始マーカと終了マーカを半角スペースで区切る。
	 *   例)
	 *   [ReportWriter]
	 *   HexMarker=stART stOP
	 *   12stART34FF95stOP という文字列は 12 と 34FF95(16進数) のように変換される。
	 *
	 * @return [0]:開始マーカ [1]:終了マーカ
	 */
	private String[] getHexMarker() {
		String[] strMarker = new String[2];
		// The trimmed ReportWriter HexMarker value is split at the first space. "<< >>" gives "<<"
		// and ">>"; a value without a space becomes the start marker with an empty end marker, and
		// an empty value gives two empty strings.
		String tmp = this.getMainProperties().getProperty("ReportWriter", "HexMarker", "").trim();
		int idx = tmp.indexOf(' ');
		if (idx > 0) {
			strMarker[0] = tmp.substring(0,idx);
			strMarker[1] = tmp.substring(idx+1).trim();
		} else {
			strMarker[0] = tmp.substring(0);
			strMarker[1] = "";
		}
		return strMarker;
	}
	

	
	
	/**
	 * Binaryのデータを取得する。
	 * BSPROの場合
	 *    HexMarkerで囲まれた16進数文字列を変換する。
	 * DENSO QRmakerの場合
	 *    何もしない。
	 *    
	 * @param strData
	 * @return newStrData
	 * @exception Exception
	 */
	protected String getBinaryData(String strData) throws Exception {
		String newStrData = null;

		// DENSO_QRMAKER returns the input unchanged, AINIX_BSPRO converts the text between
		// markers, and any other method throws.
		int creationMethod = getCreationMethod();
		switch (creationMethod) {

		case QRCodeData.AINIX_BSPRO:
			int dataMode = getMainProperties().getProperty("Barcode.QRCode.DataMode", 0);

			String[] strMarker = this.getHexMarker();
			String strHexMarkerStart = strMarker[0];
			String strHexMarkerEnd   = strMarker[1];
			
			// Conversion runs only when both markers are set and the start marker occurs;
			// otherwise newStrData stays null and the input is returned unchanged.
			if ( strHexMarkerStart.length() > 0 && strHexMarkerEnd.length() > 0 && strData.indexOf(strHexMarkerStart) >= 0) {
				StringBuilder Buff = new StringBuilder();
				int start = 0;
				int end = 0;
				// end is the scan position: text from the previous end marker up to the next start
				// marker is copied as it is, then the enclosed span is converted. With markers
				// stART and stOP, "12stART34FFstOP" gives "12" plus chars 0x34 and 0xFF in byte
				// mode, or "12[34][FF]" in text mode.
				while ( end < strData.length() ) {
					start = end;
					// マーカをサーチ
					start = strData.indexOf(strHexMarkerStart,start);
					if (start < 0) {
						Buff.append(strData.substring(end));
						break;
					}
					Buff.append(strData.substring(end, start));
					end = strData.indexOf(strHexMarkerEnd,start+strHexMarkerStart.length());
					// With no end marker after a start marker, the rest of the string, marker
					// included, is kept as text.
					if (end < 0) {
						Buff.append(strData.substring(start));
						break;
					}
					String strTmp = strData.substring(start + strHexMarkerStart.length(), end);
					// An odd length or a non-hex pair keeps the whole span, markers included, as
					// text. Buff2 is appended only after every pair parses, so a bad pair adds
					// nothing partial.
					boolean valid_hex = (strTmp.length() % 2 == 0); // HEXは２で割り切れる
					if ( valid_hex ) {
						try {
							StringBuilder Buff2 = new StringBuilder();
							for ( int i=0; i < strTmp.length(); i+=2 ) {
								String oneHex = strTmp.substring(i,i+2);
								char adjust = (char)Integer.parseInt(oneHex, 16);
								if ( dataMode == 1 ) { //バイトデータ
									Buff2.append(adjust);
								} else {  // テキストデータ
									Buff2.append("["+oneHex+"]");
								}
							}
							Buff.append(Buff2.toString());
						} catch (NumberFormatException e) {
							valid_hex = false;
						}
					}
					if (!valid_hex) { // HEX以外の場合はマーカを含めそのまま印字 ->StartからEndまで
						Buff.append(strData.substring(start, end+strHexMarkerEnd.length()));
					}
					// Moves past the end marker so the next search starts after it.
					end = end + strHexMarkerEnd.length();
				}
				newStrData = Buff.toString();
			}
			if (newStrData == null) {
				newStrData = strData;
			}
			break;
		case QRCodeData.DENSO_QRMAKER:
			newStrData = strData;
			break;
		default:
			throw new Exception("invalid QRCode creation method (" + creationMethod + ")");
		}

		return newStrData;
	}


	/* PC走り抜け用グローバルメモリのデータとの相対距離を返す */
	@Override
	public int getOffsetX( ItemData data ) {
		// The offset uses raw pos values without getAdjustX; an item that is not a QR code falls
		// back to the superclass rule.
		if( data instanceof QRCodeData ){
			QRCodeData QRData = (QRCodeData)data;
			return ( this.pos.nX - QRData.pos.nX );
		} else {
			return super.getOffsetX( data );
		}
	}

	/* PC走り抜け用グローバルメモリのデータとの相対距離を返す */
	@Override
	public int getOffsetY( ItemData data ) {
		if( data instanceof QRCodeData ){
			QRCodeData QRData = (QRCodeData)data;
			return ( this.pos.nY - QRData.pos.nY );
		} else {
			return super.getOffsetY( data );
		}
	}
}
