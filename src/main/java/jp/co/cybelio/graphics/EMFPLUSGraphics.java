/*
 * Each drawing call follows the same sequence. It first writes any pending clip change, then adds
 * the path, pen, brush, image or font objects it needs under ids issued by the EmfPlusManager. It
 * then writes the record that uses those objects and hands the ids back with delObjID. Clip
 * setters only raise a flag, so clip records are written just before the next drawn object. Images
 * and text set a world transform and reset it straight after, while paths are built already in
 * device coordinates with the page adjustment.
 */
package jp.co.cybelio.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import jp.co.cybelio.graphics.emfplus.EmfPlusManager;
import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;
import jp.co.cybelio.graphics.emfplus.object.StructureObject;
import jp.co.cybelio.graphics.emfplus.object.TransformMatrix;
import jp.co.cybelio.graphics.emfplus.object.brush.BrushObj;
import jp.co.cybelio.graphics.emfplus.object.brush.SolidBrushData;
import jp.co.cybelio.graphics.emfplus.object.brush.TextureBrushData;
import jp.co.cybelio.graphics.emfplus.object.image.CompressedImageData;
import jp.co.cybelio.graphics.emfplus.object.image.ImageObj;
import jp.co.cybelio.graphics.emfplus.object.path.PathObj;
import jp.co.cybelio.graphics.emfplus.object.pen.PenData;
import jp.co.cybelio.graphics.emfplus.object.pen.PenObj;
import jp.co.cybelio.graphics.emfplus.object.pen.PenOptionalData;
import jp.co.cybelio.graphics.emfplus.object.string.FontObj;
import jp.co.cybelio.graphics.emfplus.object.string.StringFormatObj;
import jp.co.cybelio.graphics.emfplus.record.DrawImageRec;
import jp.co.cybelio.graphics.emfplus.record.DrawPathRec;
import jp.co.cybelio.graphics.emfplus.record.FillPathRec;
import jp.co.cybelio.graphics.emfplus.record.ResetWorldTransformRec;
import jp.co.cybelio.graphics.emfplus.record.SetWorldTransformRec;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.vfreport.EMFPLUS;
import jp.co.cybelio.vfreport.VfrPrintDriver;

/**
 * Graphics of the EMF+ driver. Paints, strokes, clips and transforms are set up as in
 * JavaGraphics on a Graphics2D that only holds that state; drawing writes EMF+ records to the
 * driver's page. Coordinates arrive in device pixels (ResolutionAdaptor scales them) and are moved
 * by the page adjustment given to setGraphics. Paints other than colours and textures are
 * rendered to an image brush over the area drawn.
 */
public class EMFPLUSGraphics extends JavaGraphics {

  /** Largest image (pixels) a rendered paint is made of */
  private static final double MAX_PAINT_PIXELS = 4000000.0;

  /**
   * driver and mgr are only set in setGraphics, so setGraphics must run before any drawing method.
   */
  private EMFPLUS driver = null;
  private EmfPlusManager mgr = null;
  /**
   * Page adjustment in device pixels, applied to every path object, brush transform, image
   * transform and text position.
   */
  private float adjustX = 0.0f;
  private float adjustY = 0.0f;
  /**
   * Set through isSplineOrPolygon and read only by fill.
   */
  private boolean splineOrPolygon = false;
  /**
   * True when the Graphics2D clip may differ from the last clip written; every clip-changing call
   * sets it and syncClip clears it.
   */
  private boolean clipChanged = false;

  public void setGraphics(VfrPrintDriver printDriver, String driverCharset
      , double metricsRatio
      , double pageWidth, double pageHeight
      , double pageAdjustX, double pageAdjustY
      , Object cmdStream, Object pageStream
      , List tilings, List shadings, List images
      , int tilingIndStart, int shadingIndStart, int imageIndStart) {
    super.setGraphics(printDriver, driverCharset, metricsRatio, pageWidth, pageHeight,
        pageAdjustX, pageAdjustY, cmdStream, pageStream, tilings, shadings, images,
        tilingIndStart, shadingIndStart, imageIndStart);
    // the paints are built in device pixels
    this.metricsRatio = 1.0;
    driver = (EMFPLUS)printDriver;
    mgr = driver.getDocManager();
    adjustX = (float)pageAdjustX;
    adjustY = (float)pageAdjustY;
    // A 1x1 image backs the Graphics2D so that it can hold the current paint, stroke, transform
    // and clip that the drawing methods read; no drawing is done on it.
    g2 = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
  }

  /** Spline and polygon fills follow the path's non-zero winding rule */
  public void isSplineOrPolygon(boolean flag) {
    splineOrPolygon = flag;
  }

  /**
   * Both overloads ignore the given Graphics2D, so the state holder created in setGraphics stays
   * in use.
   */
  public void setGraphics2D(Graphics2D g) {
  }

  public void setGraphics2D(Graphics2D g, double ratio) {
  }

  public void setClip(Shape s) {
    super.setClip(s);
    clipChanged = true;
  }

  public void clip(Shape s) {
    super.clip(s);
    clipChanged = true;
  }

  public void resetClip(Shape s) {
    super.resetClip(s);
    clipChanged = true;
  }

  public void setXGradient(Rectangle2D.Double bounds, Color lrColor, Color darkColor, int angle, int xex) {
    super.setXGradient(bounds, lrColor, darkColor, angle, xex);
    // Also marked as a clip change, so the next drawing writes the clip record again.
    clipChanged = true;
  }

  public void drawLine(double x1, double y1, double x2, double y2) {
    // A line goes through draw as a one-segment path, so it gets the same cap, join and dash
    // handling as any other stroke.
    draw(new GeneralPath(new Line2D.Double(x1, y1, x2, y2)));
  }

  public void draw(GeneralPath path) {
    if (path == null) {
      return;
    }
    // The current transform is applied here so every path reaches EMF+ in device coordinates, with
    // no world transform active.
    Shape device = g2.getTransform().createTransformedShape(path);
    BasicStroke s = (BasicStroke)g2.getStroke();
    float width = s.getLineWidth();
    PenOptionalData opt = new PenOptionalData();
    // Java caps map to EMF+ codes round 2, square 1 and butt 0; joins on the next line map round
    // 2, bevel 1 and miter 0.
    int cap = (s.getEndCap() == BasicStroke.CAP_ROUND) ? 2 : (s.getEndCap() == BasicStroke.CAP_SQUARE) ? 1 : 0;
    opt.setStartCap(cap);
    opt.setEndCap(cap);
    opt.setJoin((s.getLineJoin() == BasicStroke.JOIN_ROUND) ? 2 : (s.getLineJoin() == BasicStroke.JOIN_BEVEL) ? 1 : 0);
    opt.setMiterLimit(s.getMiterLimit());
    float[] dash = s.getDashArray();
    // EMF+ dash lengths are in multiples of the pen width, so each length is divided by the width;
    // for example, {6, 3} with width 3 becomes {2, 1}. With width 0 no dash data is set, which
    // avoids dividing by zero.
    if (dash != null && width > 0) {
      float[] d = new float[dash.length];
      for (int i = 0; i < dash.length; i++) {
        d[i] = dash[i] / width;
      }
      opt.setDashedLineDataSize(d.length);
      opt.setDashedLineData(d);
    }
    // The brush area is the bounds of the stroked outline rather than of the bare path, so a
    // rendered paint also covers the part of the pen that lies outside the path.
    Rectangle2D bounds = s.createStrokedShape(device).getBounds2D();
    PathObj p = path(device);
    // path() runs before the pen is created, so any pending clip records come before both objects,
    // and both ids are still held when DrawPathRec refers to them.
    PenObj pen = new PenObj(new PenData(width, opt), new BrushObj(brushData(bounds)), mgr.issueObjID());
    mgr.addEmfplusRec(pen);
    mgr.addEmfplusRec(new DrawPathRec(p.objId(), pen.objId()));
    // Both ids are handed back to the manager only after the record that uses them has been
    // written.
    mgr.delObjID(pen.objId());
    mgr.delObjID(p.objId());
  }

  public void fill(GeneralPath path) {
    if (path == null) {
      return;
    }
    Shape device = g2.getTransform().createTransformedShape(path);
    // Only spline and polygon fills with the non-zero rule are turned into an Area, which outlines
    // exactly the region that rule fills, so the written path no longer depends on the fill rule
    // EMF+ applies.
    if (splineOrPolygon && path.getWindingRule() == GeneralPath.WIND_NON_ZERO) {
      device = new Area(device);
    }
    PathObj p = path(device);
    BrushObj brush = new BrushObj(brushData(device.getBounds2D()), mgr.issueObjID());
    mgr.addEmfplusRec(brush);
    mgr.addEmfplusRec(new FillPathRec(p.objId(), brush.objId()));
    mgr.delObjID(brush.objId());
    mgr.delObjID(p.objId());
  }

  /** Adds a path object of a device shape (after bringing the clip up to date) */
  private PathObj path(Shape device) {
    // The clip is synced first because syncClip writes its own path object and clip record, and
    // these must come before the path being drawn.
    syncClip();
    PathObj p = new PathObj(adjustX, adjustY, mgr.issueObjID());
    driver.generalPath2PathObj(new GeneralPath(device), p);
    mgr.addEmfplusRec(p);
    return p;
  }

  /** Writes the clip of the Graphics2D when it changed */
  private void syncClip() {
    if (!clipChanged) {
      return;
    }
    // The flag is cleared before path() is called, because path() calls syncClip again; otherwise
    // the call would recurse without end.
    clipChanged = false;
    // The clip is always reset first, so a clip set to null leaves the page unclipped; otherwise
    // the new clip path replaces the old one.
    mgr.addEmfplusRec(new EmfPlusRecord(EmfPlusRecord.RESET_CLIP, 0));
    Shape c = g2.getClip();
    if (c != null) {
      // The clip is stored in user space, so it is moved into device space with the same transform
      // as the drawn shapes.
      PathObj cp = path(g2.getTransform().createTransformedShape(c));
      // The clip record refers to the path through the low 8 bits of its object id.
      mgr.addEmfplusRec(new EmfPlusRecord(EmfPlusRecord.SET_CLIP_PATH, cp.objId() & 0xFF));
      mgr.delObjID(cp.objId());
    }
  }

  /** Brush of the current paint over a device area */
  private StructureObject brushData(Rectangle2D area) {
    Paint paint = g2.getPaint();
    if (paint instanceof Color) {
      return new SolidBrushData((Color)paint);
    }
    // Texture and rendered brushes are images placed by a transform that starts from the page
    // adjustment.
    AffineTransform at = AffineTransform.getTranslateInstance(adjustX, adjustY);
    if (paint instanceof TexturePaint) {
      TexturePaint tp = (TexturePaint)paint;
      BufferedImage img = tp.getImage();
      Rectangle2D a = tp.getAnchorRect();
      // The anchor rectangle is in user space, so the transform applies the adjustment, then g2's
      // transform, then the anchor position, then the scale from image pixels to anchor size; for
      // example, a 10x10 image with a 20x20 anchor is scaled by 2.
      at.concatenate(g2.getTransform());
      at.translate(a.getX(), a.getY());
      at.scale(a.getWidth() / img.getWidth(), a.getHeight() / img.getHeight());
      return new TextureBrushData(new ImageObj(new CompressedImageData(png(img)), (byte)0), at);
    }
    Rectangle r = area.getBounds();
    // Width and height are kept at least 1, so an empty area still gives a valid image and the
    // ratio below never divides by zero.
    r.width = Math.max(r.width, 1);
    r.height = Math.max(r.height, 1);
    // Other paints are rendered into a bitmap over the area's pixel bounds, shrunk by k to about
    // MAX_PAINT_PIXELS pixels at most. A 4000x2000 area gives k = sqrt(4000000 / 8000000) ≈ 0.707
    // and an image of 2829x1415.
    double k = Math.min(1.0, Math.sqrt(MAX_PAINT_PIXELS / ((double)r.width * r.height)));
    BufferedImage img = new BufferedImage(Math.max(1, (int)Math.ceil(r.width * k)),
        Math.max(1, (int)Math.ceil(r.height * k)), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    // The order is scale, then translate, then g2's transform, so device point (r.x, r.y) lands on
    // the image origin and the user-space paint lines up with the device area.
    g.scale(k, k);
    g.translate(-r.x, -r.y);
    g.transform(g2.getTransform());
    g.setPaint(paint);
    try {
      // The device rectangle is mapped back to user space so the paint fills exactly that area; if
      // the transform cannot be inverted, createInverse throws and the rectangle is filled as it
      // is.
      g.fill(g2.getTransform().createInverse().createTransformedShape(r));
    } catch (Exception e) {
      g.fill(r);
    }
    g.dispose();
    // Places the image back on the page: image pixel (0, 0) goes to device (r.x, r.y) plus the
    // adjustment, and one image pixel spans 1/k device pixels.
    at.translate(r.x, r.y);
    at.scale(1 / k, 1 / k);
    return new TextureBrushData(new ImageObj(new CompressedImageData(png(img)), (byte)0), at);
  }

  private static byte[] png(BufferedImage img) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(img, "png", out);
    } catch (IOException e) {
      // An IOException from writing to memory is rethrown as an unchecked error carrying the
      // original exception's text.
      throw new IllegalStateException(e.toString());
    }
    return out.toByteArray();
  }

  /** Image whose centre is (x, y), turned by angle degrees counter-clockwise */
  private void drawImage(byte[] data, int imgWidth, int imgHeight, double x, double y,
                         double width, double height, double angle) {
    syncClip();
    AffineTransform at = AffineTransform.getTranslateInstance(adjustX, adjustY);
    at.concatenate(g2.getTransform());
    at.translate(x, y);
    // The angle is negated because a positive Java rotation turns clockwise when y points down.
    at.rotate(-Math.toRadians(angle));
    double[] m = new double[6];
    // getMatrix returns the six affine values in the order m00, m10, m01, m11, m02, m12, and these
    // are passed to SetWorldTransformRec as floats.
    at.getMatrix(m);
    float[] f = new float[6];
    for (int i = 0; i < 6; i++) {
      f[i] = (float)m[i];
    }
    mgr.addEmfplusRec(new SetWorldTransformRec(f));
    ImageObj image = new ImageObj(new CompressedImageData(data), mgr.issueObjID());
    mgr.addEmfplusRec(image);
    // The source is the whole image in pixels, and the destination is centred on the origin of the
    // world transform, so the image centre ends up at (x, y).
    mgr.addEmfplusRec(new DrawImageRec(image.objId(), mgr.fDummyObj, new float[] {0, 0, imgWidth, imgHeight},
        new float[] {(float)(-width / 2), (float)(-height / 2), (float)width, (float)height}));
    mgr.delObjID(image.objId());
    // Resetting the transform stops later paths, which are already in device coordinates, from
    // being transformed a second time.
    mgr.addEmfplusRec(new ResetWorldTransformRec());
  }

  public void drawImage(double x, double y, double width, double height, double rotAngle,
                        Color color, String pathName) {
    BufferedImage bi = GraphicUtility.getBufferedImage(pathName);
    if (bi == null) {
      return;
    }
    int w = bi.getWidth();
    int h = bi.getHeight();
    byte[] data;
    if (bi.getColorModel().getPixelSize() == 1) {
      // two-colour images are drawn in the given colour as JavaGraphics does
      BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = img.createGraphics();
      // The image is redrawn at its own size, centred in the new image and unrotated, which leaves
      // scaling and rotation to the EMF+ transform.
      JavaGraphics.drawImage(w / 2.0, h / 2.0, w, h, 0, color, pathName, g);
      g.dispose();
      data = png(img);
    } else {
      // Other images are embedded from the file's bytes as read by the driver, while w and h from
      // the decoded image set the source rectangle.
      data = driver.getEmfplusDriver().getByteFromImage(new File(pathName));
    }
    drawImage(data, w, h, x, y, width, height, rotAngle);
  }

  public void drawImage(double x, double y, double width, double height, double rotAngle,
                        Color color0, Color color, BitmapImage image) {
    BufferedImage bi = GraphicUtility.getModifiedMonoImage(color0, color, image);
    // The coloured image is always re-encoded as PNG before it is embedded.
    drawImage(png(bi), bi.getWidth(), bi.getHeight(), x, y, width, height, rotAngle);
  }

  /**
   * Text as an EMF+ string in the first font (vertical format for direction 1), turned by the
   * rotation, with shadow and outline.
   */
  public void drawText(double x, double y
      , int hanFontNum, double pointSize, double horzRatio, double vertRatio
      , String fontUpperName, String upperLowerFontName, String upperFontName, String lowerFontName
      , Font font, Font hanFont, Font vertFont, Font hanVertFont
      , FontMetrics fm, FontMetrics hanFm, FontMetrics vertFm, FontMetrics hanVertFm
      , boolean fontProportional, boolean upperLowerProportional, double scale
      , int hanZenInfo, double pitch
      , boolean bold, boolean italic, boolean outline
      , double outlineWidth, boolean shadow, int direction, double rotation
      , String strImage, String text, Color textColor
      , boolean useGradientPaint
      , int gradientKind
      , double gradWidth, double gradHeight
      , Rectangle2D.Double bounds, Color gradientColor1
      , Color gradientColor2, Color shadowColor
      , String encoding, boolean isMask) {
    // Null or empty text writes nothing at all, not even a pending clip record.
    if (text == null || text.length() == 0) {
      return;
    }
    syncClip();
    // The font size is divided by scale to give the size in device units; for example, 24 with
    // scale 2 gives 12.
    float size = (float)(font.getSize2D() / scale);
    Point2D.Float at = new Point2D.Float((float)x + adjustX, (float)y + adjustY);
    if (direction == 1) {
      // For direction 1 the start point moves left by one font size.
      at.x -= size;
    }
    AffineTransform fontScale = font.getTransform();
    TransformMatrix m = new TransformMatrix();
    // The world transform holds the negated rotation and the font's own horizontal and vertical
    // scale, and is started at the adjusted point.
    m.angle(-rotation);
    m.scale((float)fontScale.getScaleX(), (float)fontScale.getScaleY());
    m.start(at.x, at.y);
    mgr.addEmfplusRec(new SetWorldTransformRec(m.transform()));

    FontObj fontObj = driver.createFontObjRec(size, driver.createFontStyle(bold, italic), font.getFamily());
    // Format flag 2 is used for direction 1 and 0 for everything else.
    StringFormatObj format = new StringFormatObj(mgr.issueObjID(), (direction == 1) ? 2 : 0,
        driver.getLanguageIdentifier(), driver.getDigitLanguage());
    mgr.addEmfplusRec(format);
    if (shadow && shadowColor != null) {
      BrushObj sb = brush(shadowColor);
      // The shadow offset is 5% of the font size but at least 1 pixel, so size 40 gives 2. It goes
      // down and to the right, or down and to the left for direction 1, and is written before the
      // text so the text covers it.
      float d = Math.max(1.0f, size * 0.05f);
      driver.createDrawStringRec(text, fontObj.objId(), sb.objId(), format.objId(),
          new Point2D.Float(at.x + ((direction == 1) ? -d : d), at.y + d), 0, 0);
      mgr.delObjID(sb.objId());
    }
    // With a gradient, only the first gradient colour is used, as a solid brush.
    BrushObj tb = brush(useGradientPaint && gradientColor1 != null ? gradientColor1 : textColor);
    if (outline) {
      BrushObj white = brush(Color.WHITE);
      // Outlined text goes to the driver with the text brush, a white brush, the start point and
      // the outline width, instead of a plain string record.
      driver.createOutlineTextRec(text, fontObj, tb, white, at, 0f, (float)outlineWidth);
      mgr.delObjID(white.objId());
    } else {
      driver.createDrawStringRec(text, fontObj.objId(), tb.objId(), format.objId(), at, 0, 0);
    }
    // The ids are released in the reverse order of creation, after every string record that uses
    // them has been written.
    mgr.delObjID(tb.objId());
    mgr.delObjID(format.objId());
    mgr.delObjID(fontObj.objId());
    // The transform is reset so that later paths and images are not drawn with this text's
    // rotation and scale.
    mgr.addEmfplusRec(new ResetWorldTransformRec());
  }

  /**
   * Adds a solid brush object and returns it; the caller must release its id with delObjID once
   * the record using it has been written.
   */
  private BrushObj brush(Color c) {
    BrushObj b = new BrushObj(new SolidBrushData(c), mgr.issueObjID());
    mgr.addEmfplusRec(b);
    return b;
  }
}
