/*
 * Wraps a FieldData barcode item that may repeat, and keeps one Buffer per repeat slot holding
 * that slot's data text and attribute entries. applyAttribute reads the highlight colours out of
 * those entries. getBarcodeData turns one repeat into a BarcodeData snapshot: it first applies
 * that repeat's properties to the shared FieldData, then copies geometry, kind, data and colours,
 * and puts back barElment. The position methods add a pitch offset for each repeat step, unless
 * the form has per-repeat attribute formulas, in which case that repeat's own properties give the
 * coordinates. getTestString makes sample data for each barcode kind, and the isValid overloads
 * combine the field's flags with the per-page copy flags.
 */
package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBarcode;
import jp.co.cybelio.component.BasicPropGS1DataBar;

public class BarcodeField extends ItemData {

	public static final String cvsid = "$Revision: 8.6 $";
	public static final int NW7 = 10;
	public static final int CODE39 = 11;
	public static final int CODE39_C = 12;
	public static final int JAN13 = 13;
	public static final int JAN8 = 14;
	public static final int ITF = 15;
	public static final int CODE128 = 16;
	public static final int UPC_A = 17;
	public static final int UPC_E = 18;
	public static final int POST_NUMBER = 19;
	public static final int CVS128 = 20;
	public static final int JAN13BOOK = 21;
	public static final int EAN128 = 22;
	public static final int CODE93 = 23;
	public static final int GS1_DATABAR_OMNIDIRECTIONAL = 24;
	public static final int GS1_DATABAR_TRUNCATED = 25;
	public static final int GS1_DATABAR_STACKED = 26;
	public static final int GS1_DATABAR_STACKED_OMNIDIRECTIONAL = 27;
	public static final int GS1_DATABAR_LIMITED = 28;
	public static final int GS1_DATABAR_EXPANDED = 29;
	public static final int GS1_DATABAR_EXPANDED_STACKED = 30;

	/**
	 * The source item. Most getters read it live, and getBarcodeData writes to it (kind, parent,
	 * and whatever setFieldDataAsNewStyle applies).
	 */
	private FieldData field;
	/**
	 * Indexed by repeat number; the constructor fixes the length.
	 */
	private  Buffer buffers[];    // 繰り返しごとのデータと属性
	private boolean enableHighlight;

	public BarcodeField(FieldData f) {
		super(f.getFormInfo());

		field = f;
		layerNumber = field.layerNumber;

		// Slot count is nRpCnt + 1, except on external-framework XML forms with nRpCnt > 0, where
		// it is exactly nRpCnt. For example, nRpCnt 3 gives 4 slots, or 3 on such a form, and
		// nRpCnt 0 gives 1 slot either way. f.Buff must hold at least this many entries.
		int repeatCount = field.nRpCnt + 1;
		if( isForFormFramework(getFormInfo()) && field.nRpCnt > 0 )
			repeatCount = field.nRpCnt;
		buffers = new Buffer[repeatCount];
		for( int i = 0; i < repeatCount; i++ )
			buffers[i] = new Buffer(f, i);

		layerNumber = field.layerNumber;
		
		original   = field.original;
		f.copyRecordNumbers(this);
		visible    = field.visible;
		fcvisible  = field.fcvisible;
		// The default of 1 has bit 0x02 clear, so highlighting stays off unless the property sets
		// that bit (for example 2 or 3).
		enableHighlight = ((getMainProperties().getProperty("Attribute", "HighlightItem", 1) & 0x02) != 0);
	}

	/**
	 * No bounds check: a repeat outside 0 to buffers.length-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private Buffer getBuffer(int repeat) {
		return buffers[repeat];
	}
	
	public void applyAttribute() {
		// Uses the same count rule as the constructor, so each buffer is visited exactly once.
		int repeatCount = field.nRpCnt + 1;
		if( isForFormFramework(getFormInfo()) && field.nRpCnt > 0 )
			repeatCount = field.nRpCnt;
		for( int i = 0; i < repeatCount; i++ )
			applyAttribute(i);
	}
	/**
	 * Each entry is "key=value", split at the first '=' and trimmed on both sides. Only sections
	 * 32 and 33 are kept, and only when highlighting is on; a later duplicate overwrites an
	 * earlier one.
	 */
	private void applyAttribute(int temp) {
		Buffer buffer = getBuffer(temp);
		if( buffer.attrs != null ) {
			for( int i = 0; i < buffer.attrs.length; i++ ) {
				String tmp = buffer.attrs[i];

				String key, value;
				// For example " X = 1 " gives key "X" and value "1", while an entry without '='
				// becomes the key with an empty value.
				int p = tmp.indexOf('=');		// p==-1 ならすべてキー
				if( p >= 0 ) {
					key = tmp.substring(0, p);
					value = tmp.substring(p + 1);
				}
				else {
					key = tmp;
					value = "";
				}
				key = key.trim();
				value = value.trim();

				int sect = FieldAttribute.getItemIndex(key);
				if (enableHighlight){
					// 32: ハイライト文字色, 33: ハイライト背景色
					if( sect == 32 )
						buffer.strHighlightFgColor = value;
					else if( sect == 33 )
						buffer.strHighlightBgColor = value;
				}
			}
		}
	}

	/**
	 * バーコードの文字列データを取得する。
	 */
	public String getDataString(int repeat){
		return getBuffer(repeat).data;
	}

	public byte[] getDataBytes(int temp) {
		// Encodes with the form's configured encoding.
		return getDataBytes(temp,getFormInfo().strEncoding);
	}

	/**
	 * 指定したエンコードでバイト列を取得する。
	 * @param temp
	 * @param charencode
	 * @return
	 */
	 
	public byte[] getDataBytes(int temp,String charencode) {
			// If the charset is unsupported, the exception is swallowed and this empty array is
			// returned.
			byte[] retByte = {};
		try {
			retByte = getDataString(temp).getBytes(charencode);
		} catch (UnsupportedEncodingException e) {
			//Java上のエンコード指定エラー
		}
		// Java's "UTF-16" encoder writes a byte-order mark first. For example, "A" encodes as FE
		// FF 00 41 and is returned as 00 41. The mark is stripped only when the result is longer
		// than two bytes.
		if (charencode.equals("UTF-16")){
			//UTF-16の場合は先頭にByteOrderMark(BOM)が付加されるので削除する

			if(retByte.length>2){
				if((retByte[0]==(byte)0xFF && retByte[1] == (byte)0xFE) //UTF16LE
					   || (retByte[0]==(byte)0xFE && retByte[1] == (byte)0xFF)//UTF16BE
				){
					//先頭2バイトを削除
					byte sb[] = new byte[retByte.length-2];
					System.arraycopy(retByte, 2, sb, 0, retByte.length-2);
					return sb;//２バイト削除したバイト列を返却
				}
			}
		}

		return retByte;
	}

	
	/**
	* バーコードの情報を取得する。
	*/
	public BarcodeDataAccess  getBarcodeData(int temp)
	{
			// A null provider skips the search-field registration step.
			return getBarcodeData(temp,null); 
	}

	/**
	* バーコードの情報を取得する。
	* @param temp  繰り返しインデックス
	* @param valueProvier  検索フィールドの値を設定する先(null可)
	*/
	public BarcodeDataAccess  getBarcodeData(int temp, MetaDataManager valueProvier)
	{
		// A new snapshot object is built on every call; nothing is cached between repeats.
		BarcodeData bde = new BarcodeData(getFormInfo(),true);
		if (field.original!=null){
			((ExtendedFormInfo)getFormInfo()).checkAttribute(field.original);
		}
		bde.original= field.original;
		//最後に元に戻すために保存しておく
		BarElmOption bedefstmp = field.barElment;
		
		// Per-repeat properties are applied only when the field repeats; temp is then used as an
		// index into original.repeat.
		if (field.original != null && field.nRpCnt > 0){
			if (temp>=0 && field.original.repeat !=null){
				bde.original =  field.original.repeat[temp];
			}

			if (bde.original !=null){
				ExtendedFormInfo fm = (ExtendedFormInfo) getFormInfo();
				
				// Without per-repeat formulas, this repeat's properties are checked and applied
				// one at a time. The dummy parent must be put back afterwards, or later work on
				// field would see the dummy coordinate fixer as its parent.
				if(!bde.getForm().hasAttrFormulaInRepeat()){
					//個々に属性を評価してあげる
					fm.checkAttribute(bde.original);
					
					//わざと評価させないようにするためダミーの親を設定
					ItemData tmpparent =field.parent;
					field.parent = ExtendedFormInfo.getCoordFixer(); 
					
					
					fm.setFieldDataAsNewStyle(field, bde.original,false);
					//わざと評価させないようにするためダミーの親を設定を戻す
					field.parent = tmpparent;
				}else {
					fm.setFieldDataAsNewStyle(field, bde.original,bde.original.hasAttrFormula());
				}
			}
		}
		int nLen;
		
		Buffer buffer = getBuffer(temp);
	
		// getPosX/getPosY include the adjustment, so subtracting it leaves the raw coordinate (in
		// the formula case, exactly the repeat's x or y).
		bde.pos.nX = getPosX(temp)-getAdjustX();
		bde.pos.nY = getPosY(temp) - getAdjustY();
		nLen   = getEndPos(temp);

		// Length runs along the barcode's direction: X when nDir is 0, otherwise Y. For example,
		// with start 100 and end 350 the width is 250. Both values carry the same adjustment, so
		// it cancels out.
		bde.Base.nWidth    = nLen - (field.Base.Attr.nDir != 0 ? getPosY(temp) : getPosX(temp));
		bde.Base.nHeight   = field.Base.Attr.nPoint;
		// This rewrites the kind on field itself, so CVS128 stays in place for later calls and for
		// getTestString.
		if(field.Base.Attr.nKind==BarcodeField.CODE128 && field.Base.Attr.nHSizeD==2){
			field.Base.Attr.nKind = BarcodeField.CVS128;
		}
		bde.Base.nKind     = field.Base.Attr.nKind;
		bde.Base.nKeta     = field.Base.nKeta;
		bde.Base.nDir      = field.Base.Attr.nDir;
		bde.Base.nHumanChar= field.Base.Attr.nHanKind;
		bde.Base.nZenPitch = field.Base.nZenPitch;
		bde.Base.strComment=field.Base.strComment;
		bde.Base.strData   = buffer.data;
		
		// Only search fields are registered, with this repeat's data at index 0.
		if(field.isSearchField && valueProvier != null){
			valueProvier.setField(field);
			valueProvier.setFieldValue(bde.Base.strData,temp,0);
			bde.field=field;
		}

		bde.Base.nColor    = field.Base.Attr.nColor;
		bde.Base.strCpy    = field.Base.strCpy;

		// ハイライト
		bde.Base.strHighlightFgColor = buffer.strHighlightFgColor;
		bde.Base.strHighlightBgColor = buffer.strHighlightBgColor;
		
		bde.Base.GS1DataBarAttr=field.Base.Attr.GS1DataBarAttr;
		
		// Uses only the field-level flags; neither the page nor the repeat affects it.
		bde.fValid         = (byte)(isValid() ? 1 : 0);

		bde.layerNumber    = (field).layerNumber;

		// Resets the snapshot's original to the base properties, replacing the per-repeat value
		// set earlier.
		bde.original= field.original;
		bde.visible=field.visible;

		bde.isField=true;

		
		//保存しておいた値に戻す
		field.barElment = bedefstmp;
		bde.barElment=bedefstmp;
		return bde;
	}


	/**
	 * Builds sample content for each kind, mostly digits cycling 0 to 8. NW7 with nKeta 5 gives
	 * "01234", then "a123a"; it needs nKeta of at least 1. CODE39 uses nKeta-2 digits (empty when
	 * nKeta ≤ 2). JAN13 gives "012345678012". CVS128 overwrites the first two characters with "91"
	 * (nKeta 5 gives "91234"). GS1 DataBar kinds use the configured testData instead.
	 */
	public static String getTestString(FieldData field, int temp)
	{
		String strImage;

		if (field.Base.Attr.nKind == BarcodeField.NW7) {
			StringBuilder sb = new StringBuilder();
			int idigit = field.Base.nKeta;
			for( int i = 0; i < idigit; i++ )
				sb.append(i % 9);
			sb.setCharAt(0, 'a');
			sb.setCharAt(idigit - 1, 'a');
			strImage = sb.toString();
		}
		else if (field.Base.Attr.nKind == BarcodeField.CODE39) {
			StringBuilder sb = new StringBuilder();
			int idigit = field.Base.nKeta - 2;  // スタート、ストップコードを除く符号数
			for( int i = 0; i < idigit; i++ )
				sb.append(i % 9);
			strImage = sb.toString();
		}
		else if (field.Base.Attr.nKind == BarcodeField.CODE39_C) {
			StringBuilder sb = new StringBuilder();
			int idigit = field.Base.nKeta - 2 - 1;  // スタート、ストップコードを除く符号数 + チェックディジット
			for( int i = 0; i < idigit; i++ )
				sb.append(i % 9);
			strImage = sb.toString();
		}
		else if (field.Base.Attr.nKind == BarcodeField.JAN13) {
			StringBuilder sb = new StringBuilder();
			int idigit = 12;
			for( int i = 0; i < idigit; i++ )
				sb.append(i % 9);
			strImage = sb.toString();
		}
		else if (field.Base.Attr.nKind == BarcodeField.JAN8) {
			StringBuilder sb = new StringBuilder();
			int idigit = 7;
			for( int i = 0; i < idigit; i++ )
				sb.append(i % 9);
			strImage = sb.toString();
		}
		else if(field.Base.Attr.nKind == BarcodeField.CVS128){
			StringBuilder sb = new StringBuilder();
			int idigit = field.Base.nKeta;
			for( int i = 0; i < idigit; i++ )
				sb.append(i % 9);
			sb.replace(0, 2, "91");
			strImage = sb.toString();
		}
		else if(field.Base.Attr.nKind == BarcodeField.JAN13BOOK){
			StringBuilder sb = new StringBuilder();
			int idigit = 17;
			for( int i = 0; i < idigit; i++ )
				sb.append(i % 9);
			strImage = sb.toString();
		}
		else if(field.Base.Attr.nKind == BarcodeField.GS1_DATABAR_OMNIDIRECTIONAL ||
				field.Base.Attr.nKind == BarcodeField.GS1_DATABAR_TRUNCATED ||
				field.Base.Attr.nKind == BarcodeField.GS1_DATABAR_STACKED ||
				field.Base.Attr.nKind == BarcodeField.GS1_DATABAR_STACKED_OMNIDIRECTIONAL ||
				field.Base.Attr.nKind == BarcodeField.GS1_DATABAR_LIMITED ||
				field.Base.Attr.nKind == BarcodeField.GS1_DATABAR_EXPANDED ||
				field.Base.Attr.nKind == BarcodeField.GS1_DATABAR_EXPANDED_STACKED){
			strImage=field.Base.Attr.GS1DataBarAttr.testData;
		}
		else {
			StringBuilder sb = new StringBuilder();
			int idigit = field.Base.nKeta;
			for( int i = 0; i < idigit; i++ )
				sb.append(i % 9);
			strImage = sb.toString();
		}

		return strImage;
	}


	public String getFieldName() {
		return field.Base.strFieldName;
	}

	// 基準値(column/row）
	// こちらでもAdjustXを換算して返す
	public int getPosX(int repeat) {
		FormInfo fm = getForm();
		
		// The pitch offset is added only when repeats run horizontally (nRpDir 0). For example, nX
		// 100, pitch 50, repeat 2, no remainder and no adjustment give 200.
		int x = field.pos.nX + (getRpDir()==0? getRepeatOffset(repeat):0) + getAdjustX();
		if (fm.hasAttrFormulaInRepeat() && field.nRpCnt !=0){
			// Requires field.original and its repeat array whenever the form has per-repeat
			// formulas and the field repeats. Property types other than the two checked keep the
			// computed x.
			AbstractBasicProperties brp = field.original.repeat[repeat];
			if (brp instanceof BasicPropBarcode){
				x = (int)((BasicPropBarcode)brp).x + getAdjustX();
			}else if(brp instanceof BasicPropGS1DataBar){
				x = (int)((BasicPropGS1DataBar)brp).x + getAdjustX();
			}
		}
		return x;
	}

	// 繰り返し
	public int getPosY(int repeat) {
		FormInfo fm = getForm();
		
		// Mirror of getPosX: the offset applies when repeats run vertically (nRpDir non-zero).
		int y = field.pos.nY + (getRpDir()!=0 ? getRepeatOffset(repeat):0) + getAdjustY();
		if (fm.hasAttrFormulaInRepeat() && field.nRpCnt !=0){
			AbstractBasicProperties brp = field.original.repeat[repeat];
			if (brp instanceof BasicPropBarcode){
				y = (int)((BasicPropBarcode)brp).y + getAdjustY();
			}else if(brp instanceof BasicPropGS1DataBar){
				y = (int)((BasicPropGS1DataBar)brp).y + getAdjustY();
			}
		}
		return y;
	}

	// 繋ぎ印刷を考慮した印字位置(row）
	// こちらでもAdjustXを換算して返す
	public int getEndPos(int repeat) {
		FormInfo fm = getForm();
		
		// The offset is added only when repeats run along the barcode's own direction, and the
		// adjustment follows the barcode's axis.
		int rawEndPos = field.nEndPos
			+ (getRpDir() == getDir() ? getRepeatOffset(repeat) : 0)
			+ (getDir() == 0 ? getAdjustX() : getAdjustY());
		
		if (fm.hasAttrFormulaInRepeat() && field.nRpCnt !=0){
			AbstractBasicProperties brp = field.original.repeat[repeat];
			if (brp instanceof BasicPropBarcode){
				BasicPropBarcode bp= (BasicPropBarcode)brp;
				// In the formula case, the end is this repeat's start on the barcode's axis plus
				// its width.
				rawEndPos = (getDir()==0?(int)bp.x : (int)bp.y) + (int)bp.width;
			}else if(brp instanceof BasicPropGS1DataBar){
				BasicPropGS1DataBar bp= (BasicPropGS1DataBar)brp;
				rawEndPos = (getDir()==0?(int)bp.x : (int)bp.y) + (int)bp.width;
			}
			rawEndPos +=  (getDir() == 0 ? getAdjustX() : getAdjustY());
		}
		
		
		return rawEndPos;
	}

	private int getRepeatOffset(int repeat) {
		// XML forms take the pitch from field.nRpPitch, other forms from Base.nRpPitch.
		int offset = (isXmlForm() ? field.nRpPitch : field.Base.nRpPitch) * repeat;
		offset += getRepeatPitchAmari(repeat);
		return offset;
	}

	// 繋ぎ印刷の端数分
	private int getRepeatPitchAmari(int repeat) {
		// Works out to nRpPitchAmari × repeat ÷ 100, truncated, and the product is done in long
		// arithmetic. For example, 250 with repeat 3 gives 750000 / 100000 = 7.
		return (int)((long)field.Base.nRpPitchAmari * 1000*repeat / 100000);
	}

	public int getRpCnt() {
		return field.nRpCnt;
	}

	public int getRpDir() {
		return field.nRpDir;
	}

	public boolean isValid() {
		// valid か？
		return field.fValid != 0
			&& field.fOriginal == 0
			&& (field.Base.nFlag1 & 0x01) == 0;
	}

	public boolean isValid(int page) {
		// strCpy holds one flag per page; a '0' suppresses the field on that page. page must be
		// below its length.
		return isValid() && field.Base.strCpy.charAt(page) != '0';
	}

	public int getDir() {
		return field.Base.Attr.nDir;
	}

	public byte[] getString(int temp)
	{
		return getDataBytes(temp);
	}

	public String getStringObject(int temp)
	{
		return getDataString(temp);
	}

	@Override
	public void translate(int dx,int dy)
	{
		field.translate(dx,dy);
	}



	private boolean isForFormFramework(FormInfo f) {
		return (f != null) && (f instanceof XmlFormInfo) && ((XmlFormInfo)f).forExternal;
	}

    /**
     * 繰り返しインデックスごとの有効判定
     */

    public boolean isValid(int repeatIndex,int page)
    {
		// With formulas on a repeating field, a converted FieldData's copy flag for the page
		// decides the result on its own, even when the field-level isValid() is false. Otherwise
		// the result is isValid(page).
		boolean ret = isValid(page);
		AbstractBasicProperties brp = field.original;
		if (field.nRpCnt !=0 && brp != null && brp.hasAttrFormula()) {
			brp = field.original.repeat[repeatIndex];
			
			if (brp.converted != null && brp.converted instanceof FieldData ) {
				return (((FieldData)brp.converted).Base.strCpy.charAt(page) != '0');
			}
			else {
				return ret;
			}
		}
		
		return ret;
    }

    public boolean isValid4PS(int repeat,int page)
    {
   		// A non-repeating field (nRpCnt 0) accepts only repeat 0. Otherwise repeat must be below
   		// nRpCnt: with nRpCnt 3, repeats 0 to 2 pass, even though 4 buffers exist.
   		int nRpCnt = getRpCnt();
		if(nRpCnt == 0){
			nRpCnt = nRpCnt+1;
		}
		if( repeat >= nRpCnt)
			return false;

      return isValid(repeat,page);
   }

   /**
    * One repeat slot's text and attribute entries; the highlight colours stay null until
    * applyAttribute sets them.
    */
   private  class Buffer {
	   public String data;
	   public String[] attrs;

	   public String strHighlightFgColor;
	   public String strHighlightBgColor;
  
	   public  Buffer(FieldData f, int i) {
		   // A missing image becomes "", so getDataString never returns null for a slot.
		   data = f.Buff[i].strImage != null ? f.Buff[i].strImage.getFullString() : "";
		   attrs = f.Buff[i].strAttr;

		   strHighlightFgColor = null;
		   strHighlightBgColor = null;
	   }
   }

}
