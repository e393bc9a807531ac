/*
 * Bundles a snapshot of an item's fill settings into one serializable value, set once through a
 * constructor that copies each argument into a public field. The color index array is copied while
 * strings are assigned by reference, so the style keeps its colors even when the source array
 * later changes. equals and hashCode let two snapshots be compared by fill settings alone, and the
 * static same helper gives the null-aware comparison that FontStyle and StrokeStyle reuse.
 */
package jp.co.cybelio.component;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Fill settings of a box or record frame, taken as a whole by the _fill_style attribute formula
 * and applied to another item. The area (x1..y2, direction) travels with it so the gradient
 * positions can be fitted to the target's area.
 */
public class FillStyle implements Serializable {

	public int[] paintColorIndexes;
	public String interiorBgColor;
	public int fillingType;
	public int grayScaleType;
	public int lineTileType;
	public double tileLineWidth;
	public double tileLineDistance;
	public String tileImageFilePath;
	public boolean tileImageFitting;
	public boolean gradientCyclic;
	public int gradientI;
	public int gradientX;
	public String gradientColor1;
	public String gradientColor2;
	public double gradientX1;
	public double gradientY1;
	public double gradientX2;
	public double gradientY2;
	public double roundGradientX;
	public double roundGradientY;
	public double roundGradientRadius;
	public double x1;
	public double y1;
	public double x2;
	public double y2;
	public double direction;

	public FillStyle(int[] paintColorIndexes, String interiorBgColor,
			int fillingType, int grayScaleType,
			int lineTileType, double tileLineWidth, double tileLineDistance,
			String tileImageFilePath, boolean tileImageFitting,
			boolean gradientCyclic, int gradientI, int gradientX,
			String gradientColor1, String gradientColor2,
			double gradientX1, double gradientY1, double gradientX2, double gradientY2,
			double roundGradientX, double roundGradientY, double roundGradientRadius,
			double x1, double y1, double x2, double y2, double direction) {
		// A null array stays null; otherwise the copy keeps later writes to the caller's array
		// from reaching the style, so a taken style keeps the colors it had.
		this.paintColorIndexes = paintColorIndexes == null ? null : paintColorIndexes.clone();
		this.interiorBgColor = interiorBgColor;
		this.fillingType = fillingType;
		this.grayScaleType = grayScaleType;
		this.lineTileType = lineTileType;
		this.tileLineWidth = tileLineWidth;
		this.tileLineDistance = tileLineDistance;
		this.tileImageFilePath = tileImageFilePath;
		this.tileImageFitting = tileImageFitting;
		this.gradientCyclic = gradientCyclic;
		this.gradientI = gradientI;
		this.gradientX = gradientX;
		this.gradientColor1 = gradientColor1;
		this.gradientColor2 = gradientColor2;
		this.gradientX1 = gradientX1;
		this.gradientY1 = gradientY1;
		this.gradientX2 = gradientX2;
		this.gradientY2 = gradientY2;
		this.roundGradientX = roundGradientX;
		this.roundGradientY = roundGradientY;
		this.roundGradientRadius = roundGradientRadius;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.direction = direction;
	}

	/**
	 * Two styles are equal when their fill settings are; the area and the gradient positions
	 * inside it belong to the item, not to the style.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof FillStyle)) {
			return false;
		}
		FillStyle s = (FillStyle)obj;
		// Array contents, not identity, decide the color match, and strings go through same so two
		// nulls count as equal; roundGradientRadius is compared while its centre is not.
		return Arrays.equals(paintColorIndexes, s.paintColorIndexes)
			&& same(interiorBgColor, s.interiorBgColor)
			&& fillingType == s.fillingType && grayScaleType == s.grayScaleType
			&& lineTileType == s.lineTileType && tileLineWidth == s.tileLineWidth
			&& tileLineDistance == s.tileLineDistance
			&& same(tileImageFilePath, s.tileImageFilePath)
			&& tileImageFitting == s.tileImageFitting
			&& gradientCyclic == s.gradientCyclic && gradientI == s.gradientI
			&& gradientX == s.gradientX
			&& same(gradientColor1, s.gradientColor1) && same(gradientColor2, s.gradientColor2)
			&& roundGradientRadius == s.roundGradientRadius;
	}

	public int hashCode() {
		// Built only from fields that equals compares, so equal styles hash alike; with no colors,
		// fillingType 2 and grayScaleType 1 give 0 * 31 + 14 + 1 = 15.
		return Arrays.hashCode(paintColorIndexes) * 31 + fillingType * 7 + grayScaleType;
	}

	static boolean same(Object a, Object b) {
		// Null-aware equality: both null is a match, one null is not, otherwise equals decides;
		// FontStyle and StrokeStyle call it too.
		return a == null ? b == null : a.equals(b);
	}
}
