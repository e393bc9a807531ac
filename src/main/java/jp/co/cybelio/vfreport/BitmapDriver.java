package jp.co.cybelio.vfreport;

import java.util.HashMap;
import java.util.Vector;

import jp.co.cybelio.image.BitmapImage;

/**
 * This driver does not exactly implement a printing codec; it
 * accumulates a Vector of page images, which it expects to eventually
 * render.  This class contains the generic functionality needed
 * by all drivers that render.
 */
abstract public class BitmapDriver extends VfrPrintDriver
{
    static public final String cvsid = "$Revision: 5.9 $";

    public static int DEFAULT_RESOLUTION = 400;
    protected int fResolution = DEFAULT_RESOLUTION;
    protected DriverProperties fProps;
    protected int fDirection;
    protected int fPaperSize;
    protected int fMinifyMode;
    protected int fDuplexMode;
    protected int fDuplexMargin;
    protected boolean fIsColor;
    protected VfrSpooler fVfrSpooler;
    protected ImageData fCurrentImageData;
    protected Vector fPages;
    protected Size fPaperSizeMM;
    protected double fPaperInchX;
    protected double fPaperInchY;
    protected int fCanvasPixelX;
    protected int fCanvasPixelY;
    protected int fPutLength;
    protected int fPageNumber;
    DriverSoftFontManager fSoftFont;
    protected ImageDataColor fCurrentImageDataColor;
    protected HashMap<Integer, PaletteColorRGB> fPaletteColorMap = new HashMap<Integer, PaletteColorRGB>();
    protected boolean fUseDotFor200Dpi;
    protected boolean fDrawLineAfterText;

    public BitmapDriver() {
        initEnvironment();
    }

    protected void initEnvironment() {
    }

    /**
     * Returns the resolution used by this driver.  It should be called
     * by places that need to calculate pixel values.
     */
    public int getResolution() {
        return fResolution;
    }

    /**
     * Resets the resolution.  The resolution should be set by a call
     * to initPrinter and not changed thereafter.  But since the
     * resolution has to be gotten from the DriverProperties, which
     * are not known until we get to initPrinter, if there is another
     * way to get the settings earlier then this method can be used.
     */
    protected void setResolution(int resolution) {
        fResolution = resolution;
    }


    public void startJob() {
    }

    public void endJob() {
    }

    public void initPrinter(VfrSpooler spooler, DriverProperties pros) {
        fVfrSpooler = spooler;
        fProps = pros;
        fResolution = fProps.getResolution();
        fPages = new Vector();
        fPutLength = 0;
        fPageNumber = 0;
        fUseDotFor200Dpi = fProps.getProperty(
            getName(), "UseDotFor200Dpi", "False").equalsIgnoreCase("True");
        fDrawLineAfterText = fProps.getProperty(
            getName(), "DrawLineAfterText", "False").equalsIgnoreCase("True");
    }

    public void quitPrinter() {
        clearPages();
    }

    public void startDocument() {
        fSoftFont = super.getSoftFontManager();
    }

    public void endDocument() {
    }

    public void resetPrinter() {
        clearPages();
    }

    protected boolean canRegister(BoxDataAccess access) {
        return false;
    }

    protected boolean canRegister(LineDataAccess access) {
        return false;
    }

    protected boolean canRegister(TextDataAccess access) {
        return false;
    }

    protected void formSetup() {
        fDirection = fForm.getMainForm().getDir();
        fPaperSize = fForm.getMainForm().getSize();
        fPaperSizeMM = fForm.getPaperSize(fPaperSize, fDirection);
        fMinifyMode = fForm.getMainForm().getMini();
        fDuplexMode = fForm.getMainForm().getDuplexMode();
        fDuplexMargin = mmToDpi(fForm.getMainForm().getDuplexMargin());
        fIsColor = fForm.isColor();
        initSizeEnvironment();
    }

    protected void initSizeEnvironment() {
        fPaperInchX = fPaperSizeMM.getWidth() / 25.4;
        fPaperInchY = fPaperSizeMM.getHeight() / 25.4;
        // Canvas size is the paper size in inches times the resolution, with the fraction dropped;
        // for example A4 at 210 mm and 400 dpi gives 8.27 in, which is 3307 px.
        fCanvasPixelX = (int)(fResolution * fPaperInchX);
        fCanvasPixelY = (int)(fResolution * fPaperInchY);
    }

    protected void formOut() {
    }

    protected void formOutStart() {
    }

    protected void formOutEnd()
    {
    }

    /**
     * The draw order is the paint order on the page image, so later layers cover earlier ones.
     * With DrawLineAfterText set, lines are drawn after texts and fields and so cover them;
     * otherwise texts and fields cover lines. Boxes always go first and barcodes last.
     */
    protected void pageOut() {
        if(fDrawLineAfterText) {
            pageOutStart();
            drawBoxes();
            drawTexts();
            drawFields();
            drawLines();
            drawBitmaps();
            drawBarcodes();
            pageOutEnd();
        } else {
            pageOutStart();
            drawBoxes();
            drawLines();
            drawTexts();
            drawFields();
            drawBitmaps();
            drawBarcodes();
            pageOutEnd();
        }
    }

    /**
     * Each page gets a fresh canvas of fCanvasPixelX by fCanvasPixelY pixels that is appended to
     * fPages, so page images build up until clearPages runs. Only the field matching fIsColor is
     * updated, and the other still points at an older page or is null.
     */
    protected void pageOutStart() {
        if (fIsColor) {
            fCurrentImageDataColor = new ImageDataColor(fProps, getName(), fResolution,
                                                        fCanvasPixelX,
                                                        fCanvasPixelY, false);
            fPages.addElement(fCurrentImageDataColor);
        } else {
            fCurrentImageData = new ImageData(fProps, getName(), fResolution,
                                          fCanvasPixelX,
                                          fCanvasPixelY, false);
            fPages.addElement(fCurrentImageData);
        }
    }

    protected void pageOutEnd() {
        fPageNumber++;
    }


    /*
     * code for shading boxes and other features that must be
     * done in a certain order.
     */

    protected void drawBoxes(BoxDataAccess[] boxes) {
        // First pass draws the boxes without an outline,
        // second pass draws the boxes with an outline.
        for(int outlinepass = 0; outlinepass < 2; outlinepass++)
        for(int i = 0; i < boxes.length; i++) {
            BoxDataAccess box = boxes[i];
            if((outlinepass == 0 && box.getOutline() == 0) ||
               (outlinepass == 1 && box.getOutline() != 0))
              drawBox(box);
        }
    }

    protected void drawBox(BoxDataAccess box) {
        drawPrimitiveBox(box);
    }

    /**
     * This draws a box that is as close to a technical rectangle as we can get.
     * I.e., it not a shaded rectangle, an outline, a special logical box
     * (underbar, overbar, etc.)  It is used by the default implementation
     * of drawBox().  It is better for subclasses to call this fn than
     * to call drawBox(), to avoid recursive loops.
     */
    protected void drawPrimitiveBox(BoxDataAccess box) {
        int resolution = getResolution();
        int iStartX = box.getStartX(resolution);
        int iStartY = box.getStartY(resolution);
        int iEndX = box.getEndX(resolution);
        int iEndY = box.getEndY(resolution);
        int iLog = box.getLog();
        int iKind = box.getKind();
        int iWidth = box.getWidth(resolution);
        int iCorner = box.getCorner();
        // Only the low 4 bits of the corner value are passed on; for example 0x13 becomes 0x3.
        iCorner = iCorner & 0xf;   // Keep only the low 4 bits
        int cornerKind = box.getCornerKind();
        int iR = box.getRadius(resolution);
        int iC = box.getPaint();
        int iG = box.getGrayLevel();
        int iOutline = box.getOutline();
        int iLineColorNo = box.getLineColorNo(fCurrentPage);
        int iPaintColorNo = box.getPaint();
        int iBoxColorR = 0;
        int iBoxColorG = 0;
        int iBoxColorB = 0;

        int iPmA_R, iPmA_G, iPmA_B;
        int iPmB_R = -1, iPmB_G = -1, iPmB_B = -1;
        int iPmC_R = -1, iPmC_G = -1, iPmC_B = -1;

        // Clip.
        if (iStartX > fCanvasPixelX || iStartY > fCanvasPixelY)
           return;

        // adjust the line width so that it is the same in 200 dpi mode as in 400dpi mode

        if (box.getThickKind() == 1) {
            // For thick kind 1, the width is treated as a dot count at the source resolution (200
            // when UseDotFor200Dpi is set, otherwise the form resolution) and converted to the
            // output resolution. For example, 2 dots at 200 dpi on a 400 dpi page become 4, so the
            // line looks the same width in either mode.
            iWidth = UnitConverter.convertDpi(iWidth,(fUseDotFor200Dpi ? 200 : super.getFormResolution()), resolution);
        }

        if(fIsColor) {
            iPaintColorNo = box.getPaintColorNo(fCurrentPage);
            double areaShadeRatio = 1.0;

            // A paint color number of -1 skips the palette lookup and shading, and -1 is passed to
            // the drawing call as the paint color.
            if (iPaintColorNo != -1) {
                PaletteColorRGBAccess pcrc = fForm.getPaletteColorRGB(iPaintColorNo);
                iPmA_R = pcrc.getRed();
                iPmA_G = pcrc.getGreen();
                iPmA_B = pcrc.getBlue();

                // A gray level of 100 turns the paint white. A level between 1 and 99 moves each
                // channel toward 255 by that percentage; for example red 55 at level 50 becomes 55
                // + (200 * 0.5) = 155.
                if (iG == 100) {
                    iPmA_R = iPmA_G = iPmA_B = 255;
                } else if (iG > 0) {
                    // Lighten the paint color by the gray level and register it in the palette.
                    iPmA_R = iPmA_R + (int)((255 - iPmA_R) * (iG / 100.0));
                    iPmA_G = iPmA_G + (int)((255 - iPmA_G) * (iG / 100.0));
                    iPmA_B = iPmA_B + (int)((255 - iPmA_B) * (iG / 100.0));
                    iPmA_R = (int)(iPmA_R * areaShadeRatio);
                    iPmA_G = (int)(iPmA_G * areaShadeRatio);
                    iPmA_B = (int)(iPmA_B * areaShadeRatio);

                    // The shaded color is looked up by value among the palette entries keyed 0 to
                    // size-1. If no entry matches, it is stored under the next free key, which
                    // equals the current size, so the keys stay dense and identical colors share
                    // one index. This index then replaces the palette color number for the draw
                    // call.
                    int matchColor = 0;
                    int iCount = fPaletteColorMap.size();
                    matchColor = iCount;
                    for (int i2 = 0; i2 < fPaletteColorMap.size(); i2++) {
                        PaletteColorRGBAccess rgb = (PaletteColorRGBAccess)fPaletteColorMap.get(i2);
                        if ((iPmA_R == rgb.getRed())
                            && (iPmA_G == rgb.getGreen())
                            && (iPmA_B == rgb.getBlue())) {
                            matchColor = i2;
                            break;
                        }
                    }

                    if (matchColor == iCount) {
                        // The channels are stored as bytes, so values above 127 become negative.
                        // The comparison above uses whatever getRed/getGreen/getBlue return for
                        // those stored bytes.
                        fPaletteColorMap.put(matchColor,new PaletteColorRGB((byte)iPmA_R,(byte)iPmA_G,(byte)iPmA_B));
                    }
                    iPaintColorNo = matchColor;
                }
            }
            this.fCurrentImageDataColor.DrawRectangle(iStartX, iStartY, iEndX, iEndY, iCorner,
                                            iR, iC, iG, iOutline, iKind, iWidth,
                                            cornerKind,iLineColorNo,iPaintColorNo);
        } else {
            this.fCurrentImageData.DrawRectangle(iStartX, iStartY, iEndX, iEndY, iCorner,
                                            iR, iC, iG, iOutline, iKind, iWidth,
                                            cornerKind);
        }
    }

    protected void drawLinesStart() {
    }

    protected void drawLinesEnd() {
    }

    protected void drawLine(LineDataAccess line) {
        drawPrimitiveLine(line);
    }

    protected void drawTextsStart() {
    }

    protected void drawTextsEnd() {
    }

    protected void drawVariablePitchText(TextDataAccess text) {
        drawPrimitiveText(text);
    }

    /**
     * This writes primitive line that is not of a ruled or shaded kind.
     * It is used by the default implemenation of drawLine(),
     * and should be called by subclasses to avoid recursion.
     */
    protected void drawPrimitiveLine(LineDataAccess line) {
        int resolution = getResolution();
        int iStartX = line.getStartX(resolution);
        int iStartY = line.getStartY(resolution);
        int iEndX = line.getEndX(resolution);
        int iEndY = line.getEndY(resolution);
        int iWidth = line.getWidth(resolution);
        int iKind = line.getKind();
        int iCaps = line.getCaps();
        int iLog = line.getLog();
        int iLineColorNo = -1;
        int iLineColorR = -1;
        int iLineColorG = -1;
        int iLineColorB = -1;

        // Clip.
        if (iStartX > fCanvasPixelX || iStartY > fCanvasPixelY)
           return;

        // adjust the line width so that it is the same in 200 dpi mode as in 400dpi mode

        if (line.getThickKind() == 1) {
            iWidth = UnitConverter.convertDpi(iWidth,(fUseDotFor200Dpi ? 200 : super.getFormResolution()), resolution);
        }

        if(fIsColor) {
            iLineColorNo = line.getColorNo(fCurrentPage);
            // A line with no color number (-1) is drawn with palette index 0.
            if (iLineColorNo == -1) {
                iLineColorNo = 0;
            }
            this.fCurrentImageDataColor.DrawLine(iStartX, iStartY, iEndX, iEndY, iKind, iWidth,iLineColorNo);
        } else {
            this.fCurrentImageData.DrawLine(iStartX, iStartY, iEndX, iEndY, iKind, iWidth);
        }

    }

    /**
     * This writes a Primitive Text that is not a shaded kind.  It is used
     * by the default implementation of drawVariablePitchText(),
     * and should be called by subclasses to avoid recursion.
     */
    protected void drawPrimitiveText(TextDataAccess text)
    {
        int iPosX = text.getPosX(fResolution);
        int iPosY = text.getPosY(fResolution);
        int length = text.getDataString().length();

        TextPitch pitch = text.getPitch(getResolution());
        // Glyph positions for the whole string are computed once here, and each character then
        // adds its own font offset to its position.
        pitch.generatePositions(iPosX,iPosY);

        int hPoint = text.getPoint();
        int hWPoint = UnitConverter.pointToDpi(hPoint, getResolution(), 1);
        int iWRatioU = text.getWSizeU();
        int iWRatioD = text.getWSizeD();
        int iHRatioU = text.getHSizeU();
        int iHRatioD = text.getHSizeD();
        int hWSize = hWPoint * iWRatioU / iWRatioD;
        int hHSize = hWPoint * iHRatioU / iHRatioD;
        String sDataStr = text.getDataString();
        String sEncoding = text.getEncoding();
        int iFontNo = text.getFontIndex();
        int iHanFontNo = text.getHanFontIndex();
        String sFontName = text.getFontName();
        String sHanFontName = text.getHanFontName();
        int iDir = text.getDir();
        int iRoll = text.getRoll();
        boolean bBold = ((text.getBold() != 0) ? true : false);
        boolean bItalic = ((text.getItalic() != 0) ? true : false);
        boolean bOutline = ((text.getOutline() != 0) ? true : false);
        boolean bShadow = ((text.getShadow() != 0) ? true : false);
        boolean bBright = ((text.getBright() != 0) ? true : false);
        double[] fiSize;
        int iOffsetX;
        int iOffsetY;
        int iPutPosX;
        int iPutPosY;
        int resolution = getResolution();
        // Draw.
        for (int i = 0; i < length; i++)
        {
            try {
                this.fSoftFont.createFontImage( text, i, resolution,
                                            hPoint, hWPoint, hWSize, hHSize,
                                            sDataStr, sEncoding, iFontNo,
                                            iHanFontNo, sFontName, sHanFontName,
                                            iDir, iRoll, bBold, bItalic,
                                            bOutline, bShadow, bBright );
                Position offset = this.fSoftFont.getFontOffset();
                iOffsetX = offset.getX();
                iOffsetY = offset.getY();
                iPutPosX = pitch.getPosX(i) + iOffsetX;
                iPutPosY = pitch.getPosY(i) + iOffsetY;
                // Only the first glyph is checked against the canvas. If it starts past the right
                // or bottom edge, the whole string is skipped; later glyphs are not clipped here.
                if(i == 0) {
                    if (iPutPosX > fCanvasPixelX || iPutPosY > fCanvasPixelY) {
                        break;
                    }
                }
                if (this.fIsColor) {
                    fiSize = this.fSoftFont.getFontImageSize();
                    int iWidth = (int) fiSize[0];
                    int iHeight = (int) fiSize[1];
                    // Glyph bitmaps are 1 bit per pixel, and each row is padded to whole bytes;
                    // for example a width of 13 gives a stride of 2.
                    int iTmpS_stride = (iWidth + 7) / 8;
                    fCurrentImageDataColor.CopyBitmap( this.fSoftFont.getFontImage(), iPutPosX,
                                                iPutPosY, iWidth, iHeight, iTmpS_stride,text.getColorNo(fCurrentPage));
                } else {
                    fiSize = this.fSoftFont.getFontImageSize();
                    int iWidth = (int) fiSize[0];
                    int iHeight = (int) fiSize[1];
                    int iTmpS_stride = (iWidth + 7) / 8;
                    fCurrentImageData.CopyBitmap( this.fSoftFont.getFontImage(), iPutPosX,
                                                iPutPosY, iWidth, iHeight, iTmpS_stride);
                }
            } catch (Exception e) {
                warningPrint(e);
            }
        }
    }

    protected void drawMonochromeImage(int posX, int posY, int width, int height, int widthX, int heightX, byte[] image) {
        // The row stride comes from the buffer size divided by the row count, so the image array
        // must hold exactly height rows of equal length. A height of 0 throws ArithmeticException.
        this.fCurrentImageData.CopyBitmap(image, posX, posY, width, height, image.length / height);
    }

    protected void drawColorImage(int posX, int posY, int width, int height, int widthX, int heightX, byte[] image) {
        // Here the stride is assumed to be width rounded up to whole bytes, which is the packed
        // layout of a 1-bit image.
        this.fCurrentImageDataColor.CopyBitmap(image, posX, posY, width, height, (width + 7)/8,widthX);
    }

    /**
     * Only 1-bit images are drawn; images with any other bit count are silently ignored.
     */
    protected void drawBitmapImage(int posX, int posY, int widthX, int heightX,  BitmapImage image) {
        if (posX > fCanvasPixelX || posY > fCanvasPixelY)
            return;
        if(image.getBitCount() == 1) {
            int iTmpWidth = image.getWidth();
            int iTmpHeight = image.getHeight();
            if(this.fIsColor) {
                byte moNochromeImageBits[] = image.get1bitImageBits(false, false, false);
                drawColorImage(posX, posY, iTmpWidth, iTmpHeight, widthX, heightX, moNochromeImageBits);
            } else {
                byte moNochromeImageBits[] = image.get1bitImageBits(false, false, false);
                drawMonochromeImage(posX, posY, iTmpWidth, iTmpHeight, widthX, heightX, moNochromeImageBits);
            }
        }
    }

    /**
     * Returns 0 before initPrinter has created fPages.
     */
    protected int getBufferedPageCount() {
        int iPageNum = 0;
        if (fPages instanceof Vector) {
            iPageNum = this.fPages.size();
        }
        return iPageNum;
    }
     protected void clearPages() {
        if (fPages instanceof Vector) {
            this.fPages.removeAllElements();
        }
    }
    /**
     * Returns null when pageNum is beyond the buffered pages. The cast means that on a color page,
     * which holds ImageDataColor objects, this works only if ImageDataColor is an ImageData.
     */
    protected ImageData getPageImage(int pageNum) {
        ImageData id = null;
        if(getBufferedPageCount() > pageNum)
            id = (ImageData)this.fPages.elementAt(pageNum);
        return id;
    }

    /**
     * Reset the running total of the number of bytes that
     * were output.
     */
    protected void initPutLength()
    {
        fPutLength = 0;
    }

    /**
     * print a byte
     */
    protected void output(byte ch)
    {
        fVfrSpooler.write(ch);
        fPutLength++;
    }

    /**
     * print a string
     */
    public void  output(byte[] str)
    {
        fVfrSpooler.write(str, 0, str.length);
        fPutLength += str.length;
    }

    /**
     * print a character
     */
    protected void output(char C) {
        output((byte)C);
    }

    /**
     * print an integer
     */
    protected void output(int iVal) {
        String str = String.valueOf(iVal);
        int iLen = str.length();

        for( int i = 0; i < iLen; i++ ) {
            output( (byte)str.charAt(i) );
        }
    }

    /**
     * print a string
     */
    protected void output(String str)
    {
        int iLen = str.length();

        for( int i = 0; i < iLen; i++ ) {
            output( (byte)str.charAt(i) );
        }
    }

    /**
     * print a word
     */
    protected void littleEndianWordOutput(int wVal)
    {
        output((byte)(wVal & 0xff));
        output((byte)((wVal >> 8) & 0xff));
    }

    /**
     * print a double word
     */
    protected void littleEndianIntOutput(int dwVal)
    {
        output((byte)(dwVal & 0xff));
        output((byte)((dwVal >> 8) & 0xff));
        output((byte)((dwVal >> 16) & 0xff));
        output((byte)((dwVal >> 24) & 0xff));
    }

    /**
     * print the low four bytes of a long
     */
    protected void littleEndianLongOutput(long qwVal)
    {
        output((byte)(qwVal & 0xff));
        output((byte)((qwVal >> 8) & 0xff));
        output((byte)((qwVal >> 16) & 0xff));
        output((byte)((qwVal >> 24) & 0xff));
    }
}
