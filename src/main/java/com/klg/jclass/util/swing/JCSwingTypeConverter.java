package com.klg.jclass.util.swing;

import com.klg.jclass.util.JCStringTokenizer;
import com.klg.jclass.util.JCTypeConverter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;

/**
 * This is a class for converting strings to swing types, such as fonts and colours
 */

public class JCSwingTypeConverter
{

// Used by toColor/fromColor
//
public static final Color lightBlue = new Color(173, 216, 230);


/** Create a list of colors from the given string. 
 * @param s String to convert to list of colors, that is comma separated.
 * @param def The colors to return if s is null.
 * @return Array of colors
 */
public static Color[] toColorList(String s, Color[] def)
{
	// toColorList(s) runs even when s is null, and its result is dropped in that case, so def is
	// used only for a null string and never for unrecognized entries.
	Color[] c = toColorList(s);
	return (s != null) ? c : def;
}

/** Create a list of colors from the given string.
* @param s String to convert to list of colors, that is comma separated.
* @return Array of Colors
*/
public static Color[] toColorList(String s)
{
	if (s == null)
		return null;

	JCStringTokenizer string = new JCStringTokenizer(s);
	// The array is sized from the comma count up front, so an entry that fails to parse leaves a
	// null slot rather than shrinking the list.
	Color[] list = new Color[string.countTokens(',')];
	String token;
	for (int i = 0; string.hasMoreTokens(); i++)
	{
		token = string.nextToken(',').trim();
		list[i] = toColor(token);
		if (list[i] == null)
		{
			// report the unrecognized token
			JCTypeConverter.error(s, token);
		}
	}
	return list;
}

/** Create a Color from a given string.
* @param s String to be converted
* @param def If s is null, then the def Color is returned.
* @return The convered string as a Color.
*/
public static Color toColor(String s, Color def)
{
	// As with toColorList, def replaces only a null string; an unparseable string still yields
	// null.
	Color c = toColor(s);
	return (s != null) ? c : def;
}

/** Create a Color from a given string.
* @param s String to be converted
* @return The color that is represented in the string.
*/
public static Color toColor(String s)
{
	if (s == null)
		return null;

	JCStringTokenizer st =
		new JCStringTokenizer(s);

	// Only the text before the first '-' is checked against color names, so "red-0-0" still
	// matches "red".
	String token = st.nextToken('-');
	if (token == null)
		return null;

	token = token.trim();
	if (token.equalsIgnoreCase("black")) {
		return Color.black;
	}
	if (token.equalsIgnoreCase("blue")) {
		return Color.blue;
	}
	if (token.equalsIgnoreCase("cyan")) {
		return Color.cyan;
	}
	if (token.equalsIgnoreCase("darkGray")) {
		return Color.darkGray;
	}
	// Both spellings are accepted, but fromColor writes only "darkGray", so "darkGrey" does not
	// survive a round trip unchanged.
	if (token.equalsIgnoreCase("darkGrey")) {
		return Color.darkGray;
	}
	if (token.equalsIgnoreCase("gray")) {
		return Color.gray;
	}
	if (token.equalsIgnoreCase("grey")) {
		return Color.gray;
	}
	if (token.equalsIgnoreCase("green")) {
		return Color.green;
	}
	if (token.equalsIgnoreCase("lightGray")) {
		return Color.lightGray;
	}
	if (token.equalsIgnoreCase("lightGrey")) {
		return Color.lightGray;
	}
	if (token.equalsIgnoreCase("lightBlue")) {
		return lightBlue;
	}
	if (token.equalsIgnoreCase("magenta")) {
		return Color.magenta;
	}
	if (token.equalsIgnoreCase("orange")) {
		return Color.orange;
	}
	if (token.equalsIgnoreCase("pink")) {
		return Color.pink;
	}
	if (token.equalsIgnoreCase("red")) {
		return Color.red;
	}
	if (token.equalsIgnoreCase("white")) {
		return Color.white;
	}
	if (token.equalsIgnoreCase("yellow")) {
		return Color.yellow;
	}
	try {
		if (token.startsWith("#")) {
			// Thirteen or more characters is read as four hex digits per channel, each divided by
			// 256 to fit 0-255; "#ffff00008000" gives 65535/256 = 255, 0 and 32768/256 = 128.
			if (token.length() >= 13) {
				return new Color(Integer.valueOf(token.substring(1, 5), 16).intValue() / 256,
					Integer.valueOf(token.substring(5, 9), 16).intValue() / 256,
					Integer.valueOf(token.substring(9, 13), 16).intValue() / 256);
			}
			else if (token.length() >= 7) {
				return new Color(Integer.valueOf(token.substring(1, 3), 16).intValue(),
							  Integer.valueOf(token.substring(3, 5), 16).intValue(),
							  Integer.valueOf(token.substring(5, 7), 16).intValue());
			} else {
				// A short form such as "#ff0000" parsed as one packed int is treated as 0xRRGGBB,
				// so "#f00" gives blue 0x0f and red 0.
				return new Color(Integer.valueOf(token.substring(1), 16).intValue());
			}
		}
		else
		{
			// Without a '#', the value must be three decimal parts split by '-', such as
			// "255-128-0", the same form fromColor writes.
			int r = Integer.parseInt(token);
			int g = Integer.parseInt(st.nextToken('-'));
			int b = Integer.parseInt(st.nextToken('-'));
			return new Color(r, g, b);
		}
	} catch (Exception e) {
		return null;
	}
}

/** Convert a list of colors into a String.
* @param list The array of colors to be converted to a String
* @return String representation of the array of colors.
*/
public static String fromColorList(Color[] list)
{
	if (list == null)
		return "";

	StringBuffer s = new StringBuffer();
	for (int i = 0; i < list.length; i++) {
		if (i > 0) {
			s.append(",");
		}
		s.append(fromColor(list[i]));
	}
	return new String(s);
}

/** Converts a Color to a String.
* @param c Color to be converted to a String
* @return Sting representation of a color.
*/
public static String fromColor(Color c)
{
	if (c == null)
		return null;

	// These checks use equals, so any color with the same RGB and alpha as a named constant is
	// written as that name.
	if (c.equals(Color.black))
		return "black";
	if (c.equals(Color.blue))
		return "blue";
	if (c.equals(Color.cyan))
		return "cyan";
	if (c.equals(Color.darkGray))
		return "darkGray";
	if (c.equals(Color.gray))
		return "gray";
	if (c.equals(Color.green))
		return "green";
	if (c.equals(lightBlue))
		return "lightBlue";
	if (c.equals(Color.lightGray))
		return "lightGray";
	if (c.equals(Color.magenta))
		return "magenta";
	if (c.equals(Color.orange))
		return "orange";
	if (c.equals(Color.pink))
		return "pink";
	if (c.equals(Color.red))
		return "red";
	if (c.equals(Color.white))
	return "white";
	if (c.equals(Color.yellow))
		return "yellow";

	// Alpha is left out, so a translucent color reads back as opaque.
	StringBuffer sb = new StringBuffer();
	sb.append(c.getRed());
	sb.append("-");
	sb.append(c.getGreen());
	sb.append("-");
	sb.append(c.getBlue());
	return sb.toString();
}

/** Converts a String representation of a Font to a Font.
* @param s String representation of a font
*/
public static Font toFont(String s, Font def)
{
	Font f = toFont(s);
	// Unlike toColor, def here also replaces strings that fail to parse.
	return (f != null) ? f : def;
}

/** Convert a String to the Font it represents.
* @param s String represntation of a font
* @return Font instance corresponding to the string.
*/
public static Font toFont(String s)
{
	if (s == null)
		return null;

	int style = Font.PLAIN;
	JCStringTokenizer string =
	new JCStringTokenizer(s);

	// Exactly three '-'-separated parts are needed, so a font name that contains '-' is rejected.
	if (string.countTokens('-') != 3)
		return null;

	String font_name = string.nextToken('-');
	if (font_name == null)
		return null;

	font_name = font_name.trim();

	String token = string.nextToken('-');
	if (token == null) {
		style = Font.PLAIN;
	} else {
		token = token.trim();
		if (token.equalsIgnoreCase("PLAIN"))
			style = Font.PLAIN;
		// An unrecognized style word leaves style at PLAIN.
		if (token.equalsIgnoreCase("ITALIC"))
			style = Font.ITALIC;
		if (token.equalsIgnoreCase("BOLD"))
			style = Font.BOLD;
		if (token.equalsIgnoreCase("BOLDITALIC"))
			style = Font.BOLD + Font.ITALIC;
	}

	String size_string =
	string.nextToken('-');
	// Because of the count check above, the size token is present here, but a non-numeric size
	// throws NumberFormatException instead of returning null.
	int size = 8;
	if (size_string != null)
		size = Integer.parseInt(size_string.trim());
	return new Font(font_name, style, size);
}

/** Convert a font instance to a string
* @param f Font instance to convert
* @return String representation of the font.
*/
public static String fromFont(Font f)
{
	if (f == null)
		return null;

	StringBuffer sb = new StringBuffer();
	sb.append(f.getName());
	sb.append("-");
	switch (f.getStyle())
	{
	case Font.PLAIN:
		sb.append("PLAIN");
		break;
	case Font.ITALIC:
		sb.append("ITALIC");
		break;
	case Font.BOLD:
		sb.append("BOLD");
		break;
	case Font.BOLD + Font.ITALIC:
		sb.append("BOLDITALIC");
		break;
	// Any other style value is written as PLAIN, so reading it back does not reproduce it.
	default:
		sb.append("PLAIN");
	}
	sb.append("-");
	sb.append(f.getSize());
	return sb.toString();
}

/** Convert a String to an Insets instance.
* @param s The string to be converted.
* @param def If not recognized then def is returned.
* @return Insets instance corresponding to the string.
*/
public static Insets toInsets(String s, Insets def)
{
	if (s == null)
		return def;

	// The four numbers are top, left, bottom, right, in Insets constructor order.
	int[] v = JCTypeConverter.toIntList(s, ',', null);
	if (v != null  && v.length == 4) {
		return new Insets(v[0], v[1], v[2], v[3]);
	} else {
		return def;
	}
}

/** Converts an Inset instance to a String.
* @param insets The instance of an Insets which is to be converted to a String.
* @return String repesentation of the Insets instance.
*/
public static String fromInsets(Insets insets)
{
	// A null insets is not handled and throws; fromInsetsToIntList writes "0" values instead.
	return (new StringBuffer(String.valueOf(insets.top))).append(",").append(insets.left).append(",").append(insets.bottom).append(",").append(insets.right).toString();
}

/** Convert a string to a Dimension instance
* @param s The string to be converted
* @param def Used if the string is not reconized.
* @return Dimension instance corresponsding to the value in s.
*/
public static Dimension toDimension(String s, Dimension def)
{

	// The form is "WIDTHxHEIGHT", such as "640x480".
	int[] v = JCTypeConverter.toIntList(s, 'x', null);
	if (v != null  && v.length == 2) {
		return new Dimension(v[0], v[1]);
	} else {
		return def;
	}
}

/** Convert String to Point instance.
* @param s String to be converted
* @param def If not recognized, return def.
* @return Point instance corresponding to the string.
*/
public static Point toPoint(String s, Point def)
{

	int[] v = JCTypeConverter.toIntList(s, ',', null);
	if (v != null  && v.length == 2) {
		return new Point(v[0], v[1]);
	} else {
		return def;
	}
}

/** Converts an Insets instance to a String that can be used in a style
* <p>
* This method separates the elements with ", " (comma followed by a space)
* @param insets Insets instane to be converted to a string
* @return String representation of the Insets instance.
*/
public static String fromInsetsToIntList(Insets insets)
{
	return fromInsetsToIntList(insets, ", ");
}

/** Converts an Insets instance to a String that can be used in a style
* <p>
* @param insets Insets instane to be converted to a string
* @param separator String object used as a separator between the elements
* @return String representation of the Insets instance.
*/
public static String fromInsetsToIntList(Insets insets, String separator)
{
	// A null insets is written as four zeros so the string always has four fields.
	if (insets == null)
		return (new StringBuffer("0").append(separator).append("0").append(separator).append("0").append(separator).append("0")).toString();
	StringBuffer sb = new StringBuffer("");
	sb.append(insets.top);
	sb.append(separator);
	sb.append(insets.left);
	sb.append(separator);
	sb.append(insets.bottom);
	sb.append(separator);
	sb.append(insets.right);
	return sb.toString();
}


/** Converts a string to a Border instace
* @param s String to be converted
* @return Border instance corresponeding to the String representation
*/
public static Border toBorder(String s)
{
	Border border = null;
	String insets1;
	String insets2;
	String insets3;
	String insets4;
	String type;
	String color;
	String color1;
	String color2;
	String thick;
	char delim = '|';

	if (s == null)
		return null;
	JCStringTokenizer string = new JCStringTokenizer(s);
	String border_name = string.nextToken(delim);
	if (border_name == null)
		return null;
	border_name = border_name.trim();
	// Border names must match lowercase exactly, unlike color names.
	if (border_name.equals("empty")) {
		insets1 = string.nextToken(delim);
		insets2 = string.nextToken(delim);
		insets3 = string.nextToken(delim);
		insets4 = string.nextToken(delim);
		if (insets1 == null || insets2 == null || insets3 == null || insets4 == null) {
			return null;
		} else {
			// Numbers are not trimmed, so "empty| 1|2|3|4" throws NumberFormatException.
			border = BorderFactory.createEmptyBorder(Integer.parseInt(insets1),
													 Integer.parseInt(insets2),
													 Integer.parseInt(insets3),
													 Integer.parseInt(insets4));
		}
	} else if (border_name.equals("bevel")) {
		type = string.nextToken(delim);
		color1 = string.nextToken(delim);
		color2 = string.nextToken(delim);
		if (color1 == null || color2 == null) {
			// type must be present, or equals throws; any value other than "raised" means lowered.
			border = BorderFactory.createBevelBorder((type.equals("raised")? BevelBorder.RAISED: BevelBorder.LOWERED));
		} else {
			border = BorderFactory.createBevelBorder((type.equals("raised")? BevelBorder.RAISED: BevelBorder.LOWERED),
													 toColor(color1),
													 toColor(color2));
		}
	} else if (border_name.equals("softbevel")) {
		type = string.nextToken(delim);
		color1 = string.nextToken(delim);
		color2 = string.nextToken(delim);
		if (color1 == null || color2 == null) {
			border = new SoftBevelBorder((type.equals("raised")? BevelBorder.RAISED: BevelBorder.LOWERED));
		} else {
			border = new SoftBevelBorder((type.equals("raised")? BevelBorder.RAISED: BevelBorder.LOWERED),
										 toColor(color1),
										 toColor(color2));
		}
	} else if (border_name.equals("etched")) {
		type = string.nextToken(delim);
		color1 = string.nextToken(delim);
		color2 = string.nextToken(delim);
		if (color1 == null || color2 == null) {
			border = new EtchedBorder((type.equals("raised")? EtchedBorder.RAISED: EtchedBorder.LOWERED));
		} else {
			border = new EtchedBorder((type.equals("raised")? EtchedBorder.RAISED: EtchedBorder.LOWERED),
									  toColor(color1),
									  toColor(color2));
		}
	} else if (border_name.equals("matte")) {
		insets1 = string.nextToken(delim);
		insets2 = string.nextToken(delim);
		insets3 = string.nextToken(delim);
		insets4 = string.nextToken(delim);
		if (insets1 == null || insets2 == null || insets3 == null || insets4 == null) {
			return null;
		} else {
			// The color is optional; when it is missing, toColor(null) passes null to the factory.
			color = string.nextToken(delim);
			border = BorderFactory.createMatteBorder(Integer.parseInt(insets1),
													 Integer.parseInt(insets2),
													 Integer.parseInt(insets3),
													 Integer.parseInt(insets4),
													 toColor(color));
		}
	} else if (border_name.equals("line")) {
		color = string.nextToken(delim);
		thick = string.nextToken(delim);
		if (thick == null) {
			// A missing color also reaches the factory as null.
			border = BorderFactory.createLineBorder(toColor(color));
		} else {
			border = BorderFactory.createLineBorder(toColor(color), Integer.parseInt(thick));
		}
	} else if (border_name.equals("titled")) {
			// A title containing '|' is cut at that character.
			String title = string.nextToken(delim);
		border = BorderFactory.createTitledBorder(title);
	}
	return border;
}

/** Converts a Border instance to a String
* @param border Border instance to be converted to a String
* @param comp Component
* @return String representation of a Border object
*/
public static String fromBorder(Border border, Component comp)
{
	if (border == null)
		return null;

	StringBuffer sb = new StringBuffer();
	String delim = "|";
	// SoftBevelBorder extends BevelBorder and must be tested first, or it would be written as
	// "bevel". MatteBorder extends EmptyBorder, so it is kept out of the first branch, or it would
	// be written as "empty".
	if (border instanceof EmptyBorder && !(border instanceof MatteBorder)) {
		sb.append("empty");
	} else if (border instanceof SoftBevelBorder) {
		sb.append("softbevel");
	} else if (border instanceof BevelBorder) {
		sb.append("bevel");
	} else if (border instanceof EtchedBorder) {
		sb.append("etched");
	} else if (border instanceof LineBorder) {
		sb.append("line");
	} else if (border instanceof MatteBorder) {
		sb.append("matte");
	} else if (border instanceof TitledBorder) {
		sb.append("titled");
	} else {
		return null;
	}
	sb.append(delim);
	if (border instanceof EmptyBorder && !(border instanceof MatteBorder)) {
		// The fields are joined with '|', matching what toBorder reads back.
		sb.append(fromInsetsToIntList(((EmptyBorder)border).getBorderInsets(comp), delim));
	} else if (border instanceof BevelBorder) {
		int type = ((BevelBorder)border).getBevelType();
		if (type == BevelBorder.RAISED) {
			sb.append("raised");
		} else {
			sb.append("lowered");
		}
		sb.append(delim);
		// Only the inner highlight and outer shadow colors are written, so two of a bevel's four
		// colors are lost.
		sb.append(fromColor(((BevelBorder)border).getHighlightInnerColor(comp)));
		sb.append(delim);
		sb.append(fromColor(((BevelBorder)border).getShadowOuterColor(comp)));
	} else if (border instanceof EtchedBorder) {
		int type = ((EtchedBorder)border).getEtchType();
		// This compares against BevelBorder.RAISED rather than EtchedBorder.RAISED.
		if (type == BevelBorder.RAISED) {
			sb.append("raised");
		} else {
			sb.append("lowered");
		}
		sb.append(delim);
		sb.append(fromColor(((EtchedBorder)border).getHighlightColor(comp)));
		sb.append(delim);
		sb.append(fromColor(((EtchedBorder)border).getShadowColor(comp)));
	} else if (border instanceof LineBorder) {
		// Color comes before thickness, in the order toBorder reads them.
		sb.append(fromColor(((LineBorder)border).getLineColor()));
		sb.append(delim);
		sb.append(((LineBorder)border).getThickness());
	} else if (border instanceof MatteBorder) {
		// Insets, then the color, in the order toBorder reads them.
		sb.append(fromInsetsToIntList(((MatteBorder)border).getBorderInsets(comp), delim));
		sb.append(delim);
		sb.append(fromColor(((MatteBorder)border).getMatteColor()));
	} else if (border instanceof TitledBorder) {
		sb.append(((TitledBorder)border).getTitle());
	}
	return sb.toString();
}

}
