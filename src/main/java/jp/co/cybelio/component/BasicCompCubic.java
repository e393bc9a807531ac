/*
 * Draws a cubic curve described by a BasicPropCubic as a stroke only, with optional arrowheads.
 * setGraphicData builds the full curve path and, when arrowPos is not 0, a shortened curve plus
 * arrow shapes. paint and paintMask stroke the shortened path and then fill or outline the arrows,
 * and paintMask uses black. translate shifts every stored coordinate, while magnify and rotate
 * delegate to the properties, and each one ends by rebuilding the paths.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.Arrow;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;

//-------------------------------------------------------------------- CubicCurve2D
public class BasicCompCubic extends AbstractBasicComponent {

	//--------------------------------------------------------------------
	// constants
	//--------------------------------------------------------------------
	public static final String cvsid = "$Revision: 5.0 $";

	//--------------------------------------------------------------------
	// attributes
	//--------------------------------------------------------------------
	// properties
	BasicPropCubic prop = null;

	// parameters
	GeneralPath modifiedPath = null;
	/**
	 * Start and end arrow shapes, null when arrowPos is 0.
	 */
	GeneralPath sArrow = null;
	GeneralPath eArrow = null;

	//--------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------
	public BasicCompCubic() {
		super();
		prop = new BasicPropCubic();
		prop.component = this;
		setGraphicData();
	}

	public BasicCompCubic(AbstractBasicProperties props) {
		super();
		if (props instanceof BasicPropCubic) {
			prop = (BasicPropCubic) props;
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

	public boolean setProperties(AbstractBasicProperties props) {
		if (props instanceof BasicPropCubic) {
			prop = (BasicPropCubic) props;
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
	 * Any cubic counts as valid; no coordinate is checked.
	 */
	public boolean isValidData() {
		return true;
	}

	@Override
	public void setGraphicData() {
		// make path
		this.totalPath = prop.toGeneralPath();

		// setup arrow
		if (prop.arrowPos == 0) {
			modifiedPath = totalPath;
			sArrow = null;
			eArrow = null;
		} else {
			Point2D.Double cut1 = null;
			Point2D.Double cut2 = null;

			// arrowPos 2 or 3 requests the start arrow and 1 or 3 the end arrow, marked by a
			// non-null cut point.
			if (prop.arrowPos == 2 || prop.arrowPos == 3) {
				cut1 = new Point2D.Double();
			}
			if (prop.arrowPos == 1 || prop.arrowPos == 3) {
				cut2 = new Point2D.Double();
			}

			// The shortened curve is used only for stroking; totalPath stays the full curve.
			CubicCurve2D.Double cubic2 = prop.modifyForArrow(cut1, cut2);
			modifiedPath = new GeneralPath(cubic2);

			// make arrows
			sArrow = prop.getStartArrow(cut1);
			eArrow = prop.getEndArrow(cut2);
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

		// Bounds are computed and discarded here, because paint uses only the stroke settings and
		// cached paths.
		getExactBoundsDouble();

		// stroking
		double lw = prop.getLineWidth();
		// The width is rounded to whole units, and a positive width below 0.5 is raised to 1.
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

		Color c1 = GraphicUtility.rgbStringToColor(prop.formInfo,
				prop.curveColor1);
		Color c2 = GraphicUtility.rgbStringToColor(prop.formInfo,
				prop.curveColor2);
		switch (prop.curvePattern) {
		case 0:
			g.setColor(c1, CommonGraphics.STROKE_FILL);
			break;
		case 1:
			// Tiling is anchored at the midpoint of the endpoints; for example (0,0) and (100,40)
			// give (50,20).
			g.setLineTiling(prop.curveTileType, prop.curveTileLineWidth,
					prop.curveTileLineDist, (prop.x1 + prop.x2) / 2.0,
					(prop.y1 + prop.y2) / 2.0, c1, c2, CommonGraphics.STROKE_FILL);
			break;
		case 2:
			g.setLinearGradient(getBoundsDouble(), c1, c2, prop.curveGradientI,
					CommonGraphics.STROKE_FILL);
			break;
		}
		g.draw(modifiedPath);

		if (Arrow.isSolid(prop.arrowType)) {
			if (sArrow != null) {
				g.fill(sArrow);
			}
			if (eArrow != null) {
				g.fill(eArrow);
			}
		} else {
			// The outline stroke is set even when no arrow exists.
			g.setStroke(iLW, 1, 1, 1, 0, 0);
			if (sArrow != null)
				g.draw(sArrow);
			if (eArrow != null)
				g.draw(eArrow);
		}

	}

	//----------------------------------------------------------------
	@Override
	public void paintMask(CommonGraphics g) {

		getExactBoundsDouble();

		// stroking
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

		// Both tile colours are black, so every pattern masks as solid coverage.
		Color c1 = Color.BLACK;
		Color c2 = Color.BLACK;
		switch (prop.curvePattern) {
		case 0:
			g.setColor(c1, CommonGraphics.STROKE_FILL);
			break;
		case 1:
			// The tiling anchor is shifted back by half the tile distance; for example distance 8
			// and midpoint (50,20) give (46,16).
			g.setLineTiling(prop.curveTileType, prop.curveTileLineWidth,
					prop.curveTileLineDist,
					(prop.x1 + prop.x2) / 2.0 - prop.curveTileLineDist / 2.0,
					(prop.y1 + prop.y2) / 2.0 - prop.curveTileLineDist / 2.0, c1,
					c2, CommonGraphics.STROKE_FILL);
			break;
		case 2:
			g.setLinearGradient(getBoundsDouble(), c1, c2, prop.curveGradientI,
					CommonGraphics.STROKE_FILL);
			break;
		}
		g.draw(modifiedPath);

		if (Arrow.isSolid(prop.arrowType)) {
			if (sArrow != null) {
				g.fill(sArrow);
			}
			if (eArrow != null) {
				g.fill(eArrow);
			}
		} else {
			if (sArrow != null || eArrow != null) {
				g.setStroke(iLW, 1, 1, 1, 0, 0);
			}
			if (sArrow != null)
				g.draw(sArrow);
			if (eArrow != null)
				g.draw(eArrow);
		}

	}

	//----------------------------------------------------------------
	@Override
	public Rectangle2D.Double getExactBoundsDouble() {
		// Bounds come from the properties rather than from the built path.
		return prop.getBoundingRect();
	}

	//----------------------------------------------------------------
	@Override
	public void translate(double tx, double ty) {
		// Endpoints, cx, cy and the stored data all shift together, so the rebuilt path moves as a
		// whole.
		prop.x1 += tx;
		prop.y1 += ty;
		prop.x2 += tx;
		prop.y2 += ty;
		prop.cx += tx;
		prop.cy += ty;
		prop.data.shift(tx, ty);

		setGraphicData();
	}

	//----------------------------------------------------------------
	public void magnify(double ox, double oy, double msX, double msY) {
		// Scaling is done by the properties, and the paths are then rebuilt from them.
		prop.magnify(ox, oy, msX, msY);

		setGraphicData();
	}

	//----------------------------------------------------------------
	public void rotate(double ox, double oy, double rad) {
		// The properties perform the rotation, and the paths are then rebuilt.
		prop.rotate(rad);
		setGraphicData();
	}

}
