package jp.co.cybelio.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * ArrayListのクローン可能バージョン ArrayList中のオブジェクトも CloneableObject を実装しているものは全て clone される
 * @see java.util.ArrayList
 * @see jp.co.cybelio.util.CloneableObject
 * 
 */
public class CloneableArrayList<E> extends ArrayList<E> {
	/** シリアルバージョンUID / serial version UID */
	private static final long serialVersionUID = -2639830324195670368L;
	
	/** cvsid */
	public static final String cvsid =  "$Revision: 8.0 $";
	
	/**
	 * 
	 * @see java.util.ArrayList#ArrayList()
	 */
	public CloneableArrayList() {
		super();
	}
	
	/**
	 * 
	 * @see java.util.ArrayList#ArrayList(int)
	 */
	public CloneableArrayList(int initialCapacity) {
		super(initialCapacity);
	}


	
	/**
	 * 
	 * @see java.util.ArrayList#ArrayList(Collection)
	 */
	public CloneableArrayList(Collection<E> m) {
		super(m);
	}


	/**
	 * 
	 * @see java.util.ArrayList#clone()
	 */
	@SuppressWarnings("unchecked")
	public Object clone()
	{
		// Only a shallow copy; elements implementing CloneableObject are then cloned one by one,
		// others are shared.
		final
		ArrayList<E> o = (ArrayList<E>) super.clone();
		final int max = o.size();
		for (int i = 0; i < max; i++) {
			final Object c = o.get(i);
			//CloneableObject を実装していないものはそのまま
			if (!(c instanceof CloneableObject)) {
				continue;
			}
			o.set(i, (E) ((CloneableObject) c).clone());
		}
		
		return o;
	}

}
