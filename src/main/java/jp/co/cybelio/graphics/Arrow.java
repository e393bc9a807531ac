/*
 * Builds arrowhead outlines as Java2D paths and reports how far a line's shaft is shortened for
 * each of arrow types 0 to 9. The tip sits at the origin, the head points along +x, and the base
 * lies at x = -length·cos(angle). isSolid, getCutOffSize and createArrowPath share the same type
 * numbering and head geometry, so the type, length and angle passed to one should match the
 * others. A fillType of 0 draws the full symmetric head. Any other fillType draws only the upper
 * half, closed against y = -lineWidth/2.
 */
package jp.co.cybelio.graphics;

import java.awt.geom.GeneralPath;

public class Arrow {
	static public final String cvsid = "$Revision: 5.0 $";

	static private final double ARROW_C1 = 0.4;
	static private final double ARROW_C2 = 0.3;
	static private final double ARROW_C3 = 0.5;

	// arrow types 2 and above are drawn as closed shapes
	public static boolean isSolid(int arrowType) {
		boolean solid = false;
		if (arrowType >= 2)
			solid = true;
		return solid;
	}

	/**
	 * Returns how far back from the tip the head reaches along the shaft. Types 0 and 1 return 0,
	 * and so does any type outside 0 to 9, since no case matches. Example: type 2 with length 10
	 * and angle 30 gives adjLen ≈ 8.66 and size ≈ 7.79.
	 */
	public static double getCutOffSize(int arrowType, double length, double angle, double endWidth) {
		double size = 0.0;
		double adjLen = 0.0;
		double maxWidth = 0.0;
		if (arrowType > 1) {
			double theta = Math.toRadians(angle);
			adjLen = length * Math.cos(theta);
			if (arrowType > 6)
				maxWidth = length * Math.sin(theta);
		}
		switch (arrowType) {
		case 0:
		case 1:
			size = 0.0;
			break;
		case 2:
		case 3:
			size = adjLen * 0.9;
			break;
		case 4:
		case 5:
		case 6:
			size = adjLen * 0.6 * 0.9;
			break;
		case 7:
		case 8:
		case 9:
			// The width term is capped at 1.3·adjLen. Example: length 10 and angle 80 give adjLen
			// ≈ 1.74 and maxWidth ≈ 9.85, so the raw size is ≈ 3.21, which is capped to ≈ 2.26.
			size = adjLen + maxWidth * ARROW_C3 * ARROW_C2;
			if (size > adjLen * 1.3)
				size = adjLen * 1.3;
			break;
		}
		return size;
	}

	/**
	 * theta is in degrees. aWidth works out to aLength·sin(theta), the half-width at the base. The
	 * path is relative to the tip, so callers must translate and rotate it themselves. An unknown
	 * type returns an empty path.
	 */
	public static GeneralPath createArrowPath(int arrowType, int fillType, float aLength, double theta,
			float lineWidth) {
		GeneralPath gp = new GeneralPath();

		double angle = Math.toRadians(theta);
		float aSlope = (float) Math.tan(angle);
		// length of the arrow head projected onto the shaft axis
		float adjLength = aLength * (float) Math.cos(angle);
		float aWidth = adjLength * aSlope;
		float lnw = lineWidth / 2;

		float c1 = (float) ARROW_C1;
		// control point factors for the curved sides (types 1, 3, 6, 9)
		float c2x = 0.0f, c2y = 0.0f;
		// extension factor of the tail beyond the base (types 5, 7, 8, 9)
		float c4x = 0.0f;
		// control point factors for the curved tail of type 9
		float c5x = 0.0f, c5y = 0.0f;
		// control point factors for the curved notch of type 6
		float c6 = 0.0f;
		float c7x = 0.0f;

		if (arrowType == 1 || arrowType == 3 || arrowType == 6 || arrowType == 9) {
			// The two branches meet at aSlope = 1, where both give c2x = 0.75 and c2y = 0.25, so
			// the curve changes smoothly with the angle.
			if (aSlope <= 1.0) {
				c2x = 0.5F + aSlope * aSlope * 0.25F;
				c2y = aSlope * 0.25F;
			} else {
				c2x = 0.75F;
				c2y = aSlope * 0.50F - 0.25F / aSlope;
			}
		}

		if (arrowType == 5 || arrowType == 7 || arrowType == 8 || arrowType == 9) {
			// Example: 30° gives aSlope ≈ 0.577, so c4x ≈ 0.289. At about 45° and above, c4x stays
			// at 0.5.
			c4x = aSlope * 0.50F;
			if (c4x > 0.50F)
				c4x = 0.50F;
			if (arrowType == 9) {
				c5x = 0.0F;
				c5y = 0.50F * aSlope - 0.50F * c4x * c4x / aSlope;
			}
		}

		if (arrowType == 6) {
			// Both branches give c6 = 0.86 and c7x = 0.14 at aSlope = c1 = 0.4, so the notch curve
			// has no jump there.
			if (aSlope <= c1) {
				c6 = 1.0F - c1 * (float) ARROW_C3 + 0.15F * aSlope * aSlope / c1;
				c7x = aSlope * 0.7F * (float) ARROW_C3;
			} else {
				c6 = 1.0F - c1 * 0.7F * (float) ARROW_C3;
				c7x = aSlope * (float) ARROW_C3 - 0.15F * c1 * c1 / aSlope;
			}
		}

		switch (arrowType) {
		case 0:
			// Type 0 is an open V. With a non-zero fillType only the upper stroke is drawn.
			gp.moveTo(-adjLength, aWidth);
			gp.lineTo(0F, 0F);
			if (fillType == 0)
				gp.lineTo(-adjLength, -aWidth);
			break;
		case 1:
			gp.moveTo(-adjLength, aWidth);
			gp.quadTo(-c2x * adjLength, c2y * adjLength, 0F, 0F);
			if (fillType == 0)
				gp.quadTo(-c2x * adjLength, -c2y * adjLength, -adjLength, -aWidth);
			break;
		case 2:
			gp.moveTo(-adjLength, aWidth);
			if (fillType == 0) {
				gp.lineTo(0F, 0F);
				gp.lineTo(-adjLength, -aWidth);
			} else {
				// The half head ends at y = -lnw instead of the axis, so it also covers the lower
				// edge of a stroked shaft.
				gp.lineTo(0F, -lnw);
				gp.lineTo(-adjLength, -lnw);
			}
			gp.closePath();
			break;
		case 3:
			gp.moveTo(-adjLength, aWidth);
			if (fillType == 0) {
				gp.quadTo(-c2x * adjLength, c2y * adjLength, 0F, 0F);
				gp.quadTo(-c2x * adjLength, -c2y * adjLength, -adjLength, -aWidth);
			} else {
				gp.quadTo(-c2x * adjLength, c2y * adjLength, 0F, -lnw);
				gp.lineTo(-adjLength, -lnw);
			}
			gp.closePath();
			break;
		case 4:
			gp.moveTo(-adjLength, aWidth);
			if (fillType == 0) {
				gp.lineTo(0F, 0F);
				gp.lineTo(-adjLength, -aWidth);
				// The notch point at 0.6·adjLength matches the 0.6 factor getCutOffSize uses for
				// types 4 to 6.
				gp.lineTo(-adjLength * 0.6F, 0F);
			} else {
				gp.lineTo(0F, -lnw);
				gp.lineTo(-adjLength * 0.6F, -lnw);
			}
			gp.closePath();
			break;
		case 5:
			gp.moveTo(-adjLength, aWidth);
			if (fillType == 0) {
				gp.lineTo(0F, 0F);
				gp.lineTo(-adjLength, -aWidth);
				gp.quadTo(-adjLength * (1 - c4x), -aWidth * 0.5F, -adjLength * (1 - c4x), 0F);
			} else {
				gp.lineTo(0F, -lnw);
				gp.lineTo(-adjLength * (1.0F - c4x), -lnw);
			}
			// No closePath is used here. The last curve ends back at the start point (-adjLength,
			// aWidth), which closes the outline.
			gp.quadTo(-adjLength * (1 - c4x), aWidth * 0.5F, -adjLength, aWidth);
			break;
		case 6:
			gp.moveTo(-adjLength, aWidth);
			if (fillType == 0) {
				gp.quadTo(-c2x * adjLength, c2y * adjLength, 0F, 0F);
				gp.quadTo(-c2x * adjLength, -c2y * adjLength, -adjLength, -aWidth);
				gp.quadTo(-c6 * adjLength, -c7x * adjLength, -adjLength * (1.0F - c1), 0F);
			} else {
				gp.quadTo(-c2x * adjLength, c2y * adjLength, 0F, -lnw);
				gp.lineTo(-adjLength * (1.0F - c1), -lnw);
			}
			gp.quadTo(-c6 * adjLength, c7x * adjLength, -adjLength, aWidth);
			break;
		case 7:
			gp.moveTo(-adjLength, aWidth);
			if (fillType == 0) {
				gp.lineTo(0F, 0F);
				gp.lineTo(-adjLength, -aWidth);
				// The tail point extends c4x·adjLength past the base, so type 7 is longer than the
				// plain triangle of type 2.
				gp.lineTo(-adjLength * (1 + c4x), 0F);
			} else {
				gp.lineTo(0F, -lnw);
				gp.lineTo(-adjLength * (1.0F + c4x), -lnw);
			}
			gp.closePath();
			break;
		case 8:
			gp.moveTo(-adjLength, aWidth);
			if (fillType == 0) {
				gp.lineTo(0F, 0F);
				gp.lineTo(-adjLength, -aWidth);
				gp.quadTo(-adjLength * (1 + c4x), -aWidth * 0.5F, -adjLength * (1 + c4x), 0F);
			} else {
				gp.lineTo(0F, -lnw);
				gp.lineTo(-adjLength * (1.0F + c4x), -lnw);
			}
			gp.quadTo(-adjLength * (1 + c4x), aWidth * 0.5F, -adjLength, aWidth);
			break;
		case 9:
			gp.moveTo(-adjLength, aWidth);
			if (fillType == 0) {
				gp.quadTo(-c2x * adjLength, c2y * adjLength, 0F, 0F);
				gp.quadTo(-c2x * adjLength, -c2y * adjLength, -adjLength, -aWidth);
				// The tail curve's control point uses c5y on both sides, mirrored in y, so the
				// curved tail stays symmetric about the axis.
				gp.quadTo(-adjLength * (1 + c5x), -adjLength * c5y, -adjLength * (1 + c4x), 0F);
			} else {
				gp.quadTo(-c2x * adjLength, c2y * adjLength, 0F, -lnw);
				gp.lineTo(-adjLength * (1.0F + c4x), -lnw);
			}
			gp.quadTo(-adjLength * (1 + c5x), adjLength * c5y, -adjLength, aWidth);
			break;
		}

		return (gp);
	}
}
