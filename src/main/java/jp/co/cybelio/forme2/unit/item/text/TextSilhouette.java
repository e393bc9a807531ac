package jp.co.cybelio.forme2.unit.item.text;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.cybelio.forme2.fictive.item.text.AbstractTextEffectItem;
import jp.co.cybelio.forme2.unit.item.struct.ParagraphSilhouette;
import jp.co.cybelio.forme2.unit.odf.ODFProperty;
import jp.co.cybelio.forme2.unit.util.duration.BoundingAbility;

/**
 * The text of a paragraph, the attribute layers laid over ranges of it (by key, in the order
 * they were laid; a later layer wins), and the ranges that hold user field values.
 */
public class TextSilhouette {

	private final ParagraphSilhouette paragraph;
	private final StringBuilder text = new StringBuilder();
	/**
	 * One list of layers per attribute key, kept in the key order of TEXT_KEYS. Within a list, a
	 * layer added later wins over earlier ones where their ranges overlap.
	 */
	private final Map<String, List> layers = new LinkedHashMap<String, List>();
	private final List<BoundingAbility> userFields = new ArrayList<BoundingAbility>();

	public TextSilhouette(ParagraphSilhouette paragraph) {
		this.paragraph = paragraph;
		// Lists are made only here, one for the first entry of each TEXT_KEYS row. adhibitLayer
		// finds a list only for a name that is one of these keys.
		for (String[] key : AbstractTextEffectItem.TEXT_KEYS) {
			layers.put(key[0], new ArrayList());
		}
	}

	public ParagraphSilhouette paragraph() {
		return paragraph;
	}

	public CharSequence text() {
		return text;
	}

	public void append(String value) {
		text.append(value);
	}

	/**
	 * @return the layers by key, each a List of {@link ODFProperty} that are {@link BoundingAbility}
	 */
	public Map textProperty() {
		return layers;
	}

	public List userFieldDuration() {
		return userFields;
	}

	public void adhibitLayer(BoundingAbility layer) {
		// The layer must also be an ODFProperty, and its name picks the list. It is appended, so
		// it is laid over every layer already held for that key.
		layers.get(((ODFProperty) layer).name()).add(layer);
	}

	/**
	 * Both ends are included, as for every BoundingAbility. A field filling characters 4 to 6 is
	 * declared as (4, 6).
	 */
	public void declareUserFieldBound(final int begin, final int end) {
		userFields.add(new BoundingAbility() {
			public int boundStart() {
				return begin;
			}

			public int boundEnd() {
				return end;
			}
		});
	}
}
