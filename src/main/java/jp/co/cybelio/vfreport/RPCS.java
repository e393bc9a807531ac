/*
 * Turns a report's form and page items (boxes, lines, texts, bitmaps, barcodes and graphic
 * components) into printer commands through a DriverWrapper around RPCSDriver. initPrinter must
 * run first, since it builds the rh object, the wrapper and the DocumentManager that every other
 * method uses. The base driver calls either pageOut or the pageOutStart/pageLayerOut/pageOutEnd
 * sequence, plus the form variants. Each draw method converts item coordinates to dots at
 * rh.resolution and emits attribute commands before the shape. DocumentManager holds job and page
 * state: it starts the job on the first page, tracks duplex parity, writes each page header and
 * replays a captured form overlay or a jimon spool file. Graphic components are either painted as
 * commands or rasterised with Java2D and sent as banded images.
 */
package jp.co.cybelio.vfreport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jp.co.cybelio.component.AbstractBasicComponent;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.graphics.JavaGraphics;
import jp.co.cybelio.graphics.RpcsGraphics;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.RGBQuad;

public class RPCS extends VfrPrintDriver {
	public static final String cvsid =
		"$Revision: 8.12 $";
	/**
	 * Indices into the four-element arrays filled by setRotationData. Slots 0 and 1 hold the cell
	 * width and height passed to getFontId, and slots 2 and 3 hold the x and y offsets added to
	 * each glyph position.
	 */
	private static final int FONT_WIDTH  = 0;
	private static final int FONT_HEIGHT = 1;
	private static final int FONT_OFFSETX = 2;
	private static final int FONT_OFFSETY = 3;

	/**
	 * Stored by initPrinter and handed to the RPCSDriver built there.
	 */
	public VfrSpooler spooler;

	private RPCSHeader rh;

	public DriverWrapper driver;

	private DocumentManager documentManager;
	
	/**
	 * True only while writeContents rasterises a component, so that getMetricsRatioForText returns
	 * the image ratio instead of the command ratio.
	 */
	private boolean nowItemDrawingToImage = false;

	public String getVersion()
	{
		return cvsid;
	}

	public String getName()
	{
		return "RPCS";
	}
	
	/**
	 * Boxes, lines and texts are accepted as form items only when rh.useFormOverlay is set.
	 * Otherwise they are not registered through these overloads.
	 */
	protected boolean canRegister(BoxDataAccess box) {
		return rh.useFormOverlay;
	}

	protected boolean canRegister(LineDataAccess line) {
		return rh.useFormOverlay;
	}

	protected boolean canRegister(TextDataAccess text) {
		return rh.useFormOverlay;
	}
	
	protected boolean canRegister(Object obj) {
		return super.canRegister(obj);
	}

	boolean canPrintGraphics() {
		return true;
	}

	boolean canPrintFreeSizePaper() {
		return true;
	}

	public int getResolution() {
		return rh.resolution;
	}
	
	/**
	 * DocumentManager.pageOutStart compares this value with 1 and calls resetPrintCount when a
	 * duplex run is broken.
	 */
	protected int duplexControlMethod() {
		return 1;
	}
	
	/**
	 * Must be called before any other method: rh, driver and documentManager stay null until this
	 * runs, and the wrapper and driver share the same rh object.
	 */
	public void initPrinter(VfrSpooler spooler,
			DriverProperties properties) {

		this.spooler = spooler;

		rh = new RPCSHeader(properties);
		driver = new DriverWrapper(new RPCSDriver(this.spooler, rh));
		documentManager = new DocumentManager();
	}

	public void quitPrinter() {
	}

	/**
	 * DocumentManager.startJob does nothing. The job header needs the current form, so it is
	 * written by the first pageOutStart instead.
	 */
	public void startJob() {
		
		documentManager.startJob();
	}

	/**
	 * Writes the job trailer only if a page has started the job. A job with no pages therefore
	 * emits nothing.
	 */
	public void endJob() {
		documentManager.endJob();
	}

	protected void formSetup()
	{
		
	}
	/**
	 * With overlay enabled, all form items are drawn inside one overlay section. The captured
	 * bytes are later defined once and painted on each page started by pageOutStart.
	 */
	protected void formOut() {
		if (rh.useFormOverlay) {
			documentManager.beginOverlaySection();
			drawFormBoxes();
			drawFormLines();
			drawFormTexts();
			documentManager.endOverlaySection();
		}
	}
	/**
	 * Layered form output splits formOut into three calls, and the base driver may call
	 * formLayerOut several times between formOutStart and formOutEnd.
	 */
	protected void formOutStart() {
		if (rh.useFormOverlay) {
			documentManager.beginOverlaySection();
		}
	}
	/**
	 * Form graphic objects are drawn after the boxes, lines and texts, with the form flag set.
	 */
	protected void formLayerOut(int maxZOrder) {
		if (rh.useFormOverlay) {
			drawFormBoxes();
			drawFormLines();
			drawFormTexts();
			drawGraphicObjects(maxZOrder, true);
		}
	}
	protected void formOutEnd() {
		if (rh.useFormOverlay) {
			documentManager.endOverlaySection();
		}
	}
	
	 /**
	  * Draw order decides what is on top. With correctItemOrder the vector items come first and
	  * the barcodes and bitmaps last. Otherwise barcodes and bitmaps go first so that boxes, lines
	  * and texts print over them.
	  */
	 protected void pageOut() {
		documentManager.pageOutStart();
		if (rh.correctItemOrder) {
			drawBoxes();
			drawLines();
			drawTexts();
			drawFields();
			drawBarcodes();
			drawBitmaps();
		} else {
			drawBarcodes();
			drawBitmaps();
			drawBoxes();
			drawLines();
			drawTexts();
			drawFields();
		}
		documentManager.pageOutEnd();
		
	}

	 protected void pageOutStart(){
		documentManager.pageOutStart();
	}

	 /**
	  * Layered page output uses a slightly different fallback order from pageOut: only barcodes
	  * precede the vector items, and bitmaps follow the fields. Graphic objects are last in both
	  * branches.
	  */
	 protected void pageLayerOut(int maxZOrder) {
		if (rh.correctItemOrder) {
			drawBoxes();
			drawLines();
			drawTexts();
			drawFields();
			drawBarcodes();
			drawBitmaps();
			drawGraphicObjects(maxZOrder, false);		
		} else {
			drawBarcodes();
			drawBoxes();
			drawLines();
			drawTexts();
			drawFields();
			drawBitmaps();
			drawGraphicObjects(maxZOrder, false);		
		}
	}
	
	 protected void pageOutEnd(){
		documentManager.pageOutEnd();
	}

	/**
	 * In monochrome mode every line uses the black palette number, whatever colour the item names.
	 */
	private int getColorNo(LineDataAccess line) {
		return rh.pageInfo.colorMode
			? line.getColorNo(fCurrentPage) : rh.pageInfo.blackNo;
	}

	/**
	 * In monochrome a box with gray level 100 gets the white number, which
	 * setAttributeForClosedArea answers with the default brush. For example, grayLevel 100 with
	 * colorMode false gives whiteNo, and grayLevel 50 gives blackNo.
	 */
	private int getPaintColorNo(BoxDataAccess box) {
		if (rh.pageInfo.colorMode == false && box.getGrayLevel() == 100)
			return rh.pageInfo.whiteNo;
		
		return rh.pageInfo.colorMode
			? box.getPaintColorNo(fCurrentPage) : rh.pageInfo.blackNo;
	}

	private int getLineColorNo(BoxDataAccess box) {
		return rh.pageInfo.colorMode
			? box.getLineColorNo(fCurrentPage) : rh.pageInfo.blackNo;
	}

	private int getColorNo(BmpDataAccess bmp) {
		return rh.pageInfo.colorMode
			? bmp.getColorNo(fCurrentPage) : rh.pageInfo.blackNo;
	}

	/**
	 * Text with brightness 100 is white in both colour and monochrome mode. The colour mode is
	 * checked only afterwards.
	 */
	private int getColorNo(TextDataAccess text) {
		if (text.getBright() == 100)
			return rh.pageInfo.whiteNo;

		return rh.pageInfo.colorMode
			? text.getColorNo(fCurrentPage) : rh.pageInfo.blackNo;
	}

	/**
	 * In colour mode, a shape with only an outline or only a fill selects one colour (the line
	 * colour for outline, the paint colour otherwise), while outline plus fill selects a fill/draw
	 * pair. Solid lines (kind 0) use rh.lineCap and all other kinds use cap 1. In monochrome the
	 * pair is always sent, and a white paint selects the default brush instead of a pattern.
	 */
	private void setAttributeForClosedArea(int outline, int lineKind, int lineWidth,
			int lineColorNo, int paint, int grayLevel, int paintColorNo)
	{
		if (rh.pageInfo.colorMode) {
			if (outline == 0 || paint == 0) {
				if (outline != 0) {
					driver.outputSingleColor(lineColorNo);
				} else {
					driver.outputSingleColor(paintColorNo);
				}
			} else {
				driver.outputFillDrawColor(paintColorNo, lineColorNo);
			}

			driver.outputLineStyle(lineWidth, lineKind);
			driver.outputSetLineCap(lineKind == 0
					? (byte)rh.lineCap : 1);

			driver.outputSelectBrush(paint, grayLevel);
		} else {
			driver.outputFillDrawColor(paintColorNo, lineColorNo);

			driver.outputLineStyle(lineWidth, lineKind);
			driver.outputSetLineCap(lineKind == 0
					? (byte)rh.lineCap : 1);

			if (paintColorNo == rh.pageInfo.whiteNo) {
				driver.outputSelectDefaultBrush();
			} else {
				driver.outputSelectBrush(paint, grayLevel);
			}
		}
	}

	/**
	 * Two passes over the same array. The first draws only boxes with outline 0 (fill only), and
	 * the second draws only outlined boxes, so outlines are never covered by a later plain fill.
	 */
	protected void drawBoxes(BoxDataAccess[] boxes) {
		drawBoxesStart();
		for (int fillflag = 0; fillflag <= 1; fillflag++) {
			for (int n = 0; n < boxes.length; n++) {
				BoxDataAccess box = boxes[n];
	
				if ((fillflag == 0 && box.getOutline() != 0) ||
					(fillflag == 1 && box.getOutline() == 0)) {
					continue;
				}
	
				drawBox(box);
			}
		}
		drawBoxesEnd();
	}

	/**
	 * Empty hooks around the box loop, open for subclasses.
	 */
	protected void drawBoxesStart(){
		
	}

	protected void drawBoxesEnd(){
		
	}

	/**
	 * Every attribute is read before the check, but a box with neither outline nor paint sends
	 * nothing. Note that the outline value, not the line kind, goes to drawBoxCore's kind
	 * parameter.
	 */
	protected void drawBox(BoxDataAccess box) {
		int resolution = rh.resolution;

		int startX = box.getStartX(resolution);
		int startY = box.getStartY(resolution);
		int endX = box.getEndX(resolution);
		int endY = box.getEndY(resolution);
		int kind = box.getKind();
		int outline = box.getOutline();
		int width = box.getWidth(resolution);
		int corner = box.getCorner();
		int cornerKind = box.getCornerKind();
		int radius = box.getRadius(resolution);
		int lineColorNo = getLineColorNo(box);
		int paintColorNo = getPaintColorNo(box);
		int paint = box.getPaint();
		int grayLevel = box.getGrayLevel();

		if (outline == 0 && paint == 0) {
			return;
		}

		setAttributeForClosedArea(outline, kind, width,
			lineColorNo, paint, grayLevel, paintColorNo);

		driver.outputROP3((byte)0xCC);

		drawBoxCore(startX, startY, endX, endY,
			outline, paint, corner, cornerKind, radius, width);
	}


	/**
	 * The corner radius is clamped to half the shorter side. For example, a 300 x 100 dot box with
	 * radius 80 gives ww = 100 and rd = 50. Corner 0 or a clamped radius of 0 draws a plain
	 * rectangle; cornerKind 1 draws cut corners and any other value draws rounded ones. Only
	 * outline value 1 strokes the border.
	 */
	private void drawBoxCore(int startx, int starty, int endx, int endy,
			int kind, int paint, int corner, int cornerKind, int radius, int lineWidth) {
		int w = Math.abs(endx - startx);
		int h = Math.abs(endy - starty);
		int ww= (w - h < 0) ? w : h;

		boolean fill = (paint != 0);

		boolean outline = (kind == 1);

		int rd = (radius > (ww/2)) ? ww/2 : radius;

		if (corner == 0 || rd == 0) {
			driver.outputRectangle(fill, outline, startx, starty, endx, endy);

		} else {
			if (cornerKind == 1) {
				driver.outputCutRectangle(
					fill, outline, corner, startx, starty, endx, endy, rd);
			} else {
				driver.outputRoundRectangle(
					fill, outline, corner, startx, starty, endx, endy, rd);
			}
		}
	}

	protected void drawLinesStart(){
		
	}
	
	protected void drawLinesEnd(){
	}

	/**
	 * Lines are drawn with the default brush, so a pattern left by a previous box does not apply.
	 * Colour, style and cap go through the wrapper cache, so repeated lines with the same
	 * attributes only emit the line command.
	 */
	protected void drawLine(LineDataAccess line) {
		int resolution = rh.resolution;

		int startX = line.getStartX(resolution);
		int startY = line.getStartY(resolution);
		int endX = line.getEndX(resolution);
		int endY = line.getEndY(resolution);
		int width = line.getWidth(resolution);
		int kind = line.getKind();
		int colorNo = getColorNo(line);

		if (rh.pageInfo.colorMode) {
			driver.outputSingleColor(colorNo);
		} else {
			driver.outputSingleColor(rh.pageInfo.blackNo);
		}

		driver.outputLineStyle(width, kind);
		driver.outputSetLineCap(kind == 0 ? (byte)rh.lineCap : 1);

		driver.outputSelectDefaultBrush();

		driver.outputROP3((byte)0xCC);

		driver.outputLine(startX, startY, endX, endY);
	}

	protected void drawTextsStart(){
		
	}
	
	protected void drawTextsEnd(){
	}


	/**
	 * Fills rotationData for one rotation angle. hanKindFlg selects the single-byte font variant,
	 * which at 90 and 270 degrees doubles the height and halves the width. For example, angle 90,
	 * hanKindFlg true, dir 0, drawWidth 40 and drawHeight 60 give {120, 20, 0, 60}. An angle other
	 * than 0, 90, 180 or 270 leaves the array unchanged, which for the fresh arrays used here
	 * means all zeros.
	 */
	private void setRotationData(int angle, int dir, boolean hanKindFlg, int drawWidth, int drawHeight, int[] rotationData, boolean kanjiFlg){
		switch(angle){
			// At 0 degrees the only nonzero offset is a quarter-width x shift for single-byte
			// glyphs in vertical text that contains double-byte characters.
			case 0 :
				rotationData[0] = drawWidth;
				rotationData[1] = drawHeight;
				if (!hanKindFlg && dir == 1){
					rotationData[2] = 0;
				}else if (hanKindFlg && dir == 1 && !kanjiFlg){
					rotationData[2] = 0;
				}else if (hanKindFlg && dir == 1 && kanjiFlg){
					rotationData[2] = drawWidth / 4;
				}else{
					rotationData[2] = 0;
				}
				rotationData[3] = 0;
				break;
			case 90 :
				if (hanKindFlg && dir == 1){
					rotationData[0] = drawHeight * 2;
				}else if (hanKindFlg && dir == 0){
					rotationData[0] = drawHeight * 2;
				}else {
					rotationData[0] = drawHeight;
				}
				if (hanKindFlg && dir == 1 && !kanjiFlg){
					rotationData[1] = drawWidth / 2;
				}else if (hanKindFlg && dir == 1 && kanjiFlg){
					rotationData[1] = drawWidth / 2 + drawWidth / 16;
				}else if (hanKindFlg && dir == 0){
					rotationData[1] = drawWidth / 2;
				}else {
					rotationData[1] = drawWidth;
				}
				if (hanKindFlg && dir == 1 && kanjiFlg){
					rotationData[2] = drawWidth / 4;
				}else{
					rotationData[2] = 0;
				}
				rotationData[3] = (hanKindFlg && dir == 1) ? drawHeight: drawHeight;
				break;
			// At 180 degrees the glyph origin moves by the full width, or by half (plus a quarter
			// with kanji) for the single-byte variant, and down by the height.
			case 180 :
				rotationData[0] = drawWidth;
				rotationData[1] = drawHeight;
				if (hanKindFlg && dir == 1 && kanjiFlg){
					rotationData[2] = drawWidth / 2 + drawWidth / 4 ;
				}else if (hanKindFlg && dir == 1){
					rotationData[2] = drawWidth / 2;
				}else if (hanKindFlg && dir == 0){
					rotationData[2] = drawWidth / 2;
				}else if (!hanKindFlg && dir == 1){
					rotationData[2] = drawWidth;
				}else{
					rotationData[2] = drawWidth;
				}
				rotationData[3] = drawHeight;
				break;
			case 270 :
				if (hanKindFlg && dir == 1){
					rotationData[0] = drawHeight * 2;
				}else if (hanKindFlg && dir == 0){
					rotationData[0] = drawHeight * 2;
				}else {
					rotationData[0] = drawHeight;
				}
				if (hanKindFlg && dir == 1){
					rotationData[1] = drawWidth / 2 + drawWidth / 16;
				}else if (hanKindFlg && dir == 0){
					rotationData[1] = drawWidth / 2;
				}else {
					rotationData[1] = drawWidth;
				}
				if (hanKindFlg && dir == 1 && kanjiFlg){
					rotationData[2] = drawWidth / 2 + drawWidth / 3;
				}else if (hanKindFlg && dir == 1){
					rotationData[2] = drawWidth / 2;
				}else if (hanKindFlg && dir == 0){
					rotationData[2] = drawWidth / 2;
				}else if (!hanKindFlg && dir == 1){
					rotationData[2] = drawWidth;
				}else{
					rotationData[2] = drawWidth;
				}
				rotationData[3] = 0;
				break;
			default :
				break;
		}
	}


	/**
	 * Fixed pitch output additionally requires that getPitchSeisu() returns 0.
	 */
	protected boolean isFixedPitchTextApplicable(TextDataAccess text)
	{
		return super.isFixedPitchTextApplicable(text)
			&& text.getPitch(rh.resolution).getPitchSeisu() == 0;
	}

	/**
	 * Draws text one glyph at a time at positions taken from the pitch object. Double-byte
	 * characters use fontNumA at angle kado, and single-byte characters use fontNumB at angle roll
	 * when that font was requested. Vertical text (dir 1) adds 270 to the roll before the modulo,
	 * so vertical text with roll 90 gives kado 0.
	 */
	protected void drawVariablePitchText(TextDataAccess text)
	{
		byte[] buf = text.getString();
		int resolution = rh.resolution;

		int x = text.getPosX(resolution);
		int y = text.getPosY(resolution);
		int kind = text.getKind();
		int hanKind = text.getHanKind();
		int point = text.getPoint();
		int hSizeU = text.getHSizeU();
		int hSizeD = text.getHSizeD();
		int wSizeU = text.getWSizeU();
		int wSizeD = text.getWSizeD();
		int dir = text.getDir();
		int roll = text.getRoll();
		int kado = (roll + ((dir == 1) ? 270 : 0)) % 360;
		boolean italic = (text.getItalic() != 0);
		boolean shadow = (text.getShadow() != 0);
		int colorNo = getColorNo(text);
		// The constant 3 has both bits set, so a bold item both requests a bold font (boldA) and
		// is overprinted by drawOneChar (boldB).
		boolean boldA = (text.getBold() != 0) && ((3 & 1) != 0);
		boolean boldB = (text.getBold() != 0) && ((3 & 2) != 0);
		Position[] pos = text.getPitch(resolution).getPositions(x, y);

		// Cell size is the point size in dots scaled by the height and width ratios, with integer
		// division. For example, dot 40 with hSize 2/1 and wSize 1/2 gives cy 80 and cx 20.
		int dot = pointToDpi(point, 1);
		int cy = (dot * hSizeU / hSizeD);
		int cx = (dot * wSizeU / wSizeD);

		int dx;
		int dy;

		int fontNumA;
		int fontNumB = -1;

		driver.outputSelectDefaultBrush();


		
		int[] fontRotation = new int[4];
		int[] hanKindFontRotation = new int[4];
		boolean kanjiFlg = checkZenHan(buf);
		
		driver.outputROP3((byte)0xCC);

		setRotationData(kado, dir, false, cx, cy, fontRotation, kanjiFlg);
		setRotationData(roll, dir, true, cx, cy, hanKindFontRotation, kanjiFlg);
		// The main font's cell size comes from the kado rotation data, and the single-byte font's
		// from the roll rotation data computed on the line before.
		fontNumA = driver.getFontId(true, dir, kado, boldA, italic, kind, fontRotation[FONT_WIDTH], fontRotation[FONT_HEIGHT]);

		// A second font is requested only when a separate single-byte kind is set, or when the
		// text is rotated by 90 or 270 or is vertical. Without a hanKind it reuses the main kind
		// with main-kind metrics.
		if (hanKind > 0 || roll == 90 || roll == 270 || dir == 1) {
			boolean mainKind;
			int hankind;

			if (hanKind > 0) {
				mainKind = false;
				hankind = hanKind;
			} else {
				mainKind = true;
				hankind = kind;
			}

			fontNumB= driver.getFontId(mainKind, dir, roll, boldA, italic, hankind, hanKindFontRotation[FONT_WIDTH], hanKindFontRotation[FONT_HEIGHT]);
		}

		// i walks bytes and j walks characters, so pos[j] stays aligned with the character. A
		// double-byte lead consumes the next byte too, and skipped whitespace still advances j,
		// leaving a blank position.
		for(int i = 0, j = 0; i < buf.length; i++, j++) {
			int textCode;
			Position fontPos = pos[j];

			if(DoubleByteCharacter.chkctype(buf[i], 0) != 0 ){
					textCode = ( (buf[i] & 0xff) << 8 | (buf[i + 1] & 0xff));
					i++;

				if ((DoubleByteCharacter.isWhitespace(textCode)
					|| textCode == 0xffff)) {
					continue;
				}

				driver.outputSelectFont(fontNumA);
				dx = fontPos.getX() + fontRotation[FONT_OFFSETX];
				dy = fontPos.getY() + fontRotation[FONT_OFFSETY];

				// With rh.useAdjust2X, vertical double-byte glyphs outside the codes listed in
				// checkUseAdjust2X4Sjis are shifted along the line by cy - cx/2, with the
				// direction taken from kado. For example, kado 0, cy 80 and cx 40 add 60 to dy.
				boolean flag = checkUseAdjust2X4Sjis(textCode);
				if (rh.useAdjust2X && dir == 1 && !flag) {
					if (kado == 0) {
						dy += cy - cx / 2;
					} else if (kado == 90) {
						dx += cx - cy / 2;
					} else if (kado == 180) {
						dy -= cy - cx / 2;
					} else if (kado == 270) {
						dx -= cx - cy / 2;
					}
				}
				drawOneChar(dx, dy, textCode, boldB, cx, shadow, colorNo);
			} else {
				if (SingleByteCharacter.isWhitespace(buf[i])) {
					continue;
				}

				// Single-byte characters fall back to the main font when no separate font was
				// requested (fontNumB stays -1).
				if (fontNumB >= 0) {
					driver.outputSelectFont(fontNumB);
				} else {
					driver.outputSelectFont(fontNumA);
				}

				dx = fontPos.getX() + hanKindFontRotation[FONT_OFFSETX];
				dy = fontPos.getY() + hanKindFontRotation[FONT_OFFSETY];

				drawOneChar(dx, dy, buf[i] & 0xff, boldB, cx, shadow, colorNo);
			}
		}
	}

	/**
	 * The shadow copy is drawn first, in black with the gray brush (pattern 17, level 50), offset
	 * by 5 units (7 when bold) times rh.resRatio. For example, resRatio 2 with bold gives 14. The
	 * glyph then goes on top in its own colour with the default brush, and bold adds four copies
	 * shifted 2 x resRatio left, up, right and down.
	 */
	private void drawOneChar(int dx, int dy, int textCode, boolean boldB, int cx, boolean shadow, int colorNo)
	{
		if (shadow) {
			int boldShadowSize = (5 +(boldB ? 2 : 0)) * rh.resRatio;

			driver.outputSingleColor(rh.pageInfo.blackNo);
			driver.outputSelectBrush(17, 50);
			driver.outputCharacter(dx + boldShadowSize, dy + boldShadowSize, textCode);
		}
		driver.outputSingleColor(colorNo);
		driver.outputSelectDefaultBrush();
		driver.outputCharacter(dx, dy, textCode);

		if (boldB) {
			int a = 2 * rh.resRatio;

			driver.outputCharacter(dx - a, dy   , textCode);
			driver.outputCharacter(dx    , dy - a, textCode);
			driver.outputCharacter(dx + a, dy   , textCode);
			driver.outputCharacter(dx    , dy + a, textCode);
		}
	}

	/**
	 * True for the double-byte codes 33951 to 33982 inclusive and for 33104 and 33105. These are
	 * excluded from the vertical shift in drawVariablePitchText.
	 */
	private boolean checkUseAdjust2X4Sjis(int textCode)
	{
		return(
			(33982 >= textCode && textCode >= 33951) ||
			textCode == 33104 || textCode == 33105);
	}

	/**
	 * Sends the whole string in one outputString call at the item position, letting the printer
	 * space the characters. The font is chosen once from the first byte: a double-byte lead
	 * selects the main font, and otherwise the single-byte font is used when one was requested.
	 */
	protected void drawFixedPitchText(TextDataAccess text) {
		byte[] buf = text.getString();

		if (buf.length == 0) {
			return;
		}

		int resolution = rh.resolution;
		int x = text.getPosX(resolution);
		int y = text.getPosY(resolution);
		int kind = text.getKind();
		int hanKind = text.getHanKind();
		int point = text.getPoint();
		int hSizeU = text.getHSizeU();
		int hSizeD = text.getHSizeD();
		int wSizeU = text.getWSizeU();
		int wSizeD = text.getWSizeD();
		int dir = text.getDir();
		int roll = text.getRoll();
		int kado = (roll + ((dir == 1) ? 270 : 0)) % 360;
		boolean italic = (text.getItalic() != 0);
		boolean shadow = (text.getShadow() != 0);
		int colorNo = getColorNo(text);
		boolean boldA = (text.getBold() != 0) && (3 == 0);
		boolean boldB = (text.getBold() != 0) && (3 == 1);
		text.getPitch(resolution).getPitchSeisu();

		int dot = pointToDpi(point, 1);
		int cy = (dot * hSizeU / hSizeD);
		int cx = (dot * wSizeU / wSizeD);

		int[] fontRotation = new int[4];
		int[] hanKindFontRotation = new int[4];

		int fontChar = -1;
		int hanKindFontChar = -1;

		driver.outputROP3((byte)0xCC);

		setRotationData(kado, dir, false, cx, cy, fontRotation, checkZenHan(buf));
		setRotationData(roll, dir, true, cx, cy, hanKindFontRotation, checkZenHan(buf));

		fontChar = driver.getFontId(true, dir, kado, boldA, italic, kind, fontRotation[FONT_WIDTH], fontRotation[FONT_HEIGHT]);
		if (hanKind > 0 || roll == 90 || roll == 270 || dir == 1) {
			hanKindFontChar = driver.getFontId(false, dir, roll, boldA, italic, hanKind, hanKindFontRotation[FONT_WIDTH], hanKindFontRotation[FONT_HEIGHT]);
		}
		int cFlg;
		cFlg = DoubleByteCharacter.chkctype(buf[0], 0);
		int typ;

		if(cFlg != 0 ){
			typ = fontChar;
		} else {
			if (hanKindFontChar != -1) {
				typ = hanKindFontChar;
			} else {
				typ = fontChar;
			}
		}
		driver.outputSelectFont(typ);

		// First pass counts characters, treating a double-byte lead and its trail byte as one, so
		// that val can be sized exactly.
		int count = 0;
		for(int i = 0; i < buf.length; i++) {
			cFlg = DoubleByteCharacter.chkctype(buf[i], 0);

			if(cFlg != 0 ){
				i++;
			}

			count++;
		}

		if (count == 0) {
			return;
		}

		int[] val = new int[count];

		// Second pass packs each character into an int. Two-byte characters become (lead << 8) |
		// trail, and single bytes are read unsigned; for example, a lead 0x82 followed by 0xA0
		// gives 0x82A0.
		for(int i = 0, j = 0; i < buf.length; i++, j++) {
			cFlg = DoubleByteCharacter.chkctype(buf[i], 0);
			if(cFlg != 0 ){
				val[j] = ( (buf[i] & 0xff) << 8 | (buf[i + 1] & 0xff));
				i++;
			} else {
				val[j] = buf[i] & 0xff;
			}
		}

		drawOneString(x, y, val, boldB, cx, shadow, colorNo);
	}

	/**
	 * Same shadow, colour and bold overprint sequence as drawOneChar, applied to the whole string
	 * at once.
	 */
	private void drawOneString(int x, int y, int[] str, boolean boldB, int cx, boolean shadow, int colorNo)
	{
		if (shadow) {
			int boldShadowSize = (5 + (boldB ? 2 : 0)) * rh.resRatio;

			driver.outputSingleColor(rh.pageInfo.blackNo);
			driver.outputSelectBrush(17, 50);
			driver.outputString(x + boldShadowSize, y + boldShadowSize, str);
		}
		driver.outputSingleColor(colorNo);
		driver.outputSelectDefaultBrush();
		driver.outputString(x, y, str);

		if (boldB) {
			int a = 2 * rh.resRatio;

			driver.outputString(x - a, y   , str);
			driver.outputString(x    , y - a, str);
			driver.outputString(x + a, y   , str);
			driver.outputString(x    , y + a, str);
		}
	}

	/**
	 * Scans every byte, trail bytes included, and returns true as soon as chkctype flags one. An
	 * empty array gives false.
	 */
	private boolean checkZenHan(byte[] moji){
		for(int i = 0; i < moji.length; i++){
			if(DoubleByteCharacter.chkctype(moji[i], 0) != 0){
				return true;
			}
		}
		return false;
	}


	/**
	 * Only 1-bit images are drawn here. Images of any other bit depth produce no output.
	 */
	protected void drawBitmapImage(int x, int y, int colorNo, int dummy, BitmapImage bitmap) {
		int bpp = bitmap.getBitCount();

		if (bpp == 1) {
			drawMonochromeImage(x, y, bitmap.getWidth(), bitmap.getHeight(), colorNo, dummy,
					bitmap.get1bitImageBits(false, false, true));
		}
	}

	/**
	 * In colour mode the same bits are sent twice: first as a monochrome image with ROP3 0xBB,
	 * then as a 1-bit colour image with ROP3 0x88 whose two-entry palette maps index 0 to the item
	 * colour and index 1 to white. Monochrome mode needs only the single 0x88 pass.
	 */
	protected void drawMonochromeImage(int x, int y, int width, int height, int colorNo, int dummy, byte[] imageBits){
		int quality = rh.quality_Attribute_ImageDraw;

		if (rh.pageInfo.colorMode) {
			drawMonochromeImageCore(x, y,
				width, height, width, height,
				imageBits, quality, (byte)0xBB);

			RGBQuad[] rgb = new RGBQuad[2];

			rgb[0] = rh.pageInfo.getRgb(colorNo);
			rgb[1] = new RGBQuad((byte)255, (byte)255, (byte)255);

			drawColorImageCore(1, x, y, width, height,
				width, height,
				imageBits, rgb, y, y + height,
				quality, (byte) 0x88);
		} else {
			drawMonochromeImageCore(x, y,
				width, height, width, height,
				imageBits, quality, (byte) 0x88);
		}
	}

	/**
	 * Uses the resampled image at rh.imageResolution only when it has fewer pixels than the
	 * original. For example, a 2000 x 1000 original and a 1000 x 500 resample use the resample.
	 * Any exception while loading skips the item silently. dx and dy are the printed size in dots,
	 * and sx and sy the source pixel size.
	 */
	protected void drawBitmap(BmpDataAccess bmp) {
		int resolution = rh.resolution;
		int x = bmp.getPosX(resolution);
		int y = bmp.getPosY(resolution);
		int colorNo = getColorNo(bmp);
		String bmpFileName = getSearchPath(bmp.getName());

		int quality = rh.quality_Attribute_ImageItem;


		BitmapImage bitmap;

		try {
			BitmapImage orgBitmap = bmp.getOriginalBitmapImage(bmpFileName);
			BitmapImage resBitmap = bmp.getBitmapImage(rh.imageResolution, bmpFileName);

			if (resBitmap.getWidth() * resBitmap.getHeight() <
				orgBitmap.getWidth() * orgBitmap.getHeight()) {
				bitmap = resBitmap;
			} else {
				bitmap = orgBitmap;
			}
		} catch (Exception e) {
			return;
		}

		int bpp = bitmap.getBitCount();
		int dx = bmp.getWidth(resolution);
		int dy = bmp.getHeight(resolution);
		int sx = bitmap.getWidth();
		int sy = bitmap.getHeight();

		// A 1-bit bitmap follows the same two-pass colour scheme as drawMonochromeImage, but is
		// scaled from sx by sy pixels to dx by dy dots.
		if (bpp == 1) {
			byte[] imageBits = bitmap.get1bitImageBits(false, false, true);

			if (rh.pageInfo.colorMode) {
				RGBQuad[] rgb = new RGBQuad[2];

				rgb[0] = rh.pageInfo.getRgb(colorNo);
				rgb[1] = new RGBQuad((byte)255, (byte)255, (byte)255);

				drawMonochromeImageCore(x, y, dx, dy, sx, sy, imageBits, quality, (byte)0xBB);
				drawColorImageCore(bpp, x, y, dx, dy, sx, sy,
					imageBits, rgb, y, y + dy, quality, (byte)0x88);
			} else {
				drawMonochromeImageCore(x, y, dx, dy, sx, sy, imageBits, quality, (byte)0x88);
			}
		} else {
			RGBQuad[] rgb = bitmap.getRGBQuad();

			drawColorImageCore(24, x, y,
				dx, dy, sx, sy,
				bitmap.get24bitImageBits(false, false, true),
				rgb, y, y + dy, quality, (byte)0xCC);
		}
	}
	
	/**
	 * The data size is estimated as pixels times 32 in colour or 8 in monochrome. Below
	 * rh.imageBand the image goes out in one command. Otherwise it is split into bands of whole
	 * 1-bit rows, each (maxWidth + 7) / 8 bytes. For example, maxWidth 1000 gives 125 bytes per
	 * row, and an imageBand of 80000 in monochrome gives 80000 / 8 / 125 = 80 rows, or 10000
	 * bytes, per band.
	 */
	private void drawMonochromeImageCore(int x, int y, int width, int height,
			int maxWidth, int maxHeight,
			byte[] bitmap, int quality, byte rop3) {
		int paletteColorDataSize = rh.pageInfo.colorMode ? 32: 8;
		int bufSize = maxWidth * maxHeight * paletteColorDataSize;

		driver.outputROP3(rop3);

		if (bufSize < rh.imageBand) {
			driver.outputMonochromeImage(x, y, maxWidth, maxHeight, width, height, bitmap, rh.useM9, quality);
		} else {
			int sy = y;
			int rowDataLength = (maxWidth + 7) / 8;
			int rowCount = rh.imageBand / paletteColorDataSize / rowDataLength;
			int bandBuffSize = rowDataLength * rowCount;

			// A band smaller than one row would give 0 rows and a 0-byte buffer, so the size is
			// forced to at least 1 byte.
			if (bandBuffSize <= 0) {
				bandBuffSize = 1;
			}

			int count = bitmap.length / bandBuffSize;
			byte[] bandBuf = new byte[bandBuffSize];

			for (int i = 0; i < count; i++) {
				// Each band's source rows are mapped to destination rows in proportion to height /
				// maxHeight. The band covers sy through ey, and the next band starts one row
				// below.
				int ey = (y + rowCount * (i + 1) * height / maxHeight);

				System.arraycopy(bitmap, bandBuffSize * i, bandBuf, 0, bandBuffSize);

				driver.outputMonochromeImage(x, sy, maxWidth, rowCount,
					width, ey - sy + 1, bandBuf, rh.useM9, quality);

				sy = ey + 1;
			}

			// Rows left after the whole bands are copied into a final buffer and stretched to
			// reach y + height.
			if (bitmap.length > (bandBuffSize * count)) {
				int bufLenRest = bitmap.length - (bandBuffSize * count);
				int maxHeightRest = maxHeight - rowCount * count;
				int heightRest = y + height - sy + 1;

				byte[] lastBuf = new byte[bufLenRest];
				System.arraycopy(bitmap, bandBuffSize * count, lastBuf, 0, bufLenRest);

				driver.outputMonochromeImage(x, sy, maxWidth, maxHeightRest,
					width, heightRest, lastBuf, rh.useM9, quality);
			}
		}
	}

	/**
	 * Same banding scheme as drawMonochromeImageCore, but bands are passed as an offset into the
	 * full buffer instead of being copied. An empty or null palette sends a usePltFlg of 0.
	 */
	private void drawColorImageCore(int bpp, int x, int y, int width, int height,
			int maxWidth, int maxHeight,
			byte[] imageBits, RGBQuad[] rgb,
			int clipY1, int clipY2, int quality, byte rop3) {
		if (rgb == null) {
			rgb = new RGBQuad[0];
		}

		boolean isUsePlt = rgb.length > 0;
		int paletteColorDataSize = rh.pageInfo.colorMode ? 32: 8;
		int bufSize = maxWidth * maxHeight * paletteColorDataSize;

		driver.outputROP3(rop3);

		if (bufSize < rh.imageBand) {
			driver.outputColorImage(bpp, isUsePlt ? 1: 0, x, y, maxWidth, maxHeight,
				width, height, rgb.length, rgb,
				imageBits.length, imageBits, 0, rh.useM9, quality);
		} else {
			int sy = y;
			int rowDataLength = (maxWidth * bpp + 7) / 8;
			int plus = 0;
			// For 1-bit data the rows per band come from the band size. For deeper data they come
			// from the share of the buffer that fits, clamped to at least 1. For example,
			// maxHeight 1000, imageBand 100000 and a 3000000-byte buffer give 33 rows, 30 full
			// bands and a 10-row remainder.
			int rowCount = bpp == 1 ? rh.imageBand / paletteColorDataSize / rowDataLength
					: maxHeight * rh.imageBand / imageBits.length;
			
			if (rowCount <= 0) {
				rowCount = 1;
			}
			
			int bandBuffSize = rowDataLength * rowCount;
			// For data deeper than 1 bit, the band size is recomputed as 3 bytes per pixel,
			// matching the 24-bit data passed in by drawBitmap and drawImageDrawing.
			if (bpp > 1) {
				bandBuffSize = maxWidth * rowCount * 3;
			}
			
			int count = maxHeight / rowCount;

			for (int i = 0; i < count; i++) {
				int ey = (y + rowCount * (i + 1) * height / maxHeight);

				driver.outputColorImage(bpp, isUsePlt ? 1: 0, x, sy, maxWidth,
						rowCount, width, ey - sy + 1,
					rgb.length, rgb,
					bandBuffSize, imageBits, bandBuffSize * i, rh.useM9, quality);

				sy = ey + 1;
			}

			if (imageBits.length > (bandBuffSize * count)) {

				int bufLenRest = imageBits.length - (bandBuffSize * count);

				int maxHeightRest = maxHeight - rowCount * count;
				int heightRest = y + height - sy + 1;

				driver.outputColorImage(bpp, isUsePlt ? 1: 0, x, sy, maxWidth,
						maxHeightRest, width, heightRest, rgb.length, rgb,
					bufLenRest, imageBits, bandBuffSize * count, rh.useM9, quality);
			}
		}
	}

	/**
	 * Asks DocumentManager for a blank page; nothing is sent when noEjectFlag is set.
	 */
	protected void ejectPaperEx() {
		documentManager.ejectPaper();
	}

	protected boolean ifEjectOnFormSetup(){
		return false;
	}

	/**
	 * Without correctItemOrder the components are reordered so that every raster-drawn one comes
	 * before every command-drawn one. Each group keeps its original order, so commands print over
	 * the images.
	 */
	protected void drawGraphicObjects(List graObs){
		if (rh.correctItemOrder) {
			writeContents(graObs);
		} else {
			ArrayList lastDraw = new ArrayList();
			ArrayList earlyDraw = new ArrayList();
			int imax = graObs.size();
			for (int i = 0; i < imax; i++) {
				AbstractBasicProperties props = (AbstractBasicProperties)graObs.get(i);
				if (isPaintable(props)) {
					earlyDraw.add(props);
				} else {
					lastDraw.add(props);
				}
			}
			List newList = new ArrayList(lastDraw.size() + earlyDraw.size());
			newList.addAll(lastDraw);
			newList.addAll(earlyDraw);
			writeContents(newList);
		}
	}

	/**
	 * Builds one command graphics and one Java2D graphics per call, with metrics ratios false and
	 * true respectively. Each component with forPaint set is instantiated by reflection from its
	 * name through a public constructor taking AbstractBasicProperties, with Chart found in the
	 * chart subpackage. Any reflection failure ends the whole loop silently, so later components
	 * in the list are not drawn.
	 */
	private void writeContents(List contents)
	{
		try {
			RpcsGraphics comGraphics = new RpcsGraphics(rh);
			comGraphics.initStrokePattern(this);
			comGraphics.setGraphics(this, this.getEncoding(),
					rh.getMetricsRatio(false), 0, 0, 0, 0,
					null, null, null, null, null, 0, 0, 0);
			
			JavaGraphics imgGraphics = new JavaGraphics();
			imgGraphics.initStrokePattern(this);
			imgGraphics.setGraphics(this, this.getEncoding(),
					rh.getMetricsRatio(true), 0, 0, 0, 0,
					null, null, null, null, null, 0, 0, 0);

			int imax = contents.size();
			for (int i = 0; i < imax; i++) {
				AbstractBasicProperties props = (AbstractBasicProperties)contents.get(i);
				AbstractBasicComponent comp = null;
				// The properties get this driver before the component is built, so the component
				// can call back for metrics, caps, joins and dashes.
				props.setPrintDriver(this);
				
				if (props.forPaint) {
					Class cls;
					if (props.getName().equals("Chart")) {
						cls = Class.forName("jp.co.cybelio.component.chart.BasicComp" + props.getName());
					} else {
						cls = Class.forName("jp.co.cybelio.component.BasicComp" + props.getName());
					}
					Constructor[] ccs = cls.getConstructors();
					
					for (int j = 0; j < ccs.length; j++) {
						if (ccs[j].getParameterTypes().length == 1 &&
								ccs[j].getParameterTypes()[0].equals(
								Class.forName("jp.co.cybelio.component.AbstractBasicProperties"))) {
							Object[] args = {props};
							comp = (AbstractBasicComponent)ccs[j].newInstance(args);
						}
					}
					if (isPaintable(props)) {
						writeCompAsCommand(comGraphics, comp);
					} else {
						// The flag brackets only the raster path, so text measured during
						// writeCompAsImage uses the image metrics ratio.
						nowItemDrawingToImage = true;
						writeCompAsImage(imgGraphics, comp);
						nowItemDrawingToImage = false;
					}
				}
			}
		} catch (ClassNotFoundException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}

	/**
	 * setGraphicData must run before paint, in both the command and the raster path.
	 */
	private void writeCompAsCommand(RpcsGraphics graphics, AbstractBasicComponent comp)
	{
		comp.setGraphicData();
		comp.paint(graphics);
	}

	/**
	 * Renders the component into a 24-bit image sized from its bounds times the image ratio. For
	 * example, 100.5 x 50 bounds at ratio 2 give a 201 x 100 pixel image. The component is
	 * translated to the origin for painting and translated back afterwards, even when the image is
	 * empty. Two renders are made on a white background: a mask sent with ROP3 0xBB, then the
	 * painted content sent with 0x88 at the same place.
	 */
	private void writeCompAsImage(JavaGraphics graphics, AbstractBasicComponent comp)
	{
		Rectangle2D.Double rect = comp.getBoundsDoubleEx(graphics);
		double ratio = rh.getMetricsRatio(true);
		int width = (int)(rect.width * ratio);
		int height = (int)(rect.height * ratio);
		// The white fill covers the bounds plus 2 units. For example, width 201 at ratio 2 gives
		// fromWidth 102, so no stale pixels remain at the edges after truncation.
		int fromWidth = (int)(width / ratio + 2);
		int fromHeight = (int)(height / ratio + 2);

		if (width > 0 && height > 0) {
			BufferedImage bImage = new BufferedImage(width, height,
					BufferedImage.TYPE_3BYTE_BGR);
			Graphics2D g2 = bImage.createGraphics();
			graphics.setGraphics2D(g2, ratio);
			graphics.shiftedX = -rect.x;
			graphics.shiftedY = -rect.y;
			comp.getProperties().translate(-rect.x, -rect.y);
			comp.setGraphicData();

			byte[] data;
			g2.setColor(Color.white);
			g2.fillRect(0, 0, fromWidth, fromHeight);
			comp.paintMask(graphics);
			data = GraphicUtility.get24BitsImageData(bImage);
			drawImageDrawing((int)rect.x, (int)rect.y,
					(int)rect.width, (int)rect.height,
					width, height, data,
					(byte)0xBB);

			g2.setColor(Color.white);
			g2.fillRect(0, 0, fromWidth, fromHeight);
			comp.paint(graphics);
			data = GraphicUtility.get24BitsImageData(bImage);
			drawImageDrawing((int)rect.x, (int)rect.y,
					(int)rect.width, (int)rect.height,
					width, height, data,
					(byte)0x88);
		}
		comp.getProperties().translate(rect.x, rect.y);
	}

	/**
	 * Decides between the command path (true) and the raster path (false). Draft-image bitmaps
	 * always use commands. Text that fails isPaintableText, directly or as the first sub-property,
	 * goes to raster, as do Composition, Bitmap and Chart items, filling types of 3 or more, and
	 * any curve pattern.
	 */
	private boolean isPaintable(AbstractBasicProperties props)
	{
		if (props instanceof BasicPropBitmap  &&  ((BasicPropBitmap)props).forDraftImage) {
			return true;
		}
		if (props.getName().equals("Text") &&
				!isPaintableText((BasicPropText)props)) {
			return false;
		}
		if (props.getSubProperties().size() > 0 &&
				props.getSubProperties().get(0).toString().equals("Text") &&
				!isPaintableText((BasicPropText)props.getSubProperties().get(0))) {
			return false;
		}
		if (props.getName().equals("Composition") ||
			props.getName().equals("Bitmap") || 
			props.getName().equals("Chart")) {
			return false;
		}
		if (props.getFillingType() >= 3) {
			return false;
		}
		if (props.getCurvePattern() > 0) {
			return false;
		}
		return true;
	}

	/**
	 * Text can be sent as commands only with font 0 or 1, a single-byte font below 3 (2 only when
	 * rh.useOCRB30 is set), no outline or shadow, no rotation, no direction when rh.useFontImage
	 * is set, and a filling type of at most 3.
	 */
	private boolean isPaintableText(BasicPropText text) {
		int font = text.fontNum;
		int hanfont = text.hanFontNum;
		
		if (font != 0 && font != 1) {
			return false;
		}
		if (hanfont >= 3) {
			return false;
		}
		if (!rh.useOCRB30 && hanfont == 2) {
			return false;
		}
		if (text.outline || text.shadow) {
			return false;
		}
		if (text.rotation != 0) {
			return false;
		}
		if (rh.useFontImage && text.direction > 0) {
			return false;
		}
		if (text.getFillingType() > 3) {
			return false;
		}
		return true;
	}

	/**
	 * Adds the main form's adjustment and converts position and size with rh.convertDpi. maxWidth
	 * and maxHeight are the pixel size of the rendered image, which is then stretched to the
	 * converted size without a palette.
	 */
	private void drawImageDrawing(int x, int y, int width, int height,
			int maxWidth, int maxHeight, byte[] bufImage, byte rop3)
	{
		int adjX = x + fForm.getMainForm().getAdjustX();
		int adjY = y + fForm.getMainForm().getAdjustY();
		int sx = rh.convertDpi(adjX);
		int sy = rh.convertDpi(adjY);
		int sw = rh.convertDpi(width);
		int sh = rh.convertDpi(height);
		drawColorImageCore(24, sx, sy, sw, sh, maxWidth, maxHeight,
				bufImage, null, sy, sy + sh,
				rh.quality_Attribute_ImageDraw, rop3);
	}

	public double getMetricsRatioForText() {
		return rh.getMetricsRatio(nowItemDrawingToImage);
	}
	
	/**
	 * Converts the metrics ratio to a point ratio by 400 / 72. For example, a ratio of 1.5 gives
	 * about 8.33.
	 */
	public double getPointRatioForText() {
		return getMetricsRatioForText() * 400.0 / 72.0;
	}
	
	/**
	 * Maps rh.lineCap 0, 1 and 2 to round, butt and square caps, and any other value to butt. The
	 * same setting is sent as a byte by the command path.
	 */
	public int getEndCap() {
		switch (rh.lineCap) {
		case 0:
			return BasicStroke.CAP_ROUND;
		case 1:
			return BasicStroke.CAP_BUTT;
		case 2:
			return BasicStroke.CAP_SQUARE;
		default:
			return BasicStroke.CAP_BUTT;
		}
	}
	
	/**
	 * Maps rh.lineJoin 0, 1 and 2 to round, bevel and miter joins, and any other value to miter.
	 */
	public int getLineJoin() {
		switch (rh.lineJoin) {
		case 0:
			return BasicStroke.JOIN_ROUND;
		case 1:
			return BasicStroke.JOIN_BEVEL;
		case 2:
			return BasicStroke.JOIN_MITER;
		default:
			return BasicStroke.JOIN_MITER;
		}
	}
	
	public float getMiterLimit() {
		return (float)rh.miterValue;
	}
	
	/**
	 * strokePattern indexes the table directly, so it must be within the bounds of
	 * rh.lineDash_ImageDraw.
	 */
	public float[] getDashArray(int strokePattern) {
		return rh.lineDash_ImageDraw[strokePattern];
	}
	
	/**
	 * Sends a spool file chosen by the main form's paper size and direction. The file is parsed
	 * only when its path changes, and the cached command range is resent on every later call.
	 */
	private class JimonController {
		private String lastJimonPath = "";
		/**
		 * Buffer, start offset and byte length of the command range to send. The buffer stays null
		 * when the last read or parse failed.
		 */
		private byte[] jimonBuf;
		private int jimonOffset, jimonSize;

		public void writeJimonCommands() {
			if (!rh.useJimon) {
				return;
			}
			
			String jimonPath = getJimonPath();
			if (jimonPath == null) {
				return;
			}
			
			// The file is read and parsed only when the path changes; if parsing fails,
			// lastJimonPath is already updated and the cached buffer is cleared, so nothing is
			// sent for this path.
			if (!jimonPath.equals(lastJimonPath)) {
				lastJimonPath = jimonPath;
				jimonBuf = null;
				byte[] buf = readFile(jimonPath);
				if (buf == null) {
					return;
				}
				
				// locate the first command of the spooled data and the trailing end marker
				int jimonStart = -1;
				// Stops two bytes early so the three-byte marker test never reads past the end.
				int limit = buf.length - 2;
				for (int i = 0; i < limit; i++) {
					if (buf[i] == '\121' && buf[i + 1] == (byte)'\250' && buf[i + 2] == 0) {
						jimonStart = i;
						break;
					}
				}
				if (jimonStart < 0) {
					return;
				}
				
				int jimonEnd = -1;
				// Searches backwards for the four-byte end marker. jimonEnd becomes the length
				// from the start marker up to but not including it.
				for (int i = buf.length - 4; i > 0; --i) {
					if (buf[i] == (byte)0x25 && buf[i + 1] == (byte)0x00 && buf[i + 2] == (byte)0x00 && buf[i + 3] == (byte)0x23) {
						jimonEnd = i - jimonStart;
						break;
					}
				}
				if (jimonEnd < 0) {
					return;
				}
				
				jimonBuf = buf;
				jimonOffset = jimonStart;
				jimonSize = jimonEnd;
				// When rh.resRatio is not 1, every start marker after jimonStart has the three
				// 16-bit words at offsets 9, 11 and 13 multiplied in place. This happens only on
				// load, so the cached buffer is never scaled twice. The limit of length - 14 keeps
				// offset 14 inside the buffer.
				if (rh.resRatio != 1) {
					limit = buf.length - 14;
					for (int i = jimonStart; i < limit; i++) {
						if (buf[i] == '\121' && buf[i + 1] == (byte)'\250' && buf[i + 2] == 0) {
							baiWord(jimonBuf, i + 9, rh.resRatio);
							baiWord(jimonBuf, i + 11, rh.resRatio);
							baiWord(jimonBuf, i + 13, rh.resRatio);
						}
					}
				}
			}
			if (jimonBuf != null) {
				driver.output(jimonBuf, jimonOffset, jimonSize);
			}
		}
		
		/**
		 * Multiplies a big-endian 16-bit word in place, with the high byte sign-extended, and
		 * keeps only the low 16 bits. For example, 0x01 0x2C (300) times 2 becomes 0x02 0x58
		 * (600).
		 */
		private void baiWord(byte[] buf, int offset, int rate) {
			int a = (buf[offset] << 8 | buf[offset + 1] & 0xFF) * rate;
			buf[offset] = (byte)(0xFF & (a >> 8));
			buf[offset + 1] = (byte)(0xFF & a);
		}

		/**
		 * Reads the whole file into an array of its length. Returns null when the file does not
		 * exist or the open or read fails.
		 */
		private byte[] readFile(String path) {
			byte[] result;
			File jimonFile = new File(path);
			if (jimonFile == null || !jimonFile.exists()) {
				return null;
			}
	
			result = new byte[(int)jimonFile.length()];
	
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(jimonFile);
				fis.read(result);
			} catch (FileNotFoundException e) {
				return null;
			} catch (IOException e) {
				return null;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
			
			return result;
		}

		/**
		 * The name is built from the size index and direction. For example, size 2 and dir 1 give
		 * "jimonA41.spl" in the home directory. Sizes from 7 upward have no entry and return null,
		 * so no jimon data is sent.
		 */
		private String getJimonPath() {
			final String[] JIMON_TYPE = {
				"Hagaki",
				"A5",
				"A4",
				"A3",
				"B5",
				"B4",
				"Letter"
			};

			int size = fForm.getMainForm().getSize();
			int dir = fForm.getMainForm().getDir();
			if (size>= JIMON_TYPE.length) {
				return null;
			}
			String f = "jimon" + JIMON_TYPE[size] + dir + ".spl";
			return new File(getHomeDirectory(), f).getPath();
		}
	}
	
	/**
	 * Keeps the overlay captured by the last form section. It is defined once under ID 0 at the
	 * next page start, then painted on that and every later page.
	 */
	private class OverlayController {
		private static final int OVERLAY_ID = 0;
		
		private ByteArrayOutputStream overlayStream = null;
		private boolean overlayDefined = false;

		/**
		 * Resets overlayDefined so that a new form section is defined again, replacing the
		 * previous contents of ID 0.
		 */
		public void beginOverlaySection() {
			overlayDefined = false;
			overlayStream = new ByteArrayOutputStream();
			driver.beginOverlaySection(overlayStream);
		}
		
		public void endOverlaySection() {
			driver.endOverlaySection();
		}

		/**
		 * The stream is dropped after the first define, so later calls return early. An empty
		 * capture defines nothing, and applyPaintForm then sends no paint either.
		 */
		public void applyDefineForm() {
			if (overlayDefined || overlayStream == null) {
				return;
			}

			byte[] buf = overlayStream.toByteArray();
			overlayStream = null;
			
			if (buf.length == 0) {
				return;
			}

			driver.outputDefineForm(OVERLAY_ID, buf.length, buf);
			overlayDefined = true;
		}
		
		public void applyPaintForm() {
			if (overlayDefined) {
				driver.outputPaintForm(OVERLAY_ID);
			}
		}
	}

	private class DocumentManager {
		/**
		 * Rows are indexed by form size 0 to 7, with the columns swapped for dir 1. calcuPrintArea
		 * scales the entries by resolution / 400, and size 8 (free size) does not use this table.
		 */
		private final int[][] paperSizeTbl = new int[][] {
			{1574, 2330},
			{2330, 3307},
			{3307, 4677},
			{4677, 6614},
			{2866, 4047},
			{4047, 5732},
			{3400, 4400},
			{2550, 4200}
		};

		/**
		 * Modes for pageOutStartCore: a normal page, a blank page ejected to finish a duplex
		 * sheet, and the page header inside a form overlay section.
		 */
		private static final int PSM_PAGE_OUT = 0;
		private static final int PSM_EJECT_PAPER = 1;
		private static final int PSM_DEFINE_FORM = 2;

		/**
		 * Set by startJobCore on the first page and cleared by endJobCore. It decides whether
		 * pageOutStart writes the job header.
		 */
		private boolean jobStarted = false;
		private FormInfoAccess lastForm = null;


		private int curDuplexMode;
		private int curDuplexMargin;

		/**
		 * True while the current or latest page is the first side of a duplex sheet. It starts
		 * true for a duplex form and flips on each page and each ejected blank.
		 */
		private boolean dupOddFlag = false;

		private OverlayController overlayController = new OverlayController();
		private JimonController jimonController = new JimonController();
		
		/**
		 * When set, copies are requested once in the job header; otherwise pageOutStartCore
		 * requests them on each normal page.
		 */
		private boolean docCopyMode;

		/**
		 * Set only when the first form is simplex and rh.duplexBreaker is 0. No shown code clears
		 * it, and while it is set ejectPaper sends nothing.
		 */
		private boolean noEjectFlag = false;

		public void startJob() {
		}

		public void endJob() {
			if (jobStarted) {
				endJobCore();
			}
		}

		/**
		 * The first page starts the job and takes the duplex settings. On later pages, when
		 * ifBreakDuplex reports no break, the parity flips in duplex mode. A break on an open
		 * first side ejects a blank page, then the new form's duplex settings and print count are
		 * loaded. The page header, the jimon data when no overlay is used and the current-form
		 * record follow in that order.
		 */
		public void pageOutStart() {
			if (!jobStarted) {
				startJobCore();

				curDuplexMode = fForm.getMainForm().getDuplexMode();
				curDuplexMargin = fForm.getMainForm().getDuplexMargin();
				dupOddFlag = (curDuplexMode != 0);

				// The margin is zeroed for simplex, or when rh.DuplexMarginPJLSelect is 1, in
				// which case pageOutStartCore shifts the page origin instead.
				if (curDuplexMode == 0 ||
					rh.DuplexMarginPJLSelect == 1) {
					curDuplexMargin = 0;
				}

				if (curDuplexMode == 0 &&
					rh.duplexBreaker == 0) {
					noEjectFlag = true;
				}
			} else {
				if (!ifBreakDuplex(lastForm.getMainForm(), fForm.getMainForm(), rh.duplexBreaker, rh.duplexBreakMargin)) {
					dupOddFlag = curDuplexMode == 0 ? false : !dupOddFlag;
				} else {
					if ( dupOddFlag) {
						ejectPaperCore();
					}
					curDuplexMode = fForm.getMainForm().getDuplexMode();
					curDuplexMargin = fForm.getMainForm().getDuplexMargin();
					dupOddFlag = curDuplexMode != 0;

					if (curDuplexMode == 0 ||
							rh.DuplexMarginPJLSelect == 1) {
						curDuplexMargin = 0;
					}
					if (duplexControlMethod() == 1) {
						resetPrintCount();
					}
				}
			}
			pageOutStartCore(PSM_PAGE_OUT);

			if (!rh.useFormOverlay) {
				jimonController.writeJimonCommands();
			}
			
			lastForm = fForm;
		}

		public void pageOutEnd() {
			pageOutEndCore();
		}

		public void ejectPaper() {
			if (!noEjectFlag) {
				ejectPaperCore();
			}
		}

		/**
		 * Writes the job header in a fixed order: UEL and PJL job start, rotation, tracking ID,
		 * owner and name, output bin, duplex, toner saving, copies, staple, punch, colour mode,
		 * then entry into RPCS and the RPCS job start. Staple and punch are sent only when the
		 * mapped device value is not negative.
		 */
		private void startJobCore() {
			int dir = fForm.getMainForm().getDir();
			int outputBin = rh.getOutputBinDevice(
					fForm.getMainForm().getOutputBin());
			int staple = rh.getStapleDevice(
					fForm.getMainForm().getStaple());
			int punch = rh.getPunchDevice(
					fForm.getMainForm().getPunch());
			int sort = rh.getSortDevice(
					fForm.getMainForm().getSort());

			
			driver.outputUEL();
			driver.outputJobStartForPJL();

			driver.outputMixedDirRotateForPJL(rh.mixedDirRotation);
			
			if (getJobID() != null) {
				driver.outputTrackIdForPJL(getJobID());
			}

			outputSecurityPrintPJL();

			driver.outputOutputBinForPJL(outputBin, true, rh.bugFixOptionaloutbinSelect);

			if (isNeedDuplexPJL(true)) {
				curDuplexMode = fForm.getMainForm().getDuplexMode();
				curDuplexMargin = fForm.getMainForm().getDuplexMargin();

				if (curDuplexMode == 0 ||
					rh.DuplexMarginPJLSelect == 1) {
					curDuplexMargin = 0;
				}

				driver.outputDuplexForPJL(curDuplexMode);
				driver.outputDuplexMarginForPJL(curDuplexMargin, rh.duplexMarginMode);
			}
			
			if (rh.saveToner != 0 && rh.saveTonerType != 1) {
				driver.outputEconomodeForPJL(rh.saveToner, rh.saveTonerType);
			}

			// Copies go in the job header when stapling or sorting is set, or always when
			// rh.bugFixCopy is off. Stapling sends a sort condition. Sorting also sends the sort
			// kind ("ROTATE" for sort 2, else "OFF") when at least 2 copies are printed. Otherwise
			// a plain copy count is sent.
			docCopyMode = staple >= 1 || sort >= 1;
			if (!rh.bugFixCopy) {
				docCopyMode = true;
			}
			if (docCopyMode) {
				int copyCnt = fForm.getMainForm().getCopyCnt();
				if (staple >= 1) {
					driver.outputSortConditionForPJL(copyCnt);
				} else if (sort >= 1) {
					driver.outputSortConditionForPJL(copyCnt);
					if (copyCnt >= 2) {
						String deviceName = (sort == 2) ? "ROTATE" : "OFF";
						driver.outputSortKindForPJL(deviceName);
					}
				} else {
						driver.outputCopyForPJL(copyCnt);
				}
			}

			if (staple >= 0) {
				driver.outputStapleForPJL(staple, dir);
			}

			if (punch >= 0) {
				driver.outputPunchForPJL(punch, 0, dir);
			}

			driver.outputColorModeForPJL(fForm.isColor() ? 1 : 0);

			if (rh.PrintDirRollFlg == 1) {
				driver.outputPrintDirRollForPJL();
			}

			driver.outputEnterRPCSForPJL();

			driver.outputJobStart(
				1,
				1,
				0,
				0,
				0,
				2,
				rh.bindParameter);
			jobStarted = true;
		}

		/**
		 * Security print parameters set both owner and name. Otherwise rh.SecurityPrintSetFlg 1
		 * uses the user and document names, and failing that the document name alone is sent.
		 * Owners are cut to 20 bytes and names to 232 or 221 bytes. An unsupported encoding ends
		 * the method without further output.
		 */
		private void outputSecurityPrintPJL(){
			Hashtable data = getSecurityPrintParameter();
			try{
				if(data != null){
					String owner = (String)data.get("JobOwner");
					String jobOwner = new String(cutByte(20, owner), getEncoding());
					driver.outputHostLoginNameForPJL(jobOwner, getEncoding());
					String name = (String)data.get("JobName");
					String jobName = new String(cutByte(232, name), getEncoding());
					driver.outputJobNameForPJL(jobName, getEncoding());
				}else if(rh.SecurityPrintSetFlg == 1){
					String userName = getUserName();
					String jobOwner = new String(cutByte(20, userName), getEncoding());
					driver.outputHostLoginNameForPJL(jobOwner, getEncoding());
					String doc = getDocumentName();
					if (doc != null) {
						String jobName = new String(cutByte(221, doc), getEncoding());
						driver.outputJobNameForPJL(jobName, getEncoding());
					}
				}else if(getDocumentName() != null){
					String doc = getDocumentName();
					String jobName = new String(cutByte(221, doc), getEncoding());
					driver.outputJobNameForPJL(jobName, getEncoding());
				}
			}catch(UnsupportedEncodingException uee){	
			}
		}

		/**
		 * Cuts the encoded string to lenreg bytes, dropping one more byte when the last kept byte
		 * is a double-byte lead, so no character is split. For example, lenreg 20 on a 25-byte
		 * string whose byte 19 is a lead keeps 19 bytes. Returns null when the encoding is
		 * unsupported.
		 */
		private byte[] cutByte(int lenreg, String sjj){
			byte[] cuttedByte = null;
			try{
				if(sjj.getBytes(getEncoding()).length > lenreg){
					if(DoubleByteCharacter.chkctype(sjj.getBytes(getEncoding())[lenreg-1], 0) != 0){
						cuttedByte = new byte[lenreg-1];
						for(int i=0; i< (lenreg-1); i++){
							cuttedByte[i] = sjj.getBytes(getEncoding())[i];
						}
					}else{
						cuttedByte = new byte[lenreg];
						for(int i=0; i< lenreg; i++){
							cuttedByte[i] = sjj.getBytes(getEncoding())[i];
						}
					}
				}else{
					cuttedByte = sjj.getBytes(getEncoding());
				}
			}catch(UnsupportedEncodingException uee){	
			}
			return cuttedByte;
		}

		/**
		 * Closes the RPCS job before the PJL trailer. The emulation switch is sent only when
		 * rh.emulationChange is not -1.
		 */
		private void endJobCore() {
			driver.outputJobEnd();

			driver.outputUEL();
			driver.outputJobEndForPJL();

			if (rh.emulationChange != -1) {
				driver.outputChangeEmulation(rh.emulationChange);
			}

			jobStarted = false;
		}

		/**
		 * The mode picks the form and the steps. A normal page uses the current form with PJL,
		 * overlay paint and per-page copies. An eject uses the last form with PJL only and flips
		 * the duplex parity. The overlay header uses the current form with neither.
		 */
		private void pageOutStartCore(int mode) {
			FormInfoAccess fi;
			int pjlInit, bandStart, jobInit;
			if (mode == PSM_PAGE_OUT) {
				fi = fForm;
				pjlInit = 1;
				bandStart = 1;
				jobInit = 1;
			} else if (mode == PSM_EJECT_PAPER) {
				fi = lastForm;
				pjlInit = 1;
				bandStart = 0;
				jobInit = 0;
				dupOddFlag = !dupOddFlag;
			} else {
				fi = fForm;
				pjlInit = 0;
				bandStart = 0;
				jobInit = 0;
			}
			
			// A colour form sends its palette as RGB rows, and a missing record leaves its row at
			// zero. Monochrome sends two one-value rows, 0 and 255.
			boolean isColor = fi.isColor();
			int[][] rgb = null;
			if (isColor) {
				int rgbCnt = fi.getPaletteColorRGBCount();
				rgb = new int[rgbCnt][3];
				for (int n = 0; n < rgbCnt; n++) {
					PaletteColorRGBAccess rgbRec = fi.getPaletteColorRGB(n);

					if (rgbRec != null) {
						int red = rgbRec.getRed();
						int green = rgbRec.getGreen();
						int blue = rgbRec.getBlue();

						rgb[n][0] = red;
						rgb[n][1] = green;
						rgb[n][2] = blue;
					}
				}
			} else {
				rgb = new int[2][1];
				rgb[0][0] = 0;
				rgb[1][0] = 255;
			}

			int size = fi.getMainForm().getReducedSize();
			if (size < 0) {
				size = fi.getMainForm().getSize();
			}
			int dir = fi.getMainForm().getDir();
			
			double freeWidthD = fi.getMainForm().getFreeWidthD();
			double freeHeightD = fi.getMainForm().getFreeHeightD();
			int freeWidth = (int)rh.mmToDot(freeWidthD);
			int freeHeight = (int)rh.mmToDot(freeHeightD);
			int marginX = (int)rh.mmToDot(rh.marginX);
			int marginY = (int)rh.mmToDot(rh.marginY);

			int posX = marginX;
			int posY = marginY;
			int duplexMargin = fForm.getMainForm().getDuplexMargin();
			int duplexMargin2 = (int)rh.mmToDot(duplexMargin);
			// When the duplex margin is applied as an origin shift, the shift direction depends on
			// the duplex mode and sheet side. For example, mode 1 on a first side adds the
			// converted margin to posY, and the second side subtracts it.
			if (curDuplexMode != 0 &&
				rh.DuplexMarginPJLSelect == 1) {
				if (curDuplexMode == 1 && dupOddFlag) {
					posY += duplexMargin2;
				} else if (curDuplexMode == 1 && !dupOddFlag) {
					posY -= duplexMargin2;
				} else if (curDuplexMode == 2 && dupOddFlag) {
					posX += duplexMargin2;
				} else if (curDuplexMode == 2 && !dupOddFlag) {
					posX -= duplexMargin2;
				} else if (curDuplexMode == 3 && dupOddFlag) {
					posX -= duplexMargin2;
				} else if (curDuplexMode == 3 && !dupOddFlag) {
					posX += duplexMargin2;
				}
			}

			// With rh.useFeedDir, the paper is rotated when a portrait form (dir 0) is fed "LEF"
			// or a landscape form is fed "SEF". Only free size (8) sends this rotation as the
			// paper direction; the other sizes send dir.
			int paperRotate = 0;
			if (rh.useFeedDir) {
				String feed = rh.getTrayDir(fi.getMainForm().getTray());
				if ((dir == 0 && feed.equals("LEF")) ||
					(dir == 1 && feed.equals("SEF"))) {
					paperRotate = 1;
				}
			}

			int[] printArea = calcuPrintArea(size, dir, freeWidth, freeHeight, marginX, marginY);

			// Both page initialisations run before any page output. The wrapper's state cache is
			// reset here, so every colour, style, font, brush and ROP3 is sent again on the new
			// page.
			rh.initializeAtPage(isColor, rgb);
			driver.initializeAtPage();

			if (pjlInit == 1) {
				driver.outputUEL();
				
				if (isNeedDuplexPJL(false)) {
					driver.outputDuplexForPJL(curDuplexMode);
					driver.outputDuplexMarginForPJL(curDuplexMargin, rh.duplexMarginMode);
				}

				driver.outputAjustXYForPJL(posX, posY);

				int paperType = rh.getPaperTypeDevice(fi.getMainForm().getPaperType());
				driver.outputMediaTypeForPJL(paperType);

				int paperDir = 0;
				if (size == 8) {
					paperDir = paperRotate;
				} else {
					paperDir = dir;
				}

				driver.outputPaperDirForPJL(paperDir);

				driver.outputPaperSizeForPJL(size, freeWidthD, freeHeightD);

				driver.outputPaperRotateForPJL(paperRotate);

				int tray = rh.getTrayDevice(fi.getMainForm().getTray());
				driver.outputTrayForPJL(tray);

				// Per-page copies are sent only on normal pages, and only when the job header did
				// not already set them.
				if (jobInit == 1 && !docCopyMode) {
					int copyCnt = fForm.getMainForm().getCopyCnt();
						driver.outputCopyForPJL(copyCnt);
				}
				driver.outputEnterRPCSForPJL();
			}

			int monoBrightLev = rh.pageInfo.colorMode ? 0 : 0;
			// Quality arrays are ordered image, fill/stroke, text, then fill/stroke again.
			byte[] qG = new byte[] {
					(byte)rh.quality_GrayPrint_Image,
					(byte)rh.quality_GrayPrint_FillStroke,
					(byte)rh.quality_GrayPrint_Text,
					(byte)rh.quality_GrayPrint_FillStroke
				};

			byte[] qD = new byte[] {
					(byte)rh.quality_Dither_Image,
					(byte)rh.quality_Dither_FillStroke,
					(byte)rh.quality_Dither_Text,
					(byte)rh.quality_Dither_FillStroke
				};
			
			byte[] printColor = null;
			// The plate flags are sent only when rh.PrintColorCMYK is nonzero, as 0 or 1 in the
			// order yellow, magenta, cyan, key. Otherwise null is passed.
			if (rh.PrintColorCMYK != 0) {
				printColor = new byte[4];
				printColor[0] = rh.PrintColorYellow == 0 ? (byte)0x00 : (byte)0x01;
				printColor[1] = rh.PrintColorMagenta == 0 ? (byte)0x00 : (byte)0x01;
				printColor[2] = rh.PrintColorCyan == 0 ? (byte)0x00 : (byte)0x01;
				printColor[3] = rh.PrintColorKeyPlate == 0 ? (byte)0x00 : (byte)0x01;
			}
			
			int[] qP = new int[] {
					rh.quality_RcmProfile_Image,
					rh.quality_RcmProfile_FillStroke,
					rh.quality_RcmProfile_Text,
					rh.quality_RcmProfile_FillStroke
				};

			driver.outputPageStartEx(monoBrightLev, rh.resolution,
				rh.spoolerAreaSize, rh.objectSize, rh.fontSize, rh.brushSize, printArea,
				qG, qD, printColor, qP, rh.saveToner, rh.saveTonerType);

			// Only normal pages define and paint the overlay. The eject and overlay-header modes
			// skip this, so the overlay is never painted onto itself or onto a blank eject page.
			if (bandStart == 1) {
				overlayController.applyDefineForm();
				overlayController.applyPaintForm();
			}

			driver.outputBandStart(0);
			
			driver.outputSetLineJoin((byte)rh.lineJoin, rh.miterValue);
			
			// All brushes are deleted after the header. The wrapper's brush cache was already
			// reset by initializeAtPage, so the next brush selection is resent.
			driver.outputDeleteAllBrush();
		}

		private void pageOutEndCore() {
			driver.outputBandEnd(0);
			driver.outputPageEnd();
		}

		/**
		 * Emits a page with a header and no content, using the last form, to finish a duplex
		 * sheet.
		 */
		private void ejectPaperCore() {
			pageOutStartCore(PSM_EJECT_PAPER);
			pageOutEndCore();
		}

		/**
		 * The overlay section is opened before the define-form page header and the jimon data are
		 * written. endOverlaySection ends that page before closing the section, so the whole page
		 * lies inside it.
		 */
		private void beginOverlaySection() {
			overlayController.beginOverlaySection();

			pageOutStartCore(PSM_DEFINE_FORM);

			jimonController.writeJimonCommands();
		}
		
		private void endOverlaySection() {
			pageOutEndCore();

			overlayController.endOverlaySection();
		}

		
		/**
		 * The local rh holds the height and shadows the field, hence RPCS.this.rh. For example,
		 * size 2, dir 0 at resolution 600 with zero margins gives 3307 x 600 / 400 = 4960 and 4677
		 * x 600 / 400 = 7015. Free size uses the converted free dimensions minus both margins.
		 */
		private int[] calcuPrintArea(int size, int dir, int freeWidth, int freeHeight, int marginX, int marginY) {
			int rw, rh;
			if (size == 8) {
				rw = freeWidth - marginX * 2;
				rh = freeHeight - marginY * 2;
			} else {
				int pw, ph;
				if (dir == 0) {
					pw = paperSizeTbl[size][0];
					ph = paperSizeTbl[size][1];
				} else {
					pw = paperSizeTbl[size][1];
					ph = paperSizeTbl[size][0];
				}

				rw = pw * RPCS.this.rh.resolution / 400 - marginX * 2;
				rh = ph * RPCS.this.rh.resolution / 400 - marginY * 2;
			}

			return new int[] { rw, rh };
		}
		/**
		 * Returns true for both callers, so duplex PJL is sent in the job header and in every page
		 * header that carries PJL.
		 */
		private boolean isNeedDuplexPJL(boolean isStartJob) {
			return true;
		}
	}

	
	/**
	 * Caches the last colour, line style, brush, font and ROP3 sent, and forwards a change only
	 * when a value differs. A value of -1 or null means unknown, so the next call always sends.
	 * Shape commands are wrapped in define/paint object sections when rh.useDefinePaint is set.
	 */
	public class DriverWrapper {
		protected RPCSDriver rpcsDriver;

		public Color curDirectColor;
		public int curColorNoA;
		public int curColorNoB;

		public int curLineKind;
		public int curLineWidth;

		public int curBoxGrayLevel;
		public int curBoxPaint;
		
		public int curFontId;
		public byte curRop3;
		
		private int objectIdCounter;

		public DriverWrapper(RPCSDriver rpcsDriver) {
			this.rpcsDriver = rpcsDriver;
		}
		
		/**
		 * Each shape gets a define/paint pair under a counter that increases after each paint and
		 * restarts at 0 on every page.
		 */
		public void beginDefinePaintSection() {
			if (rh.useDefinePaint) {
				rpcsDriver.outputDefineObject(objectIdCounter);
			}
		}
		
		public void endDefinePaintSection() {
			if (rh.useDefinePaint) {
				rpcsDriver.outputPaintObject(objectIdCounter++);
			}
		}
		
		public void initializeAtPage() {
			rpcsDriver.initializeAtPage();
			
			curColorNoA = -1;
			curColorNoB = -1;
			curDirectColor = null;

			curLineKind = -1;
			curLineWidth = -1;

			curBoxGrayLevel = -1;
			curBoxPaint = -1;

			curFontId = -1;
			
			curRop3 = -1;
			
			objectIdCounter = 0;
		}

		public void outputROP3(byte mode) {
			if (curRop3 != mode) {
				rpcsDriver.outputROP3(mode);
				
				curRop3 = mode;
			}
		}

		/**
		 * A single colour invalidates the second slot and the direct colour, so a later fill/draw
		 * pair or direct colour is sent even if it matches an older one.
		 */
		public void outputSingleColor(int no) {
			if (curColorNoA != no) {
				rpcsDriver.outputSingleColor(no);

				curColorNoA = no;
				curColorNoB = -1;
				curDirectColor = null;
			}
		}

		public void outputFillDrawColor(int no0, int no1) {
			if (curColorNoA != no0 || curColorNoB != no1) {
				rpcsDriver.outputFillDrawColor(no0, no1);

				curColorNoA = no0;
				curColorNoB = no1;
				curDirectColor = null;
			}
		}

		/**
		 * curDirectColor starts null after page initialisation, so the first direct colour on a
		 * page is always sent. Selecting one invalidates both palette slots.
		 */
		public void outputDirectColor(Color rgb) {
			if (!rgb.equals(curDirectColor)) {
				rpcsDriver.outputDirectColor(rgb);

				curDirectColor = rgb;
				curColorNoA = -1;
				curColorNoB = -1;
			}
		}

		public void outputSelectFont(int fontNo) {
			if (curFontId != fontNo) {
				rpcsDriver.outputSelectFont(fontNo);

				curFontId = fontNo;
			}
		}

		public int getFontId(boolean mainKind,
				int dir, int kaku, boolean boldA, boolean italic, int kind,
				int width, int height, int type, boolean subType,
				Boolean[] okng) {
			throw new RuntimeException();
		}

		/**
		 * When the lower driver reports success in okng[0], the returned ID is recorded as the
		 * current font, so an outputSelectFont with the same ID right after it is not sent.
		 */
		public int getFontId(boolean mainKind,
				int dir, int kaku, boolean boldA, boolean italic, int kind,
				int width, int height) {
			Boolean[] okng = new Boolean[1];
			int fontId = rpcsDriver.getFontId(mainKind,
				dir, kaku, boldA, italic, kind,
				width, height, okng);

			if (okng[0]) {
				driver.curFontId = fontId;
			}

			return fontId;
		}

		public void outputLineStyle(int width, int kind) {
			if (curLineKind != kind || curLineWidth != width) {
				rpcsDriver.outputLineStyle(width, kind);

				curLineWidth = width;
				curLineKind = kind;
			}
		}

		/**
		 * Pattern 17 selects a gray brush built from the form's pattern for the gray level, and
		 * any other number selects a pattern brush. The pair is cached together.
		 */
		public void outputSelectBrush(int patternNo, int grayLevel) {
			if (curBoxPaint != patternNo || curBoxGrayLevel != grayLevel) {
				if (patternNo == 17) {
					rpcsDriver.outputSelectGrayBrush(
						grayLevel,
						fForm.getGrayPattern(grayLevel));
				} else {
					rpcsDriver.outputSelectPatternBrush(patternNo);
				}

				curBoxPaint = patternNo;
				curBoxGrayLevel = grayLevel;
			}
		}

		/**
		 * The default brush is cached as pattern 0 with gray level -1.
		 */
		public void outputSelectDefaultBrush() {
			if (curBoxPaint != 0) {
				rpcsDriver.outputSelectDefaultBrush();

				curBoxPaint = 0;
				curBoxGrayLevel = -1;
			}
		}

		public void beginOverlaySection(ByteArrayOutputStream overlayStream) {
			rpcsDriver.beginOverlaySection(overlayStream);
		}

		public void endOverlaySection() {
			rpcsDriver.endOverlaySection();
		}

		public void output(byte[] buf) {
			rpcsDriver.output(buf, 0, buf.length);
		}
		
		public void output(byte[] buf, int offset, int len) {
			rpcsDriver.output(buf, offset, len);
		}

		public void output(String str) {
			rpcsDriver.output(str);
		}

		public void outputAjustXYForPJL(int posX, int posY) {
			rpcsDriver.outputAjustXYForPJL(posX, posY);

		}

		public void outputBandEnd(int band) {
			rpcsDriver.outputBandEnd(band);

		}

		public void outputBandStart(int band) {
			rpcsDriver.outputBandStart(band);

		}

		public void outputChangeEmulation(int mode) {
			rpcsDriver.outputChangeEmulation(mode);

		}

		public void outputCharacter(int orgX, int orgY, int charId) {
			rpcsDriver.outputCharacter(orgX, orgY, charId);

		}

		public void outputColorImage(int bitCount, int usePltFlg, int orgX,
				int orgY, int width, int height, int orgWidth, int orgHeight,
				int nClrUsed, RGBQuad[] pltData, int bmiSize,
				byte[] bitmapData, int offBits, boolean useM9, int imageAttr) {
			rpcsDriver.outputColorImage(bitCount, usePltFlg, orgX, orgY, width,
					height, orgWidth, orgHeight, nClrUsed, pltData, bmiSize,
					bitmapData, offBits, useM9, imageAttr);

		}

		public void outputColorModeForPJL(int colorMode) {
			rpcsDriver.outputColorModeForPJL(colorMode);

		}

		public void outputPrintDirRollForPJL() {
			rpcsDriver.outputPrintDirRollForPJL();
		}
		
		public void outputCopyForPJL(int copyCnt) {
			rpcsDriver.outputCopyForPJL(copyCnt);

		}

		/**
		 * Shape calls such as this one are wrapped in define/paint sections, unlike the attribute
		 * and PJL pass-throughs.
		 */
		public void outputCutRectangle(boolean fill, boolean outline,
				int lineType, int startX, int startY, int endX, int endY,
				int radius) {
			beginDefinePaintSection();
			rpcsDriver.outputCutRectangle(fill, outline, lineType, startX,
					startY, endX, endY, radius);
			endDefinePaintSection();
		}

		public void outputDeleteAllBrush() {
			rpcsDriver.outputDeleteAllBrush();
		}

		public void outputDefineForm(int overlayType, int bufSize, byte[] buf) {
			rpcsDriver.outputDefineForm(overlayType, bufSize, buf);

		}

		public void outputDefineObject(int objId) {
			throw new RuntimeException();
		}

		public void outputDuplexForPJL(int mode) {
			rpcsDriver.outputDuplexForPJL(mode);

		}

		public void outputDuplexMarginForPJL(int mode, int duplexMarginMode) {
			rpcsDriver.outputDuplexMarginForPJL(mode, duplexMarginMode);

		}

		public void outputEconomodeForPJL(int economode, int rpcsEconomodeSetting) {
			rpcsDriver.outputEconomodeForPJL(economode, rpcsEconomodeSetting);

		}

		public void outputEnterRPCSForPJL() {
			rpcsDriver.outputEnterRPCSForPJL();

		}

		public void outputHostLoginNameForPJL(String jobOwner, String encoding) {
			rpcsDriver.outputHostLoginNameForPJL(jobOwner, encoding);

		}

		public void outputJobEnd() {
			rpcsDriver.outputJobEnd();

		}

		public void outputJobEndForPJL() {
			rpcsDriver.outputJobEndForPJL();

		}

		public void outputJobNameForPJL(String jobName, String encoding) {
			rpcsDriver.outputJobNameForPJL(jobName, encoding);

		}

		public void outputJobStart(int insert, int unitType, int rx, int ry,
				int startPage, int jobOffset, boolean bindParameter) {
			rpcsDriver.outputJobStart(insert, unitType, rx, ry, startPage,
					jobOffset, bindParameter);

		}

		public void outputJobStartForPJL() {
			rpcsDriver.outputJobStartForPJL();

		}

		public void outputLine(int startX, int startY, int endX, int endY) {
			beginDefinePaintSection();
			rpcsDriver.outputLine(startX, startY, endX, endY);
			endDefinePaintSection();
		}

		public void outputMediaTypeForPJL(int paperType) {
			rpcsDriver.outputMediaTypeForPJL(paperType);

		}

		public void outputMixedDirRotateForPJL(int mixedDirRotation) {
			rpcsDriver.outputMixedDirRotateForPJL(mixedDirRotation);

		}

		public void outputMonochromeImage(int orgX, int orgY, int bmWidth,
				int bmHeight, int width, int height, byte[] bitmapData,
				boolean useM9, int imageAttr) {
			rpcsDriver.outputMonochromeImage(orgX, orgY, bmWidth, bmHeight,
					width, height, bitmapData, useM9, imageAttr);

		}

		public void outputOutputBinForPJL(int outputBin, boolean finisher,
				boolean staple) {
			rpcsDriver.outputOutputBinForPJL(outputBin, finisher, staple);

		}

		public void outputPageEnd() {
			rpcsDriver.outputPageEnd();

		}

		public void outputPageStart(int monoBrightLev, int resolution,
				byte qualityGImage, byte qualityGFillStroke,
				byte qualityGText, byte qualityGFillStroke2,
				int spoolerAreaSize, int objectSize, int fontSize,
				int brushSize, int pageWidth, int pageHeight, int imageAttr) {
			throw new RuntimeException();
		}

		public void outputPageStartEx(int colorMode, int resolution,
				int spoolerAreaSize, int objectSize, int fontSize,
				int brushSize, int[] printArea, byte[] qualityG,
				byte[] qualityD, byte[] printColor, int[] qualityP, int savePage, int savePageType) {
			rpcsDriver.outputPageStartEx(colorMode, resolution,
					spoolerAreaSize, objectSize, fontSize, brushSize,
					printArea, qualityG, qualityD, printColor, qualityP, savePage, savePageType);

		}

		public void outputPaintForm(int overlayType) {
			rpcsDriver.outputPaintForm(overlayType);

		}

		public void outputPaintObject(int objId) {
			throw new RuntimeException();

		}

		public void outputPaperDirForPJL(int dir) {
			rpcsDriver.outputPaperDirForPJL(dir);

		}

		public void outputPaperRotateForPJL(int paperRotate) {
			rpcsDriver.outputPaperRotateForPJL(paperRotate);

		}

		public void outputPaperSizeForPJL(int size, double freeWidthD,
				double freeHeightD) {
			rpcsDriver.outputPaperSizeForPJL(size, freeWidthD, freeHeightD);

		}

		public void outputPolyBezier(byte fill, byte type, int count,
				int neg, double startX, double startY, byte[] bytes,
				double[] x, double[] y) {
			beginDefinePaintSection();
			rpcsDriver.outputPolyBezier(fill, type, count, neg, startX, startY, bytes, x, y);
			endDefinePaintSection();
		}

		public void outputPolyLine(byte fill, byte type, int count, int neg,
				int[] x, int[] y) {
			beginDefinePaintSection();
			rpcsDriver.outputPolyLine(fill, type, count, neg, x, y);
			endDefinePaintSection();
		}

		public void outputPunchForPJL(int punch, int i, int dir) {
			rpcsDriver.outputPunchForPJL(punch, i, dir);

		}

		/**
		 * Both rectangle overloads are wrapped the same way. drawBoxCore uses the boolean form.
		 */
		public void outputRectangle(byte fill, byte lineType, byte polyFill,
				int startX, int startY, int endX, int endY) {
			beginDefinePaintSection();
			rpcsDriver.outputRectangle(fill, lineType, polyFill, startX, startY, endX, endY);
			endDefinePaintSection();
		}

		public void outputRectangle(boolean fill, boolean outline,
				int startX, int startY, int endX, int endY) {
			beginDefinePaintSection();
			rpcsDriver.outputRectangle(fill, outline, startX, startY, endX, endY);
			endDefinePaintSection();
		}

		public void outputRoundRectangle(boolean fill, boolean outline,
				int lineType, int startX, int startY, int endX, int endY,
				int radius) {
			beginDefinePaintSection();
			rpcsDriver.outputRoundRectangle(fill, outline, lineType, startX, startY, endX, endY, radius);
			endDefinePaintSection();
		}

		public void outputSelectGrayBrush(int patternNo, byte[] gp) {
			throw new RuntimeException();
		}

		public void outputSelectPatternBrush(int patternNo) {
			throw new RuntimeException();
		}

		public void outputSetLineCap(byte lineCap) {
			rpcsDriver.outputSetLineCap(lineCap);
		}

		public void outputSetLineJoin(byte lineJoin, double miterValue) {
			rpcsDriver.outputSetLineJoin(lineJoin, miterValue);			
		}

		public void outputSortConditionForPJL(int copyCnt) {
			rpcsDriver.outputSortConditionForPJL(copyCnt);

		}

		public void outputSortKindForPJL(String deviceName) {
			rpcsDriver.outputSortKindForPJL(deviceName);

		}

		public void outputStapleForPJL(int staple, int dir) {
			rpcsDriver.outputStapleForPJL(staple, dir);
		}

		/**
		 * Used by drawOneString for fixed pitch text, with one int per character as packed in
		 * drawFixedPitchText.
		 */
		public void outputString(int orgX, int orgY, int[] textCode) {
			rpcsDriver.outputString(orgX, orgY, textCode);
		}

		public void outputTrackIdForPJL(String trackId) {
			rpcsDriver.outputTrackIdForPJL(trackId);
		}

		public void outputTrayForPJL(int tray) {
			rpcsDriver.outputTrayForPJL(tray);
		}

		/**
		 * Sent at the start of the job, before each page's PJL block and before the job's PJL
		 * trailer.
		 */
		public void outputUEL() {
			rpcsDriver.outputUEL();
		}

	}
}
