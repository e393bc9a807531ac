/*
 * Read access to one text item: adjusted positions with dpi-converting overloads, font codes and
 * names, size, style and colour attributes, and the string as text or bytes with its layout pitch.
 * It also offers save and restore around single-character edits. Callers using setCharAt should
 * call save first, so that getStringOrg and text measurement still see the earlier text.
 */
package jp.co.cybelio.vfreport;

public interface TextDataAccess {
  
  public static final String cvsid = "$Revision: 5.0 $";
	
  public int getPosX();
  
  public int getPosX(int dstDpi);
  
  public int getPosY();
  
  public int getPosY(int dstDpi);

  public int getEndPos(int aDscDpi);
  
  public int getKind();
  
  public int getHanKind();
  
  public int getFontIndex();
  
  public int getHanFontIndex();
  
  public String getFontName();
  
  public String getHanFontName();
  
  public int getPoint();
  
  public int getHSizeU();
  
  public int getHSizeD();
  
  public int getWSizeU();
  
  public int getWSizeD();
  
  public int getDir();
  
  public int getRoll();
  
  public int getBright();
  
  public int getBold();
  
  public int getItalic();
  
  public int getOutline();
  
  public int getShadow();
  
  public int getHanZen();
  
  public int getPitchType();
  
  public int getPitchDot();
  
  public int getColorNo(int index);
  
  public PaletteColorRGBAccess getColor(int index);
  
  public String getDataString();

  public byte[] getDataBytes();

  public byte[] getDataBytes(String encoding);
  
  public String getEncoding();
  
  public TextPitch getPitch(int aDstDpi);
  
  public TextPitch getPitch(int aDstDpi,int aAnkModes);
  
  public void save();
  
  public void restore();
  
  public void setCharAt(int index, char c);
  
  public boolean isValid(int index);
  
  public Object getNextObject();
  
  public byte[] getString();
  
  public String getStringObject();
  
  public byte[] getStringOrg();
  
  public String getMaskImage();
  
  public boolean isBarcodeText();
  
  public String getHighlightFgColor();
  
  public String getHighlightBgColor();
  
  /**
   * TextData treats the boolean as a flag that trims whitespace before measuring.
   */
  public int[] getTextDimension(int dpi, boolean allowOutOfSize);
}
