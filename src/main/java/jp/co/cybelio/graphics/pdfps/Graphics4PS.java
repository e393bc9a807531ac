/*
 * Turns drawing calls into PostScript text appended to one caller-supplied StringBuffer. The
 * constructor opens a graphics state with a scale-and-flip matrix, and dispose closes it. Between
 * those calls, methods emit colour, stroke, path, clip, image, shading and text operators. Image
 * drawing goes through getImageObject, then writeImage, then one of write_image, write_image_mask
 * or write_image_jpeg; each of these wraps its output in its own gs/gr pair. Shading and
 * image-tile setters either define a pattern at once or store it in the setGradation/shPattern or
 * setImageTiling/imgPattern fields. The next fill, or the end of drawText, draws that stored
 * pattern and then clears it. gCommon and psDriver are read by most methods, so they must be
 * assigned first.
 */
package jp.co.cybelio.graphics.pdfps;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;

import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.Geometry;
import jp.co.cybelio.graphics.GraphicDefinition;
import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.graphics.PostscriptGraphics;
import jp.co.cybelio.graphics.TextUtility;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.util.UnicodeCharacter;
import jp.co.cybelio.vfreport.MultiByteCharacterHandler;
import jp.co.cybelio.vfreport.POSTSCRIPT;
import jp.co.cybelio.vfreport.POSTSCRIPTDriver;

/**
 * Every method writes into the buffer and lists passed to the constructor rather than into copies.
 * The three lists must really be Vector instances, because the constructor casts them.
 */
public class Graphics4PS extends MultiByteCharacterHandler{
    
    public static final String cvsid = "$Revision: 5.1 $";

    /**
     * Supplies dashArray, metricsRatio, windingRule and getUnicodeCharacter. It starts null, so
     * setStroke, fill, the clip methods, the tiling setters and drawText need it assigned before
     * they run.
     */
    public PostscriptGraphics gCommon = null;
    public AffineTransform aT = null;
    StringBuffer buffer = null;
    Vector      tilingPatterns;
    Vector      shadingPatterns;
    Vector      images;
    /**
     * Supplies the filter strings, size thresholds and font names that the image, shading and text
     * methods read. It must be set before any of them is called.
     */
    public POSTSCRIPT psDriver = null;
    int tilingIndex = 0;
    int shadingIndex = 0;
    /**
     * Divisor that sets the density of a rasterised gradation: one sample per gratio units, plus
     * 2. Because it is static, every instance shares one value. For example, a 160-unit-wide
     * rectangle gives 160/8+2 = 22 columns.
     */
    public static int gratio = 8;
    double metricsRatio = 1.0f;
    double pageHeight = 0.0f;
    double pageHeightPDF = 0.0f;

    double adjustX = 0.0f;
    double adjustY = 0.0f;
    
    //1:非ゼロ巻き数規則
    int windingRule = 1;

    /**
     * Set when a tiling image could not be built into a pattern dictionary. The next fill, or the
     * last character in drawText, draws imgPattern clipped to that shape and then resets this
     * flag.
     */
    boolean setImageTiling = false;
    /**
     * Set when a shading is too large to inline. The next fill rasterises shPattern through
     * drawGradation, inside a clip of the filled path.
     */
    boolean setGradation = false;
    ShadingPattern  shPattern = null;
    ImagePattern imgPattern = null;
    
    /**
     * Starts the page output with a gs that only dispose closes. It then concatenates a matrix
     * that scales by 0.18/metricsRatio, mirrors y, and moves the origin to (adjustX,
     * adjustY+pageHeight).
     */
    public Graphics4PS( double metricsRatio, double scale, double pageHeight,
    		double adjustX,	double adjustY,
            StringBuffer buffer, List tilingPatterns, List shadingPatterns, List images,
            MultiByteCharacter charConvert){
        super(charConvert);
        // This Java-side transform mirrors y about pageHeight using metricsRatio. The PostScript
        // matrix below is built separately from u.
        this.aT = new AffineTransform(metricsRatio,0.0f,0.0f,-metricsRatio,0.0f,pageHeight);
        this.metricsRatio = metricsRatio;
        this.buffer = buffer;
        this.tilingPatterns = (Vector)tilingPatterns;
        this.shadingPatterns = (Vector)shadingPatterns;
        this.images = (Vector)images;
        this.pageHeight = pageHeight;
        this.adjustX = adjustX;
        this.adjustY = adjustY;
        String s = "";
        s += "gs\n";
        // Worked example: with metricsRatio 0.18, pageHeight 800 and both adjustments 0, u is 1.0
        // and the line reads "[1.0 0 0 -1.0 0 800.0] concat".
        double u = 0.18/metricsRatio;
        String pdfCmdStr2 = "["+u+" "+0+" "+0+" "+(-u)+" "
        + (adjustX)+" "+(adjustY+pageHeight)+"] concat\n";
        buffer.append(s+pdfCmdStr2);
    }

    /**
     * Emits the gr that matches the constructor's gs, so it belongs after all drawing and should
     * run once. Clearing the pattern fields makes a later fill take the plain-path branch.
     */
    public void dispose(){
        buffer.append("gr\n");
        tilingPatterns = null;
        shadingPatterns = null;
        setImageTiling = false;
        imgPattern = null;
        images = null;
    }

    /**
     * Pops one graphics-state level. It must match an earlier gs, such as the one pushed by
     * setClip or clip.
     */
    public void resetGraphicsState(){
        buffer.append("gr\n");
    }

    /**
     * Converts each 0–255 channel to 0..1 and ignores alpha. For example, Color(255,128,0) gives
     * "1.0 0.5019607843137255 0.0 setcolor".
     */
    public void setColor(Color color){
        double r = color.getRed()/255.0;
        double g = color.getGreen()/255.0;
        double b = color.getBlue()/255.0;
        String s1 = "/DeviceRGB setcolorspace\n";
        String s2 = r+" "+ g+" "+ b+" setcolor\n";
        buffer.append(s1+s2);
    }

    /**
     * Emits line width, join, cap and miter limit, in that order, then a dash pattern. Any index
     * below 6 ends up with gCommon.dashArray[dashIndex], so that table must have at least six
     * rows. Index 6 and above uses GraphicDefinition.ANNOTATION_DASH.
     */
    public void setStroke(float lineWidth, int endCap, int joinStyle, float miterLimit, float dash_phase, int dashIndex){
        buffer.append(lineWidth+" slw\n");
        buffer.append(joinStyle+" setlinejoin\n");
        buffer.append(endCap+" setlinecap\n");
        
        buffer.append(TextUtility.toOrdinaryDecimalString(miterLimit)+" setmiterlimit\n");

        float[] dashArray = null;
        if(dashIndex == 0){
            dashArray = new float[0];
        }  	
        if(dashIndex < 6){
            dashArray = gCommon.dashArray[dashIndex];
        }else{
        	dashArray = GraphicDefinition.ANNOTATION_DASH;
        }
        //Dash線のスタイルを設定する。
        buffer.append("[");
        for(int i=0; i<dashArray.length; i++){
            buffer.append(TextUtility.toOrdinaryDecimalString(dashArray[i])+ " ");
        }
        buffer.append("] "+TextUtility.toOrdinaryDecimalString(dash_phase)+ " setdash\n");
    }

    /**
     * Writes the line-tiling pattern dictionary and applies MM to it. It binds the result to
     * LineTilingPattern and makes it the current colour in the Pattern colour space, so later
     * paints use it until another colour is set.
     */
    public void setLineTiling(int lineType, double width, double height, double lineWidth, double dash_phase, Color to, Color from){
        LineTilingPattern tiling = new LineTilingPattern(lineType, width, height, lineWidth, dash_phase, to, from, -1);
        buffer.append(tiling.writeDictionary4PS());
        buffer.append("MM\n");
        buffer.append("/LineTilingPattern exch def\n");
        buffer.append("/Pattern setcolorspace\n");
        buffer.append("LineTilingPattern setcolor\n");
    }

    /**
     * A JPEG whose file is smaller than the driver's in-dictionary size has its data embedded into
     * a tiling pattern right away. Any other valid image is stored for the next fill() to draw
     * tile by tile. An invalid image, or a small JPEG without a file, changes nothing.
     */
    public void setImageTiling(java.awt.geom.Rectangle2D.Double rect, File imageFile4PS, boolean cmykChange, boolean devRGB) {
		int windingRule = -1;
		ImageObjectIF imgObj = getImageObject(imageFile4PS, -1, Color.black, false);
		if (imgObj == null || !imgObj.isValidData()) {
			return;
		}
		ImageTilingPattern tiling = new ImageTilingPattern(rect, imgObj, cmykChange, false, windingRule, gCommon.metricsRatio, 0.0f, adjustX, adjustY);
		if (imgObj.getType().equals("JPEG") && imageFile4PS.length() < psDriver.getTilingImageInDictDataSize()) {
			if (imgObj.getFile() != null) {
				Rectangle2D.Double rect2 = null;
				double rotate = 0.0f;
				String decodeFilter = psDriver.getTilingImageInDictBitmapString();
				String imageDat = writeImage(imgObj, true, rect2, rotate, Color.BLACK, psDriver.getBitmapEncode(),
						decodeFilter, psDriver.getTilingImageInDictDataSize());
				buffer.append(tiling.writeDictionary4PS(imageDat));
				Rectangle2D.Double bboxVal = tiling.getBBox();
				// The pattern matrix maps the unit square onto the tiling box. For example, a box
				// at (10,20) sized 100×50 gives "[100 0 0 50 10 20] makepattern".
				String pdfCmdStr2 = "[" + TextUtility.toOrdinaryDecimalString(bboxVal.width) + " " + 0 + " "
						+ 0 + " "
						+ TextUtility.toOrdinaryDecimalString(bboxVal.height) + " "
						+ TextUtility.toOrdinaryDecimalString(bboxVal.x) + " "
						+ TextUtility.toOrdinaryDecimalString(bboxVal.y) + "] makepattern\n";
				buffer.append(pdfCmdStr2);
				buffer.append("/ImagePattern exch def\n");
       			buffer.append("/Pattern setcolorspace\n");
       			buffer.append("ImagePattern setcolor\n");
       		}
       	} else {
       		//イメージはimgPatternに格納し、fill()で描画する。
       		setImageTiling = true;
       		imgPattern = new ImagePattern(rect, imgObj, cmykChange);
       	}
   }
    
	/**
	 * Same two paths as the other overload, with the fitting type and alignment passed through to
	 * the pattern. It returns false for an invalid image or a small JPEG with no file, and true
	 * both when the pattern is written and when it is stored.
	 */
	public boolean setImageTiling(java.awt.geom.Rectangle2D.Double rect, File imageFile4PS, int fitting_type, int fitting_align, boolean devRGB) {
		int windingRule = -1;
		ImageObjectIF imgObj = getImageObject(imageFile4PS, -1, Color.black, false);
		if (imgObj == null || !imgObj.isValidData()) {
			return false;
		}
		ImageTilingPattern tiling = new ImageTilingPattern(rect, imgObj, fitting_type, fitting_align, false, windingRule, gCommon.metricsRatio, pageHeight, adjustX, adjustY);
		if (imgObj.getType().equals("JPEG") && imageFile4PS.length() < psDriver.getTilingImageInDictDataSize()) {
			if (imgObj.getFile() != null) {
				Rectangle2D.Double rect2 = null;
				double rotate = 0.0f;
				String decodeFilter = psDriver.getTilingImageInDictBitmapString();
				String imageDat = writeImage(imgObj, true, rect2, rotate, Color.BLACK, psDriver.getBitmapEncode(),
						decodeFilter, psDriver.getTilingImageInDictDataSize());
				buffer.append(tiling.writeDictionary4PS(imageDat));
				Rectangle2D.Double bboxVal = tiling.getBBox();
				String pdfCmdStr2 = "[" + TextUtility.toOrdinaryDecimalString(bboxVal.width) + " " + 0 + " " + 0 + " "
						+ TextUtility.toOrdinaryDecimalString(bboxVal.height) + " "
						+ TextUtility.toOrdinaryDecimalString(bboxVal.x) + " "
						+ TextUtility.toOrdinaryDecimalString(bboxVal.y) + "] makepattern\n";
				buffer.append(pdfCmdStr2);
				buffer.append("/ImagePattern exch def\n");
       			buffer.append("/Pattern setcolorspace\n");
       			buffer.append("ImagePattern setcolor\n");
       			return true;
       		}
       		return false;
       	} else {
       		//イメージはimgPatternに格納し、fill()で描画する。
       		setImageTiling = true;
       		// This constructor sets fitting only when fitting_type is 1. Otherwise drawImageTiling
       		// tiles the image according to fitting_align.
       		imgPattern = new ImagePattern(rect, imgObj, fitting_type, fitting_align);
       	}
		return true;
   }

    /**
     * There are three outcomes. The dictionary is written now when painting with STROKE_FILL or
     * when the shading is not cyclic. It is also written now when the rectangle's area is below
     * the driver threshold. Otherwise the shading is stored for fill. With a threshold of 10000, a
     * 50×100 area (5000) is inlined, while 200×100 (20000) is deferred.
     */
    public void setLinearShading(double fromX, double fromY, Color fromColor,
            double toX, double toY, Color toColor, Rectangle2D.Double fRect, boolean repeat, int paintMode) {
        LinearShadingPattern shading = 
            new LinearShadingPattern(fromX, fromY, fromColor, toX, toY, toColor, fRect, repeat, -1);

        if (paintMode == CommonGraphics.STROKE_FILL || !shading.fCyclic){
            buffer.append(shading.writeDictionary4PS(psDriver.getShadingImageInDictBitmapString()));
            buffer.append("MM\n");
            buffer.append("/LinearShadingPattern exch def\n");
            buffer.append("/Pattern setcolorspace\n");
            buffer.append("LinearShadingPattern setcolor\n");
        }
        else if (fRect.width * fRect.height < psDriver.getShadingImageInDictAreaSize()){
            buffer.append(shading.writeDictionary4PS(psDriver.getShadingImageInDictBitmapString()));
            buffer.append("MM\n");
            buffer.append("/LinearShadingPattern exch def\n");
            buffer.append("/Pattern setcolorspace\n");
            buffer.append("LinearShadingPattern setcolor\n");
        }
        else{
            setGradation = true;
            shPattern = shading;
        }

    }

    /**
     * ajustAngle picks the gradient axis from rectangle corners, where (x,y) is From and (x+w,y+h)
     * is To. Values 0 and 1 run along the top edge in opposite directions, 2 and 3 along the left
     * edge, and 4 through 7 along the diagonals. It must be 0–7; any other value leaves shading
     * null before fCyclic is read.
     */
    public void setLinearShading(Rectangle2D.Double fRect, Color fColor, Color tColor, int ajustAngle, int paintMode) {
	Point2D.Double lineFrom = new Point2D.Double(fRect.x, fRect.y);
	Point2D.Double lineTo = new Point2D.Double(fRect.x + fRect.width, fRect.y + fRect.height);
        LinearShadingPattern shading = null;
        switch (ajustAngle) {
        case 0:
            shading = new LinearShadingPattern(lineFrom.x, lineFrom.y, fColor, lineTo.x, lineFrom.y, tColor, fRect, false, -1);
            break;
        case 1:
            shading = new LinearShadingPattern(lineTo.x, lineFrom.y, fColor, lineFrom.x, lineFrom.y, tColor, fRect, false, -1);
            break;
        case 2:
            shading = new LinearShadingPattern(lineFrom.x, lineFrom.y, fColor, lineFrom.x, lineTo.y, tColor, fRect, false, -1);
            break;
        case 3:
            shading = new LinearShadingPattern(lineFrom.x, lineTo.y, fColor, lineFrom.x, lineFrom.y, tColor, fRect, false, -1);
            break;
        case 4:
            shading = new LinearShadingPattern(lineFrom.x, lineTo.y, fColor, lineTo.x, lineFrom.y, tColor, fRect, false, -1);
            break;
        case 5:
            shading = new LinearShadingPattern(lineTo.x, lineTo.y, fColor, lineFrom.x, lineFrom.y, tColor, fRect, false, -1);
            break;
        case 6:
            shading = new LinearShadingPattern(lineTo.x, lineFrom.y, fColor, lineFrom.x, lineTo.y, tColor, fRect, false, -1);
            break;
        case 7:
            shading = new LinearShadingPattern(lineFrom.x, lineFrom.y, fColor, lineTo.x, lineTo.y, tColor, fRect, false, -1);
            break;
        }

        if (paintMode == CommonGraphics.STROKE_FILL || !shading.fCyclic){
            buffer.append(shading.writeDictionary4PS(psDriver.getShadingImageInDictBitmapString()));
            buffer.append("MM\n");
            buffer.append("/LinearShadingPattern exch def\n");
            buffer.append("/Pattern setcolorspace\n");
            buffer.append("LinearShadingPattern setcolor\n");
        }
        else if (fRect.width * fRect.height < psDriver.getShadingImageInDictAreaSize()){
            buffer.append(shading.writeDictionary4PS(psDriver.getShadingImageInDictBitmapString()));
            buffer.append("MM\n");
            buffer.append("/LinearShadingPattern exch def\n");
            buffer.append("/Pattern setcolorspace\n");
            buffer.append("LinearShadingPattern setcolor\n");
        }
        else{
            setGradation = true;
            shPattern = shading;
        }
    }

    /**
     * Unlike the linear setters, this has no paint-mode test. Only the rectangle's area against
     * the driver threshold decides between an inline pattern and deferral to fill.
     */
    public void setXShading(Rectangle2D.Double fRect, Color fColor, Color tColor, int ajustAngle) {
	Point2D.Double lineFrom = new Point2D.Double(fRect.x, fRect.y);
	Point2D.Double lineTo = new Point2D.Double(fRect.x + fRect.width, fRect.y + fRect.height);
	XShadingPattern shading = new XShadingPattern(lineFrom.x, lineFrom.y, lineTo.x, lineTo.y, fColor, tColor, ajustAngle, -1);
	if (fRect.width * fRect.height < psDriver.getShadingImageInDictAreaSize()){        
		String imageDat = shading.writeDictionary4PS(psDriver.getShadingImageInDictBitmapString());
		buffer.append(imageDat);
            buffer.append("MM\n");
            buffer.append("/XShadingPattern exch def\n");
            buffer.append("/Pattern setcolorspace\n");
            buffer.append("XShadingPattern setcolor\n");
        }
        else{
            setGradation = true;
            shPattern = shading;
        }
    }

    /**
     * A radial shading is always written inline, whatever its size, so it never goes through
     * drawGradation.
     */
    public void setRadialShading(final double fromX, final double fromY, final double fromR,
                                 final double toX, final double toY, final double toR, final Color fColor, Color tColor) {
        Point2D.Double lineFrom = new Point2D.Double(fromX, fromY); 
        Point2D.Double lineTo = new Point2D.Double(toX, toY); 
        RadialShadingPattern shading = 
                 new RadialShadingPattern( lineFrom.x, lineFrom.y, fromR, lineTo.x, lineTo.y, toR, 
                                           fColor, tColor, -1 );
        buffer.append(shading.writeDictionary4PS(psDriver.getShadingImageInDictBitmapString()));
        buffer.append("MM\n");
        buffer.append("/RadialShadingPattern exch def\n");
        buffer.append("/Pattern setcolorspace\n");
        buffer.append("RadialShadingPattern setcolor\n");
    }

    /**
     * Strokes one segment at once. Coordinates are printed at full precision here, unlike the
     * two-decimal output of writeGeneralPath.
     */
    public void drawLine(final double x1, final double y1, final double x2, final double y2){
        buffer.append(x1+" "+y1+" M\n");
        buffer.append(x2+" "+y2+" L\n");
        buffer.append("s\n");
    }
    
    /**
     * Emits n, then one M, L, c or cp per segment, with every number rounded to two decimals by
     * optimizeDouble. current tracks the pen position because quadratic segments need their start
     * point.
     */
    public void writeGeneralPath(PathIterator pi){
        Point2D.Double move = new Point2D.Double();
        Point2D.Double current = new Point2D.Double();
        double coords[] = new double[6];
        buffer.append("n\n");
        while (!pi.isDone()) {
            int type = pi.currentSegment(coords);
            switch (type) {

                case PathIterator.SEG_MOVETO:
                    move.x = coords[0];
                    move.y = coords[1];
                    current.x = coords[0];
                    current.y = coords[1];
                    buffer.append(optimizeDouble(coords[0])+" "+optimizeDouble(coords[1])+" M\n");
                    break;

                case PathIterator.SEG_LINETO:
                    current.x = coords[0];
                    current.y = coords[1];
                    buffer.append(optimizeDouble(coords[0])+" "+optimizeDouble(coords[1])+" L\n");
                    break;

                // Worked example: with start (0,0), control (3,3) and end (6,0), the cubic
                // controls are (2,2) and (4,2), so the output is "2.00 2.00 4.00 2.00 6.00 0.00
                // c".
                case PathIterator.SEG_QUADTO:
                    {
                    //2次ベジェを3次ベジェに変換する
                    double cx1 = current.x + (coords[0] - current.x) * 2 / 3;
                    double cy1 = current.y + (coords[1] - current.y) * 2 / 3;
                    double cx2 = coords[2] + (coords[0] - coords[2]) * 2 / 3;
                    double cy2 = coords[3] + (coords[1] - coords[3]) * 2 / 3;
                    current.x = coords[2];
                    current.y = coords[3];
                    buffer.append(optimizeDouble(cx1)+" "+optimizeDouble(cy1)+" "+
                    	      optimizeDouble(cx2)+" "+optimizeDouble(cy2)+" "+
                    	      optimizeDouble(coords[2])+" "+optimizeDouble(coords[3])+" c\n");

                    }
                    break;
                
                case PathIterator.SEG_CUBICTO:
                    current.x = coords[4];
                    current.y = coords[5];
                    buffer.append(optimizeDouble(coords[0])+" "+optimizeDouble(coords[1])+" "+
                    	    	  optimizeDouble(coords[2])+" "+optimizeDouble(coords[3])+" "+
                    	    	  optimizeDouble(coords[4])+" "+optimizeDouble(coords[5])+" c\n");
                    break;
                
                case PathIterator.SEG_CLOSE:
                    buffer.append("cp\n");
                    break;
            }
            pi.next();
        }
    }

    /**
     * An identity transform leaves path coordinates unchanged; the whole path is then stroked with
     * s.
     */
    public void draw(GeneralPath gp){
        PathIterator pi = gp.getPathIterator(new AffineTransform());
        writeGeneralPath(pi);
        buffer.append("s\n");
    }

    /**
     * A stored image tile takes priority over a stored gradation, and either one replaces a normal
     * fill. Each is drawn inside setClip/resetClip using this path and then cleared, so it applies
     * to exactly one fill. If the stored tile has no file, the method returns without drawing and
     * leaves the flag set.
     */
    public void fill(GeneralPath gp){
        PathIterator pi = gp.getPathIterator(new AffineTransform());
    	if(setImageTiling == true){
	    	if(imgPattern == null || imgPattern.imageObj.getFile() == null){
	    		return;
	    	}
    		setClip(pi);
    		buffer.append(drawImageTiling(imgPattern,gp));
    		resetClip();
    	    imgPattern = null;
    		setImageTiling = false;
    	}else if(setGradation){
	    	setClip(pi);
    		buffer.append(drawGradation(shPattern));
    		resetClip();
    	    shPattern = null;
    		setGradation = false;
    	}else{
	        writeGeneralPath(pi);
	        // A windingRule of 1 on gCommon selects the nonzero fill f; any other value selects
	        // eofill.
	        if (gCommon.windingRule == 1)
	            buffer.append("f\n");
	        else
	            buffer.append("eofill\n");
    	}
    }

    /**
     * Creates the image object by reflection and loads the file into it. Any exception is printed
     * and turned into null, which is why every caller checks for null and isValidData.
     */
    public ImageObjectIF getImageObject( File imageFile, int index, Color transColor, boolean convertSRC){
        ImageObjectIF image = null;
        try{
            image = (ImageObjectIF)Class.forName("jp.co.cybelio.graphics.pdfps.ImageObject").newInstance();
            image.setImageObject(imageFile, index, transColor, convertSRC);
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        return image;
    }

    public ImageObjectIF getImageObject( BitmapImage bitmapImage, int index, Color transColor, boolean convertSRC){
        ImageObjectIF image = null;
        try{
            image = (ImageObjectIF)Class.forName("jp.co.cybelio.graphics.pdfps.ImageObject").newInstance();
            image.setImageObject(bitmapImage, index, transColor, convertSRC);
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        return image;
    }

    /**
     * Passes gradationColor and convertSRC=true into the image object, then delegates to the
     * ImageObjectIF overload.
     */
    public void drawImage(double x, double y, double w, double h, double angle, Color gradationColor, BitmapImage bitmapImage){
    	ImageObjectIF imgObj = getImageObject(bitmapImage, -1, gradationColor, true);
    	if (imgObj == null || !imgObj.isValidData()) {
    		return;
    	}
        drawImage(x, y, w, h, angle, gradationColor, imgObj);
    }

    public void drawImage(final double x, final double y, final double w, final double h, final double angle, final Color gradationColor, String fileName){
        drawImage(x, y, w, h, angle, gradationColor, getImageObject(new File(fileName), -1, Color.black, false));
    }

    /**
     * x,y is the image centre. The corner (x−w/2, y−h/2) is rotated about the centre by −angle to
     * find the translation point; for example, x=100 and w=40 give cX=80 before rotation.
     * convertCMYK=true makes writeImage flip the image vertically.
     */
    public void drawImage(final double x, final double y, final double w, final double h, final double angle, final Color gradationColor, ImageObjectIF imgObj){
    	if (imgObj == null || !imgObj.isValidData()) {
    		return;
    	}
    	double cX = x;
    	double cY = y;
    	cX -= w/2;
    	cY -= h/2;
    	Point2D.Double rotPoint = Geometry.rotate(x, y, -Math.toRadians(angle), cX, cY);
    	
        String pdfData = "";
    	Rectangle2D.Double rect = new Rectangle2D.Double();
    	rect.x = rotPoint.x;
    	rect.y = rotPoint.y;
    	rect.width = w;
    	rect.height = h;
    	boolean convertCMYK = true;
    	String compressFilter = psDriver.getBitmapEncode();
    	String decodeFilter = psDriver.getBitmapString();
    	int dataSize = -1;
        // A JPEG file no larger than the in-dictionary limit is embedded in the image dictionary
        // with the JPEG in-dictionary filter. Everything else gets dataSize −1, which always
        // writes the data after the image operator.
        if (imgObj.getType().equals("JPEG") && imgObj.getFile() != null && imgObj.getFile().length() <= psDriver.getImageInDictDataSize()) {
        	dataSize = psDriver.getImageInDictDataSize();
        	decodeFilter = psDriver.getImageInDictBitmapString();
	        if(imgObj.getType().equals("JPEG")) decodeFilter = psDriver.getJpegInDictBitmapString(); //JPEGの場合はJPEG用フィルタに置換える
    	}else{
    		dataSize = -1;
	        decodeFilter = psDriver.getBitmapString();
	        if(imgObj.getType().equals("JPEG")) decodeFilter = psDriver.getJpegBitmapString(); //JPEGの場合はJPEG用フィルタに置換える
    	}
    	pdfData = writeImage(imgObj, convertCMYK, rect, angle, gradationColor, compressFilter, decodeFilter, dataSize);
        buffer.append(pdfData);
    }

    public String drawImagebyOrdinaryStyle(final double x, final double y, final double w, final double h, final double angle, final Color gradationColor, ImageObjectIF imgObj){
    	return drawImagebyOrdinaryStyle(x,y,w,h,angle,gradationColor,imgObj, false);
    }
    
    /**
     * The flag is inverted before use. Passing true (as drawImageTiling does for text patterns)
     * gives convertCMYK false and so flipVertical 1, while the default gives −1. Data is never
     * inlined here.
     */
    public String drawImagebyOrdinaryStyle(final double x, final double y, final double w, final double h, final double angle, final Color gradationColor, ImageObjectIF imgObj, boolean convertCMYK){
    	Rectangle2D.Double rect = new Rectangle2D.Double();
    	rect.x = x;
    	rect.y = y;
    	rect.width = w;
    	rect.height = h;
    	if( convertCMYK )
    	    convertCMYK = false;
    	else
    	    convertCMYK = true;
    	String compressFilter = psDriver.getBitmapEncode();
    	String decodeFilter = psDriver.getBitmapString();
    	if(imgObj.getType().equals("JPEG")) decodeFilter = psDriver.getJpegBitmapString(); //JPEGの場合はJPEG用フィルタに置換える
    	int dataSize = -1;
    	return writeImage(imgObj, convertCMYK, rect, angle, gradationColor, compressFilter, decodeFilter, dataSize);
    }

    /**
     * Chooses the writer by image kind. JPEG goes to write_image_jpeg with 1 sample when the
     * colour type is 1 and 3 otherwise. An image reporting 0 bits per component goes to
     * write_image_mask as a 1-bit mask painted in gradationColor. All others are written as 8-bit,
     * 3-sample data. An invalid image yields an empty string.
     */
    public String writeImage(ImageObjectIF imgObj, boolean convertCMYK, Rectangle2D.Double rect, double angle, Color gradationColor, String compressFilter, String decodeFilter, int dataSize){
    	if (!imgObj.isValidData()) {
    		return "";
    	}
    	StringBuilder sb = new StringBuilder();
    	byte[] image_buffer = null;

    	image_buffer = imgObj.getImageBinary(true);

		int width = imgObj.getWidth();	//横のピクセル数
		int height = imgObj.getHeight();	//縦のピクセル数
		int flipVertical = 1;	//-1:縦に反転
		if(convertCMYK) flipVertical = -1;

		int rotText = 0;
		int bits = 8;			//１点当りのビット数

	    String strOut = "";

		if(imgObj.getType().equals("JPEG")){
			int mode = 3;
			if (imgObj.getJpegImageColorType() == 1) {	//グレースケール
				mode = 1;
			}
			strOut = write_image_jpeg(image_buffer,width,height,flipVertical,mode,bits,rect,angle,decodeFilter, dataSize);
		}else{
			// イメージの保存（JPEG以外）
			if(imgObj.getBitsPerComponent() == 0 ){
				int bytesPerPixel = 0;
				int bitsPerComponent = 1;    //１点当りのビット数
				int colorSpace = 3;
				double cols = 0.0f;
				double coms = 0.0f;
				double comb = 0.0f;
				// A null gradationColor leaves the mask colour at "0.0 0.0 0.0". Color(255,0,0)
				// gives "1.0 0.0 0.0".
				if(gradationColor != null){
					cols = gradationColor.getRed()/255.0;
					coms = gradationColor.getGreen()/255.0;
					comb = gradationColor.getBlue()/255.0;
				}
				strOut = write_image_mask(image_buffer,width,height,flipVertical,bytesPerPixel,bitsPerComponent,rect,angle,colorSpace,(cols+" "+coms+" "+comb),rotText,compressFilter,decodeFilter, dataSize);
			}else{
				strOut = write_image(image_buffer,width,height,flipVertical,3,bits,rect,angle,rotText,compressFilter,decodeFilter, dataSize);
			}
		}        
		if (strOut != null && (strOut.length()) > 0) {
			sb.append(strOut);
		}
		
    	return sb.toString();
    }
    
    //カラーイメージの描画
    public String write_image(
    		byte[] buffer,		//イメージのバイナリデータ
    		int width,			//横のピクセル数
    		int height,			//縦のピクセル数
    		int flipVertical,	//-1:縦に反転
    		int samples_per_pixel, //サンプルカウント ex. 24bitRGB samples_per_pixel=3
    		int bits,			//１点当りのビット数
    		Rectangle2D.Double rect,		//イメージを書き込む四角
    		double angle,		//回転角度
    		int rotText,		//画像辞書に渡す値
    		String compressFilter,	//圧縮フィルター
    		String decodeFilter,	//デコードフィルター
    		int imageInStreamDataSize //イメージの内部化サイズ（バイト単位）
    		){
    	StringBuilder sb = new StringBuilder();

		String strlab = "";

		byte[] pData = buffer;		//変換部分バイナリデータ

		if(buffer != null && buffer.length > 0){

			sb.append("gs"+POSTSCRIPTDriver.CRLF);		//クリップ領域/位置の保存

			//座標系の変換
			if(rect != null){
				sb.append(GraphicUtility.roundDouble(rect.getX(),3)
								+" "+GraphicUtility.roundDouble(rect.getY(),3)+" tr "+POSTSCRIPTDriver.CRLF);
			}
			//回転処理
			if(angle!=0){
				sb.append(GraphicUtility.roundDouble(-angle,3)+" R"+POSTSCRIPTDriver.CRLF);
			}
			//サイズ変換
			if(rect!=null){
				sb.append(GraphicUtility.roundDouble(rect.getWidth(),3)
					+" "+GraphicUtility.roundDouble(rect.getHeight(),3)+" scale"+POSTSCRIPTDriver.CRLF);
			}
			int iColor = samples_per_pixel;
			String s_Color = POSTSCRIPTDriver.GetColorSpace(iColor);
			sb.append(s_Color + " setcolorspace"+POSTSCRIPTDriver.CRLF);			//色空間の設定

			byte[] pComp = POSTSCRIPTDriver.CompressData(pData,width,height,samples_per_pixel,compressFilter);
			// When compression returns null, the raw bytes are encoded instead.
			if(pComp==null) pComp = pData;		//圧縮失敗
			strlab = POSTSCRIPTDriver.EncodeBinary(pComp,decodeFilter,80);

			//小さいときは辞書内部に入れる
			String strDict = null;
			// The limit is compared against the raw, uncompressed length. With a limit of 4096, a
			// 3000-byte image goes inside the dictionary and no trailing data or end mark is
			// written. A limit of −1 always writes the data after image.
			if(imageInStreamDataSize > 0 && pData.length <= imageInStreamDataSize){
				strDict = strlab;
				strlab = null;
			}

			sb.append(POSTSCRIPTDriver.GetImageDict(strDict,width,height,flipVertical,samples_per_pixel,bits,rotText,compressFilter,decodeFilter)+POSTSCRIPTDriver.CRLF);

			sb.append("image"+POSTSCRIPTDriver.CRLF);							//image

			if(strlab != null){		//画像を描画する
				if(strlab.length()>0) sb.append(strlab);		//画像データ
				sb.append(POSTSCRIPTDriver.GetImageDataEndMark(decodeFilter)+POSTSCRIPTDriver.CRLF);
			}

			sb.append("gr"+POSTSCRIPTDriver.CRLF);		//クリップ領域/位置の復帰
			
			return sb.toString();
		}
		return sb.toString();
    }

    //モノクロイメージ(イメージマスク)の描画
    public String write_image_mask(
			byte[] buffer,		//イメージのバイナリデータ
			int width,			//横のピクセル数
			int height,			//縦のピクセル数
			int flipVertical,	//-1:縦に反転
			int samples_per_pixel,         //サンプルカウント
			int bits,			//１点当りのビット数
			Rectangle2D.Double rect,		//イメージを書き込む四角
			double rotAngle,	//回転角度(degree)
			int col_type,		//文字色の色空間
			String backColor, 	//文字色
			int rotText,		//画像辞書に渡す値
			String compressFilter,	//圧縮フィルター
			String decodeFilter,	//デコードフィルター
			int imageInStreamDataSize //イメージの内部化サイズ（バイト単位）
			){
    	StringBuilder pdfData = new StringBuilder();

		String strlab = "";
		byte[] pData = buffer;		//変換部分バイナリデータ
		if(buffer != null && buffer.length > 0){

			pdfData.append("gs"+POSTSCRIPTDriver.CRLF);							//クリップ領域/位置の保存

			if(rect != null){		//座標系の変換
				pdfData.append(GraphicUtility.roundDouble(rect.getX(),3)
								+" "+GraphicUtility.roundDouble(rect.getY(),3)+" tr "+POSTSCRIPTDriver.CRLF);
			}

			if(rotAngle!=0){	//回転処理
				pdfData.append(GraphicUtility.roundDouble(-rotAngle,3)+" R"+POSTSCRIPTDriver.CRLF);
			}
			if(rect!=null){
				pdfData.append(GraphicUtility.roundDouble(rect.getWidth(),3)
					+" "+GraphicUtility.roundDouble(rect.getHeight(),3)+" scale"+POSTSCRIPTDriver.CRLF);
			}

			String s_Color = POSTSCRIPTDriver.GetColorSpace(col_type);
			pdfData.append(s_Color + " setcolorspace"+POSTSCRIPTDriver.CRLF);			//色空間の設定

			pdfData.append(backColor + " setcolor" + POSTSCRIPTDriver.CRLF); 			//文字色の設定

			byte[] pComp = POSTSCRIPTDriver.CompressData(pData,width,height,samples_per_pixel,compressFilter);
			// The raw bytes are written when compression gives no result, so no decode filter is declared.
			if(pComp==null && !POSTSCRIPTDriver.IMAGE_COMPRESS_TYPE_DCT.equalsIgnoreCase(compressFilter)) compressFilter = POSTSCRIPTDriver.IMAGE_COMPRESS_TYPE_NONE;
			if(pComp==null) pComp = pData;		//圧縮失敗
			strlab = POSTSCRIPTDriver.EncodeBinary(pComp,decodeFilter,80);

			//小さいときは辞書内部に入れる
			String strDict = null;
			// The inlining rule is the same as in write_image: a positive limit with raw length at
			// or below it moves the encoded data into the dictionary.
			if(imageInStreamDataSize > 0 && pData.length <= imageInStreamDataSize){
				strDict = strlab;
				strlab = null;
			}

			pdfData.append(POSTSCRIPTDriver.GetImageDict(strDict,width,height,flipVertical,samples_per_pixel,bits,rotText,compressFilter,decodeFilter)+POSTSCRIPTDriver.CRLF);

			pdfData.append("imagemask"+POSTSCRIPTDriver.CRLF);

			if(strlab != null){		//画像を描画する
				if(strlab.length()>0) pdfData.append(strlab);		//画像データ
				pdfData.append(POSTSCRIPTDriver.GetImageDataEndMark(decodeFilter)+POSTSCRIPTDriver.CRLF);
			}
			pdfData.append("gr"+POSTSCRIPTDriver.CRLF);		//クリップ領域/位置の復帰
			return pdfData.toString();
		}
		
    	return pdfData.toString();
    }

    //JPEGイメージの描画 
    public String write_image_jpeg(
    		byte[] buffer,		//イメージのバイナリデータ
    		int width,			//横のピクセル数
    		int height,			//縦のピクセル数
    		int flipVertical,	//-1:縦に反転
    		int samples_per_pixel, //サンプルカウント 24bitRGBでは3
    		int bits,			//１点当りのビット数
    		Rectangle2D.Double rect,		//イメージを書き込む四角
    		double rotAngle,	//回転角度(degree)
    		String decodeFilter,	//デコードフィルター
    		int imageInStreamDataSize //イメージの内部化サイズ（バイト単位）
    		){
    	StringBuilder pdfData = new StringBuilder();
	    
		String strlab = "";
		byte[] pData = buffer;		//変換部分バイナリデータ
		if(buffer != null && buffer.length > 0){

			pdfData.append("gs"+POSTSCRIPTDriver.CRLF);		//クリップ領域/位置の保存
			if(rect != null){		//座標系の変換
				pdfData.append(GraphicUtility.roundDouble(rect.getX(),3)
								+" "+GraphicUtility.roundDouble(rect.getY(),3)+" tr "+POSTSCRIPTDriver.CRLF);
			}
			if(rotAngle!=0){//回転処理
				pdfData.append(GraphicUtility.roundDouble(-rotAngle,3)+" R"+POSTSCRIPTDriver.CRLF);
			}
			if(rect!=null){
				pdfData.append(GraphicUtility.roundDouble(rect.getWidth(),3)
					+" "+GraphicUtility.roundDouble(rect.getHeight(),3)+" scale"+POSTSCRIPTDriver.CRLF);
			}
			int iColor = samples_per_pixel;
			String s_Color = POSTSCRIPTDriver.GetColorSpace(iColor);
			pdfData.append(s_Color + " setcolorspace"+POSTSCRIPTDriver.CRLF);			//色空間の設定
			strlab = POSTSCRIPTDriver.EncodeBinary(pData,decodeFilter,80);
			//小さいときは辞書内部に入れる
			String strDict = null;
			// The JPEG byte count is checked against the limit, so a file under the limit is
			// embedded whole.
			if(imageInStreamDataSize > 0 && pData.length <= imageInStreamDataSize){
				strDict = strlab;
				strlab = null;
			}

			pdfData.append(POSTSCRIPTDriver.GetImageDict(strDict,width,height,flipVertical,
												samples_per_pixel,bits,0,"DCT",decodeFilter)+POSTSCRIPTDriver.CRLF);

			pdfData.append("image"+POSTSCRIPTDriver.CRLF);							//image
			if(strlab != null){		//画像を描画する
				if(strlab.length()>0) pdfData.append(strlab);		//画像データ
				pdfData.append(POSTSCRIPTDriver.GetImageDataEndMark(decodeFilter)+POSTSCRIPTDriver.CRLF);
			}
			pdfData.append("gr"+POSTSCRIPTDriver.CRLF);		//クリップ領域/位置の復帰
			return pdfData.toString();
		}
		
    	return pdfData.toString();
    }
    
    /**
     * Pushes gs before clipping, so the clip lasts until a matching resetClip or gr. The path is
     * then ended with n so it is not painted. This method and setClip(Shape) emit identical
     * output.
     */
    public void clip(Shape shape){
        buffer.append("gs\n");
        PathIterator pi = new GeneralPath(shape).getPathIterator(new AffineTransform());
        writeGeneralPath(pi);
        if(gCommon.windingRule == 1)
            buffer.append("clip\n");
        else
            buffer.append("eoclip\n");
        buffer.append("n\n");
    }

    public void setClip(Shape shape){
        buffer.append("gs\n");
        PathIterator pi = new GeneralPath(shape).getPathIterator(new AffineTransform());
        writeGeneralPath(pi);
        if(gCommon.windingRule == 1)
            buffer.append("clip\n");
        else
            buffer.append("eoclip\n");
        buffer.append("n\n");
    }
    
    /**
     * Uses up the iterator it is given. fill therefore asks gp for a fresh iterator when drawing
     * the image tile.
     */
    public void setClip(PathIterator pi){
        buffer.append("gs\n");
        writeGeneralPath(pi);
        if(gCommon.windingRule == 1)
            buffer.append("clip\n");
        else
            buffer.append("eoclip\n");
        buffer.append("n\n");
    }

    /**
     * Pops only the most recent gs, so nested clips need one resetClip each.
     */
    public void resetClip(){
        resetGraphicsState();
    }

    /**
     * All output for the text is built in pdfString and appended once at the end, inside a gs/gr
     * pair. The outer loop makes one pass per shadow step plus the final pass. The inner loop
     * encodes each character, picks its font and matrix, moves to its position and shows it, then
     * advances by its width plus pitch.
     */
    public void drawText(double x, double y, double fontSize, double scaleRatioW, double scaleRatioH, String fontName,
              		  	 String fontHanName, FontMetrics zenMetrics, FontMetrics hanMetrics, FontMetrics zenAMetrics, FontMetrics hanAMetrics,
                      	 boolean fZenProp, boolean fHanProp, double gsize, double scharPitch, boolean bold, boolean italic, boolean outline, double thickness, boolean fShadow,
		    			 int writingDirection, double angle, File imageFile4PS, String text, Color toColor, boolean fGradation, int fAjust, Color gradationTo , Color gradationFrom,
		    			 double width, double height, String charset){

        String pdfString = "";
       	// After this, scaleRatioW is the width-to-height ratio and fontSize carries the height
       	// scale. For example, W=2 and H=1.5 give a ratio of 1.333… and turn fontSize 10 into 15.
       	scaleRatioW = scaleRatioW/scaleRatioH;
        fontSize *= scaleRatioH;
        double fontSizePDF = 0.18;
        double cR = (double)toColor.getRed()/255;
        double cG = (double)toColor.getGreen()/255;
        double cB = (double)toColor.getBlue()/255;

		//影の設定
        int shadowDelta = 0;
		// The shadow step count is at least 1. Examples: fontSize 15 gives max(0,1)=1, and
		// fontSize 60 gives (int)(1.8+0.5)=2.
		if(fShadow)	shadowDelta = Math.max((int)(fontSize*0.03+0.5),1);
		buffer.append("gs\n");

		//変形マトリックスの設定
        String pdfCmdStr = "[ 1 0 0 -1 0 "+pageHeight+" ] concat\n";
        buffer.append(pdfCmdStr);
        AffineTransform aT = new AffineTransform(1.0f,0.0f,0.0f,1.0f,0.0f,0.0f);
        if(angle != 0.0f){
			// Rotation pivots on the text's start point in the mirrored space. Its matrix is also
			// handed to the pattern builders.
			aT = AffineTransform.getRotateInstance(Math.toRadians(angle), x, pageHeight-y);
    		pdfCmdStr = "[ "+TextUtility.toOrdinaryDecimalString(aT.getScaleX())+" "
    							+TextUtility.toOrdinaryDecimalString(aT.getShearY())+" "
    			        		+TextUtility.toOrdinaryDecimalString(aT.getShearX())+" "
    			        		+TextUtility.toOrdinaryDecimalString(aT.getScaleY())+" "
    			        		+TextUtility.toOrdinaryDecimalString(aT.getTranslateX())+" "
    			        		+TextUtility.toOrdinaryDecimalString(aT.getTranslateY())+" ] concat\n";
    		buffer.append(pdfCmdStr);
        }

		//パターンを描く領域
		Rectangle2D.Double rect = null;
    	// The pattern area is measured in text units, width/0.18. Horizontal text starts at x;
    	// vertical text extends to the left of x.
    	if(writingDirection==0)	rect = new Rectangle2D.Double(x, pageHeight-y, width/fontSizePDF, height/fontSizePDF);
    	else 					rect = new Rectangle2D.Double(x-width/fontSizePDF, y, width/fontSizePDF, height/fontSizePDF);

		String patName = null;
		String imgName = null;
		
		// A gradation pattern is defined in the buffer before any text. An image pattern is only
		// stored in imgPattern and is drawn after the last character.
		if(fGradation){
			rect.y = pageHeight-y-height/fontSizePDF;
			patName = makeTextShadingPattern(rect,aT,toColor,gradationTo,fAjust,true);
		}else if(outline && imageFile4PS != null){
			imgName = makeTextImagePattern(imageFile4PS,rect,aT,true,true);
		}
        double zenAscent = zenMetrics.getAscent()/gsize;				//全角文字のAscent
        double zenDecent = zenMetrics.getDescent()/gsize;				//全角文字のDescent
        double zenMaxAdv = zenMetrics.getMaxAdvance()/gsize;		//全角文字のMaxAdvance

        double hanAscent = hanMetrics.getAscent()/gsize;				//半角文字のAscent

        double Ascent = Math.max(zenAscent,hanAscent);
        if(writingDirection==1) Ascent = zenAscent;

        double AscentY = 0.0;	//縦書きの全角Ascent
        double DecentY = 0.0;
        double MaxAdvY = 0.0;
        if(writingDirection==1) {
            AscentY = zenAMetrics.getAscent()/gsize;
            double hanAscentY = hanAMetrics.getAscent()/gsize;
            DecentY = zenDecent;
            MaxAdvY = Math.max(zenMaxAdv,(DecentY+hanAscentY));
        }

        // The full-width ascent plus descent is used as the cell height.
        double PDFDecent = zenAscent+zenDecent;

		//位置補正
		double nx = x;
	    // The horizontal baseline is lowered by the ascent. For vertical text, x is moved left by
	    // half the widest advance so the column is centred.
	    double ny = pageHeight-y-Ascent/fontSizePDF;
	    if(writingDirection==1) {						//縦書き
	    	nx -= Math.max(zenMaxAdv,MaxAdvY-DecentY)/2.0/fontSizePDF;
	        ny = pageHeight-y;
	    }

        double cPitch = scharPitch/gCommon.metricsRatio;
		double italicPitch = 0.0;

        String zenFontID = "/"+getZenFontID(writingDirection, false, fZenProp, fontName);
        String hanFontID = "/"+getHanFontID(writingDirection, false, fHanProp, bold, italic, fontHanName);

        int boldOutline = 0;
        if(bold && outline) boldOutline = 1;
        int shadowOutline = 0;
        if(fShadow && outline) shadowOutline = 1;

        String rotateBack = "";
        int length = text.length();

        int passCount;
        // Plain text uses one pass per shadow step plus the text pass at j=0. Bold text or an
        // image pattern adds one outline pass and forces outlining. For example, shadowDelta 2
        // without bold runs j=2,1 as shadows and j=0 as text. With bold, j=3,2 are shadows, j=1 is
        // the outline and j=0 is the fill.
        if(!bold && imgName == null){
        	passCount = shadowDelta;
        }else{
			passCount = shadowDelta+1;
			outline = true;					//縁どり線にする
			if(bold){						//縁どり＋太字の線幅は８％に膨らませる
				// Outline width is raised to 8% of the font size. For example, fontSize 50 gives
				// (int)(4.0+0.5)=4, or thickness if that is larger.
				thickness = Math.max((int)(fontSize*0.08+0.5), thickness);
			}
        }
        int shadowStart = passCount - shadowDelta;

	    UnicodeCharacter handling = gCommon.getUnicodeCharacter();
        for(int j=passCount; j>=0; j--){		//影を先に書き込む
        	double px = nx;
        	double py = ny;
        	if(bold || imgName != null){
        		outline = true;
    			if(j==0 && boldOutline==0) outline = false;
        	}

            // Shadow passes paint 0.75 grey. They drop the outline unless shadow and outline were
            // both requested and no image pattern is in use.
            if(j>shadowStart && fShadow){
                pdfString += "0.75 0.75 0.75 r\n";	//影
				if(shadowOutline==0 || imgName != null) outline = false;
            }else if(fGradation){
            	pdfString += "/Pattern setcolorspace\n";
            	pdfString += patName+" setcolor\n";
            }else if(imgName != null){
            	if(!setImageTiling && j>=0){
					pdfString += "/Pattern setcolorspace\n";
					pdfString += imgName+" setcolor\n";
            	}
            }else{
                pdfString += TextUtility.toOrdinaryDecimalString(cR)+" "+TextUtility.toOrdinaryDecimalString(cG)+" "+TextUtility.toOrdinaryDecimalString(cB)+" r\n";
            }

	        if(italic) italicPitch = psDriver.fItalicAdjX;
	        String str = "";
       		double distance = 0.0;		//文字の幅 in pdf
       		int prevMode = -1;
       		int mode = -1;
       		int retry = 0;
       		int hOrient = -1;
       		int startHalf = 0;
       		int charCount = 0;
			double zenW = -1.0;
			double hanW = -1.0;
			// Because pageStr is cleared once it is appended, str holds only the current character
			// when output starts. Each character therefore gets its own font, move and show
			// command.
			for(int i=0; i<length; i++){
		  		char c = text.charAt(i);
		  		String pageStr = String.valueOf(c);
		  		double pitch = cPitch;
				boolean fHalf = handling.isHalfWidth(c);
				int rotHalf;
				if(writingDirection==1 && fHalf){
					rotHalf = 1;		//縦書きの半角は回転させる
					if(str.length()==0) startHalf = 1;
				}else{
					rotHalf = 0;
				}
				String fontID;
				double cStr;
				if(!fHalf) {		//全角
					fontID = zenFontID;
					// Full-width characters get twice the character pitch. With non-proportional
					// fonts, the first measured width is cached and reused for every later
					// character.
					pitch *= 2.0;
					if(!fZenProp){
						if(zenW == -1.0) zenW = zenMetrics.charWidth(c);
						cStr = zenW;
					}else{
						cStr = zenMetrics.charWidth(c);
					}
				}
				else{				//半角
					FontMetrics fontMetrics;
					if(rotHalf != 1){
						fontMetrics = hanMetrics;
					}
					else{
						fontMetrics = hanAMetrics;		//縦書き
					}
					if(!fHanProp){
						if(hanW == -1.0) hanW = fontMetrics.charWidth(c);
						cStr = hanW;
					}else{
						cStr = fontMetrics.charWidth(c);
					}
					fontID = hanFontID;
				}
				double cWidth;
				double cHeight;
				// A half-width character in vertical text is turned −90°, so its cell width and
				// height swap.
				if(rotHalf == 1){
					cWidth = PDFDecent/fontSizePDF;
					cHeight = cStr/(gsize*fontSizePDF);
				}else{
					cWidth = cStr/(gsize*fontSizePDF);
					cHeight = PDFDecent/fontSizePDF;
				}

				byte[] bt = null;
    			try{
					// A character that encodes to fewer than two bytes in charset is treated as
					// half-width. If encoding fails, the character becomes an empty string and is
					// not drawn.
					bt = pageStr.getBytes(charset);
					if(!fHalf && bt.length < 2){
						pageStr = new String(bt, charset);
						fHalf = true;
					}
    			}catch(Exception e){
    				e.printStackTrace();
    				pageStr = "";
    			}
    			if(bt != null){
    				if(!fHalf){
    					mode = 0;
    					// For UTF8, every byte is octal-escaped. For other charsets, full-width
    					// characters are escaped as a byte pair, and half-width ones only when
    					// they are PostScript delimiters, % , comma, or bytes 160–223.
    					if(charset.equals("UTF8")){
    						pageStr = ConvertStr2PsStr(c, charset);
    					}else{
    						try{
    							pageStr = ConvertStr2PsStrZen(bt);
    						}catch(Exception e){
    							e.printStackTrace();
    						}
    					}
    				}else{
    					mode = 1;
    					if(charset.equals("UTF8")){
    						pageStr = ConvertStr2PsStr(c, charset);
    					}else{
    						int code = bt[0] & 0xff;
    						if(pageStr.equals("(") || pageStr.equals(")") || pageStr.equals("\\") || pageStr.equals(",")
    								|| pageStr.equals("<") || pageStr.equals(">") || pageStr.equals("%") || code >= 160 && code <= 223){
    							pageStr = ConvertStr2PsStrHan(bt[0]);
    						}
    					}
    				}
    			}

    			if(retry == 0){
    				if(writingDirection == 0){
    					distance += cWidth;
    				}else{
    					distance += cHeight;
    				}
    				str += pageStr;
    				charCount++;
    				pageStr = "";
    			}

				if(str.length() != 0){
					// In vertical text, a run that starts with a rotated half-width character
					// switches a font ID ending in V to its H form, for example "/X-V" to "/X-H".
					// An escaped full-width character switches H back to V.
					if(writingDirection == 1){		//縦書きのフォント向きの切替
						if(startHalf != 0){
							hOrient = 1;
						}else if(charCount == 1){
							hOrient = rotHalf;
						}
						if(str.equals(pageStr)){
							if(hOrient == 1 && fontID.endsWith("V")){
								fontID = fontID.substring(0, fontID.length()-1)+"H";
							}else if(hOrient == 0 && fontID.endsWith("H") && str.startsWith("\\")){
								fontID = fontID.substring(0, fontID.length()-1)+"V";
							}
						}else if(hOrient == 1 && fontID.endsWith("V") && !str.startsWith("\\")){
							fontID = fontID.substring(0, fontID.length()-1)+"H";
						}else if(str.startsWith("\\") && hOrient == 0 && fontID.endsWith("H")){
							fontID = fontID.substring(0, fontID.length()-1)+"V";
							int idx;
							// When switching to V, the substring 83pv- is cut out of the ID.
							if((idx = fontID.indexOf("83pv-")) > 0){
								fontID = fontID.substring(0, idx)+fontID.substring(idx+5);
							}
						}
					}
					// Since prevMode stays −1 here, horizontal text takes its font from mode: the
					// han font for mode 1 and the zen font otherwise.
					if(writingDirection == 0){
						if(prevMode != mode && prevMode != -1){
							if(prevMode == 1){
								fontID = hanFontID;
							}else{
								fontID = zenFontID;
							}
						}else if(mode == 1){
							fontID = hanFontID;
						}else{
							fontID = zenFontID;
						}
					}else{
						boolean half = false;
						if(prevMode == -1){
							half = fHalf;
						}else if(prevMode == 1){
							half = true;
						}
						if(charCount > 1){
							if(!half){
								fontID = zenFontID;
							}else{
								fontID = hanFontID;
							}
						}
					}

			  		String cmd = pdfString+fontID+" ff\n";
				  	// Without width scaling or italic, a single size goes to SF2; for example,
				  	// fontSize 9 becomes "50.00 SF2". Otherwise MF2 gets a matrix. For rotated
				  	// half-width characters the width scale goes on the second axis, because the
				  	// glyph is turned −90°.
				  	if(scaleRatioW==1.0 && italicPitch==0.0){
				  		cmd += optimizeDouble(fontSize/fontSizePDF)+"  "+" SF2\n";
				  	}else if(writingDirection==1 && rotHalf==1){	//文字サイズを個別指定
				  		cmd += "[ "+optimizeDouble(fontSize/fontSizePDF)+" 0 "+italicPitch+" "+optimizeDouble(fontSize*scaleRatioW/fontSizePDF)+" 0 0 ] MF2\n";
				  	}else{
				  		cmd += "[ "+optimizeDouble(fontSize/fontSizePDF*scaleRatioW)+" 0 "+italicPitch+" "+optimizeDouble(fontSize/fontSizePDF)+" 0 0 ] MF2\n";
				  	}
				  	// In vertical text x is reset for each character. Rotated half-width
				  	// characters move left by the full ascent, and upright ones by half, to centre
				  	// them.
				  	if(writingDirection == 1){
				  		if(rotHalf == 1){
						  	px = x-AscentY/fontSizePDF;
						}else{
						  	px = x-AscentY/fontSizePDF/2.0;		//縦書きセンタリング
					  	}
				  	}
			    	// On shadow passes, the first character moves 0.15×fontSize per step: right in
			    	// horizontal text, left in vertical, and always lower in y. For example,
			    	// fontSize 20 on step 2 shifts by 6. Later horizontal characters keep the
			    	// offset through px. In vertical text px is reset per character, so each later
			    	// character gets its own 0.2×fontSize shift.
			    	if(j>shadowStart && fShadow){		//影のずれ
			    		if(charCount == 1){
			    			double shiftX;
				    		if(writingDirection == 0){
				    			shiftX = fontSize*0.15*(j-shadowStart);
				   			}else{
				   				shiftX = -fontSize*0.15*(j-shadowStart);
				   			}
				   			double shiftY = -fontSize*0.15*(j-shadowStart);
				   			px += shiftX;
				   			py += shiftY;
			    		}else if(writingDirection == 1){
			    			px += -fontSize*0.2*(j-shadowStart);
			    		}
			    	}
			    	cmd += optimizeDouble(px)+" "+optimizeDouble(py)+" M \n";
			    	if(writingDirection == 1){
			    		if(rotHalf == 1){
			    			// The −90 turn applies to this character only. The matching "90 R" is
			    			// appended after its show command through rotateBack.
			    			cmd += "-90 R \n";
			    			rotateBack = "90 R \n";
			    		}
			    	}

					// Plain text is shown with t. Gradation text adds glyph outlines to one path
					// with true charpath and fills it after the last character with the pattern
					// colour. Outlined text uses false charpath and strokes it at the end with a
					// solid dash and the computed thickness.
					String fontLine = "t";
					if(fGradation || patName != null){
						fontLine = " true charpath\n";
						if(i+1 == length) fontLine += "f\n";
					}
					if(outline){
						fontLine = " false charpath\n";
						if(i+1 == length){
							if(imgName != null){
								// A stored image tile instead opens gs and clips to the collected
								// glyph outlines. The image is drawn inside that clip right after
								// the last show and then closed with gr.
								if(setImageTiling){
									fontLine += "gs\n";
									fontLine += "clip\n";
								}else{
									fontLine += "f\n";
									imgName = null;
								}
							}
							if(!fontLine.endsWith("f\n")){
								fontLine += "[] 0 setdash\n";
								fontLine += thickness+" slw s\n";
							}
						}
					}
					cmd += "("+str+") "+fontLine+" \n";
					if(setImageTiling && i+1 == length){	//文字の形でクリップしたイメージを描く
						cmd += "n\n";
						cmd += drawImageTiling(imgPattern, null);
						cmd += "gr\n";
						imgPattern = null;
						setImageTiling = false;
						imgName = null;
					}
					str = "";
					hOrient = rotHalf;
					startHalf = 0;
					if(prevMode != mode && retry == 0){
						str += pageStr;
						if(i+1 == length){
							i--;
							retry = 1;
						}
					}
					pdfString = cmd+rotateBack;
					rotateBack = "";
					if(writingDirection == 0){
						// Moves by the character size plus pitch: right in horizontal text, down
						// in y for vertical text. For example, width 50 and pitch 2 add 52.
						px += distance+pitch;
					}else{
						py -= distance+pitch;
					}
					distance = 0.0;
				}
			}
  	}
    	// Closes the gs opened at the start of drawText, which also removes its mirror and
    	// rotation matrices.
    	pdfString += "gr\n";
		buffer.append(pdfString);

    }  

    //多バイトの処理
    private String toPDFEscapedText(String text){
       	String outputText = "";
       	StringBuffer sb = new StringBuffer();
       	try{
	       	byte[] btr = text.getBytes(psDriver.getEncoding());
	       	int ln=btr.length;
	       	outputText = new String(btr, 0, ln, psDriver.getEncoding());
	       	int[] is = DoubleByteCharacter.getCtypeList(btr);
	       	for (int i=0,j=0; i<ln; i++,j++) {
	       		int rr = (btr[i] & 0x00FF);
	       		char c = outputText.charAt(j);
	       		if (is[i]!=0) {
					int rr2 = (btr[i+1] & 0x00FF);
					if (rr2<0x80) {
		       			sb.append(toOctalString(rr,3));
		       			sb.append(toOctalString(rr2,3));
					} else {
	       	        	sb.append(c);
					}
				    i++;
	       		} else {
					if( ( rr>=0x21 && rr<=0x2f ) || rr==0x5c || rr==0x2c || rr==0x3c || rr == 0x3e){
		       			sb.append(toOctalString(rr,3));
			       	} else if (rr >= 0xa0 && rr <= 0xdf){
			       		sb.append(c);
			       	} else {
	       	       		sb.append(c);
	       	       	}
	       		}
	       	}
       	}catch(Exception e){
       		e.printStackTrace();
       	}
       	return sb.toString();
    }

    /**
     * Produces a backslash followed by exactly digit octal digits. Shorter values are zero-padded,
     * so 10 with 3 digits gives \012. Longer values keep only the last digits, so 512 ("1000")
     * gives \000.
     */
    private String toOctalString(int rr, int digit) {
		String tmp = Integer.toOctalString(rr);
		int ln = tmp.length();
		if (ln > digit) {
 			tmp = tmp.substring(ln-digit);
			ln = tmp.length();
		}
		String s = "\\";
		for (int i=0; i<digit-ln; i++) {
			s+="0";
		}
		s+=tmp;
		return s;
    }
    
    /**
     * The call site guarantees at least two bytes. Only a lead byte in 0x80–0x9f or at 0xe0 and
     * above is escaped; for example, bytes 0x82 0xa0 become \202\240. Any other lead byte returns
     * an empty string, and the character is not drawn.
     */
    protected String ConvertStr2PsStrZen(byte[] msb)
    {
        byte high = msb[0];
        byte low  = msb[1];

        int high_int = (high & 0x0FF);
        String twoBytes = "";
        String shStrH = "";
        String shStrL = "";

        if ((high_int >= 0xe0) || ((high_int >= 0x80) && (high_int < 0xa0)))
        {
            {
                int low_int = (low & 0x0FF);

                shStrH += "\\";
                String strH = Integer.toOctalString(high_int);
                int i;
                for (i = 0; i < (3-strH.length()); i++)
                	shStrH += "0";
                shStrH += strH;

                shStrL += "\\";
                String strL = Integer.toOctalString(low_int);
                for (i = 0; i < (3 - strL.length()); i++)
                	shStrL += "0";
                shStrL += strL;
            }
        }
        twoBytes = shStrH + shStrL;
        return twoBytes;
    }

    /**
     * Escapes every byte the character encodes to. An unsupported encoding falls back to the
     * platform default. For example, 'A' gives \101, and in UTF-8 'あ' gives \343\201\202.
     */
    protected String ConvertStr2PsStr(char c, String enc){

		String outputText = "";
	   	byte[] btr;
       	try{
	       	btr = String.valueOf(c).getBytes(enc);
       	}catch(UnsupportedEncodingException e){
       		btr =  String.valueOf(c).getBytes();
       		e.printStackTrace();
       	}
	       	
	    for(int i=0; i<btr.length; i++){
	       	int rr = (btr[i] & 0x00FF);
	       	String tmp = "000"+Integer.toOctalString(rr);
	        outputText += "\\"+tmp.substring(tmp.length()-3);
	    }
	    return outputText;
    }

    //半角文字
    protected String ConvertStr2PsStrHan(byte b)
    {
        String returnStr = "";

        int high = (b & 0x0FF);
        String shStrH = "";
        //記号と半角カナは8進エスケープにする
        if ((high >= 0x21 && high <= 0x2f) || (high >= 0xa0 && high <= 0xdf)
                || high == 0x5c || high == 0x2c || high == 0x3c || high == 0x3e) {

            shStrH += "\\";
            String str = Integer.toOctalString(high);
            int i;
            for (i = 0; i < (3-str.length()); i++)
            	shStrH += "0";
            shStrH += str;

            returnStr = shStrH;

		}

        return returnStr;
    }
    
    /**
     * A name containing the Japanese word for gothic, or "Gothic", picks the driver's gothic
     * fonts, and any other name picks mincho. The proportional variant is used only for horizontal
     * writing. For vertical writing without pdfv, a trailing H becomes V.
     */
    public String getZenFontID(int direction, boolean pdfv, boolean prop, String name){
    	String zenFontID = ""; //内部ID作成。
		if(name.indexOf("ゴシック") >= 0 || name.indexOf("Gothic")>=0) {       //Ｇ系		
			if(direction==0 && prop)zenFontID = psDriver.propGoFont;	//横書きプロポーショナル
	    	else zenFontID = psDriver.GoFont;
		}
	  	else {
	  		if(direction==0 && prop){
	  			zenFontID = psDriver.propMinFont;
	  		}else {
	  			zenFontID = psDriver.MinFont;
	  		}
	  	}
		if(direction==1 && !pdfv) if(zenFontID.endsWith("H")) zenFontID = zenFontID.substring(0,zenFontID.length()-1)+"V";
        return zenFontID;
    }

    /**
     * Checks are tried in order: gothic, mincho, then Times, Helvetica and OCRB, each used only
     * when the driver's name for it is non-empty, and Courier last. Style suffixes follow a dash.
     * Times with bold or italic is replaced by the literal "Times", giving e.g.
     * "Times-BoldItalic", while Helvetica and Courier use "Oblique" for italic. Gothic, mincho and
     * OCRB get no suffix.
     */
    public String getHanFontID(int direction, boolean pdfv, boolean prop, boolean bold, boolean italic, String name){
    	String hanFontID = "";
    	int idx = 0;
    	String boldStr = "";
    	String italicStr = "";
    	//内部ID作成。
    	if(name.indexOf("ゴシック") >= 0 || name.indexOf("Gothic")>=0) {       //Ｇ系		
			if(prop)hanFontID = psDriver.propGoFont;
	    	else hanFontID = psDriver.GoFont;
		}else if(name.indexOf("明朝") >= 0 || name.indexOf("Ryumin")>=0) {	//明朝
			if(prop)hanFontID = psDriver.propMinFont;
	    	else hanFontID = psDriver.MinFont;
	  	}else if(name.indexOf("Times") >= 0 && (idx = psDriver.HanFont_Times.length())>0) {
	  		hanFontID = psDriver.HanFont_Times;
	  		if(bold || italic){
	            if(bold)  boldStr= "Bold";
	            if(italic) italicStr= "Italic";
	  			hanFontID = "Times";
	  		}
	  	}else if(name.indexOf("Helvetica") >= 0 && (idx = psDriver.HanFont_Helvetica.length())>0) {
	  		hanFontID = psDriver.HanFont_Helvetica;
	  		if(bold)  boldStr= "Bold"; 
	        if(italic) italicStr="Oblique";
	  	}else if(name.indexOf("OCRB") >= 0 && (idx = psDriver.HanFont_OCRB.length())>0){
	        hanFontID = psDriver.HanFont_OCRB;
	  	}else{
	  		hanFontID=psDriver.HanFont_Courier;
	  		if(bold) boldStr= "Bold"; 
	        if(italic) italicStr="Oblique";
	  	} //半角確定
	  		
		if(boldStr.length()+italicStr.length()>0) hanFontID = hanFontID +"-"+boldStr+italicStr;
        return hanFontID;
    }
    
    /**
     * Moves the caller's rectangle y down by its height. It then stores the image as a fitting
     * text pattern for drawText to draw inside the glyph clip, and returns null only when the
     * image cannot be loaded.
     */
    public String makeTextImagePattern(File imgFile, Rectangle2D.Double rect, AffineTransform aT, boolean scaleUp, boolean intoViewer){
    	String key = "TextImagePattern";
		ImageObjectIF imgObj = getImageObject(imgFile, -1, Color.black, false);
		if (imgObj == null || !imgObj.isValidData()) {
			return null;
		}
		rect.y -= rect.height;
    	setImageTiling = true;		//ImagePatternとして登録
    	imgPattern = new ImagePattern(rect, imgObj, scaleUp);
    	imgPattern.forText = true;

    	return key;
    }

    /**
     * aToutput is an identity transform, so the endpoints are plain rectangle points and bo equals
     * fRect. Angle 0 runs from x to x+w, 1 the reverse, 2 from y+h to y, and 3 from y to y+h. Any
     * other value leaves both endpoints at (0,0). When intoViewer is set, the pattern is written
     * and bound to the returned key.
     */
    private String makeTextShadingPattern(Rectangle2D.Double fRect, AffineTransform aT, Color fColor, Color tColor, int ajustAngle, boolean intoViewer) {
    	String key = "TextShadingPattern";
    	Point2D.Double lineFrom = new Point2D.Double();
    	Point2D.Double lineTo = new Point2D.Double();
    	AffineTransform aToutput = new AffineTransform();
    	switch (ajustAngle) {
		   	case 0:			//左
		   		aToutput.transform(new Point2D.Double(fRect.x,fRect.y), lineFrom);
		   		aToutput.transform(new Point2D.Double(fRect.x+fRect.width,fRect.y), lineTo);
		   			break;
		   	case 1:			//右
		   		aToutput.transform(new Point2D.Double(fRect.x+fRect.width,fRect.y), lineFrom);
		   		aToutput.transform(new Point2D.Double(fRect.x,fRect.y), lineTo);
		   		break;
		   	case 2:			//上
		       	aToutput.transform(new Point2D.Double(fRect.x,fRect.y+fRect.height), lineFrom);
		       	aToutput.transform(new Point2D.Double(fRect.x,fRect.y), lineTo);
		       	break;
		   	case 3:			//下
		       	aToutput.transform(new Point2D.Double(fRect.x,fRect.y), lineFrom);
		       	aToutput.transform(new Point2D.Double(fRect.x,fRect.y+fRect.height), lineTo);
		       	break;
    	}
    	Point2D.Double p1 = new Point2D.Double();
    	aToutput.transform(new Point2D.Double(fRect.x, fRect.y), p1);
    	Rectangle2D.Double bo = new Rectangle2D.Double(p1.x, p1.y, 0.0f, 0.0f);
    	aToutput.transform(new Point2D.Double(fRect.x+fRect.width, fRect.y), p1);
    	bo.add(p1);
    	aToutput.transform(new Point2D.Double(fRect.x, fRect.y+fRect.height), p1);
    	bo.add(p1);
    	aToutput.transform(new Point2D.Double(fRect.x+fRect.width, fRect.y+fRect.height), p1);
    	bo.add(p1);
    	LinearShadingPattern shading = 
            new LinearShadingPattern(lineFrom.x, lineFrom.y, fColor, lineTo.x, lineTo.y, tColor, bo, false, -1);
    	if(intoViewer){
			buffer.append(shading.writeDictionary4PS(psDriver.getShadingImageInDictBitmapString()));
			buffer.append("MM\n");
			buffer.append("/"+key+" exch def\n");
    	}
    	return key;
    }

    /**
     * Rasterises the shading into an RGB grid of about one sample per gratio units, plus 2. For
     * example, a 160×80 linear rectangle gives 22×12. The grid is drawn as an image stretched over
     * the pattern rectangle, flipped vertically, and never inlined.
     */
    public String drawGradation(ShadingPattern shading){
    	StringBuffer rtn = new StringBuffer();
    	Rectangle2D.Double rect = shading.rect;				//回転変換は考えない。
    	byte [] btt = null;
    	int ww = (int)(rect.x);
    	int hh = (int)(rect.y);
    	if(shading instanceof LinearShadingPattern){
    		ww = (int)((rect.width/gratio)+2);
    		hh = (int)((rect.height/gratio)+2);
    	}else{
    		ww = (int)(Math.abs(shading.x2-shading.x1)/gratio)+2;
    		hh = (int)(Math.abs(shading.y2-shading.y1)/gratio)+2;
    	}
    	btt = shading.getDataSourceByte(ww, hh);
    	byte[] pData = btt;
    	int width, height, flipVertical = 1, samples_per_pixel = 1, bits = 8;
    	String compressFilter, decodeFilter;
    	width = ww; height = hh; flipVertical = -1; samples_per_pixel = 3;
    	bits = 8;
	    compressFilter = psDriver.getBitmapEncode();
	    decodeFilter = psDriver.getBitmapString();
		String strlab = write_image(pData,width,height,flipVertical,samples_per_pixel,bits,rect,0.0f,0,compressFilter,decodeFilter, -1);
		if (strlab != null && (strlab.length()) > 0) {
			rtn.append(strlab);
		}
    	return rtn.toString();
    }

    /**
     * A fitting pattern draws one image stretched to the pattern rectangle. Otherwise each tile is
     * the image's pixel size times 4, and fitting_align picks the layout: 2 left to right, 3 right
     * to left, 4 downward in y, 5 upward, anything else a grid. More than one tile is wrapped in
     * gs/gr.
     */
    public String drawImageTiling(ImagePattern tilingpat, GeneralPath tmpPath){
    	ImageObject imgObj = (ImageObject)(tilingpat.imageObj);
    	if (!imgObj.isValidData()) {
    		return "";
    	}
    	StringBuffer rtn = new StringBuffer();
    	int counter = 0;
		int width = imgObj.getWidth();
		int height = imgObj.getHeight();
    	double wq = (tilingpat.fitting)? tilingpat.width: width*4f;
    	double hq = (tilingpat.fitting)? tilingpat.height: height*4f;
    	Point2D.Double p = new Point2D.Double();
        p.x = tilingpat.x;
        p.y = tilingpat.y;
        double px = p.x;
        double py = p.y;
    	if(tilingpat.fitting) rtn.append(drawImagebyOrdinaryStyle(p.x,p.y,wq,hq,0.0f,Color.BLACK,imgObj, tilingpat.forText));
    	else{
            p.x = 0;
            p.y = 0;
            switch(tilingpat.fitting_align){
            	case 2:		//左から横に並べる
            	{
                    p.x = tilingpat.x;
                	p.y = tilingpat.y;
                	// Strip tiles take the pattern height and keep the image aspect. For example,
                	// a 100×20 pattern with a 50×25-pixel image gives wq=200, hq=100 and w1=40, so
                	// tiles land at x, x+40 and x+80.
                	double h1 = tilingpat.height;
                	double w1 = h1*(wq/hq);
	            	while(p.x<px+tilingpat.width){
		                rtn.append(drawImagebyOrdinaryStyle(p.x,p.y,w1,h1,0f,Color.BLACK,imgObj));
		                counter++;
	            		p.x +=w1;
	            	}
            		break;
            	}
            	case 3:		//右から横に並べる
            	{
                	double h1 = tilingpat.height;
                	double w1 = h1*(wq/hq);
                    p.x = tilingpat.x + tilingpat.width - w1;
                	p.y = tilingpat.y;
	            	while(px<p.x+w1){
		                rtn.append(drawImagebyOrdinaryStyle(p.x,p.y,w1,h1,0f,Color.BLACK,imgObj));
		                counter++;
	            		p.x -=w1;
	            	}
            		break;
            	}
            	case 4:		//上から縦に並べる
            	{
                	double w1 = tilingpat.width;
                	double h1 = w1*(hq/wq);
                    p.x = tilingpat.x;
                	p.y = tilingpat.y;
	            	while(p.y<py+tilingpat.height){
		                rtn.append(drawImagebyOrdinaryStyle(p.x,p.y,w1,h1,0f,Color.BLACK,imgObj));
		                counter++;
	            		p.y +=h1;
	            	}
            		break;
            	}
            	case 5:		//下から縦に並べる
            	{
                	double w1 = tilingpat.width;
                	double h1 = w1*(hq/wq);
                    p.x = tilingpat.x;
                	p.y = tilingpat.y + tilingpat.height - h1;
	            	while(py<p.y+h1){
		                rtn.append(drawImagebyOrdinaryStyle(p.x,p.y,w1,h1,0f,Color.BLACK,imgObj));
		                counter++;
	            		p.y -=h1;
	            	}
            		break;
            	}
	            default:
			        // Grid tiles line up on a lattice anchored at (0,0). Rows and columns that end
			        // before the pattern start are skipped. For example, wq=200 with px=450 draws
			        // from the tile at 400. Only tiles crossing tmpPath are drawn, so this branch
			        // needs a non-null path.
			        while(p.y<py+tilingpat.height){
			            p.x=0;
						if(p.y+hq > py)
			        	while(p.x<px+tilingpat.width){
			                if(p.x+wq > px && tmpPath.intersects(p.x, p.y, wq, hq)){		//領域と交差するタイルだけ書き出す
								rtn.append(drawImagebyOrdinaryStyle(p.x,p.y,wq,hq,0f,Color.BLACK,imgObj));
								counter++;
							}
			                p.x+=wq;
			            }
			            p.x = px;
			            p.y +=hq;
			        }
	            	break;
            }
	        if(counter>1){
				rtn.insert(0, "gs\n");
				rtn.append("gr\n");
	        }
    	}
    	return rtn.toString();
    }

	/**
	 * Rounds to two decimals using DecimalFormat's default half-even mode, so 1.236 becomes "1.24"
	 * and 2.0/3 becomes "0.67".
	 */
	private String optimizeDouble(double d) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(d);
	}
	
	/**
	 * Copies the target rectangle's position and size, plus the image and fitting choice, for the
	 * deferred tile drawing in drawImageTiling.
	 */
	class ImagePattern{
        Rectangle2D.Double rect;	
        double x = 0.0f;
        double y = 0.0f;
		double width = 0.0f;
		double height = 0.0f;
		String filePath = "";
		boolean fitting = true;	//default
		/**
		 * Only makeTextImagePattern sets this. It makes drawImageTiling pass true to
		 * drawImagebyOrdinaryStyle, which draws with flipVertical 1.
		 */
		boolean forText = false;
		ImageObjectIF imageObj = null;
		int fitting_type = -1;
		int fitting_align = -1;

		public ImagePattern(java.awt.geom.Rectangle2D.Double rect, ImageObjectIF imageObj, boolean fitting) {
			this.x = rect.x;
		    this.y = rect.y;
		    this.width = rect.width;
		    this.height = rect.height;
		    this.fitting = fitting;
		    this.imageObj = imageObj;
		}
		
		public ImagePattern(java.awt.geom.Rectangle2D.Double rect, ImageObjectIF imageObj, int fittingType, int fittingAlign) {
			this.x = rect.x;
		    this.y = rect.y;
		    this.width = rect.width;
		    this.height = rect.height;
		    this.imageObj = imageObj;
		    this.fitting_type = fittingType;
		    this.fitting_align = fittingAlign;
		    this.fitting = fittingType == 1;
		}
	}
}
