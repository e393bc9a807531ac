/*
 * Describes a tiling pattern whose single cell is a lineDist-sized square filled with a background
 * color and stroked with one of seven line layouts. It renders that cell either as a PDF content
 * stream or as a PostScript pattern dictionary. The constructor fixes the cell geometry in the
 * inherited bBox, xStep, yStep and matrix fields, and writeDictionary4PS reads those back. Both
 * writers read lineType, lineWidth, lineDist and the two colors directly. Nothing is changed after
 * construction, so either writer may be called any number of times, in any order.
 */
package jp.co.cybelio.graphics.pdfps;

import java.awt.Color;

import jp.co.cybelio.graphics.TextUtility;

/**
 * Supplies hatch-style cell drawing for TilingPattern; both writers assume bgColor and lineColor
 * were given non-null.
 */
public class LineTilingPattern extends TilingPattern {
	public static final String cvsid = "$Revision: 5.1 $";

	// shading pattern type
	int lineType = 0;
	/**
	 * Stroke width for every segment; in the diagonal PDF layouts it also decides between the
	 * fixed and the computed corner offset.
	 */
	double lineWidth = 1.0;
	/**
	 * Side of the square cell and the repeat distance in both directions; the constructor always
	 * replaces this default.
	 */
	double lineDist = 64.0;

	/**
	 * Fills the whole cell before lines are drawn; both writers call getRed on it, so a null here
	 * makes them throw NullPointerException.
	 */
	Color bgColor = null;
	/**
	 * Stroke color of the lines, under the same null rule as bgColor.
	 */
	Color lineColor = null;

	/**
	 * Makes the cell a dist by dist box at the origin that repeats every dist units, so adjacent
	 * cells meet edge to edge; num is kept as the inherited index.
	 */
	public LineTilingPattern(int type, double width, double dist, double x, double y, Color bgCol, Color lineCol, int num) {
		super();
		lineType = type;
		lineWidth = width;
		lineDist = dist;
		bBox.setRect(0.0, 0.0, lineDist, lineDist);
		xStep = lineDist;
		yStep = lineDist;
		// The half-cell shift makes the cell's middle lines pass through (x, y): with y = 20 and
		// dist = 64, the cell origin lands at 52, a type 0 line sits at 52 + 32 = 84, and repeats
		// every 64 put one at 84 − 64 = 20.
		matrix.setTransform(1, 0, 0, 1, x + lineDist / 2.0, y + lineDist / 2.0);
		index = num;
		bgColor = bgCol;
		lineColor = lineCol;
	}

	/**
	 * Fixed answers that mark this as the line kind of tiling, not the image kind.
	 */
	public boolean isLineTiling() {
		return true;
	}

	public boolean isImageTiling() {
		return false;
	}

	/**
	 * @see jp.co.cybelio.graphics.pdfps.TilingPattern#writeStream4PDF()
	 */
	public String writeStream4PDF() {
		// The q/Q pair keeps the colors, width and dash set here from leaking into the surrounding
		// content. Each 0..255 channel becomes a fraction, for example 51 / 255 = 0.2.
		StringBuilder out = new StringBuilder(256);
		out.append("q\n");

		// main color
		out.append(TextUtility.toOrdinaryDecimalString(lineColor.getRed() / (double)255)).append(' ');
		out.append(TextUtility.toOrdinaryDecimalString(lineColor.getGreen() / (double)255)).append(' ');
		out.append(TextUtility.toOrdinaryDecimalString(lineColor.getBlue() / (double)255)).append(' ');
		out.append("RG\n");

		// background color
		out.append(TextUtility.toOrdinaryDecimalString(bgColor.getRed() / (double)255)).append(' ');
		out.append(TextUtility.toOrdinaryDecimalString(bgColor.getGreen() / (double)255)).append(' ');
		out.append(TextUtility.toOrdinaryDecimalString(bgColor.getBlue() / (double)255)).append(' ');
		out.append("rg\n");
		// Paints the background over the full cell before any stroking, so the gaps between lines
		// show bgColor rather than what lies beneath.
		out.append("0 0 ").append(TextUtility.toOrdinaryDecimalString(lineDist)).append(' ');
		out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" re\n");
		out.append("f\n");

		// line width
		out.append(TextUtility.toOrdinaryDecimalString(lineWidth)).append(" w\n");

		// line type
		out.append("[1.0 0.0] 0.0 d\n");
		// Each case only builds the path, and the single S after the switch strokes it. Types 0
		// and 1 draw the horizontal and vertical middle line, 4 draws both, 5 both diagonals and 6
		// all four.
		switch (lineType) {
		case 0:
			// solid line
			out.append("0.0 " + TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(" m\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(' ');
			out.append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(" l\n");
			break;
		case 1:
			out.append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(" 0.0 m\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(' ');
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" l\n");
			break;
		// Anti-diagonal from (lineDist, 0) to (0, lineDist). The parallel lines of neighbouring
		// cells, x + y = 0 and x + y = 2·lineDist, only touch this cell at (0, 0) and (lineDist,
		// lineDist). Their strokes still poke slivers into the cell, and this cell must draw those
		// itself, so a short segment is laid across each of those corners.
		case 2:
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" 0.0 m\n");
			out.append("0.0 ").append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" l\n");
			// The needed half-length is w·sin45°/2, which is at most 1 while w ≤ 2√2. The else
			// branch therefore uses a fixed offset of 1, and wider lines compute it.
			if (lineWidth > 2.0 * Math.sqrt(2)) {
				// offset of the corner segments for wide lines
				int extent = (int)Math.ceil(lineWidth * Math.sin(Math.PI / 4) / 2);
				// axis (- +)
				out.append(extent).append(" -").append(extent).append(" m\n");
				out.append("-").append(extent).append(" ").append(extent).append(" l\n");
				// axis (+ +)
				out.append(TextUtility.toOrdinaryDecimalString(lineDist + extent)).append(' ');
				out.append(TextUtility.toOrdinaryDecimalString(lineDist - extent)).append(" m\n");
				out.append(TextUtility.toOrdinaryDecimalString(lineDist - extent)).append(' ');
				out.append(TextUtility.toOrdinaryDecimalString(lineDist + extent)).append(" l\n");
			}
			else {
				// axis (- +)
				out.append("1 -1 m\n");
				out.append("-1 1 l\n");
				// axis (+ +)
				out.append(TextUtility.toOrdinaryDecimalString(lineDist + 1.0)).append(' ');
				out.append(TextUtility.toOrdinaryDecimalString(lineDist - 1.0)).append(" m\n");
				out.append(TextUtility.toOrdinaryDecimalString(lineDist - 1.0)).append(' ');
				out.append(TextUtility.toOrdinaryDecimalString(lineDist + 1.0)).append(" l\n");
			}
			break;
		// Main diagonal from (0, 0) to (lineDist, lineDist). Here the neighbouring lines y − x =
		// ±lineDist touch the corners (lineDist, 0) and (0, lineDist), so the patch segments sit
		// there, sized by the same extent rule as type 2.
		case 3:
			out.append("0.0 0.0 m\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(' ');
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" l\n");
			if (lineWidth > 2.0 * Math.sqrt(2)) {
				int extent = (int)Math.ceil(lineWidth * Math.sin(Math.PI / 4) / 2);
				// axis (+ -) * 2
				out.append(TextUtility.toOrdinaryDecimalString(lineDist - extent)).append(" -").append(extent).append(" m\n");
				out.append(TextUtility.toOrdinaryDecimalString(lineDist + extent)).append(' ').append(extent).append(" l\n");
				// axis (- +) * 2
				out.append("-").append(extent).append(" ").append(TextUtility.toOrdinaryDecimalString(lineDist - extent)).append(" m\n");
				out.append(extent).append(" ").append(TextUtility.toOrdinaryDecimalString(lineDist + extent)).append(" l\n");
			}
			else {
				// axis (+ -)
				out.append(TextUtility.toOrdinaryDecimalString(lineDist - 1.0)).append(" -1 m\n");
				out.append(TextUtility.toOrdinaryDecimalString(lineDist + 1.0)).append(" 1 l\n");
				// axis (- +)
				out.append("-1 ").append(TextUtility.toOrdinaryDecimalString(lineDist - 1.0)).append(" m\n");
				out.append("1 ").append(TextUtility.toOrdinaryDecimalString(lineDist + 1.0)).append(" l\n");
			}
			break;
		case 4:
			// "+" type
			out.append("0.0 ").append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(" m\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(' ');
			out.append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(" l\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(" 0.0 m\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(' ');
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" l\n");
			break;
		case 5:
			// "X" type
			out.append("0.0 0.0 m\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(' ');
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" l\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" 0.0 m\n");
			out.append("0.0 ").append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" l\n");
			break;
		case 6:
			// "++" type
			out.append("0.0 " + TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(" m\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(' ');
			out.append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(" l\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(" 0.0 m\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(' ');
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" l\n");
			out.append("0.0 0.0 m\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(' ');
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" l\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" 0.0 m\n");
			out.append("0.0 ").append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" l\n");
			break;
		// An unknown lineType adds no path, so the cell shows only its background.
		default:
			break;
		}

		// Strokes every subpath built above in one operation, using the line color and width set
		// earlier.
		out.append("S\n");

		out.append("Q\n");

		return out.toString();
	}

	/**
	 * @see jp.co.cybelio.graphics.pdfps.TilingPattern#writeDictionary4PS()
	 */
	public String writeDictionary4PS() {
		// Emits a PatternType 1 dictionary whose PaintType, TilingType, BBox, XStep and YStep come
		// from the inherited fields filled by the constructor. Its PaintProc draws the same cell
		// as the PDF stream, written with the abbreviated operator names used throughout.
		StringBuilder out = new StringBuilder();

		// <<
		out.append("<< /PatternType 1\n");

		// /PaintType
		out.append("/PaintType ");
		out.append(paintType);
		out.append("\n");

		// /TilingType
		out.append("/TilingType ");
		out.append(tilingType);
		out.append("\n");

		// /BBox
		out.append("/BBox [");
		out.append(TextUtility.toOrdinaryDecimalString(bBox.x));
		out.append(" ");
		out.append(TextUtility.toOrdinaryDecimalString(bBox.y));
		out.append(" ");
		out.append(TextUtility.toOrdinaryDecimalString(bBox.width));
		out.append(" ");
		out.append(TextUtility.toOrdinaryDecimalString(bBox.height));
		out.append("]\n");

		// /XStep
		out.append("/XStep ");
		out.append(TextUtility.toOrdinaryDecimalString(xStep));
		out.append("\n");

		// /YStep
		out.append("/YStep ");
		out.append(TextUtility.toOrdinaryDecimalString(yStep));
		out.append("\n");

		// /PaintProc
		out.append("/PaintProc\n");

		// { begin
		out.append("{ begin\n");

		// gsave
		out.append("gs\n");
		
		// deviceColorSpace
		out.append("/DeviceRGB setcolorspace\n");

		// background color
		out.append(TextUtility.toOrdinaryDecimalString(bgColor.getRed() / (double)255)).append(' ');
		out.append(TextUtility.toOrdinaryDecimalString(bgColor.getGreen() / (double)255)).append(' ');
		out.append(TextUtility.toOrdinaryDecimalString(bgColor.getBlue() / (double)255)).append(' ');
		out.append("sc\n");
		// Background fill of the whole cell, done before switching to the line color, as in the
		// PDF stream.
		out.append("0 0 ").append(TextUtility.toOrdinaryDecimalString(lineDist)).append(' ');
		out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" rectfill\n");

		// deviceColorSpace
		out.append("/DeviceRGB setcolorspace\n");

		// main color
		out.append(TextUtility.toOrdinaryDecimalString(lineColor.getRed() / (double)255)).append(' ');
		out.append(TextUtility.toOrdinaryDecimalString(lineColor.getGreen() / (double)255)).append(' ');
		out.append(TextUtility.toOrdinaryDecimalString(lineColor.getBlue() / (double)255)).append(' ');
		out.append("sc\n");

		// line width
		out.append(TextUtility.toOrdinaryDecimalString(lineWidth)).append(" slw\n");

		// line pattern
		out.append("[1.0 0.0] 0.0 sd\n");
		// Projecting square caps lengthen each segment by half the line width past both ends; the
		// PDF stream sets no cap style.
		out.append("2 setlinecap\n");
		switch (lineType) {
		case 0:
			// solid line
			out.append("0.0 ").append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(" M\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(' ').append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(" L\n");
			break;
		case 1:
			out.append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(" 0.0 M\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(' ').append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" L\n");
			break;
		// In this dictionary type 2 draws the diagonal from (0, 0) to (lineDist, lineDist) with
		// patches across (lineDist, 0) and (0, lineDist), and type 3 below draws the
		// anti-diagonal. In both, the patch offset is a fixed 1 whatever lineWidth is.
		case 2:
			out.append("0.0 0.0 M\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(' ').append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" L\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist - 1.0)).append(" -1 M\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist + 1.0)).append(" 1 L\n");
			out.append("-1 ").append(TextUtility.toOrdinaryDecimalString(lineDist - 1.0)).append(" M\n");
			out.append("1 ").append(TextUtility.toOrdinaryDecimalString(lineDist + 1.0)).append(" L\n");
			break;
		// Anti-diagonal, with patch segments across the origin corner and the (lineDist, lineDist)
		// corner.
		case 3:
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" 0.0 M\n");
			out.append("0.0 ").append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" L\n");
			out.append("1 -1 M\n");
			out.append("-1 1 L\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist + 1.0)).append(' ').append(TextUtility.toOrdinaryDecimalString(lineDist - 1.0)).append(" M\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist - 1.0)).append(' ').append(TextUtility.toOrdinaryDecimalString(lineDist + 1.0)).append(" L\n");
			break;
		case 4:
			// "+" type
			out.append("0.0 ").append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(" M\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(' ').append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(" L\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(" 0.0 M\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(' ').append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" L\n");
			break;
		case 5:
			// "X" type
			out.append("0.0 0.0 M\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(' ').append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" L\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" 0.0 M\n");
			out.append("0.0 ").append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" L\n");
			break;
		case 6:
			// "++" type
			out.append("0.0 ").append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(" M\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(' ').append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(" L\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(" 0.0 M\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist / 2.0)).append(' ').append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" L\n");
			out.append("0.0 0.0 M\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(' ').append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" L\n");
			out.append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" 0.0 M\n");
			out.append("0.0 ").append(TextUtility.toOrdinaryDecimalString(lineDist)).append(" L\n");
			break;
		default:
			break;
		}

		// Strokes all subpaths at once; an unknown lineType leaves nothing to stroke, so only the
		// background fill remains.
		out.append("stroke\n");

		// grestore
		out.append("gr\n");

		// end
		out.append("end\n");

		// } bind
		out.append("} bind\n");

		// >>
		out.append(">>\n");

		// The PaintProc closes its begin with end before bind, and the dictionary closes after it.
		return out.toString();
	}
}
