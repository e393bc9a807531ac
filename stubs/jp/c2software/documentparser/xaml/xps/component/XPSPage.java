// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.component.XPSPage;
// written from its callers (XPS driver).
package jp.c2software.documentparser.xaml.xps.component;

import jp.c2software.documentparser.xaml.xps.XPSPageModel;
import jp.c2software.documentparser.xaml.xps.XPSTransform;

/** The page being drawn: its number (from 1), size, and the transform of its content. */
public class XPSPage {
	private final int number;
	private final XPSPageModel model;
	private XPSTransform canvasTransform;

	public XPSPage(int number, XPSPageModel model) {
		this.number = number;
		this.model = model;
	}

	public int getPageNumber() {
		return number;
	}

	public double getWidth() {
		return model.getWidth();
	}

	public double getHeight() {
		return model.getHeight();
	}

	/** The transform from the drawing coordinates to the page. */
	public void setCanvasTransform(XPSTransform transform) {
		canvasTransform = transform;
	}

	public XPSTransform getCanvasTransform() {
		return canvasTransform;
	}
}
