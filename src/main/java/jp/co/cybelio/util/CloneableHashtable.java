/*
 * Raw-typed Hashtable whose clone also clones every value implementing CloneableObject. Keys and
 * all other values are shared with the original.
 */
package jp.co.cybelio.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Hashtableのクローン可能バージョン Hashtable中のオブジェクトも clone が実装されているものは全て clone される
 * @see java.util.Hashtable
 * @see jp.co.cybelio.util.CloneableObject
 * 
 */
public class CloneableHashtable extends Hashtable {
	/** cvsid */
	public static final String cvsid =  "$Revision: 8.0 $";
	
	/**
	 * 
	 * @see java.util.Hashtable#Hashtable()
	 */
	public CloneableHashtable() {
		super();
	}
	
	/**
	 * 
	 * @see java.util.Hashtable#Hashtable(int)
	 */
	public CloneableHashtable(int initialCapacity) {
		super(initialCapacity);
	}


	
	/**
	 * 
	 * @see java.util.Hashtable#Hashtable(int, float)
	 */
	public CloneableHashtable(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}


	/**
	 * 
	 * @see java.util.Hashtable#clone()
	 */
	public Object clone()
	{
		// Shallow copy first; values are then replaced in the copy only.
		Hashtable o = (Hashtable) super.clone();
		final int max = o.size();
		if (max > 0) {
			Enumeration es = o.keys();
			while (es.hasMoreElements()) {
				Object i = es.nextElement();
				final Object c = o.get(i);
				//CloneableObject を実装していないものはそのまま
				if (!(c instanceof CloneableObject)) {
					continue;
				}
				// put on a key that already exists only swaps the value, so the key enumeration
				// still covers the same entries.
				o.put(i, ((CloneableObject) c).clone());
			}
		}
		
		return o;
	}

}
