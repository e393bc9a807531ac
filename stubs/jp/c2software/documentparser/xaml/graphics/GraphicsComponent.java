// Stands in for the outside library type jp.c2software.documentparser.xaml.graphics.GraphicsComponent;
// written from its caller (Graphics4XPS).
package jp.c2software.documentparser.xaml.graphics;

import jp.c2software.documentparser.xaml.XPS;
import jp.c2software.documentparser.xaml.component.Component;
import jp.c2software.documentparser.xaml.exception.XAMLException;

/** A path geometry made of figures; by itself it draws nothing (see XPSGraphicsComponent). */
public class GraphicsComponent extends Component {
	private final StringBuilder data = new StringBuilder();

	/** Adds the figure (null is skipped). */
	public void addPathFigure(PathFigure figure) {
		if (figure != null) {
			data.append(data.length() > 0 ? " " : "").append(figure);
		}
	}

	/** The geometry in abbreviated syntax. */
	public String getData() {
		return data.toString();
	}

	public void write(XPS xps, StringBuilder out) throws XAMLException {
	}
}
