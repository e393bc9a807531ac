/*
 * Read-only view of a placed bitmap, returned by BitmapField.getBmpData and implemented by
 * BmpData. Each position or size overload that takes a resolution gives the value converted to
 * that resolution. The image loaders either stretch to that size or keep the original. Colour and
 * validity take a page index that must fit the item's per-page data.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.image.BitmapImage;

public interface BmpDataAccess {
	public static final String cvsid =
		"$Revision: 5.0 $";

	public int getPosX();
	public int getPosX(int resolution);
	public int getPosY();
	public int getPosY(int resolution);
	public int getWidth();
	public int getWidth(int resolution);
	public int getHeight();
	public int getHeight(int resolution);
	public String getName();
	public BitmapImage getOriginalBitmapImage() throws Exception;
	public BitmapImage getOriginalBitmapImage(String name) throws Exception;
	public BitmapImage getBitmapImage(int resolution) throws Exception;
	public BitmapImage getBitmapImage(int resolution, String name) throws Exception;
	public int getColorNo(int pno);
	public PaletteColorRGBAccess getColor(int pno);
	public int getDesignType();
	public boolean isValid(int pno);
	public BmpExtendData getExtendData();
	public boolean isDraftImage();
	public String getHighlightFgColor();
	public String getHighlightBgColor();
	public int[] getBitmapDimension(int resolution);
}
