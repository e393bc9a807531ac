/*
 * Holds one placed bitmap item, with the unadjusted position in pos, size, name and colours in
 * Base, and optional rotation and page data in Extend. Position getters add the form adjustment.
 * Each resolution overload converts from getResolution() to the given resolution through
 * UnitConverter.convertDpi. Image loading reads the named file through ImageManager, converts
 * other formats through a temporary .bmp file, and stretches the result to the converted size
 * unless the original image is asked for.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.ImageManager;
import jp.co.cybelio.io.TemporaryFile;

/**
 * ビットマップアイテムを定義するクラスです。
 */
public class BmpData extends ItemData implements BmpDataAccess {
	public static final String cvsid =
		"$Revision: 5.0 $";

	Point pos;
	BmpBaseData Base;
	BmpExtendData Extend;
	
	boolean fMakeBaseData;
	byte fCopyReason;			/* コピー理由 */
	byte fDesignType;			/* ビットマップアイテムの種別 */
	byte fValid;				/* ビットマップアイテムの有効フラグ */

	
	/**
	 * includeNewAreaFlag decides whether Base is created; with false, Base stays null until it is
	 * assigned.
	 */
	BmpData(boolean includeNewAreaFlag) {
		this(null, includeNewAreaFlag);
	}
	
	BmpData(FormInfo info, boolean includeNewAreaFlag) {
		super(info);
		fMakeBaseData = includeNewAreaFlag;
		pos = new Point();
		if (fMakeBaseData) {
			Base = new BmpBaseData();
		}
	}

	/**
	 * The copy shares this Base object, so changes to its size or name show in both, while pos,
	 * flags, record numbers, repeat attributes and Extend are copied separately.
	 */
	protected BmpData copyMyself() {
		BmpData bmpData = new BmpData(getFormInfo(), false);
		bmpData.Base = Base;
		CopyWithoutBase(bmpData);
		return bmpData;
	}

	public Object clone() {
		return copyMyself();
	}
	
	protected void CopyWithoutBase(BmpData bmpData) {
		bmpData.pos.nX = this.pos.nX;
		bmpData.pos.nY = this.pos.nY;
		bmpData.fCopyReason = this.fCopyReason;
		bmpData.fDesignType = this.fDesignType;
		bmpData.fValid = this.fValid;
		copyRecordNumbers(bmpData);
		copyRepeatAttrs(bmpData);
		if (Extend != null)
			bmpData.Extend = Extend.copyMyself();
		bmpData.layerNumber = layerNumber;
		bmpData.original = original;
		bmpData.visible = visible;
	}
	
	public void clear() {
		super.clear();
		Base = null;
		Extend = null;
		pos = null;
	}
	
	public int getPosX() {
		return pos.nX + getAdjustX();
	}
	
	public int getPosX(int resolution) {
		return UnitConverter.convertDpi(getPosX(), getResolution(), resolution);
	}
	
	public int getPosY() {
		return pos.nY + getAdjustY();
	}

	public int getPosY(int resolution) {
		return UnitConverter.convertDpi(getPosY(), getResolution(), resolution);
	}

	public int getWidth() {
		return Base.nWidth;
	}
	
	public int getWidth(int resolution) {
		return UnitConverter.convertDpi(getWidth(), getResolution(), resolution);
	}
	
	public int getHeight() {
		return Base.nHeight;
	}

	public int getHeight(int resolution) {
		return UnitConverter.convertDpi(getHeight(), getResolution(), resolution);
	}

	public String getName() {
		return Base.strName;
	}

	public BitmapImage getOriginalBitmapImage() throws Exception {
		return getOriginalBitmapImage(getName());
	}
	
	public BitmapImage getOriginalBitmapImage(String name) throws Exception {
		return getBitmapImage(getResolution(), name, false);
	}

	public BitmapImage getBitmapImage(int resolution) throws Exception {
		return getBitmapImage(resolution, getName());
	}
	
	public BitmapImage getBitmapImage(int resolution, String name) throws Exception {
		return getBitmapImage(resolution, name, true);
	}
	
	/**
	 * A file that ImageManager reports as a bitmap is loaded directly; any other file is converted
	 * into a temporary .bmp, read fully into memory and then deleted in the finally block.
	 */
	private BitmapImage getBitmapImage(int resolution, String name, boolean stretch) throws Exception {
		BitmapImage image;
		ImageManager manager = new ImageManager(name, getMainProperties());
		if (manager.isBITMAP()) {
			image = new BitmapImage(name);
		} else {
			File tempFile = TemporaryFile.createTempFile("svf", ".bmp");
			try {
				manager.convertToBITMAP(tempFile.getPath());
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				try {
					BufferedInputStream fis = new BufferedInputStream(
							new FileInputStream(tempFile));
					try {
						byte[] buf = new byte[16 * 1024];
						int size;
						while ((size = fis.read(buf)) != -1) {
							os.write(buf, 0, size);
						}
					} finally {
						fis.close();
					}
				} finally {
					os.close();
				}
				image = new BitmapImage(os.toByteArray());
			} finally {
				tempFile.delete();
			}
		}
		// Only the resolution overloads stretch the image; the getOriginalBitmapImage overloads
		// keep the decoded size.
		if (stretch) {
			image.stretchImage(getWidth(resolution), getHeight(resolution));
		}
		return image;
	}
	
	public int getColorNo(int pno) {
		byte[] key = null;
		if (isColorMode()) {
			key = Base.nColor;
		}
		// Returns -1 outside colour mode; since key[pno] is a byte, a stored 0xFF is also read as
		// -1.
		return key == null ? -1 : key[pno]; 
	}
	
	public PaletteColorRGBAccess getColor(int pno) {
		int colorno = getColorNo(pno);
		// (int)0xffffffff is -1, so both cases that give -1 choose PaletteBlack, and every other
		// number indexes PaletteRGBs.
		return colorno == (int)0xffffffff ? getFormInfo().PaletteBlack : getFormInfo().PaletteRGBs[colorno];
	}

	public int getDesignType() {
		return fDesignType;
	}
	
	public String getCpy() {
		return Base.strCpy;
	}
	public int getValid() {
		return fValid;
	}
	public boolean isValid(int pno) {
		// pno must lie within the strCpy string taken from Base.
		return getValid() != 0 && getCpy().charAt(pno) != '0';
	}
	public BmpExtendData getExtendData() {
		return Extend;
	}
	public boolean isDraftImage() {
		return layerNumber == 1;
	}

	public String getHighlightFgColor() {
		String cstr = Base.strHighlightFgColor;
		if (cstr != null && cstr.length() > 0) {
			int len = cstr.length();
			// One enclosing pair of parentheses is removed, e.g. "(255,0,0)" gives "255,0,0"; a
			// string of length 1 is returned unchanged.
			if (cstr.charAt(0) == '(' && cstr.charAt(len - 1) == ')')
				cstr = cstr.substring(1, len - 1);
		}
		return cstr;
	}

	public String getHighlightBgColor() {
		String cstr = Base.strHighlightBgColor;
		if (cstr != null && cstr.length() > 0) {
			int len = cstr.length();
			if (cstr.charAt(0) == '(' && cstr.charAt(len - 1) == ')')
				cstr = cstr.substring(1, len - 1);
		}
		return cstr;
	}

	public int[] getBitmapDimension(int resolution) {
		int width = getWidth(resolution);
		int height = getHeight(resolution);
		return new int[] {width, height};
	}

	public int getOffsetX(ItemData target) {
		// Two bitmap items are compared by their raw pos values, without getAdjustX.
		if (target instanceof BmpData) {
			BmpData comp = (BmpData) target;
			return pos.nX - comp.pos.nX;
		} else {
			return super.getOffsetX(target);
		}
	}

	public int getOffsetY(ItemData target) {
		if (target instanceof BmpData) {
			BmpData comp = (BmpData) target;
			return pos.nY - comp.pos.nY;
		} else {
			return super.getOffsetY(target);
		}
	}

}
