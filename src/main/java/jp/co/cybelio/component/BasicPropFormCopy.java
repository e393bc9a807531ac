/*
 * Holds the settings of a form-copy item: a name, two corner points, horizontal and vertical
 * repeat counts, a direction and line settings. Values arrive as key/string pairs through
 * setSpecificItem, are duplicated by copyProperties and shifted by translate. All four type
 * queries report false, so the item is neither graphic, image, text nor rotated. The consistency
 * check runs the inherited check first and then the shared line check.
 */
package jp.co.cybelio.component;

import java.io.Serializable;

public class BasicPropFormCopy extends AbstractBasicProperties implements Serializable
{

	public static final String cvsid = "$Revision: 5.0 $";

	public String name;

	public double x1;
	public double y1;

	public double x2;
	public double y2;

	public int countHorz = 1;

	public int countVert = 1;

	public int direction;

	public boolean outputLine;
	public int lineType;

	public int lineWidth = 1;

	public int lineWidthDot;

	public boolean noPrintOnEmptyField;


	/**
	 * Sets the fields to their starting values and sets the inherited frmCompatible and
	 * frmComvertible flags to true.
	 */
	public BasicPropFormCopy()
	{
		super();

		name = "";
		x1 = 0;
		y1 = 0;
		x2 = 0;
		y2 = 0;

		countHorz = 1;
		countVert = 1;

		direction = 0;

		lineType = 0;
		lineWidth = 1;

		noPrintOnEmptyField = false;

		frmCompatible = true;
		frmComvertible = true;
	}

	public void initializeOtherItems()
	{
	}

	public void copyProperties(AbstractBasicProperties obj)
	{
		// The cast throws ClassCastException when obj is not a BasicPropFormCopy. The name is
		// duplicated into a new String, and the other fields are primitives copied by value.
		BasicPropFormCopy temp = (BasicPropFormCopy) obj;

		this.name = new String(temp.name);
		this.x1 = temp.x1;
		this.y1 = temp.y1;

		this.x2 = temp.x2;
		this.y2 = temp.y2;

		this.countHorz = temp.countHorz;
		this.countVert = temp.countVert;

		this.direction = temp.direction;

		this.lineType = temp.lineType;
		this.lineWidth = temp.lineWidth;
		this.lineWidthDot = temp.lineWidthDot;

		this.noPrintOnEmptyField = temp.noPrintOnEmptyField;
		this.outputLine = temp.outputLine;
	}

	public void translate(double dx, double dy)
	{
		// Both corners move by the same offset, so the width and height of the area are kept.
		this.x1 += dx;
		this.y1 += dy;

		this.x2 += dx;
		this.y2 += dy;
	}

	public void magnify(double dx1, double dy1, double dsizex, double dsizey)
	{
		return;
	}

	public String getName()
	{

		return "FormCopy";
	}

	public String toString()
	{

		return "FormCopy";
	}

	public boolean isGraphicComponent()
	{
		return false;
	}

	public boolean isImageComponent()
	{
		return false;
	}

	public boolean isTextComponent()
	{
		return false;
	}

	public boolean isRotated()
	{
		return false;
	}

	protected boolean setSpecificItem(String key, String imp) throws IllegalAccessException
	{
		// Inherited keys are tried first. The form-copy keys are checked only when super does not
		// recognise the key, and an unknown key returns false. parseInt and parseDouble throw
		// NumberFormatException on text that is not a number.
		boolean result = super.setSpecificItem(key, imp);
		if (!result)
		{

			if ("name".equals(key))
			{
				this.name = imp;
				result = true;
			}

			else if ("direction".equals(key))
			{
				direction = Integer.parseInt(imp);
				result = true;
			}

			else if ("lineType".equals(key))
			{
				lineType = Integer.parseInt(imp);
				result = true;
			}

			else if ("lineWidth".equals(key))
			{
				lineWidth = Integer.parseInt(imp);
				result = true;
			}

			else if ("lineWidthDot".equals(key))
			{
				lineWidthDot = Integer.parseInt(imp);
				// Besides storing the value, marks flag 4096 through setFlag.
				setFlag(4096L);
				result = true;
			}

			else if ("x1".equals(key))
			{
				x1 = Double.parseDouble(imp);
				result = true;
			}
			else if ("y1".equals(key))
			{
				y1 = Double.parseDouble(imp);
				result = true;
			}

			else if ("x2".equals(key))
			{
				x2 = Double.parseDouble(imp);
				result = true;
			}
			else if ("y2".equals(key))
			{
				y2 = Double.parseDouble(imp);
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
			// Runs only when the inherited check returned 0, passing outputLine and lineWidth to
			// the shared line check.
			result = checkLineConsistent(this.outputLine, 0, this.lineWidth);
		}

		return result;
	}
}
