/*
 * Describes a memo shape: a rectangle between (x1, y1) and (x2, y2) with one corner cut off and
 * curled. toGeneralPath draws the outline and the curl in a local frame whose origin is one
 * corner. It then mirrors and moves both onto the chosen corner and stores them on the attached
 * BasicCompGMMemo. translate and magnify change the stored rectangle and corner height, and
 * setSpecificItem sets colours and dot width with flag bits.
 */
package jp.co.cybelio.component;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.Serializable;


public class BasicPropGMMemo extends AbstractBasicProperties implements Serializable
{
	public static final String cvsid = "$Revision: 5.0 $";

	public String name = "";

	public double x1 = 0;
	public double y1 = 0;
	public double x2 = 0;
	public double y2 = 0;
	/**
	 * Height of the cut at the folded corner; its width is derived from the rectangle's ratio when
	 * drawing.
	 */
	public double cornerY = 0;

	/**
	 * Selects which corner is folded, from 0 to 3; see the transform in toGeneralPath.
	 */
	public int cornerPos = 0;

	public int lineWidth = 0;
	public int lineWidthDot = 1;

	public String curveColor = "0,0,0";
	public String frontColor = "255,255,255";
	public String backColor = "128,128,128";

	public void copyProperties(AbstractBasicProperties obj)
	{
		BasicPropGMMemo temp = (BasicPropGMMemo) obj;
		this.name = new String(temp.name);
		this.x1 = temp.x1;
		this.y1 = temp.y1;
		this.x2 = temp.x2;
		this.y2 = temp.y2;
		this.cornerY = temp.cornerY;
		this.cornerPos = temp.cornerPos;

		this.lineWidth = temp.lineWidth;
		this.lineWidthDot = temp.lineWidthDot;
		this.curveColor = temp.curveColor;
		this.frontColor = temp.frontColor;
		this.backColor = temp.backColor;
	}

	public void initializeOtherItems()
	{}

	public void translate(double dx, double dy)
	{
		x1 += dx;
		y1 += dy;
		x2 += dx;
		y2 += dy;
	}

	public void magnify(double center_x, double center_y,
		double scale_x, double scale_y)
	{
		if (scale_x == 0 || scale_y == 0)
		{
			return;
		}
		x1 = (x1 - center_x) * scale_x + center_x;
		y1 = (y1 - center_y) * scale_y + center_y;
		x2 = (x2 - center_x) * scale_x + center_x;
		y2 = (y2 - center_y) * scale_y + center_y;
		// cornerY follows scale_y only; the cut width is recomputed from the new ratio when drawn.
		cornerY *= scale_y;
	}

	public String getName()
	{
		return "GMMemo";
	}

	public int getFillingType()
	{
		return 2;
	}

	public String toString()
	{
		return "Memo";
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

	// Builds the outline and the curled corner and hands them to the component; no path is returned.
	public GeneralPath toGeneralPath()
	{
		GeneralPath path = new GeneralPath();
		GeneralPath cornerPath = new GeneralPath();

		float w = (float) (x2 - x1);
		float h = (float) (y2 - y1);
		// A zero or negative size returns early, so the component keeps whatever paths it had.
		if (w <= 0 || h <= 0)
		{
			return null;
		}

		// The cut keeps the rectangle's ratio. Example: w 100, h 50 and cornerY 10 give cornerDX
		// 20.
		float cornerDX = (float) cornerY * w / h;

		// The outline runs down from the origin, across to the cut, up along the cut to the right
		// edge and back; the cut corner is at local (w, h).
		path.moveTo(0, 0);
		path.lineTo(0, h);
		path.lineTo(w - cornerDX, h);
		path.lineTo(w, h - (float) cornerY);
		path.lineTo(w, 0);
		path.closePath();

		// Without a fold the corner path stays empty and only the outline is drawn.
		if (cornerDX != 0 && cornerY != 0)
		{

		float cornerR = (float) Math.sqrt(cornerDX * cornerDX + cornerY * cornerY);
		// (cornerCtrlX, cornerCtrlY) is the foot of the perpendicular from (w, h) onto the cut
		// line. With the example numbers it is (96, 42).
		float cornerCtrlX = w - cornerDX * (float) (cornerY * cornerY) / (cornerR * cornerR);
		float cornerCtrlY = h - (float) cornerY * (cornerDX * cornerDX) / (cornerR * cornerR);

		// Doubling that foot and subtracting (w, h) mirrors the corner across the cut, giving (92,
		// 34), the tip of the folded flap.
		float cornerCtrlX2 = cornerCtrlX * 2 - w;
		float cornerCtrlY2 = cornerCtrlY * 2 - h;

		float cornerEdgeX = w - cornerDX;
		float cornerEdgeY = h - (float) cornerY;

		cornerPath.moveTo(cornerEdgeX, h);
		// Two quadratic curves run from one end of the cut to the flap tip and on to the other
		// end. Each bends via a control point one twelfth of the way along the cut.
		cornerPath.quadTo(cornerEdgeX + cornerDX / 12,
			h - (float) cornerY / 12,
			cornerCtrlX2, cornerCtrlY2);
		cornerPath.quadTo(w - cornerDX / 12,
			cornerEdgeY + (float) cornerY / 12,
			w, cornerEdgeY);
		cornerPath.closePath();
		}

		// Mirror and move the shape so the folded corner lands at the chosen corner.
		AffineTransform conv = null;
		switch (cornerPos)
		{
			case 0:
				// Case 0 mirrors both axes, so the fold lands on (x1, y1); case 1 lands on (x1,
				// y2) and case 2 on (x2, y1). Case 3 only moves the shape, keeping the fold at
				// (x2, y2).
				conv = new AffineTransform(-1, 0, 0, -1, x2, y2);
				break;
			case 1:
				conv = new AffineTransform(-1, 0, 0, 1, x2, y1);
				break;
			case 2:
				conv = new AffineTransform(1, 0, 0, -1, x1, y2);
				break;
			case 3:
				conv = new AffineTransform(1, 0, 0, 1, x1, y1);
				break;

		}

		path.transform(conv);
		cornerPath.transform(conv);

		if (component != null)
		{
			((BasicCompGMMemo) component).outlinePath = path;
			((BasicCompGMMemo) component).cornerPath = cornerPath;
		}

		return null;
	}

	protected boolean setSpecificItem(String key, String imp) throws IllegalAccessException
	{
		boolean result = super.setSpecificItem(key, imp);
		if (!result)
		{
			// Reached only when super does not handle the key; here only colours and lineWidthDot
			// are handled.
			if ("backColor".equals(key))
			{
				backColor = imp;
				setFlag(32770L);
				result = true;
			}
			else if ("curveColor".equals(key))
			{
				curveColor = imp;
				setFlag(2L);
				result = true;
			}
			else if ("frontColor".equals(key))
			{
				frontColor = imp;
				setFlag(2L);
				result = true;
			}
			else if ("lineWidthDot".equals(key))
			{
				lineWidthDot = Integer.parseInt(imp);
				setFlag(4096L);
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
			// The line check always runs with line output enabled.
			result = checkLineConsistent(true, 0, this.lineWidth);
		}

		return result;
	}

}
