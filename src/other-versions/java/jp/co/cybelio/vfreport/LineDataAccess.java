/*
 * Read-only view of a ruled line used when a form is modified. It covers adjusted coordinates with
 * optional dpi scaling, kind, thickness, caps, logic, color lookup, validity per offset and the
 * next linked object, and LineData implements it.
 */
package jp.co.cybelio.vfreport;

/**
 * <p>Description: 罫線クラス（フォーム修正用）</p>
 */
public interface LineDataAccess
{
	public static final String	cvsid	= "$Revision: 5.0 $";

  public int     getStartX();
  public int     getStartX(int dpi);
  public int     getStartY();
  public int     getStartY(int dpi);

  public int     getEndX();
  public int     getEndX(int dpi);
  public int     getEndY();
  public int     getEndY(int dpi);

  public int     getKind();
  public int     getThickKind();
  public int getWidth();
  public int getWidth(int dpi);

  public int getCaps();
  public int getLog();

  public int getColorNo(int type);
  public PaletteColorRGBAccess getColor(int type);

  public boolean isValid(int ofs);
  public Object getNextObject();
}
