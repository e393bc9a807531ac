package jp.co.cybelio.forme2;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.cybelio.forme.util.text.CharMetrix;
import jp.co.cybelio.forme2.fictive.item.text.AbstractTextEffectItem;
import jp.co.cybelio.forme2.item.region.TextArea;

/**
 * The root of the text engine: the text areas of the current form by id, the default text
 * attributes, and how characters are told apart (UTF-16 chars or code points; half or full
 * width).
 */
public final class Kernel extends AbstractTextEffectItem {

	/**
	 * Insertion order keeps the text areas in the order they were made.
	 */
	private Map regionalMap = newRegionalMap();
	private int charTypeMode;
	/** [0] the isHalfWidth(char or int) method, [1] the object it is called on */
	private Object[] halfCharJudicator;

	private Kernel() {
		super(null);
	}

	public static Kernel newInstance() {
		return new Kernel();
	}

	public static Map newRegionalMap() {
		return new LinkedHashMap();
	}

	public void setRegionalMap(Map map) {
		regionalMap = map;
	}

	public Map regionalMap() {
		return regionalMap;
	}

	public TextArea makeTextArea(String id) {
		TextArea area = new TextArea(this, id);
		// An existing id is replaced by the new area but keeps its original position in the map.
		regionalMap.put(id, area);
		return area;
	}

	/**
	 * @param mode 1 characters are UTF-16 chars; 2 and 3 they are code points
	 */
	public void setCharTypeMode(int mode) {
		charTypeMode = mode;
	}

	public boolean isCharTypeCodePoint() {
		// The default 0 counts as chars, like 1.
		return 2 <= charTypeMode;
	}

	public void setHalfCharJudicator(Object[] judicator) {
		halfCharJudicator = judicator;
	}

	public boolean isHalfWidth(int codePoint) {
		Object[] judicator = halfCharJudicator;
		// A Method in [0] needs a target in [1]. That target is null for a static method.
		if (null != judicator && judicator[0] instanceof Method) {
			Method method = (Method) judicator[0];
			try {
				// A judge taking char gets the code point cut to 16 bits, e.g. 0x1F600 arrives as
				// 0xF600.
				return ((Boolean) method.invoke(judicator[1], char.class == method.getParameterTypes()[0]
						? (Object) Character.valueOf((char) codePoint) : (Object) Integer.valueOf(codePoint))).booleanValue();
			} catch (Exception e) {
				// the judge failed: the default test below decides
			}
		}
		// Used when no judge is set or when it failed.
		return CharMetrix.isHalfWidth(codePoint);
	}
}
