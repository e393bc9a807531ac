/*
 * Holds one form's page and print settings: paper size, direction, tray, duplex, binding and
 * offset values, copy counts, free-size dimensions and titles. Readers see them through the
 * MainFormAccess getters. Most fields have package access and no setter, so only code in this
 * package can assign them. Resolution and reduced size are the only values with public setters.
 */
package jp.co.cybelio.vfreport;

public class MainForm implements MainFormAccess {

	public static final String cvsid = "$Revision: 8.1 $";
	/**
	 * Byte fields are widened to int by their getters with sign extension, so a stored byte of -1
	 * reads back as -1.
	 */
	byte		nSize;
	byte		nDir;
	byte		nMini;			//縮小率
	byte		nZenPitch;		//全角ピッチ
	byte		nStackMode;		//スタックモード
	byte		nPagingMode;	//強制改頁モード
	byte		nBarDensity;
	byte		nBarAdjust;
	byte		nBarUseElement;
	byte		nColorInfo;
	int			nHopper;
	int			nDuplexMode;	//両面印刷モード
	int			nDuplexMargin;	//両面印刷のマージン
	int			nOutputBin;		//出力ビン
	int			nStaple;		//ステイプル
	int			nSort;			//ソート
	int			nPunch;			//パンチ
	int			nAdjustX;		//Ｘ0オフセット調整値
	int			nAdjustY;		//Ｙ0オフセット調整値
	int			nCopyCnt;
	int			nPrintCnt;
	int			nRenLength;
	double		dFreeWidth;
	double		dFreeHeight;
	int			nRenWidth;
	String		strFormTitle;
	String		strFormTitleKana;
	String		strLinkForm;
	String		strPaperCode;
	String		strCpy;
	int			nLiteMode;
	String		paperColor;
	/**
	 * Not read by any method of this class.
	 */
	boolean frmCompatible = false;
	String strCountry;
	int			nPaperType;
	byte		nReducedSize;
	private int nResolution;

	public MainForm() {
		// -1 is the initial reduced size, kept until setReducedSize is called.
		nReducedSize = -1;
		nResolution = 400;	//デフォルト値
	}

	public int getSize() {
		return (int)nSize;
	}

	public int getReducedSize() {
		return (int)nReducedSize;
	}

	public int getDir() {
		return (int)nDir;
	}

	public int getMini() {
		return (int)nMini;
	}

	public int getZenPitch() {
		return (int)nZenPitch;
	}

	public int getStackMode() {
		return (int)nStackMode;
	}

	public int getPagingMode() {
		return (int)nPagingMode;
	}

	public int getBarDensity() {
		return (int)nBarDensity;
	}

	public int getBarAdjust() {
		return (int)nBarAdjust;
	}

	public int getBarUseElement() {
		return (int)nBarUseElement;
	}

	//boolean isColor() : 印刷モードのカラー指定
	public boolean isColor() {
		// Any nonzero value counts as colour.
		return nColorInfo != 0;
	}

	public int getTray() {
		return nHopper;
	}

	public int getDuplexMode() {
		return nDuplexMode;
	}

	public int getDuplexMargin() {
		return nDuplexMargin;
	}

	public int getOutputBin() {
		return nOutputBin;
	}

	public int getStaple() {
		return nStaple;
	}

	public int getSort() {
		return nSort;
	}

	public int getPunch() {
		return nPunch;
	}

	public int getAdjustX() {
		return nAdjustX;
	}

	public int getAdjustY() {
		return nAdjustY;
	}

	public int getCopyCnt() {
		return nCopyCnt;
	}

	public int getPrintCnt() {
		return nPrintCnt;
	}

	public int getRenLength() {
		return nRenLength;
	}

	public int getFreeWidth() {
		// The small offset lets a value just below a whole number truncate up: 209.9996 gives 210
		// instead of 209.
		return (int)(dFreeWidth + 0.001);
	}

	public int getFreeHeight() {
		return (int)(dFreeHeight + 0.001);
	}

	public double getFreeWidthD() {
		return dFreeWidth;
	}

	public double getFreeHeightD() {
		return dFreeHeight;
	}

	public int getRenWidth() {
		return nRenWidth;
	}

	public String getFormTitle() {
		return strFormTitle;
	}

	public String getFormTitleKana() {
		return strFormTitleKana;
	}

	public String getLinkForm() {
		return strLinkForm;
	}

	public String getPaperCode() {
		return strPaperCode;
	}

	public String getCpy() {
		return strCpy;
	}

	public String getPaperColor(){
		return paperColor;
	}
	
	public String getCountry() {
		return strCountry;
	}

	public int getPaperType() {
		return nPaperType;
	}

	//印刷解像度
	public void setResolution(int resolution) {
		nResolution = resolution;
	}
	public int getResolution() {
		return nResolution;
	}

	public void setReducedSize(int sz)
	{
		// The value is narrowed to a byte, so values outside -128..127 wrap: 200 is stored and
		// read back as -56.
		nReducedSize = (byte)sz;
	}

}
