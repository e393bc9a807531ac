/*
 * Holds the properties of a display shape, outlined with a curved left end and a bulging right arc
 * between straight top and bottom edges: centre, width, height, the end sizes lShift and rShift,
 * text offsets, line and colour settings, and inherited sub-properties. toGeneralPath builds the
 * outline from the current fields and writes capped values back into lShift and rShift. translate
 * and magnify keep the fields and sub-properties in step. setSpecificItem and checkAttrConsistent
 * try the base class first, then their own rules.
 */
package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.io.Serializable;

public class BasicPropFCDisplay extends AbstractBasicProperties implements Serializable{
	/**
	 * ＦＣ表示用コンポーネント固有のプロパティ
	 * double -> -1.797E308D .. 1.797E308D
	 *
	 * << XMLタグ対応 >>
	 *
	 * <FCDisplay propName="name" propMode="0" name="" cx="0.0" cy="0.0" width="0.0" height="0.0" lShift="0.0" rShift="0.0" textX="0.0" textY="0.0" lineWidth="0.0" lineWidthDot="1" curveColor="0,0,0" transparency="false" interiorBgColor="255,255,255" />
	 */
	public static final String cvsid =
		"$Revision: 5.0 $";

	public String name;
	public double cx;
	public double cy;
	public double width;
	public double height;
	/**
	 * Horizontal length of the curved left end; toGeneralPath caps it at width/2.
	 */
	public double lShift;
	/**
	 * Bulge of the right arc; toGeneralPath caps it at width/4.
	 */
	public double rShift;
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
	public BasicPropFCDisplay() {
		super();
		name = "";
		cx = 0.0;
		cy = 0.0;
		width = 0.0;
		height = 0.0;
		lShift = 0.0;
		rShift = 0.0;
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
		// A null argument throws NullPointerException and a different subclass throws
		// ClassCastException, before any field is copied.
		BasicPropFCDisplay tProperties = (BasicPropFCDisplay)aProperties;

		name = new String(tProperties.name);
		cx = tProperties.cx;
		cy = tProperties.cy;
		width = tProperties.width;
		height = tProperties.height;
		lShift = tProperties.lShift;
		rShift = tProperties.rShift;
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
		// Only the centre moves; sizes, shifts and text offsets are relative to it.
		cx = cx + x;
		cy = cy + y;

		translateSubProperties(x, y);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#magnify(double, double, double, double)
	 */
	public void magnify(double px, double py, double xScale, double yScale) {
        // Only exactly zero is rejected; a negative scale mirrors the centre about the pivot and
        // makes the sizes and shifts negative.
        if (xScale == 0 || yScale == 0) return;
        cx = xScale * (cx - px) + px;
        cy = yScale * (cy - py) + py;
        width = xScale * width;
        height = yScale * height;
        // Both shifts are horizontal, so both follow xScale.
        lShift = xScale * lShift;
        rShift = xScale * rShift;
        textX = xScale * textX;
        textY = yScale * textY;
        magnifySubProperties(px, py, xScale, yScale);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#getName()
	 */
	public String getName() {
		return "FCDisplay";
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
		return "Display";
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
		// Anchor is the box's top-left plus the offset: cx 60, width 100 and textX 8 give 60-50+8
		// = 18.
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

		float tLeft = (float)(cx - width / 2.0);
		float tTop = (float)(cy - height / 2.0);
		float tRight = (float)(cx + width / 2.0);
		float tBottom = (float)(cy + height / 2.0);

		// lShift <= width / 2
		// rShift <= width / 4
		if (2 * lShift > width) {
			// The caps persist in the fields: width 100 turns lShift 60 into 50 and rShift 30 into
			// 25.
			lShift = width / 2;
		}
		if (4 * rShift > width) {
			rShift = width / 4;
		}
		float tLShift = (float)lShift;
		float tRShift = (float)rShift;
		tPath.moveTo(tLeft, (float)cy);
		// Lower-left curve from the left midpoint to (tLeft + lShift, tBottom): with tLeft 0 and
		// lShift 20 it ends at x 20, its first control halfway between cy and the bottom.
		tPath.curveTo(
			tLeft + tLShift * 0.25f, (float)(cy + tBottom) / 2.0f,
			tLeft + tLShift * 0.5f, tBottom,
			tLeft + tLShift, tBottom
		);
		tPath.lineTo(tRight - tRShift, tBottom);
		// The control point is rShift outside the endpoints, so the arc's midpoint lies exactly on
		// tRight at height cy.
		tPath.quadTo(tRight + tRShift, (float)cy, tRight - tRShift, tTop);
		tPath.lineTo(tLeft + tLShift, tTop);
		// Upper-left curve, the mirror image of the lower one, returning to the left midpoint.
		tPath.curveTo(
			 tLeft + tLShift * 0.5f, tTop,
			 tLeft + tLShift * 0.25f, (float)(tTop + cy) / 2.0f,
			 tLeft, (float)cy
		);
		// Closes the outline so it can be filled when transparency is false.
		tPath.closePath();

		return tPath;
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.component.AbstractBasicProperties#setSpecificItem(java.lang.String, java.lang.String)
	 */
	protected boolean setSpecificItem(String name, String value) throws IllegalAccessException{
		// The base class handles any item it recognises; only then are the three names below
		// compared.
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
				// A non-integer value throws NumberFormatException from Integer.parseInt and
				// leaves the field and flag unchanged.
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
		// A base-class code is returned as is, hiding the line-width and fill checks below.
		if (val != 0) return val;

		// 線幅のチェック
		val = checkLineConsistent(true, 0, this.lineWidth);
		if (val != 0) return val;

		// 背景色が設定されているのに透明の場合
		if (isSet(32768L) && this.transparency) {
			// Reached only after both earlier checks return 0, so the result is -22 or 0.
			val = -22;
		}

		return val;
	}

}
