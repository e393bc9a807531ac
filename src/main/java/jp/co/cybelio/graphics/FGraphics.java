package jp.co.cybelio.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.style.AreaStyle;
import jp.co.cybelio.graphics.style.LineStyle;

/**
 * Base of every drawing back end: the state the back ends share (Graphics2D of image output,
 * stroke defaults, dash table, ratios) and the calls that graphic and chart objects make.
 * Outputs without a Graphics2D keep the clip and transform here.
 */
public abstract class FGraphics implements FGraphicsIF {

  /** Paint mode: stroke */
  public static final int STROKE = 1;
  /** Paint mode: fill */
  public static final int FILL = 2;
  /** Paint mode: stroke and fill */
  public static final int STROKE_FILL = 3;

  /** Graphics2D of image output (null for stream outputs) */
  public Graphics2D g2 = null;
  /** Output type (CommonGraphics.IMAGE, PS, PDF, ...) */
  public int type;
  /** Device units per form unit */
  public double metricsRatio = 1.0;
  /** Device units per point for text */
  public double pointRatio = 1.0;
  /** Line end cap */
  public int endCap = BasicStroke.CAP_ROUND;
  /** Line join */
  public int lineJoin = BasicStroke.JOIN_ROUND;
  /** Miter limit */
  public float miterLimit = (float)Math.sqrt(2.0);
  /** Dash phase */
  public float dashPhase = 0.0f;
  /** Dash patterns by dash index 0 to 5 */
  public float[][] dashArray = GraphicDefinition.STROKE_DASH.clone();
  /** Draw every colour but white as black */
  public boolean monochrome = false;
  /** Document the chart objects are drawn for */
  public GraphicInfo graphicInfo = null;

  /** Clip and transform of outputs without a Graphics2D */
  private Shape currentClip = null;
  /**
   * Starts as the identity. Only setTransform and transform change it, and getTransform hands out
   * copies, so callers never hold the stored instance.
   */
  private AffineTransform currentTransform = new AffineTransform();

  public abstract void draw(GeneralPath path);

  public abstract void fill(GeneralPath path);

  /** @param paintType STROKE, FILL or STROKE_FILL */
  public abstract void setColor(Color color, int paintType);

  /** @param dashIndex index into dashArray (6 and above: annotation dash) */
  public abstract void setStroke(float width, int cap, int join, float miterLimit,
                                 float dashPhase, int dashIndex);

  public abstract void drawLine(double x1, double y1, double x2, double y2);

  public abstract void drawLine(float x1, float y1, float x2, float y2);

  public abstract void drawRectangle(Rectangle2D r);

  public abstract void clip(Shape shape);

  /** @return whether a paint is set and the shape is still to be stroked */
  public abstract boolean setPaint(LineStyle style, Rectangle2D.Float bounds);

  /** @return whether a paint is set and the shape is still to be filled */
  public abstract boolean setPaint(AreaStyle style, GeneralPath path, Rectangle2D.Float bounds);

  /**
   * Sets the document of chart drawing and its ratios.
   */
  public void setGraphics(GraphicInfo info, float metricRatio, float pointRatio) {
    // The float ratios are widened to double, and both are replaced together with the document.
    this.graphicInfo = info;
    this.metricsRatio = metricRatio;
    this.pointRatio = pointRatio;
  }

  public double getMetricsRatio() {
    return metricsRatio;
  }

  /** Current colour of image output, else null */
  public Color getColor() {
    return (g2 != null) ? g2.getColor() : null;
  }

  public void setStroke(float width) {
    // Uses the shared cap, join, miter limit and phase with dash index 0, the empty and so solid
    // entry of STROKE_DASH.
    setStroke(width, endCap, lineJoin, miterLimit, dashPhase, 0);
  }

  public void setStroke(LineStyle style) {
    setStroke(style, 0);
  }

  /**
   * Stroke of a line style, widened by addWidth.
   */
  public void setStroke(LineStyle style, int addWidth) {
    // addWidth is added before the stroke is set, so a style of width 1 with addWidth 2 strokes at
    // 3.
    setStroke(style.width + addWidth, endCap, lineJoin, miterLimit, dashPhase, style.dashIndex);
  }

  /**
   * Stroke with a dash of its own. Outputs that only know indexed dashes draw a dashed line with
   * the annotation dash.
   */
  public void setStroke(float width, int cap, int join, float miterLimit, float[] dash, float dashPhase) {
    // Only whether the pattern is dashed is passed on. Its lengths are not, and every dashed
    // pattern maps to the one annotation dash index.
    int index = (GraphicUtility.convertDashForBasicStroke(dash) == null) ? 0 : GraphicDefinition.ANNOTATION_DASH_INDEX;
    setStroke(width, cap, join, miterLimit, dashPhase, index);
  }

  /**
   * Line through a transform (none when null).
   */
  public void drawLine(float x1, float y1, float x2, float y2, AffineTransform transform) {
    if (transform == null) {
      drawLine(x1, y1, x2, y2);
      return;
    }
    // Only the end points go through the transform. The stroke width and dash lengths stay as they
    // were set.
    Point2D p1 = transform.transform(new Point2D.Double(x1, y1), null);
    Point2D p2 = transform.transform(new Point2D.Double(x2, y2), null);
    drawLine(p1.getX(), p1.getY(), p2.getX(), p2.getY());
  }

  public Shape getClip() {
    // With a Graphics2D, its own clip is read back rather than currentClip, so a clip set directly
    // on g2 shows here.
    return (g2 != null) ? g2.getClip() : currentClip;
  }

  public void setClip(Shape shape) {
    currentClip = shape;
    if (g2 != null) {
      g2.setClip(shape);
    }
  }

  /** Restores a clip that getClip returned */
  public void resetClip(Shape shape) {
    setClip(shape);
  }

  /** Whether transform() acts on the output; otherwise callers transform the coordinates. */
  public boolean canTransform() {
    return g2 != null;
  }

  public AffineTransform getTransform() {
    return (g2 != null) ? g2.getTransform() : new AffineTransform(currentTransform);
  }

  public void setTransform(AffineTransform at) {
    // Stored as a copy, so the caller may change at afterwards without moving this output.
    currentTransform = new AffineTransform(at);
    if (g2 != null) {
      g2.setTransform(at);
    }
  }

  public void transform(AffineTransform at) {
    // concatenate applies at to coordinates before the existing transform, as Graphics2D.transform
    // does, so the kept transform and g2 stay in step.
    currentTransform.concatenate(at);
    if (g2 != null) {
      g2.transform(at);
    }
  }

  /** Restores a transform that getTransform returned */
  public void resetTransform(AffineTransform at) {
    setTransform(at);
  }
}
