/*
 * Captures a box or record frame's line settings as one serializable value: frame kind and
 * corners, a default line, per-edge settings, curve fill settings and the class the style came
 * from. The constructor copies each argument into a public field and clones the color index array,
 * so the value stays as it was taken. equals compares the drawing settings field by field, and
 * hashCode mixes four of them.
 */
package jp.co.cybelio.component;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Line (stroke) settings of a box or record frame, taken as a whole by the _stroke_style
 * attribute formula and applied to another item.
 */
public class StrokeStyle implements Serializable {

	public int[] colorIndexes;
	public int frameKind;
	public int cornerType;
	public double cornerRadius;
	public boolean leftUpperCorner;
	public boolean leftLowerCorner;
	public boolean rightUpperCorner;
	public boolean rightLowerCorner;
	public int lineType;
	public int lineWidth;
	public int lineWidthDot;

	/**
	 * Each edge has its own group: a flag, then width, dotted width and type, with suffix UP for
	 * top, DN for bottom, L for left and R for right.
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

	public double direction;

	/**
	 * fillingType and the curve settings below travel with the line style; equals compares
	 * fillingOutline and the curve fields but not fillingType.
	 */
	public int fillingType;
	public boolean fillingOutline;
	public int curvePattern;
	public int curveTileType;
	public double curveTileLineWidth;
	public double curveTileLineDist;
	public int curveGradientI;
	public String curveColor1;
	public String curveColor2;

	/** Class of the item the style was taken from. */
	public Class sourceClass;

	public StrokeStyle(int[] colorIndexes, int frameKind,
			int cornerType, double cornerRadius,
			boolean leftUpperCorner, boolean leftLowerCorner,
			boolean rightUpperCorner, boolean rightLowerCorner,
			int lineType, int lineWidth, int lineWidthDot,
			boolean topEdge, int lineWidthUP, int lineWidthDotUP, int lineTypeUP,
			boolean bottomEdge, int lineWidthDN, int lineWidthDotDN, int lineTypeDN,
			boolean leftEdge, int lineWidthL, int lineWidthDotL, int lineTypeL,
			boolean rightEdge, int lineWidthR, int lineWidthDotR, int lineTypeR,
			double direction,
			int fillingType, boolean fillingOutline,
			int curvePattern, int curveTileType, double curveTileLineWidth,
			double curveTileLineDist, int curveGradientI, String curveColor1,
			String curveColor2, Class sourceClass) {
		// A null array stays null; otherwise the copy keeps later changes to the caller's array
		// out of the style.
		this.colorIndexes = colorIndexes == null ? null : colorIndexes.clone();
		this.frameKind = frameKind;
		this.cornerType = cornerType;
		this.cornerRadius = cornerRadius;
		this.leftUpperCorner = leftUpperCorner;
		this.leftLowerCorner = leftLowerCorner;
		this.rightUpperCorner = rightUpperCorner;
		this.rightLowerCorner = rightLowerCorner;
		this.lineType = lineType;
		this.lineWidth = lineWidth;
		this.lineWidthDot = lineWidthDot;
		this.topEdge = topEdge;
		this.lineWidthUP = lineWidthUP;
		this.lineWidthDotUP = lineWidthDotUP;
		this.lineTypeUP = lineTypeUP;
		this.bottomEdge = bottomEdge;
		this.lineWidthDN = lineWidthDN;
		this.lineWidthDotDN = lineWidthDotDN;
		this.lineTypeDN = lineTypeDN;
		this.leftEdge = leftEdge;
		this.lineWidthL = lineWidthL;
		this.lineWidthDotL = lineWidthDotL;
		this.lineTypeL = lineTypeL;
		this.rightEdge = rightEdge;
		this.lineWidthR = lineWidthR;
		this.lineWidthDotR = lineWidthDotR;
		this.lineTypeR = lineTypeR;
		this.direction = direction;
		this.fillingType = fillingType;
		this.fillingOutline = fillingOutline;
		this.curvePattern = curvePattern;
		this.curveTileType = curveTileType;
		this.curveTileLineWidth = curveTileLineWidth;
		this.curveTileLineDist = curveTileLineDist;
		this.curveGradientI = curveGradientI;
		this.curveColor1 = curveColor1;
		this.curveColor2 = curveColor2;
		// sourceClass is kept with the style but plays no part in equals or hashCode.
		this.sourceClass = sourceClass;
	}

	/**
	 * Two styles are equal when applying one over the other changes none of the line settings.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof StrokeStyle)) {
			return false;
		}
		StrokeStyle s = (StrokeStyle)obj;
		// direction, fillingType and sourceClass are left out, so styles taken from items of
		// different classes or turned differently can still be equal; strings go through
		// FillStyle.same.
		return Arrays.equals(colorIndexes, s.colorIndexes)
			&& frameKind == s.frameKind
			&& cornerType == s.cornerType && cornerRadius == s.cornerRadius
			&& leftUpperCorner == s.leftUpperCorner && leftLowerCorner == s.leftLowerCorner
			&& rightUpperCorner == s.rightUpperCorner && rightLowerCorner == s.rightLowerCorner
			&& lineType == s.lineType && lineWidth == s.lineWidth && lineWidthDot == s.lineWidthDot
			&& topEdge == s.topEdge && lineWidthUP == s.lineWidthUP
			&& lineWidthDotUP == s.lineWidthDotUP && lineTypeUP == s.lineTypeUP
			&& bottomEdge == s.bottomEdge && lineWidthDN == s.lineWidthDN
			&& lineWidthDotDN == s.lineWidthDotDN && lineTypeDN == s.lineTypeDN
			&& leftEdge == s.leftEdge && lineWidthL == s.lineWidthL
			&& lineWidthDotL == s.lineWidthDotL && lineTypeL == s.lineTypeL
			&& rightEdge == s.rightEdge && lineWidthR == s.lineWidthR
			&& lineWidthDotR == s.lineWidthDotR && lineTypeR == s.lineTypeR
			&& fillingOutline == s.fillingOutline
			&& curvePattern == s.curvePattern && curveTileType == s.curveTileType
			&& curveTileLineWidth == s.curveTileLineWidth
			&& curveTileLineDist == s.curveTileLineDist
			&& curveGradientI == s.curveGradientI
			&& FillStyle.same(curveColor1, s.curveColor1)
			&& FillStyle.same(curveColor2, s.curveColor2);
	}

	public int hashCode() {
		// Mixes colorIndexes, frameKind, lineType and lineWidth, all compared by equals; colors
		// {1, 2} hash to 994, so with frameKind 1, lineType 2 and lineWidth 3 the result is 994 *
		// 31 + 7 + 6 + 3 = 30830.
		return Arrays.hashCode(colorIndexes) * 31 + frameKind * 7 + lineType * 3 + lineWidth;
	}
}
