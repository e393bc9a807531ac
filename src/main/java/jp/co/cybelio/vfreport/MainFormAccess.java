/*
 * Read-only view of a form's print settings, with setReducedSize as its one setter. MainForm
 * implements it; some MainForm methods, such as isColor, getStackMode and the resolution pair, are
 * not part of it.
 */
package jp.co.cybelio.vfreport;

public interface MainFormAccess {

	String	cvsid				= "$Revision: 8.1 $";

	int	getSize();

	int	getReducedSize();

	int	getDir();

	int	getMini();

	int	getTray();

	int	getZenPitch();

	int	getPagingMode();

	int	getDuplexMode();

	int	getDuplexMargin();

	int	getOutputBin();

	int	getStaple();

	int	getSort();

	int	getPunch();

	int	getAdjustX();

	int	getAdjustY();

	int	getCopyCnt();

	int	getPrintCnt();

	String	getCpy();

	String	getFormTitle();

	String	getFormTitleKana();

	int	getRenLength();

	int	getRenWidth();

	/**
	 * Whole-number versions of the free width and height; the D variants below return the
	 * unrounded doubles.
	 */
	int	getFreeWidth();

	int	getFreeHeight();

	double	getFreeWidthD();

	double	getFreeHeightD();

	String	getLinkForm();

	String	getPaperCode();

	String	getPaperColor();
	
	String	  getCountry();

	int	getPaperType();
	
	void setReducedSize(int sz);
}
