/*
 * Draws on a Java2D Graphics2D for the report print driver, and forwards drawing, clipping,
 * transform and paint calls to the g2 field mainly while type is IMAGE. A setGraphics overload is
 * called first: it sets type to IMAGE and records the driver, charset, metrics ratio and point
 * ratio. setGraphics2D then attaches the Graphics2D and replaces its transform with a uniform
 * scale, so it must come after setGraphics. Paint setup covers strokes, image and line tiles, and
 * gradients, with tile textures made by a TilePaintIF loaded by reflection on first use. Text goes
 * to TextUtility after its position is scaled by the metrics ratio.
 */
package jp.co.cybelio.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import jp.co.cybelio.graphics.java.CrossGradientPaint;
import jp.co.cybelio.graphics.java.LinearGradientPaint;
import jp.co.cybelio.graphics.java.RoundGradientPaint;
import jp.co.cybelio.graphics.java.TilePaintIF;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.vfreport.Header;
import jp.co.cybelio.vfreport.VfrPrintDriver;

public  class EMFGraphics extends CommonGraphics {
    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * Created lazily by initTilePaint, and it stays null if that class cannot be loaded.
     */
    public TilePaintIF tilePaint = null;

    /**
     * tilingIndStart, shadingIndStart and imageIndStart hold the i, j and k arguments of the
     * latest setGraphics call.
     */
    public int tilingIndStart = 0;

    public int shadingIndStart = 0;

    public int imageIndStart = 0;


    /**
     * The setGraphics overloads do the same work: the driver, the charset and weisu as metrics
     * ratio are kept, the point ratio is fetched from the driver, and i, j and k are stored as
     * start indices.
     */
    public void setGraphics( VfrPrintDriver driver, String charset, double weisu,
                             double baignu, double baiglu, double baigd, double baigr,
                             Object ima, Object ima2, List img, List fillpath,
                             List img1, int i, int j, int k, int completeFlag, int dashFlagTmp) {

        type = IMAGE;
        printDriver = driver;
        driverCharset = charset;
        metricsRatio = weisu;

        pointRatio = driver.getPointRatioForText();
        this.tilingIndStart = i;
        this.shadingIndStart = j;
        this.imageIndStart = k;
    }
    
    public void setGraphics( VfrPrintDriver driver, String charset, double weisu,
                             double baignu, double baiglu, double baigd, double baigr,
                             ByteArrayOutputStream ima, ByteArrayOutputStream ima2, List img, List fillpath,
                             List img1, int i, int j, int k, int completeFlag, int dashFlagTmp) {

        type = IMAGE;
        printDriver = driver;
        driverCharset = charset;
        metricsRatio = weisu;

        pointRatio = driver.getPointRatioForText();
        this.tilingIndStart = i;
        this.shadingIndStart = j;
        this.imageIndStart = k;
    }
    
    @Override
    public void setGraphics( VfrPrintDriver driver, String charset, double weisu,
                             double baignu, double baiglu, double baigd, double baigr,
                             Object ima, Object ima2, List img, List fillpath,
                             List img1, int i, int j, int k) {

        type = IMAGE;
        printDriver = driver;
        driverCharset = charset;
        metricsRatio = weisu;

        pointRatio = driver.getPointRatioForText();
        this.tilingIndStart = i;
        this.shadingIndStart = j;
        this.imageIndStart = k;
    }
    
    @Override
    public void setGraphics( VfrPrintDriver driver, String charset, double weisu,
                             double baignu, double baiglu, double baigd, double baigr,
                             ByteArrayOutputStream ima, ByteArrayOutputStream ima2, List img, List fillpath,
                             List img1, int i, int j, int k) {

        type = IMAGE;
        printDriver = driver;
        driverCharset = charset;
        metricsRatio = weisu;

        pointRatio = driver.getPointRatioForText();
        this.tilingIndStart = i;
        this.shadingIndStart = j;
        this.imageIndStart = k;
    }
    public void seth( Header h ) {
    }


    public void dispose() {


    }



    /**
     * The transform and clip accessors below act on g2 only for IMAGE; the getters return null
     * otherwise and the setters do nothing.
     */
    @Override
	public AffineTransform getTransform() {
        if (type == IMAGE)
            return g2.getTransform();
        return null;
    }

    @Override
	public void setTransform(AffineTransform at) {
        if (type == IMAGE)
            g2.setTransform(at);
    }

    @Override
	public Shape getClip() {
        if (type == IMAGE)
            return g2.getClip();
        return null;
    }

    @Override
	public void clip(Shape s) {
        if (type == IMAGE)
            g2.clip(s);
    }

    @Override
	public void setClip(Shape s) {
        if (type == IMAGE)
            g2.setClip(s);
    }

    /**
     * Replaces the clip with s rather than intersecting it with the current clip as clip(Shape)
     * does.
     */
    @Override
	public void resetClip(Shape s) {
        if (type == IMAGE)
            g2.setClip(s);
    }

    @Override
	public void setColor(Color a, int colorNo) {

        if (type == IMAGE) {

            // In monochrome mode every colour except white is drawn black, so white areas still
            // show as white.
            if(monochrome && !a.equals( Color.WHITE ))
                g2.setColor(Color.BLACK);
            else
                g2.setColor(a);
        }
    }

    public void setBuffer(boolean b) {
        return;
    }

    /**
     * Throws away any existing transform of g and sets a pure scale of metricsRatio, so
     * setGraphics must have set the ratio first; with ratio 2 the point (10,5) lands at device
     * (20,10).
     */
    public void setGraphics2D( Graphics2D g ) {
        if (type == IMAGE) {
            g2 = g;
            g2.setTransform( new AffineTransform( metricsRatio, 0, 0, metricsRatio, 0, 0 ) );
        }
        return;
    }

    /**
     * Works like the overload above, but scales by the caller's boairitsu instead of metricsRatio.
     */
    public void setGraphics2D( Graphics2D g, double boairitsu ) {
        if (type == IMAGE) {
            g2 = g;
            g2.setTransform( new AffineTransform( boairitsu, 0, 0, boairitsu, 0, 0 ) );
        }
        return;
    }

    @Override
	public void setStroke(float a, int b, int c, float d, float e, int dashNo) {
        if (type == IMAGE) {
            // A dash index past the end of dashArray falls back to the annotation dash pattern
            // instead of indexing out of range.
            if (dashNo >= dashArray.length) {
                g2.setStroke(new BasicStroke(a, b, c, d, GraphicDefinition.ANNOTATION_DASH, e));
            } else {
                g2.setStroke(new BasicStroke(a, b, c, d,
                        GraphicUtility.convertDashForBasicStroke(dashArray[dashNo]), e));
            }
        }
    }

    @Override
	public void setStroke(float a, int b, int c, float d, float[] f, float e) {
        if (type == IMAGE) {
            // An empty dash array gives a solid stroke and ignores the dash phase e.
            if (f.length == 0) {
                g2.setStroke(new BasicStroke(a, b, c, d));
            } else {
                g2.setStroke(new BasicStroke(a, b, c, d,
                        GraphicUtility.convertDashForBasicStroke(f), e));
            }
        }
    }

    /**
     * Returns false when type is not IMAGE or the image string gives no decodable or zero-sized
     * image, and true otherwise, even for an unknown hex value that leaves the paint unchanged;
     * hex picks a fixed-size tile (0), a stretched tile (1) or a scaled tile (2).
     */
    @Override
	public boolean setImageTiling(java.awt.geom.Rectangle2D.Double wei, String zhuang, int hex, int align, boolean trans) {
        if (type != IMAGE) {
            return false;
        }
        TexturePaint shapePaint = null;

        BufferedImage image = GraphicUtility.getBufferedImage(zhuang);
        if (image == null) {
            return false;
        }

        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        if (imageWidth == 0 || imageHeight == 0) {
            return false;
        }

        switch (hex) {
            case 0: {
                // fixed size tile, either at the origin or centred in the area
                float factor = 4;
                // Example: a 10x8 image gives a 40x32 tile; with align other than 0 and area
                // (100,50,200,100) the tile is anchored at (180,84), centred in the area.
                float tileWidth = imageWidth * factor;
                float tileHeight = imageHeight * factor;
                if (align == 0) {
                    shapePaint = new TexturePaint(image, new java.awt.geom.Rectangle2D.Float(0, 0, tileWidth, tileHeight));
                    break;
                }
                shapePaint = new TexturePaint(image, new java.awt.geom.Rectangle2D.Float(
                        (float) (wei.x + wei.width / 2.0 - tileWidth / 2.0F),
                        (float) (wei.y + wei.height / 2.0 - tileHeight / 2.0F), tileWidth, tileHeight));
                break;
            }
            case 1:
                // One tile covers exactly the area wei, so the image is stretched to it whatever
                // its aspect ratio.
                shapePaint = new TexturePaint(image, wei);
                break;
            case 2: {
                // scale to the area's width, or to its height for align 2 and 3
                float tileWidth;
                float tileHeight;
                // Aspect ratio is kept: a 100x50 image in an area 300 wide gives a 300x150 tile,
                // and with align 2 or 3 in an area 100 high it gives a 200x100 tile.
                if (align != 2 && align != 3) {
                    tileWidth = (float) wei.width;
                    tileHeight = (float) (imageHeight * wei.width / imageWidth);
                } else {
                    tileWidth = (float) (imageWidth * wei.height / imageHeight);
                    tileHeight = (float) wei.height;
                }
                // Align 3 anchors the tile to the area's right edge, align 5 to its bottom edge,
                // and any other value to its top-left corner.
                if (align == 3) {
                    shapePaint = new TexturePaint(image, new java.awt.geom.Rectangle2D.Float(
                            (float) (wei.x + wei.width - tileWidth), (float) wei.y, tileWidth, tileHeight));
                    break;
                }
                if (align == 5) {
                    shapePaint = new TexturePaint(image, new java.awt.geom.Rectangle2D.Float(
                            (float) wei.x, (float) (wei.y + wei.height - tileHeight), tileWidth, tileHeight));
                    break;
                }
                shapePaint = new TexturePaint(image, new java.awt.geom.Rectangle2D.Float(
                        (float) wei.x, (float) wei.y, tileWidth, tileHeight));
                break;
            }
            default:
                break;
        }
        if (shapePaint != null) {
            g2.setPaint(shapePaint);
        }
        return true;
    }

    @Override
	public void setLineTiling(int setlinetype, double linewidth, double linespan, double linestartx, double linestarty, Color linecolor, Color bkcolor, int patternAngle) {

        // Width is rounded half up with a minimum of 1; span is rounded, raised to the next even
        // number and kept at least 2, so 4.6 gives 6 and 0.3 gives 2.
        int lineWidth = (int) (linewidth + 0.5);
        if (lineWidth == 0) {
            lineWidth = 1;
        }
        int lineSpan = (int) (linespan + 0.5);
        if (lineSpan%2 == 1) {
            lineSpan++;
        }
        if (lineSpan <= 0) {
            lineSpan = 2;
        }
        // The tile factory is created on first use, the same way getTilePaint does it.
        if (tilePaint == null) {
            initTilePaint();
        }
        g2.setPaint(tilePaint.getLineTexture(setlinetype, lineWidth, lineSpan, linestartx, linestarty, linecolor, bkcolor));
    }

    @Override
    public boolean setImageTiling(Rectangle2D.Double wei, String dizhi, boolean vfrPath , boolean attachFile) {
        // Returns false without changing the paint when the path names no existing file; the
        // texture also gets the current shiftedX and shiftedY offsets.
        File file = new File(dizhi);

        if (!file.exists()) {
            return false;
        }
        if (tilePaint == null) {
            initTilePaint();
        }
        g2.setPaint(tilePaint.getImageFileTexture(dizhi, wei.x, wei.y, wei.width, wei.height,
                shiftedX, shiftedY, vfrPath));
        return true;
    }

    @Override
    public void setLinearGradient(double startx,double starty,
                                  Color startColor, double endx,
                                  double endy, Color endColor,
                                  java.awt.geom.Rectangle2D.Double rect, boolean acyclic, int textureNum) {

        // The gradient setters leave the paint unchanged unless type is IMAGE.
        if (type != IMAGE)
            return;

        g2.setPaint(LinearGradientPaint.getGradientPaint(startx, starty, startColor, endx, endy, endColor, acyclic));
    }

    @Override
	public void setLinearGradient(java.awt.geom.Rectangle2D.Double rect,Color startColor, Color endColor, int gradientType, int quadrant) {
        if (type != IMAGE) {
            return;
        }
        g2.setPaint(LinearGradientPaint.getIGradientPaint(rect.x, rect.y,rect.width, rect.height, startColor, endColor, gradientType));
    }

    @Override
	public void setXGradient(java.awt.geom.Rectangle2D.Double rect, Color startColor, Color endColor, int gradientType, int quadrant) {
        if (type != IMAGE) {
            return;
        }
        // Unlike the other gradient setters, this one hands g2 itself to LinearGradientPaint,
        // which applies the paint directly.
        LinearGradientPaint.setXGradientPaint(g2, rect.x, rect.y,
                rect.width, rect.height, startColor, endColor, gradientType
                        , quadrant);
    }

    @Override
	public void setXGradient(java.awt.geom.Rectangle2D.Double rect, Color startColor, Color endColor, int gradientType, boolean end){
        if (type != IMAGE) {
            return;
        }
        // Paint is set only when end is false; the rectangle is turned into float precision for
        // CrossGradientPaint.
        if (!end) {
            java.awt.geom.Rectangle2D.Float rect2 = new java.awt.geom.Rectangle2D.Float((float) rect.x, (float) rect.y, (float) rect.width, (float) rect.height);
            g2.setPaint(new CrossGradientPaint(gradientType, rect2, startColor,
            endColor));
        }
    }

    /**
     * The radius is multiplied by metricsRatio, while the centre x and y are passed on as given.
     */
    public void setRoundGradient(double x, double y,double radius, Color
            startColor, Color endColor, boolean cyclic, Rectangle2D.Double rect) {
        if (type == IMAGE) {
            g2.setPaint(new RoundGradientPaint(x, y, radius *
                    metricsRatio, startColor, endColor));
        }
    }

    /**
     * Loads the TilePaint class by name; any failure is printed and leaves tilePaint null.
     */
    public void initTilePaint() {
        try {
            tilePaint = (TilePaintIF) Class.forName("jp.co.cybelio.graphics."
                    + "java."
                    + "TilePaint").newInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lazy accessor that returns the same instance the tiling methods use.
     */
    public TilePaintIF getTilePaint() {
        if (tilePaint == null)
            initTilePaint();
        return tilePaint;
    }

    @Override
	public void drawLine(double x1, double y1, double x2, double y2) {
        if (type == IMAGE) {
            g2.draw(new Line2D.Double(x1, y1, x2, y2));
        } else
            return;
    }

    @Override
	public void draw(GeneralPath gp) {
        // A null path is ignored before the type check.
        if (gp == null) {
            return;
        }
        if (type == IMAGE) {
            g2.draw(gp);
        }
    }

    @Override
	public void fill(GeneralPath gp) {
        if (type == IMAGE) {
            g2.fill(gp);
        }
    }

    @Override
	public void drawImage(double x, double y, double angle, double length,
                          double height, Color borderColor, String path) {
        // Path-based images are drawn on g2 by JavaGraphics.drawImage.
        if(type == IMAGE)
            JavaGraphics.drawImage(x, y, angle, length, height, borderColor, path, g2);
    }

    @Override
	public void drawImage(double x, double y, double width, double height,
            double angle, Color borderColor, Color bkcolor, BitmapImage image) {
        int image_width = image.getWidth();
        int image_height = image.getHeight();

        
        // The bitmap is first converted with the border and background colours by GraphicUtility
        // before drawing.
        BufferedImage dstImage = GraphicUtility.getModifiedMonoImage(borderColor, bkcolor, image);

        // The transform steps act on image points in reverse order: the image is centred on the
        // origin, scaled to width by height, rotated by -angle degrees and moved to (x,y), so
        // (x,y) is the image centre; a 100x50 bitmap drawn 200x100 is scaled by 2 on both axes.
        AffineTransform xForm = new AffineTransform();
        xForm.translate(x, y);
        xForm.rotate( -Math.toRadians(angle));
        xForm.scale(width / image_width, height / image_height);

        xForm.translate(-image_width / 2.0, -image_height / 2.0);
        
        g2.drawImage(dstImage, xForm, null);
    }

    @Override
	public void drawText(double x, double y, int gyous, double moji,
            double weigu, double weiId, String annotationFont,
            String pdfFont2, String androidFont, String pdfFontName,
            Font fontPlain, Font fontBold, Font fontItalic,Font fontBlodItalic,
            FontMetrics fPlain, FontMetrics fBold,
            FontMetrics fItalic, FontMetrics fBoldItalic, boolean bokuaEnabled,
            boolean isShadow2, double length, int boldWidth,
            double width, boolean isAlignJustify,boolean isDwid,
            boolean markLineEnabled,double wariMoji,boolean haidouEnabled,
            int haidouType,double haidou,String gyoTou,String gyoHou,
            Color textColor,boolean isFirst,int cutDisp,double boxBackWidth,double boxHeight,
            Rectangle2D.Double clipRect,Color shadowColor,Color boxBackColor,
            Color lineColor,String scriptLangTag,boolean uniFlashEnabled) {

        if (type == IMAGE) {
            // Position, shift offsets, the clip rectangle and wariMoji are multiplied by
            // metricsRatio here, while the other sizes go to TextUtility as given; with ratio 2, x
            // 15 becomes 30.
            Rectangle2D.Double newClip = null;
            // A null clipRect is passed on as null.
            if(clipRect != null)
                newClip = new Rectangle2D.Double(clipRect.x * metricsRatio,clipRect.y * metricsRatio,
                    clipRect.width * metricsRatio,clipRect.height * metricsRatio);
            TextUtility.drawText( this, (x) * metricsRatio, (y) * metricsRatio,
            				shiftedX * metricsRatio,
            				shiftedY * metricsRatio,
            				moji, gyous, fontPlain, fontBold, fontItalic, fontBlodItalic,
                    fPlain, fBold, fItalic, fBoldItalic, bokuaEnabled, isShadow2, length, boldWidth, width,
                    isAlignJustify, isDwid, markLineEnabled, wariMoji * metricsRatio,
                    haidouEnabled,haidouType,haidou,
                    gyoTou,gyoHou,textColor,isFirst,cutDisp,
                    boxBackWidth, boxHeight,newClip,
                    shadowColor,boxBackColor,lineColor
                    ,scriptLangTag, false);
        } else
            return;
    }

    /**
     * No command bytes are produced, and the result is always null.
     */
    public byte[] getcmd() {
        return null;
    }
}
