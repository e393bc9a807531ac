/*
 * Draws a circular arc described by a BasicPropCircularArc, with optional arrowheads at its ends.
 * setGraphicData rebuilds the full arc path from the properties. For arc type 0 with arrows
 * requested, it also builds a shortened stroke path and the arrow shapes. paint and paintMask fill
 * the full path and stroke the shortened one, and paintMask uses black instead of the configured
 * paints. translate and rotate edit the centre and angles in the properties and then rebuild.
 * setProperties swaps the properties without rebuilding, so setGraphicData must run before the
 * next paint.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.Arrow;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.Geometry;
import jp.co.cybelio.graphics.GraphicUtility;

//-------------------------------------------------------------------- Arc2D
public class BasicCompCircularArc extends AbstractBasicComponent {

	//--------------------------------------------------------------------
	// constants
	//--------------------------------------------------------------------
	public static final String cvsid = "$Revision: 5.0 $";

	//--------------------------------------------------------------------
	// attributes
	//--------------------------------------------------------------------
	// properties
	BasicPropCircularArc prop = null;

	// parameters
	GeneralPath modifiedPath = null;
	/**
	 * Arrow shape at the arc's start, set by setGraphicData; null whenever arrows are off or the
	 * arc type is not 0.
	 */
	GeneralPath sArrow = null;
	GeneralPath eArrow = null;

	//--------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------
	public BasicCompCircularArc() {
		super();
		prop = new BasicPropCircularArc();
		prop.component = this;
		setGraphicData();
	}

	/**
	 * If props is not a BasicPropCircularArc, prop stays null and setGraphicData is not called.
	 */
	public BasicCompCircularArc(AbstractBasicProperties props) {
		super();
		if (props instanceof BasicPropCircularArc) {
			prop = (BasicPropCircularArc) props;
			prop.component = this;
			setGraphicData();
		}
	}

	//--------------------------------------------------------------------
	// Methods
	//--------------------------------------------------------------------
	public void initialize() {
	}

	@Override
	public AbstractBasicProperties getProperties() {
		return prop;
	}

	/**
	 * Only swaps the properties; cached paths still describe the old ones until setGraphicData is
	 * called.
	 */
	public boolean setProperties(AbstractBasicProperties props) {
		if (props instanceof BasicPropCircularArc) {
			prop = (BasicPropCircularArc) props;
			prop.component = this;
			return true;
		} else {
			return false;
		}
	}

	public String getName() {
		return prop.name;
	}

	/**
	 * The arc counts as valid only with a positive radius; the angles are not checked.
	 */
	public boolean isValidData() {
		return (prop.radius > 0);
	}

	@Override
	public void setGraphicData() {
		// make path
		this.totalPath = prop.toGeneralPath();

		// setup arrow
		if (prop.arcType == 0 && prop.arrowPos != 0) {
			double x1 = 0;
			double y1 = 0;
			double x2 = 0;
			double y2 = 0;
			// Angles are in degrees and are negated because screen y grows downward; for example
			// centre (50,50), radius 10, start 0 and extent 90 give start point (60,50) and end
			// point (50,40), above the centre.
			double da_s = -Math.toRadians(prop.angle_start_mod);
			x1 = prop.cx + prop.radius * Math.cos(da_s);
			y1 = prop.cy + prop.radius * Math.sin(da_s);
			double da_e = -Math
					.toRadians(prop.angle_start_mod + prop.angle_extent_mod);

			x2 = prop.cx + prop.radius * Math.cos(da_e);
			y2 = prop.cy + prop.radius * Math.sin(da_e);

			// modify line for arrow
			Point2D.Double cut1 = null;
			Point2D.Double cut2 = null;
			// A non-null cut point requests an arrow at that end: arrowPos 2 or 3 allocates the
			// start point, 1 or 3 the end point, so 3 yields both.
			if (prop.arrowPos == 2 || prop.arrowPos == 3) {
				cut1 = new Point2D.Double();
			}
			if (prop.arrowPos == 1 || prop.arrowPos == 3) {
				cut2 = new Point2D.Double();
			}

			// The shortened arc is used only for stroking; filling and bounds keep using
			// totalPath.
			Arc2D.Double arc2 = prop.modifyForArrow(x1, y1, x2, y2, cut1, cut2);
			modifiedPath = new GeneralPath(arc2);

			// make arrows
			sArrow = prop.getStartArrow(x1, y1, cut1, 0);
			eArrow = prop.getEndArrow(x2, y2, cut2, 0);
		} else {
			// Without arrows, or for an arc type other than 0, the stroked path is the full arc.
			// sArrow and eArrow are cleared here, so arrows made by an earlier call are dropped.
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

	//----------------------------------------------------------------
	@Override
	public void paint(CommonGraphics g) {
		// b is the region used for image tiling and the gradients below.
		Rectangle2D.Double b = getExactBoundsDouble();

		if (totalPath == null) {
			return;
		}
		boolean fillOn = false;

		// filling
		if (prop.fillingType > 0) {
			// Cases 1, 2 and 5 to 9 set a fill paint and leave the fill to the shared step after
			// the switch; case 3 paints its hatching directly, and an unknown type sets nothing,
			// so fillOn stays false.
			switch (prop.fillingType) {
			case 1:
				Color rgb = GraphicUtility.rgbStringToColor(prop.formInfo,
						prop.interiorBgColor);
				g.setColor(GraphicUtility.getGrayScaleColor(rgb.getRed(),
						rgb.getGreen(), rgb.getBlue(), prop.grayScaleType),
						CommonGraphics.FILL);
				fillOn = true;
				break;
			case 2:
				rgb = GraphicUtility.rgbStringToColor(prop.formInfo,
						prop.interiorBgColor);
				g.setColor(rgb, CommonGraphics.FILL);
				fillOn = true;
				break;
			case 3:
				rgb = GraphicUtility.rgbStringToColor(prop.formInfo,
						prop.interiorBgColor);
				g.lineFillPath(totalPath, prop.lineTileType, prop.tileLineWidth,
						prop.tileLineDistance, prop.cx, prop.cy, rgb);
				break;
			case 4:
				// The stored path is replaced by its resolved search path, so each paint resolves
				// the value already stored.
				prop.tileImageFilePath = prop.printDriver
						.getSearchPath(prop.tileImageFilePath);
				fillOn = g.setImageTiling(b, prop.tileImageFilePath,
						prop.tileImageFitting, false);
				break;
			case 5:
				Color rgb1 = GraphicUtility.rgbStringToColor(prop.formInfo,
						prop.gradientColor1);
				Color rgb2 = GraphicUtility.rgbStringToColor(prop.formInfo,
						prop.gradientColor2);
				g.setLinearGradient(prop.gradientX1, prop.gradientY1, rgb1,
						prop.gradientX2, prop.gradientY2, rgb2, b,
						prop.gradientCyclic, CommonGraphics.FILL);
				fillOn = true;
				break;
			case 6:
				g.setLinearGradient(b, GraphicUtility.rgbStringToColor(
						prop.formInfo, prop.gradientColor1),
						GraphicUtility.rgbStringToColor(prop.formInfo,
								prop.gradientColor2), prop.gradientI,
						CommonGraphics.FILL);
				fillOn = true;
				break;
			case 7:
				Color c1 = GraphicUtility.rgbStringToColor(prop.formInfo,
						prop.gradientColor1);
				Color c2 = GraphicUtility.rgbStringToColor(prop.formInfo,
						prop.gradientColor2);
				// For image output, the path is filled four times, once per gradient index 0 to 3,
				// with the clip saved before and restored after; fillOn stays false because the
				// filling is done here.
				if (g.type == CommonGraphics.IMAGE) {
					Shape s = g.getClip();
					for (int i = 0; i < 4; i++) {
						g.setXGradient(b, c1, c2, prop.gradientX, i);
						g.fill(totalPath);
					}
					g.setClip(s);
				} else {
					g.setXGradient(b, c1, c2, prop.gradientX, false);
					fillOn = true;
				}
				break;
			case 8:
				c1 = GraphicUtility.rgbStringToColor(prop.formInfo,
						prop.gradientColor1);
				c2 = GraphicUtility.rgbStringToColor(prop.formInfo,
						prop.gradientColor2);
				g.setRoundGradient(prop.roundGradientX, prop.roundGradientY,
						prop.roundGradientRadius, c1, c2, false, b);
				fillOn = true;
				break;
			case 9:
				c1 = GraphicUtility.rgbStringToColor(prop.formInfo,
						prop.gradientColor1);
				c2 = GraphicUtility.rgbStringToColor(prop.formInfo,
						prop.gradientColor2);
				g.setRoundGradient(prop.cx, prop.cy, prop.roundGradientRadius,
						c1, c2, false, b);
				fillOn = true;
				break;
			}
			if (fillOn) {
				g.fill(totalPath);
			}
		}
		// stroking
		if (prop.fillingType == 0
				|| prop.fillingType > 0
				&& prop.fillingOutline == true) {
			// Rounds the width to whole units; for example 0.3 rounds to 0 and is raised to 1 so a
			// thin line still shows, 2.5 rounds to 3, and 0 stays 0.
			double lw = prop.getLineWidth();
			int iLW = Math.round((float) lw);
			if (iLW == 0 && lw > 0) {
				iLW = 1;
			}

			int endCap = g.endCap;
			int lineJoin = g.lineJoin;
			// A line type above 0 overrides the graphics' current cap and join with fixed values.
			if (prop.lineType > 0) {
				endCap = 0;
				lineJoin = 2;
			}
			g.setStroke(iLW, endCap, lineJoin, g.miterLimit, g.dashPhase,
					prop.lineType);

			Color c1 = GraphicUtility.rgbStringToColor(prop.formInfo,
					prop.curveColor1);
			Color c2 = GraphicUtility.rgbStringToColor(prop.formInfo,
					prop.curveColor2);
			// An unknown curvePattern leaves whatever paint was last set on g.
			switch (prop.curvePattern) {
			case 0:
				g.setColor(c1, CommonGraphics.STROKE_FILL);
				break;
			case 1:
				g.setLineTiling(prop.curveTileType, prop.curveTileLineWidth,
						prop.curveTileLineDist, prop.cx, prop.cy, c1, c2,
						CommonGraphics.STROKE_FILL);
				break;
			case 2:
				g.setLinearGradient(getBoundsDouble(), c1, c2,
						prop.curveGradientI, CommonGraphics.STROKE_FILL);
				break;
			}
			g.draw(modifiedPath);

			// Solid arrow types are filled with the stroke paint, and other types are outlined.
			if (Arrow.isSolid(prop.arrowType)) {
				if (sArrow != null) {
					g.fill(sArrow);
				}
				if (eArrow != null) {
					g.fill(eArrow);
				}
			} else {
				// The arrow stroke is reset whenever at least one arrow exists, so hollow arrows
				// are drawn with a solid stroke as in paintMask.
				if (sArrow != null || eArrow != null) {
					g.setStroke(iLW, 1, 1, 1, 0, 0);
				}
				if (sArrow != null)
					g.draw(sArrow);
				if (eArrow != null)
					g.draw(eArrow);
			}
		}
	}

	@Override
	public void paintMask(CommonGraphics g) {
		Rectangle2D.Double b = getExactBoundsDouble();

		if (totalPath == null) {
			return;
		}

		// filling
		if (prop.fillingType > 0) {
			if (prop.fillingType == 3) {
				g.lineFillPath(totalPath, prop.lineTileType, prop.tileLineWidth,
						prop.tileLineDistance, prop.cx, prop.cy, Color.BLACK);
			} else if (prop.fillingType == 4) {
				prop.tileImageFilePath = prop.printDriver
						.getSearchPath(prop.tileImageFilePath);
				if (g.setMaskImageTiling(b, prop.tileImageFilePath,
						prop.tileImageFitting, false)) {
					g.fill(totalPath);
				}
			} else {
				g.setColor(Color.BLACK, CommonGraphics.FILL);
				g.fill(totalPath);
			}
		}
		// stroking
		if (prop.fillingType == 0
				|| prop.fillingType > 0
				&& prop.fillingOutline == true) {
			double lw = prop.getLineWidth();
			int iLW = Math.round((float) lw);
			if (iLW == 0 && lw > 0) {
				iLW = 1;
			}

			int endCap = g.endCap;
			int lineJoin = g.lineJoin;
			if (prop.lineType > 0) {
				endCap = 0;
				lineJoin = 2;
			}
			g.setStroke(iLW, endCap, lineJoin, g.miterLimit, g.dashPhase,
					prop.lineType);

			g.setColor(Color.BLACK, CommonGraphics.STROKE_FILL);
			g.draw(modifiedPath);

			if (Arrow.isSolid(prop.arrowType)) {
				if (sArrow != null) {
					g.fill(sArrow);
				}
				if (eArrow != null) {
					g.fill(eArrow);
				}
			} else {
				// Unlike paint, the arrow stroke is set even when neither arrow exists.
				g.setStroke(iLW, 1, 1, 1, 0, 0);
				if (sArrow != null)
					g.draw(sArrow);
				if (eArrow != null)
					g.draw(eArrow);
			}
		}
	}

	//----------------------------------------------------------------
	@Override
	public Rectangle2D.Double getExactBoundsDouble() {
		Rectangle2D.Double r = new Rectangle2D.Double();
		// Bounds cover the full arc path only, not the arrow shapes; totalPath must already have
		// been built by setGraphicData.
		r.setRect(totalPath.getBounds2D());
		return r;
	}

	//----------------------------------------------------------------
	@Override
	public void translate(double tx, double ty) {
		// Only the centre moves; the angles and radius are unchanged.
		prop.cx += tx;
		prop.cy += ty;
		setGraphicData();
	}

	//----------------------------------------------------------------
	public void rotate(double ox, double oy, double rad) {
		// The radians are negated into degrees to match the negation in setGraphicData, and each
		// angle is wrapped once; for example a start of 350 with da = 20 becomes 370 and then 10.
		// The extent is unchanged, and a value more than one turn out of range stays out of range.
		double da = -Math.toDegrees(rad);
		prop.angle_start += da;
		if (prop.angle_start < 0)
			prop.angle_start += 360;
		else if (prop.angle_start > 360)
			prop.angle_start -= 360;

		prop.angle_end += da;
		if (prop.angle_end < 0)
			prop.angle_end += 360;
		else if (prop.angle_end > 360)
			prop.angle_end -= 360;

		prop.angle_start_mod += da;
		if (prop.angle_start_mod < 0)
			prop.angle_start_mod += 360;
		else if (prop.angle_start_mod > 360)
			prop.angle_start_mod -= 360;

		// The centre is rotated around (ox, oy).
		Point2D.Double p = Geometry.rotate(ox, oy, rad, prop.cx, prop.cy);
		prop.cx = p.x;
		prop.cy = p.y;

		setGraphicData();
	}

}
