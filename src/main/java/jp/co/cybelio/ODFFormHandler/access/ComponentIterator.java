/*
 * Adapts a page's component list to the Enumeration interface by taking its iterator once, so
 * nextElement and getNextComponent advance the same position and each element comes back once, in
 * list order.
 */
package jp.co.cybelio.ODFFormHandler.access;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Walks the components of one page, in drawing order.
 */
public class ComponentIterator implements Enumeration {

	private final Iterator<BaseComponent> components;

	public ComponentIterator(List<BaseComponent> components) {
		this.components = components.iterator();
	}

	public boolean hasMoreElements() {
		return components.hasNext();
	}

	public Object nextElement() {
		return components.next();
	}

	public BaseComponent getNextComponent() {
		return components.next();
	}
}
