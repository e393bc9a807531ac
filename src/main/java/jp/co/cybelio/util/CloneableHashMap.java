package jp.co.cybelio.util;

import java.util.HashMap;

/**
 * HashMapのクローン可能バージョン HashMap中のオブジェクトも clone が実装されているものは全て clone される
 * @see java.util.HashMap
 * @see jp.co.cybelio.util.CloneableObject
 * 
 */
public class CloneableHashMap<K, V> extends HashMap<K, V> {
	/** シリアルバージョンUID / serial version UID */
	private static final long serialVersionUID = -1405835424568557463L;
	/** cvsid */
	public static final String cvsid =  "$Revision: 8.0 $";
	
	/**
	 * 
	 * @see java.util.HashMap#HashMap()
	 */
	public CloneableHashMap() {
		super();
	}
	
	/**
	 * 
	 * @see java.util.HashMap#HashMap(int)
	 */
	public CloneableHashMap(int initialCapacity) {
		super(initialCapacity);
	}


	
	/**
	 * 
	 * @see java.util.HashMap#HashMap(int, float)
	 */
	public CloneableHashMap(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}


	/**
	 * 
	 * @see java.util.HashMap#clone()
	 */
	public Object clone()
	{
		@SuppressWarnings("unchecked")
		final
		HashMap<K, V> o = (HashMap<K, V>) super.clone();
		final int max = o.size();
		if (max > 0) {
			// Replacing values of existing keys while iterating keySet does not change the
			// structure, so the iteration stays valid.
			for (K k : o.keySet()) {
				final Object c = o.get(k);
				//CloneableObject を実装していないものはそのまま
				if (!(c instanceof CloneableObject)) {
					continue;
				}
				o.put(k, (V)((CloneableObject)c).clone());
			}
		}
		
		return o;
	}

}
