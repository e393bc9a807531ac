package jp.co.cybelio.ODFFormHandler.access;

import java.util.HashMap;
import java.util.Map;

/**
 * One thing drawn on a page of an OpenDocument form, with its information by key.
 */
public abstract class BaseComponent {

	private final Map<String, Object> info = new HashMap<String, Object>();

	public Object getInfo(String key) {
		return info.get(key);
	}

	/**
	 * Returns this so puts can be chained. Putting a key again replaces its earlier value.
	 */
	public BaseComponent put(String key, Object value) {
		info.put(key, value);
		return this;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + info;
	}
}
