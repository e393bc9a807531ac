package jp.co.cybelio.designer.fcconv;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converts the flowchart groups of a form into the items the form reader knows: each group's
 * parts (FCProcess, FCDecision, FCLink, ... and any other item) take its place, their
 * coordinates moved by the group's offset (its x and y attributes).
 */
public class FlowchartConverter {

	public static final String FLOWCHART = "FlowChart";

	/** the coordinate attributes moved along x and along y */
	private static final String[] X = { "x", "x1", "x2", "xa", "xb", "cx", "location-x", "textX" };
	private static final String[] Y = { "y", "y1", "y2", "ya", "yb", "cy", "location-y", "textY" };

	public Document convert(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = factory.newDocumentBuilder().parse(in);
		NodeList groups = doc.getElementsByTagName(FLOWCHART);
		// The NodeList is live. Removing a group shrinks it, and the loop ends when no group is
		// left, nested ones included.
		while (0 < groups.getLength()) {
			// the innermost group first, so that nested offsets add up
			Element group = (Element) groups.item(groups.getLength() - 1);
			double dx = offset(group, "x"), dy = offset(group, "y");
			Node parent = group.getParentNode();
			// insertBefore moves the child out of the group, so getFirstChild gives the next child
			// each time.
			for (Node child = group.getFirstChild(); null != child; child = group.getFirstChild()) {
				// Only direct children are shifted, and elements nested deeper keep their values.
				// Text and other non-element nodes move without any shift.
				if (child instanceof Element) {
					move((Element) child, X, dx);
					move((Element) child, Y, dy);
				}
				parent.insertBefore(child, group);
			}
			parent.removeChild(group);
		}
		return doc;
	}

	private static double offset(Element group, String name) {
		String value = group.getAttribute(name);
		// A missing attribute gives 0. A non-numeric value throws NumberFormatException.
		return 0 < value.length() ? Double.parseDouble(value) : 0.0;
	}

	private static void move(Element item, String[] names, double by) {
		// With a zero offset the attribute text stays as written, so "10" is not turned into
		// "10.0".
		if (0.0 == by) {
			return;
		}
		for (String name : names) {
			String value = item.getAttribute(name);
			if (0 < value.length()) {
				// Only attributes present on the item change. For example, x="10" with an offset
				// of 5 becomes "15.0".
				item.setAttribute(name, Double.toString(Double.parseDouble(value) + by));
			}
		}
	}
}
