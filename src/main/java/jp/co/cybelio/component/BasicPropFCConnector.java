/*
 * Holds the editable properties of a circular connector: a centre (cx, cy), a diameter in height,
 * text offsets, line and colour settings, plus inherited sub-properties. translate and magnify
 * change the geometry and pass the same change on to the sub-properties. toGeneralPath, getTextX
 * and getTextY derive the outline and text anchor from the current fields. setSpecificItem defers
 * to the base class first, and checkAttrConsistent runs the base, line-width and fill checks in
 * turn, stopping at the first non-zero code.
 */
package jp.co.cybelio.component;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.Serializable;

public class BasicPropFCConnector extends AbstractBasicProperties implements Serializable{
	/**
	 * ＦＣコネクタ用コンポーネント固有のプロパティ
	 * double -> -1.797E308D .. 1.797E308D
	 *
	 * << XMLタグ対応 >>
	 *
	 * <FCConnector propName="name" propMode="0" name="" cx="0.0" cy="0.0" height="0.0" textX="0.0" textY="0.0" lineWidth="0.0" lineWidthDot="1" curveColor="0,0,0" transparency="false" interiorBgColor="255,255,255" />
	 */
	public static final String cvsid =
		"$Revision: 5.0 $";

	public String name;
	public double cx;
	public double cy;
	/**
	 * Used as the diameter on both axes; the outline, the text anchor and magnify all treat it as
	 * a single size.
	 */
	public double height;
	/**
	 * Offsets from the top-left corner of the circle's bounding square, not from the centre.
	 */
	public double textX;
	public double textY;
	public int lineWidth;
	public int lineWidthDot;
	public String curveColor;
	public boolean transparency;
	public String interiorBgColor;

	/**
	 * コンストラクタ
	 */
	public BasicPropFCConnector() {
		super();
		name = "";
		cx = 0.0;
		cy = 0.0;
		height = 0.0;
		textX = 0.0;
		textY = 0.0;
		lineWidth = 0;
		lineWidthDot = 1;
		curveColor = "0,0,0";
		transparency = true;
		interiorBgColor = "255,255,255";
		subProperties = new XmlProperties();
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#copyProperties(jp.co.cybelio.component.AbstractBasicProperties)
	 */
	public void copyProperties(AbstractBasicProperties aProperties) {
		// A null argument fails with NullPointerException at the first field read; an instance of
		// another subclass fails the cast with ClassCastException.
		BasicPropFCConnector tProperties = (BasicPropFCConnector)aProperties;

		// Only name is rebuilt as a new String; the colour strings are assigned by reference.
		name = new String(tProperties.name);
		cx = tProperties.cx;
		cy = tProperties.cy;
		height = tProperties.height;
		textX = tProperties.textX;
		textY = tProperties.textY;
		lineWidth = tProperties.lineWidth;
		lineWidthDot = tProperties.lineWidthDot;
		curveColor = tProperties.curveColor;
		transparency = tProperties.transparency;
		interiorBgColor = tProperties.interiorBgColor;

		copySubProperties(tProperties);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#initializeOtherItems()
	 */
	public void initializeOtherItems() {}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#translate(double, double)
	 */
	public void translate(double x, double y) {
		// Only the centre moves; the diameter and text offsets are relative to it.
		cx = cx + x;
		cy = cy + y;

		translateSubProperties(x, y);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#magnify(double, double, double, double)
	 */
	public void magnify(double px, double py, double xScale, double yScale) {
        if (xScale <= 0 || yScale <= 0) return;
        // 円形を保つため、直径には X 方向の倍率のみを使う
        double combinedScale = xScale;
        // Scales the centre's distance from the pivot: cx 30, px 10 and xScale 2 give 2*(30-10)+10
        // = 50.
        cx = combinedScale * (cx - px) + px;
        cy = yScale * (cy - py) + py;
        height = combinedScale * height;
        // Text offsets are distances, so they are scaled without the pivot.
        textX = xScale * textX;
        textY = yScale * textY;
        magnifySubProperties(px, py, xScale, yScale);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#getName()
	 */
	public String getName() {
		return "FCConnector";
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#getFillingType()
	 */
	public int getFillingType() {
		// 0 for a transparent shape, 2 for a filled one.
		return (transparency ? 0 : 2);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#toString()
	 */
	public String toString() {
		return "Connector";
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#isTextComponent()
	 */
	public boolean isTextComponent() {
		return false;
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#isImageComponent()
	 */
	public boolean isImageComponent() {
		return false;
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#isGraphicComponent()
	 */
	public boolean isGraphicComponent() {
		return true;
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#isRotated()
	 */
	public boolean isRotated() {
		return false;
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#getTextX()
	 */
	public double getTextX() {
		// Left edge of the bounding square plus the offset: cx 50, height 20 and textX 3 give
		// 50-10+3 = 43.
		return cx - height / 2 + textX;
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#getTextY()
	 */
	public double getTextY() {
		return cy - height / 2 + textY;
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#toGeneralPath()
	 */
	public GeneralPath toGeneralPath() {
		// The box is height by height and centred on (cx, cy), so the ellipse is a circle.
		Ellipse2D.Double tCircle = new Ellipse2D.Double(cx-height/2, cy-height/2, height, height);
		return new GeneralPath(tCircle);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#setSpecificItem(java.lang.String, java.lang.String)
	 */
	protected boolean setSpecificItem(String name, String value) throws IllegalAccessException{
		// The parameter name shadows the name field; the three items below are tried only when the
		// base class returns false.
		boolean isSet = super.setSpecificItem(name, value);

		if (!isSet) {
			if ("interiorBgColor".equals(name)) {
				this.interiorBgColor = value;
				setFlag(294914L);
				isSet = true;
			}
			else if ("curveColor".equals(name)) {
				this.curveColor = value;
				setFlag(2L);
				isSet = true;
			}
			else if ("lineWidthDot".equals(name)) {
				// A non-numeric value throws NumberFormatException before the field or the flag
				// changes.
				this.lineWidthDot = Integer.parseInt(value);
				setFlag(4096L);
				isSet = true;
			}
		}

		return isSet;
	}

	/* （非 Javadoc）
	 * @see jp.co.cybelio.component.AbstractBasicProperties#checkAttrConsistent()
	 */
	public int checkAttrConsistent() {
		// 継承元の属性整合性チェック
		int val = super.checkAttrConsistent();
		if (val != 0) return val;

		// 線幅のチェック
		val = checkLineConsistent(true, 0, this.lineWidth);
		if (val != 0) return val;

		// 背景色が設定されているのに透明の場合
		if (isSet(32768L) && this.transparency) {
			// val is still 0 here, so -22 is returned only when this condition holds and 0
			// otherwise.
			val = -22;
		}

		return val;
	}

}
