/*
 * Rewrites the attributes of a parsed DOM document in place: font-name values become their index
 * in a font table, and colour values become their 1-based index in a colour table.
 * toFontName4Style sends style:font-name-asian through the full-width table and style:font-name
 * through the half-width table, both via indexOf. toColor turns "#rrggbb" into an "r,g,b" string
 * and looks that string up. The two methods share no state and can run in either order.
 */
package jp.co.cybelio.formeHandler.svf.expo;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Turns the font names and colours of a text area document (see
 * {@link jp.co.cybelio.forme2.control.ODFXMLController}) into the numbers of the form's tables:
 * fonts 0-based, colours 1-based ("-1" transparent).
 */
public class SVFExport {

	/**
	 * A null table leaves its attribute untouched, so a caller can convert only one of the two
	 * kinds of font.
	 */
	public void toFontName4Style(Document doc, String[] fullFontTable, String[] halfFontTable) {
		// The "*" query returns every element in document order, so attributes are rewritten at
		// any depth.
		NodeList all = doc.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			NamedNodeMap attributes = all.item(i).getAttributes();
			for (int k = 0; k < attributes.getLength(); k++) {
				Attr attr = (Attr) attributes.item(k);
				if ("style:font-name-asian".equals(attr.getName()) && null != fullFontTable) {
					attr.setValue(indexOf(fullFontTable, attr.getValue()));
				} else if ("style:font-name".equals(attr.getName()) && null != halfFontTable) {
					attr.setValue(indexOf(halfFontTable, attr.getValue()));
				}
			}
		}
	}

	/**
	 * Returns the position as text because it replaces an attribute value.
	 */
	private static String indexOf(String[] table, String font) {
		for (int i = 0; i < table.length; i++) {
			// An entry ending in "/P" is compared without those two characters, so the entry "X/P"
			// matches the font "X".
			String entry = table[i].endsWith("/P") ? table[i].substring(0, table[i].length() - 2) : table[i];
			if (entry.equals(font)) {
				return Integer.toString(i);
			}
		}
		// An unknown font gets "0", the first table entry, rather than keeping its name.
		return "0";
	}

	/**
	 * A "transparent" value becomes "-1", and a listed colour becomes its table position plus one.
	 * For example, "#ff8000" is read as "255,128,0"; if that string is colorTable[2], the
	 * attribute becomes "3".
	 */
	public void toColor(Document doc, String[] colorTable) {
		// With no colour table, nothing is changed, not even "transparent".
		if (null == colorTable) {
			return;
		}
		NodeList all = doc.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			// The cast holds because the "*" query only returns elements.
			Element element = (Element) all.item(i);
			for (String name : new String[] { "fo:color", "fo:background-color" }) {
				String value = element.getAttribute(name);
				// getAttribute gives an empty string for an absent attribute, which matches
				// neither branch, so absent attributes stay absent.
				if ("transparent".equals(value)) {
					element.setAttribute(name, "-1");
				} else if (7 == value.length() && '#' == value.charAt(0)) {
					String rgb = Integer.parseInt(value.substring(1, 3), 16) + "," + Integer.parseInt(value.substring(3, 5), 16)
							+ "," + Integer.parseInt(value.substring(5, 7), 16);
					for (int k = 0; k < colorTable.length; k++) {
						if (rgb.equals(colorTable[k])) {
							// The first matching entry wins, and break stops any later duplicate
							// from overwriting it.
							element.setAttribute(name, Integer.toString(k + 1));
							break;
						}
					}
				}
			}
		}
	}
}
