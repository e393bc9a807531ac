/*
 * Read-only view of form settings that MainForm implements, covering layout, tray, duplex,
 * finishing, offsets, counts, titles, paper and country. Free dimensions come in two forms: in
 * MainForm the int getters add 0.001 and then truncate, while the D getters return the stored
 * double.
 */
package jp.co.cybelio.vfreport;

public interface MainFormAccess {
	String cvsid = "$Revision: 5.2 $";

	public int getSize();
	public int getReducedSize();
	public int getDir();
	public int getMini();

	public int getTray();
	public int getZenPitch();
	public int getPagingMode();

	public int getDuplexMode();
	public int getDuplexMargin();

	public int getOutputBin();
	public int getStaple();
	public int getSort();
	public int getPunch();

	public int getAdjustX();
	public int getAdjustY();
	public int getCopyCnt();
	public int getPrintCnt();

	public String getCpy();
	public String getFormTitle();
	public String getFormTitleKana();

	public int getRenLength();
	public int getRenWidth();

	public int getFreeWidth();
	public int getFreeHeight();
  public double getFreeWidthD();
  public double getFreeHeightD();

	public String getLinkForm();

	public String getPaperCode();

    public String getPaperColor();

	public String getCountry();
}
