/*
 * Loads a form file from a URL, picks one frame element, and rebuilds a TextArea's text and
 * styling from it. importHybrid parses the file with external entities turned off, find picks the
 * frame, and a Reader walks the frame's children. The Reader collects plain text, style layers
 * (key, value, first and last index), and field ranges. The area is then cleared, given the text,
 * and each layer and field range is applied to its paragraph text. Numbers that SVFExport writes
 * for fonts and colours are turned back into names and "#rrggbb" values by Reader.resolve.
 * Failures go to the log and to a false result.
 */
package jp.co.cybelio.formeHandler.svf.impo;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import jp.co.cybelio.forme2.control.ODFXMLController;
import jp.co.cybelio.forme2.item.region.TextArea;
import jp.co.cybelio.forme2.layer.text.customs.FontNameAsian;
import jp.co.cybelio.forme2.layer.text.customs.FontNameLatin;
import jp.co.cybelio.forme2.layer.text.customs.FontSize;
import jp.co.cybelio.forme2.layer.text.customs.FontStyle;
import jp.co.cybelio.forme2.layer.text.customs.FontWeight;
import jp.co.cybelio.forme2.layer.text.customs.TextBgColor;
import jp.co.cybelio.forme2.layer.text.customs.TextColor;
import jp.co.cybelio.forme2.unit.item.text.TextSilhouette;
import jp.co.cybelio.forme2.unit.util.duration.BoundingAbility;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the text of a text frame from a form file into a text area.
 * <p>
 * The frame is the first element of the given name whose given attribute has the given value.
 * Its text is held either in ODF text markup inside it (text:p or text:h paragraphs, with
 * text:span runs carrying the attributes that {@link ODFXMLController} names, text:s spaces,
 * text:tab, text:line-break, and text:user-field-get / text:variable-get fields), or, lacking
 * paragraphs, in its "text" attribute. A field takes its value from the field map, else keeps its
 * own text; its value is declared a range not to divide. An attribute value that is a number
 * stands for an entry of the font tables (from 0) or of the colour table (from 1, -1
 * transparent).
 */
public final class SVFImport2 {

	/**
	 * Only the static import is offered.
	 */
	private SVFImport2() {
	}

	/**
	 * Returns false and appends one log line when the file can't be opened or parsed, or when no
	 * frame matches; the area is left untouched in that case. Returns true once the area holds the
	 * new text. log and fieldMap may be null.
	 */
	public static boolean importHybrid(String url, String elementName, String attributeName, String attributeValue,
			String[] fullFontTable, String[] halfFontTable, String[] colorTable, Map fieldMap, StringBuilder log,
			TextArea area, Float version, boolean isOutLog) {
		Element frame;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With both entity features off, the parser does not load other files that the
			// document's DTD names.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Any URL scheme that java.net.URL can open is accepted.
			InputStream in = new URL(url).openStream();
			try {
				frame = find(factory.newDocumentBuilder().parse(in).getElementsByTagName("*"), elementName, attributeName,
						attributeValue);
			} finally {
				// The stream is closed even when parsing or find throws. The exception then
				// reaches the outer catch.
				in.close();
			}
		} catch (Exception e) {
			if (null != log) {
				log.append("import failed: ").append(url).append(": ").append(e);
			}
			return false;
		}
		// No element with that local name and attribute value exists.
		if (null == frame) {
			if (null != log) {
				log.append("not found: ").append(elementName).append('[').append(attributeName).append('=')
						.append(attributeValue).append("] in ").append(url);
			}
			return false;
		}
		// read starts with inText false, so loose text directly inside the frame, outside any
		// paragraph, is not taken.
		Reader reader = new Reader(fieldMap, fullFontTable, halfFontTable, colorTable);
		reader.read(frame, false);
		// The "text" attribute is used only when no p or h element was seen. getAttribute returns
		// an empty string when the attribute is absent, so such a frame imports as empty text.
		if (0 == reader.paragraphs) {
			reader.text.append(frame.getAttribute("text"));
		}
		// The text must be set before the layers, because each layer's range indexes into this
		// exact string.
		area.clear();
		area.addSourceText(reader.text.toString());
		TextSilhouette text = area.getParagraph().getText();
		// Layers are applied in collection order. A span's layers come before those of its
		// enclosing paragraph, because span() runs after read() of that element's children.
		for (Object[] layer : reader.layers) {
			text.adhibitLayer(layerOf((String) layer[0], (String) layer[1], (Integer) layer[2], (Integer) layer[3]));
		}
		// Each field range is declared so that it is not split.
		for (int[] field : reader.fields) {
			text.declareUserFieldBound(field[0], field[1]);
		}
		if (null != log) {
			log.append("imported ").append(attributeValue).append(": ").append(reader.text.length()).append(" chars");
		}
		return true;
	}

	private static Element find(NodeList all, String elementName, String attributeName, String attributeValue) {
		for (int i = 0; i < all.getLength(); i++) {
			Element element = (Element) all.item(i);
			// The element name is compared without its prefix, but the attribute is read by its
			// full given name. The first match in document order wins.
			if (elementName.equals(local(element.getNodeName())) && attributeValue.equals(element.getAttribute(attributeName))) {
				return element;
			}
		}
		return null;
	}

	/**
	 * For example, "text:p" becomes "p". A name without a colon is returned whole, because indexOf
	 * gives -1 and substring starts at 0.
	 */
	private static String local(String name) {
		return name.substring(name.indexOf(':') + 1);
	}

	/**
	 * Any key other than the six named ones becomes a TextBgColor layer.
	 */
	private static BoundingAbility layerOf(String key, String value, int begin, int end) {
		return "FontNameAsian".equals(key) ? new FontNameAsian(value, begin, end)
				: "FontNameLatin".equals(key) ? new FontNameLatin(value, begin, end)
				: "FontSize".equals(key) ? new FontSize(value, begin, end)
				: "FontStyle".equals(key) ? new FontStyle(value, begin, end)
				: "FontWeight".equals(key) ? new FontWeight(value, begin, end)
				: "TextColor".equals(key) ? (BoundingAbility) new TextColor(value, begin, end)
				: new TextBgColor(value, begin, end);
	}

	/**
	 * Holds the state of one import. read appends to text while recording layers and field ranges
	 * as inclusive indexes into that same text.
	 */
	private static final class Reader {
		/**
		 * The text being built: paragraphs are joined by '\n', and line breaks and tabs are kept
		 * as characters.
		 */
		final StringBuilder text = new StringBuilder();
		/** {key, value, begin, end} */
		final List<Object[]> layers = new ArrayList<Object[]>();
		/**
		 * Each entry is {first, last}, inclusive, covering one field's inserted value.
		 */
		final List<int[]> fields = new ArrayList<int[]>();
		final Map fieldMap;
		final String[] full, half, colors;
		/**
		 * Number of p and h elements seen. It decides both the newline between paragraphs and
		 * whether importHybrid falls back to the "text" attribute.
		 */
		int paragraphs;

		Reader(Map fieldMap, String[] full, String[] half, String[] colors) {
			this.fieldMap = fieldMap;
			this.full = full;
			this.half = half;
			this.colors = colors;
		}

		/**
		 * inText says whether text nodes are kept. It turns true inside paragraphs and spans, and
		 * any other element passes the current value on to its children.
		 */
		void read(Element element, boolean inText) {
			for (Node node = element.getFirstChild(); null != node; node = node.getNextSibling()) {
				if (Node.TEXT_NODE == node.getNodeType() || Node.CDATA_SECTION_NODE == node.getNodeType()) {
					if (inText) {
						// Each run of spaces, tabs and line ends collapses to one space. The
						// leading space is dropped at the start of the text or after a space or
						// newline. For example, "  a\n b" following "x " becomes " a b", and then
						// "a b".
						String s = node.getNodeValue().replaceAll("[ \\t\\r\\n]+", " ");
						if (s.startsWith(" ") && (0 == text.length() || ' ' == text.charAt(text.length() - 1)
								|| '\n' == text.charAt(text.length() - 1))) {
							s = s.substring(1);
						}
						text.append(s);
					}
					continue;
				}
				// Comments and processing instructions are skipped.
				if (Node.ELEMENT_NODE != node.getNodeType()) {
					continue;
				}
				Element child = (Element) node;
				String name = local(child.getNodeName());
				// begin records where this child's text will start. It is fixed before any
				// separating newline is added.
				int begin = text.length();
				if ("p".equals(name) || "h".equals(name)) {
					// The post-increment means the first paragraph sees 0 and gets no newline. A
					// second paragraph starting at index 5 puts '\n' at 5 and starts its layers at
					// 6.
					if (0 < paragraphs++) {
						text.append('\n');
						begin++;
					}
					read(child, true);
					span(child, begin);
				} else if ("span".equals(name)) {
					read(child, true);
					span(child, begin);
				} else if ("s".equals(name)) {
					// attribute() returns an empty string when c is absent, so a bare text:s adds
					// one space and c="3" adds three. c must be an integer for parseInt.
					String c = attribute(child, "c");
					for (int k = 0 < c.length() ? Integer.parseInt(c) : 1; 0 < k; k--) {
						text.append(' ');
					}
				} else if ("tab".equals(name)) {
					text.append('\t');
				} else if ("line-break".equals(name)) {
					text.append('\n');
				} else if ("user-field-get".equals(name) || "variable-get".equals(name)) {
					String field = attribute(child, "name");
					// A map entry is used only when it is present and non-null. Otherwise the
					// element's own text content is inserted.
					Object value = null != fieldMap && fieldMap.containsKey(field) ? fieldMap.get(field) : null;
					text.append(null != value ? value.toString() : child.getTextContent());
					// An empty value records no range. "abc" appended at index 10 records {10,
					// 12}.
					if (text.length() > begin) {
						fields.add(new int[] { begin, text.length() - 1 });
					}
				} else {
					// Wrapper elements are entered with the same inText, so their text is kept
					// inside a paragraph and ignored outside one.
					read(child, inText);
				}
			}
		}

		/** the attributes of a paragraph or span over the text it holds */
		private void span(Element element, int begin) {
			// Adds one layer per style attribute set on a paragraph or span. An element that added
			// no text gets no layers, because an inclusive range needs at least one character.
			if (text.length() <= begin) {
				return;
			}
			// Each row is read with its key at [0] and its qualified attribute name at [2]. Only
			// the local part of that name is matched.
			for (String[] attribute : ODFXMLController.SPAN_ATTRIBUTES) {
				String value = attribute(element, local(attribute[2]));
				if (0 < value.length()) {
					// The range covers all the text the element holds, nested spans included.
					// Values are resolved before they are stored.
					layers.add(new Object[] { attribute[0], resolve(attribute[0], value), begin, text.length() - 1 });
				}
			}
		}

		private String resolve(String key, String value) {
			// Values that are not whole numbers, such as "12pt" or "#ff0000", are kept as written.
			if (!value.matches("-?\\d+")) {
				return value;
			}
			// A bare size gets points: "12" becomes "12pt".
			if ("FontSize".equals(key)) {
				return value + "pt";
			}
			int index = Integer.parseInt(value);
			String[] table = "FontNameAsian".equals(key) ? full : "FontNameLatin".equals(key) ? half : null;
			// An index inside the matching font table gives that entry without "/P". A negative
			// index, an out-of-range index, or a null table falls through.
			if (null != table && 0 <= index && index < table.length) {
				return table[index].endsWith("/P") ? table[index].substring(0, table[index].length() - 2) : table[index];
			}
			// Only the colour keys (those starting with "Text") reach the table here. Any number
			// below 0 means transparent, and 1 to colors.length picks entry index-1. For example,
			// entry "255,128,0" gives "#ff8000".
			if (key.startsWith("Text") && null != colors) {
				if (0 > index) {
					return "transparent";
				}
				if (0 < index && index <= colors.length) {
					// The entry must hold three comma-separated integers; trim lets "255, 128, 0"
					// through as well.
					String[] rgb = colors[index - 1].split(",");
					return String.format("#%02x%02x%02x", Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()),
							Integer.parseInt(rgb[2].trim()));
				}
			}
			// A font index outside its table, or colour index 0 or above the table size, keeps the
			// plain number.
			return value;
		}

		/** an attribute by its local name, whatever its prefix */
		private static String attribute(Element element, String localName) {
			// The first attribute whose part after the colon matches is returned, whatever its
			// prefix. An empty string means no such attribute.
			NamedNodeMap attributes = element.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Attr attr = (Attr) attributes.item(i);
				if (localName.equals(local(attr.getName()))) {
					return attr.getValue();
				}
			}
			return "";
		}
	}
}
