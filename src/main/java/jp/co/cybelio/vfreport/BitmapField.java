/*
 * Builds a positioned, sized image description (BmpData) for one row of an image field held in a
 * FieldData. The constructor copies each row's data string and attribute strings into a Buffer,
 * and applyAttribute later parses those attributes into per-row highlight colours. getBmpData
 * computes each row's position from the field's base coordinates or from per-row repeat
 * properties. It then sizes the image by the field's scaling kind, reading pixel size and
 * resolution through ImageManager and copying non-local files to a temporary file first.
 * setBmpLocations, setFixedImageRatio and setResolutionMap set shared state that getBmpData reads,
 * so they take effect only for calls made after them.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.Reference;
import java.util.HashMap;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.image.AbstractImage;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.ImageManager;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.io.TemporaryFile;

public class BitmapField extends ItemData implements BitmapFieldAccess {
	/** cvs version */
	public static final String cvsid = "$Revision: 8.6 $";

	/**
	 * These scaling values are compared with field.Base.Attr.nKind in getBmpData; any kind other
	 * than SCALING_ORIGINAL or SCALING_ASPECT_RATIO, SCALING_STRETCH included, fills the whole
	 * field box.
	 */
	public static final int SCALING_STRETCH = 0;

	public static final int SCALING_ORIGINAL = 1;

	public static final int SCALING_ASPECT_RATIO = 2;

	/**
	 * Compared with formInfo.fAspectFixPosition only when flexible positioning is off; with any
	 * other value the aspect-fitted image stays at the field's start corner.
	 */
	public static final int ASPECT_FIX_POS_CENTER = 0;

	public static final int ASPECT_FIX_POS_UPPERLEFT = 1;

	/*
	 * 画像配置の位置合わせ(getImageAlignment)に渡すインデックス
	 * 原寸は PARAM_ORIGINAL_VERTICAL, PARAM_ORIGINAL_HORIZONTAL, 定率は PARAM_ASPECTFIX_VERTICAL, PARAM_ASPECTFIX_HORIZONTAL
	 */

	public static final int PARAM_ORIGINAL_HORIZONTAL = 3;

	public static final int PARAM_ORIGINAL_VERTICAL = 2;

	public static final int PARAM_ASPECTFIX_HORIZONTAL = 1;

	public static final int PARAM_ASPECTFIX_VERTICAL = 0;

	/**
	 * Image cache map handed to every BmpData built by getBmpData; it stays null until
	 * setBmpLocations is called.
	 */
	private HashMap<String, Reference<BitmapImage>> bmpDataStock;

	/**
	 * Multipliers on the image's pixel size, used only in SCALING_ORIGINAL mode;
	 * setFixedImageRatio sets both from its first argument.
	 */
	private double fixedImageRatioX = 1.0d;

	private double fixedImageRatioY = 1.0d;

	public FieldData field;

	/**
	 * One Buffer per row, indexed 0 to nRpCnt.
	 */
	private Buffer[] buffers;

	private boolean enableHighlight;

	/**
	 * When non-null, original-size images are rescaled from their own resolution to the form's; a
	 * map entry for a file replaces both of that image's resolutions.
	 */
	protected HashMap<File, Integer> fBmpResolutionMap;

	public BitmapField(FieldData f) {
		super(f.getFormInfo());

		field = f;

		// A non-repeating field has nRpCnt 0, so it still gets one buffer at row 0.
		int size = f.Base.nRpCnt + 1;
		buffers = new Buffer[size];
		for (int i = 0; i < size; i++)
			this.buffers[i] = new Buffer(f, i);

		this.layerNumber = f.layerNumber;

		this.original = f.original;
		f.copyRecordNumbers(this);

		this.visible = f.visible;
		this.fcvisible = f.fcvisible;
		// The property default is 1, and 1 & 0x4 is 0, so highlighting is off unless the property
		// is set with bit 0x4, for example 5.
		this.enableHighlight = (getMainProperties().getProperty("Attribute",
				"HighlightItem", 1) & 0x4) != 0;
	}

	private Buffer getBuffer(int row) {
		return this.buffers[row];
	}

	public void applyAttribute() {
		int size = field.Base.nRpCnt + 1;
		for (int i = 0; i < size; i++) {
			applyAttribute(i);
		}
	}

	/**
	 * Each attribute is split at its first '=' and both sides are trimmed, so " k = v=w " gives
	 * key "k" and value "v=w"; an entry without '=' gets an empty value. Only attribute indexes 32
	 * and 33 are stored; all others are ignored.
	 */
	private void applyAttribute(int row) {
		Buffer buffer = getBuffer(row);
		if (buffer.attrs == null)
			return;

		for (int i = 0; i < buffer.attrs.length; i++) {
			String value;
			String key;
			String s = buffer.attrs[i];
			int assignmentIndex = s.indexOf('=');
			if (assignmentIndex >= 0) {
				key = s.substring(0, assignmentIndex);
				value = s.substring(assignmentIndex + 1);
			} else {
				key = s;
				value = "";
			}
			key = key.trim();
			value = value.trim();
			int attIndex = FieldAttribute.getItemIndex(key);
			// The lookup above runs even when highlighting is disabled; skipping here leaves both
			// highlight colours null for the row.
			if (!this.enableHighlight) {
				continue;
			}
			// 32: ハイライト文字色, 33: ハイライト背景色
			if (attIndex == 32) {
				buffer.strHighlightFgColor = value;
			} else if (attIndex == 33) {
				buffer.strHighlightBgColor = value;
			}
		}
	}

	public String getDataString(int row) {
		String data = getBuffer(row).data;
		return data;
	}

	public byte[] getDataBytes(int row) {
		return getDataBytes(row, getFormInfo().strEncoding);
	}

	/**
	 * An unsupported encoding yields an empty array instead of an exception.
	 */
	public byte[] getDataBytes(int row, String encoding) {
		byte[] b;
		try {
			b = getDataString(row).getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			b = new byte[0];
		}
		/*
		 * UTF-16の場合，getBytesの結果にBOM(Byte Order Mark)が含まれるので取り除く
		 * Byte Order Mark: Big -> FE FF, Little -> FF FE
		 */
		if (encoding.equals("UTF-16") && b.length > 2
				&& ((b[0] == (byte) 0xff && b[1] == (byte) 0xfe) || (b[0] == (byte) 0xfe && b[1] == (byte) 0xff))) {
			byte[] b2 = new byte[b.length - 2];
			System.arraycopy(b, 2, b2, 0, b.length - 2);
			b = b2;
		}
		return b;
	}

	public void setBmpLocations(HashMap<String, Reference<BitmapImage>> n) {
		this.bmpDataStock = n;
	}

	/**
	 * A new BmpData is built on every call, so changes to the result do not touch this field's
	 * buffers.
	 */
	public BmpDataAccess getBmpData(int row) {

		BmpData bmp = new BmpData(getFormInfo(), true);
		// copy field data
		ExtendedFormInfo formInfo;
		if (field.original != null) {
			((ExtendedFormInfo) getFormInfo()).checkAttribute(this.field.original);
		}

		bmp.original = field.original;
		// For repeating fields, the row's own properties replace the field's during coordinate
		// setup; bmp.original is reset to field.original further down.
		if (field.original != null && field.nRpCnt > 0) {

			if (row >= 0 && field.original.repeat != null)
				bmp.original = field.original.repeat[row];

			if (bmp.original != null) {
				formInfo = (ExtendedFormInfo) getFormInfo();
				if (!bmp.getForm().hasAttrFormulaInRepeat()) {
					// 繰り返し部分に属性式が無い場合はここで属性判定する
					formInfo.checkAttribute(bmp.original);

					// 繰り返しのフィールド座標を母体フィールドと合わせる
					ItemData parent = field.parent;
					// The field's parent is swapped for the coordinate fixer only for the duration
					// of setFieldDataAsNewStyle. nPoint is saved and restored, so any height that
					// call writes into the field does not persist.
					field.parent = ExtendedFormInfo.getCoordFixer();

					int n = field.Base.Attr.nPoint;
					formInfo.setFieldDataAsNewStyle(field, bmp.original,
							false);
					field.Base.Attr.nPoint = n;

					field.parent = parent;
				} else {
					// アトリビュートフォーミュラが存在する場合(original)が保持してるフィールドの座標に対して当ページに見合った新しい座標を設定する。
					formInfo.setFieldDataAsNewStyle(field, bmp.original,
							bmp.original.hasAttrFormula());
				}
			}
		}
		// get visible data
		Buffer buffer = getBuffer(row);
		// getPosX and getPosY add the adjustment, so subtracting it here leaves coordinates
		// without the adjustment.
		bmp.pos.nX = getPosX(row) - getAdjustX();
		bmp.pos.nY = getPosY(row) - getAdjustY();
		bmp.Base.strName = buffer.data;

		bmp.layerNumber = field.layerNumber;
		bmp.original = field.original;

		// application visible flag
		bmp.visible = field.visible;

		// If the image cannot be read in either fitted mode, the size falls back to the stretch
		// size: the field width, with nPoint as height.
		if (field.Base.Attr.nKind == SCALING_ASPECT_RATIO) {
			try {
				setAspectFixScaleTemp(bmp, row);
			} catch (Exception e) {
				// 画像の読込エラー等。
				// とりあえず画像サイズが取得できないときは、拡大倍率を考慮しない
				bmp.Base.nWidth = getEndPos(row) - getPosX(row);
				bmp.Base.nHeight = field.Base.Attr.nPoint;
			}
		} else if (field.Base.Attr.nKind == SCALING_ORIGINAL) {
			try {
				setFixScaleAttributes(bmp, row);
			} catch (Exception e) {
				// 画像の読込エラー等。
				// とりあえず画像サイズが取得できないときは、拡大倍率を考慮しない
				bmp.Base.nWidth = getEndPos(row) - getPosX(row);
				bmp.Base.nHeight = field.Base.Attr.nPoint;
			}
		} else {
			bmp.Base.nWidth = getEndPos(row) - getPosX(row);
			bmp.Base.nHeight = field.Base.Attr.nPoint;
		}
		bmp.Base.nColor = field.Base.Attr.nColor;
		bmp.Base.strCpy = field.Base.strCpy;
		bmp.Base.strHighlightFgColor = buffer.strHighlightFgColor;
		bmp.Base.strHighlightBgColor = buffer.strHighlightBgColor;

		bmp.fDesignType = 1;

		bmp.fValid = (byte) (this.isValid() ? 1 : 0);

		// Extend data is copied only when the field has it; array fields such as colorIndexes are
		// assigned by reference, so the BmpData shares them with the field.
		if (field.Extend != null) {
			bmp.Extend = new BmpExtendData();

			bmp.Extend.colorIndex = field.Extend.colorIndex;
			bmp.Extend.colorIndexes = field.Extend.colorIndexes;
			bmp.Extend.commonPage = field.Extend.commonPage;
			bmp.Extend.forDraftImage = field.Extend.forDraftImage;
			bmp.Extend.pageFlags = field.Extend.pageFlags;
			bmp.Extend.rotation = field.Extend.rotation;
			bmp.Extend.name = field.Base.strFieldName;
		}

		bmp.isField = true;
		// Passes the cache along even when it is still null.
		bmp.setBmpLocations(this.bmpDataStock);
		return bmp;
	}

	/**
	 * 縦横比を保ったまま領域に収まるよう画像サイズと位置を設定する
	 * 
	 * @param bmp
	 * @throws Exception
	 */
	private void setAspectFixScaleTemp(BmpData bmp, int row) throws Exception {

		// Both scale factors are computed and the smaller one is used, so the whole image fits.
		// For a 200x100 field and a 400x100 image, ratioX is 0.5 and ratioY is 1.0, giving 200x50.
		// The 50 units of vertical slack then move the image down: by 25 when centred, or by slack
		// times alignment, halved with integer division, when flexible.
		int[] size = getImageSize(bmp.Base.strName);
		int bmpWidth = size[0];
		int bmpHeight = size[1];
		// The unrotated path applies when there are no original properties or they are
		// frmCompatible; the code after it handles rotation.
		if (original == null || original.frmCompatible) {
			int fWidth = getEndPos(row) - getPosX(row);
			int fHeight = field.Base.Attr.nPoint;
			double ratioX = (double) fWidth / (double) bmpWidth;
			double ratioY = (double) fHeight / (double) bmpHeight;
			double ratio = ratioX < ratioY ? ratioX : ratioY;
			bmp.Base.nWidth = (int) (bmpWidth * ratio);
			bmp.Base.nHeight = (int) (bmpHeight * ratio);
			FormInfo formInfo = getFormInfo();
			if (formInfo.fFlexibleBmpFieldPosition) {
				if (ratioX < ratioY) {
					bmp.pos.nY += (fHeight - bmp.Base.nHeight) * formInfo.getImageAlignment(PARAM_ASPECTFIX_VERTICAL)
							/ 2;
				} else {
					bmp.pos.nX += (fWidth - bmp.Base.nWidth) * formInfo.getImageAlignment(PARAM_ASPECTFIX_HORIZONTAL)
							/ 2;
				}
			} else {
				if (formInfo.fAspectFixPosition == ASPECT_FIX_POS_CENTER) {
					if (ratioX < ratioY) {
						bmp.pos.nY += (fHeight - bmp.Base.nHeight) / 2;
					} else {
						bmp.pos.nX += (fWidth - bmp.Base.nWidth) / 2;
					}
				}
			}
			return;
		}

		// This path reads field.Extend.rotation, so it needs a non-null Extend.
		double pi = Math.toRadians(field.Extend.rotation);
		double sin = Math.sin(pi);
		double cos = Math.cos(pi);
		double sinsin = sin * sin;
		double coscos = cos * cos;
		double sincos = sin * cos;

		double 始点X = bmp.pos.nX;
		double 始点Y = bmp.pos.nY;
		double 終端X = this.getEndPos(row) - this.getAdjustX();
		double 終端Y = 始点Y + this.field.Base.Attr.nPoint;
		// The reference point is the projection of the end point onto the rotated horizontal axis
		// (cos, -sin) through the start. It is the third corner of the rotated rectangle that has
		// start and end as opposite corners. At rotation 0 it is (終端X, 始点Y), so the two distances
		// below are the field width and height.
		double 基準点X = 始点X * sinsin + 終端X * coscos + (始点Y - 終端Y) * sincos;
		double 基準点Y = 始点Y * coscos + 終端Y * sinsin + (始点X - 終端X) * sincos;

		double 始点基準点 = Math.sqrt((始点X - 基準点X) * (始点X - 基準点X) + (始点Y - 基準点Y) * (始点Y - 基準点Y));
		double 終端基準点 = Math.sqrt((終端X - 基準点X) * (終端X - 基準点X) + (終端Y - 基準点Y) * (終端Y - 基準点Y));

		// Scale factors along the rotated width and height; the smaller one keeps the whole image
		// inside.
		double 倍率A = 始点基準点 / bmpWidth;
		double 倍率B = 終端基準点 / bmpHeight;
		double ratio = (倍率A < 倍率B) ? 倍率A : 倍率B;

		bmp.Base.nWidth = (int) (bmpWidth * ratio);
		bmp.Base.nHeight = (int) (bmpHeight * ratio);

		FormInfo formInfo = getFormInfo();
		if (formInfo.fFlexibleBmpFieldPosition) {
			if (倍率A < 倍率B) {
				double posditf = (終端基準点 - bmp.Base.nHeight) * formInfo.getImageAlignment(PARAM_ASPECTFIX_VERTICAL) / 2d;
				bmp.pos.nY += posditf * cos;
				bmp.pos.nX += posditf * sin;
			} else {
				double posditf = (始点基準点 - bmp.Base.nWidth) * formInfo.getImageAlignment(PARAM_ASPECTFIX_HORIZONTAL) / 2d;
				bmp.pos.nX += posditf * cos;
				bmp.pos.nY += -posditf * sin;
			}
		} else {
			if (formInfo.fAspectFixPosition == ASPECT_FIX_POS_CENTER) {
				if (倍率A < 倍率B) {
					// 領域の真ん中に画像を配置する
					bmp.pos.nY += (終端基準点 - bmp.Base.nHeight) / 2d * cos;
					bmp.pos.nX += (終端基準点 - bmp.Base.nHeight) / 2d * sin;
				} else {
					// 領域の真ん中に画像を配置する
					bmp.pos.nX += (始点基準点 - bmp.Base.nWidth) / 2d * cos;
					bmp.pos.nY += -(始点基準点 - bmp.Base.nWidth) / 2d * sin;
				}
			}
		}

		// 外接四角形の左上を出したい
		double 左上X = bmp.pos.nX;
		double 左上Y = bmp.pos.nY;

		// 縦も横も対称なので好きな方を算出
		double 右下X = 左上X + bmp.Base.nWidth * cos + bmp.Base.nHeight * sin;
		// Slack along the rotated height moves the position along (sin, cos), and slack along the
		// rotated width moves it along (cos, -sin).
		double 右下Y = 左上Y + -bmp.Base.nWidth * sin + bmp.Base.nHeight * cos;

		// The width and height are replaced by the extent from the top-left to the rotated far
		// corner, rounded half up; at rotation 0 they stay unchanged.
		bmp.Base.nWidth = (int) (右下X - 左上X + 0.5d);
		bmp.Base.nHeight = (int) (右下Y - 左上Y + 0.5d);
	}

	/**
	 * The pixel size is multiplied by the fixed ratio and rounded half up, so 101 px at 1.5 gives
	 * 152. With a resolution map, the size is then scaled by form resolution over image
	 * resolution, so 300 px at 150 with form resolution 400 becomes 800. A resolution of 0 or less
	 * leaves that axis unscaled.
	 */
	private void setFixScaleAttributes(BmpData bmp, int row) throws Exception {
		boolean checkImageResolution = fBmpResolutionMap != null;
		int[] size = getImageSize(bmp.Base.strName);
		bmp.Base.nWidth = (int) (size[0] * fixedImageRatioX + 0.5d);
		bmp.Base.nHeight = (int) (size[1] * fixedImageRatioY + 0.5d);
		double horizontalResolution = size[2];
		double verticalResolution = size[3];
		if (checkImageResolution) {
			// Map keys are File objects built from the image name, so lookups match by that path.
			Integer resolution = fBmpResolutionMap.get(new File(bmp.Base.strName));
			if (resolution != null)
				horizontalResolution = verticalResolution = resolution.intValue();
			if (horizontalResolution > 0)
				bmp.Base.nWidth = (int) ((double) bmp.Base.nWidth * getFormInfo().nResolution / horizontalResolution);
			if (verticalResolution > 0)
				bmp.Base.nHeight = (int) ((double) bmp.Base.nHeight * getFormInfo().nResolution / verticalResolution);
		}

		// Without flexible positioning, an original-size image is not shifted and stays at the
		// field's start corner.
		if (original == null || original.frmCompatible) {
			int fWidth = getEndPos(row) - getPosX(row);
			int fHeight = field.Base.Attr.nPoint;
			FormInfo formInfo = getFormInfo();
			if (formInfo.fFlexibleBmpFieldPosition) {
				bmp.pos.nY += (fHeight - bmp.Base.nHeight) * formInfo.getImageAlignment(PARAM_ORIGINAL_VERTICAL) / 2;
				bmp.pos.nX += (fWidth - bmp.Base.nWidth) * formInfo.getImageAlignment(PARAM_ORIGINAL_HORIZONTAL) / 2;
			}
			return;
		}

		double pi = Math.toRadians(field.Extend.rotation);
		double sin = Math.sin(pi);
		double cos = Math.cos(pi);
		double sinsin = sin * sin;
		double coscos = cos * cos;
		double sincos = sin * cos;

		double 始点X = bmp.pos.nX;
		double 始点Y = bmp.pos.nY;
		double 終端X = this.getEndPos(row);
		double 終端Y = 始点Y + this.field.Base.Attr.nPoint;
		double 基準点X = 始点X * sinsin + 終端X * coscos + (始点Y - 終端Y) * sincos;
		double 基準点Y = 始点Y * coscos + 終端Y * sinsin + (始点X - 終端X) * sincos;

		double 始点基準点 = Math.sqrt((始点X - 基準点X) * (始点X - 基準点X) + (始点Y - 基準点Y) * (始点Y - 基準点Y));
		double 終端基準点 = Math.sqrt((終端X - 基準点X) * (終端X - 基準点X) + (終端Y - 基準点Y) * (終端Y - 基準点Y));

		FormInfo formInfo = getFormInfo();
		if (formInfo.fFlexibleBmpFieldPosition) {
			// Unlike aspect-fit mode, both axes are aligned here, because neither dimension is
			// forced to fill the box.
			double posditf = (終端基準点 - bmp.Base.nHeight) * formInfo.getImageAlignment(PARAM_ORIGINAL_VERTICAL) / 2d;
			bmp.pos.nY += posditf * cos;
			bmp.pos.nX += posditf * sin;

			posditf = (始点基準点 - bmp.Base.nWidth) * formInfo.getImageAlignment(PARAM_ORIGINAL_HORIZONTAL) / 2d;
			bmp.pos.nX += posditf * cos;
			bmp.pos.nY += -posditf * sin;
		}

		// 外接四角形の左上を出したい
		double 左上X = bmp.pos.nX;
		double 左上Y = bmp.pos.nY;

		// 縦も横も対称なので好きな方を算出
		double 右下X = 左上X + bmp.Base.nWidth * cos + bmp.Base.nHeight * sin;
		double 右下Y = 左上Y + -bmp.Base.nWidth * sin + bmp.Base.nHeight * cos;

		bmp.Base.nWidth = (int) (右下X - 左上X + 0.5d);
		bmp.Base.nHeight = (int) (右下Y - 左上Y + 0.5d);
	}

	public void setFixedImageRatio(double rateX, double rateY) {
		this.fixedImageRatioX = rateX;
		// 倍率やから縦横同じでエエやろ。
		this.fixedImageRatioY = rateX;
	}

	/**
	 * Returns width, height, horizontal resolution and vertical resolution, in that order. Local
	 * files are opened through the search path. Other locations are streamed in 64 KiB chunks to a
	 * temporary file, which is deleted in the finally block even if reading fails. Errors while
	 * closing streams are swallowed.
	 */
	private int[] getImageSize(String file) throws Exception {
		FileLocator locator = new FileLocator(file);
		if (locator.isLocalFile()) {
			ImageManager manager = new ImageManager(getSearchPath(file), getMainProperties());
			AbstractImage image = manager.getImage();
			int[] result = new int[] { image.getWidth(), image.getHeight(), image.getHorizontalResolution(),
					image.getVerticalResolution() };
			return result;
		} else {
			// ローカルファイルでない場合は一時ファイルに書き出してから読む
			File temp = null;
			try {
				InputStream input = locator.getInputStream();
				try {
					// The temporary file keeps the source's extension, taken from the last '.', so
					// "a/b.png" gives ".png" and a name without '.' gives no suffix.
					int index = file.lastIndexOf('.');
					String suffix = "";
					if (index != -1) {
						suffix = file.substring(index);
					}
					temp = TemporaryFile.createTempFile("svf", suffix);
					OutputStream out = new FileOutputStream(temp);
					try {
						byte[] bbuf = new byte[65536];
						int bytesRead;
						while ((bytesRead = input.read(bbuf)) > 0) {
							out.write(bbuf, 0, bytesRead);
						}
					} finally {
						try {
							out.close();
						} catch (IOException ex) {
						}
					}
				} finally {
					try {
						input.close();
					} catch (IOException ex) {
					}
				}
				ImageManager manager = new ImageManager(temp.toString(), getMainProperties());
				AbstractImage image = manager.getImage();
				int[] result = new int[] { image.getWidth(), image.getHeight(), image.getHorizontalResolution(),
						image.getVerticalResolution() };
				return result;
			} finally {
				if (temp != null)
					temp.delete();
			}
		}

	}

	/**
	 * Returns an empty string for every field and row.
	 */
	public static String getTestString(FieldData field, int row) {
		return "";
	}

	public String getFieldName() {
		return field.Base.strFieldName;
	}

	/**
	 * When the form has attribute formulas in repeats and this field repeats, each row uses its
	 * own stored x1. Otherwise the row offset is added only for repeat direction 0. The adjustment
	 * is added in both cases.
	 */
	public int getPosX(int row) {
		if (getForm().hasAttrFormulaInRepeat() && field.nRpCnt != 0) {
			return (int) ((BasicPropBitmap) field.original.repeat[row]).x1 + getAdjustX();
		}
		return field.pos.nX + (getRpDir() == 0 ? getRepeatOffset(row) : 0) + getAdjustX();
	}

	/**
	 * The repeat offset moves the position vertically only when the repeat direction is nonzero.
	 */
	public int getPosY(int row) {
		if (getForm().hasAttrFormulaInRepeat() && field.nRpCnt != 0) {
			return (int) ((BasicPropBitmap) field.original.repeat[row]).y1 + getAdjustY();
		}
		return field.pos.nY + (getRpDir() != 0 ? getRepeatOffset(row) : 0) + getAdjustY();
	}

	public int getEndPos(int row) {
		if (getForm().hasAttrFormulaInRepeat() && field.nRpCnt != 0) {
			return (int) ((BasicPropBitmap) field.original.repeat[row]).x2 + getAdjustX();
		}
		return field.nEndPos + (getRpDir() == 0 ? getRepeatOffset(row) : 0) + getAdjustX();

	}

	/**
	 * XML forms take the pitch from field.nRpPitch and other forms from Base.nRpPitch; the
	 * remainder share is added on top.
	 */
	private int getRepeatOffset(int row) {
		return (isXmlForm() ? field.nRpPitch : field.Base.nRpPitch) * row + getRepeatPitchAmari(row);
	}
	
	private int getRepeatPitchAmari(int row) {
		// Computes nRpPitchAmari * row / 100 in long arithmetic, truncated; with 250 and row 3
		// this is 750000 / 100000 = 7.
		return (int)(field.Base.nRpPitchAmari * 1000L * row / 100000L);
	}

	public int getRpCnt() {
		return field.Base.nRpCnt;
	}

	public int getRpDir() {
		return field.Base.nRpDir;
	}

	public boolean isValid() {
		// A field is valid only when fValid is nonzero, it is not an original, and bit 0 of nFlag1
		// is clear.
		return field.fValid != 0 && field.fOriginal == 0 && (field.Base.nFlag1 & 1) == 0;
	}

	public boolean isValid(int row) {
		// strCpy holds one character per row, and '0' marks the row as not valid; a row past the
		// string's end throws StringIndexOutOfBoundsException.
		return isValid() && field.Base.strCpy.charAt(row) != '0';
	}

	public boolean isCommonPage() {
		return field.isCommonPage();
	}

	/**
	 * @return Returns the designed file name.
	 */
	public String getDesignedFileName() {
		return field.Extend != null ? field.Extend.iFileName : "";
	}

	public byte[] getString(int row) {
		return getDataBytes(row);
	}

	public String getStringObject(int row) {
		return getDataString(row);
	}

	@Override
	public void translate(int x, int y) {
		field.translate(x, y);
	}

	/**
	 * For repeating fields with attribute formulas, the converted FieldData for the page replaces
	 * the plain row check with its own strCpy flag at index.
	 */
	public boolean isValid(int page, int index) {
		boolean valid = isValid(index);

		AbstractBasicProperties original = field.original;
		if (field.nRpCnt != 0 && original != null && original.hasAttrFormula()) {
			AbstractBasicProperties bitmap = field.original.repeat[page];

			if (bitmap.converted != null && bitmap.converted instanceof FieldData)
				valid = ((FieldData) bitmap.converted).Base.strCpy.charAt(index) != '0';

			return valid;
		} else {
			return valid;
		}
	}

	public void setResolutionMap(HashMap<File, Integer> map) {
		this.fBmpResolutionMap = map;
	}

	/**
	 * Per-row copy taken at construction. data is an empty string when the row has no image
	 * string, and attrs may be null, in which case applyAttribute skips the row.
	 */
	private class Buffer {
		public String data;

		public String[] attrs;

		public String strHighlightFgColor;

		public String strHighlightBgColor;

		public Buffer(FieldData field, int row) {
			data = field.Buff[row].strImage != null ? field.Buff[row].strImage.getFullString() : "";
			attrs = field.Buff[row].strAttr;
			strHighlightFgColor = null;
			strHighlightBgColor = null;
		}
	}
}
