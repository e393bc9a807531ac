/*
 * Builds a paragraph with its own TextSilhouette and one default instance of each of seven layout
 * functions, stored in a map under their simple class names. TextArea.infuse looks these up by
 * name and casts them, so each key must stay present with an object of that class.
 */
package jp.co.cybelio.forme2.unit.item.struct;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.cybelio.forme2.fictive.item.text.AbstractTextEffectItem;
import jp.co.cybelio.forme2.function.struct.interspace.Indent;
import jp.co.cybelio.forme2.function.struct.interspace.LineAperture;
import jp.co.cybelio.forme2.function.struct.interspace.TextAutoSpace;
import jp.co.cybelio.forme2.function.struct.location.TextAlign;
import jp.co.cybelio.forme2.function.struct.location.VerticalAlign;
import jp.co.cybelio.forme2.function.struct.wrap.LineBreakTrigger;
import jp.co.cybelio.forme2.function.struct.wrap.PunctuationWrapTrigger;
import jp.co.cybelio.forme2.unit.item.text.TextSilhouette;
import jp.co.cybelio.forme2.unit.odf.ODFProperty;

/**
 * A paragraph: its text, its default text attributes and its layout functions, by the simple
 * name of their class (Indent, LineAperture, TextAlign, VerticalAlign, TextAutoSpace,
 * LineBreakTrigger, PunctuationWrapTrigger).
 */
public class ParagraphSilhouette extends AbstractTextEffectItem {

	private final TextSilhouette text = new TextSilhouette(this);
	/**
	 * A LinkedHashMap keeps the insertion order; putting a function under a name already present
	 * replaces the old one.
	 */
	private final Map<String, Object> functions = new LinkedHashMap<String, Object>();

	public ParagraphSilhouette(AbstractTextEffectItem parent) {
		super(parent);
		for (Object function : new Object[] { new Indent(), new LineAperture(), new TextAlign(), new VerticalAlign(),
				new TextAutoSpace(), new LineBreakTrigger(), new PunctuationWrapTrigger() }) {
			// getSimpleName makes the keys, so renaming one of these classes changes the key that
			// infuse looks up.
			functions.put(function.getClass().getSimpleName(), function);
		}
	}

	public TextSilhouette getText() {
		return text;
	}

	/**
	 * Returns the live map, so changes made through it alter the layout of the next infuse.
	 */
	public Map functions() {
		return functions;
	}

	/**
	 * Sets the default value of the attribute under key in the inherited textProperty map, whose
	 * entry is cast to ODFProperty.
	 */
	public void setTextLayerValue(String key, String value) {
		((ODFProperty) textProperty().get(key)).setValue(value);
	}
}
