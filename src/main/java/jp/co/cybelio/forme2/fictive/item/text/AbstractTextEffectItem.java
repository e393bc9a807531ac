package jp.co.cybelio.forme2.fictive.item.text;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.cybelio.forme2.unit.odf.ODFProperty;

/**
 * An item that holds the text attributes in force over its text. Each attribute falls back to
 * the one of the item it lies in (kernel, text area, paragraph).
 */
public abstract class AbstractTextEffectItem {

	/** the text attribute keys, with the values the kernel starts with */
	public static final String[][] TEXT_KEYS = {
		{ "FontNameAsian", "Dialog" }, { "FontNameLatin", "Dialog" }, { "FontSize", "10.5pt" },
		{ "FontStyle", "normal" }, { "FontWeight", "normal" }, { "TextColor", "#000000" },
		{ "TextBgColor", "transparent" } };

	/**
	 * Insertion order follows TEXT_KEYS, so iterating this map lists the attributes in that order.
	 */
	private final Map<String, ODFProperty> textProperty = new LinkedHashMap<String, ODFProperty>();

	protected AbstractTextEffectItem(AbstractTextEffectItem parent) {
		for (String[] key : TEXT_KEYS) {
			// A root item gets the key's starting value, while a child gets no value of its own
			// and links to the parent's property with the same key.
			textProperty.put(key[0], null == parent ? new ODFProperty(key[0], key[1], null)
					: new ODFProperty(key[0], null, parent.textProperty.get(key[0])));
		}
	}

	/**
	 * @return the attributes by key, each an {@link ODFProperty}
	 */
	public Map textProperty() {
		return textProperty;
	}
}
