/*
 * Holds one text frame of a form: its position, a TextFrameBaseData with size, delimiter and field
 * settings, and the copy and validity flags. It implements PDF417DataAccess, and the inner
 * ImageCreator, a Dim2BarcodeImageCreator, is built from this object to produce the frame's text.
 * getDataString returns WorkData once that is set; otherwise a new ImageCreator builds the text,
 * with option_store turning the Base codes for delimiter, quoting and line ends into strings.
 * Copies made by copyMyself share one Base object, so a change to Base shows in every copy.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.image.BitmapImage;

/**
 * テキストフレーム情報構造体のデータをまとめて表します。<br>
 * 1つのテキストフレームを表します。
 */
public class TextFrameData extends ItemData
	implements PDF417DataAccess{

	public static final String cvsid = "$Revision: 5.0 $";

	//  テキストフレーム位置座標
	Point pos;

	//  テキストフレーム構造体
	TextFrameBaseData Base;

    //  データ文を分割した情報
	String[] Datas;

    //  設定済みのデータ文字列(nullならば生成する)
	String	WorkData;

	//  基本データを作成したか
	boolean fMakeBaseData;

	//  コピー要因
	byte fCopyReason;

	//  有効/無効
	byte fValid;

	//  テキストフレーム名
	String name;

	int formCopyNo = -1;

	/**
	 * テキストフレーム情報の初期化を行います。
	 *
	 * @param makeBaseData 基本データを作成するならば<I>true</I>
	 */
	public TextFrameData( boolean makeBaseData ){
		this( null, makeBaseData );
	}

	/**
	 * テキストフレーム情報の初期化を行います。
	 *
	 * @param parent 帳票全体を保持する<code>FormInfo</code>オブジェクト
	 * @param makeBaseData 基本データを作成するならば<I>true</I>
	 */
	public TextFrameData( FormInfo parent, boolean makeBaseData ){
	    // Base exists only when makeBaseData is true; the getters that read Base need it, and
	    // copyMyself passes false and then shares the source's Base instead.
	    super(parent);
	    fMakeBaseData = makeBaseData;
	    pos = new Point();
	    if ( makeBaseData ) {
	    	Base = new TextFrameBaseData();
	    }
	}

	/**
	 * Baseを共有するだけのコピーを行います。
	 *
	 * @return コピーされたオブジェクト
	 */
	protected TextFrameData copyMyself() {
		// The copy gets its own Point but the same Base, so per-copy position and flags can differ
		// while size and field settings stay shared.
		TextFrameData data = new TextFrameData( getFormInfo(), false );
		data.Base = this.Base;
		CopyWithoutBase( data );
		return data;
	}
	/**
	 * Copies position, copy reason, validity, layer number and original into dest, which must
	 * already have its own pos, as the constructor gives it.
	 */
	protected void CopyWithoutBase(TextFrameData dest) {
		dest.pos.nX = this.pos.nX;
		dest.pos.nY = this.pos.nY;
		dest.fCopyReason = this.fCopyReason;
		dest.fValid = this.fValid;
		dest.layerNumber = this.layerNumber;
		dest.original = this.original;
	}

    /**
     * The stored position plus the adjustment from getAdjustX, in the frame's own resolution; the
     * overload converts that value from getResolution to targetDpi.
     */
    public int getPosX() {	return pos.nX + getAdjustX(); }
    public int getPosX(int targetDpi) {
		return UnitConverter.convertDpi(getPosX(), getResolution(), targetDpi);
	}
    public int getPosY() {	return pos.nY + getAdjustY(); }
    public int getPosY(int targetDpi) {
		return UnitConverter.convertDpi(getPosY(), getResolution(), targetDpi);
	}
	public int getWidth() {	return Base.nWidth; }
	public int getWidth(int targetDpi) {
		return UnitConverter.convertDpi(getWidth(), getResolution(), targetDpi);
	}
    public int getHeight() {	return Base.nHeight; }
	public int getHeight(int targetDpi) {
		return UnitConverter.convertDpi(getHeight(), getResolution(), targetDpi);
	}
 	// PDF417関連
    public int getErrLevel() {	return 0; }	// とれません

    public int getColumnHeader() {	return Base.nColumnHeader; }
    public int getKind() {	return Base.nKind; }
    public int getDelimiter() {	return Base.nDelimiter; }
    public int getEncloseChar() { 	return Base.nEncloseChar; }
    public int getLineDelimLine() {	return Base.nLineDelimLine; }
    public int getLineDelimEnd() {	return Base.nLineDelimEnd; }
    public int[] getFieldIndex() { return Base.nFieldIndex; }
    public int getRotate() {	return Base.nRotate; }
    public int getCellAdjust() { return 0; }
    public int getCellAdjust(int targetDpi) {
		return UnitConverter.convertDpi(getCellAdjust(), getResolution(), targetDpi);
	}
	public int getColorNo( int index ) {
		int noColor = -1;
	 	FormInfo formInfo = getFormInfo();
		// Looks for the first palette entry whose red, green and blue are all 0 and returns its
		// index, or -1 when there is no palette or no such entry.
		if ( formInfo.PaletteRGBs != null ) {
			for ( int count = 0; count < formInfo.PaletteRGBs.length; count++ ) {
				PaletteColorRGB paletteRGB = formInfo.PaletteRGBs[count];
				if ( paletteRGB.nRed == 0 && paletteRGB.nGreen == 0
						 && paletteRGB.nBlue == 0 ) {
					noColor = count;
					break;
				}
			}
		}
		return noColor;
	}
	public PaletteColorRGBAccess getColor( int index ) {
    	PaletteColorRGB paletteRGB;
		// A result of -1 falls back to the form's PaletteBlack, so a frame always gets a colour
		// even without a matching palette entry.
		int colorNo = getColorNo( index );
		if ( colorNo == -1 )
			paletteRGB = getFormInfo().PaletteBlack;
		else
			paletteRGB = getFormInfo().PaletteRGBs[colorNo];
		return paletteRGB;
	}
	public String getDataString() throws Exception {
		String dataString;
		// A set WorkData wins; otherwise the text is rebuilt by a new ImageCreator on every call
		// and is not stored back.
		if ( WorkData != null ) {
			dataString = WorkData;
		} else {
			ImageCreator c = new ImageCreator( getFormInfo(), this );
			dataString = c.getDataString();
		}
		return dataString;
	}
	public BitmapImage getBitmapImage( int targetDpi )
			throws Exception {
		ImageCreator c = new ImageCreator( getFormInfo(), this );
		return c.getBitmapImage( targetDpi );
	}
	public class ImageCreator extends Dim2BarcodeImageCreator {
		public ImageCreator( FormInfo parent, TextFrameData data ) {
	    	super( parent, data );
	    }
		public BitmapImage getBitmapImage( int targetDpi ) throws Exception {
			return null;
		}
		@Override
		protected void option_store() {
		    // Text frames always use format 3 with "=" as eq; only delimiter, header, quote and
		    // line ends come from Base.
		    option.format = 3;		// テキストフレームでは固定
			option.eq = "=";
			switch ( TextFrameData.this.getDelimiter() ) {
				case 0:
					option.delimiter = "";	//  無し
					break;
				case 1:
					option.delimiter = ","; //  カンマ
					break;
				case 2:
					option.delimiter = "\t";//  タブ
					break;
				// Codes above 2 use Base.strDelimiter when present, or else the code itself as a
				// one-character string, so code 124 gives "|".
				default:	//  ユーザ指定
					if ( TextFrameData.this.Base.strDelimiter != null )
						option.delimiter = TextFrameData.this.Base.strDelimiter;
					else
						option.delimiter = new String( new char[] {(char)TextFrameData.this.getDelimiter()} );	//  明示的にStringへ
					break;
			}
			// A header row is produced only for the value 1; 0 and any other value give none.
			option.header   = (TextFrameData.this.getColumnHeader()==1);
			switch ( TextFrameData.this.getEncloseChar() ) {
				case 0:
					option.kakomimozi = ""; //  無し
					break;
				case 1://  ダブルクオート
					option.kakomimozi = "\"";
					break;
				case 2:	//  シングルクオート
					option.kakomimozi = "'";
					break;
				default:	//  ユーザ指定
					option.kakomimozi = new String( new char[] {(char)TextFrameData.this.getEncloseChar()} );
					break;
			}
			// Codes 1, 2 and 3 give CR, LF and CRLF between lines; any other code, 0 included,
			// gives no separator.
			switch ( TextFrameData.this.getLineDelimLine() ) {
				case 1: //  <CR>
					option.endOfLine = "\r";
					break;
				case 2: //  <LF>
					option.endOfLine = "\n";
					break;
				case 3: //  <CR><LF>
					option.endOfLine = "\r\n";
					break;
				default:
					option.endOfLine = "";  //  その他
					break;
			}
			// Same mapping as the line separator, but for the text placed after the last line.
			switch ( TextFrameData.this.getLineDelimEnd() ) {
				case	1:	//  <CR>
					option.endOfData = "\r";
					break;
				case	2:	//  <LF>
					option.endOfData = "\n";
					break;
				case	3:	//  <CRLF>
					option.endOfData = "\r\n";
					break;
				default:	//  その他
					option.endOfData = "";
					break;
			}
		}
	}
	public String getCpy() { return Base.strCopyFlags; }
	public int getValid() { return fValid; }
	public boolean isValid( int index ) {
		// Valid only when fValid is nonzero and the copy-flag character at index is not '0'; an
		// index past the end of strCopyFlags throws.
		return ( getValid() != 0 && getCpy().charAt(index) != '0' );
	}

	/**
	 * テキストフレームが参照するフィールドデータの有効性を判断します。
	 * 有効な（有効になるかもしれない）データがフィールドデータ内に明示的に
	 * 存在するかを問い合わせます。<br>
	 * 個々のフィールドデータのレプリケーション情報をチェックするのみで、
	 * それぞれのレプリケーションが個々に有効である事は約束しません。
	 * したがって厳密には必ずしも有効であるとはいえません。
	 * 
	 * @return 明示的なフィールドデータが存在するならば<I>true</I>
	 */
	public boolean existsReferenceFieldData() {
		boolean result = false;
        FormInfo formInfo = getFormInfo();

		//	このテキストフレーム内容を構成するフィールドの
		//	各レプリケーションにデータがあるかを調べる
		int[] fieldIndex = getFieldIndex();
		// The last entry of the field index array is not checked, so an array of length 1 or null
		// gives no columns and a false result.
		int columns = (fieldIndex != null ? fieldIndex.length - 1 : 0);
		for ( int column = 0; column < columns; column++ ) {
			// Entries are 1-based positions in formInfo.Fields, hence the minus one.
			int index = fieldIndex[column] - 1;
			String doc_fieldName = formInfo.Fields[index].Base.strFieldName;
			for ( int knd = 0; knd < formInfo.nFieldCnt; knd++ ) {
				FieldData field = formInfo.Fields[knd];
				// Names match without regard to case, so every field sharing the column's name is
				// checked, not only the indexed one.
				if ( field.Base.strFieldName.equalsIgnoreCase( doc_fieldName ) ) {
					// nRpCnt counts replications beyond the first, so a field with nRpCnt 0 still
					// has one buffer checked.
					int reps = field.nRpCnt + 1;
					for ( int rep = 0; rep < reps; rep++ ) {
						if ( field.Buff[rep].strImage != null &&
								 field.Buff[rep].strImage.length() > 0 ) {
							// Returns at the first replication buffer holding non-empty text;
							// empty or null strings count as no data.
							return true;
						}
					}
				}
			}
		}
		return result;
	}

}
