package jp.co.cybelio.component;

import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.Serializable;

import jp.co.cybelio.graphics.Geometry;

/**
 * Cloud-shaped balloon. A fixed outline in the unit square is stretched onto (x1,y1)-(x2,y2), and
 * three ellipses trail from the tip at (x,y) toward the cloud.
 */
public class BasicPropBOCloud extends AbstractBasicProperties implements Serializable {

	public static final String cvsid = "$Revision: 5.0 $";

	/** The title of the annotation */
	public String name = "";

	/** Coordinate */
	public double x1 = 0;
	public double y1 = 0;
	public double x2 = 0;
	public double y2 = 0;
	public double x = 0;
	public double y = 0;

	/** テキストセンタXオフセット */
	public double textX = 0;

	/** テキストセンタYオフセット */
	public double textY = 0;

	/** Set the width of the line (index 0-8). */
	public int lineWidth = 0;

	/** 線の種類 */
	public int lineWidthDot = 1;

	/** RGB(線の色) */
	public String curveColor = "0,0,0";

	/** 透明かどうかのフラグ */
	public boolean transparency = true;

	/** RGB(背景色) */
	public String interiorBgColor = "255,255,255";

	/**
	 * 単位長方形上の雲形の輪郭
	 */
	private GeneralPath cloudPath = null;

	/**
	 * Contructs a new component instance and initialize all of its properties.
	 */
	public BasicPropBOCloud() {
		this.subProperties = new XmlProperties();
	}

	/**
	 * Copys parameter's all property value to the this property.
	 * 
	 * @param component
	 *            The copy target instance
	 */
	public void copyProperties(AbstractBasicProperties component) {
		BasicPropBOCloud compo = (BasicPropBOCloud) component;
		this.name = new String(compo.name);
		this.x1 = compo.x1;
		this.y1 = compo.y1;
		this.x2 = compo.x2;
		this.y2 = compo.y2;
		this.x = compo.x;
		this.y = compo.y;
		this.textX = compo.textX;
		this.textY = compo.textY;
		this.lineWidth = compo.lineWidth;
		this.lineWidthDot = compo.lineWidthDot;
		this.curveColor = compo.curveColor;
		this.transparency = compo.transparency;
		this.interiorBgColor = compo.interiorBgColor;
		this.copySubProperties(compo);
	}

	/**
     * Initializes other home grown items.
	 */
	public void initializeOtherItems() {
	}

	/**
	 * Moves the acquired x,y plural.
	 * 
	 * @param dx
	 *            movement distance
	 * @param dy
	 */
	public void translate(double dx, double dy) {
		this.x1 = this.x1 + dx;
		this.y1 = this.y1 + dy;
		this.x2 = this.x2 + dx;
		this.y2 = this.y2 + dy;
		this.x = this.x + dx;
		this.y = this.y + dy;
		this.translateSubProperties(dx, dy);
	}

	/**
	 * Magnifies the acquired x,y plural
	 * 
	 * @param originX
	 * @param originY
	 * @param zoomX
	 *            X scaling factor
	 * @param zoomY
	 *            Y scaling factor
	 */
	public void magnify(double originX, double originY, double zoomX,
			double zoomY) {
		if (zoomX == 0 || zoomY == 0)
			return;
		this.x1 = (this.x1 - originX) * zoomX + originX;
		this.y1 = (this.y1 - originY) * zoomY + originY;
		this.x2 = (this.x2 - originX) * zoomX + originX;
		this.y2 = (this.y2 - originY) * zoomY + originY;
		this.x = (this.x - originX) * zoomX + originX;
		this.y = (this.y - originY) * zoomY + originY;
		this.textX *= zoomX;
		this.textY *= zoomY;
		// Unlike the box, this has no corner size to scale. The cloud outline scales with x1..y2
		// when the path is built.
		this.magnifySubProperties(originX, originY, zoomX, zoomY);
	}

	/**
	 * Returns the component name.
	 * 
	 * @return String ("BOCloud")
	 */
	public String getName() {
		return "BOCloud";
	}

	/**
	 * Returns the filling type for user interface.
     * 
	 * @return 0 if its transparency attribute is true.<br>
	 *         2 if the transparency attribute is false.<br>
	 */
	public int getFillingType() {
		if (!this.transparency)
			return 2;
		else
			return 0;
	}

	/**
	 * Returns the component name for user interface.
	 * 
	 * @return String ("Blow out cloud")
	 */
	public String toString() {
		return "Blow out cloud";
	}

	/**
	 * Returns the flag whether the component has textual attributes.
	 * 
	 * @return true if the component has textual attributes.
	 */
	public boolean isTextComponent() {
		return false;
	}

	/**
	 * Returns the flag whether the component has image attributes.
	 * 
	 * @return true if the component has image attributes.
	 */
	public boolean isImageComponent() {
		return false;
	}

	/**
	 * Returns the flag whether the component has graphic attributes.
	 * 
	 * @return true if the component is graphic components.
	 */
	public boolean isGraphicComponent() {
		return true;
	}

	/**
	 * Returns true if the component is rotated. 
     * 
	 * @return true if the component is rotating.
	 */
	public boolean isRotated() {
		return false;
	}


	/**
	 * Initializes the component to the initial rectangle and changes the size
	 * of the component.
	 * 
	 * @param x
	 *            Left of the rectangle
	 * @param y
	 *            Top of the rectangle
	 * @param width
	 *            Width
	 * @param height
	 *            Height
	 */
	public void initialize(double x, double y, double width, double height) {
		// This uses the same layout as the box. Example: (0,0,120,90) gives the cloud
		// (30,0)-(120,60) and the tip at (0,90).
		this.x1 = x + width / 4;
		this.y1 = y;
		this.x2 = x + width;
		this.y2 = y + height * 2 / 3;
		this.textX = (this.x2 - this.x1) / 4;
		this.textY = (this.y2 - this.y1) / 3;
		this.x = x;
		this.y = y + height;
	}

	/**
	 * Returns X position of the text.
	 * 
	 * @return X position of the text.
	 */
	public double getTextX() {
		return this.x1 + this.textX;
	}

	/**
	 * Returns Y position of the text.
	 * 
	 * @return Y position of the text.
	 */
	public double getTextY() {
		return this.y1 + this.textY;
	}

	/**
	 * Returns this as a GeneralPath instance.
     * 
	 * @return This as a GeneralPath instance.
	 */
	public GeneralPath toGeneralPath() {
		GeneralPath path = new GeneralPath();
		// The shared unit outline must exist before it is appended below.
		if (cloudPath == null) {
			this.initCloudPath();
		}
		double width = this.x2 - this.x1;
		double height = this.y2 - this.y1;
		double cx = (x1 + x2) / 2d; // 吹き出し枠の中心ｘ
		double cy = (y1 + y2) / 2d; // 吹き出し枠の中心ｙ
		// A zero size returns an empty path. A negative size is not rejected here and produces a
		// mirrored cloud.
		if (width == 0 || height == 0) {
			return path;
		}

		// 座標を吹き出し枠から始まるようにGeneralPathを整形
		AffineTransform affineTransform = new AffineTransform(width, 0d, 0d,
				height, x1, y1);// では、アフィン変換
		path.append(cloudPath, false);
		path.transform(affineTransform);

		// 吹き出しで選択中の円2(4uに該当)の座標を求める
		double dx = cx - x;
		double dy = cy - y;
		// w is the tip-to-centre distance measured in frame units. A tip on the frame's left edge
		// at mid-height gives w = 0.5 and ratio = 1. A tip at the centre gives w = 0, so ratio
		// becomes infinite and the positions become NaN.
		double w = Point2D.Double.distance(dx / width, dy / height, 0, 0);
		double ratio = 0.5 / w; // 先端座標から吹き出し枠と3uの中心線の交点
		// 吹き出しで選択中の円の中心座標を求める
		Point2D.Double[] circle1Pos = new Point2D.Double[3];
		Point2D.Double[] circleSize = new Point2D.Double[3];
		for (int i = 0; i < circle1Pos.length; i++) {
			circle1Pos[i] = new Point2D.Double();
			circleSize[i] = new Point2D.Double();
		}
		circle1Pos[0].x = x;// 3(5u1y)
		circle1Pos[0].y = y;
		// The bubbles sit at 30% and 70% of the way from the tip toward the point where the centre
		// line meets the frame. Example: dx=60, ratio=0.5 puts them 9 and 21 units from the tip.
		circle1Pos[1].x = x + (dx * (1 - ratio) * 0.3); // 4u1y
		circle1Pos[1].y = y + (dy * (1 - ratio) * 0.3);
		circle1Pos[2].x = x + (dx * (1 - ratio) * 0.7); // 4u2y
		circle1Pos[2].y = y + (dy * (1 - ratio) * 0.7);

		// 吹き出しで選択中の円の大きさを設定
		double circleSize1 = Math.min(80d, width * 0.10);
		circleSize[0].x = circleSize1; // 3
		circleSize[0].y = circleSize1 * height / width;
		circleSize[2].x = width * 0.15; // 4u2y
		circleSize[2].y = height * 0.15;
		circleSize[1].x = (circleSize[0].x + circleSize[2].x) / 2d;// 4
		circleSize[1].y = (circleSize[0].y + circleSize[2].y) / 2d;

		// 吹き出しで背景画像位置に円を生成(3u5u24u25u対象)
		for (int i = 0; i < 3; i++) {
			path.append(
					new Ellipse2D.Double(circle1Pos[i].x - (circleSize[i].x / 2d),
							circle1Pos[i].y - (circleSize[i].y / 2d),
							circleSize[i].x, circleSize[i].y), false);
		}
		return path;
	}

	/**
	 * 単位長方形に吹き出し形状を生成する.
	 */
	private void initCloudPath() {
		// 吹き出しの形状が単位長方形{(0,0)-(1,1)}の範囲
		cloudPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 200);
		cloudPath.reset();
		CubicCurve2D.Double subCubicCurve = null;

		CubicCurve2D.Double cubicCurve = new CubicCurve2D.Double();
		Point2D.Double tmpLastCurve = null;
		double divisionRatio = 0.9;
		cubicCurve.setCurve(0.25, 0.15, 0.08, 0.05, 0, 0.25, 0.10, 0.45);
		// The first trimmed piece is appended unconnected, so it starts the path at startPoint.
		subCubicCurve = Geometry.getSubCubicCurve(cubicCurve, 0.1, 0);
		cloudPath.append(subCubicCurve, false);
		// 輪郭の始点。最後の曲線でここへ戻る
		Point2D.Double startPoint = ((Point2D.Double)subCubicCurve.getP1());

		cloudPath.append(cubicCurve, true);

		subCubicCurve = Geometry.getSubCubicCurve(cubicCurve, 1, divisionRatio);
		cloudPath.append(subCubicCurve, true);
		tmpLastCurve = ((Point2D.Double)subCubicCurve.getP2());

		cubicCurve.setCurve(tmpLastCurve.x, tmpLastCurve.y, 
				tmpLastCurve.x - 0.10, tmpLastCurve.y + 0.09, 0, 0.70, 0.12, 0.75);
		subCubicCurve = Geometry.getSubCubicCurve(cubicCurve, 1, divisionRatio);
		cloudPath.append(cubicCurve, true);
		cloudPath.append(subCubicCurve, true);
		tmpLastCurve = ((Point2D.Double)subCubicCurve.getP2());

		cubicCurve.setCurve(tmpLastCurve.x, tmpLastCurve.y, 
				tmpLastCurve.x - 0.00, tmpLastCurve.y + 0.25, 
				0.25, 1, 0.35, 0.85);
		subCubicCurve = Geometry.getSubCubicCurve(cubicCurve, 1, divisionRatio);
		cloudPath.append(cubicCurve, true);
		cloudPath.append(subCubicCurve, true);
		tmpLastCurve = ((Point2D.Double)subCubicCurve.getP2());

		cubicCurve.setCurve(tmpLastCurve.x, tmpLastCurve.y, 
				tmpLastCurve.x + 0.07, tmpLastCurve.y + 0.23, 
				0.58, 1.10, 0.63, 0.90);
		cloudPath.append(cubicCurve, true);
		tmpLastCurve = ((Point2D.Double)cubicCurve.getP2());

		cubicCurve.setCurve(tmpLastCurve.x, tmpLastCurve.y, 
				tmpLastCurve.x + 0.22, tmpLastCurve.y + 0.25, 
				1.03, 0.73, 0.85, 0.60);
		subCubicCurve = Geometry.getSubCubicCurve(cubicCurve, 0, -0.05);
		cloudPath.append(subCubicCurve, true);
		// The return value of this call is not used, so cubicCurve is appended whole on the next
		// line.
		Geometry.getSubCubicCurve(cubicCurve, -0.05, 1);
		cloudPath.append(cubicCurve, true);

		subCubicCurve = Geometry.getSubCubicCurve(cubicCurve, 1, 0.85);
		cloudPath.append(subCubicCurve, true);
		tmpLastCurve = ((Point2D.Double)subCubicCurve.getP2());

		cubicCurve.setCurve(tmpLastCurve.x, tmpLastCurve.y, 
				tmpLastCurve.x + 0.10, tmpLastCurve.y - 0.10, 
				1.0, 0.40, 0.90, 0.30);
		subCubicCurve = Geometry.getSubCubicCurve(cubicCurve, 1, divisionRatio);
		cloudPath.append(cubicCurve, true);
		cloudPath.append(subCubicCurve, true);
		tmpLastCurve = ((Point2D.Double)subCubicCurve.getP2());

		cubicCurve.setCurve(tmpLastCurve.x, tmpLastCurve.y, 
				tmpLastCurve.x + 0.05, tmpLastCurve.y - 0.20, 
				0.80, -0.05, 0.70, 0.17);
		subCubicCurve = Geometry.getSubCubicCurve(cubicCurve, 1, divisionRatio);
		cloudPath.append(cubicCurve, true);
		cloudPath.append(subCubicCurve, true);
		tmpLastCurve = ((Point2D.Double)subCubicCurve.getP2());

		cubicCurve.setCurve(tmpLastCurve.x, tmpLastCurve.y, 
				tmpLastCurve.x - 0.03, tmpLastCurve.y - 0.15, 
				0.55, -0.20, 0.45, 0.15);
		subCubicCurve = Geometry.getSubCubicCurve(cubicCurve, 1, divisionRatio);
		cloudPath.append(cubicCurve, true);
		cloudPath.append(subCubicCurve, true);
		tmpLastCurve = ((Point2D.Double)subCubicCurve.getP2());

		// The closing curve ends exactly at startPoint, which closes the outline without a
		// closePath.
		cloudPath.curveTo((float)tmpLastCurve.x - 0.10f, (float)tmpLastCurve.y - 0.18f, 
				(float)startPoint.x + 0.05f, (float)startPoint.y - 0.18f, 
				(float)startPoint.x, (float)startPoint.y);
	}


	/**
	 * Sets the argument value to the specific property of this component.
	 * 
	 * @param name
	 *            Name of properties
	 * @param value
	 *            Value
	 * @return true if attribute was set, false if attribute was ignored.
	 * @throws IllegalAccessException
	 */
	protected boolean setSpecificItem(String name, String value)
			throws IllegalAccessException {

		boolean ret = super.setSpecificItem(name, value);
		if (!ret) {
			if ("name".equals(name)) {
				this.name = value;
				ret = true;
			} else if ("curveColor".equals(name)) {
				this.setFlag(2L);
				this.curveColor = value;
				ret = true;
			} else if ("interiorBgColor".equals(name)) {
				// This uses the same flag value as BasicPropBOBox for the background colour.
				this.setFlag(294914L);
				this.interiorBgColor = value;
				ret = true;
			} else if ("lineWidth".equals(name)) {
				this.lineWidth = Integer.parseInt(value);
				ret = true;
			} else if ("lineWidthDot".equals(name)) {
				this.lineWidthDot = Integer.parseInt(value);
				this.setFlag(4096L);
				ret = true;
			} else if ("x1".equals(name)) {
				this.x1 = Double.parseDouble(value);
				ret = true;
			} else if ("y1".equals(name)) {
				this.y1 = Double.parseDouble(value);
				ret = true;
			} else if ("x2".equals(name)) {
				this.x2 = Double.parseDouble(value);
				ret = true;
			} else if ("y2".equals(name)) {
				this.y2 = Double.parseDouble(value);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Compares the attributes have set to the each instance code and checks
	 * whether a reasonable set has been executed.
	 * 
	 * @return 0 Usually.<br>
	 *         &lt;0 if attribute conflict was detected.<br>
	 */
	public int checkAttrConsistent() {
		int ret = super.checkAttrConsistent();
		if (ret == 0) {
			ret = checkLineConsistent(true, 0, this.lineWidth);
			if (ret == 0) {
				// When flag 32768 is set, the cloud must not be transparent, the same rule as the
				// box.
				if (this.isSet(32768L)) { // 透明ﾌﾗｸﾞを探す
					if (this.transparency) {
						ret = -22;
					}
				}
			}
		}
		return ret;
	}

}
