// Stands in for com.klg.jclass.util.JCListenerList of the JClass chart library: a listener list
// that add and remove copy rather than change.
package com.klg.jclass.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A list of listeners that is never changed in place: add and remove return
 * a new list, which the caller stores back, so an enumeration that is under
 * way while listeners are added or removed is not disturbed. A null list is
 * empty.
 *
 */
public class JCListenerList implements Serializable {

	private Object[] items;

	private JCListenerList(Object[] items) {
		this.items = items;
	}

	/**
	 * Returns a list holding the listeners of the given list and the new one.
	 */
	public static JCListenerList add(JCListenerList list, Object listener) {
		if (listener == null) {
			return list;
		}
		if (list == null) {
			return new JCListenerList(new Object[] {listener});
		}
		Object[] n = new Object[list.items.length + 1];
		System.arraycopy(list.items, 0, n, 0, list.items.length);
		n[list.items.length] = listener;
		return new JCListenerList(n);
	}

	/**
	 * Returns a list without the given listener; null when none is left.
	 */
	public static JCListenerList remove(JCListenerList list, Object listener) {
		if (list == null) {
			return null;
		}
		for (int i = 0; i < list.items.length; i++) {
			if (list.items[i] == listener) {
				if (list.items.length == 1) {
					return null;
				}
				Object[] n = new Object[list.items.length - 1];
				System.arraycopy(list.items, 0, n, 0, i);
				System.arraycopy(list.items, i + 1, n, i, n.length - i);
				return new JCListenerList(n);
			}
		}
		return list;
	}

	/**
	 * Returns the listeners in the order they were added.
	 */
	public static Enumeration elements(JCListenerList list) {
		final Object[] a = (list == null) ? new Object[0] : list.items;
		return new Enumeration() {
			int i = 0;

			public boolean hasMoreElements() {
				return i < a.length;
			}

			public Object nextElement() {
				if (i >= a.length) {
					throw new NoSuchElementException();
				}
				return a[i++];
			}
		};
	}
}
