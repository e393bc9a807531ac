package jp.co.cybelio.designer.fcconv;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Tells whether a form holds a flowchart group ({@link FlowchartConverter#FLOWCHART}) that has
 * to be converted before the form is read.
 */
public class CheckXML {

	/** stops the parse at the first group */
	private static final SAXException FOUND = new SAXException("found");

	/**
	 * Reads the stream (it is consumed).
	 */
	public boolean isIncludeFlowChart(InputStream in) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// External entities are not resolved, so only the given stream is read.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			factory.newSAXParser().parse(in, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
					// qName is compared, so an element written with a namespace prefix is not
					// matched.
					if (FlowchartConverter.FLOWCHART.equals(qName)) {
						throw FOUND;
					}
				}
			});
		} catch (SAXException e) {
			// Identity tells the marker apart from real parse errors, which are thrown on to the
			// caller.
			if (FOUND == e) {
				return true;
			}
			throw e;
		}
		return false;
	}
}
