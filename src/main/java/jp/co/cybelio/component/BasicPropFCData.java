/*
 * Holds the properties of a slanted-parallelogram data shape: centre, width, height, a horizontal
 * slant xShift, text offsets, line and colour settings, and inherited sub-properties. translate
 * and magnify update the local geometry and then the sub-properties. toGeneralPath builds the
 * outline from the centre and size and can lower xShift as a side effect, so the value read back
 * after drawing may differ from the one set. setSpecificItem and checkAttrConsistent both give the
 * base class the first say before applying their own rules.
 */
package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.io.Serializable;

public class BasicPropFCData extends AbstractBasicProperties implements Serializable{
	/**
	 * ＦＣデータ用コンポーネント固有のプロパティ
	 * double -> -1.797E308D .. 1.797E308D
	 *
	 * << XMLタグ対応 >>
	 *
	 * <FCData propName="name" propMode="0" name="" cx="0.0" cy="0.0" width="0.0" height="0.0" xShift="0.0" textX="0.0" textY="0.0" lineWidth="0.0" lineWidthDot="1" curveColor="0,0,0" transparency="false" interiorBgColor="255,255,255" />
	 */
	public static final String cvsid =
		"$Revision: 5.0 $";

	public String name;
	public double cx;
	public double cy;
	public double width;
	public double height;
	/**
	 * Horizontal offset of the slanted sides; toGeneralPath caps it at width/4.
	 */
	public double xShift;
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
	public BasicPropFCData() {
		super();
		name = "";
		cx = 0.0;
		cy = 0.0;
		width = 0.0;
		height = 0.0;
		xShift = 0.0;
		textX = 0.0;
		textY = 0.0;
		lineWidth = 0;
		lineWidthDot = 1;
		curveColor = "0,0,0";
		transparency = true;
		interiorBgColor = "255,255,255";
		subProperties = new XmlProperties();
	}

	public void copyProperties(AbstractBasicProperties aProperties) {
		BasicPropFCData tProperties = (BasicPropFCData)aProperties;

		// name is copied into a new String; every other field, including the colour strings, is
		// assigned directly.
		name = new String(tProperties.name);
		cx = tProperties.cx;
		cy = tProperties.cy;
		width = tProperties.width;
		height = tProperties.height;
		xShift = tProperties.xShift;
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
		// Width, height, xShift and the text offsets are relative to the centre, so only cx and cy
		// change.
		cx = cx + x;
		cy = cy + y;

		translateSubProperties(x, y);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#magnify(double, double, double, double)
	 */
	public void magnify(double px, double py, double xScale, double yScale) {
        // Only a zero scale is rejected; a negative scale passes, mirroring cx or cy about the
        // pivot and making width, height or xShift negative.
        if (xScale == 0 || yScale == 0) return;
        cx = xScale * (cx - px) + px;
        cy = yScale * (cy - py) + py;
        width = xScale * width;
        height = yScale * height;
        xShift = xScale * xShift;
        textX = xScale * textX;
        textY = yScale * textY;
        magnifySubProperties(px, py, xScale, yScale);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#getName()
	 */
	public String getName() {
		return "FCData";
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#getFillingType()
	 */
	public int getFillingType() {
		return (transparency ? 0 : 2);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#toString()
	 */
	public String toString() {
		return "Data";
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
		// Anchor is the box's top-left plus the offset: cx 50, width 100 and textX 5 give 50-50+5
		// = 5.
		return cx - width / 2 + textX;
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
		GeneralPath tPath = new GeneralPath();

		// Bounding-box edges, narrowed to float because GeneralPath stores float coordinates.
		float tLeft = (float)(cx - width / 2.0);
		float tTop = (float)(cy - height / 2.0);
		float tRight = (float)(cx + width / 2.0);
		float tBottom = (float)(cy + height / 2.0);

		// 平行移動量  4 * xShift <= width
		if (4 * xShift > width) {
			// The cap is written back into the field and persists: width 100 with xShift 30 leaves
			// xShift at 25.
			xShift = width / 4;
		}

		float tXShift = (float)xShift;

		// Top edge is shifted right and bottom edge left: cx 50, cy 20, width 100, height 40 and
		// xShift 10 give the corners (10,0), (0,40), (90,40), (100,0).
		tPath.moveTo(tLeft + tXShift, tTop);
		tPath.lineTo(tLeft, tBottom);
		tPath.lineTo(tRight - tXShift, tBottom);
		tPath.lineTo(tRight, tTop);
		tPath.closePath();

		return tPath;
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#setSpecificItem(java.lang.String, java.lang.String)
	 */
	protected boolean setSpecificItem(String name, String value) throws IllegalAccessException{
		// Base items are tried first; the three names below are matched only when the base class
		// did not set the item.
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
				// Integer.parseInt throws NumberFormatException on a non-integer value, leaving
				// the field and flag as they were.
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
		// The first non-zero code wins; later checks run only after the earlier ones return 0.
		if (val != 0) return val;

		// 線幅のチェック
		val = checkLineConsistent(true, 0, this.lineWidth);
		if (val != 0) return val;

		// 背景色が設定されているのに透明の場合
		if (isSet(32768L) && this.transparency) {
			// Returned when flag 32768 is set while the shape is transparent; otherwise val stays
			// 0 from the line check.
			val = -22;
		}

		return val;
	}

}
