/*
 * Holds the editable properties of a rectangular graphic shape: its geometry (two opposite
 * vertices, or a center with width and height, plus a rotation in degrees), its outline per edge
 * and per corner, and its line and fill styling. Key/value text pairs arrive through
 * setSpecificItem, which parses each value into a field and raises attribute flags.
 * checkAttrConsistent uses those flags to reject contradictory combinations with -22.
 * maintainConsistency derives whichever geometry was not given from what was.
 * setBoxDataFromVertices and setBoxVertices convert between the vertex form and the center/size
 * form, and toGeneralPath and toFillingPath turn the current state into a drawable outline.
 */
package jp.co.cybelio.component;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.Serializable;

import jp.co.cybelio.graphics.Geometry;


public class BasicPropBox extends AbstractBasicProperties implements
		Serializable {

	public static final String cvsid = "$Revision: 5.1 $";

	/**
	 * Attribute flag bits raised by setSpecificItem and tested by checkAttrConsistent and
	 * maintainConsistency. They start at bit 20 because the literal masks used in setSpecificItem
	 * all lie below it. ATTR_CORNER marks that a corner attribute was given, which requires both
	 * cornerType and cornerRadius to be nonzero.
	 */
	protected static final long ATTR_CORNER = 1 << 20;

	/**
	 * Raised by shared-outline attributes; checkAttrConsistent then requires frameKind to be 0.
	 */
	protected static final long ATTR_FRAME0 = 1 << 21;

	/**
	 * Raised by edge switches and per-edge attributes; checkAttrConsistent then requires a nonzero
	 * frameKind.
	 */
	protected static final long ATTR_FRAME1 = 1 << 22;

	/**
	 * The four side flags are raised with a per-edge line type or width, and each requires that
	 * the matching edge stays enabled.
	 */
	protected static final long ATTR_UPPER = 1 << 23;

	protected static final long ATTR_LOWER = 1 << 24;

	protected static final long ATTR_LEFT = 1 << 25;

	protected static final long ATTR_RIGHT = 1 << 26;

	/**
	 * Raised with an edge's dotted width; the matching lineWidthUP/DN/L/R must then equal 6.
	 */
	protected static final long ATTR_WIDTH_UPPER = 1 << 27;

	protected static final long ATTR_WIDTH_LOWER = 1 << 28;

	protected static final long ATTR_WIDTH_LEFT = 1 << 29;

	protected static final long ATTR_WIDTH_RIGHT = 1 << 30;

	/**
	 * From bit 31 on, the shifts use the long 1L, because the int 1 << 31 is negative and would
	 * widen into a mask with every high bit set. ATTR_A comes with x2 or y2 and conflicts with an
	 * explicit direction.
	 */
	protected static final long ATTR_A = 1L << 31;

	/**
	 * Comes with x2 or y2; checkAttrConsistent uses it to reject an axis fixed by both a start (x1
	 * or cx), x2 and an explicit size.
	 */
	protected static final long ATTR_BASE = 1L << 32;

	/**
	 * Comes with x2 or y2 and conflicts with an explicitly given width or height.
	 */
	protected static final long ATTR_WH = 1L << 33;

	/**
	 * Comes with any vertex coordinate and conflicts with an explicitly given center.
	 */
	protected static final long ATTR_C = 1L << 34;

	/**
	 * The *_SET flags record which geometry values were given explicitly, so maintainConsistency
	 * can keep those and derive the rest.
	 */
	protected static final long ATTR_CX_SET = 1L << 36;

	protected static final long ATTR_CY_SET = 1L << 37;

	protected static final long ATTR_HEIGHT_SET = 1L << 38;

	protected static final long ATTR_WIDTH_SET = 1L << 39;

	protected static final long ATTR_X1_SET = 1L << 40;

	protected static final long ATTR_X2_SET = 1L << 41;

	protected static final long ATTR_Y1_SET = 1L << 42;

	protected static final long ATTR_Y2_SET = 1L << 43;

	protected static final long ATTR_DIRECTION_SET = 1L << 44;


	public String name;

	/**
	 * x1,y1 and x2,y2 are opposite corners as placed, after rotation; setBoxVertices makes them
	 * symmetric about cx,cy.
	 */
	public double x1;

	public double y1;

	public double x2;

	public double y2;

	public double cx;

	public double cy;

	/**
	 * Size along the box's own unrotated axes, recovered from the vertices by
	 * setBoxDataFromVertices.
	 */
	public double width;

	public double height;

	/**
	 * checkAttrConsistent ties shared-outline attributes to frameKind 0 and per-edge attributes to
	 * a nonzero frameKind.
	 */
	public int frameKind;

	/**
	 * A disabled edge becomes a moveTo gap in toGeneralPath instead of a line.
	 */
	public boolean topEdge;

	public int lineWidthUP;

	public int lineWidthDotUP;

	public int lineTypeUP;

	public boolean bottomEdge;

	public int lineWidthDN;

	public int lineWidthDotDN;

	public int lineTypeDN;

	public boolean leftEdge;

	public int lineWidthL;

	public int lineWidthDotL;

	public int lineTypeL;

	public boolean rightEdge;

	public int lineWidthR;

	public int lineWidthDotR;

	public int lineTypeR;

	/**
	 * toGeneralPath draws 0 as square corners, 1 as a straight cut, 2 as a convex arc and 3 as a
	 * concave arc; any other value yields an empty path.
	 */
	public int cornerType;

	/**
	 * Each corner flag is used only when cornerType is above 0.
	 */
	public boolean leftUpperCorner;

	public boolean leftLowerCorner;

	public boolean rightUpperCorner;

	public boolean rightLowerCorner;

	/**
	 * toGeneralPath clamps this to half the width and half the height.
	 */
	public double cornerRadius;

	/**
	 * Rotation in degrees; toGeneralPath rotates the path by its negation about cx,cy.
	 */
	public double direction;

	public int lineWidth;

	public int lineWidthDot;

	public int lineType;

	public int curvePattern;

	public int curveTileType;

	public double curveTileLineWidth;

	public double curveTileLineDist;

	public int curveGradientI;

	public String curveColor1;

	public String curveColor2;

	public int fillingType;

	public boolean fillingOutline = true;

	public int grayScaleType;

	public int lineTileType;

	public double tileLineWidth;

	public double tileLineDistance;

	public String tileImageFilePath;

	public boolean tileImageFitting;

	public double gradientX1;

	public double gradientY1;

	public double gradientX2;

	public double gradientY2;

	public boolean gradientCyclic;

	public int gradientI;

	public int gradientX;

	public double roundGradientX;

	public double roundGradientY;

	public double roundGradientRadius;

	/**
	 * Colours are kept as comma-separated component strings, as the constructor defaults show.
	 */
	public String interiorBgColor;

	public String gradientColor1;

	public String gradientColor2;

	public boolean forSubFormOrRecord = false;

	public int parentType = 0;

	/**
	 * Shared by every instance; maps an attribute key to the case number that setSpecificItem
	 * switches on.
	 */
	private static BoxAttributes fieldTable = new BoxAttributes();

	/**
	 * All four edges start enabled and all corners square. The per-edge lineWidthUP/DN/L/R keep
	 * Java's default of 0, while the shared lineWidth starts at 6.
	 */
	public BasicPropBox() {
		super();
		name = "";
		x1 = 0;
		y1 = 0;
		x2 = 0;
		y2 = 0;
		cx = 0;
		cy = 0;

		width = 0;
		height = 0;
		frameKind = 0;
		topEdge = true;
		bottomEdge = true;
		leftEdge = true;
		rightEdge = true;
		lineWidthDotUP = 1;
		lineWidthDotDN = 1;
		lineWidthDotL = 1;
		lineWidthDotR = 1;
		lineTypeUP = 0;
		lineTypeDN = 0;
		lineTypeL = 0;
		lineTypeR = 0;

		cornerType = 0;
		leftUpperCorner = false;
		leftLowerCorner = false;
		rightUpperCorner = false;
		rightLowerCorner = false;
		cornerRadius = 50;

		direction = 0;
		lineWidth = 6;

		lineWidthDot = 1;

		lineType = 0;
		curvePattern = 0;
		curveTileType = 0;
		curveTileLineWidth = 4;
		curveTileLineDist = 64;
		curveGradientI = 0;
		curveColor1 = "0,0,0";
		curveColor2 = "255,255,255";
		fillingType = 0;
		fillingOutline = true;
		grayScaleType = 0;
		lineTileType = 0;
		tileLineWidth = 4;
		tileLineDistance = 64;
		tileImageFilePath = "";
		tileImageFitting = false;
		gradientX1 = 0;
		gradientY1 = 0;
		gradientX2 = 100;
		gradientY2 = 0;
		gradientCyclic = false;
		gradientI = 0;
		gradientX = 0;
		roundGradientX = 1000;
		roundGradientY = 1000;
		roundGradientRadius = 2000;
		interiorBgColor = "255,255,255";
		gradientColor1 = "255,255,192";
		gradientColor2 = "192,192,255";

		parentType = 0;

		frmCompatible = true;
		frmComvertible = true;
	}

	/**
	 * Copies every property field from src, which must be a BasicPropBox or the cast throws
	 * ClassCastException. No attribute flags are assigned here, so maintainConsistency then
	 * reconciles the geometry using this object's own flags.
	 */
	public void copyProperties(AbstractBasicProperties src) {
		BasicPropBox source = (BasicPropBox) src;
		name = source.name;
		x1 = source.x1;
		y1 = source.y1;
		x2 = source.x2;
		y2 = source.y2;
		cx = source.cx;
		cy = source.cy;
		width = source.width;
		height = source.height;

		frameKind = source.frameKind;
		topEdge = source.topEdge;
		bottomEdge = source.bottomEdge;
		leftEdge = source.leftEdge;
		rightEdge = source.rightEdge;

		lineWidthUP = source.lineWidthUP;
		lineWidthDN = source.lineWidthDN;
		lineWidthL = source.lineWidthL;
		lineWidthR = source.lineWidthR;

		lineWidthDotUP = source.lineWidthDotUP;
		lineWidthDotDN = source.lineWidthDotDN;
		lineWidthDotL = source.lineWidthDotL;
		lineWidthDotR = source.lineWidthDotR;

		lineTypeUP = source.lineTypeUP;
		lineTypeDN = source.lineTypeDN;
		lineTypeL = source.lineTypeL;
		lineTypeR = source.lineTypeR;

		cornerType = source.cornerType;
		leftUpperCorner = source.leftUpperCorner;
		leftLowerCorner = source.leftLowerCorner;
		rightUpperCorner = source.rightUpperCorner;
		rightLowerCorner = source.rightLowerCorner;
		cornerRadius = source.cornerRadius;
		direction = source.direction;

		lineWidth = source.lineWidth;
		lineWidthDot = source.lineWidthDot;
		lineType = source.lineType;

		curvePattern = source.curvePattern;
		curveTileType = source.curveTileType;
		curveTileLineWidth = source.curveTileLineWidth;
		curveTileLineDist = source.curveTileLineDist;
		curveGradientI = source.curveGradientI;
		curveColor1 = source.curveColor1;
		curveColor2 = source.curveColor2;
		fillingType = source.fillingType;
		fillingOutline = source.fillingOutline;

		grayScaleType = source.grayScaleType;
		lineTileType = source.lineTileType;

		tileLineWidth = source.tileLineWidth;
		tileLineDistance = source.tileLineDistance;

		tileImageFilePath = source.tileImageFilePath;
		tileImageFitting = source.tileImageFitting;

		gradientX1 = source.gradientX1;
		gradientY1 = source.gradientY1;
		gradientX2 = source.gradientX2;
		gradientY2 = source.gradientY2;
		gradientCyclic = source.gradientCyclic;
		gradientI = source.gradientI;
		gradientX = source.gradientX;

		roundGradientX = source.roundGradientX;
		roundGradientY = source.roundGradientY;
		roundGradientRadius = source.roundGradientRadius;

		interiorBgColor = source.interiorBgColor;
		gradientColor1 = source.gradientColor1;
		gradientColor2 = source.gradientColor2;

		forSubFormOrRecord = source.forSubFormOrRecord;
		parentType = source.parentType;


		maintainConsistency();
	}

	public void initializeOtherItems() {
		setBoxDataFromVertices();
	}

	/**
	 * Derives the center as the vertex midpoint, and the size from the diagonal. For example,
	 * vertices (10,20) and (110,70) with no rotation give center (60,45), width 100 and height 50.
	 * When rotated, the diagonal is first passed through Geometry.rotate by the direction, and the
	 * absolute components become the size.
	 */
	public void setBoxDataFromVertices() {
		cx = (x1 + x2) / 2;
		cy = (y1 + y2) / 2;
		if (direction != 0) {
			Point2D.Double p = Geometry.rotate(Math.toRadians(direction), x2
					- x1, y2 - y1);
			width = Math.abs(p.x);
			height = Math.abs(p.y);
		} else {
			width = Math.abs(x2 - x1);
			height = Math.abs(y2 - y1);
		}
	}

	/**
	 * Inverse of setBoxDataFromVertices. Passes the unrotated upper-left corner to Geometry.rotate
	 * about the center by minus the direction to get x1,y1, then reflects that point through the
	 * center to get x2,y2.
	 */
	public void setBoxVertices() {
		double radian = -Math.toRadians(direction);

		Point2D.Double p = Geometry.rotate(cx, cy, radian, cx - width / 2, cy
				- height / 2);
		x1 = p.x;
		y1 = p.y;
		x2 = cx * 2 - x1;
		y2 = cy * 2 - y1;
	}

	/**
	 * Shifts every stored position, including both gradient anchors. Sizes and roundGradientRadius
	 * are lengths and stay as they are.
	 */
	public void translate(double dx, double dy) {
		x1 += dx;
		y1 += dy;
		x2 += dx;
		y2 += dy;
		cx += dx;

		cy += dy;
		gradientX1 += dx;
		gradientY1 += dy;

		gradientX2 += dx;
		gradientY2 += dy;
		roundGradientX += dx;
		roundGradientY += dy;
	}

	public void magnify(double ptX, double ptY, double scaleX, double scaleY) {
		// A zero factor would collapse the box, so the call then leaves every field unchanged.
		if (scaleX == 0 || scaleY == 0)
			return;
		double angle = 0;
		// The direction is turned into the negated-radian form that Geometry.magnifiedDirection
		// takes, and the result is converted back. The same angle is reused below to measure the
		// new size.
		if (direction != 0) {
			angle = -Math.toRadians(direction);
			angle = Geometry.magnifiedDirection(scaleX, scaleY, angle);
			direction = -Math.toDegrees(angle);
		}
		// Each point moves as p' = (p - pt) * scale + pt. For example, x 10 scaled by 2 about ptX
		// 0 becomes 20.
		x1 = (x1 - ptX) * scaleX + ptX;
		y1 = (y1 - ptY) * scaleY + ptY;
		x2 = (x2 - ptX) * scaleX + ptX;
		y2 = (y2 - ptY) * scaleY + ptY;
		gradientX1 = (gradientX1 - ptX) * scaleX + ptX;
		gradientY1 = (gradientY1 - ptY) * scaleY + ptY;
		gradientX2 = (gradientX2 - ptX) * scaleX + ptX;
		gradientY2 = (gradientY2 - ptY) * scaleY + ptY;
		roundGradientX = (roundGradientX - ptX) * scaleX + ptX;
		roundGradientY = (roundGradientY - ptY) * scaleY + ptY;
		// The radius is scaled by the geometric mean of the factors. For example, scaleX 2 and
		// scaleY 8 multiply it by 4, and a mirrored factor still gives a positive scale.
		roundGradientRadius = roundGradientRadius * Math.sqrt(Math.abs(scaleX * scaleY));

		// With direction 0 the angle is 0, so width and height reduce to the absolute vertex
		// differences.
		cx = (x1 + x2) / 2;
		cy = (y1 + y2) / 2;
		double w = x2 - x1;
		double h = y2 - y1;
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		// Projects the new diagonal onto the box's rotated axes. A negative projection, for
		// example after a mirroring scale, is replaced by its magnitude.
		double w1 = w * cos + h * sin;
		double h1 = -w * sin + h * cos;
		if (w1 < 0)
			w1 = -w1;
		if (h1 < 0)
			h1 = -h1;
		width = w1;
		height = h1;
	}

	public String getName() {
		return "Box";
	}

	public int getCurvePattern() {
		return curvePattern;
	}

	public int getFillingType() {
		return fillingType;
	}

	public String toString() {
		return "Rectangle";
	}

	public boolean isTextComponent() {
		return false;
	}

	public boolean isImageComponent() {
		return false;
	}

	public boolean isGraphicComponent() {
		return true;
	}

	public boolean isRotated() {
		return direction != 0;
	}

	public boolean isColorsUsed() {
		return true;
	}

	public boolean isPaintColorsUsed() {
		return true;
	}

	public double getRotationAngle() {
		return direction;
	}

	/**
	 * Builds the outline starting at the upper-left corner. It runs down the left edge, along the
	 * bottom, up the right edge and back along the top, using the unrotated bounds and rotating at
	 * the end.
	 */
	public GeneralPath toGeneralPath() {
		GeneralPath path = new GeneralPath();

		boolean allEdges = (topEdge && leftEdge && bottomEdge && rightEdge);
		float r = 0;
		float xh = 0;
		float xv = 0;
		// Bounds are taken from the center and size, not from x1..y2, so the shape is built
		// axis-aligned and rotated afterwards.
		float left = (float) (cx - width / 2);
		float upper = (float) (cy - height / 2);
		float right = (float) (cx + width / 2);
		float bottom = (float) (cy + height / 2);
		// Example: cornerRadius 50 with width 60 and height 200 gives r = 30, so two adjacent
		// corners can meet but never overlap.
		if (cornerType > 0) {
			r = (float) cornerRadius;
			if (r > (float) width / 2)
				r = (float) width / 2;
			if (r > (float) height / 2)
				r = (float) height / 2;
		}
		// Example: r = 10 gives xh ≈ 2.93 and xv ≈ 5.86; xv places the quadratic control points
		// along the edges.
		if (cornerType > 1) {
			// offsets of the 45-degree point on the rounded corner arc
			xh = (float) (r * (1 - Math.sqrt(0.5)));
			xv = 2 * xh;
		}
		// sl1y and sl2x, sl2y are edge end points pulled back by r where the adjacent corner is
		// cut, so each edge stops where its corner shape starts.
		float sl1x = 0;
		float sl1y = 0;
		float sl2x = 0;
		float sl2y = 0;
		switch (cornerType) {
		case 0:
			path.moveTo(left, upper);
			// A disabled edge moves the pen without drawing, leaving a gap while the later edges
			// stay in their positions.
			if (leftEdge == true)
				path.lineTo(left, bottom);

			else
				path.moveTo(left, bottom);

			if (bottomEdge == true)
				path.lineTo(right, bottom);

			else
				path.moveTo(right, bottom);

			if (rightEdge == true)
				path.lineTo(right, upper);

			else
				path.moveTo(right, upper);

			// closePath is used only when all four edges are on. Otherwise a plain lineTo leaves
			// the outline open, and with the top edge off the path ends at the upper-right point.
			if (topEdge == true) {
				if (allEdges == true)
					path.closePath();

				else
					path.lineTo(left, upper);

			}
			break;
		// Chamfered corners: each enabled corner is a straight diagonal from r along one edge to r
		// along the other.
		case 1:
			if (leftUpperCorner == true) {
				path.moveTo(left + r, upper);

				path.lineTo(left, upper + r);

			} else
				path.moveTo(left, upper);

			sl2x = right;
			if (rightLowerCorner == true)
				sl2x = right - r;
			sl2y = bottom;
			if (leftLowerCorner == true)
				sl2y = bottom - r;
			if (leftEdge == true)
				path.lineTo(left, sl2y);

			else
				path.moveTo(left, sl2y);

			if (leftLowerCorner == true)
				path.lineTo(left + r, bottom);

			if (bottomEdge == true)
				path.lineTo(sl2x, bottom);

			else
				path.moveTo(sl2x, bottom);

			if (rightLowerCorner == true)
				path.lineTo(right, bottom - r);

			sl1y = upper;
			if (rightUpperCorner == true)
				sl1y = upper + r;
			if (rightEdge == true)
				path.lineTo(right, sl1y);

			else
				path.moveTo(right, sl1y);

			if (rightUpperCorner == true)
				path.lineTo(right - r, upper);

			if (topEdge == true) {
				if (allEdges == true)
					path.closePath();

				else if (leftUpperCorner == true)
					path.lineTo(left + r, upper);

				else
					path.lineTo(left, upper);
			}
			break;
		// Rounded corners made of two quadratic pieces. The midpoint (left+xh, upper+xh) lies
		// exactly r from the arc center (left+r, upper+r), since sqrt(2)*(r-xh) = r.
		case 2:
			if (leftUpperCorner == true) {
				path.moveTo(left + r, upper);

				path.quadTo(left + xv, upper, left + xh, upper + xh);

				path.quadTo(left, upper + xv, left, upper + r);

			} else
				path.moveTo(left, upper);

			sl2x = right;
			if (rightLowerCorner == true)
				sl2x = right - r;
			sl2y = bottom;
			if (leftLowerCorner == true)
				sl2y = bottom - r;
			if (leftEdge == true)
				path.lineTo(left, sl2y);

			else
				path.moveTo(left, sl2y);

			if (leftLowerCorner == true) {
				path.quadTo(left, bottom - xv, left + xh, bottom - xh);

				path.quadTo(left + xv, bottom, left + r, bottom);

			}
			if (bottomEdge == true)
				path.lineTo(sl2x, bottom);

			else
				path.moveTo(sl2x, bottom);

			if (rightLowerCorner == true) {
				path.quadTo(right - xv, bottom, right - xh, bottom - xh);

				path.quadTo(right, bottom - xv, right, bottom - r);

			}
			sl1y = upper;
			if (rightUpperCorner == true)
				sl1y = upper + r;
			if (rightEdge == true)
				path.lineTo(right, sl1y);

			else
				path.moveTo(right, sl1y);

			if (rightUpperCorner == true) {
				path.quadTo(right, upper + xv, right - xh, upper + xh);

				path.quadTo(right - xv, upper, right - r, upper);

			}
			if (topEdge == true) {
				if (allEdges == true)
					path.closePath();

				else if (leftUpperCorner == true)
					path.lineTo(left + r, upper);

				else
					path.lineTo(left, upper);
			}
			break;
		// Concave corners: the arcs bend inward, and every on-curve point, for example (left+r-xh,
		// upper+r-xh), lies r from the box corner itself.
		case 3:
			if (leftUpperCorner == true) {
				path.moveTo(left + r, upper);

				path.quadTo(left + r, upper + r - xv, left + r - xh, upper + r
						- xh);

				path.quadTo(left + r - xv, upper + r, left, upper + r);

			} else
				path.moveTo(left, upper);

			sl2x = right;
			if (rightLowerCorner == true)
				sl2x = right - r;
			sl2y = bottom;
			if (leftLowerCorner == true)
				sl2y = bottom - r;
			if (leftEdge == true)
				path.lineTo(left, sl2y);

			else
				path.moveTo(left, sl2y);

			if (leftLowerCorner == true) {
				path.quadTo(left + r - xv, bottom - r, left + r - xh, bottom - r
						+ xh);

				path.quadTo(left + r, bottom - r + xv, left + r, bottom);

			}
			if (bottomEdge == true)
				path.lineTo(sl2x, bottom);

			else
				path.moveTo(sl2x, bottom);

			if (rightLowerCorner == true) {
				path.quadTo(right - r, bottom - r + xv, right - r + xh, bottom
						- r + xh);

				path.quadTo(right - r + xv, bottom - r, right, bottom - r);

			}
			sl1y = upper;
			if (rightUpperCorner == true)
				sl1y = upper + r;
			if (rightEdge == true)
				path.lineTo(right, sl1y);

			else
				path.moveTo(right, sl1y);

			if (rightUpperCorner == true) {
				path.quadTo(right - r + xv, upper + r, right - r + xh, upper + r
						- xh);

				path.quadTo(right - r, upper + r - xv, right - r, upper);

			}
			if (topEdge == true) {
				if (allEdges == true)
					path.closePath();

				else if (leftUpperCorner == true)
					path.lineTo(left + r, upper);

				else
					path.lineTo(left, upper);
			}
			break;
		// Any other corner type, including negative values, leaves the path empty.
		default:
		}
		// Rotation is applied last, about the box center, so the edge and corner logic above never
		// has to handle angles.
		if (direction != 0)
			path.transform(AffineTransform.getRotateInstance(
					(float) -Math.toRadians(direction), cx, cy));
		return path;
	}

	// outline with all four edges enabled, so the fill area is always closed
	public GeneralPath toFillingPath() {

		// toGeneralPath reads the edge switches from fields, so they are overwritten for the call
		// and then put back, leaving the object as it was.
		boolean backUpperEdge = topEdge;
		boolean backLeftEdge = leftEdge;
		boolean backLowerEdge = bottomEdge;
		boolean backRightEdge = rightEdge;
		topEdge = leftEdge = bottomEdge = rightEdge = true;
		GeneralPath path = toGeneralPath();
		topEdge = backUpperEdge;
		leftEdge = backLeftEdge;
		bottomEdge = backLowerEdge;
		rightEdge = backRightEdge;
		return path;
	}


	/**
	 * Tries the superclass keys first and returns true if one of them matches. Otherwise it looks
	 * the key up in fieldTable, stores the parsed value and raises the flags that
	 * checkAttrConsistent and maintainConsistency inspect. An unknown key returns false. Malformed
	 * numbers throw NumberFormatException, and Boolean.valueOf treats anything but "true" (in any
	 * case) as false.
	 */
	protected boolean setSpecificItem(String key, String value)
			throws IllegalAccessException {
		if (super.setSpecificItem(key, value))
			return true;
		boolean completed = false;
		Integer valueObj = (Integer) fieldTable.get(key);
		if (valueObj != null) {
			switch (valueObj.intValue()) {
			case 1:
				name = value;
				completed = true;
				break;
			case 2:
				bottomEdge = Boolean.valueOf(value).booleanValue();
				setFlag(ATTR_FRAME1);
				completed = true;
				break;
			case 3:
				cornerRadius = Double.parseDouble(value);
				// Only a nonzero radius or type counts as a corner request, so clearing it to 0
				// raises no flag.
				if (cornerRadius != 0)
					setFlag(ATTR_CORNER | ATTR_FRAME0);
				completed = true;
				break;
			case 4:
				cornerType = Integer.parseInt(value);
				if (cornerType != 0)
					setFlag(ATTR_CORNER | ATTR_FRAME0);
				completed = true;
				break;
			case 5:
				curveColor1 = value;
				setFlag(2L);
				completed = true;
				break;
			case 6:
				curveColor2 = value;
				setFlag(ATTR_FRAME0 | 131072L | 2L);
				completed = true;
				break;
			case 7:
				curveGradientI = Integer.parseInt(value);
				setFlag(ATTR_FRAME0 | 4L);
				completed = true;
				break;
			case 8:
				curvePattern = Integer.parseInt(value);
				setFlag(ATTR_FRAME0 | 2L);
				completed = true;
				break;
			case 9:
				curveTileLineDist = Double.parseDouble(value);
				setFlag(ATTR_FRAME0 | 16L);
				completed = true;
				break;
			case 10:
				curveTileLineWidth = Double.parseDouble(value);
				setFlag(ATTR_FRAME0 | 16L);
				completed = true;
				break;
			case 11:
				curveTileType = Integer.parseInt(value);
				setFlag(ATTR_FRAME0 | 16L);
				completed = true;
				break;
			case 12:
				cx = Double.parseDouble(value);
				setFlag(ATTR_CX_SET | 1024L | 8L);
				completed = true;
				break;
			case 13:
				cy = Double.parseDouble(value);
				setFlag(ATTR_CY_SET | 1024L | 8L);
				completed = true;
				break;
			case 14:
				direction = Double.parseDouble(value);
				setFlag(ATTR_DIRECTION_SET);
				completed = true;
				break;
			case 15:
				fillingOutline = Boolean.valueOf(value).booleanValue();
				// Only turning the outline off is flagged; the default of true raises nothing.
				if (!fillingOutline)
					setFlag(524288L);
				completed = true;
				break;
			case 16:
				// Filling type, sub-form status and frame kind raise no flags here.
				fillingType = Integer.parseInt(value);
				completed = true;
				break;
			case 17:
				forSubFormOrRecord = Boolean.valueOf(value).booleanValue();
				completed = true;
				break;
			case 18:
				frameKind = Integer.parseInt(value);
				completed = true;
				break;
			case 19:
				gradientColor1 = value;
				setFlag(10L);
				completed = true;
				break;
			case 20:
				gradientColor2 = value;
				setFlag(10L);
				completed = true;
				break;
			case 21:
				gradientCyclic = Boolean.valueOf(value).booleanValue();
				setFlag(136L);
				completed = true;
				break;
			case 22:
				gradientI = Integer.parseInt(value);
				setFlag(264L);
				completed = true;
				break;
			case 23:
				gradientX = Integer.parseInt(value);
				setFlag(520L);
				completed = true;
				break;
			case 24:
				gradientX1 = Double.parseDouble(value);
				setFlag(136L);
				completed = true;
				break;
			case 25:
				gradientX2 = Double.parseDouble(value);
				setFlag(136L);
				completed = true;
				break;
			case 26:
				gradientY1 = Double.parseDouble(value);
				setFlag(136L);
				completed = true;
				break;
			case 27:
				gradientY2 = Double.parseDouble(value);
				setFlag(136L);
				completed = true;
				break;
			case 28:
				grayScaleType = Integer.parseInt(value);
				setFlag(64L);
				completed = true;
				break;
			case 29:
				height = Double.parseDouble(value);
				setFlag(ATTR_HEIGHT_SET);
				completed = true;
				break;
			case 30:
				interiorBgColor = value;
				setFlag(262144L | 2L);
				completed = true;
				break;
			case 31:
				leftEdge = Boolean.valueOf(value).booleanValue();
				setFlag(ATTR_FRAME1);
				completed = true;
				break;
			case 32:
				leftLowerCorner = Boolean.valueOf(value).booleanValue();
				setFlag(ATTR_CORNER | ATTR_FRAME0);
				completed = true;
				break;
			case 33:
				leftUpperCorner = Boolean.valueOf(value).booleanValue();
				setFlag(ATTR_CORNER | ATTR_FRAME0);
				completed = true;
				break;
			case 34:
				lineTileType = Integer.parseInt(value);
				setFlag(32L);
				completed = true;
				break;
			case 35:
				lineType = Integer.parseInt(value);
				setFlag(ATTR_FRAME0);
				completed = true;
				break;
			case 36:
				lineTypeDN = Integer.parseInt(value);
				setFlag(ATTR_FRAME1 | ATTR_LOWER);
				completed = true;
				break;
			case 37:
				lineTypeL = Integer.parseInt(value);
				setFlag(ATTR_FRAME1 | ATTR_LEFT);
				completed = true;
				break;
			case 38:
				lineTypeR = Integer.parseInt(value);
				setFlag(ATTR_FRAME1 | ATTR_RIGHT);
				completed = true;
				break;
			case 39:
				lineTypeUP = Integer.parseInt(value);
				setFlag(ATTR_FRAME1 | ATTR_UPPER);
				completed = true;
				break;
			case 40:
				lineWidth = Integer.parseInt(value);
				setFlag(ATTR_FRAME0);
				completed = true;
				break;
			case 41:
				lineWidthDN = Integer.parseInt(value);
				setFlag(ATTR_FRAME1 | ATTR_LOWER);
				completed = true;
				break;
			case 42:
				lineWidthL = Integer.parseInt(value);
				setFlag(ATTR_FRAME1 | ATTR_LEFT);
				completed = true;
				break;
			case 43:
				lineWidthR = Integer.parseInt(value);
				setFlag(ATTR_FRAME1 | ATTR_RIGHT);
				completed = true;
				break;
			case 44:
				lineWidthUP = Integer.parseInt(value);
				setFlag(ATTR_FRAME1 | ATTR_UPPER);
				completed = true;
				break;
			case 45:
				lineWidthDot = Integer.parseInt(value);
				setFlag(ATTR_FRAME0 | 4096L);
				completed = true;
				break;
			case 46:
				lineWidthDotDN = Integer.parseInt(value);
				setFlag(ATTR_FRAME1 | ATTR_LOWER | ATTR_WIDTH_LOWER);
				completed = true;
				break;
			case 47:
				lineWidthDotL = Integer.parseInt(value);
				setFlag(ATTR_FRAME1 | ATTR_LEFT | ATTR_WIDTH_LEFT);
				completed = true;
				break;
			case 48:
				lineWidthDotR = Integer.parseInt(value);
				setFlag(ATTR_FRAME1 | ATTR_RIGHT | ATTR_WIDTH_RIGHT);
				completed = true;
				break;
			case 49:
				lineWidthDotUP = Integer.parseInt(value);
				setFlag(ATTR_FRAME1 | ATTR_UPPER | ATTR_WIDTH_UPPER);
				completed = true;
				break;
			case 50:
				setFlag(262144L | 2L);
				break;
			case 51:
				rightEdge = Boolean.valueOf(value).booleanValue();
				setFlag(ATTR_FRAME1);
				completed = true;
				break;
			case 52:
				rightLowerCorner = Boolean.valueOf(value).booleanValue();
				setFlag(ATTR_CORNER | ATTR_FRAME0);
				completed = true;
				break;
			case 53:
				rightUpperCorner = Boolean.valueOf(value).booleanValue();
				setFlag(ATTR_CORNER | ATTR_FRAME0);
				completed = true;
				break;
			case 54:
				roundGradientRadius = Double.parseDouble(value);
				setFlag(2058L);
				completed = true;
				break;
			case 55:
				roundGradientX = Double.parseDouble(value);
				setFlag(1034L);
				completed = true;
				break;
			case 56:
				roundGradientY = Double.parseDouble(value);
				setFlag(1034L);
				completed = true;
				break;
			case 57:
				tileImageFilePath = value;
				setFlag(65536L);
				completed = true;
				break;
			case 58:
				tileImageFitting = Boolean.valueOf(value).booleanValue();
				setFlag(65536L);
				completed = true;
				break;
			case 59:
				tileLineDistance = Double.parseDouble(value);
				setFlag(32L);
				completed = true;
				break;
			case 60:
				tileLineWidth = Double.parseDouble(value);
				setFlag(32L);
				completed = true;
				break;
			case 61:
				topEdge = Boolean.valueOf(value).booleanValue();
				setFlag(ATTR_FRAME1);
				completed = true;
				break;
			case 62:
				width = Double.parseDouble(value);
				setFlag(ATTR_WIDTH_SET);
				completed = true;
				break;
			case 63:
				x1 = Double.parseDouble(value);
				// x1 and y1 raise only ATTR_C and their own flag. x2 and y2 below also raise
				// ATTR_A, ATTR_BASE and ATTR_WH, so giving the far corner is what enables the
				// direction and size conflict checks.
				setFlag(ATTR_C | ATTR_X1_SET);
				completed = true;
				break;
			case 64:
				x2 = Double.parseDouble(value);
				setFlag(ATTR_A | ATTR_BASE | ATTR_WH | ATTR_C | ATTR_X2_SET);
				completed = true;
				break;
			case 65:
				y1 = Double.parseDouble(value);
				setFlag(ATTR_C | ATTR_Y1_SET);
				completed = true;
				break;
			case 66:
				y2 = Double.parseDouble(value);
				setFlag(ATTR_A | ATTR_BASE | ATTR_WH | ATTR_C | ATTR_Y2_SET);
				completed = true;
				break;

			}
		}
		return completed;
	}



	protected boolean isFrame() {
		return forSubFormOrRecord;
	}

	/**
	 * Returns the first nonzero result from the superclass, line or filling checks. After that,
	 * every flag rule below is evaluated, and any violation makes the result -22; otherwise 0 is
	 * returned.
	 */
	public int checkAttrConsistent() {
		int ret = super.checkAttrConsistent();
		if (ret != 0)
			return ret;

		ret = checkLineConsistent(fillingOutline, curvePattern, lineWidth);
		if (ret != 0)
			return ret;

		ret = checkFillingConsistent(fillingType);
		if (ret != 0)
			return ret;

		// Example: setting leftUpperCorner while cornerType stays 0 fails here.
		if (isSet(ATTR_CORNER)) {
			if (cornerType == 0 || cornerRadius == 0)
				ret = -22;
		}

		if (isSet(ATTR_FRAME0)) {
			if (frameKind != 0)
				ret = -22;
		}
		if (isSet(ATTR_FRAME1)) {
			if (frameKind == 0)
				ret = -22;
		}
		if (isSet(ATTR_UPPER)) {
			if (!topEdge)
				ret = -22;
		}
		if (isSet(ATTR_LOWER)) {
			if (!bottomEdge)
				ret = -22;
		}
		if (isSet(ATTR_LEFT)) {
			if (!leftEdge)
				ret = -22;
		}
		if (isSet(ATTR_RIGHT)) {
			if (!rightEdge)
				ret = -22;
		}
		if (isSet(ATTR_WIDTH_UPPER)) {
			// A dotted per-edge width is accepted only while that edge's plain width is 6.
			if (lineWidthUP != 6)
				ret = -22;
		}
		if (isSet(ATTR_WIDTH_LOWER)) {
			if (lineWidthDN != 6)
				ret = -22;
		}
		if (isSet(ATTR_WIDTH_LEFT)) {
			if (lineWidthL != 6)
				ret = -22;
		}
		if (isSet(ATTR_WIDTH_RIGHT)) {
			if (lineWidthR != 6)
				ret = -22;
		}

		if (isSet(ATTR_A)) {
			if (isSet(ATTR_DIRECTION_SET)) {
				ret = -22;
			}
		}
		if (isSet(ATTR_BASE)) {
			// && binds tighter than ||, so this rejects either the horizontal axis given as start,
			// width and x2, or the vertical axis given as start, height and y2.
			if ((isSet(ATTR_X1_SET) || isSet(ATTR_CX_SET))
					&& (isSet(ATTR_WIDTH_SET) && isSet(ATTR_X2_SET))
					|| (isSet(ATTR_Y1_SET) || isSet(ATTR_CY_SET))
					&& (isSet(ATTR_HEIGHT_SET) && isSet(ATTR_Y2_SET))) {
				ret = -22;
			}
			// When x2 or y2 was given, a start coordinate or center cannot be combined with an
			// explicit direction.
			if ((isSet(ATTR_X1_SET) || isSet(ATTR_CX_SET)
					|| isSet(ATTR_Y1_SET) || isSet(ATTR_CY_SET))
					&& isSet(ATTR_DIRECTION_SET)) {
				ret = -22;
			}
		}
		if (isSet(ATTR_WH)) {
			if (isSet((ATTR_WIDTH_SET | ATTR_HEIGHT_SET))) {
				ret = -22;
			}
		}
		if (isSet(ATTR_C)) {
			if (isSet((ATTR_CX_SET | ATTR_CY_SET))) {
				ret = -22;
			}
		}

		return ret;
	}

	/**
	 * Snapshots the size and vertices before recomputing, so explicitly given values can be
	 * restored after the derived ones are updated.
	 */
	public void maintainConsistency() {
		double w = width;
		double h = height;
		double x1b = x1;
		double x2b = x2;
		double y1b = y1;
		double y2b = y2;
		// The center is first recomputed from the given vertices, then the saved width and height
		// are put back. The vertices are then regenerated at the new direction around that center.
		if (isSet(ATTR_DIRECTION_SET)) {
			setBoxDataFromVertices();
			width = w;
			height = h;
			setBoxVertices();
		} else if (isSet(ATTR_WIDTH_SET | ATTR_HEIGHT_SET)) {
			setBoxVertices();
		}
		// The vertex pair is shifted as a whole so the explicitly given vertex returns to its
		// given value, and x1 wins when both x ends are flagged. Example: a given x1 of 10,
		// regenerated as 30 with x2 130, shifts both by -20 to 10 and 110. Center and size are
		// then recomputed from the shifted vertices.
		if (isSet(ATTR_X1_SET | ATTR_X2_SET | ATTR_Y1_SET | ATTR_Y2_SET)) {
			if (isSet(ATTR_X1_SET)) {
				x2 += x1b - x1;
				cx += x1b - x1;
				x1 = x1b;
			} else if (isSet(ATTR_X2_SET)) {
				x1 += x2b - x2;
				cx += x1b - x1;
				x2 = x2b;
			}
			if (isSet(ATTR_Y1_SET)) {
				y2 += y1b - y1;
				cy += y1b - y1;
				y1 = y1b;
			} else if (isSet(ATTR_Y2_SET)) {
				y1 += y2b - y2;
				cy += y1b - y1;
				y2 = y2b;
			}
			setBoxDataFromVertices();
		} else {
			// With no vertex given, the vertices are rebuilt from the center, size and direction.
			setBoxVertices();
		}
	}
}
