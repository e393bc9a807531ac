/*
 * Stores and edits the properties of a box (rectangle) form part: geometry held as two opposite
 * vertices plus a center, a size and a rotation in degrees, along with per-edge frame lines,
 * corner shaping, and stroke and fill attributes. setSpecificItem parses attribute tags into
 * fields and raises flag bits with setFlag. checkAttrConsistent rejects contradictory flag
 * combinations, and maintainConsistency rebuilds vertices, center and size from whichever of them
 * were given. setBoxDataFromVertices and setBoxVertices convert between the vertex pair and the
 * center/size/direction form. The underscore-prefixed script methods check coordinates with
 * checker, throw FormulaException when a value is rejected, and set bFormulaChanged after a real
 * change.
 */
package jp.co.cybelio.component;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import jp.co.cybelio.formula.AttrFormulaManager;
import jp.co.cybelio.formula.FormulaException;
import jp.co.cybelio.graphics.Geometry;
import jp.co.cybelio.util.ProRataAllocation;
import jp.co.cybelio.vfreport.FormInfo;

/**
 * Box部品の属性操作
 */
public class BasicPropBox extends AbstractBasicProperties implements
		Serializable {
	private static final long serialVersionUID = -6877419393873313409L;
	public static final String cvsid =
		"$Revision: 8.3 $";

	/**
	 * Each constant is one bit of the long flag word used by setFlag and isSet. The 1L literal
	 * matters: on an int, a shift of 31 gives a negative value and a shift of 32 or more wraps
	 * around.
	 */
	protected static final long ATTR_CORNER = (1L << 20);
	protected static final long ATTR_FRAME0 = (1L << 21);
	protected static final long ATTR_FRAME1 = (1L << 22);
	protected static final long ATTR_UPPER = (1L << 23);
	protected static final long ATTR_LOWER = (1L << 24);
	protected static final long ATTR_LEFT = (1L << 25);
	protected static final long ATTR_RIGHT = (1L << 26);
	protected static final long ATTR_WIDTH_UPPER = (1L << 27);
	protected static final long ATTR_WIDTH_LOWER = (1L << 28);
	protected static final long ATTR_WIDTH_LEFT = (1L << 29);
	protected static final long ATTR_WIDTH_RIGHT = (1L << 30);
	protected static final long ATTR_A = (1L << 31);
	protected static final long ATTR_BASE = (1L << 32);
	protected static final long ATTR_WH = (1L << 33);
	protected static final long ATTR_C = (1L << 34);

	/**
	 * These bits record which geometry values were given directly, so maintainConsistency and
	 * checkAttrConsistent can tell which of vertices, center, size and direction came from the
	 * input.
	 */
	protected static final long ATTR_CX_SET = (1L << 36);
	protected static final long ATTR_CY_SET = (1L << 37);
	protected static final long ATTR_HEIGHT_SET = (1L << 38);
	protected static final long ATTR_WIDTH_SET = (1L << 39);
	protected static final long ATTR_X1_SET = (1L << 40);
	protected static final long ATTR_X2_SET = (1L << 41);
	protected static final long ATTR_Y1_SET = (1L << 42);
	protected static final long ATTR_Y2_SET = (1L << 43);
	protected static final long ATTR_DIRECTION_SET = (1L << 44);

	// 部品の名前
	public String name;

    // 頂点座標(1)
	public double x1;
	public double y1;

    // 頂点座標(2)
	public double x2;
	public double y2;

    // 中心座標
	public double cx;
	public double cy;

    // サイズ
	public double width;
	public double height;

    // Box固有 : 兄弟-父子情報
	public int frameKind;

    // Box固有 : 枠線情報
	//	Upper
	public boolean topEdge;
	/**
	 * The four per-edge lineWidth fields are not assigned in the constructor, so they start at the
	 * int default of 0.
	 */
	public int lineWidthUP;
	public int lineWidthDotUP;
	public int lineTypeUP;

	//	Lower
	public boolean bottomEdge;
	public int lineWidthDN;
	public int lineWidthDotDN;
	public int lineTypeDN;

	//	Left
	public boolean leftEdge;
	public int lineWidthL;
	public int lineWidthDotL;
	public int lineTypeL;

	//	Right
	public boolean rightEdge;
	public int lineWidthR;
	public int lineWidthDotR;
	public int lineTypeR;

    // Box固有 : 角丸情報
	public int cornerType;
	/**
	 * toGeneralPath reads these corner flags only when cornerType is 1 to 3; each flag shapes its
	 * own corner independently.
	 */
	public boolean leftUpperCorner;
	public boolean leftLowerCorner;
	public boolean rightUpperCorner;
	public boolean rightLowerCorner;
	/**
	 * toGeneralPath clamps the radius to half the width and half the height when drawing, but this
	 * field keeps the value that was given.
	 */
	public double cornerRadius;

    // Box固有 : 回転情報
	public double direction;

    // カーブ線種:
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

    // カーブ上の属性:
	public int fillingType;
	/**
	 * This field is initialized here and again in the constructor, with the same value both times.
	 */
	public boolean fillingOutline = true;
	public int grayScaleType;

	public int lineTileType;
	public double tileLineWidth;
	public double tileLineDistance;
	public String tileImageFilePath;
	public boolean tileImageFitting;

	/**
	 * Gradient anchors are absolute coordinates, not offsets from the box, so translate, magnify,
	 * changeShape and _rotate move them along with the box.
	 */
	public double gradientX1;
	public double gradientY1;
	public double gradientX2;
	public double gradientY2;
	public boolean gradientCyclic;
	public int gradientI;
	public int gradientX;

	/**
	 * This is the center of the round gradient; magnify scales roundGradientRadius separately.
	 */
	public double roundGradientX;
	public double roundGradientY;
	public double roundGradientRadius;

	public String interiorBgColor;
	public String gradientColor1;
	public String gradientColor2;

	/**
	 * isFrame returns this value, and setStrokeStyleCom skips copying fillingOutline while it is
	 * true.
	 */
	public boolean forSubFormOrRecord = false;
	public int parentType = 0;

    // 数式の属性値をＢｉｔで表す変数
	public int bits4Formula = 0;

	/**
	 * A single static table shared by all boxes; it maps an attribute tag to the case number
	 * switched on in setSpecificItem.
	 */
	private static BoxAttributes fieldTable = new BoxAttributes();

	/**
	 *	コンストラクタ.
	 *	プロパティ属性の初期化をここで行う
	 */
	public BasicPropBox() {
		// Lets the superclass accept formula-driven attribute changes for this part.
		enableAttrFormula = true;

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
		// The default radius has no effect until cornerType becomes non-zero, because
		// toGeneralPath leaves the radius at 0 for cornerType 0.
		cornerRadius = 50.0;
		direction = 0.0;
		// checkAttrConsistent compares the per-edge widths against this same value of 6.
		lineWidth = 6;
		lineWidthDot = 1;
		lineType = 0;
		curvePattern = 0;
		curveTileType = 0;
		curveTileLineWidth = 4.0;
		curveTileLineDist = 64.0;
		curveGradientI = 0;
		curveColor1 = "0,0,0";
		curveColor2 = "255,255,255";

		fillingType = 0;
		fillingOutline = true;
		grayScaleType = 0;
		lineTileType = 0;
		tileLineWidth = 4.0;
		tileLineDistance = 64.0;
		tileImageFilePath = "";
		tileImageFitting = false;
		gradientX1 = 0.0;
		gradientY1 = 0.0;
		gradientX2 = 100.0;
		gradientY2 = 0.0;
		gradientCyclic = false;
		gradientI = 0;
		gradientX = 0;

		roundGradientX = 1000.0;
		roundGradientY = 1000.0;
		roundGradientRadius = 2000.0;

		interiorBgColor = "255,255,255";
		gradientColor1 = "255,255,192";
		gradientColor2 = "192,192,255";
		parentType = 0;
		// While frmCompatible is true, _fill_color and _stroke_color skip the palette
		// write-through, and the scale and rotate range checks run with their flag set to false.
		frmCompatible = true;
		frmComvertible = true;
	}

	/**
	 * The cast throws ClassCastException unless prop is a BasicPropBox. String fields are copied
	 * by reference, which is harmless because strings are immutable.
	 */
	public void copyProperties(AbstractBasicProperties prop) {
		BasicPropBox propbox = (BasicPropBox) prop;
		name = propbox.name;
		x1 = propbox.x1;
		y1 = propbox.y1;
		x2 = propbox.x2;
		y2 = propbox.y2;
		cx = propbox.cx;
		cy = propbox.cy;
		width = propbox.width;
		height = propbox.height;
		frameKind = propbox.frameKind;
		topEdge = propbox.topEdge;
		bottomEdge = propbox.bottomEdge;
		leftEdge = propbox.leftEdge;
		rightEdge = propbox.rightEdge;
		lineWidthUP = propbox.lineWidthUP;
		lineWidthDN = propbox.lineWidthDN;
		lineWidthL = propbox.lineWidthL;
		lineWidthR = propbox.lineWidthR;
		lineWidthDotUP = propbox.lineWidthDotUP;
		lineWidthDotDN = propbox.lineWidthDotDN;
		lineWidthDotL = propbox.lineWidthDotL;
		lineWidthDotR = propbox.lineWidthDotR;
		lineTypeUP = propbox.lineTypeUP;
		lineTypeDN = propbox.lineTypeDN;
		lineTypeL = propbox.lineTypeL;
		lineTypeR = propbox.lineTypeR;
		cornerType = propbox.cornerType;
		leftUpperCorner = propbox.leftUpperCorner;
		leftLowerCorner = propbox.leftLowerCorner;
		rightUpperCorner = propbox.rightUpperCorner;
		rightLowerCorner = propbox.rightLowerCorner;
		cornerRadius = propbox.cornerRadius;
		direction = propbox.direction;
		lineWidth = propbox.lineWidth;
		lineWidthDot = propbox.lineWidthDot;
		lineType = propbox.lineType;
		curvePattern = propbox.curvePattern;
		curveTileType = propbox.curveTileType;
		curveTileLineWidth = propbox.curveTileLineWidth;
		curveTileLineDist = propbox.curveTileLineDist;
		curveGradientI = propbox.curveGradientI;
		curveColor1 = propbox.curveColor1;
		curveColor2 = propbox.curveColor2;
		fillingType = propbox.fillingType;
		fillingOutline = propbox.fillingOutline;
		grayScaleType = propbox.grayScaleType;
		lineTileType = propbox.lineTileType;
		tileLineWidth = propbox.tileLineWidth;
		tileLineDistance = propbox.tileLineDistance;
		tileImageFilePath = propbox.tileImageFilePath;
		tileImageFitting = propbox.tileImageFitting;
		gradientX1 = propbox.gradientX1;
		gradientY1 = propbox.gradientY1;
		gradientX2 = propbox.gradientX2;
		gradientY2 = propbox.gradientY2;
		gradientCyclic = propbox.gradientCyclic;
		gradientI = propbox.gradientI;
		gradientX = propbox.gradientX;
		roundGradientX = propbox.roundGradientX;
		roundGradientY = propbox.roundGradientY;
		roundGradientRadius = propbox.roundGradientRadius;
		interiorBgColor = propbox.interiorBgColor;
		gradientColor1 = propbox.gradientColor1;
		gradientColor2 = propbox.gradientColor2;
		forSubFormOrRecord = propbox.forSubFormOrRecord;
		parentType = propbox.parentType;
		bits4Formula = propbox.bits4Formula;
		// The flag word read by isSet is not among the fields copied above, so this call
		// reconciles geometry using this object's own flags.
		maintainConsistency();
	}

	/**
	 *	変換用各サブクラスの初期化
	 */
	@Override
	public void initializeOtherItems() {
		// Derives the center and size from the vertices, which are the primary geometry at this
		// point.
		setBoxDataFromVertices();
	}

	/**
	 * 頂点座標から方形まわりの長方形のデータを作成します。
	 * 
	 * 回転方向がある場合、回転の向きはこの方形まわりの長方形に対して右周り(頂点表現を入れ替えた場合は左回り)
	 * となりますので注意してください。
	 */
	public void setBoxDataFromVertices() {
		// The center is the midpoint whatever the rotation, and the absolute values make the size
		// independent of vertex order. Example with direction 0: (200,100) and (0,0) give cx 100,
		// cy 50, width 200, height 100.
		cx = (x1 + x2) / 2;
		cy = (y1 + y2) / 2;
		if (direction != 0.0) {
			// 中心座標を除いたベクトル(x2-x1,y2-y1)を逆回転して
			// キャンバスに戻し、元の座標系つまり幅の数値とします。
			Point2D.Double vertex = Geometry.rotate(Math.toRadians(direction),
					x2 - x1, y2 - y1);
			width = Math.abs(vertex.x);
			height = Math.abs(vertex.y);
		} else {
			width = Math.abs(x2 - x1);
			height = Math.abs(y2 - y1);
		}
	}

	/**
	 * Rotates the unrotated top-left corner about the center by the negated angle, then reflects
	 * it through the center to get vertex 2. Example: cx 100, cy 50, width 200, height 100,
	 * direction 0 gives (0,0) and (200,100). Afterwards vertex 1 is always the rotated top-left
	 * corner, so any earlier vertex order is lost.
	 */
	public void setBoxVertices() {
		double vector = -Math.toRadians(direction);

		Point2D.Double point = Geometry.rotate(cx, cy, vector, cx - width / 2,
				cy - height / 2);
		x1 = point.x;
		y1 = point.y;
		x2 = cx * 2 - x1;
		y2 = cy * 2 - y1;
	}

	/**
	 * 中心座標、頂点座標を平行移動します。
	 * @param dx x方向の移動量
	 * @param dy y方向の移動量
	 */
	public void translate(double dx, double dy) {
		// Shifts every absolute coordinate by the same amount. Size, direction and
		// roundGradientRadius are left unchanged because a translation does not alter them.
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

	/**
	 * 基準位置を中心に拡大・縮小します。拡大率が 0.0 の場合は何も行いません。
	 * 
	 * @param twipsX x軸の基準位置
	 * @param twipsY y軸の基準位置
	 * @param fractionDpiX x軸の拡大率
	 * @param fractionDpiY y軸の拡大率
	 */
	@Override
	public void magnify(double twipsX, double twipsY, double fractionDpiX, double fractionDpiY) {
		// A zero factor would collapse the box, so the call changes nothing in that case.
		if (fractionDpiX == 0.0 || fractionDpiY == 0.0) {
			return;
		}
		double magnifiedVector = 0.0;
		double magnifiedDirection = 0;

		// まず、回転方向があれば正しい拡大率をもつ方角を計算し
		// directionをセットし直します。
		if (direction != 0) {
			// まず 逆向に回転させキャンバスに戻します。
			magnifiedVector = -Math.toRadians(direction);

			// Non-uniform scaling changes the angle of the box's rotated axes, so the new angle is
			// computed from both factors. When direction is 0, magnifiedDirection stays 0, and the
			// projection below reduces to width = |dx| and height = |dy|.
			magnifiedDirection = Geometry.magnifiedDirection(fractionDpiX,
					fractionDpiY, magnifiedVector);
			direction = -Math.toDegrees(magnifiedDirection);
		}
		// 拡大・縮小部
		x1 = (x1 - twipsX) * fractionDpiX + twipsX;
		y1 = (y1 - twipsY) * fractionDpiY + twipsY;
		x2 = (x2 - twipsX) * fractionDpiX + twipsX;
		y2 = (y2 - twipsY) * fractionDpiY + twipsY;
		gradientX1 = (gradientX1 - twipsX) * fractionDpiX + twipsX;
		gradientY1 = (gradientY1 - twipsY) * fractionDpiY + twipsY;
		gradientX2 = (gradientX2 - twipsX) * fractionDpiX + twipsX;
		gradientY2 = (gradientY2 - twipsY) * fractionDpiY + twipsY;
		roundGradientX = (roundGradientX - twipsX) * fractionDpiX + twipsX;
		roundGradientY = (roundGradientY - twipsY) * fractionDpiY + twipsY;
		// The radius scales by the geometric mean of the factors. Factors 2 and 0.5 leave it
		// unchanged; factors 2 and 2 double it.
		roundGradientRadius *= Math.sqrt(Math.abs(fractionDpiY * fractionDpiX));

		// ボックス幾何要素を再設定
		cx = (x1 + x2) / 2;
		cy = (y1 + y2) / 2;
		double dx = x2 - x1;
		double dy = y2 - y1;
		// The new diagonal is projected onto the rotated axes to get width and height. A negative
		// projection is replaced by its magnitude, so the size is never negative.
		double cosv = Math.cos(magnifiedDirection);
		double sinv = Math.sin(magnifiedDirection);
		// Example with no rotation: vertices (300,0) and (0,100) give dx = -300, so w is -300 and
		// is then flipped to 300.
		double w = dx * cosv + dy * sinv;
		if (w < 0) {
			w = -w;
		}
		double h = -dx * sinv + dy * cosv;
		if (h < 0) {
			h = -h;
		}
		width = w;
		height = h;
		// Under this form setting the corner radius scales by the smaller factor. With factors 1.5
		// and 0.8 the radius is multiplied by 0.8.
		if (formInfo.fReduceCorner) {
			double scale = (fractionDpiX > fractionDpiY) ? (fractionDpiY)
					: (fractionDpiX);
			cornerRadius *= scale;
		}
	}

	/**
	 * コンポーネント名を取得します。
	 * 
	 * @return コンポーネント名(Box)
	 */
	@Override
	public String getName() {
		// This identifying name ("Box") differs from the string toString returns ("Rectangle").
		return "Box";
	}

	/**
	 * カーブ線デザインを返します。
	 * @return カーブ線デザインを返します。
	 */
	@Override
	public int getCurvePattern() {
		return curvePattern;
	}

	/**
	 * 塗りつぶしタイプを返します。
	 * @return 塗りつぶしのタイプ
	 */
	@Override
	public int getFillingType() {
		return fillingType;
	}

	@Override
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

	/**
	 * The comparison is exact, so a direction of 360 counts as rotated.
	 */
	public boolean isRotated() {
		return (direction != 0);
	}

	public boolean isColorsUsed() {
		return true;
	}

	public boolean isPaintColorsUsed() {
		return true;
	}

	public double getRotationAngle() {
		return (direction);
	}

	/**
	 * Builds the outline in unrotated space, starting at the top-left corner and running down the
	 * left edge, along the bottom, up the right edge and back along the top. A disabled edge
	 * becomes a moveTo, so the pen skips it. The rotation about the center is applied last.
	 */
	public GeneralPath toGeneralPath() {
		GeneralPath path = new GeneralPath();
		// The path is closed with closePath only when all four edges are drawn; otherwise it stays
		// an open polyline of the enabled edges.
		boolean allEdges = topEdge && leftEdge && bottomEdge && rightEdge;
		float dx, dy;
		float cr = 0;
		float left = (float) (cx - width / 2);
		float top = (float) (cy - height / 2);
		float right = (float) (cx + width / 2);
		float bottom = (float) (cy + height / 2);
		// The radius is clamped so opposite corners cannot overlap. Example: width 60, height 200
		// and radius 50 give cr = 30.
		if (cornerType > 0) {
			cr = (float) cornerRadius;
			if (cr > ((float) width / 2)) {
				cr = (float) width / 2;
			}
			if (cr > ((float) height / 2)) {
				cr = (float) height / 2;
			}
		}
		// dx = cr * (1 - sqrt(0.5)) is the offset of the 45-degree point of a quarter circle of
		// radius cr, measured along each axis from the corner. For cr = 100, dx is about 29.3 and
		// dy about 58.6. Each rounded corner is drawn as two quadratic segments that meet at that
		// point.
		if (cornerType > 1) {
			dx = (float) (cr * (1 - Math.sqrt(0.5)));
			dy = 2 * dx;
		} else {
			dx = dy = 0;
		}
		// cornerType 0 gives square corners, 1 straight chamfers, 2 convex rounded arcs and 3
		// concave arcs. Any other value matches default, so the path stays empty apart from the
		// rotation.
		switch (cornerType) {
		case 0:
			path.moveTo(left, top);

			if (leftEdge) {
				path.lineTo(left, bottom);
			} else {
				path.moveTo(left, bottom);
			}
			if (bottomEdge) {
				path.lineTo(right, bottom);
			} else {
				path.moveTo(right, bottom);
			}
			if (rightEdge) {
				path.lineTo(right, top);
			} else {
				path.moveTo(right, top);
			}

			if (topEdge) {
				if (allEdges) {
					path.closePath();
				} else {
					path.lineTo(left, top);
				}
			}
			break;
		// An enabled corner is cut by a straight line between the two points cr in from the corner
		// along each edge, and the adjacent edges are shortened by cr to meet it.
		case 1: {
			float a, b;
			if (leftUpperCorner) {
				path.moveTo(left + cr, top);
				path.lineTo(left, top + cr);
			} else {
				path.moveTo(left, top);
			}
			a = bottom;
			if (leftLowerCorner) {
				a -= cr;
			}
			if (leftEdge) {
				path.lineTo(left, a);
			} else {
				path.moveTo(left, a);
			}
			if (leftLowerCorner) {
				path.lineTo(left + cr, bottom);
			}
			b = right;
			if (rightLowerCorner) {
				b -= cr;
			}
			if (bottomEdge) {
				path.lineTo(b, bottom);
			} else {
				path.moveTo(b, bottom);
			}
			if (rightLowerCorner) {
				path.lineTo(right, bottom - cr);
			}
			a = top;
			if (rightUpperCorner) {
				a += cr;
			}
			if (rightEdge) {
				path.lineTo(right, a);
			} else {
				path.moveTo(right, a);
			}
			if (rightUpperCorner) {
				path.lineTo(right - cr, top);
			}

			// When the path is left open, the top edge returns to where the path started, which is
			// left + cr when the top-left corner is cut.
			if (topEdge) {
				if (allEdges) {
					path.closePath();
				} else if (leftUpperCorner) {
					path.lineTo(left + cr, top);
				} else {
					path.lineTo(left, top);
				}
			}
		}
			break;
		// The arc is centered at (left+cr, top+cr), and its 45-degree point (left+dx, top+dx)
		// joins the two quadratic segments.
		case 2: {
			float a, b;
			if (leftUpperCorner) {
				path.moveTo(left + cr, top);
				path.quadTo(left + dy, top, left + dx, top + dx);
				path.quadTo(left, top + dy, left, top + cr);
			} else {
				path.moveTo(left, top);
			}
			a = bottom;
			if (leftLowerCorner) {
				a -= cr;
			}
			if (leftEdge) {
				path.lineTo(left, a);
			} else {
				path.moveTo(left, a);
			}
			if (leftLowerCorner) {
				path.quadTo(left, bottom - dy, left + dx, bottom - dx);
				path.quadTo(left + dy, bottom, left + cr, bottom);
			}
			b = right;
			if (rightLowerCorner) {
				b -= cr;
			}
			if (bottomEdge) {
				path.lineTo(b, bottom);
			} else {
				path.moveTo(b, bottom);
			}
			if (rightLowerCorner) {
				path.quadTo(right - dy, bottom, right - dx, bottom - dx);
				path.quadTo(right, bottom - dy, right, bottom - cr);
			}
			a = top;
			if (rightUpperCorner) {
				a += cr;
			}
			if (rightEdge) {
				path.lineTo(right, a);
			} else {
				path.moveTo(right, a);
			}
			if (rightUpperCorner) {
				path.quadTo(right, top + dy, right - dx, top + dx);
				path.quadTo(right - dy, top, right - cr, top);
			}

			if (topEdge) {
				if (allEdges) {
					path.closePath();
				} else if (leftUpperCorner) {
					path.lineTo(left + cr, top);
				} else {
					path.lineTo(left, top);
				}
			}
		}
			break;
		// The arc is centered on the box corner itself: its midpoint (left+cr-dx, top+cr-dx) lies
		// cr * sqrt(0.5) from the corner on each axis, which is a distance cr, so the corner is
		// cut inward.
		case 3: {
			float a, b;
			if (leftUpperCorner) {
				path.moveTo(left + cr, top);
				path.quadTo(left + cr, top + cr - dy,
					left + cr - dx, top + cr - dx);
				path.quadTo(left + cr - dy, top + cr, left, top + cr);
			} else {
				path.moveTo(left, top);
			}
			a = bottom;
			if (leftLowerCorner) {
				a -= cr;
			}
			if (leftEdge) {
				path.lineTo(left, a);
			} else {
				path.moveTo(left, a);
			}
			if (leftLowerCorner) {
				path.quadTo(left + cr - dy, bottom - cr, left + cr - dx,
					bottom - cr + dx);
				path.quadTo(left + cr, bottom - cr + dy, left + cr, bottom);
			}
			b = right;
			if (rightLowerCorner) {
				b -= cr;
			}
			if (bottomEdge) {
				path.lineTo(b, bottom);
			} else {
				path.moveTo(b, bottom);
			}
			if (rightLowerCorner) {
				path.quadTo(right - cr, bottom - cr + dy,
					right - cr + dx, bottom - cr + dx);
				path.quadTo(right - cr + dy, bottom - cr, right, bottom
						- cr);
			}
			a = top;
			if (rightUpperCorner) {
				a += cr;
			}
			if (rightEdge) {
				path.lineTo(right, a);
			} else {
				path.moveTo(right, a);
			}
			if (rightUpperCorner) {
				path.quadTo(right - cr + dy, top + cr, right - cr + dx, top
						+ cr - dx);
				path.quadTo(right - cr, top + cr - dy, right - cr, top);
			}

			if (topEdge) {
				if (allEdges) {
					path.closePath();
				} else if (leftUpperCorner) {
					path.lineTo(left + cr, top);
				} else {
					path.lineTo(left, top);
				}
			}
		}
			break;
		default:
			break;
		}

		// The angle is negated in the same way as in setBoxVertices, so the drawn outline lines up
		// with the stored vertices.
		if (direction != 0) {
			path.transform(AffineTransform.getRotateInstance(
				(float) -Math.toRadians(direction), cx, cy));
		}
		return path;
	}

	/**
	 * Turns all four edges on for this one call so the filled region is a closed shape, then
	 * restores the caller's edge settings.
	 */
	public GeneralPath toFillingPath() {
		boolean top, left, bottom, right;
		top = topEdge;
		left = leftEdge;
		bottom = bottomEdge;
		right = rightEdge;
		topEdge = leftEdge = bottomEdge = rightEdge = true;
		GeneralPath _path = toGeneralPath();
		topEdge = top;
		leftEdge = left;
		bottomEdge = bottom;
		rightEdge = right;
		return _path;
	}

	/**
	 * The superclass gets the tag first; only tags it does not handle are looked up here. parseInt
	 * and parseDouble throw NumberFormatException on bad text, and Boolean.valueOf turns anything
	 * other than "true" (in any case) into false. The return value is false for a tag that is
	 * unknown or that has no case below.
	 */
	@Override
	protected boolean setSpecificItem(String tag, String val)
			throws IllegalAccessException {
		 boolean res = super.setSpecificItem(tag, val);
		 if (!res) {
			 Integer index = (Integer)fieldTable.get(tag);
			 if (index != null) {
				 res = true;
				 switch (index.intValue()) {
				 case 1:  name              = val; break;
				 case 2:  bottomEdge        = Boolean.valueOf(val).booleanValue(); setFlag(ATTR_FRAME1); break;
				 case 3:  cornerRadius      = Double.parseDouble(val);
					 // A zero radius raises no corner flags, so checkAttrConsistent does not
					 // require a corner type for it.
					 if (cornerRadius != 0) { setFlag(ATTR_CORNER|ATTR_FRAME0); }
					 break;
				 case 4:  cornerType        = Integer.parseInt(val);
					 if (cornerType != 0) { setFlag(ATTR_CORNER|ATTR_FRAME0); }
					 break;
				 case 5:  curveColor1       = val; setFlag(2L); break;
				 case 6:  curveColor2       = val; setFlag(ATTR_FRAME0|131074L); break;
				 case 7:  curveGradientI    = Integer.parseInt(val); setFlag(ATTR_FRAME0|4L); break;
				 case 8:  curvePattern      = Integer.parseInt(val); setFlag(ATTR_FRAME0|2L); break;
				 case 9:  curveTileLineDist = Double.parseDouble(val); setFlag(ATTR_FRAME0|16L); break;
				 case 10: curveTileLineWidth= Double.parseDouble(val); setFlag(ATTR_FRAME0|16L); break;
				 case 11: curveTileType     = Integer.parseInt(val); setFlag(ATTR_FRAME0|16L); break;
				 case 12: cx                = Double.parseDouble(val); setFlag(ATTR_CX_SET|1032L); break;
				 case 13: cy                = Double.parseDouble(val); setFlag(ATTR_CY_SET|1032L); break;
				 case 14: direction         = Double.parseDouble(val); setFlag(ATTR_DIRECTION_SET); break;
				 // Only an explicit false raises a flag; an outline of true is the default.
				 case 15: fillingOutline    = Boolean.valueOf(val).booleanValue(); if (!fillingOutline) { setFlag(524288L); } break;
				 case 16: fillingType       = Integer.parseInt(val); break;
				 case 17: forSubFormOrRecord = Boolean.valueOf(val).booleanValue(); break;
				 case 18: frameKind         = Integer.parseInt(val); break;
				 case 19: gradientColor1    = val; setFlag(10L); break;
				 case 20: gradientColor2    = val; setFlag(10L); break;
				 case 21: gradientCyclic    = Boolean.valueOf(val).booleanValue(); setFlag(136L); break;
				 case 22: gradientI         = Integer.parseInt(val); setFlag(264L); break;
				 case 23: gradientX         = Integer.parseInt(val); setFlag(520L); break;
				 case 24: gradientX1        = Double.parseDouble(val); setFlag(136L); break;
				 case 25: gradientX2        = Double.parseDouble(val); setFlag(136L); break;
				 case 26: gradientY1        = Double.parseDouble(val); setFlag(136L); break;
				 case 27: gradientY2        = Double.parseDouble(val); setFlag(136L); break;
				 case 28: grayScaleType     = Integer.parseInt(val); setFlag(64L); break;
				 case 29: height            = Double.parseDouble(val); setFlag(ATTR_HEIGHT_SET); break;
				 // Several cases pass literal masks to setFlag; they are combined with the named
				 // bits in the same way.
				 case 30: interiorBgColor   = val; setFlag(262146L); break;
				 case 31: leftEdge          = Boolean.valueOf(val).booleanValue(); setFlag(ATTR_FRAME1); break;
				 case 32: leftLowerCorner   = Boolean.valueOf(val).booleanValue();
					 setFlag(ATTR_CORNER|ATTR_FRAME0); break;
				 case 33: leftUpperCorner   = Boolean.valueOf(val).booleanValue();
					 setFlag(ATTR_CORNER|ATTR_FRAME0); break;
				 case 34: lineTileType      = Integer.parseInt(val); setFlag(32L); break;
				 case 35: lineType          = Integer.parseInt(val); setFlag(ATTR_FRAME0); break;
				 case 36: lineTypeDN        = Integer.parseInt(val); setFlag(ATTR_LOWER|ATTR_FRAME1); break;
				 case 37: lineTypeL         = Integer.parseInt(val); setFlag(ATTR_LEFT|ATTR_FRAME1); break;
				 case 38: lineTypeR         = Integer.parseInt(val); setFlag(ATTR_RIGHT|ATTR_FRAME1); break;
				 case 39: lineTypeUP        = Integer.parseInt(val); setFlag(ATTR_UPPER|ATTR_FRAME1); break;
				 case 40: lineWidth         = Integer.parseInt(val); setFlag(ATTR_FRAME0); break;
				 case 41: lineWidthDN       = Integer.parseInt(val); setFlag(ATTR_LOWER|ATTR_FRAME1); break;
				 case 42: lineWidthL        = Integer.parseInt(val); setFlag(ATTR_LEFT|ATTR_FRAME1); break;
				 case 43: lineWidthR        = Integer.parseInt(val); setFlag(ATTR_RIGHT|ATTR_FRAME1); break;
				 case 44: lineWidthUP       = Integer.parseInt(val); setFlag(ATTR_UPPER|ATTR_FRAME1); break;
				 case 45: lineWidthDot      = Integer.parseInt(val); setFlag(ATTR_FRAME0|4096L); break;
				 case 46: lineWidthDotDN    = Integer.parseInt(val); setFlag(ATTR_WIDTH_LOWER|ATTR_LOWER|ATTR_FRAME1); break;
				 case 47: lineWidthDotL     = Integer.parseInt(val); setFlag(ATTR_WIDTH_LEFT|ATTR_LEFT|ATTR_FRAME1); break;
				 case 48: lineWidthDotR     = Integer.parseInt(val); setFlag(ATTR_WIDTH_RIGHT|ATTR_RIGHT|ATTR_FRAME1); break;
				 case 49: lineWidthDotUP    = Integer.parseInt(val); setFlag(ATTR_WIDTH_UPPER|ATTR_UPPER|ATTR_FRAME1); break;
				 // 値は設定せず、未処理として返す
				 case 50:                     setFlag(262146L); res = false; break;
				 case 51: rightEdge         = Boolean.valueOf(val).booleanValue(); setFlag(ATTR_FRAME1); break;
				 case 52: rightLowerCorner  = Boolean.valueOf(val).booleanValue();
					 setFlag(ATTR_CORNER|ATTR_FRAME0); break;
				 case 53: rightUpperCorner  = Boolean.valueOf(val).booleanValue();
					 setFlag(ATTR_CORNER|ATTR_FRAME0); break;
				 case 54: roundGradientRadius = Double.parseDouble(val); setFlag(2058L); break;
				 case 55: roundGradientX    = Double.parseDouble(val); setFlag(1034L); break;
				 case 56: roundGradientY    = Double.parseDouble(val); setFlag(1034L); break;
				 case 57: tileImageFilePath = val; setFlag(65536L); break;
				 case 58: tileImageFitting  = Boolean.valueOf(val).booleanValue(); setFlag(65536L); break;
				 case 59: tileLineDistance  = Double.parseDouble(val); setFlag(32L); break;
				 case 60: tileLineWidth     = Double.parseDouble(val); setFlag(32L); break;
				 case 61: topEdge           = Boolean.valueOf(val).booleanValue(); setFlag(ATTR_FRAME1); break;
				 case 62: width             = Double.parseDouble(val); setFlag(ATTR_WIDTH_SET); break;
				 // The start vertex raises ATTR_C and its own bit. The end vertex (cases 64 and
				 // 66) also raises ATTR_A, ATTR_BASE and ATTR_WH, which checkAttrConsistent checks
				 // against direction, start/center/size and width/height respectively.
				 case 63: x1                = Double.parseDouble(val); setFlag(ATTR_C|ATTR_X1_SET); break;
				 case 64: x2                = Double.parseDouble(val); setFlag(ATTR_A|ATTR_BASE|ATTR_WH|ATTR_C|ATTR_X2_SET); break;
				 case 65: y1                = Double.parseDouble(val); setFlag(ATTR_C|ATTR_Y1_SET); break;
				 case 66: y2                = Double.parseDouble(val); setFlag(ATTR_A|ATTR_BASE|ATTR_WH|ATTR_C|ATTR_Y2_SET); break;
				 
				 // Reached for an index that is in fieldTable but has no case above.
				 default:
					res = false;
					break;
				}
			 }
		 }
		 return res;
	}

	/**
	 * フレーム設定が有効なカーブかどうかを調べる
	 * @return 有効ならtrue を返す。
	 */
	protected boolean isFrame() {
		return forSubFormOrRecord;
	}

	/**
	 * 属性の整合性をチェックします。
	 */
	@Override
	public int checkAttrConsistent() {
		// The checks run in sequence, and each later stage runs only while rc is still 0. In the
		// final block any failed rule sets -22 and no later rule resets it, so a single conflict
		// is enough to reject. A return of 0 means the attributes are consistent.
		int rc = super.checkAttrConsistent();

		if (rc == 0) {
			rc = checkLineConsistent(
				fillingOutline, curvePattern, lineWidth);
		}
		if (rc == 0) {
			rc = checkFillingConsistent(fillingType);
		}
		if (rc == 0) {
			// Corner attributes were given but would not be drawn, because the corner type or the
			// radius is 0.
			if (isSet(ATTR_CORNER) && ((cornerType == 0) || (cornerRadius == 0.0)))
				rc = -22;
			// フレームが設定されている場合の必要項目のまとめ
			if (isSet(ATTR_FRAME0) && (frameKind != 0)) {
				rc = -22;
			}

			if (isSet(ATTR_FRAME1) && (frameKind == 0)) {
				rc = -22;
			}
			// A line style given for an edge requires that edge to be drawn.
			if (isSet(ATTR_UPPER) && (!topEdge))
				rc = -22;

			if (isSet(ATTR_LOWER) && (!bottomEdge))
				rc = -22;

			if (isSet(ATTR_LEFT) && (!leftEdge))
				rc = -22;

			if (isSet(ATTR_RIGHT) && (!rightEdge))
				rc = -22;

			// A dot width given for an edge requires that edge's line width to be exactly 6.
			if (isSet(ATTR_WIDTH_UPPER) && (lineWidthUP != 6))
				rc = -22;

			if (isSet(ATTR_WIDTH_LOWER) && (lineWidthDN != 6))
				rc = -22;

			if (isSet(ATTR_WIDTH_LEFT) && (lineWidthL != 6))
				rc = -22;

			if (isSet(ATTR_WIDTH_RIGHT) && (lineWidthR != 6))
				rc = -22;

			// An end vertex cannot be combined with an explicit direction.
			if (isSet(ATTR_A) && isSet(ATTR_DIRECTION_SET)) {
				rc = -22;
			}
			// With an end vertex given, rejects an x axis fixed three ways (start or center, width
			// and x2), the same for y, and otherwise any start or center combined with direction.
			// Example: tags x1, width and x2 together return -22 from the outer else.
			if (isSet(ATTR_BASE)) {
				if ((!(isSet(ATTR_X1_SET) || isSet(ATTR_CX_SET)))
					|| (!isSet(ATTR_WIDTH_SET)) || (!isSet(ATTR_X2_SET))) {

					if ((!(isSet(ATTR_Y1_SET) || isSet(ATTR_CY_SET)))
						|| (!isSet(ATTR_HEIGHT_SET)) || (!isSet(ATTR_Y2_SET))) {

						if ((isSet(ATTR_X1_SET) || isSet(ATTR_CX_SET)
								|| isSet(ATTR_Y1_SET) || isSet(ATTR_CY_SET))
							&& (isSet(ATTR_DIRECTION_SET))) {
							rc = -22;
						}
					} else {
						rc = -22;
					}
				} else {
					rc = -22;
				}
			}
			// An end vertex cannot be combined with explicit size bits, as reported by isSet for
			// the combined mask.
			if (isSet(ATTR_WH)) {

				if (isSet(ATTR_WIDTH_SET | ATTR_HEIGHT_SET)) {
					rc = -22;
				}

			}
			// Vertex coordinates cannot be combined with explicit center bits, as reported by
			// isSet for the combined mask.
			if (isSet(ATTR_C)) {
				if (isSet(ATTR_CX_SET | ATTR_CY_SET)) {
					rc = -22;
				}
			}
		}
		return rc;
	}

	public void maintainConsistency() {
		// 各サブコンポーネントごとに必要であれば初期値を設定する.
		double old_width, old_height;
		// Snapshots are required because both geometry helpers overwrite these fields.
		old_width = width;
		old_height = height;
		double old_x1, old_x2, old_y1, old_y2;
		old_x1 = x1;
		old_x2 = x2;
		old_y1 = y1;
		old_y2 = y2;
		// With a direction given, the center is first taken from the vertices. The given size,
		// which setBoxDataFromVertices has just overwritten, is then restored before the vertices
		// are rebuilt at the new angle.
		if (isSet(ATTR_DIRECTION_SET)) {
			setBoxDataFromVertices();
			width = old_width;
			height = old_height;
			setBoxVertices();
		} else if (isSet(ATTR_WIDTH_SET | ATTR_HEIGHT_SET)) {
			setBoxVertices();
		}
		if (isSet(ATTR_X1_SET | ATTR_X2_SET | ATTR_Y1_SET | ATTR_Y2_SET)) {
			// Shifts the box so the given vertex returns to its given value while the size is
			// kept. Example: x1=100 and width=200 with cx 0: setBoxVertices gives x1 -100 and x2
			// 100; the shift of 200 moves them to 100 and 300, and the center to 200.
			if (isSet(ATTR_X1_SET)) {
				x2 += old_x1 - x1;
				cx += old_x1 - x1;
				x1 = old_x1;
			} else if (isSet(ATTR_X2_SET)) {
				x1 += old_x2 - x2;
				cx += old_x1 - x1;
				x2 = old_x2;
			}
			if (isSet(ATTR_Y1_SET)) {
				y2 += old_y1 - y1;
				cy += old_y1 - y1;
				y1 = old_y1;
			} else if (isSet(ATTR_Y2_SET)) {
				y1 += old_y2 - y2;
				cy += old_y1 - y1;
				y2 = old_y2;
			}
			// Center and size are recomputed from the final vertices, replacing whatever the
			// shifts left in cx and cy.
			setBoxDataFromVertices();
		} else {
			// With no vertex given, the vertices are derived from the center, size and direction.
			setBoxVertices();
		}
	}

	/**
	 * get名を取得 
	 * 複写向け。
	 * @return get名称
	 */
	public String getXmlName() {
		return name;
	}

	/**
	 * get名を設定します。
	 * 複写向け。
	 * @param name 名称
	 */
	@Override
	public void setXmlName(String name) {
		this.name = name;
	}

	// Scripter向け関数
	public void _visible(int visible) {
		_visible_common(visible);
	}

	// end_posプロパティの設定
	public void _end_pos(double x2_new, double y2_new) {
		// Both coordinates are checked before any state changes, so a rejected call leaves the box
		// as it was. Setting the same end point returns without marking a change.
		if (checker.isValidCoord(x2_new) == false) {
			throw new FormulaException(-728,
				"Illegal end_pos x:" + Double.toString(x2_new));
		}
		if (checker.isValidCoord(y2_new) == false) {
			throw new FormulaException(-728,
				"Illegal end_pos y:" + Double.toString(y2_new));
		}
		if (x2_new == x2 && y2_new == y2) {
			return;
		}
		// 幅または高さが0になる形状には変更できない
		if (x1 == x2_new || y1 == y2_new) {
			throw new FormulaException(-742,
				"Illegal change Shape: [end_pos] to Invalid data.");
		}
		// changeShape maps the gradient anchors from the old rectangle onto the new one before the
		// center and size are recomputed.
		double[] vertices = { x1, y1, x2, y2 };
		double[] new_vertices = { x1, y1, x2_new, y2_new };
		changeShape(vertices, new_vertices);
		bFormulaChanged = true;
	}
	

	public double _end_xval() {
		return x2;
	}

	/**
	 * A null argument fails the instanceof test, and o.getClass() in the error branch then throws
	 * NullPointerException.
	 */
	public double _end_xval(Object o) {
		if (o instanceof BasicPropBox) {
			return ((BasicPropBox) o)._end_xval();
		} else {
			throw new FormulaException(-728,
					"Illegal Box._end_xval object:"
							+ String.valueOf(o.getClass().getName()));
		}
	}

	public double _end_yval() {
		return y2;
	}

	public double _end_yval(Object o) {
		if (o instanceof BasicPropBox) {
			return ((BasicPropBox) o)._end_yval();
		} else {
			throw new FormulaException(-728,
					"Illegal Box._end_yval object:"
							+ String.valueOf(o.getClass().getName()));
		}
	}
	

	/** 塗りつぶし色のインデックスを変更します。色は、作成データにCSV形式で保存されています。
	 * @param index 色のインデックス
	 */
	public void _fill_color(int index) {
		// The shared handler runs first and can stop the call. The palette is 1-based, so index 3
		// reads colorPalette[2]. An index of 0 or less clears interiorBgColor to null.
		if (_paintColor_common(index, "fill") == false) {
			return;
		}
		
		if (!frmCompatible)	{	
			FormInfo inForm = (FormInfo) execMgr.getCurForm();
			if( index >0 ){					
				String str = new String(inForm.colorPalette[index - 1]);
				interiorBgColor = str;
			}
			else{
				interiorBgColor = null;
			}
		}
	}
	
	/** 参照先コンポーネントの塗りつぶしスタイルを設定します。
	 * @param lineStyle 参照先のコンポーネント
	 */
	public void _fill_style(Object lineStyle){
		// confirmRefProp resolves the referenced component before its fill style is applied to
		// this box.
		_fill_style_common(confirmRefProp(lineStyle));
	}
	
	public void _fill_bright(int index) {
	}

	public void _move(double dx, double dy) {
		
		// All four moved coordinates are checked before anything is changed. The check runs even
		// for a zero move, which then returns without setting bFormulaChanged.
		if (checker.isValidCoord(x1 + dx) == false) {
			throw new FormulaException(-728,
				 "Illegal move x:"
						 + Double.toString(dx) + " for x1:" + Double.toString(x1));
		} else if (checker.isValidCoord(x2 + dx) == false) {
			throw new FormulaException(-728,
				 "Illegal move x:"
						 + Double.toString(dx) + " for x2:" + Double.toString(x2));
		} else if (checker.isValidCoord(y1 + dy) == false) {
			throw new FormulaException(-728,
				 "Illegal move y:"
						 + Double.toString(dy) + " for y1:" + Double.toString(y1));
		} else if (checker.isValidCoord(y2 + dy) == false) {
			throw new FormulaException(-728,
				 "Illegal move y:"
						 + Double.toString(dy) + " for y2:" + Double.toString(y2));
		}
		if (dx == 0.0 && dy == 0.0) {
			return;
		}
		translate(dx, dy);
		bFormulaChanged = true;
	}
	
	public void _move(double dx, double dy, int frame) {
	}

	/**
	 * Scripter 向け posプロパティの設定
	 */
	public void _pos(double x, double y) {
		// The move is measured from the current center. Example: cx 100 and x 150 give changeX 50,
		// so both vertices also shift by 50.
		double changeX = x - cx;
		double changeY = y - cy;

		if (checker.isValidCoord(x1 + changeX) == false) {
			throw new FormulaException(-728,
				"Illegal pos x:" + Double.toString(x));
		}
		if (checker.isValidCoord(y1 + changeY) == false) {
			throw new FormulaException(-728,
				"Illegal pos y:" + Double.toString(y));
		}
		if (checker.isValidCoord(x2 + changeX) == false) {
			throw new FormulaException(-728,
				"Illegal pos x:" + Double.toString(x));
		}
		if (checker.isValidCoord(y2 + changeY) == false) {
			throw new FormulaException(-728,
				"Illegal pos y:" + Double.toString(y));
		}
		if (changeX == 0.0 && changeY == 0.0) {
			return;
		}
		translate(changeX, changeY);
		bFormulaChanged = true;
	}
	

	/**
	 * スケールプロパティの設定
	 */
	public void _scale(double horz_scale, double vert_scale) {
		// perform range checking on input
		if (checker.isValidFigScale(horz_scale, frmCompatible == false)
			== false) {
			throw new FormulaException(-728,
				"Illegal horz scale:" + Double.toString(horz_scale));
		}
		if (checker.isValidFigScale(vert_scale, frmCompatible == false)
			== false) {
			throw new FormulaException(-728,
				"Illegal vert scale:" + Double.toString(vert_scale));
		}
		// The new end point is predicted before any change so that an out-of-range result is
		// rejected first. Example: x1 0, x2 200 and scale 1.5 give new_x2 300.
		double new_x2, new_y2;
		new_x2 = x1 + (x2 - x1) * horz_scale;
		new_y2 = y1 + (y2 - y1) * vert_scale;
		if (checker.isValidCoord(new_x2) == false) {
			throw new FormulaException(-728,
				"Illegal scale horz:"
					+ Double.toString(horz_scale) + " for x2:"
					+ Double.toString(x2));
		}
		if (checker.isValidCoord(new_y2) == false) {
			throw new FormulaException(-728,
				"Illegal scale vert:"
					+ Double.toString(vert_scale) + " for y2:"
					+ Double.toString(y2));
		}
		if (horz_scale == 1 && vert_scale == 1) {
			return;
		}
		// The start vertex is the fixed point, so x1 and y1 stay put while everything else scales,
		// including the direction and the gradients.
		magnify(x1, y1, horz_scale, vert_scale);
		bFormulaChanged = true;
	}
	

	// start_posプロパティの設定(x2,y2は不変)
	public void _start_pos(double x1_new, double y1_new) {
		// Mirrors _end_pos with the end vertex held fixed. A start that shares an x or y with the
		// end is rejected because it would give zero width or height.
		if (checker.isValidCoord(x1_new) == false) {
			throw new FormulaException(-728,
					"Illegal start_pos x:" + Double.toString(x1_new));
		}
		if (checker.isValidCoord(y1_new) == false) {
			throw new FormulaException(-728,
					"Illegal start_pos y:" + Double.toString(y1_new));
		}
		if (x1_new == x1 && y1_new == y1) {
			return;
		}
		if (x2 == x1_new || y2 == y1_new) {
			throw new FormulaException(-742,
				"Illegal change Shape: [start_pos] to Invalid data.");
		}
		double[] vertices = { x1, y1, x2, y2 };
		double[] new_vertices = { x1_new, y1_new, x2, y2 };
		changeShape(vertices, new_vertices);
		bFormulaChanged = true;
	}

	public void _start_pos(double x1_new, double y1_new, int frame) {
	}
	

	public double _start_xval() {
		return x1;
	}

	public double _start_xval(Object o) {
		if (o instanceof BasicPropBox) {
			return ((BasicPropBox) o)._start_xval();
		} else {
			throw new FormulaException(-728,
					"Illegal Box._start_xval object:"
							+ String.valueOf(o.getClass().getName()));
		}
	}

	public double _start_yval() {
		return y1;
	}

	public double _start_yval(Object o) {
		if (o instanceof BasicPropBox) {
			return ((BasicPropBox) o)._start_yval();
		} else {
			throw new FormulaException(-728,
					"Illegal Box._start_yval object:"
							+ String.valueOf(o.getClass().getName()));
		}
	}
	

	/** 描画色のインデクスを変更します。色は、作成時のデータに CSV形式で保存されています。
	 * @param index 色のインデクス
	 */
	public void _stroke_color(int index) {
		// Unlike _fill_color, an index of 0 or less leaves curveColor1 unchanged instead of
		// clearing it.
		if (_color_common(index, "stroke") == false) return;
		if (!frmCompatible)	{	
			FormInfo inForm = (FormInfo) execMgr.getCurForm();
			if( index >0 ){
				String pColor = inForm.colorPalette[index - 1];
				curveColor1 = new String(pColor);  
			}
		}
	}
	
	/** 参照先コンポーネントの線スタイルを設定します。
	 * @param lineStyle 参照先のコンポーネント
	 */
	public void _stroke_style(Object lineStyle) {
		_stroke_style_common(confirmRefProp(lineStyle));
	}
	
	public void _stroke_bright(int index) {
		// 機能未実装
	}
	
	public void _stroke_page_color(int frameIndex, int colorIndex) {
		_page_color_common(frameIndex, colorIndex, "stroke");
	}
	
	/**
	 * x軸上の中心位置 
	 */
	public double _xval() {
		// Returns the center, not a vertex; _start_xval and _end_xval return the vertices.
		return cx;
	}

	public double _yval() {
		return cy;
	}

	public double _xval(Object o) {
		if (o instanceof BasicPropBox) {
			return ((BasicPropBox) o)._xval();
		} else {
			throw new FormulaException(-728,
					"Illegal Box._xval object:"
							+ String.valueOf(o.getClass().getName()));
		}
	}

	public double _yval(Object o) {
		if (o instanceof BasicPropBox) {
			return ((BasicPropBox) o)._yval();
		} else {
			throw new FormulaException(-728,
					"Illegal Box._yval object:"
							+ String.valueOf(o.getClass().getName()));
		}
	}
	
	
	/**
	 * 回転のプロパティの設定
	 */
	public void _rotate(double angle) {
		// perform range checking on input
		if (checker.isValidRotate(angle, frmCompatible == false) == false) {
			throw new FormulaException(-728,
					"Illegal angle value:" + String.valueOf(angle));
		}

		// Java's % keeps the sign, so 450 becomes 90 and -90 stays -90. That means 270 and -90
		// differ here and count as a change. Example: direction 30 and angle 390 both reduce to
		// 30, the difference is 0, and nothing happens.
		double new_angle = angle % 360.0;
		double cur_angle = direction % 360.0;
		double diff_angle = new_angle - cur_angle;

		// 回転角度が変化していない場合は何もしない
		if (diff_angle == 0.0) {
			return;
		}

		// コピーで回転情報を修正し、コピーの頂点で領域チェックしてから本来のレイアウトに適用する
		BasicPropBox propbox = ((BasicPropBox) this.getClone(false));
		propbox.setBoxDataFromVertices();
		propbox.direction = new_angle;
		propbox.setBoxVertices();
		Rectangle2D rotBoxRect = propbox.toGeneralPath().getBounds2D();

		if (checker.isValidCoord(rotBoxRect.getMinX()) == false) {
			throw new FormulaException(-728,
					"Illegal rotate:" + Double.toString(angle)
							+ " for left:"
							+ Double.toString(rotBoxRect.getMinX()));
		}
		if (checker.isValidCoord(rotBoxRect.getMinY()) == false) {
			throw new FormulaException(-728,
					"Illegal rotate:" + Double.toString(angle)
							+ " for top:"
							+ Double.toString(rotBoxRect.getMinY()));
		}
		if (checker.isValidCoord(rotBoxRect.getMaxX()) == false) {
			throw new FormulaException(-728,
					"Illegal rotate:" + Double.toString(angle)
							+ " for right:"
							+ Double.toString(rotBoxRect.getMaxX()));
		}
		if (checker.isValidCoord(rotBoxRect.getMaxY()) == false) {
			throw new FormulaException(-728,
					"Illegal rotate:" + Double.toString(angle)
							+ " for bottom:"
							+ Double.toString(rotBoxRect.getMaxY()));
		}
		// 最終的に書き込む部分
		setBoxDataFromVertices();
		direction = new_angle;
		setBoxVertices();

		// コンフィグの値を取得してグラデーションの回転を行うかを判断し、する場合のみ実行
		if (execMgr.getProps().deepRotate) {
			// 中心を原点とする回転座標軸によるアフィン変換を作る。回転角はオブジェクトと同じだけ回転させる
			AffineTransform af = new AffineTransform();
			// The angle is negated as in setBoxVertices and toGeneralPath, so the anchors turn in
			// the same direction as the outline, about the center.
			af.setToRotation(Math.toRadians(-diff_angle), cx, cy);

			// 変換計算を行う
			Point2D ptsrc = new Point2D.Double(gradientX1, gradientY1);
			Point2D result = af.transform(ptsrc, null);
			gradientX1 = result.getX();
			gradientY1 = result.getY();

			ptsrc = new Point2D.Double(gradientX2, gradientY2);
			result = af.transform(ptsrc, null);
			gradientX2 = result.getX();
			gradientY2 = result.getY();

			ptsrc = new Point2D.Double(roundGradientX, roundGradientY);
			result = af.transform(ptsrc, null);
			roundGradientX = result.getX();
			roundGradientY = result.getY();
		}
		bFormulaChanged = true;
	}
	
	public void _justify(Object refProp, int hAlign) {
		_justify(refProp, hAlign, 0);
	}

	public void _justify(Object refProp, int hAlign, double vDistance) {
	}

	public void _justify(Object refProp, int hAlign, double vDistance,
			int relocateY) {
	}

	public void _fill_page_color(int frameIndex, int colorIndex) {
		_page_paintColor_common(frameIndex, colorIndex, "fill");
	}

	public void _page_visible(int frameIndex, int visible) {
		_page_visible_common(frameIndex, visible);
	}

	public void _attr(String tag, String val) {
	}

	public void _end_pos(double end_xval, double end_yval, int frame) {
	}

	public String _attrval(String tag) {
		return null;
	}


	/*
	 *	以下、極力排除すべき実装 - 関心の分離等に問題あり
	 */
	
	/**
	 * 自身のStrokeStyleを返します
	 */
	protected StrokeStyle getStrokeStyle() {
		// The snapshot pairs with setStrokeStyle. It records the class and passes strings by
		// reference.
		return new StrokeStyle(
				// Basic
				this.colorIndexes, 
				this.frameKind,
				this.cornerType, this.cornerRadius,
				this.leftUpperCorner, this.leftLowerCorner,
				this.rightUpperCorner, this.rightLowerCorner, 
				this.lineType, this.lineWidth, this.lineWidthDot,
				
				// Box
				this.topEdge, this.lineWidthUP, this.lineWidthDotUP, this.lineTypeUP,
				this.bottomEdge, this.lineWidthDN, this.lineWidthDotDN, this.lineTypeDN,
				this.leftEdge, this.lineWidthL, this.lineWidthDotL, this.lineTypeL,
				this.rightEdge, this.lineWidthR, this.lineWidthDotR, this.lineTypeR,
				
				// Rectangle
				this.direction,
				
				// BitMap
				this.fillingType, this.fillingOutline,
				this.curvePattern, this.curveTileType, this.curveTileLineWidth,
				this.curveTileLineDist, this.curveGradientI, this.curveColor1,
				this.curveColor2, this.getClass());
	}
	/**
	 * 線種を設定します
	 * @param source 線種を設定する元になるStrokeStyle
	 */
	protected void setStrokeStyle(StrokeStyle source) {
		// Colors, then frame and corners, then common line settings are applied in that order;
		// maintainConsistency then re-runs geometry reconciliation with this box's current flags.
		this._color_common_style(source.colorIndexes);
		this.setStrokeStyleFrame(source);
		this.setStrokeStyleCom(source);
		this.maintainConsistency();
	}
	
	private void setStrokeStyleFrame(StrokeStyle source) {
		this.frameKind = source.frameKind;
		
		setStrokeStyleFrameBox(source);
		setStrokeStyleFrameLines(source);
	}
	
	private void setStrokeStyleFrameBox(StrokeStyle source) {
		this.cornerType = source.cornerType;
		this.cornerRadius = source.cornerRadius; 
		
		this.leftUpperCorner = source.leftUpperCorner;
		this.leftLowerCorner = source.leftLowerCorner;
		this.rightUpperCorner = source.rightUpperCorner;
		this.rightLowerCorner = source.rightLowerCorner;
		
		this.lineType = source.lineType;
		this.lineWidth = source.lineWidth;
		this.lineWidthDot = source.lineWidthDot;
	}
	
	private void setStrokeStyleFrameLines(StrokeStyle source) {
		this.topEdge = source.topEdge;
		this.lineWidthUP = source.lineWidthUP;
		this.lineWidthDotUP = source.lineWidthDotUP;
		this.lineTypeUP = source.lineTypeUP;
		
		this.bottomEdge = source.bottomEdge;
		this.lineWidthDN = source.lineWidthDN;
		this.lineWidthDotDN = source.lineWidthDotDN;
		this.lineTypeDN = source.lineTypeDN;
		
		this.leftEdge = source.leftEdge;
		this.lineWidthL = source.lineWidthL;
		this.lineWidthDotL = source.lineWidthDotL;
		this.lineTypeL = source.lineTypeL;
		this.rightEdge = source.rightEdge;
		this.lineWidthR = source.lineWidthR;
		this.lineWidthDotR = source.lineWidthDotR;
		this.lineTypeR = source.lineTypeR;
	}
	
	private void setStrokeStyleCom(StrokeStyle source) {
		// fillingOutline is taken from the source only when this box is not a subform/record frame
		// and both boxes have a non-zero fillingType.
		if (!(this.forSubFormOrRecord) && this.fillingType != 0 && source.fillingType != 0) {
			this.fillingOutline = source.fillingOutline;
		}
		
		this.curvePattern = source.curvePattern;
		this.curveTileType = source.curveTileType;
		this.curveTileLineWidth = source.curveTileLineWidth;
		this.curveTileLineDist = source.curveTileLineDist;
		this.curveGradientI = source.curveGradientI;
		// new String throws NullPointerException if the source color is null.
		this.curveColor1 = new String(source.curveColor1);
		this.curveColor2 = new String(source.curveColor2);
	}
	
	/**
	 * 自身のFillStyleを返します
	 */
	protected FillStyle getFillStyle() {
		// The vertices and direction are included so the receiver can map gradient anchors pro
		// rata from this box's area onto its own.
		return new FillStyle(
				// AbstractBasicProperties
				this.paintColorIndexes, 
				
				// BasicPropBox
				this.interiorBgColor, 
				this.fillingType, this.grayScaleType,
				
				this.lineTileType, this.tileLineWidth, this.tileLineDistance,
				this.tileImageFilePath, this.tileImageFitting, 
				
				this.gradientCyclic, this.gradientI, this.gradientX, this.gradientColor1, this.gradientColor2,
				this.gradientX1, this.gradientY1, this.gradientX2, this.gradientY2,
				this.roundGradientX, this.roundGradientY, this.roundGradientRadius,
				
				// ProRata用に領域要素も必要
				this.x1, this.y1, this.x2, this.y2,
				this.direction);
	}
	
	protected void setFillStyle(FillStyle source) {
		this._color_common_style(source.paintColorIndexes, true);
		
		// Runs before fillingType is overwritten, so it sees the old type differ and receives the
		// new one.
		if (this.fillingType != source.fillingType) {
			this.initializeGradientLocation(source.fillingType);
		}
		
		this.fillingType = source.fillingType;
		this.grayScaleType = source.grayScaleType;
		this.interiorBgColor = new String(source.interiorBgColor);
		this.lineTileType = source.lineTileType;
		this.tileLineWidth = source.tileLineWidth;
		this.tileLineDistance = source.tileLineDistance;
		this.tileImageFitting = source.tileImageFitting;
		this.tileImageFilePath = new String(source.tileImageFilePath);
		this.gradientColor1 = new String(source.gradientColor1);
		this.gradientColor2 = new String(source.gradientColor2);
		this.gradientCyclic = source.gradientCyclic;
		this.gradientI = source.gradientI;
		this.gradientX = source.gradientX;
		this.roundGradientRadius = source.roundGradientRadius;
		
		// グラデーション領域をtargetの領域に合わせます
		if (!AttrFormulaManager.isBitwiseON(1, 
				execMgr.getProps().fillstyleProRataMode)) {
			return;
		}	
		// The source box's vertices and direction define the rectangle each anchor is taken from,
		// and this box's define the rectangle it is mapped into.
		double[] target = {source.x1, source.y1, source.x2, source.y2, };
		double[] self = { this.x1, this.y1, this.x2, this.y2 };
		double[] point = new double[2];
		
		// グラデーション領域のチェック
		point[0] = source.gradientX1;
		point[1] = source.gradientY1;
		point = ProRataAllocation.adjust(target, source.direction, self,
				this.direction, point);
		this.gradientX1 = point[0];
		this.gradientY1 = point[1];
		
		point[0] = source.gradientX2;
		point[1] = source.gradientY2;
		point = ProRataAllocation.adjust(target, source.direction, self,
				this.direction, point);
		this.gradientX2 = point[0];
		this.gradientY2 = point[1];
		
		// 円形グラデーション
		point[0] = source.roundGradientX;
		point[1] = source.roundGradientY;
		point = ProRataAllocation.adjust(target, source.direction, self,
				this.direction, point);
		this.roundGradientX = point[0];
		this.roundGradientY = point[1];
	}
	/**
	 * 部品の形状を変更し、グラデーション位置を新しい形状に合わせます。
	 * 部品の回転方向は変化しません。
	 * 
	 * @param original 変更前の頂点座標 {x1, y1, x2, y2}
	 * @param changed 変更後の頂点座標 {x1, y1, x2, y2}
	 */
	private void changeShape(double[] original, double[] changed) {
		// The vertices are set first, and then each anchor is mapped from the original rectangle
		// to the changed one with the direction unchanged. The center and size are recomputed
		// last, from the new vertices.
		x1 = changed[0];
		y1 = changed[1];
		x2 = changed[2];
		y2 = changed[3];
		double[] point = new double[2];
			
		point[0] = gradientX1;
		point[1] = gradientY1;
		point = ProRataAllocation.adjust(original, direction,
				changed, direction, point);
		gradientX1 = point[0];
		gradientY1 = point[1];
			
		point[0] = gradientX2;
		point[1] = gradientY2;
		point = ProRataAllocation.adjust(original, direction,
				changed, direction, point);
		gradientX2 = point[0];
		gradientY2 = point[1];
			
		// 円形グラデーション
		point[0] = roundGradientX;
		point[1] = roundGradientY;
		point = ProRataAllocation.adjust(original, direction,
				changed, direction, point);
		roundGradientX = point[0];
		roundGradientY = point[1];
		
		setBoxDataFromVertices();
	}
	/**
	 * 部品の頂点座標を与えた値にセットします。<br>
	 * 回転方向、中心座標、サイズは変更されません。
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	public void setBoxCornerPos(double x1, double y1, double x2, double y2) {
		// Only the vertices are written, so cx, cy, width and height keep their old values until
		// setBoxDataFromVertices or maintainConsistency runs.
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
}
