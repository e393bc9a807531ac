/*
 * Holds the settings of one form (paper size, orientation, tray, duplex, finishing, print offsets,
 * copy counts, free paper dimensions, titles and paper code) and exposes them through read-only
 * getters, most of which implement MainFormAccess. The fields are package-private, so only code in
 * this package can fill them, and setReducedSize is the only setter. Byte fields are widened to
 * int on return and keep their sign.
 */
package jp.co.cybelio.vfreport;

public class MainForm implements MainFormAccess {
    public static final String cvsid
        = "$Revision: 5.2 $";

  byte nSize, nDir, nMini;
  byte nZenPitch, nStackMode, nPagingMode;
  byte nBarDensity, nBarAdjust,nBarUseElement,nColorInfo;
  int nHopper, nDuplexMode, nDuplexMargin, nOutputBin;
  int nStaple, nSort, nPunch;
  int nAdjustX, nAdjustY, nCopyCnt, nPrintCnt, nRenLength;
  double dFreeWidth,dFreeHeight;
  int nRenWidth;
  String strFormTitle, strFormTitleKana;
  String strLinkForm, strPaperCode, strCpy;
  int nLiteMode;
  String paperColor;
  boolean frmCompatible = false;
  String strCountry;
  /**
   * Starts at -1, so getReducedSize returns -1 until setReducedSize is called.
   */
  byte nReducedSize = -1;

    public int getSize() {
        return nSize;
    }
    public int getReducedSize() {
        return nReducedSize;
    }
    public int getDir() {
        return nDir;
    }
    public int getMini() {
        return nMini;
    }
    public int getZenPitch() {
        return nZenPitch;
    }
    public int getStackMode() {
        return nStackMode;
    }
    public int getPagingMode() {
        return nPagingMode;
    }
    public int getBarDensity() {
        return nBarDensity;
    }
    public int getBarAdjust() {
        return nBarAdjust;
    }
    public int getBarUseElement() {
        return nBarUseElement;
    }
    /**
     * Any nonzero value counts as color, including negative bytes.
     */
    public boolean isColor() {
        return nColorInfo != 0;
    }
    /**
     * The tray value is read from the nHopper field.
     */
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
    /**
     * Adds 0.001 before truncating, so a value stored just under a whole number still reaches it:
     * 209.9996 becomes 210.0006 and then 210, while 209.5 gives 209. Negative values truncate
     * toward zero.
     */
    public int getFreeWidth() {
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
    public String getPaperColor() {
        return paperColor;
    }

    public String getCountry() {
        return strCountry;
    }
    /**
     * The int is narrowed to a byte, so only -128 to 127 are kept unchanged; 300 is stored as 44
     * and read back as 44.
     */
    public void setReducedSize(int nReducedSize) {
        this.nReducedSize = (byte) nReducedSize;
    }


}
