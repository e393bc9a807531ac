/*
 * Turns report drawing requests into EMF output. initPrinter reads the driver properties into
 * fields and builds an EMFSpooler and an EMFDriver. The draw methods then pass lines, boxes,
 * texts, images and barcodes to that EMFDriver, with the current resolution and page. A job is
 * written as an optional signature, then reserved space and a closing footer when output mode is
 * 0, and one EMF per page, opened in pageOutStart and closed in pageOutEnd. Graphic components are
 * painted onto an in-memory page canvas that is created on first use, and pageOutEnd either embeds
 * that canvas in the EMF as an image or sends it to a preview viewer.
 */
package jp.co.cybelio.vfreport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

import jp.co.cybelio.component.AbstractBasicComponent;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicCompText;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.RGBQuad;
import jp.co.cybelio.viewer.EMFViewer;

/**
 * <p>
 * タイトル：EMFドライバ
 * </p>
 * 
 * <p>
 * 説明： EMFファイル構造のEMFドライバです。
 * </p>
 * 
 */
public class EMF extends VfrPrintDriver implements EMFFixedVariables {

	public static final String cvsid = "$Revision: 5.7 $";

	private EMFSpooler fSpool;

	private EMFDriver fDriver;

	/**
	 * Output resolution in dots per inch; set by initGraphicObjects, can be changed by the RESO
	 * command in comout, and used as the dpi for every drawing call.
	 */
	private int fDpi;

	/**
	 * Selects the drawing method family in drawLine and drawBox: 1, 2 or 3, with any other value
	 * drawing nothing.
	 */
	private int fCompatibilityFlag;

	private int fHeaderType;

	/**
	 * When 0, startJob reserves eight bytes after the signature and endJob appends a spool footer
	 * record.
	 */
	private int fOutputMode;

	private int fEncodeSBCS;

	private int fEncodeDBCS;

	private boolean fUseExtTextOutA;

	/** GIDフォント(GIDFontsプロパティ)の管理 */
	private GIDFontManager fGIDFontManager;

	/** GIDフォントは異体字セレクタを含むテキストだけに使う */
	private boolean fUseGIDFontsForIVSTextOnly;

	private boolean fReverseHatch;

	private boolean fUseBitBltHatchFor9x;

	private boolean fUseFlateEncodePerPage;

	private int fBoldGauge;

	private int fOutlineGauge;

	private int fShadowGauge;

	/**
	 * Signature bytes written at the start of the job; their length is also passed to the spooler
	 * on close and added to the footer's byte count.
	 */
	private byte[] fSignature;

	private String fUnionSectionEncode;

	private String fMincho;

	private String fGothic;

	private String fCourier;

	private String fOCRB;
	
	private String[] fExtFont;

	private boolean fUseVerticalFont;

	private VfrSpooler fVfrSpool;

	/**
	 * Field name set by drawField(TextFieldAccess) and consumed, then cleared, by the next
	 * drawVariablePitchText, so it only tags the one text that follows.
	 */
	private String fCurrentFieldName;

	/**
	 * Form-unit offsets of the main form, converted to dots in pageOutEnd by dividing by
	 * formMetricRatio and multiplying by the resolution.
	 */
	private double fAdjustX;

	private double fAdjustY;

	/**
	 * True from initPrinter until the spooler is closed, so that quitPrinter closes it only if
	 * endDocument has not already done so.
	 */
	private boolean fSpoolerOpened;

	private boolean fAbortOutputIfImageNotFound;

	/**
	 * R,G,B text of the current text's foreground highlight, set only while
	 * drawField(TextDataAccess) runs and read by drawMonochromeImage.
	 */
	private String fHighlightFgColor;

	/**
	 * Dots per form unit, fDpi divided by formMetricRatio; it scales component bounds and the trim
	 * rectangle into canvas pixels.
	 */
	public double driverMetricsRatio;

	/**
	 * Form units per inch, 400 after initGraphicObjects and then replaced by the form's resolution
	 * in formSetup.
	 */
	public double formMetricRatio;

	public static final boolean debug_console = false;

	public static final boolean debug_gdi = false;

	/**
	 * ＥＭＦドライバの初期化を行います。<br>
	 * プロパティ設定に従い、スプーラ、ドライバの初期化を行います。
	 * 
	 * @param fVfrSpool
	 *            VFRスプーラ
	 * @param properties
	 *            EMFのプロパティ
	 */
	public void initPrinter(VfrSpooler fVfrSpool, DriverProperties properties) {

		// This runs first because it sets fDpi and the metrics ratio, which the later setup and
		// the drawing calls rely on.
		initGraphicObjects(properties);

		fHeaderType = properties.getProperty("HeaderType", 0);

		fUseGIDFontsForIVSTextOnly = properties.getProperty("UseGIDFontsForIVSTextOnly", true);
		// An empty GIDFonts value still creates a manager, and canDrawTextWithGIDFonts then
		// refuses when the manager reports zero fonts.
		fGIDFontManager = new GIDFontManager(properties.getProperty("GIDFonts", ""));

		fCompatibilityFlag = properties.getProperty("Compatibility", 2);

		if (properties.getProperty("UseFormOverlay", true)) {
		}

		fEncodeSBCS = properties.getProperty("Encode.SBCS", 0x00);

		fEncodeDBCS = properties.getProperty("Encode.DBCS", 0x80);

		fUseExtTextOutA = properties.getProperty("UseExtTextOutA", false);

		fReverseHatch = properties.getProperty("ReverseHatchPatternBit", false);

		fUseBitBltHatchFor9x = properties.getProperty("UseBitBltHatchFor9x", true);

		fBoldGauge = properties.getProperty("BoldTextGauge", 2);

		fOutlineGauge = properties.getProperty("OutlineTextGauge", 5);

		fShadowGauge = properties.getProperty("ShadowTextGauge", 4);

		fMincho = properties.getProperty("Font.Mincho", "ＭＳ 明朝");

		fGothic = properties.getProperty("Font.Gothic", "ＭＳ ゴシック");

		fCourier = properties.getProperty("Font.Courier", "Courier New");

		fOCRB = properties.getProperty("Font.OCR-B", "OCRB");

		// Extension fonts Font.Ext0 to Font.Ext99, one slot per index, with "*" for each property
		// that is not set.
		fExtFont = new String[100];
		for(int ii=0;ii<=99;ii++){
			fExtFont[ii] = new String(properties.getProperty("Font.Ext"+ii, "*"));
		}

		fUseVerticalFont = properties.getProperty("Font.UseVerticalFont", true);

		fOutputMode = properties.getProperty("OutputMode", 0);

		fUseFlateEncodePerPage = properties.getProperty("UseFlateEncodePerPage", false);

		fUnionSectionEncode = getEncoding();

		try {
			// The header text is encoded as MS932; if encoding fails the signature becomes empty,
			// and startJob then writes nothing for it.
			fSignature = properties.getProperty("EMFHeaderText", "").getBytes("MS932");
		} catch (Exception e) {
			fSignature = new byte[0];
		}

		this.fVfrSpool = fVfrSpool;

		// The spooler wraps the VFR spool, and the driver receives copies of the settings read
		// above, so values changed later in comout only reach the driver through its own comout
		// call.
		fSpool = new EMFSpooler(fVfrSpool, fUseFlateEncodePerPage);

		fDriver = new EMFDriver(this, fSpool, fHeaderType, fCompatibilityFlag, fOutputMode, fUseExtTextOutA,
				fReverseHatch, fUseBitBltHatchFor9x, fBoldGauge, fOutlineGauge, fShadowGauge, fUnionSectionEncode, properties, getUnicodeCharacter());

		this.fVfrSpool.setSpoolFileExt(properties.getProperty("EMFFileExt", "emf"));

		fSpoolerOpened = true;

		fAbortOutputIfImageNotFound = properties.getProperty("AbortOutputIfImageNotFound", false);

	} // end of initPrinter()

	/**
	 * スプーラのクローズを行います。
	 * 
	 * @see jp.co.cybelio.vfreport.VfrPrintDriver#endDocument()
	 */
	public void endDocument() {
		// Passes the signature length so the spooler can account for the bytes written before the
		// first page.
		fSpool.closeSpooler(fUseFlateEncodePerPage,	fSignature.length);
		fSpoolerOpened = false;
	} // end of endDocument()

	/**
	 * プリンタのリセット（処理なし）
	 */
	public void resetPrinter() {
	} // end of resetPrinter()

	/**
	 * ドライバ名
	 */
	public String getName() {
		return "EMF";
	} // end of getName()

	/**
	 * バージョン情報
	 */
	public String getVersion() {

		return cvsid;

	} // end of getVersion

	/**
	 * 出力解像度の取得です。
	 * 
	 * @return EMFの出力解像度
	 */
	public int getResolution() {
		return fDpi;
	} // end of getResolution()

	/**
	 * 帳票の出力を開始します。<br>
	 * サインを出力し、出力モード0の場合はフッタ用の領域を確保します。
	 * 
	 * @see jp.co.cybelio.vfreport.VfrPrintDriver#startJob()
	 */
	public void startJob() {

		if (fSignature.length != 0) {
			// The signature is written before everything else, so it comes ahead of the reserved
			// area and all page data.
			fVfrSpool.write(fSignature, 0, fSignature.length);
		}

		if (fOutputMode == 0) {
			// 8バイト分のフラッシュ回数書き込み用のスペースを開けておきます
			for (int i = 0; i < 8; i++) {
				// These eight zero bytes are a placeholder; the footer in endJob records the
				// totals that the spooler gathered.
				fVfrSpool.write((byte) 0x00);
			}
		}

	} // end of startJob()

	/**
	 * 帳票の出力を終了します。<br>
	 * 出力モード0の場合、スプール用ファイルフッタを書き込みます。
	 * 
	 * @see jp.co.cybelio.vfreport.VfrPrintDriver#endJob()
	 */
	public void endJob() {

		if (fOutputMode == 0) {
			// The footer holds the total flush count at offset 0 and, at offset 4, the spooled
			// byte count plus 16 plus the signature length; for example, 5000 bytes and a 10-byte
			// signature give 5026.
			EMFRecord record = new EMFRecord(EMR_SPOOLFOOTER);
			record.set32bitParameter(0, fSpool.getfTotalFlushCount());
			record.set32bitParameter(4, fSpool.getfTotalByteCount() + 16
					+ fSignature.length);
			fVfrSpool
					.write(record.getfEMFRecordBuffer(), 0, record.getfRecordSize());
		}

	} // end of endJob()

	/**
	 * フォームのセットアップを行います。<br>
	 */
	protected void formSetup() {

		formMetricRatio = fForm.getResolution();
		// For example, 300 dpi on a 400-unit form gives 0.75 dots per form unit, replacing the
		// provisional ratio set in initGraphicObjects.
		driverMetricsRatio = (double) fDpi / formMetricRatio;

		fAdjustX = fForm.getMainForm().getAdjustX();
		fAdjustY = fForm.getMainForm().getAdjustY();

	} // end of formSetup()

	/**
	 * BoxDataAccessの登録を許可します。
	 * 
	 * @param aAccess
	 *            ボックスアクセス（VFR）
	 * @return 常にtrueです。
	 */
	protected boolean canRegister(BoxDataAccess aAccess) {
		return true;
	} // end of canRegister()

	/**
	 * LineDataAccessの登録を許可します。
	 * 
	 * @param aAccess
	 *            ラインアクセス（VFR）
	 * @return 常にtrueです。
	 */
	protected boolean canRegister(LineDataAccess aAccess) {
		return true;
	} // end of canRegister()

	/**
	 * TextDataAccessの登録を許可します。
	 * 
	 * @param aAccess
	 *            テキストアクセス（VFR）
	 * @return 常にtrueです。
	 */
	protected boolean canRegister(TextDataAccess aAccess) {
		return true;
	} // end of canRegister()

	/**
	 * LineDataAccessをスプールに書き込みます。
	 * 
	 * @param aAccess
	 *            ラインアクセス（VFR）
	 */
	protected void drawLine(LineDataAccess aAccess) {
		// Each compatibility value selects a separate EMFDriver routine; flag values other than 1,
		// 2 or 3 produce no record for the line.
		switch (fCompatibilityFlag) {
		case 1:
			fDriver.drawLine9x(aAccess, fDpi, fCurrentPage);
			break;
		case 2:
			fDriver.drawLineNT(aAccess, fDpi, fCurrentPage);
			break;
		case 3:
			fDriver.drawLineImg(aAccess, fDpi, fCurrentPage);
			break;
		default:
			break;
		}
	} // end of drawLine()

	/**
	 * BoxDataAccessをスプールに書き込みます。
	 * 
	 * @param aAccess
	 *            ボックスアクセス（VFR）
	 */
	protected void drawBox(BoxDataAccess aAccess) {

		switch (fCompatibilityFlag) {
		case 1:
			fDriver.drawBox9x(aAccess, fDpi, fCurrentPage);
			break;
		case 2:
			fDriver.drawBoxNT(aAccess, fDpi, fCurrentPage);
			break;
		case 3:
			fDriver.drawBoxImg(aAccess, fDpi, fCurrentPage);
			break;
		default:
			break;
		}

	} // end of drawBox()

	/**
	 * 可変ピッチ文字列描画<br>
	 * 
	 * @param aAccess
	 *            テキストアクセス（VFR）
	 */
	protected void drawVariablePitchText(TextDataAccess aAccess) {
		// The field name captured by drawField is handed over with the text and then cleared, so
		// plain texts drawn later carry a null name.
		fDriver.drawText(aAccess, fDpi, fCurrentPage, fCurrentFieldName, fMincho,
				fGothic, fCourier, fOCRB, fExtFont, fEncodeSBCS, fEncodeDBCS,
				fUseVerticalFont, getEncoding());
		fCurrentFieldName = null;
	} // end of drawVariablePitchText()

	/**
	 * ＥＭＦ用にフィールド名を保持します。 <br>
	 * 
	 * @param aAccess
	 *            フィールドのアクセス（VFR）
	 * @param aLength
	 *            フィールドの長さ
	 */
	protected void drawField(TextFieldAccess aAccess, int aLength) {

		// The name must be stored before delegating, because the text drawn through the other
		// drawField overload reads it.
		fCurrentFieldName = aAccess.getFieldName();
		drawField(aAccess.getTextData(aLength, fCurrentPage, getResolution()));

	} // end of drawField()

	/**
	 * 文字属性を付加したフィールドを描画します。
	 * 
	 * @param aAccess
	 *            フィールドのアクセス
	 */
	protected void drawField(TextDataAccess aAccess) {

		// テキストバックグランドサポート
		String highlightBgColor = aAccess.getHighlightBgColor();
		if (highlightBgColor != null) {
			int dpi = getResolution();
			int startX = aAccess.getPosX(dpi);
			int startY = aAccess.getPosY(dpi);

			// The dimension array holds width, height and the X and Y offsets of the text box from
			// its anchor, which are added to the position so that the fill sits under the glyphs.
			int[] offsets = aAccess.getTextDimension(dpi, true);
			int width = offsets[0];
			int height = offsets[1];
			int subX = offsets[2];
			int subY = offsets[3];
			fDriver.drawFillRectForText(aAccess, startX + subX, startY + subY,
					width, height, highlightBgColor, dpi);
		}

		// テキスト前景色
		String highlightFgColor = aAccess.getHighlightFgColor();
		if (highlightFgColor != null) {
			// The color stays in the field only while the superclass draws the text, so that
			// monochrome images drawn in that call take it as their foreground.
			fHighlightFgColor = highlightFgColor;
		}
		super.drawField(aAccess);
		if (highlightFgColor != null) {
			fHighlightFgColor = null;
		}
	} // end of drawField()

	/**
	 * BitmapImageをEMFに保持し、Bitmapオブジェクトを用いて出力します。
	 * 
	 * @param aAccess
	 *            ビットマップアクセス（VFR）
	 */
	protected void drawBitmap(BmpDataAccess aAccess) {

		// イメージの背景色
		String highlightBgColor = aAccess.getHighlightBgColor();
		if (highlightBgColor != null) {
			int dpi = getResolution();
			int startX = aAccess.getPosX(dpi);
			int startY = aAccess.getPosY(dpi);

			int[] rects = aAccess.getBitmapDimension(dpi);
			int width = rects[0];
			int height = rects[1];

			// Enlarges the fill by 0.5 mm on every side: at 400 dpi the margin is about 7.87 dots,
			// so a 100×50 image gets a fill of about 115×65 starting 7 dots up and left.
			double ofs = dpi * 0.01968503937007874/* 0.5mm分外に広げて塗りつぶす */;
			fDriver.drawFillRect((int) (startX - ofs), (int) (startY - ofs), (int) (width + ofs * 2.0),
					(int) (height + ofs * 2.0), highlightBgColor, dpi);
		}

		// アピアランス取得
		int dpi = getResolution();
		int startX = aAccess.getPosX(dpi);
		int startY = aAccess.getPosY(dpi);
		int width = aAccess.getWidth(dpi);
		int height = aAccess.getHeight(dpi);
		int paletteIndex = aAccess.getColorNo(fCurrentPage);

		// The image is looked up by its name along the search path; a failure is only logged, and
		// the page continues without the image.
		String searchPath = getSearchPath(aAccess.getName());
		try {
			BitmapImage image = aAccess.getOriginalBitmapImage(searchPath);
			drawBitmapImage(startX, startY, paletteIndex, dpi, image, width, height);

		} catch (VfrException cne) {
			warningPrint(cne.getErrorCode(), cne.getMessage());
			warningPrint(cne);
			if(fAbortOutputIfImageNotFound){
				// A missing or unreadable image marks the global return code only when
				// AbortOutputIfImageNotFound is set.
				setGlobalReturnCode(-31);
			}
		} catch (Exception exc) {
			warningPrint(exc);
			if(fAbortOutputIfImageNotFound){
				setGlobalReturnCode(-31);
			}
		}
	} // end of drawBitmap()
		
	protected void drawBitmapImage(int startX, int startY, int paletteIndex,
			int dpi, BitmapImage image, int width, int height) {
		// Images of any bit depth other than 1 go through the color path with their own palette;
		// 1-bit images use the two-color palette built in drawMonochromeImage.
		if (image.getBitCount() != 1) { // カラーの場合

			int imageWidth = image.getWidth();
			int imageHeight = image.getHeight();
			byte[] v = image.getImageBits(false, false, false);
			int bitCount = image.getBitCount();

			// RGBQuadをintへ変換
			RGBQuad[] rgbQuad = image.getRGBQuad();
			int[] rgba = new int[rgbQuad.length];

			for (int i = 0; i < rgbQuad.length; i++) {
				// Packs each palette entry as 0x00RRGGBB: red 255, green 128 and blue 0 give
				// 0x00FF8000.
				rgba[i] = (0x000000ff & rgbQuad[i].getBlue())
						| (0x0000ff00 & (rgbQuad[i].getGreen() << 8))
						| (0x00ff0000 & (rgbQuad[i].getRed() << 16));
			}
			drawColorImage(startX, startY, imageWidth, imageHeight, dpi, v,
					bitCount, rgba, width, height);

		} else { // モノクロの場合

			drawMonochromeImage(startX, startY, image.getWidth(), image
					.getHeight(), paletteIndex, dpi, image.get1bitImageBits(
					false, false, false), width, height);
		}
	}

	protected void drawColorImage(int startX, int startY, int width, int height, int dpi,
			byte[] v, int bitCount, int[] rgba, int destWidth, int destHeight) {
		// The -1 is passed in the palette-index slot, since color images carry their own palette.
		fDriver.drawColorImage(startX, startY, width, height, -1, dpi, v, bitCount, rgba,
				destWidth, destHeight);
	}

	/**
	 * イメージ出力
	 * 
	 * @param startX
	 *            X座標
	 * @param startY
	 *            Y座標
	 * @param width
	 *            横幅
	 * @param height
	 *            高さ
	 * @param paletteIndex
	 *            色
	 * @param dpi
	 *            解像度
	 * @param v
	 *            イメージデータ
	 */
	protected void drawMonochromeImage(int startX, int startY, int width, int height,
			int paletteIndex, int dpi, byte[] v) {
		// Draws at the source size by passing the image width and height as the destination size.
		drawMonochromeImage(startX, startY, width, height, paletteIndex, dpi, v, width,
				height);
	}

	protected void drawMonochromeImage(int startX, int startY, int width, int height,
			int paletteIndex, int dpi, byte[] v, int destWidth, int destHeight) {
		int bitCount = 0x01;
		// 0番は白、1番はパレット色（未指定時は黒）
		int[] rgba = new int[2];
		// Entry 0 is white; entry 1 is black when no palette index is given (-1), otherwise the
		// form palette color packed as 0x00RRGGBB.
		rgba[0] = 0x00ffffff;
		if (paletteIndex == -1) {
			rgba[1] = 0x00000000;
		} else {
			rgba[1] = (0x000000ff & fForm.getPaletteColorRGB(paletteIndex).getBlue())
					| (0x0000ff00 & (fForm.getPaletteColorRGB(paletteIndex).getGreen() << 8))
					| (0x00ff0000 & (fForm.getPaletteColorRGB(paletteIndex).getRed() << 16));
		}
		if(fHighlightFgColor!=null){
			String[] csp = fHighlightFgColor.split(",");
    		// A foreground highlight overrides the palette: the text "255,0,0" is parsed as
    		// decimal red, green and blue and becomes 0x00FF0000.
    		rgba[1] = (0x00ff0000 & (Integer.parseInt(csp[0]) << 16))
    				| (0x0000ff00 & (Integer.parseInt(csp[1]) << 8))
    				| (0x000000ff & Integer.parseInt(csp[2]));
		}
		fDriver.drawMonochromeImage(startX, startY, width, height, paletteIndex, dpi, v,
				bitCount, rgba, destWidth, destHeight);
	}

	/**
	 * 特殊な印刷コマンド
	 * 
	 * @param command
	 *            コマンド
	 * @param args
	 *            引数
	 * @return 常に0
	 */
	public int comout(String command, String[] args) {

		// args[0] is read before anything else, so every call needs at least one argument, and the
		// EMFX forms also read args[1] and args[2].
		if (args[0].equals("RESO")) {
			fDpi = Integer.parseInt(args[1]);
		}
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
			if (args[1].equals("EMFHEADERTEXT")) {
				// This signature is encoded with the platform default charset, unlike the MS932
				// used in initPrinter.
				fSignature = args[2].getBytes();
			}
			if (args[1].equals("FONTMINCHO")) {
				fMincho = args[2];
			}
			if (args[1].equals("FONTGOTHIC")) {
				fGothic = args[2];
			}
			if (args[1].equals("FONTCOURIER")) {
				fCourier = args[2];
			}
			if (args[1].equals("FONTOCRB")) {
				fOCRB = args[2];
			}
		}
		// Every command is also passed to the driver, whether or not it was recognized here.
		fDriver.comout(command, args);
		return 0;
	}

	/**
	 * 表示イメージファイル生成
	 * 
	 * @return 生成したファイル、失敗時はnull
	 */
	private File createViewImageFile() {
		try {
			// The compid counter gives each preview file a distinct prefix; it is shared with
			// createViewFieldFile and saveimg and is increased only after a successful write.
			File f = File.createTempFile("emfv" + compid, ".png");
			f.deleteOnExit();
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
			ImageIO.write(page_image, "png", bos);
			bos.close();
			compid++;
			return f;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 表示イメージファイルのコンポーネント情報ファイル生成
	 * 
	 * @return 生成したファイル、失敗時はnull
	 */
	private File createViewFieldFile() {
		try {
			File f = File.createTempFile("emfv" + compid, ".properties");
			f.deleteOnExit();
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
			for (int i = 0, len = page_fields.size(); i < len; i++) {

				// Each entry already ends in CRLF, so the file is a properties list of Attr_n
				// lines followed by the component count.
				bos.write(((String) page_fields.get(i)).getBytes(sw_encoding));
			}
			bos.write(("NumberOfComponents=" + page_fields.size() + "\r\n").getBytes(sw_encoding));
			bos.close();
			compid++;
			return f;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public Object getDriverPort() {return this;}

	
	public void setPreviewMode(int type,Object parent) {
		parentwindow = (Component)parent;
		sw_preview_mode = type;
		// Any non-zero preview mode closes the real spool, deletes its file and sends further
		// spool output to a temporary file deleted on exit; errors in this swap are ignored.
		if (sw_preview_mode != 0) {
			// プレビュー時はスプールを一時ファイルへ差し替える
			try {
				fVfrSpool.close();
				fVfrSpool.getSpoolFile().delete();
				File tmp = File.createTempFile("aaa", ".www");
				tmp.deleteOnExit();
				fVfrSpool.setSpoolFile(tmp);
			} catch (Exception e) {

			}
		}		
	}

	public boolean canPrintGraphics() {return true;}

	public boolean forceGraphic() {	return sw_force_graphic;	}

	public int getEndCap() {return 2;}

	public int getLineJoin() {return 2;}

	public float getMiterLimit() {	return 2f;}

	public float[] getDashArray(int type) {
		try{
			// Patterns are numbered from 0 here while the properties start at 1; an index outside
			// the array ends up in the catch and returns null.
			return prop_dash[type];
		}catch (Exception e) {
			return null;
		}
	}

	protected void drawBarcode(BarcodeDataAccess aBarcodeDataAccess) {
		// バーコードの異常はチェックしない
		aBarcodeDataAccess.enableBarcodeCheck(false);
		// The background is filled before the superclass draws the barcode, so the bars are
		// written after the fill, with the same 0.5 mm margin used for bitmaps.
		String highlightBgColor = aBarcodeDataAccess.getHighlightBgColor();

		if (highlightBgColor != null) {
			int dpi = getResolution();
			int startX = aBarcodeDataAccess.getPosX(dpi);
			int startY = aBarcodeDataAccess.getPosY(dpi);

			int[] rects = aBarcodeDataAccess.getBarcodeDimension(dpi);
			int width = rects[0];
			int height = rects[1];

			double ofs = dpi * 0.01968503937007874/* 0.5mm分外に広げて塗りつぶす */;
			fDriver.drawFillRect((int) (startX - ofs), (int) (startY - ofs), (int) (width + ofs * 2.0),
					(int) (height + ofs * 2.0), highlightBgColor, dpi);

		}
		super.drawBarcode(aBarcodeDataAccess);
	}

	//描画ライブラリ関連
	public EMFViewer viewer;

	public Component parentwindow;
	public static HashMap recs = new HashMap();
	public static HashMap recsSize = new HashMap();


	public boolean sw_save_img = false;
	public String sw_save_img_path = null;

	private int compid = 0;

	public boolean sw_force_graphic = false;

	/**
	 * -2 halves the property resolution, 0 uses it unchanged, and a positive value is used
	 * directly as the dpi.
	 */
	public int sw_force_resol = -2;

	/**
	 * 0 embeds the page canvas in the EMF, 1 shows pages in an EMFViewer and collects field data,
	 * and 2 does nothing more in pageOutEnd.
	 */
	public int sw_preview_mode = 0;
	public String sw_encoding = "MS932";

	public final boolean sw_component_draw = false;

	public final boolean sw_directx = true;

	/**
	 * When true, only the bounding rectangle of the painted components is copied from the canvas
	 * into the EMF.
	 */
	public boolean sw_canvas_trim = false;

	public int sw_canvas_color_depth = 24;

	private float[][] prop_dash;

	//描画ライブラリ関連の初期化
	public void initGraphicObjects(DriverProperties properties) {
		sw_force_resol = properties.getProperty("ResolutionOverride", -2);
		// -1 and any value below -2 are normalized to 0, so for example -5 falls back to the
		// resolution from the properties.
		if(sw_force_resol==-1||sw_force_resol<-2){
			sw_force_resol = 0;
		}
		if(sw_force_resol==0){
			fDpi = properties.getResolution();
		}else if(sw_force_resol==-2){
			// For example, a property resolution of 600 with the default -2 gives 300 dpi.
			fDpi = (int)(properties.getResolution()/2.0d);//半分にする
		}else{
			fDpi = sw_force_resol;
		}
		sw_force_graphic = properties.getProperty("ForceGraphicsMode", false);
		sw_canvas_trim = properties.getProperty("CanvasTrim", false);
		sw_canvas_color_depth = properties.getProperty("CanvasColorDepth", 24);

		if (sw_force_graphic) {
			sw_save_img = properties.getProperty("ImageOutput", false);
			sw_save_img_path = properties.getProperty("ImageOutputPath",
					(String) null);
		}
		//点線パターン
		Vector vs = new Vector();
		// Reads LinePatternForGraphic1 upward and stops at the first missing or empty entry, so a
		// gap ends the list even if higher numbers are set.
		for (int i = 1; i < 256; i++) {
			String[] ss = properties.getProperty("LinePatternForGraphic" + i, (String[]) null, ",");
			if (ss == null || ss.length == 0)
				break;
			vs.addElement(ss);
		}
		prop_dash = new float[vs.size()][];
		for (int i = 0, len = vs.size(); i < len; i++) {
			String[] ss = (String[]) vs.get(i);

			prop_dash[i] = new float[ss.length];
			for (int j = 0; j < prop_dash[i].length; j++) {
				// Every dash length is doubled: the value "3,1" becomes {6, 2}.
				prop_dash[i][j] = Float.parseFloat(ss[j]) * 2f;
			}
		}
		// Provisional ratio until formSetup replaces it with the form's own resolution.
		formMetricRatio = 400;
		driverMetricsRatio = (fDpi / formMetricRatio);
	}

	//終了時呼び出し
	public void quitPrinter() {		
		if (viewer != null) {
			if (sw_preview_mode == 2) {
			}
			// The viewer is signalled before the spooler closes.
			viewer.sendSignal(0);
		}

		if (fSpoolerOpened) {
			fSpool.closeSpooler(fUseFlateEncodePerPage,
					fSignature.length);
			fSpoolerOpened = false;
		}

	}

	//	仮想描画キャンバス
	private BufferedImage page_image;
	private Graphics2D page_g2;
	private CommonGraphics page_g;
	private Vector page_fields;
	private int page_width;
	private int page_height;
	private double[] page_rect;

	//ページ開始時
	protected void pageOutStart() {
		// Opens the page EMF at the current resolution; the field list is renewed so preview data
		// from the previous page is not carried over.
		fDriver.openEMF(fForm.getMainForm(), getResolution());
		page_fields = new Vector();
	}

	//ページ終了時
	protected void pageOutEnd() {
		if (page_image != null) {
			// With trimming on and nothing painted (page_rect null) there is no area to draw.
			if (sw_preview_mode == 0 && (!sw_canvas_trim || page_rect != null)) {
				int offset_x;
				int offset_y;
				int image_width;
				int image_height;
				if (sw_canvas_trim) {
					// page_rect is in form units, so it is scaled by driverMetricsRatio: the
					// rectangle [400,800,2400,1600] at a ratio of 0.5 gives an offset of (200,400)
					// and a size of 1000×400.
					offset_x = (int) (page_rect[0] * driverMetricsRatio);
					offset_y = (int) (page_rect[1] * driverMetricsRatio);
					image_width = (int) ((page_rect[2] - page_rect[0]) * driverMetricsRatio);
					image_height = (int) ((page_rect[3] - page_rect[1]) * driverMetricsRatio);
				} else {
					offset_x = 0;
					offset_y = 0;
					image_width = page_width;
					image_height = page_height;
				}

				if (offset_x < 0)
					offset_x = 0;
				if (offset_y < 0)
					offset_y = 0;

				// Clamping keeps the sub-image inside the canvas, because the component bounds can
				// extend past the page edge.
				if (image_width > page_width - offset_x)
					image_width = page_width - offset_x;
				if (image_height > page_height - offset_y)
					image_height = page_height - offset_y;

				BufferedImage image = null;
				byte[] bb = new byte[image_width * image_height];
				int[] rgbs = new int[256];
				int rgbs_index = 0;
				boolean flag;
				int i;
				int x = 0;
				int y = 0;
				int color_depth = 24;

				// Only depths 1, 4, 8 and 24 are accepted, and anything else falls back to 24.
				// Depth 4 is drawn the same way as depth 24.
				if (sw_canvas_color_depth == 1 || sw_canvas_color_depth == 8
						|| sw_canvas_color_depth == 24
						|| sw_canvas_color_depth == 4) {
					// Depth 4 ends up in the 24-bit branch below; any depth outside 1, 4, 8 and 24
					// is corrected to 24 with a debug message.
					color_depth = sw_canvas_color_depth;
					debugPrint("色深度 " + color_depth + "bitで処理します。");
				} else {
					color_depth = 24;
					debugPrint("プロパティの設定値が不正です。色深度を24bitに補正します。");
				}
				switch (color_depth) {
				case 1:
					image = page_image.getSubimage(offset_x, offset_y,
							image_width, image_height);
					// The binary canvas is written as a 1-bit image with palette {-1, 0}, placed
					// at the trim offset plus the form adjustment in dots.
					byte[] ba0 = GraphicUtility.getImageData(image, 0, true);
					drawColorImage(offset_x
							+ (int) (fAdjustX / formMetricRatio * getResolution()),
							offset_y
									+ (int) (fAdjustY / formMetricRatio * getResolution()),
							image_width, image_height, getResolution(), ba0, 1,
							new int[] { -1, 0 }, image_width, image_height);
					break;
				case 8:
					try {
						image = page_image.getSubimage(offset_x, offset_y,
								image_width, image_height);
						// The color reducer is loaded by name, so this branch only works when that
						// class is on the classpath; any failure is logged and whatever palette
						// and index data exist are still drawn.
						Class J = Class.forName("com.sun.jimi.core.util.ColorReducer");
						Constructor C = J.getConstructor(new Class[] { int.class });
						Object o = C.newInstance(new Object[] { new Integer(256) });
						Method m = J.getDeclaredMethod("getColorReducedImage",
								new Class[] { Class.forName("java.awt.Image") });
						Image image0 = (Image) m.invoke(o, new Object[] { image });
						o = null;
						image = new BufferedImage(image0.getWidth(null),
								image0.getHeight(null), BufferedImage.TYPE_3BYTE_BGR);
						image.createGraphics().drawImage(image0, 0, 0, null);
						int j = 0;
						int rgb;
						// Walks the reduced image row by row, giving each new RGB value the next
						// palette slot and writing that slot number into bb, so bb holds one index
						// byte per pixel.
						for (; j < image_width * image_height; j++) {
							flag = false;
							rgb = image.getRGB(x, y);

							for (i = 0; i < rgbs.length; i++) {
								if (rgb == rgbs[i]) {
									flag = true;
									break;

								}
							}
							if (flag == false) {
								bb[j] = (byte) rgbs_index;
								rgbs[rgbs_index] = rgb;
								rgbs_index++;
							} else {
								bb[j] = (byte) i;
							}
							if (x == image_width - 1) {
								x = 0;
								y++;
							} else {
								x++;
							}
						}
					} catch (Exception e) {
						StringWriter sw = new StringWriter();
						e.printStackTrace(new PrintWriter(sw));
						debugPrint(sw.getBuffer().toString());
					}
					drawColorImage(offset_x
							+ (int) (fAdjustX / formMetricRatio * getResolution()),
							offset_y
									+ (int) (fAdjustY / formMetricRatio * getResolution()),
							image_width, image_height, getResolution(), bb, 8, rgbs, image_width, image_height);
					break;
				case 4:
				case 24:
					image = page_image.getSubimage(offset_x, offset_y,
							image_width, image_height);
					// The form adjustment is converted to dots: an AdjustX of 40 units on a
					// 400-unit form at 300 dpi moves the image 30 dots.
					int emf_offset_x = offset_x
							+ (int) (fAdjustX / formMetricRatio * getResolution());
					int emf_offset_y = offset_y
							+ (int) (fAdjustY / formMetricRatio * getResolution());
					fDriver.draw24bitImageDirect(emf_offset_x, emf_offset_y,
							image_width, image_height, image, getResolution());
					break;
				}
			} else if (sw_preview_mode == 1) {
				//表示
				if (viewer == null) {
					// The first previewed page creates and shows the viewer at page 0; later pages
					// are appended and the current page is shown again.
					viewer = new EMFViewer(parentwindow);
					viewer.addPage(createViewImageFile());
					viewer.addPageInfo(createViewFieldFile());
					viewer.viewPage(0);
					viewer.show();
				} else {
					viewer.addPage(createViewImageFile());
					viewer.addPageInfo(createViewFieldFile());
					viewer.viewPage(viewer.getCurrentPage());
				}
			} else if (sw_preview_mode == 2) {
			}

			// Saving happens in every preview mode, after the image has been embedded or shown.
			if (sw_save_img)
				saveimg(page_image);
		}
		// Clearing the canvas makes writeContents build a fresh one for the next page, and a page
		// with no graphic components skips all image output.
		page_image = null;
		page_g2 = null;
		page_g = null;
		page_rect = null;
		//EMFのクローズ
		fDriver.closeEMF();
	}

	//	ページ(レイヤー)終了時
	protected void pageLayerOut(int layerid) {
		
		// ボックスは2段階に分けて描画する
		fDriver.setfDrawBoxCallFlag(1);
		// Boxes are drawn twice, with the driver's box flag at 1 and then at 2, before every other
		// element type.
		drawBoxes();
		fDriver.setfDrawBoxCallFlag(2);
		drawBoxes();
		
		// Records are written in this order, so later element types are played back over earlier
		// ones, and graphic components come last.
		drawLines();
		drawTexts();
		drawFields(); // フィールド出力
		drawBarcodes(); // バーコード出力
		drawBitmaps();
		if (fGraphicMode != 0) {
			//レイヤー内の全コンポーネントを描画する,書き込み
			drawGraphicObjects(layerid, false);
		}

	}

	//レイヤー内の全コンポーネントを描画する,書き込み
	protected void drawGraphicObjects(List components) {
		writeContents(components);
	}

	public double getMetricsRatioForText() {
		// For example, 300 dpi on a 400-unit form gives 0.75 dots per form unit.
		return (double) getResolution() / formMetricRatio;
	}

	public double getPointRatioForText() {
		// Dots per typographic point: 300 dpi gives about 4.17.
		return (double) getResolution() / 72d;
	}

	//コンポーネントの書き込み
	private void writeContents(List components) {
		AbstractBasicComponent c = null;
		try {
			// The canvas is created once per page on the first graphic layer, and pageOutEnd
			// clears it again.
			if (page_g == null) {
				//初期化
				{
					page_width = (int) getFormSize().getWidth();
					page_height = (int) getFormSize().getHeight();

					// The graphics class is loaded by name and receives the driver, the encoding,
					// the metrics ratio and the page size in dots.
					page_g = (CommonGraphics) Class.forName("jp.co.cybelio.graphics.EMFGraphics")
							.newInstance();

					page_g.setGraphics(this, getEncoding(), driverMetricsRatio, page_width, page_height, 0d,
							0d, null, null, null, null, null, 0, 0, 0);
					//色深度に応じたキャンバス生成
					switch (sw_canvas_color_depth) {
					// Only depth 1 gets a binary canvas; 8, 24 and any other value use a 3-byte
					// BGR canvas, which pageOutEnd color-reduces for depth 8.
					case 1:
						page_image = new BufferedImage(page_width, page_height,
								BufferedImage.TYPE_BYTE_BINARY);
						break;
					case 8:
						//カラー減色処理に乗せる
						page_image = new BufferedImage(page_width, page_height,
								BufferedImage.TYPE_3BYTE_BGR);
						break;
					case 24:
						page_image = new BufferedImage(page_width, page_height,
								BufferedImage.TYPE_3BYTE_BGR);
						break;
					default:
						page_image = new BufferedImage(page_width, page_height,
								BufferedImage.TYPE_3BYTE_BGR);
						break;
					}
					//グラフィックス特性セット
					page_g2 = page_image.createGraphics();
					page_g2.setRenderingHint(RenderingHints.KEY_RENDERING,
							RenderingHints.VALUE_RENDER_QUALITY);
					page_g.setGraphics2D(page_g2);
					page_g.initStrokePattern(this, (float) (fDpi / 72.0));

					//AWTクリアー
					page_g2.setColor(Color.WHITE);
					// The fill size is given in canvas pixels divided by the ratio, so for a ratio
					// of 1 or below it covers at least the whole canvas: 2480 pixels at 0.75 gives
					// a fill of 3307 pixels.
					page_g2.fillRect(0, 0, (int) (page_width / driverMetricsRatio + 1),
							(int) (page_height / driverMetricsRatio + 1));
				}
			}
			for (int i = 0, len = components.size(); i < len; i++) {
				AbstractBasicProperties prop0 = (AbstractBasicProperties) components.get(i);
				prop0.setPrintDriver(this);
				String s = prop0.getName();
				// Component classes are found by name as BasicComp plus the property name, in the
				// chart package when the name contains "Chart".
				String n = "BasicComp" + s;
				java.lang.Class C =null;
				if (s.indexOf("Chart") >= 0) {
					C = Class.forName("jp.co.cybelio.component.chart." + n);
				} else {
					C = Class.forName("jp.co.cybelio.component." + n);
				}
				Constructor[] cs = C.getConstructors();
				for (int j = 0; j < cs.length; j++) {

					// Only a public constructor taking exactly one AbstractBasicProperties is
					// used; if none matches, c keeps the previous component or stays null.
					if (cs[j].getParameterTypes().length == 1
							&& cs[j].getParameterTypes()[0]
									.equals(Class.forName("jp.co.cybelio.component.AbstractBasicProperties"))) {
						c = (AbstractBasicComponent) cs[j]
								.newInstance(new Object[] { prop0 });
					}
				}
				if (!sw_component_draw) {
					page_g.type = CommonGraphics.IMAGE;
					if (prop0.forPaint) {

						c.setGraphicData();
						c.paint(page_g);

						//--データ蓄積処理
						java.awt.geom.Rectangle2D.Double r = c.getBoundsDouble();
						// page_rect grows to the union of all painted bounds in form units, and
						// pageOutEnd uses it for trimming.
						if (page_rect == null) {
							page_rect = new double[] { r.x, r.y, r.x + r.width,
									r.y + r.height };
						} else {
							if (r.x < page_rect[0])
								page_rect[0] = r.x;
							if (r.y < page_rect[1])
								page_rect[1] = r.y;
							if (r.x + r.width > page_rect[2])
								page_rect[2] = r.x + r.width;
							if (r.y + r.height > page_rect[3])
								page_rect[3] = r.y + r.height;
						}
						if (sw_preview_mode != 0) {
							String fldval = prop0.getNameFieldValue();
							java.awt.geom.Rectangle2D.Double rc = c.getBoundsDouble();
							// Preview coordinates are stored in dots, unlike page_rect, so the
							// viewer can map them onto the saved PNG.
							rc.x *= driverMetricsRatio;
							rc.y *= driverMetricsRatio;
							rc.width *= driverMetricsRatio;
							rc.height *= driverMetricsRatio;
							//x,y,w,h
							String fldtype = null;
							if (prop0.isField) {
								fldtype = "Field";
							} else {
								fldtype = prop0.getName();
							}
							String value = null;
							if (c instanceof BasicCompText) {
								String s0 = ((BasicCompText) c).getText();
								if (s0 != null && s0.length() != 0) {
									value = "\"" + EMFViewer.cutSpace(s0) + "\"";
								} else {
									value = "\"\"";
								}
							} else {
								value = "\"\"";
							}
							// Each entry reads Attr_n=fieldvalue,x,y,w,h,type,"text", where type
							// is Field for field components and the component name otherwise.
							page_fields.addElement("Attr_" + page_fields.size() + "="
									+ fldval + "," + rc.x + "," + rc.y + ","
									+ rc.width + "," + rc.height + "," + fldtype + ","
									+ value + "\r\n");
						}
					}
				}
			}
		} catch (Exception ex) {
			// An exception stops the loop, so the components after the failing one on this layer
			// are not painted.
			ex.printStackTrace();
		}
	}	

	boolean canPrintFreeSizePaper() {
		return true;
	}

	/**
	 * GIDフォントの管理オブジェクトを返します。
	 */
	public GIDFontManager getGIDFontManager() {
		return fGIDFontManager;
	}

	/**
	 * テキストをGIDフォントで描画するか。GIDフォントが設定されていて、
	 * UseGIDFontsForIVSTextOnly のときはテキストが異体字セレクタを含む場合に描画します。
	 */
	public boolean canDrawTextWithGIDFonts(String text) {
		// Without a manager, or with zero GID fonts configured, the result is always false.
		if (fGIDFontManager == null || fGIDFontManager.gidFontsSize() == 0) {
			return false;
		}
		// With UseGIDFontsForIVSTextOnly false, every text qualifies; otherwise only text
		// containing a variation selector does.
		return !fUseGIDFontsForIVSTextOnly || GIDFontManager.containVariationSelector(text);
	}

	public Dimension getFormSize(){
		int dpi = getResolution();
		MainFormAccess mfa = fForm.getMainForm();
		// { サイズコード, 幅, 高さ }（1/1000ミリ）
		int[] Hagaki = new int[] { 0, 100000, 148000 };
		int[] A5 = new int[] { 1, 148500, 210000 };
		int[] A4 = new int[] { 2, 210000, 297000 };
		int[] A3 = new int[] { 3, 297000, 420000 };
		int[] B5 = new int[] { 4, 182000, 257000 };
		int[] B4 = new int[] { 5, 257000, 364000 };
		int[] Letter = new int[] { 6, 215000, 279400 };
		int[] Ren = new int[] { 7, 381000, 279400 };
		int[] Free = new int[] { 8, 381000, 279400 };
		int verticalindex;
		int horizonindex;
		// Direction 0 keeps width and height as listed; any other direction swaps them, so A4
		// becomes 297000 by 210000.
		if(mfa.getDir()==0){
			verticalindex = 1;
			horizonindex = 2;
		}else{
			verticalindex = 2;
			horizonindex = 1;
		}
		int x = 0;
		int y = 0;
		int code = mfa.getSize();
		if (code == Hagaki[0]) {
			x = Hagaki[verticalindex];
			y = Hagaki[horizonindex];
		} else if (code == A5[0]) {
			x = A5[verticalindex];
			y = A5[horizonindex];
		} else if (code == A4[0]) {
			x = A4[verticalindex];
			y = A4[horizonindex];
		} else if (code == A3[0]) {
			x = A3[verticalindex];
			y = A3[horizonindex];
		} else if (code == B5[0]) {
			x = B5[verticalindex];
			y = B5[horizonindex];
		} else if (code == B4[0]) {
			x = B4[verticalindex];
			y = B4[horizonindex];
		} else if (code == Letter[0]) {
			x = Letter[verticalindex];
			y = Letter[horizonindex];
		} else if (code == Ren[0]) {
			x = mfa.getRenWidth() * 100;
			// The width is scaled by 100 and the length by about 4233.33, so a length of 66 gives
			// 279400.
			y = (int) (mfa.getRenLength() * 0.42333333333333334 * 10000);//1/1000ミリへ換算
		}else if (code == Free[0]) {
			// The cast applies before the multiplication, so a free width of 210.7 becomes 210000.
			x = (int)mfa.getFreeWidthD()*1000;
			y = (int)mfa.getFreeHeightD()*1000;
		} else {
			// Unknown size codes fall back to A4.
			x = A4[verticalindex];
			y = A4[horizonindex];
		}
		return new Dimension(mmm2Dot(x,dpi),mmm2Dot(y,dpi));
	}

	// 1/1000ミリをドットに換算
	private int mmm2Dot(int mm,int resol){
		// Thousandths of a millimetre to dots: 210000 at 400 dpi gives 3307.
		return (int)(mm / 25400d * resol);
	}
	
	//	 保存
	protected void saveimg(BufferedImage img) {
		// The name is the configured path followed by img_ and the counter, so the path must end
		// in a separator to place the file inside a directory; the counter advances even when the
		// write fails.
		String tmpname = sw_save_img_path + "img_" + compid + ".png";
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
					new File(tmpname)));
			ImageIO.write(img, "png", bos);
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		compid++;
	}

	//	 保存
	protected void saveimg(String path, BufferedImage img) {
		// Writes to the exact path given, but still advances the shared counter.
		String tmpname = path;
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
					new File(tmpname)));
			ImageIO.write(img, "png", bos);
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		compid++;
	}
	/**
	 * 任意dpi出力可能
	 */	
	public boolean canReadFreeResolution(){
		return true;
	}	
	
	private void writeContentsComponents(List components) {
		AbstractBasicComponent c = null;
		CommonGraphics gg = null;
		BufferedImage image = null;
		Graphics2D cg = null;
		try {
			gg = (CommonGraphics) Class.forName("jp.co.cybelio.graphics.EMFGraphics")
					.newInstance();
			// Unlike writeContents, this builds a separate graphics object for the call and paints
			// each component into an image of its own bounds.
			gg.setGraphics(this, getEncoding(), driverMetricsRatio,getFormSize().getWidth(), getFormSize()
					.getHeight(), 0d, 0d, null, null, null, null, null, 0, 0, 0);
			for (int i = 0, len = components.size(); i < len; i++) {
				AbstractBasicProperties prop0 = (AbstractBasicProperties) components.get(i);
				prop0.setPrintDriver(this);
				Constructor[] cs = Class.forName(
						AbstractBasicProperties.getComponentClassName(prop0.getName()))
						.getConstructors();
				for (int j = 0; j < cs.length; j++) {
					if (cs[j].getParameterTypes().length == 1
							&& cs[j].getParameterTypes()[0]
									.equals(Class.forName("jp.co.cybelio.component.AbstractBasicProperties"))) {
						c = (AbstractBasicComponent) cs[j]
								.newInstance(new Object[] { prop0 });
					}
				}
				if (!sw_component_draw) {
					gg.type = CommonGraphics.IMAGE;
					if (prop0.forPaint) {
						java.awt.geom.Rectangle2D.Double r = c.getBoundsDouble();
						// The bounds are scaled to dots and each size is padded by one pixel, so a
						// component 100 form units wide at a ratio of 0.75 gets a 76-pixel image.
						int width = (int) (r.width * driverMetricsRatio) + 1;
						int height = (int) (r.height * driverMetricsRatio) + 1;
						if (width == 0 && height == 0) {
							// This return leaves the whole method, so the components after this
							// one are skipped.
							return;
						}
						int x = (int) (r.x * driverMetricsRatio) + 1;
						int y = (int) (r.y * driverMetricsRatio) + 1;

						image = new BufferedImage(width, height,
								BufferedImage.TYPE_3BYTE_BGR);
						BufferedImage image0 = new BufferedImage(width, height,
								BufferedImage.TYPE_3BYTE_BGR);

						cg = image0.createGraphics();
						cg.fillRect(0, 0, width, height);
						gg.setGraphics2D(cg);

						// Shifting the properties by minus the origin makes the component paint at
						// the image's top-left corner; the shift changes the properties object
						// itself.
						c.getProperties().translate(-r.x, -r.y);
						c.setGraphicData();

						c.paint(gg);
						byte[] bb = GraphicUtility.get24BitsImageData(image0);

						// Each component is written as a 24-bit image at its scaled position plus
						// one dot, with no palette.
						drawColorImage(x, y, width, height, getResolution(), bb, 24,
								null, width, height);

						if (sw_save_img)
							saveimg(image0);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
