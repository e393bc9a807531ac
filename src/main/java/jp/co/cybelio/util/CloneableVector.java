package jp.co.cybelio.util;

import java.util.Vector;

/**
 * Vectorのクローン可能バージョン Vector中のオブジェクトも clone が実装されているものは全て clone される
 * @see java.util.Vector
 * @see jp.co.cybelio.util.CloneableObject
 * 
 */
public class CloneableVector extends Vector {
    /** cvsid */
	public static final String cvsid =  "$Revision: 8.0 $";
	
	/**
	 * 
	 * @see java.util.Vector#Vector()
	 */
	public CloneableVector() {
		super();
	}
	
	/**
	 * 
	 * @see java.util.Vector#Vector(int)
	 */
	public CloneableVector(int initialCapacity) {
		super(initialCapacity);
	}


	
	/**
	 * 
	 * @see java.util.Vector#Vector(int, int)
	 */
	public CloneableVector(int initialCapacity, int ordinalCapacity) {
		super(initialCapacity, ordinalCapacity);
	}


	/**
	 * 
	 * @see java.util.Vector#clone()
	 */
	public Object clone()
	{
		// Elements not implementing CloneableObject are shared between the copy and the original.
		Vector o = (Vector) super.clone();
		final int max = o.size();
		for (int i = 0; i < max; i++) {
			final Object c = o.elementAt(i);
			//CloneableObject を実装していないものはそのまま
			if (!(c instanceof CloneableObject)) {
				continue;
			}
			o.setElementAt(((CloneableObject) c).clone(), i);
		}
		
		return o;
	}

}
