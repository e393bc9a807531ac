/*
 * Holds one barcode item of a form and turns it into a rendered Barcode, a 1-bit BMP, rectangles,
 * human-readable text items or a size. Position and flags sit on the item, while the barcode
 * definition (kind, digits, size, direction, data, colours) sits in a BarcodeBaseData that
 * copyMyself shares between copies. getBarcode is the hub: it picks a factory from the form's
 * BarcodeOption by kind and data length, checks the data, renders it and turns nonzero status
 * codes into VfrException. The other output methods each call getBarcode again at the requested
 * dpi. getBarcodeText then regroups the rendered characters into TextData items and converts their
 * coordinates back to the form resolution.
 */
package jp.co.cybelio.vfreport;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.barcode.BarcodeCODE128;
import jp.co.cybelio.barcode.BarcodeFactory;
import jp.co.cybelio.barcode.BarcodeGS1DataBar;
import jp.co.cybelio.barcode.BarcodePrinterInfoManager;
import jp.co.cybelio.barcode.BarcodeRect;
import jp.co.cybelio.barcode.BarcodeText;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.io.LittleEndianDataOutputStream;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * Form item for one barcode; the geometry and data getters read the shared Base, so Base must be
 * set before any of them is called.
 */
public class BarcodeData extends ItemData implements BarcodeDataAccess {
	public final static String cvsid = "$Revision: 8.8 $";

	/**
	 * Values of the Barcode.HumanCharDrawMethod property, kept in nHumanCharDrawMethod. FULL_WIDTH
	 * makes getBarcodeString convert each character to full width and gives the text items width
	 * scale 1; the other values give width scale 2. COURIER alone selects text kind 0 and nHanKind
	 * 1.
	 */
	private static int HUMAN_CHAR_FULL_WIDTH = 0;
	private static int HUMAN_CHAR_DOUBLE_WIDTH = 1;
	private static int HUMAN_CHAR_COURIER = 2;

	//	チェック処理の有効/無効
	boolean fBarcodeCheck = true;

	/**
	 * Position in form resolution units; getPosX and getPosY add the adjust offsets, but
	 * getOffsetX, getOffsetY, translate and getBarcodeText use it raw.
	 */
	public Point pos;
	/**
	 * Shared by reference with every copy made through copyMyself, so a write here, such as the
	 * prefix getBarcode adds for kind 22, is seen by all copies.
	 */
	public BarcodeBaseData Base;
	/**
	 * Read once in the constructor and compared against the HUMAN_CHAR constants when the
	 * human-readable text is built.
	 */
	int nHumanCharDrawMethod;
	/**
	 * When false, Base stays null until the caller assigns it, as copyMyself does.
	 */
	boolean fMakeBaseData; // (constructor)BaseDataアロケートの有無

	/**
	 * Copied to clones and onto every TextData that getBarcodeText creates.
	 */
	public byte fCopyReason;

	/**
	 * 有効/無効フラグ 有効：1　無効：0
	 */
	public byte fValid;

	/**
	 * When non-null, its element size overrides the option's per-kind element size, the option is
	 * marked partial, and invalidElementSize reports false.
	 */
	BarElmOption barElment;

	/**
	 * Only returned by getFieldData; nothing in this class sets it.
	 */
	FieldData field;

	public BarcodeData(boolean MakeBaseData) {
		// Builds the item with no FormInfo.
		this((FormInfo) null, MakeBaseData);
	}

	public BarcodeData(FormInfo formInfo, boolean MakeBaseData) {
		super(formInfo);
		fMakeBaseData = MakeBaseData;

		pos = new Point();
		if (MakeBaseData) {
			Base = new BarcodeBaseData();
		}

		// Falls back to FULL_WIDTH when the property is absent.
		nHumanCharDrawMethod = getMainProperties().getProperty(//
				"Barcode.HumanCharDrawMethod", HUMAN_CHAR_FULL_WIDTH);
	}

	protected BarcodeData copyMyself() {
		// Passes false so no new BarcodeBaseData is made; the clone takes this item's Base
		// instead.
		BarcodeData clone = new BarcodeData(getFormInfo(), false);
		clone.Base = this.Base; // BaseDataは共有する
		CopyWithoutBase(clone);
		return clone;
	}

	/**
	 * Copies only the per-item state. nHumanCharDrawMethod is read again by the destination's own
	 * constructor, and barElment, field and fBarcodeCheck keep the destination's values.
	 */
	protected void CopyWithoutBase(BarcodeData dest) {
		dest.pos.nX = this.pos.nX;
		dest.pos.nY = this.pos.nY;
		dest.fCopyReason = this.fCopyReason;
		dest.fValid = this.fValid;
		dest.layerNumber = this.layerNumber;
		dest.original = this.original;
	}

	public int getPosX() {
		// Adds the adjust offset to the stored position; the result is in form resolution.
		return pos.nX + getAdjustX();
	}

	public int getPosX(int dpi) {
		// Converts the adjusted position from the form resolution to the requested dpi.
		return UnitConverter.convertDpi(getPosX(), getResolution(), dpi);
	}

	public int getPosY() {
		return pos.nY + getAdjustY();
	}

	public int getPosY(int dpi) {
		return UnitConverter.convertDpi(getPosY(), getResolution(), dpi);
	}

	public int getWidth() {
		// In form resolution units; the dpi overload converts it.
		return Base.nWidth;
	}

	public int getWidth(int dpi) {
		return UnitConverter.convertDpi(getWidth(), getResolution(), dpi);
	}

	public int getHeight() {
		return Base.nHeight;
	}

	public int getHeight(int dpi) {
		return UnitConverter.convertDpi(getHeight(), getResolution(), dpi);
	}

	public int getKind() {
		return Base.nKind;
	}

	public int getKeta() {
		return Base.nKeta;
	}

	public int getDir() {
		return Base.nDir;
	}

	public int getHumanChar() {
		return Base.nHumanChar;
	}

	public int getZenPitch() {
		return Base.nZenPitch;
	}

	public String getComment() {
		return Base.strComment;
	}

	public String getDataString() {
		return Base.strData;
	}

	public byte[] getDataBytes() {
		// Uses the form's configured encoding.
		return getDataBytes(getFormInfo().strEncoding);
	}

	/**
	 * UTF-16の場合は先頭のBOMを取り除く
	 * 
	 * @param enc
	 * @return
	 */
	public byte[] getDataBytes(String enc) {
		// With an unsupported encoding the data becomes an empty array instead of an exception.
		// For UTF-16, Java writes a byte-order mark first, so "A" encodes as FE FF 00 41 and is
		// trimmed to 00 41. The length test needs more than the two mark bytes before anything is
		// stripped.
		byte[] strData;
		try {
			strData = getDataString().getBytes(enc);
		} catch (UnsupportedEncodingException e) {
			strData = new byte[0];
		}
		if (enc.equals("UTF-16")) {
			if (strData.length > 2 //
					&& //
					((strData[0] == (byte) 0xff
							&& strData[1] == (byte) 0xfe) //
							|| (strData[0] == (byte) 0xfe
							&& strData[1] == (byte) 0xff))) {

				byte[] tmp = new byte[strData.length - 2];
				System.arraycopy(strData, 2, tmp, 0, strData.length - 2);
				strData = tmp;
			}
		}
		return strData;
	}

	public BarcodeOption getBarcodeOption() {
		return getFormInfo().BarcodeOpt;
	}

	public void enableBarcodeCheck(boolean fCheck) {
		// Turns off only the checkBarcode pass after rendering; the checkData pass before
		// rendering still runs.
		this.fBarcodeCheck = fCheck;
	}

	public Barcode getBarcode(int resolution) throws Exception {
		// Width 0 leaves each factory's character width unchanged.
		return getBarcode(resolution, 0, false);
	}

	public Barcode getBarcode(int resolution, int width) throws Exception {
		return getBarcode(resolution, width, false);
	}

	/**
	 * @param resolution
	 * @param width
	 * @param forDesigner
	 * @return
	 * @throws Exception
	 */
	public Barcode getBarcode(int resolution, int width, boolean forDesigner)
			throws Exception {
		// Reads the definition fresh from Base each call. For the designer, width and height are
		// converted from resolution to itself. Otherwise they are converted from the form
		// resolution to the target resolution.
		String strData = Base.strData;
		int nX = UnitConverter.convertDpi(Base.nWidth, forDesigner ? resolution
				: getResolution(), resolution);
		int nY = UnitConverter.convertDpi(Base.nHeight, forDesigner ? resolution
				: getResolution(), resolution);
		int nKind = Base.nKind;
		int nKeta = Base.nKeta;
		int nDirection = Base.nDir;
		int nHumanChar = Base.nHumanChar;
		int nZenPitch = Base.nZenPitch;

		BarcodeOption barcodeOption = getBarcodeOption();
		// This flag is set on the form-wide BarcodeOption, so it stays set for later items until
		// another call resets it.
		barcodeOption.setPartial(barElment != null);

		BarcodeFactory workFactory = null;

		/*
		 * 以下、引数で渡されたバーコードの種類情報をBarcodeFactoryの種類に変換して、 かつ、入力データ情報から判断し適する 種類の
		 * BarcodeFactoryを選択する。
		 */
		int nSize = strData.length();
		// Maps each kind to a factory index. Kinds 13 and 14 also look at the data length: with 8
		// characters kind 13 uses factory 4, which is kind 14's default, and with 13 characters
		// kind 14 uses factory 3, which is kind 13's default. With 17 or 18 characters both use
		// factory 11 and take the length as the digit count. Unlisted kinds throw -73.
		switch (nKind) {
			case 10:
				workFactory = barcodeOption.getFactory(0);
				break;
			case 11:
				workFactory = barcodeOption.getFactory(1);
				// A positive width from the caller overrides the factory's character width for
				// kinds 11 and 12 only.
				if (width > 0) {
					workFactory.setCharWidth(width);
				}
				break;
			case 12:
				workFactory = barcodeOption.getFactory(2);
				if (width > 0) {
					workFactory.setCharWidth(width);
				}
				break;
			case 13:
				switch (nSize) {
					case 6:
						workFactory = barcodeOption.getFactory(8);
						break;
					case 7:
					case 8:
						workFactory = barcodeOption.getFactory(4);
						break;
					case 10:
					case 11:
						workFactory = barcodeOption.getFactory(7);
						break;
					case 17:
					case 18:
						workFactory = barcodeOption.getFactory(11);
						nKeta = nSize;
						break;
					default:
						workFactory = barcodeOption.getFactory(3);
						break;
				}
				break;
			case 14:
				switch (nSize) {
					case 6:
						workFactory = barcodeOption.getFactory(8);
						break;
					case 12:
					case 13:
						workFactory = barcodeOption.getFactory(3);
						break;
					case 10:
					case 11:
						workFactory = barcodeOption.getFactory(7);
						break;
					case 17:
					case 18:
						workFactory = barcodeOption.getFactory(11);
						nKeta = nSize;
						break;
					default:
						workFactory = barcodeOption.getFactory(4);
						break;
				}
				break;
			case 15:
				workFactory = barcodeOption.getFactory(5);
				break;
			case 16:
				workFactory = barcodeOption.getFactory(6);
				break;
			case 19:
				workFactory = barcodeOption.getFactory(9);
				break;
			case 20:
				workFactory = barcodeOption.getFactory(10);
				// Only kind 20's factory is told the output resolution.
				workFactory.setrRsolution(resolution);
				break;
			case 21:
				workFactory = barcodeOption.getFactory(11);
				break;
			case 22:
				if (!(BarcodeCODE128.EAN128ExFunctions.isTarget(strData)
						|| strData.charAt(0) == '>' && strData.charAt(1) == 'F')) {
					strData = ">F" + Base.strData;
					Base.strData = strData;
				}

				workFactory = barcodeOption.getFactory(12);
				break;
			case 23:
				workFactory = barcodeOption.getFactory(13);
				break;
			case 24:
				workFactory = barcodeOption.getFactory(14);
				break;
			case 25:
				workFactory = barcodeOption.getFactory(15);
				break;
			case 26:
				workFactory = barcodeOption.getFactory(16);
				break;
			case 27:
				workFactory = barcodeOption.getFactory(17);
				break;
			case 28:
				workFactory = barcodeOption.getFactory(18);
				break;
			case 29:
				workFactory = barcodeOption.getFactory(19);
				break;
			case 30:
				workFactory = barcodeOption.getFactory(20);
				break;
			default:
				throw new VfrException(-73, strData);
		}

		// Set on every call because the factory object comes from the shared option and would
		// otherwise keep the previous item's setting.
		workFactory.setForDesigner(forDesigner);

		// check data
		StringBuffer data = new StringBuffer(strData);
		// For kind 22 data that isTarget does not accept, the digit count grows by the two prefix
		// characters. For example nKeta 10 is checked as 12.
		int bcKeta = nKeta;
		if (nKind == 22 && !BarcodeCODE128.EAN128ExFunctions.isTarget(data)) {
			bcKeta = nKeta + 2;
		}
		// The buffer is read back into strData afterwards, so whatever checkData leaves in it is
		// what gets rendered.
		int checkDataStatus = workFactory.checkData(data, bcKeta);
		if (checkDataStatus != 0) {

			int error;
			// Status 1 becomes -73, 6 becomes -75, 7 becomes -76, and any other nonzero status is
			// thrown unchanged.
			if (checkDataStatus == 1) {
				error = -73;
			} else if (checkDataStatus == 6) {
				error = -75;
			} else if (checkDataStatus == 7) {
				error = -76;
			} else {
				error = checkDataStatus;
			}

			throw new VfrException(error, strData);
		}

		strData = data.toString();

		//
		// Barcodeの描画
		//
		int angle = nDirection;

		// On the first render the manager is created, stored on the shared option and initialized
		// from the pattern file. If a later call finds it uninitialized, it throws a plain "skip
		// barcode" exception. getBarcodeText and getBarcodeDimension catch this and fall back.
		BarcodePrinterInfoManager manager = barcodeOption
				.getPrinterInfoManager();
		if (manager == null) {
			manager = new BarcodePrinterInfoManager();
			barcodeOption.setPrinterInfoManager(manager);
			manager.initialize(barcodeOption.getPatternFile());
		} else {
			if (!manager.isInitialized()) {
				throw new Exception("skip barcode");
			}
		}

		// The shared manager is told the current kind before the factory uses it.
		manager.setCurrentBarcodeKind(nKind);
		workFactory.setPrinterInfoManager(manager);
		// For kind 19 the width is replaced by the target resolution and the height is the raw
		// Base height with no dpi conversion. getBarcodeDimension's fallback makes a matching
		// special case for this kind.
		if (nKind == 19) {
			nX = resolution;
			nY = Base.nHeight;
		}

		// GS1DataBar系の描画には調整前の幅を使う
		int nAdjustedX = workFactory.adjustWidth(strData, nX, nZenPitch, nKeta);

		int[] wh = workFactory.getCharWH(nAdjustedX, nY, nHumanChar, nKeta, strData);
		// getCharWH returns the pair in height, width order.
		int nHSize = wh[0];
		int nWSize = wh[1];

		String strHuman = "";

		Barcode barcode = new Barcode();
		// Element size precedence: barElment first, then the option's per-kind size if element
		// mode is on for this kind, else the Barcode's default.
		if (barElment != null) {
			barcode.setElementSize(barElment.getElementSize());
		} else if (barcodeOption.elementMode(nKind)) {
			barcode.setElementSize(barcodeOption.getElementSize(nKind));
		}

		Debug debug = getDebug();

		// Both branches below overwrite this; a nonzero value after them is an error.
		int checkON = -1;

		switch (nKind) {
		// Kinds 24 to 30 need a BarcodeGS1DataBar factory and the full attribute set from Base.
		// Any exception there, including a failed cast, is rethrown as -70 with the data.
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
			// Debug mode 5 logs the call being made, with its arguments, before rendering.
			if (debug != null && debug.mode(5)) {
				debug
						.debugPrint(futiGS1DataBar(strData, nX, nY, angle, //
								nKeta,
								Base.GS1DataBarAttr,
								nHumanChar != 0,
								getResolution(),
								resolution, //
								barcode),
								5);
			}

			try {
				checkON = ((BarcodeGS1DataBar) workFactory).getGS1DataBar(
						strData, nX, nY, angle, //
						Base.GS1DataBarAttr.moduleWidth,
						Base.GS1DataBarAttr.moduleHeight,
						Base.GS1DataBarAttr.segmentCount, //
						Base.GS1DataBarAttr.separatorHeightRatio,
						nHumanChar != 0,
						Base.GS1DataBarAttr.humanCharSize, //
						Base.GS1DataBarAttr.humanCharOffset,
						Base.GS1DataBarAttr.humanCharAlignment, //
						Base.GS1DataBarAttr.humanCharLF,
						Base.GS1DataBarAttr.composite, //
						Base.GS1DataBarAttr.dim2ModuleHeightRatio,
						Base.GS1DataBarAttr.dim2HumanCharLayout, //
						Base.GS1DataBarAttr.dim2HumanCharAlignment,
						Base.GS1DataBarAttr.dim2HumanCharLF, //
						Base.GS1DataBarAttr.reduceRatio, getResolution(), resolution,
						barcode);
			} catch (Exception e) {
				throw new VfrException(-70,
						strData, e);
			}
			break;

		default:
			// 走査線の描画
			if (debug != null && debug.mode(5)) {
				debug.debugPrint(//
						futigetBarcode(strData,//
								nAdjustedX,//
								nY,//
								barcode,//
								0,//
								nHSize,//
								nWSize,//
								strHuman,//
								true,//
								angle),//
						5);
			}

			// Passes human-char flag 0, an empty font name and line feed true. The size pair comes
			// from getCharWH.
			checkON = workFactory.getBarcode(strData, nAdjustedX, nY, barcode, 0,
					nHSize, nWSize, strHuman, true, angle);
			break;
		}

		// 描画結果をエラー番号に変換する
		if (checkON != 0) {
			int errNo = checkON;
			// Render status 1 becomes -70, 3 becomes -71, 2 becomes -72, and any other nonzero
			// status is thrown unchanged.
			if (checkON == 1) {
				errNo = -70;
			} else if (checkON == 3) {
				errNo = -71;
			} else if (checkON == 2) {
				errNo = -72;
			}
			throw new VfrException(errNo, strData);
		}

		if (debug != null && debug.mode(5)) {
			debug.debugPrint("barcode="
					+ ("[" + barcode.debugString() + "]"), 5);
		}

		// 走査線描画後の判定エラー
		if (fBarcodeCheck && workFactory.checkBarcode(barcode) != 0) {
			throw new VfrException(-71,
					strData);
		}
		return barcode;
	}

	/**
	 * @param kind
	 * @return
	 */
	public boolean invalidElementSize(int kind) {
		// Reports false when barElment is set or element mode is off for the kind; otherwise it
		// returns the option's error state for that kind.
		boolean ret = false;

		if (barElment == null) {
			BarcodeOption barcodeOption = getBarcodeOption();
			if (barcodeOption.elementMode(kind)) {
				ret = barcodeOption.isError(kind);
			}
		}

		return ret;
	}

	/**
	 * Builds the debug text for a scan-line getBarcode call; the line-feed slot is always written
	 * as true whatever lf holds.
	 */
	private static String futigetBarcode(String data,
			int width,
			int height,
			Barcode barcode,
			int humanChar,
			int humanCharWidth,
			int humanCharSize,
			String fontName,
			boolean lf,
			int angle) {
		StringBuilder ret = new StringBuilder();
		ret.append("getBarcode(");
		ret.append("\"" + data + "\"");
		ret.append("," + width);
		ret.append("," + height);
		ret.append("," + getArrayString(barcode.getElementSize()));
		ret.append("," + humanChar);
		ret.append("," + humanCharWidth);
		ret.append("," + humanCharSize);
		ret.append("," + "\"" + fontName + "\"");
		ret.append("," + "true");
		ret.append("," + angle);
		ret.append(")");
		return ret.toString();
	}

	/**
	 * Builds the debug text for a GS1 DataBar call, listing every attribute in the order the real
	 * call passes them.
	 */
	private static String futiGS1DataBar(String data,
			int width,
			int height,
			int angle,
			int keta,
			GS1DataBarAttribute attr,
			boolean withHuman,
			int srcDpi,
			int destDpi,
			Barcode barcode) {
		StringBuilder ret = new StringBuilder();
		ret.append("getGS1DataBar(");
		ret.append("\"" + data + "\"");
		ret.append("," + width);
		ret.append("," + height);
		ret.append("," + angle);
		ret.append("," + keta);
		ret.append("," + attr.moduleWidth);
		ret.append("," + attr.moduleHeight);
		ret.append("," + attr.segmentCount);
		ret.append("," + attr.separatorHeightRatio);
		ret.append("," + withHuman);
		ret.append("," + attr.humanCharSize);
		ret.append("," + attr.humanCharOffset);
		ret.append("," + attr.humanCharAlignment);
		ret.append("," + attr.humanCharLF);
		ret.append("," + attr.composite);
		ret.append("," + attr.dim2ModuleHeightRatio);
		ret.append("," + attr.dim2HumanCharLayout);
		ret.append("," + attr.dim2HumanCharAlignment);
		ret.append("," + attr.dim2HumanCharLF);
		ret.append("," + srcDpi);
		ret.append("," + destDpi);
		ret.append("," + getArrayString(barcode.getElementSize()));
		ret.append(")");
		return ret.toString();
	}

	/**
	 * Formats an int array as, for example, "[3,1,2]"; an empty array gives "[]" and null gives
	 * "null".
	 */
	private static String getArrayString(int[] data) {
		StringBuilder sb = new StringBuilder();
		if (data != null) {
			sb.append("[");
			for (int i = 0; i < data.length; i++) {
				sb.append(data[i]);
				if (i + 1 < data.length) {
					sb.append(",");
				}
			}
			sb.append("]");
		} else {
			sb.append("null");
		}
		return sb.toString();
	}

	/**
	 * Wraps the rendered 1-bit bits in an in-memory BMP: a 14-byte file header, a 40-byte info
	 * header, a two-entry palette and then the pixel bytes. Fields are written little-endian, as
	 * BMP requires.
	 */
	public BitmapImage getBitmapImage(int dpi) throws Exception {
		Barcode barcode = getBarcode(dpi);
		int width = barcode.getWidth();
		int height = barcode.getHeight();
		byte[] pixel = barcode.get1bitImageBits(true, true, true);

		ByteArrayOutputStream memOut = new ByteArrayOutputStream();
		LittleEndianDataOutputStream out = new LittleEndianDataOutputStream(
				memOut);
		try {

			// For 1000 pixel bytes the file size is 14 + 40 + 8 + 1000 = 1062, and the pixel
			// offset written next is 62.
			int size = 14 + 40 + 8 + pixel.length;

			byte[] bitVertical;

			out.write(new byte[] {
					'B',
					'M',
					});

			out.writeInt(size);
			out.writeShort(0); // Reserved
			out.writeShort(0);
			out.writeInt(14 + 40 + 8);
			out.writeInt(40); // BITMAPINFOHEADER size

			out.writeInt(width);
			out.writeInt(height);

			bitVertical = new byte[] {
					1,
					0,
					1,
					0, // 1 BPP
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					2,
					0,
					0,
					0,
					0,
					0,
					0,
					0
			};
			out.write(bitVertical);

			// Palette index 0 is black and index 1 is white, so each set bit in the pixel data
			// draws white.
			out.write(new byte[] { //
					0,
					0,
					0,
					0, // black bar
					-1,
					-1,
					-1,
					-1, // white bar
			});

			out.write(pixel);

		} finally {
			// Closing the wrapper in finally does not lose data, because memOut is read only after
			// the block.
			out.close();
		}

		return new BitmapImage(memOut.toByteArray());
	}

	public BarcodeRect[] getRects(int dpi) throws Exception {
		// Renders again at the requested dpi; no result is cached between calls.
		Barcode barcode = getBarcode(dpi);
		return barcode.getRects();
	}

	/**
	 * Renders at dpi, reads the factory's human-readable characters and turns them into TextData
	 * items whose grouping depends on barcode type and rotation. Any exception, including the
	 * "skip barcode" case, yields an empty array, as does a barcode with no characters.
	 */
	public TextDataAccess[] getBarcodeText(int dpi) {
		try {
			Barcode barcode = getBarcode(dpi);
			BarcodeText[] barcodeTexts = barcode.getTexts();
			TextData[] texts;
			if (barcodeTexts.length > 0) {
				// Uses the raw position without the adjust offsets; offsets are built in dpi units
				// and converted back at the end.
				int nX = UnitConverter.convertDpi(pos.nX, getResolution(), dpi);
				int nY = UnitConverter.convertDpi(pos.nY, getResolution(), dpi);

				// The first character's size is used for every item's end position and for the
				// font size.
				int width = barcodeTexts[0].sizeX;
				int height = barcodeTexts[0].sizeY;
				// The escapement is divided by 10, so 900 gives 90; the branches below test for 0,
				// 90 and 270.
				int angle = barcodeTexts[0].escapement / 10;

				TextData tmpData = new TextData(getFormInfo(), true);

				// tmpData becomes the first item. Later items copy its flags and share its Attr
				// object by reference, so changing Attr on one item changes all of them.
				tmpData.Base.Attr.nKind = (byte) ((nHumanCharDrawMethod == HUMAN_CHAR_COURIER) ? 0
						: 1);
				// Converts the character height into a point value times 10; for example height 50
				// at 720 dpi gives 50 / 720 * 72 * 10 = 50.
				tmpData.Base.Attr.nPoint = (int) ((double) height / dpi * 72 * 10); //ポイント指定を行う
				tmpData.Base.Attr.nHSizeU = 1;
				tmpData.Base.Attr.nHSizeD = 1;
				tmpData.Base.Attr.nWSizeU = (byte) ((nHumanCharDrawMethod == HUMAN_CHAR_FULL_WIDTH) ? 1
						: 2);
				tmpData.Base.Attr.nWSizeD = 1;
				tmpData.Base.Attr.nDir = 0;
				tmpData.Base.Attr.nBright = 0;
				tmpData.Base.Attr.nBold = 0;
				tmpData.Base.Attr.nItalic = 0;
				tmpData.Base.Attr.nOutline = 0;
				tmpData.Base.Attr.nShadow = 0;
				tmpData.Base.Attr.nHanKind = (byte) ((nHumanCharDrawMethod == HUMAN_CHAR_COURIER) ? 1
						: 0);
				tmpData.Base.Attr.nPitchType = 0;
				tmpData.Base.Attr.nPitchDot = 0;
				tmpData.Base.Attr.nRoll = angle;
				tmpData.Base.Attr.nColor = Base.nColor;

				tmpData.Base.strCpy = Base.strCpy;

				// Every item from this method is marked type 2.
				tmpData.fType = 2;
				tmpData.fValid = fValid;

				tmpData.layerNumber = layerNumber;

				if (angle == 0) {
					int type = barcode.getType();
					// Type 3 reads 13 characters: the first alone, then characters 1 to 6 and
					// characters 7 to 12 as two runs. Each run ends at its last character's x plus
					// the shared width.
					if (type == 3) {
						texts = new TextData[3];
						texts[0] = tmpData;

						texts[1] = new TextData(getFormInfo(), true);
						texts[2] = new TextData(getFormInfo(), true);
						for (int i = 1; i < texts.length; i++) {
							texts[i].fType = tmpData.fType;
							texts[i].fCopyReason = tmpData.fCopyReason;
							texts[i].fValid = tmpData.fValid;
							texts[i].Base.Attr = tmpData.Base.Attr;
							texts[i].Base.strCpy = tmpData.Base.strCpy;
						}

						texts[0].pos.nX = nX + barcodeTexts[0].posX;
						texts[0].pos.nY = nY + barcodeTexts[0].posY;
						texts[0].nEndPos = nX + barcodeTexts[0].posX + width;
						texts[0].Base.strImage = getBarcodeString(barcodeTexts,
								0,
								1);

						texts[1].pos.nX = nX + barcodeTexts[1].posX;
						texts[1].pos.nY = nY + barcodeTexts[1].posY;
						texts[1].nEndPos = nX + barcodeTexts[6].posX + width;
						texts[1].Base.strImage = getBarcodeString(barcodeTexts,
								1,
								6);

						texts[2].pos.nX = nX + barcodeTexts[7].posX;
						texts[2].pos.nY = nY + barcodeTexts[7].posY;
						texts[2].nEndPos = nX + barcodeTexts[12].posX + width;
						texts[2].Base.strImage = getBarcodeString(barcodeTexts,
								7,
								6);
					} else if (type == 4) {
						texts = new TextData[2];
						texts[0] = tmpData;

						texts[1] = new TextData(getFormInfo(), true);
						for (int i = 1; i < texts.length; i++) {
							texts[i].fType = tmpData.fType;
							texts[i].fCopyReason = tmpData.fCopyReason;
							texts[i].fValid = tmpData.fValid;
							texts[i].Base.Attr = tmpData.Base.Attr;
							texts[i].Base.strCpy = tmpData.Base.strCpy;
						}

						texts[0].pos.nX = nX + barcodeTexts[0].posX;
						texts[0].pos.nY = nY + barcodeTexts[0].posY;
						texts[0].nEndPos = nX + barcodeTexts[3].posX + width;
						texts[0].Base.strImage = getBarcodeString(barcodeTexts,
								0,
								4);

						texts[1].pos.nX = nX + barcodeTexts[4].posX;
						texts[1].pos.nY = nY + barcodeTexts[4].posY;
						texts[1].nEndPos = nX + barcodeTexts[7].posX + width;
						texts[1].Base.strImage = getBarcodeString(barcodeTexts,
								4,
								4);
					} else if (type == 7) {
						texts = new TextData[3];
						texts[0] = tmpData;

						texts[1] = new TextData(getFormInfo(), true);
						texts[2] = new TextData(getFormInfo(), true);
						for (int i = 1; i < texts.length; i++) {
							texts[i].fType = tmpData.fType;
							texts[i].fCopyReason = tmpData.fCopyReason;
							texts[i].fValid = tmpData.fValid;
							texts[i].Base.Attr = tmpData.Base.Attr;
							texts[i].Base.strCpy = tmpData.Base.strCpy;
						}

						texts[0].pos.nX = nX + barcodeTexts[0].posX;
						texts[0].pos.nY = nY + barcodeTexts[0].posY;
						texts[0].nEndPos = nX + barcodeTexts[11].posX + width;
						BarcodeText[] post = new BarcodeText[2];
						post[0] = barcodeTexts[0];
						post[1] = barcodeTexts[11];
						texts[0].Base.strImage = getBarcodeString(post,
								0,
								post.length);

						texts[1].pos.nX = nX + barcodeTexts[1].posX;
						texts[1].pos.nY = nY + barcodeTexts[1].posY;
						texts[1].nEndPos = nX + barcodeTexts[5].posX + width;
						texts[1].Base.strImage = getBarcodeString(barcodeTexts,
								1,
								5);

						texts[2].pos.nX = nX + barcodeTexts[6].posX;
						texts[2].pos.nY = nY + barcodeTexts[6].posY;
						texts[2].nEndPos = nX + barcodeTexts[10].posX + width;
						texts[2].Base.strImage = getBarcodeString(barcodeTexts,
								6,
								5);

					} else if (type == 8) {
						texts = new TextData[2];
						texts[0] = tmpData;

						texts[1] = new TextData(getFormInfo(), true);
						for (int i = 1; i < texts.length; i++) {
							texts[i].fType = tmpData.fType;
							texts[i].fCopyReason = tmpData.fCopyReason;
							texts[i].fValid = tmpData.fValid;
							texts[i].Base.Attr = tmpData.Base.Attr;
							texts[i].Base.strCpy = tmpData.Base.strCpy;
						}

						texts[0].pos.nX = nX + barcodeTexts[0].posX;
						texts[0].pos.nY = nY + barcodeTexts[0].posY;
						texts[0].nEndPos = nX + barcodeTexts[7].posX + width;
						BarcodeText[] post = new BarcodeText[2];
						post[0] = barcodeTexts[0];
						post[1] = barcodeTexts[7];
						texts[0].Base.strImage = getBarcodeString(post,
								0,
								post.length);

						texts[1].pos.nX = nX + barcodeTexts[1].posX;
						texts[1].pos.nY = nY + barcodeTexts[1].posY;
						texts[1].nEndPos = nX + barcodeTexts[6].posX + width;
						texts[1].Base.strImage = getBarcodeString(barcodeTexts,
								1,
								6);
					} else if (type == 0
							|| type == 1
							|| type == 2
							|| type == 5
							|| type == 6
							|| type == 13
							|| type == 12
							|| type == 9) {
						texts = new TextData[1];
						texts[0] = tmpData;
						texts[0].pos.nX = nX + barcodeTexts[0].posX;
						texts[0].pos.nY = nY + barcodeTexts[0].posY;
						texts[0].nEndPos = nX + barcodeTexts[barcodeTexts.length - 1].posX
								+ width;
						texts[0].Base.strImage = getBarcodeString(barcodeTexts,
								0,
								barcodeTexts.length);
					} else if (type == 11) {
						texts = new TextData[2];
						texts[0] = tmpData;

						texts[1] = new TextData(getFormInfo(), true);
						for (int i = 1; i < texts.length; i++) {
							texts[i].fType = tmpData.fType;
							texts[i].fCopyReason = tmpData.fCopyReason;
							texts[i].fValid = tmpData.fValid;
							texts[i].Base.Attr = tmpData.Base.Attr;
							texts[i].Base.strCpy = tmpData.Base.strCpy;
						}

						texts[0].pos.nX = nX + barcodeTexts[0].posX;
						texts[0].pos.nY = nY + barcodeTexts[0].posY;
						texts[0].nEndPos = nX + barcodeTexts[12].posX + width;
						texts[0].Base.strImage = getBarcodeString(barcodeTexts,
								0,
								13);

						texts[1].pos.nX = nX + barcodeTexts[13].posX;
						texts[1].pos.nY = nY + barcodeTexts[13].posY;
						texts[1].nEndPos = nX + barcodeTexts[18].posX + width;
						texts[1].Base.strImage = getBarcodeString(barcodeTexts,
								13,
								6);
					} else if (type == 10) {
						texts = new TextData[barcodeTexts.length];
						ClusteredString human = getForm().getClusteredString("");
						for (int i = 0; i < barcodeTexts.length; i++) {
							human.setLength(0);
							if (i == 0) {
								texts[i] = tmpData;
							} else {
								texts[i] = new TextData(getFormInfo(), true);
								texts[i].fType = tmpData.fType;
								texts[i].fCopyReason = tmpData.fCopyReason;
								texts[i].fValid = tmpData.fValid;
								texts[i].Base.Attr = tmpData.Base.Attr;
								texts[i].Base.strCpy = tmpData.Base.strCpy;
							}
							texts[i].pos.nX = nX + barcodeTexts[i].posX;
							texts[i].pos.nY = nY + barcodeTexts[i].posY;
							texts[i].nEndPos = nX + barcodeTexts[i].posX + width;
							// 全角変換をせずに文字をそのまま設定する
							human.appendCodePoint(barcodeTexts[i].ch);
							texts[i].Base.strImage = human.clone();
						}
					} else if (type == 14
							|| type == 15
							|| type == 16
							|| type == 17
							|| type == 18
							|| type == 19
							|| type == 20) {

						// 再構成前のBarcodeTexts、及びその再構成結果を示す配列
						ArrayList textsGot = new ArrayList();
						ArrayList textsRestructed;

						{
							BarcodeText targetBarcode;
							ArrayList targetList;
							for (int j = 0; j < barcodeTexts.length; j++) {
								targetBarcode = barcodeTexts[j];
								//構成要素を示すBarcodeTextsのリストを作成(同一Y軸のもの)
								targetList = null;
								for (int y = 0,//
										sz = textsGot.size(); y < sz; y++) {
									ArrayList array = (ArrayList) textsGot.get(y);
									if (((BarcodeText) array.get(0)).posY == targetBarcode.posY) {
										targetList = array;
										break;
									}
								}
								//同一Y軸を持つBarcodeTextsが未だない場合、そのためのリストを追加
								if (targetList == null) {
									textsGot.add(targetList = new ArrayList());
								}
								targetList.add(targetBarcode);
							}

							//再構成
							textsRestructed = new ArrayList();
							for (int j = 0,//
									sz = textsGot.size(); j < sz; j++) {

								//Y座標が等しい要素が属していたListを配列に変換
								ArrayList a = (ArrayList) textsGot.get(j);
								BarcodeText[] t = (BarcodeText[]) a.toArray(new BarcodeText[0]);

								//Y軸分類されたBarcodeTextsの、単独再構成が必要かの判定をする
								boolean considerAsSeparated = false;
								for (int r = 0; r < t.length - 1; r++) {
									if (t[r].posX + t[r].sizeX != t[r + 1].posX) {
										considerAsSeparated = true;
										break;
									}
								}
								TextData target;
								if (!considerAsSeparated) {
									//再構成が必要な場合は、Y座標のみが共通の要素をまとめて1つのTextDataとして出力
									//最初だけtmpDataを使う。それ以外は新たなTextDataをnew
									if (j == 0) {
										// Only the first row reuses tmpData; if that row was
										// split, only its first character does.
										target = tmpData;
									} else {
										target = new TextData(getFormInfo(), true);
										target.fType = tmpData.fType;
										target.fCopyReason = tmpData.fCopyReason;
										target.fValid = tmpData.fValid;
										target.Base.Attr = tmpData.Base.Attr;
										target.Base.strCpy = tmpData.Base.strCpy;
									}
									//rotしていないので、TextDataの描出の原点は単にposXで良い
									target.pos.nX = nX + t[0].posX;
									target.pos.nY = nY + t[0].posY;
									target.nEndPos = nX + t[t.length - 1].posX + width;
									target.Base.strImage = getBarcodeString(t,
											0,
											t.length);
									textsRestructed.add(target);
								} else {
									//Y座標共通であっても、再構成の必要が無い要素群については、
									//それぞれをTextDataに出力
									for (int r = 0; r < t.length; r++) {
										//最初だけtmpDataを使う。それ以外は新たなTextDataをnew
										if (j == 0 && r == 0) {
											target = tmpData;
										} else {
											target = new TextData(getFormInfo(), true);
											target.fType = tmpData.fType;
											target.fCopyReason = tmpData.fCopyReason;
											target.fValid = tmpData.fValid;
											target.Base.Attr = tmpData.Base.Attr;
											target.Base.strCpy = tmpData.Base.strCpy;
										}
										//rotしていないので、TextDataの描出の原点は単にposXで良い
										target.pos.nX = nX + t[r].posX;
										target.pos.nY = nY + t[r].posY;
										target.nEndPos = nX + t[r].posX + width;
										target.Base.strImage = getBarcodeString(t,
												r,
												1);
										textsRestructed.add(target);
									}
								}
							}
						}

						//textsをtextsRestructedで丸ごと替える
						texts = (TextData[]) textsRestructed.toArray(new TextData[0]);
					} else {
						texts = new TextData[barcodeTexts.length];
						for (int i = 0; i < barcodeTexts.length; i++) {
							if (i == 0) {
								texts[i] = tmpData;
							} else {
								texts[i] = new TextData(getFormInfo(), true);
								texts[i].fType = tmpData.fType;
								texts[i].fCopyReason = tmpData.fCopyReason;
								texts[i].fValid = tmpData.fValid;
								texts[i].Base.Attr = tmpData.Base.Attr;
								texts[i].Base.strCpy = tmpData.Base.strCpy;
							}
							texts[i].pos.nX = nX + barcodeTexts[i].posX;
							texts[i].pos.nY = nY + barcodeTexts[i].posY;
							texts[i].nEndPos = nX + barcodeTexts[i].posX + width;
							texts[i].Base.strImage = getBarcodeString(barcodeTexts,
									i,
									1);
						}
					}
				} else {
					// For rotated text each character is its own item; angles other than 90 and
					// 270 leave the item positions as created.
					int type = barcode.getType();

					if (type == 10) {
						texts = new TextData[barcodeTexts.length];
						for (int i = 0; i < barcodeTexts.length; i++) {
							if (i == 0) {
								texts[i] = tmpData;
							} else {
								texts[i] = new TextData(getFormInfo(), true);
								texts[i].fType = tmpData.fType;
								texts[i].fCopyReason = tmpData.fCopyReason;
								texts[i].fValid = tmpData.fValid;
								texts[i].Base.Attr = tmpData.Base.Attr;
								texts[i].Base.strCpy = tmpData.Base.strCpy;
							}
							//rotに伴う値修正
							if (angle == 90) {
								// Type 10 shifts by the character height on both angles: up at 90
								// and left at 270, where the item ends at the character's own x.
								texts[i].pos.nX = nX + barcodeTexts[i].posX;
								texts[i].pos.nY = nY + barcodeTexts[i].posY - height;
								texts[i].nEndPos = nX + barcodeTexts[i].posX + height;
							} else if (angle == 270) {
								texts[i].pos.nX = nX + barcodeTexts[i].posX - height;
								texts[i].pos.nY = nY + barcodeTexts[i].posY;
								texts[i].nEndPos = nX + barcodeTexts[i].posX;
							}
							texts[i].Base.strImage = getBarcodeString(barcodeTexts,
									i,
									1);
						}
					} else if (//
					type == 14
							|| type == 15
							|| type == 16
							|| type == 17
							|| type == 18
							|| type == 19
							|| type == 20) {
						// Types 14 to 20 take the offsets unchanged at both angles.
						texts = new TextData[barcodeTexts.length];
						for (int i = 0; i < barcodeTexts.length; i++) {
							if (i == 0) {
								texts[i] = tmpData;
							} else {
								texts[i] = new TextData(getFormInfo(), true);
								texts[i].fType = tmpData.fType;
								texts[i].fCopyReason = tmpData.fCopyReason;
								texts[i].fValid = tmpData.fValid;
								texts[i].Base.Attr = tmpData.Base.Attr;
								texts[i].Base.strCpy = tmpData.Base.strCpy;
							}
							//rotに伴う値修正
							if (angle == 90) {
								texts[i].pos.nX = nX + barcodeTexts[i].posX;
								texts[i].pos.nY = nY + barcodeTexts[i].posY;
								texts[i].nEndPos = nX + barcodeTexts[i].posX + width;
							} else if (angle == 270) {
								texts[i].pos.nX = nX + barcodeTexts[i].posX;
								texts[i].pos.nY = nY + barcodeTexts[i].posY;
								texts[i].nEndPos = nX + barcodeTexts[i].posX + width;
							}
							texts[i].Base.strImage = getBarcodeString(barcodeTexts,
									i,
									1);
						}
					} else {
						texts = new TextData[barcodeTexts.length];
						for (int i = 0; i < barcodeTexts.length; i++) {
							if (i == 0) {
								texts[i] = tmpData;
							} else {
								texts[i] = new TextData(getFormInfo(), true);
								texts[i].fType = tmpData.fType;
								texts[i].fCopyReason = tmpData.fCopyReason;
								texts[i].fValid = tmpData.fValid;
								texts[i].Base.Attr = tmpData.Base.Attr;
								texts[i].Base.strCpy = tmpData.Base.strCpy;
							}
							//rotに伴う値修正
							if (angle == 90) {
								// Other types shift up by the height at 90 and left by the width
								// at 270.
								texts[i].pos.nX = nX + barcodeTexts[i].posX;
								texts[i].pos.nY = nY + barcodeTexts[i].posY - height;
								texts[i].nEndPos = nX + barcodeTexts[i].posX + width;
							} else if (angle == 270) {
								texts[i].pos.nX = nX + barcodeTexts[i].posX - width;
								texts[i].pos.nY = nY + barcodeTexts[i].posY;
								texts[i].nEndPos = nX + barcodeTexts[i].posX;
							}
							texts[i].Base.strImage = getBarcodeString(barcodeTexts,
									i,
									1);
						}
					}

				}

				// Converts every item from the render dpi back to the form resolution and puts it
				// on this item's layer.
				TextDataAccess[] ret = new TextDataAccess[texts.length];

				int previewDpi = getResolution();
				for (int i = 0; i < texts.length; i++) {
					texts[i].pos.nX = UnitConverter.convertDpi(texts[i].pos.nX, dpi, previewDpi);
					texts[i].pos.nY = UnitConverter.convertDpi(texts[i].pos.nY, dpi, previewDpi);
					texts[i].nEndPos = UnitConverter.convertDpi(texts[i].nEndPos, dpi, previewDpi);

					texts[i].layerNumber = this.layerNumber;
					ret[i] = texts[i];
				}

				return ret;
			} else {
				return new TextDataAccess[0];
			}

		} catch (Exception e) {
			// 取得に失敗した場合は空の配列を返す
		}

		return new TextDataAccess[0];
	}

	/**
	 * Reads length characters starting at offset; for example, offset 7 and length 6 reads
	 * characters 7 to 12. In full-width mode each code point is converted through UnicodeCharacter
	 * first.
	 */
	private ClusteredString getBarcodeString(BarcodeText[] barcodeTexts, int offset, int length) {
		UnicodeCharacter unicode = getUnicodeCharacter();
		int human;

		ClusteredString sb = getForm().getClusteredString("");
		for (int i = 0; i < length; i++) {
			human = barcodeTexts[i + offset].ch;

			if (nHumanCharDrawMethod == HUMAN_CHAR_FULL_WIDTH) {
				human = unicode.toFullWidth(human);
			}

			sb.appendCodePoint(human);
		}
		return sb;
	}

	/**
	 * Returns -1 when colour mode is off or no colours are set; otherwise it returns the colour
	 * number stored at the given index.
	 */
	public int getColorNo(int point) {
		byte[] pColor = null;
		if (isColorMode()) {
			pColor = Base.nColor;
		}

		// 前景色未指定のときは黒が指定されたとする
		return (pColor == null) ? -1 : pColor[point];
	}

	public PaletteColorRGBAccess getColor(int point) {
		int colorNo = getColorNo(point);

		// -1 maps to the form's separate black palette entry; any other number indexes PaletteRGBs
		// directly.
		PaletteColorRGB picker = (colorNo == -1) ? //
		getFormInfo().PaletteBlack // 黒は特別扱い
				: getFormInfo().PaletteRGBs[colorNo];

		return picker;
	}

	public String getCpy() {
		return Base.strCpy;
	}

	public int getValid() {
		return fValid;
	}

	public boolean isValid(int point) {
		// Needs a nonzero fValid and a copy-pattern character other than '0' at the index; for
		// example, strCpy "101" at index 1 gives false.
		return getValid() != 0 && getCpy().charAt(point) != '0';
	}

	public byte[] getString() {
		return getDataBytes();
	}

	public String getStringObject() {
		return getDataString();
	}

	public String getHighlightFgColor() {
		// Strips one pair of surrounding parentheses, so "(red)" returns "red"; a string with only
		// one parenthesis is returned unchanged.
		String color = Base.strHighlightFgColor;
		if (color != null) {
			int len = color.length();
			if (color.charAt(0) == '(' && color.charAt(len - 1) == ')') {
				// 前後の括弧を除去する
				color = color.substring(1, len - 1);
			}
		}
		return color;
	}

	public String getHighlightBgColor() {
		String color = Base.strHighlightBgColor;
		if (color != null) {
			int len = color.length();
			if (color.charAt(0) == '(' && color.charAt(len - 1) == ')') {
				// 前後の括弧を除去する
				color = color.substring(1, len - 1);
			}
		}
		return color;
	}

	/**
	 * Measures the bitmap actually rendered. If rendering fails, it estimates from Base instead:
	 * kind 19 scales the height as if stored at 720 dpi, so 1440 at 360 dpi gives 720, and any
	 * nonzero direction swaps width and height.
	 */
	public int[] getBarcodeDimension(int dpi) {
		int width;
		int height;
		try {
			BitmapImage image = getBitmapImage(dpi);

			width = image.getWidth();
			height = image.getHeight();
		} catch (Exception ignore) {
			if (Base.nKind == 19) {
				width = getWidth(dpi);
				height = (int) ((double) getHeight() / 720 * dpi);
			} else {
				width = getWidth(dpi);
				height = getHeight(dpi);
			}

			if (Base.nDir != 0) {
				int tmp = width;
				width = height;
				height = tmp;
			}
		}

		return new int[] { width, height };
	}

	@Override
	public int getOffsetX(ItemData aData) {
		// Between two barcodes the offset uses the raw positions, leaving out the adjust offsets
		// that getPosX adds.
		if (aData instanceof BarcodeData) {
			BarcodeData data = (BarcodeData) aData;
			int ret = pos.nX - data.pos.nX;
			return ret;
		}

		return super.getOffsetX(aData);
	}

	@Override
	public int getOffsetY(ItemData aData) {
		if (aData instanceof BarcodeData) {
			BarcodeData data = (BarcodeData) aData;
			int ret = pos.nY - data.pos.nY;

			return ret;
		}

		return super.getOffsetY(aData);
	}

	@Override
	public void translate(int dx, int dy) {
		// Moves only the stored position; Base and its size are shared and stay unchanged.
		pos.translate(dx, dy);
	}

	public GS1DataBarAttribute getGS1DataBarAttribute() {
		return Base.GS1DataBarAttr;
	}

	public FieldData getFieldData() {
		return field;
	}
}
