/*
 * Builds a namespace-aware DOM of a text area's text and writes it to a file as UTF-8 XML. toOdx
 * walks the paragraph's text one char at a time and reads each attribute in force at that index
 * through TmpUtility.getLayer. It opens a new span whenever the values differ from those of the
 * previous char. saveOdx serializes the document to a path.
 */
package jp.co.cybelio.forme2.control;

import java.io.File;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.co.cybelio.forme2.function.struct.interspace.gap2.TmpUtility;
import jp.co.cybelio.forme2.item.region.TextArea;
import jp.co.cybelio.forme2.unit.item.text.TextSilhouette;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The text of a text area as an ODF document, and its saving.
 * <p>
 * The document is office:document-content / office:body / office:text holding one text:p per
 * line of the text; each run of characters with the same attributes is a text:span carrying them
 * as attributes: style:font-name-asian, style:font-name, fo:font-size, fo:font-style,
 * fo:font-weight, fo:color, fo:background-color. The form importer reads the same markup.
 */
public final class ODFXMLController {

	public static final String OFFICE = "urn:oasis:names:tc:opendocument:xmlns:office:1.0";
	public static final String TEXT = "urn:oasis:names:tc:opendocument:xmlns:text:1.0";
	public static final String STYLE = "urn:oasis:names:tc:opendocument:xmlns:style:1.0";
	public static final String FO = "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0";

	/** attribute key, namespace, qualified attribute name */
	public static final String[][] SPAN_ATTRIBUTES = {
		{ "FontNameAsian", STYLE, "style:font-name-asian" }, { "FontNameLatin", STYLE, "style:font-name" },
		{ "FontSize", FO, "fo:font-size" }, { "FontStyle", FO, "fo:font-style" }, { "FontWeight", FO, "fo:font-weight" },
		{ "TextColor", FO, "fo:color" }, { "TextBgColor", FO, "fo:background-color" } };

	public static final ODFXMLController I_O = new ODFXMLController();

	private ODFXMLController() {
	}

	public Document toOdx(TextArea area) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().newDocument();
		Element root = doc.createElementNS(OFFICE, "office:document-content");
		for (String[] ns : new String[][] { { "office", OFFICE }, { "text", TEXT }, { "style", STYLE }, { "fo", FO } }) {
			// Declaring the four prefixes on the root lets every element below it use them.
			root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + ns[0], ns[1]);
		}
		doc.appendChild(root);
		Element body = doc.createElementNS(OFFICE, "office:text");
		root.appendChild(doc.createElementNS(OFFICE, "office:body")).appendChild(body);
		// An area without a paragraph yields just the empty office:text body, with no text:p.
		if (null == area.getParagraph()) {
			return doc;
		}
		TextSilhouette text = area.getParagraph().getText();
		String s = text.text().toString();
		Element p = (Element) body.appendChild(doc.createElementNS(TEXT, "text:p"));
		Element span = null;
		// last holds the values of the open span and is compared by content, since a fresh array
		// is built for each char.
		String[] last = null;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ('\n' == c) {
				p = (Element) body.appendChild(doc.createElementNS(TEXT, "text:p"));
				span = null;
				continue;
			}
			String[] values = new String[SPAN_ATTRIBUTES.length];
			for (int k = 0; k < values.length; k++) {
				values[k] = TmpUtility.getLayer(text, SPAN_ATTRIBUTES[k][0], i).odfValue();
			}
			// span is null at the start and after each newline, so each paragraph opens a fresh
			// span even when its attributes match the previous one. For example, "ab\nc" in one
			// style gives two text:p elements, each with one span.
			if (null == span || !Arrays.equals(values, last)) {
				span = (Element) p.appendChild(doc.createElementNS(TEXT, "text:span"));
				for (int k = 0; k < values.length; k++) {
					// A null value leaves that attribute off the span instead of writing it empty.
					if (null != values[k]) {
						span.setAttributeNS(SPAN_ATTRIBUTES[k][1], SPAN_ATTRIBUTES[k][2], values[k]);
					}
				}
				last = values;
			}
			// Each char is added as its own text node. normalizeDocument then merges adjacent text
			// nodes within a span into one.
			span.appendChild(doc.createTextNode(String.valueOf(c)));
		}
		doc.normalizeDocument();
		return doc;
	}

	public void saveOdx(Document doc, String path) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Only the encoding is set; every other output property keeps the transformer's default.
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(doc), new StreamResult(new File(path)));
	}
}
