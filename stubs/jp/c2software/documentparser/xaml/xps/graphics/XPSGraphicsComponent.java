// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.graphics.XPSGraphicsComponent;
// written from its caller (Graphics4XPS).
package jp.c2software.documentparser.xaml.xps.graphics;

import jp.c2software.documentparser.xaml.XPS;
import jp.c2software.documentparser.xaml.brush.Brush;
import jp.c2software.documentparser.xaml.exception.XAMLException;
import jp.c2software.documentparser.xaml.graphics.GraphicsComponent;
import jp.c2software.documentparser.xaml.util.Utility;
import jp.c2software.documentparser.xaml.xps.XPSStroke;
import jp.c2software.documentparser.xaml.xps.component.XPSClipComponent;

/** A path, filled with a brush and/or outlined with a stroke, clipped by a clip geometry. */
public class XPSGraphicsComponent extends GraphicsComponent {
	private Brush fill;
	private XPSStroke stroke;
	private int fillRule = 1;
	private XPSClipComponent clip;

	public void setFillBrush(Brush brush) {
		fill = brush;
	}

	public void setLineStroke(XPSStroke stroke) {
		this.stroke = stroke;
	}

	/** 1 even-odd (the XPS default), 0 non-zero. */
	public void setFillRule(int rule) {
		fillRule = rule;
	}

	public void setClip(XPSClipComponent clip) {
		this.clip = clip;
	}

	public void write(XPS xps, StringBuilder out) throws XAMLException {
		if (getData().length() == 0 || (fill == null && stroke == null)) {
			return;
		}
		StringBuilder a = new StringBuilder(), c = new StringBuilder();
		Utility.attr(a, "Data", (fillRule == 0 ? "F1 " : "") + getData());
		Utility.attr(a, "Clip", clip == null || clip.getData().length() == 0 ? null : clip.getData());
		Brush.property(xps, "Path", "Fill", fill, a, c);
		if (stroke != null) {
			stroke.write(xps, "Path", a, c);
		}
		Utility.element(out, "Path", a, c);
	}
}
