/*
 * Describes a star centred at (x, y) with a number of points, an outer radius r1, an inner radius
 * r0 and a rotation in degrees. toGeneralPath returns a closed even-odd path alternating between
 * outer and inner points. translate and magnify change the centre and radii. setSpecificItem sets
 * colours, gradient and dot width along with flag bits. getFillingType and checkAttrConsistent
 * both give transparency priority over the colour settings.
 */
package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.io.Serializable;

public class BasicPropGMStar extends AbstractBasicProperties implements Serializable
{
	public static final String cvsid = "$Revision: 5.0 $";
	public String name = "";

	public double x = 0;
	public double y = 0;

	public double r0 = 0;
	public double r1 = 0;
	/**
	 * Number of outer points; the outline has twice this many corners.
	 */
	public int vertex = 8;
	/**
	 * Rotation in degrees, subtracted from the starting angle in toGeneralPath.
	 */
	public double direction = 0;

	public boolean gradient = false;

	public int lineWidth = 0;
	public int lineWidthDot = 1;

	public boolean transparency = true;

	public String curveColor = "0,0,0";
	public String interiorColor = "255,255,255";

	public String centerColor = "255,255,192";
	public String vertexColor = "192,192,255";

	public void copyProperties(AbstractBasicProperties obj)
	{
		BasicPropGMStar temp = (BasicPropGMStar) obj;
		this.name = new String(temp.name);
		this.x = temp.x;
		this.y = temp.y;
		this.r0 = temp.r0;
		this.r1 = temp.r1;
		this.vertex = temp.vertex;
		this.direction = temp.direction;
		this.gradient = temp.gradient;
		this.lineWidth = temp.lineWidth;
		this.lineWidthDot = temp.lineWidthDot;
		this.transparency = temp.transparency;
		this.curveColor = temp.curveColor;
		this.interiorColor = temp.interiorColor;
		this.centerColor = temp.centerColor;
		this.vertexColor = temp.vertexColor;
	}

	public void initializeOtherItems()
	{}

	public void translate(double dx, double dy)
	{
		x += dx;
		y += dy;
	}

	public void magnify(double center_x, double center_y,
		double scale_x, double scale_y)
	{
		if (scale_x == 0 || scale_y == 0)
		{
			return;
		}
		// The centre follows both factors; only scale_x is used for both radii, so the star never
		// stretches.
		double scale = scale_x;
		x = (x - center_x) * scale + center_x;
		y = (y - center_y) * scale_y + center_y;
		r0 *= scale;
		r1 *= scale;
	}

	public String getName()
	{
		return "GMStar";
	}

	public int getFillingType()
	{
		// Transparency overrides the gradient: 0 when transparent, otherwise 9 with a gradient and
		// 2 without.
		if (transparency)
		{
			return 0;
		}
		if (gradient)
		{
			return 9;
		}
		else
		{
			return 2;
		}
	}

	public String toString()
	{
		return "Star";
	}

	public boolean isTextComponent()
	{
		return false;
	}

	public boolean isImageComponent()
	{
		return false;
	}

	public boolean isGraphicComponent()
	{
		return true;
	}

	public boolean isRotated()
	{
		return false;
	}

	// Alternates between outer (r1) and inner (r0) points, starting at the top rotated by direction.
	public GeneralPath toGeneralPath()
	{
		// Used only as the path's initial capacity.
		int pointCount = vertex * 2 + 2;
		GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, pointCount);
		// Starts straight up (-PI/2) and turns back by direction; outer and inner points are
		// PI/vertex apart. Example: vertex 5 puts outer points 72 degrees apart, with an inner
		// point 36 degrees after each.
		double th = -Math.PI / 2.0 - Math.toRadians(direction);
		double th1 = th;
		// With vertex 0 this is infinite and the loop never runs, leaving a path holding only the
		// starting point.
		double thGap = Math.PI / (double) vertex;

		path.moveTo((float) (x + r1 * Math.cos(th)),
			(float) (y + r1 * Math.sin(th)));
		for (int i = 0; i < vertex; i++)
		{
			path.lineTo((float) (x + r0 * Math.cos(th1 + thGap)),
				(float) (y + r0 * Math.sin(th1 + thGap)));
			th1 += thGap;
			if (i < vertex - 1)
			{
				// The next outer angle is recomputed from th rather than accumulated, so rounding
				// does not build up.
				th1 = th + 2.0 * Math.PI * (double) (i + 1) / (double) vertex;
				path.lineTo((float) (x + r1 * Math.cos(th1)),
					(float) (y + r1 * Math.sin(th1)));
			}
			else
			{
				// After the last inner point the path closes back to the first outer point.
				path.closePath();
			}
		}

		return path;
	}

	protected boolean setSpecificItem(String key, String imp) throws IllegalAccessException
	{
		boolean result = super.setSpecificItem(key, imp);
		if (!result)
		{
			if ("interiorColor".equals(key))
			{
				interiorColor = imp;
				// 32770 = 32768 + 2, and 32768 is the bit checkAttrConsistent tests against
				// transparency.
				setFlag(32770L);
				result = true;
			}
			else if ("curveColor".equals(key))
			{
				curveColor = imp;
				setFlag(2L);
				result = true;
			}

			else if ("gradient".equals(key))
			{
				// parseBoolean gives true only for the text true, ignoring case.
				gradient = Boolean.parseBoolean(imp);
				setFlag(32770L);
				result = true;
			}

			else if ("lineWidthDot".equals(key))
			{
				lineWidthDot = Integer.parseInt(imp);
				setFlag(4096L);
				result = true;
			}

			else if ("centerColor".equals(key))
			{
				centerColor = imp;
				// 32778 = 32768 + 8 + 2, so centre and vertex colours also carry the bit tested
				// against transparency.
				setFlag(32778L);
				result = true;
			}
			else if ("vertexColor".equals(key))
			{
				vertexColor = imp;
				setFlag(32778L);
				result = true;
			}

		}
		return result;
	}

	public int checkAttrConsistent()
	{
		int result = super.checkAttrConsistent();
		if (result == 0)
		{
			result = checkLineConsistent(true, 0, this.lineWidth);
			if (result == 0)
			{
				// After the line check passes, when isSet reports 32768 (included in the flags of
				// the interior, centre and vertex colours and of gradient), transparency gives
				// -22.
				if (isSet(32768L))
				{
					if (transparency)
					{
						result = -22;
					}
				}
			}

		}

		return result;
	}
}
