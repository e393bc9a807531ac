/*
 * Builds a fixed lookup from each box attribute name to a distinct case number, filled once in the
 * constructor. A caller looks a name up with get and receives an Integer to switch on, or null
 * when the name is not a box attribute. Most names match the fields of StrokeStyle and FillStyle,
 * which carry the same settings as a whole.
 */
package jp.co.cybelio.component;

import java.util.Hashtable;

/**
 * XML attribute names of a box (BasicPropBox.setSpecificItem), mapped to the case numbers used
 * there.
 */
class BoxAttributes extends Hashtable {
	/**
	 * The numbers run from 1 to 66 with no gaps or repeats; a new entry needs an unused number and
	 * a matching case, since putting a key again replaces its earlier number.
	 */
	BoxAttributes() {
		put("name", new Integer(1));
		put("bottomEdge", new Integer(2));
		put("cornerRadius", new Integer(3));
		put("cornerType", new Integer(4));
		// The six curve entries match the curve fields that StrokeStyle carries.
		put("curveColor1", new Integer(5));
		put("curveColor2", new Integer(6));
		put("curveGradientI", new Integer(7));
		put("curvePattern", new Integer(8));
		put("curveTileLineDist", new Integer(9));
		put("curveTileLineWidth", new Integer(10));
		put("curveTileType", new Integer(11));
		put("cx", new Integer(12));
		put("cy", new Integer(13));
		put("direction", new Integer(14));
		put("fillingOutline", new Integer(15));
		put("fillingType", new Integer(16));
		put("forSubFormOrRecord", new Integer(17));
		put("frameKind", new Integer(18));
		put("gradientColor1", new Integer(19));
		put("gradientColor2", new Integer(20));
		put("gradientCyclic", new Integer(21));
		put("gradientI", new Integer(22));
		put("gradientX", new Integer(23));
		put("gradientX1", new Integer(24));
		put("gradientX2", new Integer(25));
		put("gradientY1", new Integer(26));
		put("gradientY2", new Integer(27));
		put("grayScaleType", new Integer(28));
		put("height", new Integer(29));
		put("interiorBgColor", new Integer(30));
		put("leftEdge", new Integer(31));
		put("leftLowerCorner", new Integer(32));
		put("leftUpperCorner", new Integer(33));
		put("lineTileType", new Integer(34));
		put("lineType", new Integer(35));
		put("lineTypeDN", new Integer(36));
		put("lineTypeL", new Integer(37));
		put("lineTypeR", new Integer(38));
		put("lineTypeUP", new Integer(39));
		put("lineWidth", new Integer(40));
		put("lineWidthDN", new Integer(41));
		put("lineWidthL", new Integer(42));
		put("lineWidthR", new Integer(43));
		put("lineWidthUP", new Integer(44));
		put("lineWidthDot", new Integer(45));
		put("lineWidthDotDN", new Integer(46));
		put("lineWidthDotL", new Integer(47));
		put("lineWidthDotR", new Integer(48));
		put("lineWidthDotUP", new Integer(49));
		// colorIndexes, the name StrokeStyle uses for its colors, is not listed here because
		// BasicAttributes already maps it for every item.
		put("paintColorIndexes", new Integer(50));
		put("rightEdge", new Integer(51));
		put("rightLowerCorner", new Integer(52));
		put("rightUpperCorner", new Integer(53));
		put("roundGradientRadius", new Integer(54));
		put("roundGradientX", new Integer(55));
		put("roundGradientY", new Integer(56));
		put("tileImageFilePath", new Integer(57));
		put("tileImageFitting", new Integer(58));
		put("tileLineDistance", new Integer(59));
		put("tileLineWidth", new Integer(60));
		put("topEdge", new Integer(61));
		put("width", new Integer(62));
		put("x1", new Integer(63));
		put("x2", new Integer(64));
		put("y1", new Integer(65));
		put("y2", new Integer(66));
	}
}
