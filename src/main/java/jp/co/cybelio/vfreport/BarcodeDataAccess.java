/*
 * Read-only view of one barcode item, ready to render. It gives the item's position and size, with
 * an overload per repeat index, its kind code, its data as a string or as encoded bytes, and its
 * colours, validity and highlight colours. It can also render the barcode as a Barcode, a bitmap
 * or rectangles for a given dpi and layer. BarcodeField.getBarcodeData returns a BarcodeData
 * through this type, so BarcodeData implements it.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.barcode.BarcodeRect;
import jp.co.cybelio.image.BitmapImage;

public interface BarcodeDataAccess {
   static final String cvsid = "$Revision: 8.2 $";

   /**
    * Kind codes 10 to 30. They match BarcodeField's constants one for one, and
    * BarcodeField.getBarcodeData copies them into the kind of the BarcodeData it builds.
    */
   static final int NW7 = 10;
   static final int CODE39 = 11;
   static final int CODE39_C = 12;
   static final int JAN13 = 13;
   static final int JAN8 = 14;
   static final int ITF = 15;
   static final int CODE128 = 16;
   static final int UPC_A = 17;
   static final int UPC_E = 18;
   static final int POST_NUMBER = 19;
   static final int CVS128 = 20;
   static final int JAN13BOOK = 21;
   static final int EAN128 = 22;
   static final int CODE93 = 23;
   static final int GS1_DATABAR_OMNIDIRECTIONAL = 24;
   static final int GS1_DATABAR_TRUNCATED = 25;
   static final int GS1_DATABAR_STACKED = 26;
   static final int GS1_DATABAR_STACKED_OMNIDIRECTIONAL = 27;
	static final int GS1_DATABAR_LIMITED = 28;
	static final int GS1_DATABAR_EXPANDED = 29;
	static final int GS1_DATABAR_EXPANDED_STACKED = 30;

	//
	// アクセッサ
	//
	public int getPosX();
	/**
	 * The int overloads take a repeat index for fields that repeat; the no-argument forms have no
	 * index.
	 */
	public int getPosX(int repeat);

	public int getPosY();
	public int getPosY(int repeat);

	public int getWidth();
	public int getWidth(int repeat);

	public int getHeight();
	public int getHeight(int repeat);

	public int getKind();
	
	public int getDir();  // 方向

	public int getHumanChar();

	public String getComment();

	/**
	 * バーコードのデータ文字列を取得する。
	 */
	public String getDataString();
	/** エンコード */
	public byte[] getDataBytes();
	
	/**
	 * Same as getDataBytes(), but the charset name is passed in by the caller.
	 */
	public byte[] getDataBytes(String strCharset);
	
	public BarcodeOption getBarcodeOption();
	
	public void enableBarcodeCheck(boolean barcodeCheckEnabled);
	
	/**
	 * Each rendering call takes the dpi, and optionally the layer number, and can throw on
	 * failure.
	 */
	public Barcode getBarcode(int dpi) throws Exception;
	public Barcode getBarcode(int dpi, int nLayerNo) throws Exception;
	
	/** バーコードのビットマップデータを取得する。 */
	public BitmapImage getBitmapImage(int nLayerNo) throws Exception;

	/** バーコードの文字のデータを取得する。 */
	public TextDataAccess[] getBarcodeText(int dpi);

	public int getColorNo(int valid);
	public PaletteColorRGBAccess getColor(int valid);
	
	public boolean isValid(int position);

	public byte[] getString();
	public String getStringObject();

	public String getHighlightFgColor();
	public String getHighlightBgColor();
	
	public int[] getBarcodeDimension(int dpi);
	
	public GS1DataBarAttribute getGS1DataBarAttribute();

	/**
	 * バーコードの情報を取得する。
	 */
	public FieldData getFieldData();
	
	/**
	 * Rectangles of the rendered barcode for the given layer; like the other rendering calls, it
	 * may throw.
	 */
	public BarcodeRect[] getRects(int nLayerNo) throws Exception;
}
