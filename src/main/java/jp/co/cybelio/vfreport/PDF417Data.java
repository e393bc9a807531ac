/*
 * Holds one PDF417 symbol placed on a form and renders it to monochrome BMP images. Each instance
 * keeps its own position and dynamic data, while the static definition in Base is shared by
 * reference among copies. Getters expose the Base settings and geometry converted to a requested
 * dpi. isValid decides from referenced field data, WorkData or link flags whether the symbol
 * prints for a given copy. The inner ImageCreator encodes the data on the first getBitmapImage
 * call and returns one bitmap per block on later calls, then null after the last; the outer class
 * caches that creator until setProcessed(false) drops it.
 */
package jp.co.cybelio.vfreport;

import java.io.ByteArrayOutputStream;

import jp.co.ainix.bspro.Barcode;
import jp.co.cybelio.component.BasicPropQRCode;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.io.LittleEndianDataOutputStream;

/**
 * <p>
 * スクリプト中の PDF417Code接点を保持するクラスです。<br>
 * PDF417Code動作の詳細については <b>Reporter スクリプト</b> を参照してください。<br>
 * FormInfo のメンバとして保持されます。
 */
public class PDF417Data extends ItemData implements PDF417DataAccess {

	/*
	 * バージョン情報を文字列化して保持します
	 */
	public static final String cvsid =
		"$Revision: 8.6 $";

	/**
	 * PDF417座標
	 */
	Point	pos;

	/**
	 * 静的なデータ
	 */
	PDF417BaseData		Base;

	/**
	 * 動的なデータ
	 * （リンクの場合などに複数行のデータを格納します）
	 */
	String[]			Datas;

	/**
	 * PDF417データにする文字列
	 */
	String				WorkData;

	/**
	 * ベースデータを作成した場合にtrue.
	 */
	boolean				fMakeBaseData;

	byte				fCopyReason;

	/**
	 * スクリプト的に無視すべきか否か
	 */
	byte				fValid;

	String				name;

	/**
	 * 分割印字前の用紙のループナンバー
	 */
	int					formCopyNo = -1;

	/**
	 * Set through setProcessed; clearing it to false also discards the cached creator, so the next
	 * getBitmapImage starts again from the first block.
	 */
	private boolean processed;
	/**
	 * Lazily created by getBitmapImage and reused across calls, because it carries the encoder
	 * state and block counters between successive blocks.
	 */
	private ImageCreator creator;

	/**
	 * 用紙コピーのインデックス
	 */
	public int nFormCopyIdx = -1;

	/**
	 * コンストラクタ
	 * @param makeBaseData true:ベースデータも作成する
	 */
	public PDF417Data(boolean makeBaseData)
	{
		this(null, makeBaseData);
	}

	/**
	 * コンストラクタ
	 * @param info 所属するFormInfo
	 * @param fMakeBaseData true:ベースデータも作成する
	 */
	public PDF417Data(FormInfo info, boolean fMakeBaseData)
	{
		super(info);
		this.fMakeBaseData = fMakeBaseData;
		pos = new Point();
		// Base is created here only when requested; otherwise it stays null until a caller assigns
		// it, as copyMyself does, and every getter that reads Base depends on that.
		if (fMakeBaseData)
		{
			Base = new PDF417BaseData();
		}
	}

	/**
	 * このデータのコピーを作成します。
	 * @return コピーしたPDF417Data
	 */
	protected PDF417Data copyMyself()
	{
		PDF417Data	data;
		// Passing false avoids allocating a PDF417BaseData that would be replaced on the next
		// line.
		data = new PDF417Data( this.getFormInfo(), false );
		// Because Base is shared, changes made through one copy, such as setLinked or the version
		// recalculation in ImageCreator, are seen by every copy.
		data.Base = this.Base;	// ベースデータは参照を共有
		CopyWithoutBase(data);
		return data;
	}

	/**
	 * コピーを作成します。
	 * @return コピーしたPDF417Data
	 */
	@Override
	public Object clone()
	{
	    return copyMyself();
	}

	/**
	 * 動的なデータのみを元となるデータオブジェクトからコピーします。<br>
	 */
	protected void CopyWithoutBase( PDF417Data data )
	{
		// Only dynamic state is copied; formCopyNo, processed and creator are not, so the copy
		// keeps -1, false and null and encodes afresh on its first getBitmapImage call.
		data.pos.nX = this.pos.nX;
		data.pos.nY = this.pos.nY;
		data.fCopyReason = this.fCopyReason;
		data.fValid = this.fValid;
		data.layerNumber = this.layerNumber;
		data.original = this.original;
		data.Datas = BasicPropQRCode.copyArrayDatas( Datas );
		data.WorkData = WorkData;
		data.nFormCopyIdx = nFormCopyIdx;
	}

	/**
	 * X座標を取得します。
	 * @return X座標
	 */
	public int getPosX( )
	{
		// Adds the getAdjustX adjustment to the stored position, whereas getOffsetX below works on
		// the raw pos values.
		return pos.nX + getAdjustX();
	}

	/**
	 * X座標を取得します。
	 * @param dpi BitmapImageの解像度(dpi)
	 * @return BitmapImageのX座標
	 */
	public int getPosX( int dpi )
	{
		// Converts from the form's resolution to the requested dpi; the other dpi overloads in
		// this class work the same way.
		return UnitConverter.convertDpi( getPosX(), getResolution(), dpi );
	}

	/**
	 * Y座標を取得します。
	 * @return Y座標
	 */
	public int getPosY( )
	{
		return pos.nY + getAdjustY();
	}

	/**
	 * Y座標を取得します。
	 * @param dpi BitmapImageの解像度(dpi)
	 * @return BitmapImageのY座標
	 */
	public int getPosY( int dpi )
	{
		return UnitConverter.convertDpi( getPosY(), getResolution(), dpi );
	}

	/**
	 * 幅を取得します。
	 * @return 幅
	 */
	public int getWidth()
	{
		return Base.nWidth;
	}

	/**
	 * 幅を取得します。
	 * @param dpi 解像度
	 * @return 幅(dpi)
	 */
	public int getWidth( int dpi )
	{
		return UnitConverter.convertDpi( getWidth(), getResolution(), dpi );
	}

	/**
	 * 高さを取得します。
	 * @return 高さ
	 */
	public int getHeight()
	{
		return Base.nHeight;
	}

	/**
	 * 高さを取得します。
	 * @param dpi 解像度
	 * @return 高さ(dpi)
	 */
	public int getHeight( int dpi )
	{
		return UnitConverter.convertDpi( getHeight(), getResolution(), dpi );
	}

	/**
	 * エラー訂正レベルを取得します。
	 */
	public int getErrLevel()
	{
		return Base.nErrLevel;
	}

	/**
	 * カラム名行の有無を取得します．
	 * @return 1=有り，0=無し
	 */
	public int getColumnHeader()
	{
		return Base.nColumnHeader;
	}

	/**
	 * PDF417Codeの種類を取得します。
	 * @return 種類
	 */
	public int getKind()
	{
		return Base.nKind;
	}

	/**
	 * 項目の区切り文字を取得します。
	 * @return 項目の区切り文字
	 */
	public int getDelimiter()
	{
		return Base.nDelimiter;
	}

	/**
	 * 可変長リンクの場合のレコード間区切り文字を取得します。<br>
	 * <ul>
	 *   <li>0 = なし</li>
	 *   <li>1 = CR(0x0D)</li>
	 *   <li>2 = LF(0x0A)</li>
	 *   <li>3 = CR + LF(0x0D0A)</li>
	 * </ul>
	 * @return 可変長リンク （0-255）
	 */
	public int getLineDelimLine()
	{
		return Base.nLineDelimLine;
	}

	/**
	 * 可変長リンクの場合のデータ終端文字を取得します。<br>
	 * <ul>
	 *   <li>0 = なし</li>
	 *   <li>1 = CR(0x0D)</li>
	 *   <li>2 = LF(0x0A)</li>
	 *   <li>3 = CR + LF(0x0D0A)</li>
	 * </ul>
	 * @return データ終端文字 （0-255）
	 */
	public int getLineDelimEnd()
	{
		return Base.nLineDelimEnd;
	}

	/**
	 * 項目の囲み文字を取得します。
	 * @return 項目の囲み文字
	 */
	public int getEncloseChar()
	{
		return Base.nEncloseChar;
	}

	/**
	 * 出力するフィールドのインデックスを取得します。
	 * @return 出力するフィールドのインデックス
	 */
	public int[] getFieldIndex()
	{
		return Base.nFieldIndex;
	}

	/**
	 * 回転方向を取得する。１＝時計周り
	 * @return 回転方向
	 */
	public int getRotate()
	{
		return Base.nRotate;
	}

	/**
	 * セルピッチ補正を取得します。
	 * @return セルピッチ補正
	 */
	public int getCellAdjust()
	{
		return Base.nCellAdjust;
	}

	/**
	 * セルピッチ補正を取得します。（bitmapのピクセル数）
	 * @param dpi 解像度
	 * @return セルピッチ補正
	 */
	public int getCellAdjust( int dpi )
	{
		return UnitConverter.convertDpi( getCellAdjust(), getResolution(), dpi );
	}

	/**
	 * PDF417コードを黒色とするカラーパレット番号を取得する．
	 * 無ければ－１を返す（印字しない）．
	 * @return カラーパレット番号
	 */
	public int getColorNo( int idx )
	{
		// Returns the index of the first palette entry whose red, green and blue are all zero, or
		// -1 when the palette is null or has no such entry; idx does not affect the result.
		int colorNo = -1;

		FormInfo finfo = getFormInfo();

		if (finfo.PaletteRGBs != null)
		{
			for (int i = 0; i < finfo.PaletteRGBs.length; i++)
			{
				PaletteColorRGB color = finfo.PaletteRGBs[i];
				if (color.nRed == 0 && color.nGreen == 0 && color .nBlue == 0)
				{
					colorNo = i;
					break;
				}
			}
		}

		return colorNo;
	}

	/**
	 * PDF417コードを黒色とするカラーパレット色を取得する．
	 * @return カラーパレット色
	 */
	public PaletteColorRGBAccess getColor( int idx )
	{
		int colorNo = getColorNo(idx);
		PaletteColorRGB color;

		// When the palette has no black entry, the form's PaletteBlack is returned instead.
		if (colorNo == -1) {
			color = getFormInfo().PaletteBlack;
		} else {
			color = getFormInfo().PaletteRGBs[colorNo];
		}
		return color;
	}

	/**
	 * PDF417CodeのCSV文字列を取得します。<br>
	 * @return CSV文字列
	 * @throws Exception 文字列生成に失敗した場合
	 */
	public String getDataString() throws Exception
	{
		String data;
		// WorkData takes precedence; otherwise a fresh ImageCreator builds the string, and that
		// creator is not stored in the creator field.
		if (WorkData != null)
			data = WorkData;
		else
		{
			data =  new ImageCreator(getFormInfo(), this).getDataString();
		}

		return data;
	}

	/**
	 * PDF417CodeデータのBitmapImageを生成します。<br>
	 * <ul>
	 * <li>1分割毎に本メソッドを繰り返し呼び出してください。</li>
	 * </ul>
	 * @param dpi BitmapImageを生成する解像度(dpi)
	 * @return 生成したBitmapImage
	 * @throws Exception ビットマップ生成に失敗した場合
	 */
	public BitmapImage getBitmapImage(int dpi) throws Exception
	{
		// The creator is kept between calls because each call returns the next block of a split
		// symbol; a new creator would restart from the first block.
		if (creator == null)
			creator = new  ImageCreator(getFormInfo(), this);
		return (creator != null) ? creator.getBitmapImage(dpi) : null;
	}

	/**
	 * コピー指定フラグ列を取得します。
	 * @return 0=出力しない, 1=出力する.
	 */
	public String getCpy()
	{
		return Base.strCopyFlags;
	}

	public int getValid()
	{
		return fValid;
	}

	/**
	 * 該当Copyにおいて有効な接点か否かを返します。
	 * @param copyno この接点が有効か調べたい用紙のループナンバー
	 * @return この接点が引数のcopynoで有効になっているならtrue
	 */
	public boolean isValid(int copyno)
	{
		// copyno indexes the copy-flag string, where '0' suppresses that copy; a copyno beyond the
		// string's length makes charAt throw StringIndexOutOfBoundsException.
		return (isValid() && this.getCpy().charAt(copyno) != '0');
	}

	/**
	 * 有効な接点か否かを返します。
	 * @return この接点が有効ならtrue
	 */
	public boolean isValid()
	{
		// The item must be flagged valid and also have something to print: data in a referenced
		// field, preset WorkData, or Base allowing null output or marked linked.
		return ((getValid() != 0) &&
				(
						existsReferenceFieldData()
						|| WorkData != null
						|| Base.outputNull
						|| Base.linked
				));
	}

	public boolean existsReferenceFieldData()
	{
		boolean isFieldDataExist = false;
		FormInfo formInfo = getFormInfo();
		int[] aFieldIndexes = getFieldIndex();
		// Field indexes are 1-based, and the loop visits every entry except the last; a null array
		// gives zero iterations and false.
		int numberOfFieldIndices = (aFieldIndexes == null ? 0 : aFieldIndexes.length - 1);
		for (int i = 0; i < numberOfFieldIndices; i++)
		{
			int fieldIndex = aFieldIndexes[i] - 1; // face this one as a 0-based index
			// The referenced field only supplies a name; every field with that name, compared
			// ignoring case, is then checked for data.
			String fieldName = formInfo.Fields[fieldIndex].Base.strFieldName;
			for (int j = 0; j < formInfo.nFieldCnt; j++)
			{
				FieldData aPossibleField = formInfo.Fields[j];
				// With onlyInRecord set, same-named fields from other records are skipped, so data
				// elsewhere on the form does not make this item valid.
				if (Base.onlyInRecord && this.getRecordNumber() != aPossibleField.getRecordNumber())
				{
					continue;
				}
				
				if (aPossibleField.Base.strFieldName.equalsIgnoreCase(fieldName))
				{
					// Each field holds nRpCnt + 1 buffer entries; the first one with a non-empty
					// image string ends the whole search with true.
					int numberOfDataInField = aPossibleField.nRpCnt + 1;
					for (int k = 0; k < numberOfDataInField; k++)
					{
						if (aPossibleField.Buff[k].strImage != null &&
							aPossibleField.Buff[k].strImage.length() > 0)
						{
							return true;
						}
					}
				}
			}
		}

		return isFieldDataExist;
	}

	/**
	 * 引数で指定されたフィールドデータからX座標のオフセットを取得します。
	 * @param item フィールド座標を取得したいフィールドデータ
	 * @return X座標のオフセット
	 */
	@Override
	public int getOffsetX( ItemData item )
	{
		int offsetX = 0;

		if (item instanceof PDF417Data)
		{
			PDF417Data qr = (PDF417Data)item;
			// For another PDF417Data the offset is the difference of the raw positions, ignoring
			// getAdjustX; other item types use the inherited calculation.
			offsetX = pos.nX - qr.pos.nX;
		}
		else
		{
			offsetX = super.getOffsetX(item);
		}

		return offsetX;
	}

	/**
	 * 引数で指定されたフィールドデータからY座標のオフセットを取得します。
	 * @param item フィールド座標を取得したいフィールドデータ
	 * @return Y座標のオフセット
	 */
	@Override
	public int getOffsetY( ItemData item )
	{
		int offsetY = 0;

		if (item instanceof PDF417Data)
		{
			PDF417Data qr = (PDF417Data)item;
			offsetY = pos.nY - qr.pos.nY;
		}
		else
		{
			offsetY = super.getOffsetY(item);
		}

		return offsetY;
	}

	/**
	 * 指定した座標分，移動します．
	 * @param dx X座標の移動距離
	 * @param dy Y座標の移動距離
	 */
	@Override
	public void translate(int dx, int dy)
	{
		pos.translate(dx, dy);
	}

	public boolean isProcessed()
	{
		return processed;
	}

	public void setProcessed( boolean processed )
	{
		this.processed = processed;
		if (this.processed == false)
			this.creator = null;
	}

	/**
	 * PDF417Code名を取得します．<br>
	 * @return PDF417Code名
	 */
	public String getName()
	{
		String name = null;
		if (original != null) {
			name = original.getXmlName();
		}
		return name;
	}

	public String getLinkName()
	{
		String name = null;
		// The cast throws ClassCastException if original is of another type; a null original gives
		// a null name.
		BasicPropQRCode oricode = (BasicPropQRCode)(Object)original;
		if (oricode != null) {
			name = oricode.strLinkQRCode;
		}
		return name;
	}

	public PDF417DataAccess getNext()
	{
		PDF417Data next = null;

		// The link target name is read from Base, not from original as in getLinkName.
		String linkName = this.Base.strLinkQRCode;
		if (linkName != null) {
			int thisRecordNo = this.getRecordNumber();
			FormInfo ownerForm = getForm();
			PDF417Data[] pdf4data = ownerForm.PDF417Codes;
			int n = ownerForm.nPDF417CodeCnt;
			// 同じ用紙・レコード内でリンク先の名前を持つものを後方から探す
			while (n > 0) {
				n--;
				PDF417Data p = pdf4data[n];
				// A match needs the same formCopyNo and record number, so symbols on other loops
				// or records are never chained; the backward scan returns the highest-index match.
				if (      p != null
				       && this.formCopyNo == p.formCopyNo
				       && thisRecordNo == p.getRecordNumber()
				       && linkName.equals(p.getName()) ) {
					next = p;
					break;
				}
			}
		}
		
		return next;
	}
	/**
	 * イメージ生成用オブジェクトを取得します。
	 * @return イメージ生成用オブジェクト
	 */
	public Object getCreator()
	{
		return this.creator;
	}

	/**
	 * イメージ生成用オブジェクトをセットします。
	 * @param obj イメージ生成用オブジェクト
	 */
	public void setCreator( Object obj )
	{
		// Objects that are not ImageCreator instances are ignored, leaving the current creator
		// unchanged.
		if (obj instanceof ImageCreator)
			this.creator = (ImageCreator)obj;
	}


	public boolean isCompleted()
	{
		// Delegates to the creator, so getBitmapImage or setCreator must have set one first.
		return creator.isCompleted();
	}

	public void  setLinked()
	{
		// Base is shared among copies, so marking one linked makes every copy sharing that Base
		// pass the linked test in isValid.
		Base.linked = true;
	}



	/**
	*	PDF417Codeのイメージを作成します。
	*/
	public class ImageCreator extends Dim2BarcodeImageCreator
	{
		/**
		 * These persist across getBitmapImage calls: br is the encoder created on the first call,
		 * countBlock the number of blocks it produced, and countCurrent how many calls have been
		 * made.
		 */
		private Barcode br;
		private int countBlock;
		private int countCurrent;

		/**
		 * bitPattern holds one byte per module, 1 for a bar; numCell and numCell2 are its width
		 * and row count, swapped after a 90 or 270 degree rotation.
		 */
		private byte bitPattern[];
		private int numCell;
		private int numCell2;

		/**
		 * コンストラクタ
		 */
		public ImageCreator(FormInfo info, PDF417Data data)
		{
			super(info, data);
		}

		/**
		 * オプション情報を格納します。
		 */
		@Override
		protected void option_store()
		{
			// Base codes are mapped to strings: delimiter 0 is empty, 1 a comma, 2 a tab, and any
			// other value the custom strDelimiter or, without one, the character with that code;
			// enclosure 0, 1 and 2 mean none, double quote and single quote.
			option.format     = PDF417Data.this.getKind();
			String tmp;
			switch (PDF417Data.this.Base.nDelimiter)
			{
				case 0: tmp = ""; break;
				case 1: tmp = ","; break;
				case 2: tmp = "\t"; break;
				default:
					if (PDF417Data.this.Base.strDelimiter != null)
					{
						tmp = PDF417Data.this.Base.strDelimiter;
					}
					else
					{
						tmp = new String( new char[]{ (char)PDF417Data.this.Base.nDelimiter } );
					}
					break;
			}
			option.delimiter = tmp;
			option.header     = (PDF417Data.this.getColumnHeader() == 1) ? true : false;
			switch (PDF417Data.this.Base.nEncloseChar)
			{
				case 0: tmp = ""; break;
				case 1: tmp = "\""; break;
				case 2: tmp = "'"; break;
			default:
				tmp = new String( new char[]{ (char)PDF417Data.this.Base.nEncloseChar } );
				break;
			}
			option.kakomimozi = tmp;

			// Line and data terminators map 1, 2 and 3 to CR, LF and CR+LF; any other value,
			// including 0, gives an empty string.
			switch( PDF417Data.this.getLineDelimLine() ) {
	 		case 1:
	 			tmp = "\r";
	 			break;
	 		case 2:
	 			tmp = "\n";
	 			break;
	 		case 3:
	 			tmp = "\r\n";
	 			break;
	 		default:
	 			tmp = "";
	 		}
	 		option.endOfLine = tmp;

	 		switch( PDF417Data.this.getLineDelimEnd() ) {
	 		case 1:
	 			tmp = "\r";
	 			break;
	 		case 2:
	 			tmp = "\n";
	 			break;
	 		case 3:
	 			tmp = "\r\n";
	 			break;
	 		default:
	 			tmp = "";
	 		}
	 		option.endOfData = tmp;

		}

		public BitmapImage getBitmapImage(int dpi) throws Exception
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			LittleEndianDataOutputStream dout =
				new LittleEndianDataOutputStream( baos );

			try {
				int errLevel = PDF417Data.this.getErrLevel();

				// Only the first call creates and encodes the symbol; later calls reuse br and
				// advance it to its next block.
				if (br == null)
				{
					br = new Barcode();

					// ライセンスキーを設定
					if(PDF417Data.this.getMainProperties().getProperty(
							"Barcode.QRCode.BSProVersion","").equals("1.3") == true){
								br.setLicKey("YOUR-BSPRO-1.3-LICENSE-KEY");
							}else{
								br.setLicKey("YOUR-BSPRO-LICENSE-KEY");
							}

					// シンボル種類
					br.setSymbology(1024);
					br.setSymbolType((short)0);
					// ＥＣＣレベル
					br.setECCLevel((short)errLevel);
					// パターン格納領域 (177x177セル分)
					bitPattern = new byte[31329];

					String strQRCodeData = null;
					if( PDF417Data.this.WorkData != null )
					{
						strQRCodeData = PDF417Data.this.WorkData;
					}
					else
					{
						strQRCodeData = getDataString();
					}

					// With Barcode.QRCode.DataMode set to 1, the string is converted to bytes in
					// the form's encoding; otherwise it is passed as text.
					int dataMode = PDF417Data.this.getMainProperties().
							getProperty("Barcode.QRCode.DataMode", 0);
					if(dataMode==1){
						byte b[] = strQRCodeData.getBytes(PDF417Data.this.getFormInfo().strEncoding);
						br.setValue(b);
					}else{
						br.setText(strQRCodeData);
					}

					//リンクを指定する場合文字列データバージョンを非リンク時と同等に計算する
					if(PDF417Data.this.Base.strLinkQRCode!=null && !"".equals(PDF417Data.this.Base.strLinkQRCode)
										&& PDF417Data.this.Base.version<3){
						int unit = 30;
						FormInfo frminfo = PDF417Data.this.getFormInfo();

						if(frminfo != null){
							unit = frminfo.fStructUnitPDF417;
						}
						PDF417Data.this.Base.version=PDF417Data.this.Base.nWidth/unit;
					}

					// This must follow the version update above, since getSizeXY reads
					// Base.version.
					short[] sxy = getSizeXY();
					br.setSymbolSizeX(sxy[0]);
					br.setSymbolSizeY(sxy[1]);

					// リンクを指定する場合
					if(PDF417Data.this.Base.strLinkQRCode!=null && !"".equals(
														PDF417Data.this.Base.strLinkQRCode)){
						br.setAppend((short)2);
					}

					// プロパティ指定時はエンコードを排他的に行う
					if (PDF417Data.this.getMainProperties().getProperty("Barcode.QRCode.Synchronize", false))
					{
						synchronized (Def.BSPRO_LOCK)
						{
							br.encode(true);
						}
					}
					else
					{
						br.encode(true);
					}

					countBlock = br.getBlockCount();
				}
				else
				{
					// Once every block has been returned, the call releases the pattern, still
					// counts itself and returns null.
					if (countBlock <= countCurrent)
					{
						// データ作成完了
						numCell = 0;
						bitPattern = null;
						++countCurrent;
						return null;
					}
					// プロパティ指定時は次ブロックの取得を排他的に行う
					if (PDF417Data.this.getMainProperties().getProperty("Barcode.QRCode.Synchronize", false))
					{
						synchronized (Def.BSPRO_LOCK)
						{
							br.next(true);
						}
					}
					else
					{
						br.next(true);
					}
				}
				// countCurrent counts the block about to be rendered, so a single-block symbol
				// reports isCompleted as true right after the first call.
				++countCurrent;

				/* パターン取得 (バーとスペースの幅が交互に並ぶ) */
				String strPattern = br.getPattern();
				String strPAT = "";
				int iCell = 1;
				int nX = 0;

				short nColumns = br.getPatternColumns();

				// Pattern digits are run widths that alternate bar and space, starting with a bar;
				// the first nColumns digits are summed into the row width in modules. For example
				// "312" with nColumns 3 expands to 111011, a width of 6.
				for( int i = 0; i < strPattern.length(); i++ ) {
					int ch = strPattern.charAt( i ) - 0x30;
					if( i < nColumns ) {					/* 1行目の幅を合計 */
						nX += ch;
					}
					if( iCell != 0 ) {
						for( int j = 0; j < ch; j++ ) {
							strPAT = strPAT + "1";
						}
						iCell = 0;
					}
					else {
						for( int j = 0; j < ch; j++ ) {
							strPAT = strPAT + "0";
						}
						iCell = 1;
					}
				}

				String strLine = strPAT;
				int k = 0;

				// Each expanded character becomes one byte in bitPattern and newlines are skipped,
				// so the array fills row by row at numCell modules per row.
				for( int j = 0; j < strLine.length(); j++ ) {		/* ピクセルデータ作成 */
					char ch = strLine.charAt( j );
					switch( ch ) {
					case '\n':
						break;
					case '1':
						bitPattern[k] = (byte)1;
						k++;
						break;
					default:
						bitPattern[k] = (byte)0;
						k++;
						break;
					}
				}
				numCell = nX;
				numCell2 = br.getPatternRows();
				// A zero width yields null instead of a bitmap; a negative width raises an
				// exception.
				if (numCell == 0)
				{
					return null;
				}
				if ( numCell < 0 )
				{
					throw new Exception("QRCode pattern create error (" + numCell + ")");
				}

				// 回転
				int rotate = PDF417Data.this.getRotate();
				// getRotate counts quarter turns: 1, 2 and 3 become 90, 180 and 270 degrees, and
				// any other value copies the pattern unchanged.
				rotate *= 90;
				byte bitRotate[] = new byte[numCell * numCell2];
				for (int j = 0; j < numCell2; ++j)
				{
                    for (int i = 0; i < numCell; ++i)
                    {
                    	switch (rotate)
						{
							case 90:
								// At 90 degrees, source column i becomes destination row numCell -
								// i - 1, and each destination row is numCell2 modules wide.
								bitRotate[
								          (numCell - i - 1) *
								          numCell2 + j] =
										bitPattern[j * numCell + i];
								break;
							case 180:
								bitRotate[
								          numCell *
								          (numCell2 - j) - i - 1] =
										bitPattern[j * numCell + i];
								break;
							case 270:
								bitRotate[
								          i * numCell2 +
								          (numCell2 - j - 1)
								          ] =
										bitPattern[j * numCell + i];
								break;
							default:
								bitRotate[j * numCell + i] =
										bitPattern[j * numCell + i];
								break;
						}
                    }
                }

				bitPattern = bitRotate;

				// After a quarter turn, width and row count trade places so later indexing matches
				// the rotated array.
				if (rotate == 90 || rotate == 270)
				{
					int tmp = numCell2;
					numCell2 = numCell;
					numCell = tmp;
				}

				int width		= 0;
				int height		= 0;

				width	= PDF417Data.this.getWidth( dpi );
				height	= PDF417Data.this.getHeight( dpi );

				/* セルピッチ補正の取得 */
				int nAdjust = PDF417Data.this.getCellAdjust( dpi );
				// Module size is the integer share of the target size after subtracting the
				// adjustment; for example 300 px, adjust 0 and 100 modules give 3 px per module. A
				// result of 0 raises the exception below.
				int nCellX = ( width - nAdjust ) / numCell;
				int nCellY = ( height - nAdjust ) / numCell2;

				if( nCellX == 0 || nCellY == 0 ) {
					throw new Exception("QRCode data create error (-27)");
				}
	/*
	* バーコードイメージデータを作成する
	*/
				int PitchX = ( nCellX * numCell );					// ピッチ（ドット単位）
				// PitchX and PitchY can be smaller than the requested size, since the divisions
				// above discard remainders.
				int PitchY = ( nCellY * numCell2 );
				int	Inc = 0;
				int	Len = 0;

				byte [] bDATA = null;
		        // Bytes per row are rounded up to a multiple of 4, as BMP requires: PitchX 100
		        // gives 13 bytes, plus 3 is 16, masked to 16; PitchX 64 gives 8 plus 3 is 11,
		        // masked to 8.
		        Inc = ( ( ( PitchX + 7 ) & 0xFFF8 ) / 8 ) + 3;		// 1ラインを4バイト境界に揃える
				Inc &= 0xFFFC;
				Len = Inc * PitchY;									// ビットマップバッファ長

				bDATA = new byte [Len];							/* DATA格納用領域確保 */

				/* ビットマップイメージを作成 */
				byte [] bLin = new byte [Inc];					// ライン用バッファ

				// Barcode.QRCode.CellPitchCorrection chooses whether a module's end bit is left
				// unpainted or painted too.
				boolean pitchCorrection =
					PDF417Data.this.getMainProperties().getProperty(
							"Barcode.QRCode.CellPitchCorrection", false);

				for( int y = 0; y < numCell2; y++ ) {			/* ＬＩＮＥ */
					for( int i = 0; i < bLin.length; i++ ){
						bLin [i] = 0x00;						/* ライン用バッファクリア */
					}

					for( int x = 0; x < numCell; x++ ) {		/* ＣＯＬＵＭＮ */
						if( bitPattern[ numCell * y + x ] != 0 ) {	// bitmap上にプロット
							// A dark module covers pixels nCellX*x up to nCellX*(x+1), split here
							// into byte and bit positions, most significant bit first; nCellX 3
							// and x 3 give pixels 9 to 12, byte 1 to 1, bits 1 to 4.
							int bit1start = ( nCellX * x ) / 8;				// ピッチスタート位置 byte
							int bit1end = ( nCellX * ( x + 1 ) ) / 8;		// ピッチエンド位置 byte
							int bit2start = ( nCellX * x ) % 8;				// ピッチスタート位置 bit
							int bit2end = ( nCellX * ( x + 1 ) )  % 8;		// ピッチエンド位置 bit
							// With correction the end position is exclusive, so adjacent modules
							// do not overlap; the bytes between the start and end bytes are filled
							// with 0xFF.
							if(pitchCorrection){
								//１ドットの調整をする場合
								if(bit1start==bit1end){
									for(int i=bit2start;i<bit2end;i++){
										bLin [ bit1start ] |= (0x80>>i);
									}
								}else{ //スタートとエンドがずれている場合次の2値を行う
									for (int i = bit2start; i < 8; i++) {
										bLin[bit1start] |= (0x80>>i);
									}
									for (int j = bit1start + 1; j < bit1end; j++) {
										bLin [ j ] = (byte) 0xFF;
									}
									for (int i = 0; i < bit2end; i++) {
										bLin[bit1end] |= (0x80>>i);
									}
								}
							}else if(bit1start==bit1end){
								// 補正しない場合は終端ビットも含めて塗る
								for(int i=bit2start;i<=bit2end;i++){
									bLin [ bit1start ] |= (0x80>>i);
								}
							}else{
								for (int i = bit2start; i < 8; i++) {
									bLin[bit1start] |= (0x80>>i);
								}
								for (int j = bit1start + 1; j < bit1end; j++) {
									bLin [ j ] = (byte) 0xFF;
								}
								// When a span ends exactly on a byte boundary bit2end is 0, and
								// nothing is painted in the end byte.
								if (bit2end > 0) {
									for (int i = 0; i <= bit2end; i++) {
										bLin[bit1end] |= (0x80>>i);
									}
								}
							}
						}
					}

					// BMPは下の行から格納する
					for( int kk = 0; kk < nCellY; kk++ ) {
						int	nY = (nCellY * (numCell2 - y - 1)) + kk;
						for( int i = 0; i < bLin.length; i++ ) {
							bDATA [ (Inc * nY ) + i ] = bLin [i];	/* ライン用バッファをＤＡＴＡへコピー */
						}
					}
				}

				// BMPファイルとして出力
				int fileSize = 62 + bDATA.length;
				dout.write(new byte[]{ 66, 77 });				// "BM"
				dout.writeInt(fileSize);
				dout.writeShort(0);
				dout.writeShort(0);
				dout.writeInt(62);								// イメージデータ開始位置
				dout.writeInt(40);								// 情報ヘッダのサイズ
				dout.writeInt(PitchX);
				dout.writeInt(PitchY);
				dout.writeShort(1);								// プレーン数
				dout.writeShort(1);								// ビット数
				dout.writeInt(0);								// 圧縮形式
				dout.writeInt(0);
				dout.writeInt(0);
				dout.writeInt(0);
				dout.writeInt(2);								// 使用色数
				dout.writeInt(0);
				// Index 0 is white and index 1 black, so the bits set above print as black.
				dout.write(new byte[]{ -1, -1, -1, -1 });		// パレット0
				dout.write(new byte[]{ 0, 0, 0, 0 });			// パレット1
				dout.write(bDATA);
			} finally {
				// Closing in finally runs even when encoding or sizing throws; in that case no
				// image is returned.
				dout.close();
			}
			return new BitmapImage(baos.toByteArray());
		}

		/**
		 * 分割印字がすべて完了したかどうかを判定します。
		 * @return　すべて完了している場合はtrue
		 */
		public boolean isCompleted(){
			// True once countCurrent has reached the encoder's block count; before the first
			// getBitmapImage call both are 0, so it is also true then.
			return (countBlock <= countCurrent);
		}

		/**
		 * Base.version からシンボルの列数・行数を求めます。<br>
		 * 列数×行数が928以下になるまで縮小します。
		 * @return 列数,行数
		 */
		private final short[] getSizeXY(){
			// Columns start at the version capped at 30 and rows at three times the version capped
			// at 90; each round removes up to two rows and one column until the product is at most
			// 928. Version 12 stays 12x36, while version 20 goes from 20x60 to 17x52.
			short sizex = (short) (PDF417Data.this.Base.version>30 ? 30 : PDF417Data.this.Base.version);
			short sizey = (short) (PDF417Data.this.Base.version*3>90 ? 90 : PDF417Data.this.Base.version*3);

			while(sizex*sizey>928){
				if ((sizex*(--sizey))>928){
					if((sizex*(--sizey))>928){
					if ((--sizex * sizey) > 928) --sizey;
				}
			}
			}

			return new short[]{sizex,sizey};
		}



	}

}
