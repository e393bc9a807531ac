package jp.co.cybelio.forme2.layer.text;

import jp.co.cybelio.forme2.unit.odf.ODFProperty;
import jp.co.cybelio.forme2.unit.util.duration.BoundingAbility;

/**
 * A text attribute laid over a range of characters; its key is the simple name of its class.
 */
public abstract class TextLayer extends ODFProperty implements BoundingAbility {

	private final int begin;
	private final int end;

	/**
	 * begin and end are UTF-16 indices that both count, as TmpUtility.getLayer compares them.
	 */
	protected TextLayer(String value, int begin, int end) {
		super(null, value, null);
		this.begin = begin;
		this.end = end;
	}

	@Override
	public String name() {
		// The key is the class name, so a subclass must be named after its attribute, e.g.
		// FontSize.
		return getClass().getSimpleName();
	}

	public int boundStart() {
		return begin;
	}

	public int boundEnd() {
		return end;
	}
}
