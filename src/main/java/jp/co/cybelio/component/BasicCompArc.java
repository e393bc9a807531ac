/*
 * Builds and paints an arc whose geometry comes from a BasicPropArc. setGraphicData turns the
 * properties into totalPath, used for filling and bounds. For arcType 0 with arrows it also builds
 * a modified stroke path and start and end arrowhead paths, rotated by the direction; otherwise
 * the stroke path is totalPath itself. paint and paintMask both fill totalPath and then stroke the
 * stroke path and arrows, the mask pass doing everything in black. translate and rotate edit the
 * properties and rebuild the paths, while setProperties leaves the old paths until setGraphicData
 * runs.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.Arrow;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;

/**
 * 基本図形アークのコンポーネントクラス
 * 描画も行う
 */
public class BasicCompArc extends AbstractBasicComponent {
    public final static String cvsid = "$Revision: 5.0 $";

	/**
	 * Property bean holding geometry and styles; its component field points back to this object.
	 */
	BasicPropArc prop = null;

	/**
	 * Path that gets stroked: built through modifyForArrow when arrows exist, otherwise the same
	 * object as totalPath.
	 */
	GeneralPath modifiedPath = null;

	/**
	 * Arrowhead paths at the start and end points; null when that end has no arrow.
	 */
	GeneralPath sArrow = null;
	GeneralPath eArrow = null;

	public BasicCompArc() {
		prop = new BasicPropArc();
		prop.component = this;

		setGraphicData();
	}

	/**
	 * Any other property type leaves prop null and builds no paths.
	 */
	public BasicCompArc(AbstractBasicProperties newProp) {
		if (newProp instanceof BasicPropArc) {
			prop = (BasicPropArc)newProp;
			prop.component = this;
			setGraphicData();
		}
	}

	public void initialize() {
	}

	public AbstractBasicProperties getProperties() {
		return prop;
	}

	/**
	 * Does not call setGraphicData, so the existing paths stay until it is called.
	 */
	public boolean setProperties(AbstractBasicProperties newProp) {
		if (newProp instanceof BasicPropArc) {
			prop = (BasicPropArc)newProp;
			prop.component = this;
			return true;
		}

		return false;
	}

	public String getName() {
		return prop.name;
	}

	public boolean isValidData() {
		// Both sizes must be positive; a zero width or height is invalid.
		return (prop.width > 0) && (prop.height > 0);
	}

	public void setGraphicData() {
		totalPath = prop.toGeneralPath();

		if ((prop.arcType == 0) && (prop.arrowPos != 0)) {
			Point2D.Double head = null;
			Point2D.Double tail = null;

			double hx = 0;
			double hy = 0;

			double tx = 0;
			double ty = 0;

			//始点と終点の座標を求める
			double sradian = -Math.toRadians(prop.angle_start_mod);
			// End points lie on the ellipse of the unrotated arc, with angles negated for y-down
			// space; e.g. cx 0, cy 0, width 100, height 50 and a start of 90 degrees give (0,
			// -25), the top of the ellipse.
			double ex1 = prop.cx + prop.width * Math.cos(sradian) * 0.5;
			double ey1 = prop.cy + prop.height * Math.sin(sradian) * 0.5;

			double eradian = -Math.toRadians(prop.angle_start_mod + prop.angle_extent_mod);
			double ex = prop.cx + prop.width * Math.cos(eradian) * 0.5;
			double ey = prop.cy + prop.height * Math.sin(eradian) * 0.5;


			// arrowPos 2 or 3 allocates head and 1 or 3 allocates tail, so 3 gives both; a point
			// that is not allocated is passed on as null.
			if ((prop.arrowPos == 2) || (prop.arrowPos == 3)) {
				head = new Point2D.Double();
			}

			if ((prop.arrowPos == 1) || (prop.arrowPos == 3)) {
				tail = new Point2D.Double();
			}

			// The arc is modified in unrotated space and then rotated about the center by the
			// negated direction; the arrow getters get the same angle so the heads line up with
			// it.
			Arc2D.Double tmp = prop.modifyForArrow(ex1, ey1, ex, ey, head, tail);

			modifiedPath = new GeneralPath(tmp);
			AffineTransform at = AffineTransform.getRotateInstance
						(-Math.toRadians(prop.direction), prop.cx, prop.cy);
			modifiedPath.transform(at);

			sArrow = prop.getStartArrow(ex1, ey1, head, -Math.toRadians(prop.direction));
			eArrow = prop.getEndArrow(ex, ey, tail, -Math.toRadians(prop.direction));
		} 
		else {
			// Without arrows the stroke uses the full path, and sArrow and eArrow are cleared.
			modifiedPath = totalPath;
			sArrow = null;
			eArrow = null;
		}
	}

	public GeneralPath getHeadArrow() {
		return sArrow;
	}

	public GeneralPath getTailArrow() {
		return eArrow;
	}

	public void paint(CommonGraphics g) {
		Rectangle2D.Double bounds = getExactBoundsDouble();
		if (this.totalPath == null) {
			return;
		}
		//塗潰し処理
		if (prop.fillingType > 0) {
			// fill tells whether the paint set in the chosen case still needs a fill of totalPath;
			// cases that paint by themselves, or whose tiling fails, leave it false.
			boolean fill = false;
			switch (prop.fillingType) {
			// Case 1 fills with the gray-scale form of interiorBgColor, chosen by grayScaleType.
			case 1:
				Color fr = GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor);
				g.setColor(GraphicUtility.getGrayScaleColor(fr.getRed(), fr.getGreen(), fr.getBlue(), prop.grayScaleType), CommonGraphics.FILL);
				fill = true;
				break;
			case 2:
				g.setColor(GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor), CommonGraphics.FILL);
				fill = true;
				break;
			case 3:
				Color front = GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor);
				g.lineFillPath(this.totalPath, prop.lineTileType, prop.tileLineWidth, prop.tileLineDistance, prop.cx, prop.cy, front);
				fill = false;
				break;
			case 4:
				// The tile image path is resolved through the print driver and stored back into
				// prop.
				prop.tileImageFilePath = prop.printDriver.getSearchPath(prop.tileImageFilePath);
				fill = g.setImageTiling(bounds, prop.tileImageFilePath, prop.tileImageFitting, false);
				break;
			case 5:
				Color from = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
				Color to = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
				g.setLinearGradient(prop.gradientX1, prop.gradientY1, from, 
					prop.gradientX2, prop.gradientY2, to, bounds, prop.gradientCyclic, CommonGraphics.FILL);
				fill = true;
				break;
			case 6:
				g.setLinearGradient(bounds,
			GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1),
			GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2),
			prop.gradientI, CommonGraphics.FILL);
				fill = true;
				break;
			case 7:
				Color startColor = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
				Color endColor = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
				// Outside image output one X gradient covers the path; image output paints four
				// parts, each with its own fill, and then restores the clip.
				if (g.type != CommonGraphics.IMAGE) {
					g.setXGradient(bounds, startColor, endColor, prop.gradientX, false);
					fill = true;
				}
				else {
					//イメージ出力では4分割して塗る
					Shape clip = g.getClip();
					for (int i = 0; i < 4; i++) {
						g.setXGradient(bounds, startColor, endColor, prop.gradientX, i);
						g.fill(this.totalPath);
					}
					g.setClip(clip);
					fill = false;
				}
				break;
			case 8:
				startColor = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
				endColor = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
				g.setRoundGradient(prop.roundGradientX, prop.roundGradientY, prop.roundGradientRadius, startColor, endColor, false, bounds);
				fill = true;
				break;
			case 9:
				startColor = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
				endColor = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
				// Same round gradient as case 8, but centered on the arc center.
				g.setRoundGradient(prop.cx, prop.cy, prop.roundGradientRadius, startColor, endColor, false, bounds);
				fill = true;
				break;
			}
			if (fill) {
				g.fill(this.totalPath);
			}
		}

		//線描画
		if (prop.fillingType == 0 || (prop.fillingType > 0 && prop.fillingOutline)) {
			// Width is rounded, with a positive width below 0.5 forced up to 1, e.g. 0.3 gives 1,
			// while 0 stays 0.
			double lw = prop.getLineWidth();
			int w = Math.round((float)lw);
			if (w == 0 && lw > 0) {
				w = 1;
			}

			int ec = g.endCap;
			int lj = g.lineJoin;

			// A non-zero lineType overrides the current end cap and join of the graphics with 0
			// and 2.
			if(prop.lineType > 0) {
				ec = 0;
				lj = 2;                                
			}

			g.setStroke(w, ec, lj, g.miterLimit, g.dashPhase, prop.lineType);                        
			Color from = GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor1);
			Color to = GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor2);
			// curvePattern 0 is a solid color, 1 is line tiling using both curve colors, and 2 is
			// a linear gradient over the component bounds.
			switch (prop.curvePattern) {
				case 0:
					g.setColor(from, CommonGraphics.STROKE_FILL);
					break;
				case 1:
					g.setLineTiling(prop.curveTileType, prop.curveTileLineWidth, prop.curveTileLineDist, 
						prop.cx, prop.cy, from, to, CommonGraphics.STROKE_FILL);
					break;
				case 2:
					g.setLinearGradient(this.getBoundsDouble(), from, to, prop.curveGradientI, CommonGraphics.STROKE_FILL);
					break;
			}

			g.draw(this.modifiedPath);
			// Solid arrowheads are filled with the current paint; other arrowheads are drawn as
			// outlines.
			if (Arrow.isSolid(prop.arrowType)) {
				if (sArrow != null) {
					g.fill(sArrow);
				}
				if (eArrow != null) {
					g.fill(eArrow);
				}
			}
			else {
				// Open arrowheads get a plain solid stroke whenever either end has a head, as in
				// the mask pass.
				if (sArrow != null || eArrow != null) {
					g.setStroke(w, 1, 1, 1.0f, 0.0f, 0);
				}
				if (sArrow != null) {
					g.draw(sArrow);
				}
				if (eArrow != null) {
					g.draw(eArrow);
				}
			}
		}
	}

	/**
	 * Mask pass that covers the same areas as paint, in black.
	 */
	public void paintMask(CommonGraphics g) {
		Rectangle2D.Double bounds = getExactBoundsDouble();
		if (this.totalPath == null) {
			return;
		}
		//塗潰し処理
		if (prop.fillingType > 0) {
			// Line tiling and image tiling keep their own patterns, in black or as a mask; any
			// other fill type becomes solid black.
			if (prop.fillingType == 3) {
				g.lineFillPath(this.totalPath, prop.lineTileType, prop.tileLineWidth, prop.tileLineDistance, prop.cx, prop.cy, Color.BLACK);
			}
			else if (prop.fillingType == 4) {
				prop.tileImageFilePath = prop.printDriver.getSearchPath(prop.tileImageFilePath);
				if (g.setMaskImageTiling(bounds, prop.tileImageFilePath, prop.tileImageFitting, false)) {
					g.fill(this.totalPath);
				}
			}
			else {
				g.setColor(Color.BLACK, CommonGraphics.FILL);
				g.fill(this.totalPath);
			}
		}

		//線描画
		if (prop.fillingType == 0 || (prop.fillingType > 0 && prop.fillingOutline)) {
			double lw = prop.getLineWidth();
			int w = Math.round((float)lw);
			if (w == 0 && lw > 0) {
				w = 1;
			}

			int ec = g.endCap;
			int lj = g.lineJoin;

			if(prop.lineType > 0) {
				ec = 0;
				lj = 2;                                
			}

			g.setStroke(w, ec, lj, g.miterLimit, g.dashPhase, prop.lineType);                        
			g.setColor(Color.BLACK, CommonGraphics.STROKE_FILL);

			g.draw(this.modifiedPath);
			if (Arrow.isSolid(prop.arrowType)) {
				if (sArrow != null) {
					g.fill(sArrow);
				}
				if (eArrow != null) {
					g.fill(eArrow);
				}
			}
			else {
				// Here open arrowheads get the plain stroke even when neither arrow exists.
				g.setStroke(w, 1, 1, 1.0f, 0.0f, 0);
				if (sArrow != null) {
					g.draw(sArrow);
				}
				if (eArrow != null) {
					g.draw(eArrow);
				}
			}
		}
	}

	/**
	 * Returns a new rectangle copied from the bounds of totalPath, so callers may change it;
	 * arrowheads are not included.
	 */
	public Rectangle2D.Double getExactBoundsDouble() {
		Rectangle2D.Double rect = new Rectangle2D.Double();
		rect.setRect(totalPath.getBounds2D());
		return rect;
	}

	/**
	 * Moves both the box origin and the center, then rebuilds the paths.
	 */
	public void translate(double dx, double dy) {
		prop.x += dx;
		prop.y += dy;
		prop.cx += dx;
		prop.cy += dy;

		setGraphicData();
	}

	public void rotate(double ax, double ay, double angle) {
		Point2D.Double c = new Point2D.Double(prop.cx, prop.cy);
		// The center is rotated about (ax, ay) and the origin is shifted by the same offset, so
		// the size is kept.
		AffineTransform.getRotateInstance(angle, ax, ay).transform(c, c);
		prop.x += c.x - prop.cx;
		prop.y += c.y - prop.cy;
		prop.cx = c.x;
		prop.cy = c.y;

		// setGraphicData applies direction negated, so subtracting the degrees rotates the shape
		// by angle; e.g. an angle of pi/2 lowers direction by 90.
		prop.direction -= Math.toDegrees(angle);

		setGraphicData();
	}
}
