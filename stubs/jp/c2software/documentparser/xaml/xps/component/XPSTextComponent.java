// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.component.XPSTextComponent;
// written from its callers (XPS driver, Graphics4XPS) and the XPS Glyphs element.
package jp.c2software.documentparser.xaml.xps.component;

import jp.c2software.documentparser.xaml.XPS;
import jp.c2software.documentparser.xaml.brush.Brush;
import jp.c2software.documentparser.xaml.component.Component;
import jp.c2software.documentparser.xaml.exception.XAMLException;
import jp.c2software.documentparser.xaml.util.Utility;
import jp.c2software.documentparser.xaml.xps.XPSOutLine;
import jp.c2software.documentparser.xaml.xps.XPSStroke;
import jp.c2software.documentparser.xaml.xps.XPSTransform;
import jp.c2software.documentparser.xaml.xps.font.XPSFont;

/**
 * Text on the baseline from (x, y), in the font at its size and style, filled with the stroke's
 * brush. An outline entry is written with the first drawing only.
 */
public class XPSTextComponent extends Component {
	private XPSFont font;
	private String text;
	private XPSStroke stroke;
	private XPSTransform transform;
	private XPSOutLine outline;
	private XPSClipComponent clip;
	private boolean sideways;

	public void initialize() throws XAMLException {
		super.initialize();
		font = null;
		text = null;
		stroke = null;
		transform = null;
		outline = null;
		clip = null;
		sideways = false;
	}

	public void setFont(XPSFont font) {
		this.font = font;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setStroke(XPSStroke stroke) {
		this.stroke = stroke;
	}

	public XPSStroke getStroke() {
		return stroke;
	}

	public void setTransform(XPSTransform transform) {
		this.transform = transform;
	}

	public void setOutline(XPSOutLine outline) {
		this.outline = outline;
	}

	public void setClip(XPSClipComponent clip) {
		this.clip = clip;
	}

	/** Whether the glyphs stand turned for vertical writing. */
	public void isSideways(boolean sideways) {
		this.sideways = sideways;
	}

	public void write(XPS xps, StringBuilder out) throws XAMLException {
		if (font == null || !font.load() || text == null || text.length() == 0) {
			return;
		}
		StringBuilder a = new StringBuilder(), c = new StringBuilder();
		Utility.attr(a, "OriginX", Utility.fmt(getX()));
		Utility.attr(a, "OriginY", Utility.fmt(getY()));
		Utility.attr(a, "FontRenderingEmSize", Utility.fmt(Math.max(font.getSize(), 0)));
		Utility.attr(a, "FontUri", xps.fontPart(font));
		Utility.attr(a, "UnicodeString", text.startsWith("{") ? "{}" + text : text);
		Utility.attr(a, "StyleSimulations", font.getStyleSimulations());
		Utility.attr(a, "IsSideways", sideways ? "true" : null);
		Utility.attr(a, "RenderTransform", transform);
		Utility.attr(a, "Clip", clip == null || clip.getData().length() == 0 ? null : clip.getData());
		Utility.attr(a, "Name", outline == null ? null : xps.outline(outline));
		outline = null;
		Brush.property(xps, "Glyphs", "Fill", stroke == null ? null : stroke.getBrush(), a, c);
		Utility.element(out, "Glyphs", a, c);
	}
}
