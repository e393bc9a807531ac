/*
 * Describes an analogue clock drawn as graphics: a centre point, an overall size, the time shown,
 * shapes for the frame, hour marks and hands, and their widths and colours. toGeneralPath turns
 * these values into four paths (frame, hour marks, hour hand and minute hand) and stores them on
 * the attached BasicCompGMClock rather than returning them. translate and magnify move the centre
 * and scale the size. setSpecificItem fills fields from key/string pairs while setting flag bits,
 * and checkAttrConsistent uses two of those bits to reject colour settings that do not match the
 * gradient switch.
 */
package jp.co.cybelio.component;

import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

public class BasicPropGMClock extends AbstractBasicProperties implements Serializable
{
	public static final String cvsid = "$Revision: 5.0 $";
	/**
	 * Bit tested by checkAttrConsistent; the flag value 10 set for centerColor and outerColor
	 * contains it (10 = 8 + 2).
	 */
	protected static final long ATTR_GRADIENT_ON = 8;
	/**
	 * Bit contained in the flag value 6 set for interiorColor (6 = 4 + 2).
	 */
	protected static final long ATTR_GRADIENT_OFF = 4;
	public String name = "";

	public int hour = 9;
	public int minute = 0;

	public double x = 0;
	public double y = 0;

	/**
	 * Width and height of the frame; the hour marks and hands are measured as fractions of it.
	 */
	public double size = 0;

	public int clockShape = 0;

	public int hourShape = 0;

	public int handShape = 0;

	public boolean gradient = false;

	public double frameWidth = 2;
	public double hourWidth = 3;
	public double handWidth = 2;

	public String frameColor = "128,0,0";
	public String hourColor = "0,0,255";
	public String handColor = "128,0,255";

	public String interiorColor = "255,255,192";

	public String centerColor = "255,255,192";
	public String outerColor = "192,192,255";


	public double lineWidth = 0;

	public void copyProperties(AbstractBasicProperties obj)
	{
		BasicPropGMClock temp = (BasicPropGMClock) obj;
		this.name = new String(temp.name);
		this.hour = (temp.hour);
		this.minute = (temp.minute);
		this.x = (temp.x);
		this.y = (temp.y);

		this.size = (temp.size);
		this.clockShape = (temp.clockShape);
		this.hourShape = (temp.hourShape);
		this.handShape = (temp.handShape);
		this.gradient = (temp.gradient);
		this.frameWidth = (temp.frameWidth);
		this.hourWidth = (temp.hourWidth);
		this.handWidth = (temp.handWidth);
		this.frameColor = (temp.frameColor);
		this.hourColor = (temp.hourColor);
		this.handColor = (temp.handColor);
		this.interiorColor = (temp.interiorColor);
		this.centerColor = (temp.centerColor);

		this.outerColor = (temp.outerColor);
	}

	public void initializeOtherItems()
	{
		this.lineWidth = frameWidth;
	}

	public void translate(double dx, double dy)
	{
		x += dx;
		y += dy;
	}

	public void magnify(double ctrx, double ctry,
		double scale_x, double scale_y)
	{
		if (scale_x == 0 || scale_y == 0)
		{
			return;
		}
		// Example: centre 100, x 120 and scale 2 give x 140. The size follows scale_x only, so the
		// clock stays round or square.
		x = (x - ctrx) * scale_x + ctrx;
		y = (y - ctry) * scale_y + ctry;
		size = size * scale_x;

	}

	public String getName()
	{
		return "GMClock";
	}

	public int getFillingType()
	{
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
		return "Clock";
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

	// Builds the frame, hour marks and hands and hands them to the component; no path is returned.
	public GeneralPath toGeneralPath()
	{
		double centerScale = 0.7;
		double hourScale = 0.8;

		// Half of size, which is the radius of the frame.
		double frameLen = size * 0.5;
		GeneralPath framePath;
		if (clockShape == 0)
		{
			framePath = new GeneralPath(new Ellipse2D.Double(
				x - size / 2,
				y - size / 2,
				size, size));
		}
		else
		{
			framePath = new GeneralPath(new Rectangle2D.Double(
				x - size / 2,
				y - size / 2,
				size, size));
		}

		GeneralPath hourPath = new GeneralPath();
		int hourDiv = 6;
		// Twelve marks, one every PI/6 (30 degrees), starting at angle 0, the 3 o'clock position.
		for (int i = 0; i < hourDiv * 2; i++)
		{
			double th = Math.PI * i / (double) hourDiv;

			double x0 = frameLen * Math.cos(th);
			double y0 = frameLen * Math.sin(th);

			if (hourShape == 0)
			{
				// Dot marks are circles of radius hourWidth centred at 0.8 of the radius.
				double x1 = this.x + hourScale * x0;
				double y1 = this.y + hourScale * y0;

				hourPath.append(new Ellipse2D.Double(
					x1 - hourWidth,
					y1 - hourWidth,
					hourWidth * 2,
					hourWidth * 2), false);
			}
			else
			{

				// Line marks run from 0.7 to 0.9 of the radius.
				hourPath.append(new Line2D.Double(
					this.x + centerScale * x0,
					this.y + centerScale * y0,
					this.x + 0.9 * x0,
					this.y + 0.9 * y0), false);
			}
		}

		// The minute hand turns PI/30 (6 degrees) per minute. The hour hand turns PI/6 per hour
		// plus one twelfth of the minute angle. Example: 9:30 gives a minute angle of PI and an
		// hour angle of 3PI/2 + PI/12.
		double minuteGap = Math.PI * minute / ((double) hourDiv * 5);
		double hourGap = Math.PI * hour / ((double) hourDiv) + minuteGap / 12;
		// Subtracting PI/2 moves angle 0 to 12 o'clock, since y grows downward in Java2D. At 9:00
		// the hour-hand angle is PI, pointing left.
		double hourHandAngle = hourGap - Math.PI / 2.0;
		double minuteHandAngle = minuteGap - Math.PI / 2.0;
		// Each hand starts a tenth of size behind the centre. The hour hand reaches 0.35 of size
		// and the minute hand 0.4 of size.
		double handMinLen = size * 0.1;
		float hourHandLen = (float) (size * centerScale * 0.5);
		float minuteHandLen = (float) (size * hourScale * 0.5);

		// Hands are built along the positive x axis at the origin, so a single rotation can aim
		// them.
		GeneralPath hourHandPath = new GeneralPath(new Line2D.Double(
			-handMinLen,
			0,
			hourHandLen, 0));

		GeneralPath minuteHandPath = new GeneralPath(new Line2D.Double(
			-handMinLen,
			0,
			minuteHandLen, 0));

		if (handShape == 1)
		{
			// Arrow heads are open two-segment subpaths added at each hand tip, 0.07 of size long
			// and half that wide on each side.
			float arrowLen = (float) size * 0.07f;
			float arrowSize = arrowLen * 0.5f;

			hourHandPath.moveTo(hourHandLen - arrowLen, -arrowSize);
			hourHandPath.lineTo(hourHandLen, 0);
			hourHandPath.lineTo(hourHandLen - arrowLen, arrowSize);

			minuteHandPath.moveTo(minuteHandLen - arrowLen, -arrowSize);
			minuteHandPath.lineTo(minuteHandLen, 0);
			minuteHandPath.lineTo(minuteHandLen - arrowLen, arrowSize);
		}

		AffineTransform trafo;

		// The translation is concatenated before the rotation, so each point is first rotated
		// about the origin and then moved to the clock centre.
		trafo = AffineTransform.getTranslateInstance(x, y);
		trafo.rotate(hourHandAngle);
		hourHandPath.transform(trafo);

		trafo = AffineTransform.getTranslateInstance(x, y);
		trafo.rotate(minuteHandAngle);
		minuteHandPath.transform(trafo);

		// The paths reach the drawing side only through the component; with no component they are
		// discarded.
		if (component != null)
		{
			((BasicCompGMClock) component).framePath = framePath;
			((BasicCompGMClock) component).hourPath = hourPath;
			((BasicCompGMClock) component).hourHandPath = hourHandPath;
			((BasicCompGMClock) component).minuteHandPath = minuteHandPath;
		}

		return null;
	}

	protected boolean setSpecificItem(String key, String imp) throws IllegalAccessException
	{
		// Inherited keys come first; the clock keys are checked only when super returns false.
		boolean result = super.setSpecificItem(key, imp);
		if (!result)
		{

			if ("name".equals(key))
			{
				this.name = imp;
				result = true;
			}
			else if ("x".equals(key))
			{
				x = Double.parseDouble(imp);
				result = true;
			}
			else if ("y".equals(key))
			{
				y = Double.parseDouble(imp);
				result = true;
			}

			else if ("lineWidth".equals(key))
			{
				lineWidth = Integer.parseInt(imp);
				result = true;
			}

			else if ("interiorColor".equals(key))
			{
				interiorColor = imp;
				// Flag 6 includes ATTR_GRADIENT_OFF, so an interior colour conflicts with gradient
				// set to true.
				setFlag(6L);
				result = true;
			}
			else if ("centerColor".equals(key))
			{
				centerColor = imp;
				// Flag 10 includes ATTR_GRADIENT_ON, so a centre colour requires gradient set to
				// true.
				setFlag(10L);
				result = true;
			}

			else if ("frameColor".equals(key))
			{
				frameColor = imp;
				setFlag(2L);
				result = true;
			}
			else if ("handColor".equals(key))
			{
				handColor = imp;
				setFlag(2L);
				result = true;
			}
			else if ("hourColor".equals(key))
			{
				hourColor = imp;
				setFlag(2L);
				result = true;
			}


			else if ("outerColor".equals(key))
			{
				outerColor = imp;
				setFlag(10L);
				result = true;
			}
			else if ("gradient".equals(key))
			{
				// Any text other than true, ignoring case, gives false.
				gradient = Boolean.valueOf(imp).booleanValue();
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
			// Both checks write the same result. If both bits are set, either gradient value gives
			// -22.
			if (isSet(ATTR_GRADIENT_ON))
			{
				if (!gradient)
				{
					result = -22;
				}
			}
			if (isSet(ATTR_GRADIENT_OFF))
			{
				if (gradient)
				{
					result = -22;
				}
			}
		}
		return result;
	}
}
