/*
 * Turns report drawing commands for lines, boxes, text and bitmaps into calls on an EMF GDI
 * wrapper built on a spooler. The constructor reads the driver properties once into fields: output
 * scaling and origin, dash patterns, shadow and outline colours, rotation rules and the font
 * manager. openEMF then writes the page and metafile headers and creates the default pen, brush
 * and font, the draw methods add drawing calls, and closeEMF deletes the defaults and ends the
 * file. The drawing methods get a device context from the wrapper, create and select their own
 * pens, brushes or fonts, draw, reselect the defaults and delete what they made. Boxes are drawn
 * in a fill pass and an outline pass chosen through setfDrawBoxCallFlag, and styles a pen cannot
 * express are rasterised into one-bit images and sent through drawImage.
 */
package jp.co.cybelio.vfreport;

import java.awt.image.BufferedImage;
import java.util.StringTokenizer;

import jp.co.cybelio.image.JpegImage;
import jp.co.cybelio.util.UnicodeCharacter;

public class EMFDriver implements EMFFixedVariables {
	public static final String cvsid = "$Revision: 5.11 $";
	/**
	 * Spooler handed to the GDI wrapper when the constructor builds it; the driver itself only
	 * passes it on.
	 */
	private EMFSpooler fSpool;

	/**
	 * Wrapper that every drawing call goes through; a caching subclass is used when
	 * EnableFontCache is true. It is built once, with the compatibility flag current at
	 * construction.
	 */
	private EMFGdiWrapper fGdi;

	/**
	 * Index into HEADER_TYPE, HEADER_SIZE and HEADER_VERSION, read in openEMF; comout can change
	 * it before the next openEMF.
	 */
	private int fHeaderType;

	/**
	 * Passed to the wrapper at construction; drawText also reads it and takes its fixed-advance
	 * path only when it equals 2.
	 */
	private int fCompatibilityFlag;

	/**
	 * When 0, openEMF writes a page header record before the metafile header; other values skip
	 * that record.
	 */
	private int fOutputMode;

	/**
	 * When true, TextOut and TextOutSeparate call DrawTextA with fOutputEncode instead of
	 * DrawText.
	 */
	private boolean fUseExtTextOutA;

	/**
	 * When true, drawBox9x and drawBoxNT invert the hatch pattern bytes before building the
	 * pattern brush.
	 */
	private boolean fReverseHatch;

	/**
	 * Lets drawBox9x rasterise hatched fills through drawBoxUseImage instead of using a pattern
	 * brush.
	 */
	private boolean fUseBitBltHatchFor9x;

	/**
	 * Half-size of the offset grid used to thicken bold text: the text is redrawn at every offset
	 * from -gauge to gauge - 1 on both axes, so a gauge of 1 gives 4 passes and 2 gives 16, while
	 * 0 draws bold text once.
	 */
	private int fBoldGauge;

	/**
	 * Half-size of the grid over which outlined text is drawn in the text colour before its centre
	 * is filled; 1 gives 4 passes.
	 */
	private int fOutlineGauge;

	/**
	 * Half-size of the grid used for shadow passes; with 0 the loops run no times and no shadow is
	 * drawn.
	 */
	private int fShadowGauge;

	/**
	 * Character encoding name passed to DrawTextA.
	 */
	private String fOutputEncode;

	/**
	 * Selects the box pass: 1 paints fills and 2 draws outlines. It starts at 0, for which the box
	 * methods draw nothing.
	 */
	private int fDrawBoxCallFlag;

	/**
	 * Kept after construction because openEMF reads FreeSize.SwapWidthHeight from it and every
	 * ImageData is built with it.
	 */
	private DriverProperties fProperties;

	/**
	 * Shadow colour for drawText; a red value of -1 makes drawText use the text colour instead.
	 */
	private int fShadowR;

	private int fShadowG;

	private int fShadowB;

	/**
	 * Colour of the face drawn over a shadow; a red value of -1 falls back to the text colour.
	 */
	private int fShadowTextR;

	private int fShadowTextG;

	private int fShadowTextB;

	/**
	 * Colour used to fill the centre of outlined text; a red value of -1 falls back to the text
	 * colour.
	 */
	private int fOutlineFillR;

	private int fOutlineFillG;

	private int fOutlineFillB;

	/**
	 * Index into ROP_CODE_LIST used by every bitmap draw; it defaults to 2 and must be a valid
	 * index for that table.
	 */
	private int fRopCode;

	/**
	 * Page size multipliers taken from the percent properties OutputRatioX and OutputRatioY when
	 * OutputLookLikePdf is on, otherwise 1.0; openEMF applies them only to the page header size.
	 */
	private double fOutputRatioX;

	private double fOutputRatioY;

	/**
	 * Offset in thousandths of a millimetre, turned into dots with mmm2Dot and added to drawing
	 * coordinates; it is 0 unless OutputLookLikePdf is on.
	 */
	private int fOutputOriginX;

	private int fOutputOriginY;

	private boolean fOutputLookLikePdf;

	/**
	 * Chooses the additive brightening formula in getColorBrightness over the proportional one.
	 */
	private boolean fPaintOldGrayscaleMethod;

	/**
	 * When true, draw24bitImageDirect adds the output origin to its coordinates.
	 */
	private boolean fOutputLookLikePdfGraphic;

	private boolean fMakeFieldIndex;

	/**
	 * Mode sent to SetStretchBltMode in openEMF; -1 leaves the mode unset.
	 */
	private int fStretchBltMode;

	/**
	 * Created in openEMF and reselected before each temporary object is deleted, so no deleted
	 * object stays selected; closeEMF deletes the defaults.
	 */
	private int fDefaultPen;

	private int fDefaultBrush;

	private int fDefaultFont;

	/**
	 * Set together with fNewRotateLevel: NewRotate true gives (true, 1), NewRotate2 of 1 gives
	 * (true, 0), NewRotate2 above 1 gives (true, 2), otherwise (false, 0). When true, isHankaku
	 * also counts half-width katakana as half-width.
	 */
	private boolean fNewRotateHankakuKana;

	/**
	 * Above 0 enables the separate rotated-text path in drawText; levels 1 and 2 differ in where
	 * text rolled 270 starts.
	 */
	private int fNewRotateLevel;

	/**
	 * Dash and gap lengths in dots for line kinds 1 to 5, filled from LinePattern1 to LinePattern5
	 * in the constructor.
	 */
	private int[] SVFLINEPTN_BROKEN1 = new int[2];

	private int[] SVFLINEPTN_BROKEN2 = new int[2];

	private int[] SVFLINEPTN_BROKEN3 = new int[2];

	private int[] SVFLINEPTN_DASHDOT = new int[4];

	private int[] SVFLINEPTN_DASHDOTDOT = new int[6];

	/**
	 * Locale passed to getFamilyName when picking the family name of a substitute font; read from
	 * FontNameLocale.
	 */
	private int fLocaleID;

	/**
	 * When it reports loaded, drawText renders every character through TextOutSubsituteFont
	 * instead of the GDI font paths.
	 */
	public MultiLangFontManager fFontManager;

	/**
	 * Single-byte charset stored by each drawText call for the output helpers to read.
	 */
	private int fSBCS;

	/**
	 * Double-byte charset from the latest drawText call; a negative value means only single-byte
	 * fonts are used, and values of 128 or more change how the half-width font is chosen.
	 */
	private int fDBCS;

	/**
	 * Decides in TextOutSubsituteFont whether a character advances one width or two.
	 */
	private UnicodeCharacter unicodeCharacter;

	static final int KINDOFFONT_ZEN = 0;

	static final int KINDOFFONT_ZENV = 1;

	static final int KINDOFFONT_HAN = 2;

	static final int KINDOFFONT_HANV = 3;

	/**
	 * Reads every property once. Malformed numbers in the pattern or colour lists throw
	 * NumberFormatException from here, so a bad property fails construction rather than a later
	 * draw.
	 */
	public EMFDriver(EMFSpooler spool, int headertype, int compatibility, int outputmode,
			boolean extTextOutA, boolean reverseHatch, boolean useBitBltHatchFor9x, int boldGauge,
			int outlineGauge, int shadowGauge, String encode, DriverProperties properties,
			UnicodeCharacter unicodeCharacter) {
		this.unicodeCharacter = unicodeCharacter;
		fSpool = spool;
		fHeaderType = headertype;
		fCompatibilityFlag = compatibility;
		fOutputMode = outputmode;
		fUseExtTextOutA = extTextOutA;
		fUseBitBltHatchFor9x = useBitBltHatchFor9x;
		fReverseHatch = reverseHatch;
		fBoldGauge = boldGauge;
		fOutlineGauge = outlineGauge;
		fShadowGauge = shadowGauge;
		fOutputEncode = encode;
		if (properties.getProperty("EnableFontCache", false)) {
			fGdi = new EMFGdiWrapperWithCache(fSpool, fCompatibilityFlag);
		} else {
			fGdi = new EMFGdiWrapper(fSpool, fCompatibilityFlag);
		}
		fDrawBoxCallFlag = 0;

		fProperties = properties;

		this.fLocaleID = fProperties.getProperty("FontNameLocale", 0x0409);

		fOutputLookLikePdf = fProperties.getProperty("OutputLookLikePdf", false);
		if (fOutputLookLikePdf) {
			// Ratios are percentages: an OutputRatioX of 150 gives 1.5, so a header width of
			// 210000 becomes 315000 in openEMF.
			fOutputRatioX = fProperties.getProperty("OutputRatioX", 100.0) / (double) 100.0;
			fOutputRatioY = fProperties.getProperty("OutputRatioY", 100.0) / (double) 100.0;
		} else {
			fOutputRatioX = (double) 1.0;
			fOutputRatioY = (double) 1.0;
		}
		if (fOutputLookLikePdf) {
			fOutputOriginX = fProperties.getProperty("OutputOriginX", 0);
			fOutputOriginY = fProperties.getProperty("OutputOriginY", 0);
		} else {
			fOutputOriginX = 0;
			fOutputOriginY = 0;
		}

		// Each comma-separated value is in millimetres and becomes dots at the property
		// resolution: 2.0 at 400 dpi gives 2.0 / 25.4 * 400 = 31.49, truncated to 31. A value of 0
		// or below takes the matching SVFLINEDEF entry, and entries with no token left stay 0
		// because the loop stops when the tokens run out.
		StringTokenizer st1 = new StringTokenizer(fProperties.getProperty("LinePattern1",
				"0.0,0.0"), ",");
		for (int i = 0; i < SVFLINEPTN_BROKEN1.length && st1.hasMoreTokens(); i++) {
			double d;
			if ((d = Double.valueOf(st1.nextToken()).doubleValue()) <= 0.0) {
				SVFLINEPTN_BROKEN1[i] = SVFLINEDEF_BROKEN1[i];
			} else {
				SVFLINEPTN_BROKEN1[i] = (int) (d / 25.4 * fProperties.getResolution());
			}
		}

		StringTokenizer st2 = new StringTokenizer(fProperties.getProperty("LinePattern2",
				"0.0,0.0"), ",");
		for (int i = 0; i < SVFLINEPTN_BROKEN2.length && st2.hasMoreTokens(); i++) {
			double d;
			if ((d = Double.valueOf(st2.nextToken()).doubleValue()) <= 0.0) {
				SVFLINEPTN_BROKEN2[i] = SVFLINEDEF_BROKEN2[i];
			} else {
				SVFLINEPTN_BROKEN2[i] = (int) (d / 25.4 * fProperties.getResolution());
			}
		}

		StringTokenizer st3 = new StringTokenizer(fProperties.getProperty("LinePattern3",
				"0.0,0.0"), ",");
		for (int i = 0; i < SVFLINEPTN_BROKEN3.length && st3.hasMoreTokens(); i++) {
			double d;
			if ((d = Double.valueOf(st3.nextToken()).doubleValue()) <= 0.0) {
				SVFLINEPTN_BROKEN3[i] = SVFLINEDEF_BROKEN3[i];
			} else {
				SVFLINEPTN_BROKEN3[i] = (int) (d / 25.4 * fProperties.getResolution());
			}
		}

		// LinePattern4 and LinePattern5 are read the same way, with four and six values.
		StringTokenizer st4 = new StringTokenizer(fProperties.getProperty("LinePattern4",
				"0.0,0.0,0.0,0.0"), ",");
		for (int i = 0; i < SVFLINEPTN_DASHDOT.length && st4.hasMoreTokens(); i++) {
			double d;
			if ((d = Double.valueOf(st4.nextToken()).doubleValue()) <= 0.0) {
				SVFLINEPTN_DASHDOT[i] = SVFLINEDEF_DASHDOT[i];
			} else {
				SVFLINEPTN_DASHDOT[i] = (int) (d / 25.4 * fProperties.getResolution());
			}
		}

		StringTokenizer st5 = new StringTokenizer(fProperties.getProperty("LinePattern5",
				"0.0,0.0,0.0,0.0,0.0,0.0"), ",");
		for (int i = 0; i < SVFLINEPTN_DASHDOTDOT.length && st5.hasMoreTokens(); i++) {
			double d;
			if ((d = Double.valueOf(st5.nextToken()).doubleValue()) <= 0.0) {
				SVFLINEPTN_DASHDOTDOT[i] = SVFLINEDEF_DASHDOTDOT[i];
			} else {
				SVFLINEPTN_DASHDOTDOT[i] = (int) (d / 25.4 * fProperties.getResolution());
			}
		}

		// Each colour list needs three comma-separated integers; fewer tokens make nextToken throw
		// NoSuchElementException.
		StringTokenizer st6 = new StringTokenizer(fProperties.getProperty("ShadowColorRGB",
				"0,0,0"), ",");
		fShadowR = Integer.valueOf(st6.nextToken());
		fShadowG = Integer.valueOf(st6.nextToken());
		fShadowB = Integer.valueOf(st6.nextToken());

		StringTokenizer st7 = new StringTokenizer(fProperties.getProperty("ShadowTextColorRGB",
				"255,255,255"), ",");
		fShadowTextR = Integer.valueOf(st7.nextToken());
		fShadowTextG = Integer.valueOf(st7.nextToken());
		fShadowTextB = Integer.valueOf(st7.nextToken());

		StringTokenizer st8 = new StringTokenizer(fProperties.getProperty("OutlineFillColorRGB",
				"255,255,255"), ",");
		fOutlineFillR = Integer.valueOf(st8.nextToken());
		fOutlineFillG = Integer.valueOf(st8.nextToken());
		fOutlineFillB = Integer.valueOf(st8.nextToken());

		fMakeFieldIndex = fProperties.getProperty("MakeFieldIndex", false);

		fStretchBltMode = fProperties.getProperty("StretchBltMode", -1);

		// NewRotate true wins over any NewRotate2 value.
		boolean newRotate = fProperties.getProperty("NewRotate", false);
		int newRotate2 = fProperties.getProperty("NewRotate2", 0);
		if (newRotate) {
			fNewRotateHankakuKana = true;
			fNewRotateLevel = 1;
		} else if (newRotate2 > 0) {
			if (newRotate2 == 1) {
				fNewRotateHankakuKana = true;
				fNewRotateLevel = 0;
			} else {
				fNewRotateHankakuKana = true;
				fNewRotateLevel = 2;
			}
		} else {
			fNewRotateHankakuKana = false;
			fNewRotateLevel = 0;
		}

		// The font priority list and virtual font path go to the font manager; whether it loads
		// decides the text path taken in drawText.
		fFontManager = new MultiLangFontManager(
				fProperties.getProperty("FontPriority", ""),
				fProperties
						.getProperty("VirtualFontPath",
								"jar://jp/c2software/documentparser/fonts/resource/"));

		fRopCode = fProperties.getProperty("RopCode", 2);

		fPaintOldGrayscaleMethod = fProperties.getProperty("PaintOldGrayscaleMethod", false);

		fOutputLookLikePdfGraphic = fProperties.getProperty("OutputLookLikePdfGraphic", true);
	}

	public EMFGdiWrapper getGdi() {
		return fGdi;
	}

	/**
	 * Starts the metafile: writes the page header when fOutputMode is 0, then the metafile header
	 * sized from the form, then creates the default pen, brush and font. It must run before any
	 * draw method, since those reselect the defaults it creates. resolution converts the page size
	 * to dots through mmm2Dot.
	 */
	public void openEMF(MainFormAccess accessor, int resolution) {
		int pageNo = 1;
		int size = accessor.getSize();
		int dir = accessor.getDir();
		int lineWidth = accessor.getRenWidth();
		int lineLines = accessor.getRenLength();
		int mini = accessor.getMini();
		int tray = accessor.getTray();
		int duplexMode = accessor.getDuplexMode();
		int duplexMargin = accessor.getDuplexMargin();
		int outputBin = accessor.getOutputBin();
		int staple = accessor.getStaple();
		int sort = accessor.getSort();
		int punch = accessor.getPunch();
		boolean swapWidthHeight = fProperties.getProperty("FreeSize.SwapWidthHeight", true);

		// Size tables hold the form code at [0] and two dimensions at [1] and [2], in thousandths
		// of a millimetre; dir 0 takes [1] as width and [2] as height, and any other dir swaps
		// them. An unknown size code falls back to A4.
		int d = dir == 0 ? 1 : 2;
		int m = dir == 0 ? 2 : 1;

		int outputWidth, outputHeight;
		if (size == POSTCARD[0]) {
			outputWidth = POSTCARD[d];
			outputHeight = POSTCARD[m];
		} else if (size == A5[0]) {
			outputWidth = A5[d];
			outputHeight = A5[m];
		} else if (size == A4[0]) {
			outputWidth = A4[d];
			outputHeight = A4[m];
		} else if (size == A3[0]) {
			outputWidth = A3[d];
			outputHeight = A3[m];
		} else if (size == B5[0]) {
			outputWidth = B5[d];
			outputHeight = B5[m];
		} else if (size == B4[0]) {
			outputWidth = B4[d];
			outputHeight = B4[m];
		} else if (size == LETTER[0]) {
			outputWidth = LETTER[d];
			outputHeight = LETTER[m];
		} else if (size == REPORT[0]) {
			// Report forms are sized from the accessor: width is lineWidth * 100 and height is the
			// line count times about 4233.33, so 66 lines give about 279400.
			outputWidth = lineWidth * 100;
			outputHeight = (int) (lineLines * 0.42333333333333334 * 10000);
		} else if (size == FREESIZE[0]) {
			// Free sizes come in millimetres as doubles and are scaled to thousandths before
			// truncation, so 100.5 gives 100500. The line values sent to the header then carry the
			// same sizes, swapped for dir 1 when FreeSize.SwapWidthHeight is on, which is the
			// default.
			outputWidth = (int) (accessor.getFreeWidthD() * 1000);
			outputHeight = (int) (accessor.getFreeHeightD() * 1000);
			lineWidth = outputWidth;
			lineLines = outputHeight;
			if (dir == 1 && swapWidthHeight) {
				lineWidth = outputHeight;
				lineLines = outputWidth;
			}
		} else {
			outputWidth = A4[d];
			outputHeight = A4[m];
		}

		// Only the header size is scaled; the metafile frame below is computed again without the
		// ratio. The compound assignment truncates back to int.
		outputWidth *= fOutputRatioX;
		outputHeight *= fOutputRatioY;

		int disableJogger = -1;

		if (fOutputMode == 0) {
			fGdi.CreateEnhMetaFilePageHeader(pageNo, resolution, size, dir, lineWidth, lineLines,
					mini, tray, duplexMode, duplexMargin, outputBin, staple, sort, punch,
					outputWidth, outputHeight, disableJogger);
		}

		// Recomputes the unscaled form size for the metafile frame and the device size.
		d = accessor.getDir() == 0 ? 1 : 2;
		m = d == 1 ? 2 : 1;

		int size1 = accessor.getSize();
		int WAppend;
		int HAppend;
		if (size1 == POSTCARD[0]) {
			WAppend = POSTCARD[d];
			HAppend = POSTCARD[m];
		} else if (size1 == A5[0]) {
			WAppend = A5[d];
			HAppend = A5[m];
		} else if (size1 == A4[0]) {
			WAppend = A4[d];
			HAppend = A4[m];
		} else if (size1 == A3[0]) {
			WAppend = A3[d];
			HAppend = A3[m];
		} else if (size1 == B5[0]) {
			WAppend = B5[d];
			HAppend = B5[m];
		} else if (size1 == B4[0]) {
			WAppend = B4[d];
			HAppend = B4[m];
		} else if (size1 == LETTER[0]) {
			WAppend = LETTER[d];
			HAppend = LETTER[m];
		} else if (size1 == REPORT[0]) {
			WAppend = lineWidth * 100;
			HAppend = (int) (lineLines * 0.42333333333333334 * 10000);
		} else if (size == FREESIZE[0]) {
			WAppend = (int) accessor.getFreeWidthD() * 1000;
			HAppend = (int) accessor.getFreeHeightD() * 1000;
		} else {
			WAppend = A4[d];
			HAppend = A4[m];
		}
		// Header type, size and version come from tables indexed by fHeaderType, which comout may
		// have changed since construction.
		int iType = HEADER_TYPE[fHeaderType];
		int nSize = HEADER_SIZE[fHeaderType];
		int nVersion = HEADER_VERSION[fHeaderType];
		String dSignature = " EMF";
		int nHandles = 16;
		int nBytes = -1;
		int nRecords = -1;
		int sReserved = 0;
		int nDescription = 0;
		int offDescription = 0;
		int nPalEntries = 0;
		int cbPixelFormat = 0;
		int offPixelFormat = 0;
		int bOpenGL = 0;
		// WAppend is in thousandths of a millimetre, so 210000 gives 210 mm, with any fraction
		// dropped.
		int mmWidth = (int) (((double) WAppend) / 1000.0);
		int mmHeight = (int) (((double) HAppend) / 1000.0);

		// Device size in dots: 210000 at 400 dpi gives 210000 / 25400 * 400 = 3307.
		int deviceWidth = mmm2Dot(WAppend, resolution);
		int deviceHeight = mmm2Dot(HAppend, resolution);

		// The frame is passed as the millimetre sizes times 100, so fractions of a millimetre are
		// already lost to the truncation above.
		fGdi.CreateEnhMetaFile(iType, nSize, 0, 0, deviceWidth, deviceHeight, 0, 0,
				mmWidth * 100, mmHeight * 100, dSignature, nVersion, nBytes, nRecords,
				(short) nHandles, (short) sReserved, nDescription, offDescription, nPalEntries,
				deviceWidth, deviceHeight, mmWidth, mmHeight, cbPixelFormat, offPixelFormat,
				bOpenGL, WAppend, HAppend);

		// The defaults stay alive for the whole file; every draw method reselects them before
		// deleting its own objects, and closeEMF deletes them.
		fDefaultPen = fGdi.CreatePen(0, 1, 0);
		fDefaultBrush = fGdi.CreateBrush(0, 0, 0);
		fDefaultFont = fGdi.CreateFont(10, 10, 0, 0, 1000, (byte) 0, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, "ＭＳ 明朝");

		if (fStretchBltMode != -1) {
			fGdi.SetStretchBltMode(0, fStretchBltMode);
		}
	}

	/**
	 * Draws one line with classic pens. i is passed to the accessor getters and also serves as the
	 * dots-per-inch for the origin offset, and i0 selects the colour. Line kinds 0 to 5 map to pen
	 * kinds 0, 2, 1, 1, 3 and 4, so kinds 2 and 3 share a pen, and any other kind draws solid.
	 */
	public void drawLine9x(LineDataAccess accessor, int i, int i0) {

		// The output origin is converted to dots and added to each end point, so an origin of 2540
		// at 300 dpi shifts the line by 30 dots.
		int x1 = accessor.getStartX(i) + mmm2Dot(fOutputOriginX, i);
		int y1 = accessor.getStartY(i) + mmm2Dot(fOutputOriginY, i);
		int x2 = accessor.getEndX(i) + mmm2Dot(fOutputOriginX, i);
		int y2 = accessor.getEndY(i) + mmm2Dot(fOutputOriginY, i);

		int penKind;
		switch (accessor.getKind()) {
		case 0:
			penKind = 0;
			break;

		case 1:
			penKind = 2;
			break;

		case 2:
			penKind = 1;
			break;

		case 3:
			penKind = 1;
			break;

		case 4:
			penKind = 3;
			break;

		case 5:
			penKind = 4;
			break;

		default:
			penKind = 0;
		}

		int lineWidth = getWidth(accessor.getWidth(i));

		int penColor = getColor(accessor.getColor(i0));

		int hdc = fGdi.GetDC(null);

		int pen;
		// A solid line can use the full width in a single pen and a single stroke.
		if (penKind == 0) {
			pen = fGdi.CreatePen(penKind, lineWidth, penColor);
			fGdi.SelectObject(hdc, pen);

			fGdi.MoveToEx(hdc, x1, y1, null);
			fGdi.LineTo(hdc, x2, y2);

		} else {
			// styled pens are one pixel wide, so thick lines are drawn as parallel strokes
			pen = fGdi.CreatePen(penKind, 1, penColor);
			fGdi.SelectObject(hdc, pen);

			// Vertical and steep lines (dx <= dy) are thickened by stepping x one dot per stroke,
			// while horizontal and flat lines step y. A width of 3 on a vertical line gives
			// strokes at x1, x1 + 1 and x1 + 2, so the thickness grows to the right of or below
			// the given line.
			int dx = Math.abs(x1 - x2);
			int dy = Math.abs(y1 - y2);
			if (dx == 0) {
				for (int cnt1 = 0; cnt1 < lineWidth; cnt1++) {

					fGdi.MoveToEx(hdc, x1 + cnt1, y1, null);
					fGdi.LineTo(hdc, x2 + cnt1, y2);
				}
			} else if (dy == 0) {
				for (int cnt1 = 0; cnt1 < lineWidth; cnt1++) {

					fGdi.MoveToEx(hdc, x1, y1 + cnt1, null);
					fGdi.LineTo(hdc, x2, y2 + cnt1);
				}
			} else if (dx <= dy) {
				for (int cnt1 = 0; cnt1 < lineWidth; cnt1++) {

					fGdi.MoveToEx(hdc, x1 + cnt1, y1, null);
					fGdi.LineTo(hdc, x2 + cnt1, y2);
				}
			} else if (dx >= dy) {
				for (int cnt1 = 0; cnt1 < lineWidth; cnt1++) {
					fGdi.MoveToEx(hdc, x1, y1 + cnt1, null);
					fGdi.LineTo(hdc, x2, y2 + cnt1);
				}
			}

		}

		// The default pen is reselected before the delete, so the deleted pen is never the one
		// selected.
		fGdi.SelectObject(hdc, fDefaultPen);
		fGdi.DeleteObject(pen);
		fGdi.DeleteDC(hdc);
	}

	/**
	 * Draws one line with a single extended pen whose dash array comes from the configured
	 * patterns, so thick styled lines need only one stroke. The arguments mean the same as in
	 * drawLine9x.
	 */
	public void drawLineNT(LineDataAccess l, int i, int i0) {

		int x1 = l.getStartX(i) + mmm2Dot(fOutputOriginX, i);
		int y1 = l.getStartY(i) + mmm2Dot(fOutputOriginY, i);
		int x2 = l.getEndX(i) + mmm2Dot(fOutputOriginX, i);
		int y2 = l.getEndY(i) + mmm2Dot(fOutputOriginY, i);

		int lineWidth = getWidth(l.getWidth(i));

		int penColor = getColor(l.getColor(i0));

		int hdc = fGdi.GetDC(null);

		int penKind;
		int penStyleCount;
		int[] penStyle;

		switch (l.getKind()) {
		case 0:
			penKind = 0; // 実線
			penStyleCount = 0;
			penStyle = null;
			break;
		case 1:
			penKind = 7; // ダッシュ
			penStyleCount = SVFLINEPTN_BROKEN1.length;
			penStyle = new int[penStyleCount];
			penStyle[0] = SVFLINEPTN_BROKEN1[0];
			// Each gap is widened by twice the line width: BROKEN1 of {20, 10} at width 3 becomes
			// {20, 16}.
			penStyle[1] = SVFLINEPTN_BROKEN1[1] + lineWidth * 2;
			break;
		case 2:
			penKind = 7; // ダッシュ
			penStyleCount = SVFLINEPTN_BROKEN2.length;
			penStyle = new int[penStyleCount];
			penStyle[0] = SVFLINEPTN_BROKEN2[0];
			penStyle[1] = SVFLINEPTN_BROKEN2[1] + lineWidth * 2;
			break;
		case 3:
			penKind = 7; // ダッシュ
			penStyleCount = SVFLINEPTN_BROKEN3.length;
			penStyle = new int[penStyleCount];
			penStyle[0] = SVFLINEPTN_BROKEN3[0];
			penStyle[1] = SVFLINEPTN_BROKEN3[1] + lineWidth * 2;
			break;
		case 4:
			penKind = 7; // ダッシュ
			penStyleCount = SVFLINEPTN_DASHDOT.length;
			penStyle = new int[penStyleCount];
			penStyle[0] = SVFLINEPTN_DASHDOT[0];
			penStyle[1] = SVFLINEPTN_DASHDOT[1] + lineWidth * 2;
			penStyle[2] = SVFLINEPTN_DASHDOT[2];
			penStyle[3] = SVFLINEPTN_DASHDOT[3] + lineWidth * 2;
			break;
		case 5:
			penKind = 7; // ダッシュ
			penStyleCount = SVFLINEPTN_DASHDOTDOT.length;
			penStyle = new int[penStyleCount];
			penStyle[0] = SVFLINEPTN_DASHDOTDOT[0];
			penStyle[1] = SVFLINEPTN_DASHDOTDOT[1] + lineWidth * 2;
			penStyle[2] = SVFLINEPTN_DASHDOTDOT[2];
			penStyle[3] = SVFLINEPTN_DASHDOTDOT[3] + lineWidth * 2;
			penStyle[4] = SVFLINEPTN_DASHDOTDOT[2];
			penStyle[5] = SVFLINEPTN_DASHDOTDOT[3] + lineWidth * 2;
			break;
		default:
			penKind = 0; // 実線
			penStyleCount = 0;
			penStyle = null;
			break;
		}

		int pen;
		// Only the styled pen gets the dash array; the solid pen passes a count of 0 and no array.
		if (penKind == 7) {
			pen = fGdi.ExtCreatePen(penKind | 0x10000 | 0x200, lineWidth, 0,
					penColor, 0, penStyleCount, penStyle);
		} else {
			pen = fGdi.ExtCreatePen(penKind | 0x10000 | 0x200, lineWidth, 0,
					penColor, 0, 0, null);
		}

		fGdi.SelectObject(hdc, pen);

		fGdi.MoveToEx(hdc, x1, y1, null);
		fGdi.LineTo(hdc, x2, y2);

		fGdi.SelectObject(hdc, fDefaultPen);
		fGdi.DeleteObject(pen);

		fGdi.DeleteDC(hdc);
	}

	/**
	 * Draws solid lines with a pen and every other kind as a rasterised one-bit image through
	 * drawLineUseImage; the line kind is passed on unmapped.
	 */
	public void drawLineImg(LineDataAccess l, int i, int i0) {

		int x1 = l.getStartX(i) + mmm2Dot(fOutputOriginX, i);
		int y1 = l.getStartY(i) + mmm2Dot(fOutputOriginY, i);
		int x2 = l.getEndX(i) + mmm2Dot(fOutputOriginX, i);
		int y2 = l.getEndY(i) + mmm2Dot(fOutputOriginY, i);

		int penKind = l.getKind();
		int lineWidth = getWidth(l.getWidth(i));

		int penColor = getColor(l.getColor(i0));

		int hdc = fGdi.GetDC(null);

		if (penKind == 0) {
			int pen = fGdi.CreatePen(0, lineWidth, penColor);
			fGdi.SelectObject(hdc, pen);

			fGdi.MoveToEx(hdc, x1, y1, null);
			fGdi.LineTo(hdc, x2, y2);

			fGdi.SelectObject(hdc, fDefaultPen);
			fGdi.DeleteObject(pen);
			fGdi.DeleteDC(hdc);
		} else {

			// i is forwarded as the dots-per-inch of the image.
			drawLineUseImage(x1, y1, x2, y2, penKind, lineWidth, penColor, i);
		}

	}

	/**
	 * Rasterises a line into a one-bit image the size of its bounding box plus twice the width,
	 * then draws it at the box corner. The coordinates are already in dots with the origin
	 * applied. For example, (100, 50) to (300, 50) at width 2 gives left 100, top 50, a 204 by 4
	 * image and local ends (0, 0) to (200, 0).
	 */
	public void drawLineUseImage(int x1, int y1, int x2, int y2, int lineKind, int lineWidth,
			int lineColor, int pDPI) {

		int left = (x1 <= x2) ? x1 : x2;
		int top = (y1 <= y2) ? y1 : y2;
		int width = Math.abs(x2 - x1) + lineWidth * 2;
		int height = Math.abs(y2 - y1) + lineWidth * 2;
		x1 -= left;
		y1 -= top;
		x2 -= left;
		y2 -= top;

		ImageData d = new ImageData(fProperties, "EMF", pDPI, width, height, false, true);
		d.DrawLine(x1, y1, x2, y2, lineKind, lineWidth);
		byte[] b = d.getImageBuffer();

		// Two-entry palette: index 0 is white and index 1 is the line colour packed as 0x00RRGGBB
		// from the colour's parts, so pure red gives 0x00FF0000.
		int[] pallet = new int[2];
		pallet[0] = 0x00FFFFFF;

		pallet[1] = 0x000000FF & EMFGdiWrapper.getBlue(lineColor);
		pallet[1] |= 0x0000FF00 & (EMFGdiWrapper.getGreen(lineColor) << 8);
		pallet[1] |= 0x00FF0000 & (EMFGdiWrapper.getRed(lineColor) << 16);

		// Coloring 1 makes drawImage treat the buffer as one bit per pixel; width and height are
		// also the stretch size, so the image is drawn unscaled.
		drawImage(left, top, width, height, lineColor, pDPI, b, 1, pallet, width,
				height);
	}

	/**
	 * Draws one pass of a box, chosen by fDrawBoxCallFlag. Pass 1 fills the interior with a solid,
	 * gray or hatch brush, and pass 2 strokes the outline when getOutline() is 1. Corners may be
	 * rounded (corner kind 0) or cut (kind 1), and styled outlines are built from one-dot pens
	 * repeated inward.
	 */
	public void drawBox9x(BoxDataAccess b, int i, int i0) {

		int roundNum = b.getCorner();
		int pathKind = b.getCornerKind();
		int pathArea = b.getRadius(i);
		int leftTop = 0;
		int rightTop = 0;
		int leftBottom = 0;
		int rightBottom = 0;

		// Corner bits 1, 2, 4 and 8 select top-left, top-right, bottom-left and bottom-right. Each
		// selected corner gets the full radius and the rest stay square, so corner 0x05 with
		// radius 10 rounds only the two left corners.
		if ((b.getCorner() & 0x01) == 0x01) {
			leftTop = pathArea;
		}
		if ((b.getCorner() & 0x02) == 0x02) {
			rightTop = pathArea;
		}
		if ((b.getCorner() & 0x04) == 0x04) {
			leftBottom = pathArea;
		}
		if ((b.getCorner() & 0x08) == 0x08) {
			rightBottom = pathArea;
		}

		int upperLeftXArea = b.getStartX(i) + mmm2Dot(fOutputOriginX, i);
		int upperLeftYArea = b.getStartY(i) + mmm2Dot(fOutputOriginY, i);
		int lowerRightXArea = b.getEndX(i) + mmm2Dot(fOutputOriginX, i);
		int lowerRightYArea = b.getEndY(i) + mmm2Dot(fOutputOriginY, i);

		// These points mark where the straight edges meet each corner: the plain X/Y points end
		// the top and bottom edges, and the PathPoint ones end the left and right edges. For a box
		// (0, 0) to (100, 60) with corner 0x05 and radius 10, leftTopX is 10, leftTopPathPointY is
		// 10 and leftBottomPathPointY is 50, while rightTopX stays 100.
		int leftTopX = upperLeftXArea + leftTop;
		int leftTopY = upperLeftYArea;
		int rightTopX = lowerRightXArea - rightTop;
		int rightTopY = upperLeftYArea;
		int leftBottomX = upperLeftXArea + leftBottom;
		int leftBottomY = lowerRightYArea;
		int rightBottomX = lowerRightXArea - rightBottom;
		int rightBottomY = lowerRightYArea;

		int leftTopPathPointX = upperLeftXArea;
		int leftTopPathPointY = upperLeftYArea + leftTop;
		int leftBottomPathPointX = upperLeftXArea;
		int leftBottomPathPointY = lowerRightYArea - leftBottom;
		int rightTopPathPointX = lowerRightXArea;
		int rightTopPathPointY = upperLeftYArea + rightTop;
		int rightBottomPathPointX = lowerRightXArea;
		int rightBottomPathPointY = lowerRightYArea - rightBottom;

		// Same pen kind mapping as drawLine9x.
		int penKind;
		switch (b.getKind()) {
		case 0:
			penKind = 0;
			break;

		case 1:
			penKind = 2;
			break;

		case 2:
			penKind = 1;
			break;

		case 3:
			penKind = 1;
			break;

		case 4:
			penKind = 3;
			break;

		case 5:
			penKind = 4;
			break;

		default:
			penKind = 0;
			break;
		}

		int lineWidth = getWidth(b.getWidth(i));

		int penColor = getColor(b.getLineColor(i0));

		// fillFlag is true when getOutline() is 1, and it gates the outline pass below.
		boolean fillFlag = b.getOutline() == 1 ? true : false;

		int grayBlightness = b.getGrayLevel();

		int brushKind;
		int brushStyle;

		byte[] hatch;
		int hatchColor;
		// Paint codes 2 to 8 and 18 to 23 each pick a hatch pattern in the paint colour, and 17 is
		// a solid fill lightened by the gray level. Any other code sets brush kind 1, which the
		// fill pass skips, so the box gets no fill.
		switch (b.getPaint()) {
		case 2:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(b.getPaintColor(i0));
			hatch = SVFPTRNDEF_HORIZONTAL;
			break;

		case 3:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(b.getPaintColor(i0));
			hatch = SVFPTRNDEF_VERTICAL;
			break;

		case 4:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(b.getPaintColor(i0));
			hatch = SVFPTRNDEF_CROSS;
			break;

		case 5:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(b.getPaintColor(i0));
			hatch = SVFPTRNDEF_BCKDIAG;
			break;

		case 6:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(b.getPaintColor(i0));
			hatch = SVFPTRNDEF_FWDDIAG;
			break;

		case 7:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(b.getPaintColor(i0));
			hatch = SVFPTRNDEF_CROSSDIAG;
			break;

		case 8:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(b.getPaintColor(i0));
			hatch = SVFPTRNDEF_TIGHTMESH;
			break;

		case 18:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(b.getPaintColor(i0));
			hatch = SVFPTRNDEF_TIGHTHORIZONTAL;
			break;

		case 19:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(b.getPaintColor(i0));
			hatch = SVFPTRNDEF_TIGHTVERTICAL;
			break;

		case 20:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(b.getPaintColor(i0));
			hatch = SVFPTRNDEF_TIGHTCROSS;
			break;

		case 21:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(b.getPaintColor(i0));
			hatch = SVFPTRNDEF_TIGHTBCKDIAG;
			break;

		case 22:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(b.getPaintColor(i0));
			hatch = SVFPTRNDEF_TIGHTFWDDIAG;
			break;

		case 23:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(b.getPaintColor(i0));
			hatch = SVFPTRNDEF_TIGHTCROSSDIAG;
			break;

		case 17:
			brushKind = 0;
			brushStyle = 0;
			hatchColor = getColorBrightness(b.getPaintColor(i0), grayBlightness);
			hatch = null;
			break;

		default:
			brushKind = 1;
			brushStyle = 0;
			hatchColor = 0;
			hatch = null;
			break;
		}

		// With fReverseHatch, the bytes at positions 0, 4, 8 and so on are inverted and all others
		// are cleared; without it, the pattern table is used as it is and the copy is dropped.
		byte[] reverseHatch = null;
		if (hatch != null) {
			reverseHatch = new byte[hatch.length];

			if (fReverseHatch) {
				for (int cnt = 0; cnt < hatch.length; cnt++) {
					if (cnt % 4 == 0) {
						reverseHatch[cnt] = (byte) (~hatch[cnt]);
					} else {
						reverseHatch[cnt] = (byte) (0x0);
					}
				}
				hatch = reverseHatch;
			}
		}

		int hdc = fGdi.GetDC(null);

		// On this path a hatched fill pass is rasterised instead. A radius larger than half the
		// box width or height skips the whole box: a width of 30 allows a radius of up to 15.
		if (fUseBitBltHatchFor9x && fDrawBoxCallFlag == 1 && brushKind == 3) {

			if (pathArea > (lowerRightXArea - upperLeftXArea) / 2) {
				return;
			}
			if (pathArea > (lowerRightYArea - upperLeftYArea) / 2) {
				return;
			}

			fillFlag = false;
			grayBlightness = b.getGrayLevel();

			// The paint code, gray level and paint colour are forwarded, and the fill flag is
			// forced to 0 for this pass.
			drawBoxUseImage(upperLeftXArea, upperLeftYArea, lowerRightXArea, lowerRightYArea,
					roundNum, pathArea, b.getPaint(), grayBlightness, fillFlag ? 1 : 0, penKind,
					lineWidth, pathKind, getColor(b.getPaintColor(i0)), i);

		} else if (fDrawBoxCallFlag == 1 && brushKind != 1) {

			// Fill shapes are drawn with this kind-5 pen, one dot wide in colour 0; the visible
			// outline comes from pass 2.
			int nullPen = fGdi.CreatePen(5, 1, 0);
			fGdi.SelectObject(hdc, nullPen);

			int brush;
			if (brushKind == 3) {
				// The hatch brush is a two-colour pattern: palette index 0 is white, index 1 is
				// the paint colour packed as 0x00RRGGBB, and the pattern bytes come from the
				// chosen table.
				int[] cgColor = new int[2];
				cgColor[0] = 0x00FFFFFF;

				cgColor[1] = 0x000000FF & EMFGdiWrapper.getBlue(hatchColor);
				cgColor[1] |= 0x0000FF00 & (EMFGdiWrapper.getGreen(hatchColor) << 8);
				cgColor[1] |= 0x00FF0000 & (EMFGdiWrapper.getRed(hatchColor) << 16);

				brush = fGdi.CreateDIBPatternBrushPt(40, 8, 8, (short) 1,
						(short) 1, 0, 0, 0, 0, 2, 2, cgColor, hatch, 0);
				fGdi.SelectObject(hdc, brush);

			} else {
				brush = fGdi.CreateBrush(brushKind, hatchColor, brushStyle);
				fGdi.SelectObject(hdc, brush);
			}

			// A box with no rounded corner is a single rectangle between the outer corners.
			if (leftTop == 0 && rightTop == 0 && leftBottom == 0 && rightBottom == 0) {
				fGdi.Rectangle(hdc, leftTopX, leftTopY, rightBottomX, rightBottomY);
			} else {

				// Rounded boxes are covered by strips around a centre rectangle (top, left,
				// centre, right and bottom), each drawn only when it has positive size. For (0, 0)
				// to (100, 60) with radius 10, the centre is (10, 10) to (90, 50).
				if (lowerRightXArea - pathArea > upperLeftXArea + pathArea
						&& upperLeftYArea + pathArea > upperLeftYArea) {
					fGdi.Rectangle(hdc, upperLeftXArea + pathArea, upperLeftYArea,
							lowerRightXArea - pathArea, upperLeftYArea + pathArea);
				}

				if (upperLeftXArea + pathArea > upperLeftXArea
						&& lowerRightYArea - pathArea > upperLeftYArea + pathArea) {
					fGdi.Rectangle(hdc, upperLeftXArea, upperLeftYArea + pathArea,
							upperLeftXArea + pathArea, lowerRightYArea - pathArea);
				}

				if (lowerRightXArea - pathArea > upperLeftXArea + pathArea
						&& lowerRightYArea - pathArea > upperLeftYArea + pathArea) {
					fGdi.Rectangle(hdc, upperLeftXArea + pathArea, upperLeftYArea + pathArea,
							lowerRightXArea - pathArea, lowerRightYArea - pathArea);
				}

				if (lowerRightXArea > lowerRightXArea - pathArea
						&& lowerRightYArea - pathArea > upperLeftYArea + pathArea) {
					fGdi.Rectangle(hdc, lowerRightXArea - pathArea, upperLeftYArea + pathArea,
							lowerRightXArea, lowerRightYArea - pathArea);
				}

				if (lowerRightXArea - pathArea > upperLeftXArea + pathArea
						&& lowerRightYArea > lowerRightYArea - pathArea) {
					fGdi.Rectangle(hdc, upperLeftXArea + pathArea, lowerRightYArea - pathArea,
							lowerRightXArea - pathArea, lowerRightYArea);
				}

				if (leftTop == 0) {
					fGdi.Rectangle(hdc, upperLeftXArea, upperLeftYArea, lowerRightXArea - rightTop,
							lowerRightYArea - pathArea);
				}

				if (rightTop == 0) {
					fGdi.Rectangle(hdc, lowerRightXArea, upperLeftYArea, upperLeftXArea + pathArea,
							lowerRightYArea - rightBottom);
				}

				if (leftBottom == 0) {
					fGdi.Rectangle(hdc, upperLeftXArea, lowerRightYArea, lowerRightXArea - pathArea,
							upperLeftYArea + leftTop);
				}

				if (rightBottom == 0) {
					fGdi.Rectangle(hdc, lowerRightXArea, lowerRightYArea, upperLeftXArea + leftBottom,
							upperLeftYArea + pathArea);
				}

			}

			// Each rounded corner is filled with a pie over the square of twice the radius at that
			// corner, running between the two edge ends. A cut corner is a triangle between the
			// two edge ends and the inner corner point.
			if (leftTop != 0) {
				if (pathKind == 0) {

					fGdi.Pie(hdc, upperLeftXArea, upperLeftYArea, upperLeftXArea + leftTop * 2,
							upperLeftYArea + leftTop * 2, leftTopX, leftTopY, leftTopPathPointX,
							leftTopPathPointY);
				} else if (pathKind == 1) {
					// Polygon16 takes coordinates cast to short, so values must stay within -32768
					// to 32767.
					fGdi.Polygon16(hdc, (short) leftTopX, (short) leftTopY,
							(short) leftTopPathPointX, (short) leftTopPathPointY,
							(short) leftTopX, (short) leftTopPathPointY, 3);

				}
			}

			if (rightTop != 0) {
				if (pathKind == 0) {

					fGdi.Pie(hdc, lowerRightXArea, upperLeftYArea, lowerRightXArea - rightTop * 2,
							upperLeftYArea + rightTop * 2, rightTopPathPointX, rightTopPathPointY,
							rightTopX, leftTopY);
				} else if (pathKind == 1) {
					fGdi.Polygon16(hdc, (short) rightTopX, (short) rightTopY,
							(short) rightTopPathPointX, (short) rightTopPathPointY,
							(short) rightTopX, (short) rightTopPathPointY, 3);

				}

			}

			if (leftBottom != 0) {
				if (pathKind == 0) {

					fGdi.Pie(hdc, upperLeftXArea, lowerRightYArea, upperLeftXArea + leftBottom * 2,
							lowerRightYArea - leftBottom * 2, leftTopPathPointX,
							leftBottomPathPointY, leftBottomX, leftBottomY);
				} else if (pathKind == 1) {
					fGdi.Polygon16(hdc, (short) leftBottomPathPointX, (short) leftBottomPathPointY,
							(short) leftBottomX, (short) leftBottomY,
							(short) leftBottomX, (short) leftBottomPathPointY, 3);

				}

			}

			if (rightBottom != 0) {
				if (pathKind == 0) {

					fGdi.Pie(hdc, lowerRightXArea, lowerRightYArea,
							lowerRightXArea - rightBottom * 2, lowerRightYArea - rightBottom * 2,
							rightBottomX, rightBottomY, rightBottomPathPointX, rightBottomPathPointY);
				} else if (pathKind == 1) {
					fGdi.Polygon16(hdc, (short) rightBottomPathPointX,
							(short) rightBottomPathPointY, (short) rightBottomX,
							(short) rightBottomY, (short) rightBottomX,
							(short) rightBottomPathPointY, 3);

				}
			}

			// The brush and pen are released only after the defaults are reselected.
			fGdi.SelectObject(hdc, fDefaultBrush);
			fGdi.DeleteObject(brush);

			fGdi.SelectObject(hdc, fDefaultPen);
			fGdi.DeleteObject(nullPen);
		}

		// Outline pass: it runs only when fDrawBoxCallFlag is 2 and the box has an outline.
		if (fDrawBoxCallFlag == 2 && fillFlag == true) {

			int pen;
			// Solid outlines draw the four straight edges with a full-width pen, then an arc or a
			// diagonal at each selected corner.
			if (penKind == 0) {
				pen = fGdi.CreatePen(penKind, lineWidth, penColor);
				fGdi.SelectObject(hdc, pen);

				fGdi.MoveToEx(hdc, leftTopX, leftTopY, null);
				fGdi.LineTo(hdc, rightTopX, rightTopY);

				fGdi.MoveToEx(hdc, leftBottomX, leftBottomY, null);
				fGdi.LineTo(hdc, rightBottomX, rightBottomY);

				fGdi.MoveToEx(hdc, leftTopPathPointX, leftTopPathPointY, null);
				fGdi.LineTo(hdc, leftBottomPathPointX, leftBottomPathPointY);

				fGdi.MoveToEx(hdc, rightTopPathPointX, rightTopPathPointY, null);
				fGdi.LineTo(hdc, rightBottomPathPointX, rightBottomPathPointY);

				if (leftTop != 0) {
					if (pathKind == 0) {

						fGdi.Arc(hdc, upperLeftXArea, upperLeftYArea, upperLeftXArea + leftTop * 2,
								upperLeftYArea + leftTop * 2, leftTopX, leftTopY,
								leftTopPathPointX, leftTopPathPointY);
					} else if (pathKind == 1) {

						fGdi.MoveToEx(hdc, leftTopX, leftTopY, null);
						fGdi.LineTo(hdc, leftTopPathPointX, leftTopPathPointY);
					}

				}

				if (rightTop != 0) {
					if (pathKind == 0) {

						fGdi.Arc(hdc, lowerRightXArea, upperLeftYArea,
								lowerRightXArea - rightTop * 2, upperLeftYArea + rightTop * 2,
								rightTopPathPointX, rightTopPathPointY, rightTopX, leftTopY);
					} else if (pathKind == 1) {

						fGdi.MoveToEx(hdc, rightTopX, rightTopY, null);
						fGdi.LineTo(hdc, rightTopPathPointX, rightTopPathPointY);

					}
				}

				if (leftBottom != 0) {
					if (pathKind == 0) {

						fGdi.Arc(hdc, upperLeftXArea, lowerRightYArea,
								upperLeftXArea + leftBottom * 2, lowerRightYArea - leftBottom * 2,
								leftTopPathPointX, leftBottomPathPointY, leftBottomX, leftBottomY);
					} else if (pathKind == 1) {

						fGdi.MoveToEx(hdc, leftBottomPathPointX, leftBottomPathPointY, null);
						fGdi.LineTo(hdc, leftBottomX, leftBottomY);
					}

				}

				if (rightBottom != 0) {
					if (pathKind == 0) {

						fGdi.Arc(hdc, lowerRightXArea, lowerRightYArea,
								lowerRightXArea - rightBottom * 2,
								lowerRightYArea - rightBottom * 2, rightBottomX, rightBottomY,
								rightBottomPathPointX, rightBottomPathPointY);

					} else if (pathKind == 1) {

						fGdi.MoveToEx(hdc, rightBottomPathPointX, rightBottomPathPointY, null);
						fGdi.LineTo(hdc, rightBottomX, rightBottomY);
					}

				}

			} else {

				// Styled outlines use a one-dot pen drawn lineWidth times, each stroke one dot
				// further inward: the top edge moves down, the bottom up, the left right and the
				// right left. At width 3 the top edge is drawn at leftTopY, leftTopY + 1 and
				// leftTopY + 2.
				pen = fGdi.CreatePen(penKind, 1, penColor);
				fGdi.SelectObject(hdc, pen);

				for (int cnt = 0; cnt < lineWidth; cnt++) {

					fGdi.MoveToEx(hdc, leftTopX, leftTopY + cnt, null);
					fGdi.LineTo(hdc, rightTopX, rightTopY + cnt);

					fGdi.MoveToEx(hdc, leftBottomX, leftBottomY - cnt, null);
					fGdi.LineTo(hdc, rightBottomX, rightBottomY - cnt);

					fGdi.MoveToEx(hdc, leftTopPathPointX + cnt, leftTopPathPointY, null);
					fGdi.LineTo(hdc, leftBottomPathPointX + cnt, leftBottomPathPointY);

					fGdi.MoveToEx(hdc, rightTopPathPointX - cnt, rightTopPathPointY, null);
					fGdi.LineTo(hdc, rightBottomPathPointX - cnt, rightBottomPathPointY);
				}

				if (leftTop != 0) {
					if (pathKind == 0) {

						// Each step draws the arc twice, the second copy one dot further along x.
						for (int cnt = 0; cnt < lineWidth; cnt++) {
							fGdi.Arc(hdc, upperLeftXArea + cnt, upperLeftYArea + cnt,
									upperLeftXArea + leftTop * 2 + cnt,
									upperLeftYArea + leftTop * 2 + cnt, leftTopX + cnt,
									leftTopY + cnt, leftTopPathPointX + cnt,
									leftTopPathPointY + cnt);
							fGdi.Arc(hdc, upperLeftXArea + cnt + 1, upperLeftYArea + cnt,
									upperLeftXArea + leftTop * 2 + cnt + 1,
									upperLeftYArea + leftTop * 2 + cnt, leftTopX + cnt + 1,
									leftTopY + cnt, leftTopPathPointX + cnt + 1,
									leftTopPathPointY + cnt);
						}
					} else if (pathKind == 1) {
						// Cut corners repeat the diagonal, moving x inward by one dot per step.
						for (int cnt = 0; cnt < lineWidth; cnt++) {
							fGdi.MoveToEx(hdc, leftTopX + cnt, leftTopY, null);
							fGdi.LineTo(hdc, leftTopPathPointX + cnt, leftTopPathPointY);

						}
					}

				}

				if (rightTop != 0) {
					if (pathKind == 0) {

						for (int cnt = 0; cnt < lineWidth; cnt++) {
							fGdi.Arc(hdc, lowerRightXArea - cnt, upperLeftYArea + cnt,
									lowerRightXArea - rightTop * 2 - cnt,
									upperLeftYArea + rightTop * 2 + cnt, rightTopPathPointX - cnt,
									rightTopPathPointY + cnt, rightTopX - cnt, leftTopY + cnt);
							fGdi.Arc(hdc, lowerRightXArea - cnt - 1, upperLeftYArea + cnt,
									lowerRightXArea - rightTop * 2 - cnt - 1,
									upperLeftYArea + rightTop * 2 + cnt,
									rightTopPathPointX - cnt - 1, rightTopPathPointY + cnt,
									rightTopX - cnt - 1, leftTopY + cnt);
						}
					} else if (pathKind == 1) {

						for (int cnt = 0; cnt < lineWidth; cnt++) {
							fGdi.MoveToEx(hdc, rightTopX - cnt, rightTopY, null);
							fGdi.LineTo(hdc, rightTopPathPointX - cnt, rightTopPathPointY);
						}
					}
				}

				if (leftBottom != 0) {
					if (pathKind == 0) {

						for (int cnt = 0; cnt < lineWidth; cnt++) {
							fGdi.Arc(hdc, upperLeftXArea + cnt, lowerRightYArea - cnt,
									upperLeftXArea + leftBottom * 2 + cnt,
									lowerRightYArea - leftBottom * 2 - cnt,
									leftTopPathPointX + cnt, leftBottomPathPointY - cnt,
									leftBottomX + cnt, leftBottomY - cnt);
							fGdi.Arc(hdc, upperLeftXArea + cnt + 1, lowerRightYArea - cnt,
									upperLeftXArea + leftBottom * 2 + cnt + 1,
									lowerRightYArea - leftBottom * 2 - cnt,
									leftTopPathPointX + cnt + 1, leftBottomPathPointY - cnt,
									leftBottomX + cnt + 1, leftBottomY - cnt);
						}
					} else if (pathKind == 1) {

						for (int cnt = 0; cnt < lineWidth; cnt++) {
							fGdi.MoveToEx(hdc, leftBottomPathPointX + cnt, leftBottomPathPointY,
									null);
							fGdi.LineTo(hdc, leftBottomX + cnt, leftBottomY);
						}

					}

				}

				if (rightBottom != 0) {
					if (pathKind == 0) {

						for (int cnt = 0; cnt < lineWidth; cnt++) {
							fGdi.Arc(hdc, lowerRightXArea - cnt, lowerRightYArea - cnt,
									lowerRightXArea - rightBottom * 2 - cnt,
									lowerRightYArea - rightBottom * 2 - cnt, rightBottomX - cnt,
									rightBottomY - cnt, rightBottomPathPointX - cnt,
									rightBottomPathPointY - cnt);
							fGdi.Arc(hdc, lowerRightXArea - cnt - 1, lowerRightYArea - cnt,
									lowerRightXArea - rightBottom * 2 - cnt - 1,
									lowerRightYArea - rightBottom * 2 - cnt,
									rightBottomX - cnt - 1, rightBottomY - cnt,
									rightBottomPathPointX - cnt - 1, rightBottomPathPointY - cnt);
						}
					} else if (pathKind == 1) {
						for (int cnt = 0; cnt < lineWidth; cnt++) {

							fGdi.MoveToEx(hdc, rightBottomPathPointX - cnt, rightBottomPathPointY,
									null);
							fGdi.LineTo(hdc, rightBottomX - cnt, rightBottomY);
						}
					}
				}

			}

			fGdi.SelectObject(hdc, fDefaultPen);
			fGdi.DeleteObject(pen);

		}

		fGdi.DeleteDC(hdc);
	}

	/**
	 * Same two passes as drawBox9x, but the fill uses Polygon with int coordinates and the outline
	 * uses one pen for the whole width. Styled outlines get an extended pen with the configured
	 * dash array instead of repeated one-dot strokes.
	 */
	public void drawBoxNT(BoxDataAccess l, int i, int i0) {

		int pathKind = l.getCornerKind();
		int pathArea = l.getRadius(i);
		int leftTop = 0;
		int rightTop = 0;
		int leftBottom = 0;
		int rightBottom = 0;

		if ((l.getCorner() & 0x01) == 0x01) {
			leftTop = pathArea;
		}
		if ((l.getCorner() & 0x02) == 0x02) {
			rightTop = pathArea;
		}
		if ((l.getCorner() & 0x04) == 0x04) {
			leftBottom = pathArea;
		}
		if ((l.getCorner() & 0x08) == 0x08) {
			rightBottom = pathArea;
		}

		int upperLeftX = l.getStartX(i) + mmm2Dot(fOutputOriginX, i);
		int upperLeftY = l.getStartY(i) + mmm2Dot(fOutputOriginY, i);
		int lowerRightX = l.getEndX(i) + mmm2Dot(fOutputOriginX, i);
		int lowerRightY = l.getEndY(i) + mmm2Dot(fOutputOriginY, i);

		int leftTopX = upperLeftX + leftTop;
		int leftTopY = upperLeftY;
		int rightTopX = lowerRightX - rightTop;
		int rightTopY = upperLeftY;
		int leftBottomX = upperLeftX + leftBottom;
		int leftBottomY = lowerRightY;
		int rightBottomX = lowerRightX - rightBottom;
		int rightBottomY = lowerRightY;

		int leftTopPathPointX = upperLeftX;
		int leftTopPathPointY = upperLeftY + leftTop;
		int leftBottomPathPointX = upperLeftX;
		int leftBottomPathPointY = lowerRightY - leftBottom;
		int rightTopPathPointX = lowerRightX;
		int rightTopPathPointY = upperLeftY + rightTop;
		int rightBottomPathPointX = lowerRightX;
		int rightBottomPathPointY = lowerRightY - rightBottom;

		int lineWidth = getWidth(l.getWidth(i));

		int penColor = getColor(l.getLineColor(i0));

		// As in drawBox9x, fillFlag reflects getOutline() and gates the outline pass.
		boolean fillFlag = l.getOutline() == 1 ? true : false;

		int grayBlightness = l.getGrayLevel();

		int brushKind;
		int brushStyle;

		byte[] hatch;
		int hatchColor;
		switch (l.getPaint()) {
		case 2:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(l.getPaintColor(i0));
			hatch = SVFPTRNDEF_HORIZONTAL;
			break;

		case 3:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(l.getPaintColor(i0));
			hatch = SVFPTRNDEF_VERTICAL;
			break;

		case 4:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(l.getPaintColor(i0));
			hatch = SVFPTRNDEF_CROSS;
			break;

		case 5:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(l.getPaintColor(i0));
			hatch = SVFPTRNDEF_BCKDIAG;
			break;

		case 6:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(l.getPaintColor(i0));
			hatch = SVFPTRNDEF_FWDDIAG;
			break;

		case 7:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(l.getPaintColor(i0));
			hatch = SVFPTRNDEF_CROSSDIAG;
			break;

		case 8:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(l.getPaintColor(i0));
			hatch = SVFPTRNDEF_TIGHTMESH;
			break;

		case 18:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(l.getPaintColor(i0));
			hatch = SVFPTRNDEF_TIGHTHORIZONTAL;
			break;

		case 19:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(l.getPaintColor(i0));
			hatch = SVFPTRNDEF_TIGHTVERTICAL;
			break;

		case 20:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(l.getPaintColor(i0));
			hatch = SVFPTRNDEF_TIGHTCROSS;
			break;

		case 21:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(l.getPaintColor(i0));
			hatch = SVFPTRNDEF_TIGHTBCKDIAG;
			break;

		case 22:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(l.getPaintColor(i0));
			hatch = SVFPTRNDEF_TIGHTFWDDIAG;
			break;

		case 23:
			brushKind = 3;
			brushStyle = 0;
			hatchColor = getColor(l.getPaintColor(i0));
			hatch = SVFPTRNDEF_TIGHTCROSSDIAG;
			break;

		case 17:
			brushKind = 0;
			brushStyle = 0;
			hatchColor = getColorBrightness(l.getPaintColor(i0), grayBlightness);
			hatch = null;
			break;

		default:
			brushKind = 1;
			brushStyle = 0;
			hatchColor = 0;
			hatch = null;
			break;
		}

		byte[] reverseHatch = null;
		if (hatch != null) {
			reverseHatch = new byte[hatch.length];

			if (fReverseHatch) {
				for (int cnt = 0; cnt < hatch.length; cnt++) {
					if (cnt % 4 == 0) {
						reverseHatch[cnt] = (byte) (~hatch[cnt]);
					} else {
						reverseHatch[cnt] = (byte) (0x0);
					}
				}
				hatch = reverseHatch;
			}
		}

		// penKind is assigned and used only inside the outline pass.
		int penKind;
		int hdc = fGdi.GetDC(null);

		// Fill pass: skipped for paint codes that set brush kind 1.
		if (fDrawBoxCallFlag == 1 && brushKind != 1) {

			int nullPen = fGdi.CreatePen(5, 1, 0);
			fGdi.SelectObject(hdc, nullPen);

			int brush;
			if (brushKind == 3) {

				int[] cgColor = new int[2];
				cgColor[0] = 0x00FFFFFF;

				cgColor[1] = 0x000000FF & EMFGdiWrapper.getBlue(hatchColor);
				cgColor[1] |= 0x0000FF00 & (EMFGdiWrapper.getGreen(hatchColor) << 8);
				cgColor[1] |= 0x00FF0000 & (EMFGdiWrapper.getRed(hatchColor) << 16);

				brush = fGdi.CreateDIBPatternBrushPt(40, 8, 8, (short) 1,
						(short) 1, 0, 0, 0, 0, 2, 2, cgColor, hatch, 0);
				fGdi.SelectObject(hdc, brush);

			} else {
				brush = fGdi.CreateBrush(brushKind, hatchColor, brushStyle);
				fGdi.SelectObject(hdc, brush);
			}

			if (leftTop == 0 && rightTop == 0 && leftBottom == 0 && rightBottom == 0) {
				fGdi.Rectangle(hdc, leftTopX, leftTopY, rightBottomX, rightBottomY);
			} else {

				// Same strip layout as in drawBox9x: top, left, centre, right and bottom strips,
				// each only when it has positive size.
				if (lowerRightX - pathArea > upperLeftX + pathArea
						&& upperLeftY + pathArea > upperLeftY) {
					fGdi.Rectangle(hdc, upperLeftX + pathArea, upperLeftY, lowerRightX - pathArea,
							upperLeftY + pathArea);
				}

				if (upperLeftX + pathArea > upperLeftX
						&& lowerRightY - pathArea > upperLeftY + pathArea) {
					fGdi.Rectangle(hdc, upperLeftX, upperLeftY + pathArea, upperLeftX + pathArea,
							lowerRightY - pathArea);
				}

				if (lowerRightX - pathArea > upperLeftX + pathArea
						&& lowerRightY - pathArea > upperLeftY + pathArea) {
					fGdi.Rectangle(hdc, upperLeftX + pathArea, upperLeftY + pathArea,
							lowerRightX - pathArea, lowerRightY - pathArea);
				}

				if (lowerRightX > lowerRightX - pathArea
						&& lowerRightY - pathArea > upperLeftY + pathArea) {
					fGdi.Rectangle(hdc, lowerRightX - pathArea, upperLeftY + pathArea, lowerRightX,
							lowerRightY - pathArea);
				}

				if (lowerRightX - pathArea > upperLeftX + pathArea
						&& lowerRightY > lowerRightY - pathArea) {
					fGdi.Rectangle(hdc, upperLeftX + pathArea, lowerRightY - pathArea,
							lowerRightX - pathArea, lowerRightY);
				}

				if (leftTop == 0) {
					fGdi.Rectangle(hdc, upperLeftX, upperLeftY, lowerRightX - rightTop, lowerRightY
							- pathArea);
				}

				if (rightTop == 0) {
					fGdi.Rectangle(hdc, lowerRightX, upperLeftY, upperLeftX + pathArea, lowerRightY
							- rightBottom);
				}

				if (leftBottom == 0) {
					fGdi.Rectangle(hdc, upperLeftX, lowerRightY, lowerRightX - pathArea,
							upperLeftY + leftTop);
				}

				if (rightBottom == 0) {
					fGdi.Rectangle(hdc, lowerRightX, lowerRightY, upperLeftX + leftBottom,
							upperLeftY + pathArea);
				}

			}

			if (leftTop != 0) {
				if (pathKind == 0) {

					fGdi.Pie(hdc, upperLeftX, upperLeftY, upperLeftX + leftTop * 2, upperLeftY
							+ leftTop * 2, leftTopX, leftTopY, leftTopPathPointX, leftTopPathPointY);
				} else if (pathKind == 1) {
					fGdi.Polygon(hdc, leftTopX, leftTopY, leftTopPathPointX, leftTopPathPointY,
							leftTopX, leftTopPathPointY, 3);

				}
			}

			if (rightTop != 0) {
				if (pathKind == 0) {
					fGdi.Pie(hdc, lowerRightX, upperLeftY, lowerRightX - rightTop * 2, upperLeftY
							+ rightTop * 2, rightTopPathPointX, rightTopPathPointY, rightTopX,
							leftTopY);
				} else if (pathKind == 1) {
					fGdi.Polygon(hdc, rightTopX, rightTopY, rightTopPathPointX,
							rightTopPathPointY, rightTopX, rightTopPathPointY, 3);

				}

			}

			if (leftBottom != 0) {
				if (pathKind == 0) {

					fGdi.Pie(hdc, upperLeftX, lowerRightY, upperLeftX + leftBottom * 2,
							lowerRightY - leftBottom * 2, leftTopPathPointX, leftBottomPathPointY,
							leftBottomX, leftBottomY);
				} else if (pathKind == 1) {
					fGdi.Polygon(hdc, leftBottomPathPointX, leftBottomPathPointY, leftBottomX,
							leftBottomY, leftBottomX, leftBottomPathPointY, 3);

				}

			}

			if (rightBottom != 0) {
				if (pathKind == 0) {

					fGdi.Pie(hdc, lowerRightX, lowerRightY, lowerRightX - rightBottom * 2,
							lowerRightY - rightBottom * 2, rightBottomX, rightBottomY,
							rightBottomPathPointX, rightBottomPathPointY);
				} else if (pathKind == 1) {

					fGdi.Polygon(hdc, rightBottomPathPointX, rightBottomPathPointY, rightBottomX,
							rightBottomY, rightBottomX, rightBottomPathPointY, 3);
				}
			}

			fGdi.SelectObject(hdc, fDefaultBrush);
			fGdi.DeleteObject(brush);

			fGdi.SelectObject(hdc, fDefaultPen);
			fGdi.DeleteObject(nullPen);
		}

		if (fDrawBoxCallFlag == 2 && fillFlag == true) {
			int pen;

			int penStyleCount;
			int[] penStyle;

			// Dash arrays are built as in drawLineNT, with every gap widened by twice the line
			// width.
			switch (l.getKind()) {
			case 0:
				penKind = 0; // 実線
				penStyleCount = 0;
				penStyle = null;
				break;
			case 1:
				penKind = 7; // ダッシュ
				penStyleCount = SVFLINEPTN_BROKEN1.length;
				penStyle = new int[penStyleCount];
				penStyle[0] = SVFLINEPTN_BROKEN1[0];
				penStyle[1] = SVFLINEPTN_BROKEN1[1] + lineWidth * 2;
				break;
			case 2:
				penKind = 7; // ダッシュ
				penStyleCount = SVFLINEPTN_BROKEN2.length;
				penStyle = new int[penStyleCount];
				penStyle[0] = SVFLINEPTN_BROKEN2[0];
				penStyle[1] = SVFLINEPTN_BROKEN2[1] + lineWidth * 2;
				break;
			case 3:
				penKind = 7; // ダッシュ
				penStyleCount = SVFLINEPTN_BROKEN3.length;
				penStyle = new int[penStyleCount];
				penStyle[0] = SVFLINEPTN_BROKEN3[0];
				penStyle[1] = SVFLINEPTN_BROKEN3[1] + lineWidth * 2;
				break;
			case 4:
				penKind = 7; // ダッシュ
				penStyleCount = SVFLINEPTN_DASHDOT.length;
				penStyle = new int[penStyleCount];
				penStyle[0] = SVFLINEPTN_DASHDOT[0];
				penStyle[1] = SVFLINEPTN_DASHDOT[1] + lineWidth * 2;
				penStyle[2] = SVFLINEPTN_DASHDOT[2];
				penStyle[3] = SVFLINEPTN_DASHDOT[3] + lineWidth * 2;
				break;
			case 5:
				penKind = 7; // ダッシュ
				penStyleCount = SVFLINEPTN_DASHDOTDOT.length;
				penStyle = new int[penStyleCount];
				penStyle[0] = SVFLINEPTN_DASHDOTDOT[0];
				penStyle[1] = SVFLINEPTN_DASHDOTDOT[1] + lineWidth * 2;
				penStyle[2] = SVFLINEPTN_DASHDOTDOT[2];
				penStyle[3] = SVFLINEPTN_DASHDOTDOT[3] + lineWidth * 2;
				penStyle[4] = SVFLINEPTN_DASHDOTDOT[2];
				penStyle[5] = SVFLINEPTN_DASHDOTDOT[3] + lineWidth * 2;
				break;
			default:
				penKind = 0; // 実線
				penStyleCount = 0;
				penStyle = null;
				break;
			}

			// Styled outlines get the dash array in an extended pen; solid ones use a plain pen of
			// full width.
			if (penKind == 7) {
				pen = fGdi.ExtCreatePen(penKind | 0x10000 | 0x100 | 0x100,
						lineWidth, 0, penColor, 0, penStyleCount, penStyle);
				fGdi.SelectObject(hdc, pen);
			} else {
				pen = fGdi.CreatePen(penKind, lineWidth, penColor);
				fGdi.SelectObject(hdc, pen);
			}

			// Edges and corners are stroked once each with the selected pen, in the same order as
			// the solid case of drawBox9x.
			fGdi.MoveToEx(hdc, leftTopX, leftTopY, null);
			fGdi.LineTo(hdc, rightTopX, rightTopY);

			fGdi.MoveToEx(hdc, leftBottomX, leftBottomY, null);
			fGdi.LineTo(hdc, rightBottomX, rightBottomY);

			fGdi.MoveToEx(hdc, leftTopPathPointX, leftTopPathPointY, null);
			fGdi.LineTo(hdc, leftBottomPathPointX, leftBottomPathPointY);

			fGdi.MoveToEx(hdc, rightTopPathPointX, rightTopPathPointY, null);
			fGdi.LineTo(hdc, rightBottomPathPointX, rightBottomPathPointY);

			if (leftTop != 0) {
				if (pathKind == 0) {

					fGdi.Arc(hdc, upperLeftX, upperLeftY, upperLeftX + leftTop * 2, upperLeftY
							+ leftTop * 2, leftTopX, leftTopY, leftTopPathPointX, leftTopPathPointY);
				} else if (pathKind == 1) {

					fGdi.MoveToEx(hdc, leftTopX, leftTopY, null);
					fGdi.LineTo(hdc, leftTopPathPointX, leftTopPathPointY);
				}

			}

			if (rightTop != 0) {
				if (pathKind == 0) {

					fGdi.Arc(hdc, lowerRightX, upperLeftY, lowerRightX - rightTop * 2, upperLeftY
							+ rightTop * 2, rightTopPathPointX, rightTopPathPointY, rightTopX,
							leftTopY);
				} else if (pathKind == 1) {

					fGdi.MoveToEx(hdc, rightTopX, rightTopY, null);
					fGdi.LineTo(hdc, rightTopPathPointX, rightTopPathPointY);

				}
			}

			if (leftBottom != 0) {
				if (pathKind == 0) {

					fGdi.Arc(hdc, upperLeftX, lowerRightY, upperLeftX + leftBottom * 2,
							lowerRightY - leftBottom * 2, leftTopPathPointX, leftBottomPathPointY,
							leftBottomX, leftBottomY);
				} else if (pathKind == 1) {

					fGdi.MoveToEx(hdc, leftBottomPathPointX, leftBottomPathPointY, null);
					fGdi.LineTo(hdc, leftBottomX, leftBottomY);
				}

			}

			if (rightBottom != 0) {
				if (pathKind == 0) {

					fGdi.Arc(hdc, lowerRightX, lowerRightY, lowerRightX - rightBottom * 2,
							lowerRightY - rightBottom * 2, rightBottomX, rightBottomY,
							rightBottomPathPointX, rightBottomPathPointY);
				} else if (pathKind == 1) {

					fGdi.MoveToEx(hdc, rightBottomPathPointX, rightBottomPathPointY, null);
					fGdi.LineTo(hdc, rightBottomX, rightBottomY);
				}

			}

			fGdi.SelectObject(hdc, fDefaultPen);
			fGdi.DeleteObject(pen);

		}

		fGdi.DeleteDC(hdc);
	}

	/**
	 * Draws both passes as rasterised images through drawBoxUseImage. The radius check comes
	 * before either pass, so a radius above half the width or height draws nothing at all; a box
	 * 40 dots wide allows a radius of at most 20.
	 */
	public void drawBoxImg(BoxDataAccess b, int i, int i0) {
		int roundNum = b.getCorner();
		int pathKind = b.getCornerKind();
		int pathArea = b.getRadius(i);

		int upperLeftX = b.getStartX(i) + mmm2Dot(fOutputOriginX, i);
		int upperLeftY = b.getStartY(i) + mmm2Dot(fOutputOriginY, i);
		int lowerRightX = b.getEndX(i) + mmm2Dot(fOutputOriginX, i);
		int lowerRightY = b.getEndY(i) + mmm2Dot(fOutputOriginY, i);

		int penKind = b.getKind();
		int lineWidth = getWidth(b.getWidth(i));

		int penColor = getColor(b.getLineColor(i0));

		boolean fillFlag = b.getOutline() == 1 ? true : false;

		int grayBlightness = b.getGrayLevel();

		int brushKind = b.getPaint();
		int brushColor = getColor(b.getPaintColor(i0));

		if (pathArea > (lowerRightX - upperLeftX) / 2) {
			return;
		}
		if (pathArea > (lowerRightY - upperLeftY) / 2) {
			return;
		}

		// Fill pass: the paint code, gray level and paint colour go to the image, with the fill
		// flag 0.
		if (fDrawBoxCallFlag == 1) {

			fillFlag = false;

			drawBoxUseImage(upperLeftX, upperLeftY, lowerRightX, lowerRightY, roundNum, pathArea,
					brushKind, grayBlightness, fillFlag ? 1 : 0, penKind, lineWidth, pathKind,
					brushColor, i);
		}

		// Outline pass: the paint code and gray level are sent as 0 and the fill flag as 1, and
		// the image takes the line colour.
		if (fDrawBoxCallFlag == 2 && fillFlag == true) {

			fillFlag = true;

			drawBoxUseImage(upperLeftX, upperLeftY, lowerRightX, lowerRightY, roundNum, pathArea,
					0, 0, fillFlag ? 1 : 0, penKind, lineWidth, pathKind, penColor, i);
		}
	}

	/**
	 * Rasterises a box into a one-bit image and draws it; the callers pass the line kind as
	 * pathKind and the corner shape as pathPointKind. The canvas grows by lineWidth on every side:
	 * (100, 100) to (200, 150) at width 2 gives left 98, top 98, a 104 by 54 image and local
	 * corners (2, 2) to (102, 52).
	 */
	public void drawBoxUseImage(int x1, int y1, int x2, int y2, int corner, int pathSize,
			int fillKind, int grayGrade, int fillFlag, int pathKind, int lineWidth,
			int pathPointKind, int fillColor, int pDPI) {
		int left = (x1 <= x2) ? x1 : x2;
		int top = (y1 <= y2) ? y1 : y2;
		int width = Math.abs(x2 - x1);
		int height = Math.abs(y2 - y1);
		x1 -= left;
		y1 -= top;
		x2 -= left;
		y2 -= top;
		width += lineWidth * 2;
		height += lineWidth * 2;
		left -= lineWidth;
		top -= lineWidth;
		x1 += lineWidth;
		y1 += lineWidth;
		x2 += lineWidth;
		y2 += lineWidth;

		ImageData d = new ImageData(fProperties, "EMF", pDPI, width, height, false, true);
		d.DrawRectangle(x1, y1, x2, y2, corner, pathSize, fillKind, grayGrade, fillFlag, pathKind,
				lineWidth, pathPointKind);
		byte[] b = d.getImageBuffer();

		// Index 1 takes fillColor, which is the paint colour on fill passes and the line colour on
		// outline passes from drawBoxImg.
		int[] pallet = new int[2];

		pallet[0] = 0x00FFFFFF;
		pallet[1] = 0x000000FF & EMFGdiWrapper.getBlue(fillColor);
		pallet[1] |= 0x0000FF00 & (EMFGdiWrapper.getGreen(fillColor) << 8);
		pallet[1] |= 0x00FF0000 & (EMFGdiWrapper.getRed(fillColor) << 16);

		drawImage(left, top, width, height, fillColor, pDPI, b, 1, pallet, width,
				height);
	}

	/**
	 * Paints the background rectangle of a text element. When the rotation level is 0 and the text
	 * holds no full-width character, it first narrows or shifts the rectangle; other rotation
	 * settings draw it as given.
	 */
	public void drawFillRectForText(TextDataAccess tData, int xPos, int yPos, int width,
			int height, String color, int pDPI) {
		int x = xPos;
		int y = yPos;
		int w = width;
		int h = height;
		if (fNewRotateHankakuKana && fNewRotateLevel == 1) {
		} else if (!fNewRotateHankakuKana && fNewRotateLevel == 0
				|| fNewRotateHankakuKana && fNewRotateLevel == 0) {
			boolean isZenkaku = false;
			boolean isOther = false;
			boolean isHankakuKana = false;
			String str = tData.getDataString();
			char c;
			// Characters fall into three classes: upper byte 0 or the euro sign, half-width
			// katakana U+FF61 to U+FF9F, and everything else. Only the last class counts as
			// full-width.
			for (int i = 0; i < str.length(); i++) {
				c = str.charAt(i);
				if (c >> 8 == 0 || c == '\u20ac') {
					isOther = true;
				} else if (c >= '\uff61' && c <= '\uff9f') {
					isHankakuKana = true;
				} else {
					isZenkaku = true;
				}
			}
			// For text with no full-width character, horizontal text rolled 90 or 270 moves down
			// by a quarter of its height and keeps half of it, so h = 40 gives y + 10 and h = 20.
			// Vertical text rolled 90 or 270 doubles its width, and other vertical text moves
			// right by half its width. An empty string gets these adjustments too.
			if (!isZenkaku) {
				int llDir = tData.getDir();
				int llRoll = tData.getRoll();
				if (llDir == 0) {
					if (llRoll == 90 || llRoll == 270) {
						y += h / 4;
						h -= h / 2;
					}
				} else {
					if (llRoll == 90 || llRoll == 270) {
						w = w * 2;
					} else {
						x += w / 2;
					}
				}
			}
			if (!fNewRotateHankakuKana && fNewRotateLevel == 0) {
				if (isHankakuKana) {
				}
			}
		} else if (fNewRotateHankakuKana && fNewRotateLevel == 2) {
		}
		drawFillRect(x, y, w, h, color, pDPI);
	}

	/**
	 * Fills a rectangle in a colour given as "R,G,B". A string with fewer than three parts throws
	 * ArrayIndexOutOfBoundsException, and a part that is not a number throws
	 * NumberFormatException. The origin is added in dots, and the border pen uses the same colour
	 * as the brush.
	 */
	public void drawFillRect(int xPos, int yPos, int width, int height, String color, int pDPI) {
		int x = xPos + mmm2Dot(fOutputOriginX, pDPI);
		int y = yPos + mmm2Dot(fOutputOriginY, pDPI);
		int w = width;
		int h = height;
		String[] strRGB = color.split(",");
		int R = Integer.parseInt(strRGB[0]);
		int G = Integer.parseInt(strRGB[1]);
		int B = Integer.parseInt(strRGB[2]);
		int color1 = EMFGdiWrapper.RGB(R, G, B);
		int hdc = fGdi.GetDC(null);
		int pen = fGdi.CreatePen(5, 1, color1);
		fGdi.SelectObject(hdc, pen);
		int brush = fGdi.CreateBrush(0, color1, 0);
		fGdi.SelectObject(hdc, brush);
		// The rectangle runs from (x, y) to (x + w, y + h).
		fGdi.Rectangle(hdc, x, y, x + w, y + h);
		fGdi.SelectObject(hdc, fDefaultBrush);
		fGdi.DeleteObject(brush);
		fGdi.SelectObject(hdc, fDefaultPen);
		fGdi.DeleteObject(pen);
		fGdi.DeleteDC(hdc);
	}

	private boolean isHalfWidthChar(char c, int charset) {

		return true;
	}

	/**
	 * Draws one text element and returns the error messages collected, which come only from the
	 * final outline pass of the general path. It picks fonts and charsets, then one of four
	 * renderers: the font manager when loaded, a fixed-advance path for plain horizontal
	 * single-pitch text under compatibility 2, a rotated path when fNewRotateLevel is above 0, and
	 * a per-character path for everything else. It also stores the charsets in fSBCS and fDBCS for
	 * the output helpers.
	 */
	public String drawText(TextDataAccess t, int i, int i0, String OnMMatterIDATA,
			String aFontName, String aHanFontName, String ConvertedAFontName,
			String ConvertedAHanFontName, String[] aExpansionFont, int ASCIICharSet,
			int DoubleByteCharSet, boolean isAutoFontChange, String convertedFontName) {

		StringBuffer err = new StringBuffer();
		fSBCS = ASCIICharSet;
		fDBCS = DoubleByteCharSet;

		TextPitch pitch = t.getPitch(i);
		int startXPos = t.getPosX(i) + mmm2Dot(fOutputOriginX, i);
		int startYPos = t.getPosY(i) + mmm2Dot(fOutputOriginY, i);
		// Weight 400 for normal text and 800 for bold; bold text is also thickened by redrawing
		// when the bold gauge is above 0.
		int fontWidth = t.getBold() == 0 ? 400 : 800;
		int isItalic = t.getItalic() == 0 ? 0 : 1;
		int isUnderLine = 0;
		int isStrikeout = 0;
		int outputPrecision = 0;
		int clipPrecision = 0;
		int outputQuality = 0;
		int pitchAndFamily = 0;
		int fontIndex = t.getFontIndex();
		int hanFontIndex = t.getHanFontIndex();

		// Bright text is drawn white; a highlight foreground "R,G,B" below overrides either
		// colour.
		int fontColor = t.getBright() == 0 ? getColor(t.getColor(i0)) : EMFGdiWrapper.RGB(0xFF,
				0xFF, 0xFF);

		String str = t.getDataString();
		int iLen = str.length();

		int pStartPos = 0;

		String text = str;

		int hdc;

		int textColor = fontColor;
		String iRef = t.getHighlightFgColor();
		if (iRef != null) {
			String[] ref = iRef.split(",");
			int R = Integer.parseInt(ref[0]);
			int G = Integer.parseInt(ref[1]);
			int B = Integer.parseInt(ref[2]);
			textColor = EMFGdiWrapper.RGB(R, G, B);
		}

		// The outline fill, shadow and shadow-text colours fall back to the text colour when their
		// red value is -1.
		int blackColor = fOutlineFillR == -1 ? textColor : EMFGdiWrapper.RGB(fOutlineFillR,
				fOutlineFillG, fOutlineFillB);
		int shadowColor = fShadowR == -1 ? textColor : EMFGdiWrapper.RGB(fShadowR, fShadowG,
				fShadowB);
		int shadowTextColor = fShadowTextR == -1 ? textColor : EMFGdiWrapper.RGB(fShadowTextR,
				fShadowTextG, fShadowTextB);

		String strFontAlpha;
		int fontCharSetAlpha;
		// With a double-byte charset, an explicit element font wins. Otherwise fontIndex 0 and 1
		// pick the main and half-width names, and 2 or more picks aExpansionFont[fontIndex - 2],
		// where "*" means the element's own font name. Without a double-byte charset, the
		// converted main name with the single-byte charset is used.
		if (fDBCS >= 0) {
			if (t.getFontName().equals("")) {
				if (fontIndex == 0) {
					strFontAlpha = aFontName;
					fontCharSetAlpha = fDBCS;
				} else if (fontIndex == 1) {
					strFontAlpha = aHanFontName;
					fontCharSetAlpha = fDBCS;
				} else {
					if (aExpansionFont[fontIndex - 2].equals("*")) {
						strFontAlpha = t.getFontName();
					} else {
						strFontAlpha = aExpansionFont[fontIndex - 2];
					}
					fontCharSetAlpha = fDBCS;
				}
			} else {
				strFontAlpha = t.getFontName();
				fontCharSetAlpha = fDBCS;
			}
		} else {
			strFontAlpha = ConvertedAFontName;
			fontCharSetAlpha = fSBCS;
		}

		String strFontHan;
		int fontCharSetHan;
		// For the half-width font, an explicit name uses the single-byte charset. Otherwise
		// hanFontIndex 0 reuses the main font, 1 and 2 take the converted main or half-width names
		// with the single-byte charset, and other values reuse the main font.
		if (fDBCS >= 0) {
			if (t.getHanFontName().equals("")) {
				if (hanFontIndex == 0) {
					strFontHan = strFontAlpha;
					fontCharSetHan = fDBCS;
				} else if (hanFontIndex == 1) {
					strFontHan = ConvertedAFontName;
					fontCharSetHan = fSBCS;
				} else if (hanFontIndex == 2) {
					strFontHan = ConvertedAHanFontName;
					fontCharSetHan = fSBCS;
				} else {
					strFontHan = strFontAlpha;
					fontCharSetHan = fDBCS;
				}
			} else {
				strFontHan = t.getHanFontName();
				fontCharSetHan = fSBCS;
			}
		} else {
			strFontHan = ConvertedAFontName;
			fontCharSetHan = fSBCS;
		}

		int llDir = t.getDir();
		int llRoll = t.getRoll();
		boolean mixPitch = false;
		if (fDBCS >= 0) {
			// the text mixes pitches when any character differs in width class from the first one
			char iTCode;
			int iPos;
			// "AB漢" mixes, because the third character has a non-zero upper byte while the first
			// has none; "漢字" does not.
			for (iPos = 0; iPos < iLen; iPos++) {
				iTCode = str.charAt(0);
				if (iTCode >> 8 == 0 || iTCode == '\u20ac') {
					iTCode = str.charAt(iPos);
					if (iTCode >> 8 != 0 && iTCode != '\u20ac') {
						mixPitch = true;
						break;
					}
				} else {
					iTCode = str.charAt(iPos);
					if (iTCode >> 8 == 0 || iTCode == '\u20ac') {
						mixPitch = true;
						break;
					}
				}
			}
		} else {
			// Without a double-byte charset, both font slots take the single-byte font chosen
			// above.
			fontCharSetAlpha = fontCharSetHan;
			strFontAlpha = strFontHan;
		}

		// From charset 128 up, hanFontIndex 0 forces the half-width slot back to the main font and
		// charset, even over an explicit half-width name.
		if (fDBCS >= 128) {
			if (hanFontIndex == 0) {
				strFontHan = strFontAlpha;
				fontCharSetHan = fDBCS;
			}
		}

		int w;
		int h;
		int w1;
		int h1;
		// When the font manager is loaded, each character is drawn with a substituted font at the
		// pitch's one-character width. Shadow, outline and bold effects are not applied on this
		// path, and its messages are not returned.
		if (fFontManager.isLoaded()) {

			w = pitch.getMoji1XDot();
			h = pitch.getMojiYDot();
			hdc = fGdi.GetDC(null);
			fGdi.SetBkMode(hdc, 1);
			fGdi.SetTextColor(hdc, textColor);

			TextOutSubsituteFont(hdc, text, startXPos, startYPos, t.getFontName(), h, w);
			fGdi.DeleteDC(hdc);
		}

		else if (llDir == 0 && llRoll == 0 && mixPitch != true && fCompatibilityFlag == 2) {
			// Fixed-advance path: horizontal, unrotated text of a single pitch class under
			// compatibility flag 2 is drawn in runs with an explicit advance array.
			h = pitch.getMojiYDot();
			w = pitch.getMoji1XDot();
			int lfEscapement = 0;
			int lfOrientation = 0;

			int[] nLen = new int[iLen];
			Position[] pos = pitch.getPositions(startXPos, startYPos);

			// character advances come from the pitch positions; the last one is the character width
			for (int cntX = 0; cntX < iLen; cntX++) {
				// Positions at x 100, 130 and 160 with w 30 give advances {30, 30, 30}.
				if (cntX == iLen - 1) {
					nLen[cntX] = w;
					break;
				}
				if (t.getDir() == 0) {
					nLen[cntX] = pos[cntX + 1].getX() - pos[cntX].getX();
				} else {
					nLen[cntX] = pos[cntX + 1].getY() - pos[cntX].getY();
				}
			}

			hdc = fGdi.GetDC(null);

			// Two fonts of the same size, the main one and the half-width one; TextOut picks one
			// per call by the first character of the string.
			int hFont = fGdi.CreateFont(h, w, lfOrientation, lfEscapement, fontWidth,
					(byte) isItalic, (byte) isUnderLine, (byte) isStrikeout,
					(byte) fontCharSetAlpha, (byte) outputPrecision, (byte) clipPrecision,
					(byte) outputQuality, (byte) pitchAndFamily, strFontAlpha);

			int hHanFont = fGdi.CreateFont(h, w, lfOrientation, lfEscapement, fontWidth,
					(byte) isItalic, (byte) isUnderLine, (byte) isStrikeout,
					(byte) fontCharSetHan, (byte) outputPrecision, (byte) clipPrecision,
					(byte) outputQuality, (byte) pitchAndFamily, strFontHan);

			int x;
			int y;

			fGdi.SetBkMode(hdc, 1);

			// The shadow is drawn first, offset by a fifteenth of the character size (w 30 and h
			// 45 give 2 and 3) and repeated over the shadow gauge grid, so the passes that follow
			// are drawn on top of it.
			if (t.getShadow() == 1) {
				x = w / 15;
				y = h / 15;
				int x1 = fShadowGauge;
				int y1 = fShadowGauge;
				fGdi.SetTextColor(hdc, shadowColor);
				for (int cntY = 0 - y1; cntY < y1; cntY++) {
					for (int cntX = 0 - x1; cntX < x1; cntX++) {
						TextOut(hdc, str, iLen, startXPos + x + cntX, startYPos + y + cntY, nLen,
								pStartPos, hFont, hHanFont);
					}
				}
			}

			// Outline: the text colour is drawn over the outline gauge grid, then the outline fill
			// colour once at the exact position, leaving a rim of text colour around the filled
			// centre.
			if (t.getOutline() == 1) {
				int x1 = fOutlineGauge;
				int y1 = fOutlineGauge;
				fGdi.SetTextColor(hdc, textColor);
				for (int cntY = 0 - y1; cntY < y1; cntY++) {
					for (int cntX = 0 - x1; cntX < x1; cntX++) {
						TextOut(hdc, str, iLen, startXPos + cntX, startYPos + cntY, nLen,
								pStartPos, hFont, hHanFont);
					}
				}

				fGdi.SetTextColor(hdc, blackColor);
				TextOut(hdc, str, iLen, startXPos, startYPos, nLen, pStartPos, hFont, hHanFont);
			} else if (t.getBold() == 1 && t.getShadow() != 1) {
				// Bold text without a shadow is redrawn over the bold gauge grid, or drawn once
				// when the gauge is 0.
				int x1 = fBoldGauge;
				int y1 = fBoldGauge;
				fGdi.SetTextColor(hdc, textColor);

				if (fBoldGauge == 0) {
					TextOut(hdc, str, iLen, startXPos, startYPos, nLen, pStartPos, hFont,
							hHanFont);
				} else {
					for (int cntY = 0 - y1; cntY < y1; cntY++) {
						for (int cntX = 0 - x1; cntX < x1; cntX++) {
							TextOut(hdc, str, iLen, startXPos + cntX, startYPos + cntY, nLen,
									pStartPos, hFont, hHanFont);
						}
					}
				}
			}

			else if (t.getShadow() != 1) {
				fGdi.SetTextColor(hdc, textColor);
				TextOut(hdc, str, iLen, startXPos, startYPos, nLen, pStartPos, hFont, hHanFont);
			}

			else {
				// Shadowed text without an outline is drawn in the shadow-text colour over the
				// shadow gauge grid at the original position, on top of the offset shadow.
				// Shadowed bold text also lands here and skips the bold grid.
				x = 0;
				y = 0;

				int x1 = fShadowGauge;
				int y1 = fShadowGauge;
				fGdi.SetTextColor(hdc, shadowTextColor);
				for (int cntY = 0 - y1; cntY < y1; cntY++) {
					for (int cntX = 0 - x1; cntX < x1; cntX++) {
						TextOut(hdc, str, iLen, startXPos + x + cntX, startYPos + y + cntY, nLen,
								pStartPos, hFont, hHanFont);
					}
				}
			}

			// The default font is selected before the created fonts are deleted.
			fGdi.SelectObject(hdc, fDefaultFont);
			fGdi.DeleteObject(hHanFont);
			fGdi.DeleteObject(hFont);
			fGdi.DeleteDC(hdc);
		} else if (fNewRotateLevel > 0
				&& (llRoll == 180 && llDir == 0 || llRoll == 90 && llDir != 0 || llRoll == 270
						&& llDir != 0)) {
			// Rotated path for levels above 0, taken for horizontal text rolled 180 and vertical
			// text rolled 90 or 270. Escapement and orientation are the roll in tenths of a
			// degree.
			int lfEscapement;
			int lfOrientation;

			if (llRoll == 90) {
				// At roll 90 the character box is turned: the width is half the vertical pitch,
				// the height is the double-byte horizontal pitch, and drawing starts at the
				// element's end position in y.
				w = pitch.getMojiYDot() / 2;
				h = pitch.getMoji2XDot();
				lfEscapement = 900;
				lfOrientation = 900;

				startYPos = t.getEndPos(i);
			} else if (llRoll == 270) {
				w = pitch.getMojiYDot() / 2;
				h = pitch.getMoji2XDot();
				lfEscapement = 2700;
				lfOrientation = 2700;

				// At roll 270, level 1 shifts x by the full vertical pitch and level 2 by the
				// character height.
				if (fNewRotateLevel == 1) {
					startXPos += pitch.getMojiYDot();
				} else {

					startXPos += h;
				}
			} else {
				// At roll 180, drawing starts at the end position in x and one character height
				// lower in y.
				w = pitch.getMoji2XDot() / 2;
				h = pitch.getMojiYDot();
				lfEscapement = 1800;
				lfOrientation = 1800;

				startXPos = t.getEndPos(i);
				startYPos += h;
			}

			int[] nLen = new int[iLen];

			// Half-width characters advance w and others 2w; with w 10, "aあ" gives {10, 20}.
			for (int cntX = 0; cntX < iLen; cntX++) {
				if (isHankaku(str.charAt(cntX))) {
					nLen[cntX] = w;
				} else {
					nLen[cntX] = w * 2;
				}
			}

			hdc = fGdi.GetDC(null);

			int hFont = fGdi.CreateFont(h, w, lfOrientation, lfEscapement, fontWidth,
					(byte) isItalic, (byte) isUnderLine, (byte) isStrikeout,
					(byte) fontCharSetAlpha, (byte) outputPrecision, (byte) clipPrecision,
					(byte) outputQuality, (byte) pitchAndFamily, strFontAlpha);

			// Both handles are created with the same parameters, so TextOut's choice between them
			// does not change the face on this path.
			int hVFont = fGdi.CreateFont(h, w, lfOrientation, lfEscapement, fontWidth,
					(byte) isItalic, (byte) isUnderLine, (byte) isStrikeout,
					(byte) fontCharSetAlpha, (byte) outputPrecision, (byte) clipPrecision,
					(byte) outputQuality, (byte) pitchAndFamily, strFontAlpha);

			int x;
			int y;

			fGdi.SetBkMode(hdc, 1);
			fGdi.SetTextColor(hdc, textColor);

			// The effects follow the same order and colours as on the fixed-advance path.
			if (t.getShadow() == 1) {
				x = w / 15;
				y = h / 15;
				int x1 = fShadowGauge;
				int y1 = fShadowGauge;
				fGdi.SetTextColor(hdc, shadowColor);
				for (int cntY = 0 - y1; cntY < y1; cntY++) {
					for (int cntX = 0 - x1; cntX < x1; cntX++) {
						TextOut(hdc, str, iLen, startXPos + x + cntX, startYPos + y + cntY, nLen,
								pStartPos, hFont, hVFont);
					}
				}
			}

			if (t.getOutline() == 1) {

				x = 0;
				y = 0;

				int x1 = fOutlineGauge;
				int y1 = fOutlineGauge;
				fGdi.SetTextColor(hdc, textColor);
				for (int cntY = 0 - y1; cntY < y1; cntY++) {
					for (int cntX = 0 - x1; cntX < x1; cntX++) {
						TextOut(hdc, str, iLen, startXPos + x + cntX, startYPos + y + cntY, nLen,
								pStartPos, hFont, hVFont);
					}
				}

				x = 0;
				y = 0;
				fGdi.SetTextColor(hdc, blackColor);
				TextOut(hdc, str, iLen, startXPos + x, startYPos + y, nLen, pStartPos, hFont,
						hVFont);
			} else if (t.getBold() == 1 && t.getShadow() != 1) {
				x = 0;
				y = 0;

				int x1 = fBoldGauge;
				int y1 = fBoldGauge;
				fGdi.SetTextColor(hdc, textColor);

				if (fBoldGauge == 0) {
					x = 0;
					y = 0;

					TextOut(hdc, str, iLen, startXPos + x, startYPos + y, nLen, pStartPos, hFont,
							hVFont);
				} else {
					for (int cntY = 0 - y1; cntY < y1; cntY++) {
						for (int cntX = 0 - x1; cntX < x1; cntX++) {
							TextOut(hdc, str, iLen, startXPos + x + cntX, startYPos + y + cntY,
									nLen, pStartPos, hFont, hVFont);
						}
					}
				}
			}

			else if (t.getShadow() != 1) {
				x = 0;
				y = 0;
				fGdi.SetTextColor(hdc, textColor);
				TextOut(hdc, str, iLen, startXPos + x, startYPos + y, nLen, pStartPos, hFont,
						hVFont);
			}

			else {
				x = 0;
				y = 0;

				int x1 = fShadowGauge;
				int y1 = fShadowGauge;
				fGdi.SetTextColor(hdc, shadowTextColor);
				for (int cntY = 0 - y1; cntY < y1; cntY++) {
					for (int cntX = 0 - x1; cntX < x1; cntX++) {
						TextOut(hdc, str, iLen, startXPos + x + cntX, startYPos + y + cntY, nLen,
								pStartPos, hFont, hVFont);
					}
				}
			}

			fGdi.SelectObject(hdc, fDefaultFont);
			fGdi.DeleteObject(hVFont);
			fGdi.DeleteObject(hFont);
			fGdi.DeleteDC(hdc);
		} else {
			// General path: each character is placed on its own at its pitch position, with one of
			// four fonts.
			int lfOrientation;
			int lfEscapement;

			if (llDir == 0) {

				// Horizontal text uses the roll in tenths of a degree. When turned 90 or 270,
				// full-width cells are half the vertical pitch wide and the double-byte pitch
				// high, and half-width cells keep that width with half the height.
				lfOrientation = t.getRoll() * 10;
				lfEscapement = lfOrientation;

				if (lfOrientation == 900 || lfOrientation == 2700) {
					w = pitch.getMojiYDot() / 2;
					h = pitch.getMoji2XDot();
					w1 = pitch.getMojiYDot() / 2;
					h1 = pitch.getMoji2XDot() / 2;
				} else {
					w = pitch.getMoji2XDot() / 2;
					h = pitch.getMojiYDot();
					w1 = pitch.getMoji2XDot() / 2;
					h1 = pitch.getMojiYDot();

				}
			} else {

				// Vertical text is turned back a quarter turn: roll 0 becomes 2700, roll 90
				// becomes 0 and roll 180 becomes 900.
				lfOrientation = t.getRoll() * 10;
				if (lfOrientation == 0)
					lfOrientation = 2700;
				else
					lfOrientation -= 900;
				lfEscapement = lfOrientation;

				// In vertical text, orientations 0 and 1800 use the double-byte pitch for
				// full-width cells and swap the sizes for half-width cells; the other orientations
				// do the reverse.
				if (lfOrientation == 0 || lfOrientation == 1800) {
					w = pitch.getMoji2XDot() / 2;
					h = pitch.getMojiYDot();
					w1 = pitch.getMojiYDot() / 2;
					h1 = pitch.getMoji2XDot();
				} else {
					w = pitch.getMojiYDot() / 2;
					h = pitch.getMoji2XDot();
					w1 = pitch.getMoji2XDot() / 2;
					h1 = pitch.getMojiYDot();
				}
			}
			// The positions already include the start point, so the helper calls below pass only
			// the effect offset.
			Position[] pos = pitch.getPositions(startXPos, startYPos);

			hdc = fGdi.GetDC(null);

			int hFont = fGdi.CreateFont(h, w, lfOrientation, lfEscapement, fontWidth,
					(byte) isItalic, (byte) isUnderLine, (byte) isStrikeout,
					(byte) fontCharSetAlpha, (byte) outputPrecision, (byte) clipPrecision,
					(byte) outputQuality, (byte) pitchAndFamily, strFontAlpha);

			// The vertical face is the main name prefixed with '@'.
			int hVFont = fGdi.CreateFont(h, w, lfOrientation, lfEscapement, fontWidth,
					(byte) isItalic, (byte) isUnderLine, (byte) isStrikeout,
					(byte) fontCharSetAlpha, (byte) outputPrecision, (byte) clipPrecision,
					(byte) outputQuality, (byte) pitchAndFamily, '@' + strFontAlpha);

			int hHanFont = fGdi.CreateFont(h1, w1, lfOrientation, lfEscapement, fontWidth,
					(byte) isItalic, (byte) isUnderLine, (byte) isStrikeout,
					(byte) fontCharSetHan, (byte) outputPrecision, (byte) clipPrecision,
					(byte) outputQuality, (byte) pitchAndFamily, strFontHan);

			// Half-width vertical glyphs are turned a further quarter turn, with 3600 wrapping to
			// 0: orientation 2700 becomes 0 and 900 becomes 1800.
			int hVHanFont = fGdi.CreateFont(h1, w1,
					(lfOrientation + 900 == 3600) ? 0 : lfOrientation + 900,
					(lfEscapement + 900 == 3600) ? 0 : lfEscapement + 900, fontWidth,
					(byte) isItalic, (byte) isUnderLine, (byte) isStrikeout,
					(byte) fontCharSetHan, (byte) outputPrecision, (byte) clipPrecision,
					(byte) outputQuality, (byte) pitchAndFamily, strFontHan);

			fGdi.SetBkMode(hdc, 1);

			int x1;
			int x2;
			int y1;
			int y2;

			// The effects follow the same order and colours as on the other paths, but only the
			// final outline pass adds its messages to the result.
			if (t.getShadow() == 1) {
				x1 = w / 15;
				y1 = h / 15;
				int x = fShadowGauge;
				int y = fShadowGauge;
				fGdi.SetTextColor(hdc, shadowColor);
				for (int cntY = 0 - y; cntY < y; cntY++) {
					for (int cntX = 0 - x; cntX < x; cntX++) {
						TextOutSeparate(hdc, text, iLen, x1 + cntX, y1 + cntY, pos, llDir,
								pStartPos, hFont, hVFont, hHanFont, hVHanFont,
								lfOrientation, lfEscapement, h, w, h1, w1);
					}
				}
			}

			if (t.getOutline() == 1) {

				x1 = 0;
				y1 = 0;

				x2 = fOutlineGauge;
				y2 = fOutlineGauge;
				fGdi.SetTextColor(hdc, textColor);
				for (int cntY = 0 - y2; cntY < y2; cntY++) {
					for (int cntX = 0 - x2; cntX < x2; cntX++) {
						TextOutSeparate(hdc, text, iLen, x1 + cntX, y1 + cntY, pos, llDir,
								pStartPos, hFont, hVFont, hHanFont, hVHanFont,
								lfOrientation, lfEscapement, h, w, h1, w1);
					}
				}

				x1 = 0;
				y1 = 0;

				x2 = fOutlineGauge;
				y2 = fOutlineGauge;
				fGdi.SetTextColor(hdc, blackColor);
				err.append(TextOutSeparate(hdc, text, iLen, x1, y1, pos, llDir, pStartPos, hFont,
						hVFont, hHanFont, hVHanFont, lfOrientation, lfEscapement, h, w, h1, w1));
			} else if (t.getBold() == 1 && t.getShadow() != 1) {
				x1 = 0;
				y1 = 0;

				x2 = fBoldGauge;
				y2 = fBoldGauge;
				fGdi.SetTextColor(hdc, textColor);

				if (fBoldGauge == 0) {

					x1 = 0;
					y1 = 0;

					TextOutSeparate(hdc, text, iLen, x1, y1, pos, llDir, pStartPos, hFont, hVFont,
							hHanFont, hVHanFont, lfOrientation, lfEscapement, h, w, h1, w1);
				} else {

					for (int cntY = 0 - y2; cntY < y2; cntY++) {
						for (int cntX = 0 - x2; cntX < x2; cntX++) {
							TextOutSeparate(hdc, text, iLen, x1 + cntX, y1 + cntY, pos, llDir,
									pStartPos, hFont, hVFont, hHanFont, hVHanFont,
									lfOrientation, lfEscapement, h, w, h1, w1);
						}
					}
				}
			} else if (t.getShadow() != 1) {
				x1 = 0;
				y1 = 0;
				fGdi.SetTextColor(hdc, textColor);
				TextOutSeparate(hdc, text, iLen, x1, y1, pos, llDir, pStartPos, hFont, hVFont,
						hHanFont, hVHanFont, lfOrientation, lfEscapement, h, w, h1, w1);
			}

			else {
				x1 = 0;
				y1 = 0;
				x2 = fShadowGauge;
				y2 = fShadowGauge;
				fGdi.SetTextColor(hdc, shadowTextColor);
				for (int cntY = 0 - y2; cntY < y2; cntY++) {
					for (int cntX = 0 - x2; cntX < x2; cntX++) {
						TextOutSeparate(hdc, text, iLen, x1 + cntX, y1 + cntY, pos, llDir,
								pStartPos, hFont, hVFont, hHanFont, hVHanFont,
								lfOrientation, lfEscapement, h, w, h1, w1);
					}
				}
			}

			fGdi.SelectObject(hdc, fDefaultFont);
			fGdi.DeleteObject(hVHanFont);
			fGdi.DeleteObject(hHanFont);
			fGdi.DeleteObject(hVFont);
			fGdi.DeleteObject(hFont);
			fGdi.DeleteDC(hdc);
		}

		if (OnMMatterIDATA != null) {
			int xPos = t.getPosX(i);
			int yPos = t.getPosY(i);
			int endPos = t.getEndPos(i);
			if (endPos == yPos) {
				yPos += h;
			} else {
				xPos += w;
			}
		}
		return err.toString();

	}

	/**
	 * Draws the string one character at a time, asking the font manager for a font that covers
	 * each code point under the requested face; a character with no covering font falls back to
	 * the default font and adds a message. Each character gets its own font, and x moves by one
	 * width for half-width characters and two for others: at width 20, "aあ" draws at x and x + 20
	 * and ends 60 further on. Any exception stops the loop and adds a message.
	 */
	private String TextOutSubsituteFont(int hdc, String str, int x, int y, String face,
			int height, int width) {
		int length = str.length();
		StringBuffer err = new StringBuffer();
		int cPos = x;
		int i = 0;

		final int iFontWeight = 400;
		final int bItalic = 0;
		final int bUnderLine = 0;
		final int bStrikeout = 0;
		final int lfOutPrecision = 0;
		final int lfClipPrecision = 0;
		final int lfQuality = 0;
		final int lfPitchAndFamily = 0;
		try {
			for (i = 0; i < length; i++) {
				char code = str.charAt(i);
				MultiLangFont f = fFontManager.getFont(face, code);
				if (f == null) {
					f = fFontManager.getDefaultFont(face);
					err.append("Charactor not fount." + face + "(" + (int) code + ") - FontPriority)");
				}

				int w = width;
				int h = height;
				int advance = unicodeCharacter.isHalfWidth(code) ? width * 1 : width * 2 ;
				String strFontAlpha = f.getFamilyName(fLocaleID);
				// The font's code page is cast to a byte and sent as the charset.
				int fontCharSetAlpha = f.getCodePage();

				int hFont = fGdi.CreateFont(h, w, 0, 0, iFontWeight, (byte) bItalic,
						(byte) bUnderLine,
						(byte) bStrikeout, (byte) fontCharSetAlpha, (byte) lfOutPrecision,
						(byte) lfClipPrecision, (byte) lfQuality, (byte) lfPitchAndFamily,
						strFontAlpha);
				fGdi.SelectObject(hdc, hFont);

				int[] n = new int[1];
				fGdi.DrawText(hdc, new String(new char[] { code }), 1, cPos, y,
						n, 0);
				fGdi.DeleteObject(hFont);

				cPos += advance;

			}
		} catch (Exception e) {
			err.append("TextOut() Illegal Charactor.\r");
		}
		return err.toString();
	}

	/**
	 * Draws a run with one font chosen by its first character: a half-width first character picks
	 * iVFont, otherwise iFont, and without a double-byte charset iVFont is used. Empty runs draw
	 * nothing, and nLen supplies the per-character advances.
	 */
	private void TextOut(int hdc, String str, int iLen, int x, int y, int[] nLen,
			int pStartPos, int iFont, int iVFont) {

		if (iLen == 0) {
			return;
		}

		int realFont = -1;

		if (fDBCS >= 0) {
			if (fNewRotateHankakuKana) {
				realFont = isHankaku(str.charAt(0)) ? iVFont : iFont;
			} else {
				char iTCode = str.charAt(0);

				// The byte cast keeps the upper eight bits of the character, so the test holds
				// exactly when the upper byte is 0, or for the euro sign.
				realFont = ((byte) (iTCode >> 8) == 0 || iTCode == '\u20ac') ? iVFont : iFont;
			}
		} else {
			realFont = iVFont;
		}

		fGdi.SelectObject(hdc, realFont);

		if (fUseExtTextOutA) {
			fGdi.DrawTextA(hdc, str, iLen, x, y, nLen, pStartPos, fOutputEncode);
		} else {
			fGdi.DrawText(hdc, str, iLen, x, y, nLen, pStartPos);

		}
	}

	/**
	 * Half-width means the euro sign, any character below U+0100, or half-width katakana U+FF61 to
	 * U+FF9F when fNewRotateHankakuKana is set; 'A' and 'é' count, 'あ' does not.
	 */
	private boolean isHankaku(char c) {
		boolean ret = false;
		if (c == '\u20ac') {
			ret = true;
		} else if (c >> 8 == 0) {
			ret = true;
		} else if (fNewRotateHankakuKana && c >= '\uff61' && c <= '\uff9f') {
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Draws each character on its own at its pitch position plus an offset that depends on its
	 * font slot and the escapement, with x and y adding the effect offset. pos needs at least iLen
	 * entries. Any exception stops the loop, and a message is returned.
	 */
	private String TextOutSeparate(int hdc, String str, int iLen, int x, int y, Position[] pos,
			int llDir, int pStartPos, int iFont, int iVFont, int iHanFont, int iVHanFont,
			int lfOrientation, int lfEscapement, int height, int width, int hanHeight, int hanWidth) {
		StringBuffer err = new StringBuffer();
		try {
			int[] fonts = new int[] { iFont, iVFont, iHanFont, iVHanFont };
			int[] nPos = new int[1];
			int i = 0;
			for (i = 0; i < iLen; i++) {
				StringBuffer c = new StringBuffer(1);

				// index into fonts: 0/1 full-width (horizontal/vertical), 2/3 half-width
				int kind;
				// The direction picks between the horizontal and vertical font of each pair.
				// Without kana handling, a character counts as half-width when it is at most '~'
				// or is the euro sign, so 'é' takes the full-width slot here even though isHankaku
				// calls it half-width.
				if (fDBCS >= 0) {
					if (fNewRotateHankakuKana) {
						kind = isHankaku(str.charAt(i)) ? (llDir == 0 ? 2 : 3) : (llDir == 0 ? 0
								: 1);
					} else {
						char iTCode = str.charAt(i);
						kind = (iTCode > '~' && iTCode != '\u20ac') ? (llDir == 0 ? 0 : 1)
								: (llDir == 0 ? 2 : 3);

					}
				} else {
					kind = (llDir == 0) ? 2 : 3;
				}

				c.append(str.charAt(i));
				int ox;
				int oy;

				// At escapement 900, full-width glyphs drop by twice the full-width size (width 20
				// gives 40). Horizontal half-width ones drop by one and a half half-widths (10
				// gives 15), and vertical half-width ones move right by that amount and down by
				// the half-width height.
				if (lfEscapement == 900) {
					if (kind == 2) {
						ox = pos[i].getX();
						oy = pos[i].getY() + hanWidth + hanWidth / 2;
					} else if (kind == 3) {
						ox = pos[i].getX() + hanWidth + hanWidth / 2;
						oy = pos[i].getY() + hanHeight;
					} else if (kind == 0) {
						ox = pos[i].getX();
						oy = pos[i].getY() + width * 2;
					} else {
						ox = pos[i].getX();
						oy = pos[i].getY() + width * 2;
					}
				} else if (lfEscapement == 1800) {
					// At 1800, glyphs move right by their width (double for full-width) and down
					// by their height; vertical half-width ones move right by the height and down
					// by half the width.
					if (kind == 2) {
						ox = pos[i].getX() + hanWidth;
						oy = pos[i].getY() + hanHeight;
					} else if (kind == 3) {
						ox = pos[i].getX() + hanHeight;
						oy = pos[i].getY() + hanWidth / 2;
					} else if (kind == 0) {
						ox = pos[i].getX() + width * 2;
						oy = pos[i].getY() + height;
					} else {
						ox = pos[i].getX() + width * 2;
						oy = pos[i].getY() + height;
					}
				} else if (lfEscapement == 2700) {
					// At 2700, horizontal glyphs move right by their height, and horizontal
					// half-width ones also move down by half a width; vertical half-width glyphs
					// move only right, by half a width.
					if (kind == 2) {
						ox = pos[i].getX() + hanHeight;
						oy = pos[i].getY() + hanWidth / 2;
					} else if (kind == 3) {
						ox = pos[i].getX() + hanWidth / 2;
						oy = pos[i].getY();
					} else if (kind == 0) {
						ox = pos[i].getX() + height;
						oy = pos[i].getY();
					} else {
						ox = pos[i].getX() + height;
						oy = pos[i].getY();
					}
				} else {
					// Other escapements draw at the position, except vertical half-width glyphs,
					// which drop by one and a half half-widths.
					if (kind == 2) {
						ox = pos[i].getX();
						oy = pos[i].getY();
					} else if (kind == 3) {
						ox = pos[i].getX();
						oy = pos[i].getY() + hanWidth + hanWidth / 2;
					} else if (kind == 0) {
						ox = pos[i].getX();
						oy = pos[i].getY();
					} else {
						ox = pos[i].getX();
						oy = pos[i].getY();
					}
				}
				fGdi.SelectObject(hdc, fonts[kind]);

				if (fUseExtTextOutA) {
					fGdi.DrawTextA(hdc, c.toString(), 1, ox + x, oy + y, nPos, pStartPos,
							fOutputEncode);
				} else {
					fGdi.DrawText(hdc, c.toString(), 1, ox + x, oy + y, nPos, pStartPos);
				}

			}
		} catch (Exception e) {
			err.append("TextOut() Illegal Charactor.\r");
		}
		return err.toString();
	}

	/**
	 * Adds the output origin in dots and draws the image; coloring gives the bits per pixel of the
	 * buffer.
	 */
	public void drawColorImage(int x, int y, int width, int height, int format, int pDPI,
			byte[] image, int coloring, int[] pallet, int stretchW, int stretchH) {
		int left = (x + mmm2Dot(fOutputOriginX, pDPI));
		int top = (y + mmm2Dot(fOutputOriginY, pDPI));
		drawImage(left, top, width, height, format, pDPI, image, coloring, pallet, stretchW,
				stretchH);
	}

	/**
	 * Same as drawColorImage; both hand the buffer to drawImage unchanged apart from the origin.
	 */
	public void drawMonochromeImage(int x, int y, int width, int height, int format, int pDPI,
			byte[] image, int coloring, int[] pallet, int stretchW, int stretchH) {
		int left = (x + mmm2Dot(fOutputOriginX, pDPI));
		int top = (y + mmm2Dot(fOutputOriginY, pDPI));
		drawImage(left, top, width, height, format, pDPI, image, coloring, pallet, stretchW,
				stretchH);
	}

	/**
	 * Copies a top-down packed bitmap into a bottom-up buffer with rows padded to four bytes and
	 * sends it as a stretched DIB. The coordinates are used as given, so callers add the origin
	 * first. coloring is the bit count and sets the bytes per row: ceil(width / 8) for 1 bit,
	 * ceil(width / 2) for 4, width for 8 and 3 * width for 24; any other value gives zero-length
	 * rows.
	 */
	public void drawImage(int x, int y, int width, int height, int format, int pDPI, byte[] image,
			int coloring, int[] pallet, int stretchW, int stretchH) {

		int fBytesPerLine = 0;
		int userPaletteNum = 0;
		switch (coloring) {
		case 1:
			// A 10-dot one-bit row takes 2 bytes.
			if (width % 8 == 0) {
				fBytesPerLine = width / 8;
			} else {
				fBytesPerLine = width / 8 + 1;
			}
			userPaletteNum = 2;
			break;
		case 4:
			if (width % 2 == 0) {
				fBytesPerLine = width / 2;
			} else {
				fBytesPerLine = width / 2 + 1;
			}
			userPaletteNum = 16;
			break;
		case 8:
			fBytesPerLine = width;
			userPaletteNum = 256;
			break;
		case 24:
			fBytesPerLine = width * 3;
			userPaletteNum = 0;
			break;
		}

		int biSize = 40;
		int biPlanes = 1;
		int biCompression = 0;
		int biSizeImage = 0;
		int biXPelsPerMeter = 0;
		int biYPelsPerMeter = 0;
		// Palettes of 2, 16 and 256 entries are declared both used and important; 24-bit images
		// declare none.
		int biClrUsed = userPaletteNum;
		int biClrImportant = biClrUsed;

		// DIB rows are padded to a multiple of four bytes
		int fExcedentBytes = 4 - ((fBytesPerLine % 4 == 0) ? 4 : fBytesPerLine % 4);

		// With 2 bytes per row the padding is 2, so each stored row is 4 bytes, while a 12-byte
		// row needs no padding.
		byte[] iBuff = new byte[(fBytesPerLine + fExcedentBytes) * height];

		int iSrc;
		int iDest;

		int fExcedentBits;

		iDest = 0;
		fExcedentBits = 0;
		int fWrittenBytes = 0;

		// DIBs are stored bottom-up
		for (int cntY = height - 1; cntY >= 0; cntY--) {
			// image must hold height * fBytesPerLine bytes with the top row first; source row cntY
			// becomes output row height - 1 - cntY.
			iSrc = (cntY * fBytesPerLine);
			for (int cntX = 0; cntX < fBytesPerLine; cntX++, iDest++, iSrc++) {
				iBuff[iDest] = image[iSrc];
			}
			for (int cntX = 0; cntX < fExcedentBytes; cntX++) {
				iBuff[iDest] = (byte) (0x0);
				iDest++;
			}
		}

		int hdc = fGdi.GetDC(null);

		// The bitmap is scaled when stretchW and stretchH differ from width and height, and the
		// raster operation comes from ROP_CODE_LIST[fRopCode].
		fGdi.StretchDIBits(hdc, x, y, stretchW, stretchH, 0, 0, width, height, iBuff, biSize,
				width, height, (short) biPlanes, (short) coloring, biCompression, biSizeImage,
				biXPelsPerMeter, biYPelsPerMeter, biClrUsed, biClrImportant, pallet, 0,
				ROP_CODE_LIST[fRopCode]);

		fGdi.DeleteDC(hdc);

	}

	/**
	 * The JPEG bytes are passed compressed, with a compression code of 4 and a bit count of 128.
	 * If loading fails, nothing is drawn.
	 */
	public void drawJpgImage(int x, int y, int width, int height, int coloring, String jpgFileName) {
		System.out.println("drawJpgImage()");

		JpegImage img = null;
		byte[] image = null;
		int bit = 128;
		int rop = ROP_CODE_LIST[fRopCode];
		int[] pallet = new int[] {};

		try {
			img = new JpegImage(jpgFileName);
			image = img.getJpegImage();
		} catch (Exception e) {
			System.out.println("Jpg load error.");
			return;
		}
		// x and y are used as given: unlike drawColorImage, no output origin is added. The image
		// is stretched from its own size to width by height.
		int imageWidth = img.getWidth();
		int imageHeight = img.getHeight();

		byte[] buff = new byte[image.length + (image.length % 4)];

		System.arraycopy(image, 0, buff, 0, image.length);
		int biClrUsed2 = 0;
		int biSize2 = 40;
		int biPlanes2 = 1;
		int biCompression2 = 4;
		int biSizeImage2 = image.length;
		int biXPelsPerMeter2 = 0;
		int biYPelsPerMeter2 = 0;
		int biClrImportant2 = biClrUsed2;

		int hdc = fGdi.GetDC(null);
		fGdi.StretchDIBits(hdc, x, y, width, height, 0, 0, imageWidth, imageHeight, buff, biSize2,
				imageWidth, imageHeight, (short) biPlanes2, (short) bit, biCompression2,
				biSizeImage2, biXPelsPerMeter2, biYPelsPerMeter2,
				biClrUsed2, biClrImportant2, pallet, 0, rop);
		fGdi.DeleteDC(hdc);
	}

	/**
	 * Sends a BufferedImage as a 24-bit DIB at its own size with no stretch. The origin is added
	 * only when OutputLookLikePdfGraphic is on, which is the default.
	 */
	public void draw24bitImageDirect(int x, int y, int width, int height, BufferedImage img, int pDPI) {

		int biClrUsed = 0;
		int biSize = 40;
		int biPlanes = 1;
		int biCompression = 0;
		int biSizeImage = 0;
		int biXPelsPerMeter = 0;
		int biYPelsPerMeter = 0;
		int biClrImportant = 0;
		int biClrUsed2 = biClrUsed;

		int hdc = fGdi.GetDC(null);
		if (fOutputLookLikePdfGraphic) {
			x += mmm2Dot(fOutputOriginX, pDPI);
			y += mmm2Dot(fOutputOriginY, pDPI);
		}
		fGdi.StretchDIBits24bitImageDirect(hdc, x, y, width, height, 0, 0, width, height, img, biSize,
				width, height, (short) biPlanes, (short) 24,
				biCompression, biSizeImage, biXPelsPerMeter, biYPelsPerMeter,
				biClrUsed2, biClrImportant, null, 0, ROP_CODE_LIST[fRopCode]);
		fGdi.DeleteDC(hdc);
	}

	/**
	 * Deletes the defaults created by openEMF and ends the metafile. It must come after the last
	 * draw call, since the draw methods reselect those defaults.
	 */
	public void closeEMF() {
		fGdi.DeleteObject(fDefaultPen);
		fGdi.DeleteObject(fDefaultBrush);
		fGdi.DeleteObject(fDefaultFont);
		fGdi.CloseEnhMetaFile();
	}

	/**
	 * Converts thousandths of a millimetre to dots, with 25400 as one inch: 12700 at 300 dpi gives
	 * 150. The result is truncated toward zero.
	 */
	private int mmm2Dot(int mmm, int pDPI) {
		return (int) ((double) mmm / 25400d * pDPI);
	}

	/**
	 * Packs the palette entry's red, green and blue through the wrapper's RGB helper.
	 */
	private int getColor(PaletteColorRGBAccess color) {
		return EMFGdiWrapper.RGB(color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * Lightens a colour by a gray rate in percent: 0 leaves it unchanged and 100 gives white. The
	 * old method adds rate percent of 255 to each part and clips, so rate 30 adds 76 and a red of
	 * 200 becomes 255. The default method moves each part toward 1.0 by the rate, so 0.2 at rate
	 * 50 becomes 0.2 + 0.8 * 0.5 = 0.6, which is 153.
	 */
	private int getColorBrightness(PaletteColorRGBAccess color, int rate) {

		int R = color.getRed();
		int G = color.getGreen();
		int B = color.getBlue();

		if (rate == 0) {
		} else if (rate == 100) {
			R = 255;
			G = 255;
			B = 255;
		} else if (fPaintOldGrayscaleMethod) {
			int diff = (int) (((double) rate) / 100d * 255.0d);
			R += diff;
			G += diff;
			B += diff;
			R = (R > 255) ? 255 : R;
			G = (G > 255) ? 255 : G;
			B = (B > 255) ? 255 : B;
		} else {
			double rgbRate = ((double) rate) / 100;
			double[] rgbValues = GetColorValues(color);
			// Dividing by 10 and multiplying the rate by 10 cancel out, leaving value + (1 -
			// value) * rate.
			rgbValues[0] = rgbValues[0]
					+ ((1.0d - rgbValues[0]) / 10.0d) * (rgbRate * 10.0d);
			rgbValues[1] = rgbValues[1]
					+ ((1.0d - rgbValues[1]) / 10.0d) * (rgbRate * 10.0d);
			rgbValues[2] = rgbValues[2]
					+ ((1.0d - rgbValues[2]) / 10.0d) * (rgbRate * 10.0d);
			// Truncation can lose a step: 0.6 times 255 is exactly 153, but 0.392 times 255 is
			// 99.96, which becomes 99.
			R = (int) (rgbValues[0] * 255.0);
			G = (int) (rgbValues[1] * 255.0);
			B = (int) (rgbValues[2] * 255.0);
		}

		return EMFGdiWrapper.RGB(R, G, B);
	}

	/**
	 * Scales each colour part to the range 0 to 1, rounded to three places.
	 */
	protected double[] GetColorValues(PaletteColorRGBAccess color) {

		double[] value = new double[3];
		// The byte cast and the later & 0xFF keep the low eight bits, so parts from 0 to 255 pass
		// through unchanged.
		value[0] = GetColorValue((byte) color.getRed());
		value[1] = GetColorValue((byte) color.getGreen());
		value[2] = GetColorValue((byte) color.getBlue());
		return value;
	}

	private double GetColorValue(byte component) {

		double value = 0;
		double ff = 255.0d;
		value = (((double) (component & 0xFF)) / ff);
		// 100 / 255 = 0.392156... rounds to 0.392.
		value = Math.round(value * 1000) / (double) 1000;
		return value;
	}

	/**
	 * Widths of zero or below draw as one dot.
	 */
	private int getWidth(int w) {
		return (w <= 0) ? 1 : w;
	}

	/**
	 * 1 selects the fill pass and 2 the outline pass for the box methods; callers set it before
	 * each pass.
	 */
	public void setfDrawBoxCallFlag(int fDrawBoxCallFlag) {
		this.fDrawBoxCallFlag = fDrawBoxCallFlag;
	}

	/**
	 * Handles EMFX commands: args[1] names the setting and args[2] holds its integer value, so
	 * args needs three entries for the names it acts on. COMPATIBILITYFLAG, HEADERTYPE and
	 * OUTPUTMODE update their fields. The header settings take effect at the next openEMF, and the
	 * compatibility flag reaches drawText but not the wrapper built earlier. The result is always
	 * 0.
	 */
	public int comout(String command, String[] args) {
		if (args[0].equals("EMFX")) {
			if (args[1].equals("COMPATIBILITYFLAG")) {
				fCompatibilityFlag = Integer.parseInt(args[2]);
			}
			if (args[1].equals("HEADERTYPE")) {
				fHeaderType = Integer.parseInt(args[2]);
			}
			if (args[1].equals("OUTPUTMODE")) {
				fOutputMode = Integer.parseInt(args[2]);
			}
			if (args[1].equals("USEEXTTEXTOUTA")) {
			}
			if (args[1].equals("REVERSEHATCHPATTERNBIT")) {
			}
			if (args[1].equals("USEBITBLTHATCHFOR9X")) {
			}
		}
		return 0;
	}

}
