/*
 * Turns one repeating image field into a bitmap item for each repeat index. The constructor copies
 * each repeat's image name and attribute strings into a Buffer. applyAttribute parses those
 * attributes into highlight colours. getBmpData joins a buffer with the field's position, repeat
 * offset and measured image size to build a BmpData. getBmpData copies the buffer's highlight
 * colours as they stand, and they stay null until applyAttribute has run.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import jp.co.cybelio.image.AbstractImage;
import jp.co.cybelio.image.ImageManager;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.io.TemporaryFile;

/**
 * ビットマップフィールドを定義するクラスです。
 */
public class BitmapField extends ItemData implements BitmapFieldAccess {
	public static final String cvsid =
		"$Revision: 5.5 $";
	
	private static final int SCALING_STRETCH = 0;
	private static final int SCALING_ORIGINAL = 1;
	private static final int SCALING_ASPECT_RATIO = 2;
	
	/**
	 * getBmpData compares these with the form's fAspectFixPosition: CENTER shifts a scaled image
	 * to the middle of the spare side, and any other value adds no shift, so the image stays at
	 * the box's starting corner.
	 */
	public static final int ASPECT_FIX_POS_CENTER= 0;
	public static final int ASPECT_FIX_POS_UPPERLEFT= 1;

	public FieldData field;
	
	/** 各帳票にあるイメージファイルの文字列です。*/
	private Buffer[] buffers;

	/**
	 * Set once in the constructor; when false, applyAttribute ignores the highlight colour
	 * attributes.
	 */
	private boolean enableHighlight; 
	
	/**
	 * コンストラクタ
	 * @param f フィールドデータ
	 */
	public BitmapField(FieldData f) {
		super(f.getFormInfo());
		
		this.field = f;
		// There is one Buffer for each repeat index from 0 to nRpCnt, so every page argument in
		// this class must lie in that range or the array access throws.
		int size = field.Base.nRpCnt + 1;
		buffers = new Buffer[size];
		for (int i = 0; i < size; i++) {
			buffers[i] = new Buffer(f, i);
		}

		layerNumber = field.layerNumber;
		original = field.original;
		field.copyRecordNumbers(this);
		
		visible = field.visible;
		fcvisible = field.fcvisible;
		
		// Only bit 0x4 of HighlightItem turns highlighting on; with the default of 1, 1 & 0x4 is
		// 0, so highlighting stays off.
		enableHighlight = (getMainProperties().getProperty("Attribute", "HighlightItem", 1) & 0x4) != 0;
	}
	
	private Buffer getBuffer(int page){
		return buffers[page];
	}
	
	/**
	 * Parses the attributes of every repeat index; a buffer with no attribute array is skipped.
	 */
	public void applyAttribute() {
		int size = field.Base.nRpCnt + 1;
		for (int i = 0; i < size; i++) {
			applyAttribute(i);
		}
	}

	private void applyAttribute(int page) {
		Buffer buffer = getBuffer(page);
		if (buffer.attrs == null)
			return;

		for (int i = 0; i < buffer.attrs.length; i++) {
			String tmp = buffer.attrs[i], /* 属性文字列 */ key, value;
			int k;

			/* 属性文字列の操作 */
			if ((k = tmp.indexOf('=')) >= 0) {
				// Text before the first '=' is the key and the rest is the value; a string without
				// '=' gives an empty value, and both parts are trimmed, so " a = b " gives key "a"
				// and value "b".
				key = tmp.substring(0, k);
				value = tmp.substring(k + 1);
			}
			else {
				key = tmp;
				value = "";
			}
			key = key.trim();
			value = value.trim();
			
			/* 属性文字列の解析 */
			int type = FieldAttribute.getItemIndex(key);

			// Only item indexes 32 and 33 are used, stored as foreground and background colour; a
			// later duplicate overwrites an earlier one.
			if (enableHighlight) {
				if (type == 32)
					buffer.strHighlightFgColor = value;
				else if (type == 33)
					buffer.strHighlightBgColor = value;
			}
		}
	}

	public String getDataString(int page) {
		return getBuffer(page).data;
	}
	
	public byte[] getDataBytes(int page) {
		return getDataBytes(page, getFormInfo().strEncoding);
	}

	/**
	 * An unsupported encoding gives an empty array instead of an exception.
	 */
	public byte[] getDataBytes(int page, String encoding) {
		byte[] data;
		try {
			data = getDataString(page).getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			data = new byte[0];
		}
		// For UTF-16 the leading byte order mark is dropped, e.g. "A" encodes as FE FF 00 41 and
		// is returned as 00 41.
		if (encoding.equals("UTF-16") && data.length > 2 &&
				((data[0] == (byte)0xFF && data[1] == (byte)0xFE) || (data[0] == (byte)0xFE && data[1] == (byte)0xFF))) {
			byte[] newdata = new byte[data.length - 2];
			System.arraycopy(data, 2, newdata, 0, data.length - 2);
			data = newdata;
		}
		return data;
	}
	
	/**
	 * Builds a new BmpData on each call: position and name come from the page's buffer, and the
	 * size comes from nKind (2 fits the image into the designed box, 1 uses the image's own size,
	 * anything else uses the box itself).
	 */
	public BmpDataAccess getBmpData(int page) {
		BmpData bmpData = new BmpData(getFormInfo(), true);
		if (field.original != null)
			((ExtendedFormInfo) getFormInfo()).checkAttribute(field.original);

		bmpData.original = field.original; 
		// For a repeated field with a per-page entry in original.repeat, the field is laid out
		// again from that entry before positions are read.
		if (field.original != null && field.nRpCnt > 0) {
			if (page >=0 && field.original.repeat != null)
				bmpData.original = field.original.repeat[page];
			if (bmpData.original != null){
				ExtendedFormInfo info = (ExtendedFormInfo) getFormInfo();
				info.checkAttribute(bmpData.original);
				ItemData p = field.parent;
				// The field's parent is replaced by the coordinate fixer only for the layout call
				// and then put back.
				field.parent = ExtendedFormInfo.getCoordFixer();
				info.setFieldDataAsNewStyle(field, bmpData.original, false);
				field.parent = p;
			}
		}
		
		Buffer buffer = this.getBuffer(page); 
		// The stored position leaves out the adjustment that getPosX added, because
		// BmpData.getPosX adds its own getAdjustX when read.
		bmpData.pos.nX = getPosX(page) - getAdjustX();
		bmpData.pos.nY = getPosY(page) - getAdjustY();
		bmpData.Base.strName = buffer.data;
		bmpData.layerNumber = ((FieldData) field).layerNumber;
		bmpData.original = field.original;
		bmpData.visible = field.visible;
		
		if (field.Base.Attr.nKind == 2) {
			/* 新アルゴリズムにより、画像の座標・大きさを計算する */
			try {
				int[] size = getImageSize(bmpData.Base.strName);
				int width = size[0];
				int height = size[1];
				// Fits the image into the box by the smaller scale, e.g. a 200x100 box and a
				// 400x100 image give rateW 0.5 and rateH 1.0, so the size is 200x50 and centring
				// adds (100-50)/2 = 25 to nY.
				if (this.original == null || this.original.frmCompatible) {
					// 旧仕様の場合は互換モードに従う
					int designedWidth = getEndPos(page) - getPosX(page);
					int designedHeight = field.Base.Attr.nPoint;
					
					double rateW = (double) designedWidth / (double) width;
					double rateH = (double) designedHeight / (double) height;
					double rate = rateW < rateH ? rateW : rateH;
					bmpData.Base.nWidth = (int) (width * rate);
					bmpData.Base.nHeight = (int) (height * rate);
					if (getFormInfo().fAspectFixPosition == ASPECT_FIX_POS_CENTER) {
						if (rateW < rateH)
							bmpData.pos.nY += (designedHeight - bmpData.Base.nHeight) / 2;
						else
							bmpData.pos.nX += (designedWidth - bmpData.Base.nWidth) / 2;
					}
				} else {
					// For a rotated design, the box corners (x1,y1) and (x2,y2) are projected onto
					// the rotated axes to get side lengths l1 and l2, and the image is fitted to
					// those sides; at rotation 0, l1 is x2-x1 and l2 is y2-y1, which matches the
					// unrotated case.
					double sin = Math.sin(Math.toRadians(field.Extend.rotation));
					double cos = Math.cos(Math.toRadians(field.Extend.rotation));
					double sin2 = sin * sin;
					double cos2 = cos * cos;
					double sincos = sin * cos;
					double x1 = bmpData.pos.nX, y1 = bmpData.pos.nY;
					double x2 = getEndPos(page) - getAdjustX(), y2 = y1 + field.Base.Attr.nPoint;
					
					double rotateX = x1 * sin2 + x2 * cos2 + (y1 - y2) * sincos;
					double rotateY = y1 * cos2 + y2 * sin2 + (x1 - x2) * sincos;

					double l1 = Math.sqrt((x1 - rotateX)*(x1 - rotateX) + (y1 - rotateY)*(y1 - rotateY));
					double l2 = Math.sqrt((x2 - rotateX)*(x2 - rotateX) + (y2 - rotateY)*(y2 - rotateY));

					double rate1 = l1 / width;
					double rate2 = l2 / height;
					double rate = rate1 < rate2 ? rate1 : rate2;
					
					bmpData.Base.nWidth = (int) (width * rate);
					bmpData.Base.nHeight = (int) (height * rate);
					if (getFormInfo().fAspectFixPosition == ASPECT_FIX_POS_CENTER) {
						if (rate1 < rate2) {
							bmpData.pos.nY += (l2 - bmpData.Base.nHeight) / 2 * cos;
							bmpData.pos.nX += (l2 - bmpData.Base.nHeight) / 2 * sin;
						} else {
							bmpData.pos.nX += (l1 - bmpData.Base.nWidth) / 2 * cos;
							bmpData.pos.nY -= (l1 - bmpData.Base.nWidth) / 2 * sin;
						}
					}
					
					// Width and height are turned into the x and y extents of the rotated image,
					// rounded; at 90 degrees nWidth becomes the scaled height and nHeight becomes
					// minus the scaled width.
					x1 = bmpData.pos.nX; y1 = bmpData.pos.nY;
					x2 = x1 + bmpData.Base.nWidth * cos + bmpData.Base.nHeight * sin;
					y2 = y1 - bmpData.Base.nWidth * sin + bmpData.Base.nHeight * cos;
					bmpData.Base.nWidth = (int) (x2 - x1 + 0.5);
					bmpData.Base.nHeight = (int) (y2 - y1 + 0.5);
				}
			} catch (Exception e) {
				// If the image cannot be read or measured, the designed box size is used instead.
				bmpData.Base.nWidth = this.getEndPos(page) - this.getPosX(page);
				bmpData.Base.nHeight = field.Base.Attr.nPoint;
			}
		} else if (field.Base.Attr.nKind == 1)  {
			/* 新アルゴリズムにより、画像の座標・大きさを計算する */
			try {
				int[] size = getImageSize(bmpData.Base.strName);
				bmpData.Base.nWidth = size[0];
				bmpData.Base.nHeight = size[1];
				// The natural size is recomputed as rotated x and y extents, as in the nKind 2
				// branch.
				if (this.original != null && !this.original.frmCompatible) {
					// 回転を加味したサイズでやり直し
					double sin = Math.sin(Math.toRadians(field.Extend.rotation));
					double cos = Math.cos(Math.toRadians(field.Extend.rotation));
					double x1 = bmpData.pos.nX, y1 = bmpData.pos.nY;
					double x2 = x1 + bmpData.Base.nWidth * cos + bmpData.Base.nHeight * sin;
					double y2 = y1 - bmpData.Base.nWidth * sin + bmpData.Base.nHeight * cos;
					bmpData.Base.nWidth = (int) (x2 - x1 + 0.5);
					bmpData.Base.nHeight = (int) (y2 - y1 + 0.5);
				}
			} catch (Exception e) {
				bmpData.Base.nWidth = this.getEndPos(page) - this.getPosX(page);
				bmpData.Base.nHeight = field.Base.Attr.nPoint;
			}
		} else {
			// 旧型データの場合
			bmpData.Base.nWidth = this.getEndPos(page) - this.getPosX(page);
			bmpData.Base.nHeight = field.Base.Attr.nPoint;
		}
		bmpData.Base.nColor = field.Base.Attr.nColor;
		bmpData.Base.strCpy = field.Base.strCpy;
		bmpData.Base.strHighlightFgColor = buffer.strHighlightFgColor;
		bmpData.Base.strHighlightBgColor = buffer.strHighlightBgColor;
		
		bmpData.fDesignType = 1;
		bmpData.fValid = (byte)(isValid()? 1 : 0);
		if (field.Extend != null) {
			// 拡張属性の設定
			bmpData.Extend = new BmpExtendData();
			bmpData.Extend.colorIndex = field.Extend.colorIndex;
			bmpData.Extend.colorIndexes = field.Extend.colorIndexes;
			bmpData.Extend.commonPage = field.Extend.commonPage;
			bmpData.Extend.forDraftImage = field.Extend.forDraftImage;
			bmpData.Extend.pageFlags = field.Extend.pageFlags;
			bmpData.Extend.rotation = field.Extend.rotation;
			bmpData.Extend.name = field.Base.strFieldName;
		}
		bmpData.isField = true;
		return bmpData;
	}
	
	/**
	 * Returns {width, height} for a local file read through the search path; any other location is
	 * first copied into a temporary file that is deleted afterwards.
	 */
	private int[] getImageSize(String name) throws Exception {
		AbstractImage ai = null;
		FileLocator loc = new FileLocator(name);
		if (loc.isLocalFile()) {
			// ローカル
			ImageManager manager = new ImageManager(getSearchPath(name), getMainProperties());
			ai = manager.getImage();
			return new int[] {ai.getWidth(), ai.getHeight()};
		} else {
			File tempFile = null;
			try {
				InputStream is = loc.getInputStream();
				try {
					int n = name.lastIndexOf('.');
					// The temporary file keeps the name's extension from its last '.', or gets no
					// suffix when there is none.
					tempFile = TemporaryFile.createTempFile("svf", n == -1 ? "" : name.substring(n));
					OutputStream os = new FileOutputStream(tempFile);
					try {
						byte[] buffer = new byte[64 * 1024];
						int len;
						while ((len = is.read(buffer)) > 0) {
							os.write(buffer, 0, len);
						}
					} finally {
						try {
							os.close();
						} catch (IOException e) {}
					}
				} finally {
					try {
						is.close();
					} catch (IOException e) {}
				}
				ImageManager manager = new ImageManager(tempFile.toString(), getMainProperties());
				ai = manager.getImage();
				return new int[] {ai.getWidth(), ai.getHeight()};
			} finally {
				if (tempFile != null)
					tempFile.delete();
			}
		}
	}

	public static String getTestString(FieldData fp,int nPage) {
		return "";
	}
	
	public String getFieldName() {
		return field.Base.strFieldName;
	}
	
	/**
	 * The repeat offset moves X and the end position only when nRpDir is 0, and moves Y only when
	 * it is non-zero.
	 */
	public int getPosX(int page) {
		return field.pos.nX + 
			(getRpDir() == 0 ? getRepeatOffset(page) : 0) + getAdjustX();
	}
	
	public int getPosY(int page) {
		return field.pos.nY + 
			(getRpDir() != 0 ? getRepeatOffset(page) : 0) + getAdjustY();
	}

	public int getEndPos(int page) {
		return field.nEndPos + 
			(getRpDir() == 0 ? getRepeatOffset(page) : 0) + getAdjustX();
	}

	/**
	 * リピートオフセット
	 */
	private int getRepeatOffset(int page) {
		// XML forms take the pitch from field.nRpPitch and other forms take it from Base.nRpPitch.
		return ((isXmlForm())? field.nRpPitch : field.Base.nRpPitch) *
				page + getRepeatPitchAmari(page);
	}

	private int getRepeatPitchAmari(int page) {
		// The remainder grows by nRpPitchAmari/100 per page, truncated, e.g. 25 gives 0 at page 3
		// (75000/100000) and 1 at page 4.
		long dPitch = (long) (field.Base.nRpPitchAmari * 1000L);
		return (int) (dPitch * page / 100000L);
	}

	public int getRpCnt() { return field.Base.nRpCnt; }
	public int getRpDir() { return field.Base.nRpDir; }
	public boolean isValid() {
		// Requires fValid to be non-zero, fOriginal to be zero and bit 0 of nFlag1 to be clear.
		return field.fValid != 0 && field.fOriginal == 0 && (field.Base.nFlag1 & 1) == 0;
	}

	public boolean isValid(int pno) {
		// Also needs the strCpy character at pno to differ from '0', so pno must be within strCpy.
		return isValid() && field.Base.strCpy.charAt(pno) != '0';
	}
	
	public boolean isCommonPage() {
		return field.isCommonPage();
	}
	public String getDesignedFileName() {
		return field.Extend != null ? field.Extend.iFileName : "";
	}
	
	public byte[] getString(int page) {
		return getDataBytes(page);
	}
	public String getStringObject(int page) {
		return getDataString(page);
	}

	/**
	 * A snapshot of one repeat index: a null image name becomes "", and the highlight colours stay
	 * null until applyAttribute runs.
	 */
	private class Buffer{
		public String data;
		public String[] attrs;
		
		public String strHighlightFgColor;
		public String strHighlightBgColor;
		
		public Buffer(FieldData p, int page){
			data = p.Buff[page].strImage != null ? p.Buff[page].strImage : "";
			attrs = p.Buff[page].strAttr;

			strHighlightFgColor = null;
			strHighlightBgColor = null;
		}
	}
}
