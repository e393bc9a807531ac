/*
 * Read and edit access to a text field holding several entries. Most calls take nIndex to pick an
 * entry and mirror the single-item calls of TextDataAccess. It adds field-level values such as
 * name, comment, bookmark level and record counters, plus per-entry formulas, lock flag and raw
 * attribute strings. getTextData hands back a TextDataAccess for one colour number, entry and loop
 * index, linking the field to its individual text items.
 */
package jp.co.cybelio.vfreport;

public interface TextFieldAccess {
  
  public static final String cvsid = "$Revision: 5.0 $";

  public int getPosX(int nIndex);

  public int getPosX(int nIndex, int nTargetDpi);

  public int getPosY(int nIndex);

  public int getPosY(int nIndex, int nTargetDpi);

  public int getEndPos(int nIndex);

  public int getEndPos(int nIndex, int nTargetDpi);

  public int getKind(int nIndex);

  public int getHanKind(int nIndex);

  public int getFontIndex(int nIndex);

  public int getHanFontIndex(int nIndex);

  public String getFontName(int nIndex);

  public String getHanFontName(int nIndex);

  public int getPoint(int nIndex);

  public int getHSizeU(int nIndex);

  public int getHSizeD(int nIndex);

  public int getWSizeU(int nIndex);

  public int getWSizeD(int nIndex);

  public int getDir(int nIndex);

  public int getRoll(int nIndex);

  public int getBright(int nIndex);

  public int getBold(int nIndex);

  public int getItalic(int nIndex);

  public int getOutline(int nIndex);

  public int getShadow(int nIndex);

  public int getHanZen(int nIndex);

  public int getPitchType(int nIndex);

  public int getPitchDot(int nIndex);

  public int getEditStyle(int nIndex);

  public int getKeta(int nIndex);

  public int getType(int nIndex);

  public String getCalcFormula(int nIndex);

  public String getEditFormula(int nIndex);
 

	
  public int getLockFlag(int nIndex);

  public String[] getAttribute(int nIndex);
  
  /**
   * Takes the same string-array shape that getAttribute returns for an entry.
   */
  public void setAttribute(int nIndex, String[] fieldData);
  
  public int getColorNo(int nIndex, int nColNum);
  
  public PaletteColorRGBAccess getColor(int nIndex, int nColNum);
  
  public TextDataAccess getTextData(int nColNum, int nIndex, int nLoopIndex);
  
  public String getFieldName();


  public String getComment();


  public int getBookmarkLevel();


  public int getRpCnt();


  public boolean isValid(int nIndex);


  public boolean isValid(int nPos, int nIndex);


  public int getRecordNumber();

  public int getMeisaiNumber();

  
  public void setEditStyleParameter(int nIndex, VfrPrintDriver printDriver,
      DriverSoftFontManager sfInfo);
  
  public String getMaskImage(int nIndex);

  
  public FieldAttribute getFieldAttribute(int nIndex);
  
}
