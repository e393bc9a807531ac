/*
 * Converts report drawing requests (lines, boxes, text fields and images) into EMF records by
 * making GDI-style calls on an EMFGdiWrapper that writes through the EMFSpooler. The constructor
 * reads every tuning value from DriverProperties once: output scale and origin, dash lengths,
 * shadow and outline colours, rotation level and the multi-language font manager. openEMF must run
 * before any draw call, because it writes the header and creates the default pen, brush and font
 * that each draw method reselects before deleting its own objects; closeEMF deletes those defaults
 * and closes the metafile. Line and box output have 9x, NT and image variants, and boxes are drawn
 * in separate fill and outline passes chosen through setfDrawBoxCallFlag. Text output takes one of
 * four paths: the multi-language font manager, whole-string output with an advance array, rotated
 * single-font output, or per-character placement, which can use GID fonts.
 */
package jp.co.cybelio.vfreport;

import java.awt.image.BufferedImage;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import jp.co.cybelio.image.JpegImage;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.ThaiFormatConverter;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * Draws report elements (lines, boxes, texts and images) into an EMF through
 * EMFGdiWrapper.
 */
public class EMFDriver implements EMFFixedVariables {
	
	// revision id
	public static final String cvsid = "$Revision: 8.8 $";

	// EMF spool class
	private EMFSpooler fSpool;

	// EMF output class
	private EMFGdiWrapper fGdi;

	// EMF header type (index into HEADER_TYPE)
	private int fHeaderType;

	// compatibility flag
	private int fCompatibilityFlag;

	// output mode (0: write the page header)
	private int fOutputMode;

	// whether use ExtTextOutA for multibyte string output
	private boolean fUseExtTextOutA;

	// whether reverse the hatch pattern bit
	private boolean fReverseHatch;

	// whether use BitBlt hatch for Windows 9x
	private boolean fUseBitBltHatchFor9x;

	// for boldStyle
	private int fBoldGauge;

	// for outlineStyle
	private int fOutlineGauge;

	// for shadowStyle
	private int fShadowGauge;

	// output encode
	private String fOutputEncode;

	// whether fill surface or outline
	private int fDrawBoxCallFlag;

	// additional properties
	private DriverProperties fProperties;
	// shadow color
	private int fShadowR;

	private int fShadowG;

	private int fShadowB;

	// shadow text color
	private int fShadowTextR;

	private int fShadowTextG;

	private int fShadowTextB;

	// outline fill color
	private int fOutlineFillR;

	private int fOutlineFillG;

	private int fOutlineFillB;

	// raster operation code index
	private int fRopCode;

	/**
	 * When text goes out through ExtTextOutA, true makes TextOut and TextOutSeparate call
	 * DrawTextA instead of NewDrawTextA, and drawText then uses the simpler mixed-width test that
	 * does not compare encoded byte lengths.
	 */
	private boolean fUseOldDrawTextA;

	// output size ratio
	private double fOutputRatioX;

	/**
	 * Both ratios stay 1.0 unless OutputLookLikePdf is set; openEMF multiplies the page width and
	 * length in the header by them, so 150 in the property scales the page by 1.5.
	 */
	private double fOutputRatioY;

	// origin of output position
	private int fOutputOriginX;

	/**
	 * Micrometre offsets, converted with mmm2Dot and added to every drawn position; both stay zero
	 * unless OutputLookLikePdf is set.
	 */
	private int fOutputOriginY;

	// whether output ratio and origin properties are applied
	private boolean fOutputLookLikePdf;

	/**
	 * Selects the additive lightening formula in getColorBrightness instead of the proportional
	 * blend toward white.
	 */
	private boolean fPaintOldGrayscaleMethod;

	/**
	 * Defaults to true; when false, draw24bitImageDirect ignores the output origin, while every
	 * other draw method still applies it.
	 */
	private boolean fOutputLookLikePdfGraphic;

	private boolean fMakeFieldIndex;

	// stretch bltmode
	private int fStretchBltMode;

	// default object handles
	private int fDefaultPen;

	/**
	 * Handles created in openEMF, reselected into the device context before a draw method deletes
	 * its own pen, brush or font, and deleted in closeEMF.
	 */
	private int fDefaultBrush;

	private int fDefaultFont;

	// rotation settings
	private boolean fNewRotateHankakuKana;

	/**
	 * 0 means no rotated single-font path; 1 comes from NewRotate and 2 from NewRotate2 values of
	 * 2 or more. drawText uses the rotated path only when this is above 0, and level 1 changes the
	 * 270 degree x shift.
	 */
	private int fNewRotateLevel;

	// line pattern
	private int[] SVFLINEPTN_BROKEN1 = { 0, 0 };

	/**
	 * Each pattern array holds alternating dash and gap lengths in dots; the constructor fills
	 * them from LinePattern1 to LinePattern5, and the array lengths (2, 2, 2, 4 and 6) fix how
	 * many tokens are read.
	 */
	private int[] SVFLINEPTN_BROKEN2 = { 0, 0 };

	private int[] SVFLINEPTN_BROKEN3 = { 0, 0 };

	private int[] SVFLINEPTN_DASHDOT = { 0, 0, 0, 0 };

	private int[] SVFLINEPTN_DASHDOTDOT = { 0, 0, 0, 0, 0, 0 };
	// locale ID for font family names
	private int fLocaleID;

	// print mode(Thai character support)
	private boolean fThaiCharacter;

	// usePropertyFontList
	private boolean fUsePropertyFontList;

	// usePropertyFontListHan
	private boolean fUsePropertyFontListHan;

	// force call draw string
	private boolean fForcedDrawString;
	/**
	 * Emf to wrap
	 */
	private EMF fEmf;

	/**
	 * Set from AdjustVerticalHankakuScale; it changes the half-width font size for vertical text
	 * in drawText and the vertical half-width offsets in both per-character output methods.
	 */
	private boolean fAdjustVerticalHankakuScale;

	// new multilanguage font manager
	public MultiLangFontManager fFontManager;

	// SBCS
	private int fSBCS;

	// DBCS
	private int fDBCS;

	/**
	 * Shared with the GDI wrapper; TextOutSubsituteFont asks it whether a code point is half-width
	 * to choose a one or two cell advance.
	 */
	private UnicodeCharacter	unicodeCharacter;	// Unicode character handling

	// kind of font used for a character
	static final int KINDOFFONT_ZEN = 0; // full-width, horizontal

	static final int KINDOFFONT_ZENV = 1; // full-width, vertical

	static final int KINDOFFONT_HAN = 2; // half-width, horizontal

	static final int KINDOFFONT_HANV = 3; // half-width, vertical

	/**
	 * Stores the output flags, builds the GDI wrapper and then parses every driver property, so a
	 * malformed numeric property fails here with a NumberFormatException instead of at draw time.
	 */
	public EMFDriver(EMF emf, EMFSpooler Spool, int HeaderType,
			int CompatibilityFlag, int OutputMode, boolean UseExtTextOutA,
			boolean ReverseHatch, boolean UseBitBltHatchFor9x, int BoldGauge,
			int OutlineGauge, int ShadowGauge, String outputEncode,
			DriverProperties properties, UnicodeCharacter unicodeCharacter) {
		fEmf = emf;
		this.unicodeCharacter = unicodeCharacter;
		fSpool = Spool;

		fHeaderType = HeaderType;
		fCompatibilityFlag = CompatibilityFlag;
		fOutputMode = OutputMode;
		fUseExtTextOutA = UseExtTextOutA;
		fUseBitBltHatchFor9x = UseBitBltHatchFor9x;
		fReverseHatch = ReverseHatch;
		fBoldGauge = BoldGauge;
		fOutlineGauge = OutlineGauge;
		fShadowGauge = ShadowGauge;
		fOutputEncode = outputEncode;
		// EnableFontCache selects the caching wrapper; both wrappers share the same spool,
		// compatibility flag and Unicode helper.
		fGdi = properties.getProperty("EnableFontCache", false) ? new EMFGdiWrapperWithCache(
				fSpool, fCompatibilityFlag, unicodeCharacter)
				: new EMFGdiWrapper(fSpool, fCompatibilityFlag, unicodeCharacter);
		fDrawBoxCallFlag = 0;

		fProperties = properties;

		// get font name locale
		fLocaleID = fProperties.getProperty("FontNameLocale", 0x0409);

		// get flag whether Execute propertied for look like PDF
		fOutputLookLikePdf = fProperties.getProperty("OutputLookLikePdf",
				false);

		// convert from percent
		if (fOutputLookLikePdf) {
			// The properties are percentages, so OutputRatioX 80.0 becomes 0.8 and shrinks the
			// header width to 80 percent.
			fOutputRatioX = fProperties.getProperty("OutputRatioX", 100.0) / 100;
			fOutputRatioY = fProperties.getProperty("OutputRatioY", 100.0) / 100;
		} else {
			fOutputRatioX = 1.0;
			fOutputRatioY = 1.0;
		}

		// get output position origin
		if (fOutputLookLikePdf) {
			fOutputOriginX = fProperties.getProperty("OutputOriginX", 0);
			fOutputOriginY = fProperties.getProperty("OutputOriginY", 0);
		} else {
			fOutputOriginX = 0;
			fOutputOriginY = 0;
		}

		// line pattern
		StringTokenizer st1 = new StringTokenizer(fProperties.getProperty(
				"LinePattern1", "0.0,0.0"), ",");

		// Each token is a length in millimetres converted to dots as len / 25.4 times the
		// resolution; for example 2.0 at 600 gives 47.24, truncated to 47. A zero or negative
		// token takes the SVFLINEDEF default, and when tokens run out the remaining entries keep
		// 0.
		for (int idx = 0; idx < SVFLINEPTN_BROKEN1.length; idx++) {
			if (!st1.hasMoreTokens())
				break;
			double len = Double.valueOf(st1.nextToken()).doubleValue();
			if (len <= 0.0) {
				SVFLINEPTN_BROKEN1[idx] = SVFLINEDEF_BROKEN1[idx]; // default
			} else {
				SVFLINEPTN_BROKEN1[idx] = (int) ((len / 25.4) * fProperties.getResolution());
			}
		}

		st1 = new StringTokenizer(fProperties.getProperty("LinePattern2",
				"0.0,0.0"), ",");

		for (int idx = 0; idx < SVFLINEPTN_BROKEN2.length; idx++) {
			if (!st1.hasMoreTokens())
				break;
			double len = Double.valueOf(st1.nextToken()).doubleValue();
			if (len <= 0.0) {
				SVFLINEPTN_BROKEN2[idx] = SVFLINEDEF_BROKEN2[idx]; // default
			} else {
				SVFLINEPTN_BROKEN2[idx] = (int) ((len / 25.4) * fProperties.getResolution());
			}
		}

		st1 = new StringTokenizer(fProperties.getProperty("LinePattern3",
				"0.0,0.0"), ",");

		for (int idx = 0; idx < SVFLINEPTN_BROKEN3.length; idx++) {
			if (!st1.hasMoreTokens())
				break;
			double len = Double.valueOf(st1.nextToken()).doubleValue();
			if (len <= 0.0) {
				SVFLINEPTN_BROKEN3[idx] = SVFLINEDEF_BROKEN3[idx]; // default
			} else {
				SVFLINEPTN_BROKEN3[idx] = (int) ((len / 25.4) * fProperties.getResolution());
			}
		}

		st1 = new StringTokenizer(fProperties.getProperty("LinePattern4",
				"0.0,0.0,0.0,0.0"), ",");

		for (int idx = 0; idx < SVFLINEPTN_DASHDOT.length; idx++) {
			if (!st1.hasMoreTokens())
				break;
			double len = Double.valueOf(st1.nextToken()).doubleValue();
			if (len <= 0.0) {
				SVFLINEPTN_DASHDOT[idx] = SVFLINEDEF_DASHDOT[idx]; // default
			} else {
				SVFLINEPTN_DASHDOT[idx] = (int) ((len / 25.4) * fProperties.getResolution());
			}
		}

		st1 = new StringTokenizer(fProperties.getProperty("LinePattern5",
				"0.0,0.0,0.0,0.0,0.0,0.0"), ",");

		for (int idx = 0; idx < SVFLINEPTN_DASHDOTDOT.length; idx++) {
			if (!st1.hasMoreTokens())
				break;
			double len = Double.valueOf(st1.nextToken()).doubleValue();
			if (len <= 0.0) {
				SVFLINEPTN_DASHDOTDOT[idx] = SVFLINEDEF_DASHDOTDOT[idx]; // default
			} else {
				SVFLINEPTN_DASHDOTDOT[idx] = (int) ((len / 25.4) * fProperties.getResolution());
			}
		}

		// shadow color information
		st1 = new StringTokenizer(fProperties.getProperty("ShadowColorRGB",
				"0,0,0"), ",");
		// Exactly three comma-separated integers are read; fewer tokens throw
		// NoSuchElementException. A red value of -1 makes drawText use the text colour instead,
		// whatever the other two values are.
		fShadowR = Integer.valueOf(st1.nextToken()).intValue();
		fShadowG = Integer.valueOf(st1.nextToken()).intValue();
		fShadowB = Integer.valueOf(st1.nextToken()).intValue();

		// shadow text color information
		st1 = new StringTokenizer(fProperties.getProperty(
				"ShadowTextColorRGB", "255,255,255"), ",");
		// The shadow text colour defaults to white and is used for the copies drawn when a shadow
		// is on and no outline is requested.
		fShadowTextR = Integer.valueOf(st1.nextToken()).intValue();
		fShadowTextG = Integer.valueOf(st1.nextToken()).intValue();
		fShadowTextB = Integer.valueOf(st1.nextToken()).intValue();

		// outline fill color information
		st1 = new StringTokenizer(fProperties.getProperty(
				"OutlineFillColorRGB", "255,255,255"), ",");
		// The colour that fills the inside of outlined text; -1 in the red component means use the
		// text colour.
		fOutlineFillR = Integer.valueOf(st1.nextToken()).intValue();
		fOutlineFillG = Integer.valueOf(st1.nextToken()).intValue();
		fOutlineFillB = Integer.valueOf(st1.nextToken()).intValue();

		// field index
		fMakeFieldIndex = fProperties.getProperty("MakeFieldIndex", false);

		// stretch blt mode
		fStretchBltMode = fProperties.getProperty("StretchBltMode", -1);

		// rotation properties
		boolean isNewRotate = fProperties.getProperty("NewRotate", false);
		// NewRotate takes precedence over NewRotate2. NewRotate2 of 1 gives level 0 with
		// half-width kana detection, and any value of 2 or more gives level 2; with neither set,
		// kana detection is off and the level is 0.
		int isNewRotate2 = fProperties.getProperty("NewRotate2", 0);

		if (isNewRotate == true) {
			fNewRotateHankakuKana = true;
			fNewRotateLevel = 1;
		} else if (isNewRotate2 > 0) {
			if (isNewRotate2 == 1) {
				fNewRotateHankakuKana = true;
				fNewRotateLevel = 0;
			} else if (isNewRotate2 == 2) {
				fNewRotateHankakuKana = true;
				fNewRotateLevel = 2;
			} else {
				fNewRotateHankakuKana = true;
				fNewRotateLevel = 2;
			}
		} else {
			fNewRotateHankakuKana = false;
			fNewRotateLevel = 0;
		}

		// virtual font
		fFontManager = new MultiLangFontManager(fProperties.getProperty(
				"FontPriority", ""), fProperties.getProperty(
				"VirtualFontPath",
				"jar://jp/c2software/documentparser/fonts/resource/"));

		// for Thai,Japanese props
		fThaiCharacter = fProperties.getProperty("UseThaiCharacter", false);
		// When true, drawText picks full-width font names from the index-based font list even if
		// the text carries its own font name.
		fUsePropertyFontList = fProperties.getProperty(
				"UsePropertyFontList", false);
		fUsePropertyFontListHan = fProperties.getProperty(
				"UsePropertyFontListHan", false);

		// forced draw string
		fForcedDrawString = fProperties.getProperty("ForcedDrawString", false);

		// raster operation code index
		fRopCode = fProperties.getProperty("RopCode", 0x0002);

		// old grayscale paint method
		fPaintOldGrayscaleMethod = fProperties.getProperty(
				"PaintOldGrayscaleMethod", false);

		// use old DrawText()
		fUseOldDrawTextA = fProperties.getProperty("UseOldDrawTextA", false);

		// whether the output origin applies to 24-bit images
		fOutputLookLikePdfGraphic = fProperties.getProperty(
				"OutputLookLikePdfGraphic", true);

		// adjust the scale of vertical half-width characters
		fAdjustVerticalHankakuScale = fProperties.getProperty(
				"AdjustVerticalHankakuScale", false);

	}

	/**
	 * Returns the EMF GDI wrapper.
	 * 
	 * @return the GDI wrapper
	 */
	public EMFGdiWrapper getGdi() {
		// The same wrapper receives every record written by this driver.
		return fGdi;
	}

	// open EMF file
	public void openEMF(MainFormAccess scp, int dotPerMillimeter) {
		// openEMF writes an optional page header, then the EMF header with the page size in
		// micrometres, millimetres and device dots, then creates the default objects. It must be
		// called once before any draw method.
		int pno = 1;
		int finishpageno = dotPerMillimeter;
		int size = scp.getSize();
		int dir = scp.getDir();
		int ren_w = scp.getRenWidth();
		int ren_l = scp.getRenLength();
		int mini = scp.getMini();
		int tray = scp.getTray();
		int duplexMode = scp.getDuplexMode();
		int duplexMargin = scp.getDuplexMargin();
		int outputBin = scp.getOutputBin();
		int staple = scp.getStaple();
		int sort = scp.getSort();
		int punch = scp.getPunch();

		// properties of Free Size
		boolean swapWidthHeight = fProperties.getProperty(
				"FreeSize.SwapWidthHeight", true);

		int first;
		int last;

		// dir 0 takes a paper table's width from index 1 and its length from index 2; any other
		// dir swaps them for landscape.
		if (dir == 0) {
			first = 1; // use width parameter of Paper
			last = 2; // use length parameter of Paper
		} else {
			first = 2; // use length parameter of Paper
			last = 1; // use width parameter of Paper
		}

		int w;
		int l;

		// Each paper table holds a size id at index 0 followed by the two dimensions; an unknown
		// size id falls back to A4.
		if (size == POSTCARD[0]) { // POSTCARD
			w = POSTCARD[first];
			l = POSTCARD[last];
		} else if (size == A5[0]) { // A5
			w = A5[first];
			l = A5[last];
		} else if (size == A4[0]) { // A4
			w = A4[first];
			l = A4[last];
		} else if (size == A3[0]) { // A3
			w = A3[first];
			l = A3[last];
		} else if (size == B5[0]) { // B5
			w = B5[first];
			l = B5[last];
		} else if (size == B4[0]) { // B4
			w = B4[first];
			l = B4[last];
		} else if (size == LETTER[0]) { // LETTER
			w = LETTER[first];
			l = LETTER[last];
		} else if (size == REPORT[0]) { // REPORT
			// The REPORT size builds the width from the report width times 100 and the length from
			// the report length times a fixed factor times 10000.
			w = (ren_w * 100);
			l = (int) (ren_l * 0.42333333333333334 * 10000);
		} else if (size == FREESIZE[0]) {
			// The free size is taken from the form in millimetres and multiplied by 1000 to get
			// micrometres; when landscape and FreeSize.SwapWidthHeight are both set, the report
			// width and length passed to the page header are swapped.
			w = (int) (scp.getFreeWidthD() * 1000);
			l = (int) (scp.getFreeHeightD() * 1000);
			ren_w = w;
			ren_l = l;

			if (dir == 1) {
				if (swapWidthHeight == true) {
					ren_w = l;
					ren_l = w;
				}
			}

		} else {
			w = A4[first]; // default is A4
			l = A4[last]; // default is A4
		}

		// scale
		w = (int) (w * fOutputRatioX);
		l = (int) (l * fOutputRatioY);

		// set page header
		int freeFlag = -1;
		// Output mode 0 writes a page header before the EMF header; other modes write only the EMF
		// header.
		if (fOutputMode == 0) {
			fGdi.CreateEnhMetaFilePageHeader(pno, finishpageno, size, dir,
					ren_w, ren_l, mini, tray, duplexMode, duplexMargin,
					outputBin, staple, sort, punch, w, l, freeFlag);
		}

		// Recomputes the unscaled page size so the EMF frame matches the form's real paper size
		// rather than the scaled page header.
		if (scp.getDir() == 0) {
			first = 1; // use width parameter of Paper
			last = 2; // use length parameter of Paper
		} else {
			first = 2; // use length parameter of Paper
			last = 1; // use width parameter of Paper
		}

		int s = scp.getSize();

		if (s == POSTCARD[0]) { // POSTCARD
			w = POSTCARD[first];
			l = POSTCARD[last];
		} else if (s == A5[0]) { // A5
			w = A5[first];
			l = A5[last];
		} else if (s == A4[0]) { // A4
			w = A4[first];
			l = A4[last];
		} else if (s == A3[0]) { // A3
			w = A3[first];
			l = A3[last];
		} else if (s == B5[0]) { // B5
			w = B5[first];
			l = B5[last];
		} else if (s == B4[0]) { // B4
			w = B4[first];
			l = B4[last];
		} else if (s == LETTER[0]) { // LETTER
			w = LETTER[first];
			l = LETTER[last];
		} else if (s == REPORT[0]) { // REPORT
			w = (ren_w * 100);
			l = (int) (ren_l * 0.42333333333333334 * 10000);
		} else if (size == FREESIZE[0]) {
			w = (int) scp.getFreeWidthD() * 1000;
			l = (int) scp.getFreeHeightD() * 1000;
		} else {
			w = A4[first]; // default is A4
			l = A4[last]; // default is A4
		}

		// fHeaderType indexes three parallel tables, so a value out of their range, for example
		// one set through comout, throws ArrayIndexOutOfBoundsException.
		int iType = HEADER_TYPE[fHeaderType];
		int iSize = HEADER_SIZE[fHeaderType];
		int iVersion = HEADER_VERSION[fHeaderType];
		String szDescription = " EMF";
		int bitsPerPixel = 16;
		int iOffDesc = -1;
		int cBytes = -1;
		int nRecords = 0;
		int nHandles = 0;
		int sReserved = 0;
		int nDescription = 0;
		int offPixelFormat = 0;
		int bOpenGL = 0;
		// The micrometre size becomes whole millimetres and the device size becomes dots. For
		// example, w of 210000 gives 210 mm, and at a resolution of 400 mmm2Dot gives 210000 /
		// 25400 * 400 = 3307 dots.
		int szlMicrometer_cx = (int) (w / 1000.0);
		int szlMicrometer_cy = (int) (l / 1000.0);
		int szlDevice_cx = mmm2Dot(w, dotPerMillimeter);
		int szlDevice_cy = mmm2Dot(l, dotPerMillimeter);
		// The millimetre value multiplied by 100 gives hundredths of a millimetre, which is the
		// unit GDI uses for an EMF frame rectangle.
		int szlMillimeter_cx = szlMicrometer_cx * 100;
		int szlMillimeter_cy = szlMicrometer_cy * 100;

		// The header must precede all object and drawing records, so nothing else may be written
		// to fGdi before this call.
		fGdi.CreateEnhMetaFile(iType, iSize, 0, 0, szlDevice_cx, szlDevice_cy,
				0, 0, szlMillimeter_cx, szlMillimeter_cy, szDescription,
				iVersion, iOffDesc, cBytes, (short) bitsPerPixel,
				(short) nHandles, sReserved, nDescription, offPixelFormat,
				szlDevice_cx, szlDevice_cy, szlMicrometer_cx, szlMicrometer_cy,
				bOpenGL, nRecords, offPixelFormat, w, l);

		// create default object
		fDefaultPen = fGdi.CreatePen(0, 1, 0x00000000);
		// Together with the pen created above, these defaults are what each draw method selects
		// back before deleting its own objects, so a GDI handle is never deleted while it is still
		// selected.
		fDefaultBrush = fGdi.CreateBrush(0, 0x00000000, 0);
		fDefaultFont = fGdi.CreateFont(0x0000000a, 0x0000000a, 0x00000000,
				0x00000000, 1000, (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00,
				(byte) 0x00, "\uff2d\uff33 \u660e\u671d"); // MS Mincho

		// set stretch bltmode
		if (fStretchBltMode != -1) {
			// Only written when StretchBltMode is configured; -1 leaves the playback default in
			// place.
			fGdi.SetStretchBltMode(0x0000, fStretchBltMode);
		}

	}

	// draw line (9x)
	public void drawLine9x(LineDataAccess lineParam, int dotPerMillimeter,
			int paletteIndex) {
		// Positions come from the form in dots, and the output origin in micrometres is converted
		// and added so the whole page can be shifted.
		int sx = lineParam.getStartX(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginX, dotPerMillimeter);
		int sy = lineParam.getStartY(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginY, dotPerMillimeter);
		int ex = lineParam.getEndX(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginX, dotPerMillimeter);
		int ey = lineParam.getEndY(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginY, dotPerMillimeter);
		// Form line kinds 0 to 5 map onto the standard GDI pen styles; kinds 2 and 3 both become
		// dash, and unknown kinds draw solid.
		int kind = 0;

		// map the line kind to a GDI pen style
		switch (lineParam.getKind()) {
		case 0:
			kind = 0; // solid
			break;
		case 1:
			kind = 2; // dot
			break;
		case 2:
			kind = 1; // dash
			break;
		case 3:
			kind = 1; // dash
			break;
		case 4:
			kind = 3; // dash-dot
			break;
		case 5:
			kind = 4; // dash-dot-dot
			break;
		default:
			kind = 0;
			break;
		}

		// getWidth forces at least one dot, so a zero-width line still appears.
		int width = getWidth(lineParam.getWidth(dotPerMillimeter));
		int color = getColor(lineParam.getColor(paletteIndex));

		// A fresh device context is opened per call and deleted at the end; the pen must be
		// reselected to the default before it is deleted.
		final int hdc = fGdi.GetDC(null);

		int hPen = 0;

		// solid line
		if (kind == 0) {
			// A solid pen can carry the full width directly.
			hPen = fGdi.CreatePen(kind, width, color);
			fGdi.SelectObject(hdc, hPen);

			fGdi.MoveToEx(hdc, sx, sy, null);
			fGdi.LineTo(hdc, ex, ey);
		}
		// styled line: thick lines are drawn as repeated 1-pixel lines
		else {
			// Styled lines use a one-dot pen and repeat the line width times with a one-dot offset
			// each time. For example, a vertical line of width 3 is drawn at x, x+1 and x+2, so it
			// thickens to the right of its nominal position.
			hPen = fGdi.CreatePen(kind, 1, color);
			fGdi.SelectObject(hdc, hPen);

			// The slope decides which axis the copies are offset along: steep lines shift in x and
			// flat lines shift in y, so the copies never overlap.
			int diffX = Math.abs(sx - ex);
			int diffY = Math.abs(sy - ey);

			if (diffX == 0) {
				// vertical line
				for (int idx = 0; idx < width; idx++) {
					fGdi.MoveToEx(hdc, sx + idx, sy, null);
					fGdi.LineTo(hdc, ex + idx, ey);
				}
			} else if (diffY == 0) {
				// horizontal line
				for (int idx = 0; idx < width; idx++) {
					fGdi.MoveToEx(hdc, sx, sy + idx, null);
					fGdi.LineTo(hdc, ex, ey + idx);
				}
			} else if (diffX <= diffY) {
				// steep diagonal line
				for (int idx = 0; idx < width; idx++) {
					fGdi.MoveToEx(hdc, sx + idx, sy, null);
					fGdi.LineTo(hdc, ex + idx, ey);
				}
			} else if (diffX >= diffY) {
				// flat diagonal line
				for (int idx = 0; idx < width; idx++) {
					fGdi.MoveToEx(hdc, sx, sy + idx, null);
					fGdi.LineTo(hdc, ex, ey + idx);
				}
			}

		}

		// The default pen is reselected first so the temporary pen is not selected when it is
		// deleted.
		fGdi.SelectObject(hdc, fDefaultPen);
		fGdi.DeleteObject(hPen);
		fGdi.DeleteDC(hdc);

	}

	// draw line (NT)
	public void drawLineNT(LineDataAccess lineParam, int dotPerMillimeter,
			int paletteIndex) {

		// The NT variant draws every kind with one geometric pen of the full width, using
		// user-defined dash lengths instead of repeated thin lines.
		int sx = lineParam.getStartX(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginX, dotPerMillimeter);
		int sy = lineParam.getStartY(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginY, dotPerMillimeter);
		int ex = lineParam.getEndX(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginX, dotPerMillimeter);
		int ey = lineParam.getEndY(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginY, dotPerMillimeter);

		// Style 7 is the user-defined pen style; for those kinds iStyleLengths carries the dash
		// and gap lengths from the configured pattern.
		int kind = 0;
		boolean mojiLine = false;

		int width = getWidth(lineParam.getWidth(dotPerMillimeter));

		int color = getColor(lineParam.getColor(paletteIndex));

		final int hdc = fGdi.GetDC(null);

		int iStyle = 0;
		int iStyleCount = 0;
		int[] iStyleLengths = null;

		// 7: user defined pen style
		switch (lineParam.getKind()) {
		// Each gap is widened by twice the line width. For example, broken1 with lengths {10, 5}
		// at width 3 is sent as {10, 11}.
		case 0:
			kind = 0; // solid;
			break;
		case 1:
			kind = 7; // broken1;
			iStyle = 7;
			iStyleCount = SVFLINEPTN_BROKEN1.length;
			iStyleLengths = new int[iStyleCount];
			iStyleLengths[0] = SVFLINEPTN_BROKEN1[0];
			iStyleLengths[1] = SVFLINEPTN_BROKEN1[1] + width * 2;
			mojiLine = true;
			break;
		case 2:
			kind = 7; // broken2;
			iStyle = 7;
			iStyleCount = SVFLINEPTN_BROKEN2.length;
			iStyleLengths = new int[iStyleCount];
			iStyleLengths[0] = SVFLINEPTN_BROKEN2[0];
			iStyleLengths[1] = SVFLINEPTN_BROKEN2[1] + width * 2;
			mojiLine = true;
			break;
		case 3:
			kind = 7; // broken3;
			iStyle = 7;
			iStyleCount = SVFLINEPTN_BROKEN3.length;
			iStyleLengths = new int[iStyleCount];
			iStyleLengths[0] = SVFLINEPTN_BROKEN3[0];
			iStyleLengths[1] = SVFLINEPTN_BROKEN3[1] + width * 2;
			mojiLine = true;
			break;
		case 4:
			kind = 7; // dashdot;
			iStyle = 7;
			iStyleCount = SVFLINEPTN_DASHDOT.length;
			iStyleLengths = new int[iStyleCount];
			// Dash-dot uses all four configured entries, widening both gaps the same way as the
			// broken patterns.
			iStyleLengths[0] = SVFLINEPTN_DASHDOT[0];
			iStyleLengths[1] = SVFLINEPTN_DASHDOT[1] + width * 2;
			iStyleLengths[2] = SVFLINEPTN_DASHDOT[2];
			iStyleLengths[3] = SVFLINEPTN_DASHDOT[3] + width * 2;
			mojiLine = true;
			break;
		case 5:
			kind = 7; // dashdotdot;
			iStyle = 7;
			iStyleCount = SVFLINEPTN_DASHDOTDOT.length;
			iStyleLengths = new int[iStyleCount];
			iStyleLengths[0] = SVFLINEPTN_DASHDOTDOT[0];
			iStyleLengths[1] = SVFLINEPTN_DASHDOTDOT[1] + width * 2;
			iStyleLengths[2] = SVFLINEPTN_DASHDOTDOT[2];
			iStyleLengths[3] = SVFLINEPTN_DASHDOTDOT[3] + width * 2;
			iStyleLengths[4] = SVFLINEPTN_DASHDOTDOT[2];
			iStyleLengths[5] = SVFLINEPTN_DASHDOTDOT[3] + width * 2;
			mojiLine = true;
			break;
		default:
			kind = 0; // solid;

			break;
		}

		int hPen = 0;

		// 0x10000: geometric pen, 0x200: end cap
		if (mojiLine == false) {
			// 0x10000 selects a geometric pen, which is required for widths above one dot with a
			// style; solid lines pass no style array.
			hPen = fGdi.ExtCreatePen(0x10000 | kind | 0x200, width, 0, color,
					0, 0, null);
		} else {
			// The style count tells GDI how many entries of iStyleLengths to read; it always
			// equals the configured pattern length.
			hPen = fGdi.ExtCreatePen(0x10000 | iStyle | 0x200, width, 0,
					color, 0, iStyleCount, iStyleLengths);
		}

		// The whole line is a single MoveToEx and LineTo pair, so dashes run continuously along
		// its length.
		fGdi.SelectObject(hdc, hPen);
		fGdi.MoveToEx(hdc, sx, sy, null);
		fGdi.LineTo(hdc, ex, ey);

		// The default pen is selected before DeleteObject so the geometric pen is released while
		// unselected.
		fGdi.SelectObject(hdc, fDefaultPen);
		fGdi.DeleteObject(hPen);
		fGdi.DeleteDC(hdc);

	}

	// draw line(use image)
	public void drawLineImg(LineDataAccess lineParam, int dotPerMillimeter,
			int paletteIndex) {
		// This variant draws only solid lines with GDI and rasterises every styled kind into a
		// one-bit image.
		int sx = lineParam.getStartX(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginX, dotPerMillimeter);
		int sy = lineParam.getStartY(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginY, dotPerMillimeter);
		int ex = lineParam.getEndX(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginX, dotPerMillimeter);
		int ey = lineParam.getEndY(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginY, dotPerMillimeter);
		// The raw form kind is passed on unchanged, because ImageData.DrawLine interprets it
		// itself.
		int kind = lineParam.getKind();
		int width = getWidth(lineParam.getWidth(dotPerMillimeter));
		int color = getColor(lineParam.getColor(paletteIndex));

		final int hdc = fGdi.GetDC(null);

		// Solid lines take the cheap pen path; any other kind is drawn as an image at the line's
		// bounding box.
		if (kind == 0) {
			int k = 0;
			int hPen = fGdi.CreatePen(k, width, color);
			fGdi.SelectObject(hdc, hPen);
			fGdi.MoveToEx(hdc, sx, sy, null);
			fGdi.LineTo(hdc, ex, ey);
			fGdi.SelectObject(hdc, fDefaultPen);
			fGdi.DeleteObject(hPen);
		} else {

			// draw line using DIB
			drawLineUseImage(sx, sy, ex, ey, kind, width, color,
					dotPerMillimeter);
		}
		// The device context is deleted on both paths; the image path gets its own
		// context inside drawImage.
		fGdi.DeleteDC(hdc);
	}

	// draw line(use image sub)
	public void drawLineUseImage(int sx, int sy, int ex, int ey, int kind,
			int width, int color, int dotPerMillimeter) {
		// Moves the line into a local image whose top-left is the bounding box corner. For
		// example, (100,50) to (40,50) at width 2 gives an origin of (40,50), local end points
		// (60,0) and (0,0), and after widening a 64 by 4 image.
		int minX = sx <= ex ? sx : ex;
		int minY = sy <= ey ? sy : ey;
		int mW = Math.abs(ex - sx);
		int mH = Math.abs(ey - sy);

		// After the shift, the start and end points are relative to (minX, minY), so they fit
		// inside the image buffer.
		sx -= minX;
		sy -= minY;
		ex -= minX;
		ey -= minY;

		// extend the image by the line width
		mW += width * 2;
		mH += width * 2;

		// A one-bit image is sized for the line plus a border of the line width on each side.
		ImageData lineImage = new ImageData(fProperties, "EMF",
				dotPerMillimeter, mW, mH, false, true);

		// ImageData draws the dash pattern into its buffer; drawImage then expects rows packed
		// without padding, top row first.
		lineImage.DrawLine(sx, sy, ex, ey, kind, width);
		byte[] lineImageData = lineImage.getImageBuffer();

		// Palette index 0 is the white background and index 1 is the line colour, repacked from
		// its components as 0x00RRGGBB in the DIB palette order.
		int[] palette = new int[2];

		palette[0] = 0x00ffffff;
		palette[1] = 0x00000000 | ((0x000000ff & fGdi.getBlue(color)) | (0x0000ff00 & fGdi
				.getGreen(color) << 8) | (0x00ff0000 & fGdi.getRed(color) << 16));

		// The image is blitted at the unpadded bounding box corner and at its own size, so no
		// scaling happens.
		drawImage((minX), (minY), mW, mH, color, dotPerMillimeter,
				lineImageData, 1, palette, mW, mH);
	}

	// draw box (9x)
	public void drawBox9x(BoxDataAccess boxParam, int dotPerMillimeter,
			int paletteIndex) {

		// The corner bitmask selects which corners are rounded or chamfered: 1 top-left, 2
		// top-right, 4 bottom-left and 8 bottom-right, as the edge end points below show. For
		// example, 5 rounds the two left corners.
		int corners = boxParam.getCorner();
		int cornerKind = boxParam.getCornerKind();
		// One radius applies to every selected corner; unselected corners keep a zero radius and
		// stay square.
		int r = boxParam.getRadius(dotPerMillimeter);

		int r1 = 0;
		int r2 = 0;
		int r4 = 0;
		int r8 = 0;

		if ((boxParam.getCorner() & 1) == 1) {
			r1 = r;
		}
		if ((boxParam.getCorner() & 2) == 2) {
			r2 = r;
		}
		if ((boxParam.getCorner() & 4) == 4) {
			r4 = r;
		}
		if ((boxParam.getCorner() & 8) == 8) {
			r8 = r;
		}

		int sx = boxParam.getStartX(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginX, dotPerMillimeter);
		int sy = boxParam.getStartY(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginY, dotPerMillimeter);
		int ex = boxParam.getEndX(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginX, dotPerMillimeter);
		int ey = boxParam.getEndY(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginY, dotPerMillimeter);

		// a1-a2: top edge, a3-a4: bottom edge
		int a1x = sx + r1;
		// The a points end the top and bottom edges short of each corner and the b points end the
		// left and right edges. For example, a box from (0,0) to (100,60) with r 10 and all
		// corners set has a top edge from x 10 to 90 and a left edge from y 10 to 50.
		int a1y = sy;
		int a2x = ex - r2;
		int a2y = sy;
		int a3x = sx + r4;
		int a3y = ey;
		int a4x = ex - r8;
		int a4y = ey;

		// b1-b2: left edge, b3-b4: right edge
		int b1x = sx;
		int b1y = sy + r1;
		int b2x = sx;
		int b2y = ey - r4;
		int b3x = ex;
		int b3y = sy + r2;
		int b4x = ex;
		int b4y = ey - r8;

		// The pen mapping matches drawLine9x, so broken2 and broken3 both become a plain dash.
		int kind = 0;

		// map the line kind to a GDI pen style
		switch (boxParam.getKind()) {
		case 0:
			kind = 0; // solid
			break;
		case 1:
			kind = 2; // dot
			break;
		case 2:
			kind = 1; // dash
			break;
		case 3:
			kind = 1; // dash
			break;
		case 4:
			kind = 3; // dash-dot
			break;
		case 5:
			kind = 4; // dash-dot-dot
			break;
		default:
			kind = 0;
			break;
		}

		// The outline width is clamped to at least one dot before it is used for pens or repeat
		// counts.
		int width = getWidth(boxParam.getWidth(dotPerMillimeter));

		int color = getColor(boxParam.getLineColor(paletteIndex));
		int outline = boxParam.getOutline();
		// The gray level is a percentage used by getColorBrightness: 0 keeps the paint colour, 100
		// gives white, and values in between lighten it.
		int grayLevel = boxParam.getGrayLevel();
		// brush style: 0 solid, 1 null, 3 DIB pattern
		int style = 0;
		int hatch = 0;
		int brushColor = 0;
		byte[] pattern = null;

		// Paint code 17 gives a solid lightened brush; the hatch codes give an 8 by 8 DIB pattern
		// brush in the paint colour; any other code gives the null style, which skips the fill
		// pass entirely.
		switch (boxParam.getPaint()) {
		case 17: // gray
			style = 0;
			brushColor = getColorBrightness(boxParam.getPaintColor(paletteIndex),
					grayLevel);
			pattern = null;
			break;
		case 2: // horizontal
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_HORIZONTAL;
			break;
		case 3: // vertical
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_VERTICAL;
			break;
		case 4: // cross
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_CROSS;
			break;
		case 5: // bckdiag
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_BCKDIAG;
			break;
		case 6: // fwddiag
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_FWDDIAG;
			break;
		case 7: // crossdiag
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_CROSSDIAG;
			break;
		case 8: // tightmesh
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_TIGHTMESH;
			break;
		case 18: // tighthorizontal
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_TIGHTHORIZONTAL;
			break;
		case 19: // tightvertical
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_TIGHTVERTICAL;
			break;
		case 20: // tightcross
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_TIGHTCROSS;
			break;
		case 21: // tightbckdiag
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_TIGHTBCKDIAG;
			break;
		case 22: // tightfwddiag
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_TIGHTFWDDIAG;
			break;
		case 23: // tightcrossdiag
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_TIGHTCROSSDIAG;
			break;
		default:
			// Style 1 stops the fill block below from running, so a box with an unknown paint code
			// gets only its outline.
			style = 1;
			pattern = null;
			break;
		}

		// The patterns store one byte per row padded to four bytes, as one-bit DIB rows are.
		// ReverseHatch inverts the pattern byte of each row and zeroes the padding, which swaps
		// which pixels take the brush colour.
		if (pattern != null) {
			if (fReverseHatch) {
				byte[] ptr = new byte[pattern.length];
				for (int idx = 0; idx < pattern.length; idx++) {
					if (idx % 4 == 0) {
						ptr[idx] = (byte) (~pattern[idx]);
					} else {
						ptr[idx] = 0x00;
					}
				}
				pattern = ptr;
			}
		}

		// The context is opened before the branch so both the fill and the outline passes share
		// it.
		final int hdc = fGdi.GetDC(null);

		// With BitBlt hatching enabled, a hatched fill is rasterised into an image instead of
		// using a pattern brush; this path handles only the fill pass.
		if (fUseBitBltHatchFor9x && fDrawBoxCallFlag == 1
				&& style == 3) {
			// if radius is beyond box size, ignore it
			if (r > (ex - sx) / 2) {
				// A radius above half the box width or height is rejected and the box is not
				// drawn. For example, r 60 on a box 100 wide gives 60 > 50.
				return;
			}
			if (r > (ey - sy) / 2) {
				return;
			}
			// outline 0 tells ImageData to paint only the fill, because the outline comes from the
			// later pass.
			outline = 0;
			grayLevel = boxParam.getGrayLevel();

			drawBoxUseImage(sx, sy, ex, ey, corners, r, boxParam.getPaint(),
					grayLevel, outline, kind, width, cornerKind, getColor(boxParam
							.getPaintColor(paletteIndex)), dotPerMillimeter);
		} else {
			// The fill pass runs only when the caller set flag 1 and a brush style other than null
			// was chosen.
			if (fDrawBoxCallFlag == 1 && style != 1) {
				int iStyle = 5; // null pen

				// A null pen is selected so the filled shapes get no border; borders belong to the
				// outline pass.
				int hPen = fGdi.CreatePen(iStyle, 1, 0);
				fGdi.SelectObject(hdc, hPen);

				int hBrush = 0;

				if (style == 3) {
					// The pattern brush palette puts white on bit 0 and the paint colour on bit 1.
					int[] rgbColor = new int[2];
					rgbColor[0] = 0x00ffffff;
					rgbColor[1] = 0x00000000 | ((0x000000ff & fGdi
							.getBlue(brushColor)) | (0x0000ff00 & fGdi
							.getGreen(brushColor) << 8) | (0x00ff0000 & fGdi
							.getRed(brushColor) << 16));

					// Describes an 8 by 8, one-bit, single-plane bitmap with two palette entries
					// for the pattern bytes.
					hBrush = fGdi.CreateDIBPatternBrushPt(40,
							0x00000008, 8, (short) 1, (short) 1, 0, 0, 0, 0, 2,
							2, rgbColor, pattern, 0);

					fGdi.SelectObject(hdc, hBrush);
				} else {
					hBrush = fGdi.CreateBrush(style, brushColor, hatch);
					fGdi.SelectObject(hdc, hBrush);
				}

				// With no corner radius the a1 and a4 points are the box corners, so one rectangle
				// fills the whole box.
				if (r1 == 0 && r2 == 0 && r4 == 0 && r8 == 0) {
					// no Rounded
					fGdi.Rectangle(hdc, a1x, a1y, a4x, a4y);
				} else {
					// Rounded
					if (((ex - r) > (sx + r) && (sy + r) > sy)) {
						// The rounded fill is built from a top band, left band, centre, right band
						// and bottom band around the corners; each band is drawn only when it has
						// positive size.
						fGdi.Rectangle(hdc, sx + r, sy, ex - r, sy + r);
					}
					if (((sx + r) > sx && (ey - r) > (sy + r))) {
						fGdi.Rectangle(hdc, sx, sy + r, sx + r, ey - r);
					}
					if (((ex - r) > (sx + r) && (ey - r) > (sy + r))) {
						fGdi.Rectangle(hdc, sx + r, sy + r, ex - r, ey - r);
					}
					if ((ex > ex - r && (ey - r) > (sy + r))) {
						fGdi.Rectangle(hdc, ex - r, sy + r, ex, ey - r);
					}
					if (((ex - r) > (sx + r) && ey > (ey - r))) {
						fGdi.Rectangle(hdc, sx + r, ey - r, ex - r, ey);
					}

					// Each square corner left unfilled by the bands gets an extra rectangle
					// covering it, built from the other corners' radii.
					if (r1 == 0) {
						fGdi.Rectangle(hdc, sx, sy, ex - r2, ey - r);
					}
					if (r2 == 0) {
						fGdi.Rectangle(hdc, ex, sy, sx + r, ey - r8);
					}
					if (r4 == 0) {
						fGdi.Rectangle(hdc, sx, ey, ex - r, sy + r1);
					}
					if (r8 == 0) {
						fGdi.Rectangle(hdc, ex, ey, sx + r4, sy + r);
					}

				}

				// corner kind: 0 round, 1 chamfer
				// 1
				if (r1 != 0) {
					// Corner kind 0 fills a quarter-circle pie inside a 2r square and kind 1 fills
					// a right triangle; any other kind leaves the corner unfilled.
					if (cornerKind == 0) {
						// The pie runs from the top edge end point to the left edge end point, so
						// together with the bands it closes the rounded corner.
						fGdi.Pie(hdc, sx, sy, sx + (r1 * 2), sy + (r1 * 2),
								a1x, a1y, b1x, b1y);
					} else if (cornerKind == 1) {
						// Polygon16 takes 16-bit coordinates, so the casts wrap any value above
						// 32767.
						fGdi.Polygon16(hdc, (short) a1x, (short) a1y, (short) b1x,
								(short) b1y, (short) a1x, (short) b1y, 3);
					}
				}
				// 2
				if (r2 != 0) {
					if (cornerKind == 0) {
						fGdi.Pie(hdc, ex, sy, ex - (r2 * 2), sy + (r2 * 2),
								b3x, b3y, a2x, a2y);
					} else if (cornerKind == 1) {
						fGdi.Polygon16(hdc, (short) a2x, (short) a2y, (short) b3x,
								(short) b3y, (short) a2x, (short) b3y, 3);
					}
				}
				// 4
				if (r4 != 0) {
					if (cornerKind == 0) {
						fGdi.Pie(hdc, sx, ey, sx + (r4 * 2), ey - (r4 * 2), b2x,
								b2y, a3x, a3y);
					} else if (cornerKind == 1) {
						fGdi.Polygon16(hdc, (short) b2x, (short) b2y, (short) a3x,
								(short) a3y, (short) a3x, (short) b2y, 3);
					}
				}
				// 8
				if (r8 != 0) {
					if (cornerKind == 0) {
						fGdi.Pie(hdc, ex, ey, ex - (r8 * 2), ey - (r8 * 2), a4x,
								a4y, b4x, b4y);
					} else if (cornerKind == 1) {
						fGdi.Polygon16(hdc, (short) b4x, (short) b4y, (short) a4x,
								(short) a4y, (short) a4x, (short) b4y, 3);
					}
				}

				// The default brush and pen are reselected before their temporary objects are
				// deleted.
				fGdi.SelectObject(hdc, fDefaultBrush);
				fGdi.DeleteObject(hBrush);

				fGdi.SelectObject(hdc, fDefaultPen);
				fGdi.DeleteObject(hPen);
			}

		}

		// The outline pass needs flag 2 and the box's outline flag; any other flag value draws
		// nothing in either pass.
		if (fDrawBoxCallFlag == 2 && outline == 1) {
			// Solid outlines use one pen of the full width for the straight edges and the corners.
			if (kind == 0) {
				int hPen = fGdi.CreatePen(kind, width, color);
				fGdi.SelectObject(hdc, hPen);

				// straight edges
				fGdi.MoveToEx(hdc, a1x, a1y, null);
				fGdi.LineTo(hdc, a2x, a2y);
				fGdi.MoveToEx(hdc, a3x, a3y, null);
				fGdi.LineTo(hdc, a4x, a4y);
				fGdi.MoveToEx(hdc, b1x, b1y, null);
				fGdi.LineTo(hdc, b2x, b2y);
				fGdi.MoveToEx(hdc, b3x, b3y, null);
				fGdi.LineTo(hdc, b4x, b4y);

				if (r1 != 0) {
					if (cornerKind == 0) {
						fGdi.Arc(hdc, sx, sy, sx + r1 * 2, sy + r1 * 2, a1x,
								a1y, b1x, b1y);
					} else if (cornerKind == 1) {
						fGdi.MoveToEx(hdc, a1x, a1y, null);
						fGdi.LineTo(hdc, b1x, b1y);
					}
				}
				if (r2 != 0) {
					if (cornerKind == 0) {
						fGdi.Arc(hdc, ex, sy, ex - r2 * 2, sy + r2 * 2, b3x,
								b3y, a2x, a2y);
					} else if (cornerKind == 1) {
						fGdi.MoveToEx(hdc, a2x, a2y, null);
						fGdi.LineTo(hdc, b3x, b3y);
					}
				}
				if (r4 != 0) {
					if (cornerKind == 0) {
						fGdi.Arc(hdc, sx, ey, sx + r4 * 2, ey - r4 * 2, b2x,
								b2y, a3x, a3y);
					} else if (cornerKind == 1) {
						fGdi.MoveToEx(hdc, b2x, b2y, null);
						fGdi.LineTo(hdc, a3x, a3y);
					}
				}
				if (r8 != 0) {
					if (cornerKind == 0) {
						fGdi.Arc(hdc, ex, ey, ex - r8 * 2, ey - r8 * 2, a4x,
								a4y, b4x, b4y);
					} else if (cornerKind == 1) {
						fGdi.MoveToEx(hdc, b4x, b4y, null);
						fGdi.LineTo(hdc, a4x, a4y);
					}
				}
				fGdi.SelectObject(hdc, fDefaultPen);
				fGdi.DeleteObject(hPen);
			} else {
				// Styled outlines use a one-dot pen repeated width times, each copy moved one dot
				// inward: the top edge down, the bottom up, the left edge right and the right edge
				// left.
				int hPen = fGdi.CreatePen(kind, 1, color);
				fGdi.SelectObject(hdc, hPen);

				// The straight edges are drawn width times here, and the corners are thickened
				// separately below.
				for (int idx = 0; idx < width; idx++) {
					// straight edges
					fGdi.MoveToEx(hdc, a1x, a1y + idx, null);
					fGdi.LineTo(hdc, a2x, a2y + idx);
					fGdi.MoveToEx(hdc, a3x, a3y - idx, null);
					fGdi.LineTo(hdc, a4x, a4y - idx);
					fGdi.MoveToEx(hdc, b1x + idx, b1y, null);
					fGdi.LineTo(hdc, b2x + idx, b2y);
					fGdi.MoveToEx(hdc, b3x - idx, b3y, null);
					fGdi.LineTo(hdc, b4x - idx, b4y);
				}

				if (r1 != 0) {
					if (cornerKind == 0) {
						// Each round corner draws two arcs per step, the second shifted one dot in
						// x, so adjacent concentric arcs leave no gaps between them.
						for (int idx = 0; idx < width; idx++) {
							fGdi.Arc(hdc, sx + idx, sy + idx,
									sx + (r1 * 2) + idx, sy + (r1 * 2) + idx,
									a1x + idx, a1y + idx, b1x + idx, b1y + idx);

							fGdi.Arc(hdc, sx + idx + 1, sy + idx, sx
									+ (r1 * 2) + idx + 1, sy + (r1 * 2) + idx,
									a1x + idx + 1, a1y + idx, b1x + idx + 1,
									b1y + idx);
						}
					} else if (cornerKind == 1) {
						// Chamfered corners repeat their diagonal shifted one dot per step along
						// x.
						for (int idx = 0; idx < width; idx++) {
							fGdi.MoveToEx(hdc, a1x + idx, a1y, null);
							fGdi.LineTo(hdc, b1x + idx, b1y);
						}

					}
				}
				if (r2 != 0) {
					if (cornerKind == 0) {
						for (int idx = 0; idx < width; idx++) {
							fGdi.Arc(hdc, ex - idx, sy + idx, ex - (r2 * 2)
									- idx, sy + (r2 * 2) + idx, b3x - idx, b3y
									+ idx, a2x - idx, a2y + idx);

							fGdi.Arc(hdc, ex - idx - 1, sy + idx, ex
									- (r2 * 2) - idx - 1, sy + (r2 * 2) + idx,
									b3x - idx - 1, b3y + idx, a2x - idx - 1,
									a2y + idx);
						}

					} else if (cornerKind == 1) {
						for (int idx = 0; idx < width; idx++) {
							fGdi.MoveToEx(hdc, a2x - idx, a2y, null);
							fGdi.LineTo(hdc, b3x - idx, b3y);
						}

					}
				}
				if (r4 != 0) {
					if (cornerKind == 0) {
						for (int idx = 0; idx < width; idx++) {
							fGdi.Arc(hdc, sx + idx, ey - idx, sx + (r4 * 2)
									+ idx, ey - (r4 * 2) - idx, b2x + idx, b2y
									- idx, a3x + idx, a3y - idx);

							fGdi.Arc(hdc, sx + idx + 1, ey - idx, sx
									+ (r4 * 2) + idx + 1, ey - (r4 * 2) - idx,
									b2x + idx + 1, b2y - idx, a3x + idx + 1,
									a3y - idx);
						}

					} else if (cornerKind == 1) {
						for (int idx = 0; idx < width; idx++) {
							fGdi.MoveToEx(hdc, b2x + idx, b2y, null);
							fGdi.LineTo(hdc, a3x + idx, a3y);
						}

					}
				}
				if (r8 != 0) {
					if (cornerKind == 0) {
						for (int idx = 0; idx < width; idx++) {
							fGdi.Arc(hdc, ex - idx, ey - idx, ex - (r8 * 2)
									- idx, ey - (r8 * 2) - idx, a4x - idx, a4y
									- idx, b4x - idx, b4y - idx);

							fGdi.Arc(hdc, ex - idx - 1, ey - idx, ex
									- (r8 * 2) - idx - 1, ey - (r8 * 2) - idx,
									a4x - idx - 1, a4y - idx, b4x - idx - 1,
									b4y - idx);
						}

					} else if (cornerKind == 1) {
						for (int idx = 0; idx < width; idx++) {
							fGdi.MoveToEx(hdc, b4x - idx, b4y, null);
							fGdi.LineTo(hdc, a4x - idx, a4y);
						}

					}
				}

				fGdi.SelectObject(hdc, fDefaultPen);
				fGdi.DeleteObject(hPen);
			}
		}
		// The single device context opened for both passes is released here.
		fGdi.DeleteDC(hdc);

	}

	// draw box (NT)
	public void drawBoxNT(BoxDataAccess boxParam, int dotPerMillimeter,
			int paletteIndex) {
		// The NT variant builds the same geometry as drawBox9x but has no BitBlt path, uses 32-bit
		// Polygon calls and draws styled outlines with one geometric pen.
		int cornerKind = boxParam.getCornerKind();
		int r = boxParam.getRadius(dotPerMillimeter);

		int r1 = 0;
		int r2 = 0;
		int r4 = 0;
		int r8 = 0;

		// The corner bits work as in drawBox9x: 1 top-left, 2 top-right, 4 bottom-left, 8
		// bottom-right.
		if ((boxParam.getCorner() & 1) == 1) {
			r1 = r;
		}
		if ((boxParam.getCorner() & 2) == 2) {
			r2 = r;
		}
		if ((boxParam.getCorner() & 4) == 4) {
			r4 = r;
		}
		if ((boxParam.getCorner() & 8) == 8) {
			r8 = r;
		}
		// rectangle start position
		int sx = boxParam.getStartX(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginX, dotPerMillimeter);
		int sy = boxParam.getStartY(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginY, dotPerMillimeter);
		int ex = boxParam.getEndX(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginX, dotPerMillimeter);
		int ey = boxParam.getEndY(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginY, dotPerMillimeter);

		// end points of the straight edges between the corners

		int a1x = sx + r1; // top edge
		int a1y = sy;
		int a2x = ex - r2; // top edge
		int a2y = sy;
		int a3x = sx + r4; // bottom edge
		int a3y = ey;
		int a4x = ex - r8; // bottom edge
		int a4y = ey;

		int b1x = sx; // left edge
		int b1y = sy + r1;
		int b2x = sx; // left edge
		int b2y = ey - r4;
		int b3x = ex; // right edge
		int b3y = sy + r2;
		int b4x = ex; // right edge
		int b4y = ey - r8;

		// The width is clamped to at least one dot and is reused for both the pen and the dash gap
		// widening.
		int width = getWidth(boxParam.getWidth(dotPerMillimeter));
		int color = getColor(boxParam.getLineColor(paletteIndex));
		int outline = boxParam.getOutline();
		int grayLevel = boxParam.getGrayLevel();

		// brush style: 0 solid, 1 null, 3 DIB pattern
		int style = 0;
		int hatch = 0;
		int brushColor = 0;
		byte[] pattern = null;

		// The paint codes map exactly as in drawBox9x: 17 is a lightened solid fill, the hatch
		// codes are pattern brushes and other codes skip the fill.
		switch (boxParam.getPaint()) {
		case 17: // gray
			style = 0;
			brushColor = getColorBrightness(boxParam.getPaintColor(paletteIndex),
					grayLevel);
			pattern = null;
			break;
		case 2: // horizontal
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_HORIZONTAL;
			break;
		case 3: // vertical
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_VERTICAL;
			break;
		case 4: // cross
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_CROSS;
			break;
		case 5: // backward diagonal
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_BCKDIAG;
			break;
		case 6: // forward diagonal
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_FWDDIAG;
			break;
		case 7: // cross diagonal
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_CROSSDIAG;
			break;
		case 8: // tight mesh
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_TIGHTMESH;
			break;
		case 18: // tight horizontal
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_TIGHTHORIZONTAL;
			break;
		case 19: // tight vertical
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_TIGHTVERTICAL;
			break;
		case 20: // tight cross
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_TIGHTCROSS;
			break;
		case 21: // tight backward diagonal
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_TIGHTBCKDIAG;
			break;
		case 22: // tight forward diagonal
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_TIGHTFWDDIAG;
			break;
		case 23: // tight cross diagonal
			style = 3;
			brushColor = getColor(boxParam.getPaintColor(paletteIndex));
			pattern = SVFPTRNDEF_TIGHTCROSSDIAG;
			break;
		default:
			style = 1;
			pattern = null;
			break;
		}

		// The pattern bytes are inverted per row and the padding is zeroed, as in drawBox9x.
		if (pattern != null) {
			if (fReverseHatch) {
				byte[] ptr = new byte[pattern.length];
				for (int idx = 0; idx < pattern.length; idx++) {
					if (idx % 4 == 0) {
						ptr[idx] = (byte) (~pattern[idx]);
					} else {
						ptr[idx] = 0x00;
					}
				}

				pattern = ptr;
			}
		}

		// One device context serves both passes and is deleted at the end of the method.
		final int hdc = fGdi.GetDC(null);

		// Fill pass only; the null pen below keeps the filled shapes free of any border.
		if (fDrawBoxCallFlag == 1 && style != 1) {
			int iStyle = 5; // null pen

			int hPen = fGdi.CreatePen(iStyle, 1, 0);
			fGdi.SelectObject(hdc, hPen);

			int hBrush = 0;

			if (style == 3) {
				int[] rgbColor = new int[2];
				rgbColor[0] = 0x00ffffff;
				rgbColor[1] = 0x00000000 | ((0x000000ff & fGdi
						.getBlue(brushColor)) | (0x0000ff00 & fGdi
						.getGreen(brushColor) << 8) | (0x00ff0000 & fGdi
						.getRed(brushColor) << 16));

				hBrush = fGdi.CreateDIBPatternBrushPt(40,
						0x00000008, 8, (short) 1, (short) 1, 0, 0, 0, 0, 2, 2,
						rgbColor, pattern, 0);

				fGdi.SelectObject(hdc, hBrush);
			} else {
				hBrush = fGdi.CreateBrush(style, brushColor, hatch);
				fGdi.SelectObject(hdc, hBrush);
			}

			// Without rounded corners one rectangle covers the box, from the top-left to the
			// bottom-right.
			if (r1 == 0 && r2 == 0 && r4 == 0 && r8 == 0) {
				// no Rounded
				fGdi.Rectangle(hdc, a1x, a1y, a4x, a4y);
			} else {
				// Rounded
				if (((ex - r) > (sx + r) && (sy + r) > sy)) {
					fGdi.Rectangle(hdc, sx + r, sy, ex - r, sy + r);
				}
				if (((sx + r) > sx && (ey - r) > (sy + r))) {
					fGdi.Rectangle(hdc, sx, sy + r, sx + r, ey - r);
				}
				if (((ex - r) > (sx + r) && (ey - r) > (sy + r))) {
					fGdi.Rectangle(hdc, sx + r, sy + r, ex - r, ey - r);
				}
				if ((ex > ex - r && (ey - r) > (sy + r))) {
					fGdi.Rectangle(hdc, ex - r, sy + r, ex, ey - r);
				}
				if (((ex - r) > (sx + r) && ey > (ey - r))) {
					fGdi.Rectangle(hdc, sx + r, ey - r, ex - r, ey);
				}

				if (r1 == 0) {
					fGdi.Rectangle(hdc, sx, sy, ex - r2, ey - r);
				}
				if (r2 == 0) {
					fGdi.Rectangle(hdc, ex, sy, sx + r, ey - r8);
				}
				if (r4 == 0) {
					fGdi.Rectangle(hdc, sx, ey, ex - r, sy + r1);
				}
				if (r8 == 0) {
					fGdi.Rectangle(hdc, ex, ey, sx + r4, sy + r);
				}
			}

			// corner kind: 0 round, 1 chamfer
			// 1
			if (r1 != 0) {
				// Round corners are filled with quarter pies and chamfers with triangles; this
				// Polygon takes int coordinates, so no 16-bit wrap applies.
				if (cornerKind == 0) {
					fGdi.Pie(hdc, sx, sy, sx + (r1 * 2), sy + (r1 * 2), a1x,
							a1y, b1x, b1y);
				} else if (cornerKind == 1) {
					fGdi.Polygon(hdc, a1x, a1y, b1x, b1y, a1x, b1y, 3);
				}
			}
			// 2
			if (r2 != 0) {
				if (cornerKind == 0) {
					fGdi.Pie(hdc, ex, sy, ex - (r2 * 2), sy + (r2 * 2), b3x,
							b3y, a2x, a2y);
				} else if (cornerKind == 1) {
					fGdi.Polygon(hdc, a2x, a2y, b3x, b3y, a2x, b3y, 3);
				}
			}
			// 4
			if (r4 != 0) {
				if (cornerKind == 0) {
					fGdi.Pie(hdc, sx, ey, sx + (r4 * 2), ey - (r4 * 2), b2x,
							b2y, a3x, a3y);
				} else if (cornerKind == 1) {
					fGdi.Polygon(hdc, b2x, b2y, a3x, a3y, a3x, b2y, 3);
				}
			}
			// 8
			if (r8 != 0) {
				if (cornerKind == 0) {
					fGdi.Pie(hdc, ex, ey, ex - (r8 * 2), ey - (r8 * 2), a4x,
							a4y, b4x, b4y);
				} else if (cornerKind == 1) {
					fGdi.Polygon(hdc, b4x, b4y, a4x, a4y, a4x, b4y, 3);
				}
			}
			// The default objects are restored before their temporary handles are deleted.
			fGdi.SelectObject(hdc, fDefaultBrush);
			fGdi.DeleteObject(hBrush);

			fGdi.SelectObject(hdc, fDefaultPen);
			fGdi.DeleteObject(hPen);
		}

		// The outline pass builds the same user-defined dash patterns as drawLineNT, with each gap
		// widened by twice the width.
		if (fDrawBoxCallFlag == 2 && outline == 1) {

			int kind = 0;
			boolean mojiLine = false;

			int[] iStyleLengths = null;
			int iStyle = 0;
			int iStyleCount = 0;
			// 7: user defined pen style
			switch (boxParam.getKind()) {
			case 0:
				kind = 0; // solid;
				break;
			case 1:
				kind = 7; // broken1;
				iStyle = 7;
				iStyleCount = SVFLINEPTN_BROKEN1.length;
				iStyleLengths = new int[iStyleCount];
				iStyleLengths[0] = SVFLINEPTN_BROKEN1[0];
				// For example, with width 2 a broken1 gap of 5 dots becomes 9.
				iStyleLengths[1] = SVFLINEPTN_BROKEN1[1] + width * 2;
				mojiLine = true;
				break;
			case 2:
				kind = 7; // broken2;
				iStyle = 7;
				iStyleCount = SVFLINEPTN_BROKEN2.length;
				iStyleLengths = new int[iStyleCount];
				iStyleLengths[0] = SVFLINEPTN_BROKEN2[0];
				iStyleLengths[1] = SVFLINEPTN_BROKEN2[1] + width * 2;
				mojiLine = true;
				break;
			case 3:
				kind = 7; // broken3;
				iStyle = 7;
				iStyleCount = SVFLINEPTN_BROKEN3.length;
				iStyleLengths = new int[iStyleCount];
				iStyleLengths[0] = SVFLINEPTN_BROKEN3[0];
				iStyleLengths[1] = SVFLINEPTN_BROKEN3[1] + width * 2;
				mojiLine = true;
				break;
			case 4:
				kind = 7; // dashdot;
				iStyle = 7;
				iStyleCount = SVFLINEPTN_DASHDOT.length;
				iStyleLengths = new int[iStyleCount];
				iStyleLengths[0] = SVFLINEPTN_DASHDOT[0];
				iStyleLengths[1] = SVFLINEPTN_DASHDOT[1] + width * 2;
				iStyleLengths[2] = SVFLINEPTN_DASHDOT[2];
				iStyleLengths[3] = SVFLINEPTN_DASHDOT[3] + width * 2;
				mojiLine = true;
				break;
			case 5:
				kind = 7; // dashdotdot;
				iStyle = 7;
				iStyleCount = SVFLINEPTN_DASHDOTDOT.length;
				iStyleLengths = new int[iStyleCount];
				iStyleLengths[0] = SVFLINEPTN_DASHDOTDOT[0];
				iStyleLengths[1] = SVFLINEPTN_DASHDOTDOT[1] + width * 2;
				iStyleLengths[2] = SVFLINEPTN_DASHDOTDOT[2];
				iStyleLengths[3] = SVFLINEPTN_DASHDOTDOT[3] + width * 2;
				iStyleLengths[4] = SVFLINEPTN_DASHDOTDOT[2];
				iStyleLengths[5] = SVFLINEPTN_DASHDOTDOT[3] + width * 2;
				mojiLine = true;
				break;
			default:
				kind = 0; // solid;
				break;
			}

			int hPen = 0;

			// Solid outlines use an ordinary pen of the full width; styled ones use a geometric
			// pen with the dash array.
			if (mojiLine == false) {
				hPen = fGdi.CreatePen(kind, width, color);
				fGdi.SelectObject(hdc, hPen);
			} else {
				// The pen is built from the geometric flag, the user style and the 0x100 bit,
				// together with the dash lengths computed above.
				hPen = fGdi.ExtCreatePen(0x10000 | iStyle | 0x100 | 0x100,
						width, 0, color, 0, iStyleCount, iStyleLengths);
				fGdi.SelectObject(hdc, hPen);
			}

			// straight edges
			fGdi.MoveToEx(hdc, a1x, a1y, null);
			// The four straight edges stop at the corner end points, so the arcs or chamfer lines
			// below join them.
			fGdi.LineTo(hdc, a2x, a2y);
			fGdi.MoveToEx(hdc, a3x, a3y, null);
			fGdi.LineTo(hdc, a4x, a4y);
			fGdi.MoveToEx(hdc, b1x, b1y, null);
			fGdi.LineTo(hdc, b2x, b2y);
			fGdi.MoveToEx(hdc, b3x, b3y, null);
			fGdi.LineTo(hdc, b4x, b4y);

			// Round corners are arcs through the a and b end points; chamfered corners are single
			// diagonal lines.
			if (r1 != 0) {
				if (cornerKind == 0) {
					fGdi.Arc(hdc, sx, sy, sx + r1 * 2, sy + r1 * 2, a1x, a1y,
							b1x, b1y);
				} else if (cornerKind == 1) {
					fGdi.MoveToEx(hdc, a1x, a1y, null);
					fGdi.LineTo(hdc, b1x, b1y);
				}
			}
			if (r2 != 0) {
				if (cornerKind == 0) {
					fGdi.Arc(hdc, ex, sy, ex - r2 * 2, sy + r2 * 2, b3x, b3y,
							a2x, a2y);
				} else if (cornerKind == 1) {
					fGdi.MoveToEx(hdc, a2x, a2y, null);
					fGdi.LineTo(hdc, b3x, b3y);
				}
			}
			if (r4 != 0) {
				if (cornerKind == 0) {
					fGdi.Arc(hdc, sx, ey, sx + r4 * 2, ey - r4 * 2, b2x, b2y,
							a3x, a3y);
				} else if (cornerKind == 1) {
					fGdi.MoveToEx(hdc, b2x, b2y, null);
					fGdi.LineTo(hdc, a3x, a3y);
				}
			}
			if (r8 != 0) {
				if (cornerKind == 0) {
					fGdi.Arc(hdc, ex, ey, ex - r8 * 2, ey - r8 * 2, a4x, a4y,
							b4x, b4y);
				} else if (cornerKind == 1) {
					fGdi.MoveToEx(hdc, b4x, b4y, null);
					fGdi.LineTo(hdc, a4x, a4y);
				}
			}
			fGdi.SelectObject(hdc, fDefaultPen);
			fGdi.DeleteObject(hPen);

		}
		// The shared context is released after both passes.
		fGdi.DeleteDC(hdc);

	}

	// draw box by image
	public void drawBoxImg(BoxDataAccess boxParam, int dotPerMillimeter,
			int paletteIndex) {

		// The image variant rasterises the whole box, including fill patterns, corners and styled
		// outlines, through ImageData instead of GDI shapes.
		int corners = boxParam.getCorner();
		int cornerKind = boxParam.getCornerKind();
		int r = boxParam.getRadius(dotPerMillimeter);

		int x1 = boxParam.getStartX(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginX, dotPerMillimeter);
		int y1 = boxParam.getStartY(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginY, dotPerMillimeter);
		int x2 = boxParam.getEndX(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginX, dotPerMillimeter);
		int y2 = boxParam.getEndY(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginY, dotPerMillimeter);
		// The raw form kind is passed to ImageData, which applies the dash pattern itself.
		int kind = boxParam.getKind();
		int width = getWidth(boxParam.getWidth(dotPerMillimeter));
		int color = getColor(boxParam.getLineColor(paletteIndex));
		int outline = boxParam.getOutline();
		int grayLevel = boxParam.getGrayLevel();
		int paint = boxParam.getPaint();
		// The fill pass uses the paint colour and the outline pass uses the line colour, because
		// each image carries a single palette colour.
		int brushColor = getColor(boxParam.getPaintColor(paletteIndex));

		// if radius is beyond box size, ignore it
		if (r > (x2 - x1) / 2) {
			// A radius above half the box width or height draws nothing. For example, a box 80
			// high cannot take r 45.
			return;
		}
		if (r > (y2 - y1) / 2) {
			return;
		}

		// The fill pass sends the paint code and gray level with outline 0.
		if (fDrawBoxCallFlag == 1) {
			drawBoxUseImage(x1, y1, x2, y2, corners, r, paint, grayLevel, 0,
					kind, width, cornerKind, brushColor, dotPerMillimeter);
		}

		// The outline pass sends paint 0 and outline 1, so only the border is rasterised.
		if (fDrawBoxCallFlag == 2 && outline == 1) {
			drawBoxUseImage(x1, y1, x2, y2, corners, r,
					0, 0, 1, kind, width, cornerKind, color,
					dotPerMillimeter);
		}

	}

	/**
	 * Renders a box into a one-bit image padded by the line width on every side and blits it so
	 * that the padding lands outside the box. Each call produces one image with one palette
	 * colour.
	 */
	public void drawBoxUseImage(int sx, int sy, int ex, int ey,
			int corners, int r, int paint, int grayLevel, int outline,
			int kind, int width, int cornerKind, int color, int dotPerMillimeter) {

		// The box is normalised so the start and end points may be given in any order.
		int minX = (sx <= ex ? sx : ex);
		int minY = (sy <= ey ? sy : ey);

		int mW = Math.abs(ex - sx);
		int mH = Math.abs(ey - sy);

		int x1 = sx - minX;
		int y1 = sy - minY;
		int x2 = ex - minX;
		int y2 = ey - minY;

		// extend the image by the line width
		mW += width * 2;
		// For example, a box from (100,200) to (300,250) with width 3 gives a 206 by 56 image
		// placed at (97,197), with the rectangle drawn from (3,3) to (203,53).
		mH += width * 2;

		// The image origin moves up and left by the width so an outline centred on the edge is not
		// clipped.
		minX -= width;
		minY -= width;

		x1 += width;
		y1 += width;

		x2 += width;
		y2 += width;

		// The buffer is one bit per pixel and is sized for the padded box.
		ImageData rectangleImage = new ImageData(fProperties, "EMF",
				dotPerMillimeter, mW, mH, false, true);

		// ImageData draws the corners, fill and outline for the selected pass.
		rectangleImage.DrawRectangle(x1, y1, x2, y2, corners, r, paint,
				grayLevel, outline, kind, width, cornerKind);
		byte[] rectangleImageData = rectangleImage.getImageBuffer();

		int[] palette = new int[2];

		palette[0] = 0x00ffffff;
		palette[1] = 0x00000000 | ((0x000000ff & fGdi.getBlue(color)) | (0x0000ff00 & fGdi
				.getGreen(color) << 8) | (0x00ff0000 & fGdi.getRed(color) << 16));

		// Palette index 1 takes the colour passed in, so the fill and outline passes each need
		// their own call.
		drawImage(minX, minY, mW, mH, color, dotPerMillimeter,
				rectangleImageData, 1, palette, mW, mH);
	}

	/**
	 * draws FillRect by GDI when drawing text.
	 * 
	 * @param text
	 *            text param
	 * @param x
	 *            starting X position
	 * @param y
	 *            starting Y position
	 * @param width
	 *            max width of the region to fill
	 * @param height
	 *            max height of the region to fill
	 * @param colorText
	 *            comma separated RGB color to fill region
	 * @param dotPerMillimeter
	 *            resolution
	 */
	public void drawFillRectForText(TextDataAccess text, int x, int y,
			int width, int height, String colorText, int dotPerMillimeter) {

		// Only fNewRotateLevel 0 reaches the adjustment: the outer test excludes NewRotate with
		// level 1, and the inner test accepts level 0 with either kana setting.
		if (!(fNewRotateHankakuKana && fNewRotateLevel == 1)) {
			if ((!fNewRotateHankakuKana && fNewRotateLevel == 0)
					|| (fNewRotateHankakuKana && fNewRotateLevel == 0)) {
				// fullString becomes true as soon as any character falls outside Latin-1, the euro
				// sign and half-width katakana.
				boolean fullString = false;
				String str = text.getDataString();
				for (int idx = 0; idx < str.length(); idx++) {
					char ch = str.charAt(idx);
					// A character whose high byte is zero, or the euro sign, counts as half-width,
					// as do code points 0xFF61 to 0xFF9F; everything else is full-width.
					if ((ch >> 8) == 0x00 || ch == 0x20AC) {
						// half-width
					} else if (ch >= 0xff61 && ch <= 0xff9f) {
						// half-width katakana
					} else {
						// full-width
						fullString = true;
					}
				}

				// adjust the region when only half-width characters are drawn
				if (fullString == false) {
					// With only half-width characters, the highlight rectangle is reshaped to fit
					// narrower glyphs.
					int dir = text.getDir();
					int roll = text.getRoll();
					if (dir != 0) {
						if (roll == 90 || roll == 270) {
							// For vertical text rotated 90 or 270 degrees the width doubles; other
							// vertical text shifts right by half its width.
							width *= 2;
						} else {
							x += (width / 2);
						}
					} else {
						if (roll == 90 || roll == 270) {
							// For horizontal text rotated 90 or 270 degrees the box keeps its
							// middle half. For example, height 40 becomes y + 10 with height 20.
							y += (height / 4);
							height -= (height / 2);
						}
					}
				}
			}
		}
		// The possibly adjusted rectangle is filled by drawFillRect, which also adds the output
		// origin.
		drawFillRect(x, y, width, height, colorText, dotPerMillimeter);

	}

	/**
	 * draws FillRect by GDI.
	 * 
	 * @param x
	 *            starting X position
	 * @param y
	 *            starting Y position
	 * @param width
	 *            width of the region to fill
	 * @param height
	 *            height of the region to fill
	 * @param colorText
	 *            comma separated RGB color to fill region
	 * @param dotPerMillimeter
	 *            resolution
	 */
	public void drawFillRect(int x, int y, int width, int height,
			String colorText, int dotPerMillimeter) {
		// x and y arrive in dots without the output origin, so it is added here, as every other
		// draw method does.
		x = x + mmm2Dot(fOutputOriginX, dotPerMillimeter);
		y = y + mmm2Dot(fOutputOriginY, dotPerMillimeter);
		// colorText must be "R,G,B"; fewer parts throw ArrayIndexOutOfBoundsException and
		// non-numeric parts throw NumberFormatException.
		String rgbText[] = colorText.split(",");
		int red = Integer.parseInt(rgbText[0]);
		int green = Integer.parseInt(rgbText[1]);
		int blue = Integer.parseInt(rgbText[2]);
		int color = fGdi.RGB(red, green, blue);

		int hdc = fGdi.GetDC(null);

		// set pen
		int hPen = fGdi.CreatePen(0x0005, 1, color);
		// Pen style 5 is the null pen, so the rectangle has no border and the brush alone paints
		// it.
		fGdi.SelectObject(hdc, hPen);

		// set brush
		int hBrush = fGdi.CreateBrush(0, color, 0);
		fGdi.SelectObject(hdc, hBrush);

		// draw a rectangle
		fGdi.Rectangle(hdc, x, y, x + width, y + height);

		// clean up resource
		fGdi.SelectObject(hdc, fDefaultBrush);
		fGdi.DeleteObject(hBrush);

		fGdi.SelectObject(hdc, fDefaultPen);
		fGdi.DeleteObject(hPen);

		// The default brush and pen were restored above before deletion, so only the context is
		// left to release.
		fGdi.DeleteDC(hdc);

	}

	/**
	 * judge that character is hankaku
	 * 
	 * @param ch
	 * @param codePoint
	 * @return always true
	 */
	private boolean isHalfWidthChar(char ch, int codePoint) {
		return true;
	}

	/**
	 * draws a text field.
	 */
	public String drawText(TextDataAccess text, int dotPerMillimeter,
			int paletteIndex, String extLine, String FontName1,
			String FontName2, String FontNameSbcs, String FontNameHan,
			String[] FontName, int SBCS, int DBCS, boolean HalftoneFlag, String encode) {

		// Collects the messages returned by per-character output; only the outline fill call
		// appends to it, and the result is the method's return value.
		StringBuffer halfCharList = new StringBuffer();

		// The character-set values are kept in fields because TextOut, TextOutSeparate and
		// isHankaku read fDBCS and fSBCS; fSBCS may be switched to 1 below.
		fSBCS = SBCS;
		fDBCS = DBCS;
		// The pitch supplies cell sizes and the per-character positions used by every path.
		TextPitch charPitch = text.getPitch(dotPerMillimeter);

		// Positions are in dots and get the output origin added.
		int sx = text.getPosX(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginX, dotPerMillimeter);
		int sy = text.getPosY(dotPerMillimeter)
				+ mmm2Dot(fOutputOriginY, dotPerMillimeter);

		// A bold text requests weight 800; bold with gauges is simulated later by repeated offset
		// drawing.
		int weight = 400;

		if (text.getBold() != 0x00) {
			weight = 800;
		}

		byte italic = 0x00;
		if (text.getItalic() != 0x00) {
			italic = 0x01;
		}
		byte underline = 0x00;
		byte strikeOut = 0x00;
		byte outputPrecision = 0x00;
		byte clippingPrecision = 0x00;
		byte quality = 0x00;
		byte pitchAndFamily = 0x00;

		int kindofFont = text.getFontIndex(); // font index
		int kindofFontHan = text.getHanFontIndex(); // half-width font index

		// A nonzero bright flag draws the text in white regardless of its palette colour.
		int color;
		// if white out, color is white.
		if (text.getBright() == 0x00) {
			color = getColor(text.getColor(paletteIndex));
		} else {
			color = fGdi.RGB(0xff, 0xff, 0xff);
		}

		// text to draw
		ClusteredString clusteredString = text.getClusteredString();
		// The base string drives the character loops and lengths, while the full string is used
		// for GID capability checks and Thai output.
		String dataString = clusteredString.getBaseString();
		// supportedNativeFont excludes the two single-font paths below, so such text always
		// reaches the per-character path.
		boolean supportedNativeFont = fEmf.canDrawTextWithGIDFonts(clusteredString
				.getFullString());
		int textLength = dataString.length();

		int drawFlag = 0;

		int textColor = color;
		// A highlight foreground colour given as "R,G,B" overrides the text colour for every later
		// draw.
		String highlightFgColor = text.getHighlightFgColor();
		if (highlightFgColor != null) {
			// comma separated RGB
			String[] rgbColor = highlightFgColor.split(",");

			int red = Integer.parseInt(rgbColor[0]);
			int green = Integer.parseInt(rgbColor[1]);
			int blue = Integer.parseInt(rgbColor[2]);

			textColor = fGdi.RGB(red, green, blue);

		}

		// ============================================================
		int outlineColor;
		// -1 when not specified
		if (fOutlineFillR == -1) {
			// The -1 sentinel in the red component means the outline fill takes the text colour.
			outlineColor = textColor;
		} else {
			outlineColor = fGdi.RGB(fOutlineFillR, fOutlineFillG, fOutlineFillB);
		}

		// ============================================================
		int shadowColor;
		// -1 when not specified
		if (fShadowR == -1) {
			shadowColor = textColor;
		} else {
			shadowColor = fGdi.RGB(fShadowR, fShadowG, fShadowB);
		}

		// ============================================================
		int shadowTextColor;
		// -1 when not specified
		if (fShadowTextR == -1) {
			shadowTextColor = textColor;
		} else {
			shadowTextColor = fGdi.RGB(fShadowTextR, fShadowTextG, fShadowTextB);
		}

		// ============================================================
		// full-width font name
		String fontname = null;

		// full-width font character set
		byte char_set;

		// ============================================================
		if (this.fDBCS >= 0) {
			// With a non-negative DBCS the full-width font comes from the font list when the
			// property list is forced or the text has no font name. Index 0 and 1 take FontName1
			// and FontName2, and index n from 2 upward takes FontName[n-2], where "*" means use
			// the text's own name; for example, index 3 reads FontName[1].
			if (isUsePropertyFontList() || text.getFontName().equals("")) {
				if (kindofFont == 0x00) {
					char_set = (byte) DBCS;
					fontname = FontName1;
				} else if (kindofFont == 0x01) {
					char_set = (byte) DBCS;
					fontname = FontName2;
				} else {
					char_set = (byte) DBCS;
					// An index beyond FontName.length + 1 throws ArrayIndexOutOfBoundsException
					// here.
					if (FontName[kindofFont - 2].equals("*")) {
						fontname = text.getFontName();
					} else {
						fontname = FontName[kindofFont - 2];
					}
				}
			} else {
				char_set = (byte) DBCS;
				fontname = text.getFontName();
			}
		} else {
			char_set = (byte) SBCS;
			fontname = FontNameSbcs;
		}

		// ============================================================
		// half-width font name
		String fontnameHan = null;

		// half-width font character set
		byte char_setHan;
		// ============================================================
		if (this.fDBCS >= 0) {
			// The half-width font index 0 reuses the full-width font, 1 uses the SBCS font, 2 uses
			// the half-width font, and any other index falls back to the full-width font; a text's
			// own half-width name always uses the SBCS character set.
			if (isUsePropertyFontListHan() || text.getHanFontName().equals("")) {
				if (kindofFontHan == 0x00) {
					char_setHan = (byte) DBCS;
					fontnameHan = fontname;
				} else if (kindofFontHan == 0x01) {
					char_setHan = (byte) SBCS;
					fontnameHan = FontNameSbcs;
				} else if (kindofFontHan == 0x02) {
					char_setHan = (byte) SBCS;
					fontnameHan = FontNameHan;
				} else {
					char_setHan = (byte) DBCS;
					fontnameHan = fontname;
				}
			} else {
				char_setHan = (byte) SBCS;
				fontnameHan = text.getHanFontName();
			}
		} else {
			char_setHan = (byte) SBCS;
			fontnameHan = FontNameSbcs;
		}

		// dir selects horizontal (0) or vertical writing and roll is the rotation in degrees; both
		// choose the path and the font escapement below.
		int dir = text.getDir();
		int roll = text.getRoll();

		boolean multibyteFlag = false;

		// multibyteFlag becomes true when any later character differs in width class from the
		// first one, which keeps mixed text off the whole-string path. For example, "AB" keeps it
		// false while "A" followed by a kanji sets it.
		if ((this.fDBCS >= 0) && (fSBCS != 222)) {
			char firstChar = 0;

			if (textLength > 0) {
				firstChar = dataString.charAt(0);
			}

			// check whether half-width and full-width characters are mixed
			if ((fUseExtTextOutA) && (!fUseOldDrawTextA)) {

				// In ExtTextOutA mode the encoded byte length also counts, so two characters of
				// the same class whose encodings differ in length still count as mixed.
				int firstCharLength = encodedBytes(encode,
						firstChar).length;

				// Half-width katakana is grouped with single-byte characters, so a kana next to a
				// Latin letter is not treated as mixed.
				for (int i = 1; i < textLength; i++) {
					char nowChar = dataString.charAt(i);
					if (((firstChar >> 8) != 0x00) && (firstChar != 0x20AC)
							&& !isHalfwidthKatakana(firstChar)) {
						if (((nowChar >> 8) == 0x00) || (nowChar == 0x20AC)
								|| isHalfwidthKatakana(nowChar)) {
							multibyteFlag = true;
							break;
						}
						if (firstCharLength == 1 || encodedBytes(encode,
								nowChar).length == 1) {
							multibyteFlag = true;
							break;
						}
					} else {
						if (((nowChar >> 8) != 0x00) && (nowChar != 0x20AC)
								&& !isHalfwidthKatakana(nowChar)) {
							multibyteFlag = true;
							break;
						}
						if (firstCharLength > 1 || encodedBytes(encode,
								nowChar).length > 1) {
							multibyteFlag = true;
							break;
						}
					}
				}
			} else {

				// Without ExtTextOutA only the high-byte test and the euro sign decide the class.
				for (int i = 1; i < textLength; i++) {
					char nowChar = dataString.charAt(i);
					if (((firstChar >> 8) != 0x00) && (firstChar != 0x20AC)) {
						if (((nowChar >> 8) == 0x00) || (nowChar == 0x20AC)) {
							multibyteFlag = true;
							break;
						}
					} else {
						if (((nowChar >> 8) != 0x00) && (nowChar != 0x20AC)) {
							multibyteFlag = true;
							break;
						}
					}
				}
			}
		} else {
			// With SBCS 222 or a negative DBCS, the full-width font becomes the half-width font,
			// so every character uses one face.
			char_set = char_setHan;
			fontname = fontnameHan;
		}

		// A DBCS of 128 or more with half-width index 0 makes the half-width font match the
		// full-width font exactly.
		if ((fDBCS >= 128) && (kindofFontHan == 0x00)) {
			char_setHan = (byte) DBCS;
			fontnameHan = fontname;
		}

		// For SBCS 222 with half-width index 1 or 2, the character set switches to 1 and the full
		// string replaces the base string, and its length is recomputed to match.
		if (fSBCS == 222) {
			if ((kindofFontHan == 0x01) || (kindofFontHan == 0x02)) {
				fSBCS = 0x01;
				char_setHan = 0x01;
				dataString = clusteredString.getFullString();
				textLength = dataString.length();
			} else {
				char_setHan = (byte) SBCS;
			}
		}

		// mojiXDot and mojiYDot are set on every path and hold the cell sizes used by that path.
		int mojiXDot;
		int mojiYDot;

		// =================================
		// draw with the multi language font manager
		// =================================
		if (fFontManager.isLoaded()) {

			// The font manager path uses the one-byte cell width and ignores dir, roll, bold,
			// shadow and outline.
			mojiXDot = charPitch.getMoji1XDot();
			mojiYDot = charPitch.getMojiYDot();

			final int hdc = fGdi.GetDC(null);
			fGdi.SetBkMode(hdc, 1); // transparent
			fGdi.SetTextColor(hdc, textColor);

			// The message returned by TextOutSubsituteFont is dropped here.
			TextOutSubsituteFont(hdc, dataString, sx, sy,
					text.getFontName(), mojiYDot, mojiXDot);

			fGdi.DeleteDC(hdc);
			// =======================================================
		} else if (!supportedNativeFont && dir == 0 && roll == 0 && multibyteFlag == false
				&& fCompatibilityFlag == 2) {
			// The whole-string path handles only horizontal, unrotated text of one width class
			// with no GID fonts, and only when the compatibility flag is 2.
			mojiYDot = charPitch.getMojiYDot();
			mojiXDot = charPitch.getMoji1XDot();

			int escapement = 0;
			int orientation = 0;

			// Thai character support
			if (isThaiCharacterPrintMode()) {
				// In Thai print mode the converted string replaces the data, while textLength
				// keeps the length measured earlier.
				ThaiFormatConverter convertText = new ThaiFormatConverter(text
						.getDataString());
				dataString = new String(convertText.getNewStr());
			}
			
			// SBCS 222 passes a negative height, which GDI treats as the character height, and a
			// zero width so the font keeps its own aspect.
			if (fSBCS == 222) {
				mojiYDot *= -1;
				mojiXDot = 0;
			}

			// character advance widths
			int[] sumList = new int[textLength];

			// The advance of each character is the distance to the next position. For example,
			// positions at x 100, 130 and 160 for "ABC" give 30, 30 and then mojiXDot for the last
			// character.
			Position[] positions = charPitch.getPositions(sx, sy);

			// charnum counts code points while i counts chars, because positions holds one entry
			// per code point.
			int charnum = 0;
			for (int i = 0; i < textLength; i++) {
				// A supplementary character puts its full advance on the high surrogate and 0 on
				// the low surrogate, so the pair advances once.
				if (dataString.codePointAt(i) > 0xFFFF) {
					// When the pair ends the string, the last advance is the cell width, because
					// there is no next position to measure against.
					if (i + 1 == textLength - 1) {
						sumList[i++] = mojiXDot;
						break;
					}
					sumList[i] = positions[charnum + 1].getX()
							- positions[charnum].getX();
					i++;
					sumList[i] = 0;
					charnum++;
				} else {
					if (i == textLength - 1) {
						sumList[i++] = mojiXDot;
						break;
					}
					// dir is always 0 on this path, so the vertical branch using y differences is
					// not reached from here.
					if (text.getDir() == 0) {
						sumList[i] = positions[charnum + 1].getX()
								- positions[charnum].getX();
					} else {
						sumList[i] = positions[charnum + 1].getY()
								- positions[charnum].getY();
					}
					charnum++;
				}
			}

			// =====================================================
			// draw the full string when it contains Thai characters
			if (ThaiFormatConverter.isContainThaiCharacter(clusteredString
					.getFullString())) {
				// Strings containing Thai characters are drawn from the full string so their
				// combining marks stay in it.
				dataString = clusteredString.getFullString();
			}
			final int hdc = fGdi.GetDC(null);
			// Two fonts of the same size differ only in character set and face name; TextOut picks
			// one of them from the first character.
			final int hfont = fGdi.CreateFont(mojiYDot, mojiXDot, escapement,
					orientation, weight, italic, underline, strikeOut,
					char_set, outputPrecision, clippingPrecision, quality,
					pitchAndFamily, fontname);

			final int hfontHan = fGdi.CreateFont(mojiYDot, mojiXDot,
					escapement, orientation, weight, italic, underline,
					strikeOut, char_setHan, outputPrecision, clippingPrecision,
					quality, pitchAndFamily, fontnameHan);

			fGdi.SetBkMode(hdc, 1); // transparent

			// The gauges are half the spread of the repeated drawing. For example, gauge 2 draws
			// at offsets -2 to 1 on both axes, which is 16 copies, and gauge 0 draws no copies in
			// the loops.
			int sgw = fShadowGauge;
			int sgh = fShadowGauge;
			int hgw = fBoldGauge;
			int hgh = fBoldGauge;
			int ggw = fOutlineGauge;
			int ggh = fOutlineGauge;

			// Adds shadow.
			if (text.getShadow() == 0x01) {
				// The drop shadow is offset by one fifteenth of the cell size down and right; for
				// example, a 30-dot cell shifts it 2 dots.
				int offsetX = mojiXDot / 15;
				int offsetY = mojiYDot / 15;
				sgh = fShadowGauge;
				sgw = fShadowGauge;
				fGdi.SetTextColor(hdc, shadowColor);
				// Shadow copies are drawn first so the later text lands on top of them.
				for (int i = 0 - sgh; i < sgh; i++) {
					for (int j = 0 - sgw; j < sgw; j++) {
						TextOut(hdc, dataString, textLength, sx + offsetX + j,
								sy + offsetY + i, sumList, drawFlag,
								hfont, hfontHan);
					}
				}
			}

			// Adds an outline.
			if (text.getOutline() == 0x01) {
				// Outlined text draws the spread copies in the text colour and then one centred
				// copy in the fill colour, which leaves a rim of text colour around it.
				ggw = fOutlineGauge;
				ggh = fOutlineGauge;
				fGdi.SetTextColor(hdc, textColor);
				for (int i = 0 - ggh; i < ggh; i++) {
					for (int j = 0 - ggw; j < ggw; j++) {
						TextOut(hdc, dataString, textLength, sx + j, sy + i,
								sumList, drawFlag, hfont, hfontHan);
					}
				}
				// fill the inside
				fGdi.SetTextColor(hdc, outlineColor);
				// This single centred draw supplies the inside colour of the outline.
				TextOut(hdc, dataString, textLength, sx, sy, 
						sumList, drawFlag, hfont,
						hfontHan);

				// bold
			} else if ((text.getBold() == 0x01) && (text.getShadow() != 0x01)) {
				// Bold without a shadow is simulated by spreading copies over the gauge area;
				// gauge 0 falls back to a single draw.
				hgh = fBoldGauge;
				hgw = fBoldGauge;
				fGdi.SetTextColor(hdc, textColor);
				if (fBoldGauge == 0) {
					TextOut(hdc, dataString, textLength, sx, sy, sumList, drawFlag,
							hfont, hfontHan);
				} else {
					for (int i = 0 - hgh; i < hgh; i++) {
						for (int j = 0 - hgw; j < hgw; j++) {
							TextOut(hdc, dataString, textLength, sx + j, sy + i,
									sumList, drawFlag, hfont, hfontHan);
						}
					}
				}

				// Ordinary one.
			} else if (text.getShadow() != 0x01) {
				int i = 0;
				int j = 0;
				fGdi.SetTextColor(hdc, textColor);
				TextOut(hdc, dataString, textLength, sx + j, sy + i,
						sumList,
						drawFlag, hfont, hfontHan);

				// Adds a shadow text.
			} else {
				// The final branch is reached only for shadowed text without an outline, and draws
				// unshifted copies in the shadow text colour over the offset shadow.
				int offsetX = 0;
				int offsetY = 0;
				sgh = fShadowGauge;
				sgw = fShadowGauge;
				fGdi.SetTextColor(hdc, shadowTextColor);
				for (int i = 0 - sgh; i < sgh; i++) {
					for (int j = 0 - sgw; j < sgw; j++) {
						TextOut(hdc, dataString, textLength, sx + offsetX + j,
								sy + offsetY + i, sumList, drawFlag,
								hfont, hfontHan);
					}
				}
			}

			// The default font is reselected so neither temporary font is selected when it is
			// deleted.
			fGdi.SelectObject(hdc, fDefaultFont);
			fGdi.DeleteObject(hfontHan);
			fGdi.DeleteObject(hfont);
			fGdi.DeleteDC(hdc);

			// rotated text drawn with a single rotated font
		} else if (!supportedNativeFont && fNewRotateLevel > 0
				&& ((roll == 180 && dir == 0) || (roll == 90 && dir != 0) || (roll == 270 && dir != 0))) {
			int escapement;
			int orientation;

			// The rotated single-font path covers horizontal text at 180 degrees and vertical text
			// at 90 or 270; escapement and orientation are in tenths of a degree.
			if (roll == 90) {
				mojiXDot = charPitch.getMojiYDot() / 2;
				mojiYDot = charPitch.getMoji2XDot();
				escapement = 900;
				orientation = 900;
				// At 90 degrees the text runs upward, so the baseline starts at the text's end
				// position in y.
				sy = text.getEndPos(dotPerMillimeter);

			} else if (roll == 270) {
				mojiXDot = charPitch.getMojiYDot() / 2;
				mojiYDot = charPitch.getMoji2XDot();
				escapement = 2700;
				orientation = 2700;
				if (fNewRotateLevel == 1) {
					// At 270 degrees level 1 shifts x by the full cell height and other levels
					// shift it by the rotated font height.
					sx += charPitch.getMojiYDot();
				} else {
					sx += mojiYDot;
				}
			} else { // For 180 degrees.
				// At 180 degrees the text runs leftward from its end position, and y moves down
				// one cell height.
				mojiXDot = charPitch.getMoji2XDot() / 2;
				mojiYDot = charPitch.getMojiYDot();
				escapement = 1800;
				orientation = 1800;
				sx = text.getEndPos(dotPerMillimeter);
				sy = sy + (mojiYDot);
			}

			// Advances are fixed per class: half-width characters take one mojiXDot and others
			// take two. For example, a cell of 12 gives advances of 12 and 24.
			int[] sumList = new int[textLength];

			// isHankaku counts half-width katakana here only when kana detection is on.
			for (int i = 0; i < textLength; i++) {
				char c = dataString.charAt(i);
				if (isHankaku(c)) {
					sumList[i] = mojiXDot;
				} else {
					sumList[i] = mojiXDot * 2;
				}
			}

			final int hdc = fGdi.GetDC(null);
			final int hfont = fGdi.CreateFont(mojiYDot, mojiXDot, escapement,
					orientation, weight, italic, underline, strikeOut,
					char_set, outputPrecision, clippingPrecision, quality,
					pitchAndFamily, fontname);

			// Both handles use the full-width name and character set, so whichever one TextOut
			// selects gives the same face.
			final int hfontHan = fGdi.CreateFont(mojiYDot, mojiXDot,
					escapement, orientation, weight, italic, underline,
					strikeOut, char_set, outputPrecision, clippingPrecision,
					quality, pitchAndFamily, fontname);

			fGdi.SetBkMode(hdc, 1); // transparent
			fGdi.SetTextColor(hdc, textColor);

			int sgw = fShadowGauge;
			int sgh = fShadowGauge;
			int hgw = fBoldGauge;
			int hgh = fBoldGauge;
			int ggw = fOutlineGauge;
			int ggh = fOutlineGauge;

			// Adds shadow.
			if (text.getShadow() == 0x01) {
				int offsetX = mojiXDot / 15;
				int offsetY = mojiYDot / 15;
				sgh = fShadowGauge;
				sgw = fShadowGauge;
				fGdi.SetTextColor(hdc, shadowColor);
				for (int i = 0 - sgh; i < sgh; i++) {
					for (int j = 0 - sgw; j < sgw; j++) {
						TextOut(hdc, dataString, textLength, sx + offsetX + j,
								sy + offsetY + i, sumList, drawFlag,
								hfont, hfontHan);
					}
				}
			}

			// Adds an outline.
			if (text.getOutline() == 0x01) {
				ggw = fOutlineGauge;
				ggh = fOutlineGauge;
				fGdi.SetTextColor(hdc, textColor);
				for (int i = 0 - ggh; i < ggh; i++) {
					for (int j = 0 - ggw; j < ggw; j++) {
						TextOut(hdc, dataString, textLength, sx + j, sy + i,
								sumList, drawFlag, hfont, hfontHan);
					}
				}
				// fill the inside
				fGdi.SetTextColor(hdc, outlineColor);
				TextOut(hdc, dataString, textLength, sx, sy, 
						sumList, drawFlag, hfont, hfontHan);

				// bold
			} else if ((text.getBold() == 0x01) && (text.getShadow() != 0x01)) {
				hgh = fBoldGauge;
				hgw = fBoldGauge;
				fGdi.SetTextColor(hdc, textColor);
				if (fBoldGauge == 0) {
					TextOut(hdc, dataString, textLength, sx, sy, sumList, drawFlag,
							hfont, hfontHan);
				} else {
					for (int i = 0 - hgh; i < hgh; i++) {
						for (int j = 0 - hgh; j < hgw; j++) {
							TextOut(hdc, dataString, textLength, sx + j, sy + i,
									sumList, drawFlag, hfont, hfontHan);
						}
					}
				}

				// Ordinary one.
			} else if (text.getShadow() != 0x01) {
				int i = 0;
				int j = 0;
				fGdi.SetTextColor(hdc, textColor);
				TextOut(hdc, dataString, textLength, sx + j, sy + i,
						sumList, drawFlag, hfont, hfontHan);

				// Adds a shadow text.
			} else {
				int offsetX = 0;
				int offsetY = 0;
				sgh = fShadowGauge;
				sgw = fShadowGauge;
				fGdi.SetTextColor(hdc, shadowTextColor);
				for (int i = 0 - sgh; i < sgh; i++) {
					for (int j = 0 - sgw; j < sgw; j++) {
						TextOut(hdc, dataString, textLength, sx + offsetX + j,
								sy + offsetY + i, sumList, drawFlag,
								hfont, hfontHan);
					}
				}
			}

			fGdi.SelectObject(hdc, fDefaultFont);
			fGdi.DeleteObject(hfontHan);
			fGdi.DeleteObject(hfont);
			fGdi.DeleteDC(hdc);

		} else {
			int escapement;
			int orientation;
			int mojiXDotHan = 0;
			int mojiYDotHan = 0;

			// The general path handles everything else and places each character individually. For
			// horizontal text, escapement is roll times 10, so roll 90 gives 900 and 90 or 270
			// degrees swap the height and width sources.
			if (dir == 0) {
				escapement = text.getRoll() * 10;
				orientation = escapement;
				if ((escapement == 900) || (escapement == 2700)) {
					mojiXDot = charPitch.getMojiYDot() / 2;
					mojiYDot = charPitch.getMoji2XDot();
					mojiXDotHan = charPitch.getMojiYDot() / 2;
					mojiYDotHan = charPitch.getMoji2XDot() / 2;
				} else {
					mojiXDot = charPitch.getMoji2XDot() / 2;
					mojiYDot = charPitch.getMojiYDot();
					mojiXDotHan = charPitch.getMoji2XDot() / 2;
					mojiYDotHan = charPitch.getMojiYDot();
				}
			} else {
				// For vertical text the rotation turns back a quarter: roll 0 becomes 2700, roll
				// 90 becomes 0, roll 180 becomes 900 and roll 270 becomes 1800.
				escapement = text.getRoll() * 10;
				if (escapement == 0) {
					escapement = 2700;
				} else {
					escapement -= 900;
				}
				orientation = escapement;
				// At 0 and 1800 the full-width cell is upright; the half-width size then depends
				// on AdjustVerticalHankakuScale, which swaps which pitch value forms the height.
				if ((escapement == 0) || (escapement == 1800)) {
					mojiXDot = charPitch.getMoji2XDot() / 2;
					mojiYDot = charPitch.getMojiYDot();
					if (fAdjustVerticalHankakuScale) {
						mojiXDotHan = charPitch.getMojiYDot();
						mojiYDotHan = charPitch.getMoji2XDot() / 2;
					} else {
						mojiXDotHan = charPitch.getMojiYDot() / 2;
						mojiYDotHan = charPitch.getMoji2XDot();
					}
				} else {
					mojiXDot = charPitch.getMojiYDot() / 2;
					mojiYDot = charPitch.getMoji2XDot();
					mojiXDotHan = charPitch.getMoji2XDot() / 2;
					mojiYDotHan = charPitch.getMojiYDot();
				}
			}

			// Positions hold one entry per drawn character and are what the per-character methods
			// iterate over.
			Position[] positions = charPitch.getPositions(sx, sy);

			final int hdc = fGdi.GetDC(null);

			// A GID font flagged for zero width makes CreateFont receive width 0, letting the font
			// keep its natural proportions.
			boolean setZeroonFontWidth = needToSetFontWidthToZero(fontname);
			boolean setZeroonFontWidthHan = needToSetFontWidthToZero(fontnameHan);

			// hfont is used for horizontal full-width characters.
			final int hfont = fGdi.CreateFont(mojiYDot, setZeroonFontWidth ? 0
					: mojiXDot, escapement, orientation, weight, italic,
					underline, strikeOut, char_set, outputPrecision,
					clippingPrecision, quality, pitchAndFamily, fontname);

			// The "@" prefixed face name is the GDI convention for a face's vertical variant, used
			// for full-width characters in vertical writing.
			final int hfontV = fGdi.CreateFont(mojiYDot,
					setZeroonFontWidth ? 0 : mojiXDot, escapement, orientation,
					weight, italic, underline, strikeOut, char_set,
					outputPrecision, clippingPrecision, quality,
					pitchAndFamily, "@" + fontname);

			// hfontHan is used for half-width characters in horizontal text.
			final int hfontHan = fGdi.CreateFont(mojiYDotHan,
					setZeroonFontWidthHan ? 0 : mojiXDotHan, escapement,
					orientation, weight, italic, underline, strikeOut,
					char_setHan, outputPrecision, clippingPrecision,
					quality, pitchAndFamily, fontnameHan);

			// Vertical half-width glyphs are rotated a further 900 so they lie sideways in the
			// column; 2700 plus 900 wraps to 0 instead of 3600.
			final int hfontHanV = fGdi.CreateFont(mojiYDotHan,
					setZeroonFontWidthHan ? 0 : mojiXDotHan,
					(escapement + 900) == 3600 ? 0 : escapement + 900,
					(orientation + 900) == 3600 ? 0 : orientation + 900,
					weight, italic, underline, strikeOut, char_setHan,
					outputPrecision, clippingPrecision, quality,
					pitchAndFamily, fontnameHan);

			// shadow offsets use the sizes before the GID adjustment
			int shadowBaseX = mojiXDot;
			// These are captured before the GID block can overwrite mojiXDot and mojiYDot, so the
			// shadow offset does not depend on that change.
			int shadowBaseY = mojiYDot;

			// --------------------------------------------- start of using gid font

			EMFGdiWrapper.EXTCREATEFONTINDIRECTW[] extfontsV = null;
			// GID output needs both a string the EMF can draw with GID fonts and a registered GID
			// font for the full-width or half-width face.
			boolean useSpoolGDICForDesignFont = supportedNativeFont
					&& fEmf.getGIDFontManager().existFor(fontname, fontnameHan);

			if (useSpoolGDICForDesignFont) {

				// The four descriptors are indexed by KINDOFFONT_ZEN, ZENV, HAN and HANV, matching
				// the flag computed per character.
				extfontsV = new EMFGdiWrapper.EXTCREATEFONTINDIRECTW[4];

				// [0] KINDOFFONT_ZEN
				extfontsV[0] = fGdi.CreateFontForGID(mojiYDot,
						setZeroonFontWidth ? 0 : mojiXDot, escapement,
						orientation, weight, italic, underline, strikeOut,
						char_set, outputPrecision, clippingPrecision, quality,
						pitchAndFamily, fontname);

				// [1] KINDOFFONT_ZENV
				int h, w, hh, ww;
				h = w = hh = ww = 0;

				// For vertical text this recomputes the full-width size and also overwrites
				// mojiYDot and mojiXDot, which the later placement calls then use.
				if (dir != 0 && ((orientation == 900) || (orientation == 2700))) {
					h = mojiYDot = charPitch.getMojiYDot();
					w = mojiXDot = charPitch.getMoji2XDot() / 2;
					hh = mojiYDotHan;
					ww = mojiXDotHan;

					if (setZeroonFontWidth) {
						w = 0;
					}
					if (setZeroonFontWidthHan) {
						ww = 0;
					}
				} else if (dir != 0 && ((orientation == 0) || (orientation == 1800))) {
					// At orientation 0 or 1800 the full-width vertical font swaps height and
					// width; a zero-width flag restores the cell height as the font height.
					h = mojiYDot = charPitch.getMoji2XDot();
					w = mojiXDot = charPitch.getMojiYDot() / 2;
					hh = mojiYDotHan;
					ww = mojiXDotHan;

					if (setZeroonFontWidth) {
						h = charPitch.getMojiYDot();
						w = 0;
					}
					if (setZeroonFontWidthHan) {
						hh = charPitch.getMojiYDot();
						ww = 0;
					}
				}

				// The vertical descriptors are rotated an extra 900 with the same wrap to 0 as
				// hfontHanV.
				extfontsV[1] = fGdi.CreateFontForGID(
						h,
						w,
						(escapement + 900) == 3600 ? 0 : escapement + 900,
						(orientation + 900) == 3600 ? 0 : orientation + 900,
						weight, italic, underline, strikeOut, char_set,
						outputPrecision, clippingPrecision, quality,
						pitchAndFamily, fontname);

				// [2] KINDOFFONT_HAN
				extfontsV[2] = fGdi.CreateFontForGID(mojiYDotHan,
						setZeroonFontWidthHan ? 0 : mojiXDotHan, escapement,
						orientation, weight, italic, underline, strikeOut,
						(byte) 0, outputPrecision, clippingPrecision, quality,
						pitchAndFamily, fontnameHan);

				// [3] KINDOFFONT_HANV
				extfontsV[3] = fGdi.CreateFontForGID(
						hh,
						ww,
						(escapement + 900) == 3600 ? 0 : escapement + 900,
						(orientation + 900) == 3600 ? 0 : orientation + 900,
						weight, italic, underline, strikeOut, (byte) 0,
						outputPrecision, clippingPrecision, quality,
						pitchAndFamily, fontnameHan);
			}

			// --------------------------------------------- end of using gid font

			fGdi.SetBkMode(hdc, 1); // transparent

			// The gauges and effect order match the whole-string path: shadow, then outline or
			// bold or plain, with shadow text last.
			int sgw = fShadowGauge;
			int sgh = fShadowGauge;
			int hgw = fBoldGauge;
			int hgh = fBoldGauge;
			int ggw = fOutlineGauge;
			int ggh = fOutlineGauge;

			// Adds shadow.
			if (text.getShadow() == 0x01) {
				// The shadow offset is one fifteenth of the cell sizes captured before the GID
				// adjustment.
				int offsetX = shadowBaseX / 15;
				int offsetY = shadowBaseY / 15;
				sgh = fShadowGauge;
				sgw = fShadowGauge;
				fGdi.SetTextColor(hdc, shadowColor);
				for (int i = 0 - sgh; i < sgh; i++) {
					for (int j = 0 - sgw; j < sgw; j++) {

						// Each copy chooses GID or normal per-character output with the same
						// offsets; the sx and sy arguments here are offsets added to each
						// position.
						if (useSpoolGDICForDesignFont) {
							TextOutSeparateWithGID(hdc, extfontsV,
									dataString, textLength,
									offsetX + j, offsetY + i,
									positions, dir, drawFlag,
									escapement, orientation, mojiYDot,
									mojiXDot, mojiYDotHan, mojiXDotHan,
									clusteredString, text.getHanZen());
						} else {
							TextOutSeparate(hdc, dataString, textLength,
									offsetX + j, offsetY + i, positions,
									dir, drawFlag, hfont, hfontV, hfontHan,
									hfontHanV, escapement, orientation,
									mojiYDot, mojiXDot, mojiYDotHan,
									mojiXDotHan, text.getHanZen());
						}

					}
				}
			}

			// Adds an outline.
			if (text.getOutline() == 0x01) {
				ggh = fOutlineGauge;
				ggw = fOutlineGauge;
				fGdi.SetTextColor(hdc, textColor);

				// The outline spread draws in the text colour before the centred fill draw below.
				for (int i = 0 - ggh; i < ggh; i++) {
					for (int j = 0 - ggw; j < ggw; j++) {

						if (useSpoolGDICForDesignFont) {
							TextOutSeparateWithGID(hdc, extfontsV,
									dataString, textLength, j,
									i, positions, dir, drawFlag, escapement,
									orientation, mojiYDot, mojiXDot,
									mojiYDotHan, mojiXDotHan,
									clusteredString, text.getHanZen());
						} else {
							TextOutSeparate(hdc, dataString, textLength, j, i,
									positions, dir, drawFlag, hfont,
									hfontV, hfontHan, hfontHanV, escapement,
									orientation, mojiYDot, mojiXDot,
									mojiYDotHan, mojiXDotHan, text.getHanZen());
						}
					}
				}

				// fill the inside
				fGdi.SetTextColor(hdc, outlineColor);

				// Only this centred fill call feeds halfCharList, so messages from the other draws
				// are discarded.
				if (useSpoolGDICForDesignFont) {
					halfCharList.append(TextOutSeparateWithGID(hdc, extfontsV,
							dataString, textLength, 0, 0, positions, dir,
							drawFlag, escapement, orientation, mojiYDot,
							mojiXDot, mojiYDotHan, mojiXDotHan,
							clusteredString, text.getHanZen()));
				} else {
					halfCharList.append(TextOutSeparate(hdc, dataString, textLength, 0, 0,
							positions, dir, drawFlag, hfont, hfontV,
							hfontHan, hfontHanV, escapement, orientation,
							mojiYDot, mojiXDot, mojiYDotHan, mojiXDotHan, text
									.getHanZen()));
				}

				// bold
			} else if ((text.getBold() == 0x01) && (text.getShadow() != 0x01)) {
				hgh = fBoldGauge;
				hgw = fBoldGauge;
				fGdi.SetTextColor(hdc, textColor);
				// Gauge 0 draws bold text once, relying on the weight requested in CreateFont.
				if (fBoldGauge == 0) {

					if (useSpoolGDICForDesignFont) {
						TextOutSeparateWithGID(hdc, extfontsV, dataString,
								textLength, 0, 0, positions, dir, drawFlag,
								escapement, orientation, mojiYDot, mojiXDot,
								mojiYDotHan, mojiXDotHan, clusteredString, text
										.getHanZen());

					} else {
						TextOutSeparate(hdc, dataString, textLength, 0, 0,
								positions, dir, drawFlag, hfont, hfontV,
								hfontHan, hfontHanV, escapement, orientation,
								mojiYDot, mojiXDot, mojiYDotHan, mojiXDotHan,
								text.getHanZen());

					}
				} else {
					for (int i = 0 - hgh; i < hgh; i++) {
						// The bold spread uses the same loop bounds as the whole-string path.
						for (int j = 0 - hgh; j < hgw; j++) {

							if (useSpoolGDICForDesignFont) {
								TextOutSeparateWithGID(hdc, extfontsV,
										dataString, textLength, j, i,
										positions, dir, drawFlag, escapement,
										orientation, mojiYDot, mojiXDot,
										mojiYDotHan, mojiXDotHan,
										clusteredString, text.getHanZen());
							} else {
								TextOutSeparate(hdc, dataString, textLength,
										j, i, positions, dir, drawFlag, hfont,
										hfontV, hfontHan, hfontHanV,
										escapement, orientation, mojiYDot,
										mojiXDot, mojiYDotHan, mojiXDotHan,
										text.getHanZen());
							}
						}
					}
				}

				// Ordinary one.
			} else if (text.getShadow() != 0x01) {
				int i = 0;
				int j = 0;

				fGdi.SetTextColor(hdc, textColor);

				// Plain text is a single per-character pass at zero offset.
				if (useSpoolGDICForDesignFont) {
					TextOutSeparateWithGID(hdc, extfontsV, dataString,
							textLength, j, i, positions, dir, drawFlag,
							escapement, orientation, mojiYDot, mojiXDot,
							mojiYDotHan, mojiXDotHan, clusteredString, text
									.getHanZen());
				} else {
					TextOutSeparate(hdc, dataString, textLength, j, i,
							positions, dir, drawFlag, hfont, hfontV, hfontHan,
							hfontHanV, escapement, orientation, mojiYDot,
							mojiXDot, mojiYDotHan, mojiXDotHan, text
									.getHanZen());
				}

				// Adds a shadow text.
			} else {
				int offsetX = 0;
				int offsetY = 0;
				sgh = fShadowGauge;
				sgw = fShadowGauge;

				// Shadow-only text draws unshifted copies in the shadow text colour over the
				// offset shadow drawn earlier.
				fGdi.SetTextColor(hdc, shadowTextColor);

				for (int i = 0 - sgh; i < sgh; i++) {
					for (int j = 0 - sgw; j < sgw; j++) {

						if (useSpoolGDICForDesignFont) {
							TextOutSeparateWithGID(hdc, extfontsV,
									dataString, textLength,
									offsetX + j, offsetY + i,
									positions, dir, drawFlag,
									escapement, orientation, mojiYDot,
									mojiXDot, mojiYDotHan, mojiXDotHan,
									clusteredString, text.getHanZen());
						} else {
							TextOutSeparate(hdc, dataString, textLength,
									offsetX + j, offsetY + i, positions,
									dir, drawFlag, hfont, hfontV, hfontHan,
									hfontHanV, escapement, orientation,
									mojiYDot, mojiXDot, mojiYDotHan,
									mojiXDotHan, text.getHanZen());
						}
					}
				}
			}

			// The default font is selected before the four fonts are deleted; the GID descriptors
			// are spooled and deleted per character, so none remain here.
			fGdi.SelectObject(hdc, fDefaultFont);
			fGdi.DeleteObject(hfontHanV);
			fGdi.DeleteObject(hfontHan);
			fGdi.DeleteObject(hfontV);
			fGdi.DeleteObject(hfont);
			fGdi.DeleteDC(hdc);
		}

		// end position of the text for the extension line
		if (extLine != null) {

			int ex = text.getPosX(dotPerMillimeter);
			int ey = text.getPosY(dotPerMillimeter);
			int eside = text.getEndPos(dotPerMillimeter);

			if (eside == ey) {
				ey += mojiYDot;
			} else {
				ex += mojiXDot;
			}
		}

		// The string is empty unless the outline fill reported illegal characters.
		return halfCharList.toString();
	}

	/**
	 * Returns the bytes of one character in the given charset; an unsupported charset name becomes
	 * a RuntimeException. For example, 'A' gives one byte in any ASCII-based charset.
	 */
	static byte[] encodedBytes(final String encode, final char ch) {
		try {
			final byte[] b = String.valueOf(ch).getBytes(encode);
			return b;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * True when any GID font registered for the face asks for zero width; a missing manager or an
	 * empty or null list gives false.
	 */
	private boolean needToSetFontWidthToZero(String fontnameBase) {
		if (fEmf.getGIDFontManager() == null) {
			return false;
		}

		List renderFontList = fEmf.getGIDFontManager().gidFontList(
				fontnameBase);
		if (renderFontList == null || renderFontList.isEmpty()) {
			return false;
		}

		for (Iterator i = renderFontList.iterator(); i.hasNext();) {
			GIDFontManager.GIDFont f = (GIDFontManager.GIDFont) i.next();
			if (f.setFontWidthZero) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Half-width katakana occupy 0xFF61 to 0xFF9F inclusive.
	 */
	private boolean isHalfwidthKatakana(int codePoint) {
		if (codePoint >= 0xff61 && codePoint <= 0xff9f) {
			return true;
		}
		return false;
	}

	/**
	 * Draws text one character at a time, each with the multi-language font chosen for its code
	 * point, advancing by a half or full cell. It returns accumulated messages about missing
	 * characters or a failed draw.
	 */
	private String TextOutSubsituteFont(final int hdc, String text, int sx,
			int sy, String fontNameBase, int mojiYDot, int mojiXDot) {
		// Any Thai character switches the loop to drawing the whole string at once with the first
		// character's font, which keeps combining marks together.
		boolean thaiLang = false;

		int textLength = text.length();
		for (int i = 0; i < textLength; i++) {
			if (ThaiFormatConverter.isThaiCharacter(text.charAt(i))) {
				thaiLang = true;
				break;
			}
		}

		// Messages build up per character that needed the default font; the caller in drawText
		// discards them.
		String aMessage = "";
		int weight = 400;
		byte italic = 0x00;
		byte underline = 0x00;
		byte strikeOut = 0x00;
		byte outputPrecision = 0x00;
		byte clippingPrecision = 0x00;
		byte quality = 0x00;
		byte pitchAndFamily = 0x00;
		String fontFamilyName = "";

		try {
			for (int i = 0; i < textLength; i++) {

				char ch = text.charAt(i);
				int characterCode = text.codePointAt(i);

				// A font is looked up per code point, so a string mixing scripts can switch face
				// on each character.
				MultiLangFont font = fFontManager.getFont(fontNameBase,
						characterCode);

				// fall back to the default font
				if (font == null) {
					// Without a matching font, the base name's default font is used and a message
					// is recorded.
					font = fFontManager.getDefaultFont(fontNameBase);
					aMessage = aMessage
							+ ("Charactor not fount." + fontNameBase + "("
									+ characterCode + ") - FontPriority)");
				}

				// advance by a half or full cell
				int advance;
				// The advance is computed before drawing: one cell width for half-width code
				// points and two for others.
				if (unicodeCharacter.isHalfWidth(characterCode)) {
					advance = mojiXDot;
				} else {
					advance = mojiXDot * 2;
				}

				fontFamilyName = font.getFamilyName(fLocaleID);
				// The font's code page becomes the CreateFont character set, truncated to a byte.
				byte charSet = (byte) font.getCodePage();

				int hfont = fGdi.CreateFont(mojiYDot, mojiXDot, 0, 0, weight,
						italic, underline, strikeOut, charSet, outputPrecision,
						clippingPrecision, quality, pitchAndFamily,
						fontFamilyName);

				fGdi.SelectObject(hdc, hfont);

				// draw the whole string at once
				if (isUseForcedDrawString() || thaiLang) {
					// Forced or Thai output draws the full string from the start position once and
					// leaves the loop.
					fGdi.DrawTextString(hdc, text, text.length(), sx, sy, 0x00);
					fGdi.DeleteObject(hfont);
					break;
				} else {
					// Each character is drawn once; a surrogate pair is drawn as one string.
					if (characterCode > 0xFFFF) {
						// A supplementary code point consumes its low surrogate too, by advancing
						// i past it.
						char[] chtmp = new char[2];
						chtmp[0] = ch;
						chtmp[1] = text.charAt(++i);

						fGdi.DrawTextString(hdc, new String(chtmp), 2, sx, sy,
								0x00);
					} else {
						fGdi.DrawText(hdc, "" + ch, 1, sx, sy, new int[1],
								0x00);
					}

					fGdi.DeleteObject(hfont);
					// Only the per-character branch advances x; the whole-string branch has
					// already left the loop.
					sx += advance;
				}

			}
		} catch (Exception e) {
			// Any exception, such as a missing default font, stops output and records one message.
			aMessage = aMessage + ("TextOut() Illegal Charactor.\r");
		}

		return aMessage;
	}

	/**
	 * draws a string with a single font
	 */
	private void TextOut(int hdc, String dataString, int textLength, int sx,
			int sy, int[] sumList, int drawFlag, int hfont, int hfontHan) {

		// Empty text draws nothing; the charAt(0) calls below would otherwise fail.
		if (textLength == 0) {
			return;
		}

		int fontHandle = 0;

		// choose the font by the first character
		if (fDBCS >= 0) {
			if (fNewRotateHankakuKana) {
				if (isHankaku(dataString.charAt(0))) {
					fontHandle = hfontHan;
				} else {
					fontHandle = hfont;
				}
			} else {
				if (isUsePropertyFontListHan() == true) {
					fontHandle = hfontHan;
				} else {
					char charect = dataString.charAt(0);

					// Without kana detection or a forced half-width list, a first character
					// outside Latin-1 that is neither the euro sign nor Thai selects the
					// full-width font.
					if (((charect >> 8) != 0x00 && charect != 0x20AC)
							&& ThaiFormatConverter
									.isThaiCharacter(charect) != true) {
						fontHandle = hfont;
					} else {
						fontHandle = hfontHan;
					}
				}

			}
		} else {
			fontHandle = hfontHan;
		}

		fGdi.SelectObject(hdc, fontHandle);

		// ExtTextOutA output encodes with fOutputEncode; otherwise Unicode output uses sumList as
		// the advance array.
		if (fUseExtTextOutA) {
			if (fUseOldDrawTextA) {
				fGdi.DrawTextA(hdc, dataString, textLength, sx, sy, sumList,
						drawFlag, fOutputEncode);
			} else {
				fGdi.NewDrawTextA(hdc, dataString, textLength, sx, sy,
						sumList, drawFlag, fOutputEncode);
			}

		} else {
			if (isUseForcedDrawString()) {
				// Forced output for SBCS 222 uses DrawTextString, which takes no advance array, so
				// GDI spaces the characters itself.
				if (fSBCS == 222) {
					fGdi.DrawTextString(hdc, dataString, dataString.length(), sx, sy, drawFlag);
				} else {
					fGdi.DrawText(hdc, dataString, dataString.length(), sx, sy, sumList, drawFlag);
				}
			} else {
				fGdi.DrawText(hdc, dataString, dataString.length(), sx, sy, sumList, drawFlag);

			}
		}

	}

	/**
	 * Half-width means the euro sign or any code point whose high byte is zero, plus 0xFF61 to
	 * 0xFF9F when kana detection is on. For example, 0x41 is half-width, and 0xFF71 is half-width
	 * only with the flag.
	 */
	private boolean isHankaku(int codePoint) {

		boolean hankaku = false;
		if (codePoint == 0x20AC) { // euro sign is treated as half-width
			hankaku = true;
		} else if ((codePoint >> 8) == 0x00) { // Latin-1 range
			hankaku = true;
		} else if (fNewRotateHankakuKana) {
			// half-width katakana
			if (codePoint >= 0xff61 && codePoint <= 0xff9f) {
				hankaku = true;
			}
		}
		return hankaku;
	}

	/**
	 * Outputs the text one character at a time.
	 */
	private String TextOutSeparate(int hdc, String strList,
			int textLength, int sx, int sy, Position[] positions, int dir,
			int drawFlag, int hfont, int hfontV, int hfontHan,
			int hfontHanV, int escapement, int orientation,
			int mojiYDot,
			int mojiXDot,
			int mojiYDotHan,
			int mojiXDotHan,
			int HanZenFlag) {

		// charPos indexes chars while i indexes positions, because a surrogate pair consumes two
		// chars for one position.
		int charPos = 0;

		StringBuffer aMessage = new StringBuffer();

		try {
			// The handle array is indexed by the KINDOFFONT flag, so each character selects its
			// font directly.
			int[] arrHFont = new int[4]; // indexed by KINDOFFONT_*
			arrHFont[0] = hfont;
			arrHFont[1] = hfontV;
			arrHFont[2] = hfontHan;
			arrHFont[3] = hfontHanV;
			int[] dummy = new int[1];

			for (int i = 0; i < positions.length; i++) {

				int characterCode = strList.codePointAt(charPos);
				StringBuffer unichar = new StringBuffer(1);

				// full-width or half-width
				int flag;
				// Without kana detection, any char above '~' other than the euro sign is
				// full-width, so Latin-1 accented letters count as full-width here even though
				// isHankaku treats them as half-width.
				if (fDBCS >= 0) {
					if (fNewRotateHankakuKana) {
						if (isHankaku(strList.charAt(charPos))) {
							flag = (dir == 0) ? KINDOFFONT_HAN : KINDOFFONT_HANV;
						} else {
							flag = (dir == 0) ? KINDOFFONT_ZEN : KINDOFFONT_ZENV;
						}
					} else {
						char charect = strList.charAt(charPos);
						if ((charect) > '~' && charect != 0x20AC) {
							flag = (dir == 0) ? KINDOFFONT_ZEN : KINDOFFONT_ZENV;
						} else {
							flag = (dir == 0) ? KINDOFFONT_HAN : KINDOFFONT_HANV;
						}
					}
				} else {
					flag = (dir == 0) ? KINDOFFONT_HAN : KINDOFFONT_HANV;

				}

				unichar.append(strList.charAt(charPos));

				int tempX = 0;
				int tempY = 0;

				// Each orientation moves the reference point so the rotated glyph lands in its
				// cell. For example, at 900 a full-width glyph moves down by two half-cells from
				// its position.
				if (orientation == 900) {
					if (flag == KINDOFFONT_HAN) {
						tempX = (positions[i].getX());
						tempY = (positions[i].getY() + mojiXDotHan + mojiXDotHan / 2);
					} else if (flag == KINDOFFONT_HANV) {
						// With AdjustVerticalHankakuScale, HanZenFlag 1 and 0 use different
						// vertical half-width offsets; without it, the third branch keeps the
						// default offsets.
						if( fAdjustVerticalHankakuScale && HanZenFlag == 1){
							tempX = (positions[i].getX() + mojiXDotHan + mojiXDotHan / 2);
							tempY = (positions[i].getY() + mojiYDotHan);
						}
						else if( fAdjustVerticalHankakuScale && HanZenFlag == 0){
							tempX = (positions[i].getX() + mojiXDotHan);
							tempY = (positions[i].getY() + mojiYDotHan);
						}
						else{
							tempX = (positions[i].getX() + mojiXDotHan + mojiXDotHan / 2);
							tempY = (positions[i].getY() + mojiYDotHan);
						}
					} else if (flag == KINDOFFONT_ZEN) {
						tempX = (positions[i].getX());
						tempY = (positions[i].getY() + mojiXDot * 2); 
					} else { // KINDOFFONT_ZENV
						tempX = (positions[i].getX());
						tempY = (positions[i].getY() + mojiXDot * 2);
					}
				} else if (orientation == 1800) {
					if (flag == KINDOFFONT_HAN) {
						tempX = (positions[i].getX() + mojiXDotHan);
						tempY = (positions[i].getY() + mojiYDotHan);
					} else if (flag == KINDOFFONT_HANV) {
						if( fAdjustVerticalHankakuScale && HanZenFlag == 1){
							tempX = (positions[i].getX() + mojiYDotHan + mojiYDotHan / 2);
							tempY = (positions[i].getY());
						}
						else if( fAdjustVerticalHankakuScale && HanZenFlag == 0){
							tempX = (positions[i].getX() + mojiYDotHan);
							tempY = (positions[i].getY());
						}
						else{
							tempX = (positions[i].getX() + mojiYDotHan);
							tempY = (positions[i].getY() + mojiXDotHan / 2);
						}

					} else if (flag == KINDOFFONT_ZEN) {
						tempX = (positions[i].getX() + mojiXDot * 2); 
						tempY = (positions[i].getY() + mojiYDot);
					} else { // KINDOFFONT_ZENV
						tempX = (positions[i].getX() + mojiXDot * 2);
						tempY = (positions[i].getY() + mojiYDot);
					}
				} else if (orientation == 2700) {
					if (flag == KINDOFFONT_HAN) {
						tempX = (positions[i].getX() + mojiYDotHan);
						tempY = (positions[i].getY() +  mojiXDotHan / 2);
					} else if (flag == KINDOFFONT_HANV) {
						if( fAdjustVerticalHankakuScale && HanZenFlag == 1){
							tempX = (positions[i].getX() + mojiXDotHan / 2);
							tempY = (positions[i].getY());
						}else if( fAdjustVerticalHankakuScale && HanZenFlag == 0){
							tempX = (positions[i].getX());
							tempY = (positions[i].getY());
						}else{
							tempX = (positions[i].getX() + mojiXDotHan / 2);
							tempY = (positions[i].getY());
						}
					} else if (flag == KINDOFFONT_ZEN) {
						tempX = (positions[i].getX() + mojiYDot);
						tempY = (positions[i].getY());
					} else { // KINDOFFONT_ZENV
						tempX = (positions[i].getX() + mojiYDot);
						tempY = (positions[i].getY());
					}
				} else { // orientation == 0
					if (flag == KINDOFFONT_HAN) {
						tempX = (positions[i].getX());
						tempY = (positions[i].getY());
					} else if (flag == KINDOFFONT_HANV) {
						if( fAdjustVerticalHankakuScale && HanZenFlag == 1){
							tempX = (positions[i].getX() + mojiYDotHan / 2);
							tempY = (positions[i].getY() + mojiXDotHan);
						}else if( fAdjustVerticalHankakuScale && HanZenFlag == 0){
							tempX = (positions[i].getX());
							tempY = (positions[i].getY() + mojiXDotHan);
						}else{
							tempX = (positions[i].getX());
							tempY = (positions[i].getY() + mojiXDotHan + mojiXDotHan / 2);
						}
					} else if (flag == KINDOFFONT_ZEN) {
						tempX = (positions[i].getX());
						tempY = (positions[i].getY());
					} else { // KINDOFFONT_ZENV
						tempX = (positions[i].getX());
						tempY = (positions[i].getY());
					}
				}

				// The font matching the character's class and direction is selected before each
				// single-character draw.
				fGdi.SelectObject(hdc, arrHFont[flag]);

				if (fUseExtTextOutA) {
					if (fUseOldDrawTextA) {
						fGdi.DrawTextA(
								hdc,
								unichar.toString(),
								1,
								tempX + sx,
								tempY + sy,
								dummy,
								drawFlag,
								fOutputEncode);
					} else {
						fGdi.NewDrawTextA(
								hdc,
								unichar.toString(),
								1,
								tempX + sx,
								tempY + sy,
								dummy,
								drawFlag,
								fOutputEncode);
					}

				} else {
					// Supplementary characters are drawn as a two-char string with a two-entry
					// advance array.
					if (characterCode > 0xFFFF) {

						// surrogate pair
						char[] chtmp = new char[2];
						chtmp[0] = strList.charAt(charPos);
						chtmp[1] = strList.charAt(++charPos);

						int[] tmpArea = new int[2];
						tmpArea[0] = 0xFF;
						tmpArea[1] = 0x00;

						fGdi.DrawText(
								hdc,
								new String(chtmp),
								2,
								tempX + sx,
								tempY + sy,
								tmpArea,
								drawFlag);
					} else {
						fGdi.DrawText(
								hdc,
								unichar.toString(),
								1,
								tempX + sx,
								tempY + sy,
								dummy,
								drawFlag);
					}

				}
				// charPos advances once per position, in addition to the extra step taken for a
				// surrogate pair.
				charPos++;
			}

		} catch (Exception e) {
			aMessage.append("TextOut() Illegal Charactor.\r");
		}

		return aMessage.toString();
	}

	/**
	 * Outputs the text one character at a time with GID fonts.
	 */
	private String TextOutSeparateWithGID(int hdc,
			EMFGdiWrapper.EXTCREATEFONTINDIRECTW[] desc, String strList,
			int textLength, int sx, int sy, Position[] positions, int dir,
			int drawFlag, int escapement, int orientation, int mojiYDot,
			int mojiXDot, int mojiYDotHan, int mojiXDotHan,
			ClusteredString clusteredString, int HanZenFlag) {

		int[] dummy = new int[1];

		// Walks the clusters of the clustered string by position, draws each one as a single glyph
		// ID in a GID font linked to the design font, and skips clusters with no linked font.
		for (int i = 0; i < positions.length; i++) {

			String cluster = clusteredString.getStringClusterAt(i);
			int characterCode = cluster.codePointAt(0);

			// full-width or half-width
			int flag;
			// The classification matches TextOutSeparate but works on full code points.
			if (fDBCS >= 0) {
				if (fNewRotateHankakuKana) {
					if (isHankaku(characterCode)) {
						flag = (dir == 0) ? KINDOFFONT_HAN : KINDOFFONT_HANV;
					} else {
						flag = (dir == 0) ? KINDOFFONT_ZEN : KINDOFFONT_ZENV;
					}
				} else {
					if (characterCode > '~' && characterCode != 0x20AC) {
						flag = (dir == 0) ? KINDOFFONT_ZEN : KINDOFFONT_ZENV;
					} else {
						flag = (dir == 0) ? KINDOFFONT_HAN : KINDOFFONT_HANV;
					}
				}
			} else {
				flag = (dir == 0) ? KINDOFFONT_HAN : KINDOFFONT_HANV;
			}

			// vertical full-width fonts are rotated by a further 90 degrees
			int rotation = orientation;
			if (flag == KINDOFFONT_ZENV) {
				rotation = (orientation + 900) == 3600 ? 0 : orientation + 900;
			}

			int tempX = 0;
			int tempY = 0;

			if (rotation == 900) {
				if (flag == KINDOFFONT_HAN) {
					tempX = (positions[i].getX());
					tempY = (positions[i].getY() + mojiXDotHan + mojiXDotHan / 2);
				} else if (flag == KINDOFFONT_HANV) {
					if( fAdjustVerticalHankakuScale && HanZenFlag == 1){
						tempX = (positions[i].getX() + mojiXDotHan + mojiXDotHan / 2);
						tempY = (positions[i].getY() + mojiYDotHan);
					}
					else if( fAdjustVerticalHankakuScale && HanZenFlag == 0){
						tempX = (positions[i].getX() + mojiXDotHan);
						tempY = (positions[i].getY() + mojiYDotHan);
					}
					else{
						tempX = (positions[i].getX() + mojiXDotHan + mojiXDotHan / 2);
						tempY = (positions[i].getY() + mojiYDotHan);
					}
				} else if (flag == KINDOFFONT_ZEN) {
					tempX = (positions[i].getX());
					tempY = (positions[i].getY() + mojiXDot * 2);
				} else { // KINDOFFONT_ZENV
					tempX = (positions[i].getX());
					tempY = (positions[i].getY() + mojiXDot * 2);
				}
			} else if (rotation == 1800) {
				if (flag == KINDOFFONT_HAN) {
					tempX = (positions[i].getX() + mojiXDotHan);
					tempY = (positions[i].getY() + mojiYDotHan);
				} else if (flag == KINDOFFONT_HANV) {
					if( fAdjustVerticalHankakuScale && HanZenFlag == 1){
						tempX = (positions[i].getX() + mojiYDotHan + mojiYDotHan / 2);
						tempY = (positions[i].getY());
					}
					else if( fAdjustVerticalHankakuScale && HanZenFlag == 0){
						tempX = (positions[i].getX() + mojiYDotHan);
						tempY = (positions[i].getY());
					}
					else{
						tempX = (positions[i].getX() + mojiYDotHan);
						tempY = (positions[i].getY() + mojiXDotHan / 2);
					}

				} else if (flag == KINDOFFONT_ZEN) {
					tempX = (positions[i].getX() + mojiXDot * 2);
					tempY = (positions[i].getY() + mojiYDot);
				} else { // KINDOFFONT_ZENV
					tempX = (positions[i].getX() + mojiXDot * 2);
					tempY = (positions[i].getY() + mojiYDot);
				}
			} else if (rotation == 2700) {
				if (flag == KINDOFFONT_HAN) {
					tempX = (positions[i].getX() + mojiYDotHan);
					tempY = (positions[i].getY() + mojiXDotHan / 2);
				} else if (flag == KINDOFFONT_HANV) {
					if( fAdjustVerticalHankakuScale && HanZenFlag == 1){
						tempX = (positions[i].getX() + mojiXDotHan / 2);
						tempY = (positions[i].getY());
					}
					else if( fAdjustVerticalHankakuScale && HanZenFlag == 0){
						tempX = (positions[i].getX());
						tempY = (positions[i].getY());
					}
					else{
						tempX = (positions[i].getX() + mojiXDotHan / 2);
						tempY = (positions[i].getY());
					}

				} else if (flag == KINDOFFONT_ZEN) {
					tempX = (positions[i].getX() + mojiYDot);
					tempY = (positions[i].getY());
				} else { // KINDOFFONT_ZENV
					tempX = (positions[i].getX() + mojiYDot);
					tempY = (positions[i].getY());
				}
			} else { // rotation == 0
				if (flag == KINDOFFONT_HAN) {
					tempX = (positions[i].getX());
					tempY = (positions[i].getY());
				} else if (flag == KINDOFFONT_HANV) {
					if( fAdjustVerticalHankakuScale && HanZenFlag == 1){
						tempX = (positions[i].getX() + mojiYDotHan / 2);
						tempY = (positions[i].getY() + mojiXDotHan);
					}
					else if( fAdjustVerticalHankakuScale && HanZenFlag == 0){
						tempX = (positions[i].getX());
						tempY = (positions[i].getY() + mojiXDotHan);
					}
					else{
						tempX = (positions[i].getX());
						tempY = (positions[i].getY() + mojiXDotHan + mojiXDotHan / 2);
					}

				} else if (flag == KINDOFFONT_ZEN) {
					tempX = (positions[i].getX());
					tempY = (positions[i].getY());
				} else { // KINDOFFONT_ZENV
					tempX = (positions[i].getX());
					tempY = (positions[i].getY());
				}
			}

			// look up the GID font linked with the design font
			String designFontName = (flag != KINDOFFONT_HAN && flag != KINDOFFONT_HANV)
					? desc[0].faceName() : desc[2].faceName();
			GIDFontManager.GIDFont font = fEmf.getGIDFontManager()
					.findGIDFontLinkedWithDesignFontName(designFontName,
							characterCode);

			// A cluster with no linked GID font is skipped silently, leaving its position empty.
			if (font != null) {
				EMFGdiWrapper.EXTCREATEFONTINDIRECTW logfontw = desc[flag];
				// The vertical glyph form is requested only when dir equals 1 and the character is
				// full-width.
				boolean vertical = dir == 1 && flag != KINDOFFONT_HAN
						&& flag != KINDOFFONT_HANV;
				char glyphId = fEmf.getGIDFontManager().glyphId(font,
						vertical, cluster);
				// Each descriptor is spooled with the GID face name, selected for one glyph and
				// deleted right after, so no font outlives a character.
				int newFontIndex = logfontw.spool(font.gidFontName());
				fGdi.SelectObject(hdc, newFontIndex);
				fGdi.DrawCharWithGID(hdc, glyphId, 1, tempX + sx, tempY + sy,
						dummy, drawFlag);
				fGdi.DeleteObject(newFontIndex);
			}
		}

		// No messages are produced on this path.
		return "";
	}

	/**
	 * draw color image
	 */
	public void drawColorImage(int x, int y, int iw, int ih,
			int matching, int dotPerMillimeter, byte[] vfImageBuf,
			int bitCount, int[] colArr, int sw, int sh) {
		// The output origin is added here, so callers pass positions relative to the form.
		x = x + mmm2Dot(fOutputOriginX, dotPerMillimeter);
		y = y + mmm2Dot(fOutputOriginY, dotPerMillimeter);
		drawImage(x, y, iw, ih, matching, dotPerMillimeter, vfImageBuf,
				bitCount, colArr, sw, sh);
	}

	/**
	 * draw monoImage
	 */
	public void drawMonochromeImage(int x, int y, int iw, int ih,
			int matching, int dotPerMillimeter, byte[] vfImageBuf,
			int bitCount, int[] colArr, int sw, int sh) {
		// The same as drawColorImage; the bit count and palette distinguish monochrome data.
		x = x + mmm2Dot(fOutputOriginX, dotPerMillimeter);
		y = y + mmm2Dot(fOutputOriginY, dotPerMillimeter);
		drawImage(x, y, iw, ih, matching, dotPerMillimeter, vfImageBuf,
				bitCount, colArr, sw, sh);
	}

	/**
	 * outputs an image to the EMF
	 */
	public void drawImage(int ax, int ay, int mW, int mH, int matching,
			int dotPerMillimeter, byte[] vfImageBuf, int bitCount,
			int[] colArr, int sw, int sh) {
		// bytes per scan line
		int dbmWidth;
		// number of palette colors
		int bitCountK;
		// Row bytes come from the bit depth. For example, 1 bit at width 10 gives 2 bytes, 4 bits
		// at width 5 gives 3, and 24 bits gives 3 per pixel; any other depth gives 0 bytes and an
		// empty buffer.
		switch (bitCount) {
		case 1:
			dbmWidth = mW % 8 == 0 ? mW / 8 : mW / 8 + 1;
			bitCountK = 2;
			break;
		case 4:
			dbmWidth = mW % 2 == 0 ? mW / 2 : mW / 2 + 1;
			bitCountK = 16;
			break;
		case 8:
			dbmWidth = mW;
			bitCountK = 256;
			break;
		case 24:
			dbmWidth = mW * 3;
			bitCountK = 0;
			break;
		default:
			dbmWidth = 0;
			bitCountK = 0;
			break;
		}
		int biSize = 40;
		int biPlanes = 1;
		int biCompression = 0;
		int biSizeImage = 0;
		int biXPelsPerMeter = 0;
		int biYPelsPerMeter = 0;
		// The palette size is reported as both used and important colours; 24-bit images carry no
		// palette.
		int biClrImportant = bitCountK;

		// scan lines are padded to 4 bytes and stored bottom-up
		int wX = 4 - (dbmWidth % 4 == 0 ? 4 : dbmWidth % 4);

		byte[] baTmp = new byte[(dbmWidth + wX) * mH];
		int tStart = 0;

		// The source holds packed rows top row first, while the DIB is built bottom-up, so rows
		// are copied in reverse order; vfImageBuf must hold at least mH times dbmWidth bytes.
		for (int i = mH - 1; i >= 0; i--) {
			int mStart = i * dbmWidth;
			for (int j = 0; j < dbmWidth; j++) {
				baTmp[tStart] = vfImageBuf[mStart];
				tStart++;
				mStart++;
			}
			for (int idx = 0; idx < wX; idx++) {
				baTmp[tStart] = 0;
				tStart++;
			}

		}

		final int hdc = fGdi.GetDC(null);

		// The mW by mH source is stretched to sw by sh at (ax, ay), using the raster operation
		// chosen by RopCode.
		fGdi.StretchDIBits(hdc, ax, ay, sw, sh, 0, 0, mW, mH, baTmp,
				biSize, mW, mH, (short) biPlanes, (short) bitCount,
				biCompression, biSizeImage, biXPelsPerMeter,
				biYPelsPerMeter, bitCountK, biClrImportant, colArr, 0,
				ROP_CODE_LIST[ fRopCode ]);

		fGdi.DeleteDC(hdc);
	}

	/**
	 * draw JpgImage
	 */
	public void drawJpgImage(int ax, int ay, int sw, int sh, int matching,
			String fullpathname) {

		// Unlike the other image methods, this one applies no output origin, so ax and ay are used
		// as given.
		System.out.println("drawJpgImage()");

		JpegImage jpgImage = null;
		byte[] jpegData = null;

		int bitCount = 128;
		int rop_code = ROP_CODE_LIST[ fRopCode ];

		int colArr[] = new int[0];

		// A load failure prints a message and returns before any record is written.
		try {
			// A load failure is printed, and nothing is drawn.
			jpgImage = new JpegImage(fullpathname);
			jpegData = jpgImage.getJpegImage();
		} catch (Exception e) {
			System.out.println("Jpg load error.");
			return;
		}
		int mW = jpgImage.getWidth();
		int mH = jpgImage.getHeight();
		byte[] extendedJpegData = new byte[jpegData.length
				+ (jpegData.length % 4)];
		System.arraycopy(jpegData, 0, extendedJpegData, 0, jpegData.length);
		int colorUsed = 0;
		int bmHeaderSize = 40;
		int bmPlanes = 1;
		// The JPEG bytes are passed through compressed, with biSizeImage holding their real
		// length.
		int biCompression = 4; // JPEG
		int biSizeImage = jpegData.length;
		int bmWidth2XPelsPerMeter = 0;
		int bmHeight2YPelsPerMeter = 0;
		int bmClrUsed = colorUsed;

		final int hdc = fGdi.GetDC(null);

		fGdi.StretchDIBits(hdc, ax, ay, sw, sh, 0, 0, mW, mH,
				extendedJpegData, bmHeaderSize, mW, mH, (short) bmPlanes,
				(short) bitCount, biCompression,
				biSizeImage, bmWidth2XPelsPerMeter,
				bmHeight2YPelsPerMeter, bmClrUsed, colorUsed, colArr, 0,
				rop_code);

		fGdi.DeleteDC(hdc);

	}

	/**
	 * draws a 24-bit BufferedImage
	 * 
	 * @param ax
	 *            starting x position
	 * @param ay
	 *            starting y position
	 * @param sw
	 *            width to be drawn
	 * @param sh
	 *            height to be drawn
	 * @param jpgImage
	 *            image to be drawn
	 * @param dotPerMillimeter
	 *            resolution
	 */
	public void draw24bitImageDirect(int ax, int ay, int sw, int sh, BufferedImage jpgImage, int dotPerMillimeter) {
		int colArr[] = null;
		int bitCount = 24;
		int bmHeaderSize = 40;
		int bmPlanes = 1;
		int biCompression = 0; // BI_RGB
		int bmWidth2XPelsPerMeter = 0;
		int bmHeight2YPelsPerMeter = 0;
		int bmClrUsed = 0;
		int biSizeImage = bmClrUsed;
		final int hdc = fGdi.GetDC(null);
	
		// The output origin is applied only when OutputLookLikePdfGraphic is true, which is the
		// default.
		if(fOutputLookLikePdfGraphic) {
			ax = ax + mmm2Dot(fOutputOriginX, dotPerMillimeter);
			ay = ay + mmm2Dot(fOutputOriginY, dotPerMillimeter);
		}
		// Source and destination sizes are both sw by sh, so the image is drawn at the given size
		// without stretching.
		fGdi.StretchDIBits24bitImageDirect(hdc, ax, ay, sw, sh, 0, 0, sw, sh, jpgImage, bmHeaderSize, sw, sh, (short) bmPlanes, (short) bitCount, biCompression, bmWidth2XPelsPerMeter, bmHeight2YPelsPerMeter, bmClrUsed, bmClrUsed, biSizeImage, colArr, 0, ROP_CODE_LIST[ fRopCode ]);
		fGdi.DeleteDC(hdc);
	}
	
	/**
	 * close the EMF
	 */
	public void closeEMF() {

		// Must follow openEMF; the default handles are deleted before the metafile is closed so
		// their delete records precede the end of file.
		fGdi.DeleteObject(fDefaultPen);
		fGdi.DeleteObject(fDefaultBrush);
		fGdi.DeleteObject(fDefaultFont);

		fGdi.CloseEnhMetaFile();
	}

	// converts micrometres to dots
	private int mmm2Dot(int microMetre, int resolution_mm) {
		// Divides micrometres by 25400, which treats the resolution as dots per inch, and
		// truncates toward zero. For example, 25400 at 600 gives 600, and 1000 at 400 gives 15.7,
		// which becomes 15.
		return (int) (((microMetre) / 25400.000) * (resolution_mm));
	}

	private int getColor(PaletteColorRGBAccess rgb) {
		// Packs the palette components into the wrapper's colour value.
		return fGdi.RGB(rgb.getRed(), rgb.getGreen(), rgb.getBlue());
	}

	private int getColorBrightness(PaletteColorRGBAccess rgb, int p) {
		int r = rgb.getRed();
		int g = rgb.getGreen();
		int b = rgb.getBlue();

		// The percentage p lightens toward white: 0 keeps the colour and 100 gives white.
		if (p == 0) {
			// original color
			r = rgb.getRed();
			g = rgb.getGreen();
			b = rgb.getBlue();
		} else if (p == 100) {
			// white
			r = g = b = 255;
		} else {
			// lighten the color
			if (fPaintOldGrayscaleMethod) {
				// The old method adds the same amount to every component and caps at 255. For
				// example, p 50 adds 127, so a red of 200 becomes 255.
				int lum = (int) (255 * (p / 100.0));
				r = r + lum > 255 ? 255 : r + lum;
				g = g + lum > 255 ? 255 : g + lum;
				b = b + lum > 255 ? 255 : b + lum;
			} else {
				// The new method blends toward white in proportion, C + (1 - C) times the level.
				// For example, a red of 100 gives 0.392, which at p 50 becomes 0.696, or 177 after
				// scaling.
				double level = (double) p / 100;
				double[] C = GetColorValues(rgb);

				C[0] = C[0] + ((1.0 - C[0]) / 10.0) * (level * 10);
				C[1] = C[1] + ((1.0 - C[1]) / 10.0) * (level * 10);
				C[2] = C[2] + ((1.0 - C[2]) / 10.0) * (level * 10);

				r = (int) (C[0] * 255);
				g = (int) (C[1] * 255);
				b = (int) (C[2] * 255);
			}
		}
		return fGdi.RGB(r, g, b);
	}

	// color components as values from 0.0 to 1.0
	protected double[] GetColorValues(PaletteColorRGBAccess col) {
		// Components are normalised to the range 0 to 1 with three decimals; the byte cast wraps
		// any value outside 0 to 255 modulo 256.
		double[] val = new double[3];

		val[0] = GetColorValue((byte) col.getRed());
		val[1] = GetColorValue((byte) col.getGreen());
		val[2] = GetColorValue((byte) col.getBlue());
		return val;
	}

	private double GetColorValue(byte b) {
		// The mask restores the unsigned value. For example, 128 gives 0.502.
		return Math.round(((b & 0xFF) / 255.0) * 1000.0) / 1000.0;
	}

	private int getWidth(int ren_v) {
		// line width is at least 1
		int lineWidth = ren_v;
		// Zero and negative widths become one dot, so lines and outlines are never invisible and
		// repeat loops run at least once.
		if (lineWidth <= 0) {
			lineWidth = 1;
		}
		return lineWidth;
	}

	/**
	 * set the 'fDrawBoxCallFlag'
	 * 
	 * @param i
	 *            value to set
	 */
	public void setfDrawBoxCallFlag(int i) {

		// 1 selects the fill pass and 2 the outline pass for the box methods; any other value
		// makes them draw nothing, so callers set it before each pass.
		fDrawBoxCallFlag = i;

	}

	// EMFX commands
	public int comout(String absty, String[] step) {

		// Only three-token commands starting with "EMFX" are handled, and the result is always 0;
		// a non-numeric value throws NumberFormatException.
		if (!step[0].equals("EMFX"))
			return 0;
		if (step.length != 3)
			return 0;

		if (step[1].equals("COMPATIBILITYFLAG")) {
			// The new flag affects drawText's path choice, while fGdi keeps the value it was given
			// at construction.
			this.fCompatibilityFlag = Integer.parseInt(step[2]);
		}

		if (step[1].equals("HEADERTYPE")) {
			// The header type is read only in openEMF, so a change applies to the next metafile
			// opened.
			this.fHeaderType = Integer.parseInt(step[2]);
		}

		if (step[1].equals("OUTPUTMODE")) {
			this.fOutputMode = Integer.parseInt(step[2]);
		}

		if (step[1].equals("USEEXTTEXTOUTA")) {
		}

		if (step[1].equals("REVERSEHATCHPATTERNBIT")) {
		}

		if (step[1].equals("USEBITBLTHATCHFOR9X")) {
		}

		return 0;
	}

	/**
	 * get property of use thai character.
	 * 
	 * @return true or false
	 */
	public boolean isThaiCharacterPrintMode() {
		// When true, drawText converts text with ThaiFormatConverter before whole-string output.
		return fThaiCharacter;
	}

	/**
	 * get property of use propertyfontlist.
	 * 
	 * @return true or false
	 */
	public boolean isUsePropertyFontList() {
		// Read in drawText when choosing the full-width font name.
		return fUsePropertyFontList;
	}
	
	/**
	 * get property of use propertyfontlist for half-width characters.
	 * 
	 * @return true or false
	 */
	public boolean isUsePropertyFontListHan() {
		// Read in drawText for the half-width font name and in TextOut to force the half-width
		// font.
		return fUsePropertyFontListHan;
	}
	
	/**
	 * get property of forced drawstring.
	 * 
	 * @return true or false
	 */
	public boolean isUseForcedDrawString() {
		// Read in TextOut and TextOutSubsituteFont, where it switches to whole-string drawing.
		return fForcedDrawString;
	}
}
